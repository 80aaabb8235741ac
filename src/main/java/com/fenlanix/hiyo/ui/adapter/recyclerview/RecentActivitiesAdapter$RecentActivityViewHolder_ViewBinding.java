/*
 * Connects the recent-activity row holder's image and name fields to the views with ids
 * recent_images and recents_name under a source view, and nulls both fields on unbind. unbind
 * works once; after it the stored target is null, and another call throws IllegalStateException.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class RecentActivitiesAdapter$RecentActivityViewHolder_ViewBinding implements Unbinder {
  private RecentActivitiesAdapter.RecentActivityViewHolder target;

  @UiThread
  public RecentActivitiesAdapter$RecentActivityViewHolder_ViewBinding(
      RecentActivitiesAdapter.RecentActivityViewHolder target, View source) {
    this.target = target;

    target.iv_recent_img = Utils.findRequiredViewAsType(source, R.id.recent_images, "field 'iv_recent_img'", ImageView.class);
    target.tv_recent_name = Utils.findRequiredViewAsType(source, R.id.recents_name, "field 'tv_recent_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentActivitiesAdapter.RecentActivityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that the guard above catches any repeated call.
    this.target = null;

    target.iv_recent_img = null;
    target.tv_recent_name = null;
  }
}
