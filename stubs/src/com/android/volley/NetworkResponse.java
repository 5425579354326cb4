// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import java.util.Map;

/** A reply as received: status, body and headers (header names match case-insensitively). */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
