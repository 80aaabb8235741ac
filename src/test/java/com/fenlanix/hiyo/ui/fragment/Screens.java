package com.fenlanix.hiyo.ui.fragment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apistub.Launcher;

import static apistub.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** What the settings and billing tests do as a person would: tap, sign up, open Settings. */
final class Screens {
    static final String PASSWORD = "secret123";

    /** A tap; the looper then runs, as ButterKnife's click debounce lets the next tap through only after that. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Signs a new email account up on the register screen, then starts the app with its session. */
    static MainActivity signUp(String name, String email) {
        Launcher.server(); // before the app reads its base URL
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        while (shadowOf(register).getNextStartedActivity() != null) ; // what earlier screens started
        type(register, R.id.username, name);
        type(register, R.id.email, email);
        type(register, R.id.password, PASSWORD);
        tap(register.findViewById(R.id.register));
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return Launcher.launch();
    }

    /** Signs in with Facebook's answer for this person (the SDK itself is not reachable), then starts the app. */
    static MainActivity facebookSignIn(String name, String email) {
        Launcher.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) ;
        login.facebook_login(email, name, "", "fb-" + email.hashCode());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Launcher.launch();
    }

    /** A login that must fail: the error the login screen shows. */
    static void refusedLogin(String email, String password, String error) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        tap(login.findViewById(R.id.login));
        waitFor(() -> toastShown(error));
    }

    /** The Settings tab, from Home; when logged in, once the profile from the server shows. */
    static View settings(Activity main, boolean loggedIn) {
        tap(MainActivity.bottomNavigation.getViewAtPosition(0));
        tap(MainActivity.bottomNavigation.getViewAtPosition(3));
        TextView name = main.findViewById(R.id.userName);
        waitFor(() -> loggedIn ? name.getText().length() > 0 : main.findViewById(R.id.not_loggedIn).getVisibility() == View.VISIBLE);
        return main.findViewById(R.id.setings_layout);
    }
}
