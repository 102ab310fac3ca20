package co.selvolio;

import android.app.Activity;

import id.costum.InfoDigital;

import java.util.ArrayList;
import java.util.List;

/**
 * The buy dialog of one product.
 */
public class ItemSingleBuy {

    public ItemSingleBuy(Activity activity, String id_barang, String nama, int stok, InfoDigital infoDigital, String jumlah_preorder, Integer min_beli) {
    }

    public void showDialog() {
    }

    public void setVarianTipe(List<String> warna, List<String> ukuran) {
    }

    public void setVarianTipe(ArrayList<ListVarian> list_varian, Integer min_beli) {
    }

    public void onBuyConfirmed(OnBuyConfirm onBuyConfirm) {
    }
}
