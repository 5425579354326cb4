/*
 * Shows an address on a map and lets the driver start navigation to it in an installed navigation
 * app. onCreate reads the address texts, coordinates and radius from the launching intent and sets
 * up the map. It then hands the point, the radius and the handler to AMapGeoFence, and the handler
 * draws the fence when message 0 arrives. Navigation first looks for a stored choice in the "NAVI"
 * preferences. Without one, it either launches the only installed app found by getNaviList or
 * shows a ChoiceNaviPopView popup. Map view lifecycle calls are forwarded from onResume, onPause
 * and onDestroy, and onDestroy also stops location and removes fences.
 */
package com.example.flutter_sjbdriver.map

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.example.flutter_sjbdriver.base.BaseActivity
import com.telrazo.ixlebex.R
import kotlinx.android.synthetic.main.load_address_map_act.*

class LoadAddressMapAct : BaseActivity(), AMap.OnMapLoadedListener {
    private val TAG = "LoadAddressMapAct"
    var pop: PopupWindow? = null

    private var address: String? = null
    private var addressDetail: String?= null
    // Holds (0, 0) until onCreate replaces it with the intent's coordinates.
    private var loadPoint: LatLng = LatLng(0.0,0.0)
    private var mAMapGeoFence: AMapGeoFence? = null
    private var aMap: AMap? = null

    // Set from the intent in onCreate with a 0.0 default, so it is never null after onCreate; the
    // null fallbacks elsewhere also use 0.0.
    private var radius:Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.load_address_map_act)
        // Must run after setContentView because mapView comes from that layout; it receives the
        // saved state so the map can restore itself.
        mapView.onCreate(savedInstanceState) // 此方法必须重写

        address = intent.getStringExtra("address")
        addressDetail = intent.getStringExtra("addressDetail")
        addressTv.text = address
        addressDetailTv.text = addressDetail
        // Missing coordinates default to 0.0, which places the point at latitude 0, longitude 0
        // instead of failing.
        val lon = intent.getDoubleExtra("lon",0.0)
        val lat = intent.getDoubleExtra("lat",0.0)
        // LatLng takes latitude first, so lat and lon are passed in that order.
        loadPoint = LatLng(lat,lon)
        aMap = mapView.map
        radius = intent.getDoubleExtra("radius",0.0)
        // The handler is already initialized here, because property initializers run when the
        // activity is constructed, before onCreate is called.
        mAMapGeoFence = AMapGeoFence(
                applicationContext,
                aMap, loadPoint, radius ?: 0.0, handler)

        aMap?.setOnMapLoadedListener(this)
        aMap?.isMyLocationEnabled = true
        val myLocationStyle = MyLocationStyle()
                .myLocationType(0)
        aMap?.myLocationStyle = myLocationStyle
        val uiSettings = aMap?.uiSettings
        uiSettings?.isMyLocationButtonEnabled = true
        uiSettings?.isZoomControlsEnabled = false
        navTv.setOnClickListener {
            nav()
        }
        backIv.setOnClickListener {
            finish()
        }
    }

    private fun nav(){
        // 查看默认导航app
        val sp = getSharedPreferences("NAVI", Context.MODE_PRIVATE)
        val s = sp.getString("NAVI","")
        // An empty or missing stored value means no default app has been chosen yet.
        if (TextUtils.isEmpty(s)) {
            //显示选择导航pop
            showNavPop()
        } else {
            // The stored string is passed in the same position where showNavPop passes an app
            // package name; a missing address detail becomes an empty string.
            ChoiceNaviPopView.toNav(this, loadPoint.latitude, loadPoint.longitude, s, addressDetail?:"")
        }
    }

    private fun showNavPop() {
        val naviList = getNaviList()
        // With exactly one app installed, that app is launched directly. With none or two, the
        // chooser popup is shown, so an empty list still opens it.
        if (naviList.isNotEmpty() && naviList.size == 1) {
            // 跳转
            val s = naviList[0].pkgName
            ChoiceNaviPopView.toNav(this, loadPoint.latitude, loadPoint.longitude, s, addressDetail?:"")
        } else {
            // 显示选择pop
            val view = ChoiceNaviPopView(this, naviList,loadPoint.latitude,loadPoint.longitude,addressDetail?:"")
            // The popup is full-screen and focusable, and a tap anywhere on its view dismisses it.
            pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            view.setOnClickListener { v -> pop!!.dismiss() }
            // ColorDrawable(0) gives the popup a fully transparent background.
            pop!!.setBackgroundDrawable(ColorDrawable(0))
            pop!!.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }

    private fun getNaviList(): MutableList<NaviBean> {
        val list = arrayListOf<NaviBean>()
        val naviArray = arrayOf("com.baidu.BaiduMap", "com.autonavi.minimap"/*高德地图应用内部包名*/)
        val pm = packageManager
        // Walks both package names in order, so the list holds at most two entries, with the Baidu
        // package first.
        for (i in 0..1) {
            var info: ApplicationInfo? = null
            try {
                // Throws NameNotFoundException when the package is not installed; info then stays
                // null and that app is skipped.
                info = pm.getApplicationInfo(naviArray[i], 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (info != null) {
                val naviBean = NaviBean()
                naviBean.icon = pm.getApplicationIcon(info)
                naviBean.name = pm.getApplicationLabel(info) as String
                naviBean.pkgName = naviArray[i]
                list.add(naviBean)
            }
        }

        return list
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        // The map view is destroyed first, then location updates stop and fences are removed, and
        // only then does the activity's own teardown run.
        mapView.onDestroy()
        mAMapGeoFence?.stopLocation()
        mAMapGeoFence?.removeAll()
        super.onDestroy()
    }

    override fun onMapLoaded() {

    }
    /**
     * 处理围栏添加结果的消息
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                0 -> {
                    Log.e(TAG,"添加围栏成功")
                    mAMapGeoFence?.drawFenceToMap()
                }
                1 -> {
                    val errCode = msg.arg1
                    Log.e(TAG,"添加围栏失败 $errCode")
                }
                2 -> {
                    val errMsg = msg.obj as String
                    Log.e(TAG,errMsg)
                }
            }
        }
    }

    // Picks a map zoom level from the fence radius, and the first matching range wins, so a
    // smaller radius gives a larger zoom. For example, a radius of 150 falls in [100, 200) and
    // gives 15. A null or negative radius counts as below 10 and gives 20, while 500000 and above
    // gives 3.
    fun makeZoomLevel() : Float{
        // 将圆形范围适配地图比例
        return if ((radius ?: 0.0) < 10) {
            20f
        } else if ((radius ?: 0.0) >= 10 && (radius ?: 0.0) < 20) {
            19f
        } else if ((radius ?: 0.0) >= 10 && (radius ?: 0.0) < 25) {
            18f
        } else if ((radius ?: 0.0) >= 25 && (radius ?: 0.0) < 50) {
            17f
        } else if ((radius ?: 0.0) >= 50 && (radius ?: 0.0) < 100) {
            16f
        } else if ((radius ?: 0.0) >= 100 && (radius ?: 0.0) < 200) {
            15f
        } else if ((radius ?: 0.0) >= 200 && (radius ?: 0.0) < 500) {
            14f
        }else if ((radius ?: 0.0) >= 500 && (radius ?: 0.0) < 1000) {
            13f
        } else if ((radius ?: 0.0) >= 1000 && (radius ?: 0.0) < 2000) {
            12f
        } else if ((radius ?: 0.0) >= 2000 && (radius ?: 0.0) < 5000) {
            11f
        } else if ((radius ?: 0.0) >= 5000 && (radius ?: 0.0) < 10000) {
            10f
        } else if ((radius ?: 0.0) >= 10000 && (radius ?: 0.0) < 20000) {
            9f
        } else if ((radius ?: 0.0) >= 20000 && (radius ?: 0.0) < 30000) {
            8f
        } else if ((radius ?: 0.0) >= 30000 && (radius ?: 0.0) < 50000) {
            7f
        } else if ((radius ?: 0.0) >= 50000 && (radius ?: 0.0) < 100000) {
            6f
        } else if ((radius ?: 0.0) >= 100000 && (radius ?: 0.0) < 200000) {
            5f
        } else if ((radius ?: 0.0) >= 200000 && (radius ?: 0.0) < 500000) {
            4f
        } else if ((radius ?: 0.0) >= 500000 && (radius ?: 0.0) < 1000000) {
            3f
        } else {
            3f
        }
    }
}
