package co.selvolio.DASHBOARD;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.webview.MyWebClient;

public class Dashboard_New extends AppCompatActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(this);
        webview.setTag("web");
        webview.setWebViewClient(new MyWebClient(this));
        setContentView(webview);
    }

    public void changeFragment(int fragment) {
    }
}
