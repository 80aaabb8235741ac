package com.fenlanix.hiyo.ui.fragment;

import android.app.Notification;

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
        Notification progress = notifications().get(0);
        assertEquals("1.Sunrise Avenue.mp3", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Cancel download", progress.actions[0].title);

        waitFor(() -> !MainActivity.downloadSongBtn.isEnabled());
        assertEquals(R.drawable.check_gold, shadowOf(MainActivity.downloadSongBtn.getBackground()).getCreatedFromResId());
        assertTrue(notifications().isEmpty());
        assertEquals(Collections.singletonList("1.Sunrise Avenue.mp3"), files("1"));
        assertTrue(App.sqLiteSongStorage.isSongDownloaded("1"));
        waitFor(() -> "4".equals(Launcher.server().downloads(1).get(1)));
    }
}
