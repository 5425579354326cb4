// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request. RequestQueue sends it on a worker thread and hands the parsed result (or the
 * error) to the listeners on the main thread; a cancelled request gets neither.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /** Waiting requests of a higher priority are sent first. */
    public enum Priority {
        NORMAL,
        HIGH
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private boolean mShouldCache = true;
    private Priority mPriority = Priority.NORMAL;
    private volatile boolean mCanceled;
    /** Set by RequestQueue.add: equal priorities are sent in the order they were added. */
    int mSequence;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Returns this request, so calls can be chained. */
    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** Returns this request, so calls can be chained. */
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** Only kept as a flag: this stand-in has no response cache. */
    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>();
    }

    /** Form fields of a POST; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * getParams() as application/x-www-form-urlencoded text. Fields with a null value are left
     * out, as com.telrazo.net.Rop leaves them out of the sign.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        String encoding = getParamsEncoding();
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), encoding));
            }
            return encoded.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    /**
     * Fork hook that returns the current session id. The app's overrides call it themselves from
     * getParams()/getBody(); those run each time the request is sent (also when SessionHelper
     * sends it again after a new login), so every send carries the newest session.
     */
    public String updateUserSession() {
        return "";
    }

    /** Runs on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Sends the body of a POST: getBody() by default; MultiPartRequest streams its parts. */
    protected void writeBody(HttpURLConnection connection) throws IOException, AuthFailureError {
        byte[] body = getBody();
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", getBodyContentType());
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** Reads the body of a 2xx reply (contentLength is -1 when unknown); DownloadRequest writes it to its file. */
    protected byte[] readBody(InputStream in, long contentLength) throws IOException {
        return RequestQueue.readAll(in);
    }

    /** Runs the task on the main thread unless this request is cancelled by then (progress reports). */
    protected void postToMain(final Runnable task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    task.run();
                }
            }
        });
    }
}
