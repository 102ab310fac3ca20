package co.selvolio.AKUN.VOUCHER;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Part of the larger program that this app only opens: a dialog whose title names it.
 */
public class DialogConvertSaldo {
    private final Activity activity;

    public DialogConvertSaldo(Activity activity) {
        this.activity = activity;
    }

    public void initializeAndShow() {
        new AlertDialog.Builder(activity).setTitle("Tukar Poin ke Saldo").show();
    }
}
