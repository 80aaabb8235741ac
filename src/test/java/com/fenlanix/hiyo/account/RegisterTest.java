/*
 * Tests sign-up: the register screen reached from Settings, its name check, the taken-email reply,
 * and a new manual account that is logged in and sent to the language screen. The second test
 * feeds Google sign-in results straight into handleSignInResult on the login and register screens
 * to check how each refusal of sign-up is handled.
 */
package com.fenlanix.hiyo.account;

import android.app.Activity;
import android.widget.TextView;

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

import apistub.Launcher;

import static com.fenlanix.hiyo.account.Steps.error;
import static com.fenlanix.hiyo.account.Steps.fromSettings;
import static com.fenlanix.hiyo.account.Steps.google;
import static com.fenlanix.hiyo.account.Steps.sent;
import static com.fenlanix.hiyo.account.Steps.tap;
import static com.fenlanix.hiyo.account.Steps.type;
import static com.fenlanix.hiyo.account.Steps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16 register; the error answers of the sign-up calls. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String DEMO = "demo@hiyo.example";

    @Test
    public void j16Register() {
        MainActivity main = Launcher.launch();
        Activity register = fromSettings(main, R.id.register);
        type(register, R.id.username, "Ann");
        type(register, R.id.email, DEMO);
        type(register, R.id.password, "secret1");
        tap(register.findViewById(R.id.register));
        // Three letters is refused as a name and nothing is sent; "Anna" passes elsewhere, so the
        // minimum is four.
        assertEquals("Enter your name", error(register, R.id.username));
        assertEquals(0, sent("register"));

        type(register, R.id.username, "Anna Berg");
        tap(register.findViewById(R.id.register));
        // For a taken email the screen stays, and the email field is cleared.
        waitForToast("The email has already been taken.");
        assertEquals("", ((TextView) register.findViewById(R.id.email)).getText().toString());

        // All three fields are typed again before the retry because the taken email was wiped.
        type(register, R.id.username, "Anna Berg");
        type(register, R.id.email, "anna@hiyo.example");
        type(register, R.id.password, "secret1");
        tap(register.findViewById(R.id.register));
        Launcher.waitFor(register::isFinishing);
        // A new manual account has no languages yet, so it goes to the language screen already
        // logged in, with its name and login method saved.
        assertTrue(Launcher.follow(register) instanceof LanguageUpdateActivity);
        assertTrue(PrefHelper.getInstance().getIsLoggedIn());
        assertEquals("Anna Berg", PrefHelper.getInstance().getUser_first_name());
        assertEquals("manual", PrefHelper.getInstance().getLogin_by());
    }

    /** A taken email (101) keeps the person on the screen; any other refusal of sign-up goes back to login. */
    @Test
    public void signUpErrors() throws JSONException {
        Launcher.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Google sign-in with an email already held by another account only shows the toast: no
        // session, and the login screen stays.
        login.handleSignInResult(google("g-1", DEMO, "Demo"));
        waitForToast("The email has already been taken.");
        assertFalse(PrefHelper.getInstance().getIsLoggedIn());
        assertFalse(login.isFinishing());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.handleSignInResult(google("g-2", DEMO, "Demo"));
        waitForToast("The email has already been taken.");
        assertFalse(register.isFinishing());
        // An email without an at sign is refused with a different message, which finishes the
        // register screen and returns to login.
        register.handleSignInResult(google("g-3", "no-at-sign", "Nobody"));
        waitForToast("Please enter a valid email");
        assertTrue(register.isFinishing());
        assertTrue(Launcher.follow(register) instanceof LoginActivity);
    }
}
