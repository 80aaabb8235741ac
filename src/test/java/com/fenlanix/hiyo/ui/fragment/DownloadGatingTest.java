/*
 * Checks the download offer in two states. Logged out, the player hides the download panel and
 * every row in the see-all list hides its download button. Logged in, Pluie Douce shows its
 * button. Luna de Madera shows no button in its row, and in the player the panel shows without the
 * download button.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenlanix.hiyo.ui.fragment.DownloadRulesTest.artistSongs;
import static com.fenlanix.hiyo.ui.fragment.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Downloads are offered only to a logged-in user, and only for a downloadable song. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGatingTest {

    @Test
    public void downloadIsOfferedOnlyToALoggedInUserForADownloadableSong() {
        MainActivity main = start(false);
        homeTrending(main).getChildAt(0).findViewById(R.id.layout).performClick();
        assertFalse(MainActivity.downloadPanelView.isShown());
        // Opens Trending's see-all list; only the attached rows are checked.
        RecyclerView list = open(main, ((RecyclerView) main.findViewById(R.id.trending_recycler)).getChildAt(0).findViewById(R.id.see_all));
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.download).getVisibility());

        // Opens a new activity, this time logged in.
        main = start(true);
        RecyclerView songs = artistSongs(main);
        assertTrue(row(songs, "Pluie Douce").findViewById(R.id.download).isShown());
        assertFalse(row(songs, "Luna de Madera").findViewById(R.id.download).isShown());
        row(songs, "Luna de Madera").findViewById(R.id.layout).performClick();
        assertTrue(MainActivity.downloadPanelView.isShown() && !MainActivity.downloadSongBtn.isShown());
    }
}
