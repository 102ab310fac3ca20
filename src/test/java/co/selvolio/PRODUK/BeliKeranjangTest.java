/*
 * Drives the buy and cart dialogs of Detail_Barang under Robolectric against the local ShopServer.
 * It checks both the Intent handed to KonfirmasiTranskasiSingle and the cart and favourite data
 * the server stores. Each test opens a product through DetailBarangTest.open and clicks a button.
 * It then fetches the shown dialog with dialog(), fills its fields and presses the positive button
 * with beli(). setUp restarts the server from its seed and signs in user 1, whose cart keranjang()
 * reads.
 */
package co.selvolio.PRODUK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import co.selvolio.AUTH.DaftarActivity;
import co.selvolio.AUTH.LoginActivity;
import co.selvolio.GueUtils;
import co.selvolio.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.selvolio.R;
import co.selvolio.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BeliKeranjangTest {

    @Before
    public void setUp() throws Exception {
        TestServer.startWithSettings();
        // signIn only writes id_user and total_saldo into the settings preferences, so the app
        // sees user 1 as signed in without any login request.
        TestServer.signIn("1", "150000");
    }

    private static AlertDialog dialog() {
        // Running the main looper's posted work first lets a dialog shown from a callback register
        // with ShadowDialog before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void set(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void beli(AlertDialog dialog) {
        // The idle after the click runs whatever the click posted, so field errors and started
        // activities are visible to the next assertion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray keranjang() throws Exception {
        // The cart object is keyed by user id as a string; "1" is the user signed in by setUp.
        return ShopServer.data().getJSONObject("keranjang").getJSONArray("1");
    }

    @Test
    public void buyingAProductHandsTheChoiceToTheConfirmation() throws Exception {
        // Product 1 has a colour spinner and no variants, which is why the Intent below has no
        // varian extra.
        Detail_Barang detail = DetailBarangTest.open("1");
        detail.findViewById(R.id.Beli_Button).performClick();
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.pilih_warna)).setSelection(1);
        set(dialog, R.id.jumlah_beli, "21");
        // 21 lies one above the 1 to 20 range named in the error text, so the dialog must stay
        // open and start nothing.
        beli(dialog);
        assertEquals("Jumlah pembelian 1 sampai 20 item", String.valueOf(((EditText) dialog.findViewById(R.id.jumlah_beli)).getError()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        set(dialog, R.id.jumlah_beli, "2");
        set(dialog, R.id.catatan_beli, "bungkus kado");
        beli(dialog);
        // getNextStartedActivity removes the Intent it returns, so each started screen is checked
        // once.
        Intent konfirmasi = shadowOf(detail).getNextStartedActivity();
        assertEquals(KonfirmasiTranskasiSingle.class.getName(), konfirmasi.getComponent().getClassName());
        assertEquals("2", konfirmasi.getStringExtra("jumlah_item"));
        assertEquals("bungkus kado", konfirmasi.getStringExtra("catatan"));
        // Spinner position 1 picks the second colour. The choice travels inside the JSON string in
        // catatan_tambahan, not as its own extra.
        assertEquals("Biru", new JSONObject(konfirmasi.getStringExtra("catatan_tambahan")).getString("warna"));
        assertTrue(!konfirmasi.hasExtra("varian"));
    }

    @Test
    public void buyingAVariantChecksItsStock() throws Exception {
        // Product 2 has variants. Position 1 picks the second, whose id comes back as "22" in the
        // varian extra.
        Detail_Barang detail = DetailBarangTest.open("2");
        detail.findViewById(R.id.Beli_Button).performClick();
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.pilih_varian)).setSelection(1);
        set(dialog, R.id.jumlah_beli, "4");
        // A quantity of 4 is refused and 3 accepted, matching the stock of 3 that DetailBarangTest
        // reads for the second variant.
        beli(dialog);
        assertNull(shadowOf(detail).getNextStartedActivity());
        set(dialog, R.id.jumlah_beli, "3");
        beli(dialog);
        assertEquals("22", shadowOf(detail).getNextStartedActivity().getStringExtra("varian"));
    }

    @Test
    public void requiredDigitalInputIsRefusedWhileEmptyAndPascaCartGoesToBuying() throws Exception {
        // Product 3 is the pascabayar product. Here the cart button opens the same buy dialog and
        // ends at the confirmation screen instead of the cart.
        Detail_Barang detail = DetailBarangTest.open("3");
        detail.findViewById(R.id.Keranjang_Button).performClick();
        AlertDialog dialog = dialog();
        // The quantity field is disabled, so the quantity stays at the 1 asserted below.
        assertTrue(!dialog.findViewById(R.id.jumlah_beli).isEnabled());
        beli(dialog);
        // The error names the required field's label, and the same label becomes the key of the
        // typed value in catatan_tambahan.
        assertEquals("Silahkan isi Nomor pelanggan", String.valueOf(((EditText) dialog.findViewById(R.id.input_digital)).getError()));
        set(dialog, R.id.input_digital, "5123");
        beli(dialog);
        Intent konfirmasi = shadowOf(detail).getNextStartedActivity();
        assertEquals("1", konfirmasi.getStringExtra("jumlah_item"));
        assertEquals("5123", new JSONObject(konfirmasi.getStringExtra("catatan_tambahan")).getString("Nomor pelanggan"));
    }

    @Test
    public void cartAddsThePlainProductOnTheServer() throws Exception {
        Detail_Barang detail = DetailBarangTest.open("1");
        detail.findViewById(R.id.Keranjang_Button).performClick();
        // Adding a plain product shows a result dialog only after the server replies, so the
        // appearance of any dialog marks the request as done.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1", keranjang().getJSONObject(0).getString("id_barang"));
        assertEquals("Kaos Polos ditambahkan ke keranjang", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void cartAddsEachChosenVariantOnTheServer() throws Exception {
        Detail_Barang detail = DetailBarangTest.open("2");
        // On a variant product fab_keranjang opens a dialog with one quantity field per variant.
        detail.findViewById(R.id.fab_keranjang).performClick();
        AlertDialog dialog = dialog();
        // The focused EditText is one of the per-variant quantity fields. Its parent holds them in
        // variant order, so the second child belongs to variant 22, as the JSON check below shows.
        LinearLayout rows = (LinearLayout) ((EditText) dialog.getWindow().getDecorView().findFocus()).getParent();
        ((EditText) rows.getChildAt(0)).setText("1");
        ((EditText) rows.getChildAt(1)).setText("2");
        beli(dialog);
        // Waiting for a dialog other than the quantity dialog marks the server's answer.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        // Each variant with a quantity becomes its own cart entry. The substring check depends on
        // the server writing the keys in this order, with jumlah as a number.
        assertEquals(2, keranjang().length());
        assertTrue(keranjang().toString().contains("{\"id_barang\":\"2\",\"id_varian\":\"22\",\"jumlah\":2}"));
    }

    @Test
    public void favouriteIsAddedOrSignedOutUsersArePrompted() throws Exception {
        Detail_Barang detail = DetailBarangTest.open("1");
        detail.findViewById(R.id.fab).performClick();
        TestServer.waitFor(() -> "Kaos Polos\nditambahkan ke favorit".equals(ShadowToast.getTextOfLatestToast()));
        // Favourites are stored per user id as a list of product ids.
        assertEquals("1", ShopServer.data().getJSONObject("favorit").getJSONArray("1").getString(0));

        // Removing id_user signs the user out, so the next fab tap shows a sign-in prompt instead
        // of sending a request.
        GueUtils.settings(detail).edit().remove("id_user").commit();
        detail.findViewById(R.id.fab).performClick();
        AlertDialog prompt = dialog();
        // The negative button leads to DaftarActivity; the positive one, tried after a fresh tap,
        // leads to LoginActivity.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DaftarActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Each button click closes the prompt, so the fab is tapped again to get a new prompt for
        // the other button.
        detail.findViewById(R.id.fab).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
