package com.fenlanix.hiyo;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.database.OfflineHelper;

/**
 * The application: sets up the preferences and the offline songs store, and holds the one Volley
 * queue every request goes through.
 */
public class App extends Application {
    /**
     * The offline songs table, opened once for the whole process.
     */
    public static OfflineHelper sqLiteSongStorage;
    private static App instance;
    private RequestQueue requestQueue;

    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefHelper.initPrefHelper(this);
        sqLiteSongStorage = new OfflineHelper(this).open();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
