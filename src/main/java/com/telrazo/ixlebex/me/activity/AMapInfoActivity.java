/*
 * Shows one place on an AMap map. Its coordinates, name, address and distance come from the
 * launching intent; a marker is drawn there and the camera is centred at zoom 16. The route button
 * opens a popup listing whichever navigation apps from pkgList are installed, and the location
 * button recentres the map on the place. The activity also serves as the map's location source:
 * activate creates a one-shot, battery-saving location client and deactivate releases it, and
 * onPause calls deactivate too. MapView lifecycle calls are forwarded from the matching activity
 * callbacks, and the marker's info window is a custom view showing the address.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixlebex.amap.frg.ChoiceNaviPopView;
import com.ixlebex.amap.frg.NaviBean;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

public class AMapInfoActivity extends FragmentActivity implements AMapLocationListener, LocationSource, View.OnClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
    /**
     * Map callback set in activate and cleared in deactivate; onLocationChanged forwards fixes
     * only while it is set.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOption;
    private TextView tvAddress;
    private TextView tvSiteName;
    private TextView tvRoute;
    private ImageView iv_location;
    /**
     * Distance text from the intent, appended after the address in the address line.
     */
    private String distance;
    private String title = "";
    private String storeNewAddress = "";
    private TextView titleText;
    public String data;


    private PopupWindow pop;
    private ImageView backView;
    /**
     * Place coordinates; they are 0 when the extras are missing, which makes init skip the marker.
     */
    double lat;
    double lon;
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉不该有的title，这行一定要在setContentView之前
        setContentView(R.layout.amap_ixlebex_info);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(R.id.title);
        tvSiteName = (TextView) findViewById(R.id.tv_sitename);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvRoute = (TextView) findViewById(R.id.tv_route);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        distance = getIntent().getStringExtra("distance");
        title = getIntent().getStringExtra("title");
        this.lat = getIntent().getDoubleExtra("lat", 0);
        this.lon = getIntent().getDoubleExtra("lon", 0);
        address = getIntent().getStringExtra("address");
        tvRoute.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        // A null or empty title leaves both the header and the site name views at their layout
        // defaults.
        if (title != null && !title.equals("")) {
            titleText.setText(title);
        }
        if (title != null && !title.equals("")) {
            tvSiteName.setText(title);
        }
        storeNewAddress = address;
        if (address != null && !address.equals("")) {
            // Address in dark grey, then two spaces, the 距您 prefix and the distance in blue; e.g.
            // address AB and distance 3km give AB  距您3km, grey over 0–2 and blue from 2 to the
            // end.
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(storeNewAddress).append("  " + "距您" + distance);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, storeNewAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3399FF")), storeNewAddress.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAddress.setText(spannable);
        }
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarImage2();
        init();
    }


    public void setStatusBarImage2() {
        // API 21 and 22 use the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // API 23 and above draw the bar background themselves, clear the translucent flag and lay
        // content out fullscreen, so the map extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void init() {
        // aMap is fetched once from the MapView, and every later map call goes through it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Both coordinates must be nonzero; a place with either one at exactly 0 gets no marker
        // and no camera move.
        if (lat != 0 && lon != 0) {
            drawMarkers(lat, lon, address);
            setLocation(lat, lon);
        }
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // Creates a new client on each activation and builds its options for battery-saving,
        // single-fix mode.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        // 只是需要单次定位则这样设置
        locationOption.setOnceLocation(true);
    }

    @Override
    public void deactivate() {
        mListener = null;
        // The null check lets onPause call this repeatedly; a second call finds no client and only
        // clears the listener.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void setLocation(double lat, double lng) {
        // The animation starts toward the point, then moveCamera jumps to it at zoom 16, so the
        // final view is centred at that zoom; zoom controls are hidden.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    public void drawMarkers(double lat, double lng, String name) {
        // The marker has an empty title, the given name as snippet and a flat, draggable custom
        // icon; its info window content comes from getInfoWindow.
        aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title("")
                .snippet(name)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_location_marker)))
                .draggable(true).setFlat(true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Releases the location client whenever the activity leaves the foreground.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            // The blue dot's rotation follows the camera bearing at the time of each fix.
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_route) {
            showNavPop();
        } else if (v.getId() == R.id.iv_location) {
            setLocation(lat, lon);
        }
    }

    /**
     * Order sets the default: the first installed package in this list becomes the selected entry
     * in the popup.
     */
    private static final String[] pkgList = {
            "com.baidu.BaiduMap",//百度地图
            "com.autonavi.minimap" //高德地图
    };

    private void showNavPop() {
        List<NaviBean> list = getNaviList();
        ChoiceNaviPopView view = new ChoiceNaviPopView(this, list, lat,lon);
        // A new full-screen, focusable popup is built on each click; with the transparent
        // background, a tap on the view dismisses it.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private List<NaviBean> getNaviList() {
        List<NaviBean> list = new ArrayList<>();
        PackageManager pm = this.getPackageManager();
        for (int i = 0; i < pkgList.length; i++) {
            ApplicationInfo applicationInfo = null;
            try {
                // A package that is not installed throws NameNotFoundException, which leaves
                // applicationInfo null, so the package is skipped.
                applicationInfo = pm.getApplicationInfo(pkgList[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null) {
                NaviBean bean = new NaviBean();
                bean.icon = pm.getApplicationIcon(applicationInfo);
                bean.name = (String) pm.getApplicationLabel(applicationInfo);
                bean.pkgName = pkgList[i];
                // Only the first entry added is marked selected; e.g. if just the second package
                // is installed, that one is selected.
                if (list.size() == 0) {
                    bean.isSelect = true;
                }
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the info window itself and returns true, so the map's default marker-click
        // handling does not also run.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated each time the window is requested.
        View view = LayoutInflater.from(this).inflate(R.layout.view_map_infowindow, null);
        TextView time = (TextView) view.findViewById(R.id.time);
        // The 200 limit is in dp and is converted to pixels with DimenTool.dip2px.
        time.setMaxWidth(DimenTool.dip2px(this, 200));//让标题Marker小于这个长度，从而让自定义的infoWindow和标题Marker差不多一样长
        // The text is the intent's address, not the marker's snippet; a null or empty address
        // gives an empty window.
        if (!TextUtils.isEmpty(address)) {
            time.setText(address);
        } else {
            time.setText("");
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the full window from getInfoWindow in use.
        return null;
    }

}
