/*
 * Feeds a RecyclerView grid of category images, using a null element of top_cate as the loading
 * row. addCategories replaces the list, and addMoreCategories appends a page. showLoading, guarded
 * by isLoading, adds the null row and calls the listener, and dismissLoading removes the last
 * element. Tapping an image sets the song type to category and opens an AllSongsFragment for that
 * category id in the activity's container.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public class AllCategoryGridAdapter extends RecyclerView.Adapter {

    MainActivity context;
    LayoutInflater inflate;
    private static final int CATEGORY = 1;
    private static final int LOADING = 2;
    /**
     * Starts true; showLoading turns it off, and only setLoading turns it back on, which keeps
     * page requests from overlapping.
     */
    private boolean isLoading = true;
    /**
     * Static and separate from the artist adapter's field of the same name; it is shared by all
     * instances of this class.
     */
    public static String CURRENT_FRAGMENT = "See all";
    public Fragment fragment;

    private OnLoadMoreListener listener;
    /**
     * Holds the categories shown; a null element stands for the loading row.
     */
    private ArrayList<SongItem> top_cate = new ArrayList<>();


    public AllCategoryGridAdapter(MainActivity context, OnLoadMoreListener listener) {
        this.context = context;
        this.listener = listener;
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType yields only CATEGORY or LOADING, so null is not returned in practice.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == LOADING) {
            View view = inflate.inflate(R.layout.loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else if (viewType == CATEGORY) {
            View view = inflate.inflate(R.layout.item_grid_category, parent, false);
            viewHolder = new CategoryViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            // Glide fetches the category picture into top_category, with the placeholder shown
            // first.
            Glide.with(context).load(top_cate.get(position).getPictureUrl()).thumbnail()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                    .into(categoryHolder.top_category);
            categoryHolder.top_category.setOnClickListener(v -> {
                PrefHelper.getInstance().setSongType("category");
                // The song type is stored before the fragment is built from the tapped item's
                // category id.
                replaceFragmentWithAnimation(new AllSongsFragment(top_cate.get(position).getCategoryId()), "See all", true);
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row's progress bar spins indefinitely and, unlike the artist grid, is
            // left visible.
            loadingViewHolder.indicatorView.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return top_cate == null ? 0 : top_cate.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: [c1, null] gives CATEGORY for position 0 and LOADING for position 1.
        if (top_cate.get(position) != null)
            return CATEGORY;
        else
            return LOADING;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void showLoading() {
        if (isLoading && top_cate != null && listener != null) {
            isLoading = false;
            // Posted to the current thread's looper, so the insert and the callback happen after
            // the caller returns.
            new Handler().post(() -> {
                top_cate.add(null);
                // With 6 categories the null goes to index 6, and item 6 is announced as inserted.
                notifyItemInserted(top_cate.size() - 1);
                listener.onLoadMore();
            });
        }
    }

    public void dismissLoading() {
        if (top_cate != null && top_cate.size() > 0) {
            // Drops the last element, which is the null row when showLoading came first.
            // notifyItemRemoved receives the new size, which equals the removed index.
            top_cate.remove(top_cate.size() - 1);
            notifyItemRemoved(top_cate.size());
        }
    }

    public void addCategories(List<SongItem> data) {
        top_cate.clear();
        top_cate.addAll(data);
        notifyDataSetChanged();
    }

    public void addMoreCategories(List<SongItem> data) {
        // The start index is captured before appending: 10 existing plus 5 new gives
        // notifyItemRangeInserted(10, 5).
        int size = top_cate.size();
        top_cate.addAll(data);
        notifyItemRangeInserted(size, data.size());
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress)
        ProgressBar indicatorView;

        LoadingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.top_category)
        ImageView top_category;


        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Commits a replace into R.id.container, optionally on the back stack under fragment_name. It
     * records the name and the fragment so they can be read afterwards.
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
