/*
 * Covers the player's rules in three tests. The first checks the pure time and percentage maths of
 * MusicPlayer. The second queues three songs and checks wrap-around, the three repeat modes in the
 * order repeatMode taps cycle through them, and a stream that stops at its end. The third checks
 * that every kind of focus loss pauses playback and a focus gain resumes it.
 */
package com.fenlanix.hiyo.player;

import android.content.Context;
import android.media.AudioManager;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apistub.Launcher;

import static com.fenlanix.hiyo.player.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the player rests on: repeat modes and wrap-around, the end of a stream, labels and seek maths, audio focus. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    @Test
    public void timerAndPercentageMaths() {
        // Seconds are rounded down: 999 ms gives 0:00, and 65000 ms gives 1:05.
        assertEquals("0:00", MusicPlayer.milliSecondsToTimer(999));
        assertEquals("1:05", MusicPlayer.milliSecondsToTimer(65000));
        // 3725000 ms is 1 h 2 min 5 s, so an hours field appears in front.
        assertEquals("1:02:05", MusicPlayer.milliSecondsToTimer(3725000));
        assertEquals(25, MusicPlayer.getProgressPercentage(500, 2000));
        // A position past the duration is capped at 100.
        assertEquals(100, MusicPlayer.getProgressPercentage(2010, 2000));
        // A duration of zero gives 0 rather than a division by zero.
        assertEquals(0, MusicPlayer.getProgressPercentage(500, 0));
        assertEquals(1500, MusicPlayer.progressToTimer(75, 2000));
        // 100 × 36000000 is 3.6 billion, more than an int holds, so this result shows that the
        // maths does not overflow for a ten-hour song.
        assertEquals(36000000, MusicPlayer.progressToTimer(100, 36000000));
    }

    @Test
    public void repeatModesWrapAroundAndStreamEnd() {
        MainActivity main = start(false);
        // Queues a, b and c in that order; c plays last, at pager index 2.
        String a = playTrending(main, 0), b = playTrending(main, 1), c = playTrending(main, 2);
        // Next from the last song wraps to a, and previous from the first wraps back to c.
        tap(main.findViewById(R.id.next_icon));
        waitPlaying(a);
        tap(main.findViewById(R.id.prev_icon));
        waitPlaying(c);
        assertEquals(2, MainActivity.viewPager.getCurrentItem());

        // The first tap selects repeat one, under which next and previous both keep c.
        tap(main.findViewById(R.id.repeatMode));
        assertEquals(R.drawable.repeat_one, icon(main.findViewById(R.id.repeatMode)));
        tap(main.findViewById(R.id.next_icon));
        waitPlaying(c);
        tap(main.findViewById(R.id.prev_icon));
        waitPlaying(c);

        tap(main.findViewById(R.id.repeatMode));
        assertEquals("Shuffle Mode", ShadowToast.getTextOfLatestToast());
        List<String> queue = Arrays.asList(a, b, c);
        // In shuffle mode the song that follows is not fixed, so each step only checks that the
        // title matches the queue entry at the pager's index.
        for (int i = 0; i < 4; i++) {
            tap(main.findViewById(R.id.next_icon));
            Launcher.waitFor(Steps::playing);
            assertEquals(queue.get(MainActivity.viewPager.getCurrentItem()), MainActivity.title.getText().toString());
        }
        // The third tap returns to list repeat, so the three modes form a cycle.
        tap(main.findViewById(R.id.repeatMode));
        assertEquals(R.drawable.repeat, icon(main.findViewById(R.id.repeatMode)));

        // A stream whose buffering never reached 100% stops at its end instead of moving on.
        String current = MainActivity.title.getText().toString();
        // 2100 ms runs past the two-second song. This test never reports buffering, so the player
        // stops and the title stays the same.
        idle(2100);
        assertFalse(playing());
        assertEquals(current, MainActivity.title.getText().toString());
    }

    @Test
    public void audioFocusGainResumesAndEveryLossPauses() {
        MainActivity main = start(false);
        playTrending(main, 0);
        // Uses the listener from the app's last focus request, calling it as the system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Covers duck, transient and full loss; each must pause and switch to the gold play icon,
        // and each gain must restore pause.
        for (int loss : new int[]{AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS}) {
            focus.onAudioFocusChange(loss);
            assertFalse(playing());
            assertEquals(R.drawable.play_gold, icon(main.findViewById(R.id.pause_music)));
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(playing());
            assertEquals(R.drawable.pause_gold, icon(main.findViewById(R.id.pause_music)));
            assertEquals("Pause", notificationAction());
        }
    }
}
