/*
 * Connects AlbumSearchFragment's swipe and no_data fields to views in the inflated layout, and
 * clears those fields again on unbind.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AlbumSearchFragment_ViewBinding implements Unbinder {
    private AlbumSearchFragment target;

    @UiThread
    public AlbumSearchFragment_ViewBinding(AlbumSearchFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or has a different
        // type, naming the field in the message.
        target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
        target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumSearchFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipe = null;
        target.no_data = null;
    }
}
