/*
 * Feeds a RecyclerView grid of artists, where a null element in artist_data stands for the loading
 * row. Callers fill the list with addArtists or add a page with addMoreArtists. showLoading
 * appends the null row and asks the listener for more, and dismissLoading removes the last element
 * once results arrive. showLoading clears isLoading, and only setLoading sets it again, so another
 * request waits for the caller. Tapping an artist image stores the song type and swaps an
 * AllSongsFragment into the activity's container.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.util.PrefHelper;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class AllArtistGridAdapter extends RecyclerView.Adapter {

    MainActivity context;
    LayoutInflater inflate;
    private static final int ARTIST = 1;
    private static final int LOADING = 2;
    /**
     * Starts true; showLoading sets it false, and only setLoading turns it back on.
     */
    private boolean isLoading = true;
    /**
     * Static, so every instance of this adapter sees the last name passed to
     * replaceFragmentWithAnimation.
     */
    public static String CURRENT_FRAGMENT = "See all";
    public Fragment fragment;

    private OnLoadMoreListener listener;
    /**
     * A null element marks the loading row; getItemViewType and onBindViewHolder both rely on
     * that.
     */
    private ArrayList<SongItem> artist_data = new ArrayList<>();

    public AllArtistGridAdapter(MainActivity context, FrameLayout search_details_container, OnLoadMoreListener listener) {
        this.context = context;
        this.listener = listener;
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only returns ARTIST or LOADING, so the null fallback is not reached.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == LOADING) {
            View view = inflate.inflate(R.layout.loading, parent, false);
            viewHolder = new AllArtistGridAdapter.LoadingViewHolder(view);
        } else if (viewType == ARTIST) {
            View view = inflate.inflate(R.layout.item_grid_artist, parent, false);
            viewHolder = new AllArtistsViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AllArtistGridAdapter.AllArtistsViewHolder) {
            AllArtistGridAdapter.AllArtistsViewHolder artistHolder = (AllArtistGridAdapter.AllArtistsViewHolder) holder;
            // Glide loads the artist picture into the circular image, showing the placeholder
            // drawable until the image arrives.
            Glide.with(context).load(artist_data.get(position).getPictureUrl()).thumbnail()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                    .into(artistHolder.artist_image);
            artistHolder.artist_name.setText(artist_data.get(position).getName());
            // Marks the next song list as artist-based, then opens it with the tapped artist's id.
            artistHolder.artist_image.setOnClickListener(v -> {
                PrefHelper.getInstance().setSongType("artist");
                replaceFragmentWithAnimation(new AllSongsFragment(artist_data.get(position).getArtistId()), "See all", true);
            });

        } else if (holder instanceof AllArtistGridAdapter.LoadingViewHolder) {
            AllArtistGridAdapter.LoadingViewHolder loadingViewHolder = (AllArtistGridAdapter.LoadingViewHolder) holder;
            loadingViewHolder.indicatorView.setIndeterminate(true);
            loadingViewHolder.indicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return artist_data == null ? 0 : artist_data.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just adapter positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for [a, b, null], positions 0 and 1 yield ARTIST and position 2 yields LOADING.
        if (artist_data.get(position) != null)
            return ARTIST;
        else
            return LOADING;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void showLoading() {
        if (isLoading && artist_data != null && listener != null) {
            isLoading = false;
            // A Handler created this way uses the current thread's looper, so the insert and the
            // load callback run after the caller returns rather than inside it.
            new Handler().post(() -> {
                artist_data.add(null);
                // Example: with 4 artists the null lands at index 4, and notifyItemInserted(4) is
                // sent.
                notifyItemInserted(artist_data.size() - 1);
                listener.onLoadMore();
            });
        }
    }

    public void dismissLoading() {
        if (artist_data != null && artist_data.size() > 0) {
            // Removes whatever element is last, which is the null row when showLoading came first.
            // Example: size 5 removes index 4, and notifyItemRemoved(4) follows because size is
            // read after the removal.
            artist_data.remove(artist_data.size() - 1);
            notifyItemRemoved(artist_data.size());
        }
    }

    public void addArtists(List<SongItem> data) {
        // Replaces the whole list and redraws every row.
        artist_data.clear();
        artist_data.addAll(data);
        notifyDataSetChanged();
    }

    public void addMoreArtists(List<SongItem> data) {
        // The size is read before addAll, so the range starts at the first new item: 8 existing
        // plus 4 new gives notifyItemRangeInserted(8, 4).
        int size = artist_data.size();
        artist_data.addAll(data);
        notifyItemRangeInserted(size, data.size());
    }

    public List<SongItem> getArtists() {
        // Returns the adapter's own list rather than a copy, so a caller's changes reach the grid
        // without any notify call.
        return artist_data;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress)
        ProgressBar indicatorView;

        LoadingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class AllArtistsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.artist_image)
        CircularImageView artist_image;
        @BindView(R.id.artistName)
        TextView artist_name;


        AllArtistsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Records the name in the shared CURRENT_FRAGMENT and the fragment in this.fragment, then
     * replaces what R.id.container shows. With backStack, the transaction is stored under
     * fragment_name, so Back reverses it.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String fragment_name, boolean backStack) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        CURRENT_FRAGMENT = fragment_name;
        this.fragment = fragment;
        if (backStack) {
            transaction.addToBackStack(fragment_name);
        }
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
