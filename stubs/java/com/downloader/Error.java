package com.downloader;

/**
 * Part of the PRDownloader stand-in (see PRDownloader): why a download failed.
 */
public class Error {
    private final Exception cause;

    public Error(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download failed: " + cause;
    }
}
