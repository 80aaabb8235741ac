/*
 * Checks TrendingFragment's see-all screen for recents, trending and the wishlist. The first test
 * seeds the user's wishlist and history straight through the server API with post, then walks from
 * Home and from Settings into each list, using row menus, play-all, row taps and delete-all, and
 * checks both the screen and what the server lists afterward through titles. The second test swaps
 * a TrendingFragment in directly after storing a song type, covering a logged-out trending list, a
 * one-song wishlist and an empty recents list. Both rely on the static PlaylistFragment.play queue
 * and MainActivity fields shared with the app.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import apistub.Launcher;

import static apistub.Launcher.texts;
import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.ui.fragment.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: the see-all lists of trending songs, the wishlist and recents (TrendingFragment). */
@RunWith(RobolectricTestRunner.class)
public class SeeAllListsTest {

    @Test
    public void seeAllTrendingRecentsAndWishlistFromHomeAndSettings() throws Exception {
        // The server must be up before the login call below.
        Launcher.server();
        // The form starts with "email=", so post sends it as it is instead of prefixing the stored
        // session.
        JSONObject user = post("login", "email=" + EMAIL + "&password=" + PASSWORD + "&login_by=manual").getJSONObject("data");
        // auth carries the session and ends at clear_all_status=; appending 1 gives a clear-all
        // call, while seed appends 0 and the song fields to add one song.
        String auth = "id=" + user.get("user_id") + "&token=" + user.get("token") + "&clear_all_status=", seed = auth + "0&history_status=2&song_id=";
        // Both lists are emptied first, so only the songs added below show: three wishlist songs
        // and two history songs.
        post("wishlist/operations", auth + 1);
        post("history/operations", auth + 1);
        for (int song : new int[]{3, 5, 7})
            post("wishlist/operations", seed + song);
        for (int song : new int[]{1, 2})
            post("history/operations", seed + song);
        MainActivity main = start(true);
        View home = main.findViewById(R.id.homeContent);
        waitFor(() -> home.getVisibility() == View.VISIBLE);
        // Pulled to refresh, Home shows what the user has listened to.
        ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // Waits until Home shows the two seeded history songs in its recent activity.
        waitFor(() -> home.getVisibility() == View.VISIBLE && ((RecyclerView) main.findViewById(R.id.recent_activity)).getChildCount() == 2);

        RecyclerView list = open(main, main.findViewById(R.id.see_all_recents));
        // The header shows the title and "2 songs", followed by both history titles.
        assertTrue(texts(main.findViewById(R.id.container)).containsAll(Arrays.asList("Recents", "2 songs", "Paper Planes", "Sunrise Avenue")));
        menu(row(list, "Paper Planes"), "Add to playlist");
        // The queue entry at index 0 is the song just added from the menu.
        assertEquals("Paper Planes", PlaylistFragment.play.get(0).getTitle());
        menu(row(list, "Sunrise Avenue"), "Remove from history");
        assertTrue(texts(list).contains("Paper Planes") && !texts(list).contains("Sunrise Avenue"));
        // The row goes at once, but the server's history is polled until only the remaining song
        // is left.
        waitFor(() -> titles("history/songs").equals(Collections.singletonList("Paper Planes")));
        deleteAll(main);
        waitFor(() -> titles("history/songs").isEmpty());
        MainActivity.backbtn.performClick();
        settle();
        // Back from the see-all screen returns to Home.
        assertTrue(main.findViewById(R.id.homeContent).isShown());

        // Looked up again after going back, rather than reusing the earlier reference.
        RecyclerView sections = main.findViewById(R.id.trending_recycler);
        list = open(main, sections.getChildAt(0).findViewById(R.id.see_all));
        // The first page holds 6 songs; scrolling far past the end loads the next page, making 9
        // in all.
        assertEquals("6 songs", text(main, R.id.no_of_songs));
        list.scrollBy(0, 5000);
        waitFor(() -> text(main, R.id.no_of_songs).equals("9 songs"));
        main.findViewById(R.id.playall).performClick();
        // Play-all queues every loaded song, all 9 of them, not just the first page.
        assertEquals(9, PlaylistFragment.play.size());
        assertEquals("Sunrise Avenue", MainActivity.title.getText().toString());
        row(list, "Low Tide").findViewById(R.id.layout).performClick();
        assertEquals("Low Tide", MainActivity.title.getText().toString());
        MainActivity.backbtn.performClick();
        settle();

        sections = main.findViewById(R.id.trending_recycler);
        // The second Home section is the wishlist, its header text first.
        assertEquals("Wishlist", texts(sections.getChildAt(1)).get(0));
        list = open(main, sections.getChildAt(1).findViewById(R.id.see_all));
        // The three songs seeded with ids 3, 5 and 7.
        assertTrue(texts(list).containsAll(Arrays.asList("Minuit Bleu", "Anchor Down", "Golden Hour")));
        menu(row(list, "Minuit Bleu"), "Remove from wishlist");
        assertTrue(!texts(list).contains("Minuit Bleu") && texts(list).contains("Anchor Down"));
        // The server keeps the other two wishlist songs, in this order.
        waitFor(() -> titles("favorite/songs").equals(Arrays.asList("Anchor Down", "Golden Hour")));
        MainActivity.backbtn.performClick();

        // Tab 3 is Settings, whose wishList row opens the same see-all screen.
        MainActivity.bottomNavigation.getViewAtPosition(3).performClick();
        settle();
        list = open(main, main.findViewById(R.id.wishList));
        // After one removal the header reads "2 songs".
        assertEquals(Arrays.asList("Wishlist", "2 songs"), texts(main.findViewById(R.id.container)).subList(0, 2));
        deleteAll(main);
        waitFor(() -> titles("favorite/songs").isEmpty());
        MainActivity.backbtn.performClick();
        settle();
        // Back returns to Settings, where the wishList row is shown again.
        assertTrue(main.findViewById(R.id.wishList).isShown());
    }

    /** Delete all, confirmed: the list empties at once. */
    private static void deleteAll(MainActivity main) {
        main.findViewById(R.id.delete_all).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        // The empty state appears right after the confirmation; the server check is left to the
        // caller.
        waitFor(() -> main.findViewById(R.id.no_data).isShown());
        // Texts 1 and 2 under the container are the count and the empty message, text 0 being the
        // list title.
        assertEquals(Arrays.asList("0 songs", "Nothing found"), texts(main.findViewById(R.id.container)).subList(1, 3));
    }

    @Test
    public void eachSongTypeLoadsItsOwnListAndAnEmptyOneShowsTheEmptyState() throws Exception {
        // Logged out: trending needs no session.
        MainActivity main = start(false);
        show(main, "Trending");
        // The fifth text is the first title the server lists for trending.
        assertEquals(Arrays.asList("Trending", "6 songs", "1", "More", titles("trending/songs").get(0)), texts(main.findViewById(R.id.container)).subList(0, 5));
        // The trending list offers no delete-all.
        assertEquals(View.GONE, main.findViewById(R.id.delete_all).getVisibility());
        // Before any song has played, a song goes to the queue and out again, and its row stays.
        RecyclerView list = main.findViewById(R.id.my_music_list);
        String first = titles("trending/songs").get(0);
        menu(row(list, first), "Add to playlist");
        menu(row(list, first), "Remove from playlist");
        // Adding and removing a song before anything has played leaves the queue empty and the row
        // in place.
        assertTrue(PlaylistFragment.play.isEmpty() && texts(list).contains(first));

        // logIn returns a new activity, so main is replaced.
        main = (MainActivity) Launcher.logIn(EMAIL, PASSWORD);
        post("wishlist/operations", "clear_all_status=1");
        post("history/operations", "clear_all_status=1");
        // Clears both lists, then puts song 9 alone in the wishlist.
        post("wishlist/operations", "clear_all_status=0&song_id=9");
        show(main, "favorite");
        // One song reads "1 song", in the singular.
        assertEquals(Arrays.asList("Wishlist", "1 song", "1", "More", "Pluie Douce"), texts(main.findViewById(R.id.container)).subList(0, 5));
        assertTrue(main.findViewById(R.id.delete_all).isShown());
        list = main.findViewById(R.id.my_music_list);
        menu(row(list, "Pluie Douce"), "Add to playlist");
        menu(row(list, "Pluie Douce"), "Remove from playlist");
        assertTrue(PlaylistFragment.play.isEmpty() && texts(list).contains("Pluie Douce"));
        show(main, "Recents");
        // An empty list shows only the title, "0 songs" and "Nothing found".
        assertEquals(Arrays.asList("Recents", "0 songs", "Nothing found"), texts(main.findViewById(R.id.container)));
        assertTrue(!main.findViewById(R.id.playall).isShown() && !main.findViewById(R.id.delete_all).isShown());
    }

    /** The see-all screen for a stored song type, as Home and Settings open it. */
    private static void show(MainActivity main, String songType) {
        // Stored before the fragment is created, since the fragment loads whichever type is
        // stored.
        PrefHelper.getInstance().setSongType(songType);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new TrendingFragment()).commit();
        // The commit is asynchronous; settling runs it.
        settle();
        // A non-empty count means the first load has come back; the second settle lays out its
        // rows.
        waitFor(() -> !text(main, R.id.no_of_songs).isEmpty());
        settle();
    }
}
