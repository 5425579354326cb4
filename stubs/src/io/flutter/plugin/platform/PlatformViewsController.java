// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
package io.flutter.plugin.platform;

import android.content.Context;

public class PlatformViewsController {

    private final PlatformViewRegistry registry;

    public PlatformViewsController(Context context) {
        registry = new PlatformViewRegistry(context);
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** Disposes every view still shown. */
    public void destroy() {
        registry.disposeAll();
    }
}
