/*
 * Drives the My Music tab end to end: logged out it shows the login prompt and leads to
 * LoginActivity; logged in, two trending songs are downloaded, the app is left and re-entered
 * offline, and the downloads are listed, played from their local files and deleted one at a time
 * and then all together. The Screen helpers start the app, open lists and find rows. The static
 * PlaylistFragment.play queue and MainActivity's player fields are read directly, so the steps
 * must run in this order within one test. assertPlaysItsFile is the shared check that playing a
 * download swaps in a local file without growing the queue.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import apistub.ApiServer;
import apistub.Launcher;

import static apistub.Launcher.texts;
import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.ui.fragment.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the My Music tab. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    @Test
    public void myMusicListsTheDownloadsOfflinePlaysAndDeletesThem() {
        MainActivity main = start(false);
        MainActivity.bottomNavigation.getViewAtPosition(2).performClick();
        // The tab switch is committed on the main looper, so it must idle before isShown can
        // reflect the new fragment.
        settle();
        assertTrue(main.findViewById(R.id.login_layout).isShown() && !main.findViewById(R.id.my_music_list).isShown());
        main.findViewById(R.id.login).performClick();
        // The shadow only records the started intent, so the test reads its target class instead
        // of seeing a new screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Starts again, logged in through the login screen; main now points at the new activity.
        main = start(true);
        RecyclerView list = open(main, ((RecyclerView) main.findViewById(R.id.trending_recycler)).getChildAt(0).findViewById(R.id.see_all));
        main.findViewById(R.id.playall).performClick();
        // The queue length after play-all; assertPlaysItsFile later requires this same size once
        // local copies are playing.
        int queued = PlaylistFragment.play.size();
        // Before any download, the queue entry for song id "3" still points at an http URL.
        assertTrue("the queue holds the online copy", PlaylistFragment.play.get(PlaylistFragment.getSongIndex("3")).getAndroidAudioUrl().startsWith("http"));
        // An effectively final copy for the lambdas, because main is reassigned below.
        MainActivity shown = main;
        ApiServer.holdAudio = true; // My Music opens while the downloads run: nothing to list yet
        // The flag is static, so the finally resets it even if the wait fails, letting the held
        // downloads finish.
        try {
            row(list, "Sunrise Avenue").findViewById(R.id.download).performClick();
            row(list, "Golden Hour").findViewById(R.id.download).performClick();
            MainActivity.bottomNavigation.getViewAtPosition(2).performClick();
            // no_data is null-checked because the fragment's views may not be inflated yet when
            // the wait starts.
            waitFor(() -> shown.findViewById(R.id.no_data) != null && shown.findViewById(R.id.no_data).isShown());
        } finally {
            ApiServer.holdAudio = false;
        }
        // Downloaded files sit in the user's folder "1", named "<song id>.<title>.mp3".
        waitFor(() -> files("1").containsAll(Arrays.asList("1.Sunrise Avenue.mp3", "3.Golden Hour.mp3")));

        // Back in the app, offline, the same screen lists the downloads, with play-all.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the app sees itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Launcher.leaveAndReturn(main);
        waitFor(() -> ((RecyclerView) shown.findViewById(R.id.my_music_list)).getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.playall).getVisibility());
        list = main.findViewById(R.id.my_music_list);
        assertTrue(texts(list).containsAll(Arrays.asList("Sunrise Avenue", "Golden Hour")));
        main.findViewById(R.id.playall).performClick();
        // Play-all starts with the first row: the player title is one of the texts in row 0.
        assertTrue(texts(list.getChildAt(0)).contains(MainActivity.title.getText().toString()));
        assertPlaysItsFile(queued);
        row(list, "Golden Hour").findViewById(R.id.layout).performClick();
        assertEquals("Golden Hour", MainActivity.title.getText().toString());
        assertPlaysItsFile(queued);

        // Online again, so the app can report the downloads to the server.
        shadowOf(network).setActiveNetworkInfo(online);
        // Waits until the server holds a download entry for songs 1 and 3 of user 1.
        waitFor(() -> Launcher.server().downloads(1).equals(Map.of(1, "4", 3, "4")));
        menu(row(list, "Golden Hour"), "Delete download");
        // The file is gone as soon as the menu item is handled, while the server record below only
        // catches up later.
        assertEquals(Collections.singletonList("1.Sunrise Avenue.mp3"), files("1"));
        assertFalse(texts(list).contains("Golden Hour"));
        waitFor(() -> Launcher.server().downloads(1).keySet().equals(Collections.singleton(1)));

        main.findViewById(R.id.delete_all).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete-all acts only after the yes button of the confirmation dialog.
        confirm.findViewById(R.id.yes).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
        assertTrue(files("1").isEmpty());
        waitFor(() -> Launcher.server().downloads(1).isEmpty());
    }

    /** The queue, still one entry a song, holds the downloaded copy of the current song, and the player plays its file. */
    private static void assertPlaysItsFile(int queued) {
        // The size is unchanged, so the local copy replaced the online entry rather than being
        // appended.
        assertEquals(queued, PlaylistFragment.play.size());
        String file = PlaylistFragment.play.get(MainActivity.currPos).getAndroidAudioUrl();
        assertTrue(file, new File(file).isFile());
        // toDataSource wraps the path the same way the shadow player stores it, so this compares
        // exactly what the player was given.
        assertEquals(DataSource.toDataSource(file), shadowOf(MainActivity.mediaPlayer).getDataSource());
    }
}
