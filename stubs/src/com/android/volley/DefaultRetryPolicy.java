// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Up to maxNumRetries more attempts after the first; each retry waits
 * timeout + timeout * backoffMultiplier of the previous attempt (10000 ms with 1.5 gives 10 s, 25 s, 62.5 s ...).
 */
public class DefaultRetryPolicy implements RetryPolicy {
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /** Used by requests that set no policy: one attempt of 2.5 s and one retry. */
    private static final int DEFAULT_TIMEOUT_MS = 2500;
    private static final int DEFAULT_MAX_RETRIES = 1;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
