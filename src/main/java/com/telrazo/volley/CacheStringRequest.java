/*
 * A string request that sends either the default headers or the header map of its ClientInfo,
 * decodes the body with the charset named in the response headers, and delivers the text to its
 * listener. Its cache entry is built by HttpParser.parseIgnoreCacheHeaders from the response and
 * the refreshed and expired values set through setTime. Volley's own cache is turned off through
 * shouldCache.
 */
package com.telrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.ixlebex.utl.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CacheStringRequest extends Request<String> {
    private final Response.Listener<String> mListener;
    ClientInfo clientInfo;

    public CacheStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, ClientInfo clientInfo) {
        super(method, url, errorListener);
        mListener = listener;
        this.clientInfo = clientInfo;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (clientInfo == null)
            return super.getHeaders();
        else
            return clientInfo.getHeadMap();
    }

    /**
     * Must be called before the response is parsed, since parseNetworkResponse reads these fields;
     * if it is never called both stay 0.
     */
    public void setTime(int refreshed, int expiredDuration) {
        this.refreshed = refreshed;
        this.expired = expiredDuration;
    }

    public int refreshed, expired;

    @Override
    protected void deliverResponse(String response) {
        // A MyListener also receives this request, so one listener can tell which request
        // answered.
        if (mListener instanceof StringRequest.MyListener) {
            StringRequest.MyListener listener2 = (StringRequest.MyListener) mListener;
            listener2.onResponse(response, this);

        } else
            mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpParser.parseIgnoreCacheHeaders(response, refreshed, expired));
    }

    @Override
    public boolean shouldCache() {
        // Returning false keeps Volley from using its cache for this request.
        return false;
    }
}
