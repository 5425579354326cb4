/*
 * Loads bitmaps from local file paths into an ImageView, sharing an ImageCache with other loaders.
 * BaseVolley hands it the same BitmapLruCache that its network ImageLoader uses. getBitmap first
 * looks in the cache under a key built from the wanted size and the path. On a miss it decodes the
 * file with BitmapUtil.getBestBitmap, stores any non-null result and returns it. Every get
 * overload works synchronously on the calling thread and clears the view when no bitmap is found.
 */
package com.telrazo.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageCache;
import com.example.flutter_sjbdriver.util.BitmapUtil;

import java.io.File;

public class SDImageLoader {
    ImageCache mCache;

    public SDImageLoader(ImageCache cache) {
        mCache = cache;
    }

    public void get(Context context, String url, ImageView imageView, int wantWidth, int wantHeight) {
        Bitmap bitmap = getBitmap(context, url, wantWidth, wantHeight);
        // This overload also treats a recycled bitmap as missing and clears the view.
        if (bitmap == null || bitmap.isRecycled())
            imageView.setImageBitmap(null);
        else
            imageView.setImageBitmap(bitmap);
    }

    public interface SDImageLoaderListener {
        void onResponse(Bitmap bitmap);
    }

    public void get(Context context, String url, ImageView imageView, int wantWidth,
                    int wantHeight, SDImageLoaderListener listener) {
        Bitmap bitmap = getBitmap(context, url, wantWidth, wantHeight);
        if (bitmap == null)
            imageView.setImageBitmap(null);
        else {
            imageView.setImageBitmap(bitmap);
            // The listener is called only when a bitmap is found; on null it is never told.
            if (listener != null)
                listener.onResponse(bitmap);
        }
    }

    public void get(Context context, String url, ImageView imageView) {
        get(context, url, imageView, 0, 0);
    }

    public Bitmap getBitmap(Context context, String path, int wantWidth, int wantHeight) {
        String key = getKey(path, wantWidth, wantHeight);
        Bitmap bitmap = mCache.getBitmap(key);
        // A recycled cached bitmap is skipped, and the file is decoded again, replacing that cache
        // entry.
        if (bitmap != null && !bitmap.isRecycled())
            return bitmap;

        File file = new File(path);
        if (file.exists()) {
            bitmap = BitmapUtil.getBestBitmap(context, path, wantWidth, wantHeight);
            // A failed decode is not cached, so the next call tries the file again.
            if (bitmap != null)
                mCache.putBitmap(getKey(path, wantWidth, wantHeight), bitmap);
            return bitmap;
        } else
            return null;
    }

    /**
     * The size comes first and the path after it, so "/a.png" at 100 by 200 gives
     * "#W100#H200/a.png". A null path is keyed as an empty path. The same file at different sizes
     * gets separate entries.
     */
    public String getKey(String url, int wantWidth, int wantHeight) {
        String ChatString = url == null ? "" : url;
        StringBuilder result = new StringBuilder(12 + ChatString.length());
        result.append("#W").append(wantWidth);
        result.append("#H").append(wantHeight);
        result.append(ChatString);
        return result.toString();
    }
}
