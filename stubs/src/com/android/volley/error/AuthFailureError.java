// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server answered 401 or 403; request code may also throw it while building headers or params. */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
