/*
 * Generated ButterKnife binding that looks up swipe, rootLayout and no_data in the inflated view
 * by id and type, and writes them into the fragment's fields; unbind clears them again.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AllArtistFragment_ViewBinding implements Unbinder {
  private AllArtistFragment target;

  @UiThread
  public AllArtistFragment_ViewBinding(AllArtistFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", FrameLayout.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllArtistFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.rootLayout = null;
    target.no_data = null;
  }
}
