package co.selvolio;

import androidx.fragment.app.DialogFragment;

import id.CircleIndicator.PinType;

public class DialogPIN extends DialogFragment {
    private PinType pinType;
    private String id_user;
    private OnPinChecked onPinChecked;

    public void setPinType(PinType pinType, String id_user) {
        this.pinType = pinType;
        this.id_user = id_user;
    }

    public void setOnPinChecked(OnPinChecked onPinChecked) {
        this.onPinChecked = onPinChecked;
    }
}
