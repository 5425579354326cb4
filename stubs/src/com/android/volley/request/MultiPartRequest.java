// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data request: the text parts added with addMultipartParam, then the files
 * added with addFile, streamed from disk while the ProgressListener is told the bytes sent.
 */
public abstract class MultiPartRequest<T> extends Request<T> {

    /** A listener that is also handed the request that got the reply (like StringRequest.MyListener). */
    public abstract static class MyListener<T> implements Response.Listener<T> {
        public void onResponse(T response, MultiPartRequest<T> request) {
        }

        @Override
        public void onResponse(T response) {
            onResponse(response, null);
        }
    }

    private static final String CRLF = "\r\n";

    private final Response.Listener<T> mListener;
    /** name -> {content type, value} */
    private final Map<String, String[]> mMultipartParams = new LinkedHashMap<>();
    /** name -> file path */
    private final Map<String, String> mFiles = new LinkedHashMap<>();
    private final String mBoundary = "----VolleyMultipart" + System.currentTimeMillis();
    private Response.ProgressListener mProgressListener;

    public MultiPartRequest(int method, String url, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void addMultipartParam(String name, String contentType, String value) {
        mMultipartParams.put(name, new String[]{contentType, value});
    }

    public void addFile(String name, String filePath) {
        mFiles.put(name, filePath);
    }

    public void setOnProgressListener(Response.ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        String charset = getParamsEncoding();
        // Each part as bytes before its content, its content (text or a file) and the closing line.
        List<byte[]> heads = new ArrayList<>();
        List<Object> contents = new ArrayList<>();
        for (Map.Entry<String, String[]> param : mMultipartParams.entrySet()) {
            heads.add(("--" + mBoundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF
                    + "Content-Type: " + param.getValue()[0] + CRLF + CRLF).getBytes(charset));
            contents.add(param.getValue()[1].getBytes(charset));
        }
        for (Map.Entry<String, String> file : mFiles.entrySet()) {
            File f = new File(file.getValue());
            heads.add(("--" + mBoundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + f.getName() + "\"" + CRLF
                    + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(charset));
            contents.add(f);
        }
        byte[] crlf = CRLF.getBytes(charset);
        byte[] tail = ("--" + mBoundary + "--" + CRLF).getBytes(charset);

        long total = tail.length;
        for (int i = 0; i < heads.size(); i++) {
            Object content = contents.get(i);
            total += heads.get(i).length + crlf.length
                    + (content instanceof File ? ((File) content).length() : ((byte[]) content).length);
        }

        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", getBodyContentType());
        connection.setFixedLengthStreamingMode(total);
        OutputStream out = connection.getOutputStream();
        try {
            long sent = 0;
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                sent += heads.get(i).length;
                Object content = contents.get(i);
                if (content instanceof File) {
                    InputStream in = new FileInputStream((File) content);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            sent += count;
                            reportProgress(sent, total);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) content);
                    sent += ((byte[]) content).length;
                }
                out.write(crlf);
                sent += crlf.length;
            }
            out.write(tail);
            reportProgress(sent + tail.length, total);
        } finally {
            out.close();
        }
    }

    private void reportProgress(final long sent, final long total) {
        final Response.ProgressListener listener = mProgressListener;
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(sent, total);
                }
            });
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener instanceof MyListener) {
            ((MyListener<T>) mListener).onResponse(response, this);
        } else if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
