/*
 * Checks the rules downloads rely on. The first test downloads two songs and checks the files are
 * named "songId.title.mp3" in user 1's folder. It then moves songs in and out of the queue and
 * redraws Pop's rows, checking that files and per-row download state stay correct. Finally, delete
 * all clears both the files and the server's records. The second test writes records straight into
 * the offline song storage under two user ids. It checks that the list shows only the current
 * user's songs whose files still exist.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apistub.Launcher;

import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.ui.fragment.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules downloads rest on: file names, and whose songs My Music lists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @Test
    public void filesAreNamedBySongIdWhichDeleteAllReports() {
        MainActivity main = start(true);
        RecyclerView songs = artistSongs(main);
        // Both downloads start without waiting, so they run at the same time.
        row(songs, "Camino Largo").findViewById(R.id.download).performClick();
        row(songs, "Monsoon Letters").findViewById(R.id.download).performClick();
        // Both song ids, 10 and 12, end up under user 1 with the same value.
        waitFor(() -> Launcher.server().downloads(1).equals(Map.of(10, "4", 12, "4")));
        assertEquals(Set.of("10.Camino Largo.mp3", "12.Monsoon Letters.mp3"), new HashSet<>(files("1")));

        // Tab 2 is My Music, which must list both downloaded songs.
        MainActivity.bottomNavigation.getViewAtPosition(2).performClick();
        waitFor(() -> main.findViewById(R.id.my_music_list) != null && ((RecyclerView) main.findViewById(R.id.my_music_list)).getChildCount() == 2);
        // Before any song has played, both go to the queue and one comes out again: its download stays.
        RecyclerView myMusic = main.findViewById(R.id.my_music_list);
        menu(row(myMusic, "Camino Largo"), "Add to playlist");
        menu(row(myMusic, "Monsoon Letters"), "Add to playlist");
        menu(row(myMusic, "Camino Largo"), "Remove from playlist");
        assertEquals(Collections.singletonList("Monsoon Letters"), titles(PlaylistFragment.play));
        // Taking a song out of the queue leaves its file in place.
        assertEquals(Set.of("10.Camino Largo.mp3", "12.Monsoon Letters.mp3"), new HashSet<>(files("1")));
        assertEquals(2, myMusic.getChildCount());

        // In Pop, still before any song has played, Sunrise Avenue (song 1) is not taken for the queued Monsoon
        // Letters (song 12), and goes to the queue and out again.
        MainActivity.bottomNavigation.getViewAtPosition(0).performClick();
        homeTrending(main);
        ((RecyclerView) main.findViewById(R.id.top_cat_list)).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.songs_list) != null && ((RecyclerView) main.findViewById(R.id.songs_list)).getChildCount() == 6);
        RecyclerView pop = main.findViewById(R.id.songs_list);
        menu(row(pop, "Sunrise Avenue"), "Add to playlist");
        menu(row(pop, "Sunrise Avenue"), "Remove from playlist");
        assertEquals(Collections.singletonList("Monsoon Letters"), titles(PlaylistFragment.play));
        // Pop's rows are drawn again each time a song plays, in one another's rows: only the stored
        // Monsoon Letters shows the check.
        for (int i = 0; i < 3; i++) {
            // Plays row 0 three times, settling each time, so Pop's rows are drawn again.
            pop.getChildAt(0).findViewById(R.id.layout).performClick();
            settle();
        }
        // Golden Hour was never downloaded, so its button must stay enabled after the redraws.
        assertTrue(row(pop, "Golden Hour").findViewById(R.id.download).isEnabled());
        MainActivity.bottomNavigation.getViewAtPosition(2).performClick();
        waitFor(() -> main.findViewById(R.id.my_music_list) != null && ((RecyclerView) main.findViewById(R.id.my_music_list)).getChildCount() == 2);
        // delete_all asks for confirmation; yes in the latest dialog confirms it.
        main.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The server's records go first, then the files must be gone too.
        waitFor(() -> Launcher.server().downloads(1).isEmpty());
        assertTrue(files("1").isEmpty());
    }

    @Test
    public void myMusicHoldsOnlyTheUsersSongsWhoseFilesRemain() throws Exception {
        Launcher.server();
        Context app = RuntimeEnvironment.getApplication();
        // The current id decides both the folder store writes into and the user the record belongs
        // to.
        PrefHelper.getInstance().setId("1");
        File lighthouse = store("4", "Lighthouse"), anchorDown = store("5", "Anchor Down");
        PrefHelper.getInstance().setId("2");
        store("6", "Low Tide");
        // Under user 2, only that user's song is listed.
        assertEquals(Collections.singletonList("Low Tide"), titles(App.sqLiteSongStorage.getOfflineSongs(app)));

        PrefHelper.getInstance().setId("1");
        // User 1's songs are listed in the order they were stored.
        assertEquals(Arrays.asList("Lighthouse", "Anchor Down"), titles(App.sqLiteSongStorage.getOfflineSongs(app)));
        // Only the file is deleted, not its record, yet the song drops out of the list.
        assertTrue(anchorDown.delete());
        List<SongItem> left = App.sqLiteSongStorage.getOfflineSongs(app);
        assertEquals(Collections.singletonList("Lighthouse"), titles(left));
        // The remaining song's audio URL is the stored file's path.
        assertEquals(lighthouse.getPath(), left.get(0).getAndroidAudioUrl());
    }

    /** Isabel Cruz's songs, from her tile on Home. */
    static RecyclerView artistSongs(MainActivity main) {
        homeTrending(main);
        RecyclerView artists = main.findViewById(R.id.artist_list);
        // Child 3 is Isabel Cruz's tile.
        artists.getChildAt(3).performClick();
        // Waits for at least four rows, enough for the titles that callers look up.
        waitFor(() -> main.findViewById(R.id.songs_list) != null && ((RecyclerView) main.findViewById(R.id.songs_list)).getChildCount() >= 4);
        return main.findViewById(R.id.songs_list);
    }

    /** A finished download of the current user, as the downloader leaves it. */
    private static File store(String id, String title) throws Exception {
        // The app's external files folder, then the current user's id, then "id.title.mp3", the
        // same form the first test checks.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), PrefHelper.getInstance().getId() + "/" + id + "." + title + ".mp3");
        // Uses | rather than ||, so createNewFile runs even when mkdirs returns false because the
        // folder already exists. The assert passes if either call created something.
        assertTrue(file.getParentFile().mkdirs() | file.createNewFile());
        SongItem song = new SongItem();
        song.setSongId(id);
        song.setTitle(title);
        // Records the file path together with the song, and getOfflineSongs later returns it as
        // the audio URL.
        App.sqLiteSongStorage.addSongToOfflineRecords(file.getPath(), song);
        return file;
    }

    private static List<String> titles(List<SongItem> songs) {
        List<String> out = new ArrayList<>();
        for (SongItem song : songs)
            out.add(song.getTitle());
        return out;
    }
}
