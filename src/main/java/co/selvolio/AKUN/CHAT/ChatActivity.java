package co.selvolio.AKUN.CHAT;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Part of the larger program that this app only opens: its label in the manifest names it.
 */
public class ChatActivity extends AppCompatActivity {
}
