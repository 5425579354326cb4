/*
 * Runs AMap reverse-geocoding and keyword POI searches asynchronously, converting each SDK result
 * into a list of ArrayMaps keyed by name and address (plus lat and lon for POIs) and handing it to
 * the callback for that search. geoSearch and poiSearch create their search object on first use
 * and register this instance as its listener, so results come back through onRegeocodeSearched or
 * onPoiSearched. The matching callback must be assigned before the result arrives, otherwise the
 * result goes nowhere. A non-success code reports false with a null list.
 */
package com.example.flutter_sjbdriver.util

import android.content.Context
import android.util.ArrayMap
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

/**
 * When isOnlyReGeocode is true, a reverse-geocode yields one item built from the formatted address
 * instead of the nearby POI list.
 */
class AMapSearchDelegate(
    var context: Context?, var isOnlyReGeocode: Boolean?,
) : GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    /**
     * Created lazily and reused; the listener is attached only once, at creation.
     */
    var mGeocodeSearch: GeocodeSearch? = null
    var mPoiSearch: PoiSearch? = null

    var geoSearchCb: OnSearchCallBack? = null
    var poiSearchCb: OnSearchCallBack? = null

    /**
     * geo 搜索位置信息
     */
    fun geoSearch(lat: Double, lon: Double) {

        val latLonPoint = LatLonPoint(lat, lon)
        if (mGeocodeSearch == null){
            mGeocodeSearch = GeocodeSearch(context)
            mGeocodeSearch!!.setOnGeocodeSearchListener(this)
        }
        // 默认搜索坐标系为：GPS，如果输入的坐标系为高德地图坐标系，请指定 autonavi
        val query = RegeocodeQuery(latLonPoint, 3000F, GeocodeSearch.AMAP)
        // Requests the extended result, which is what carries the regeocodeAddress.pois list read
        // in onRegeocodeSearched.
        query.extensions = "all"
        mGeocodeSearch!!.getFromLocationAsyn(query)
    }


    /**
     * 按关键字在指定城市内搜索POI信息
     */
    fun poiSearch(keyWord: String,cityCode: String) {
        // The category argument is empty, and the page is always 1 with at most 20 items, so a
        // caller never gets more than 20 POIs and cannot page further.
        val query = PoiSearch.Query(keyWord,"",cityCode)
        query.pageSize = 20// 设置每页最多返回多少条poiitem
        query.pageNum = 1// 设置查询页码
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch(context, query)
            mPoiSearch!!.setOnPoiSearchListener(this)
        }else{
            // Reuses the existing searcher by swapping its query; its listener is already
            // registered.
            mPoiSearch!!.query = query
        }

        mPoiSearch!!.searchPOIAsyn()
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            val items = mutableListOf<ArrayMap<String, Any?>?>()
            if (result != null && result.regeocodeAddress != null) {
                // isOnlyReGeocode is nullable, so null is treated the same as false here.
                if (isOnlyReGeocode ==true){
                    val map = ArrayMap<String, Any?>()
                    // Both keys get the same formatted address, so consumers can read the same
                    // keys in either mode.
                    map["name"] = result.regeocodeAddress?.formatAddress
                    map["address"] = result.regeocodeAddress?.formatAddress
                    items.add(map)
                    geoSearchCb?.onSearched(true,items)
                    return
                }

                // If pois is null, the loop is skipped and the callback still reports success with
                // an empty list.
                val listPosi = result.regeocodeAddress.pois
                listPosi?.let {
                    for (i in it.indices) {
                        val map = ArrayMap<String, Any?>()
                        map["name"] = it[i].title
                        map["address"] = it[i].snippet
                        items.add(map)
                    }
                }
            }

            // Also reached when result or its address is null, giving success with an empty list.
            geoSearchCb?.onSearched(true,items)
            return
        }
        geoSearchCb?.onSearched(false,null)

    }

    override fun onGeocodeSearched(result: GeocodeResult?, p1: Int) {}

    override fun onPoiSearched(result: PoiResult?, code: Int) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            val items = mutableListOf<ArrayMap<String, Any?>?>()
            if (result != null && result.pois != null) {
                val listPosi = result.pois
                if (listPosi != null && listPosi.isNotEmpty()) {
                    for (i in listPosi.indices) {
                        val map = ArrayMap<String, Any?>()
                        // Unlike geocode items, POI items also carry coordinates taken from each
                        // POI's latLonPoint.
                        map["lat"] = listPosi[i].latLonPoint.latitude
                        map["lon"] = listPosi[i].latLonPoint.longitude
                        map["name"] = listPosi[i].title
                        map["address"] = listPosi[i].snippet
                        items.add(map)
                    }
                }
            }
            poiSearchCb?.onSearched(true,items)
            return
        }

        poiSearchCb?.onSearched(false,null)
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {}
}
