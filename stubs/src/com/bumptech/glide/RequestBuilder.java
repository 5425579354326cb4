// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One load: the image is read and decoded on a worker thread, at about the size asked for (the
 * override, else the view's size, else the screen's), changed by the options' transformation, kept
 * in a memory cache, and handed to the target on the main thread. A newer load into the same view
 * replaces an older one still running.
 */
public class RequestBuilder<T> {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-load");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The newest load of each view (or target without a view). */
    private static final Map<Object, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final Object owner;
    private final boolean asBitmap;
    private String model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, Object owner, boolean asBitmap) {
        this.context = context;
        this.owner = owner;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Shows the image in view: the placeholder meanwhile, the error image if it cannot be had. */
    @SuppressWarnings("unchecked")
    public Target<T> into(final ImageView view) {
        Target<?> target = asBitmap ? new BitmapImageViewTarget(view) : new Target<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
            }
        };
        start((Target<Object>) target, view);
        return (Target<T>) target;
    }

    @SuppressWarnings("unchecked")
    public <Y extends Target<T>> Y into(Y target) {
        start((Target<Object>) target, target instanceof BitmapImageViewTarget ? ((BitmapImageViewTarget) target).getView() : null);
        return target;
    }

    private Drawable drawable(int id) {
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    private Object resource(Bitmap bitmap) {
        return asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
    }

    private boolean ownerGone() {
        if (owner instanceof Activity) {
            return ((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed();
        }
        return owner instanceof Fragment && !((Fragment) owner).isAdded();
    }

    private void start(final Target<Object> target, final ImageView view) {
        final Object key = view != null ? view : target;
        final Object token = new Object();
        CURRENT.put(key, token);
        if (model == null || model.isEmpty()) {
            target.onLoadFailed(drawable(options.getErrorId() != 0 ? options.getErrorId() : options.getPlaceholderId()));
            return;
        }
        final int width = options.getOverrideWidth() > 0 ? options.getOverrideWidth() : view != null ? view.getWidth() : 0;
        final int height = options.getOverrideHeight() > 0 ? options.getOverrideHeight() : view != null ? view.getHeight() : 0;
        final Transformation<Bitmap> transformation = options.getTransformation();
        final String cacheKey = model + "|" + width + "x" + height + "|" + transformation;
        Bitmap cached = MEMORY.get(cacheKey);
        if (cached != null) {
            target.onResourceReady(resource(cached), null);
            return;
        }
        target.onLoadStarted(drawable(options.getPlaceholderId()));
        final String source = model;
        final int errorId = options.getErrorId();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(source, width, height);
                    if (bitmap != null && transformation != null) {
                        bitmap = transformation.transform(bitmap,
                                width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
                    }
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    MEMORY.put(cacheKey, bitmap);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CURRENT.get(key) != token || ownerGone()) {
                            return;
                        }
                        if (result != null) {
                            target.onResourceReady(resource(result), null);
                        } else {
                            target.onLoadFailed(drawable(errorId));
                        }
                    }
                });
            }
        });
    }

    private InputStream open(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            return connection.getInputStream();
        }
        if (source.startsWith("content://") || source.startsWith("android.resource://")) {
            return context.getContentResolver().openInputStream(Uri.parse(source));
        }
        return new FileInputStream(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
    }

    /** Decodes the image, halving its size while it stays at least width x height (the screen's size when 0). */
    private Bitmap decode(String source, int width, int height) throws IOException {
        byte[] data;
        try (InputStream in = open(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int wantW = width > 0 ? width : screen.widthPixels;
        int wantH = height > 0 ? height : screen.heightPixels;
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= wantW && bounds.outHeight / (sample * 2) >= wantH) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }
}
