/*
 * Moves through a logged-in queue of a, b and c, with c playing, using previous, next, repeat one,
 * a swipe of the covers and a song's end. It then checks the server's play history.
 */
package com.fenlanix.hiyo.player;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apistub.Launcher;

import static com.fenlanix.hiyo.player.Steps.*;
import static org.junit.Assert.assertEquals;

/** J7: next, previous, repeat one, a swipe of the covers, and a song's end; the server's history records it. */
@RunWith(RobolectricTestRunner.class)
public class SkipTest {
    @Test
    public void nextPreviousRepeatSwipeAndEndMoveThroughTheQueue() throws Exception {
        MainActivity main = start(true);
        String a = playTrending(main, 0), b = playTrending(main, 1), c = playTrending(main, 2);

        tap(main.findViewById(R.id.prev_icon));
        waitPlaying(b);
        tap(main.findViewById(R.id.next_icon));
        waitPlaying(c);
        tap(main.findViewById(R.id.repeatMode));
        // Under repeat one, next keeps c.
        assertEquals("Repeating Song", ShadowToast.getTextOfLatestToast());
        tap(main.findViewById(R.id.next_icon));
        waitPlaying(c);
        tap(main.findViewById(R.id.repeatMode));
        // Two more taps go past shuffle to list repeat.
        tap(main.findViewById(R.id.repeatMode));
        assertEquals("Repeating list", ShadowToast.getTextOfLatestToast());

        tap(main.findViewById(R.id.collapsed));
        // Swiping towards the previous cover plays b at index 1.
        swipe(MainActivity.viewPager, false);
        waitPlaying(b);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());

        // The device's player has the whole stream, then reaches its end.
        main.onBufferingUpdate(MainActivity.mediaPlayer, 100);
        idle(2000);
        waitPlaying(c);
        Launcher.waitFor(() -> {
            try {
                // The history lists the most recent song first, each with its history_status
                // value.
                return server("history/songs", "history_status").equals(Arrays.asList(c + " 1", b + " 2", a + " 1"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
