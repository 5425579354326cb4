/*
 * Draws an order's driving route on an AMap map and holds a list of pass-by points for waypoint
 * markers. addToMap builds the same step and connector polylines as DrivingRouteOverlay and stores
 * each in allPolyLines, but adds no markers itself. addStartAndEndMarker overrides the base
 * version with fixed icons from this module's resources. The constructor converts the start and
 * end LatLonPoints that addToMap and the marker code both read.
 */
package com.example.flutter_sjbdriver.map.order_track;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.example.flutter_sjbdriver.map.AMapServicesUtil;
import com.example.flutter_sjbdriver.map.RouteOverlay;
import com.telrazo.ixlebex.R;

import java.util.List;

public class OrderTrackRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    Context context;
    /**
     * The constructor stores the caller's list object itself, so later changes by the caller are
     * visible here.
     */
    private List<LatLonPoint> passedByPointList;

    public OrderTrackRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                               LatLonPoint startLatLonPoint, LatLonPoint endLatLonPoint,
                                  List<LatLonPoint> passedByPointList) {
        super(context);
        this.mAMap = amap;
        this.drivePath = drivePath;
        this.context = context;
        startPoint = AMapServicesUtil.convertToLatLng(startLatLonPoint);
        endPoint = AMapServicesUtil.convertToLatLng(endLatLonPoint);
        this.passedByPointList = passedByPointList;
    }

    @Override
    protected void addStartAndEndMarker() {
        // Sets the inherited startMarker and endMarker fields, decoding both icon resources on
        // every call.
        startMarker = mAMap.addMarker((new MarkerOptions())
                .position(startPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                context.getResources(),R.mipmap.amap_route_map_startpoint_normal))));
        endMarker = mAMap.addMarker((new MarkerOptions()).position(endPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.amap_route_map_endpoint_normal))));

    }
    /*
     *添加途经点
     */
    private void addPassedMarker(){
        // Adds one marker per pass-by point, in list order, and appends each to the inherited
        // stationMarkers list. A null list throws NullPointerException.
        Marker pa;
        for(int i = 0; i < passedByPointList.size(); i++){
            pa = mAMap.addMarker(new MarkerOptions()
                    .position(AMapServicesUtil.convertToLatLng(passedByPointList.get(i)))
                    .icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ico_ydjd_dw))));
            stationMarkers.add(pa);
        }
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        // Both endpoints are logged at error level, and startPoint and endPoint must be non-null
        // here.
        Log.e("hahaha", " *****addToMap startPoint = " + startPoint.latitude + "," +startPoint.longitude);
        Log.e("hahaha", " *****addToMap endPoint = " + endPoint.latitude + "," + endPoint.longitude);
        List<DriveStep> drivePaths = drivePath.getSteps();
        // Example with two steps: step 0 adds a startPoint connector, a connector to step 1's
        // first point if the ends differ, and its own line. Step 1 adds an endPoint connector and
        // its own line, so at most five polylines result.
        for (int i = 0; i < drivePaths.size(); i++) {
            DriveStep driveStep = drivePaths.get(i);
            LatLng latlng = AMapServicesUtil.convertToLatLng(driveStep.getPolyline().get(0));
            // With one step, only the end connector and that step's line are drawn.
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
            // Each step's own polyline is drawn after its connectors, whichever branch ran.
            Polyline polyline = mAMap.addPolyline(new PolylineOptions().
                    addAll(AMapServicesUtil.convertArrList(driveStep.getPolyline()))
                    .color(getDriveColor()).width(getBuslineWidth()));
            allPolyLines.add(polyline);
        }
    }


    /**
     * Fixed width given to every polyline this overlay draws.
     */
    protected float getBuslineWidth() {
        return 13f;
    }


}
