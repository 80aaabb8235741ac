/*
 * Connects the ten view fields of a playlist row holder to the views found by id under a source
 * view, and sets them back to null on unbind. The constructor fills every field before the holder
 * is used. Each lookup is required, so a missing id or a view of the wrong type fails when the
 * binding is built rather than later when the field is read. unbind succeeds once; a second call
 * throws because the target has already been cleared.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlanix.hiyo.R;

public class PlaylistAdapter$PlaylistViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are bound. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private PlaylistAdapter.PlaylistViewHolder target;

  @UiThread
  public PlaylistAdapter$PlaylistViewHolder_ViewBinding(PlaylistAdapter.PlaylistViewHolder target,
      View source) {
    this.target = target;

    target.song_image = Utils.findRequiredViewAsType(source, R.id.songs_image, "field 'song_image'", ImageView.class);
    target.downloadSong = Utils.findRequiredViewAsType(source, R.id.download, "field 'downloadSong'", FrameLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", FrameLayout.class);
    target.song_name = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'song_name'", TextView.class);
    // The song_desc field is bound to the view with id movie_name, not to an id of its own name,
    // so that view shows the description.
    target.song_desc = Utils.findRequiredViewAsType(source, R.id.movie_name, "field 'song_desc'", TextView.class);
    target.trackNumber = Utils.findRequiredViewAsType(source, R.id.trackNumber, "field 'trackNumber'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
    target.downloadImage = Utils.findRequiredViewAsType(source, R.id.downloadImage, "field 'downloadImage'", ImageView.class);
    target.songPlayingIcon = Utils.findRequiredViewAsType(source, R.id.songPlayingImage, "field 'songPlayingIcon'", LottieAnimationView.class);
    target.downloadAnim = Utils.findRequiredViewAsType(source, R.id.download_anim, "field 'downloadAnim'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.PlaylistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind stops at the guard
    // above and throws instead of running again.
    this.target = null;

    target.song_image = null;
    target.downloadSong = null;
    target.more = null;
    target.song_name = null;
    target.song_desc = null;
    target.trackNumber = null;
    target.layout = null;
    target.downloadImage = null;
    target.songPlayingIcon = null;
    target.downloadAnim = null;
  }
}
