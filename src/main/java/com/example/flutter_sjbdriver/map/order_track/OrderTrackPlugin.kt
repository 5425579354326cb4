/*
 * Receives order points from Flutter and starts route drawing on the order-track view.
 * onAttachedToEngine opens the method channel and registers OrderTrackViewFactory under the view
 * type. Each setMarkers call builds two point lists from the load, transport and unload sites and
 * passes them to the factory's current OrderTrackMapView. Calls without load or unload sites, or
 * that arrive before any view exists, reply success without drawing.
 */
package com.example.flutter_sjbdriver.map.order_track

import android.util.Log

import com.amap.api.services.core.LatLonPoint
import com.google.gson.Gson

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class OrderTrackPlugin : FlutterPlugin,MethodChannel.MethodCallHandler {

    private var orderTrackViewFactory: OrderTrackViewFactory? = null
    private var mChannel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        /// android 侧混合开发，创建好需要的组件
        mChannel = MethodChannel(binding.binaryMessenger, "orderMapView.SjbFlutterView")
        mChannel?.setMethodCallHandler(this)
        // The same factory instance is both registered and kept here, so onMethodCall can reach
        // the view it created last.
        orderTrackViewFactory = OrderTrackViewFactory(mChannel!!)
        binding.platformViewRegistry.registerViewFactory("orderMapView", orderTrackViewFactory!!)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the view factory registration stays as it is.
        mChannel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "setMarkers" && call.arguments is Map<*, *>) {
            val arguments = call.arguments as Map<*, *>?
            if (arguments != null) {
                val loadSignSites = arguments["loadSignSites"] as List<*>?
                val unloadSignSites = arguments["unloadSignSites"] as List<*>?
                val transportLineSites = arguments["transportLineSites"] as List<*>?

                Log.e("hahaha"," loadSignSites = ${loadSignSites?.size} unloadSignSites = "
                        + "${unloadSignSites?.size} transportLineSites = ${transportLineSites?.size}")

                // Both lists need at least one entry, because only their first elements are read
                // and startRouteSearch needs non-empty lists.
                if (loadSignSites == null || loadSignSites.isEmpty()) {
                    result.success(null)
                    return
                }
                if (unloadSignSites == null || unloadSignSites.isEmpty()) {
                    result.success(null)
                    return
                }

                val allPoints = arrayListOf<LatLonPoint>()
                val unloadPoints = arrayListOf<LatLonPoint>()

                // Each site goes through a JSON round trip to become an OrderPointBean, which
                // supplies latitude, longitude and arrived.
                val startPoint = Gson().fromJson(Gson().toJson(loadSignSites.first()), OrderPointBean::class.java)
                allPoints.add(LatLonPoint(startPoint.latitude, startPoint.longitude))
                unloadPoints.add(LatLonPoint(startPoint.latitude, startPoint.longitude))

                transportLineSites?.forEach {
                    val point = Gson().fromJson(Gson().toJson(it), OrderPointBean::class.java)
                    allPoints.add(LatLonPoint(point.latitude, point.longitude))
                    unloadPoints.add(LatLonPoint(point.latitude, point.longitude))
                }

                val endPoint = Gson().fromJson(Gson().toJson(unloadSignSites.first()), OrderPointBean::class.java)
                // The route list reaches the unload point only once it is arrived, while the
                // marker list always ends there. For example, 1 load site, 3 transport sites and
                // an unload site not yet arrived give 4 route points and 5 marker points.
                if (endPoint.arrived) {
                    allPoints.add(LatLonPoint(endPoint.latitude, endPoint.longitude))
                }
                unloadPoints.add(LatLonPoint(endPoint.latitude, endPoint.longitude))

                Log.e("hahaha", " allPoints = ${allPoints.size}")

                // If no view has been created yet, this does nothing, and success is still
                // replied.
                orderTrackViewFactory?.mMapView?.startRouteSearch(allPoints, unloadPoints)
                result.success(null)
            }
        } else {
            result.notImplemented()
        }
    }
}
