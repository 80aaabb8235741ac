/*
 * Connects MainActivity to its layout. The constructor looks up each view by resource id, stores
 * eleven of them in the activity's fields, and attaches debounced click listeners to twelve of
 * them that call the matching activity method. Views that take clicks are also kept in this
 * object's own fields, because unbind needs them to detach those listeners after clearing the
 * activity's fields. Every lookup is required and throws when the id is absent, so the binding
 * must be built after the activity's layout is in place. unbind may run only once; a second call
 * throws.
 */
package com.fenlanix.hiyo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private MainActivity target;
    /**
     * Each ...ClickView field keeps a view that got a click listener so unbind can remove it.
     * Views bound only as activity fields have no such entry.
     */
    private View favoriteClickView;
    private View collapsedClickView;
    private View expandedClickView;
    private View prevClickView;
    private View nextClickView;
    private View repeatClickView;
    private View searchClickView;
    private View infoClickView;
    private View backClickView;
    private View playClickView;
    private View pauseClickView;
    private View playlistClickView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the search root, so any id in the activity's whole view
        // tree can be found. The window must already hold the inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming this description when the id is
        // missing, and castView throws when the view is not of the given class. A layout change
        // therefore fails at bind time rather than later as a null field.
        view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'setFavorite'");
        target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", ImageView.class);
        favoriteClickView = view;
        // The anonymous listener captures target, so the activity stays reachable from the view
        // until unbind removes the listener. The debouncing base class drops further clicks until
        // the main thread has run its posted re-enable step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setFavorite();
            }
        });
        view = Utils.findRequiredView(source, R.id.collapsed, "field 'collapsed' and method 'expandPlayer'");
        target.collapsed = Utils.castView(view, R.id.collapsed, "field 'collapsed'", RelativeLayout.class);
        collapsedClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.expandPlayer();
            }
        });
        view = Utils.findRequiredView(source, R.id.expanded, "field 'expanded' and method 'expandedLayout'");
        target.expanded = Utils.castView(view, R.id.expanded, "field 'expanded'", RelativeLayout.class);
        expandedClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.expandedLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.prev_icon, "field 'prev_icon' and method 'prevButton'");
        target.prev_icon = Utils.castView(view, R.id.prev_icon, "field 'prev_icon'", ImageView.class);
        prevClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.prevButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_icon, "field 'next_icon' and method 'nextButton'");
        target.next_icon = Utils.castView(view, R.id.next_icon, "field 'next_icon'", ImageView.class);
        nextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.repeatMode, "field 'repeatMode' and method 'changeRepeatMode'");
        target.repeatMode = Utils.castView(view, R.id.repeatMode, "field 'repeatMode'", ImageView.class);
        repeatClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeRepeatMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'searchView'");
        target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
        searchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchView();
            }
        });
        // These two are fields only, with no click handling, found and cast in a single call, so
        // nothing about them is kept in this object.
        target.networkStatusBar = Utils.findRequiredViewAsType(source, R.id.networkStatusBar, "field 'networkStatusBar'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", AVLoadingIndicatorView.class);
        view = Utils.findRequiredView(source, R.id.info, "field 'info' and method 'infoButton'");
        target.info = Utils.castView(view, R.id.info, "field 'info'", ImageView.class);
        infoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.infoButton();
            }
        });
        target.peekPausePlay = Utils.findRequiredViewAsType(source, R.id.peekPausePlay, "field 'peekPausePlay'", RelativeLayout.class);
        // From here on the views get a click handler but no activity field, so only the
        // ...ClickView fields hold them.
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'backBtn'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_icon, "method 'setPlayIcon'");
        playClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPlayIcon();
            }
        });
        view = Utils.findRequiredView(source, R.id.pause_music, "method 'pauseMusic'");
        pauseClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pauseMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.playlist, "method 'addToPlaylist'");
        playlistClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addToPlaylist();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling the field first makes a second unbind hit the null check
        // and throw instead of clearing twice.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's view references lets those views be collected with the layout.
        target.favorite = null;
        target.collapsed = null;
        target.expanded = null;
        target.prev_icon = null;
        target.next_icon = null;
        target.repeatMode = null;
        target.search = null;
        target.networkStatusBar = null;
        target.progress = null;
        target.info = null;
        target.peekPausePlay = null;

        // Removing each listener breaks the link from view to the captured activity. Every click
        // view was set during construction, so none is null here.
        favoriteClickView.setOnClickListener(null);
        favoriteClickView = null;
        collapsedClickView.setOnClickListener(null);
        collapsedClickView = null;
        expandedClickView.setOnClickListener(null);
        expandedClickView = null;
        prevClickView.setOnClickListener(null);
        prevClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        repeatClickView.setOnClickListener(null);
        repeatClickView = null;
        searchClickView.setOnClickListener(null);
        searchClickView = null;
        infoClickView.setOnClickListener(null);
        infoClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        playClickView.setOnClickListener(null);
        playClickView = null;
        pauseClickView.setOnClickListener(null);
        pauseClickView = null;
        playlistClickView.setOnClickListener(null);
        playlistClickView = null;
    }
}
