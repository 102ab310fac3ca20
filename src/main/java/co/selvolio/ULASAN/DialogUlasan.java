/*
 * Collects a star rating, a review text and an anonymity choice in a form built in code, then
 * posts them with the id_barang argument. The positive click goes through
 * GueUtils.setOnPositiveTetapBuka: it checks that a star was chosen, starts the request with this
 * fragment as listener and shows a progress dialog. The reply comes to onTaskCompleted. On success
 * it toasts, calls the UlasanListener and dismisses; on failure it only warns. setUlasanListener
 * must be called before a successful reply arrives.
 */
package co.selvolio.ULASAN;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * Writes the user's review of the product of argument id_barang: a rating and a text sent to the
 * server, then onUlasanCreated.
 */
public class DialogUlasan extends DialogFragment implements AsyncTaskCompleteListener {
    private UlasanListener ulasanListener;

    public void setUlasanListener(UlasanListener ulasanListener) {
        this.ulasanListener = ulasanListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        RatingBar rating = new RatingBar(requireContext());
        // Five whole stars with step 1 keep the rating integral, so the int cast below loses
        // nothing: 4.0 is sent as "4".
        rating.setNumStars(5);
        rating.setStepSize(1);
        EditText isi = new EditText(requireContext());
        isi.setHint("Tulis ulasan anda");
        CheckBox anonim = new CheckBox(requireContext());
        anonim.setText("Sembunyikan nama saya");
        form.addView(rating, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        form.addView(isi);
        form.addView(anonim);
        // Both buttons get null listeners; the positive click is attached by
        // GueUtils.setOnPositiveTetapBuka instead.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setTitle("Ulasan Produk").setView(form)
                .setPositiveButton("Kirim", null).setNegativeButton("Batal", null).create();
        return GueUtils.setOnPositiveTetapBuka(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 means no star was touched, so nothing is sent.
                if (rating.getRating() < 1) {
                    Toasty.warning(requireActivity(), "Silahkan beri rating", Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", getString(R.string.endpoint) + "akun/ulasan/tambah_ulasan.php");
                // Requires the fragment to have been given an id_barang argument.
                hashMap.put("id_barang", getArguments().getString("id_barang"));
                hashMap.put("rating", String.valueOf((int) rating.getRating()));
                hashMap.put("isi_ulasan", isi.getText().toString());
                hashMap.put("anonim", anonim.isChecked() ? "1" : "0");
                // Request code 1, with this dialog as listener, so the reply reaches
                // onTaskCompleted.
                new HttpRequesterNew(requireActivity(), hashMap, 1, DialogUlasan.this);
                GueUtils.showSimpleProgressDialog(requireActivity());
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // The reply can arrive after the fragment has left its activity; then nothing is shown or
        // dismissed.
        if (getActivity() == null)
            return;
        if (GueUtils.cekStatusRespon(response)) {
            Toasty.success(getActivity(), "Ulasan terkirim", Toast.LENGTH_LONG).show();
            ulasanListener.onUlasanCreated();
            dismiss();
        } else {
            Toasty.warning(getActivity(), "Ulasan gagal dikirim", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
    }
}
