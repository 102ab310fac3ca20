package shopserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's site as the stand-in serves it: its links are the ones the app's WebViews route.
 */
class Site {

    static String page(String path) throws JSONException {
        JSONObject data = ShopServer.data();
        StringBuilder html = new StringBuilder("<html><head><title>")
                .append(data.getJSONObject("settings").optString("nama_toko")).append("</title></head><body>");
        if (path.isEmpty()) {
            JSONArray produk = data.getJSONArray("produk");
            for (int i = 0; i < produk.length(); i++) {
                JSONObject p = produk.getJSONObject(i);
                link(html, "produk/" + slug(p.optString("nama_barang")) + "-" + p.optString("id_barang"), p.optString("nama_barang"));
            }
            link(html, "kategori", "Kategori");
            link(html, "akun?page=saldo_history", "Riwayat Saldo");
            link(html, "akun?page=topup", "Topup");
            link(html, "search?q=kaos", "Cari kaos");
            link(html, "cart", "Keranjang");
            link(html, "digital/1", "Isi Pulsa");
        } else if (path.equals("kategori")) {
            JSONArray kategori = data.getJSONArray("kategori");
            for (int i = 0; i < kategori.length(); i++) {
                JSONObject k = kategori.getJSONObject(i);
                link(html, "kategori/" + slug(k.optString("nama")) + "-" + k.optString("id_kategori"), k.optString("nama"));
            }
        } else if (path.startsWith("halaman/")) {
            JSONObject halaman = data.getJSONObject("halaman").optJSONObject(path.substring(8));
            return halaman == null ? null : halaman.optString("isi");
        } else {
            return null;
        }
        return html.append("</body></html>").toString();
    }

    /**
     * A product or review picture: a plain square whose colour comes from its name.
     */
    static byte[] gambar(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void link(StringBuilder html, String href, String text) {
        html.append("<p><a href=\"").append(ShopServer.base()).append(href).append("\">").append(text).append("</a></p>");
    }

    private static String slug(String nama) {
        return nama.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }
}
