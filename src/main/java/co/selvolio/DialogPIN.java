/*
 * Asks for the PIN in a numeric password field inside an alert. The positive button, through
 * GueUtils.setOnPositiveTetapBuka, posts the PIN without closing the dialog. A reply with status
 * "ok" dismisses the dialog; any other reply marks the field as wrong so the user can try again.
 * In both cases onPinChecked receives the result, so setOnPinChecked must be called before a reply
 * arrives.
 */
package co.selvolio;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.CircleIndicator.PinType;

import java.util.HashMap;

/**
 * Asks for the account's PIN and has the server check it; a wrong PIN leaves the dialog open.
 */
public class DialogPIN extends DialogFragment implements AsyncTaskCompleteListener {
    private PinType pinType;
    private String id_user;
    private OnPinChecked onPinChecked;
    private EditText pin;

    public void setPinType(PinType pinType, String id_user) {
        this.pinType = pinType;
        this.id_user = id_user;
    }

    public void setOnPinChecked(OnPinChecked onPinChecked) {
        this.onPinChecked = onPinChecked;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pin = new EditText(requireActivity());
        // Digits only, shown masked.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setHint("PIN");
        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setTitle("Masukkan PIN").setView(pin)
                .setPositiveButton("Konfirmasi", null).setNegativeButton("Batal", null).create();
        // The positive button is created with a null listener. Once the dialog is shown, this
        // listener replaces the button's usual close-on-click behaviour.
        return GueUtils.setOnPositiveTetapBuka(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", getString(R.string.endpoint) + "akun/cek_pin.php");
                map.put("pin", pin.getText().toString());
                new HttpRequesterNew(requireActivity(), map, 1, DialogPIN.this);
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        boolean valid = GueUtils.cekStatusRespon(response);
        if (valid)
            dismiss();
        else
            pin.setError("PIN salah");
        // The listener runs after the dismiss or the error mark, for valid and invalid PINs alike.
        onPinChecked.isPinValid(valid);
    }

    @Override
    public void onTimeOut() {
    }
}
