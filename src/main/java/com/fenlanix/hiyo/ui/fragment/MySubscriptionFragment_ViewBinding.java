/*
 * Connects the eight view fields of MySubscriptionFragment to a layout and later disconnects them.
 * The constructor looks up each view in source by id and assigns it to the matching fragment
 * field; it fails if a view is absent or has the wrong type. remaining_songs is filled from the id
 * remaing_songs. unbind nulls the same fields and drops the fragment reference, so it can run only
 * once.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlanix.hiyo.R;

public class MySubscriptionFragment_ViewBinding implements Unbinder {
  private MySubscriptionFragment target;

  @UiThread
  public MySubscriptionFragment_ViewBinding(MySubscriptionFragment target, View source) {
    this.target = target;

    // Each lookup stands alone and throws at the first missing id, leaving the fields after it
    // unset.
    target.subscriptionRecycler = Utils.findRequiredViewAsType(source, R.id.subscriptionRecycler, "field 'subscriptionRecycler'", RecyclerView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextBtn'", ImageView.class);
    target.appLoadingImg = Utils.findRequiredViewAsType(source, R.id.appLoadingImg, "field 'appLoadingImg'", LottieAnimationView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.used_songs = Utils.findRequiredViewAsType(source, R.id.used_songs, "field 'used_songs'", TextView.class);
    target.remaining_songs = Utils.findRequiredViewAsType(source, R.id.remaing_songs, "field 'remaining_songs'", TextView.class);
    target.total_songs = Utils.findRequiredViewAsType(source, R.id.total_songs, "field 'total_songs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySubscriptionFragment target = this.target;
    // A second unbind finds target null and throws, rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subscriptionRecycler = null;
    target.nextBtn = null;
    target.appLoadingImg = null;
    target.no_data = null;
    target.title = null;
    target.used_songs = null;
    target.remaining_songs = null;
    target.total_songs = null;
  }
}
