// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** The outcome of parseNetworkResponse: a result or an error. */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Bytes sent (uploads) or received (downloads) so far; totalSize is -1 when unknown. */
    public interface ProgressListener {
        void onProgress(long transferredBytes, long totalSize);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
