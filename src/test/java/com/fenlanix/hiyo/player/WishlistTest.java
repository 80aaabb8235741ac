/*
 * Drives the player's heart button through a full toggle cycle, checking the icon and the server's
 * wishlist after each step. The first song is favourited from the expanded player. A second song
 * is then played and the previous button returns to the first, so the gold icon must come from the
 * song itself and not from the last tap. Unfavouriting the song then leaves the server list empty.
 */
package com.fenlanix.hiyo.player;

import android.view.View;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import apistub.Launcher;

import static com.fenlanix.hiyo.player.Steps.*;
import static org.junit.Assert.assertEquals;

/** J9: the player's wishlist button toggles the current song on the server; the icon follows. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {
    @Test
    public void heartTogglesTheCurrentSongOnTheServer() throws Exception {
        MainActivity main = start(true);
        String a = playTrending(main, 0);
        tap(main.findViewById(R.id.collapsed));
        View heart = main.findViewById(R.id.favorite);
        assertEquals(R.drawable.wishlist_grey, icon(heart));
        tap(heart);
        // Waits for the gold icon instead of asserting at once, because the toggle completes only
        // after the server answers.
        Launcher.waitFor(() -> icon(heart) == R.drawable.wishlist_gold);
        assertEquals(Collections.singletonList(a + " 1"), server("favorite/songs", "wishlist_status"));

        main.onBackPressed();
        idle(1);
        // The heart view found before going back is reused here; grey shows that the icon follows
        // the newly playing song.
        playTrending(main, 1);
        assertEquals(R.drawable.wishlist_grey, icon(heart));
        tap(main.findViewById(R.id.prev_icon));
        waitPlaying(a);
        assertEquals(R.drawable.wishlist_gold, icon(heart));
        tap(heart);
        Launcher.waitFor(() -> icon(heart) == R.drawable.wishlist_grey);
        assertEquals(Collections.emptyList(), server("favorite/songs", "wishlist_status"));
    }
}
