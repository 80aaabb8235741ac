/*
 * Callback for a song download ending in completion or cancellation.
 */
package com.fenlanix.hiyo.util.download;

public interface DownloadCompleteListener {

    void downloadCompleted(String audioId);
    void downloadCancelled(String audioId);

}
