package co.selvolio.ULASAN;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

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
        return new ViewHolder(new View(activity));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
