/*
 * Draws a driving route from a DrivePath onto an AMap map as polylines, with optional start and
 * end markers. The constructor keeps the map, path and context and converts both endpoints to
 * LatLng. setStartAndEndMarkerIcon and isShowStartOrEndMarker only take effect if called before
 * addToMap. addToMap draws each step's own line plus straight connectors that close any gap
 * between the start point, consecutive steps and the end point, and adds every line to the
 * inherited allPolyLines.
 */
package com.example.flutter_sjbdriver.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线图层类。
 */

public class DrivingRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    /**
     * Defaults to true, so start and end markers are added unless isShowStartOrEndMarker(false)
     * runs first.
     */
    boolean isShow = true;
    Context context;
    /**
     * Drawable resource ids. The default 0 means the base-class icon is used.
     */
    int startResource;
    int endResource;

    /**
     * DriveRouteOverlay的构造方法
     *
     * @param context         activity上下文需要
     * @param amap            地图对象
     * @param drivePath       驾车计算的路径结果
     * @param startLatLonPoint 驾车的起点
     * @param endLatLonPoint   驾车的终点
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                               LatLonPoint startLatLonPoint, LatLonPoint endLatLonPoint) {
        super(context);
        this.mAMap = amap;
        this.drivePath = drivePath;
        this.context = context;
        startPoint = AMapServicesUtil.convertToLatLng(startLatLonPoint);
        endPoint = AMapServicesUtil.convertToLatLng(endLatLonPoint);
    }

    /**
     * Takes the markers off the map but does not clear the stationMarkers list.
     */
    public void removeStation(){
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
    }
    public void setStartAndEndMarkerIcon(int startResource,int endResource){
        this.startResource = startResource;
        this.endResource = endResource;
    }
    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        if (startResource==0){
            return super.getStartBitmapDescriptor();
        }
        // Decodes the bitmap again on every call.
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                context.getResources(), startResource));
    }
    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        if (endResource==0){
            return super.getEndBitmapDescriptor();
        }
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                context.getResources(), endResource));
    }
    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        if (isShow)
            addStartAndEndMarker();
        // Each step's polyline must hold at least one point, because its first and last points are
        // read. An empty step list draws no lines.
        List<DriveStep> drivePaths = drivePath.getSteps();
        for (int i = 0; i < drivePaths.size(); i++) {
            DriveStep driveStep = drivePaths.get(i);
            LatLng latlng = AMapServicesUtil.convertToLatLng(driveStep.getPolyline().get(0));
            // Example with three steps: step 0 adds a connector from startPoint to its first
            // point. Steps 0 and 1 each add a connector to the next step's first point when the
            // ends differ. Step 2 adds a connector from its last point to endPoint. With a single
            // step, only the end connector is drawn.
            if (i < drivePaths.size() - 1) {  //是否是最后一步，添加最后半段路线
                if (i == 0) {
                    Polyline polyline = mAMap.addPolyline(new PolylineOptions().
                            add(startPoint, latlng).color(getDriveColor()).width(getBuslineWidth()));
                    allPolyLines.add(polyline);
                }
                LatLng powLatLng = AMapServicesUtil.convertToLatLng(driveStep.getPolyline()
                        .get(driveStep.getPolyline().size() - 1));
                LatLng latlngnext = AMapServicesUtil.convertToLatLng(drivePaths.get(i + 1).getPolyline().get(0));
                //如果前一段路线和后一段路线的端点不一样，需要用直线连接
                if (!powLatLng.equals(latlngnext)) {
                    Polyline polyline = mAMap.addPolyline(new PolylineOptions().
                            add(powLatLng, latlngnext).color(getDriveColor()).width(getBuslineWidth()));
                    allPolyLines.add(polyline);
                }
            } else {
                LatLng powLatLng = AMapServicesUtil.convertToLatLng(driveStep.getPolyline()
                        .get(driveStep.getPolyline().size() - 1));
                Polyline polyline = mAMap.addPolyline(new PolylineOptions().
                        add(powLatLng, endPoint).color(getDriveColor()).width(getBuslineWidth()));
                allPolyLines.add(polyline);
            }
            // Every step also draws its own full polyline, whichever branch ran above.
            Polyline polyline = mAMap.addPolyline(new PolylineOptions().
                    addAll(AMapServicesUtil.convertArrList(driveStep.getPolyline()))
                    .color(getDriveColor()).width(getBuslineWidth()));
            allPolyLines.add(polyline);
        }
    }
    public void isShowStartOrEndMarker(boolean isShow){
        this.isShow=isShow;
    }

    /**
     * Fixed width given to every polyline this class draws.
     */
    protected float getBuslineWidth() {
        return 13f;
    }


}
