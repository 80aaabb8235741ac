/*
 * Wires a HomeFragment to its inflated layout. The constructor looks up ten views by id and stores
 * them in the fragment's fields. It also attaches click listeners to five views, which call the
 * fragment's downloads and see-all methods. The five clickable views are also kept in this
 * object's own fields so that unbind can detach them later. Unbind then clears the fragment's view
 * fields and the listeners, and it may be called only once.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenlanix.hiyo.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private HomeFragment target;

  /**
   * Held only so unbind can remove the click listener from the downloads view. The next four
   * fields do the same for the see-all artists, albums, categories and recents views.
   */
  private View view7f080096;

  private View view7f080181;

  private View view7f080180;

  private View view7f080182;

  private View view7f080183;

  /**
   * Must run on the UI thread, with the fragment's inflated root as source. Each lookup throws an
   * exception naming the field or method if its id is absent or its view has the wrong type, so
   * the layout must contain every id used below.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.homeContent = Utils.findRequiredViewAsType(source, R.id.homeContent, "field 'homeContent'", ViewGroup.class);
    target.shimmerLoadingView = Utils.findRequiredViewAsType(source, R.id.shimmerLoader, "field 'shimmerLoadingView'", ShimmerFrameLayout.class);
    target.recentActivityLayout = Utils.findRequiredViewAsType(source, R.id.recentActivityLayout, "field 'recentActivityLayout'", RelativeLayout.class);
    target.artistsLayout = Utils.findRequiredViewAsType(source, R.id.artistsLayout, "field 'artistsLayout'", RelativeLayout.class);
    target.topCategoryLayout = Utils.findRequiredViewAsType(source, R.id.topCategoryLayout, "field 'topCategoryLayout'", RelativeLayout.class);
    target.albumsLayout = Utils.findRequiredViewAsType(source, R.id.albumsLayout, "field 'albumsLayout'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.trending_recycler = Utils.findRequiredViewAsType(source, R.id.trending_recycler, "field 'trending_recycler'", RecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", FrameLayout.class);
    // The downloads view is both a field and a click target. It is found once as a plain View,
    // cast to TextView for the field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.downloads, "field 'downloads' and method 'getDownloads'");
    target.downloads = Utils.castView(view, R.id.downloads, "field 'downloads'", TextView.class);
    view7f080096 = view;
    // Debouncing listeners ignore further clicks on any debounced view until the main thread next
    // works through its queue, so a rapid double tap calls getDownloads only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getDownloads();
      }
    });
    // Views bound only for a method are not stored on the fragment, so the copy kept in
    // view7f080181 is the only reference this binding holds.
    view = Utils.findRequiredView(source, R.id.see_all_artists, "method 'allArtists'");
    view7f080181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allArtists();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_all_albums, "method 'allAlbums'");
    view7f080180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allAlbums();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_all_cate, "method 'allCategories'");
    view7f080182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allCategories();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_all_recents, "method 'allRecents'");
    view7f080183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allRecents();
      }
    });
  }

  /**
   * Order matters here: target is read and cleared before the fields are nulled, so a repeat call
   * throws instead of touching a fragment that was already released. Subclasses that override this
   * must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeContent = null;
    target.shimmerLoadingView = null;
    target.recentActivityLayout = null;
    target.artistsLayout = null;
    target.topCategoryLayout = null;
    target.albumsLayout = null;
    target.viewPager = null;
    target.trending_recycler = null;
    target.swipe = null;
    target.noInternetLayout = null;
    target.downloads = null;

    // Removing each listener drops the anonymous listener's hold on the fragment, so a view that
    // outlives this binding no longer calls into it.
    view7f080096.setOnClickListener(null);
    view7f080096 = null;
    view7f080181.setOnClickListener(null);
    view7f080181 = null;
    view7f080180.setOnClickListener(null);
    view7f080180 = null;
    view7f080182.setOnClickListener(null);
    view7f080182 = null;
    view7f080183.setOnClickListener(null);
    view7f080183 = null;
  }
}
