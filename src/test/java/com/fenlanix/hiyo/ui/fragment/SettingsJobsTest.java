/*
 * Exercises the Settings tab: the logged-out and logged-in layouts, editing the name and picture
 * through chooser and crop results, changing the password, the email notification switch and the
 * language, the policy pages, logout and account deletion, plus the checks made on the screen and
 * on the server. Screens supplies taps that idle the main looper, sign-up and the path into
 * Settings. Every test that changes a password or deletes an account signs up a fresh one with
 * signUp, and the demo account is used elsewhere. profile calls HttpRequester directly to read
 * what the server answers for a given session.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import apistub.Launcher;

import static apistub.Launcher.texts;
import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.ui.fragment.Screens.PASSWORD;
import static com.fenlanix.hiyo.ui.fragment.Screens.refusedLogin;
import static com.fenlanix.hiyo.ui.fragment.Screens.settings;
import static com.fenlanix.hiyo.ui.fragment.Screens.signUp;
import static com.fenlanix.hiyo.ui.fragment.Screens.tap;
import static com.fenlanix.hiyo.ui.fragment.Screens.toastShown;
import static com.fenlanix.hiyo.ui.fragment.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 to J24: Settings with the profile, its editor, password, notifications, language, pages and the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The full, ordered texts of the logged-out Settings layout; compared with equals, so any
     * added or reordered row fails the test.
     */
    private static final List<String> LOGGED_OUT = List.of("Login", "Register", "Privacy policy", "Terms and conditions");

    @Test
    public void j20_profileWhenLoggedInLoggedOutLayoutOtherwise() {
        PrefHelper.getInstance().setIsLoggedIn(false); // no session yet (the preferences outlive a test in this JVM)
        // settings with false waits for the logged-out layout to become visible rather than for a
        // profile name.
        assertEquals(LOGGED_OUT, texts(settings(Launcher.launch(), false)));
        Activity main = Launcher.logIn("demo@hiyo.example", "demo1234");
        List<String> shown = texts(settings(main, true));
        // The first two texts are the name and email from the server profile.
        assertEquals(List.of("Demo Listener", "demo@hiyo.example"), shown.subList(0, 2));
        assertTrue(shown.containsAll(List.of("Change password", "Subscription", "Cards", "Logout", "Delete account")));
        // Logged in, the Login row is no longer among the shown texts.
        assertFalse(shown.contains("Login"));
    }

    @Test
    public void j21_editProfileNameAndPicture() throws Exception {
        // An update keeps the mobile number the account holds.
        Activity demo = Launcher.logIn("demo@hiyo.example", "demo1234");
        settings(demo, true);
        tap(demo.findViewById(R.id.loggedIn));
        tap(demo.findViewById(R.id.update));
        // Saving without edits still closes the editor; the mobile number is then read back from
        // the server.
        waitFor(() -> demo.findViewById(R.id.edit_profile_layout).getVisibility() == View.GONE);
        assertEquals("5550100", profile(PrefHelper.getInstance().getId(), PrefHelper.getInstance().getToken()).getJSONObject("data").optString("mobile"));

        // A fresh account, so the picture change does not touch the shared demo profile.
        MainActivity main = signUp("Pia Owner", "pia@hiyo.example");
        settings(main, true);
        tap(main.findViewById(R.id.loggedIn));
        tap(main.findViewById(R.id.add_picture));
        Intent chooser;
        // Earlier activities started for a result are skipped until the image chooser turns up.
        do chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        File picked = new File(main.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // The chooser returns the picked file, and the app answers by starting the crop screen
        // with it as input.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] square = {4, 5, 6, 7};
        // The test writes the cropped bytes at the crop output itself and returns that URI, as the
        // crop screen would.
        Files.write(new File(cropped.getPath()).toPath(), square);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        type(main, R.id.eduserName, "Pia Renamed");
        tap(main.findViewById(R.id.update));
        TextView name = main.findViewById(R.id.userName);
        waitFor(() -> name.getText().toString().equals("Pia Renamed"));
        assertEquals(View.GONE, main.findViewById(R.id.edit_profile_layout).getVisibility());
        // The stored picture URL serves the cropped bytes, not the picked ones, so the cropped
        // file is what was uploaded.
        try (InputStream stored = new URL(PrefHelper.getInstance().getPicture()).openStream()) {
            assertArrayEquals(square, stored.readAllBytes());
        }
    }

    @Test
    public void j22_changePassword() {
        MainActivity main = signUp("Kim Keys", "kim@hiyo.example");
        settings(main, true);
        tap(main.findViewById(R.id.change_password));
        changePassword(main, PASSWORD, "fresh5678", "fresh5678");
        // The success toast shows and Settings is still on screen.
        waitFor(() -> toastShown("Password changed") && main.findViewById(R.id.setings_layout) != null);
        Launcher.logIn("kim@hiyo.example", "fresh5678");
        // The old password is now refused with "Incorrect password".
        refusedLogin("kim@hiyo.example", PASSWORD, "Incorrect password");
    }

    @Test
    public void j23_emailNotificationsAndAppLanguage() {
        Activity main = Launcher.logIn("demo@hiyo.example", "demo1234");
        settings(main, true);
        Switch email = main.findViewById(R.id.notification);
        assertTrue(email.isChecked());
        tap(email);
        waitFor(() -> toastShown("Notification settings updated"));
        // Logging in again loads the setting from the server, so an unchecked switch proves the
        // change was saved.
        Activity again = Launcher.logIn("demo@hiyo.example", "demo1234");
        settings(again, true);
        assertFalse(((Switch) again.findViewById(R.id.notification)).isChecked());

        tap(again.findViewById(R.id.language_layout));
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second language and confirms; the activity is recreated, so bottomNavigation
        // gets a new context.
        shadowOf(languages).clickOnItem(1);
        tap(languages.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> MainActivity.bottomNavigation.getContext() != again);
        Activity reloaded = (Activity) MainActivity.bottomNavigation.getContext();
        // The reloaded Settings shows its labels in French.
        assertTrue(texts(settings(reloaded, true)).containsAll(List.of("Notifications par e-mail", "Langue de l'application", "Déconnexion")));
    }

    @Test
    public void j24_pagesLogoutAndDeleteAccount() throws Exception {
        Activity main = Launcher.logIn("demo@hiyo.example", "demo1234");
        settings(main, true);
        // Each page loads its text into privacy_desc asynchronously; page trims it before
        // returning.
        assertTrue(page(main, R.id.privacy).endsWith("We never sell them."));
        assertTrue(page(main, R.id.terms).startsWith("Terms and conditions\n"));
        // The session is kept before logout so the server can be asked about it afterward.
        String id = PrefHelper.getInstance().getId(), token = PrefHelper.getInstance().getToken();
        tap(main.findViewById(R.id.logout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        waitFor(() -> !PrefHelper.getInstance().getIsLoggedIn());
        // Logout returns to tab 0.
        assertEquals(0, MainActivity.bottomNavigation.getCurrentItem());
        // The old session no longer gets a profile: the server answers with error_code 1003.
        assertEquals("1003", profile(id, token).optString("error_code"));
        assertEquals(LOGGED_OUT, texts(settings(main, false)));

        MainActivity doomed = signUp("Dee Parting", "dee@hiyo.example");
        settings(doomed, true);
        deleteAccount(doomed, PASSWORD);
        // Deletion finishes the activity and starts LoginActivity in its place.
        waitFor(doomed::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(doomed).getNextStartedActivity().getComponent().getClassName());
        // The deleted email can no longer log in.
        refusedLogin("dee@hiyo.example", PASSWORD, "The email is not registered");
    }

    /** Passwords: each check on the screen stops the request; the server refuses a wrong old one. */
    @Test
    public void changePasswordChecks() {
        MainActivity main = signUp("Lou Checks", "lou@hiyo.example");
        settings(main, true);
        tap(main.findViewById(R.id.change_password));
        // A five-character old password fails the length check on the field itself, before any
        // request.
        changePassword(main, "12345", "fresh5678", "fresh5678");
        assertEquals("The password needs at least 6 characters", error(main, R.id.old_password));
        changePassword(main, PASSWORD, "short", "short");
        assertEquals("The password needs at least 6 characters", error(main, R.id.new_password));
        // Matching lengths but different new and confirm values fail on the confirm field.
        changePassword(main, PASSWORD, "fresh5678", "fresh5679");
        assertEquals("The passwords do not match", error(main, R.id.confirm_password));
        // A wrong old password passes the screen checks, so only the server refuses it; the form
        // stays open.
        changePassword(main, "wrong999", "fresh5678", "fresh5678");
        waitFor(() -> toastShown("The old password is incorrect"));
        assertTrue(main.findViewById(R.id.save_password).isShown());
        // Logging in with the sign-up password afterwards shows none of the attempts changed it.
        Launcher.logIn("lou@hiyo.example", PASSWORD);
    }

    /** Delete: an empty or wrong password keeps the account; a social account has none to give. */
    @Test
    public void deleteAccountChecks() {
        MainActivity main = signUp("Max Stays", "max@hiyo.example");
        settings(main, true);
        // An empty password sets a length error on the dialog's field.
        assertEquals("The password needs at least 6 characters", String.valueOf(((EditText) deleteAccount(main, "").findViewById(R.id.password)).getError()));
        deleteAccount(main, "wrong999");
        waitFor(() -> toastShown("Incorrect password"));
        // A wrong password keeps the activity open, so the account stays.
        assertFalse(main.isFinishing());

        MainActivity social = Screens.facebookSignIn("Sam Social", "sam@hiyo.example");
        settings(social, true);
        // A social sign-in has no password, so Change password is hidden.
        assertEquals(View.GONE, social.findViewById(R.id.change_password).getVisibility());
        // The delete dialog hides its password field, and deletion proceeds with an empty one.
        assertEquals(View.GONE, deleteAccount(social, "").findViewById(R.id.password).getVisibility());
        waitFor(social::isFinishing);
        // The account whose deletion was refused can still log in.
        Launcher.logIn("max@hiyo.example", PASSWORD);
    }

    private static void changePassword(Activity main, String old, String fresh, String confirm) {
        type(main, R.id.old_password, old);
        type(main, R.id.new_password, fresh);
        type(main, R.id.confirm_password, confirm);
        // setText replaces what an earlier call typed, so repeated calls start from the given
        // values.
        tap(main.findViewById(R.id.save_password));
    }

    private static String error(Activity main, int field) {
        // String.valueOf turns a missing error into the text "null", so the comparison fails
        // instead of throwing.
        return String.valueOf(((EditText) main.findViewById(field)).getError());
    }

    private static Dialog deleteAccount(Activity main, String password) {
        tap(main.findViewById(R.id.delete_acc));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.password)).setText(password);
        // reset is the dialog's confirm button; the dialog is returned so callers can inspect its
        // password field.
        tap(confirm.findViewById(R.id.reset));
        return confirm;
    }

    private static String page(Activity main, int row) {
        tap(main.findViewById(row));
        Dialog page = ShadowDialog.getLatestDialog();
        TextView text = page.findViewById(R.id.privacy_desc);
        waitFor(() -> text.length() > 0);
        tap(page.findViewById(R.id.back));
        // Read after closing the page; trimmed so the start and end checks ignore surrounding
        // whitespace.
        return text.getText().toString().trim();
    }

    /** The profile call the app makes, with the given session. */
    private static JSONObject profile(String id, String token) throws Exception {
        HashMap<String, String> call = new HashMap<>();
        call.put("url", Utils.API.PROFILE);
        call.put("id", id);
        call.put("token", token);
        // A one-element array because the lambda cannot assign a local variable.
        String[] answer = new String[1];
        // The same url, id and token map the app sends; the callback keeps the raw response text.
        new HttpRequester(Utils.POST, call, 3, (response, code) -> answer[0] = response);
        // The request answers asynchronously, so the answer is polled until it is set.
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }
}
