/*
 * Attaches the four views of a TrendingAdapter.TrendingViewHolder to a row inflated from
 * fragment_nested_recycler, and later detaches them. The constructor looks up each view by id and
 * by type, and unbind() nulls the same fields once.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class TrendingAdapter$TrendingViewHolder_ViewBinding implements Unbinder {
  private TrendingAdapter.TrendingViewHolder target;

  @UiThread
  public TrendingAdapter$TrendingViewHolder_ViewBinding(TrendingAdapter.TrendingViewHolder target,
      View source) {
    this.target = target;

    target.nestedLayout = Utils.findRequiredViewAsType(source, R.id.nestedLayout, "field 'nestedLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The field name and the id differ here: trending_list is bound to R.id.trending_recycler,
    // which must be a RecyclerView.
    target.trending_list = Utils.findRequiredViewAsType(source, R.id.trending_recycler, "field 'trending_list'", RecyclerView.class);
    target.see_all = Utils.findRequiredViewAsType(source, R.id.see_all, "field 'see_all'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendingAdapter.TrendingViewHolder target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestedLayout = null;
    target.title = null;
    target.trending_list = null;
    target.see_all = null;
  }
}
