/*
 * Shows artists as a grid of circular images with names. Tapping an image stores the song type
 * "artist" in PrefHelper and replaces the activity's container with an AllSongsFragment for that
 * artist's id, added to the back stack under the tag "See all". The new fragment is also kept in
 * the public fragment field.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.util.PrefHelper;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class SearchArtistAdapter extends RecyclerView.Adapter<SearchArtistAdapter.ViewHolder> {
    /**
     * The fragment most recently shown through replaceFragmentWithAnimation; it is null until the
     * first tap.
     */
    public Fragment fragment;
    ArrayList<SongItem> data;
    MainActivity context;
    LayoutInflater inflate;

    public SearchArtistAdapter(MainActivity context, ArrayList<SongItem> data) {
        this.data = data;
        this.context = context;
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflate.inflate(R.layout.item_grid_artist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SongItem item = data.get(position);
        Glide.with(context).load(item.getPictureUrl()).thumbnail().into(holder.artist_image);
        holder.artist_name.setText(item.getName());

        holder.artist_image.setOnClickListener(view -> {
            // The preference is set before the transaction, so it is already stored when the new
            // fragment is created and committed.
            PrefHelper.getInstance().setSongType("artist");
            replaceFragmentWithAnimation(new AllSongsFragment(item.getArtistId()), "See all", true);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.artist_image)
        CircularImageView artist_image;
        @BindView(R.id.artistName)
        TextView artist_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    /*
     * method to replace the fragment in the container
     * */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag, boolean addToBackStack) {

        // Replaces whatever is in R.id.container with the given fragment and commits. commit
        // schedules the transaction rather than running it at once, so the switch happens on a
        // later pass of the main thread.
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        this.fragment = fragment;

        // Only when addToBackStack is true can Back undo the replacement. The tag names the back
        // stack entry.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();

    }
}
