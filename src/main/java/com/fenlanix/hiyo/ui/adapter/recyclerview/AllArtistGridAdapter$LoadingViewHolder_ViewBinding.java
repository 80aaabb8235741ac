/*
 * Connects the loading view holder's progress bar to its field. The constructor looks up the view
 * by R.id.progress, and unbind sets the field to null again.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AllArtistGridAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private AllArtistGridAdapter.LoadingViewHolder target;

  @UiThread
  public AllArtistGridAdapter$LoadingViewHolder_ViewBinding(AllArtistGridAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'indicatorView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllArtistGridAdapter.LoadingViewHolder target = this.target;
    // A repeated unbind finds target already null and throws, because the line below clears it on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorView = null;
  }
}
