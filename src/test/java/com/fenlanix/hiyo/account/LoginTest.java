/*
 * Covers email login from Settings and the field rules of the login, register and forgot-password
 * forms. Each wrong value must show its field error while Steps.sent still reports no request to
 * the matching endpoint, so the checks run before any call. The login test then goes through a
 * wrong password and a password reset before the right password finishes the screen, opens Main
 * and fills PrefHelper with the session.
 */
package com.fenlanix.hiyo.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.RegisterActivity;
import com.fenlanix.hiyo.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.Launcher;

import static com.fenlanix.hiyo.account.Steps.error;
import static com.fenlanix.hiyo.account.Steps.fromSettings;
import static com.fenlanix.hiyo.account.Steps.sent;
import static com.fenlanix.hiyo.account.Steps.tap;
import static com.fenlanix.hiyo.account.Steps.type;
import static com.fenlanix.hiyo.account.Steps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J15 email login and forgot password; the field rules of the account screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String DEMO = "demo@hiyo.example";

    @Test
    public void j15EmailLogin() {
        MainActivity main = Launcher.launch();
        Activity login = fromSettings(main, R.id.login);
        // An address without a dotted domain is refused, as it is again in the forgot-password
        // form below.
        type(login, R.id.email, "demo@hiyo");
        type(login, R.id.password, "demo1234");
        tap(login.findViewById(R.id.login));
        assertEquals("Enter a valid email address", error(login, R.id.email));
        type(login, R.id.email, DEMO);
        // Five characters fails the six-character minimum, which the register case "123456" later
        // shows is enough.
        type(login, R.id.password, "demo1");
        tap(login.findViewById(R.id.login));
        assertEquals("The password needs at least 6 characters", error(login, R.id.password));
        // Neither refusal reached the server: the login endpoint count is still zero.
        assertEquals(0, sent("login"));

        type(login, R.id.password, "demo12345");
        tap(login.findViewById(R.id.login));
        // A well-formed but wrong password is sent, refused by the server with a toast, and leaves
        // no session.
        waitForToast("Incorrect password");
        assertFalse(PrefHelper.getInstance().getIsLoggedIn());

        tap(login.findViewById(R.id.forgot_pass));
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((TextView) forgot.findViewById(R.id.email)).setText(DEMO);
        // The reset dialog sends the typed email and confirms with a toast that names it.
        tap(forgot.findViewById(R.id.reset));
        waitForToast("Password reset instructions are sent to " + DEMO);

        type(login, R.id.password, "demo1234");
        tap(login.findViewById(R.id.login));
        Launcher.waitFor(login::isFinishing);
        assertTrue(Launcher.follow(login) instanceof MainActivity);
        assertEquals("Logged in successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefHelper.getInstance().getIsLoggedIn());
        assertEquals(DEMO, PrefHelper.getInstance().getEmail());
        // The id and the non-empty token come from the login reply for this account.
        assertEquals("1", PrefHelper.getInstance().getId());
        assertFalse(PrefHelper.getInstance().getToken().isEmpty());
    }

    /** Each field with a wrong value shows its error and nothing goes out; the limits themselves pass. */
    @Test
    public void fieldsAreCheckedBeforeAnythingIsSent() {
        Launcher.server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is name, email, password and the id name of the field expected to show an
        // error. The rows cover a three-letter name, an email without a dotted domain, an empty
        // email and a five-character password.
        String[][] cases = {{"Ann", "ann@hiyo.example", "secret1", "username"}, {"Anna", "ann@hiyo", "secret1", "email"},
                {"Anna", "", "secret1", "email"}, {"Anna", "ann@hiyo.example", "12345", "password"}};
        for (String[] c : cases) {
            type(register, R.id.username, c[0]);
            type(register, R.id.email, c[1]);
            type(register, R.id.password, c[2]);
            tap(register.findViewById(R.id.register));
            // The field id is resolved from its name at run time, so one loop covers all four
            // fields.
            int field = register.getResources().getIdentifier(c[3], "id", register.getPackageName());
            assertTrue(c[3], error(register, field) != null);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both login fields empty, the email error is checked first; the password error shows
        // once the email is valid.
        tap(login.findViewById(R.id.login));
        assertEquals("Enter a valid email address", error(login, R.id.email));
        type(login, R.id.email, DEMO);
        tap(login.findViewById(R.id.login));
        assertEquals("The password needs at least 6 characters", error(login, R.id.password));
        tap(login.findViewById(R.id.forgot_pass));
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((TextView) forgot.findViewById(R.id.email)).setText("demo.hiyo.example");
        tap(forgot.findViewById(R.id.reset));
        // An invalid address keeps the forgot dialog open, and the count below confirms nothing
        // was sent.
        assertTrue(forgot.isShowing());
        assertEquals(0, sent("register") + sent("login") + sent("forgot_password"));

        // At the limits, four letters and six characters pass, so exactly one register call goes
        // out and the server answers that the email is taken.
        type(register, R.id.username, "Anna");
        type(register, R.id.email, DEMO);
        type(register, R.id.password, "123456");
        tap(register.findViewById(R.id.register));
        assertEquals(1, sent("register"));
        waitForToast("The email has already been taken.");
    }
}
