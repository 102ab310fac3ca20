/*
 * Checks the review card of Detail_Barang and the dialogs that list, write and report reviews,
 * using ShopServer's seeded reviews. rows() lays out a RecyclerView so every row has a view, then
 * reads each row's teks_ulasan text. This gives one string per row: headings, reviews, the rating
 * summary and the link to all reviews. openWithReviews waits until the review list has an adapter.
 * The signed-in user decides whether a row is one's own review and whether writing one is offered.
 */
package co.selvolio.PRODUK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.selvolio.GueUtils;
import co.selvolio.R;
import co.selvolio.TestServer;
import co.selvolio.ULASAN.DialogSemuaUlasan;
import co.selvolio.ULASAN.DialogUlasan;

import com.daimajia.slider.library.Indicators.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UlasanTest {

    @Before
    public void setUp() throws Exception {
        TestServer.startWithSettings();
    }

    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates no child views until measured and laid out. An exact 480 pixel
        // width with unspecified height lets it bind every row, so getChildCount covers the whole
        // list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.teks_ulasan)).getText().toString());
        return rows;
    }

    private static Detail_Barang openWithReviews(String id_barang) throws Exception {
        Detail_Barang detail = DetailBarangTest.open(id_barang);
        RecyclerView list = detail.findViewById(R.id.rv_ulasan_produk);
        // The wait is bounded by waitFor's ten seconds; the last test shows the adapter stays null
        // when reviews are switched off.
        TestServer.waitFor(() -> list.getAdapter() != null);
        return detail;
    }

    @Test
    public void reviewCardListsTheServersReviews() throws Exception {
        TestServer.signIn("2", "80000");
        // User 2 has reviewed product 1, so the list opens with an "Ulasan Saya" heading and that
        // review.
        List<String> rows = rows(openWithReviews("1").findViewById(R.id.rv_ulasan_produk));
        assertEquals("Ulasan Saya", rows.get(0));
        // A review row puts the name, the star string with its date, the text and any seller reply
        // on separate lines.
        assertEquals("Budi\n★★★★★  2026-11-03\nBahannya adem\nBalasan penjual: Terima kasih!", rows.get(1));
        // The summary row counts reviews per star level from five down to one: here one five-star
        // and one four-star.
        assertEquals("★★★★★  1\n★★★★☆  1\n★★★☆☆  0\n★★☆☆☆  0\n★☆☆☆☆  0", rows.get(3));
        // Another buyer's name shows with asterisks between its first and last letter.
        assertEquals("P*****i\n★★★★☆  2026-11-10\nUkuran pas", rows.get(5));
        assertEquals("Lihat semua ulasan", rows.get(6));
    }

    @Test
    public void aBuyerWithoutARatingWritesAReviewThatThenShows() throws Exception {
        // User 1 bought product 1 but has not rated it, so the write button is offered.
        TestServer.signIn("1", "150000");
        Detail_Barang detail = openWithReviews("1");
        detail.findViewById(R.id.detail_btn_ulasan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form sits in the DialogUlasan fragment tagged "ulasan". Its custom view's first
        // child is a layout with the rating bar first and the text field second.
        AlertDialog dialog = (AlertDialog) ((DialogUlasan) detail.getSupportFragmentManager().findFragmentByTag("ulasan")).getDialog();
        LinearLayout form = (LinearLayout) ((android.widget.FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((RatingBar) form.getChildAt(0)).setRating(4);
        ((EditText) form.getChildAt(1)).setText("Pas sekali");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = detail.findViewById(R.id.rv_ulasan_produk);
        // Once the review is sent the list gains the user's own heading, which is what the wait
        // looks for.
        TestServer.waitFor(() -> rows(list).contains("Ulasan Saya"));
        // The new review carries today's date, so the expected text is built from LocalDate.now.
        assertEquals("Sari\n★★★★☆  " + java.time.LocalDate.now() + "\nPas sekali", rows(list).get(1));
        // The product, reloaded, keeps its two pictures.
        assertEquals(2, detail.<PagerIndicator>findViewById(R.id.indikator).getChildCount());
    }

    @Test
    public void reportHidesAnothersReviewButNotOnesOwn() throws Exception {
        TestServer.signIn("2", "80000");
        Detail_Barang detail = openWithReviews("1");
        RecyclerView list = detail.findViewById(R.id.rv_ulasan_produk);
        // This call only lays the list out, so child 6, the "Lihat semua ulasan" row, exists to be
        // clicked.
        rows(list);
        list.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogSemuaUlasan semua = (DialogSemuaUlasan) detail.getSupportFragmentManager().findFragmentByTag("semua_ulasan");
        // The fragment's root view is the RecyclerView, and its adapter appears once the
        // all-reviews reply is handled.
        TestServer.waitFor(() -> ((RecyclerView) semua.getView()).getAdapter() != null);
        assertEquals("P*****i\n★★★★☆  2026-11-10\nUkuran pas", rows((RecyclerView) semua.getView()).get(1));

        // Laying the list out again makes sure row 1 has a view before its report button is
        // clicked.
        rows((RecyclerView) semua.getView());
        ((RecyclerView) semua.getView()).getChildAt(1).findViewById(R.id.laporkan_ulasan).performClick();
        TestServer.waitFor(() -> "Ulasan telah disembunyikan dari anda.".equals(ShadowToast.getTextOfLatestToast()));
        // Reporting another's review hides it for this user. Product 1 then shows no reviews here,
        // and the all-reviews dialog is dismissed.
        TestServer.waitFor(() -> rows(list).contains("Belum ada ulasan untuk produk ini"));
        assertFalse(semua.isAdded());

        // Calling reportUlasan directly skips the UI; the refusal shows that review "1" is the
        // signed-in user's own.
        detail.reportUlasan("1");
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Tidak bisa melaporkan ulasan sendiri"));
    }

    @Test
    public void replyBranchesNoReviewsAndBrandingOff() throws Exception {
        List<String> rows = rows(openWithReviews("2").findViewById(R.id.rv_ulasan_produk));
        // Product 2 has no reviews, so the empty message takes the third row.
        assertEquals("Belum ada ulasan untuk produk ini", rows.get(2));

        // The branding setting is read when a product opens. With ulasan_aktif true and
        // radio_ulasan_view 1, the review card stays GONE.
        GueUtils.settings(RuntimeEnvironment.getApplication()).edit().putString("branding", "{\"ulasan\":{\"ulasan_aktif\":true,\"radio_ulasan_view\":1}}").commit();
        Detail_Barang hidden = DetailBarangTest.open("2");
        // Nothing on screen marks the review reply here, so settle waits a fixed two seconds.
        TestServer.settle();
        assertEquals(View.GONE, hidden.findViewById(R.id.card_ulasan).getVisibility());

        GueUtils.settings(RuntimeEnvironment.getApplication()).edit().putString("branding", "{\"ulasan\":{\"ulasan_aktif\":false}}").commit();
        Detail_Barang off = DetailBarangTest.open("1");
        TestServer.settle();
        // With ulasan_aktif false no adapter is ever set, which is why openWithReviews, which
        // waits for one, is not used here.
        assertTrue(((RecyclerView) off.findViewById(R.id.rv_ulasan_produk)).getAdapter() == null);
    }
}
