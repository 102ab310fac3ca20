/*
 * Shows the product from the fragment arguments and a destination field. The button posts the
 * origin id, origin number, destination and weight as request 1, then shows a placeholder text.
 * When the reply's status is "ok", the result view lists one line per entry of its "ongkir" array,
 * as courier name and formatted cost. Any other status reports that the destination was not found.
 * The result TextView is the only state the click handler and the reply share.
 */
package co.selvolio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product (picture, name, weight, price) and each courier's shipping cost to the destination
 * the user enters, from the server.
 */
public class DialogCekOngkir extends DialogFragment implements AsyncTaskCompleteListener {
    private TextView hasil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ongkir, container, false);
        // The arguments must be set before the dialog is shown. gambar, nama_produk, berat_produk,
        // harga_produk, id_origin and nomor_origin_produk are all read from them.
        Bundle args = getArguments();
        Picasso.with(getActivity()).load(args.getString("gambar")).into((ImageView) v.findViewById(R.id.gambar_ongkir));
        ((TextView) v.findViewById(R.id.info_ongkir)).setText(args.getString("nama_produk") + "\n" + args.getString("berat_produk") + " gr\n" + GueUtils.getAngkaHarga(args.getString("harga_produk")));
        EditText tujuan = v.findViewById(R.id.tujuan_ongkir);
        hasil = v.findViewById(R.id.hasil_ongkir);
        v.findViewById(R.id.btn_cek_ongkir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A destination made only of spaces is refused. The text that gets sent, however,
                // is the untrimmed field value.
                if (TextUtils.isEmpty(tujuan.getText().toString().trim())) {
                    tujuan.setError("Silahkan isi kota tujuan");
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", getString(R.string.helpclient) + "ongkir.php");
                hashMap.put("id_origin", args.getString("id_origin"));
                hashMap.put("asal", args.getString("nomor_origin_produk"));
                hashMap.put("tujuan", tujuan.getText().toString());
                hashMap.put("berat", args.getString("berat_produk"));
                new OkhttpRequester(getActivity(), hashMap, 1, DialogCekOngkir.this);
                // The placeholder stays until a reply replaces it. onTimeOut leaves it unchanged.
                hasil.setText("Menghitung...");
            }
        });
        return v;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // A reply can arrive after the fragment has left its activity. It is then dropped without
        // touching the views.
        if (getActivity() == null)
            return;
        try {
            if (!GueUtils.cekStatusRespon(response)) {
                hasil.setText("Kota tujuan tidak ditemukan");
                return;
            }
            JSONArray ongkir = new JSONObject(response).getJSONArray("ongkir");
            StringBuilder teks = new StringBuilder();
            // For example, [{"kurir":"jne","biaya":"18000"},{"kurir":"pos","biaya":"9500"}] gives
            // "jne: Rp 18.000" and "pos: Rp 9.500". The newline goes only between lines, never
            // after the last.
            for (int i = 0; i < ongkir.length(); i++)
                teks.append(ongkir.getJSONObject(i).optString("kurir")).append(": ").append(GueUtils.getAngkaHarga(ongkir.getJSONObject(i).optString("biaya"))).append(i < ongkir.length() - 1 ? "\n" : "");
            hasil.setText(teks);
        } catch (JSONException e) {
            // Reached when the "ok" reply has no "ongkir" array or one of its entries is not an
            // object.
            hasil.setText("Silahkan coba kembali");
        }
    }

    @Override
    public void onTimeOut() {
    }
}
