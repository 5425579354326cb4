package com.telrazo.volley;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide holder for one Volley request queue and two image loaders that share one bitmap
 * memory cache.
 */
public class BaseVolley {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes for Volley's disk cache.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 100 * 1024 * 1024; // 100M Disk
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static SDImageLoader mSdImageLoader;

    private BaseVolley() {
    }

    /**
     * Rebuilds all three fields together, so the two loaders always share the new memory cache.
     * The cache gets one eighth of the app's memory class. For example, a memory class of 64 MB
     * gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
     */
    static void init(Context context) {
        // Disk
        mRequestQueue = Volley.newRequestQueue(context, DEFAULT_DISK_USAGE_BYTES);
        // Memory
        ActivityManager cxtActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int iMemoryClass = cxtActivityManager.getMemoryClass(); // MB
        int iCacheSize = iMemoryClass * 1024 * 1024 / 8; // 1/8 Memory
        BitmapLruCache cache = new BitmapLruCache(iCacheSize);
        mImageLoader = new ImageLoader(mRequestQueue, cache);
        mSdImageLoader = new SDImageLoader(cache);
    }

    /**
     * Returns instance of RequestQueue or created one if it it's not initialized
     *
     * @param context Used for creation if BaseVolley not initialized
     * @return RequestQueue
     * @throws IllegalStateException If initialization did not create it
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue != null) return mRequestQueue;
        // The application context is passed so the static fields never hold on to an Activity.
        init(context.getApplicationContext());
        if (mRequestQueue != null) return mRequestQueue;
        throw new IllegalStateException("RequestQueue not initialized");
    }

    /**
     * Returns instance of ImageLoader or created one if it it's not initialized
     *
     * @param context Used for creation if BaseVolley not initialized
     * @return ImageLoader
     * @throws IllegalStateException If initialization did not create it
     */
    public static ImageLoader getImageLoader(Context context) {
        if (mImageLoader != null) return mImageLoader;
        init(context.getApplicationContext());
        if (mImageLoader != null) return mImageLoader;
        throw new IllegalStateException("ImageLoader not initialized");
    }

    public static SDImageLoader getSDImageLoader(Context context) {
        if (mSdImageLoader != null) return mSdImageLoader;
        init(context.getApplicationContext());
        if (mImageLoader != null) return mSdImageLoader;
        throw new IllegalStateException("ImageLoader not initialized");
    }
}
