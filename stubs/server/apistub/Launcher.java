/*
 * Stand-in for the phone's launcher: the host's part and no more. It starts the API stand-in on
 * 127.0.0.1 and points the app at it, creates the launcher activity under Robolectric, passes
 * time, follows the intents the app sends, switches away from the app and back, and answers for
 * the device's audio decoder (ShadowMediaPlayer media info). Run alone it starts the app, waits
 * until Home has loaded and prints what Home shows:  bash build/start.sh
 */
package apistub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Length of the stand-in's audio, as the decoder reports it. */
    public static final int AUDIO_MILLIS = 2000;
    private static ApiServer server;

    /** Starts the API stand-in once for this JVM and points the app's base URL at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("hiyo.base_url", server.baseUrl());
        }
        return server;
    }

    /** Starts the app from SplashActivity, lets the splash time pass and opens what it starts. */
    public static MainActivity launch() {
        server();
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(AUDIO_MILLIS, 0));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (MainActivity) follow(splash);
    }

    /** Creates and shows the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user switches to another app and back to this screen: Android stops it and starts it again. */
    public static void leaveAndReturn(Activity screen) {
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performStop", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "leave"));
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performRestart", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "return"));
    }

    /** Logs in through the app's own login screen and opens what it starts (Main or languages). */
    public static Activity logIn(String email, String password) {
        server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) ; // what earlier screens started
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        return follow(login);
    }

    /** Runs the main looper, giving the network real time, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a list shows, row by row. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void start() {
        MainActivity main = launch();
        View home = main.findViewById(R.id.homeContent);
        waitFor(() -> home.getVisibility() == View.VISIBLE);
        System.out.println("Home, from " + server().baseUrl());
        print(home, main.findViewById(R.id.viewPager));
    }

    private static void print(View home, View banner) {
        if (home instanceof RecyclerView || home == banner) {
            int items = home == banner ? ((ViewPager) banner).getAdapter().getCount() : ((RecyclerView) home).getAdapter().getItemCount();
            System.out.println("  " + home.getResources().getResourceEntryName(home.getId()) + " (" + items + " items): " + texts(home));
        } else if (home instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) home).getChildCount(); i++)
                print(((ViewGroup) home).getChildAt(i), banner);
        }
    }
}
