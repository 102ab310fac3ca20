package co.selvolio;

import androidx.fragment.app.DialogFragment;

public class DialogCekOngkir extends DialogFragment {
}
