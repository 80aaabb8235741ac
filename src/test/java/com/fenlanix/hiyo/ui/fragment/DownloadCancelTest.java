/*
 * Holds the stub server's audio response so that a download stays in progress, then stops the
 * download in two ways. The first is the notification's first action. The second is the
 * onTaskRemoved callback of the service the download starts. After each, the test waits for the
 * downloader's in-progress collection to empty and checks that no notification, no file and no
 * server entry remain. holdAudio is static and is cleared in finally.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.download.Downloader;
import com.fenlanix.hiyo.util.download.SwipeClearListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.Launcher;

import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.ui.fragment.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: cancelling a download from its notification, and removing the app from recents. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCancelTest {

    @Test
    public void cancelFromTheNotificationOrRemovingTheAppStopsTheDownload() throws Exception {
        MainActivity main = start(true);
        RecyclerView trending = homeTrending(main);
        trending.getChildAt(2).findViewById(R.id.layout).performClick();
        assertEquals("Golden Hour", MainActivity.title.getText().toString());
        ApiServer.holdAudio = true;
        try {
            startDownload();
            // Sends the cancel action's PendingIntent directly, as tapping it in the notification
            // would.
            notifications().get(0).actions[0].actionIntent.send();
            waitFor(() -> Downloader.currentDownloadingSongs.isEmpty());
            assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
            assertStopped();
            // Shown again, the song can be downloaded, not still downloading.
            trending.getChildAt(2).findViewById(R.id.layout).performClick();
            // Opening the song again shows the download button and not the downloading one.
            assertTrue(MainActivity.downloadSongBtn.isShown() && !MainActivity.downloadingSongBtn.isShown());

            startDownload();
            // The download must have started SwipeClearListener. The test builds that service from
            // the same intent and calls onTaskRemoved, as happens when the app is removed from
            // recents.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            assertEquals(SwipeClearListener.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(SwipeClearListener.class, started).create().get().onTaskRemoved(started);
            assertTrue(notifications().isEmpty());
            waitFor(() -> Downloader.currentDownloadingSongs.isEmpty());
            assertStopped();
        } finally {
            ApiServer.holdAudio = false;
        }
    }

    private static void startDownload() {
        MainActivity.downloadSongBtn.performClick();
        assertTrue(MainActivity.downloadingSongBtn.isShown());
        // Waits until the server's downloads for user 1 hold "1" under key 3.
        waitFor(() -> "1".equals(Launcher.server().downloads(1).get(3)));
    }

    private static void assertStopped() {
        assertTrue(notifications().isEmpty());
        assertTrue(files("1").isEmpty());
        // The server's entry under key 3 must be gone.
        waitFor(() -> !Launcher.server().downloads(1).containsKey(3));
    }
}
