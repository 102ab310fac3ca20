/*
 * Checks what Detail_Barang renders from the local ShopServer's seeded products: prices,
 * discounts, wholesale tiers, stock lines, couriers, description HTML and the picture slider. It
 * also checks what happens for an unknown id and for a question asked while signed out. open()
 * builds the activity with an id_barang extra and blocks until the progress view is GONE.
 * BeliKeranjangTest and UlasanTest reuse open() and text(). setUp restarts the server and stores
 * its seeded settings, with no user signed in.
 */
package co.selvolio.PRODUK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.selvolio.AKUN.CHAT.ChatActivity;
import co.selvolio.AUTH.LoginActivity;
import co.selvolio.DialogDetailGambar;
import co.selvolio.GueUtils;
import co.selvolio.R;
import co.selvolio.TestServer;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailBarangTest {

    @Before
    public void setUp() throws Exception {
        TestServer.startWithSettings();
    }

    static Detail_Barang open(String id_barang) throws Exception {
        Detail_Barang detail = Robolectric.buildActivity(Detail_Barang.class, new Intent().putExtra("id_barang", id_barang)).setup().get();
        // For an unknown id this wait still ends, as the last test shows the activity finishing
        // after open returns. waitFor throws after ten seconds otherwise.
        TestServer.waitFor(() -> detail.findViewById(R.id.progress_detail).getVisibility() == View.GONE);
        return detail;
    }

    static String text(Detail_Barang detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void productShowsAsTheServerHoldsIt() throws Exception {
        Detail_Barang detail = open("1");
        assertEquals("Kaos Polos", text(detail, R.id.judul_detail));
        // The shown price is after the discount and harga_asli before it: 100.000 less 15% is
        // 85.000.
        assertEquals("Rp 85.000", text(detail, R.id.harga_detail));
        assertEquals("15% OFF", text(detail, R.id.diskon));
        assertEquals("Rp 100.000", text(detail, R.id.harga_asli));
        assertEquals("Merah, Biru", text(detail, R.id.detail_warna));
        // Each wholesale tier takes one line, a quantity range then its unit price.
        assertEquals("10 - 49 item: Rp 80.000\n50 - 100 item: Rp 75.000", text(detail, R.id.grosir));
        assertEquals("Cashback 5%", text(detail, R.id.jumlah_cash));
        assertEquals("Spesifikasi", text(detail, R.id.txt_6));
        // Only couriers the product offers are visible; the others are GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.jne).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tiki).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.share_produk).getVisibility());
        assertTrue(shadowOf(detail.<android.webkit.WebView>findViewById(R.id.deskripsi_panjang)).getLastLoadDataWithBaseURL().data.contains("Kaos Polos dari Selvolio"));

        SliderLayout slider = detail.findViewById(R.id.slider);
        // The slider callback is called directly, and the idle lets the fragment transaction
        // commit before findFragmentByTag.
        detail.onSliderClick(slider.getCurrentSlider());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogDetailGambar gambar = (DialogDetailGambar) detail.getSupportFragmentManager().findFragmentByTag("detail_gambar");
        assertEquals(slider.getCurrentSlider().getUrl(), gambar.getArguments().getString("url"));
        // url is the picture being shown, while url_list carries every picture of the product, two
        // for product 1.
        assertEquals(2, gambar.getArguments().getStringArrayList("url_list").size());
    }

    @Test
    public void variantsShowTheirStockAndPriceRangeWithoutDiscount() throws Exception {
        Detail_Barang detail = open("2");
        // For a variant product the price shows the lowest and highest variant prices, and the
        // discount and wholesale cards are hidden.
        assertEquals("Rp 300.000 ~ Rp 350.000", text(detail, R.id.harga_detail));
        // Each variant line is name, then stock count, and every line ends with a newline, the
        // last included.
        assertEquals("Hitam 40 ~ 5 produk.\nPutih 41 ~ 3 produk.\n", text(detail, R.id.detail_stok));
        assertEquals(View.GONE, detail.findViewById(R.id.linier_diskon).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.card_grosir).getVisibility());
    }

    @Test
    public void pascaProductShowsPascabayarAndUnknownProductCloses() throws Exception {
        assertEquals("Pascabayar", text(open("3"), R.id.harga_detail));
        // Id 99 is not on the server, so the screen closes itself with a toast.
        Detail_Barang unknown = open("99");
        assertTrue(unknown.isFinishing());
        assertEquals("Produk ini tidak tersedia", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionNeedsSignInAndWebsiteFiveFetchesTheDomain() throws Exception {
        // Removing url_website makes getUrlWebsite return "none", so the wait below passes only
        // once opening the product has stored the domain again.
        GueUtils.settings(RuntimeEnvironment.getApplication()).edit().remove("url_website").commit();
        Detail_Barang detail = open("1");
        TestServer.waitFor(() -> !GueUtils.getUrlWebsite(detail).equals("none"));
        // The stored domain is the server address with a trailing slash, the same base
        // MyWebClientTest uses as SITE.
        assertEquals("http://127.0.0.1:8765/", GueUtils.getUrlWebsite(detail));

        detail.findViewById(R.id.ajukan_pertanyaan).performClick();
        // Signed out, asking a question opens LoginActivity. After signIn the same click opens
        // ChatActivity with the product name.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TestServer.signIn("1", "150000");
        detail.findViewById(R.id.ajukan_pertanyaan).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Kaos Polos", chat.getStringExtra("nama_barang"));
    }
}
