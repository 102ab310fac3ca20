/*
 * The launcher. It first posts for the shop settings (request 1) and stores them with
 * GueUtils.simpan. If an id_user is stored after that, it also asks for the account values
 * (request 2) and keeps them only when their status is "ok". If no site address is stored, it asks
 * for one (request 3) and loads the site once that reply arrives; otherwise it loads the site at
 * once. The WebView, its JsInterface and MyWebClient are wired together before any page loads, and
 * activity results are passed on to the JsInterface.
 */
package co.selvolio.DASHBOARD;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.OkhttpRequester;
import co.selvolio.R;

import es.dmoral.toasty.Toasty;

import id.webview.JsInterface;
import id.webview.MyWebClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: fetches and stores the shop settings (and the account values when signed in),
 * then shows the shop's site, whose links MyWebClient routes. Requests: 1 settings, 2 account
 * values, 3 the site's address.
 */
public class Dashboard_New extends AppCompatActivity implements AsyncTaskCompleteListener {
    private WebView webview;
    private JsInterface jsInterface;
    /**
     * The section last asked for. The replies to requests 1 and 3 reload this section. It starts
     * at 0, the home page.
     */
    private int section = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        // This single JsInterface instance is given both to MyWebClient and to onActivityResult,
        // so both work with the same object bound to this WebView.
        jsInterface = new JsInterface(this, webview);
        MyWebClient myWebClient = new MyWebClient(this);
        myWebClient.setJsInterface(jsInterface);
        webview.setWebViewClient(myWebClient);
        setContentView(webview);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", getString(R.string.helpclient) + "pengaturan.php");
        // The width_sign_title string resource is sent as "r", the same way it is sent with
        // request 3.
        hashMap.put("r", getString(R.string.width_sign_title));
        new OkhttpRequester(this, hashMap, 1, this);
    }

    /**
     * Shows a section of the shop's site: 2 is its categories page, any other the home page.
     */
    public void changeFragment(int fragment) {
        section = fragment;
        // The stored address is used as a prefix with nothing inserted. With a stored address A,
        // section 2 loads A + "kategori", and every other section loads A itself.
        webview.loadUrl(GueUtils.getUrlWebsite(this) + (fragment == 2 ? "kategori" : ""));
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (requestCode == 1) {
                GueUtils.simpan(this, jsonObject);
                // This check runs after simpan, so an id_user that arrived in the settings reply
                // itself also counts as signed in.
                if (!GueUtils.id_user(this).equals("none")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("url", getString(R.string.endpoint) + "akun/get_akun.php");
                    new HttpRequesterNew(this, hashMap, 2, this);
                }
                if (GueUtils.getUrlWebsite(this).equals("none")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("url", getString(R.string.helpclient) + "akun/get_domain.php");
                    hashMap.put("r", getString(R.string.width_sign_title));
                    new OkhttpRequester(this, hashMap, 3, this);
                } else {
                    // An address is already stored, so the remembered section loads straight away.
                    changeFragment(section);
                }
            } else if (requestCode == 2) {
                if (GueUtils.cekStatusRespon(response))
                    GueUtils.simpan(this, jsonObject);
            } else if (requestCode == 3) {
                // The domain is stored only when it is not "none". changeFragment runs either way.
                if (!jsonObject.optString("domain").equals("none"))
                    GueUtils.setUrlWebsite(this, jsonObject.optString("domain"));
                changeFragment(section);
            }
        } catch (JSONException e) {
            // Reached when any reply, whatever its request code, is not a JSON object.
            Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from the page reach JsInterface only through this forward.
        jsInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTimeOut() {
        // Shared by all three requests. A timeout shows only this toast and loads no page.
        Toasty.error(this, "Server tidak dapat dihubungi", Toast.LENGTH_LONG).show();
    }
}
