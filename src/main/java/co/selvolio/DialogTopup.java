package co.selvolio;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogTopup extends DialogFragment {
    private String title;
    private String jumlah_sekarang;

    public void display(FragmentManager fragmentManager, String jumlah_sekarang, String title) {
        this.jumlah_sekarang = jumlah_sekarang;
        this.title = title;
        show(fragmentManager, "topup");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJumlah_sekarang(String jumlah_sekarang) {
        this.jumlah_sekarang = jumlah_sekarang;
    }
}
