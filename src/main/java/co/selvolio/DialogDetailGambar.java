/*
 * A full-screen dialog holding a ViewPager. The adapter creates one ImageView per address in
 * url_list when that page is needed and removes it when the pager destroys the page. Picasso loads
 * each picture into its view. The pager opens on the page whose address equals the "url" argument.
 */
package co.selvolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The product's pictures (argument url_list) full screen, starting at the tapped one (url).
 */
public class DialogDetailGambar extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when building the dialog,
        // which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> urls = getArguments().getStringArrayList("url_list");
        ViewPager pager = new ViewPager(requireContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page's ImageView itself as its key object, so
                // identity is the right test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pagerView, int position) {
                ImageView gambar = new ImageView(pagerView.getContext());
                gambar.setContentDescription(urls.get(position));
                Picasso.with(pagerView.getContext()).load(urls.get(position)).into(gambar);
                // The pager shows only views added to its container. Returning the view without
                // adding it would leave the page blank.
                pagerView.addView(gambar);
                return gambar;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pagerView, int position, @NonNull Object object) {
                pagerView.removeView((View) object);
            }
        });
        // indexOf gives -1 when "url" is not in the list, and ViewPager treats a negative item as
        // the first page.
        pager.setCurrentItem(urls.indexOf(getArguments().getString("url")));
        return pager;
    }
}
