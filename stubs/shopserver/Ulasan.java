package shopserver;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's review calls. A review reported by a user is hidden from that user.
 */
class Ulasan {

    static JSONObject produk(JSONObject user, String id_barang) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONArray semua = new JSONArray();
        JSONObject saya = null;
        int[] rating = new int[6];
        JSONArray ulasan = ShopServer.data().getJSONArray("ulasan");
        JSONArray disembunyikan = user == null ? new JSONArray() : Produk.list("disembunyikan", user);
        for (int i = 0; i < ulasan.length(); i++) {
            JSONObject row = new JSONObject(ulasan.getJSONObject(i).toString());
            if (!row.optString("id_barang").equals(id_barang))
                continue;
            rating[row.optInt("rating")]++;
            JSONObject penulis = ShopServer.find("users", "id_user", row.optString("id_user"));
            row.put("nama_user", penulis == null ? "Pembeli" : penulis.optString("nama_user")).put("foto_profil", "");
            if (user != null && row.optString("id_user").equals(user.optString("id_user")))
                saya = row;
            else if (!disembunyikan.toString().contains("\"" + row.optString("id_ulasan") + "\""))
                semua.put(row);
        }
        if (user != null && saya == null && transaksi(user, id_barang) > 0)
            saya = new JSONObject().put("rating", JSONObject.NULL);
        if (saya != null)
            saya.put("total_transaksi", transaksi(user, id_barang));
        JSONObject total = new JSONObject();
        for (int r = 1; r <= 5; r++)
            total.put("ra" + r, rating[r]);
        return reply.put("ulasan_saya", saya == null ? "none" : saya).put("total_rating", total)
                .put("semua_ulasan", semua.length() == 0 ? "none" : semua);
    }

    private static int transaksi(JSONObject user, String id_barang) throws JSONException {
        int total = 0;
        JSONArray transaksi = ShopServer.data().getJSONArray("transaksi");
        for (int i = 0; i < transaksi.length(); i++) {
            JSONObject row = transaksi.getJSONObject(i);
            if (row.optString("id_user").equals(user.optString("id_user")) && row.optString("id_barang").equals(id_barang))
                total++;
        }
        return total;
    }

    static JSONObject tambah(JSONObject user, Map<String, String> form) throws JSONException {
        JSONObject saya = produk(user, form.get("id_barang")).optJSONObject("ulasan_saya");
        int rating = Integer.parseInt(form.get("rating"));
        if (saya == null || !saya.isNull("rating") || rating < 1 || rating > 5)
            return ShopServer.status("gagal");
        JSONArray ulasan = ShopServer.data().getJSONArray("ulasan");
        ulasan.put(new JSONObject().put("id_ulasan", String.valueOf(ulasan.length() + 1)).put("id_barang", form.get("id_barang"))
                .put("id_user", user.optString("id_user")).put("isi_ulasan", form.get("isi_ulasan")).put("tanggal_ulasan", LocalDate.now().toString())
                .put("url_gambar_ulasan", "").put("anonim", form.get("anonim")).put("rating", rating).put("balasan_admin", ""));
        return ShopServer.status("ok");
    }

    static JSONObject laporkan(JSONObject user, String id_ulasan) throws JSONException {
        JSONObject ulasan = ShopServer.find("ulasan", "id_ulasan", id_ulasan);
        if (ulasan == null)
            return ShopServer.status("none");
        if (ulasan.optString("id_user").equals(user.optString("id_user")))
            return ShopServer.status("same_user");
        Produk.list("disembunyikan", user).put(id_ulasan);
        return ShopServer.status("ok");
    }
}
