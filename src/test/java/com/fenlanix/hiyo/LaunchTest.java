/*
 * Checks the launch path: the splash screen saves the Settings.Secure ANDROID_ID as the device
 * token, waits three seconds, then opens MainActivity with four bottom tabs, Home selected and its
 * content loaded. Time is driven by idling the Robolectric main looper, so the test decides
 * exactly when the delayed start fires.
 */
package com.fenlanix.hiyo;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.SplashActivity;
import com.fenlanix.hiyo.ui.fragment.HomeFragment;
import com.fenlanix.hiyo.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher starts the splash screen, which stores the device and opens Main with Home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStoresTheDeviceTokenAndOpensHomeAfterThreeSeconds() {
        // ANDROID_ID is set before the splash is built because the splash reads it during setup,
        // as the assertion right after setup shows.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d2f0a7c91e3b486");
        Launcher.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("5d2f0a7c91e3b486", PrefHelper.getInstance().getDeviceToken());
        // Idling 2900 ms and then 100 ms brackets the three-second delay. Nothing has started at
        // 2900, and the extra 100 reaches 3000, so follow() finds the started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        MainActivity main = (MainActivity) Launcher.follow(splash);
        AHBottomNavigation navigation = main.findViewById(R.id.bottom_navigation);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < navigation.getItemsCount(); i++)
            tabs.add(navigation.getItem(i).getTitle(main));
        // Order matters here: Home must be tab 0, which the next line checks is the current item.
        assertEquals(Arrays.asList("Home", "Playlist", "My Music", "Settings"), tabs);
        assertEquals(0, navigation.getCurrentItem());
        assertTrue(BrowseTest.shown(main) instanceof HomeFragment);
        // The content becomes visible only once Home's data arrives, so the test waits for it and
        // only then checks that the shimmer is gone.
        Launcher.waitFor(() -> main.findViewById(R.id.homeContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.shimmerLoader).getVisibility());
    }
}
