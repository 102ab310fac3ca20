/*
 * Static helpers that add a product to the cart or to favourites, show the results, format
 * wholesale prices and share a product. The cart and favourite calls return early when
 * GueUtils.onStatusAkunCheck fails; otherwise they post to the server and report through dialogs
 * and toasts. Sharing runs in stages. The getHargaProduk, getDeskripsi and getStatusUrl pieces
 * build the text according to the list_share flags. newTarget makes the Picasso target that
 * receives the picture, and shareProduk loads the picture into it, which opens the share sheet.
 */
package co.selvolio.PRODUK;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.KONFIRMASI.KeranjangBelanja;
import co.selvolio.OkhttpRequester;
import co.selvolio.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product actions shared by the product screen and the link router.
 */
public class ProdukClass {

    /**
     * Adds one item to the signed-in user's cart on the server, as the product screen's cart
     * button does.
     */
    public static void addToKeranjang(Activity activity, String id_barang) {
        // When the account check fails, nothing is sent.
        if (!GueUtils.onStatusAkunCheck(activity))
            return;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", activity.getString(R.string.endpoint) + "akun/add_cart.php");
        hashMap.put("id_barang", id_barang);
        // HttpRequesterNew adds id_user, so only id_barang is set here; the success dialog names
        // the item simply as Produk.
        new HttpRequesterNew(activity, hashMap, 2, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int requestCode) {
                if (GueUtils.cekStatusRespon(response))
                    showDialogKeranjangSukses(activity, "Produk");
                else
                    Toasty.error(activity, "Item gagal ditambahkan", Toast.LENGTH_LONG, true).show();
            }

            @Override
            public void onTimeOut() {
                Toasty.warning(activity, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds the product to the signed-in user's favourites on the server, as the product screen's
     * favourite button does.
     */
    public static void addToFavorite(Activity activity, String id_barang) {
        if (!GueUtils.onStatusAkunCheck(activity))
            return;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", activity.getString(R.string.helpclient) + "akun/favorite.php");
        hashMap.put("r", activity.getString(R.string.width_sign_title));
        hashMap.put("id_barang", id_barang);
        // The plain OkhttpRequester adds nothing, so id_user is put here by hand.
        hashMap.put("id_user", GueUtils.id_user(activity));
        new OkhttpRequester(activity, hashMap, 3, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int requestCode) {
                // Any reply that arrives is shown as success; only a network failure shows the
                // retry warning.
                showFavoriteAdd(activity, "Produk ditambahkan ke favorit");
            }

            @Override
            public void onTimeOut() {
                Toasty.warning(activity, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showDialogKeranjangSukses(Activity activity, String nama) {
        new AlertDialog.Builder(activity)
                .setTitle("Berhasil")
                .setMessage(nama + " ditambahkan ke keranjang")
                .setPositiveButton("Lihat Keranjang", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Lihat Keranjang opens the cart screen; Lanjut Belanja only closes the
                        // dialog.
                        activity.startActivity(new Intent(activity, KeranjangBelanja.class));
                    }
                })
                .setNegativeButton("Lanjut Belanja", null)
                .setIcon(R.drawable.ic_check_circle_48px)
                .show();
    }

    public static void showFavoriteAdd(Activity activity, String message) {
        Toasty.success(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The wholesale price table of harga_grosir ([{min, max, harga}]) as text, a line a tier, or
     * null when the product has none.
     */
    public static String getHargaGrosir(JSONObject produk) {
        // Returns null before parsing when GueUtils.cekList rejects the field.
        if (!GueUtils.cekList(produk.optString("harga_grosir")))
            return null;
        try {
            JSONArray grosir = new JSONArray(produk.optString("harga_grosir"));
            StringBuilder tabel = new StringBuilder();
            for (int i = 0; i < grosir.length(); i++) {
                JSONObject tingkat = grosir.getJSONObject(i);
                // A missing min or max reads as 0. E.g. tiers 1-5 and 6-10 give two lines, "1 - 5
                // item: " and "6 - 10 item: ", each followed by its price from getAngkaHarga, with
                // no newline after the last.
                tabel.append(tingkat.optInt("min")).append(" - ").append(tingkat.optInt("max")).append(" item: ")
                        .append(GueUtils.getAngkaHarga(tingkat.optString("harga"))).append(i < grosir.length() - 1 ? "\n" : "");
            }
            return tabel.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Asks whether to share the product; sharing goes through the product screen's permission
     * check (Detail_Barang.mintaIzin).
     */
    public static void shareDialogProduk(Activity activity, String judul, String id_barang) {
        new AlertDialog.Builder(activity)
                .setTitle("Bagikan Produk")
                .setMessage("Bagikan " + judul + " beserta gambarnya?")
                .setPositiveButton("Bagikan", new DialogInterface.OnClickListener() {
                    // The activity is cast to Detail_Barang, so this dialog must only be shown
                    // from the product screen.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((Detail_Barang) activity).mintaIzin();
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }

    /**
     * A share part is kept when its list_share flag is on; with no list the flags count as on.
     */
    private static boolean aktif(JSONObject js_share, String flag) {
        // Flags s0, s1 and s2 gate the price, the description and the link in turn; a flag missing
        // from a present list reads as false.
        return js_share == null || js_share.optBoolean(flag);
    }

    public static String getHargaProduk(JSONObject js_share, String harga) {
        return aktif(js_share, "s0") ? "\nHarga: " + harga : "";
    }

    public static String getDeskripsi(JSONObject js_share, String deskripsi) {
        // An empty description adds nothing, even when its flag is on.
        return aktif(js_share, "s1") && !TextUtils.isEmpty(deskripsi) ? "\n\n" + deskripsi.trim() : "";
    }

    /**
     * The product's link on the shop's site, in the form the link router opens.
     */
    public static String getStatusUrl(Activity activity, JSONObject js_share, String judul, String id_barang) {
        // The link is left out when its flag is off or the site URL is none.
        if (!aktif(js_share, "s2") || GueUtils.getUrlWebsite(activity).equals("none"))
            return "";
        // The title is lowercased and each run of other characters becomes one dash; e.g. "Kaos
        // Polos XL!" with id 42 gives "kaos-polos-xl--42" after the site URL and produk/.
        return "\n\n" + GueUtils.getUrlWebsite(activity) + "produk/" + judul.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + id_barang;
    }

    /**
     * Shares the loaded picture with the text through the system's share sheet; without a
     * picture the text goes alone.
     */
    public static Target newTarget(Activity activity, CharSequence text) {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // insertImage returns null when the picture cannot be saved, and bagikan then
                // shares the text alone.
                String gambar = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "produk", null);
                bagikan(activity, text, gambar);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                bagikan(activity, text, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

    private static void bagikan(Activity activity, CharSequence text, String gambar) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setType("text/plain");
        if (gambar != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(gambar));
            intent.setType("image/*");
        }
        // createChooser shows the app picker each time instead of using a remembered default.
        activity.startActivity(Intent.createChooser(intent, "Bagikan produk"));
    }

    public static void shareProduk(Activity activity, String url, Target target, CharSequence text) {
        // Picasso keeps only a weak reference to a Target, so the caller should hold the one from
        // newTarget until loading ends.
        Picasso.with(activity).load(url).into(target);
    }
}
