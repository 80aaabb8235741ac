/*
 * Attaches the views of a song row to the matching fields of its holder and later detaches them.
 * The constructor looks up each field's view by id in the row and fills it with the view cast to
 * the field's type. unbind then nulls the same fields and may run once per binding, since the
 * target reference is cleared on the first call.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlanix.hiyo.R;

public class SongsListAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private SongsListAdapter.SongViewHolder target;

  @UiThread
  public SongsListAdapter$SongViewHolder_ViewBinding(SongsListAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the row or
    // has another type, so the layout and these field types must stay in step.
    target.song_image = Utils.findRequiredViewAsType(source, R.id.songs_image, "field 'song_image'", ImageView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", FrameLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", FrameLayout.class);
    target.song_name = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'song_name'", TextView.class);
    target.movie_name = Utils.findRequiredViewAsType(source, R.id.movie_name, "field 'movie_name'", TextView.class);
    target.trackNumber = Utils.findRequiredViewAsType(source, R.id.trackNumber, "field 'trackNumber'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.downloadImage = Utils.findRequiredViewAsType(source, R.id.downloadImage, "field 'downloadImage'", ImageView.class);
    target.songPlayingIcon = Utils.findRequiredViewAsType(source, R.id.songPlayingImage, "field 'songPlayingIcon'", LottieAnimationView.class);
    target.downloadAnim = Utils.findRequiredViewAsType(source, R.id.download_anim, "field 'downloadAnim'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongsListAdapter.SongViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the null check above instead
    // of nulling fields twice.
    this.target = null;

    target.song_image = null;
    target.download = null;
    target.more = null;
    target.song_name = null;
    target.movie_name = null;
    target.trackNumber = null;
    target.layout = null;
    target.downloadImage = null;
    target.songPlayingIcon = null;
    target.downloadAnim = null;
  }
}
