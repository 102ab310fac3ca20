package co.selvolio.ULASAN;

import androidx.fragment.app.DialogFragment;

public class DialogUlasan extends DialogFragment {
    private UlasanListener ulasanListener;

    public void setUlasanListener(UlasanListener ulasanListener) {
        this.ulasanListener = ulasanListener;
    }
}
