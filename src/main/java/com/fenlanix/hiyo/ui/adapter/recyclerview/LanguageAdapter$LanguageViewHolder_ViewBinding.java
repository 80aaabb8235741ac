/*
 * Connects a LanguageAdapter.LanguageViewHolder to its row: the constructor finds the language,
 * check and layout views in the source view and assigns them to the holder, and unbind sets them
 * back to null. findRequiredViewAsType throws, naming the field, when a view is missing or of the
 * wrong type.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class LanguageAdapter$LanguageViewHolder_ViewBinding implements Unbinder {
  private LanguageAdapter.LanguageViewHolder target;

  @UiThread
  public LanguageAdapter$LanguageViewHolder_ViewBinding(LanguageAdapter.LanguageViewHolder target,
      View source) {
    this.target = target;

    target.language = Utils.findRequiredViewAsType(source, R.id.language, "field 'language'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageAdapter.LanguageViewHolder target = this.target;
    // A second call throws here, because the first call cleared target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.language = null;
    target.check = null;
    target.layout = null;
  }
}
