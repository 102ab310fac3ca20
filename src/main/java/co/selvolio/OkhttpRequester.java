/*
 * Starts the POST inside its constructor, so creating an instance is the whole call. A single
 * static OkHttpClient serves every request and shares its connection pool.
 */
package co.selvolio;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the map (less "url") at once as a form POST to map.get("url"). On the UI thread it closes
 * the simple progress dialog and hands the reply body to the listener, or calls onTimeOut.
 */
public class OkhttpRequester {
    private static final OkHttpClient client = new OkHttpClient();

    public OkhttpRequester(Activity activity, HashMap<String, String> map, int code, AsyncTaskCompleteListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The url entry is the target, not a form field, and null values are dropped; e.g.
            // {url, id_barang=7, id_user=null} posts only id_barang=7.
            if (!entry.getKey().equals("url") && entry.getValue() != null)
                form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(map.get("url")).post(form.build()).build();
        // enqueue runs the call on OkHttp's background threads, and both callbacks switch to the
        // UI thread before touching the dialog or the listener.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GueUtils.removeSimpleProgressDialog();
                        listener.onTimeOut();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here, off the UI thread, because string() reads the stream;
                // only the finished text crosses to the UI thread.
                String body = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GueUtils.removeSimpleProgressDialog();
                        listener.onTaskCompleted(body, code);
                    }
                });
            }
        });
    }
}
