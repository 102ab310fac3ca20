package id.Scanner;

import androidx.fragment.app.DialogFragment;

import id.webview.JsInterface;

public class DialogScanner extends DialogFragment {
    private JsInterface.JsKontakCallback jsKontakCallback;
    private String tipe_scan;

    public void setJsKontakCallback(JsInterface.JsKontakCallback jsKontakCallback) {
        this.jsKontakCallback = jsKontakCallback;
    }

    public void setTipe_scan(String tipe_scan) {
        this.tipe_scan = tipe_scan;
    }
}
