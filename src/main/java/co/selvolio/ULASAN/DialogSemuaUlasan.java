/*
 * Opens full screen, fetches the product's reviews once its view is created, and fills a
 * RecyclerView with them. The arguments must carry id_barang, plus nama for the adapter. The list
 * starts with a heading row of type 4 and adds one row of type 3 per review, which RecycleUlasan
 * renders with its report action.
 */
package co.selvolio.ULASAN;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.GueUtils;
import co.selvolio.OkhttpRequester;
import co.selvolio.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All reviews of the product of argument id_barang, each with its report action.
 */
public class DialogSemuaUlasan extends DialogFragment implements AsyncTaskCompleteListener {
    private RecyclerView rv_semua;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is built in code and kept in a field, so the reply can attach its
        // adapter later.
        rv_semua = new RecyclerView(requireContext());
        rv_semua.setLayoutManager(new LinearLayoutManager(requireContext()));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", getString(R.string.helpclient) + "ulasan/get_ulasan_produk.php");
        // id_user is sent only when someone is signed in; otherwise GueUtils.id_user returns none
        // and the field is left out.
        if (!GueUtils.id_user(requireContext()).equals("none"))
            hashMap.put("id_user", GueUtils.id_user(requireContext()));
        hashMap.put("id_barang", getArguments().getString("id_barang"));
        new OkhttpRequester(requireActivity(), hashMap, 1, this);
        return rv_semua;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // The reply may arrive after the dialog is gone, and then there is no host to fill.
        if (getActivity() == null)
            return;
        ArrayList<List_SemuaUlasan> list = new ArrayList<>();
        list.add(new List_SemuaUlasan(4, "Semua Ulasan"));
        JSONArray semua;
        try {
            semua = new JSONObject(response).optJSONArray("semua_ulasan");
        } catch (JSONException e) {
            // An unparsable reply leaves the list without an adapter, so it stays empty.
            return;
        }
        // A missing semua_ulasan array still shows the heading row alone.
        for (int i = 0; semua != null && i < semua.length(); i++) {
            JSONObject u = semua.optJSONObject(i);
            list.add(new List_SemuaUlasan(3, u.optString("id_ulasan"), u.optString("isi_ulasan"), u.optString("tanggal_ulasan"), u.optString("url_gambar_ulasan"), u.optString("nama_user"), u.optString("foto_profil"), u.optString("anonim"), u.optInt("rating"), u.optString("balasan_admin")));
        }
        rv_semua.setAdapter(new RecycleUlasan(getActivity(), list, getArguments().getString("id_barang"), getArguments().getString("nama")));
    }

    /**
     * A timeout leaves the list empty, with no message.
     */
    @Override
    public void onTimeOut() {
    }
}
