/*
 * A started service that reacts when the app's task is removed from recents: it cancels every
 * notification the app posted, cancels all PRDownloader downloads and stops itself.
 * START_NOT_STICKY means the system won't recreate it after killing it.
 */
package com.fenlanix.hiyo.util.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.downloader.PRDownloader;

public class SwipeClearListener extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service is only started.
        return null;
    }

    private void clearAllNotifications(){

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        clearAllNotifications();
        PRDownloader.cancelAll();
        Log.e("ClearFromRecentService", "DONE EVERYTHING");
        stopSelf();
    }


}
