// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
// Nothing is encoded here (messages travel as objects), so the codec is a type only.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
