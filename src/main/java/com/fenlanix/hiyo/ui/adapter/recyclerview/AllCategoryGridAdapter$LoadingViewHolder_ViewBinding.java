/*
 * Connects the category grid's loading holder to its progress bar by R.id.progress. unbind later
 * clears that field, so the holder no longer references the view.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AllCategoryGridAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private AllCategoryGridAdapter.LoadingViewHolder target;

  @UiThread
  public AllCategoryGridAdapter$LoadingViewHolder_ViewBinding(
      AllCategoryGridAdapter.LoadingViewHolder target, View source) {
    this.target = target;

    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'indicatorView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCategoryGridAdapter.LoadingViewHolder target = this.target;
    // target is set to null on the first unbind, so any later call ends in this exception instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorView = null;
  }
}
