package com.fenlanix.hiyo.util;

import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;

import java.io.File;

/**
 * Drives the shared MainActivity.mediaPlayer. playMusic(song, activity) queues the song, shows it
 * in the player and prepares it; MainActivity.onPrepared then starts it and the progress loop.
 */
public class MusicPlayer {

    public static void playMusic(SongItem song, MainActivity activity) {
        PlaylistFragment.addSong(song);
        MainActivity.currPos = PlaylistFragment.getSongIndex(song.getSongId());
        SongItem item = PlaylistFragment.play.get(MainActivity.currPos);
        // A downloaded song (My Music) takes the place of its queued online copy.
        if (new File(song.getAndroidAudioUrl()).isFile()) {
            item = song;
            PlaylistFragment.play.set(MainActivity.currPos, item);
        }
        song.setInPlayList(true);
        item.setInPlayList(true);
        MainActivity.currPlayingSong = item;

        // A swipe has already moved the cover pager; any other start moves it to the song.
        if (MainActivity.viewPager.getAdapter() == null) {
            MainActivity.viewPager.setAdapter(MainActivity.musicAdapter);
        }
        MainActivity.musicAdapter.notifyDataSetChanged();
        if (!MainActivity.scrollToPlay) {
            MainActivity.viewPager.setCurrentItem(MainActivity.currPos, false);
        }
        MainActivity.scrollToPlay = false;

        MainActivity.bottomsheet.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.COLLAPSED_MUSIC_BAR_HEIGHT, activity));
        MainActivity.container.setLayoutParams(params);
        MainActivity.title.setText(item.getTitle());
        MainActivity.main_title.setText(item.getTitle());
        MainActivity.description.setText(Html.fromHtml(item.getDescription()));
        MainActivity.main_description.setText(Html.fromHtml(item.getDescription()));
        Glide.with(activity).load(item.getPictureUrl()).into(MainActivity.slide_picture);
        MainActivity.playlist.setBackground(ContextCompat.getDrawable(activity, R.drawable.add_to_queue_gold));
        activity.findViewById(R.id.favorite).setBackground(ContextCompat.getDrawable(activity, item.getWishListStatus().equalsIgnoreCase("1") ? R.drawable.wishlist_gold : R.drawable.wishlist_grey));
        // The spinners show until onPrepared swaps them back for the play/pause icons.
        MainActivity.small_progress.setVisibility(View.VISIBLE);
        MainActivity.mainProgress.setVisibility(View.VISIBLE);
        MainActivity.play_icon.setVisibility(View.GONE);
        MainActivity.pause_music.setVisibility(View.GONE);
        MainActivity.seekBar.setProgress(0);
        MainActivity.updateDownloadViews(activity);
        if (PlaylistFragment.playlistAdapter != null) {
            PlaylistFragment.playlistAdapter.notifyDataSetChanged();
        }

        // A local file is complete from the start; a stream is once buffering reports 100%.
        String source = item.getAndroidAudioUrl();
        MainActivity.songFullyLoaded = !source.startsWith("http");
        if (MainActivity.mediaPlayer != null) {
            // Also covers a player released by clearing the queue.
            MainActivity.mediaPlayer.release();
        }
        MediaPlayer player = new MediaPlayer();
        MainActivity.mediaPlayer = player;
        player.setOnPreparedListener(activity);
        player.setOnCompletionListener(activity);
        player.setOnBufferingUpdateListener(activity);
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.small_progress.setVisibility(View.GONE);
            MainActivity.mainProgress.setVisibility(View.GONE);
            MainActivity.play_icon.setVisibility(View.VISIBLE);
            MainActivity.pause_music.setVisibility(View.VISIBLE);
            Utils.showToast(activity, "Unable to play " + item.getTitle());
        }
    }

    /**
     * Resumes the current song. A player without a prepared song is left as it is.
     */
    public static void playMusic() {
        try {
            if (MainActivity.mediaPlayer != null && !MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the current song.
     */
    public static void stopMusic() {
        try {
            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example 65000 gives "1:05" and 3725000 gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The played share as 0..100; 0 while the duration is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, currentDuration * 100 / totalDuration));
    }

    /**
     * The position in milliseconds for a 0..100 seek bar value.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
