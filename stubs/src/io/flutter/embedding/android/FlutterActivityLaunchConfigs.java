// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    /** Callers put its name() in the "background_mode" extra. */
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
