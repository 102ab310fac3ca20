/*
 * A full-screen dialog collects a withdrawal amount, a bank name and an account number, and posts
 * them to the withdraw_saldo.php endpoint. Before posting, it checks the amount against the
 * balance passed to setInfo and against an optional minimum and fee read from the stored
 * advanced-settings JSON. setInfo must run before the view is created, because onCreateView reads
 * the title and balance it stores. Each edit of the amount recomputes the remaining balance and
 * shows or hides the submit button, and the click handler repeats the balance checks and asks for
 * confirmation before ConfirmWithdraw posts. The reply arrives in onTaskCompleted, where a "pin"
 * status opens a PIN dialog whose success callback, isPinValid, posts the same form again.
 */
package co.selvolio.FRAGMENT_UTAMA.SALDO;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.DialogPIN;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.OnPinChecked;
import co.selvolio.R;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;
import id.costum.EditTextCurrency;

import java.util.HashMap;

import org.json.JSONObject;

public class DialogWithDrawl extends DialogFragment implements AsyncTaskCompleteListener, OnPinChecked {
    private String title;
    private String jumlah_sekarang;

    /**
     * Integer form of the balance, parsed by setInfo; every amount check compares against this
     * value, not against the display string.
     */
    private int intjumlah=0;

    private EditTextCurrency jumlah_drawl;
    private EditText nama_bank, nomor_rek;
    private Button btn_drawl;
    TextView  text_penarikan, text_biaya;
    /**
     * Fee added to the amount in every check and sent as biaya_admin; it stays 0 unless the
     * settings give a value above 99.
     */
    private int biaya_tarik=0;
    /**
     * Minimum amount from the settings; null means the text watcher applies no minimum check.
     */
    Integer min_tarik=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_withdrawl, container, false);

        ImageButton button_close=v.findViewById(R.id.button_close);
        TextView saldo_title = v.findViewById(R.id.saldo_title);
        TextView saldo_sekarang = v.findViewById(R.id.saldo_sekarang);

        saldo_title.setText(title);
        // Shows the starting balance before anything is typed; the text watcher later overwrites
        // it with the remaining balance.
        saldo_sekarang.setText(GueUtils.getAngkaHarga(jumlah_sekarang));

        jumlah_drawl = v.findViewById(R.id.jumlah_drawl);
        nama_bank = v.findViewById(R.id.nama_bank);
        nomor_rek = v.findViewById(R.id.nomor_rek);
        text_penarikan=v.findViewById(R.id.text_penarikan);
        text_biaya=v.findViewById(R.id.text_biaya);
        btn_drawl = v.findViewById(R.id.btn_drawl);
        // The balance name from GueUtils is reused in the error texts and the confirmation prompt
        // below.
        btn_drawl.setText("Request Penarikan " + GueUtils.getNamaSaldo(getActivity()));

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_drawl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses an amount under 1000 or an empty clean value; the min_tarik from the
                // settings is enforced only by the text watcher, not here.
                if(jumlah_drawl.getCleanIntValue()<1000 || TextUtils.isEmpty(jumlah_drawl.getCleanIntValueString())) {
                    jumlah_drawl.setError("Silahkan isi nominal penarikan " + GueUtils.getNamaSaldo(getActivity()));
                    jumlah_drawl.requestFocus();
                }else if(TextUtils.isEmpty(nama_bank.getText().toString())) {
                    nama_bank.setError("Silahkan isi nama bank berserta nama penerima");
                    nama_bank.requestFocus();
                }else if(TextUtils.isEmpty(nomor_rek.getText().toString())) {
                    nomor_rek.setError("Silahkan isi nomor rekening anda");
                    nomor_rek.requestFocus();
                }else if(jumlah_drawl.getCleanIntValue()+biaya_tarik>intjumlah){
                    jumlah_drawl.setError("Penarikan anda melebihi saldo anda");
                    jumlah_drawl.requestFocus();

                } else {
                    // Nothing is sent until the user taps the positive button; the negative button
                    // only closes the prompt, and setCancelable(false) stops a back press or
                    // outside tap from closing it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Konfirmasi Pencairan Dana " + GueUtils.getNamaSaldo(getActivity()))
                            .setMessage("Lanjutkan permintaan pencairan dana " + GueUtils.getNamaSaldo(getActivity()) + " ke rekening Anda?")
                            .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfirmWithdraw();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Batal", null)
                            .setCancelable(false)
                            .setIcon(R.drawable.about)
                            .show();
                }
            }
        });

        // The settings string is parsed only when it starts with "{"; "none", "null" or an empty
        // string leaves min_tarik null and biaya_tarik 0.
        if(!GueUtils.getPengaturanLanjutan(getActivity()).equals("none")){
            String pengaturanLanjutan= GueUtils.getPengaturanLanjutan(getActivity());
            if(!pengaturanLanjutan.equals("none")
                    && !pengaturanLanjutan.equals("null")
                    && !pengaturanLanjutan.equals("")
                    && pengaturanLanjutan.startsWith("{")){
                // A parse failure is caught and ignored, so the dialog still opens with the
                // default minimum and fee.
                try {
                    // optInt returns 0 for a missing or non-numeric value, so such a value fails
                    // both thresholds below.
                    JSONObject mainobject = new JSONObject(pengaturanLanjutan);
                    if(mainobject.has("min_tarik")){
                        // Values of 999 or less are ignored, so min_tarik stays null.
                        if(mainobject.optInt("min_tarik")>999){
                            // Example: min_tarik 50000 sets the hint text and the minimum.
                            String min=GueUtils.getAngkaHarga(mainobject.optString("min_tarik"));
                            text_penarikan.setText("Minimal penarikan saldo yaitu "+min);
                            min_tarik=mainobject.optInt("min_tarik");
                        }
                    }
                    if(mainobject.has("biaya_tarik")){
                        // A fee of 99 or less is ignored; with 2500, the hint shows it and every
                        // later total adds 2500.
                        if(mainobject.optInt("biaya_tarik")>99){
                            text_biaya.setText("Biaya penarikan saldo yaitu "+GueUtils.getAngkaHarga(mainobject.optString("biaya_tarik")));
                            biaya_tarik=mainobject.optInt("biaya_tarik");
                        }
                    }

                } catch (Exception e) {
                }
            }
        }

        // Runs on every edit and is the only place that changes the button's visibility, so the
        // button shows only for an amount that fits the balance and any minimum.
        jumlah_drawl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int jumlah_total;
                // The fee is added only to a nonzero amount, so an empty field gives a total of 0
                // and shows the full balance.
                if(jumlah_drawl.getCleanIntValue()>0 && biaya_tarik>0) {
                    jumlah_total = jumlah_drawl.getCleanIntValue() + biaya_tarik;
                }else{
                    jumlah_total = jumlah_drawl.getCleanIntValue();
                }
                // Example: balance 100000, fee 2500 and amount 98000 give a total of 100500 and
                // sisa -500, which takes the second branch below.
                int sisa = intjumlah - jumlah_total;
                // An amount over the balance by itself gets an error and the full balance text; an
                // amount that fits only without the fee falls through to the next branch instead.
                if (jumlah_drawl.getCleanIntValue() > intjumlah) {
                    btn_drawl.setVisibility(View.GONE);
                    jumlah_drawl.setError("Jumlah penarikan melebihi saldo anda");
                    jumlah_drawl.requestFocus();
                    saldo_sekarang.setText(GueUtils.getAngkaHarga(jumlah_sekarang));
                    btn_drawl.setVisibility(View.GONE);
                }else if(sisa<0) {
                    btn_drawl.setVisibility(View.GONE);
                    // A dash replaces a negative remaining balance.
                    saldo_sekarang.setText("-");

                }else {

                    // Example: minimum 20000, amount 50000, balance 100000 and fee 2500 leave
                    // 47500, which is shown, and the button appears.
                    if(min_tarik!=null){
                        if(jumlah_drawl.getCleanIntValue()>=min_tarik){
                            saldo_sekarang.setText(GueUtils.getAngkaHarga(String.valueOf(sisa)));
                            if(jumlah_total==0){
                                btn_drawl.setVisibility(View.GONE);
                            } else {
                                btn_drawl.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Below the minimum, the remaining balance is still shown, but the
                            // button stays hidden and the field shows an error.
                            jumlah_drawl.setError("Minimum penarikan saldo yaitu "+GueUtils.getAngkaHarga(String.valueOf(min_tarik)));
                            jumlah_drawl.requestFocus();
                            saldo_sekarang.setText(GueUtils.getAngkaHarga(String.valueOf(sisa)));
                            btn_drawl.setVisibility(View.GONE);
                        }
                    }else{
                        // With no minimum, any positive amount that fits shows the remaining
                        // balance and enables the button.
                        saldo_sekarang.setText(GueUtils.getAngkaHarga(String.valueOf(sisa)));
                        if(jumlah_total==0){
                                btn_drawl.setVisibility(View.GONE);
                        } else {
                            btn_drawl.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return v;
    }

    /**
     * Reads the current field values, so it must run while they still hold what the user
     * confirmed; isPinValid calls it again after a PIN check. The "url" entry carries the endpoint
     * and the other entries are form fields, while request code 1 sends the reply to
     * onTaskCompleted.
     */
    private void ConfirmWithdraw(){
        HashMap<String, String> map = new HashMap<>();
        map.put("url", getString(R.string.endpoint)+"akun/saldo/withdraw_saldo.php");
        map.put("jumlah",jumlah_drawl.getCleanIntValueString());
        // Sends the fee parsed from the settings, which is 0 when the settings give none.
        map.put("biaya_admin", String.valueOf(biaya_tarik));
        map.put("nama_bank", nama_bank.getText().toString());
        map.put("nomor",nomor_rek.getText().toString());

        new HttpRequesterNew(getActivity(), map, 1, this);
        GueUtils.showSimpleProgressDialog(getActivity());
    }

    /**
     * Call this before the dialog is shown, since onCreateView reads both strings and the checks
     * read intjumlah.
     */
    public void setInfo(String jumlah_sekarang, String title) {
        this.title = title;
        this.jumlah_sekarang = jumlah_sekarang;
        // Throws NumberFormatException unless jumlah_sekarang is a plain integer string, so a
        // formatted amount such as "50.000" is refused.
        intjumlah=Integer.parseInt(jumlah_sekarang);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme is set here, and onStart then stretches the window to fill the
        // screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, so the window setup
        // is skipped in that case.
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {
            if (requestCode == 1) {
                // A reply that arrives after the dialog has closed, or once the activity is gone,
                // is dropped.
                if (getActivity() == null || !isVisible())
                    return;
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("status");

                    if (status.equals("ok")) {
                        // The success message depends on the kurangi_saldo flag in the settings;
                        // without settings, the first message is used.
                        JSONObject obj_setting=GueUtils.getPengaturanLanjutanSetting(getActivity());
                        String pesan_tarik="Saldo anda akan berkurang setelah kami melakukan konfirmasi transfer ke rekening Anda.";
                        if(obj_setting!=null && obj_setting.optBoolean("kurangi_saldo", false)) {
                            pesan_tarik="Mohon periksa mutasi rekening anda secara berkala.";
                        }
                        // The alert is built on the activity's context, so it stays on screen
                        // after the dismiss below closes this fragment.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Permintaan penarikan dana berhasil!")
                                .setMessage(pesan_tarik)
                                .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dismiss();
                                    }
                                })
                                .setIcon(R.drawable.ic_check_circle_48px)
                                .show();
                        dismiss();

                    } else if (status.equals("pin")) {
                        // The PIN dialog is shown through the activity's fragment manager, and its
                        // result comes back to isPinValid on this instance.
                        DialogPIN dialogPIN = new DialogPIN();
                        dialogPIN.setPinType(PinType.CONFIRM_PAYMENT, GueUtils.id_user(getActivity()));
                        dialogPIN.setOnPinChecked(this);
                        dialogPIN.show(getActivity().getSupportFragmentManager(), "pin");

                    } else {
                        // Any other status warns and closes the dialog; a JSON error, in the catch
                        // below, only warns and leaves the dialog open for a retry.
                        Toasty.warning(getActivity(), "Gagal melakukan permintaan, silahkan coba kembali", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                } catch (Exception e) {
                    Toasty.warning(getActivity(), "Silahkan coba kembali", Toast.LENGTH_LONG).show();
                }
            }

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void isPinValid(boolean isValid) {
            // Only a valid PIN sends the request again; an invalid one leaves the form as it is.
            if (isValid) {
                ConfirmWithdraw();
            }
    }
}
