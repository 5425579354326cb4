package com.example.flutter_sjbdriver.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.telrazo.ixlebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的基类：起终点 marker、途经 marker 和折线，由子类在 addToMap 中添加。
 */
public class RouteOverlay {
    protected List<Marker> stationMarkers = new ArrayList<Marker>();
    protected List<Polyline> allPolyLines = new ArrayList<Polyline>();
    protected Marker startMarker;
    protected Marker endMarker;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected AMap mAMap;
    private Context mContext;

    public RouteOverlay(Context context) {
        mContext = context;
    }

    /**
     * 去掉路线上的 marker 和线段。
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_route_map_startpoint_normal);
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_route_map_endpoint_normal);
    }

    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker((new MarkerOptions())
                .position(startPoint).icon(getStartBitmapDescriptor()));
        endMarker = mAMap.addMarker((new MarkerOptions()).position(endPoint)
                .icon(getEndBitmapDescriptor()));
    }

    /**
     * 移动镜头，使起点和终点都在视野内。
     */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null || mAMap == null) {
            return;
        }
        LatLngBounds bounds = new LatLngBounds.Builder().include(startPoint).include(endPoint).build();
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * The theme green that the app also uses for its web pages.
     */
    protected int getDriveColor() {
        return Color.parseColor("#01D28E");
    }
}
