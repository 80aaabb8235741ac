/*
 * Attaches a loading row's progress bar to its holder's indicatorView field and detaches it again;
 * the constructor fills the field from the row view and unbind clears it.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class SongsListAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private SongsListAdapter.LoadingViewHolder target;

  @UiThread
  public SongsListAdapter$LoadingViewHolder_ViewBinding(SongsListAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'indicatorView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongsListAdapter.LoadingViewHolder target = this.target;
    // Unbinding more than once throws, because the first call already set the target reference to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorView = null;
  }
}
