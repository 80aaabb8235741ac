/*
 * Runs one song download through PRDownloader while showing a progress notification, keeping the
 * shared currentDownloadingSongs list and the download views current, and reporting start,
 * completion, cancellation and deletion to the backend. DownloadUtils makes a new instance per
 * download: setOnDownloadListener comes first, then downloadAudio, which shows the notification,
 * wires the request's listeners and starts it. On completion the song is written to the offline
 * database and the listener is told; on cancel or error the song id is appended to the temp
 * downloads preference and the listener gets downloadCancelled. Each instance owns its
 * notification builder and per-id byte counter.
 */
package com.fenlanix.hiyo.util.download;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.downloader.OnDownloadListener;
import com.downloader.request.DownloadRequest;
import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.MyMusicAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.PlaylistAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SongsListAdapter;
import com.fenlanix.hiyo.ui.fragment.TrendingFragment;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Downloader {


    private static final String downloadDir = "/offline";
    public static final String DOWNLOADS_ARRAY = "downloads";
    /**
     * Static and unsynchronized. Items are added when a download starts and removed on completion,
     * cancel or error.
     */
    public static ArrayList<SongItem> currentDownloadingSongs = new ArrayList<>();
    public Context context;
    private DownloadCompleteListener downloadCompleteListener;
    private NotificationManager manager;
    private List<Integer> downloadingTasks;
    private NotificationCompat.Builder builder;
    /**
     * Bytes downloaded at the last notification refresh, keyed by notification id; starts at 0 for
     * each id.
     */
    private HashMap<Integer, Long> map;
    private CharSequence channelName;

    @SuppressLint("UseSparseArrays")
    Downloader(Context context) {
        this.context = context;
        downloadingTasks = new ArrayList<>();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        map = new HashMap<>();
        channelName = context.getString(R.string.channel_name);
    }

    /**
     * Formats a byte count with 1024-based units: for 1,500,000, the log ratio 6.18 / 3.01 gives
     * group 2, and 1,500,000 / 1,048,576 = 1.43, shown as "1.4 MB". Zero or negative sizes give
     * "0".
     */
    private static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Each of the four status calls posts the user id, token, song id and one status code to the
     * same endpoint with its own task code; the responses are ignored.
     */
    private static void downloadCompleted(Context context, String audioId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.DOWNLOAD_STATUS_NOTIFY);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", audioId);
        map.put("status", Utils.DOWNLOAD_STATUS_CODES.DOWNLOAD_COMPLETE);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.DOWNLOAD_COMPLETED_CODE, (response, taskcode) -> {

        });
    }

    static void downloadCanceled(Context context, String audioId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.DOWNLOAD_STATUS_NOTIFY);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", audioId);
        map.put("status", Utils.DOWNLOAD_STATUS_CODES.DOWNLOAD_CANCEL);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.DOWNLOAD_CANCELLED_CODE, (response, taskcode) -> {

        });
    }

    private static void downloadStart(Context context, String audioId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.DOWNLOAD_STATUS_NOTIFY);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", audioId);
        map.put("status", Utils.DOWNLOAD_STATUS_CODES.DOWNLOAD_START);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.DOWNLOAD_STARTED_CODE, (response, taskcode) -> {

        });
    }

    static void downloadDeleted(Context context, String audioId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.DOWNLOAD_STATUS_NOTIFY);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", audioId);
        map.put("status", Utils.DOWNLOAD_STATUS_CODES.DOWNLOAD_DELETE);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.DOWNLOAD_DELETED_CODE, (response, taskcode) -> {

        });
    }

    /**
     * Shows the notification, attaches all listeners, then starts the request. The song stays in
     * currentDownloadingSongs until complete, cancelled or error.
     */
    void downloadAudio(DownloadRequest downloadRequest, final int notificationId, SongItem item) {

        final String backendAudioId = item.getSongId();

        // Keeps an existing counter if this id is already in the map, so a repeated id on the same
        // instance doesn't reset the refresh throttle.
        if (!map.containsKey(notificationId)) {
            map.put(notificationId, 0L);
        }
        // The notification id also travels in the cancel broadcast, so the receiver can cancel
        // both the download and this notification.
        NotificationCompat.Action cancelAction = getCancelActionForAudioId(notificationId);
        builder = showDownloadingNotification(context, downloadRequest.getFileName(), cancelAction);
        manager.notify(notificationId, builder.build());
        // Start or resume reports the start status each time it fires, so a resumed download
        // reports again.
        downloadRequest.setOnStartOrResumeListener(() -> {

            Log.d("LOAD", "Started");
            downloadStart(this.context, backendAudioId);

        }).setOnPauseListener(() -> {
        }).setOnProgressListener(progress -> {
            // Refresh the notification only after every ~300 KB
            if ((progress.currentBytes - map.get(notificationId)) > 300000) {
                map.put(notificationId, progress.currentBytes);
                builder.setContentText(getFileSize(progress.currentBytes) + " / " + getFileSize(progress.totalBytes));
                // Percent as an integer from 0 to 100: 600,000 of 2,000,000 bytes gives 30.
                builder.setProgress(100, (int) (progress.currentBytes * 100 / progress.totalBytes), false);
                manager.notify(notificationId, builder.build());
            }
        }).setOnCancelListener(() -> {
            manager.cancel(notificationId);
            Utils.showToast(this.context, this.context.getString(R.string.download_cancelled));
            // Cancel records the id in the temp downloads preference, reports to the backend, ends
            // the downloading state, then notifies the listener. setOnDownloadListener must have
            // accepted a listener, or the last call throws.
            putDownloadForCancel(backendAudioId);
            downloadCanceled(this.context, backendAudioId);
            currentDownloadingSongs.remove(item);
            MainActivity.updateDownloadViews(context);
            downloadCompleteListener.downloadCancelled(backendAudioId);
        });

        // The song joins the shared list before the request starts, so views refreshed here
        // already show it as downloading.
        currentDownloadingSongs.add(item);
        MainActivity.updateDownloadViews(context);
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("LOAD", "Done");
                downloadCompleted(context, backendAudioId);
                currentDownloadingSongs.remove(item);
                MainActivity.updateDownloadViews(context);
                // Rebuilds the saved file's path from the request's folder and file name; this is
                // the path the offline record stores and later checks for existence.
                String audioPath = downloadRequest.getDirPath() + "/" + downloadRequest.getFileName();
                Log.d("Downloaded",audioPath);
                App.sqLiteSongStorage.addSongToOfflineRecords(audioPath, item);
                downloadCompleteListener.downloadCompleted(backendAudioId);
                manager.cancel(notificationId);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // Same steps as cancel, plus an error toast.
                downloadCanceled(context, backendAudioId);
                putDownloadForCancel(backendAudioId);
                currentDownloadingSongs.remove(item);
                MainActivity.updateDownloadViews(context);
                downloadCompleteListener.downloadCancelled(backendAudioId);
                Utils.showToast(context, "There was a problem storing " + downloadRequest.getFileName() + " offline!");
                manager.cancel(notificationId);
            }
        });

    }

    /**
     * Appends "." and the id to the stored string, so an empty value followed by songs 42 and 57
     * becomes ".42.57".
     */
    private void putDownloadForCancel(String audioId) {
        String downloads = PrefHelper.getInstance().getTempDownloads();
        PrefHelper.getInstance().setTempDownloads(downloads + "." + audioId);
    }

    private NotificationCompat.Action getCancelActionForAudioId(int notificationId) {
        Intent cancelIntent = new Intent("com.codegama.streamtunes.CANCEL_DOWNLOAD");
        cancelIntent.setClass(context, DownloadCancelReciever.class);
        cancelIntent.putExtra(DownloadCancelReciever.EXTRA_NOTIFICATION_ID, notificationId);
        // Using the current time as the request code gives each cancel action its own
        // PendingIntent instead of reusing an earlier one with different extras.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) System.currentTimeMillis(), cancelIntent, 0);
        return new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, "Cancel download", cancelPendingIntent).build();
    }

    private NotificationCompat.Builder showDownloadingNotification(final Context context, String fileName, NotificationCompat.Action cancelAction) {

        final String CHANNEL_ID = "offlineAudios";

        // Notification channels exist only from Android O; calling again with the same channel id
        // doesn't add a second channel.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            mNotificationChannel.enableVibration(false);
            manager.createNotificationChannel(mNotificationChannel);
        }

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), (int) System.currentTimeMillis(), intent, 0);


        // Ongoing keeps the user from swiping the notification away mid-download; the bar starts
        // at 0 of 100 and the progress listener moves it.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(fileName)
                .setSubText("Fetching Audio offline..")
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setOngoing(true)
                .setVibrate(new long[]{0})
                .setContentIntent(pendingIntent)
                .addAction(cancelAction)
                .setProgress(100, 0, false);
    }

    private void hideDownloadingNotification(int notId) {
        manager.cancel(notId);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        for (int i = 0; i < downloadingTasks.size(); i++) {
            hideDownloadingNotification(downloadingTasks.get(i));
        }
    }

    /**
     * Only a TrendingFragment, PlaylistAdapter, MyMusicAdapter, SongsListAdapter or MainActivity
     * is stored; any other listener leaves the field unchanged, which is null on a fresh instance.
     */
    void setOnDownloadListener(DownloadCompleteListener listener) {
        if (listener instanceof TrendingFragment) {
            downloadCompleteListener = listener;
        } else if (listener instanceof PlaylistAdapter) {
            downloadCompleteListener = listener;
        } else if (listener instanceof MyMusicAdapter) {
            downloadCompleteListener = listener;
        } else if (listener instanceof SongsListAdapter) {
            downloadCompleteListener = listener;
        } else if (listener instanceof MainActivity) {
            downloadCompleteListener = listener;
        }
    }

}
