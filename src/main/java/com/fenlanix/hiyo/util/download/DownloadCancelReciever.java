/*
 * Handles the notification's cancel action: reads the notification id from the intent, cancels the
 * download with that id through PRDownloader and removes its notification. An intent without the
 * extra yields -1 and is only logged.
 */
package com.fenlanix.hiyo.util.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.downloader.PRDownloader;

public class DownloadCancelReciever extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        if (notificationId != -1) {
            PRDownloader.cancel(notificationId);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        Log.d("CANCEL", "ID" + notificationId);
    }

}
