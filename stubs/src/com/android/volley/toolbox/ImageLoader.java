// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads images by URL through the RequestQueue into the ImageCache, decoded to fit maxWidth x
 * maxHeight (0 = no limit). Call it on the main thread; listeners are called there too.
 */
public class ImageLoader {

    public interface ImageListener extends Response.ErrorListener {
        /**
         * Called at once from get() (isImmediate true, with the cached bitmap or with none yet), and
         * again with the bitmap when it has been loaded.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public class ImageContainer {
        private Bitmap mBitmap;
        private final ImageListener mListener;
        private final String mCacheKey;
        private final String mRequestUrl;

        ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /** This container's listener is not called any more; the download stops when no one waits for it. */
        public void cancelRequest() {
            Batch batch = mInFlight.get(mCacheKey);
            if (batch != null && batch.containers.remove(this) && batch.containers.isEmpty()) {
                batch.request.cancel();
                mInFlight.remove(mCacheKey);
            }
        }
    }

    /** One download and everyone waiting for it. */
    private static class Batch {
        Request<Bitmap> request;
        final List<ImageContainer> containers = new ArrayList<>();
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;
    private final Map<String, Batch> mInFlight = new HashMap<>();

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /** Shows the bitmap in the view; defaultImageResId while loading, errorImageResId on failure (0 = leave as is). */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        return mCache.getBitmap(getCacheKey(requestUrl, maxWidth, maxHeight)) != null;
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (cached != null && !cached.isRecycled()) {
            ImageContainer container = new ImageContainer(cached, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, listener);
        listener.onResponse(container, true);

        Batch batch = mInFlight.get(cacheKey);
        if (batch == null) {
            batch = new Batch();
            batch.request = new ImageRequest(requestUrl, maxWidth, maxHeight, cacheKey);
            mInFlight.put(cacheKey, batch);
            mRequestQueue.add(batch.request);
        }
        batch.containers.add(container);
        return container;
    }

    /** "#W" + maxWidth + "#H" + maxHeight + url, the form SDImageLoader.getKey also uses. */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + (url == null ? "" : url);
    }

    private void onGetImageSuccess(String cacheKey, Bitmap bitmap) {
        mCache.putBitmap(cacheKey, bitmap);
        Batch batch = mInFlight.remove(cacheKey);
        if (batch != null) {
            for (ImageContainer container : batch.containers) {
                container.mBitmap = bitmap;
                container.mListener.onResponse(container, false);
            }
        }
    }

    private void onGetImageError(String cacheKey, VolleyError error) {
        Batch batch = mInFlight.remove(cacheKey);
        if (batch != null) {
            for (ImageContainer container : batch.containers) {
                container.mListener.onErrorResponse(error);
            }
        }
    }

    private class ImageRequest extends Request<Bitmap> {
        private final int mMaxWidth;
        private final int mMaxHeight;
        private final String mCacheKey;

        ImageRequest(String url, int maxWidth, int maxHeight, final String cacheKey) {
            super(Method.GET, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onGetImageError(cacheKey, error);
                }
            });
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            mCacheKey = cacheKey;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            Bitmap bitmap = decode(response.data, mMaxWidth, mMaxHeight);
            if (bitmap == null) {
                return Response.error(new VolleyError(response));
            }
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            onGetImageSuccess(mCacheKey, response);
        }
    }

    /** Decodes, keeping the aspect ratio, to fit within maxWidth x maxHeight; null if the data is no image. */
    private static synchronized Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || scale >= 1f) {
            return bitmap;
        }
        int desiredWidth = Math.max(1, Math.round(width * scale));
        int desiredHeight = Math.max(1, Math.round(height * scale));
        if (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
