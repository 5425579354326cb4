// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * A failed request. networkResponse is set when the server answered with an error status;
 * getCause() is set when the connection failed. Without a message toString() is the bare class name.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
