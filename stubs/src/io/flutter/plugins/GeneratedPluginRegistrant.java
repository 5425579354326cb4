// Stand-in for the plugin registrant that the Flutter tool generates from the Dart project's plugin
// list (the Dart project is not in this tree). It registers the Flutter plugin packages that are:
// com.telrazo.cpu_plugin and com.wellator.scan.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.telrazo.cpu_plugin.CpuPlugin());
        flutterEngine.getPlugins().add(new com.wellator.scan.ScanPlugin());
    }
}
