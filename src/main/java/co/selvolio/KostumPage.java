/*
 * Shows either a given URL or a custom page fetched from the server, in a WebView with JavaScript
 * on. With the url extra the page loads directly. Otherwise id_page is posted to halaman.php; the
 * reply's judul becomes the title, and its isi is passed through GueUtils.getHtmlReplacer and
 * rendered as HTML. Activity results are forwarded to the JsInterface built in onCreate.
 */
package co.selvolio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import id.webview.JsInterface;
import id.webview.MyWebClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page in the app: loads extra "url", or the shop's custom page of extra "id_page". Its links go
 * through MyWebClient in custom-page mode, so other pages load here with the progress shown.
 */
public class KostumPage extends AppCompatActivity implements AsyncTaskCompleteListener {
    private WebView webview;
    private JsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kostum_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webview = findViewById(R.id.webview_kostum);
        ProgressBar progress = findViewById(R.id.progress_kostum);
        webview.getSettings().setJavaScriptEnabled(true);
        // The JsInterface and the client are wired before the first load, so even the first page
        // goes through them.
        jsInterface = new JsInterface(this, webview);
        MyWebClient myWebClient = new MyWebClient(this);
        myWebClient.setKostumWebClient(progress, webview);
        myWebClient.setJsInterface(jsInterface);
        webview.setWebViewClient(myWebClient);

        // The url extra wins over id_page when both are present.
        if (getIntent().getStringExtra("url") != null) {
            webview.loadUrl(getIntent().getStringExtra("url"));
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("url", getString(R.string.helpclient) + "halaman.php");
            hashMap.put("id_page", getIntent().getStringExtra("id_page"));
            // requestCode 1 comes back to onTaskCompleted, which does not check it, since this
            // screen sends only one request.
            new OkhttpRequester(this, hashMap, 1, this);
        }
    }

    public WebView getWebview() {
        return webview;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply that parses but has a failed status closes the screen; one that does not
            // parse leaves it open with a retry hint.
            if (GueUtils.cekStatusRespon(response)) {
                getSupportActionBar().setTitle(jsonObject.optString("judul"));
                // With a null base URL, the HTML is loaded with about:blank as its base.
                webview.loadDataWithBaseURL(null, GueUtils.getHtmlReplacer(jsonObject.optString("isi"), this), "text/html", "UTF-8", null);
            } else {
                Toasty.warning(this, "Halaman tidak ditemukan", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.error(this, "Halaman gagal dimuat", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results must reach the JsInterface; it is created in onCreate and so already exists
        // here.
        jsInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow just finishes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
