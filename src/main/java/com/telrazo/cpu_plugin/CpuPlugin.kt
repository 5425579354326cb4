/*
 * Serves CPU and memory readings to Dart over the cpu_plugin method channel and keeps the event
 * sink Dart hands over when it listens. On attach it gives BaseConfig the application context and
 * initializes the CpuUtil singleton before any call can arrive. Calls are then routed to the
 * CpuUtil or MemoryUtil singletons. On detach both handlers are cleared and CpuUtil is destroyed.
 */
package com.telrazo.cpu_plugin

import android.os.Build

import com.telrazo.cpu_plugin.util.BaseConfig
import com.telrazo.cpu_plugin.util.CpuUtil
import com.telrazo.cpu_plugin.util.MemoryUtil

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** CpuPlugin */
class CpuPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {

    companion object {
        /**
         * 与dart侧通信的Channel 一定要保持一致
         */
        const val NATIVE_TO_FLUTTER_CHANNEL: String = "cpu_native_to_flutter"
    }

    /**
     * 用于申明通道类别
     */
    private lateinit var channel: MethodChannel

    var eventChannel: EventChannel? = null
    /**
     * Holds the sink handed over in onListen and stays null until Dart starts listening.
     */
    var mEventSink: EventChannel.EventSink? = null


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This name must equal the one on the Dart side, otherwise calls never reach onMethodCall.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cpu_plugin")
        channel.setMethodCallHandler(this)

        BaseConfig.init(flutterPluginBinding.applicationContext)
        CpuUtil.getInstance().init()

        eventChannel = EventChannel(
            flutterPluginBinding.getBinaryMessenger(),
            NATIVE_TO_FLUTTER_CHANNEL
        )
        eventChannel!!.setStreamHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Every branch answers exactly once. Getters return the singleton's current data, start,
        // stop and destroy commands reply null, and unknown names get notImplemented, so Dart
        // raises MissingPluginException.
        when (call.method) {
            "getCpuRate" -> {  //获取cpu使用率
                result.success(CpuUtil.getInstance().cpuData)
            }
            "getMemory" -> {  //获取内存使用率
                result.success(MemoryUtil.getInstance().memoryData)
            }
            "startReadCpu" -> {  //开始读取cpu
                CpuUtil.getInstance().startReadCpu()
                result.success(null)
            }
            "stopReadCpu" -> {  //结束读取cpu
                CpuUtil.getInstance().stopReadCpu()
                result.success(null)
            }
            "startReadMemory" -> {  //开始读取内存
                // Memory reading is started and stopped through CpuUtil, while the memory snapshot
                // itself comes from MemoryUtil.
                CpuUtil.getInstance().startReadMemory()
                result.success(null)
            }
            "stopReadMemory" -> {  //结束读取内存
                CpuUtil.getInstance().stopReadMemory()
                result.success(null)
            }
            "destroyUtil" -> {  //销毁CpuUtil
                CpuUtil.getInstance().destroy()
                result.success(null)
            }
            "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)

        // This is the same teardown as the destroyUtil call, so CpuUtil is destroyed even if Dart
        // never sends that call.
        CpuUtil.getInstance().destroy()
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        mEventSink = events
    }

    override fun onCancel(arguments: Any?) {
    }

}
