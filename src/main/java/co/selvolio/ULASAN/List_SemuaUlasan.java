/*
 * Holds one review-list row in the shape its constructor picks: a title, a full review with
 * rating, or five star counts. Fields that constructor leaves unset stay null or 0.
 */
package co.selvolio.ULASAN;

/**
 * One row of the review list; tipe is the row kind that RecycleUlasan renders.
 */
public class List_SemuaUlasan {
    final int tipe;
    String judul, id_ulasan, isi_ulasan, tanggal_ulasan, url_gambar_ulasan, nama_user, foto_profil, anonim, balasan_admin;
    int rating;
    int[] total_rating;

    public List_SemuaUlasan(int tipe, String judul) {
        this.tipe = tipe;
        this.judul = judul;
    }

    public List_SemuaUlasan(int tipe, String id_ulasan, String isi_ulasan, String tanggal_ulasan, String url_gambar_ulasan, String nama_user, String foto_profil, String anonim, int rating, String balasan_admin) {
        this.tipe = tipe;
        this.id_ulasan = id_ulasan;
        this.isi_ulasan = isi_ulasan;
        this.tanggal_ulasan = tanggal_ulasan;
        this.url_gambar_ulasan = url_gambar_ulasan;
        this.nama_user = nama_user;
        this.foto_profil = foto_profil;
        this.anonim = anonim;
        this.rating = rating;
        this.balasan_admin = balasan_admin;
    }

    public List_SemuaUlasan(int tipe, int ra5, int ra4, int ra3, int ra2, int ra1) {
        this.tipe = tipe;
        // Counts are kept from five stars down to one, the order RecycleUlasan reads them, so
        // index 0 is ra5.
        this.total_rating = new int[]{ra5, ra4, ra3, ra2, ra1};
    }
}
