/*
 * Shows a loading point and an unloading point on an AMap map and offers navigation to either one.
 * onCreate reads coordinates and addresses from intent extras, fills the two address labels and
 * registers click listeners, and the MapView receives each lifecycle call from this activity. When
 * the map finishes loading, onMapLoaded places both markers, fits the camera to them and fills the
 * dotted line between the two point icons. Tapping an address or its navigation icon opens a
 * full-screen popup listing whichever of the packages in pkgList are installed, together with that
 * point's coordinates. navPop holds the latest popup, so onDestroy can dismiss it.
 */
package com.telrazo.ixlebex.order.activity

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.ixlebex.amap.frg.ChoiceNaviPopView
import com.ixlebex.amap.frg.NaviBean
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.utl.DimenTool

class TaskOrderMapAct : BaseActivity(), AMap.OnMapLoadedListener, View.OnClickListener {

    private var aMap: AMap? = null
    /**
     * The types are nullable, but onCreate fills them with getDoubleExtra defaulting to 0.0, so a
     * missing extra becomes 0.0 rather than null.
     */
    private var loadLat: Double? = 0.0
    private var loadLon: Double? = 0.0
    private var uploadLat: Double? = 0.0
    private var uploadLon: Double? = 0.0
    private var loadAddress: String? = null
    private var uploadAddress: String? = null

    var navPop: PopupWindow? = null

    /**
     * Checked in this order by getNaviList, which keeps only the installed ones.
     */
    private val pkgList: Array<String> = arrayOf("com.baidu.BaiduMap", "com.autonavi.minimap")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_task_order_map)

        setStatusBar()

        supportFragmentManager.beginTransaction().replace(R.id.titleLayout, TitleFragment.build("查看地图", true)).commit()

        loadLat = intent.getDoubleExtra("loadLat", 0.0)
        loadLon = intent.getDoubleExtra("loadLon", 0.0)
        uploadLat = intent.getDoubleExtra("uploadLat", 0.0)
        uploadLon = intent.getDoubleExtra("uploadLon", 0.0)
        loadAddress = intent.getStringExtra("loadAddress")
        uploadAddress = intent.getStringExtra("uploadAddress")

        // The three tabs indent the address text inside its label.
        findViewById<TextView>(R.id.loadAddressTv).text = "\t\t\t".plus(loadAddress)
        findViewById<TextView>(R.id.uploadAddressTv).text = "\t\t\t".plus(uploadAddress)

        findViewById<ImageView>(R.id.loadNavIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.uploadNavIv).setOnClickListener(this)
        findViewById<TextView>(R.id.loadAddressTv).setOnClickListener(this)
        findViewById<TextView>(R.id.uploadAddressTv).setOnClickListener(this)

        aMap = findViewById<MapView>(R.id.mapView).map
        aMap?.setOnMapLoadedListener(this)

        // MapView needs savedInstanceState here and the matching lifecycle calls below for the map
        // to work and to restore its state.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

    }

    override fun onClick(v: View?) {
        // The icon and the address text of each point open the same popup; the loading pair uses
        // the load coordinates and the unloading pair the upload ones.
        if (v == findViewById<ImageView>(R.id.loadNavIv)) {
            showNavPop(loadLat ?: 0.0, loadLon ?: 0.0)
        } else if (v == findViewById<ImageView>(R.id.uploadNavIv)) {
            showNavPop(uploadLat ?: 0.0, uploadLon ?: 0.0)
        } else if (v == findViewById<TextView>(R.id.loadAddressTv)) {
            showNavPop(loadLat ?: 0.0, loadLon ?: 0.0)
        } else if (v == findViewById<TextView>(R.id.uploadAddressTv)) {
            showNavPop(uploadLat ?: 0.0, uploadLon ?: 0.0)
        }
    }

    private fun showNavPop(lat: Double, lon: Double) {
        val naviList = getNaviList()

        // The popup view receives the installed navigation apps and the target coordinates; each
        // tap builds a new popup and replaces navPop.
        var contentView = ChoiceNaviPopView(getActivity(), naviList, lat, lon)
        // MATCH_PARENT for both sides, so the popup covers the screen; tapping the content
        // view dismisses it.
        navPop = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        // A transparent background keeps the full-screen popup from covering the screen with a
        // colour of its own.
        var colorDrawable = ColorDrawable(Color.TRANSPARENT)
        navPop?.setBackgroundDrawable(colorDrawable)

        contentView.setOnClickListener {
            navPop?.dismiss()
        }

        navPop?.showAtLocation(contentView, Gravity.CENTER, 0, 0)

    }

    /**
     * For each package name, getApplicationInfo throws NameNotFoundException when it is not
     * installed; that entry is skipped, so the list holds installed apps in pkgList order and is
     * empty when none are installed.
     */
    private fun getNaviList(): List<NaviBean> {
        var naviList = ArrayList<NaviBean>()
        var packageManager = getActivity().packageManager

        for (i in pkgList.indices) {
            var packageInfo: ApplicationInfo? = null
            try {
                packageInfo = packageManager.getApplicationInfo(pkgList[i], 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            if (packageInfo != null) {
                var navi = NaviBean()
                navi.icon = packageManager.getApplicationIcon(packageInfo)
                navi.name = packageManager.getApplicationLabel(packageInfo).toString()
                navi.pkgName = pkgList[i]
                naviList.add(navi)
            }
        }

        return naviList
    }

    override fun onMapLoaded() {
        addMarker()
        addPoint()
    }

    fun addPoint() {
        // Old dots are cleared first, so calling this again does not stack a second line.
        findViewById<LinearLayout>(R.id.pointLayout).removeAllViews()

        // The gap between the two icons, less 35 dp, is filled with dots that each take pointSize
        // plus gap; for example, 300 px of space with dots of 5 px and gaps of 4 px gives 300 / 9
        // = 33.3, truncated to 33.
        var yDelta = findViewById<ImageView>(R.id.uploadIv).y - findViewById<ImageView>(R.id.loadIv).y

        yDelta = yDelta - DimenTool.dip2px(this, 35f)

        val pointSize = DimenTool.dip2px(this, 2.5f)
        val gap = DimenTool.dip2px(this, 2f)

        val pointCount = (yDelta / (pointSize + gap)).toInt()

        // When the space is too small, pointCount is 0 or negative and this range is empty, so no
        // dots are added.
        for (i in 0..(pointCount - 1)) {
            var point = ImageView(this)
            point.setImageResource(R.drawable.small_gray_circle)
            val lp = LinearLayout.LayoutParams(pointSize, pointSize)
            lp.topMargin = gap
            lp.bottomMargin = 0
            point.layoutParams = lp
            findViewById<LinearLayout>(R.id.pointLayout).addView(point)
        }

    }

    private fun addMarker() {
        // No markers are placed when either point lacks both coordinates (both null or both 0.0);
        // a point with only one coordinate at 0.0 still passes.
        if ((loadLat == null && loadLon == null) || (loadLat == 0.0 && loadLon == 0.0)
                || (uploadLat == null && uploadLon == null) || (uploadLat == 0.0 && uploadLon == 0.0)) {
            return
        }
        val loadLatLng = LatLng(loadLat ?: 0.0, loadLon ?: 0.0)

        // An anchor of 0.5, 0.5 centres the icon on the coordinate.
        val loadOptions = MarkerOptions().anchor(0.5f, 0.5f).position(loadLatLng)
        loadOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().resources, R.drawable.ico_ydjd_zhd_export)))
            .draggable(false)
            .period(50)
        aMap?.addMarker(loadOptions)

        val uploadLatLng = LatLng(uploadLat ?: 0.0, uploadLon ?: 0.0)
        val uploadOptions = MarkerOptions().anchor(0.5f,0.5f).position(uploadLatLng)

        uploadOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().resources, R.drawable.ico_ydjd_xhd_export)))
            .draggable(false)
            .period(50)
        aMap?.addMarker(uploadOptions)

        // The bounds span both markers; moveCamera fits them with 50 dp of padding, so both stay
        // in view.
        val bounds = LatLngBounds.builder()
            .include(loadLatLng)
            .include(uploadLatLng)
            .build()
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DimenTool.dip2px(this.getActivity(), 50f)))

    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The popup is dismissed before the map is destroyed, and super runs last, after the
        // MapView has been released.
        navPop?.dismiss()
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }


}
