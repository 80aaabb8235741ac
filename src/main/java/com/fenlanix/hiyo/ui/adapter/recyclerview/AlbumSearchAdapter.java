/*
 * Shows album search results as a RecyclerView list, each row built from item_grid_album with the
 * album picture, title and HTML-rendered description. Tapping a row's picture records the song
 * type "album" in PrefHelper. It then replaces the container with an AllSongsFragment for that
 * album's id, pushed on the back stack. The adapter reads the list it was given, so changes to
 * that list appear only after the owner notifies the adapter.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.util.PrefHelper;

import java.util.ArrayList;

public class AlbumSearchAdapter extends RecyclerView.Adapter<AlbumSearchAdapter.ViewHolder> {

	/**
	 * Last fragment shown through replaceFragmentWithAnimation; null until a picture is tapped.
	 */
	public Fragment fragment;
	ArrayList<SongItem> data;
	MainActivity context;
	LayoutInflater inflate;

	public AlbumSearchAdapter(MainActivity context, ArrayList<SongItem> data) {
		this.data = data;
		this.context = context;
		inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflate.inflate(R.layout.item_grid_album, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		// Glide loads the picture asynchronously and, unlike AlbumsAdapter, shows no placeholder
		// while it loads.
		Glide.with(context)
				.load(data.get(position).getPictureUrl())
				.into(holder.movie_image);

		holder.title.setText(data.get(position).getTitle());
		// Html.fromHtml turns markup in the description into styled text instead of showing the
		// tags.
		holder.description.setText(Html.fromHtml(data.get(position).getDescription()));

		holder.movie_image.setOnClickListener(view -> {
			PrefHelper.getInstance().setSongType("album");
			// The listener uses the position passed to this bind, so it opens the album that held
			// that slot when the row was bound.
			replaceFragmentWithAnimation(new AllSongsFragment(data.get(position).getMovieAlbumId()), "See all", true);
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Replaces whatever R.id.container shows. When addToBackStack is true, Back returns here
	 * under the name toBackStack. Unlike the other album adapters, this one does not touch
	 * CURRENT_FRAGMENT.
	 */
	public void replaceFragmentWithAnimation(Fragment fragment, String toBackStack, boolean addToBackStack) {
		FragmentTransaction fragmentManager = context.getSupportFragmentManager().beginTransaction();
		this.fragment = fragment;
		if (addToBackStack)
			fragmentManager.addToBackStack(toBackStack);
		fragmentManager.replace(R.id.container, fragment);
		fragmentManager.commit();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView movie_image;
		TextView title, description;
		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			movie_image = itemView.findViewById(R.id.movie_image) ;
			title = itemView.findViewById(R.id.title) ;
			description = itemView.findViewById(R.id.description) ;
		}
	}
}
