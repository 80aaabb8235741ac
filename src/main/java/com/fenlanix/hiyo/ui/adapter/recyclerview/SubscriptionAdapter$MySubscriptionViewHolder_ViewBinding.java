/*
 * Attaches the four TextViews of a SubscriptionAdapter.MySubscriptionViewHolder to views inside an
 * inflated row, and later detaches them. The constructor looks up each view by id and by type and
 * stores it on the holder. unbind() nulls the same four fields.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class SubscriptionAdapter$MySubscriptionViewHolder_ViewBinding implements Unbinder {
  private SubscriptionAdapter.MySubscriptionViewHolder target;

  @UiThread
  public SubscriptionAdapter$MySubscriptionViewHolder_ViewBinding(
      SubscriptionAdapter.MySubscriptionViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the quoted field if source lacks the id
    // or the view is not a TextView, so the row layout needs all four ids.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.no_of_songs = Utils.findRequiredViewAsType(source, R.id.no_of_songs, "field 'no_of_songs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionAdapter.MySubscriptionViewHolder target = this.target;
    // Clearing target first makes unbind single-use: a second call sees null and throws instead of
    // touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.title = null;
    target.description = null;
    target.no_of_songs = null;
  }
}
