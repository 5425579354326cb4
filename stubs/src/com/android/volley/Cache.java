// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/** Only the entry type is used: this stand-in stores no responses. */
public interface Cache {

    /** What the cache headers of a reply say (times in ms since the epoch, 0 if none). */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
