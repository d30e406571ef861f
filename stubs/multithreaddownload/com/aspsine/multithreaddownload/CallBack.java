/*
 * Stand-in for the com.aspsine.multithreaddownload library, which no package registry reached here
 * serves. Only the members that the app calls; written from those calls.
 */
package com.aspsine.multithreaddownload;

/**
 * What a download reports, on the main thread.
 */
public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
