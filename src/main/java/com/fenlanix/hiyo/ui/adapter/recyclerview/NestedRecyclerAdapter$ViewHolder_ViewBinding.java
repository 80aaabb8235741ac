/*
 * Connects a NestedRecyclerAdapter.ViewHolder to its row: the constructor finds the image, title
 * and layout views in the source view and assigns them to imageView, title and layout, and unbind
 * clears them again. findRequiredViewAsType throws, naming the field, when a view is missing or of
 * the wrong type.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class NestedRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NestedRecyclerAdapter.ViewHolder target;

  @UiThread
  public NestedRecyclerAdapter$ViewHolder_ViewBinding(NestedRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NestedRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder fields, so calling unbind twice throws instead of clearing twice.
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.layout = null;
  }
}
