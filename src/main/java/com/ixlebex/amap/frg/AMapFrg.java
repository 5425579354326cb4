/*
 * Shows a map in one of eleven modes, chosen by the integer "type" argument that each static
 * factory writes. The modes are a driving route, a single, multiple or avatar marker, navigation
 * markers whose info window opens an installed navigation app, and point-picking modes that reload
 * nearby POIs or reverse-geocode the map center after every camera move. onCreateView binds the
 * map and the route search through init, and onViewCreated then dispatches on type to one drawing
 * method. Results go out as Otto bus events, and commands come in through @Subscribe methods,
 * which receive events only between onResume and onPause. The camera center (centerLat/centerLon)
 * is shared state, stamped onto every outgoing POI and address event and exposed through the
 * getters.
 */
package com.ixlebex.amap.frg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.OffLineMapUtils;
import com.ixlebex.amap.R;
import com.example.flutter_sjbdriver.map.DrivingRouteOverlay;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

//高德地图

public class AMapFrg extends Fragment implements AMap.OnMarkerClickListener,
        AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        PoiSearch.OnPoiSearchListener,
        RouteSearch.OnRouteSearchListener,
        AMap.OnCameraChangeListener,
        LocationSource, AMapLocationListener {

    /**
     * Locate button. Its click listener in onCreateView requests a single location fix. selectPoi
     * makes it visible only for type 2, and selectAddress makes it visible for type 11.
     */
    private RelativeLayout dingweiRL;

    /**
     * Navigation chooser popup, kept in a field so that its own click listener and the closePop
     * event can dismiss it. showNavPop replaces it each time it runs.
     */
    private PopupWindow pop;
    private PackageManager pm;

    /**
     * Last response that onPoiSearched accepted. nextSearch uses its page count to decide whether
     * another page exists.
     */
    private PoiResult poiResult; // poi返回的结果
    /**
     * Set to 0 by doSearchQuery, set from the event by doSearchWithKeyWords, raised by nextSearch
     * and lowered again when a later page fails. A value above 0 marks outgoing list events as
     * isMore.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * onPoiSearched drops any response whose query is not equal to this one, so a newer search
     * makes the answers to older in-flight requests be ignored.
     */
    private PoiSearch.Query query;// Poi查询条件类
    /**
     * nextSearch reuses this instance, with the same query object, to fetch later pages. It stays
     * null when doSearchQuery gets a null point.
     */
    private PoiSearch poiSearch;// POI搜索

    private AMap aMap;
    private MapView mapView;
    private Marker targetMk;
    private Marker startMk;
    /**
     * Last successful drive result whose first path was drawn.
     */
    private DriveRouteResult driveRouteResult;
    /**
     * Created by init on every view creation, before onViewCreated, so drawRoute can use it.
     */
    private RouteSearch routeSearch;

    /**
     * Both endpoints are rebuilt from the arguments by drawRoute.
     */
    private LatLonPoint startPoint = null;
    private LatLonPoint endPoint = null;

    /**
     * Last fix reported to onLocationChanged, written on every callback before its error code is
     * checked.
     */
    private double myLat;
    private double myLon;

    /**
     * Camera target recorded when a camera move finishes. It is copied into POI and address events
     * and returned by the getters, and it stays 0 until the first move finishes.
     */
    private double centerLat;
    private double centerLon;

    /**
     * Mode copied from the arguments in onViewCreated. getInfoWindow branches on it: 1 route, 2
     * and 7 POI picking, 3 point, 4, 8, 9 and 10 navigation, 5 multiple points, 6 avatar, 11
     * address picking.
     */
    private int type; //1-显示路线

    /**
     * Packages checked by getNaviList. Their order here is the order of the entries in the
     * chooser.
     */
    private String[] pkgList = {"com.baidu.BaiduMap", "com.autonavi.minimap"};//百度、高德


    /**
     * Destination for the info window's navigation button and for the chooser popup. Set by
     * drawNav and drawNavCarAndDriver.
     */
    private double navEndLat, navEndLon;//导航终点

    /**
     * Given by the map in activate and cleared in deactivate. onLocationChanged forwards fixes to
     * it only for types other than 2 and 11.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in four places, each configured the same way: battery-saving mode, a single
     * fix, and this fragment as listener. deactivate destroys the client and nulls both fields, so
     * the next request builds new ones.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    /**
     * Type 1: drawRoute reads these four coordinates and asks for a driving route between them.
     */
    public static AMapFrg buildRoute(double startLat, double startLon, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("startLon", startLon);
        bundle.putDouble("startLat", startLat);
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putInt("type", 1);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 2: point picking with a nearby POI list. icon is the drawable resource used for the
     * my-location marker. Passing lat and lon both 0 means "locate the device first".
     */
    public static AMapFrg buildSelectPoint(String queryType, int icon, double lat, double lon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putString("queryType", queryType);
        bundle.putInt("type", 2);
        bundle.putInt("icon", icon);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 11: address picking. queryType also serves as the POI type for the nearby search that
     * follows each successful reverse geocode.
     */
    public static AMapFrg buildGeocoderSearch(String queryType, double lat, double lon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 11);
        bundle.putString("queryType", queryType);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 3: one marker titled with content. With no custom info window for this type, the map's
     * default window shows the title.
     */
    public static AMapFrg buildPoint(double lat, double lon, String content) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("content", content);
        bundle.putInt("type", 3);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 4: navigation to one point, with a single line of content in the info window.
     */
    public static AMapFrg buildNAV(String content, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putString("content", content);
        bundle.putInt("type", 4);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Type 5: the list is cast to ArrayList for the bundle, so the caller must pass an ArrayList
     * whose MyLatLon items are Parcelable.
     */
    public static AMapFrg buildMultiPoint(List<MyLatLon> list) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("pointList", (ArrayList<? extends Parcelable>) list);
        bundle.putInt("type", 5);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Type 6: one marker whose info window loads the avatar at touxiangUrl.
     */
    public static AMapFrg buildTouxiangPoint(double lat, double lon, String content, String touxiangUrl) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("content", content);
        bundle.putString("url", touxiangUrl);
        bundle.putInt("type", 6);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 7: like type 2, but it draws an avatar marker at lat/lon, shows no locate button and
     * loads the avatar in the info window.
     */
    public static AMapFrg buildSelectPoint2(String queryType, int icon, double lat, double lon, String touxiangUrl) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putString("queryType", queryType);
        bundle.putInt("type", 7);
        bundle.putInt("icon", icon);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("url", touxiangUrl);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Type 8: navigation whose info window shows one to three lines from contentSArray.
     */
    public static AMapFrg buildNAVMoreContent(String[] contentSArray, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putStringArray("contentArray", contentSArray);
        bundle.putInt("type", 8);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 9: a contentSArray of exactly two entries gives the car icon, and any other length
     * gives the driver icon.
     */
    public static AMapFrg buildNAVMoreContentCarOrDriver(String[] contentSArray, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putStringArray("contentArray", contentSArray);
        bundle.putInt("type", 9);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Type 10: the info window wraps the single content string into a one-element array.
     */
    public static AMapFrg buildNAVCarOrDriver(String content, double endLat, double endLon) {
        AMapFrg frg = new AMapFrg();
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", endLon);
        bundle.putDouble("endLat", endLat);
        bundle.putString("content", content);
        bundle.putInt("type", 10);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_amap, null);
        // Set ahead of mapView.onCreate below, so the map view is created with this cache
        // directory already in place.
        MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(getActivity());
        mapView = (MapView) view.findViewById(R.id.map);
        dingweiRL = (RelativeLayout) view.findViewById(R.id.dingweiRL);
        // Asks for a single fix. The answer reaches onLocationChanged, which recenters the camera
        // for types 2 and 11.
        dingweiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(getActivity());
                }
                if (locationOption == null) {
                    locationOption = new AMapLocationClientOption();
                }
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationClient.setLocationListener(AMapFrg.this);
                locationOption.setOnceLocation(true);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        });

        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // init runs here, before onViewCreated, so aMap and routeSearch exist when the
        // type-specific drawing method runs.
        init();


        return view;
    }

    @Subscribe
    public void moveToPointEvent(MoveToSelectedPointEvent event) {
        final LatLng latLng = new LatLng(event.lat, event.lon);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every factory sets type. A fragment built without arguments would fail here, and any
        // unmatched type leaves a bare map.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        if (type == 1) {
            drawRoute(bundle);
        }
        if (type == 2) {
            //显示poi列表,并跟随移动加载
            selectPoi();
        }
        if (type == 3) {
            drawPoint();
        }
        if (type == 4) {
            drawNav();
        }
        if (type == 5) {
            drawMultiPoint();
        }
        if (type == 6) {
            drawTouxiangPoint();
        }
        if (type == 7) {
            selectPoi();
        }
        if (type == 8) {
            drawNav();
        }
        // Types 9 and 10 share the icon-choosing drawer, while type 8 reuses drawNav and its
        // default icon.
        if (type == 9 || type == 10) {
            drawNavCarAndDriver();
        }
        if (type == 11) {
            selectAddress();
        }

    }


    /**
     * Clears the map, adds one titled marker and opens its window at once. Centering at zoom 18
     * waits until the map has loaded.
     */
    private void drawPoint() {
        aMap.clear();
        Bundle bundle = getArguments();
        final double lat = bundle.getDouble("lat");
        final double lon = bundle.getDouble("lon");
        String content = bundle.getString("content");

        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                (new LatLng(lat, lon)).title
                (content).draggable(true).period(50);
        Marker curMarker = aMap.addMarker(markerOptions);
        curMarker.showInfoWindow();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng latLng = new LatLng(lat, lon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }


    /**
     * Hides the zoom buttons and adds a fixed-icon marker with its window open. getInfoWindow
     * fills that window with the avatar for type 6.
     */
    private void drawTouxiangPoint() {
        aMap.clear();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        Bundle bundle = getArguments();
        String imageUrl = bundle.getString("url");
        final double lat = bundle.getDouble("lat");
        final double lon = bundle.getDouble("lon");

        //头像
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                (new LatLng(lat, lon)).snippet
                ("头像").icon
                (BitmapDescriptorFactory.fromResource(R.drawable.amap_point)).draggable(true).period(50);
        Marker curMarker = aMap.addMarker(markerOptions);
        curMarker.showInfoWindow();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng latLng = new LatLng(lat, lon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }


    /**
     * Adds one marker per entry. Once the map loads, the camera fits all points with 20 pixels of
     * padding when there are two or more, centers at zoom 18 when there is exactly one, and stays
     * put when the list is empty.
     */
    private void drawMultiPoint() {
        aMap.clear();
        Bundle bundle = getArguments();
        final List<MyLatLon> pointList = bundle.getParcelableArrayList("pointList");

        for (int i = 0; i < pointList.size(); i++) {
            MyLatLon myLatLon = pointList.get(i);
            String content = myLatLon.content;
            double lat = myLatLon.lat;
            double lon = myLatLon.lon;

            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                    (new LatLng(lat, lon)).title
                    (content).draggable(true).period(50);
            Marker curMarker = aMap.addMarker(markerOptions);

        }

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //实例化位置边界对象
                if (pointList.size() > 1) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int i = 0; i < pointList.size(); i++) {
                        MyLatLon myLatLon = pointList.get(i);
                        double lat = myLatLon.lat;
                        double lon = myLatLon.lon;
                        builder.include(new LatLng(lat, lon));
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
                } else if (pointList.size() == 1) {
                    MyLatLon myLatLon = pointList.get(0);
                    double lat = myLatLon.lat;
                    double lon = myLatLon.lon;

                    final LatLng latLng = new LatLng(lat, lon);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }

            }
        });

    }


    /**
     * Used by types 2 and 7. Registering this fragment as camera listener makes every finished
     * move call onCameraChangeFinish, which restarts the nearby POI search around the new center.
     */
    private void selectPoi() {

        aMap.setOnCameraChangeListener(this);
        UiSettings mUiSettings;
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        Bundle bundle = getArguments();
        // Shadows the field with the same value read from the arguments.
        int type = bundle.getInt("type");
        if (type == 2) {
            dingweiRL.setVisibility(View.VISIBLE);
            aMap.setLocationSource(this);// 设置定位监听
        }

        double lat = bundle.getDouble("lat");
        double lon = bundle.getDouble("lon");
        // A start point of exactly (0,0) is treated as "none given".
        if (lat == 0 && lon == 0) {
            //定位
            aMap.setLocationSource(this);// 设置定位监听
            //自定义定位图标
            MyLocationStyle myLocationStyle = new MyLocationStyle()
                    .myLocationIcon(BitmapDescriptorFactory.fromResource(getArguments().getInt("icon")));
            aMap.setMyLocationStyle(myLocationStyle);
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getActivity());
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClient.setLocationListener(AMapFrg.this);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

            // The load callback only clears the map and zooms. Centering comes from
            // onLocationChanged once the fix arrives.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.clear();
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

                }
            });


        } else {
            // A start point was given: clear old overlays, and for type 7 add the avatar marker at
            // that point before centering there.
            aMap.clear();
            final double lat1 = bundle.getDouble("lat");
            final double lon1 = bundle.getDouble("lon");

            if (type == 7) {
                //显示头像,仅更换marker图片
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                        (new LatLng(lat1, lon1)).snippet
                        ("头像").icon
                        (BitmapDescriptorFactory.fromResource(R.drawable.amap_point)).draggable(true).period(50);
                Marker curMarker = aMap.addMarker(markerOptions);
                curMarker.showInfoWindow();
            }


            // Both branches install this fragment as location source with the custom icon from the
            // "icon" argument.
            aMap.setLocationSource(this);// 设置定位监听
            //自定义定位图标
            MyLocationStyle myLocationStyle = new MyLocationStyle()
                    .myLocationIcon(BitmapDescriptorFactory.fromResource(getArguments().getInt("icon")));
            aMap.setMyLocationStyle(myLocationStyle);

            // Centering waits for the map to load. The POI search is driven by the camera
            // listener, not from here.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    final LatLng latLng = new LatLng(lat1, lon1);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
            });
        }
    }


    /**
     * Type 11. Each finished camera move records the center and reverse-geocodes it, and a
     * successful answer then leads to a nearby POI search at the same point. It works like
     * selectPoi but zooms to 16 instead of 18.
     */
    private void selectAddress() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {


            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLonPoint lp = AMapUtil.convertToLatLonPoint(cameraPosition.target);
                centerLat = cameraPosition.target.latitude;
                centerLon = cameraPosition.target.longitude;

                doSearchAddress(lp);

            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {


            }
        });
        UiSettings mUiSettings;
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        dingweiRL.setVisibility(View.VISIBLE);
        aMap.setLocationSource(this);// 设置定位监听

        Bundle bundle = getArguments();
        double lat = bundle.getDouble("lat");
        double lon = bundle.getDouble("lon");
        // Same (0,0) rule as selectPoi: with no start point, locate the device and let
        // onLocationChanged center the map.
        if (lat == 0 && lon == 0) {
            //定位
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getActivity());
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClient.setLocationListener(AMapFrg.this);
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.clear();
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

                }
            });


        } else {
            aMap.clear();
            final double lat1 = bundle.getDouble("lat");
            final double lon1 = bundle.getDouble("lon");

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    final LatLng latLng = new LatLng(lat1, lon1);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                }
            });
        }
    }

    /**
     * Builds a driving query with the default strategy and no waypoints, avoid areas or avoided
     * road, then sends it asynchronously. The answer arrives in onDriveRouteSearched.
     */
    private void drawRoute(Bundle bundle) {
        LatLng origin = new LatLng(bundle.getDouble("startLat"), bundle.getDouble("startLon"));
        LatLng destination = new LatLng(bundle.getDouble("endLat"), bundle.getDouble("endLon"));
        //起点
        startPoint = new LatLonPoint(origin.latitude, origin.longitude);
        //终点
        endPoint = new LatLonPoint(destination.latitude, destination.longitude);

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");

        routeSearch.calculateDriveRouteAsyn(query);

    }


    /**
     * Used by types 4 and 8. Stores the destination in fields for the navigation button, then adds
     * a marker with its window open. getInfoWindow supplies the custom window for these types.
     */
    private void drawNav() {
        aMap.clear();
        Bundle bundle = getArguments();
        navEndLat = bundle.getDouble("endLat");//导航终点:人或车
        navEndLon = bundle.getDouble("endLon");//导航终点:人或车
        String content = bundle.getString("content");

        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                (new LatLng(navEndLat, navEndLon)).snippet
                ("位置").draggable(true).period(50);
        Marker curMarker = aMap.addMarker(markerOptions);
        curMarker.showInfoWindow();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng latLng = new LatLng(navEndLat, navEndLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }


    /**
     * Chooses the car or driver icon from the length of contentArray. Any exception while choosing
     * falls back to the default marker.
     */
    private void drawNavCarAndDriver() {
        aMap.clear();
        Bundle bundle = getArguments();
        navEndLat = bundle.getDouble("endLat");//导航终点:人或车
        navEndLon = bundle.getDouble("endLon");//导航终点:人或车
        String content = bundle.getString("content");

        String[] contentS = bundle.getStringArray("contentArray");
        int type = bundle.getInt("type");
        BitmapDescriptor des = null;
        try {
            if (contentS.length == 2) {
                des = BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
            } else {
                des = BitmapDescriptorFactory.fromResource(R.drawable.amap_driver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            des = BitmapDescriptorFactory.defaultMarker();
        }


        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position
                (new LatLng(navEndLat, navEndLon)).snippet
                ("位置").icon(des).draggable(true).period(50);
        Marker curMarker = aMap.addMarker(markerOptions);
        curMarker.showInfoWindow();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                final LatLng latLng = new LatLng(navEndLat, navEndLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
    }


    /**
     * When the view is recreated, the field still holds the previous map, so comparing it with
     * mapView.getMap() is what triggers rebinding.
     */
    private void init() {
        // The map and its listeners are set up once per map view. routeSearch is rebuilt
        // on every view creation.
        if (aMap == null || aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            registerListener();
        }
        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(this);

    }


    /**
     * Reads the map from the view, not from the field, so it needs the view to exist.
     */
    public AMap getAmap() {
        return mapView.getMap();
    }


    /**
     * 注册监听
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }


    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        DisMissLoadingDiaEvent e = new DisMissLoadingDiaEvent();
        e.isToShow = false;
        BusProvider.getInstance().post(e);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
    }

    /**
     * The indicator event is posted before the attachment check, so it goes out even when the
     * result is dropped. Only the first path is drawn, on a cleared map. A success with no paths
     * shows a "no data" toast. Code 1802 shows nothing, codes 27 and 32 get their own messages,
     * and any other code is shown in the toast text.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dissmissProgressDialog();
        if (getActivity() == null || isDetached() || getView() == null) {
            return;
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    aMap.clear();// 清理地图上的所有覆盖物
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            getActivity(), aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.removeStation();
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    Toast.makeText(getActivity(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else if (errorCode != 1802) {
            if (errorCode == 27) {
                Toast.makeText(getActivity(), "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
            } else if (errorCode == 32) {
                Toast.makeText(getActivity(), "key验证无效！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "未知错误，请稍后重试!错误码为" + errorCode, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    /**
     * Left empty: only finished moves trigger a search.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Reached only for types 2 and 7, through selectPoi. For example, after the user drags the map
     * and it settles, the new center is stored and the nearby search restarts at page 0.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint lp = AMapUtil.convertToLatLonPoint(cameraPosition.target);
        centerLat = cameraPosition.target.latitude;
        centerLon = cameraPosition.target.longitude;
        doSearchQuery(lp);
    }


    /**
     * Nearby search: type-based rather than text-based, 10 per page, page 0, within a 10000 m
     * circle around lp, with distance sorting turned on by the third SearchBound argument. A null
     * lp leaves poiSearch null, so a later nextSearch posts an empty event.
     */
    protected void doSearchQuery(LatLonPoint lp) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        currentPage = 0;
        aMap.setOnMapClickListener(null);
        String keyword = getArguments().getString("queryType");
        if (keyword == null || keyword.equals("")) {
            // Fallback used when no queryType argument was given. The '|' characters separate the
            // entries inside this one type string.
            keyword = "\u6c7d\u8f66\u7ef4\u4fee|\u6469\u6258\u8f66\u670d\u52a1|\u9910\u996e\u670d\u52a1|\u8d2d\u7269\u670d\u52a1|\u751f\u6d3b\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u5546\u52a1\u4f4f\u5b85|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u4ea4\u901a\u8bbe\u65bd\u670d\u52a1|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u516c\u53f8\u4f01\u4e1a|\u9053\u8def\u9644\u5c5e\u8bbe\u65bd|\u5730\u540d\u5730\u5740\u4fe1\u606f|\u516c\u5171\u8bbe\u65bd";
        }
        query = new PoiSearch.Query("", keyword, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = null;
        if (lp != null) {
            poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 10000, true));// 设置搜索区域为以lp点为圆心，其周围10000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }

    }


    //查询关键字+城市
    @Subscribe
    public void doSearchWithKeyWords(KeyWords keyWords) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (keyWords == null) {
            return;
        }
        String keywords = keyWords.keywords;
        String cityCode = keyWords.cityCode;

        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        currentPage = keyWords.currentPageIndex;

        aMap.setOnMapClickListener(null);
        String keyword = keywords;
        String city = "";
        if (!TextUtils.isEmpty(cityCode)) {
            city = cityCode;
        }
        query = new PoiSearch.Query(keyword, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10 * (currentPage + 1));// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索

    }


    @Subscribe
    public void reDoSearchAddress(LatLngEvent latLngEvent) {
        LatLonPoint lp = latLngEvent.lp;
        doSearchAddress(lp);
    }


    /**
     * Builds a new geocoder on each call and asks for the address within 20000 m of lp in AMAP
     * coordinates. On success it posts the address event first and then starts the POI search at
     * the same point. Failures and empty results post nothing.
     */
    protected void doSearchAddress(final LatLonPoint lp) {
        GeocodeSearch addressGeocoderSearch = new GeocodeSearch(getActivity());
        addressGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        RegeocodeAddressEvent e = new RegeocodeAddressEvent();
                        e.address = regeocodeResult.getRegeocodeAddress();
                        e.lat = centerLat;
                        e.lon = centerLon;
                        BusProvider.getInstance().post(e);
                        doSearchQuery(lp);
                    }
                }
            }
        });

        RegeocodeQuery query = new RegeocodeQuery(lp, 20000, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng
        addressGeocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    /**
     * Load-more entry point. With no search state, it posts a delayed empty event. Otherwise it
     * fetches the next page while one exists: with a page count of 3, currentPage 1 gives 2 > 1
     * and fetches page 2, and at currentPage 2 it gives 2 > 2, which is false, so it shows a toast
     * and posts an empty event. Reusing the same query keeps the equality check in onPoiSearched
     * passing.
     */
    public void nextSearch() {
        if (query == null || poiSearch == null || poiResult == null) {
            postNull();
            return;
        }
        if (poiResult != null && poiResult.getPageCount() - 1 > currentPage) {
            currentPage++;
            query.setPageNum(currentPage);// 设置查后一页
            poiSearch.searchPOIAsyn();
        } else {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
            postNull();
        }
    }

    /**
     * After one second, posts a PoiListEvent with isNull set and the current center. The
     * no-argument Handler runs the task on the looper of the calling thread.
     */
    private void postNull() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PoiListEvent e = new PoiListEvent();
                e.lat = centerLat;
                e.lon = centerLon;
                e.isNull = true;
                BusProvider.getInstance().post(e);
            }
        }, 1000);
    }

    /**
     * Responses that arrive after the fragment is detached are dropped before the indicator event
     * is posted. On success an empty item list still produces an event, with isNull set. Code 32
     * shows a toast but posts no empty event, and 1802 is ignored without a message.
     */
    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        dissmissProgressDialog();
        // A failed next page gives its page number back, so the next pull-up asks for it again.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS && query.getPageNum() > 0) {
            currentPage--;
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Identity check against the latest query, so a reply to a superseded search
                // changes nothing.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始

                    if (poiItems != null && poiItems.size() > 0) {
                        PoiListEvent e = new PoiListEvent();
                        e.lat = centerLat;
                        e.lon = centerLon;
                        e.poiList = poiItems;
                        // Page 0 replaces the list, and later pages are marked so the subscriber
                        // can append them.
                        e.isMore = (currentPage == 0) ? false : true;
                        BusProvider.getInstance().post(e);
                    } else {
                        PoiListEvent e = new PoiListEvent();
                        e.lat = centerLat;
                        e.lon = centerLon;
                        e.isMore = (currentPage == 0) ? false : true;
                        e.isNull = true;
                        BusProvider.getInstance().post(e);
                    }

                }
            } else {//未搜索到poi列表
                postNull();
            }

        } else if (errorCode == 27) {
            Toast.makeText(getActivity(), "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
            postNull();
        } else if (errorCode == 32) {
            Toast.makeText(getActivity(), "key验证无效！", Toast.LENGTH_LONG).show();
        } else if (errorCode != 1802) {
            Toast.makeText(getActivity(), "未知错误，请稍后重试!错误码为" + errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    /**
     * Posted by dissmissProgressDialog, always with isToShow false.
     */
    public static class DisMissLoadingDiaEvent {
        public boolean isToShow;
    }

    /**
     * Received by moveToPointEvent.
     */
    public static class MoveToSelectedPointEvent {
        public double lat;
        public double lon;
    }

    /**
     * Received by reDoSearchAddress.
     */
    public static class LatLngEvent {
        public LatLonPoint lp;
    }

    /**
     * Posted by doSearchAddress, with the camera center at the time of posting.
     */
    public static class RegeocodeAddressEvent {
        public RegeocodeAddress address;
        public double lat;
        public double lon;
    }

    /**
     * Posted by onPoiSearched and postNull. isMore is true for pages after the first, and isNull
     * means that no items came back.
     */
    public static class PoiListEvent {
        public List<PoiItem> poiList;
        public double lat;
        public double lon;
        public boolean isMore;
        public boolean isNull;
    }

    /**
     * Received by doSearchWithKeyWords. An empty city code searches without a city.
     */
    public static class KeyWords {
        public String cityCode;//城市编号
        public int currentPageIndex;//当前页
        public String keywords;//关键字

        /**
         * Starts at page 0.
         */
        public KeyWords(String cityCode, String keywords) {
            this(cityCode, 0, keywords);
        }

        public KeyWords(String cityCode, int currentPageIndex, String keywords) {
            this.cityCode = cityCode;
            this.currentPageIndex = currentPageIndex;
            this.keywords = keywords;
        }

        public void setCurrentPageIndex(int currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
        }
    }


    /**
     * Builds the window per type. Returning null leaves the choice to the map, and with
     * getInfoContents also returning null the map shows its default window. For types 8 to 10, a
     * two-entry array shows title and title2 and hides title3. Lengths of 0 or more than 3 leave
     * the layout's default visibility.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (type == 4) {
            String content = getArguments().getString("content");
            View view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_info_window, null);
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(content);
            // A package saved under the "NAVI" key goes straight to navigation. With nothing
            // saved, the chooser popup opens instead.
            view.findViewById(R.id.goNavRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = getActivity().getSharedPreferences("NAVI", Context.MODE_PRIVATE);
                    String pkgName = sp.getString("NAVI", "");
                    if (TextUtils.isEmpty(pkgName)) {
                        showNavPop();
                    } else {
                        ChoiceNaviPopView.toNav(getActivity(), navEndLat, navEndLon, pkgName);
                    }
                }
            });
            return view;
        }
        if (type == 6) {
            BaseVolley.getRequestQueue(getActivity());
            String imageUrl = getArguments().getString("url");
            View view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_touxiang_info_window, null);
            RoundedImageView iv = (RoundedImageView) view.findViewById(R.id.touxiang);
            if (TextUtils.isEmpty(imageUrl)) {
                iv.setImageResource(R.drawable.amap_dispatch_logo);
            } else {
                // Requests the image at 90 dp square, with the logo as both placeholder and error
                // image.
                BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), imageUrl), ImageLoader.getImageListener(iv, R.drawable.amap_dispatch_logo, R.drawable.amap_dispatch_logo), DimenTool.dip2px(getActivity(), 90), DimenTool.dip2px(getActivity(), 90));
            }
            return view;
        }
        if (type == 2) {
            return null;
        }
        if (type == 7) {
            BaseVolley.getRequestQueue(getActivity());
            String imageUrl = getArguments().getString("url");
            View view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_touxiang_info_window, null);
            RoundedImageView iv = (RoundedImageView) view.findViewById(R.id.touxiang);

            BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), imageUrl), ImageLoader.getImageListener(iv, R.drawable.amap_dispatch_logo, R.drawable.amap_dispatch_logo), DimenTool.dip2px(getActivity(), 90), DimenTool.dip2px(getActivity(), 90));

            return view;
        }
        if (type == 8 || type == 9 || type == 10) {
            String[] contentS = getArguments().getStringArray("contentArray");
            if (contentS == null) {
                // Type 10 stores only a single content string, so it is wrapped here to reuse the
                // one-to-three-line layout.
                contentS = new String[]{getArguments().getString("content")};
            }

            View view = getActivity().getLayoutInflater().inflate(R.layout.amap_view_info_window, null);
            TextView tv1 = (TextView) view.findViewById(R.id.title);
            TextView tv2 = (TextView) view.findViewById(R.id.title2);
            TextView tv3 = (TextView) view.findViewById(R.id.title3);
            if (contentS.length == 1) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(contentS[0]);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
            }
            if (contentS.length == 2) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv1.setText(contentS[0]);
                tv2.setText(contentS[1]);
            }
            if (contentS.length == 3) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv1.setText(contentS[0]);
                tv2.setText(contentS[1]);
                tv3.setText(contentS[2]);
            }

            view.findViewById(R.id.goNavRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = getActivity().getSharedPreferences("NAVI", Context.MODE_PRIVATE);
                    String pkgName = sp.getString("NAVI", "");
                    if (TextUtils.isEmpty(pkgName)) {
                        showNavPop();
                    } else {
                        ChoiceNaviPopView.toNav(getActivity(), navEndLat, navEndLon, pkgName);
                    }
                }
            });
            return view;
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Toggles the window. Returning false leaves the map's own click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        mapView.onPause();
    }

    /**
     * The map writes its state into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Pairs with mapView.onCreate in onCreateView. A recreated view brings a new MapView, which
     * init then rebinds.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /**
     * Called by the map after a location source is set. It stores the listener and starts a single
     * battery-saving fix.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
        }
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Destroys the client and nulls both client and option, so the next request recreates them.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * For types 2 and 11, a failed fix is ignored, and a good fix centers the camera at zoom 18
     * and clears overlays without being passed to the map listener. Other types hand the fix to
     * the map listener when one is active.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        myLat = aMapLocation.getLatitude();
        myLon = aMapLocation.getLongitude();
        if (getArguments().getInt("type") == 2 || getArguments().getInt("type") == 11) {
            if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                return;
            }
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            aMap.clear();
        } else {
            if (mListener != null) {
                mListener.onLocationChanged(aMapLocation);
                if (getArguments().getInt("type") == 2) {
                    aMap.clear();
                }
            }
        }
    }


    //获取已安装的导航app
    private List<NaviBean> getNaviList() {
        List<NaviBean> list = new ArrayList<>();
        pm = getActivity().getPackageManager();
        for (int i = 0; i < pkgList.length; i++) {
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(pkgList[i],
                        0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (info != null) {
                NaviBean bean = new NaviBean();
                bean.icon = pm.getApplicationIcon(info);
                bean.name = (String) pm.getApplicationLabel(info);
                bean.pkgName = pkgList[i];
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * Full-screen focusable popup centered over the view. A tap anywhere on the view dismisses it.
     */
    private void showNavPop() {
        List<NaviBean> list = getNaviList();

        ChoiceNaviPopView view = new ChoiceNaviPopView(getActivity(), list, navEndLat, navEndLon);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Transparent background. A non-null background is what lets the popup react to the back
        // key and to outside touches on older platform versions.
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Rebuilds the popup, which also re-checks the installed packages.
     */
    @Subscribe
    public void ReShowPop(ChoiceNaviPopView.ReShowPopEvent event) {
        showNavPop();
    }

    @Subscribe
    public void closePop(ChoiceNaviPopView.ClosePopEvent event) {
        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * Center of the last finished camera move. It is 0 before any move finishes.
     */
    public double getCenterPointLat() {
        return centerLat;
    }


    public double getCenterPointLon() {
        return centerLon;
    }
}
