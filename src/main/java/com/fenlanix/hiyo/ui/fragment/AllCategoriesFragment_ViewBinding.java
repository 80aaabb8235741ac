/*
 * Generated ButterKnife binding that sets the fragment's swipe and no_data fields from the
 * inflated view, requiring each id with the matching type, and nulls both fields on unbind.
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

public class AllCategoriesFragment_ViewBinding implements Unbinder {
  private AllCategoriesFragment target;

  @UiThread
  public AllCategoriesFragment_ViewBinding(AllCategoriesFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or has another
    // type.
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCategoriesFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.no_data = null;
  }
}
