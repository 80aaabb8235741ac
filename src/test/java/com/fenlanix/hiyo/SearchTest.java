/*
 * Exercises search opened from the Home search icon: typing terms into SearchFragment's box,
 * opening its See all screens for songs, artists and albums, and going back between them. Results
 * arrive after the text changes, so each step waits with quiet() before reading the screen. A
 * second test contrasts AllSongsFragment opened from search, which pages by scrolling and has no
 * header or pull to refresh, with the same fragment opened for an artist. A third checks that only
 * the answer to the term still in the box is shown.
 */
package com.fenlanix.hiyo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SongsListAdapter;
import com.fenlanix.hiyo.ui.fragment.AlbumSearchFragment;
import com.fenlanix.hiyo.ui.fragment.AllSongsFragment;
import com.fenlanix.hiyo.ui.fragment.SearchArtistFragment;
import com.fenlanix.hiyo.ui.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import apistub.Launcher;

import static com.fenlanix.hiyo.BrowseTest.after;
import static com.fenlanix.hiyo.BrowseTest.home;
import static com.fenlanix.hiyo.BrowseTest.open;
import static com.fenlanix.hiyo.BrowseTest.quiet;
import static com.fenlanix.hiyo.BrowseTest.scrollToEnd;
import static com.fenlanix.hiyo.BrowseTest.shown;
import static com.fenlanix.hiyo.BrowseTest.texts;
import static com.fenlanix.hiyo.BrowseTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J4: search from the search icon, its See all screens, and when the songs screen searches (and pages on). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * These are the flattened texts of the three song rows found for "ou": number, More button,
     * title and description, row by row. Both the search screen and its See all songs screen must
     * show them in this order.
     */
    private static final List<String> SONG_ROWS = Arrays.asList("1", "More", "Golden Hour", "Pop with strings.",
            "2", "More", "Lighthouse", "The harbour anthem.", "3", "More", "Pluie Douce", "Piano in the rain.");

    @Test
    public void aTermShowsSongsArtistsAndAlbums() {
        MainActivity main = home();
        View search = open(main, SearchFragment.class, main.findViewById(R.id.search));
        // texts() includes the box's own text, hence "zzz" before the empty message.
        type(search, "zzz");
        assertEquals(Arrays.asList("zzz", "Nothing found"), texts(search));
        type(search, "ou");
        List<String> found = texts(search);
        assertEquals("See all", found.get(1));
        // Index 0 is the term in the box and index 1 the songs' See all. Indexes 2 to 13 are the
        // twelve song-row texts, and the rest are the artists and albums sections, each led by its
        // own See all.
        assertEquals(SONG_ROWS, found.subList(2, 14));
        assertEquals(Arrays.asList("See all", "The Quiet Harbour", "See all", "Harbour Nights", "Slow rock from the docks."),
                found.subList(14, found.size()));

        View songs = open(main, AllSongsFragment.class, search.findViewById(R.id.see_all_songs));
        quiet();
        // The songs screen repeats the term first, and the static MainActivity.searchText view
        // holds only that term.
        assertEquals("ou", texts(songs).get(0));
        assertEquals(SONG_ROWS, texts(songs).subList(1, 13));
        assertEquals(Arrays.asList("ou"), texts(MainActivity.searchText));

        // back() returns the search screen once it has answered again, so its See all buttons can
        // be tapped without typing the term anew.
        View artists = open(main, SearchArtistFragment.class, back(main).findViewById(R.id.see_all_artists));
        quiet();
        assertEquals(Arrays.asList("The Quiet Harbour"), texts(artists));
        View albums = open(main, AlbumSearchFragment.class, back(main).findViewById(R.id.see_all_albums));
        quiet();
        assertEquals(Arrays.asList("Harbour Nights", "Slow rock from the docks."), texts(albums));
    }

    @Test
    public void onlyTheSongsScreenOpenedFromSearchSearches() {
        MainActivity main = home();
        View search = open(main, SearchFragment.class, main.findViewById(R.id.search));
        // A one-letter term matches more songs than one page holds, which is what makes paging
        // testable.
        type(search, "e");
        View found = open(main, AllSongsFragment.class, search.findViewById(R.id.see_all_songs));
        quiet();
        assertEquals(View.GONE, found.findViewById(R.id.frame).getVisibility());
        assertEquals(View.GONE, found.findViewById(R.id.no_of_songs).getVisibility());
        assertFalse("no pull to refresh", found.findViewById(R.id.swipe).isEnabled());
        RecyclerView songs = found.findViewById(R.id.songs_list);
        // The first page holds 6 songs. Two scrolls to the end fetch the next page and then an
        // empty one, leaving the 10 titles below and no loading row.
        assertEquals("one page", 6, songs.getAdapter().getItemCount());
        scrollToEnd(found);
        quiet();
        scrollToEnd(found);
        quiet();
        Launcher.waitFor(() -> true);
        assertEquals("the search's next page, then an empty one", Arrays.asList("Sunrise Avenue", "Paper Planes", "Golden Hour",
                "Lighthouse", "Low Tide", "Minuit Bleu", "Café Crème", "Pluie Douce", "Luna de Madera", "Monsoon Letters"),
                titles(((SongsListAdapter) songs.getAdapter()).songs));
        assertNull("no loading row stays", songs.findViewById(R.id.progress));

        // Two backs leave the songs and search screens. The first entry of artist_list then opens
        // AllSongsFragment for an artist instead of a term, with header and pull to refresh on and
        // the search text hidden.
        back(main);
        back(main);
        View artist = open(main, AllSongsFragment.class, ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.artist_list)).getChildAt(0));
        quiet();
        assertEquals(Arrays.asList("Nora Vale", "4 songs"), texts(artist).subList(0, 2));
        assertEquals(View.VISIBLE, artist.findViewById(R.id.frame).getVisibility());
        assertTrue(artist.findViewById(R.id.swipe).isEnabled());
        assertEquals(View.GONE, MainActivity.searchText.getVisibility());
    }

    @Test
    public void onlyTheAnswerToTheTermInTheBoxShows() {
        MainActivity main = home();
        View search = open(main, SearchFragment.class, main.findViewById(R.id.search));
        EditText box = search.findViewById(R.id.searchView);
        type(search, "a");
        RecyclerView artists = search.findViewById(R.id.artist_list);
        // The term "a" lists 5 artists; after "ar" only the two from its own answer may remain,
        // even though the list was scrolled while that answer was pending.
        assertEquals(5, artists.getAdapter().getItemCount());
        box.setText("ar");
        artists.scrollBy(1000, 0); // before the answer comes
        quiet();
        assertEquals(Arrays.asList("The Quiet Harbour", "Arjun Mehta"), texts(artists));

        box.setText("ou");
        // Clearing the box before the answer to "ou" arrives must leave just the empty message,
        // not that answer's rows.
        box.setText(""); // cleared before the answer to "ou" comes
        quiet();
        assertEquals(Arrays.asList("Nothing found"), texts(search));
    }

    /** Types the term into the search box and waits for the answer. */
    static void type(View search, String term) {
        ((EditText) search.findViewById(R.id.searchView)).setText(term);
        // quiet() lets the search answer be handled before callers read the results.
        quiet();
    }

    /** The phone's back button; returns the screen it goes back to, once its search has answered. */
    static View back(MainActivity main) {
        // The fragment shown before going back is passed to after(), which returns the view of a
        // different fragment once it replaces this one.
        android.support.v4.app.Fragment before = shown(main);
        main.onBackPressed();
        View screen = after(main, android.support.v4.app.Fragment.class, before);
        quiet();
        return screen;
    }
}
