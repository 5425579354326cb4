/*
 * Loads bitmaps for ImageViews on one background thread and posts each result back through a
 * Handler. DisplayImage puts an ImageLoader in a queue bounded at 50 and records it in
 * mInFlightRequests, keyed by the view's hashCode. A newer location for the same view cancels and
 * replaces the pending loader; a repeat of the same location is ignored. The worker takes loaders
 * in order, drops their map entries and runs those not cancelled. ImageDisplayer then sets the
 * bitmap or clears the view on the Handler's thread. After cacel the worker ends and later
 * requests are never processed.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.telrazo.volley.BaseVolley;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
    int maxHeight;
    int maxWidth;
    Context context;
    private BlockingQueue<Runnable> mDecodeWorkQueue;
    /**
     * Written by cacel on the caller's thread and read by the worker loop, hence volatile.
     */
    volatile boolean stop;
    private Thread mWorker;

    /**
     * The flag is checked between takes, and the worker is interrupted so a thread blocked in take
     * ends as well.
     */
    public void cacel() {
        stop = true;
        mWorker.interrupt();
    }

    public AsyncImageLoader(int maxWidth, int maxHeight, Context context) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        this.context = context;
        mDecodeWorkQueue = new ArrayBlockingQueue<Runnable>(50);
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stop) {
                    try {
                        Runnable loader = mDecodeWorkQueue.take();
                        // The entry is dropped as the loader leaves the queue, so a later request
                        // for the same view is queued again even while this one is decoding.
                        mInFlightRequests.remove(((ImageLoader) loader).imageView.hashCode());
                        if (!((ImageLoader) loader).hasCancel)
                            loader.run();
                    } catch (InterruptedException e) {
                        // An interrupt from cacel lands here, and the loop then sees stop and
                        // exits.
                        e.printStackTrace();
                    }
                }
            }
        });
        mWorker.start();

    }

    public void DisplayImage(String url, ImageView view) {
        queueImageDecoding(url, view);
    }

    /**
     * At most one pending loader per view hash. It is written by both the caller thread and the
     * worker, hence the concurrent map.
     */
    private final Map<Integer, ImageLoader> mInFlightRequests = new ConcurrentHashMap<Integer, AsyncImageLoader.ImageLoader>();

    class ImageLoader implements Runnable {
        private String location;
        private ImageView imageView;
        /**
         * Set when a different location is requested for the same view; a cancelled loader skips
         * decoding.
         */
        public boolean hasCancel;

        public ImageLoader(String location, ImageView imageView) {
            this.location = location;
            this.imageView = imageView;
        }

        public void run() {
            Bitmap bm = null;
            if (!hasCancel) {
                bm = BaseVolley.getSDImageLoader(context).getBitmap(context, location, maxWidth, maxHeight);
            }
            // A bitmap that finished decoding after cancellation is recycled, and null is posted
            // instead, which clears the view.
            if (hasCancel && bm != null) {
                bm.recycle();
                bm = null;
            }
            handler.postDelayed(new ImageDisplayer(bm, imageView),
                    0);
            ((ConcurrentHashMap<Integer, ImageLoader>) mInFlightRequests).remove(imageView.hashCode(), this);

        }

    }

    /**
     * Bound to the Looper of the thread that constructs this loader, so that thread must have one;
     * bitmaps are set on it.
     */
    Handler handler = new Handler();

    private void queueImageDecoding(String location, ImageView imageView) {

        ImageLoader loader = mInFlightRequests.get(imageView.hashCode());
        if (loader != null) {
            // Same location already pending for this view, so nothing new is queued.
            if (location.equals(loader.location)) {
                return;
            } else {
                // Flags the old loader so the worker skips it if it was already taken, and removes
                // it from the queue if it is still waiting.
                loader.hasCancel = true;
                mDecodeWorkQueue.remove(loader);
                mInFlightRequests.remove(imageView.hashCode());
            }
        }
        loader = new ImageLoader(location, imageView);
        mInFlightRequests.put(imageView.hashCode(), loader);
        // offer refuses the loader once 50 are waiting; the entry is then dropped so a later request can retry.
        if (!mDecodeWorkQueue.offer(loader)) {
            mInFlightRequests.remove(imageView.hashCode());
        }
    }

    class ImageDisplayer implements Runnable {
        private Bitmap bitmap;
        private ImageView imageView;

        public ImageDisplayer(Bitmap bitmap, ImageView imageView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        public void run() {
            // A recycled bitmap is treated like null and clears the view.
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);

            } else {
                imageView.setImageBitmap(null);
            }

        }
    }


}
