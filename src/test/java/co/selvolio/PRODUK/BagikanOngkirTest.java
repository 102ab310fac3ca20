/*
 * Robolectric tests of the product detail screen. They share a product with its picture and a text
 * whose link the dashboard opens again as that product. They check the storage permission request
 * and what a refusal does. They run the shipping cost dialog for two destinations and an empty
 * one. Products are opened through DetailBarangTest.open.
 */
package co.selvolio.PRODUK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.selvolio.DASHBOARD.Dashboard_New;
import co.selvolio.GueUtils;
import co.selvolio.R;
import co.selvolio.TestServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BagikanOngkirTest {
    /**
     * The two storage permissions that sharing asks for; the first test grants both, the second
     * refuses both.
     */
    private static final String[] IZIN = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestServer.startWithSettings();
        // Sets the site URL to the loopback address that the share link is checked against.
        GueUtils.setUrlWebsite(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8765/");
    }

    /**
     * The device's picture store, which keeps a shared picture in a file.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any insert returns the given URI with "1" appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open makes a new temporary JPEG opened read-write; an IOException becomes
                // the FileNotFoundException that openFile declares.
                return ParcelFileDescriptor.open(File.createTempFile("media", ".jpg"), ParcelFileDescriptor.MODE_READ_WRITE);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public String getType(Uri uri) { return "image/jpeg"; }
    }

    /**
     * Presses share, lets the dialog appear, accepts it with the positive button, then drains the
     * looper again so the sharing work runs.
     */
    private static void share(Detail_Barang detail) {
        detail.findViewById(R.id.share_produk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareSheetGetsThePictureAndTheChosenTextWhoseLinkOpensTheProduct() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IZIN);
        // Registers Media as the picture store for this test.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Detail_Barang detail = DetailBarangTest.open("1");
        share(detail);
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The started activity is a chooser; the send intent sits inside it under EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the name, "Harga:" with the price, a blank line and then the product link;
        // the next check keeps one word out of it.
        assertTrue(text.startsWith("Kaos Polos\nHarga: Rp 85.000\n\nhttp://127.0.0.1:8765/produk/kaos-polos-1"));
        assertFalse(text.contains("Selvolio"));

        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        String link = text.substring(text.indexOf("http"));
        // Hands that link to the dashboard WebView's client as if the page navigated to it; the
        // client starts an activity with id_barang "1".
        shadowOf(TestServer.webView(dashboard)).getWebViewClient().shouldOverrideUrlLoading(TestServer.webView(dashboard), link);
        assertEquals("1", shadowOf(dashboard).getNextStartedActivity().getStringExtra("id_barang"));
    }

    @Test
    public void sharingAsksForStorageAndStopsWhenRefused() throws Exception {
        Detail_Barang detail = DetailBarangTest.open("1");
        share(detail);
        // With no permission granted, sharing requests both with code 1; the test answers with
        // both denied.
        assertEquals(1, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(1, IZIN, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Izin Aplikasi Diperlukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shippingCostIsComputedPerDestinationAndAnEmptyOneIsRefused() throws Exception {
        Detail_Barang detail = DetailBarangTest.open("2");
        detail.findViewById(R.id.ongkir_barang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ongkir = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CEK_ONGKIR");
        TextView info = ongkir.getView().findViewById(R.id.info_ongkir);
        // The dialog header gives the name, the weight and the price, each on its own line.
        assertEquals("Sepatu Lari\n800 gr\nRp 300.000", info.getText().toString());
        EditText tujuan = ongkir.getView().findViewById(R.id.tujuan_ongkir);
        TextView hasil = ongkir.getView().findViewById(R.id.hasil_ongkir);
        ongkir.getView().findViewById(R.id.btn_cek_ongkir).performClick();
        // An empty destination is refused with an error on the field.
        assertEquals("Silahkan isi kota tujuan", String.valueOf(tujuan.getError()));

        tujuan.setText("Bandung");
        ongkir.getView().findViewById(R.id.btn_cek_ongkir).performClick();
        // Waits for the courier lines to appear; the three costs then show one per line.
        TestServer.waitFor(() -> hasil.getText().toString().contains("JNE"));
        assertEquals("JNE: Rp 9.000\nPOS: Rp 7.000\nTIKI: Rp 8.000", hasil.getText().toString());
        tujuan.setText("Medan");
        ongkir.getView().findViewById(R.id.btn_cek_ongkir).performClick();
        // Waits for a figure that only the new reply contains, since the previous text would
        // already pass a courier-name check.
        TestServer.waitFor(() -> hasil.getText().toString().contains("36.000"));
        assertEquals("JNE: Rp 36.000\nPOS: Rp 28.000\nTIKI: Rp 32.000", hasil.getText().toString());
    }
}
