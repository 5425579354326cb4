// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
