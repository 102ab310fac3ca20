package id.webview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

/**
 * The bridge between a page and the app: jsKontakCallback hands a text (a picked phone number or
 * a scanned code) to the page's JavaScript function setKontak.
 */
public class JsInterface {
    static final int PILIH_KONTAK = 301;
    public JsKontakCallback jsKontakCallback;
    private final Activity activity;

    public interface JsKontakCallback {
        void onResult(String text);
    }

    public JsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.jsKontakCallback = new JsKontakCallback() {
            @Override
            public void onResult(String text) {
                webView.evaluateJavascript("setKontak(" + JSONObject.quote(text) + ")", null);
            }
        };
    }

    /**
     * Lets the user pick a contact's phone number; the hosting activity hands the result to
     * onActivityResult.
     */
    public void selectContact() {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PILIH_KONTAK);
        } catch (Exception e) {
            Toasty.warning(activity, "Aplikasi kontak tidak ditemukan", Toast.LENGTH_LONG).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PILIH_KONTAK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        try (Cursor cursor = activity.getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                jsKontakCallback.onResult(cursor.getString(0));
        }
    }
}
