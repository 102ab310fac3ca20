/*
 * Checks how the WebView client of Dashboard_New and KostumPage routes tapped links. Links on the
 * shop's own site open matching app screens with extras. Account, cart and product actions first
 * demand sign-in. Other schemes go to the system, and other sites open in KostumPage. tap() calls
 * shouldOverrideUrlLoading directly and returns whether the client took the URL. opened() also
 * requires true and pops the next started Intent, which is null when the link was taken but
 * started nothing. setUp restarts the server with empty settings and waits for the dashboard's
 * first page load.
 */
package id.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.selvolio.AUTH.LoginActivity;
import co.selvolio.DASHBOARD.Dashboard_New;
import co.selvolio.DialogTopup;
import co.selvolio.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.selvolio.GueUtils;
import co.selvolio.KONFIRMASI.KeranjangBelanja;
import co.selvolio.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.selvolio.KategoriActivity;
import co.selvolio.KontakActivity;
import co.selvolio.KostumPage;
import co.selvolio.PRODUK.Detail_Barang;
import co.selvolio.R;
import co.selvolio.TestServer;

import id.Scanner.DialogScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWebClientTest {
    /**
     * Links under this base count as the shop's own site. It must equal the address ShopServer
     * listens on, which DetailBarangTest reads back from getUrlWebsite.
     */
    private static final String SITE = "http://127.0.0.1:8765/";
    private Dashboard_New dashboard;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        TestServer.waitFor(() -> shadowOf(TestServer.webView(dashboard)).getLastLoadedUrl() != null);
    }

    private boolean tap(Activity activity, String url) {
        // KostumPage exposes its WebView through getWebview; for other screens the WebView must be
        // the first child of the content view.
        WebView webView = activity instanceof KostumPage ? ((KostumPage) activity).getWebview() : TestServer.webView(activity);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private Intent opened(String url) {
        assertTrue(tap(dashboard, url));
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, String url) {
        assertEquals(screen.getName(), opened(url).getComponent().getClassName());
    }

    @Test
    public void productLinkOpensDetailBarang() {
        // The product id is the number ending the slug, here 12. A slug with no number is still
        // taken but opens nothing.
        Intent next = opened(SITE + "produk/kaos-polos-12");
        assertEquals(Detail_Barang.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("id_barang"));
        assertNull(opened(SITE + "produk/kaos-polos"));
    }

    @Test
    public void otherAppsGoToTheSystemOrSayNoneTakesThem() {
        // A non-http scheme is handed to the system as an ACTION_VIEW Intent.
        Intent next = opened("whatsapp://send?text=halo");
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // With open_browser=true even an https link goes out to the system, carrying the URL as
        // its data.
        assertEquals("https://x.example/a?open_browser=true", opened("https://x.example/a?open_browser=true").getDataString());
        // checkActivities(true) makes startActivity fail for an Intent no activity resolves, which
        // leads the client to the toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(tap(dashboard, "tg:resolve?domain=toko"));
        assertEquals("Aplikasi tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryLinks() {
        assertTrue(tap(dashboard, SITE + "kategori"));
        // A bare kategori link stays in the dashboard's WebView, reloaded from getUrlWebsite plus
        // the path.
        assertEquals(GueUtils.getUrlWebsite(dashboard) + "kategori", shadowOf(TestServer.webView(dashboard)).getLastLoadedUrl());
        // The number ending the category slug becomes id_kategori.
        Intent next = opened(SITE + "kategori/sepatu-2");
        assertEquals(KategoriActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id_kategori"));
    }

    @Test
    public void productActionsNeedSignInThenWorkOnTheServer() throws Exception {
        // Signed out, any action on a product link opens LoginActivity first.
        assertOpens(LoginActivity.class, SITE + "produk/kaos-polos-1?aksi=cart");
        TestServer.signIn("1", "150000");
        // Without aksi a product link goes straight to KonfirmasiTranskasiSingle, passing catatan
        // through.
        Intent next = opened(SITE + "produk/kaos-polos-1?catatan=merah");
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), next.getComponent().getClassName());
        assertEquals("merah", next.getStringExtra("catatan"));

        assertTrue(tap(dashboard, SITE + "produk/kaos-polos-1?aksi=cart"));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // aksi=cart adds one unit to user 1's cart on the server, and a result dialog marks the
        // reply.
        assertEquals(1, shopserver.ShopServer.data().getJSONObject("keranjang").getJSONArray("1").getJSONObject(0).getInt("jumlah"));

        assertTrue(tap(dashboard, SITE + "produk/kaos-polos-1?aksi=favorit"));
        TestServer.waitFor(() -> "Produk ditambahkan ke favorit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", shopserver.ShopServer.data().getJSONObject("favorit").getJSONArray("1").getString(0));

        assertTrue(tap(dashboard, SITE + "produk/kaos-polos-1?aksi=beli"));
        // An unknown aksi value is still taken but only shows a toast.
        assertEquals("Aksi tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchPagesCartAndDigitalLinks() {
        // The q parameter travels as the query extra.
        assertEquals("kaos", opened(SITE + "search?q=kaos").getStringExtra("query"));
        assertOpens(KontakActivity.class, SITE + "pages?kontak");
        // An extra parameter stops the pages?kontak match, so nothing opens.
        assertNull(opened(SITE + "pages?kontak&x=1"));
        assertOpens(LoginActivity.class, SITE + "cart");
        TestServer.signIn("1", "150000");
        // The cart link opens KeranjangBelanja only once a user is signed in.
        assertOpens(KeranjangBelanja.class, SITE + "cart");
        // The number after digital/ becomes id_page.
        assertEquals("1", opened(SITE + "digital/1").getStringExtra("id_page"));
    }

    @Test
    public void accountLinksNeedSignIn() {
        assertOpens(LoginActivity.class, SITE + "akun?page=saldo_history");
        TestServer.signIn("1", "150000");
        // Account pages open their screens only once a user is signed in.
        assertOpens(SaldoHistoryActivity.class, SITE + "akun?page=saldo_history");
        // akun?withdraw puts "withdraw" in the tipe extra.
        assertEquals("withdraw", opened(SITE + "akun?withdraw").getStringExtra("tipe"));

        assertTrue(tap(dashboard, SITE + "akun?page=topup"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The top-up page is a DialogTopup fragment tagged "topup", committed during the idle.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("topup") instanceof DialogTopup);

        assertTrue(tap(dashboard, SITE + "akun?page=logout"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("none", GueUtils.id_user(dashboard));
        // Logout asks for confirmation. The positive button resets id_user to "none" and starts
        // Dashboard_New afresh.
        assertEquals(Dashboard_New.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Answers a contact pick with one phone number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"0812345678"});
            return cursor;
        }

        /**
         * The remaining operations do nothing, since the pick flow only queries.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactAndScanResultsGoToThePage() {
        // Registering under the contacts authority routes the app's query on the picked data URI
        // to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        assertTrue(tap(dashboard, SITE + "ambil_kontak"));
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI only has to reach the contacts authority, since Contacts ignores the
        // rest.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // The picked number reaches the page by a setKontak JavaScript call.
        assertEquals("setKontak(\"0812345678\")", shadowOf(TestServer.webView(dashboard)).getLastEvaluatedJavascript());

        assertTrue(tap(dashboard, SITE + "scan_qr"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment scanner = dashboard.getSupportFragmentManager().findFragmentByTag("scan");
        // scan_qr shows the DialogScanner fragment tagged "scan", which starts a scanner activity
        // in QR code mode.
        Intent scan = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
        // The scan result is fed straight to the fragment, and its text goes to the page through
        // the same setKontak call.
        scanner.onActivityResult(302, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "INV-77"));
        assertEquals("setKontak(\"INV-77\")", shadowOf(TestServer.webView(dashboard)).getLastEvaluatedJavascript());
        assertTrue(scanner instanceof DialogScanner);
    }

    @Test
    public void otherLinksOpenInKostumPageWhereShortcodePagesAreFilled() throws Exception {
        Intent next = opened("https://lain.example/berita");
        // A link to another site opens KostumPage with the address in the url extra.
        assertEquals("https://lain.example/berita", next.getStringExtra("url"));
        KostumPage page = Robolectric.buildActivity(KostumPage.class, next).setup().get();
        // Inside KostumPage a foreign link returns false, so the WebView loads it itself while the
        // progress bar shows.
        assertFalse(tap(page, "https://lain.example/lain"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_kostum).getVisibility());

        TestServer.signIn("1", "150000");
        assertTrue(tap(page, SITE + "halaman/1?bukaolshop_shortcode=true"));
        TestServer.waitFor(() -> shadowOf(page.getWebview()).getLastLoadDataWithBaseURL() != null);
        // With bukaolshop_shortcode=true the page is fetched and loaded as HTML data, with the
        // signed-in user's saldo filled in.
        assertTrue(shadowOf(page.getWebview()).getLastLoadDataWithBaseURL().data.contains("saldo anda 150000"));
    }

    @Test
    public void digitalPageShowsTheShopsCustomPage() throws Exception {
        TestServer.signIn("1", "150000");
        // An id_page extra alone makes KostumPage load that custom page, taking the toolbar title
        // from it.
        KostumPage page = Robolectric.buildActivity(KostumPage.class, new Intent().putExtra("id_page", "1")).setup().get();
        TestServer.waitFor(() -> shadowOf(page.getWebview()).getLastLoadDataWithBaseURL() != null);
        assertEquals("Isi Pulsa", page.getSupportActionBar().getTitle());
        assertTrue(shadowOf(page.getWebview()).getLastLoadDataWithBaseURL().data.contains("saldo anda 150000"));
    }
}
