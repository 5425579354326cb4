// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.keeplive.config;

import android.content.Context;
import android.content.Intent;

public interface ForegroundNotificationClickListener {
    void foregroundNotificationClick(Context context, Intent intent);
}
