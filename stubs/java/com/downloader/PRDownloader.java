package com.downloader;

import com.downloader.request.DownloadRequest;

/**
 * Stand-in for the PRDownloader library (not served by any registry here), with only the members
 * the app calls: an HTTP download into a file on a background thread, callbacks on the main
 * thread, progress from Content-Length, and cancelling by id or all at once.
 */
public class PRDownloader {

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    /**
     * Cancels the running download with this id, the one start returned.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.running(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancelAll() {
        for (DownloadRequest request : DownloadRequest.allRunning()) {
            request.cancel();
        }
    }
}
