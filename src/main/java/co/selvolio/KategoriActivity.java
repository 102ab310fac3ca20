package co.selvolio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Part of the larger program that this app only opens: its label in the manifest names it.
 */
public class KategoriActivity extends AppCompatActivity {
}
