/*
 * Static helpers for offline audio files kept in a per-user folder under the app's external files
 * directory. downloadAudio names the file, picks the folder and hands a PRDownloader request to
 * Downloader. The delete and existence helpers remove or check those files and report each change
 * to the backend through Downloader's status calls.
 */
package com.fenlanix.hiyo.util.download;

import android.content.Context;

import com.downloader.PRDownloader;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadUtils {

    public static void downloadAudio(Context context, SongItem songItem) {

        // Files are named songId.title.mp3, for example 42.Intro.mp3; the delete helpers recover
        // the song id as the text before the first dot.
        String fileName = songItem.getSongId()+"."+songItem.getTitle()+".mp3";
        String fileUrl = songItem.getAndroidAudioUrl();
        try {
            Downloader downloader = new Downloader(context);
            String dirPath = context.getExternalFilesDir(null).getPath() + "/" + PrefHelper.getInstance().getId();
            int uniqueId = getUniqueId(fileUrl, dirPath, fileName);
            // The context must implement DownloadCompleteListener; otherwise the cast throws, and
            // the catch below turns that into the error toast.
            downloader.setOnDownloadListener((DownloadCompleteListener) context);

            downloader.downloadAudio(PRDownloader.download(fileUrl, dirPath, fileName)
                    .build(), uniqueId, songItem);

            Utils.showToast(context, "Download started");

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "Unexpected event occurred, Please refresh the page and try again.");
        }

    }

    // Hash code of the hex MD5 of url, directory and file name; used as notification id
    private static int getUniqueId(String url, String dirPath, String fileName) {
        String val = url + File.separator + dirPath + File.separator + fileName;
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(val.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            int i = (b & 0xFF);
            if (i < 0x10) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(i));
        }
        // MD5 gives 16 bytes, so the padded hex string is 32 characters; a byte such as 0x0a
        // becomes "0a", not "a".
        return hex.toString().hashCode();
    }

    public static void deleteAllOfflineAudios(Context context) {

        try {
            // If the folder doesn't exist, listFiles returns null and the loop throws; the
            // exception is printed and nothing is deleted.
            File[] listFile = new File(context.getExternalFilesDir(null).getPath() + "/" + PrefHelper.getInstance().getId()).listFiles();
            for (File file : listFile) {
                Downloader.downloadCanceled(context, file.getName().split("\\.")[0]);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteAudioFile(Context context, String path, String audioId) {
        // Reports a cancel status, not a delete status, to the backend before removing the file.
        Downloader.downloadCanceled(context, audioId);
        new File(path).delete();
    }

    public static void deleteAllTempAudios(Context context) {
        try {
            File[] listFile = new File(context.getExternalFilesDir(null).getPath() + "/" + PrefHelper.getInstance().getId()).listFiles();
            for (File file : listFile) {
                if (file.getPath().endsWith(".temp")) {
                    Downloader.downloadCanceled(context, file.getName().split("\\.")[0]);
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOfflineAudioExisting(Context context, String audioPath, String audioId) {
        File audio = new File(audioPath);
        // Besides answering, a missing file triggers a delete report to the backend, so each call
        // on a missing path sends one request.
        if (audio.exists()) {
            return true;
        } else {
            Downloader.downloadDeleted(context, audioId);
        }
        return false;
    }

}
