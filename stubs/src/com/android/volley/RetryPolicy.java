// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Timeout of the next attempt, and whether a timed-out request is sent again. */
public interface RetryPolicy {
    int getCurrentTimeout();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
