/*
 * Shows one balance history list on its own screen, chosen by the "tipe" intent extra: balance
 * notes, top-up history or withdrawals. onStart sets the title and action button once, then
 * getData posts the first page request (offset 0, request code 1). onTaskCompleted builds the
 * Recycler_Saldo adapter from the JSON reply and hooks an InfiniteScrollRecycle to the
 * NestedScrollView. Scrolling calls onLoadMore, which appends a null placeholder row, raises the
 * offset by 10 and posts request code 2; that reply removes the placeholder and appends rows.
 * onLoadMore can only fire after a non-empty first reply has created both the adapter and the
 * scroll listener.
 */
package co.selvolio.FRAGMENT_UTAMA.SALDO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selvolio.AKUN.CHAT.ImageViewerActivity;
import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.DialogKonfirmasiTopup;
import co.selvolio.DialogTopup;
import co.selvolio.FRAGMENT_UTAMA.InfiniteScrollRecycle;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoHistorySingleActivity extends AppCompatActivity implements AsyncTaskCompleteListener, InfiniteScrollRecycle.OnLoadMoreListener {

    RecyclerView rv_riwayat_saldo_single;
    /**
     * Row offset sent as "sort". It is 0 for the first page and grows by 10 on each load-more, so
     * the requests go 0, 10, 20.
     */
    int sort = 0;
    /**
     * onStart runs again each time the activity comes back to the foreground. This flag makes the
     * setup and first request happen only once, so the list is not refetched and replaced on
     * return from a dialog or another screen.
     */
    boolean has_load = false;
    String tipe;
    Button btn_top;
    LinearLayout topup_belum_nodata;
    Recycler_Saldo adapter_riwayat;
    ProgressBar progress_topup;
    InfiniteScrollRecycle infiniteScrollRecycle;
    NestedScrollView nested_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        topup_belum_nodata = findViewById(R.id.topup_belum_nodata);
        rv_riwayat_saldo_single = findViewById(R.id.rv_topup);
        progress_topup = findViewById(R.id.progress_topup);
        nested_history = findViewById(R.id.nested_history);
        btn_top = findViewById(R.id.btn_top);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!has_load) {
            has_load = true;
            if (getIntent().getStringExtra("tipe") != null) {
                tipe = getIntent().getStringExtra("tipe");

                // Notes are read-only, so their screen hides the action button.
                if (tipe.equals("catatan_saldo")) {
                    btn_top.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Catatan Saldo");
                } else if (tipe.equals("riwayat_topup")) {
                    btn_top.setText("TopUp " + GueUtils.getNamaSaldo(this));
                    getSupportActionBar().setTitle("Riwayat TopUp Saldo");
                    initializeBtnTopup();
                } else if (tipe.equals("withdraw")) {
                    // Withdrawal is gated by the "allow_wd" flag in the "settings" preferences,
                    // which reads as false when it was never stored. Without it the screen shows a
                    // warning and closes before any request is sent.
                    boolean allow_wd = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("allow_wd", false);
                    if (!allow_wd) {
                        Toasty.warning(this, "Fitur withdraw sudah tidak tersedia lagi", Toast.LENGTH_LONG).show();
                        finish();
                        // The return keeps getData from running on a screen that is already
                        // finishing.
                        return;
                    }
                    btn_top.setText("Withdrawal / Tarik Dana " + GueUtils.getNamaSaldo(this));
                    getSupportActionBar().setTitle("Pencairan Saldo");
                    initializeBtnWithdrawl();
                }

                // Any tipe reaches getData, including one not matched above; getData applies its
                // own length check.
                getData();
            }
        }
    }

    /**
     * Sets the top-up button handler. When GueUtils reports the top-up status as true, a
     * confirmation dialog is shown; otherwise a DialogTopup opens with a title and the current
     * total balance. The status is read at click time, not when the handler is set.
     */
    public void initializeBtnTopup() {
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean status_topup = GueUtils.getStatusTopup(SaldoHistorySingleActivity.this);
                if (status_topup) {
                    new DialogKonfirmasiTopup().display(getSupportFragmentManager(), "Topup " + GueUtils.getNamaSaldo(SaldoHistorySingleActivity.this));
                } else {
                    DialogTopup dialog = new DialogTopup();
                    dialog.setTitle("Topup " + GueUtils.getNamaSaldo(SaldoHistorySingleActivity.this));
                    dialog.setJumlah_sekarang(GueUtils.getTotalSaldo(SaldoHistorySingleActivity.this));
                    dialog.show(getSupportFragmentManager(), "example_dialog");
                }
            }
        });
    }

    /**
     * Sets the withdrawal button handler. The dialog opens only when the formatted amount from
     * GueUtils.getJumlah is not the exact text "0"; for that value a toast reports the empty
     * balance instead.
     */
    public void initializeBtnWithdrawl() {
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!GueUtils.getJumlah(GueUtils.getTotalSaldo(SaldoHistorySingleActivity.this)).equals("0")) {
                    DialogWithDrawl dialogWithDrawl = new DialogWithDrawl();
                    dialogWithDrawl.setInfo(GueUtils.getJumlah(GueUtils.getTotalSaldo(SaldoHistorySingleActivity.this)), "Tarik Dana " + GueUtils.getNamaSaldo(SaldoHistorySingleActivity.this));
                    dialogWithDrawl.show(getSupportFragmentManager(), "withdraw");
                } else {
                    Toasty.info(SaldoHistorySingleActivity.this, GueUtils.getNamaSaldo(SaldoHistorySingleActivity.this) + " saat ini adalah 0", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Sends the first page request with request code 1 and resets sort to 0 so the offset starts
     * over. The length check skips the call for a null or short type; all three handled types pass
     * it. The reply arrives in onTaskCompleted.
     */
    private void getData() {
        if (tipe != null && tipe.length() > 5) {
            sort = 0;
            HashMap<String, String> kiriman_data = new HashMap<>();
            kiriman_data.put("url", getString(R.string.endpoint) + "akun/saldo/get_riwayat_saldo_single.php");
            kiriman_data.put("tipe_req", tipe);
            kiriman_data.put("sort", String.valueOf(sort));
            new HttpRequesterNew(this, kiriman_data, 1, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(String response, int request_code) {
        // First page: builds the whole list and adapter from scratch.
        if (request_code == 1) {
            try {
                ArrayList<list_riwayat_saldo> list_riwayat = new ArrayList<>();
                JSONObject data = new JSONObject(response);
                // A status other than "ok" leaves the list empty, which then shows as the no-data
                // state.
                if (data.optString("status").equals("ok")) {
                    JSONArray jsonArray = data.getJSONArray("list_catatan");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject riwayatObject = jsonArray.getJSONObject(i);
                        // A note row gets a date, an amount, a status label that GueUtils derives
                        // from tipe_transaksi, and an information text. catatan_saldo is appended
                        // on a new line unless it is the text "null", which is what org.json's
                        // optString returns for a JSON null. For example, "A" and "B" give "A\nB".
                        // Foto is "", so no image.
                        if (tipe.equals("catatan_saldo")) {
                            String catatan = "";
                            if (!riwayatObject.optString("catatan_saldo").equals("null")) {
                                catatan = "\n" + riwayatObject.optString("catatan_saldo");
                            }
                            list_riwayat.add(new list_riwayat_saldo(
                                    riwayatObject.optString("tanggal"),
                                    riwayatObject.optString("jumlah_dana"),
                                    GueUtils.getStatusCatatan(riwayatObject.optString("tipe_transaksi")),
                                    riwayatObject.optString("informasi_catatan") + catatan,
                                    ""));
                        } else {
                            // Top-up and withdrawal rows show the server status text directly.
                            // Their information is null, so the note line is hidden, and
                            // foto_topup is the image address opened on tap.
                            list_riwayat.add(new list_riwayat_saldo(
                                    riwayatObject.optString("tanggal_topup"),
                                    riwayatObject.optString("jumlah_topup"),
                                    riwayatObject.optString("status"),
                                    null,
                                    riwayatObject.optString("foto_topup")));
                        }
                    }
                }

                // The adapter, layout manager and infinite scroll are created only when the first
                // page has rows. An empty first page shows the no-data layout and never enables
                // load-more.
                if (!list_riwayat.isEmpty()) {
                    adapter_riwayat = new Recycler_Saldo(this, list_riwayat);
                    if (tipe.equals("catatan_saldo")) {
                        adapter_riwayat.setNoClickButton(true);
                    }

                    LinearLayoutManager linierLayoutManager = new LinearLayoutManager(this);
                    rv_riwayat_saldo_single.setLayoutManager(linierLayoutManager);

                    // The load-more listener is attached to the NestedScrollView that wraps the
                    // list. It is given the list's layout manager, with this activity as its
                    // load-more callback.
                    infiniteScrollRecycle = new InfiniteScrollRecycle(linierLayoutManager, this);
                    nested_history.setOnScrollChangeListener(infiniteScrollRecycle);

                    rv_riwayat_saldo_single.setAdapter(adapter_riwayat);
                } else {
                    topup_belum_nodata.setVisibility(View.VISIBLE);
                }

                progress_topup.setVisibility(View.GONE);

            } catch (JSONException e) {
                Toasty.warning(SaldoHistorySingleActivity.this, "Silahkan coba kembali", Toast.LENGTH_LONG).show();
            }

        } else if (request_code == 2) {
            try {
                // Removes the null placeholder that onLoadMore appended. It runs first, so the
                // placeholder is gone even if parsing fails below.
                adapter_riwayat.removeNull();
                ArrayList<list_riwayat_saldo> list_riwayat = new ArrayList<>();
                JSONObject data = new JSONObject(response);
                if (data.optString("status").equals("ok")) {
                    JSONArray jsonArray = data.getJSONArray("list_catatan");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject riwayatObject = jsonArray.getJSONObject(i);
                        if (tipe.equals("catatan_saldo")) {
                            String catatan = "";
                            if (!riwayatObject.optString("catatan_saldo").equals("null")) {
                                catatan = "\n" + riwayatObject.optString("catatan_saldo");
                            }
                            list_riwayat.add(new list_riwayat_saldo(
                                    riwayatObject.optString("tanggal"),
                                    riwayatObject.optString("jumlah_dana"),
                                    GueUtils.getStatusCatatan(riwayatObject.optString("tipe_transaksi")),
                                    riwayatObject.optString("informasi_catatan") + catatan,
                                    ""));
                        } else {
                            list_riwayat.add(new list_riwayat_saldo(
                                    riwayatObject.optString("tanggal_topup"),
                                    riwayatObject.optString("jumlah_topup"),
                                    riwayatObject.optString("status"),
                                    null,
                                    riwayatObject.optString("foto_topup")));
                        }
                    }
                    // Rows are appended only when the page has some. A non-"ok" status instead
                    // tells the scroll listener that requests have ended. An "ok" page with no
                    // rows appends nothing and does not end requests.
                    if (list_riwayat.size() > 0) {
                        adapter_riwayat.addData(list_riwayat);
                    }
                } else {
                    infiniteScrollRecycle.addEndOfRequests();
                }
                // setLoaded is called on both branches, so the next scroll can trigger another
                // load.
                infiniteScrollRecycle.setLoaded();

            } catch (JSONException e) {
                // setLoaded is called here as well, so every reply reaches it, parsed or not.
                infiniteScrollRecycle.setLoaded();
                Toasty.warning(SaldoHistorySingleActivity.this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called by InfiniteScrollRecycle when more rows are wanted. The placeholder is posted to the
     * RecyclerView's queue, so the insert runs after the current scroll callback returns. The
     * request waits 1500 ms, so the loading row shows first, and the isFinishing check skips it if
     * the screen closes in that time.
     */
    @Override
    public void onLoadMore() {
        rv_riwayat_saldo_single.post(new Runnable() {
            @Override
            public void run() {
                adapter_riwayat.addNullData();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The offset moves by 10 before sending: the first load-more asks for sort 10,
                    // the next for 20. A failed reply does not roll it back.
                    sort += 10;
                    HashMap<String, String> kiriman_data = new HashMap<>();
                    kiriman_data.put("url", getString(R.string.endpoint) + "akun/saldo/get_riwayat_saldo_single.php");
                    kiriman_data.put("tipe_req", tipe);
                    kiriman_data.put("sort", String.valueOf(sort));
                    new HttpRequesterNew(SaldoHistorySingleActivity.this, kiriman_data, 2, SaldoHistorySingleActivity.this);
                }
            }
        }, 1500);
    }

    /**
     * Request timeouts get no handling on this screen.
     */
    @Override
    public void onTimeOut() {

    }

    /**
     * Adapter over list_riwayat_saldo rows, where a null entry stands for the loading row at the
     * end. It keeps the list passed in without copying it and changes it in place through
     * addNullData, removeNull and addData.
     */
    public class Recycler_Saldo extends RecyclerView.Adapter<Recycler_Saldo.ViewHolder> {

        private final Activity activity;
        private ArrayList<list_riwayat_saldo> rvData;
        /**
         * When true, taps on cards do nothing and cards are colored by status. It is set for
         * balance notes.
         */
        private boolean noClickButton = false;

        Recycler_Saldo(Activity activity, ArrayList<list_riwayat_saldo> listData) {
            this.rvData = listData;
            this.activity = activity;
        }

        public void setNoClickButton(boolean noClickButton) {
            this.noClickButton = noClickButton;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a data card and any other type is the loading row; getItemViewType
            // returns 1 for null entries.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_saldo, parent, false);
                return new DataViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new ProgressViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (holder instanceof DataViewHolder) {
                final DataViewHolder dataViewHolder = (DataViewHolder) holder;
                dataViewHolder.status_topup.setText(rvData.get(position).getStatus());
                dataViewHolder.tanggal_topup.setText(rvData.get(position).getTanggal_topup());
                dataViewHolder.jumlah_topup.setText(GueUtils.getAngkaHarga(rvData.get(position).getJumlah_topup()));

                // The click reads its row through getAdapterPosition at tap time, not the bound
                // position, because rows can shift after binding as items are added or removed.
                dataViewHolder.card_saldo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!noClickButton) {
                            // The image viewer opens only for a real address. Both "" (note rows)
                            // and "null" (a JSON null read with optString) fall back to a toast.
                            if (!rvData.get(holder.getAdapterPosition()).getFoto().equals("null") && !rvData.get(holder.getAdapterPosition()).getFoto().equals("")) {
                                Intent intent = new Intent(activity, ImageViewerActivity.class);
                                intent.putExtra("url", rvData.get(holder.getAdapterPosition()).getFoto());
                                activity.startActivity(intent);
                            } else {
                                Toasty.info(activity, "Belum ada foto yang diupload", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // Only note rows carry information. Other rows have null and hide the text.
                if (rvData.get(position).getInformasi() != null) {
                    dataViewHolder.linier_informasi_saldo.setVisibility(View.VISIBLE);
                    dataViewHolder.informasi_catatan_saldo.setText(rvData.get(position).getInformasi());
                    dataViewHolder.informasi_catatan_saldo.setVisibility(View.VISIBLE);
                } else {
                    dataViewHolder.informasi_catatan_saldo.setVisibility(View.GONE);
                }

                // In note mode, rows whose status text is "Saldo Masuk" get a tinted background
                // and all others white. The color is set on every bind because card views are
                // reused.
                if (noClickButton) {
                    if (rvData.get(position).getStatus().equals("Saldo Masuk")) {
                        dataViewHolder.card_saldo.setCardBackgroundColor(Color.parseColor("#EFFAEF"));
                    } else {
                        dataViewHolder.card_saldo.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }

            } else if (holder instanceof ProgressViewHolder) {
            }
        }


        @Override
        public int getItemViewType(int position) {
            // null marks the loading placeholder; any other entry is a data row.
            if (rvData.get(position) != null) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Appends the loading placeholder at the end and notifies only that index. With 10 rows,
         * it lands at index 10.
         */
        public void addNullData() {
            rvData.add(null);
            notifyItemInserted(rvData.size() - 1);
        }

        /**
         * Removes the last entry, expected to be the placeholder. After removal the size equals
         * the old index, so notifyItemRemoved(rvData.size()) names the removed slot: 11 entries
         * become 10, and slot 10 is reported. On an empty list the remove throws
         * IndexOutOfBoundsException.
         */
        public void removeNull() {
            rvData.remove(rvData.size() - 1);
            notifyItemRemoved(rvData.size());
        }

        /**
         * Appends a page and redraws every row.
         */
        public void addData(ArrayList<list_riwayat_saldo> list_riwayat) {
            rvData.addAll(list_riwayat);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }


        /**
         * Base holder type, so both row kinds fit the adapter's generic type.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }

        class ProgressViewHolder extends ViewHolder {
            ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds the views of one cardview_saldo card, looked up once per holder.
         */
        class DataViewHolder extends ViewHolder {
            TextView tanggal_topup;
            TextView jumlah_topup;
            TextView status_topup;
            CardView card_saldo;
            TextView informasi_catatan_saldo;
            LinearLayout linier_informasi_saldo;

            DataViewHolder(View itemView) {
                super(itemView);
                linier_informasi_saldo = itemView.findViewById(R.id.linier_informasi_saldo);
                tanggal_topup = itemView.findViewById(R.id.tanggal_topup);
                jumlah_topup = itemView.findViewById(R.id.jumlah_topup);
                status_topup = itemView.findViewById(R.id.status_topup);
                card_saldo = itemView.findViewById(R.id.cardview_saldo);
                informasi_catatan_saldo = itemView.findViewById(R.id.informasi_catatan_saldo);
            }
        }
    }
}
