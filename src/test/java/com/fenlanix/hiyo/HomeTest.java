/*
 * Drives Home inside MainActivity through one ordered Robolectric scenario. First it checks that
 * the connectivity receiver stays single across leaving and returning, then turns the shadow
 * ConnectivityManager's active network off and on with CONNECTIVITY_ACTION broadcasts. Next it
 * logs in a listener, plays and wish-lists a trending song from the player, and pulls to refresh;
 * the song handled here is expected to reappear in the Wishlist and recent-activity sections
 * afterwards. Last, it registers a new account and checks that Home sends it to the language
 * screen while still leaving the shimmer.
 */
package com.fenlanix.hiyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.RegisterActivity;
import com.fenlanix.hiyo.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apistub.Launcher;

import static com.fenlanix.hiyo.BrowseTest.after;
import static com.fenlanix.hiyo.BrowseTest.pull;
import static com.fenlanix.hiyo.BrowseTest.quiet;
import static com.fenlanix.hiyo.BrowseTest.shown;
import static com.fenlanix.hiyo.BrowseTest.tap;
import static com.fenlanix.hiyo.BrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J2: Home's sections for a listener, pull to refresh, and Home without and again with a network. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsItsSectionsFollowsTheNetworkAndReloads() {
        // home() returns a MainActivity with Home already shown. The no-internet layout must start
        // hidden so that the later VISIBLE check shows the offline pull made it appear.
        MainActivity main = BrowseTest.home();
        View home = shown(main).getView();
        assertEquals(View.GONE, home.findViewById(R.id.noInternetLayout).getVisibility());
        // Leaving the app and coming back keeps one network receiver.
        Launcher.leaveAndReturn(main);
        // Two round trips are made, so a receiver registered again on each return without being
        // unregistered would show up as a count above one.
        Launcher.leaveAndReturn(main);
        assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());

        // Offline: the network bar, and pulling to refresh shows the no-internet layout.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so the very same object can be restored when going back
        // online.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the shadow reports being offline; the broadcast that
        // follows makes the app read it again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView bar = main.findViewById(R.id.networkStatusBar);
        // The bar changes only after the broadcast is handled, so the test waits before reading
        // its text.
        Launcher.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", bar.getText().toString());
        // The no-internet layout is checked only after the pull, the step expected to reveal it
        // while offline.
        pull(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.noInternetLayout).getVisibility());

        // Back online: the bar says so and Home comes again.
        Fragment offline = shown(main);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View again = after(main, HomeFragment.class, offline);
        assertEquals("Internet is back", bar.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.noInternetLayout).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.homeContent).getVisibility());

        // A listener: no history yet; a trending song played and wish-listed from the player.
        main = (MainActivity) Launcher.logIn("demo@hiyo.example", "demo1234");
        View mine = shown(main).getView();
        assertEquals(View.GONE, mine.findViewById(R.id.recentActivityLayout).getVisibility());
        RecyclerView sections = mine.findViewById(R.id.trending_recycler);
        // The outer trending_recycler holds the section rows. Its first row nests another
        // trending_recycler, and child 1 of that inner list is the song that gets played.
        tap(((RecyclerView) sections.getChildAt(0).findViewById(R.id.trending_recycler)).getChildAt(1).findViewById(R.id.layout));
        Launcher.waitFor(() -> MainActivity.mediaPlayer.isPlaying());
        // collapsed opens the expanded player, and favorite there wish-lists the playing song.
        // quiet() lets those calls finish before the refresh.
        tap(main.findViewById(R.id.collapsed));
        tap(main.findViewById(R.id.favorite));
        quiet();

        // Pull to refresh: the shimmer, then every section from the stand-in.
        pull(mine);
        // Right after the pull, before any reply is handled, the shimmer shows and the content is
        // hidden; waitFor then blocks until the content returns.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.shimmerLoader).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.homeContent).getVisibility());
        Launcher.waitFor(() -> mine.findViewById(R.id.homeContent).getVisibility() == View.VISIBLE);
        quiet();
        assertEquals(View.GONE, mine.findViewById(R.id.shimmerLoader).getVisibility());
        // These counts and text lists follow the fixed catalogue the server answers with.
        // Trending, artists and albums are cut with subList because only their first entries are
        // checked.
        assertEquals("banner pictures", 3, ((ViewPager) mine.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(Arrays.asList("Trending", "See all", "Paper Planes"), texts(sections.getChildAt(0)).subList(0, 3));
        // Wishlist holds only the one song added from the player, so its whole text list is
        // compared.
        assertEquals(Arrays.asList("Wishlist", "See all", "Paper Planes"), texts(sections.getChildAt(1)));
        assertEquals(Arrays.asList("See all", "Paper Planes"), texts(mine.findViewById(R.id.recentActivityLayout)));
        assertEquals(Arrays.asList("See all", "Nora Vale", "The Quiet Harbour"), texts(mine.findViewById(R.id.artistsLayout)).subList(0, 3));
        assertEquals("category pictures", 4, ((RecyclerView) mine.findViewById(R.id.top_cat_list)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("See all", "Morning Lights"), texts(mine.findViewById(R.id.albumsLayout)).subList(0, 2));

        // A new listener with no music languages yet: the reply reports it (the language screen
        // opens), and the shimmer gives way to the content.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) register.findViewById(R.id.username)).setText("Ida New");
        ((TextView) register.findViewById(R.id.email)).setText("ida@hiyo.example");
        ((TextView) register.findViewById(R.id.password)).setText("secret123");
        // Waiting for the register screen to start another activity means the sign-up reply was
        // handled before Main is launched for the new account.
        tap(register.findViewById(R.id.register));
        Launcher.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        MainActivity fresh = Launcher.launch();
        View first = shown(fresh).getView();
        pull(first);
        quiet();
        // Unlike the peek used above, getNextStartedActivity consumes the record. The language
        // screen opens because this account has no music languages, yet Home still swaps the
        // shimmer for its content.
        assertEquals(LanguageUpdateActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, first.findViewById(R.id.shimmerLoader).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.homeContent).getVisibility());
    }
}
