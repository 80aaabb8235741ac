/*
 * Checks what the app does with the server's error codes, first end to end and then by calling
 * Utils.errorHandling directly. In the first test an account made through the server with no
 * languages gets the language prompt, then a login from elsewhere makes the app's token stale and
 * logs it out to Settings. The second test feeds codes in three groups: 105, 999 and 1006 only
 * show the message; 1005 opens LanguageUpdateActivity and stays logged in; 1000 to 1004 log out
 * and switch to tab 3, Settings. Login state sits in the PrefHelper singleton and the tab in the
 * static MainActivity.bottomNavigation, so each step sees what the one before it left.
 */
package com.fenlanix.hiyo.account;

import android.content.Intent;
import android.os.Looper;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.HomeFragment;
import com.fenlanix.hiyo.ui.fragment.SettingsFragment;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import apistub.Launcher;

import static com.fenlanix.hiyo.account.Steps.post;
import static com.fenlanix.hiyo.account.Steps.signUpElsewhere;
import static com.fenlanix.hiyo.account.Steps.tap;
import static com.fenlanix.hiyo.account.Steps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 token errors; what each error code leads to. */
@RunWith(RobolectricTestRunner.class)
public class TokenErrorTest {
    @Test
    public void j19TokenErrors() throws IOException, JSONException {
        MainActivity main = Launcher.launch();
        Launcher.waitFor(() -> main.findViewById(R.id.homeContent).isShown());
        // Passing null languages leaves the account without music languages, which is what makes
        // the refresh below get the language prompt.
        signUpElsewhere("name=Tia&email=tia%40hiyo.example&password=secret1&login_by=manual", null);
        Launcher.logIn("tia@hiyo.example", "secret1");
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.onRefresh();
        waitForToast("Please choose your music languages");
        // follow returns the screen that the error handling started.
        assertTrue(Launcher.follow(main) instanceof LanguageUpdateActivity);

        // Signing in on another phone gives the account a new token: the app's one is stale.
        post("login", "email=tia%40hiyo.example&password=secret1&login_by=manual");
        // The same refresh now carries the token replaced by the server-side login just above.
        home.onRefresh();
        waitForToast("Token expired, please login again");
        // The Register row being shown means Settings is on screen for a logged-out user.
        Launcher.waitFor(() -> main.findViewById(R.id.register) != null && main.findViewById(R.id.register).isShown());
        assertFalse(PrefHelper.getInstance().getIsLoggedIn());
        // Index 3 is the Settings tab, the same position fromSettings taps.
        assertEquals(3, MainActivity.bottomNavigation.getCurrentItem());
        assertTrue(Launcher.texts(main.findViewById(R.id.container)).containsAll(Arrays.asList("Login", "Register")));
    }

    /**
     * Sets the user logged in before each code, so a log-out by the previous code cannot make the
     * next check pass. The message is "error " plus the code, and idling the main looper runs what
     * errorHandling posted. Every code, whatever it leads to, must show that message as a toast.
     */
    private static void answer(MainActivity main, String code) throws JSONException {
        PrefHelper.getInstance().setIsLoggedIn(true);
        Utils.errorHandling(main, new JSONObject().put("error", "error " + code).put("error_code", code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error " + code, ShadowToast.getTextOfLatestToast());
    }

    /** 1000-1004 log out and show Settings, 1005 opens the language screen, other codes only tell. */
    @Test
    public void errorCodesDecideWhatFollows() throws JSONException {
        MainActivity main = Launcher.launch();
        // Drops the activities started at launch, so the checks below see only what errorHandling
        // starts.
        shadowOf(main).clearNextStartedActivities();
        for (String code : new String[]{"105", "999", "1006"}) {
            answer(main, code);
            assertTrue(PrefHelper.getInstance().getIsLoggedIn());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        }
        // None of the first three codes started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        answer(main, "1005");
        assertTrue(PrefHelper.getInstance().getIsLoggedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Code 1005 starts the language screen while the user stays logged in.
        assertEquals(LanguageUpdateActivity.class.getName(), next.getComponent().getClassName());
        for (String code : new String[]{"1000", "1001", "1002", "1003", "1004"}) {
            answer(main, code);
            assertFalse(code, PrefHelper.getInstance().getIsLoggedIn());
            assertTrue(code, main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
            assertEquals(3, MainActivity.bottomNavigation.getCurrentItem());
            // Returns to Home, so the next code must switch to Settings itself rather than find it
            // already shown.
            tap(MainActivity.bottomNavigation.getViewAtPosition(0));
        }
        // The log-out codes switch tabs but start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The language screen, logged out, shows the server's refusal (1000) as a toast.
        Robolectric.buildActivity(LanguageUpdateActivity.class).setup();
        waitForToast("Please login to continue");
    }
}
