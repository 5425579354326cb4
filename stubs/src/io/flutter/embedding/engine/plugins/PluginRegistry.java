// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {

    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /** Attaches plugin to the engine; a second plugin of a class already added is ignored. */
    public void add(FlutterPlugin plugin) {
        for (FlutterPlugin added : plugins) {
            if (added.getClass() == plugin.getClass()) {
                return;
            }
        }
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
