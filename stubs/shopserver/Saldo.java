package shopserver;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's balance calls: histories (newest first), top-ups, withdrawals and the PIN check.
 */
class Saldo {

    /**
     * The user's rows of a list, newest first; tipe "topup" or "withdraw" keeps only that kind of
     * top-up row.
     */
    static JSONArray rows(String list, JSONObject user, String tipe) throws JSONException {
        JSONArray all = ShopServer.data().getJSONArray(list);
        JSONArray rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject row = all.getJSONObject(i);
            boolean topup = row.optString("tipe_saldo").equals("topup");
            if (row.optString("id_user").equals(user.optString("id_user")) && (tipe == null || topup == tipe.equals("topup")))
                rows.put(row);
        }
        return rows;
    }

    static JSONObject riwayat(JSONObject user) throws JSONException {
        JSONArray topup = rows("topup", user, null);
        JSONArray catatan = rows("catatan", user, null);
        return new JSONObject().put("status_topup", topup.length() > 0 ? "ok" : "none").put("list_topup", topup)
                .put("status_catatan", catatan.length() > 0 ? "ok" : "none").put("list_catatan", catatan);
    }

    /**
     * Ten rows of one history from offset sort.
     */
    static JSONObject riwayatSingle(JSONObject user, Map<String, String> form) throws JSONException {
        String tipe = form.get("tipe_req");
        JSONArray rows = tipe.equals("catatan_saldo") ? rows("catatan", user, null) : rows("topup", user, tipe.equals("riwayat_topup") ? "topup" : "withdraw");
        int sort = Integer.parseInt(form.get("sort"));
        JSONArray page = new JSONArray();
        for (int i = sort; i < Math.min(sort + 10, rows.length()); i++)
            page.put(rows.get(i));
        return ShopServer.status(page.length() > 0 ? "ok" : "habis").put("list_catatan", page);
    }

    static JSONObject topup(JSONObject user, Map<String, String> form) throws JSONException {
        long jumlah = Long.parseLong(form.get("jumlah"));
        if (jumlah < 1)
            return ShopServer.status("gagal");
        ShopServer.data().getJSONArray("topup").put(new JSONObject().put("id_user", user.optString("id_user")).put("tipe_saldo", "topup")
                .put("tanggal_topup", LocalDate.now().toString()).put("jumlah_topup", String.valueOf(jumlah)).put("status", "Menunggu").put("foto_topup", ""));
        return ShopServer.status("ok");
    }

    static JSONObject topupMenunggu(JSONObject user) throws JSONException {
        JSONArray topup = rows("topup", user, "topup");
        for (int i = 0; i < topup.length(); i++) {
            if (topup.getJSONObject(i).optString("status").equals("Menunggu"))
                return new JSONObject(topup.getJSONObject(i).toString()).put("status", "ok");
        }
        return ShopServer.status("none");
    }

    /**
     * A user with a PIN must have it checked (cekPin) before each withdrawal; the amount and the
     * fee must fit in the balance, which the withdrawal then lowers.
     */
    static JSONObject withdraw(JSONObject user, Map<String, String> form) throws JSONException {
        if (!user.isNull("pin") && !user.optBoolean("pin_ok"))
            return ShopServer.status("pin");
        user.remove("pin_ok");
        long jumlah = Long.parseLong(form.get("jumlah"));
        long biaya = Long.parseLong(form.get("biaya_admin"));
        if (jumlah < 1 || jumlah + biaya > user.optLong("saldo"))
            return ShopServer.status("saldo_kurang");
        user.put("saldo", user.optLong("saldo") - jumlah - biaya);
        String tanggal = LocalDate.now().toString();
        ShopServer.data().getJSONArray("topup").put(new JSONObject().put("id_user", user.optString("id_user")).put("tipe_saldo", "withdraw")
                .put("tanggal_topup", tanggal).put("jumlah_topup", String.valueOf(jumlah)).put("status", "Menunggu").put("foto_topup", ""));
        ShopServer.data().getJSONArray("catatan").put(new JSONObject().put("id_user", user.optString("id_user")).put("tanggal", tanggal)
                .put("jumlah_dana", String.valueOf(jumlah + biaya)).put("tipe_transaksi", "keluar")
                .put("informasi_catatan", "Penarikan ke " + form.get("nama_bank") + " " + form.get("nomor")).put("catatan_saldo", JSONObject.NULL));
        return ShopServer.status("ok");
    }

    static JSONObject cekPin(JSONObject user, String pin) throws JSONException {
        if (user.isNull("pin") || !user.optString("pin").equals(pin))
            return ShopServer.status("salah");
        user.put("pin_ok", true);
        return ShopServer.status("ok");
    }
}
