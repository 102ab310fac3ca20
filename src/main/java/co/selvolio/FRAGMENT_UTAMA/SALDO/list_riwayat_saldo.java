/*
 * Immutable row for the balance lists: date, amount, status, an optional information text shown
 * only when non-null, and an image address that is "" or "null" when there is no image.
 */
package co.selvolio.FRAGMENT_UTAMA.SALDO;

public class list_riwayat_saldo {
    private final String tanggal_topup;
    private final String jumlah_topup;
    private final String status;
    private final String informasi;

    private final String foto;

    String getFoto() {
        return foto;
    }

    list_riwayat_saldo(String tanggal_topup, String jumlah_topup, String status, String informasi, String foto) {
        this.tanggal_topup = tanggal_topup;
        this.jumlah_topup = jumlah_topup;
        this.status = status;
        this.informasi = informasi;
        this.foto = foto;
    }

    String getTanggal_topup() {
        return tanggal_topup;
    }

    String getJumlah_topup() {
        return jumlah_topup;
    }

    String getStatus() {
        return status;
    }

    public String getInformasi() {
        return informasi;
    }
}
