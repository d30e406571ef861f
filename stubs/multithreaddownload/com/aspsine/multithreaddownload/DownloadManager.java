/*
 * Stand-in for the com.aspsine.multithreaddownload library, which no package registry reached here
 * serves. Only the members that the app calls; written from those calls.
 */
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches each request's URI over HTTP into its folder, one download at a time on a background
 * thread, and reports to the callback on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private ExecutorService executor;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the download thread; later calls leave it as it is.
     */
    public synchronized void init(Context context) {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The tag is ignored in this stub, while the library keys each download by it for pausing and
     * cancelling.
     */
    public void download(final DownloadRequest request, String tag, final CallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStarted);
        executor.execute(() -> {
            try {
                main.post(callBack::onConnecting);
                HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
                if (connection.getResponseCode() >= 400)
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + request.uri);
                final long total = connection.getContentLength();
                final boolean rangeSupport = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                main.post(() -> callBack.onConnected(total, rangeSupport));
                long finished = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(request.folder, request.title.toString()))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        finished += n;
                        final long done = finished;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        main.post(() -> callBack.onProgress(done, total, progress));
                    }
                }
                main.post(callBack::onCompleted);
            } catch (IOException e) {
                main.post(() -> callBack.onFailed(new DownloadException(e.getMessage())));
            }
        });
    }
}
