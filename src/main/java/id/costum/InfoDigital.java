package id.costum;

/**
 * The extra input a product asks for at purchase: its caption, input type, whether it must be
 * filled, and whether only one item may be bought.
 */
public class InfoDigital {
    private final String caption;
    private final String tipe_input;
    private final boolean wajib_isi;
    private final boolean only_one;

    public InfoDigital(String caption, String tipe_input, boolean wajib_isi, boolean only_one) {
        this.caption = caption;
        this.tipe_input = tipe_input;
        this.wajib_isi = wajib_isi;
        this.only_one = only_one;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isAngka() {
        return tipe_input.equals("angka");
    }

    public boolean isWajib_isi() {
        return wajib_isi;
    }

    public boolean isOnly_one() {
        return only_one;
    }
}
