/*
 * Holds one variant's id, title, price and stock, and orders variants by price alone, so sorting
 * or Collections.max compares prices.
 */
package co.selvolio;

import java.util.ArrayList;

/**
 * One product variant. Variants order by price, so Collections.max gives the dearest.
 */
public class ListVarian implements Comparable<ListVarian> {
    private final String id;
    private final String judul;
    private final int harga;
    private final int stok;
    private Integer harga_asli_varian;

    public ListVarian(String id, String judul, int harga, int stok, ArrayList<String> opsi, boolean multi, boolean utama) {
        this.id = id;
        this.judul = judul;
        this.harga = harga;
        this.stok = stok;
    }

    public void setHarga_asli_varian(int harga_asli_varian) {
        this.harga_asli_varian = harga_asli_varian;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public int getStok() {
        return stok;
    }

    public int getHarga_produk() {
        return harga;
    }

    @Override
    public int compareTo(ListVarian other) {
        // Integer.compare avoids the overflow a subtraction could hit; e.g. prices 10000 and 15000
        // compare as negative.
        return Integer.compare(harga, other.harga);
    }
}
