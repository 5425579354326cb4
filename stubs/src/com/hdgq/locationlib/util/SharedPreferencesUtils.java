// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.util;

import android.content.Context;

public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    /** The value stored under key in the preferences file fileName, or defaultObject when none is. */
    public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
        Object value = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
