/*
 * Static helpers shared by the screens: access to the "settings" SharedPreferences, formatting of
 * amounts, checks of server replies for status "ok", one shared progress dialog, and navigation to
 * sign-in, the launcher and custom pages. simpan writes whole replies into the preferences. The
 * getters read those keys back with a default, such as "none", "0", 0 or false, when a key is
 * absent. cekStatusRespon is the common test every screen applies to a reply before trusting it.
 */
package co.selvolio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import co.selvolio.AUTH.LoginActivity;
import co.selvolio.DASHBOARD.Dashboard_New;
import co.selvolio.PRODUK.Detail_Barang;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers. Stored values live in the SharedPreferences "settings": the shop settings that
 * Dashboard_New fetches, and the account values that sign-in stores.
 */
public class GueUtils {
    /**
     * The account values that logout clears; the rest of "settings" belongs to the shop.
     */
    static final String[] AKUN = {"id_user", "nama_user", "email_user", "total_saldo", "status_topup"};
    /**
     * Only one progress dialog exists for the whole app. It keeps a reference to the Activity it
     * was shown on until it is removed.
     */
    private static ProgressDialog progressDialog;

    public static SharedPreferences settings(Context context) {
        // Every helper goes through this one file, so shop and account values share a single key
        // space. A reply key therefore overwrites any stored value with the same name.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Stores a server reply's values (less its status) under their own names: the shop settings,
     * or the account values of sign-in.
     */
    public static void simpan(Context context, JSONObject values) {
        SharedPreferences.Editor editor = settings(context).edit();
        // Each value is stored by its JSON type. Integer becomes an int and Boolean a boolean.
        // Everything else, such as longs, doubles, strings, nested objects and arrays, is stored
        // as its string form, and JSON null becomes "null". For example, a nested "branding"
        // object is stored as JSON text that BrandUtls parses back.
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = values.opt(key);
            if (key.equals("status"))
                continue;
            if (value instanceof Integer)
                editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else
                editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once, so a read right after simpan, as in
        // Dashboard_New's id_user check, already sees them.
        editor.apply();
    }

    public static String id_user(Context context) {
        // "none" means no account is stored, that is, signed out.
        return settings(context).getString("id_user", "none");
    }

    /**
     * The dialog's positive button runs the listener and leaves the dialog open: the listener
     * closes it once its input is accepted.
     */
    public static AlertDialog setOnPositiveTetapBuka(AlertDialog dialog, View.OnClickListener listener) {
        // A dialog's buttons exist only once it is shown, so the listener is attached in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
            }
        });
        return dialog;
    }

    /**
     * Returns true when signed in. Otherwise it starts the sign-in screen and returns false, so
     * the caller can stop what it was doing.
     */
    public static boolean onStatusAkunCheck(Activity activity) {
        if (!id_user(activity).equals("none"))
            return true;
        redirectToLogin(activity);
        return false;
    }

    public static void redirectToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void logout(Activity activity) {
        SharedPreferences.Editor editor = settings(activity).edit();
        // Only the AKUN keys are removed, and the shop settings remain stored.
        for (String key : AKUN)
            editor.remove(key);
        editor.apply();
        Intent intent = new Intent(activity, Dashboard_New.class);
        // CLEAR_TOP closes any activities above an existing launcher instance. finish then closes
        // the calling activity too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static int getWebsite(Context context) {
        return settings(context).getInt("website", 0);
    }

    public static String getUrlWebsite(Context context) {
        return settings(context).getString("url_website", "none");
    }

    public static void setUrlWebsite(Context context, String url) {
        settings(context).edit().putString("url_website", url).apply();
    }

    public static String getPengaturanLanjutan(Context context) {
        return settings(context).getString("pengaturan_lanjutan", "none");
    }

    public static JSONObject getPengaturanLanjutanSetting(Context context) {
        try {
            return new JSONObject(getPengaturanLanjutan(context));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * simpan stores the list as JSON text. The "none" default does not parse, so an absent or
     * malformed list gives null.
     */
    public static JSONArray getListPasca(Context context) {
        try {
            return new JSONArray(settings(context).getString("list_pasca", "none"));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkIfPascaCart(Context context, String id_barang) {
        JSONArray pasca = getListPasca(context);
        // A null list gives false.
        for (int i = 0; pasca != null && i < pasca.length(); i++) {
            if (pasca.optString(i).equals(id_barang))
                return true;
        }
        return false;
    }

    public static boolean getStatusSaldo(Context context) {
        return settings(context).getBoolean("status_saldo", false);
    }

    public static String getNamaSaldo(Context context) {
        return settings(context).getString("nama_saldo", "Saldo");
    }

    public static String getTotalSaldo(Context context) {
        return settings(context).getString("total_saldo", "0");
    }

    /**
     * The whole-number digits of an amount, "0" when there are none: "150000.00" gives "150000".
     */
    public static String getJumlah(String jumlah) {
        try {
            // For example, " 75000.50 " gives "75000", "12.9" gives "12" because toBigInteger
            // truncates, and null or "abc" gives "0".
            return new BigDecimal(jumlah.trim()).toBigInteger().toString();
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean getStatusTopup(Context context) {
        return settings(context).getBoolean("status_topup", false);
    }

    /**
     * "50000" gives "Rp 50.000".
     */
    public static String getAngkaHarga(String angka) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        // Grouping always uses a dot, whatever the locale. For example, "1234567.89" becomes
        // "1234567" and then "Rp 1.234.567".
        return "Rp " + new DecimalFormat("#,##0", symbols).format(new BigDecimal(getJumlah(angka)));
    }

    public static String getStatusCatatan(String tipe_transaksi) {
        if (tipe_transaksi.equals("masuk"))
            return "Saldo Masuk";
        if (tipe_transaksi.equals("keluar"))
            return "Saldo Keluar";
        // Any other type is returned unchanged.
        return tipe_transaksi;
    }

    public static void showSimpleProgressDialog(Activity activity) {
        showSimpleProgressDialog(activity, null, "Tunggu sebentar...", false);
    }

    public static void showSimpleProgressDialog(Activity activity, String title, String message, boolean cancelable) {
        // An earlier dialog is dismissed first, so at most one is ever showing.
        removeSimpleProgressDialog();
        progressDialog = ProgressDialog.show(activity, title, message, true, cancelable);
    }

    public static void removeSimpleProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The reference is cleared even when the dialog was no longer showing.
        progressDialog = null;
    }

    public static boolean isRootedDevice(Context context) {
        String[] folders = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String folder : folders) {
            // Finding an "su" file in any one of these folders is enough to return true.
            if (new File(folder + "su").exists())
                return true;
        }
        return false;
    }

    public static void logTryError(Context context, Exception e) {
        // Logged under the tag "selvolio", prefixed with the context's simple class name.
        Log.e("selvolio", context.getClass().getSimpleName() + ": " + e);
    }

    /**
     * Fills each {{name}} placeholder that names a stored shop or account value.
     */
    public static String getHtmlReplacer(String html, Context context) {
        for (Map.Entry<String, ?> entry : settings(context).getAll().entrySet())
            html = html.replace("{{" + entry.getKey() + "}}", String.valueOf(entry.getValue()));
        return html;
    }

    public static Intent getIntentProduk(Context context) {
        return new Intent(context, Detail_Barang.class);
    }

    /**
     * Opens what a notification or link names; "url" opens the page in KostumPage.
     */
    public static void openNotification(Activity activity, String tipe, String isi, String judul, String pesan) {
        // Only the "url" type is handled here. Any other type starts nothing.
        if (tipe.equals("url")) {
            Intent intent = new Intent(activity, KostumPage.class);
            intent.putExtra("url", isi);
            activity.startActivity(intent);
        }
    }

    public static boolean cekStatusRespon(String response) {
        try {
            // Returns true only for a JSON object whose "status" is the string "ok". Any other
            // text, including a reply that is not JSON, gives false.
            return new JSONObject(response).optString("status").equals("ok");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean cekList(String text) {
        try {
            // Returns true only for a JSON array with at least one element. Any other text gives
            // false.
            return new JSONArray(text).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean cekVarianUtama(String tipe_varian) {
        return tipe_varian.equals("utama");
    }

    /**
     * True once every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // With no permissions passed, the loop never runs and the result is true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
