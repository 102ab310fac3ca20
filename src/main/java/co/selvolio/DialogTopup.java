/*
 * display, or the two setters called before showing, supply the title and current balance.
 * onCreateView puts them into the withdrawal layout, hides the four views that only withdrawals
 * use, and labels the button with the stored balance name. The button posts a positive amount as
 * request 1 behind the shared progress dialog. An "ok" reply sets status_topup to true, which
 * GueUtils.getStatusTopup reads, and then closes the dialog.
 */
package co.selvolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import es.dmoral.toasty.Toasty;

import id.costum.EditTextCurrency;

import java.util.HashMap;

/**
 * The top-up form, in the withdrawal form's layout: title, current balance and the amount, sent to
 * the server, where the top-up then waits for the admin's confirmation.
 */
public class DialogTopup extends DialogFragment implements AsyncTaskCompleteListener {
    private String title;
    private String jumlah_sekarang;

    public void display(FragmentManager fragmentManager, String jumlah_sekarang, String title) {
        this.jumlah_sekarang = jumlah_sekarang;
        this.title = title;
        show(fragmentManager, "topup");
    }

    /**
     * The two setters serve callers that show the dialog themselves. Both values must be in place
     * before onCreateView runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setJumlah_sekarang(String jumlah_sekarang) {
        this.jumlah_sekarang = jumlah_sekarang;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is built so it opens full screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_withdrawl, container, false);
        ((TextView) v.findViewById(R.id.saldo_title)).setText(title);
        ((TextView) v.findViewById(R.id.saldo_sekarang)).setText(GueUtils.getAngkaHarga(jumlah_sekarang));
        // These are the bank name, account number, withdrawal text and fee views of the shared
        // layout. Only the withdrawal form needs them.
        for (int id : new int[]{R.id.nama_bank, R.id.nomor_rek, R.id.text_penarikan, R.id.text_biaya})
            v.findViewById(id).setVisibility(View.GONE);
        EditTextCurrency jumlah = v.findViewById(R.id.jumlah_drawl);
        Button btn_topup = v.findViewById(R.id.btn_drawl);
        // With no stored nama_saldo, the button reads "Topup Saldo".
        btn_topup.setText("Topup " + GueUtils.getNamaSaldo(getActivity()));
        v.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values below 1 cover both an empty field and zero, and neither is sent.
                if (jumlah.getCleanIntValue() < 1) {
                    jumlah.setError("Silahkan isi nominal topup");
                    jumlah.requestFocus();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", getString(R.string.endpoint) + "akun/saldo/topup_saldo.php");
                    // The amount is sent as EditTextCurrency's clean integer string, without
                    // display formatting.
                    map.put("jumlah", jumlah.getCleanIntValueString());
                    new HttpRequesterNew(getActivity(), map, 1, DialogTopup.this);
                    GueUtils.showSimpleProgressDialog(getActivity());
                }
            }
        });
        return v;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null)
            return;
        if (GueUtils.cekStatusRespon(response)) {
            // status_topup is one of the AKUN keys, so GueUtils.logout clears it.
            GueUtils.settings(getActivity()).edit().putBoolean("status_topup", true).apply();
            Toasty.success(getActivity(), "Topup menunggu konfirmasi admin", Toast.LENGTH_LONG).show();
            dismiss();
        } else {
            Toasty.warning(getActivity(), "Gagal melakukan topup, silahkan coba kembali", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
    }
}
