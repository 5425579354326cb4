package com.telrazo.ixlebex.utl;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads scanned codes and web links.
 */
public class URLTool {

    /**
     * null when the text is not a URL, e.g. for "oilequipment_12".
     */
    public static URL getURL(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static String getHost(String url) {
        URL u = getURL(url);
        return u == null ? null : u.getHost();
    }

    /**
     * Splits a query string such as "a=1&b=x=y" into {a=1, b=x=y}: each pair at its first "=".
     * A pair without "=" maps to "". Null or empty input gives an empty map.
     */
    public static Map<String, String> getUrlParams(String param) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(param)) {
            return map;
        }
        for (String pair : param.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
