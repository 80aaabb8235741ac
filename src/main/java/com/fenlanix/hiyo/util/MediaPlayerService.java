/*
 * Turns taps on the player notification back into player calls. generateAction wraps an action
 * string in a PendingIntent aimed at this service, and buildNotification posts the one player
 * notification with that button. When the button is tapped, onStartCommand receives the action and
 * asks MainActivity to play or pause. The service keeps no state of its own; the song, the player
 * and actionType are static and shared with MainActivity.
 */
package com.fenlanix.hiyo.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenlanix.hiyo.ui.activity.MainActivity;

/**
 * The player notification (id 1) and its Play / Pause actions, which come back here as the intent
 * actions "action_play" and "action_pause" and resume or pause through MainActivity.
 */
public class MediaPlayerService extends Service {
    private static final String ACTION_PLAY = "action_play";
    private static final String ACTION_PAUSE = "action_pause";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "music_player";
    /**
     * "pause" while playing and "playing" while paused, as MainActivity sets it.
     */
    public static String actionType = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no action, so nothing is played or paused.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            MainActivity.playMusicAndUpdateUI();
        } else if (ACTION_PAUSE.equals(action)) {
            MainActivity.pauseMusicAndUpdateUI();
        }
        // The system does not restart the service after killing it; the next tap starts it again
        // with its own action.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * A notification action whose tap sends intentAction to this service.
     */
    public static NotificationCompat.Action generateAction(int icon, String title, String intentAction, Context context) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(intentAction);
        // Both actions share this request code but stay separate PendingIntents, because
        // Intent.filterEquals compares the action; FLAG_UPDATE_CURRENT reuses a matching one.
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
    }

    /**
     * Shows (or replaces) notification 1 for the current song with the given action.
     */
    public static void buildNotification(NotificationCompat.Action action, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O, and creating an existing channel again only
            // refreshes its name, so this can run on each rebuild; low importance posts without
            // sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(context, MainActivity.class);
        // Together these flags bring back the running MainActivity instead of stacking a new copy
        // on top of it.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, open, 0))
                .setOnlyAlertOnce(true)
                .addAction(action);
        // With no current song, the notification still shows its icon and button but has no title.
        if (MainActivity.currPlayingSong != null) {
            builder.setContentTitle(MainActivity.currPlayingSong.getTitle());
        }
        // The fixed id replaces the previous notification instead of adding another, and
        // setOnlyAlertOnce keeps each replacement quiet.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
