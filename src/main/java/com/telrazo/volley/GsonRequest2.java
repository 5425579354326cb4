package com.telrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.Rop;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Rop form POST whose reply is parsed with Gson into clazz before it reaches the listener.
 */
public class GsonRequest2<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest2(Class<T> clazz, String url, Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        setShouldCache(false);
    }

    protected Map<String, String> getSysParams(String api, String version, String appCode) {
        return new Rop().getMap(api, version, appCode);
    }

    /**
     * Adds "sign" to params in place, as RopStringRequest.sign does.
     */
    protected Map<String, String> sign(Map<String, String> params, String secret) {
        try {
            params.put("sign", Rop.getSign(params, secret));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new VolleyError(e));
        }
    }
}
