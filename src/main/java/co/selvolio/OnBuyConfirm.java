/*
 * Receives the buy choice confirmed in ItemSingleBuy's dialog.
 */
package co.selvolio;

import org.json.JSONObject;

public interface OnBuyConfirm {
    void OnBuyConfirmed(String id_barang, String jumlah_item, String catatan, JSONObject catatan_tambahan, String varian);
}
