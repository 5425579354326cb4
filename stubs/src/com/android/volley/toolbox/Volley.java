// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /** maxDiskCacheBytes is not used: this stand-in keeps no disk cache. */
    public static RequestQueue newRequestQueue(Context context, int maxDiskCacheBytes) {
        return new RequestQueue();
    }
}
