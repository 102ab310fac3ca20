/*
 * Fills the screen with one ImageView and has Picasso load the picture at the intent's "url" extra
 * into it. The same extra string also serves as the view's content description.
 */
package co.selvolio.AKUN.CHAT;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows the picture of extra "url".
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView gambar = new ImageView(this);
        gambar.setContentDescription(getIntent().getStringExtra("url"));
        setContentView(gambar);
        Picasso.with(this).load(getIntent().getStringExtra("url")).into(gambar);
    }
}
