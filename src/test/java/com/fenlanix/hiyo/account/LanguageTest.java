/*
 * Tests the music-language screen, LanguageUpdateActivity, reached either right after signing in
 * with an account that has no languages or from Settings. Accounts are made with
 * Steps.signUpElsewhere, whose second argument lists the language ids the account already holds,
 * or null for none; the sign-in then opens the screen the reply calls for. Saved languages end up
 * in PrefHelper as ids joined by comma and space, in the order they were chosen. One test grows
 * the languages catalogue to twenty entries to cover rows out of sight and restores it afterwards.
 */
package com.fenlanix.hiyo.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.RegisterActivity;
import com.fenlanix.hiyo.util.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import apistub.Launcher;

import static com.fenlanix.hiyo.BrowseTest.catalogue;
import static com.fenlanix.hiyo.account.Steps.fromSettings;
import static com.fenlanix.hiyo.account.Steps.google;
import static com.fenlanix.hiyo.account.Steps.signUpElsewhere;
import static com.fenlanix.hiyo.account.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18 music languages; registration_steps choosing the screen after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /** Waits for the list and answers which rows are checked. */
    private static List<Boolean> checks(Activity screen) {
        // Exactly four rows are expected, so this helper fits only the default catalogue. It waits
        // because the rows appear only after the list's reply.
        RecyclerView list = screen.findViewById(R.id.language_list);
        Launcher.waitFor(() -> list.isShown() && list.getChildCount() == 4);
        assertEquals(Arrays.asList("English", "French", "Spanish", "Hindi"), Launcher.texts(list));
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(check(screen, i).isChecked());
        return out;
    }

    /**
     * Rows are found by position among laid-out children, so row must index a row currently on
     * screen.
     */
    private static CheckBox check(Activity screen, int row) {
        return ((RecyclerView) screen.findViewById(R.id.language_list)).getChildAt(row).findViewById(R.id.check);
    }

    @Test
    public void j18MusicLanguages() throws IOException, JSONException {
        MainActivity start = Launcher.launch();
        Launcher.waitFor(() -> start.findViewById(R.id.homeContent).isShown());
        signUpElsewhere("name=Leo+Park&email=leo%40hiyo.example&password=secret1&login_by=manual", null);
        // An account with no languages lands on the language screen as a first run, with every box
        // unchecked and no back button.
        Activity first = Launcher.logIn("leo@hiyo.example", "secret1");
        assertEquals(Arrays.asList(false, false, false, false), checks(first));
        assertEquals(View.GONE, first.findViewById(R.id.back).getVisibility());
        // Row 2 is Spanish, id 3, which is why Settings later shows it checked and the saved list
        // starts with 3.
        tap(check(first, 2));
        tap(first.findViewById(R.id.apply));
        // On a first run, applying shows a welcome page instead of finishing, and Continue then
        // leads to Main.
        Launcher.waitFor(() -> first.findViewById(R.id.welcome_page).isShown());
        assertEquals("Languages updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Welcome", "Leo Park", "Continue"), Launcher.texts(first.findViewById(R.id.welcome_page)));
        tap(first.findViewById(R.id.cont));
        MainActivity main = (MainActivity) Launcher.follow(first);

        Activity fromSettings = fromSettings(main, R.id.musicPrefrenceLayout);
        assertEquals(Arrays.asList(false, false, true, false), checks(fromSettings));
        tap(check(fromSettings, 0));
        // Leaving with an unsaved change raises a warning. Its negative button keeps the screen
        // open so the change can still be applied.
        fromSettings.onBackPressed();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        tap(warning.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(fromSettings.isFinishing());
        tap(fromSettings.findViewById(R.id.apply));
        Launcher.waitFor(fromSettings::isFinishing);
        assertEquals("Languages updated", ShadowToast.getTextOfLatestToast());
        // The earlier choice stays first: 3 from the first run, then 1 added here.
        assertEquals("3, 1", PrefHelper.getInstance().getLanguage());
    }

    /** Twenty languages, more than the screen shows: a chosen one out of sight is kept, and a row drawn again after
     * scrolling keeps what the user changed. */
    @Test
    public void choicesOutOfSightAreKept() throws Exception {
        // catalogue() hands back the map the server answers from, so the rows added here change
        // its replies. The finally block removes every id above 4 to leave the four defaults for
        // other tests.
        Map<Integer, JSONObject> languages = catalogue("languages");
        try {
            for (int id = 5; id <= 20; id++)
                languages.put(id, new JSONObject().put("language_id", id).put("name", "Language " + id));
            // The account starts with English and Language 20, and with twenty rows Language 20
            // sits below the visible area.
            signUpElsewhere("name=Ola&email=ola%40hiyo.example&password=secret1&login_by=manual", "1,20");
            MainActivity main = (MainActivity) Launcher.logIn("ola@hiyo.example", "secret1");
            Activity screen = fromSettings(main, R.id.musicPrefrenceLayout);
            RecyclerView list = screen.findViewById(R.id.language_list);
            Launcher.waitFor(() -> list.isShown() && list.getChildCount() > 0);
            assertFalse(Launcher.texts(list).contains("Language 20"));
            // Row 1 is French, id 2, appended after the two ids already held, giving "1, 20, 2".
            tap(check(screen, 1)); // French, beside English and Language 20
            tap(screen.findViewById(R.id.apply));
            Launcher.waitFor(screen::isFinishing);
            assertEquals("1, 20, 2", PrefHelper.getInstance().getLanguage());

            Activity again = fromSettings(main, R.id.musicPrefrenceLayout);
            RecyclerView rows = again.findViewById(R.id.language_list);
            Launcher.waitFor(() -> rows.isShown() && rows.getChildCount() > 0);
            tap(check(again, 1)); // French off, then scrolled away and back
            // Scrolling far down and back makes the list rebind row 1, whose box must still show
            // the unchecked state set by hand. Language 20, never on screen, stays saved.
            rows.scrollBy(0, 5000);
            rows.scrollBy(0, -5000);
            Launcher.waitFor(() -> true);
            assertFalse(check(again, 1).isChecked());
            tap(again.findViewById(R.id.apply));
            Launcher.waitFor(again::isFinishing);
            assertEquals("1, 20", PrefHelper.getInstance().getLanguage());
        } finally {
            languages.keySet().removeIf(id -> id > 4);
        }
    }

    /** "1" (no languages yet) opens the language screen as a first run, "2" opens Main: email, Google and Facebook alike. */
    @Test
    public void registrationStepsChooseTheNextScreen() throws IOException, JSONException {
        signUpElsewhere("name=Lia&email=lia%40hiyo.example&password=secret1&login_by=manual", null);
        // With no languages, the reply's registration step is 1, so login returns the language
        // screen and PrefHelper records the first-run marker.
        assertTrue(Launcher.logIn("lia@hiyo.example", "secret1") instanceof LanguageUpdateActivity);
        assertEquals("1", PrefHelper.getInstance().getFirstLanguageUpdate());

        signUpElsewhere("name=Gia&email=gia%40hiyo.example&login_by=google&social_unique_id=g-9", "2");
        // The Google path is driven by calling handleSignInResult with an account from
        // Steps.google, whose unique id matches the one given at sign-up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.handleSignInResult(google("g-9", "gia@hiyo.example", "Gia"));
        Launcher.waitFor(login::isFinishing);
        assertTrue(Launcher.follow(login) instanceof MainActivity);

        signUpElsewhere("name=Fio&email=fio%40hiyo.example&login_by=facebook&social_unique_id=88", "3");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // facebook_login is called directly with the email, the name, an empty third value and the
        // sign-up's unique id. The saved email shows the reply was handled before following to
        // Main.
        register.facebook_login("fio@hiyo.example", "Fio", "", "88");
        Launcher.waitFor(() -> "fio@hiyo.example".equals(PrefHelper.getInstance().getEmail()));
        assertTrue(Launcher.follow(register) instanceof MainActivity);
        assertEquals("2", PrefHelper.getInstance().getRegistrationSteps());
    }
}
