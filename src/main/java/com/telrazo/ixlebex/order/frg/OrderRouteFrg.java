/*
 * Shows an order's track on an AMap map. Once the map has loaded, it posts a signed
 * "assureorder.query.track" request with the user's session and the order number from the hosting
 * activity's intent. It parses the reply into loading, transport and discharging point lists and
 * draws them as markers. Transport points get waypoint icons except the last, which gets a truck
 * icon and becomes currentMarker. Each transport marker is kept in routeMap, so a tap shows an
 * info window with that point's upload time and position, and the camera is then fitted to the
 * area spanned by all points.
 */
package com.telrazo.ixlebex.order.frg;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.OrderRoute;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_order_route)
public class OrderRouteFrg extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * Taken from mapView only once; the null check in afterView keeps the listeners from being
     * registered twice if afterView runs again.
     */
    AMap aMap;
    MapView mapView;
    /**
     * Marks the final transport point; getInfoWindow fills its window from the last entry of
     * transportLine and leaves the index blank.
     */
    Marker currentMarker;

    List<OrderRoute> loadingLine;//签到线路
    /**
     * Not created in afterView, so it stays null until a successful response; setRoute and
     * getInfoWindow both check for null.
     */
    List<OrderRoute> transportLine;//运输线路
    List<OrderRoute> dischargingLine;//确认卸货线路
    Marker loadingMark;
    Marker dischargingMark;
    List<OrderRoute> allLine;//所有线路包括装卸运输线路，装→运输→卸
    String orderNumber;
    /**
     * Only transport markers are stored, so loading and discharging markers never toggle an info
     * window and getInfoWindow returns null for them.
     */
    Map<Marker, OrderRoute> routeMap;
    LoadingDialog dialog;
    UiSettings settings;

    public static OrderRouteFrg build() {
        return new OrderRouteFrg_();
    }

    @AfterViews
    public void afterView() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnCameraChangeListener(this);
        }
        settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);

        loadingLine = new ArrayList<>();
        dischargingLine = new ArrayList<>();
        allLine = new ArrayList<>();
        // The order number comes from the activity's intent extra, not from the fragment's own
        // arguments.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        routeMap = new HashMap<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mapView must be assigned and given its saved state before super.onViewCreated, because
        // afterView reads mapView.getMap().
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Looked up before the branch; the truck marker uses the last transport point instead,
        // while any other marker needs an entry here to get a window.
        OrderRoute orderRoute = routeMap.get(marker);
        if (marker.equals(currentMarker)) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_route_infowindow, null);
            if (transportLine != null && transportLine.size() > 0) {
                OrderRoute route = transportLine.get(transportLine.size() - 1);
                if(route.uploaddate != 0){
                    TimeStamp ts = TimeStamp.newInstanceHaomiao(route.uploaddate);
                    ((TextView) view.findViewById(R.id.time)).setText(ts.toStringByDateMonthAndDay());
                    ((TextView) view.findViewById(R.id.tv_second)).setText(ts.toStringByDateSecond());
                    ((TextView) view.findViewById(R.id.tv_index)).setText("");
                }
            }
            return view;
        } else {
            if (orderRoute != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_route_infowindow, null);
                if (transportLine != null && transportLine.size() > 0) {
                    // With uploaddate 0, the inflated view keeps its layout's default texts.
                    if(orderRoute.uploaddate != 0){
                        TimeStamp ts = TimeStamp.newInstanceHaomiao(orderRoute.uploaddate);
                        ((TextView) view.findViewById(R.id.time)).setText(ts.toStringByDateMonthAndDay());
                        ((TextView) view.findViewById(R.id.tv_second)).setText(ts.toStringByDateSecond());
                        ((TextView) view.findViewById(R.id.tv_index)).setText((transportLine.indexOf(orderRoute) + 1)+"");
                    }
                }
                return view;
            }
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an open info window closes it.
        marker.hideInfoWindow();
    }

    @Override
    public void onMapLoaded() {
        // Loading starts only after the map is ready, so the markers and camera moves in setRoute
        // act on a loaded map.
        getRoute(orderNumber);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The window toggles only for transport markers; returning true for every marker turns off
        // the map's default click handling, including for loading and discharging markers.
        if(routeMap.get(marker) != null){
            if(marker.isInfoWindowShown())
                marker.hideInfoWindow();
            else
                marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The map view is destroyed before the fragment's own teardown; the other callbacks above call
     * super first.
     */
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Draws nothing at all, transport points included, unless loadingLine has at least one point;
     * allLine is built in loading, transport, discharging order for the bounds.
     */
    public void setRoute() {
        if (loadingLine == null || loadingLine.size() <= 0)
            return;

        allLine.addAll(loadingLine);
        if (transportLine != null)
            allLine.addAll(transportLine);
        if (dischargingLine != null)
            allLine.addAll(dischargingLine);

        if (transportLine != null && transportLine.size() > 0) {
            // Stops one short of the end, so the last point gets the truck icon below. With four
            // points, indices 0 to 2 get waypoint markers and index 3 gets the truck.
            for (int i = 0; i < transportLine.size()-1; i++) {
                MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f).
                        position(new LatLng(transportLine.get(i).latitude, transportLine.get(i).longitude)).title("").snippet("").icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ico_ydjd_tjd))).
                        draggable(false).
                        period(50);
                // Keyed by the Marker that addMarker returns, which is the object later passed to
                // the click and info-window callbacks.
                routeMap.put(aMap.addMarker(mo),transportLine.get(i));
            }
            MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f).
                    position(new LatLng(transportLine.get(transportLine.size() - 1).latitude, transportLine.get(transportLine.size() - 1).longitude)).title("").snippet("").icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pic_ydjd_truck))).
                    draggable(false).
                    period(50);

            Marker marker = aMap.addMarker(mo);
            currentMarker = marker;
            routeMap.put(marker,transportLine.get(transportLine.size() - 1));
        }
        //装货地信息
        for (int i = 0; i < loadingLine.size(); i++) {
            MarkerOptions mo2 = new MarkerOptions().anchor(0.5f, 0.5f).
                    position(new LatLng(loadingLine.get(i).latitude, loadingLine.get(i).longitude)).title("装货地").snippet("").icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ico_ydjd_zhd_export))).
                    draggable(false).
                    period(50);
            // With several loading points, loadingMark keeps only the last marker added; the same
            // holds for dischargingMark.
            loadingMark = aMap.addMarker(mo2);
        }
        //卸货地信息
        if (dischargingLine != null) {
            for (int i = 0; i < dischargingLine.size(); i++) {
                MarkerOptions mo3 = new MarkerOptions().anchor(0.5f, 0.5f).
                        position(new LatLng(dischargingLine.get(i).latitude, dischargingLine.get(i).longitude)).title("卸货地").snippet("").icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ico_ydjd_xhd_export))).
                        draggable(false).
                        period(50);

                dischargingMark = aMap.addMarker(mo3);
            }
        }

        //根据线路点调整地图范围
        List<LatLng> latLng = findMaxAndMin(allLine);
        LatLngBounds.Builder b = LatLngBounds.builder();

        // findMaxAndMin gives two corners whenever allLine has points, so the bounds span every
        // drawn point.
        if (latLng != null && latLng.size() == 2) {
            b.include(latLng.get(0));
            b.include(latLng.get(1));
        } else if (loadingLine != null && loadingLine.size() > 0 && dischargingLine != null && dischargingLine.size() > 0) {
            b.include(new LatLng(loadingLine.get(0).latitude, loadingLine.get(0).longitude));
            b.include(new LatLng(dischargingLine.get(0).latitude, dischargingLine.get(0).longitude));
        } else {
            if (loadingLine != null && loadingLine.size() > 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(loadingLine.get(0).latitude, loadingLine.get(0).longitude)));
                return;
            } else if (dischargingLine != null && dischargingLine.size() > 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(dischargingLine.get(0).latitude, dischargingLine.get(0).longitude)));
                return;
            } else {
                return;
            }
        }
        // The 50dp padding is converted to pixels, so edge markers are not clipped at the screen
        // border.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), DimenTool.dip2px(getActivity(), 50)));
    }

    public void getRoute(final String orderNumber) {
        // The dialog is dismissed by whichever listener receives the result.
        dialog = MyCustomDialogFactory.createLoadingDialog(getActivity(), "加载", "正在加载，请稍候");
        dialog.show();
        RequestQueue volley = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                OrderRouteFrg.routeCondition condition = new OrderRouteFrg.routeCondition();
                condition.session = OrderRouteFrg.this.getUserInfo().sessionID;
                condition.orderNumber = orderNumber;
                Map<String, String> params = getSysParams("assureorder.query.track", "2.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with this fragment lets the queue cancel this request by tag.
        request.setTag(this);
        volley.add(request);
    }

    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // When isNull() is true, the listener returns before touching the dialog or any
                // view.
                if (isNull()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    OrderRouteFrg.RouteResult result = new Gson().fromJson(response, OrderRouteFrg.RouteResult.class);
                    if (result.isSuccess()) {
                        // Each list is replaced from the response and may be null; setRoute skips
                        // null transport and discharging lists but draws nothing if loadingLine is
                        // null or empty.
                        dischargingLine = result.dischargingSignin;
                        loadingLine = result.loadingSignin;
                        transportLine = result.transportLine;
                        setRoute();
                    } else {
                        if (result.isValidateSession()) {
                            // An invalid session is handed to SessionHelper with the original
                            // request, and no error toast is shown.
                            SessionHelper.init(getActivity()).updateSession(request);
                            return;
                        } else {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or any exception in setRoute is only printed; the dialog has
                    // already been dismissed above.
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Returns the corners (maxLat, minLng) and (minLat, maxLng), or null for a null or empty list.
     * For points (30.1, 120.2) and (30.5, 119.8) it returns (30.5, 119.8) and (30.1, 120.2).
     */
    public List<LatLng> findMaxAndMin(List<OrderRoute> allLine) {
        if (allLine != null && allLine.size() > 0) {
            double maxLat = 0, minLat = allLine.get(0).latitude, maxLng = 0, minLng = allLine.get(0).longitude;
            for (int i = 0; i < allLine.size(); i++) {
                OrderRoute or = allLine.get(i);
                if (or.latitude > maxLat)
                    maxLat = or.latitude;
                if (or.longitude > maxLng)
                    maxLng = or.longitude;
                if (or.latitude < minLat)
                    minLat = or.latitude;
                if (or.longitude < minLng)
                    minLng = or.longitude;
            }
            List<LatLng> latLng = new ArrayList<>();
            latLng.add(new LatLng(maxLat, minLng));
            latLng.add(new LatLng(minLat, maxLng));
            return latLng;
        }
        return null;
    }

    /**
     * Gson fills these fields from JSON keys with the same names; onResponse copies them into the
     * three line lists.
     */
    public class RouteResult extends RopResult {
        List<OrderRoute> dischargingSignin;
        List<OrderRoute> loadingSignin;
        List<OrderRoute> transportLine;
    }

    /**
     * getValueMap turns these fields, together with session, into request parameters that are
     * merged into the map before it is signed.
     */
    public class routeCondition extends BaseRequestCondition {
        public String orderNumber;
    }
}
