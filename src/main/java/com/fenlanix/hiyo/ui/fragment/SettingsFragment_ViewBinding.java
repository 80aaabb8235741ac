/*
 * Connects a SettingsFragment to the views of its inflated layout. The constructor looks up each
 * required view in source by id and stores it in the matching target field. For clickable rows it
 * also installs a DebouncingOnClickListener that calls one target method, and keeps that view in
 * one of this object's own fields. unbind later uses those fields to detach the listeners and
 * clears the target's view fields. unbind works once after construction; a second call throws.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;
import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * A non-null target means the bindings are live; unbind sets it to null, and that null is what
 * makes a repeated unbind fail.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Each view7f… field holds a view that got a click listener in the constructor. unbind calls
   * setOnClickListener on all of them without null checks, so they all have to be set, which a
   * constructor that finished without throwing guarantees.
   */
  private View view7f08005f;

  private View view7f080113;

  private View view7f080146;

  private View view7f0801bc;

  private View view7f0800f5;

  private View view7f0800f2;

  private View view7f0800f1;

  private View view7f080201;

  private View view7f0801b4;

  private View view7f0801f2;

  private View view7f08007f;

  private View view7f08001e;

  private View view7f0800dc;

  private View view7f08010e;

  private View view7f080157;

  private View view7f080020;

  private View view7f080096;

  /**
   * Every lookup goes through findRequiredView, which throws IllegalStateException with the given
   * description when the id is missing from source. castView throws if the view has the wrong
   * class. A layout missing any id therefore fails construction partway, with the target fields
   * before it already set. Must run on the UI thread.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // One scratch variable is reused: assigning it inside the castView call lets a single lookup
    // feed both the target field and the listener setup.
    View view;
    // For example, change_password is found, cast to LinearLayout, cached in view7f08005f, and a
    // click on it calls changePassword. The description names both the field and the method, so a
    // failure message says which binding broke.
    target.change_password = Utils.castView(view = Utils.findRequiredView(source, R.id.change_password, "field 'change_password' and method 'changePassword'"), R.id.change_password, "field 'change_password'", LinearLayout.class);
    view7f08005f = view;
    // The debouncing listener drops a click that arrives while a previous debounced click is still
    // being handled, so a fast double tap calls changePassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    target.my_subscription = Utils.castView(view = Utils.findRequiredView(source, R.id.my_subscription, "field 'my_subscription' and method 'mySubscription'"), R.id.my_subscription, "field 'my_subscription'", LinearLayout.class);
    view7f080113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mySubscription();
      }
    });
    target.privacy = Utils.castView(view = Utils.findRequiredView(source, R.id.privacy, "field 'privacy' and method 'privacyPolicy'"), R.id.privacy, "field 'privacy'", LinearLayout.class);
    view7f080146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyPolicy();
      }
    });
    target.terms = Utils.castView(view = Utils.findRequiredView(source, R.id.terms, "field 'terms' and method 'termsAndConditions'"), R.id.terms, "field 'terms'", LinearLayout.class);
    view7f0801bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsAndConditions();
      }
    });
    target.logout = Utils.castView(view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'logout'"), R.id.logout, "field 'logout'", LinearLayout.class);
    view7f0800f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // login is cast to ImageView, unlike the LinearLayout rows around it; the layout's view must
    // match that class or castView throws.
    target.login = Utils.castView(view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'"), R.id.login, "field 'login'", ImageView.class);
    view7f0800f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // The loggedIn row's click goes to profile(), not to a method named after the field.
    target.loggedIn = Utils.castView(view = Utils.findRequiredView(source, R.id.loggedIn, "field 'loggedIn' and method 'profile'"), R.id.loggedIn, "field 'loggedIn'", LinearLayout.class);
    view7f0800f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profile();
      }
    });
    // not_loggedIn and notifications are bound as fields only: no listener and no cached view, so
    // unbind only nulls the field.
    target.not_loggedIn = Utils.findRequiredViewAsType(source, R.id.not_loggedIn, "field 'not_loggedIn'", RelativeLayout.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", LinearLayout.class);
    target.wishList = Utils.castView(view = Utils.findRequiredView(source, R.id.wishList, "field 'wishList' and method 'wishList'"), R.id.wishList, "field 'wishList'", LinearLayout.class);
    view7f080201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wishList();
      }
    });
    target.subscription = Utils.castView(view = Utils.findRequiredView(source, R.id.subscription, "field 'subscription' and method 'subscription'"), R.id.subscription, "field 'subscription'", LinearLayout.class);
    view7f0801b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscription();
      }
    });
    target.emailId = Utils.findRequiredViewAsType(source, R.id.emailId, "field 'emailId'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.profile_pic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profile_pic'", CircularImageView.class);
    target.eduserName = Utils.findRequiredViewAsType(source, R.id.eduserName, "field 'eduserName'", EditText.class);
    target.update = Utils.castView(view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'update'"), R.id.update, "field 'update'", ImageView.class);
    view7f0801f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    // These fields are typed as plain View, so no cast is needed; they get no click handling.
    target.changePassword_view = Utils.findRequiredView(source, R.id.changePassword_view, "field 'changePassword_view'");
    target.notification_view = Utils.findRequiredView(source, R.id.notification_view, "field 'notification_view'");
    target.wishlist_view = Utils.findRequiredView(source, R.id.wishlist_view, "field 'wishlist_view'");
    target.sub_view = Utils.findRequiredView(source, R.id.sub_view, "field 'sub_view'");
    target.my_sub_view = Utils.findRequiredView(source, R.id.my_sub_view, "field 'my_sub_view'");
    target.delete_acc_view = Utils.findRequiredView(source, R.id.delete_acc_view, "field 'delete_acc_view'");
    target.delete_acc = Utils.castView(view = Utils.findRequiredView(source, R.id.delete_acc, "field 'delete_acc' and method 'deleteAccount'"), R.id.delete_acc, "field 'delete_acc'", LinearLayout.class);
    view7f08007f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAccount();
      }
    });
    target.add_card_view = Utils.findRequiredView(source, R.id.add_card_view, "field 'add_card_view'");
    target.add_card = Utils.castView(view = Utils.findRequiredView(source, R.id.add_card, "field 'add_card' and method 'addCard'"), R.id.add_card, "field 'add_card'", LinearLayout.class);
    view7f08001e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCard();
      }
    });
    target.language_view = Utils.findRequiredView(source, R.id.language_view, "field 'language_view'");
    // A click on language_layout calls setLanguage_layout on the target.
    target.language_layout = Utils.castView(view = Utils.findRequiredView(source, R.id.language_layout, "field 'language_layout' and method 'setLanguage_layout'"), R.id.language_layout, "field 'language_layout'", LinearLayout.class);
    view7f0800dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLanguage_layout();
      }
    });
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", Switch.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", FrameLayout.class);
    // The id is looked up as R.id.musicPrefrenceView, spelled differently from the field; a rename
    // must change the R id, not the field name.
    target.musicPreferenceView = Utils.findRequiredView(source, R.id.musicPrefrenceView, "field 'musicPreferenceView'");
    target.musicPreferenceLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.musicPrefrenceLayout, "field 'musicPreferenceLayout' and method 'musicPreference'"), R.id.musicPrefrenceLayout, "field 'musicPreferenceLayout'", LinearLayout.class);
    view7f08010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.musicPreference();
      }
    });
    // register, add_picture and downloads are click-only bindings with no target field. The view
    // is kept only in this object so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    view7f080157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_picture, "method 'editProfile'");
    view7f080020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.downloads, "method 'getDownloads'");
    view7f080096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getDownloads();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the fragment outlive its view hierarchy without
    // holding on to the old views.
    target.change_password = null;
    target.my_subscription = null;
    target.privacy = null;
    target.terms = null;
    target.logout = null;
    target.login = null;
    target.loggedIn = null;
    target.not_loggedIn = null;
    target.notifications = null;
    target.wishList = null;
    target.subscription = null;
    target.emailId = null;
    target.userName = null;
    target.profile_pic = null;
    target.eduserName = null;
    target.update = null;
    target.changePassword_view = null;
    target.notification_view = null;
    target.wishlist_view = null;
    target.sub_view = null;
    target.my_sub_view = null;
    target.delete_acc_view = null;
    target.delete_acc = null;
    target.add_card_view = null;
    target.add_card = null;
    target.language_view = null;
    target.language_layout = null;
    target.notification = null;
    target.noInternetLayout = null;
    target.musicPreferenceView = null;
    target.musicPreferenceLayout = null;

    // Removing the listeners matters because each anonymous listener holds the target. Otherwise a
    // surviving view could call into a fragment whose view fields are already null.
    view7f08005f.setOnClickListener(null);
    view7f08005f = null;
    view7f080113.setOnClickListener(null);
    view7f080113 = null;
    view7f080146.setOnClickListener(null);
    view7f080146 = null;
    view7f0801bc.setOnClickListener(null);
    view7f0801bc = null;
    view7f0800f5.setOnClickListener(null);
    view7f0800f5 = null;
    view7f0800f2.setOnClickListener(null);
    view7f0800f2 = null;
    view7f0800f1.setOnClickListener(null);
    view7f0800f1 = null;
    view7f080201.setOnClickListener(null);
    view7f080201 = null;
    view7f0801b4.setOnClickListener(null);
    view7f0801b4 = null;
    view7f0801f2.setOnClickListener(null);
    view7f0801f2 = null;
    view7f08007f.setOnClickListener(null);
    view7f08007f = null;
    view7f08001e.setOnClickListener(null);
    view7f08001e = null;
    view7f0800dc.setOnClickListener(null);
    view7f0800dc = null;
    view7f08010e.setOnClickListener(null);
    view7f08010e = null;
    view7f080157.setOnClickListener(null);
    view7f080157 = null;
    view7f080020.setOnClickListener(null);
    view7f080020 = null;
    view7f080096.setOnClickListener(null);
    view7f080096 = null;
  }
}
