/*
 * Builds and validates the buy dialog for one product, then passes the accepted choice to an
 * OnBuyConfirm. showDialog must run first, because it inflates the view that setVarianTipe and
 * confirm look up. The receiver must be set with onBuyConfirmed before the user presses Beli.
 * Spinners appear only when given items, and confirm reads back whichever ones are visible. When
 * list_varian is set, the selected variant's stock and id take the place of the product's stock
 * and a null variant id.
 */
package co.selvolio;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import id.costum.InfoDigital;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The buy dialog of one product: quantity, colour and size or a variant, a note, the product's
 * extra input and its preorder days. Confirming hands the choice to OnBuyConfirmed.
 */
public class ItemSingleBuy {
    private final Activity activity;
    private final String id_barang;
    private final String nama;
    private final int stok;
    private final InfoDigital infoDigital;
    private final String jumlah_preorder;
    private final int min_beli;
    private ArrayList<ListVarian> list_varian;
    private OnBuyConfirm onBuyConfirm;
    private View view;

    public ItemSingleBuy(Activity activity, String id_barang, String nama, int stok, InfoDigital infoDigital, String jumlah_preorder, Integer min_beli) {
        this.activity = activity;
        this.id_barang = id_barang;
        this.nama = nama;
        this.stok = stok;
        this.infoDigital = infoDigital;
        this.jumlah_preorder = jumlah_preorder;
        // A null minimum falls back to one item, which is also the starting quantity shown.
        this.min_beli = min_beli == null ? 1 : min_beli;
    }

    public void showDialog() {
        view = activity.getLayoutInflater().inflate(R.layout.dialog_beli, null);
        EditText jumlah = view.findViewById(R.id.jumlah_beli);
        jumlah.setText(String.valueOf(min_beli));
        EditText input = view.findViewById(R.id.input_digital);
        if (infoDigital != null) {
            input.setVisibility(View.VISIBLE);
            input.setHint(infoDigital.getCaption());
            if (infoDigital.isAngka())
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Products sold one at a time get their quantity fixed at 1 and the field locked.
            if (infoDigital.isOnly_one()) {
                jumlah.setText("1");
                jumlah.setEnabled(false);
            }
        }
        if (jumlah_preorder != null) {
            TextView preorder = view.findViewById(R.id.info_preorder);
            preorder.setVisibility(View.VISIBLE);
            preorder.setText("Preorder " + jumlah_preorder + " hari");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(nama).setView(view)
                .setPositiveButton("Beli", null).setNegativeButton("Batal", null).show();
        // getButton returns the button only once the dialog is shown, so this must follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm())
                    dialog.dismiss();
            }
        });
    }

    public void setVarianTipe(List<String> warna, List<String> ukuran) {
        pilihan(R.id.pilih_warna, warna);
        pilihan(R.id.pilih_ukuran, ukuran);
    }

    /**
     * Stores the variants in the same order as the spinner, so the spinner position indexes
     * list_varian in confirm. Each label gives the title, the price formatted by getAngkaHarga,
     * and the stock.
     */
    public void setVarianTipe(ArrayList<ListVarian> list_varian, Integer min_beli) {
        this.list_varian = list_varian;
        List<String> judul = new ArrayList<>();
        for (ListVarian varian : list_varian)
            judul.add(varian.getJudul() + " - " + GueUtils.getAngkaHarga(String.valueOf(varian.getHarga_produk())) + " (stok " + varian.getStok() + ")");
        pilihan(R.id.pilih_varian, judul);
    }

    public void onBuyConfirmed(OnBuyConfirm onBuyConfirm) {
        this.onBuyConfirm = onBuyConfirm;
    }

    private void pilihan(int id, List<String> items) {
        // An empty list leaves the spinner hidden, so confirm neither reads nor sends it.
        if (items.isEmpty())
            return;
        Spinner spinner = view.findViewById(id);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items));
    }

    /**
     * Checks the quantity against the minimum and the stock (the chosen variant's when there are
     * variants) and the required input, then hands the choice on.
     */
    private boolean confirm() {
        EditText jumlah = view.findViewById(R.id.jumlah_beli);
        EditText input = view.findViewById(R.id.input_digital);
        Spinner varian = view.findViewById(R.id.pilih_varian);
        // Spinner position and list index match because setVarianTipe built the spinner from this
        // list in order.
        ListVarian pilihan = list_varian == null ? null : list_varian.get(varian.getSelectedItemPosition());
        int maksimal = pilihan == null ? stok : pilihan.getStok();
        // isDigitsOnly is true for empty text, so the length check is needed; empty text becomes 0
        // and then fails the minimum.
        int banyak = TextUtils.isDigitsOnly(jumlah.getText()) && jumlah.length() > 0 ? Integer.parseInt(jumlah.getText().toString()) : 0;
        // For example, with min_beli 2 and a chosen variant of stock 5, an entry of 7 shows
        // "Jumlah pembelian 2 sampai 5 item" and the dialog stays open.
        if (banyak < min_beli || banyak > maksimal) {
            jumlah.setError("Jumlah pembelian " + min_beli + " sampai " + maksimal + " item");
            return false;
        }
        if (infoDigital != null && infoDigital.isWajib_isi() && TextUtils.isEmpty(input.getText())) {
            input.setError("Silahkan isi " + infoDigital.getCaption());
            return false;
        }
        // Extra details go into one JSON object: warna and ukuran from the visible spinners, the
        // extra input under its caption, and the preorder days.
        JSONObject tambahan = new JSONObject();
        try {
            for (int id : new int[]{R.id.pilih_warna, R.id.pilih_ukuran}) {
                Spinner spinner = view.findViewById(id);
                if (spinner.getVisibility() == View.VISIBLE)
                    tambahan.put(id == R.id.pilih_warna ? "warna" : "ukuran", spinner.getSelectedItem());
            }
            if (infoDigital != null)
                tambahan.put(infoDigital.getCaption(), input.getText().toString());
            if (jumlah_preorder != null)
                tambahan.put("preorder", jumlah_preorder);
        } catch (JSONException ignored) {
        }
        String catatan = ((EditText) view.findViewById(R.id.catatan_beli)).getText().toString();
        // The quantity is passed as a string, and the variant id is null for products without
        // variants.
        onBuyConfirm.OnBuyConfirmed(id_barang, String.valueOf(banyak), catatan, tambahan, pilihan == null ? null : pilihan.getId());
        return true;
    }
}
