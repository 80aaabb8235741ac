/*
 * Runs each download on its own thread: start records the request under its id in the shared
 * RUNNING map, the thread streams the body into the .temp file and posts start, progress and the
 * outcome to the main looper, and the map entry is removed when the thread ends.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the PRDownloader stand-in (see PRDownloader): one download of url into
 * dirPath/fileName. The bytes go to fileName + ".temp", renamed when complete and deleted when
 * cancelled or failed.
 */
public class DownloadRequest {
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnStartOrResumeListener {
        void onStartOrResume();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnProgressListener {
        void onProgress(Progress progress);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public static class Progress {
        public final long currentBytes;
        public final long totalBytes;

        Progress(long currentBytes, long totalBytes) {
            this.currentBytes = currentBytes;
            this.totalBytes = totalBytes;
        }
    }

    public static class Builder {
        private final String url, dirPath, fileName;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    private final String url, dirPath, fileName;
    private final int downloadId;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    private DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = idOf(url, dirPath, fileName);
    }

    /**
     * The same url, folder and name always give the same id: the hash code of the hex MD5 of
     * "url/dirPath/fileName", the id the app also computes for its notification.
     */
    private static int idOf(String url, String dirPath, String fileName) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((url + File.separator + dirPath + File.separator + fileName).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString().hashCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static DownloadRequest running(int downloadId) {
        return RUNNING.get(downloadId);
    }

    public static List<DownloadRequest> allRunning() {
        return new ArrayList<>(RUNNING.values());
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * Downloads here are never paused, so the listener is not kept.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /**
     * The download stops at its next chunk; closing the connection from here would wait on the
     * reading thread.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Starts the download on a background thread and returns its id.
     */
    public int start(OnDownloadListener listener) {
        RUNNING.put(downloadId, this);
        new Thread(() -> run(listener), "download-" + downloadId).start();
        return downloadId;
    }

    private void run(OnDownloadListener listener) {
        File temp = new File(dirPath, fileName + ".temp");
        try {
            if (onStartOrResumeListener != null) {
                MAIN.post(onStartOrResumeListener::onStartOrResume);
            }
            // No Range header is sent and no earlier progress is read back, so every start fetches
            // from byte zero; PRDownloader itself can pause a download and later resume a partly
            // written file.
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            new File(dirPath).mkdirs();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(done, total);
                        MAIN.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
            File file = new File(dirPath, fileName);
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot store " + file);
            }
            MAIN.post(listener::onDownloadComplete);
        } catch (Exception e) {
            temp.delete();
            if (cancelled) {
                if (onCancelListener != null) {
                    MAIN.post(onCancelListener::onCancel);
                }
            } else {
                MAIN.post(() -> listener.onError(new Error(e)));
            }
        } finally {
            RUNNING.remove(downloadId);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
