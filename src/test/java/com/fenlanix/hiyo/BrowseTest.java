/*
 * Robolectric tests that use the app the way a person would, against the ApiServer reached through
 * Launcher.server(), whose catalogue maps each test edits through reflection to shape the answers.
 * Each test starts at Home, opens a See all grid or a list of songs, and checks rows, paging,
 * pull-to-refresh and empty states. The static helpers at the end are the shared steps: tapping,
 * opening a screen, waiting for Volley to go quiet, pulling and scrolling. They rest on
 * Launcher.waitFor, which runs the main looper until its condition holds.
 */
package com.fenlanix.hiyo;

import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SongsListAdapter;
import com.fenlanix.hiyo.ui.fragment.AllAlbumsFragment;
import com.fenlanix.hiyo.ui.fragment.AllArtistFragment;
import com.fenlanix.hiyo.ui.fragment.AllCategoriesFragment;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.ui.fragment.HomeFragment;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apistub.ApiServer;
import apistub.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J3: the See all screens from Home and the songs of an artist, album or category. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void seeAllArtistsOpensAnArtistsSongs() throws Exception {
        MainActivity main = home();
        View grid = open(main, AllArtistFragment.class, main.findViewById(R.id.see_all_artists));
        RecyclerView artists = grid.findViewById(R.id.albums_list);
        List<String> names = Arrays.asList("Nora Vale", "The Quiet Harbour", "Lucas Moreau", "Isabel Cruz", "Arjun Mehta");
        // Waits until the grid shows exactly these five artists, in the order the server returns
        // them.
        Launcher.waitFor(() -> texts(artists).equals(names));

        // Child 4 is the fifth artist card, and tapping its image opens that artist's songs.
        View screen = open(main, AllSongsFragment.class, artists.getChildAt(4).findViewById(R.id.artist_image));
        RecyclerView songs = screen.findViewById(R.id.songs_list);
        Launcher.waitFor(() -> texts(songs).contains("Monsoon Letters"));
        // The whole screen in reading order: the header name and song count, then each song's row
        // number, More button, title and description.
        assertEquals(Arrays.asList("Arjun Mehta", "2 songs", "1", "More", "Paper Planes", "A light pop tune.",
                "2", "More", "Monsoon Letters", "Sitar meets acoustic guitar."), texts(screen));

        // Song 12 now belongs only to artist 4, so the next load of this artist's songs leaves it
        // out.
        catalogue("songs").get(12).put("artist_ids", new JSONArray("[4]")); // Monsoon Letters leaves Arjun Mehta
        pull(screen);
        // pull only starts the reload; quiet waits until its answer has been delivered before the
        // count is read.
        quiet();
        assertEquals("a reload replaces the rows", 1, songs.getAdapter().getItemCount());

        // Play all queues the list as reloaded, and the player shows the first song in the bottom
        // sheet.
        tap(screen.findViewById(R.id.songs_play_all));
        assertEquals("and Play all takes them", Arrays.asList("Paper Planes"), titles(PlaylistFragment.play));
        assertEquals("Paper Planes", MainActivity.title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_sheet).getVisibility());
    }

    @Test
    public void pagingGoesOnUntilAnEmptyPage() throws Exception {
        MainActivity main = home();
        // Two more Pop songs for this run, so that Pop fills a page and a half.
        catalogue("songs").get(9).getJSONArray("category_ids").put(1);
        catalogue("songs").get(10).getJSONArray("category_ids").put(1);
        RecyclerView topCategories = main.findViewById(R.id.top_cat_list);
        // The first top-category card on Home is Pop, as the header asserted in
        // emptyListsShowNoData shows.
        View screen = open(main, AllSongsFragment.class, topCategories.getChildAt(0));
        RecyclerView songs = screen.findViewById(R.id.songs_list);
        // Six rows means the first page has arrived, while the count label below already reports
        // all eight songs.
        Launcher.waitFor(() -> songs.getAdapter().getItemCount() == 6);
        assertEquals("8 songs", ((TextView) screen.findViewById(R.id.no_of_songs)).getText().toString());
        // Reaching the end asks for the next page, which brings the two remaining songs.
        scrollToEnd(screen);
        quiet();
        assertEquals(Arrays.asList("Sunrise Avenue", "Paper Planes", "Golden Hour", "Low Tide", "Pluie Douce",
                "Camino Largo", "Luna de Madera", "Monsoon Letters"), titles(((SongsListAdapter) songs.getAdapter()).songs));
        // A further scroll fetches the empty page after the last song, which removes the loading
        // row and adds nothing.
        scrollToEnd(screen);
        quiet();
        assertEquals("an empty page takes its loading row away", 8, songs.getAdapter().getItemCount());
        // After an empty page no request goes out, so waitFor(() -> true) only runs the looper and
        // the count stays.
        scrollToEnd(screen);
        Launcher.waitFor(() -> true);
        assertEquals("and ends the paging", 8, songs.getAdapter().getItemCount());
        List<String> rows = texts(songs);
        // The last song row gives its number, More and title; the sublist stops before the final
        // text, which is that song's description.
        assertEquals(Arrays.asList("8", "More", "Monsoon Letters"), rows.subList(rows.size() - 4, rows.size() - 1));
        // A reload resets the paging, so scrolling to the end loads the rest again and stops at
        // the same eight.
        pull(screen);
        quiet();
        scrollToEnd(screen);
        quiet();
        assertEquals("a reload pages again", 8, songs.getAdapter().getItemCount());

        // Goes back to Home and waits until it has resumed, so its See all links can be tapped.
        main.onBackPressed();
        Launcher.waitFor(() -> shown(main) instanceof HomeFragment && shown(main).isResumed());
        View grid = open(main, AllAlbumsFragment.class, main.findViewById(R.id.see_all_albums));
        RecyclerView albums = grid.findViewById(R.id.albums_list);
        Launcher.waitFor(() -> albums.getAdapter().getItemCount() == 4);
        // The grid is scrolled directly, and 2000 px goes past its four items to reach the end.
        albums.scrollBy(0, 2000);
        quiet();
        assertEquals(4, albums.getAdapter().getItemCount());
        // A small scroll back and forth fires the scroll listener again at the end, to check that
        // it asks for nothing and leaves no loading row.
        albums.scrollBy(0, -10);
        albums.scrollBy(0, 10);
        Launcher.waitFor(() -> true);
        assertEquals(4, albums.getAdapter().getItemCount());
        assertNull("no loading row stays", albums.findViewById(R.id.progress));
        pull(grid);
        quiet();
        // The first four texts are the name and description of each of the first two albums.
        assertEquals("a reload replaces the grid", Arrays.asList("Morning Lights", "Bright pop for the first hours of the day.",
                "Harbour Nights", "Slow rock from the docks."), texts(albums).subList(0, 4));
        assertEquals(4, albums.getAdapter().getItemCount());
    }

    @Test
    public void gridsAskEachPageOnceAndPageAgainAfterAReload() throws Exception {
        MainActivity main = home();
        List<String> asked = new ArrayList<>(); // each further page the app asks for: "url skip"
        // The app's Volley queue, read through reflection, reports every finished request to the
        // listener below.
        RequestQueue queue = ReflectionHelpers.getField(App.getInstance(), "requestQueue");
        queue.addRequestFinishedListener(request -> {
            // Request.getParams is protected, so it is called by reflection; its form carries the
            // page offset as skip.
            Map<?, ?> form = ReflectionHelpers.callInstanceMethod(request, "getParams");
            // Offset 0 is a first page, asked for on each open and reload and so allowed to
            // repeat; only later pages must be unique.
            if (form != null && form.get("skip") != null && !form.get("skip").equals("0"))
                asked.add(request.getUrl() + " " + form.get("skip"));
        });
        // The arrays line up by index: the Home link, the screen it opens, the catalogue map, and
        // that map's id field.
        int[] seeAll = {R.id.see_all_artists, R.id.see_all_albums, R.id.see_all_cate};
        Class<?>[] grids = {AllArtistFragment.class, AllAlbumsFragment.class, AllCategoriesFragment.class};
        String[] names = {"artists", "albums", "categories"}, ids = {"artist_id", "movie_album_id", "category_id"};
        for (int i = 0; i < 3; i++) {
            Map<Integer, JSONObject> items = catalogue(names[i]);
            // Counts the items the server held before this pass; the first grid must end at
            // exactly this many.
            int seeded = items.size();
            asked.clear();
            View screen = open(main, grids[i], main.findViewById(seeAll[i]));
            RecyclerView grid = screen.findViewById(R.id.albums_list);
            // Lets the first page arrive before the scroll that asks for the next one.
            quiet();
            grid.scrollBy(0, 2000);
            quiet();
            assertEquals("the empty page after the list takes its loading row away", seeded, grid.getAdapter().getItemCount());
            // One more than a page (6) now: after a reload, the end of the grid shows the last one.
            for (int id = seeded + 1; id <= 7; id++)
                items.put(id, new JSONObject(items.get(1).toString()).put(ids[i], id).put("name", "Extra " + id));
            // The reload has to restart paging from the first page, because the grid had stopped
            // after its empty page.
            pull(screen);
            quiet();
            // Two scrolls: one for the page holding the seventh item, and one for the empty page
            // that ends the paging.
            for (int k = 0; k < 2; k++) {
                grid.scrollBy(0, 2000);
                quiet();
            }
            assertEquals(names[i] + " after a reload", 7, grid.getAdapter().getItemCount());
            // A set of the same size as the list means no URL asked for the same later offset
            // twice.
            assertEquals(names[i] + ": each page asked once " + asked, new HashSet<>(asked).size(), asked.size());
            // Removes the extra items so the next pass starts from the seeded catalogue.
            for (int id = seeded + 1; id <= 7; id++)
                items.remove(id);
            main.onBackPressed();
            Launcher.waitFor(() -> shown(main) instanceof HomeFragment && shown(main).isResumed());
        }
    }

    @Test
    public void emptyListsShowNoData() throws Exception {
        MainActivity main = home();
        RecyclerView topCategories = main.findViewById(R.id.top_cat_list);
        // Saved copies of each map that gets emptied; the finally block puts them back even if an
        // assertion fails.
        Map<String, Map<Integer, JSONObject>> kept = new HashMap<>();
        try {
            // The catalogue empties after Home has loaded: first the songs, then the rest.
            kept.put("songs", new LinkedHashMap<>(catalogue("songs")));
            catalogue("songs").clear();
            // Home loaded while the songs still existed, so the Pop card is there even though its
            // song list now comes back empty.
            View screen = open(main, AllSongsFragment.class, topCategories.getChildAt(0));
            Launcher.waitFor(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
            // Only the header name, a zero count and the empty message are shown.
            assertEquals(Arrays.asList("Pop", "0 songs", "Nothing found"), texts(screen));
            assertEquals(View.GONE, screen.findViewById(R.id.songs_play_all).getVisibility());
            // Restoring the songs before the pull lets the same screen go from empty to filled.
            catalogue("songs").putAll(kept.get("songs"));
            pull(screen);
            quiet();
            assertEquals("a reload that finds songs shows Play all", View.VISIBLE, screen.findViewById(R.id.songs_play_all).getVisibility());

            List<String> names = Arrays.asList("artists", "albums", "categories");
            for (String name : names) {
                kept.put(name, new LinkedHashMap<>(catalogue(name)));
                catalogue(name).clear();
            }
            int[] seeAll = {R.id.see_all_artists, R.id.see_all_albums, R.id.see_all_cate};
            Class<?>[] grids = {AllArtistFragment.class, AllAlbumsFragment.class, AllCategoriesFragment.class};
            for (int i = 0; i < 3; i++) {
                // Each grid is opened from Home, so the screen shown before it is left first; on
                // the first pass that is the songs screen.
                main.onBackPressed();
                Launcher.waitFor(() -> shown(main) instanceof HomeFragment && shown(main).isResumed());
                View grid = open(main, grids[i], main.findViewById(seeAll[i]));
                Launcher.waitFor(() -> grid.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
                // An empty grid is hidden, not merely left with no rows.
                assertEquals(View.GONE, grid.findViewById(R.id.albums_list).getVisibility());
                assertEquals(Arrays.asList("Nothing found"), texts(grid));
                catalogue(names.get(i)).putAll(kept.get(names.get(i)));
                pull(grid);
                quiet();
                assertEquals(names.get(i) + ": a reload that finds items shows the grid", View.VISIBLE, grid.findViewById(R.id.albums_list).getVisibility());
                assertEquals(View.GONE, grid.findViewById(R.id.no_data).getVisibility());
            }
        } finally {
            // Puts each saved map back even if an assertion failed above, so the catalogue maps
            // are whole again.
            for (String name : kept.keySet())
                catalogue(name).putAll(kept.get(name));
        }
    }

    // ---- steps a person takes, shared by the browse, search and song info tests ----

    /** Starts the app and waits until Home has loaded. */
    static MainActivity home() {
        MainActivity main = Launcher.launch();
        // Home is ready once its content shows and the shimmer placeholder has gone.
        Launcher.waitFor(() -> main.findViewById(R.id.homeContent).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.shimmerLoader).getVisibility() == View.GONE);
        return main;
    }

    static Fragment shown(MainActivity main) {
        // The screen shown is the fragment currently in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a view, with the main looper run before and after: ButterKnife takes no tap until it
     * has run the task that its last tap posted. */
    static void tap(View view) {
        Launcher.waitFor(() -> true);
        view.performClick();
        Launcher.waitFor(() -> true);
    }

    /** Taps the view and returns the screen it opens, once that screen has resumed. */
    static View open(MainActivity main, Class<?> type, View view) {
        // Recorded before the tap so that a new screen of the same type as the current one still
        // counts as a change.
        Fragment before = shown(main);
        tap(view);
        return after(main, type, before);
    }

    /** The screen that has replaced the given one, once it has resumed. */
    static View after(MainActivity main, Class<?> type, Fragment before) {
        // Waiting for isResumed covers the end of the fragment transaction, not just the moment
        // the fragment is added.
        Launcher.waitFor(() -> shown(main) != before && type.isInstance(shown(main)) && shown(main).isResumed());
        return shown(main).getView();
    }

    /** Waits until every request the app has sent through Volley has been answered and delivered. */
    public static void quiet() {
        // Volley's set of queued and running requests; a request leaves it only after its answer
        // has been delivered.
        Set<?> inFlight = ReflectionHelpers.getField(ReflectionHelpers.getField(App.getInstance(), "requestQueue"), "mCurrentRequests");
        Launcher.waitFor(() -> {
            // RequestQueue guards this set with the set itself as the lock, so it is read under
            // the same monitor.
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** Scrolls the screen's scroll view to its end. Robolectric draws no frames, so the scroll-changed
     * call that the next drawn frame makes is made here. */
    static void scrollToEnd(View screen) {
        Launcher.waitFor(() -> true);
        NestedScrollView scroll = screen.findViewById(R.id.nested);
        // The child's height is at or beyond the furthest scroll position, and
        // NestedScrollView.scrollTo clamps it to the end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** Pull to refresh: the gesture ends in the listener the screen registered. */
    static void pull(View screen) {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection;
        // calling it runs the screen's reload without a gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(screen.findViewById(R.id.swipe), "mListener");
        listener.onRefresh();
    }

    static boolean refreshing(View screen) {
        return ((SwipeRefreshLayout) screen.findViewById(R.id.swipe)).isRefreshing();
    }

    /** Visible texts, trimmed (song and album descriptions are HTML paragraphs). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (String text : Launcher.texts(view))
            out.add(text.trim());
        return out;
    }

    static List<String> titles(List<SongItem> songs) {
        List<String> out = new ArrayList<>();
        for (SongItem song : songs)
            out.add(song.getTitle());
        return out;
    }

    /** One of the stand-in's catalogue maps, to change its data for a run (the fields are private). */
    @SuppressWarnings("unchecked")
    public static Map<Integer, JSONObject> catalogue(String name) throws ReflectiveOperationException {
        // Each catalogue is a private ApiServer field named after its kind of item; the map
        // returned is the live one, so edits show up in the next answer.
        java.lang.reflect.Field field = ApiServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Integer, JSONObject>) field.get(Launcher.server());
    }
}
