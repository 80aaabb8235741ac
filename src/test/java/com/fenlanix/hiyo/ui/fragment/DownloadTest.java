/*
 * Downloads Sunrise Avenue from the player and follows it through the progress notification and
 * the gold check on the disabled button. It also checks the file in user 1's folder, the storage
 * record and the server's entry. It then downloads Golden Hour, opens Trending's full list and the
 * queue, and scrolls each to the end. Pluie Douce, never downloaded, must still offer its download
 * button in both, even though its row may have been used for another song.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.app.Notification;
import android.support.v7.widget.RecyclerView;

import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import apistub.Launcher;

import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.ui.fragment.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: downloading a song from the player. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadFromThePlayerIsStoredRecordedAndReported() {
        MainActivity main = start(true);
        homeTrending(main).getChildAt(0).findViewById(R.id.layout).performClick();
        assertEquals("Sunrise Avenue", MainActivity.title.getText().toString());
        MainActivity.downloadSongBtn.performClick();
        // The progress notification is there as soon as the button is tapped.
        Notification progress = notifications().get(0);
        assertEquals("1.Sunrise Avenue.mp3", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Cancel download", progress.actions[0].title);

        // The button turning disabled marks the download as finished.
        waitFor(() -> !MainActivity.downloadSongBtn.isEnabled());
        assertEquals(R.drawable.check_gold, shadowOf(MainActivity.downloadSongBtn.getBackground()).getCreatedFromResId());
        assertTrue(notifications().isEmpty());
        assertEquals(Collections.singletonList("1.Sunrise Avenue.mp3"), files("1"));
        assertTrue(App.sqLiteSongStorage.isSongDownloaded("1"));
        // The server records "4" under song 1 once the download is complete.
        waitFor(() -> "4".equals(Launcher.server().downloads(1).get(1)));

        // A second song from the player, second in Trending: scrolled to the end, the trending list and the
        // queue draw Pluie Douce in its row, and Pluie Douce can still be downloaded.
        homeTrending(main).getChildAt(2).findViewById(R.id.layout).performClick();
        assertEquals("Golden Hour", MainActivity.title.getText().toString());
        MainActivity.downloadSongBtn.performClick();
        waitFor(() -> "4".equals(Launcher.server().downloads(1).get(3)));
        // Scrolls twice: the first scroll lets the list reach 9 songs, the second reaches the end
        // where Pluie Douce is.
        RecyclerView list = open(main, ((RecyclerView) main.findViewById(R.id.trending_recycler)).getChildAt(0).findViewById(R.id.see_all));
        list.scrollBy(0, 5000);
        waitFor(() -> text(main, R.id.no_of_songs).equals("9 songs"));
        list.scrollBy(0, 5000);
        assertTrue(row(list, "Pluie Douce").findViewById(R.id.download).isEnabled());
        // Play all fills the queue, which tab 1 shows.
        main.findViewById(R.id.playall).performClick();
        MainActivity.bottomNavigation.getViewAtPosition(1).performClick();
        settle();
        RecyclerView queue = main.findViewById(R.id.playlist);
        queue.scrollBy(0, 5000);
        assertTrue(row(queue, "Pluie Douce").findViewById(R.id.download).isEnabled());
    }
}
