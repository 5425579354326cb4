package com.wellator.scan;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter plugin "flutter_scan": method "analyzeImage", with the path of an image file as its
 * argument, answers the text of the first code ScanHandlerByMlKit finds in it, or null. One
 * image is read at a time: handlerResult answers the call waiting.
 */
public class ScanPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private Context context;
    private MethodChannel.Result pendingResult;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_scan");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("analyzeImage".equals(call.method)) {
            if (pendingResult != null) {
                result.error("busy", "An image is already being analysed", null);
                return;
            }
            pendingResult = result;
            ScanHandlerByMlKit.analyzeImage(context, (String) call.arguments, this);
        } else {
            result.notImplemented();
        }
    }

    public void handlerResult(String result) {
        if (pendingResult != null) {
            MethodChannel.Result reply = pendingResult;
            pendingResult = null;
            reply.success(result);
        }
    }
}
