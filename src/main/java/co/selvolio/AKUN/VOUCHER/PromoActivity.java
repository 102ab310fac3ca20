package co.selvolio.AKUN.VOUCHER;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Part of the larger program that this app only opens: its label in the manifest names it.
 */
public class PromoActivity extends AppCompatActivity {
}
