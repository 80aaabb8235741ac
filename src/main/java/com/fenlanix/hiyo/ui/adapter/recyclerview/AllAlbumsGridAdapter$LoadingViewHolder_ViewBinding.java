/*
 * Binds an AllAlbumsGridAdapter.LoadingViewHolder's progress bar from the loading row and clears
 * it again. The lookup throws if the id is missing or is not a ProgressBar, and a second unbind
 * throws.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AllAlbumsGridAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private AllAlbumsGridAdapter.LoadingViewHolder target;

  @UiThread
  public AllAlbumsGridAdapter$LoadingViewHolder_ViewBinding(AllAlbumsGridAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'indicatorView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllAlbumsGridAdapter.LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind fail the check above.
    this.target = null;

    target.indicatorView = null;
  }
}
