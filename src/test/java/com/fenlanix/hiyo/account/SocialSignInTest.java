/*
 * Drives the social sign-in paths of the login and register screens by handing each screen what
 * its sign-in SDK would return, then checks where the screen goes and what it stored. The first
 * test opens both screens from the Settings tab through Steps.fromSettings, signs in with Facebook
 * on one and Google on the other, and reads the PrefHelper singleton after each. Because that
 * singleton is shared, each assertion sees only the latest sign-in. The second test points the
 * Facebook SDK at an unreachable domain so its profile request fails, and checks that no screen
 * finishes and no register request goes out.
 */
package com.fenlanix.hiyo.account;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.RegisterActivity;
import com.fenlanix.hiyo.util.PrefHelper;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import apistub.Launcher;

import static com.fenlanix.hiyo.account.Steps.fromSettings;
import static com.fenlanix.hiyo.account.Steps.facebookSignedIn;
import static com.fenlanix.hiyo.account.Steps.google;
import static com.fenlanix.hiyo.account.Steps.sent;
import static com.fenlanix.hiyo.account.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J17: the sign-in services cannot be reached, so each runs from its SDK's result on. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    @Test
    public void j17FacebookAndGoogle() throws JSONException {
        MainActivity main = Launcher.launch();
        // Both rows are opened while still logged out, before either sign-in, when Settings shows
        // Login and Register.
        LoginActivity login = (LoginActivity) fromSettings(main, R.id.login);
        RegisterActivity register = (RegisterActivity) fromSettings(main, R.id.register);

        // Calls the screen's own handler with email, name, picture URL and unique id, as its
        // profile request would, skipping the SDK.
        login.facebook_login("fay@hiyo.example", "Fay Lund", "https://graph.facebook.com/77/picture?type=large", "77");
        Launcher.waitFor(login::isFinishing);
        // follow returns the screen the finished one started; a new social account is sent to
        // choose languages.
        assertTrue(Launcher.follow(login) instanceof LanguageUpdateActivity);
        assertEquals("facebook", PrefHelper.getInstance().getLogin_by());
        // The stored unique id is the last argument, "77", not the email.
        assertEquals("77", PrefHelper.getInstance().getSocial_Unique_Id());

        // google builds a successful GoogleSignInResult, which is what the SDK passes to this
        // handler.
        register.handleSignInResult(google("g-5", "gus@hiyo.example", "Gus Ek"));
        Launcher.waitFor(register::isFinishing);
        assertTrue(Launcher.follow(register) instanceof LanguageUpdateActivity);
        // The shared PrefHelper now holds "google", replacing the Facebook value written above.
        assertEquals("google", PrefHelper.getInstance().getLogin_by());
        assertEquals("gus@hiyo.example", PrefHelper.getInstance().getEmail());
    }

    /** Facebook signs the user in, but the profile request after it fails (no network): each screen stays, nothing is sent. */
    @Test
    public void facebookProfileRequestFailing() throws Exception {
        // Launcher.server() is called only for its effect; its return value is unused.
        Launcher.server();
        Activity[] screens = {Robolectric.buildActivity(LoginActivity.class).setup().get(), Robolectric.buildActivity(RegisterActivity.class).setup().get()};
        FacebookSdk.setFacebookDomain("facebook.invalid"); // a server out of reach, as without network
        for (int i = 0; i < screens.length; i++) {
            // Counts the log entries before this screen's attempt, so the wait below accepts only
            // a new entry. Otherwise the first screen's entry would end the second screen's wait
            // at once.
            int answered = ShadowLog.getLogsForTag("FacebookObject").size();
            // The tap makes the screen start the SDK's login activity for a result, which
            // facebookSignedIn reads back.
            tap(screens[i].findViewById(R.id.facebook_login));
            facebookSignedIn(screens[i], "77");
            Launcher.waitFor(() -> ShadowLog.getLogsForTag("FacebookObject").size() > answered);
            // With no profile, the screen must stay open.
            assertFalse(screens[i].isFinishing());
        }
        // Counted once, after both screens, so neither may have sent a register request.
        assertEquals(0, sent("register"));
    }
}
