/*
 * Shows category images in a RecyclerView and opens the song list of a category when one is
 * tapped. Each row loads its picture through Glide. A tap stores the song type "category" in
 * PrefHelper and then replaces the activity's container with an AllSongsFragment for that
 * category. replaceFragmentWithAnimation records the tag in the static CURRENT_FRAGMENT and the
 * fragment in the field fragment, then commits.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Category;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.util.PrefHelper;

import java.util.ArrayList;

public class TopCategoryAdapter extends RecyclerView.Adapter<TopCategoryAdapter.TopCategoryViewHolder> {
    /**
     * Static, so every TopCategoryAdapter shares it. It starts at "See all" and is set again on
     * each fragment replacement. It is separate from TrendingAdapter's field of the same name.
     */
    public static String CURRENT_FRAGMENT = "See all";
    public Fragment fragment;
    MainActivity context;

    LayoutInflater inflate;

    private ArrayList<Category> top_cate;

    public TopCategoryAdapter(MainActivity context, ArrayList<Category> top_cate) {
        this.top_cate = top_cate;
        this.context = context;

        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public TopCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflate.inflate(R.layout.item_top_category, viewGroup, false);
        return new TopCategoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull TopCategoryViewHolder topCategoryViewHolder, int i) {
        // The placeholder drawable is shown until the picture loads, which also covers a recycled
        // view that still holds an older image.
        Glide.with(context)
                .load(top_cate.get(i).getCategoryPicture())
                .thumbnail()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                .into(topCategoryViewHolder.top_category);

        topCategoryViewHolder.top_category.setOnClickListener(view -> {
            // The song type is stored before the fragment is created and committed, so it is
            // already set when AllSongsFragment reads shared preferences.
            PrefHelper.getInstance().setSongType("category");
            // The listener looks up the category by the index i captured at bind time. Rebinding
            // the holder replaces the listener with one that carries the new index.
            replaceFragmentWithAnimation(new AllSongsFragment(top_cate.get(i).getCategoryId()), "See all", true);
        });

    }

    @Override
    public int getItemCount() {
        return top_cate.size();
    }

    class TopCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView top_category;

        TopCategoryViewHolder(@NonNull View view) {
            super(view);

            top_category = view.findViewById(R.id.top_category);

        }
    }

    /**
     * Replaces the content of R.id.container. addToBackStack only decides whether the transaction
     * goes on the back stack under fragmentTag. No animation is applied here.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String fragmentTag, boolean addToBackStack) {
        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
        // The tag and the fragment are recorded before commit, which only schedules the change, so
        // any reader sees the new values while the transaction is still pending.
        CURRENT_FRAGMENT = fragmentTag;
        this.fragment = fragment;
        if (addToBackStack) {
            ft.addToBackStack(fragmentTag);
        }
        ft.replace(R.id.container, fragment);
        ft.commit();


    }
}
