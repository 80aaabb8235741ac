/*
 * A ViewPager adapter that shows one page per banner song and loads each song's picture with
 * Glide, using a placeholder drawable while it loads. Tapping a picture adds that song to the
 * playlist, shows MainActivity's bottom sheet and starts playback. Each page view is inflated in
 * instantiateItem, added to the container and returned as its own key. That is why
 * isViewFromObject compares by identity and destroyItem can remove the key directly.
 */
package com.fenlanix.hiyo.ui.adapter.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;
import com.fenlanix.hiyo.util.MusicPlayer;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private MainActivity context;
    private ArrayList<SongItem> bannerSongs;

    /**
     * Only the list reference is stored, so the page count follows whatever the caller later puts
     * in that list.
     */
    public BannerAdapter(MainActivity context, ArrayList<SongItem> bannerSongs) {
        this.context = context;
        this.bannerSongs = bannerSongs;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, so instantiateItem is never called for it.
        return bannerSongs.size();
    }

    /**
     * The object is the view that instantiateItem returned, so it can be cast and removed without
     * a lookup.
     */
    @Override
    public void destroyItem(@NonNull View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup collection, final int position) {
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());
        // The layout is not attached during inflation; it is added once at the end, after binding,
        // so the pager gets it exactly once.
        View layout = inflater.inflate(
                R.layout.item_banner_song, collection, false);

        // Any failure while binding the image or listener is only logged; the page is still added
        // and returned, so the pager always has a view for this position.
        try {
            ImageView imageView = layout.findViewById(R.id.banner_images);
            Glide.with(context).load(bannerSongs.get(position).getPictureUrl())
                    .thumbnail().placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                    .into(imageView);
            // The captured position is used to read the song again at click time, so the click
            // acts on whatever the list holds at that index then.
            imageView.setOnClickListener(view -> {
                try {
                    // The song is added to the playlist and the bottom sheet is shown before
                    // playback starts; a failure in any step is logged and skips the steps after
                    // it.
                    PlaylistFragment.addSong(bannerSongs.get(position));
                    MainActivity.bottomsheet.setVisibility(View.VISIBLE);
                    MusicPlayer.playMusic(bannerSongs.get(position), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        collection.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works here because instantiateItem returns the page view itself as the key.
        return view == object;

    }


}
