/*
 * Binds an AlbumsAdapter.AlbumViewHolder's picture, title and description views from a row view
 * and clears them again. The constructor throws if any id is missing or has another view type.
 * unbind nulls the holder's fields and throws if called a second time.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;

public class AlbumsAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
  private AlbumsAdapter.AlbumViewHolder target;

  @UiThread
  public AlbumsAdapter$AlbumViewHolder_ViewBinding(AlbumsAdapter.AlbumViewHolder target,
      View source) {
    this.target = target;

    target.movie_image = Utils.findRequiredViewAsType(source, R.id.movie_image, "field 'movie_image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumsAdapter.AlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.movie_image = null;
    target.title = null;
    target.description = null;
  }
}
