/*
 * Edits the queue logged in, since adding to the wishlist needs the server. The plus button on the
 * expanded sheet, MainActivity.playlist, removes the playing song from the queue or adds it back.
 * Its icon is white when the song is out of the queue and gold when it is in. The test then uses
 * the Playlist tab's rows and their menu, and ends with delete all.
 */
package com.fenlanix.hiyo.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import apistub.Launcher;

import static com.fenlanix.hiyo.player.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J8: the plus button, the Playlist tab, its rows and their menu, and delete all. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    @Test
    public void plusButtonAndPlaylistTabEditTheQueue() throws Exception {
        MainActivity main = start(true);
        String a = playTrending(main, 0), b = playTrending(main, 1);
        tap(main.findViewById(R.id.collapsed));
        tap(MainActivity.playlist);
        // b was playing, so the first tap on plus removed it and left only a.
        assertEquals(Collections.singletonList(a), queue());
        assertEquals(R.drawable.add_to_queue_white, icon(MainActivity.playlist));
        MainActivity.viewPager.requestLayout();
        idle(1);
        tap(MainActivity.playlist);
        assertEquals(Arrays.asList(a, b), queue());
        assertEquals(R.drawable.add_to_queue_gold, icon(MainActivity.playlist));
        main.onBackPressed();
        idle(1);

        MainActivity.bottomNavigation.setCurrentItem(1);
        idle(1);
        RecyclerView rows = main.findViewById(R.id.playlist);
        assertTrue(Launcher.texts(rows).containsAll(Arrays.asList(a, b)));
        // Row 0 is a, so tapping it makes a play.
        tap(rows.getChildAt(0).findViewById(R.id.layout));
        waitPlaying(a);

        // The wishlist is checked on the server, where b must be the only entry, with status 1.
        menu(rows.getChildAt(1).findViewById(R.id.more), main.getString(R.string.add_to_wishist));
        Launcher.waitFor(() -> {
            try {
                return server("favorite/songs", "wishlist_status").equals(Collections.singletonList(b + " 1"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        menu(rows.getChildAt(1).findViewById(R.id.more), main.getString(R.string.remove_from_playlist));
        // 500 ms gives the removal time to reach both the queue and the rows.
        idle(500);
        assertEquals(Collections.singletonList(a), queue());
        assertFalse(Launcher.texts(rows).contains(b));
        // With a playing, plus removes it from the rows and the next tap puts it back.
        tap(main.findViewById(R.id.collapsed));
        tap(MainActivity.playlist);
        Launcher.waitFor(() -> !Launcher.texts(rows).contains(a));
        tap(MainActivity.playlist);
        Launcher.waitFor(() -> Launcher.texts(rows).contains(a));
        main.onBackPressed();
        idle(1);

        tap(main.findViewById(R.id.delete_all));
        assertTrue(queue().isEmpty());
        // With the queue empty, the sheet hides, the empty view shows and notification 1 is gone.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
        assertNull(notificationAction());
    }
}
