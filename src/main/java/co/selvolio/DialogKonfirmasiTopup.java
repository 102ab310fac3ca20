/*
 * display stores the title and shows the dialog. Building the dialog sends request 1 for the
 * pending top-up and shows a loading message. The reply replaces that message with the amount and
 * date when its status is "ok", or with a no-pending-top-up text otherwise.
 */
package co.selvolio;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells that a top-up waits for the admin's confirmation, with its amount from the server.
 */
public class DialogKonfirmasiTopup extends DialogFragment implements AsyncTaskCompleteListener {
    private String title;

    /**
     * title is set only here and read when the dialog is built, so callers go through display
     * rather than show.
     */
    public void display(FragmentManager fragmentManager, String title) {
        this.title = title;
        show(fragmentManager, "konfirmasi_topup");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.endpoint) + "akun/saldo/topup_menunggu.php");
        new HttpRequesterNew(requireActivity(), map, 1, this);
        return new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage("Memuat...")
                .setPositiveButton("Tutup", null).setIcon(R.drawable.about).create();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // getDialog is null once the dialog is gone, and a late reply is then ignored.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null)
            return;
        try {
            JSONObject topup = new JSONObject(response);
            // For example, jumlah_topup "125000" appears as "Rp 125.000", followed by
            // tanggal_topup as the server sent it.
            dialog.setMessage(GueUtils.cekStatusRespon(response)
                    ? "Topup sebesar " + GueUtils.getAngkaHarga(topup.optString("jumlah_topup")) + " pada " + topup.optString("tanggal_topup") + " sedang menunggu konfirmasi admin."
                    : "Tidak ada topup yang menunggu konfirmasi.");
        } catch (JSONException e) {
            // Reached when the reply is not a JSON object, because the parse above runs before the
            // status check.
            dialog.setMessage("Silahkan coba kembali");
        }
    }

    @Override
    public void onTimeOut() {
    }
}
