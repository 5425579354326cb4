// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.request;

import com.android.volley.Response;

/** The same text request as com.android.volley.toolbox.StringRequest, without ClientInfo headers. */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
