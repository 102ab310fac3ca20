package co.selvolio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the server stand-in, afresh from its seed, at the address of the string resource
 * helpclient, and waits for the app's replies on the main looper.
 */
public class TestServer {

    public static void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShopServer.start(Uri.parse(context.getString(R.string.helpclient)).getPort());
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * start(), with the shop's seeded settings stored as Dashboard_New stores them.
     */
    public static void startWithSettings() throws Exception {
        start();
        GueUtils.simpan(RuntimeEnvironment.getApplication(), ShopServer.data().getJSONObject("settings"));
    }

    public static void signIn(String id_user, String total_saldo) {
        Context context = RuntimeEnvironment.getApplication();
        GueUtils.settings(context).edit().putString("id_user", id_user).putString("total_saldo", total_saldo).commit();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no reply from the server stand-in");
            // The clock moves too, for what waits on it (Picasso hands over its pictures after a delay).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Lets the replies of a screen's requests arrive, where nothing on the screen tells of them.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static WebView webView(android.app.Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
