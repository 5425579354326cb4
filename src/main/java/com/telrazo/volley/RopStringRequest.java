/*
 * A StringRequest that sends ClientInfo headers when present and turns off Volley caching in its
 * constructor. Subclasses get helpers from Rop: one builds the system parameter map for an api,
 * version and type, and one adds a "sign" entry computed from the parameters and a secret. The
 * body is decoded with the charset from the response headers, and the standard header parsing
 * builds the cache entry. A listener of type MyListener also receives the request itself.
 */
package com.telrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 使用Rop
  */
public class RopStringRequest extends StringRequest {
    private final Response.Listener<String> mListener;
    private final ClientInfo clientInfo;

    public RopStringRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, ClientInfo clientInfo) {
        // The listener goes to mListener rather than to super, because deliverResponse below does
        // the delivery.
        super(method, url, errorListener);
        mListener = listener;
        this.clientInfo = clientInfo;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (clientInfo == null)
            return super.getHeaders();
        else
            return clientInfo.getHeadMap();
    }

    protected Map<String, String> getSysParams(String api, String version, String type) {
        return new Rop().getMap(api, version, type);
    }

    /**
     * Changes the given map in place and returns that same map. If Rop.getSign throws, the
     * exception is only printed and the map comes back with no "sign" entry, so callers must not
     * assume a signature is present.
     */
    protected Map<String, String> sign(Map<String, String> params, String secret) {
        try {
            params.put("sign", Rop.getSign(params, secret));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public String updateUserSession() {
        return "";
    }

    @Override
    protected void deliverResponse(String response) {
        // A MyListener is passed this request along with the text; any other listener gets only
        // the text.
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
            parsed = new String(response.data);
        }
        // Unlike CacheStringRequest, the entry comes from the standard HTTP cache headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
