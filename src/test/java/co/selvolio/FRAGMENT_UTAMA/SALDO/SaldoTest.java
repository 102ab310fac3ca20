/*
 * Robolectric tests of the balance screens against ShopServer, run as user "1" with a balance of
 * 150000. They cover the three history tabs, paging in the single history list, a topup that leads
 * to its confirmation dialog, and withdrawals with their minimum, fee and PIN. Results are read
 * from the screens and from ShopServer.data(). The withdrawal numbers imply a fee of 2500: 50000
 * taken from 150000 leaves 97500, and 20000 from 80000 leaves 57500.
 */
package co.selvolio.FRAGMENT_UTAMA.SALDO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.selvolio.AKUN.CHAT.ImageViewerActivity;
import co.selvolio.DialogKonfirmasiTopup;
import co.selvolio.DialogPIN;
import co.selvolio.GueUtils;
import co.selvolio.R;
import co.selvolio.TestServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SaldoTest {

    @Before
    public void setUp() throws Exception {
        TestServer.startWithSettings();
        TestServer.signIn("1", "150000");
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as a fragment transaction that a
        // click started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.rv_topup);
        // A fixed 480 width, unbounded height and a layout pass make the rows real children that
        // getChildAt can reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    private static View tab(ViewPager pager, int position) {
        // Takes the tab's fragment from the pager adapter and returns its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void historyTabsShowTheServersRows() throws Exception {
        // The cairkan extra makes the pager open on its third tab, titled "Penarikan".
        ActivityController<SaldoHistoryActivity> screen = Robolectric.buildActivity(SaldoHistoryActivity.class, new Intent().putExtra("cairkan", 1));
        ViewPager pager = laidOut(screen, false);
        SaldoHistoryActivity history = screen.get();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Penarikan", pager.getAdapter().getPageTitle(2));
        TestServer.waitFor(() -> list(tab(pager, 0)).getAdapter() != null);

        RecyclerView transaksi = list(tab(pager, 0));
        assertEquals(12, transaksi.getAdapter().getItemCount());
        // Child 1 is an incoming row; its status label and card colour are checked.
        View masuk = transaksi.getChildAt(1);
        assertEquals("Saldo Masuk", ((TextView) masuk.findViewById(R.id.status_topup)).getText());
        assertEquals(0xFFEFFAEF, ((CardView) masuk).getCardBackgroundColor().getDefaultColor());

        RecyclerView topup = list(tab(pager, 1));
        assertEquals("Rp 100.000", ((TextView) topup.getChildAt(0).findViewById(R.id.jumlah_topup)).getText());
        // A topup row opens ImageViewerActivity, while the withdrawal row, which has no uploaded
        // photo, only toasts.
        topup.getChildAt(0).performClick();
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        list(tab(pager, 2)).getChildAt(0).performClick();
        assertEquals("Belum ada foto yang diupload", ShadowToast.getTextOfLatestToast());

        // Turned, the screen is made again: the reply fills the tabs that the pager takes back.
        ViewPager turned = laidOut(screen, true);
        TestServer.waitFor(() -> list(tab(turned, 1)).getAdapter() != null);
    }

    /**
     * The server stand-in answers once this lock is free: the tabs are laid out first, as on a device.
     */
    private static ViewPager laidOut(ActivityController<SaldoHistoryActivity> screen, boolean recreate) {
        synchronized (ShopServer.class) {
            // recreate reuses the same controller, so the rebuilt activity replaces the first one.
            // Both paths measure the pager to 480 by 800 while the lock is held.
            ViewPager pager = (recreate ? screen.recreate() : screen.setup()).get().findViewById(R.id.saldo_viewpager);
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            return pager;
        }
    }

    @Test
    public void singleHistoryPagesByTenUntilTheEnd() throws Exception {
        SaldoHistorySingleActivity single = Robolectric.buildActivity(SaldoHistorySingleActivity.class, new Intent().putExtra("tipe", "catatan_saldo")).setup().get();
        TestServer.waitFor(() -> single.findViewById(R.id.progress_topup).getVisibility() == View.GONE);
        RecyclerView rows = single.findViewById(R.id.rv_topup);
        // The first page holds ten rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        NestedScrollView scroll = single.findViewById(R.id.nested_history);
        // Scrolling far past the end reaches the bottom; the 1.5 s idle lets delayed main-thread
        // work run before the next page is awaited.
        scroll.scrollTo(0, 100000);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The second page adds only two rows, 12 in all.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 12);
        // Scrolling back to the top first makes the next scroll a new arrival at the bottom.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 200000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The second arrival moves sort to 20 without adding rows, and the third arrival below
        // leaves it there.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 12 && single.sort == 20);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 300000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(20, single.sort);

        // commit writes synchronously, so the withdraw screen built next reads allow_wd as false
        // and closes itself with a toast.
        GueUtils.settings(single).edit().putBoolean("allow_wd", false).commit();
        SaldoHistorySingleActivity withdraw = Robolectric.buildActivity(SaldoHistorySingleActivity.class, new Intent().putExtra("tipe", "withdraw")).setup().get();
        assertTrue(withdraw.isFinishing());
        assertEquals("Fitur withdraw sudah tidak tersedia lagi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topupIsSentThenWaitsForConfirmation() throws Exception {
        SaldoHistorySingleActivity single = Robolectric.buildActivity(SaldoHistorySingleActivity.class, new Intent().putExtra("tipe", "riwayat_topup")).setup().get();
        single.findViewById(R.id.btn_top).performClick();
        idle();
        // The topup dialog opens under the tag example_dialog and shows the 150000 balance as "Rp
        // 150.000".
        DialogFragment topup = (DialogFragment) single.getSupportFragmentManager().findFragmentByTag("example_dialog");
        assertEquals("Rp 150.000", ((TextView) topup.getView().findViewById(R.id.saldo_sekarang)).getText());
        ((EditText) topup.getView().findViewById(R.id.jumlah_drawl)).setText("25000");
        topup.getView().findViewById(R.id.btn_drawl).performClick();
        // Waits until a pending topup is recorded; the server's topup list then holds the amount
        // as its third row.
        TestServer.waitFor(() -> GueUtils.getStatusTopup(single));
        assertEquals("25000", rows("topup").getJSONObject(2).getString("jumlah_topup"));

        // With a topup pending, the same button opens the confirmation dialog, whose message
        // quotes the amount as "Rp 25.000".
        single.findViewById(R.id.btn_top).performClick();
        idle();
        DialogKonfirmasiTopup konfirmasi = (DialogKonfirmasiTopup) single.getSupportFragmentManager().findFragmentByTag("konfirmasi_topup");
        TextView pesan = konfirmasi.getDialog().findViewById(android.R.id.message);
        TestServer.waitFor(() -> pesan.getText().toString().startsWith("Topup sebesar Rp 25.000"));
    }

    private static org.json.JSONArray rows(String list) throws Exception {
        return ShopServer.data().getJSONArray(list);
    }

    /**
     * Signs in with the given user and balance, then opens the withdraw form from the withdraw
     * history screen.
     */
    private DialogWithDrawl openWithdrawal(String id_user, String saldo) {
        TestServer.signIn(id_user, saldo);
        SaldoHistorySingleActivity single = Robolectric.buildActivity(SaldoHistorySingleActivity.class, new Intent().putExtra("tipe", "withdraw")).setup().get();
        single.findViewById(R.id.btn_top).performClick();
        idle();
        return (DialogWithDrawl) single.getSupportFragmentManager().findFragmentByTag("withdraw");
    }

    private static void fill(DialogWithDrawl dialog, String jumlah) {
        ((EditText) dialog.getView().findViewById(R.id.jumlah_drawl)).setText(jumlah);
        ((EditText) dialog.getView().findViewById(R.id.nama_bank)).setText("BCA Sari");
        ((EditText) dialog.getView().findViewById(R.id.nomor_rek)).setText("12345");
    }

    /**
     * Presses send, then the positive button of the alert this raises, then drains the main
     * looper.
     */
    private static void confirm(DialogWithDrawl dialog) {
        dialog.getView().findViewById(R.id.btn_drawl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void withdrawalKeepsMinimumAndFeeThenLowersTheBalance() throws Exception {
        DialogWithDrawl dialog = openWithdrawal("1", "150000");
        View kirim = dialog.getView().findViewById(R.id.btn_drawl);
        fill(dialog, "5000");
        // 5000 keeps the send button hidden, below the minimum.
        assertEquals(View.GONE, kirim.getVisibility());
        fill(dialog, "148000");
        // 148000 is hidden too: with the 2500 fee it needs 150500, and only 150000 is there.
        assertEquals(View.GONE, kirim.getVisibility());
        fill(dialog, "50000");
        assertEquals(View.VISIBLE, kirim.getVisibility());
        // 150000 − (50000 + 2500) = 97500, shown as "Rp 97.500".
        assertEquals("Rp 97.500", ((TextView) dialog.getView().findViewById(R.id.saldo_sekarang)).getText());
        confirm(dialog);
        TestServer.waitFor(() -> ShopServer.data().optJSONArray("users").optJSONObject(0).optLong("saldo") == 97500);
        JSONObject catatan = rows("catatan").getJSONObject(12);
        // Row 12 of catatan is the new record, holding the amount with the fee, 52500.
        assertEquals("52500", catatan.getString("jumlah_dana"));
    }

    @Test
    public void withdrawalAsksForThePinAndAWrongPinKeepsTheFormOpen() throws Exception {
        DialogWithDrawl dialog = openWithdrawal("2", "80000");
        fill(dialog, "20000");
        confirm(dialog);
        // This user is asked for a PIN, in a dialog tagged "pin".
        TestServer.waitFor(() -> dialog.getFragmentManager().findFragmentByTag("pin") != null);
        DialogPIN pin = (DialogPIN) dialog.getFragmentManager().findFragmentByTag("pin");
        AlertDialog pinDialog = (AlertDialog) pin.getDialog();
        // The PIN field is the first child of the alert's custom frame.
        EditText field = (EditText) ((android.widget.FrameLayout) pinDialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        field.setText("000000");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "PIN salah".equals(String.valueOf(field.getError())));
        // A wrong PIN puts an error on the field and leaves the withdraw form open.
        assertTrue(dialog.isVisible());

        field.setText("123456");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The accepted PIN completes the withdrawal: 80000 − 20000 − 2500 = 57500.
        TestServer.waitFor(() -> ShopServer.data().optJSONArray("users").optJSONObject(1).optLong("saldo") == 57500);
    }
}
