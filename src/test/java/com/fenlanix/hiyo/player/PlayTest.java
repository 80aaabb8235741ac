/*
 * Starts songs from each place they show: a Home trending row, a banner page, a search result and
 * a row of the Playlist tab, which is tab 1. Every start appends to PlaylistFragment.play in the
 * order played, as the queue check shows. The same song then goes through the controls of the
 * collapsed bar and the expanded sheet, a seek and a back press. The seek and label checks depend
 * on the test song lasting about two seconds.
 */
package com.fenlanix.hiyo.player;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apistub.Launcher;

import static com.fenlanix.hiyo.player.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: a song tapped where it shows is queued and plays; the player sheet, play/pause, seek and labels. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Test
    public void songsPlayFromHomeSearchAndQueueWithPlayerControls() {
        MainActivity main = start(false);
        String first = playTrending(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(R.drawable.pause, icon(main.findViewById(R.id.play_icon)));
        idle(1000);
        // After 1000 ms the labels read 0:01 of 0:02, so the song lasts about two seconds.
        assertEquals("0:01 / 0:02", MainActivity.songProgress.getText() + " / " + MainActivity.songDuration.getText());
        // Paused, the app left and come back to: the same player goes on.
        tap(main.findViewById(R.id.play_icon));
        MediaPlayer paused = MainActivity.mediaPlayer;
        Launcher.leaveAndReturn(main);
        // The player is a static field: leaving and coming back keeps the paused instance instead
        // of making a new one.
        assertSame(paused, MainActivity.mediaPlayer);
        tap(main.findViewById(R.id.play_icon));
        assertTrue(playing());

        ViewPager banner = main.findViewById(R.id.homeContent).findViewById(R.id.viewPager);
        // The banner pager's second child holds the song expected to play here.
        tap(banner.getChildAt(1).findViewById(R.id.banner_images));
        waitPlaying("Lighthouse");

        tap(main.findViewById(R.id.search));
        ((EditText) main.findViewById(R.id.searchView)).setText("Luna");
        RecyclerView found = main.findViewById(R.id.songs_list);
        // Results arrive later than the typed text, so the test waits before tapping the first
        // one.
        Launcher.waitFor(() -> found.getChildCount() > 0);
        tap(found.getChildAt(0).findViewById(R.id.layout));
        waitPlaying("Luna de Madera");
        // The queue holds the three songs in the order they were started.
        assertEquals(Arrays.asList(first, "Lighthouse", "Luna de Madera"), queue());

        MainActivity.bottomNavigation.setCurrentItem(1);
        idle(1);
        RecyclerView queue = main.findViewById(R.id.playlist);
        // Row 0 of the Playlist tab is the first song, so tapping it goes back to that song.
        tap(queue.getChildAt(0).findViewById(R.id.layout));
        waitPlaying(first);

        tap(main.findViewById(R.id.play_icon));
        assertFalse(playing());
        assertEquals(R.drawable.play_icon, icon(main.findViewById(R.id.play_icon)));
        tap(main.findViewById(R.id.play_icon));
        assertTrue(playing());

        // Tapping the collapsed bar opens the expanded sheet.
        tap(main.findViewById(R.id.collapsed));
        assertEquals(View.VISIBLE, main.findViewById(R.id.expanded).getVisibility());
        tap(main.findViewById(R.id.pause_music));
        assertFalse(playing());
        assertEquals(R.drawable.play, icon(main.findViewById(R.id.pause_music)));
        assertEquals("Play", notificationAction());
        tap(main.findViewById(R.id.pause_music));
        assertTrue(playing());
        // 75% of a 2000 ms song is 1500 ms. Dividing the position by 100 gives 15 for anything
        // from 1500 to 1599 ms, so a few milliseconds of playback after the seek still pass. The
        // label shows 0:01 because seconds are rounded down.
        MainActivity.seekBar.setProgress(75);
        shadowOf(MainActivity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(MainActivity.seekBar);
        idle(1);
        assertEquals(15, MainActivity.mediaPlayer.getCurrentPosition() / 100);
        assertEquals("0:01", MainActivity.songProgress.getText().toString());
        // With the sheet expanded, back collapses it instead of leaving the screen.
        main.onBackPressed();
        idle(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.collapsed).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.expanded).getVisibility());
    }
}
