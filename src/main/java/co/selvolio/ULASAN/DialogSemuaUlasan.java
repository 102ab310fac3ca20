package co.selvolio.ULASAN;

import androidx.fragment.app.DialogFragment;

public class DialogSemuaUlasan extends DialogFragment {
}
