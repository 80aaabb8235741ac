/*
 * Connects LanguageUpdateActivity's view fields and click handlers to views found under a root
 * view, and undoes that in unbind. The constructor looks up each view by id, casts it to the
 * field's type, assigns it on the target and attaches click listeners that forward to onBackClick,
 * applyClicked and continueClicked. The clicked views are kept so unbind can detach their
 * listeners. unbind may run once: it clears the target's fields and listeners and throws on a
 * second call.
 */
package com.fenlanix.hiyo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class LanguageUpdateActivity_ViewBinding implements Unbinder {
    private LanguageUpdateActivity target;
    /**
     * Views that carry click listeners, kept only so unbind can remove them.
     */
    private View view2131230767;
    private View view2131230778;
    private View view2131230836;

    @UiThread
    public LanguageUpdateActivity_ViewBinding(LanguageUpdateActivity target) {
        // With no view given, lookups run from the window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageUpdateActivity_ViewBinding(final LanguageUpdateActivity target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field if the view is absent or of
        // the wrong type.
        target.welcome = Utils.findRequiredViewAsType(source, R.id.welcome_page, "field 'welcome'", FrameLayout.class);
        target.language_update = Utils.findRequiredViewAsType(source, R.id.language_update, "field 'language_update'", LinearLayout.class);
        target.languageList = Utils.findRequiredViewAsType(source, R.id.language_list, "field 'languageList'", RecyclerView.class);
        target.languagesLoading = Utils.findRequiredView(source, R.id.languagesLoading, "field 'languagesLoading'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // back is both a field and a click target, so one view is found, cast for the field and
        // kept for its listener.
        View view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", FrameLayout.class);
        this.view2131230778 = view;
        // The debouncing listener drops a click that comes too soon after one already handled, so
        // a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // apply and cont have no fields; they are looked up only to attach listeners.
        view = Utils.findRequiredView(source, R.id.apply, "method 'applyClicked'");
        this.view2131230767 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.applyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.cont, "method 'continueClicked'");
        this.view2131230836 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.continueClicked();
            }
        });
    }

    @CallSuper
    public void unbind() {
        LanguageUpdateActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.welcome = null;
        target.language_update = null;
        target.languageList = null;
        target.languagesLoading = null;
        target.name = null;
        target.back = null;
        // Listeners are detached so the views no longer call back into the activity.
        this.view2131230778.setOnClickListener(null);
        this.view2131230778 = null;
        this.view2131230767.setOnClickListener(null);
        this.view2131230767 = null;
        this.view2131230836.setOnClickListener(null);
        this.view2131230836 = null;
    }
}
