// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
// createView and disposeView are the Dart side: what a Dart widget showing a native view asks for.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {

    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    PlatformViewRegistry(Context context) {
        this.context = context;
    }

    /** False when a factory is already registered for viewTypeId; the first one stays. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** Creates view id of type viewTypeId through its factory, as Dart does when it shows one. */
    public PlatformView createView(String viewTypeId, int id, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalStateException("No view factory registered for " + viewTypeId);
        }
        if (views.containsKey(id)) {
            throw new IllegalStateException("A platform view with id " + id + " already exists");
        }
        PlatformView view = factory.create(context, id, args);
        views.put(id, view);
        return view;
    }

    /** Disposes view id, as Dart does when the widget showing it goes away. */
    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view != null) {
            view.dispose();
        }
    }

    void disposeAll() {
        for (PlatformView view : views.values()) {
            view.dispose();
        }
        views.clear();
    }
}
