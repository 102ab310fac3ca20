/*
 * Binds every row kind into the single item_ulasan layout, choosing what to show from each row's
 * tipe. Review rows join the masked name, a star string, the date, the text and any seller reply.
 * They load the picture with Picasso and wire the report button to Detail_Barang.reportUlasan. The
 * counts row prints five star lines. Kind 6 opens DialogSemuaUlasan with this adapter's id_barang
 * and nama. The host must be a Detail_Barang for reports and an AppCompatActivity for that dialog.
 */
package co.selvolio.ULASAN;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.selvolio.PRODUK.Detail_Barang;
import co.selvolio.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The review list. Row kinds: 1 the user's own review, 2 the star counts, 3 a review that can be
 * reported, 4 a section title, 5 no reviews yet, 6 the row that opens all reviews.
 */
public class RecycleUlasan extends RecyclerView.Adapter<RecycleUlasan.ViewHolder> {
    private final Activity activity;
    private final ArrayList<List_SemuaUlasan> list;
    private final String id_barang;
    private final String nama;

    public RecycleUlasan(Activity activity, ArrayList<List_SemuaUlasan> list, String id_barang, String nama) {
        this.activity = activity;
        this.list = list;
        this.id_barang = id_barang;
        this.nama = nama;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ulasan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        List_SemuaUlasan ulasan = list.get(position);
        // Holders are reused across row kinds, so typeface, picture, report button and row click
        // are reset on every bind; otherwise a recycled holder would keep the previous row's
        // picture or click.
        holder.teks.setTypeface(null, ulasan.tipe == 4 ? Typeface.BOLD : Typeface.NORMAL);
        holder.gambar.setVisibility(View.GONE);
        holder.laporkan.setVisibility(ulasan.tipe == 3 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(null);
        if (ulasan.tipe == 1 || ulasan.tipe == 3) {
            StringBuilder teks = new StringBuilder(nama(ulasan)).append("\n").append(bintang(ulasan.rating)).append("  ").append(ulasan.tanggal_ulasan)
                    .append("\n").append(ulasan.isi_ulasan);
            // Skips both an empty value and the literal text "null"; the picture URL gets the same
            // check.
            if (!TextUtils.isEmpty(ulasan.balasan_admin) && !ulasan.balasan_admin.equals("null"))
                teks.append("\nBalasan penjual: ").append(ulasan.balasan_admin);
            holder.teks.setText(teks);
            if (!TextUtils.isEmpty(ulasan.url_gambar_ulasan) && !ulasan.url_gambar_ulasan.equals("null")) {
                holder.gambar.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(ulasan.url_gambar_ulasan).into(holder.gambar);
            }
            // Also set on kind 1 rows, but the button is visible only on kind 3.
            holder.laporkan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Detail_Barang) activity).reportUlasan(ulasan.id_ulasan);
                }
            });
        } else if (ulasan.tipe == 2) {
            StringBuilder teks = new StringBuilder();
            // Line i shows 5 − i stars with total_rating[i]. With counts 3,1,0,0,2 the first line
            // is "★★★★★  3" and the last "★☆☆☆☆  2", with no newline after it.
            for (int i = 0; i < 5; i++)
                teks.append(bintang(5 - i)).append("  ").append(ulasan.total_rating[i]).append(i < 4 ? "\n" : "");
            holder.teks.setText(teks);
        } else if (ulasan.tipe == 5) {
            holder.teks.setText("Belum ada ulasan untuk produk ini");
        } else if (ulasan.tipe == 6) {
            holder.teks.setText("Lihat semua ulasan");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogSemuaUlasan semua = new DialogSemuaUlasan();
                    Bundle args = new Bundle();
                    args.putString("id_barang", id_barang);
                    args.putString("nama", nama);
                    semua.setArguments(args);
                    semua.show(((AppCompatActivity) activity).getSupportFragmentManager(), "semua_ulasan");
                }
            });
        } else {
            // Kind 4, and any kind not handled above, shows judul.
            holder.teks.setText(ulasan.judul);
        }
    }

    /**
     * An anonymous reviewer's name shows only its first and last letter: "Budi" gives "B**i".
     */
    static String nama(List_SemuaUlasan ulasan) {
        String nama = ulasan.nama_user;
        // Masks only when anonim is exactly "1" and the name has at least three letters: "Ani"
        // gives "A*i", while "Al" is returned as it is.
        if (!ulasan.anonim.equals("1") || nama.length() < 3)
            return nama;
        return nama.charAt(0) + "*".repeat(nama.length() - 2) + nama.charAt(nama.length() - 1);
    }

    private static String bintang(int rating) {
        // Always five symbols, filled then empty: 3 gives "★★★☆☆". The rating must be 0 to 5,
        // since repeat rejects a negative count.
        return "★".repeat(rating) + "☆".repeat(5 - rating);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three child views once per holder, so binding never searches the layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView teks;
        final ImageView gambar;
        final Button laporkan;

        ViewHolder(View itemView) {
            super(itemView);
            teks = itemView.findViewById(R.id.teks_ulasan);
            gambar = itemView.findViewById(R.id.gambar_ulasan);
            laporkan = itemView.findViewById(R.id.laporkan_ulasan);
        }
    }
}
