/*
 * Shows a driving route between two zones on an AMap map. The user can switch among three route
 * modes or hand the destination to an external navigation app. afterView reads the start and end
 * zones from the hosting activity's intent and wires the map listeners and a RouteSearch. Once the
 * map has loaded, mode 2 is requested. Each async reply fills the distance/time text, redraws the
 * route overlay and caches the first path in pathArray under its mode, so the three toggle
 * handlers only search again when that mode has no cached path.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixlebex.amap.frg.ChoiceNaviPopView;
import com.ixlebex.amap.frg.NaviBean;
import com.example.flutter_sjbdriver.map.DrivingRouteOverlay;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AmapRouteActivity;
import com.telrazo.ixlebex.utl.DistanceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_amap_route)
public class AmapRouteFrg extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Found by hand in onViewCreated rather than injected, and it must be set before afterView
     * calls getMap on it.
     */
    MapView mapView;
    LinearLayout navLayout;
    RelativeLayout detailLayout;
    @ViewById
    TextView shortDistanceText,gaoSuText,guoDaoText;
    @ViewById
    TextView dAndTText;

    /**
     * Read from the intent extras "startZone" and "endZone". Either may be null, and then its
     * matching points stay null and no search is ever started.
     */
    DDZoneBean start,end;
    /**
     * Kept so getInfoWindow can tell which marker belongs to the start or end zone by comparing
     * positions.
     */
    LatLng startLatLng,endLatLng;

    RouteSearch.DriveRouteQuery query ;
    RouteSearch routeSearch ;
    RouteSearch.FromAndTo fromAndTo;

    AMap aMap;
    LatLonPoint startPoint,endPoint;

    /**
     * Cache of the first path from each successful search, keyed by the mode reported back in the
     * query. Switching back to a mode redraws from here without a new search.
     */
    SparseArray<DrivePath> pathArray;

    DrivingRouteOverlay drivingRouteOverlay;
    LoadingDialog loadingDialog;
    List<DriveStep> stepList;
    /**
     * Held in a field so the popup view's click listener can dismiss the window it sits in.
     */
    PopupWindow pop;
    UiSettings settings;

    boolean isShowFenDuan;//是否显示分段
    int currentFenduanIndex=-1;

    public static AmapRouteFrg build() {
        return new AmapRouteFrg_();
    }

    @AfterViews
    public void afterView(){
        start = getActivity().getIntent().getParcelableExtra("startZone");
        end = getActivity().getIntent().getParcelableExtra("endZone");

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("正在加载线路...");

        pathArray = new SparseArray<>();
        // Each zone gives two point types from the same lat/lon: LatLonPoint for the search
        // service and LatLng for marker comparisons.
        if (start != null){
            startPoint = new LatLonPoint(start.lat, start.lon);
            startLatLng = new LatLng(start.lat, start.lon);
        }
        if (end != null){
            endPoint = new LatLonPoint(end.lat, end.lon);
            endLatLng = new LatLng(end.lat, end.lon);
        }

        // The null check stops the listeners from being registered a second time if afterView runs
        // again on the same instance.
        if (aMap == null){
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnCameraChangeListener(this);
        }

        // Only the zoom buttons are switched off; other UI settings keep their defaults.
        settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);

        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(this);
        // Built once and reused by every uploadRoute call, even when a point is null;
        // uploadRoute's own null check keeps such a query from being sent.
        fromAndTo = new RouteSearch.FromAndTo(startPoint,endPoint);

        // The initial selection matches the mode 2 search that onMapLoaded starts, so
        // shortDistance's guard treats that mode as already shown.
        shortDistanceText.setSelected(true);
        gaoSuText.setSelected(false);
        guoDaoText.setSelected(false);

        shortDistanceText.setTextColor(getResources().getColor(R.color.black));
        gaoSuText.setTextColor(getResources().getColor(R.color.gray_one));
        guoDaoText.setTextColor(getResources().getColor(R.color.gray_one));

        shortDistanceText.setBackgroundResource(R.drawable.route_map_left_pressed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.map);
        detailLayout = (RelativeLayout) view.findViewById(R.id.detailLayout);
        navLayout = (LinearLayout) view.findViewById(R.id.nav);
        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav();
            }
        });
        // MapView needs its lifecycle forwarded, starting with onCreate, before the map is used;
        // the onResume, onPause, onSaveInstanceState and onDestroy overrides below forward the
        // rest.
        mapView.onCreate(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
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
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated for every marker, and everything but the title is hidden.
        // Because a non-null view is returned here, getInfoContents is not consulted.
        View view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_info_window, null);
        TextView nameText = (TextView) view.findViewById(R.id.title);
        TextView title2Text = (TextView) view.findViewById(R.id.title2);
        TextView title3Text = (TextView) view.findViewById(R.id.title3);
        RelativeLayout navLayout = (RelativeLayout) view.findViewById(R.id.goNavRL);

        navLayout.setVisibility(View.GONE);
        title2Text.setVisibility(View.GONE);
        title3Text.setVisibility(View.GONE);

        // A marker at neither zone position keeps whatever title text the layout supplies.
        if (marker.getPosition().equals(startLatLng)) {
            nameText.setText(start.zoneName);
        } else if (marker.getPosition().equals(endLatLng)) {
            nameText.setText(end.zoneName);
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the info window by hand. Returning false still leaves the event to the map's
        // default handling.
        if (marker.isInfoWindowShown())
            marker.hideInfoWindow();
        else marker.showInfoWindow();
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapLoaded() {
        // The first search starts only after the map has loaded, with mode 2, the mode whose
        // button afterView marks selected.
        uploadRoute(2);
    }

    /**
     * Shows the loading dialog and starts an asynchronous search for the given mode. The dialog is
     * dismissed when onDriveRouteSearched receives the reply, with or without a path.
     */
    public void uploadRoute(int type){
        // Without both points no dialog is shown and no query is sent, so the toggle buttons
        // change their look while the detail text and the map stay as they were.
        if (startPoint == null || endPoint == null) return;
        loadingDialog.show();
        // The null arguments after the mode leave the query without any of its optional extra
        // constraints.
        query = new RouteSearch.DriveRouteQuery(fromAndTo,type,null,null,null);
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the fragment's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Every reply dismisses the dialog. Only code 1000 is handled as success. Any other code
        // logs the code and shows a failure toast.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (i == 1000){
            // With code 1000 but a null result, dismissing the dialog is the only effect.
            if (driveRouteResult != null){
                List<DrivePath> pathList = driveRouteResult.getPaths();
                if (pathList != null && pathList.size() > 0){
                    // Only the first path is used for both display and the cache. The cache key is
                    // read back from the result's query, so it matches the mode passed to
                    // uploadRoute.
                    DrivePath path = driveRouteResult.getPaths().get(0);
                    stepList = path.getSteps();
                    setDetail(path);
                    int type = driveRouteResult.getDriveQuery().getMode();
                    showRouteIntoMap(path);
                    pathArray.put(type,path);
                }else toastInfo("未搜索到相关线路");
            }
        }else{
            Log.e("route",i+"");
            toastInfo("查询线路失败");
        }
    }

    /**
     * Formats the path's distance through DistanceUtil and its duration, which the thresholds
     * treat as seconds, into one "distance  time" string for dAndTText.
     */
    public void setDetail(DrivePath path){
            float distance = path.getDistance();
            long duration = path.getDuration();
            path.getTolls();

            //转化时间
        String dur;
        String dis;
            // Up to 60 the duration prints as a bare number, up to 3600 as whole minutes, up to
            // 86400 as hours plus minutes, and beyond that as days plus hours. For example, 3725
            // gives 3725/3600 = 1 hour and (3725 % 3600)/60 = 125/60 = 2 minutes. 90000 gives 1
            // day and 3600/3600 = 1 hour. Integer division drops the remainder, so 119 shows 1
            // minute.
            if (duration <= 60) dur = duration+"";
            else if (duration > 60 && duration <= 60 * 60) dur = duration/60 + "分钟";
            else if (duration > 60 * 60 && duration <= 60 * 60 * 24) dur = duration/(60*60) + "小时" + (duration % (60*60)/60) + "分钟";
            else dur = duration/(60*60*24) + "天" + (duration % (60*60*24)/(60*60)) + "小时";

            //转化距离
            dis = DistanceUtil.distanceGongLi2(distance);
            dAndTText.setText(dis + "  " + dur);
    }

    @Click
    public void shortDistance(){
        if (!shortDistanceText.isSelected()){
            shortDistanceText.setBackgroundResource(R.drawable.route_map_left_pressed);
            gaoSuText.setBackgroundResource(R.drawable.route_map_mid_selector);
            guoDaoText.setBackgroundResource(R.drawable.route_map_right_selector);

            shortDistanceText.setSelected(true);
            gaoSuText.setSelected(false);
            guoDaoText.setSelected(false);

            shortDistanceText.setTextColor(getResources().getColor(R.color.black));
            gaoSuText.setTextColor(getResources().getColor(R.color.gray_one));
            guoDaoText.setTextColor(getResources().getColor(R.color.gray_one));

            // A path is cached only after a successful reply, so after a failed search, switching
            // away and back sends a new query.
            if (pathArray.get(2) != null){
                DrivePath path = pathArray.get(2);
                setDetail(path);
                showRouteIntoMap(path);
            }else{
                uploadRoute(2);
            }
        }
    }

    @Click
    public void gaoSu(){
        if (!gaoSuText.isSelected()){
            shortDistanceText.setBackgroundResource(R.drawable.route_map_left_selector);
            gaoSuText.setBackgroundResource(R.drawable.route_map_mid_pressed);
            guoDaoText.setBackgroundResource(R.drawable.route_map_right_selector);

            shortDistanceText.setSelected(false);
            gaoSuText.setSelected(true);
            guoDaoText.setSelected(false);

            shortDistanceText.setTextColor(getResources().getColor(R.color.gray_one));
            gaoSuText.setTextColor(getResources().getColor(R.color.black));
            guoDaoText.setTextColor(getResources().getColor(R.color.gray_one));

            if (pathArray.get(0) != null){
                DrivePath path = pathArray.get(0);
                setDetail(path);
                showRouteIntoMap(path);
            }else{
                uploadRoute(0);
            }
        }
    }

    @Click
    public void guoDao(){
        if (!guoDaoText.isSelected()){
            shortDistanceText.setBackgroundResource(R.drawable.route_map_left_selector);
            gaoSuText.setBackgroundResource(R.drawable.route_map_mid_selector);
            guoDaoText.setBackgroundResource(R.drawable.route_map_right_pressed);

            shortDistanceText.setSelected(false);
            gaoSuText.setSelected(false);
            guoDaoText.setSelected(true);

            shortDistanceText.setTextColor(getResources().getColor(R.color.gray_one));
            gaoSuText.setTextColor(getResources().getColor(R.color.gray_one));
            guoDaoText.setTextColor(getResources().getColor(R.color.black));


            if (pathArray.get(7) != null){
                DrivePath path = pathArray.get(7);
                showRouteIntoMap(path);
                setDetail(path);
            }else{
                uploadRoute(7);
            }
        }
    }

    public void showRouteIntoMap(DrivePath path){
        // Returns early when isNull() is true. It also closes the loading dialog, which covers
        // calls from the toggle handlers with a cached path.
        if (isNull()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // Clearing the whole map removes the previous route and its markers before the new overlay
        // is drawn, so only one route shows at a time.
        aMap.clear();
        drivingRouteOverlay = new DrivingRouteOverlay(getActivity(),aMap,path,startPoint,endPoint);
        drivingRouteOverlay.zoomToSpan();
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
    }

    @Subscribe
    public void backEvent(AmapRouteActivity.RouteMapBackEvent routeMapBackEvent){
        getActivity().finish();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    public void nav() {
        // Needs only the end point. The chosen app's package name is read from the "NAVI"
        // preferences file under the key "NAVI", and an empty or missing value leads to the choice
        // flow instead.
        if (endPoint == null) return;
        String naviPackageName = getActivity().getSharedPreferences("NAVI", Context.MODE_PRIVATE).getString("NAVI", "");
        if (TextUtils.isEmpty(naviPackageName)) showNavPop();
        else ChoiceNaviPopView.toNav(getActivity(), endPoint.getLatitude(), endPoint.getLongitude(), naviPackageName);
    }

    private void showNavPop() {
        // With exactly one installed candidate, navigation goes straight to it. With none or
        // several, a full-screen focusable popup offers the list, which may be empty.
        List<NaviBean> naviList = getNaviList();
        if (naviList != null && naviList.size() > 0 && naviList.size() == 1)
            ChoiceNaviPopView.toNav(getActivity(), endPoint.getLatitude(), endPoint.getLongitude(), naviList.get(0).pkgName);
        else {
            ChoiceNaviPopView popView = new ChoiceNaviPopView(getActivity(), naviList, endPoint.getLatitude(), endPoint.getLongitude());
            pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });

            // The transparent ColorDrawable becomes the window background, and a tap on the popup
            // view itself dismisses the window.
            ColorDrawable dw = new ColorDrawable(0x0);
            pop.setBackgroundDrawable(dw);
            pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Checks a fixed array of two package names. A package that is not installed throws
     * NameNotFoundException, which is printed and skipped. The result holds icon, label and
     * package name for installed ones only, in array order.
     */
    private List<NaviBean> getNaviList() {
        List<NaviBean> naviList = new ArrayList<>();
        String[] targetMapString = {"com.baidu.BaiduMap", "com.autonavi.minimap"};
        PackageManager packageManager = getActivity().getPackageManager();
        for (int i = 0; i < targetMapString.length; i++) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(targetMapString[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (null == applicationInfo) continue;
            NaviBean naviBean = new NaviBean();
            naviBean.icon = packageManager.getApplicationIcon(applicationInfo);
            naviBean.name = (String) packageManager.getApplicationLabel(applicationInfo);
            naviBean.pkgName = targetMapString[i];
            naviList.add(naviBean);
        }
        return naviList;
    }

}
