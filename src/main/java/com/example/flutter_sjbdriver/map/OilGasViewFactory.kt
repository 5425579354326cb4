/*
 * Links a Flutter screen of oil stores to the native map view embedded in it. Flutter sends store
 * data and a location over the method channel. The handler turns each item into an OilStore and
 * passes the list to the most recently created OilGasMapView. Marker taps and finished camera
 * moves go back to Flutter as maps on the event channel. Both channels are bound in the
 * constructor, so a call can arrive before create has run; mMapView is then still null, the data
 * is skipped, and the call still replies success.
 */
package com.example.flutter_sjbdriver.map

import android.content.Context

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.example.flutter_sjbdriver.bean.OilStore
import com.google.gson.Gson

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class OilGasViewFactory(context:Context, executor: DartExecutor?):PlatformViewFactory(StandardMessageCodec.INSTANCE), AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {

    var mContext: Context? = context
    var mDartExecutor: DartExecutor? = executor
    /**
     * Only the view most recently built by create is kept, and the method handler can reach only
     * that one.
     */
    var mMapView: OilGasMapView? = null

    /**
     * Set when Dart starts listening; while it is null, click and camera events are dropped.
     */
    var eventSink: EventChannel.EventSink? = null

    init {
        initChanel(executor)
    }

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // The factory passes itself as both listener arguments and uses the context given to its
        // constructor, not the one passed here.
        mMapView = OilGasMapView(mContext!!, this, this)
        return mMapView as PlatformView
    }

    fun initChanel(dartExecutor: DartExecutor?) {
        val messenger: BinaryMessenger = dartExecutor!!
        val channel = MethodChannel(messenger, "oilGasMapList.SjbFlutterView")
        val eventChannel = EventChannel(messenger, "getOilGasMapList")

        channel.setMethodCallHandler { call, reply ->
            if (call.method == "setMarkers" && call.arguments is Map<*, *>) {
                val arguments = call.arguments as Map<*, *>?
                if (arguments != null) {
                    val markers = arrayListOf<OilStore>()
                    val lat = arguments["lat"] as Double?
                    val lon = arguments["lon"] as Double?
                    val result = arguments["result"] as List<*>?
                    if (result != null) {
                        for (s in result) {
                            // Each entry arrives as a decoded channel map; writing it back to JSON
                            // and parsing that JSON is how it becomes an OilStore, with field
                            // matching left to Gson.
                            val oilStore = Gson().fromJson(Gson().toJson(s), OilStore::class.java)
                            markers.add(oilStore)
                        }
                    }

                    mMapView?.setMarkers(markers)

                    // The location is applied only when both lat and lon are present; a single
                    // value on its own is ignored.
                    if (lat != null && lon != null) {
                        mMapView?.initLocation(lat, lon)
                    }
                }
                reply.success(null)
            } else {
                reply.notImplemented()
            }
        }

        eventChannel.setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    eventSink = events
                }

                override fun onCancel(arguments: Any?) {

                }
            })
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Every clicked marker is expected to carry an OilStore as its object, and the cast throws
        // for any other marker.
        val site = marker?.`object` as OilStore
        val callbackMap = hashMapOf<String,Any?>()
        callbackMap["method"] = "goSite"
        callbackMap["storeId"] = site.storeid
        eventSink?.success(callbackMap)
        // Returning true reports the click to the map as handled.
        return true
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        val hashMapOf = hashMapOf<String, Any?>()
        hashMapOf["method"] = "mapMove"
        // Sends the new centre, for example {method: mapMove, lat: 31.2, lon: 121.4}; both values
        // are null if no position came in.
        hashMapOf["lat"] = position?.target?.latitude
        hashMapOf["lon"] = position?.target?.longitude
        eventSink?.success(hashMapOf)
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }
}
