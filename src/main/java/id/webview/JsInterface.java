package id.webview;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The bridge between a page and the app: jsKontakCallback hands a text (a picked phone number or
 * a scanned code) to the page's JavaScript.
 */
public class JsInterface {
    public JsKontakCallback jsKontakCallback;
    private final Activity activity;

    public interface JsKontakCallback {
        void onResult(String text);
    }

    public JsInterface(Activity activity, WebView webView) {
        this.activity = activity;
    }

    public void selectContact() {
    }
}
