/*
 * Shows a paged grid of albums in which a null entry in data stands for a loading row at the end.
 * showLoading appends that null entry and asks the OnLoadMoreListener for the next page.
 * dismissLoading removes it, addMoreAlbums appends a page, and setLoading(true) reopens the gate
 * for the next request. addAlbums replaces the whole list. Tapping an album picture opens an
 * AllSongsFragment for it, as in AlbumsAdapter.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.os.Handler;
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

import java.util.ArrayList;
import java.util.List;

public class AllAlbumsGridAdapter extends RecyclerView.Adapter {

	ArrayList<SongItem> data = new ArrayList<>();
	MainActivity context;
	LayoutInflater inflate;
	private static final int ALBUM = 1;
	private static final int LOADING = 2;
	public Fragment fragment;
	/**
	 * Gate for showLoading: true lets the next call run, and showLoading turns it off so repeated
	 * calls add only one loading row.
	 */
	private boolean isLoading = true;
	private OnLoadMoreListener listener;
	/**
	 * Separate from AlbumsAdapter.CURRENT_FRAGMENT; set to the back-stack name on each
	 * replacement.
	 */
	public static String CURRENT_FRAGMENT = "See all";

	public AllAlbumsGridAdapter(MainActivity context, OnLoadMoreListener onLoadMoreListener) {
		this.context = context;
		this.listener = onLoadMoreListener;
		inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == LOADING) {
			View view = inflate.inflate(R.layout.loading, parent, false);
			return new LoadingViewHolder(view);
		}
		else if (viewType == ALBUM) {
			View view = inflate.inflate(R.layout.item_grid_album, parent, false);
			return new AlbumsViewHolder(view);
		}
		// getItemViewType yields only LOADING or ALBUM, so this line is not reached.
		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Dispatch is by holder class, which onCreateViewHolder chose from getItemViewType for
		// this position.
		if (holder instanceof AlbumsViewHolder) {
			final AlbumsViewHolder viewHolder = (AlbumsViewHolder) holder;
			Glide
					.with(context)
					.load(data.get(position).getPictureUrl())
					.placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
					.into(viewHolder.movie_image);
			viewHolder.title.setText(data.get(position).getTitle());
			viewHolder.description.setText(Html.fromHtml(data.get(position).getDescription()));
			viewHolder.movie_image.setOnClickListener(view -> {
				PrefHelper.getInstance().setSongType("album");
				replaceFragmentWithAnimation(new AllSongsFragment(data.get(position).getMovieAlbumId()), "See all", true);
			});
		} else if (holder instanceof LoadingViewHolder) {
			LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
			loadingViewHolder.indicatorView.setIndeterminate(true);
		}
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is the loading placeholder. Any real item maps to ALBUM.
		if (data.get(position) != null) {
			return ALBUM;
		}
		return LOADING;
	}

	public void setLoading(boolean isLoading){
		this.isLoading = isLoading;
	}
	public void showLoading() {
		if (isLoading) {
			// If data or listener is null nothing happens and the gate stays open.
			if (data != null && listener != null) {
				isLoading = false;
				// The insert and the listener call run in a later message on this thread's looper,
				// outside the caller's current callback such as a scroll event.
				new Handler().post(() -> {
					data.add(null);
					notifyItemInserted(data.size() - 1);
					listener.onLoadMore();
				});
			}
		}
	}

	public void dismissLoading() {
		if (data != null && data.size() > 0) {
			// Removes the last entry whatever it holds, so call this only while the loading row is
			// last; with 11 entries, index 10 goes and notifyItemRemoved(10) uses the new size as
			// the old last index.
			data.remove(data.size() - 1);
			notifyItemRemoved(data.size());
		}
	}

	public void addAlbums(List<SongItem> responses) {
		// Any pending loading row is discarded with the old list.
		data.clear();
		data.addAll(responses);
		notifyDataSetChanged();
	}

	public void addMoreAlbums(List<SongItem> responses) {
		// The old size is the insertion start: with 10 entries and a page of 5, positions 10 to 14
		// are reported.
		int size = this.data.size();
		this.data.addAll(responses);
		notifyItemRangeInserted(size, responses.size());
	}

	public void replaceFragmentWithAnimation(Fragment fragment, String toBackStack, boolean addToBackStack) {
		FragmentTransaction fragmentManager = context.getSupportFragmentManager().beginTransaction();
		CURRENT_FRAGMENT = toBackStack;
		this.fragment = fragment;
		if (addToBackStack)
			fragmentManager.addToBackStack(toBackStack);
		fragmentManager.replace(R.id.container, fragment);
		fragmentManager.commit();
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	public class AlbumsViewHolder extends RecyclerView.ViewHolder {

		ImageView movie_image;
		TextView title, description;

		AlbumsViewHolder(@NonNull View itemView) {
			super(itemView);
			movie_image = itemView.findViewById(R.id.movie_image) ;
			title = itemView.findViewById(R.id.title) ;
			description = itemView.findViewById(R.id.description) ;
		}
	}

	class LoadingViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.progress)
		ProgressBar indicatorView;

		LoadingViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
