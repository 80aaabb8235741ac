/*
 * A ViewPager adapter that shows one page per song and loads only the song's picture into it with
 * Glide. Each page is inflated, added to the container and returned as its own key, so destroyItem
 * removes that view and isViewFromObject compares by identity.
 */
package com.fenlanix.hiyo.ui.adapter.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import java.util.ArrayList;

public class MusicViewPager extends PagerAdapter {

    private MainActivity context;
    private ArrayList<SongItem> songsLists;
    DisplayMetrics displaymetrics;

    public MusicViewPager(MainActivity context, ArrayList<SongItem> songsLists) {
        this.context = context;
        this.songsLists = songsLists;
    }

    @Override
    public int getCount() {
        // The count is read from the list held by reference, so an empty list yields no pages.
        return songsLists.size();
    }

    @Override
    public void destroyItem(@NonNull View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup collection, final int position) {
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());
        // Inflated without attaching, because the view is added explicitly once the image load has
        // been set up.
        View layout = inflater.inflate(
                R.layout.item_music_list, collection, false);

        ImageView musicImage = layout.findViewById(R.id.music_image);
        // No try/catch surrounds this call, unlike the banner adapter, so an index or binding
        // failure propagates to the pager.
        Glide.with(context).load(songsLists.get(position).getPictureUrl()).thumbnail().into(musicImage);
        collection.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view, so reference equality identifies its
        // page.
        return view == object;

    }
}
