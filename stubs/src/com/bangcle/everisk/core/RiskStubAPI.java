// Stand-in for the Bangcle risk SDK (com.bangcle, native, not served): only the members this app calls.
package com.bangcle.everisk.core;

import android.content.Context;

public final class RiskStubAPI {

    private RiskStubAPI() {
    }

    /** The native risk engine is not there, so it is never started. */
    public static boolean initBangcleEverisk(Context context, String key) {
        return false;
    }
}
