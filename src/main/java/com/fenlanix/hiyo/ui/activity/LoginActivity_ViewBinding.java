/*
 * Connects LoginActivity's annotated fields to views found by id, and routes clicks on five views
 * to the activity's handlers through debouncing listeners. unbind undoes all of it. Construction
 * must come after the activity's layout is set, because every lookup is required and throws on a
 * missing view. unbind works once, and a second call throws.
 */
package com.fenlanix.hiyo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as released.
   */
  private LoginActivity target;

  /**
   * Each clicked view is kept so that unbind can detach its listener.
   */
  private View registerView;
  private View forgotPassView;
  private View googleLoginView;
  private View facebookView;
  private View loginView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view type does
    // not match.
    target.et_email = Utils.findRequiredViewAsType(source, R.id.email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'register'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
    registerView = view;
    // The debouncing listener drops rapid repeat clicks, so one quick double tap does not start
    // two screens or two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_pass, "field 'forgot_pass' and method 'forgotPassword'");
    target.forgot_pass = Utils.castView(view, R.id.forgot_pass, "field 'forgot_pass'", TextView.class);
    forgotPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_login, "field 'google_login' and method 'googleLogin'");
    target.google_login = Utils.castView(view, R.id.google_login, "field 'google_login'", ImageView.class);
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_login, "field 'facebook' and method 'facebookLogin'");
    target.facebook = Utils.castView(view, R.id.facebook_login, "field 'facebook'", ImageView.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
    target.password_login = Utils.findRequiredViewAsType(source, R.id.password_login, "field 'password_login'", TextInputLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", FrameLayout.class);
    // The login button has only a click handler and no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.login, "method 'clickLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.et_email = null;
    target.et_password = null;
    target.register = null;
    target.forgot_pass = null;
    target.google_login = null;
    target.facebook = null;
    target.password_login = null;
    target.back = null;

    // Removing the click listeners stops them from calling into the released activity.
    registerView.setOnClickListener(null);
    registerView = null;
    forgotPassView.setOnClickListener(null);
    forgotPassView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
