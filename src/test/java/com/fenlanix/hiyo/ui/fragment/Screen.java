package com.fenlanix.hiyo.ui.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import apistub.Launcher;

import static apistub.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the song lists and downloads do as the person and as the server's other side. */
final class Screen {
    static final String EMAIL = "demo@hiyo.example", PASSWORD = "demo1234";

    /** The app from its start, storage granted by the user; logged in through the login screen when asked. */
    static MainActivity start(boolean logIn) {
        Launcher.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utils.permissions);
        MainActivity main = Launcher.launch();
        return logIn ? (MainActivity) Launcher.logIn(EMAIL, PASSWORD) : main;
    }

    /** A call to the API stand-in, as the app's user unless the form names one (or an email). */
    static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Launcher.server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            if (!form.matches("(id|email)=.*"))
                form = "id=" + PrefHelper.getInstance().getId() + "&token=" + PrefHelper.getInstance().getToken() + "&" + form;
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Song titles of a list the server answers. */
    static List<String> titles(String path) {
        JSONArray data = post(path, "skip=0").optJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.length(); i++)
            out.add(data.optJSONObject(i).optString("title"));
        return out;
    }

    /** Taps the view and waits until the see-all screen it opens shows its count. */
    static RecyclerView open(MainActivity main, View tap) {
        tap.performClick();
        settle();
        waitFor(() -> !text(main, R.id.no_of_songs).isEmpty());
        settle();
        return main.findViewById(R.id.my_music_list);
    }

    /** The nested list of Home's first song section (trending), once Home has loaded. */
    static RecyclerView homeTrending(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.homeContent).isShown());
        settle();
        return ((RecyclerView) main.findViewById(R.id.trending_recycler)).getChildAt(0).findViewById(R.id.trending_recycler);
    }

    /** The notifications the app shows. */
    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The user's folder of downloaded songs. */
    static List<String> files(String userId) {
        String[] names = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), userId).list();
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list showing this title. */
    static View row(RecyclerView list, String title) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (Launcher.texts(list.getChildAt(i)).contains(title))
                return list.getChildAt(i);
        throw new AssertionError(title + " not in " + Launcher.texts(list));
    }

    /** Lets layout passes and item animations run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the row's menu and chooses the item with this title in the popup. */
    static void menu(View row, String title) {
        row.findViewById(R.id.more).performClick();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView items = find(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]));
        for (int i = 0; items != null && i < items.getCount(); i++)
            if (String.valueOf(items.getItemAtPosition(i)).equals(title)) {
                items.performItemClick(null, i, i);
                settle();
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView find(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
