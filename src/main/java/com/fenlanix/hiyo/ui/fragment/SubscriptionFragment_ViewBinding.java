/*
 * Wires SubscriptionFragment's views from a root view at construction and undoes that in unbind.
 * Each lookup throws an exception naming the field when the id is missing or the view has another
 * type. The click goes through a debouncing listener, so taps in quick succession do not all reach
 * next. unbind may run once: a second call throws IllegalStateException, and afterwards the
 * fragment's view fields are null.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlanix.hiyo.R;

/**
 * Binds SubscriptionFragment's five fields; a tap on the next button calls next().
 */
public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  /**
   * Keeps the clicked view so unbind can detach its listener.
   */
  private View viewNext;

  @UiThread
  public SubscriptionFragment_ViewBinding(final SubscriptionFragment target, View source) {
    this.target = target;

    View view;
    target.subscriptionRecycler = Utils.findRequiredViewAsType(source, R.id.subscriptionRecycler, "field 'subscriptionRecycler'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Looked up untyped first, since the same view fills nextBtn and also takes the click listener
    // kept in viewNext.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextBtn' and method 'next'");
    target.nextBtn = Utils.castView(view, R.id.next, "field 'nextBtn'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    target.appLoadingImg = Utils.findRequiredViewAsType(source, R.id.appLoadingImg, "field 'appLoadingImg'", LottieAnimationView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeat call hits the check above instead of clearing twice.
    this.target = null;

    target.subscriptionRecycler = null;
    target.title = null;
    target.nextBtn = null;
    target.appLoadingImg = null;
    target.no_data = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
