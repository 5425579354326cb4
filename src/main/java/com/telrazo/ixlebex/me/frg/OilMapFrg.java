/*
 * Shows fuel stations on an AMap map around the device's location, filtered by a fuel type code.
 * Startup is a chain: the fuel type list is requested first, and its success starts a one-shot
 * location lookup, which pans and zooms the camera and then loads stations for that point. Later,
 * camera moves of at least 100dp, or a new fuel type picked in a popup, trigger reloads. Zoom-only
 * changes just redraw the last list. Loads disable map gestures until a response or error arrives,
 * and the shared isFisrt flag keeps camera callbacks from firing loads while the startup animation
 * and first load are running.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilStore;
import com.telrazo.ixlebex.bean.OilType;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.QueryOilStationDetailAct;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SelectPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the map's marker, camera, info window, load and click listener in afterView.
 * Clicks on the header views are wired by OilMapFrg_.
 */
public class OilMapFrg extends BaseFragment implements AMap.OnMarkerClickListener, AMap
        .OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap
        .OnMapLoadedListener, View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener {

    MapView mapView;

    /**
     * Fuel type code sent with every station query; it comes from the intent, then the server's
     * default type, then any popup selection.
     */
    String goodscode;

    String goodsName;

    LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    UiSettings settings;
    PopupWindow selectPop;

    AMap aMap;

    LoadingDialog loadingDialog;

    /**
     * Null until showNode first runs, so marker clicks before any stations are drawn are ignored.
     */
    List<Marker> markerList;

    /**
     * currentLatLng is the latest camera target, or the fix before the first camera move.
     * locationLatLng keeps the located point.
     */
    LatLng currentLatLng,locationLatLng;
    float currentZoomLevel;
    float defaultZoomLevel = 12.0f;

    /**
     * Camera target and zoom of the last load or redraw. onCameraChangeFinish measures against
     * them to decide whether a reload is needed.
     */
    LatLng lastLoadLatlng;
    float lastZoomLevel;

    /**
     * True from receiving a fix until a station response or error arrives, or the start animation
     * is cancelled; camera changes in that window never trigger loads.
     */
    boolean isFisrt;

    /**
     * Last successful station list, redrawn without a request when only the zoom changes.
     */
    List<OilStore> storeList;

    /**
     * Fuel types from the server, with at most one marked isCheck, shown in the selection popup.
     */
    List<OilType> oilTypes;

    TextView sortNameText;

    MyAmapLocation location;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        goodscode = getActivity().getIntent().getStringExtra("goodscode");
        goodsName = getActivity().getIntent().getStringExtra("goodsName");
        // Started before the views are looked up; only its success leads to the location lookup.
        queryOilType();
        mapView = (MapView) view.findViewById(R.id.map);
        sortNameText = (TextView) view.findViewById(R.id.tv_sort_name);
        if (!TextUtils.isEmpty(goodsName)){
            sortNameText.setText(goodsName);
        }
        // The MapView must receive onCreate before its map is used in afterView.
        mapView.onCreate(savedInstanceState);
        // In OilMapFrg_ this call happens before afterView runs, so mapView is already set when
        // afterView uses it.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the subclass, because only it wires the click handlers and calls afterView.
     */
    public static OilMapFrg build() {
        return new OilMapFrg_();
    }

    /**
     * The null check keeps listeners registered only once per map instance. UI settings are
     * applied on every call.
     */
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
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("");
        settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        settings.setScaleControlsEnabled(true);
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Skips reloads while the startup animation or its first load is in progress, and before
        // any fix has set a reference point.
        if (isFisrt || lastLoadLatlng == null)
            return;
        //当前可视区域的zoom
        float zoom = aMap.getCameraPosition().zoom;
        //当前可视区域的latlng
        LatLng latLng = aMap.getCameraPosition().target;
        //当前位置像素坐标
        Point currentPoint = getPoint(latLng);
        //上一次加载位置像素坐标
        Point lastPoint = getPoint(lastLoadLatlng);
        //当前位置与上一次位置像素距离
        double distince = Math.sqrt(Math.pow(lastPoint.x - currentPoint.x, 2) + Math.pow(lastPoint.y - currentPoint.y, 2));

        currentZoomLevel = zoom;
        currentLatLng = latLng;

        // Same zoom means a pan; the reference point only moves when a reload is made, so small
        // pans add up until they reach the threshold.
        if (zoom == lastZoomLevel) {//是移动,当前位置与上次加载位置的屏幕距离>=100dp 重新加载油站数据
            if (distince >= DimenTool.dip2px(getActivity(), 100)) {
                lastZoomLevel = zoom;
                lastLoadLatlng = latLng;
                getOilByLocation(currentLatLng.latitude, currentLatLng.longitude,goodscode);
            }
        } else {//是缩放,更新状态 更新页面
            // A zoom change redraws the cached list at the new scale and resets the reference
            // point without a new request.
            lastZoomLevel = zoom;
            lastLoadLatlng = latLng;
            showNode(storeList);
        }
    }

    /**
     * Starts the location service and listens for its broadcast; called from the fuel type success
     * handler.
     */
    public void getLocation() {
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();
    }

    /**
     * The first call creates and registers the receiver. Later calls re-register the same
     * receiver, which unregisters itself after a usable fix.
     */
    private void startLocation() {
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() == null && intent != null)
                        return;
                    Gson gson = new Gson();
                    String locationInfo = intent.getStringExtra("location");
                    // The broadcast carries the location as JSON in the "location" extra.
                    location = gson.fromJson(locationInfo, MyAmapLocation.class);
                    // A fix with both coordinates zero is ignored, and the receiver stays
                    // registered for the next broadcast.
                    if (location.latitude == 0 && location.longitude == 0)
                        return;
                    // Removes any markers before the camera moves to the new fix.
                    aMap.clear();
                    //移动地图至当前位置
                    isFisrt = true;
                    // Coordinates arrive as integers in millionths of a degree: 39908692 ×
                    // 0.000001 = 39.908692.
                    currentLatLng = new LatLng(location.latitude * 0.000001, location.longitude * 0.000001);
                    locationLatLng = currentLatLng;
                    // Setting the reference point here lets onCameraChangeFinish work once isFisrt
                    // is cleared.
                    lastLoadLatlng = currentLatLng;
                    ableAmap();
                    // Pan for 500 ms, then zoom for 500 ms, then load. If either animation is
                    // cancelled, no load happens and isFisrt is cleared.
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng), 500, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            //调整地图至默认缩放级别
                            aMap.animateCamera(CameraUpdateFactory.zoomTo(defaultZoomLevel), 500, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    currentZoomLevel = defaultZoomLevel;
                                    lastZoomLevel = currentZoomLevel;
                                    getOilByLocation(currentLatLng.latitude, currentLatLng.longitude,goodscode);
                                }

                                @Override
                                public void onCancel() {
                                    isFisrt = false;
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            isFisrt = false;
                        }
                    });
                    // Makes the lookup one-shot: after the first usable fix the receiver is
                    // unregistered and the service stopped, while the animations continue.
                    if (localBroadcastManager != null)
                        localBroadcastManager.unregisterReceiver(locationReceiver);
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        } else {
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in case no usable fix ever arrived.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(locationReceiver);
        mapView.onDestroy();
    }

    /**
     * Called before each station load so the user cannot move the map while the request is
     * pending.
     */
    public void unableAmap() {
        if (settings == null) {
            settings = aMap.getUiSettings();
        }
        settings.setAllGesturesEnabled(false);
    }

    /**
     * Gestures come back after a load, but rotation stays off to match afterView.
     */
    public void ableAmap() {
        if (settings == null) {
            settings = aMap.getUiSettings();
        }
        settings.setAllGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Before any stations are drawn, the click is consumed and nothing opens.
        if (markerList == null)
            return true;
        //当前可视区域的latlng
        Intent intent = QueryOilStationDetailAct.build(getActivity(), marker.getTitle());
        // Sends the camera target, or the fix if the camera has not moved since.
        intent.putExtra("latLng", currentLatLng);
        startActivity(intent);
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Depends on the current camera, so the same LatLng maps to different pixels after a pan or
     * zoom.
     */
    public Point getPoint(LatLng latLng) {
        return aMap.getProjection().toScreenLocation(latLng);
    }

    /**
     * Locks gestures and shows the loading dialog, then posts a signed query. The request
     * listeners undo both and draw the result.
     */
    public void getOilByLocation(final double lat, final double lon, final String goodscode) {
        unableAmap();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool
                .OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build
                (getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The latitude is sent under the key "lan"; a null code or session is sent as the
                // text "null".
                Map<String, String> params = getSysParams("oilgas.map.store.query", "1.0", HttpTool.APP_CODE);
                params.put("lan", lat + "");
                params.put("lon", lon + "");
                params.put("goodscode", goodscode+"");
                params.put("session", OilMapFrg.this.getUserInfo().sessionID + "");
                // Signing comes after all parameters are set so the signature covers them.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tags the request with this fragment so it can be found by tag in the queue.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when isNull() reports true, leaving gestures and the dialog as
                // they are.
                if (isNull())
                    return;
                // Restores gestures and clears isFisrt so camera moves can trigger loads again
                // after a failure.
                ableAmap();
                isFisrt = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull())
                    return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ableAmap();
                // Cleared on any parsed response, re-enabling camera-driven reloads; the error
                // listener clears it too.
                isFisrt = false;
                try {
                    Gson gson = new Gson();
                    OilStoreResult result = gson.fromJson(response, OilStoreResult.class);
                    // The cached list is replaced only on success, so a failed reload keeps the
                    // previous stations for zoom redraws.
                    if (result.isSuccess()) {
                        storeList = result.list;
                        showNode(result.list);
                    } else if (result.isValidateSession()) {
                        // Hands the request to SessionHelper when the result reports a session
                        // problem.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else {
                        toastInfo("获取站点信息失败！");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Only list is read; count and sum are parsed but unused here.
     */
    public class OilStoreResult extends RopResult {
        int count;
        long sum;
        List<OilStore> list;
    }

    /**
     * A null list leaves the existing markers untouched. An empty list clears the map.
     */
    public void showNode(List<OilStore> list) {
        if (list == null) {
            return;
        }
        // Removes all markers, so each call fully replaces the previous set.
        aMap.clear();
        OilStore store;
        View view;
        for (int x = 0; x < list.size(); x++) {
            store = list.get(x);
            // Each store gets its own inflated view showing its price, which becomes the marker's
            // bitmap icon.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_oil_store, null);
            ((TextView) view.findViewById(R.id.oilPriceText)).setText("￥" + store.sjbprice);
            // Anchor (0.5, 1.0) places the bottom-centre of the icon on the station's position.
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 1.0f);
            options.position(new LatLng(store.lan, store.lon))
                    .title(store.storeid)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .draggable(true).period(50);
            aMap.addMarker(options);
        }
        // Keeps only the markers currently on screen.
        markerList = aMap.getMapScreenMarkers();
    }

    /**
     * Response with the available fuel types and the server's default type.
     */
    private static class OilTypeListRsp extends RopResult {
        public ArrayList<OilType> list;
        public OilType defaultgoods;
    }

    /**
     * Loads fuel types for the popup; its success also starts the location lookup.
     */
    private void queryOilType() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool
                .OTHER_URL, RequestOilTypeOkListener(), RequestOilTypeErrorListener(), ClientInfo.build
                (getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.goods.simple.query", "1.0", HttpTool.APP_CODE);
                params.put("session", OilMapFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 30-second timeout with no retries, so one failure goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0));
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private StringRequest.MyListener<String> RequestOilTypeOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String content, Request<String> request) {
                if (isNull())
                    return;
                try {
                    Gson gson = new Gson();
                    OilTypeListRsp apiResult = gson.fromJson(content, OilTypeListRsp.class);
                    if (apiResult.isSuccess()) {
                        // Location is requested on every successful response, before the type list
                        // is examined.
                        ToastUtl.showToastTime("正在为您定位...",getActivity(),0,2000);
                        getLocation();
                        oilTypes = apiResult.list;
                        if (oilTypes != null) {
                            // Marks the first type matching the current code, or the default code
                            // when none is set; the loop stops at the first match.
                            for (int i = 0; i < oilTypes.size(); i++) {
                                if (!TextUtils.isEmpty(goodscode)){
                                    if (oilTypes.get(i).goodscode.equals(goodscode)){
                                        oilTypes.get(i).isCheck = true;
                                        break;
                                    }
                                }else {
                                    if (oilTypes.get(i).goodscode.equals(apiResult.defaultgoods.goodscode)) {
                                        oilTypes.get(i).isCheck = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Without a code from the intent, the server default becomes the current
                        // filter and header text.
                        if (TextUtils.isEmpty(goodscode)){
                            goodsName = apiResult.defaultgoods.goodsname;
                            goodscode = apiResult.defaultgoods.goodscode;
                            sortNameText.setText(apiResult.defaultgoods.goodsname);
                        }
                    } else if (apiResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (apiResult.needToast()) {
                        toastInfo(apiResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestOilTypeErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                // Only a toast is shown, so no location lookup or station load follows a failed
                // type query.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Shows the fuel type list in a focusable popup under the tapped view; the choice comes back
     * through selectEvent.
     */
    public void showOilType(final View view) {
        final SelectPop pop = SelectPop.build(getActivity());
        pop.hideTilte();
        pop.setData(oilTypes);
        selectPop = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        selectPop.setBackgroundDrawable(cd);
        selectPop.setFocusable(true);
        selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // On API 24 the popup is placed at an explicit offset of the view's height plus the status
        // bar instead of dropping down.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            selectPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, view.getHeight()
                    + getStatusBarHeight(getActivity()));
        } else {
            selectPop.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Closes the popup and, if a position is known, reloads stations around the current camera
     * target for the new type.
     */
    @Subscribe
    public void selectEvent(SelectPop.SelectEvent event) {
        if (event != null) {
            if (selectPop != null && selectPop.isShowing()) {
                selectPop.dismiss();
            }
            // Only OilType payloads change the filter; other payloads just close the popup.
            if (event.t instanceof OilType) {
                goodsName = event.t.getText();
                goodscode = event.t.getId();
                sortNameText.setText(goodsName);
                if (currentLatLng != null)
                    getOilByLocation(currentLatLng.latitude, currentLatLng.longitude,goodscode);
            }
        }
    }

    @Subscribe
    public void dismissEvent(SelectPop.SelectPopDismissEvent event) {
        if (selectPop != null && selectPop.isShowing()) {
            selectPop.dismiss();
        }
    }

    /**
     * Both actions close the hosting activity.
     */
    public void toList() {
        getActivity().finish();
    }

    public void back() {
        getActivity().finish();
    }
}
