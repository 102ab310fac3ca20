package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's product calls.
 */
class Produk {

    static JSONObject detail(String id_barang) throws JSONException {
        JSONObject produk = ShopServer.find("produk", "id_barang", id_barang);
        if (produk == null)
            return new JSONObject().put("data", new JSONArray().put(ShopServer.status("none")));
        JSONObject item = new JSONObject(produk.toString());
        JSONArray gambar = new JSONArray();
        JSONArray urls = (JSONArray) item.remove("gambar");
        for (int i = 0; i < urls.length(); i++)
            gambar.put(new JSONObject().put("url_gambar_barang", urls.getString(i)));
        JSONArray varian = (JSONArray) item.remove("varian");
        if (varian.length() == 0)
            varian.put(ShopServer.status("none"));
        return new JSONObject().put("data", new JSONArray().put(item)).put("gambar", gambar)
                .put("varian", varian).put("ekspedisi", item.remove("ekspedisi"));
    }
}
