// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests with HttpURLConnection on a few worker threads and delivers each outcome on the
 * main looper. Timeouts are retried as the request's RetryPolicy says.
 */
public class RequestQueue {
    private static final int THREAD_COUNT = 4;

    private final AtomicInteger mSequence = new AtomicInteger();
    /** Added and not yet delivered: what cancelAll looks through. */
    private final Set<Request<?>> mCurrent = new HashSet<>();
    private final PriorityBlockingQueue<Request<?>> mWaiting = new PriorityBlockingQueue<>(11,
            new Comparator<Request<?>>() {
                @Override
                public int compare(Request<?> a, Request<?> b) {
                    if (a.getPriority() != b.getPriority()) {
                        return b.getPriority().ordinal() - a.getPriority().ordinal();
                    }
                    return a.mSequence - b.mSequence;
                }
            });

    public RequestQueue() {
        for (int i = 0; i < THREAD_COUNT; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            perform(mWaiting.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "volley-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrent) {
            mCurrent.add(request);
        }
        request.mSequence = mSequence.incrementAndGet();
        mWaiting.add(request);
        return request;
    }

    /** Cancels every added, not yet delivered request whose tag is this object. */
    public void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (mCurrent) {
            for (Request<?> request : mCurrent) {
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void perform(final Request<T> request) {
        Response<T> response = null;
        if (!request.isCanceled()) {
            try {
                response = request.parseNetworkResponse(execute(request));
            } catch (VolleyError e) {
                response = Response.error(e);
            } catch (RuntimeException e) {
                response = Response.error(new VolleyError(e));
            }
        }
        final Response<T> outcome = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCurrent) {
                    mCurrent.remove(request);
                }
                if (outcome == null || request.isCanceled()) {
                    return;
                }
                if (outcome.isSuccess()) {
                    request.deliverResponse(outcome.result);
                } else {
                    request.deliverError(outcome.error);
                }
            }
        });
    }

    private static NetworkResponse execute(Request<?> request) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(retryPolicy.getCurrentTimeout());
                connection.setReadTimeout(retryPolicy.getCurrentTimeout());
                connection.setUseCaches(false);
                boolean post = request.getMethod() == Request.Method.POST;
                connection.setRequestMethod(post ? "POST" : "GET");
                Map<String, String> requestHeaders = request.getHeaders();
                if (requestHeaders != null) {
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        if (header.getKey() != null && header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                }
                if (post) {
                    request.writeBody(connection);
                }
                int status = connection.getResponseCode();
                if (status == -1) {
                    throw new IOException("No valid HTTP response");
                }
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                boolean ok = status >= 200 && status < 300;
                InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                byte[] data = in == null ? new byte[0]
                        : ok ? request.readBody(in, connection.getContentLengthLong()) : readAll(in);
                NetworkResponse response = new NetworkResponse(status, data, headers);
                if (ok) {
                    return response;
                }
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new AuthFailureError(response);
                }
                throw new VolleyError(response);
            } catch (SocketTimeoutException e) {
                retryPolicy.retry(new TimeoutError());
            } catch (IOException e) {
                throw new VolleyError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
