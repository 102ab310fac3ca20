package co.selvolio;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogKonfirmasiTopup extends DialogFragment {
    private String title;

    public void display(FragmentManager fragmentManager, String title) {
        this.title = title;
        show(fragmentManager, "konfirmasi_topup");
    }
}
