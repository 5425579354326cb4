// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.constant;

public final class Constants {
    /** "debug" or "release"; the app sets it before init. */
    public static String ENVIRONMENT = "release";
    public static final String SHARED_PREFERENCES_LOCATION_INFO_KEY = "location_info";

    private Constants() {
    }
}
