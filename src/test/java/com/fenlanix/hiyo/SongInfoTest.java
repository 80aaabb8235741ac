/*
 * Plays a trending song from Home, expands the player and taps its info button. It then checks
 * that the dialog held in MainActivity.songInfoDialog lists the song's title, description and
 * artists and loads its picture. Tapping an artist in that dialog closes it and opens
 * AllSongsFragment for that artist.
 */
package com.fenlanix.hiyo;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apistub.Launcher;

import static com.fenlanix.hiyo.BrowseTest.home;
import static com.fenlanix.hiyo.BrowseTest.open;
import static com.fenlanix.hiyo.BrowseTest.quiet;
import static com.fenlanix.hiyo.BrowseTest.tap;
import static com.fenlanix.hiyo.BrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J5: the expanded player's info button. */
@RunWith(RobolectricTestRunner.class)
public class SongInfoTest {

    @Test
    public void infoShowsTheSongAndItsArtistsWhoOpenTheirSongs() {
        MainActivity main = home();
        RecyclerView trending = ((RecyclerView) main.findViewById(R.id.trending_recycler)).getChildAt(0).findViewById(R.id.trending_recycler);
        tap(trending.getChildAt(1).findViewById(R.id.layout));
        tap(main.findViewById(R.id.collapsed));
        // The info button is only visible once the expanded player shows the song, so the test
        // waits before tapping it.
        Launcher.waitFor(() -> main.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.info));
        Launcher.waitFor(() -> MainActivity.songInfoDialog != null && MainActivity.songInfoDialog.isShowing());
        quiet();
        Dialog info = MainActivity.songInfoDialog;
        assertEquals(Arrays.asList("Paper Planes", "A light pop tune.", "Nora Vale", "Arjun Mehta"), texts(info.findViewById(R.id.linear)));
        // The picture is loaded after the texts, so it has a wait of its own.
        Launcher.waitFor(() -> ((ImageView) info.findViewById(R.id.song_image)).getDrawable() != null);

        RecyclerView artists = info.findViewById(R.id.artist_list);
        // Child 1 of the dialog's artist list is the second artist listed, whose songs screen then
        // reports 2 songs.
        View songs = open(main, AllSongsFragment.class, artists.getChildAt(1));
        assertFalse(info.isShowing());
        quiet();
        assertEquals(Arrays.asList("Arjun Mehta", "2 songs"), texts(songs).subList(0, 2));
    }
}
