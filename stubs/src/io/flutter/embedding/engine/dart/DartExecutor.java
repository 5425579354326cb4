// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
// It is the messenger of one engine: it keeps the handlers registered per channel name, and its
// public "Dart side" methods let a caller (a test) do what the Dart code would: call a method on a
// channel, listen to an event channel, and read what the native side sent back.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, Sink> sinks = new HashMap<>();
    private final Map<String, List<MethodCall>> callsToDart = new HashMap<>();
    private final Map<String, List<Object>> events = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        listOf(callsToDart, channel).add(call);
    }

    // ---- the Dart side ----

    public boolean hasMethodCallHandler(String channel) {
        return methodHandlers.containsKey(channel);
    }

    /**
     * Calls method on channel as Dart would. The reply comes to result, at most once: a channel
     * without a handler answers notImplemented, and a handler that throws answers error("error").
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        ReplyOnce reply = new ReplyOnce(result);
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e("DartExecutor", "Failed to handle method call " + channel + "/" + method, e);
            if (reply.submitted) {
                throw e;
            }
            reply.error("error", e.getMessage(), null);
        }
    }

    /** Starts listening on an event channel; false when no stream handler is set on it. */
    public boolean listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        Sink old = sinks.remove(channel);
        if (old != null) {
            old.active = false;
        }
        Sink sink = new Sink(listOf(events, channel));
        sinks.put(channel, sink);
        handler.onListen(arguments, sink);
        return true;
    }

    /** Stops listening; events sent afterwards through the old sink are dropped. */
    public void cancel(String channel, Object arguments) {
        Sink sink = sinks.remove(channel);
        if (sink != null) {
            sink.active = false;
        }
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }

    /** Events the native side sent on channel while it was listened to, oldest first. */
    public List<Object> getEvents(String channel) {
        return Collections.unmodifiableList(listOf(events, channel));
    }

    /** Method calls the native side made to Dart on channel (MethodChannel.invokeMethod), oldest first. */
    public List<MethodCall> getCallsToDart(String channel) {
        return Collections.unmodifiableList(listOf(callsToDart, channel));
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String channel) {
        List<T> list = map.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            map.put(channel, list);
        }
        return list;
    }

    private static final class Sink implements EventChannel.EventSink {
        private final List<Object> events;
        boolean active = true;

        Sink(List<Object> events) {
            this.events = events;
        }

        @Override
        public void success(Object event) {
            if (active) {
                events.add(event);
            }
        }
    }

    private static final class ReplyOnce implements MethodChannel.Result {
        private final MethodChannel.Result result;
        boolean submitted;

        ReplyOnce(MethodChannel.Result result) {
            this.result = result;
        }

        private void submit() {
            if (submitted) {
                throw new IllegalStateException("Reply already submitted");
            }
            submitted = true;
        }

        @Override
        public void success(Object value) {
            submit();
            result.success(value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit();
            result.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit();
            result.notImplemented();
        }
    }
}
