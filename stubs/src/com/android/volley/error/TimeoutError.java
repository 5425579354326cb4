// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.error;

/** The last attempt timed out. Has no message, so toString() is "com.android.volley.error.TimeoutError". */
public class TimeoutError extends VolleyError {
}
