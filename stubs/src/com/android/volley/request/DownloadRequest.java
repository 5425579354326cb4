// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GETs url into the file at downloadPath, telling the ProgressListener the bytes received of the
 * Content-Length (-1 when the server sends none). The listener gets downloadPath when done.
 */
public class DownloadRequest extends Request<String> {
    private final String mDownloadPath;
    private final Response.Listener<String> mListener;
    private Response.ProgressListener mProgressListener;

    public DownloadRequest(String url, String downloadPath, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mDownloadPath = downloadPath;
        mListener = listener;
    }

    public void setOnProgressListener(Response.ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    protected byte[] readBody(InputStream in, final long contentLength) throws IOException {
        File file = new File(mDownloadPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long received = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                received += count;
                final Response.ProgressListener listener = mProgressListener;
                if (listener != null) {
                    final long done = received;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(done, contentLength);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        return new byte[0];
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(mDownloadPath, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
