package com.fenlanix.hiyo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import apistub.Launcher;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the account screens, for the tests of this package. */
final class Steps {
    private Steps() {
    }

    /** One tap; the main looper then runs what it posted (ButterKnife takes no second tap before). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Opens the Settings tab, taps the row with this id and opens the screen it starts. */
    static Activity fromSettings(MainActivity main, int id) {
        tap(MainActivity.bottomNavigation.getViewAtPosition(3));
        Launcher.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        tap(main.findViewById(id));
        return Launcher.follow(main);
    }

    /** Requests the app has sent to this API path (HttpRequester logs every URL). */
    static long sent(String path) {
        return ShadowLog.getLogsForTag("StreamTunes").stream().filter(l -> l.msg.endsWith("/api/" + path)).count();
    }

    /** A call to the stand-in from elsewhere (another device or the web site), not from the app. */
    static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Launcher.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs up elsewhere (the web site), with languages chosen when given. */
    static void signUpElsewhere(String form, String languages) throws IOException, JSONException {
        JSONObject user = new JSONObject(post("register", form)).getJSONObject("data");
        if (languages != null)
            post("languages/update", "id=" + user.get("user_id") + "&token=" + user.get("token") + "&language_ids=" + languages);
    }

    static void waitForToast(String text) {
        Launcher.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the Facebook SDK hands back to the screen that started its sign-in, once the user has signed in there. */
    static void facebookSignedIn(Activity screen, String userId) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-" + userId, FacebookSdk.getApplicationId(), userId,
                Arrays.asList("public_profile", "email"), null, null, null, null, null);
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token));
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** What the Google SDK hands back after a sign-in (the account built by the SDK from its stored form). */
    static GoogleSignInResult google(String id, String email, String name) throws JSONException {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("email", email)
                .put("displayName", name).put("expirationTime", "4102444800").put("grantedScopes", new JSONArray())
                .put("obfuscatedIdentifier", id).toString());
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
