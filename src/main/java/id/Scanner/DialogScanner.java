/*
 * Starts an external scan activity as soon as the dialog is created, and shows a message dialog
 * while it runs. setTipe_scan and setJsKontakCallback must be called before showing.
 * onActivityResult forwards the scanned text to the callback only on a successful result with
 * data, and closes the dialog in every case.
 */
package id.Scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.dmoral.toasty.Toasty;

import id.webview.JsInterface;

/**
 * Scans a barcode, a QR code or either through a scanner app's scan intent, and hands the scanned
 * text to the page through the callback.
 */
public class DialogScanner extends DialogFragment {
    static final int SCAN = 302;
    private JsInterface.JsKontakCallback jsKontakCallback;
    private String tipe_scan;

    public void setJsKontakCallback(JsInterface.JsKontakCallback jsKontakCallback) {
        this.jsKontakCallback = jsKontakCallback;
    }

    public void setTipe_scan(String tipe_scan) {
        this.tipe_scan = tipe_scan;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // "barcode" and "qr" each pick a mode; any other value adds no mode extra.
        if (tipe_scan.equals("barcode"))
            intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
        else if (tipe_scan.equals("qr"))
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            // Started from the fragment, so the result returns to this onActivityResult under
            // SCAN.
            startActivityForResult(intent, SCAN);
        } catch (ActivityNotFoundException e) {
            Toasty.warning(requireActivity(), "Aplikasi scanner tidak ditemukan", Toast.LENGTH_LONG).show();
            dismissAllowingStateLoss();
        }
        return new AlertDialog.Builder(requireActivity()).setTitle("Scan " + tipe_scan).setMessage("Arahkan kamera ke kode").create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN && resultCode == Activity.RESULT_OK && data != null)
            jsKontakCallback.onResult(data.getStringExtra("SCAN_RESULT"));
        // The state-loss form is used because the result can arrive after the activity has saved
        // its state, where plain dismiss throws.
        dismissAllowingStateLoss();
    }
}
