// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
// Messages travel as objects here, not as encoded bytes: there is no Dart VM to encode for.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** A null handler removes the one set on channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A null handler removes the one set on channel. */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A method call from the native side to Dart. */
    void send(String channel, MethodCall call);
}
