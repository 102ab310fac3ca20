package co.selvolio;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adds a quantity of each chosen variant to the cart.
 */
public class ItemMultiBuy {

    public ItemMultiBuy(Activity activity, String id_barang, String nama, ArrayList<ListVarian> list_varian) {
    }

    public void showDialog() {
    }
}
