/*
 * Binds a list of Artist objects into item_artist rows, loading each picture with Glide and
 * showing the name. A tap stores "artist" as the song type in PrefHelper and opens
 * AllSongsFragment for the artist's id through MainActivity. When the song info dialog is open, it
 * is dismissed and the player sheet collapsed first. The adapter keeps the caller's list by
 * reference, so the caller must notify it after changing that list.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Artist;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.util.PrefHelper;

import java.util.ArrayList;

/**
 * A row of artists (home, search and the song info dialog). Tapping one opens that artist's
 * songs.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {
    private final MainActivity context;
    private final ArrayList<Artist> artists;

    public ArtistAdapter(MainActivity context, ArrayList<Artist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the shared list directly, so getItemCount and the list's current
        // size must agree.
        Artist artist = artists.get(position);
        Glide.with(context).load(artist.getArtistPicture()).into(holder.artistImage);
        holder.artistName.setText(artist.getArtistName());
        holder.itemView.setOnClickListener(view -> {
            // From the song info dialog, the dialog closes and the player sheet folds away first.
            if (MainActivity.songInfoDialog != null && MainActivity.songInfoDialog.isShowing()) {
                MainActivity.songInfoDialog.dismiss();
                MainActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            // Written before the fragment is created, so the type is already in place when the new
            // screen reads it.
            PrefHelper.getInstance().setSongType("artist");
            context.replaceFragmentWithAnimation(new AllSongsFragment(artist.getArtistId()), "See all", true);
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView artistImage;
        final TextView artistName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            artistImage = itemView.findViewById(R.id.artist_image);
            artistName = itemView.findViewById(R.id.artistName);
        }
    }
}
