// Stand-in for Alibaba WindVane's GlobalConfig (android.taobao.windvane, brought in by the real-person
// verification SDK, not served): only the member this app reads.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {

    /**
     * The application context, set when the SDK that carries WindVane is initialised
     * (RPVerify.init); null before.
     */
    public static Context context;
}
