/*
 * Binds each SongItem to a row of Glide-loaded artwork and its title, and on a row tap hands the
 * song and the MainActivity to MusicPlayer.playMusic before redrawing the list. The constructor is
 * package-private and needs a MainActivity, which serves as the inflater source, Glide's context
 * and the playback context.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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
import com.fenlanix.hiyo.util.MusicPlayer;

import java.util.ArrayList;

/**
 * Shows a row of songs (trending or wishlist) as artwork and title; tapping a row starts playing
 * that song.
 */
public class NestedRecyclerAdapter extends RecyclerView.Adapter<NestedRecyclerAdapter.ViewHolder> {

	LayoutInflater inflate;
	MainActivity context;

	/**
	 * Held by reference, so getItemCount follows the caller's list size.
	 */
	private ArrayList<SongItem> songs;

	NestedRecyclerAdapter(MainActivity context,ArrayList<SongItem> songs) {
		this.songs = songs;
		this.context = context;
		inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View view = inflate.inflate(R.layout.item_trending_song, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		SongItem song = songs.get(position);

		// placeholder_back fills the image view until the picture at getPictureUrl has loaded.
		Glide.with(context)
				.load(song.getPictureUrl())
				.thumbnail()
				.placeholder(ContextCompat.getDrawable(context,R.drawable.placeholder_back))
				.into(holder.imageView);

		holder.title.setText(song.getTitle());

		holder.layout.setOnClickListener(view -> {

			MusicPlayer.playMusic(song, context);
			// Rebinds every row after the song is handed to the player, which reloads each row's
			// image through Glide.
			notifyDataSetChanged();
		});
	}

	@Override
	public int getItemCount() {
		return songs.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.image)
		ImageView imageView;

		@BindView(R.id.title)
		TextView title;

		@BindView(R.id.layout)
		ViewGroup layout;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
