package com.telrazo.ixlebex.base;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.telrazo.ixlebex.utl.ToastUtl;

/**
 * Error listener that shows the request's error message as a toast.
 */
public class MyErrorListner implements Response.ErrorListener {

    private final Context context;

    public MyErrorListner(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (context == null) return;
        ToastUtl.showToast(VolleyErrorHelper.getMessage(error, context), context, 0);
    }
}
