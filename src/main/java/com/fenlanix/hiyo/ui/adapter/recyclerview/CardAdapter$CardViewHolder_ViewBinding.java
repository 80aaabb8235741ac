/*
 * Connects a CardAdapter.CardViewHolder to its row layout: the constructor finds the last4,
 * is_default and delete views in the source view and stores them in the holder's fields, and
 * unbind later sets those fields back to null. findRequiredViewAsType throws, naming the field,
 * when a view is missing or has the wrong type.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class CardAdapter$CardViewHolder_ViewBinding implements Unbinder {
  private CardAdapter.CardViewHolder target;

  @UiThread
  public CardAdapter$CardViewHolder_ViewBinding(CardAdapter.CardViewHolder target, View source) {
    this.target = target;

    target.last4 = Utils.findRequiredViewAsType(source, R.id.last4, "field 'last4'", TextView.class);
    target.isDefault = Utils.findRequiredViewAsType(source, R.id.is_default, "field 'isDefault'", RadioButton.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAdapter.CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder fields, so a second unbind hits the check above instead of
    // clearing them again.
    this.target = null;

    target.last4 = null;
    target.isDefault = null;
    target.delete = null;
  }
}
