/*
 * Binds four MyMusicFragment fields to views in the inflated layout by id: the type title, the
 * swipe layout, the login layout and the login button. Binding fails if any view is missing or has
 * the wrong type. unbind clears the same four fields, and it throws if the binding was already
 * cleared. No click listeners are attached here.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class MyMusicFragment_ViewBinding implements Unbinder {
  private MyMusicFragment target;

  @UiThread
  public MyMusicFragment_ViewBinding(MyMusicFragment target, View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.login_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'login_layout'", FrameLayout.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMusicFragment target = this.target;
    // The target is nulled before the fields, so a second unbind fails here rather than clearing a
    // released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.swipe = null;
    target.login_layout = null;
    target.login = null;
  }
}
