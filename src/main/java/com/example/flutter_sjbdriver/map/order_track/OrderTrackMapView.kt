/*
 * Draws an order's driving route on an embedded map for Flutter. startRouteSearch splits the
 * travelled points into segments of up to eight points and sends one asynchronous drive query per
 * segment. showRouteIntoMap draws each result that reaches onDriveRouteSearched and also refits
 * the camera to the whole trip. The trip bounds and markers come from the second list passed to
 * startRouteSearch, held in the final* fields. markersAdded makes the start, end and passing
 * markers appear once per search.
 */
package com.example.flutter_sjbdriver.map.order_track

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.example.flutter_sjbdriver.map.AMapServicesUtil
import com.telrazo.ixlebex.R

import io.flutter.plugin.platform.PlatformView

class OrderTrackMapView(val context: Context): PlatformView,
        AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener{

    private var layout: ViewGroup? = null

    private var mapView: TextureMapView? = null
    private var aMap: AMap? = null
    private var settings: UiSettings? = null
    private var routeSearch: RouteSearch? = null
    /**
     * Holds only the overlay from the latest result; overlays from earlier segments are not
     * tracked here.
     */
    private var drivingRouteOverlay: OrderTrackRouteOverlay? = null
    private var query: RouteSearch.DriveRouteQuery? = null

    /**
     * Set by startRouteSearch and read by latLngBounds and the marker methods, which all assume a
     * search has started.
     */
    var finalStartPoint: LatLonPoint? = null
    var finalEndPoint: LatLonPoint? = null
    var finalPassedByPointList: List<LatLonPoint> = emptyList()

    /**
     * Reset at each search, so the first segment result of that search adds the markers.
     */
    private var markersAdded = false

    init {
        //动态加载布局
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_order_track_map, null)
        layout = inflate as ViewGroup
        mapView = layout?.findViewById(R.id.orderTrackMapView)

        aMap = mapView?.map
        aMap?.setOnMapLoadedListener(this)

        settings = aMap?.uiSettings
        //缩放按钮是否显示
        settings?.isZoomControlsEnabled = false

        routeSearch = RouteSearch(context)
        routeSearch?.setRouteSearchListener(this)

        // onCreate(null) starts the map view's lifecycle with no saved state; dispose ends it with
        // onDestroy.
        mapView?.onCreate(null)
    }

    /**
     * 开始导航
     */
    fun startRouteSearch(array: List<LatLonPoint>, array2: List<LatLonPoint>) {
        // Both lists must be non-empty because first and last throw on empty lists; the start
        // comes from array, but the end comes from array2.
        finalStartPoint = array.first()
        finalEndPoint = array2.last()
        // 去掉首尾，剩下的作为途经点
        finalPassedByPointList = array2.filterIndexed { index, _ -> index != 0 && index != array2.size - 1 }
        markersAdded = false

        // 每 7 个点分为一段分别规划
        var a = 1
        // Segment a runs from index (a-1)*7 to a*7, clamped to the last index, so neighbouring
        // segments share an endpoint. With 10 points, segment 1 runs from 0 to 7 with waypoints 1
        // to 6. For segment 2, 14 is past the list, so it runs from 7 to 9 with waypoint 8, and
        // the loop stops. A single point gives one query from that point to itself.
        while (true) {
            val startIndex = (a - 1) * 7
            val startPoint = array[startIndex]
            var index = a * 7
            val next = index + 1
            // next > size is the same test as a*7 >= size, meaning a*7 lies past the last index.
            if (next > array.size) {
                index = array.size - 1
            }
            val endPoint = array[index]
            val wayPointList = arrayListOf<LatLonPoint>()

            for (i in startIndex + 1 until index) {
                wayPointList.add(array[i])
            }

            Log.e("hahaha"," startPoint = (${startPoint.latitude},${startPoint.longitude})")
            Log.e("hahaha"," endPoint = (${endPoint.latitude},${endPoint.longitude})")
            Log.e("hahaha"," wayPoints = (${wayPointList.size})")
            // Queries are sent back to back without waiting, and each result arrives separately
            // through onDriveRouteSearched.
            uploadRoute(0, startPoint, endPoint, wayPointList)

            // Stops once a segment reaches the final point; with exactly 8 points, the single
            // segment 0 to 7 covers everything.
            if (index >= array.size - 1) {
                break
            }
            a++
        }
    }

    private fun uploadRoute(type: Int, startPoint: LatLonPoint, endPoint: LatLonPoint, passedByPointList: List<LatLonPoint>) {
        // query is overwritten by every segment, so after the loop it holds the last one; type is
        // passed straight through, and startRouteSearch always uses 0.
        query = RouteSearch.DriveRouteQuery(RouteSearch.FromAndTo(startPoint, endPoint), type, passedByPointList, null, null)
        routeSearch!!.calculateDriveRouteAsyn(query)
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {

    }

    override fun onDriveRouteSearched(routeResult: DriveRouteResult?, errorCode: Int) {
        Log.e("hahaha"," licai = (${errorCode})")

        // 1000 is the only code treated as success; any other code is shown in a toast.
        if (errorCode == 1000) {
            // 路线规划成功
            if (routeResult == null) return

            if (routeResult.paths == null || routeResult.paths.isEmpty()) {
                // 路线结果列表为空
                Toast.makeText(context, "未搜索到相关线路", Toast.LENGTH_SHORT).show()
                return
            }

            // Runs once per segment. The camera and markers use the whole trip's points, not just
            // this segment's; the markers are added only on the first result.
            showRouteIntoMap(routeResult)

        } else {
            Log.e("route", errorCode.toString()+"")
            // 路线规划失败
            Toast.makeText(context, "未搜索到相关线路$errorCode", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 在地图上绘制驾车路线
     */
    private fun showRouteIntoMap(routeResult: DriveRouteResult) {
        // After dispose, aMap is null, so results that arrive late are ignored.
        if (aMap == null) {
            return
        }
        val fromAndTo = routeResult.driveQuery.fromAndTo

        // Only the first path of each result is drawn, between that segment's own from, to and
        // waypoints, which are read back from the query.
        drivingRouteOverlay = OrderTrackRouteOverlay(context, aMap!!, routeResult.paths[0], fromAndTo.from, fromAndTo.to, routeResult.driveQuery.passedByPoints)
        drivingRouteOverlay!!.addToMap()
        //放大至合适大小
        zoomToSpan()

        if (!markersAdded) {
            markersAdded = true
            addStartAndEndMarker()//添加起终点的标记
            addPassedMarker()//添加途经点的标记
        }
    }

    private fun zoomToSpan() {
        if (aMap == null) {
            return
        }
        val bounds = latLngBounds
        // 50 is the padding around the bounds, and moveCamera jumps without animation.
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
    }

    /**
     * 获得LatlngBounds
     */
    private val latLngBounds: LatLngBounds
        get() {
            // Covers the start, every passing point and the end, all taken from the trip lists
            // rather than the segment; both ends must be set or the !! calls throw.
            val b = LatLngBounds.builder()
            b.include(LatLng(finalStartPoint!!.latitude, finalStartPoint!!.longitude))
            for (point in finalPassedByPointList) {
                b.include(LatLng(point.latitude, point.longitude))
            }
            b.include(LatLng(finalEndPoint!!.latitude, finalEndPoint!!.longitude))
            return b.build()
        }

    private fun addStartAndEndMarker() {
        aMap?.addMarker(
            MarkerOptions()
            .position(AMapServicesUtil.convertToLatLng(finalStartPoint))
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.ico_ydjd_zhd_export))))

        aMap?.addMarker(
            MarkerOptions()
            .position(AMapServicesUtil.convertToLatLng(finalEndPoint))
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.ico_ydjd_xhd_export)))
        )
    }

    private fun addPassedMarker() {

        // One marker per passing point: an array2 of 5 entries gives indices 1 to 3, so 3 markers.
        for (i in finalPassedByPointList.indices) {
            aMap?.addMarker(
                MarkerOptions()
                .position(AMapServicesUtil.convertToLatLng(finalPassedByPointList[i]))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.ico_ydjd_tjd)))
            )
        }
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

    }

    override fun getView(): View? {
        return layout
    }

    override fun dispose() {
        // Ends the map view's lifecycle before dropping the references; getView returns null
        // afterwards.
        mapView?.onDestroy()

        layout = null
        mapView = null
        aMap = null
    }

    override fun onMapLoaded() {

    }
}
