/*
 * Shows one section per entry in data, each with a title, a horizontal list of songs and a "see
 * all" link. The title decides which song list a row gets: "trending" uses the trending list,
 * while "favorite" is renamed to the wishlist string and uses the favorite list. A section whose
 * list is empty is hidden. The see-all link opens a TrendingFragment after storing the matching
 * song type in PrefHelper.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.TrendingFragment;
import com.fenlanix.hiyo.util.PrefHelper;

import java.util.ArrayList;

public class TrendingAdapter
     extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder>
{
  private static final int TYPE_TRENDING = 0;
  private static final int TYPE_FAVORITE = 1;
  /**
   * Static and shared by all TrendingAdapter instances. It is written by
   * replaceFragmentWithAnimation.
   */
  public static String CURRENT_FRAGMENT = "See all";
  public Fragment fragment;
  MainActivity context;
  LayoutInflater inflate;
  /**
   * Section keys, one row each. Their order sets the order of the rows, and each key is matched
   * against TRENDING or FAVORITE ignoring case.
   */
  ArrayList<String> data;
  private final String TRENDING = "trending";
  private final String FAVORITE = "favorite";
  private ArrayList<SongItem> trending;
  private ArrayList<SongItem> favorite;

  /**
   * A single field reused across rows. Each matching bind overwrites it before attaching it, so a
   * row keeps the adapter it was given even after the field changes.
   */
  private NestedRecyclerAdapter nestedRecyclerAdapter;

  public TrendingAdapter(MainActivity context, ArrayList<SongItem> favorite,
                         ArrayList<SongItem> trending, ArrayList<String> data)
  {
     this.trending = trending;
    this.favorite = favorite;
    this.context = context;
     this.data = data;
    inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public TrendingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
  {
    View view = inflate.inflate(R.layout.fragment_nested_recycler, viewGroup, false);
    return new TrendingViewHolder(view);

  }

  @Override
  public void onBindViewHolder(@NonNull TrendingViewHolder trendingViewHolder, int i)
  {
    trendingViewHolder.title.setText(data.get(i));

    // A new LinearLayoutManager is set on every bind, including binds of recycled holders.
    trendingViewHolder.trending_list.setHasFixedSize(true);
    trendingViewHolder.trending_list.setLayoutManager(new LinearLayoutManager(context,
                                                                              LinearLayoutManager.HORIZONTAL,
                                                                              false));
    // The match reads the title just set from data, so it depends on the data entry, not on the
    // position.
    if (trendingViewHolder.title.getText()
                                .toString()
                                .equalsIgnoreCase(TRENDING))
    {
      nestedRecyclerAdapter = new NestedRecyclerAdapter(context,
                                                        trending);
      nestedRecyclerAdapter.notifyDataSetChanged();
      if (trending.size() == 0)
      {
        trendingViewHolder.nestedLayout.setVisibility(View.GONE);
        trendingViewHolder.trending_list.setVisibility(View.GONE);
        return;
      }

    }

    // This check is independent of the trending one above. An entry can match only one of them,
    // because the two keys differ.
    if (trendingViewHolder.title.getText()
                                .toString()
                                .equalsIgnoreCase(FAVORITE))
    {
      // After this rename, the see-all listener compares the shown title against "wishlist", not
      // "favorite".
      trendingViewHolder.title.setText(context.getString(R.string.wishlist));
      nestedRecyclerAdapter = new NestedRecyclerAdapter(context,
                                                        favorite);
      nestedRecyclerAdapter.notifyDataSetChanged();
      if (favorite.size() == 0)
      {
        trendingViewHolder.nestedLayout.setVisibility(View.GONE);
        trendingViewHolder.trending_list.setVisibility(View.GONE);
        return;
      }

    }

    // A row hidden while its list was empty shows again once a reload fills it.
    trendingViewHolder.nestedLayout.setVisibility(View.VISIBLE);
    trendingViewHolder.trending_list.setVisibility(View.VISIBLE);
    // An entry that matches neither key builds no new adapter, so its list gets whatever
    // nestedRecyclerAdapter last held, which is null if no matching row has been bound yet.
    trendingViewHolder.trending_list.setItemAnimator(new DefaultItemAnimator());
    trendingViewHolder.trending_list.setAdapter(nestedRecyclerAdapter);

    // The listener reads the title when tapped, not at bind time, so it sees the renamed title of
    // a favorite row.
    trendingViewHolder.see_all.setOnClickListener(view ->
    {
      if (!data.isEmpty())
      {
        if (trendingViewHolder.title.getText()
                                    .toString()
                                    .equalsIgnoreCase(TRENDING))
        {
          replaceFragmentWithAnimation(new TrendingFragment(), "See all", true);
          PrefHelper.getInstance()
                    .setSongType("Trending");
        }
        if (trendingViewHolder.title.getText()
                                    .toString()
                                    .equalsIgnoreCase("wishlist"))
        {
          replaceFragmentWithAnimation(new TrendingFragment(), "See all", true);
          PrefHelper.getInstance()
                    .setSongType(FAVORITE);
        }
      }
    });
  }

  @Override
  public int getItemViewType(int position)
  {
    // Lower-cases the entry to match the lowercase constants. Any unknown key maps to
    // TYPE_TRENDING. onCreateViewHolder inflates the same layout whatever type is returned.
    switch (data.get(position)
                .toLowerCase()
                 )
    {
      case TRENDING:
        return TYPE_TRENDING;
      case FAVORITE:
        return TYPE_FAVORITE;

      default:
        return TYPE_TRENDING;
    }
  }

  @Override
  public int getItemCount()
  {
    return data.size();
  }

  class TrendingViewHolder
          extends RecyclerView.ViewHolder
  {
     @BindView(R.id.trending_recycler)
    RecyclerView trending_list;
     @BindView(R.id.title)
    TextView title;
     @BindView(R.id.see_all)
    TextView see_all;
    @BindView(R.id.nestedLayout)
    RelativeLayout nestedLayout;
    TrendingViewHolder(@NonNull View view)
    {
      super(view);
      ButterKnife.bind(this, view);

    }
  }

  /**
   * Replaces the content of R.id.container and records fragmentTag in the static CURRENT_FRAGMENT.
   * addToBackStack only decides whether a back-stack entry is added. commit() throws once the
   * activity has saved its state.
   */
  public void replaceFragmentWithAnimation(Fragment fragment,
                                           String fragmentTag,
                                           boolean addToBackStack)
  {
    FragmentTransaction ft = context.getSupportFragmentManager()
                                    .beginTransaction();
    CURRENT_FRAGMENT = fragmentTag;
    this.fragment = fragment;
    if (addToBackStack)
    {
      ft.addToBackStack(fragmentTag);
    }
    ft.replace(R.id.container, fragment);
    ft.commit();


  }

}
