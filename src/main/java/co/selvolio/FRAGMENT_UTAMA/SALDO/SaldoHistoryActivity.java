/*
 * A balance-history screen shows tabs for transactions and top-ups, plus a withdrawal tab only
 * when the "allow_wd" preference is true. Each onStart posts to get_riwayat_saldo.php, and
 * onTaskCompleted splits the list_topup entries by tipe_saldo into top-up and withdrawal lists and
 * turns list_catatan into transaction notes. It then gives each list its own Recycler_Saldo and
 * hands it to a tab fragment, which it reaches by a fixed index in Adapter.mFragments. The pager
 * must be set up in onCreate before any reply arrives, and the indices rely on the tab order: 0
 * for transactions, 1 for top-ups, 2 for withdrawals. After filling the tabs, the handler runs a
 * rooted-device check that reports the user and logs out.
 */
package co.selvolio.FRAGMENT_UTAMA.SALDO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.selvolio.AKUN.CHAT.ImageViewerActivity;
import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.OkhttpRequester;
import co.selvolio.R;

import com.google.android.material.tabs.TabLayout;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoHistoryActivity extends AppCompatActivity implements AsyncTaskCompleteListener{
    /**
     * The pager adapter; its mFragments list is the only path from the network reply to the tab
     * views.
     */
    private Adapter adapter;
    /**
     * All three lists are rebuilt on every reply, so repeated onStart calls do not append
     * duplicate rows.
     */
    private ArrayList<list_riwayat_saldo> list_data_topup, list_data_cair, list_data_catatan;
    /**
     * Set by setupViewPager; it tells onTaskCompleted whether a tab exists at index 2.
     */
    private boolean is_allow_wd=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.saldo_viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.saldo_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Extra "cairkan"=1 (cash out) selects index 2, the "Penarikan" tab.
        int cairkan = getIntent().getIntExtra("cairkan", 0);
        // When the withdrawal tab is absent there are only two pages, and ViewPager clamps index 2
        // to the last page.
        if(cairkan==1){
            viewPager.setCurrentItem(2, true);
        }
    }

    /**
     * Request code 1 sends the reply to onTaskCompleted.
     */
    private void getData(){
        HashMap<String, String> map = new HashMap<>();
        map.put("url", this.getString(R.string.endpoint) + "akun/saldo/get_riwayat_saldo.php");
        new HttpRequesterNew(this, map,1,this);
    }

    @Override
    protected void onStart() {
        // The request is made on every start, not only in onCreate, so coming back to this screen
        // refreshes all the tabs.
        super.onStart();
        //DIREQUEST DATA
        getData();
    }

    /**
     * The order of the addFragment calls fixes the indices that onTaskCompleted reads: 0 for
     * transactions, 1 for top-ups, 2 for withdrawals.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getSupportFragmentManager());

        TabHistoryFragment fragment_catatan = new TabHistoryFragment(null);
        adapter.addFragment(fragment_catatan, "Transaksi");

        TabHistoryFragment fragment_topup = new TabHistoryFragment("TopUp " + GueUtils.getNamaSaldo(this));
        adapter.addFragment(fragment_topup, "TopUp");

        // The withdrawal tab, and with it is_allow_wd, depends only on the allow_wd flag in the
        // "settings" preferences.
        if(this.getSharedPreferences("settings", MODE_PRIVATE).getBoolean("allow_wd", false)){
            is_allow_wd=true;
            TabHistoryFragment fragment_cair = new TabHistoryFragment("Withdrawal / Tarik Dana " + GueUtils.getNamaSaldo(this));
            adapter.addFragment(fragment_cair, "Penarikan");

            // The offscreen limit is at least the number of other tabs, so no tab's fragment is
            // torn down when another tab is selected.
            viewPager.setOffscreenPageLimit(3);
        }else{
            viewPager.setOffscreenPageLimit(2);
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow in the action bar finishes this screen.
        if (id == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {
        // Only code 1 is handled; the reply to the code-8 root report below is ignored.
        if (requestCode==1) {
            try {
                list_data_topup = new ArrayList<>();
                list_data_cair = new ArrayList<>();
                list_data_catatan = new ArrayList<>();

                JSONObject obj = new JSONObject(result);
                // If status_topup is not "ok", both lists stay empty and their tabs show the empty
                // state.
                if (obj.optString("status_topup").equals("ok")) {
                    JSONArray arr = obj.getJSONArray("list_topup");
                    JSONObject o;
                    for (int i = 0; i < arr.length(); i++) {
                        o = arr.getJSONObject(i);
                        // Any tipe_saldo other than "topup" goes into the withdrawal list, even
                        // when there is no withdrawal tab to show it.
                        if (o.optString("tipe_saldo").equals("topup")) {
                            list_data_topup.add(new list_riwayat_saldo(o.optString("tanggal_topup"), o.optString("jumlah_topup"),
                                    o.optString("status"), null, o.optString("foto_topup")));
                        } else {
                            list_data_cair.add(new list_riwayat_saldo(o.optString("tanggal_topup"), o.optString("jumlah_topup"),
                                    o.optString("status"), null, o.optString("foto_topup")));
                        }
                    }
                }
                // Index 1 is the top-up tab; its progress view is hidden before either the list or
                // the empty state is shown.
                TabHistoryFragment fragment_topup = (TabHistoryFragment) adapter.mFragments.get(1);
                fragment_topup.progress_topup.setVisibility(View.GONE);
                if (!list_data_topup.isEmpty()) {
                    Recycler_Saldo adapter_topup = new Recycler_Saldo(this, list_data_topup);
                    fragment_topup.setSaldoTopUp(adapter_topup);
                } else {
                    // An empty top-up list shows the no-data view and sets up that fragment's
                    // top-up button.
                    fragment_topup.topup_belum_nodata.setVisibility(View.VISIBLE);
                    fragment_topup.initializeBtnTopup();
                }

                // The withdrawal list is filled either way, but it is read only when the tab
                // exists; otherwise index 2 would be out of range.
                if(is_allow_wd) {
                    TabHistoryFragment fragment_cair = (TabHistoryFragment) adapter.mFragments.get(2);
                    fragment_cair.progress_topup.setVisibility(View.GONE);
                    if (!list_data_cair.isEmpty()) {
                        Recycler_Saldo adapter_cair = new Recycler_Saldo(this, list_data_cair);
                        fragment_cair.setSaldoDraw(adapter_cair);
                    } else {
                        fragment_cair.topup_belum_nodata.setVisibility(View.VISIBLE);
                        fragment_cair.initializeBtnWithdrawl();
                    }
                }

                if (obj.optString("status_catatan").equals("ok")) {
                            JSONArray arr = obj.getJSONArray("list_catatan");
                            JSONObject c;
                            for (int i = 0; i < arr.length(); i++) {
                                c = arr.getJSONObject(i);
                                String catatan="";
                                // optString returns the text "null" for a JSON null, so only a
                                // real note is appended, on a new line: informasi "Bonus" with
                                // note "x" becomes "Bonus\nx".
                                if(!c.optString("catatan_saldo").equals("null")){
                                    catatan="\n"+c.optString("catatan_saldo");
                                }
                                // The status column takes the label that GueUtils.getStatusCatatan
                                // gives for tipe_transaksi, and the photo is empty; top-up and
                                // withdrawal rows pass null where these rows pass note text.
                                list_data_catatan.add(new list_riwayat_saldo(c.optString("tanggal"), c.optString("jumlah_dana"),
                                        GueUtils.getStatusCatatan(c.optString("tipe_transaksi")), c.optString("informasi_catatan")+catatan, ""));
                            }
                }

                TabHistoryFragment fragment_catatan = (TabHistoryFragment) adapter.mFragments.get(0);
                fragment_catatan.progress_topup.setVisibility(View.GONE);
                if(!list_data_catatan.isEmpty()){
                    Recycler_Saldo adapter_catatan = new Recycler_Saldo(this, list_data_catatan);
                    // Transaction rows turn off the photo tap and are colored by status in the
                    // binder.
                    adapter_catatan.setNoClickButton(true);
                    fragment_catatan.setCatatanSaldo(adapter_catatan);
                }else{
                    fragment_catatan.topup_belum_nodata.setVisibility(View.VISIBLE);
                }

                // Runs only after the tabs are filled; on a rooted device it shows an error, posts
                // id_user to rooted.php under request code 8 and logs out.
                if(GueUtils.isRootedDevice(this)){
                    Toasty.error(this, "Aplikasi tidak bisa berjalan pada Android root", Toast.LENGTH_LONG).show();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("url", getString(R.string.helpclient)+"rooted.php");
                    map.put("id_user", GueUtils.id_user(this));
                    new OkhttpRequester(this, map, 8, this);
                    GueUtils.logout(this);
                }

            } catch (JSONException e) {
                // Only a JSONException is caught; a tab the handler had not yet reached keeps its
                // progress view, and the toast asks the user to retry.
                Toasty.warning(this, "Silahkan coba kembali", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Pager over a fixed list. mFragments is read directly by the activity through fixed indices,
     * and instantiateItem puts there the fragment that the pager shows, which is one restored by
     * the fragment manager when the screen is recreated.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment and its title are added together, so both lists stay aligned by index.
         */
        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        /**
         * The FragmentPagerAdapter base class calls this only when the fragment manager holds no
         * fragment for the position; after recreation, the restored fragment is used instead.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Swaps the restored fragment into the list, so the activity's index lookups reach the
            // fragment that actually has views.
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  mFragmentTitles.get(position);
        }
    }

    /**
     * Binds list_riwayat_saldo rows into cardview_saldo cards. Top-up and withdrawal cards open
     * their photo when tapped, while note cards (noClickButton) ignore taps and are colored by
     * status.
     */
    public class Recycler_Saldo extends RecyclerView.Adapter<SaldoHistoryActivity.Recycler_Saldo.ViewHolder> {
        private boolean noClickButton = false;
        private final ArrayList<list_riwayat_saldo> rvData;
        private final Activity activity;

        Recycler_Saldo(Activity activity, ArrayList<list_riwayat_saldo> data) {
            this.rvData = data;
            this.activity = activity;
        }

        /**
         * Set this before the adapter is attached, so the first bind already sees it.
         */
        public void setNoClickButton(boolean noClickButton) {
            this.noClickButton = noClickButton;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_saldo, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
                holder.status_topup.setText(rvData.get(position).getStatus());
                holder.tanggal_topup.setText(rvData.get(position).getTanggal_topup());
                holder.jumlah_topup.setText(GueUtils.getAngkaHarga(rvData.get(position).getJumlah_topup()));
                // A new listener is attached on each bind; getAdapterPosition reads the row at tap
                // time rather than the position captured at bind time.
                holder.card_saldo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!noClickButton) {
                            // foto hanya dibuka jika sudah diupload
                            if (!rvData.get(holder.getAdapterPosition()).getFoto().equals("null") && !rvData.get(holder.getAdapterPosition()).getFoto().equals("")) {
                                // The "url" extra carries the photo value exactly as it came from
                                // the reply.
                                Intent intent = new Intent(activity, ImageViewerActivity.class);
                                intent.putExtra("url", rvData.get(holder.getAdapterPosition()).getFoto());
                                activity.startActivity(intent);
                            } else {
                                Toasty.info(activity, "Belum ada foto yang diupload", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });


                // A row with null informasi hides the note text.
                if(rvData.get(position).getInformasi()!=null){
                    holder.linier_informasi_saldo.setVisibility(View.VISIBLE);
                    holder.informasi_catatan_saldo.setText(rvData.get(position).getInformasi());
                    holder.informasi_catatan_saldo.setVisibility(View.VISIBLE);
                }else{
                    holder.informasi_catatan_saldo.setVisibility(View.GONE);
                }

                // Background colors are set only for note lists: "Saldo Masuk" rows get their own
                // tint and other rows get #FFFFFF.
                if(noClickButton) {
                    if (rvData.get(position).getStatus().equals("Saldo Masuk")) {
                        holder.card_saldo.setCardBackgroundColor(Color.parseColor("#EFFAEF"));
                    } else {
                        holder.card_saldo.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }

        /**
         * Looks up the card's views once per inflated card, and binding reuses them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CardView card_saldo;
            TextView status_topup, tanggal_topup, jumlah_topup, informasi_catatan_saldo;
            LinearLayout linier_informasi_saldo;

            ViewHolder(View itemView) {
                super(itemView);
                linier_informasi_saldo=itemView.findViewById(R.id.linier_informasi_saldo);
                tanggal_topup = itemView.findViewById(R.id.tanggal_topup);
                jumlah_topup = itemView.findViewById(R.id.jumlah_topup);
                status_topup = itemView.findViewById(R.id.status_topup);
                card_saldo = itemView.findViewById(R.id.cardview_saldo);
                informasi_catatan_saldo= itemView.findViewById(R.id.informasi_catatan_saldo);
            }
        }
    }

}
