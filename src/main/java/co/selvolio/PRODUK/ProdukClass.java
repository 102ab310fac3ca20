package co.selvolio.PRODUK;

import android.app.Activity;

import com.squareup.picasso.Target;

import org.json.JSONObject;

/**
 * Product actions shared by the product screen and the link router.
 */
public class ProdukClass {

    public static void addToKeranjang(Activity activity, String id_barang) {
    }

    public static void addToFavorite(Activity activity, String id_barang) {
    }

    public static void showDialogKeranjangSukses(Activity activity, String nama) {
    }

    public static void showFavoriteAdd(Activity activity, String message) {
    }

    public static String getHargaGrosir(JSONObject produk) {
        return null;
    }

    public static void shareDialogProduk(Activity activity, String judul, String id_barang) {
    }

    public static String getHargaProduk(JSONObject js_share, String harga) {
        return "";
    }

    public static String getDeskripsi(JSONObject js_share, String deskripsi) {
        return "";
    }

    public static String getStatusUrl(Activity activity, JSONObject js_share, String judul, String id_barang) {
        return "";
    }

    public static Target newTarget(Activity activity, CharSequence text) {
        return null;
    }

    public static void shareProduk(Activity activity, String url, Target target, CharSequence text) {
    }
}
