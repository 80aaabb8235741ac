/*
 * Lists albums in a RecyclerView using item_song_album rows, each showing the album picture over a
 * placeholder, its title and HTML-rendered description. Row views are found through ButterKnife
 * when a holder is created. Tapping a picture stores the song type "album" in PrefHelper and
 * replaces the container with an AllSongsFragment for that album id. The back-stack name is
 * recorded in the static CURRENT_FRAGMENT.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.util.PrefHelper;

import java.util.ArrayList;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> {

    ArrayList<SongItem> data;
    MainActivity context;
    LayoutInflater inflate;
    /**
     * Shared by every AlbumsAdapter and readable from other classes; holds the back-stack name of
     * the latest replacement, while AllAlbumsGridAdapter keeps its own field of the same name.
     */
    public static String CURRENT_FRAGMENT = "See all";
    public Fragment fragment;

    public AlbumsAdapter(MainActivity context, ArrayList<SongItem> data) {
        this.data = data;
        this.context = context;
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflate.inflate(R.layout.item_song_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        Glide
                .with(context)
                .load(data.get(position).getPictureUrl())
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                .into(holder.movie_image);
        holder.title.setText(data.get(position).getTitle());
        holder.description.setText(Html.fromHtml(data.get(position).getDescription()));

        holder.movie_image.setOnClickListener(view -> {
            PrefHelper.getInstance().setSongType("album");
            replaceFragmentWithAnimation(new AllSongsFragment(data.get(position).getMovieAlbumId()), "See all", true);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces whatever R.id.container shows in one committed transaction; when addToBackStack is
     * true, Back returns to the previous screen under the name toBackStack.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String toBackStack, boolean addToBackStack) {
        FragmentTransaction fragmentManager = context.getSupportFragmentManager().beginTransaction();
        // Set before the commit, so CURRENT_FRAGMENT names the new screen even while the
        // transaction is still pending.
        CURRENT_FRAGMENT = toBackStack;
        this.fragment = fragment;
        if (addToBackStack)
            fragmentManager.addToBackStack(toBackStack);
        fragmentManager.replace(R.id.container, fragment);
        fragmentManager.commit();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.movie_image)
        ImageView movie_image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through
            // AlbumsAdapter$AlbumViewHolder_ViewBinding and throws at once if the row lacks one of
            // the ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
