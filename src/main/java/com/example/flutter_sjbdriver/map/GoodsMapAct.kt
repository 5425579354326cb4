/*
 * Shows a driving route between two coordinates passed in the intent, lets the user switch between
 * three route strategies, and hands off to an external navigation app. Route results arrive
 * asynchronously through the RouteSearch listener and are cached per strategy in pathArray. A
 * result is only drawn when its strategy matches the selected tab, so the selected state of the
 * three tabs records which route the user wants. The first search starts in onMapLoaded, once the
 * map is ready. Navigation uses either the app saved in the NAVI preferences or a chooser built
 * from the installed apps.
 */
package com.example.flutter_sjbdriver.map

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.example.flutter_sjbdriver.base.BaseActivity
import com.squareup.otto.Subscribe
import com.telrazo.ixlebex.R
import kotlinx.android.synthetic.main.goods_map_act.*

import java.text.DecimalFormat
import java.util.ArrayList

class GoodsMapAct : BaseActivity(), AMap.OnMapLoadedListener, View.OnClickListener, RouteSearch.OnRouteSearchListener {
    private var aMap: AMap? = null
    private var settings: UiSettings? = null
    private var routeSearch: RouteSearch? = null
    private var fromAndTo: RouteSearch.FromAndTo? = null
    private var startPoint: LatLonPoint? = null
    private var endPoint: LatLonPoint? = null
    private var startLatLng: LatLng? = null
    private var endLatLng: LatLng? = null
    private var query: RouteSearch.DriveRouteQuery? = null
    /**
     * Caches the first path of each finished search, keyed by the strategy it was queried with (0,
     * 16 or 19 here), so switching back to a tab redraws at once without a new search.
     */
    var pathArray: SparseArray<DrivePath>? = null
    var stepList: List<DriveStep>? = null
    var drivingRouteOverlay: DrivingRouteOverlay? = null
    var pop: PopupWindow? = null
    var srcName: String? = null
    var desName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.goods_map_act)
        // The MapView must receive onCreate with the saved state before mapView.map is used; the
        // matching resume, pause and destroy calls are forwarded further down.
        mapView.onCreate(savedInstanceState)
        // Missing extras default to 0.0, so a route is still requested, using coordinate 0,0 for
        // the missing end.
        val srcLon = intent.getDoubleExtra("srcLon", 0.0)
        val srcLat = intent.getDoubleExtra("srcLat", 0.0)
        val desLon = intent.getDoubleExtra("desLon", 0.0)
        val desLat = intent.getDoubleExtra("desLat", 0.0)
        srcName = intent.getStringExtra("srcName")
        desName = intent.getStringExtra("desName")
        startPoint = LatLonPoint(srcLat, srcLon)
        startLatLng = LatLng(srcLat, srcLon)
        endPoint = LatLonPoint(desLat, desLon)
        endLatLng = LatLng(desLat, desLon)
        aMap = mapView.map
        aMap?.setOnMapLoadedListener(this)
        settings = aMap?.uiSettings
        settings?.isZoomControlsEnabled = false
        routeSearch = RouteSearch(this)
        routeSearch?.setRouteSearchListener(this)
        // The start and end pair is built once, and every later query for any strategy reuses it.
        fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        pathArray = SparseArray()

        // The distance tab starts selected, matching the strategy 0 search sent by onMapLoaded;
        // onDriveRouteSearched reads these selected flags to decide which result to draw.
        distanceFirstTv.isSelected = true
        gsFirstTv.isSelected = false
        gdFirstTv.isSelected = false
        // The selector changes the text color with the selected state; API 23 and up use the
        // theme-aware overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            distanceFirstTv.setTextColor(resources.getColorStateList(R.color.text_gray_to_black_selector, null))
        } else {
            distanceFirstTv.setTextColor(resources.getColorStateList(R.color.text_gray_to_black_selector))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gsFirstTv.setTextColor(resources.getColorStateList(R.color.text_gray_to_black_selector, null))
        } else {
            gsFirstTv.setTextColor(resources.getColorStateList(R.color.text_gray_to_black_selector))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gdFirstTv.setTextColor(resources.getColorStateList(R.color.text_gray_to_black_selector, null))
        } else {
            gdFirstTv.setTextColor(resources.getColorStateList(R.color.text_gray_to_black_selector))
        }

        distanceFirstTv.setOnClickListener(this)
        gsFirstTv.setOnClickListener(this)
        gdFirstTv.setOnClickListener(this)
        navTv.setOnClickListener(this)
        backIv.setOnClickListener { finish() }
    }

    override fun onMapLoaded() {
        // Searching waits for map load so the result callback has a ready map to draw on.
        uploadRoute(0)
    }

    private fun uploadRoute(strategy: Int) {
        if (startPoint == null || endPoint == null) {
            return
        }
        // A new query is built on each call; its mode is read back in onDriveRouteSearched to key
        // the cache, so the strategy passed here decides where the result is filed.
        query = RouteSearch.DriveRouteQuery(fromAndTo, strategy, null, null, null)
        routeSearch!!.calculateDriveRouteAsyn(query)
    }

    override fun onClick(v: View?) {
        when (v) {
            distanceFirstTv -> {
                distanceFirstTv.isSelected = true
                gsFirstTv.isSelected = false
                gdFirstTv.isSelected = false
                // A cached path is shown at once. Otherwise a search starts, and the selected flag
                // set just above lets the callback draw the result when it arrives.
                if (pathArray!!.get(0) != null) {
                    val path = pathArray!!.get(0)
                    setDetail(path)
                    showRouteIntoMap(path)
                } else {
                    uploadRoute(0)
                }
            }
            gsFirstTv -> {
                distanceFirstTv.isSelected = false
                gsFirstTv.isSelected = true
                gdFirstTv.isSelected = false
                if (pathArray!!.get(19) != null) {
                    val path = pathArray!!.get(19)
                    setDetail(path)
                    showRouteIntoMap(path)
                } else {
                    uploadRoute(19)
                }
            }
            gdFirstTv -> {
                distanceFirstTv.isSelected = false
                gsFirstTv.isSelected = false
                gdFirstTv.isSelected = true
                if (pathArray!!.get(16) != null) {
                    val path = pathArray!!.get(16)
                    setDetail(path)
                    showRouteIntoMap(path)
                } else {
                    uploadRoute(16)
                }
            }
            navTv -> nav()
        }
    }

    fun nav() {
        // A non-empty NAVI value is used as the package of a navigation app chosen earlier and is
        // launched directly with the destination; an empty or missing value falls back to the
        // chooser.
        val sp = getSharedPreferences("NAVI", Context.MODE_PRIVATE)
        val sp_nav = sp.getString("NAVI", "")
        if (TextUtils.isEmpty(sp_nav)) {
            showNavPop()
        } else {
            ChoiceNaviPopView.toNav(this, endPoint!!.latitude, endPoint!!.longitude, sp_nav, desName?:"")
        }
    }

    /**
     * Runs when an Otto bus delivers a ReShowPopEvent and reopens the chooser; a null event is
     * ignored.
     */
    @Subscribe
    fun reShowPop(event: ChoiceNaviPopView.ReShowPopEvent?) {
        if (event != null) {
            showNavPop()
        }
    }

    private fun showNavPop() {
        val list = getNaviList()
        // With no app installed, the chooser is still shown, with an empty list. With exactly one
        // app, that app is launched without asking. With two or more, the chooser is shown.
        if (list == null || list.isEmpty()) {
            var view = ChoiceNaviPopView(this, list, endPoint!!.latitude, endPoint!!.longitude, desName?:"")
            // The popup is full-screen and focusable; tapping anywhere on its root view dismisses
            // it, and the transparent background keeps the map visible behind it.
            pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            view.setOnClickListener({
                pop!!.dismiss()
            })
            pop!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            pop!!.showAtLocation(view, Gravity.CENTER, 0, 0)
        } else if (list.size == 1) {
            ChoiceNaviPopView.toNav(this, endPoint!!.latitude, endPoint!!.longitude, list.get(0).pkgName, desName?:"")
        } else {
            var view = ChoiceNaviPopView(this, list, endPoint!!.latitude, endPoint!!.longitude, desName?:"")
            pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            view.setOnClickListener({
                pop!!.dismiss()
            })
            pop!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            pop!!.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }

    private fun getNaviList(): List<NaviBean> {
        // Only these two packages are checked. A package that is not installed throws
        // NameNotFoundException, which is logged and skipped, so the list holds zero, one or two
        // entries in this order.
        val pkgNames = arrayOf("com.baidu.BaiduMap", "com.autonavi.minimap")
        val list = ArrayList<NaviBean>()
        val pm = packageManager
        for (i in pkgNames.indices) {
            var info: ApplicationInfo? = null
            try {
                info = pm.getApplicationInfo(pkgNames[i], 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (info != null) {
                val bean = NaviBean()
                bean.icon = pm.getApplicationIcon(info)
                bean.name = pm.getApplicationLabel(info) as String
                bean.pkgName = pkgNames[i]
                list.add(bean)
            }
        }
        return list
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

    }

    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
        // Only 1000 is treated as success here; any other code is logged and shown in a toast with
        // the code appended.
        if (errorCode == 1000) {
            if (driveRouteResult == null) {
                return
            } else if (driveRouteResult.paths == null || driveRouteResult.paths.isEmpty()) {
                Toast.makeText(this, "未搜索到相关线路", Toast.LENGTH_SHORT).show()
                return
            } else {
                // Only the first returned path is kept for each strategy.
                val drivePath = driveRouteResult.paths.get(0)
                var strategy = driveRouteResult.driveQuery.mode
                pathArray?.put(strategy, drivePath)
                // A result for a tab the user has already left is cached but not drawn, so a slow
                // reply cannot replace the route of the tab now selected.
                val selected = if (gsFirstTv.isSelected) 19 else if (gdFirstTv.isSelected) 16 else 0
                if (strategy != selected) {
                    return
                }
                stepList = drivePath.steps
                setDetail(drivePath)
                showRouteIntoMap(drivePath)
            }
        } else {
            Log.e("route", "" + errorCode)
            Toast.makeText(this, "未搜索到相关线路" + errorCode, Toast.LENGTH_SHORT).show()
            return
        }
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {

    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

    }

    /**
     * 显示路线距离和时长
     */
    private fun setDetail(drivePath: DrivePath) {
        val distance = drivePath.distance
        val duration = drivePath.duration
        val taxiCost = drivePath.tolls
        var tiem = ""
        // Duration is shown as seconds, minutes, hours plus minutes, or days plus hours. For
        // example, 3700 gives 3700 / 3600 = 1 hour and 3700 % 3600 / 60 = 1 minute, shown as
        // 1小时1分钟. Values up to 60 show the bare number, and integer division drops remainders, so
        // 119 shows as 1分钟.
        if (duration <= 60) {
            tiem = duration.toString() + ""
        } else if (61 <= duration && duration < 3601) {
            tiem = (duration / 60).toString() + "分钟";
        } else if (3600 < duration && duration <= 86400) {
            tiem = (duration / 3600).toString() + "小时" + duration % 3600 / 60 + "分钟"
        } else {
            tiem = (duration / 86400).toString() + "天" + duration % 86400 / 3600 + "小时"
        }
        val gl = distanceGongLi2(distance)
        distanceTv.setText(gl + "  " + tiem)
    }

    /*** 判断是否公里 */
    /**
     * 返回米或是公里
     */
    private fun distanceGongLi2(distance: Float): String {
        var str = ""
        // Below 1000 the value is rounded to whole meters. Otherwise it is converted to kilometers
        // with at most two decimals: 1500 gives 1000 * 0.001 + 500 / 1000 = 1.5, shown as 1.5公里.
        // An exact multiple such as 2000 goes through Float.toString and shows 2.0公里.
        str = if (distance < 1000) {
            DecimalFormat("#").format(distance) + "米"
        } else {
            if (distance % 1000 == 0f) {
                (distance / 1000).toString() + "公里"
            } else {
                DecimalFormat("#.##").format(((distance - distance % 1000) * 0.001).toDouble() + distance % 1000 * 1.0 / 1000) + "公里"
            }
        }
        return str
    }

    private fun showRouteIntoMap(drivePath: DrivePath?) {
        // The asynchronous search callback can arrive after the activity is destroyed, and drawing
        // is skipped then.
        if (isDestroyed) {
            return
        }
        // Clearing the map removes the previous strategy's route and markers before the new
        // overlay is built and added.
        aMap?.clear()
        drivingRouteOverlay = DrivingRouteOverlay(this, aMap, drivePath, startPoint, endPoint)
        drivingRouteOverlay?.zoomToSpan()
        drivingRouteOverlay?.removeFromMap()
        drivingRouteOverlay?.addToMap()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        // The map view is torn down before the superclass teardown, the reverse of the order used
        // in onCreate.
        mapView.onDestroy()
        super.onDestroy()
    }

}
