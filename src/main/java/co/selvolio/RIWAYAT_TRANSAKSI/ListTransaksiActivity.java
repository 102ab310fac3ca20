package co.selvolio.RIWAYAT_TRANSAKSI;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Part of the larger program that this app only opens: its label in the manifest names it.
 */
public class ListTransaksiActivity extends AppCompatActivity {
}
