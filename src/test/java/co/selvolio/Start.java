/*
 * Builds LoginActivity and Dashboard_New against a freshly started ShopServer and prints each
 * screen's visible text as an indented tree. The login property fills and submits the login form,
 * then reports the toast and the stored user. The link property is fed to the dashboard WebView's
 * client as a tap. Whatever activity that starts is built from the started Intent and printed, or
 * else the dashboard again. print(Activity) also shows the latest open dialog, and a toast only if
 * more toasts have been shown since the previous print.
 */
package co.selvolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.selvolio.AUTH.LoginActivity;
import co.selvolio.DASHBOARD.Dashboard_New;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the server stand-in and Dashboard_New under Robolectric and prints what the
 * screen shows. -Dlogin=email:password signs in first; -Dlink=URL taps that link in the
 * dashboard's WebView and prints the screen it opens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // start() rather than startWithSettings leaves the settings preferences empty before the
        // dashboard opens.
        TestServer.start();
        String login = System.getProperty("login");
        // The value is split at its first colon, so a password may hold colons; a value with no
        // colon skips signing in.
        if (login != null && login.contains(":")) {
            LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) loginActivity.findViewById(R.id.email)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) loginActivity.findViewById(R.id.password)).setText(login.substring(login.indexOf(':') + 1));
            loginActivity.findViewById(R.id.btn_login).performClick();
            // Any toast marks the login reply, whether it reports success or failure.
            TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
            System.out.println("== Login: " + ShadowToast.getTextOfLatestToast() + " (id_user " + GueUtils.id_user(loginActivity) + ", " + GueUtils.getNamaSaldo(loginActivity) + " " + GueUtils.getAngkaHarga(GueUtils.getTotalSaldo(loginActivity)) + ")");
        }
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class).setup().get();
        WebView webView = TestServer.webView(dashboard);
        // The dashboard counts as ready once its WebView has loaded some URL.
        TestServer.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        print(dashboard);

        String link = System.getProperty("link");
        if (link == null)
            return;
        System.out.println("== Tapped " + link);
        // Calling shouldOverrideUrlLoading stands for the tap; its result is ignored and settle
        // gives any requests it started time to reply.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        TestServer.settle();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // An Intent with no component names no class here, so it cannot be built as an activity
        // and is only printed.
        if (next != null && next.getComponent() == null) {
            System.out.println("== Handed to the system: " + next.getAction() + " " + next.getData());
            next = null;
        }
        if (next != null) {
            Activity opened;
            // As on a device, the screen's first layout comes before the server's replies.
            synchronized (ShopServer.class) {
                opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                DisplayMetrics display = opened.getResources().getDisplayMetrics();
                View decor = opened.getWindow().getDecorView();
                // Measuring and laying out the decor view at the full display size gives lists and
                // other views their children before anything is printed.
                decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, display.widthPixels, display.heightPixels);
            }
            TestServer.settle();
            // The extras are printed so the output shows what the link passed to the opened
            // screen.
            System.out.println("extras: " + (next.getExtras() == null ? "none" : next.getExtras()));
            print(opened);
        } else {
            print(dashboard);
        }
    }

    /**
     * Holds ShadowToast's shown count at the last print, so a toast already printed is not printed
     * again by the next call.
     */
    private static int toasts = 0;

    private static void print(Activity activity) throws Exception {
        System.out.println("== Screen " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"" + (activity.isFinishing() ? " (closed)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts)
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    private static void print(View view, String indent) throws Exception {
        // An invisible or gone view is skipped together with all its children, since the return
        // comes before the child loop.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println(indent + "[WebView] " + url);
            // For an http page the page is fetched again over the network and its links listed.
            // The pattern only matches anchors written exactly as <a href="..."> whose text holds
            // no tags.
            if (url != null && url.startsWith("http")) {
                try (InputStream in = new URL(url).openStream()) {
                    Matcher a = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (a.find())
                        System.out.println(indent + "  link: " + a.group(2) + " -> " + a.group(1));
                }
            } else if (shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                // For HTML loaded as data, each tag is replaced by a space and the remaining text
                // printed.
                System.out.println(indent + "  " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").trim());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each line of a multi-line text gets the same indent.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", "\n" + indent));
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children print with the parent's indent, so the output is a flat list of visible
            // texts in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
