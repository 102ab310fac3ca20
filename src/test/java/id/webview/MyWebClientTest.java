package id.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import co.selvolio.DASHBOARD.Dashboard_New;
import co.selvolio.GueUtils;
import co.selvolio.PRODUK.Detail_Barang;
import co.selvolio.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWebClientTest {

    @Test
    public void productLinkOpensDetailBarang() {
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        GueUtils.settings(dashboard).edit().putInt("website", 5).apply();
        WebView webView = TestServer.webView(dashboard);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://toko.example/produk/kaos-polos-12"));
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Detail_Barang.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("id_barang"));
    }
}
