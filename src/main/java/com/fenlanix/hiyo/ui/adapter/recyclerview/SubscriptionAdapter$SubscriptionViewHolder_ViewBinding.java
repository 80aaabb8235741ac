/*
 * Attaches the eight views of a SubscriptionAdapter.SubscriptionViewHolder to an inflated
 * available-plan row, and later detaches them. The constructor looks up each view by id and by
 * expected type and stores it on the holder. unbind() nulls the same fields and can run only once.
 * The id names and field names differ in one place: R.id.readmore is stored in readMore.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class SubscriptionAdapter$SubscriptionViewHolder_ViewBinding implements Unbinder {
  private SubscriptionAdapter.SubscriptionViewHolder target;

  @UiThread
  public SubscriptionAdapter$SubscriptionViewHolder_ViewBinding(
      SubscriptionAdapter.SubscriptionViewHolder target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.readMore = Utils.findRequiredViewAsType(source, R.id.readmore, "field 'readMore'", TextView.class);
    // The cast types come from the layout: the id layout must be a CoordinatorLayout and cardView
    // a CardView, or the lookup fails with the quoted field name in the message.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", CoordinatorLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.no_of_songs = Utils.findRequiredViewAsType(source, R.id.no_of_songs, "field 'no_of_songs'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionAdapter.SubscriptionViewHolder target = this.target;
    // target is read and then nulled before the fields are cleared, so a second unbind throws
    // rather than clearing an already-released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.title = null;
    target.description = null;
    target.readMore = null;
    target.layout = null;
    target.cardView = null;
    target.no_of_songs = null;
    target.check = null;
  }
}
