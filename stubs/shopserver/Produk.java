package shopserver;

import java.util.Map;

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

    /**
     * Adds jumlah (1 when not given) of a product, or of one of its variants, to the user's cart.
     */
    static JSONObject addCart(JSONObject user, Map<String, String> form) throws JSONException {
        JSONObject produk = ShopServer.find("produk", "id_barang", form.get("id_barang"));
        if (user == null || produk == null)
            return ShopServer.status(user == null ? "login" : "none");
        int jumlah = Integer.parseInt(form.getOrDefault("jumlah", "1"));
        String id_varian = form.getOrDefault("id_varian", "");
        int stok = produk.optInt("stok_barang");
        JSONArray varian = produk.getJSONArray("varian");
        for (int i = 0; i < varian.length(); i++) {
            if (varian.getJSONObject(i).optString("id_varian").equals(id_varian))
                stok = varian.getJSONObject(i).optInt("stok_varian");
        }
        if (jumlah < 1 || jumlah > stok)
            return ShopServer.status("stok_habis");
        JSONArray keranjang = list("keranjang", user);
        for (int i = 0; i < keranjang.length(); i++) {
            JSONObject item = keranjang.getJSONObject(i);
            if (item.optString("id_barang").equals(produk.optString("id_barang")) && item.optString("id_varian").equals(id_varian)) {
                item.put("jumlah", item.optInt("jumlah") + jumlah);
                return ShopServer.status("ok");
            }
        }
        keranjang.put(new JSONObject().put("id_barang", produk.optString("id_barang")).put("id_varian", id_varian).put("jumlah", jumlah));
        return ShopServer.status("ok");
    }

    /**
     * Each courier's cost to a known destination: its rate per kilogram (rounded up, at least
     * one) times the destination's zone.
     */
    static JSONObject ongkir(Map<String, String> form) throws JSONException {
        int zona = ShopServer.data().getJSONObject("kota").optInt(form.get("tujuan").trim().toLowerCase());
        if (zona == 0)
            return ShopServer.status("none");
        int kilo = Math.max(1, (Integer.parseInt(form.get("berat")) + 999) / 1000);
        JSONObject tarif = ShopServer.data().getJSONObject("tarif");
        JSONArray biaya = new JSONArray();
        for (java.util.Iterator<String> kurir = tarif.keys(); kurir.hasNext(); ) {
            String nama = kurir.next();
            biaya.put(new JSONObject().put("kurir", nama).put("biaya", tarif.getInt(nama) * kilo * zona));
        }
        return ShopServer.status("ok").put("ongkir", biaya);
    }

    static JSONObject addFavorite(JSONObject user, String id_barang) throws JSONException {
        if (user == null || ShopServer.find("produk", "id_barang", id_barang) == null)
            return ShopServer.status(user == null ? "login" : "none");
        JSONArray favorit = list("favorit", user);
        for (int i = 0; i < favorit.length(); i++) {
            if (favorit.optString(i).equals(id_barang))
                return ShopServer.status("ok");
        }
        favorit.put(id_barang);
        return ShopServer.status("ok");
    }

    /**
     * The user's own list in the object of that name, made when first used.
     */
    static JSONArray list(String name, JSONObject user) throws JSONException {
        JSONObject lists = ShopServer.data().getJSONObject(name);
        if (!lists.has(user.optString("id_user")))
            lists.put(user.optString("id_user"), new JSONArray());
        return lists.getJSONArray(user.optString("id_user"));
    }
}
