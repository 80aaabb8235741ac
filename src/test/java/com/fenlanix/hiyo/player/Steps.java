package com.fenlanix.hiyo.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;
import com.fenlanix.hiyo.util.MediaPlayerService;
import com.fenlanix.hiyo.util.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.Launcher;

import static org.robolectric.Shadows.shadowOf;

/** What a person does with the player, and what the phone's system and the server do meanwhile. */
final class Steps {
    /** Starts the app (logged in as the seed user, or not) and waits for Home. */
    static MainActivity start(boolean loggedIn) {
        MainActivity main = Launcher.launch();
        if (loggedIn)
            main = (MainActivity) Launcher.logIn("demo@hiyo.example", "demo1234");
        View home = main.findViewById(R.id.homeContent);
        Launcher.waitFor(() -> home.getVisibility() == View.VISIBLE);
        return main;
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run. */
    static void tap(View view) {
        view.performClick();
        idle(1);
        runServices();
    }

    /** Taps the Home trending row at index and waits until its song plays; returns its title. */
    static String playTrending(MainActivity main, int index) {
        RecyclerView rows = ((ViewGroup) main.findViewById(R.id.trending_recycler)).getChildAt(0).findViewById(R.id.trending_recycler);
        View row = rows.getChildAt(index);
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        tap(row.findViewById(R.id.layout));
        waitPlaying(title);
        return title;
    }

    /** Waits until the player bar shows title and the device's player plays it. */
    static void waitPlaying(String title) {
        Launcher.waitFor(() -> playing() && MainActivity.title.getText().toString().equals(title));
        runServices();
    }

    static boolean playing() {
        return MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying();
    }

    static List<String> queue() {
        List<String> out = new ArrayList<>();
        for (SongItem song : PlaylistFragment.play)
            out.add(song.getTitle());
        return out;
    }

    /** The drawable resource a view shows as its background. */
    static int icon(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The title of the player notification's action ("Play" / "Pause"), null without one. */
    static String notificationAction() {
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        return n == null ? null : n.actions[0].title.toString();
    }

    /** Taps the notification's action, as the system panel would. */
    static void tapNotificationAction() throws Exception {
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        n.actions[0].actionIntent.send();
        idle(1);
        runServices();
    }

    /** Runs the MediaPlayerService commands the app has sent, as the system would. */
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MediaPlayerService.class.getName()))
                Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
    }

    /** A finger swipe on the cover pager towards the next or the previous cover, then the frames it settles in. */
    static void swipe(ViewPager pager, boolean toNext) {
        float w = pager.getWidth(), y = pager.getHeight() / 2f, x = toNext ? 0.8f * w : 0.2f * w, step = (toNext ? -0.12f : 0.12f) * w;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 6; k++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, k < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + k * step, y, 0));
        // Robolectric draws no frames: computeScroll is what each drawn frame calls.
        for (int k = 0; k < 40; k++) {
            idle(16);
            pager.computeScroll();
        }
    }

    /** Opens a row's menu and taps the item with the given title. */
    static void menu(View more, String item) {
        tap(more);
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle(1);
                return;
            }
        throw new AssertionError("no menu item " + item);
    }

    private static ListView find(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** The titles of a user list on the server (favorite/songs, history/songs) with each one's field. */
    static List<String> server(String list, String field) throws Exception {
        PrefHelper me = PrefHelper.getInstance();
        URL url = new URL(Launcher.server().baseUrl() + list + "?id=" + me.getId() + "&token=" + me.getToken());
        JSONArray songs = new JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++)
            out.add(songs.getJSONObject(i).getString("title") + " " + songs.getJSONObject(i).getString(field));
        return out;
    }
}
