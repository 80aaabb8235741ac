/*
 * Connects SearchFragment's annotated fields and click methods to the views of an inflated layout,
 * and later undoes that. The constructor looks up each view by id in source, checks its type and
 * stores it in the matching field. The three see-all views also get click listeners that call
 * seeSongs, seeArtists and seeAlbums, and they are kept so unbind can detach them. unbind clears
 * every field and listener and may run only once.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind finds null and throws.
   */
  private SearchFragment target;

  private View seeAllSongsClick;
  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View seeAllArtistsClick;
  private View seeAllAlbumsClick;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the id is missing from the layout or the
    // view has another type.
    target.artist_list = Utils.findRequiredViewAsType(source, R.id.artist_list, "field 'artist_list'", RecyclerView.class);
    target.songs_list = Utils.findRequiredViewAsType(source, R.id.songs_list, "field 'songs_list'", RecyclerView.class);
    target.movies = Utils.findRequiredViewAsType(source, R.id.movies, "field 'movies'", RecyclerView.class);
    // One view serves both as a field and as a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.see_all_songs, "field 'see_all_songs' and method 'seeSongs'");
    target.see_all_songs = Utils.castView(view, R.id.see_all_songs, "field 'see_all_songs'", TextView.class);
    seeAllSongsClick = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so a quick double tap opens one fragment, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_all_artists, "field 'see_all_artists' and method 'seeArtists'");
    target.see_all_artists = Utils.castView(view, R.id.see_all_artists, "field 'see_all_artists'", TextView.class);
    seeAllArtistsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeArtists();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_all_albums, "field 'see_all_albums' and method 'seeAlbums'");
    target.see_all_albums = Utils.castView(view, R.id.see_all_albums, "field 'see_all_albums'", TextView.class);
    seeAllAlbumsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeAlbums();
      }
    });
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.songs_layout = Utils.findRequiredViewAsType(source, R.id.songs_layout, "field 'songs_layout'", LinearLayout.class);
    target.albums_layout = Utils.findRequiredViewAsType(source, R.id.albums_layout, "field 'albums_layout'", FrameLayout.class);
    target.artist_layout = Utils.findRequiredViewAsType(source, R.id.artist_layout, "field 'artist_layout'", FrameLayout.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", FrameLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.clearBtn, "field 'clearBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a repeat call fails at
    // once instead of clearing twice.
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artist_list = null;
    target.songs_list = null;
    target.movies = null;
    target.see_all_songs = null;
    target.see_all_artists = null;
    target.see_all_albums = null;
    target.scroll_view = null;
    target.songs_layout = null;
    target.albums_layout = null;
    target.artist_layout = null;
    target.no_data = null;
    target.rootLayout = null;
    target.clearBtn = null;

    // The listeners are removed so the views no longer hold a reference to the fragment.
    seeAllSongsClick.setOnClickListener(null);
    seeAllSongsClick = null;
    seeAllArtistsClick.setOnClickListener(null);
    seeAllArtistsClick = null;
    seeAllAlbumsClick.setOnClickListener(null);
    seeAllAlbumsClick = null;
  }
}
