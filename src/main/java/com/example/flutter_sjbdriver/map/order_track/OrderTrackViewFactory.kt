/*
 * Builds each OrderTrackMapView from the non-null context Flutter passes in, and keeps the latest
 * one in mMapView, which OrderTrackPlugin uses to start route searches.
 */
package com.example.flutter_sjbdriver.map.order_track

import android.content.Context

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class OrderTrackViewFactory(val channel: MethodChannel) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    var mMapView: OrderTrackMapView? = null

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        mMapView = OrderTrackMapView(context!!)
        return mMapView as OrderTrackMapView
    }
}
