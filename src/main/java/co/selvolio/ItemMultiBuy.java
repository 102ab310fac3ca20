/*
 * Asks for a quantity of each variant of one product, sends one add-to-cart request per filled
 * row, and reports once after the last reply comes back. The field menunggu counts requests still
 * open, and gagal records whether any of them failed. Each reply lowers the count, and the reply
 * that brings it to zero shows either the success dialog or a single error toast. Cancel, a
 * confirm with no quantities, and the last reply all end in selesai, which resets the cart icons
 * when the host is the product screen.
 */
package co.selvolio;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.selvolio.PRODUK.Detail_Barang;
import co.selvolio.PRODUK.ProdukClass;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds a quantity of each chosen variant to the cart on the server, then shows the cart-added
 * dialog or the error, and resets the product screen's cart icons.
 */
public class ItemMultiBuy implements AsyncTaskCompleteListener {
    private final Activity activity;
    private final String id_barang;
    private final String nama;
    private final ArrayList<ListVarian> list_varian;
    private int menunggu = 0;
    private boolean gagal = false;

    public ItemMultiBuy(Activity activity, String id_barang, String nama, ArrayList<ListVarian> list_varian) {
        this.activity = activity;
        this.id_barang = id_barang;
        this.nama = nama;
        this.list_varian = list_varian;
    }

    public void showDialog() {
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // Filled in the same order as list_varian, so field v of jumlah belongs to variant v in
        // the confirm loop.
        ArrayList<EditText> jumlah = new ArrayList<>();
        for (ListVarian varian : list_varian) {
            EditText banyak = new EditText(activity);
            banyak.setInputType(InputType.TYPE_CLASS_NUMBER);
            banyak.setHint(varian.getJudul() + " (stok " + varian.getStok() + ")");
            rows.addView(banyak);
            jumlah.add(banyak);
        }
        new AlertDialog.Builder(activity).setTitle(nama).setView(rows)
                .setPositiveButton("Tambah ke Keranjang", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        for (int v = 0; v < list_varian.size(); v++) {
                            String banyak = jumlah.get(v).getText().toString();
                            // Empty rows and zero skip that variant; e.g. rows "", "0", "3" send a
                            // single request, for the third variant with jumlah 3.
                            if (TextUtils.isEmpty(banyak) || Integer.parseInt(banyak) < 1)
                                continue;
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("url", activity.getString(R.string.endpoint) + "akun/add_cart.php");
                            hashMap.put("id_barang", id_barang);
                            hashMap.put("id_varian", list_varian.get(v).getId());
                            hashMap.put("jumlah", banyak);
                            // Counted before each request starts. Replies are posted to the UI
                            // thread, so none can run before this loop ends and the count is
                            // complete.
                            menunggu++;
                            new HttpRequesterNew(activity, hashMap, 2, ItemMultiBuy.this);
                        }
                        // No row was filled, so no reply will arrive to call selesai.
                        if (menunggu == 0)
                            selesai();
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selesai();
                    }
                })
                .setCancelable(false).show();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Sticky OR: one failed reply among several marks the whole batch failed.
        gagal |= !GueUtils.cekStatusRespon(response);
        // Only the last outstanding reply goes on; e.g. with three requests, the first two replies
        // return here.
        if (--menunggu > 0)
            return;
        if (gagal)
            Toasty.error(activity, "Item gagal ditambahkan", Toast.LENGTH_LONG, true).show();
        else
            ProdukClass.showDialogKeranjangSukses(activity, nama);
        selesai();
    }

    @Override
    public void onTimeOut() {
        // A timeout counts as a reply, so the counter still reaches zero and the error toast
        // appears.
        gagal = true;
        onTaskCompleted("", 2);
    }

    private void selesai() {
        if (activity instanceof Detail_Barang)
            ((Detail_Barang) activity).resetIconCart();
    }
}
