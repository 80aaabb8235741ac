/*
 * Connects an artist view holder to its row views through ButterKnife's Unbinder. The constructor
 * looks up the circular image and the name text in the source view and stores them in the holder's
 * fields. unbind later sets those fields to null.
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

public class AllArtistGridAdapter$AllArtistsViewHolder_ViewBinding implements Unbinder {
  private AllArtistGridAdapter.AllArtistsViewHolder target;

  @UiThread
  public AllArtistGridAdapter$AllArtistsViewHolder_ViewBinding(AllArtistGridAdapter.AllArtistsViewHolder target,
      View source) {
    this.target = target;

    target.artist_image = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'artist_image'", CircularImageView.class);
    target.artist_name = Utils.findRequiredViewAsType(source, R.id.artistName, "field 'artist_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllArtistGridAdapter.AllArtistsViewHolder target = this.target;
    // Because target is set to null just below, a second unbind call throws here, so the holder's
    // views can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artist_image = null;
    target.artist_name = null;
  }
}
