package co.selvolio.AKUN.VOUCHER;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Part of the larger program that this app only opens: a dialog whose title names it.
 */
public class DialogLihatPoin extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setTitle("Poin Saya").create();
    }
}
