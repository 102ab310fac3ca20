package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's server: a small HTTP server on this machine that answers the app's form
 * POSTs and serves the shop's site, working on the data seeded from seed.json. Each start begins
 * again from the seed.
 */
public class ShopServer {
    private static HttpServer server;
    private static String base;
    private static JSONObject data;

    public static synchronized void start(int port) throws IOException, JSONException {
        base = "http://127.0.0.1:" + port + "/";
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ShopServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // The raw text: a path that starts with "//" would otherwise be read as a host.
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.endsWith(".php")) {
                body = answer(path, form).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("gambar/")) {
                body = Site.gambar(path);
                type = "image/png";
            } else {
                body = Site.page(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body == null)
            body = new byte[0];
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        JSONObject user = find("users", "id_user", form.get("id_user"));
        switch (path) {
            case "pengaturan.php":
                return data.getJSONObject("settings");
            case "login.php":
                JSONObject login = find("users", "email", form.get("email"));
                if (login == null || !login.optString("password").equals(form.get("password")))
                    return status("salah");
                return akun(login);
            case "akun/get_akun.php":
                return user == null ? status("none") : akun(user);
            case "akun/get_domain.php":
                return new JSONObject().put("domain", base);
            case "rooted.php":
                return status("ok");
            case "detail_barang.php":
                return Produk.detail(form.get("id_barang"));
            case "akun/add_cart.php":
                return Produk.addCart(user, form);
            case "akun/favorite.php":
                return Produk.addFavorite(user, form.get("id_barang"));
            case "akun/saldo/get_riwayat_saldo.php":
                return Saldo.riwayat(user);
            case "akun/saldo/get_riwayat_saldo_single.php":
                return Saldo.riwayatSingle(user, form);
            case "akun/saldo/topup_saldo.php":
                return Saldo.topup(user, form);
            case "akun/saldo/topup_menunggu.php":
                return Saldo.topupMenunggu(user);
            case "akun/saldo/withdraw_saldo.php":
                return Saldo.withdraw(user, form);
            case "akun/cek_pin.php":
                return Saldo.cekPin(user, form.get("pin"));
            case "ulasan/get_ulasan_produk.php":
                return Ulasan.produk(user, form.get("id_barang"));
            case "akun/ulasan/tambah_ulasan.php":
                return Ulasan.tambah(user, form);
            case "akun/ulasan/report_ulasan.php":
                return Ulasan.laporkan(user, form.get("id_ulasan"));
            case "ongkir.php":
                return Produk.ongkir(form);
            case "halaman.php":
                JSONObject halaman = data.getJSONObject("halaman").optJSONObject(String.valueOf(form.get("id_page")));
                return halaman == null ? status("none") : new JSONObject(halaman.toString()).put("status", "ok");
        }
        return null;
    }

    static JSONObject akun(JSONObject user) throws JSONException {
        boolean menunggu = false;
        JSONArray topup = data.getJSONArray("topup");
        for (int i = 0; i < topup.length(); i++) {
            JSONObject row = topup.getJSONObject(i);
            if (row.optString("id_user").equals(user.optString("id_user")) && row.optString("status").equals("Menunggu"))
                menunggu = true;
        }
        return status("ok").put("id_user", user.optString("id_user")).put("nama_user", user.optString("nama_user"))
                .put("email_user", user.optString("email")).put("total_saldo", String.valueOf(user.optLong("saldo")))
                .put("status_topup", menunggu);
    }

    static JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value))
                return rows.getJSONObject(i);
        }
        return null;
    }

    static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    public static JSONObject data() {
        return data;
    }

    static String base() {
        return base;
    }
}
