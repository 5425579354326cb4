/*
 * Provides a Flutter platform view holding an AMap map that shows oil station markers labelled
 * with their price. The constructor inflates the layout, configures the map controls and installs
 * the marker click and camera change listeners supplied by the caller. dispose removes those
 * listeners, destroys the map view and drops every reference, after which getView would fail.
 * initLocation moves the camera only on its first call. setMarkers replaces all shown markers with
 * one per OilStore, and each marker carries its OilStore as its object.
 */
package com.example.flutter_sjbdriver.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.example.flutter_sjbdriver.bean.OilStore
import com.telrazo.ixlebex.R

import io.flutter.plugin.platform.PlatformView

/**
 * 以 PlatformView 形式提供的油站地图，显示油站价格 marker
 */
class OilGasMapView(context: Context, val markerClickListener: AMap.OnMarkerClickListener,
                    val cameraChangeListener: AMap.OnCameraChangeListener) :
        PlatformView,AMap.OnMapLoadedListener {

    var mContext: Context? = context
    var mContentView: View? = null
    var mAMap: AMap? = null
    var mMapView: TextureMapView? = null
    var lon: Double? = null
    var lat: Double? = null
    /**
     * Holds the markers added by addSingleClusterToMap, so that setMarkers can remove them on the
     * next update.
     */
    private val mOilMarkers = ArrayList<Marker>()
    /**
     * mContentView is non-null only between construction and dispose.
     */
    override fun getView(): View = mContentView!!

    init {
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_map_oilsite,null)
        mMapView = mContentView!!.findViewById(R.id.map_oilsite);
        mAMap = mMapView!!.map
        mAMap!!.addOnMapLoadedListener(this)
        mAMap!!.uiSettings.isZoomControlsEnabled = true
        mAMap!!.uiSettings.isScaleControlsEnabled = true
        mAMap!!.uiSettings.isCompassEnabled = false
        mAMap!!.uiSettings.isRotateGesturesEnabled = false
        // The map view is created with null, so there is no earlier state to restore.
        mMapView!!.onCreate(null)


        mAMap!!.setOnMarkerClickListener(markerClickListener)
        mAMap!!.setOnCameraChangeListener(cameraChangeListener)
    }
    override fun onMapLoaded() {

    }

    override fun dispose() {
        mAMap?.removeOnMarkerClickListener(markerClickListener)
        mAMap?.removeOnCameraChangeListener(cameraChangeListener)
        //Disposes of the current native Android View.
        mMapView?.onDestroy()
        mContext = null
        mContentView = null
        mAMap = null
        mMapView = null
    }


    /**
     * 首次进入获取定位移动到当前位置
     */
    fun initLocation(lat:Double,lon:Double){
        // 当前位置只定位一次
        if(this.lat == null || this.lon == null){
            // Both fields start null, so only the first call stores the position and animates the
            // camera at zoom 12; later calls do nothing.
            this.lat = lat
            this.lon = lon
            mAMap?.animateCamera( CameraUpdateFactory.newLatLngZoom(LatLng(lat,lon),12f))
        }
    }

    fun setMarkers(markers:List<OilStore>){
        // The markers returned by getMapScreenMarkers and all previously added oil markers are removed before the new list is added.
        val mapScreenMarkers = mAMap?.getMapScreenMarkers()
        mapScreenMarkers?.let { it ->
            for (mapScreenMarker in it) {
                mapScreenMarker.remove()
            }
        }
        for (oldMarker in mOilMarkers) {
            oldMarker.remove()
        }
        // Clearing keeps the list from holding markers that were already removed from the map.
        mOilMarkers.clear()
        for (marker in markers) {
            addSingleClusterToMap(marker)
        }
    }


    /**
     * 添加单个油站的marker到地图上
     */
     private fun addSingleClusterToMap( oilStore:OilStore?){
        if(oilStore == null){
            return
        }
        // The price label layout is inflated for each station and turned into a bitmap icon, so
        // each marker shows its own price.
        val inflater = LayoutInflater.from(mContext)
        val root = inflater.inflate(R.layout.item_oil_store,null)
        val tv:TextView = root.findViewById(R.id.tv_price)
        tv.setText("￥"+oilStore.sjbprice);
        // lan is used as the latitude and lon as the longitude.
        val latLng = LatLng(oilStore.lan, oilStore.lon)
        // The anchor (0.5, 0.5) centres the icon on the station's position.
        val option = MarkerOptions().position(latLng).anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromView(root))
        val addMarker: Marker? = mAMap?.addMarker(option)
        // Attaching the OilStore lets a marker click listener read it back with getObject.
        addMarker?.setObject(oilStore)
        // addMarker yields null once dispose has cleared mAMap, and such a marker is not tracked.
        addMarker?.let { mOilMarkers.add(it) }
    }

}
