// Stand-in for an obfuscated class of the freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app reads.
package a.a.a.c;

import com.amap.api.location.AMapLocation;

/**
 * l holds the SDK's last location fix in j. The SDK never runs here, so l stays null.
 */
public class b_2 {
    public static b_2 l;

    public AMapLocation j;
}
