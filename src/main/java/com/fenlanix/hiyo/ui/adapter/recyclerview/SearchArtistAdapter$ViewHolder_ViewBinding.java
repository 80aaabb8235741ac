/*
 * Connects the artist grid holder's circular image and name text to the views with ids
 * artist_image and artistName, and clears both on unbind. A second unbind throws because the
 * target is already null.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlanix.hiyo.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class SearchArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchArtistAdapter.ViewHolder target;

  @UiThread
  public SearchArtistAdapter$ViewHolder_ViewBinding(SearchArtistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup requires a CircularImageView, which matches the type of the holder field.
    target.artist_image = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'artist_image'", CircularImageView.class);
    target.artist_name = Utils.findRequiredViewAsType(source, R.id.artistName, "field 'artist_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchArtistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artist_image = null;
    target.artist_name = null;
  }
}
