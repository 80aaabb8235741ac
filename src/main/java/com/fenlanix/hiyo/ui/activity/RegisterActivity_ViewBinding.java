/*
 * Wires RegisterActivity's views and click handlers to a layout and releases them again. The
 * constructor looks up each required view by id under a root view and stores it in the activity's
 * fields. It attaches debounced click listeners that forward to login, register, facebookLogin and
 * googleLogin, and keeps those four views here. unbind clears the fields, detaches those listeners
 * and may run only once per binding.
 */
package com.fenlanix.hiyo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131623973;

  private View view2131624092;

  private View view2131624093;

  private View view2131624091;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // With no root given, lookups search the whole window through its decor view, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent or
    // the view has another type, so layout changes fail here instead of as later nulls.
    target.et_user_name = Utils.findRequiredViewAsType(source, R.id.username, "field 'et_user_name'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.password, "field 'et_password'", EditText.class);
    // The login view is both a field and a click target, so it is looked up once untyped, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view2131623973 = view;
    // The debouncing listener drops a click that arrives before the previous one has settled, so a
    // quick double tap calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", FrameLayout.class);
    target.password_signup = Utils.findRequiredViewAsType(source, R.id.password_signup, "field 'password_signup'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    view2131624092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_login, "method 'facebookLogin'");
    view2131624093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_login, "method 'googleLogin'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_user_name = null;
    target.et_email = null;
    target.et_password = null;
    target.login = null;
    target.back = null;
    target.password_signup = null;

    // Detaching listeners stops these views from calling into the activity after unbind.
    view2131623973.setOnClickListener(null);
    view2131623973 = null;
    view2131624092.setOnClickListener(null);
    view2131624092 = null;
    view2131624093.setOnClickListener(null);
    view2131624093 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
