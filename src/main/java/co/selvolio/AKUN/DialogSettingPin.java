package co.selvolio.AKUN;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Part of the larger program that this app only opens: a dialog whose title names it.
 */
public class DialogSettingPin extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setTitle("Setting PIN").create();
    }
}
