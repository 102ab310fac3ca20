/*
 * A tab page that shows one balance list in the fragment_topup layout. It is created with button
 * text or without it; without text the button is hidden. A Recycler_Saldo adapter built elsewhere
 * is then handed in through one of three setters. Each setter attaches the adapter with a new
 * LinearLayoutManager; the top-up and withdraw setters also wire the button. The setters do
 * nothing while the fragment is not added, and they use views found in onCreateView, so they must
 * be called after that has run.
 */
package co.selvolio.FRAGMENT_UTAMA.SALDO;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selvolio.DialogKonfirmasiTopup;
import co.selvolio.DialogTopup;
import co.selvolio.GueUtils;
import co.selvolio.R;

import es.dmoral.toasty.Toasty;

public class TabHistoryFragment extends Fragment {

    private Button btn_top;
    private RecyclerView rv_history;
    public LinearLayout topup_belum_nodata;
    ProgressBar progress_topup;
    String text_btn;
    TextView text_info_withdraw;

    /**
     * Stores the button label. With the no-argument constructor the label stays null, and
     * onCreateView hides the button.
     */
    public TabHistoryFragment(String text_btn) {
        this.text_btn = text_btn;
    }

    public TabHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topup, container, false);
        progress_topup = view.findViewById(R.id.progress_topup);
        btn_top = view.findViewById(R.id.btn_top);
        rv_history = view.findViewById(R.id.rv_topup);
        text_info_withdraw = view.findViewById(R.id.text_info_withdraw);
        topup_belum_nodata = view.findViewById(R.id.topup_belum_nodata);
        if (text_btn == null) {
            btn_top.setVisibility(View.GONE);
        } else {
            btn_top.setText(text_btn);
        }
        return view;
    }

    /**
     * Top-up tab: wires the top-up handler and shows the given adapter. setHasFixedSize tells the
     * RecyclerView that adapter changes do not alter its own size.
     */
    public void setSaldoTopUp(SaldoHistoryActivity.Recycler_Saldo adapter) {
        if (isAdded()) {
            initializeBtnTopup();
            LinearLayoutManager linierLayoutManager = new LinearLayoutManager(getActivity());
            rv_history.setLayoutManager(linierLayoutManager);
            rv_history.setHasFixedSize(true);
            rv_history.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between the confirmation dialog and DialogTopup, as on the single-history screen.
     * Here DialogTopup is opened through display, with the formatted amount from getJumlah and a
     * title; getActivity() is read at click time.
     */
    public void initializeBtnTopup() {

        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean status_topup = GueUtils.getStatusTopup(getActivity());
                if (status_topup) {
                    new DialogKonfirmasiTopup().display(getActivity().getSupportFragmentManager(), "Topup " + GueUtils.getNamaSaldo(getActivity()));
                } else {
                    DialogTopup topup = new DialogTopup();
                    topup.display(getActivity().getSupportFragmentManager(), GueUtils.getJumlah(GueUtils.getTotalSaldo(getActivity())) , "Topup " + GueUtils.getNamaSaldo(getActivity()));
                }
            }
        });
    }

    /**
     * Opens DialogWithDrawl only when the formatted balance is not exactly "0"; for that value a
     * toast is shown instead.
     */
    public void initializeBtnWithdrawl() {
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!GueUtils.getJumlah(GueUtils.getTotalSaldo(getActivity())).equals("0") ) {
                    DialogWithDrawl dialogWithDrawl = new DialogWithDrawl();
                    dialogWithDrawl.setInfo(GueUtils.getJumlah(GueUtils.getTotalSaldo(getActivity())) , "Tarik Dana " + GueUtils.getNamaSaldo(getActivity()) );
                    dialogWithDrawl.show(getActivity().getSupportFragmentManager(), "withdraw");
                } else {
                    Toasty.info(getActivity(), GueUtils.getNamaSaldo(getActivity()) + " saat ini adalah 0" , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The withdraw tab also shows text_info_withdraw and gives the button the withdraw handler.
     */
    public void setSaldoDraw(SaldoHistoryActivity.Recycler_Saldo adapter) {
        if (isAdded()) {
            text_info_withdraw.setVisibility(View.VISIBLE);
            initializeBtnWithdrawl();
            LinearLayoutManager linierLayoutManager = new LinearLayoutManager(getActivity());
            rv_history.setLayoutManager(linierLayoutManager);
            rv_history.setHasFixedSize(true);
            rv_history.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * The notes tab attaches the adapter but sets no button handler.
     */
    public void setCatatanSaldo(SaldoHistoryActivity.Recycler_Saldo adapter) {
        if (isAdded()) {
            LinearLayoutManager linierLayoutManager = new LinearLayoutManager(getActivity());
            rv_history.setLayoutManager(linierLayoutManager);
            rv_history.setHasFixedSize(true);
            rv_history.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
