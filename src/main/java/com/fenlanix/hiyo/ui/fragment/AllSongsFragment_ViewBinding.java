/*
 * Finds the views that AllSongsFragment annotates, assigns them to its fields, and routes clicks
 * on songs_play_all to songsPlay. unbind clears every field and the click listener again. A second
 * unbind throws.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AllSongsFragment_ViewBinding implements Unbinder {
  private AllSongsFragment target;

  /**
   * Holds the Play all view, so unbind can detach its listener.
   */
  private View view2131231138;

  @UiThread
  public AllSongsFragment_ViewBinding(final AllSongsFragment target, View source) {
    this.target = target;

    View view;
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    // Required lookups throw if the view is missing, and the message names the field or method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.songs_play_all, "field 'songs_play_all' and method 'songsPlay'");
    target.songs_play_all = Utils.castView(view, R.id.songs_play_all, "field 'songs_play_all'", ImageView.class);
    view2131231138 = view;
    // The debouncing listener passes repeated rapid taps through only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.songsPlay();
      }
    });
    target.songs_delete = Utils.findRequiredViewAsType(source, R.id.songs_delete, "field 'songs_delete'", ImageView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", LinearLayout.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllSongsFragment target = this.target;
    // Unbinding twice throws instead of clearing the fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.songs_play_all = null;
    target.songs_delete = null;
    target.no_data = null;
    target.swipe = null;
    target.nestedScrollView = null;

    // Detaching the listener stops the button from calling songsPlay on a fragment that has
    // already been unbound.
    view2131231138.setOnClickListener(null);
    view2131231138 = null;
  }
}
