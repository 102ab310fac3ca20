/*
 * Routes each link a page tries to open: to an outside app, to an in-app screen or dialog, to an
 * OkHttp fetch that is rendered as data, or back to the WebView to load. shouldOverrideUrlLoading
 * is the entry point. It sends app links and non-web schemes to ACTION_VIEW intents, honours an
 * open-browser query flag, then checks the link against the shop's website setting and passes
 * own-site links to newWebsite, which maps path segments to actions. In custom mode, set by either
 * setKostumWebClient overload, links that are not handled go through showProgress, which may call
 * loadOverideHtml; onPageFinished and fetch failures hide the progress UI again. Scan links need
 * setJsInterface to have been called first, because callDialogScan reads its callback.
 */
package id.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.selvolio.AKUN.AlamatSaya;
import co.selvolio.AKUN.CHAT.SemuaChatActivity;
import co.selvolio.AKUN.DialogSettingPin;
import co.selvolio.AKUN.FavoriteActivity;
import co.selvolio.AKUN.InformasiUser;
import co.selvolio.AKUN.TambahAlamat;
import co.selvolio.AKUN.VOUCHER.DialogConvertSaldo;
import co.selvolio.AKUN.VOUCHER.DialogLihatPoin;
import co.selvolio.AKUN.VOUCHER.PromoActivity;
import co.selvolio.CariActivity;
import co.selvolio.DASHBOARD.Dashboard_New;
import co.selvolio.DialogTopup;
import co.selvolio.FRAGMENT_UTAMA.SALDO.SaldoHistoryActivity;
import co.selvolio.FRAGMENT_UTAMA.SALDO.SaldoHistorySingleActivity;
import co.selvolio.GueUtils;
import co.selvolio.KONFIRMASI.KeranjangBelanja;
import co.selvolio.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.selvolio.KategoriActivity;
import co.selvolio.KontakActivity;
import co.selvolio.KostumPage;
import co.selvolio.NOTIFIKASI.NotifikasiActivity;
import co.selvolio.PRODUK.ProdukClass;
import co.selvolio.PeraturanActivity;
import co.selvolio.R;
import co.selvolio.RIWAYAT_TRANSAKSI.ListTransaksiActivity;

import es.dmoral.toasty.Toasty;

import id.Scanner.DialogScanner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.unbescape.html.HtmlEscape;

/**
 * One instance serves one activity. Dialogs and progress UI appear only when that activity is a
 * Dashboard_New or a KostumPage, so on other activities several actions do nothing.
 */
public class MyWebClient extends WebViewClient {

    /**
     * Set to true by either setKostumWebClient overload and never reset. Once true, links that are
     * not handled return showProgress's result instead of going to GueUtils.openNotification.
     */
    Boolean isKostum = false;
    /**
     * Used to start intents and show toasts, and, after a type check, to reach a fragment manager
     * or the KostumPage WebView.
     */
    Activity activity;
    WebView webview;
    /**
     * Supplies the contact picker and the scan callback. It stays null until setJsInterface is
     * called.
     */
    JsInterface jsInterface;
    /**
     * Only the two-argument overload sets this, so the one-argument overload turns on custom mode
     * with no progress UI; showProgress then returns false.
     */
    ProgressBar progressKostum;

    public MyWebClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Turns on custom mode with a spinner and a WebView to dim while a link loads.
     */
    public void setKostumWebClient(ProgressBar progressKostum, WebView webview) {
        this.progressKostum = progressKostum;
        this.webview = webview;
        isKostum = true;
    }

    public void setJsInterface(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    /**
     * Leaves progressKostum unset, so showProgress and hideProgress do nothing unless an earlier
     * call set it.
     */
    public void setKostumWebClient(WebView webview) {
        this.webview = webview;
        isKostum = true;
    }

    /**
     * Returns true when the link is consumed here and false to let the WebView load it. The order
     * of checks matters: app links first, then non-web schemes, then the browser flag, then
     * website matching.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // These prefixes always go to their own apps. True is returned even when no app exists,
        // after the toast, so the WebView never tries to load them.
        if (url.startsWith("whatsapp://") || url.startsWith("tg:") || url.startsWith("https://play.google.com/store/apps/details?") || url.startsWith("https://www.youtube.com/") || url.startsWith("https://youtu.be/")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toasty.warning(activity, "Aplikasi tidak ditemukan", Toast.LENGTH_LONG).show();
            }
            return true;
        }

        // Any other non-http(s) scheme is handed to the system and the progress UI is hidden,
        // because the page will not change. If no app handles it, false lets the WebView try it;
        // any other exception drops the link by returning true.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            hideProgress(webview);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            } catch (Exception e) {
                return true;
            }
        }

        Uri uri = Uri.parse(url);

        try {
            if (uri != null) {
                // && binds tighter than ||, so each flag is tested on its own. For example,
                // ?open_browser=true opens the external browser, while ?open_browser=1 does not.
                if (uri.getQueryParameter("bukaolshop_open_browser") != null && uri.getQueryParameter("bukaolshop_open_browser").equals("true") || uri.getQueryParameter("open_browser") != null && uri.getQueryParameter("open_browser").equals("true")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception exception) {
                        // fall back to handling the link inside the app
                    }
                }
            }

            // 0: no own website, 1-4: subdomain of a hosting service, 5: any host
            int website = GueUtils.getWebsite(activity);

            // Website setting 0 skips every own-site check, so the link never reaches newWebsite.
            if (website != 0) {
                String keymatching = activity.getPackageName().substring(4);
                // For settings other than 1 to 4 this stays empty. Every string starts with the
                // empty string, so an unexpected value such as 6 sends every link into the
                // own-site branch.
                String urlWebkamu = "";

                if (website == 1)
                    urlWebkamu = "https://" + keymatching + ".bukaolshop.site/";
                else if (website == 2) {
                    urlWebkamu = "https://" + keymatching + ".tokowebku.com/";
                } else if (website == 3) {
                    urlWebkamu = "https://" + keymatching + ".jualan.me/";
                } else if (website == 4) {
                    urlWebkamu = "https://" + keymatching + ".webtoko.net/";
                }

                // Only the url string is rewritten, so links on this domain match the webtoko.net
                // prefix. The uri parsed earlier keeps the original host, and that uri is what
                // newWebsite and showProgress receive.
                url = url.replace("tokosip.com", "webtoko.net");

                // Setting 5 treats any host as the shop's own site, so every link first tries
                // newWebsite.
                if (website == 5) {
                    // When newWebsite handles the path it returns true and control falls to the
                    // final return true. Otherwise custom mode returns showProgress's result, and
                    // the default mode opens the link through openNotification.
                    if (!newWebsite(uri)) {
                        if (isKostum)
                            return showProgress(uri);

                        GueUtils.openNotification(activity, "url", url, "", "");
                    }
                } else if (url.startsWith(urlWebkamu)) {
                    if (!newWebsite(uri)) {
                        if (isKostum)
                            return showProgress(uri);

                        GueUtils.openNotification(activity, "url", url, "", "");
                    }
                } else {
                    if (isKostum)
                        return showProgress(uri);

                    GueUtils.openNotification(activity, "url", url, "", "");
                }
            } else {
                if (isKostum)
                    return showProgress(uri);

                GueUtils.openNotification(activity, "url", url, "", "");
            }

        } catch (Exception e) {
            // Any exception here, such as the package-name substring failing, falls back to the
            // same handling as a link that was not matched.
            GueUtils.logTryError(activity, e);
            if (isKostum)
                return showProgress(uri);

            GueUtils.openNotification(activity, "url", url, "", "");
        }

        // Reached after routing or openNotification, so the WebView itself does not load the link.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Ends the loading state started by showProgress and puts the page title in the toolbar.
        hideProgress(view);
    }

    private void hideProgress(WebView view) {
        // Acts only when the progress UI exists and the host is a KostumPage. Opacity is restored
        // on the stored webview, while the title is read from the view that finished.
        if (progressKostum != null && webview != null && activity instanceof KostumPage) {
            progressKostum.setVisibility(View.GONE);
            webview.setAlpha(1f);
            ((KostumPage) activity).getSupportActionBar().setTitle(view.getTitle());
        }
    }

    /**
     * Shows the spinner and dims the page to half opacity. It returns true only when the link
     * carries bukaolshop_shortcode=true; in that case the page is fetched by loadOverideHtml and
     * the WebView must not load it. False lets the WebView load the link normally, with the
     * spinner showing until onPageFinished.
     */
    public Boolean showProgress(Uri uri) {
        if (progressKostum != null && webview != null && activity instanceof KostumPage) {
            progressKostum.setVisibility(View.VISIBLE);
            webview.setAlpha(0.5f);

            if (uri != null) {
                // The isKostum check above ensures the host is a KostumPage, which
                // loadOverideHtml's cast relies on.
                if (uri.getQueryParameter("bukaolshop_shortcode") != null && uri.getQueryParameter("bukaolshop_shortcode").equals("true")) {
                    loadOverideHtml(uri.toString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Downloads the page with OkHttp, unescapes HTML entities, passes the result through
     * GueUtils.getHtmlReplacer and loads it into the KostumPage WebView as data. A new client is
     * built on each call.
     */
    private void loadOverideHtml(String url) {
        if (activity != null) {
            // For package "com.example" this gives "com.example Bukaolshop
            // Bukaolshop_using_shortcode", with two spaces because the middle literal starts with
            // a space.
            String user_agent = activity.getPackageName() + " Bukaolshop " + " Bukaolshop" + "_using_shortcode";

            // The network interceptor sets the User-Agent on each network request, redirects
            // included. The 60-second call timeout bounds the whole call, not a single read.
            OkHttpClient client = new OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Request newRequest = request.newBuilder().header("User-Agent", user_agent).build();
                    return chain.proceed(newRequest);
                }
            }).build();

            // A plain GET of the full url, with the shortcode query parameter still included.
            Request request = new Request.Builder().url(url).build();

            // OkHttp runs these callbacks on a background thread, so every UI change is posted
            // with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                // Clears the loading state, then shows a generic error toast followed by the
                // exception message, or an empty toast when the message is null.
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress(webview);
                            Toasty.error(activity, "Halaman gagal dimuat").show();

                            Toasty.error(activity, e.getMessage() != null ? e.getMessage() : "", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // The body is read whatever the HTTP status, so an error page body is rendered as
                // well.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final String res = response.body().string();
                        // The base URL is null, so relative links in the fetched HTML resolve
                        // against no host.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((KostumPage) activity).getWebview().loadDataWithBaseURL(null, GueUtils.getHtmlReplacer(HtmlEscape.unescapeHtml(res), activity), "text/html", "UTF-8", null);
                            }
                        });
                    } catch (Exception e) {
                        // A failure while reading the body is logged and then passed to onFailure,
                        // so the spinner is hidden and the user is told.
                        Log.e("errorwebview", String.valueOf(e.getMessage()));
                        onFailure(call, new IOException(e.getMessage(), e));
                    }

                }
            });
        }
    }

    /**
     * Passes jsInterface's contact callback to the scanner so the result goes back to the page.
     * Hosts other than the two checked types show no dialog.
     */
    private void callDialogScan(String type) {
        DialogScanner dialogScanner = new DialogScanner();
        dialogScanner.setJsKontakCallback(this.jsInterface.jsKontakCallback);
        dialogScanner.setTipe_scan(type);
        if (activity instanceof Dashboard_New)
            dialogScanner.show(((Dashboard_New) activity).getSupportFragmentManager(), "scan");
        else if (activity instanceof KostumPage)
            dialogScanner.show(((KostumPage) activity).getSupportFragmentManager(), "scan");
    }

    /**
     * Maps the path of an own-site link to an in-app action. True means the link is consumed.
     * False comes back for an empty path, an unknown path, a bad digital id or any exception, and
     * the caller then falls back. Several branches return true even when nothing starts, for
     * example after a failed account check or with a non-numeric product id.
     */
    public Boolean newWebsite(Uri uri) {
        try {
            if (uri.getPathSegments().isEmpty()) {
                return false;
            }

            // /kategori on a host that is not Dashboard_New matches no later branch and ends in
            // return false.
            if (uri.getPathSegments().size() == 1 && uri.getPathSegments().get(0).equals("kategori") && activity instanceof Dashboard_New) {
                ((Dashboard_New) activity).changeFragment(2);
            } else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("kategori")) {
                String id = uri.getPathSegments().get(1);
                // The id is the text after the last hyphen in the slug. For example,
                // "sepatu-merah-123" gives "123"; with no hyphen, lastIndexOf returns -1 and the
                // whole segment is kept.
                id = id.substring(id.lastIndexOf("-") + 1).trim();

                Intent intent = new Intent(activity, KategoriActivity.class);
                intent.putExtra("id_kategori", id);
                activity.startActivity(intent);
            } else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("produk")) {
                String id = uri.getPathSegments().get(1);
                id = id.substring(id.lastIndexOf("-") + 1).trim();

                // A non-numeric id does nothing but still counts as handled.
                if (TextUtils.isDigitsOnly(id)) {
                    // getBooleanQueryParameter is false when the parameter is absent or equal to
                    // "false" or "0", and true otherwise. So ?catatan=merah goes straight to
                    // single-item checkout with quantity 1 and the note "merah".
                    if (uri.getBooleanQueryParameter("catatan", false)) {
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, KonfirmasiTranskasiSingle.class);
                            intent.putExtra("id_barang", id);
                            intent.putExtra("jumlah_item", "1");
                            intent.putExtra("catatan", uri.getQueryParameter("catatan"));
                            intent.putExtra("catatan_tambahan", "{}");
                            activity.startActivity(intent);
                        }
                    } else if (uri.getBooleanQueryParameter("aksi", false)) {
                        if (uri.getQueryParameter("aksi").equals("cart")) {
                            ProdukClass.addToKeranjang(activity, id);
                        } else if (uri.getQueryParameter("aksi").equals("favorit")) {
                            ProdukClass.addToFavorite(activity, id);
                        } else {
                            Toasty.warning(activity, "Aksi tidak ditemukan").show();
                        }
                    } else {
                        Intent intent = GueUtils.getIntentProduk(activity);
                        intent.putExtra("id_barang", id);
                        activity.startActivity(intent);
                    }
                }
            } else if (uri.getPathSegments().size() == 1 && uri.getPathSegments().get(0).equals("search") && uri.getQueryParameter("q") != null) {
                Intent intent = new Intent(activity, CariActivity.class);
                intent.putExtra("query", uri.getQueryParameter("q"));
                activity.startActivity(intent);
            } else if (uri.getPathSegments().get(0).equals("ambil_kontak")) {
                if (jsInterface != null)
                    jsInterface.selectContact();
            } else if (uri.getPathSegments().get(0).equals("scan_barcode")) {
                callDialogScan("barcode");
            } else if (uri.getPathSegments().get(0).equals("scan_qr")) {
                callDialogScan("qr");
            } else if (uri.getPathSegments().get(0).equals("scan_all")) {
                callDialogScan("all");
            } else if (uri.getPathSegments().get(0).equals("pages")) {
                // The whole raw query is the page name. /pages?promo gives "promo", while
                // /pages?page=promo gives "page=promo" and matches nothing; an unknown name starts
                // nothing but still returns true.
                String page = uri.getQuery();
                if (!TextUtils.isEmpty(page)) {
                    Intent intent = null;
                    switch (page) {
                        case "informasi":
                            intent = new Intent(activity, PeraturanActivity.class);
                            break;
                        case "kontak":
                            intent = new Intent(activity, KontakActivity.class);
                            break;
                        case "voucher":
                            intent = new Intent(activity, PromoActivity.class);
                            break;
                        case "myvoucher":
                            // If the account check fails, intent stays null and nothing opens.
                            if (GueUtils.onStatusAkunCheck(activity)) {
                                intent = new Intent(activity, PromoActivity.class);
                                intent.putExtra("halaman", "myvoucher");
                            }
                            break;
                        case "promo":
                            intent = new Intent(activity, PromoActivity.class);
                            intent.putExtra("halaman", "promo");
                            break;
                        case "redeem":
                            intent = new Intent(activity, PromoActivity.class);
                            intent.putExtra("halaman", "redeem");
                            break;
                    }

                    if (intent != null)
                        activity.startActivity(intent);
                }
            } else if (uri.getPathSegments().get(0).equals("cart")) {
                if (GueUtils.onStatusAkunCheck(activity)) {
                    Intent intent = new Intent(activity, KeranjangBelanja.class);
                    activity.startActivity(intent);
                }
            } else if (uri.getPathSegments().get(0).equals("akun")) {
                // ?page= takes precedence, otherwise the raw query is used, so /akun?transaksi and
                // /akun?page=transaksi both open the transaction list. An empty page matches no
                // case.
                String page = "";
                if (!TextUtils.isEmpty(uri.getQueryParameter("page"))) {
                    page = uri.getQueryParameter("page");
                } else if (!TextUtils.isEmpty(uri.getQuery())) {
                    page = uri.getQuery();
                }

                switch (page) {
                    case "profil":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, InformasiUser.class);
                            // The host activity receives the result under request code 889. The
                            // new-address screen below uses 401.
                            activity.startActivityForResult(intent, 889);
                        }
                        break;
                    case "transaksi":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, ListTransaksiActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "alamat":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, AlamatSaya.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "alamatbaru":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, TambahAlamat.class);
                            intent.putExtra("dari", "alamatsaya");
                            activity.startActivityForResult(intent, 401);
                        }
                        break;
                    case "favorit":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, FavoriteActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "topup":
                        // The dialog gets the formatted current balance and a title built from the
                        // balance name. It only opens on the two known host types.
                        if (GueUtils.onStatusAkunCheck(activity) && activity instanceof Dashboard_New) {
                            new DialogTopup().display(((Dashboard_New) activity).getSupportFragmentManager(), GueUtils.getJumlah(GueUtils.getTotalSaldo(activity)), "Topup " + GueUtils.getNamaSaldo(activity));
                        } else if (GueUtils.onStatusAkunCheck(activity) && activity instanceof KostumPage) {
                            new DialogTopup().display(((KostumPage) activity).getSupportFragmentManager(), GueUtils.getJumlah(GueUtils.getTotalSaldo(activity)), "Topup " + GueUtils.getNamaSaldo(activity));
                        }
                        break;
                    case "notifikasi":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, NotifikasiActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "chat":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SemuaChatActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "withdraw":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistorySingleActivity.class);
                            intent.putExtra("tipe", "withdraw");
                            activity.startActivity(intent);
                        }
                        break;
                    case "saldo_history":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistoryActivity.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case "catatan_saldo":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistorySingleActivity.class);
                            intent.putExtra("tipe", "catatan_saldo");
                            activity.startActivity(intent);
                        }
                        break;
                    case "riwayat_topup":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            Intent intent = new Intent(activity, SaldoHistorySingleActivity.class);
                            intent.putExtra("tipe", "riwayat_topup");
                            activity.startActivity(intent);
                        }
                        break;
                    case "logout":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            // Logout runs only from the positive button; Batal just closes the
                            // dialog.
                            new AlertDialog.Builder(activity)
                                    .setTitle("Logout")
                                    .setMessage("Apa anda yakin ingin keluar dari akun ini?")
                                    .setPositiveButton("Keluar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            GueUtils.logout(activity);
                                        }
                                    })
                                    .setNegativeButton("Batal", null)
                                    .setIcon(R.drawable.ic_settings_48px)
                                    .show();
                        }
                        break;
                    case "pin":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            DialogSettingPin dialogSettingPin = new DialogSettingPin();
                            if (activity instanceof KostumPage)
                                dialogSettingPin.show(((KostumPage) activity).getSupportFragmentManager(), "setting_pin");
                            else if (activity instanceof Dashboard_New)
                                dialogSettingPin.show(((Dashboard_New) activity).getSupportFragmentManager(), "setting_pin");
                        }
                        break;
                    case "poin":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            DialogLihatPoin dialogLihatPoin = new DialogLihatPoin();
                            if (activity instanceof KostumPage)
                                dialogLihatPoin.show(((KostumPage) activity).getSupportFragmentManager(), "lihat_poin");
                            else if (activity instanceof Dashboard_New)
                                dialogLihatPoin.show(((Dashboard_New) activity).getSupportFragmentManager(), "lihat_poin");
                        }
                        break;
                    case "convertpoin":
                        if (GueUtils.onStatusAkunCheck(activity)) {
                            new DialogConvertSaldo(activity).initializeAndShow();
                        }
                        break;
                }
            } else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("digital")) {
                // The id must be non-empty and all digits. /digital/15 opens KostumPage with
                // id_page "15", while /digital/abc returns false.
                if (!TextUtils.isEmpty(uri.getPathSegments().get(1))) {
                    if (TextUtils.isDigitsOnly(uri.getPathSegments().get(1))) {
                        Intent intent = new Intent(activity, KostumPage.class);
                        intent.putExtra("id_page", uri.getPathSegments().get(1));
                        activity.startActivity(intent);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // Any other path is left to the caller's fallback.
                return false;
            }

        } catch (Exception e) {
            // Errors are logged and reported as not handled, so the caller falls back.
            GueUtils.logTryError(activity, e);
            return false;
        }

        return true;
    }


}
