/*
 * Connects a category view holder's image view to its top_category field. The constructor finds
 * the view by R.id.top_category in the source view, and unbind sets the field to null again.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AllCategoryGridAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private AllCategoryGridAdapter.CategoryViewHolder target;

  @UiThread
  public AllCategoryGridAdapter$CategoryViewHolder_ViewBinding(
      AllCategoryGridAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    target.top_category = Utils.findRequiredViewAsType(source, R.id.top_category, "field 'top_category'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCategoryGridAdapter.CategoryViewHolder target = this.target;
    // On a second unbind the target has already been cleared, so it throws here, and each binding
    // can be released only one time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_category = null;
  }
}
