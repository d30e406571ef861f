/*
 * Holds one Volley request queue for the whole app and one image loader built on that queue, so
 * images and catalogue requests share it. MyApplication.onCreate calls init with the application,
 * and getInstance returns null until then.
 */
package com.jalroza.altenentv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Volley request queue, and an image loader with a memory cache. MyApplication sets it
 * up.
 */
public class AppController {
    private static AppController instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private AppController(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries by default, so this keeps up to 50 bitmaps whatever their
            // size and drops the least recently used one when a 51st is put.
            private final LruCache<String, Bitmap> cache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Each call builds a new queue and loader and replaces the held instance, so it should run
     * once, before any load or image request.
     */
    static void init(Context context) {
        instance = new AppController(context);
    }

    public static AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
