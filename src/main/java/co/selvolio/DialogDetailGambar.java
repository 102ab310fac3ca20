package co.selvolio;

import androidx.fragment.app.DialogFragment;

public class DialogDetailGambar extends DialogFragment {
}
