package com.telrazo.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Builds cache entries whose times are set by the app instead of the server's cache headers.
 */
public class HttpParser {

    /**
     * The entry is fresh for softTtlMs and kept for ttlMs from now, whatever the reply's headers
     * say.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, long softTtlMs, long ttlMs) {
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.serverDate = now;
        entry.softTtl = now + softTtlMs;
        entry.ttl = now + ttlMs;
        if (response.headers != null) {
            entry.responseHeaders = response.headers;
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("ETag".equalsIgnoreCase(header.getKey())) {
                    entry.etag = header.getValue();
                }
            }
        }
        return entry;
    }
}
