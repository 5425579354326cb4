// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.telrazo.ixlebex.utl.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A request whose reply body is delivered as text. With a ClientInfo its header map is sent as the headers. */
public class StringRequest extends Request<String> {

    /**
     * A listener that is also handed the request that got the reply. A class, as the app's
     * listeners call super.onResponse(response, request) (which does nothing) and Kotlin
     * subclasses it with MyListener<String>().
     */
    public abstract static class MyListener<T> implements Response.Listener<T> {
        public void onResponse(T response, Request<T> request) {
        }

        /** Used when the listener is called as a plain Response.Listener: the request is not known there. */
        @Override
        public void onResponse(T response) {
            onResponse(response, null);
        }
    }

    private final Response.Listener<String> mListener;
    private final ClientInfo mClientInfo;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, ClientInfo clientInfo) {
        super(method, url, errorListener);
        mListener = listener;
        mClientInfo = clientInfo;
    }

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener, null);
    }

    /** For subclasses that keep their own listener and headers (com.telrazo.volley.RopStringRequest). */
    public StringRequest(int method, String url, Response.ErrorListener errorListener) {
        this(method, url, null, errorListener, null);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mClientInfo == null) {
            return super.getHeaders();
        }
        return mClientInfo.getHeadMap();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener instanceof MyListener) {
            ((MyListener<String>) mListener).onResponse(response, this);
        } else if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
