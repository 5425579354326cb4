// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/** Starts image loads for a screen: loads whose screen has gone by the time they finish are dropped. */
public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context, context instanceof Activity ? context : null);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity, activity);
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.requireContext(), fragment);
    }

    private Glide() {
    }
}
