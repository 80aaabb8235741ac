/*
 * Binds a LoadingViewHolder's indicatorView to the ProgressBar with id progress inside the given
 * view when constructed; unbind clears that field and drops the held target.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class MyMusicAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private MyMusicAdapter.LoadingViewHolder target;

  @UiThread
  public MyMusicAdapter$LoadingViewHolder_ViewBinding(MyMusicAdapter.LoadingViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails at binding time if the layout lacks this id, and
    // the string names the field in that error.
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'indicatorView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMusicAdapter.LoadingViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // just once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorView = null;
  }
}
