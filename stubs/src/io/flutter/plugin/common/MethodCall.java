// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map; null when there are no arguments. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException("The arguments of " + method + " are not a map");
    }
}
