/*
 * Shows nearby posts as category-coloured markers on an AMap map around the device's position.
 * Once the map loads, a location service is started with a one-second timer that gives up after
 * eight ticks. A local broadcast then delivers the fix, which moves the camera and builds a
 * MapCondition. That condition is POSTed as JSON, and the returned LiuYanInfo list becomes
 * markers. infoList and markerList share indices: marker taps and the footer's previous/next
 * buttons move newIndex/oldIndex, swap icons and show the chosen item in a one-row list. The flags
 * isFirstLoad, isLoad and isLoadMoving decide whether a finished camera move starts a new search,
 * and unableAmap/ableAmap lock the map controls while a request is running.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.item.ThemeMapFootView;
import com.telrazo.ixlebex.item.ThemeMapItem;
import com.telrazo.ixlebex.main.activity.ArroundMapActivity;
import com.telrazo.ixlebex.main.activity.LiuYanBanDetailActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.AutoDismisstText;
import com.telrazo.ixlebex.view.LiuYanFiltNewView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own listener for markers, camera, info windows, map load and map clicks, and
 * its own info-window adapter; afterView registers it with the map.
 */
public class ThemeMapFrg extends BaseFragment implements AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener,
        AMap.InfoWindowAdapter,AMap.OnMapClickListener {

    MapView mapView;
    AMap aMap;
    UiSettings settings;
    ImageView outImageView, inImageView;
    AutoDismisstText hintText;
    TextView aboveText, nextText;
    RelativeLayout barLayout;
    ThemeMapFootView footItem;
    ListView themeList;
    /**
     * Centre used for searches and for distances in dealListData; set from the location fix and
     * replaced by the camera target whenever onCameraChangeFinish evaluates a move.
     */
    LatLng currentLatLng;
    Point currentPoint;
    /**
     * Centre of the most recent search; onCameraChangeFinish projects it back to the screen to
     * measure how far the view has moved since that search.
     */
    LatLng lastLoadLatlng;

    /**
     * Both indices point into infoList and markerList at the same time; a successful response
     * resets them to 0.
     */
    int oldIndex ;//标识上一次的
    int newIndex ;//标识新选中的

    /**
     * Items from the last response; showNode adds markers in list order, so item i belongs to
     * markerList.get(i).
     */
    List<LiuYanInfo> infoList;
    /**
     * Holds at most one entry, the selected item, and backs MapThemeAdapter.
     */
    List<LiuYanInfo> choicedInfoList;

    /**
     * A single instance is reused; startSearch and startSearchCenter overwrite its centre, radius
     * and poiCode before each request.
     */
    MapCondition condition;
    Animation animation;
    ImageView locationImage, zoomInImage, zoomOutImage;


    LatLng leftDownLatLng, rightUpLatLng;//屏幕对角点
    Point leftDown, rightUp;

    int currentIndex;

    /**
     * Built on the first filter event and reused afterwards; its content view is cast back to
     * LiuYanFiltNewView.
     */
    PopupWindow filtPop;
    /**
     * Shown while filtPop is open and hidden by the popup's dismiss listener.
     */
    TextView aText;

    /**
     * Returns an instance of the subclass ThemeMapFrg_, not of this class.
     */
    public static ThemeMapFrg build() {
        return new ThemeMapFrg_();
    }

    /**
     * MapView has to get its onCreate call with the saved state before getMap() is used, which
     * afterView later depends on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Expects mapView, themeList, hintText and the three control images to be non-null when
     * called. The aMap null check keeps listeners from being registered twice on a repeat call,
     * but the lists and footer are still rebuilt.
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
        // The UiSettings reference is cached here; unableAmap and ableAmap fetch it themselves
        // only if this has not run yet.
        settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);//不显示+ -按钮
        settings.setLogoPosition(2);//设置Logo位置
        settings.setScaleControlsEnabled(true);//显示地图比例尺
        settings.setCompassEnabled(true);//显示指南针
        settings.setRotateGesturesEnabled(false);//禁止旋转

        // Each call creates fresh containers, so any earlier results held in these fields are
        // dropped.
        condition = new MapCondition();
        infoList = new ArrayList<>();
        choicedInfoList = new ArrayList<>();

        markerOptionlst = new ArrayList<>();

        footItem = ThemeMapFootView.build(getActivity());
        // The footer is added before showTheme first calls setAdapter. With one data row the
        // footer sits at list position 1, which the item-click handler below depends on.
        themeList.addFooterView(footItem);

        aboveText = footItem.findViewById(R.id.above);
        // Previous button. Example: newIndex 2 becomes oldIndex 2 and newIndex 1, the item at 1 is
        // shown and the hint reads "2/N". From 0 the decrement gives -1, and the else branch puts
        // newIndex back to 0.
        aboveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldIndex = newIndex;
                --newIndex;
                if (newIndex >= 0) {

                    showTheme(newIndex);
                    // Clearing isLoad makes onCameraChangeFinish swallow the camera move that
                    // animateCamera below causes, so moving to another marker does not start a new
                    // search.
                    isLoad = false;
                    markerList.get(oldIndex).hideInfoWindow();
                    markerList.get(newIndex).showInfoWindow();
                    setMarkerNormalIcon(markerList.get(oldIndex), infoList.get(oldIndex).poiCode);
                    setMarkerPressedIcon(markerList.get(newIndex), infoList.get(newIndex).poiCode);
                    markerList.get(newIndex).setToTop();
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(infoList.get(newIndex).getLatLon()));
                    showHint(newIndex + 1 + "/" + infoList.size());

                    // Reaching the first item greys out and disables Previous. Next is always
                    // re-enabled here because stepping back leaves at least one item after the
                    // current one.
                    if (newIndex == 0) {
                        aboveText.setClickable(false);
                        aboveText.setTextColor(getResources().getColor(R.color.gray_two));
                        aboveText.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                    } else {
                        aboveText.setClickable(true);
                        aboveText.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                        aboveText.setBackgroundResource(R.drawable.white_rect_selector);
                    }

                    nextText.setClickable(true);
                    nextText.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                    nextText.setBackgroundResource(R.drawable.white_rect_selector);
                } else {
                    oldIndex = newIndex;
                    newIndex = 0;
                }

            }
        });
        nextText = footItem.findViewById(R.id.next);
        // Next button, the mirror of Previous. Example with 5 items: newIndex 3 becomes 4, the
        // hint reads "5/5", and since 4 >= 5 - 1, Next is disabled.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldIndex=newIndex;
                newIndex++;
                if (newIndex < infoList.size()) {
                    markerList.get(oldIndex).hideInfoWindow();
                    markerList.get(newIndex).showInfoWindow();
                    setMarkerNormalIcon(markerList.get(oldIndex), infoList.get(oldIndex).poiCode);
                    setMarkerPressedIcon(markerList.get(newIndex), infoList.get(newIndex).poiCode);
                    markerList.get(newIndex).setToTop();

                    isLoad = false;
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(infoList.get(newIndex).getLatLon()));
                    showTheme(newIndex);
                    showHint(newIndex + 1 + "/" + infoList.size());
                    if (newIndex >= infoList.size() - 1) {
                        nextText.setClickable(false);
                        nextText.setTextColor(getResources().getColor(R.color.gray_two));
                        nextText.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                    } else {
                        nextText.setClickable(true);
                        nextText.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                        nextText.setBackgroundResource(R.drawable.white_rect_selector);
                    }
                    aboveText.setClickable(true);
                    aboveText.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                    aboveText.setBackgroundResource(R.drawable.white_rect_selector);
                } else {
                    oldIndex = newIndex;
                    newIndex = infoList.size()-1;
                }
            }
        });

        // Only the single data row (position 0) opens the detail screen; position 1 and above is
        // the footer. The selected LiuYanInfo is passed under the "liuYanDetail" extra.
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) return;

                if (choicedInfoList != null) {
                    Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
                    intent.putExtra("liuYanDetail",choicedInfoList.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Sets the text either way; when the hint view is hidden, it is made visible first.
     */
    public void showHint(String info) {
        if (hintText.getVisibility() == View.VISIBLE) {
            hintText.setText(info);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(info);
        }
    }

    /**
     * Replaced as a whole by showNode or by the end of animation(); every index used with it is
     * also used with infoList.
     */
    List<Marker> markerList;
    /**
     * Cleared and refilled by showNode with one options object per item.
     */
    ArrayList<MarkerOptions> markerOptionlst;//覆盖物

    /**
     * Drops a new marker from the top edge of the screen onto latlng. The start point keeps the
     * target's x and has y set to 0 by offsetting by -y. Position is linearly interpolated over
     * 300 ms, and the runnable reposts itself every 16 ms. Example: 150 ms in, t = 0.5, so the
     * marker is halfway between the start and the target.
     */
    public void animation(MarkerOptions options, final LatLng latlng) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(latlng);
        startPoint.offset(0, -startPoint.y);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Marker marker = aMap.addMarker(options);
        final Interpolator interpolator = new LinearInterpolator();
        //动画效果
        handler.post(new Runnable() {
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsed/ 300F);
                double lng = t * latlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    // Runs only once the number of markers on screen equals infoList.size();
                    // markerList is then taken from the map, and searches from camera moves are
                    // allowed again 300 ms later.
                    if(aMap.getMapScreenMarkers().size()==infoList.size()){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoadMoving = true;
                            }
                        },300);
                        markerList = aMap.getMapScreenMarkers();
                        ableAmap();
                    }
                }
            }
        });


    }


    /**
     * Tapping empty map hides the selected-item list; info windows are left as they are.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        themeList.setVisibility(View.GONE);
    }

    /**
     * Returning null here together with a non-null getInfoWindow makes AMap draw the custom window
     * from getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * A new window is inflated each time it is shown. The text shown is the marker's snippet,
     * which showNode sets to the same item's targetName that the loop looks up by index.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.view_map_info_window, null);
        TextView titleText = infoWindow.findViewById(R.id.title);
        for(int i = 0; i < markerList.size(); i++){
            if(markerList.get(i).equals(marker)){
                titleText.setText(infoList.get(i).targetName);
            }
        }
        titleText.setText(marker.getSnippet());
        return infoWindow;
    }

    /**
     * Location starts only after the map has loaded, so camera and projection calls in the
     * receiver have a ready map.
     */
    @Override
    public void onMapLoaded() {
        ToastUtl.showToastTime("正在为您定位...", getActivity(), Toast.LENGTH_SHORT, 2000);
        getLocation();
    }


    /**
     * Runs on the thread that created the fragment and gets one message per timer tick, with arg1
     * holding the seconds counted so far. From tick 8 on, a missing location, or one with zero
     * latitude and longitude, ends the attempt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.arg1 >= 8) {
                if (location == null || (location.latitude == 0 && location.longitude == 0)) {
                    //8秒后如果没搜到定位信息，超时
                    toastInfo("定位超时，请稍后重试");
                    locationingSecond = 0;
                    //不再监听
                    if (localBroadcastManager != null) {
                        localBroadcastManager.unregisterReceiver(locationReceiver);
                    }
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    // The cancelled Timer is dropped because java.util.Timer cannot schedule again
                    // after cancel; getLocation creates a new one when this field is null.
                    if (timer != null) timer.cancel();
                    timer = null;
                }
            }
            super.handleMessage(msg);
        }
    };


    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    Timer timer;
    TimerTask task;
    /**
     * Incremented on the Timer thread and passed to handler as msg.arg1 instead of being read from
     * the main thread.
     */
    int locationingSecond = 0;
    /**
     * Last fix parsed from the broadcast; a fix with both coordinates at zero counts as no fix.
     */
    MyAmapLocation location;

    /**
     * Starts LocationService, then counts seconds on a timer whose first tick fires at once, so
     * arg1 = 8 arrives about seven seconds after this call. Any earlier task is cancelled and the
     * counter reset, so repeated calls do not stack tick sources on the same Timer.
     */
    public void getLocation() {
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        if (timer == null) timer = new Timer();
        if (task != null) task.cancel();
        locationingSecond = 0;
        task = new TimerTask() {
            @Override
            public void run() {
                locationingSecond++;
                Message msg = Message.obtain();
                msg.arg1 = locationingSecond;
                handler.sendMessage(msg);
            }
        };

        timer.schedule(task, 0, 1000);
        startLocation();
    }

    /**
     * The receiver is created and registered only the first time. Later calls register the same
     * receiver again, because a successful fix or a timeout unregisters it.
     */
    private void startLocation() {
        if (localBroadcastManager == null && locationReceiver == null) {
            //注册广播
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            final IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() != null || intent == null) {
                        Gson gson = new Gson();
                        String locationjson = intent.getStringExtra("location");
                        // The extra holds the location as JSON and is parsed with Gson. A
                        // zero/zero fix returns early, leaving the receiver and timer running so
                        // the timeout can still fire.
                        location = gson.fromJson(locationjson, MyAmapLocation.class);
                        if (location.latitude == 0 && location.longitude == 0) return;
                        // Clears every marker from an earlier search before the camera moves.
                        aMap.clear();
                        // Coordinates arrive scaled by 10^6, so 31230416 becomes 31.230416
                        // degrees.
                        currentLatLng = new LatLng(location.latitude * 0.000001, location.longitude * 0.000001);
                        currentPoint = getPoint(currentLatLng);

                        lastLoadLatlng = currentLatLng;
                        myLatLng = currentLatLng;
                        ableAmap();
                        // Two chained 500 ms animations: first pan, then zoom to zoomLevel. When
                        // both finish, the search uses the fix as its centre. If either is
                        // cancelled, startSearchCenter searches around the screen centre instead
                        // and leaves first-load mode.
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng), 500, new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                aMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 500, new AMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        currentZoomLevel = zoomLevel;
                                        startSearch(currentLatLng, poiCode);
                                    }

                                    @Override
                                    public void onCancel() {
                                        startSearchCenter();
                                        isFirstLoad=false;
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                startSearchCenter();
                                isFirstLoad = false;
                            }
                        });
                        // One fix is enough: the receiver, service and timer are stopped right
                        // after the camera moves begin.
                        if (localBroadcastManager != null) {
                            localBroadcastManager.unregisterReceiver(locationReceiver);
                        }
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                        if (timer != null) timer.cancel();
                        timer = null;
                    }
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, myIntentFilter);
        } else {
            final IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("com.ixlebex.location.MyLocation");
            localBroadcastManager.registerReceiver(locationReceiver, myIntentFilter);

        }
    }

    /**
     * True until the first search has an outcome. While it is set, onCameraChangeFinish ignores
     * camera moves, and an empty result falls back to the "infoList" passed in the starting
     * intent.
     */
    boolean isFirstLoad = true;
    float zoomLevel = 15;//定位之后显示在地图上的级数
    /**
     * Zoom at which the last search ran; onCameraChangeFinish compares the current zoom against
     * it.
     */
    float currentZoomLevel;
    float showDataZoomLevel = 14;
    /**
     * Set false before each camera move made for a marker; onCameraChangeFinish sets it back to
     * true and skips that one move.
     */
    boolean isLoad = true;//Marker展示特有
    /**
     * False from the moment a request is sent until markers are drawn or the request ends, so
     * camera moves during that time start no further search.
     */
    boolean isLoadMoving =true;


    LatLng myLatLng;
    /**
     * Category filter sent with every search and returned in backEvent; null means no filter.
     */
    public String poiCode;

    /**
     * The first event builds and shows the popup. Later events push the current poiCode into it
     * and toggle it open or closed.
     */
    @Subscribe
    public void filtEvent(ThemeMapTitleFrg.MapFiltEvent event) {
        if (filtPop == null) {
            LiuYanFiltNewView view = LiuYanFiltNewView.builder(getActivity());
            view.setPoiCode(poiCode);
            view.listener = new LiuYanFiltNewView.FiltClickListener() {
                @Override
                public void filtClickListener(String bName, String bCode) {
                    // An empty name and empty code only closes the popup. "-1" clears the filter
                    // to null; any other code becomes the filter, and a search runs at once around
                    // currentLatLng.
                    if (bName.equals("") && bCode.equals("")) {
                        filtPop.dismiss();
                    } else {
                        if (bCode.equals("-1")) poiCode = null;
                        else poiCode = bCode + "";
                        filtPop.dismiss();

                        float zoom = aMap.getCameraPosition().zoom;

                        // Recording the current zoom means the next camera-finish check measures
                        // zoom changes from this search, not from an older one.
                        currentZoomLevel = zoom;

                        startSearch(currentLatLng, poiCode);
                    }
                }
            };
            // 210 dp wide and as tall as its content. The transparent background together with
            // setFocusable lets back presses and outside touches dismiss it, and the dismiss
            // listener then hides aText.
            filtPop = new PopupWindow(view, DimenTool.dip2px(getActivity(), 210), LinearLayout.LayoutParams.WRAP_CONTENT);
            filtPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    aText.setVisibility(View.GONE);
                }
            });
            aText.setVisibility(View.VISIBLE);
            filtPop.setAnimationStyle(R.style.pop_translate_anim_style);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            filtPop.setBackgroundDrawable(dw);
            filtPop.setFocusable(true);
            filtPop.showAsDropDown(event.v, 0, 0);
        } else {
            ((LiuYanFiltNewView) filtPop.getContentView()).setPoiCode(poiCode);
            if (filtPop.isShowing()) {
                filtPop.dismiss();
            } else {
                aText.setVisibility(View.VISIBLE);
                filtPop.showAsDropDown(event.v, 0, 0);
            }
        }
    }

    //用于定位时使用
    public void startSearchCenter() {
        // Does nothing until a fix has set currentPoint. The centre is the screen's middle pixel,
        // and the radius is the longitude gap between that centre and the left edge at half
        // height. Example: if the left edge is at longitude 121.40 and the centre at 121.47, the
        // radius is 0.07 degrees of longitude, not metres.
        if (currentPoint == null) return;
        currentPoint = new Point(DimenTool.getWidthPx(getActivity())/2,DimenTool.getHeightPx(getActivity())/2);
        lastLoadLatlng=getLatLng(currentPoint);

        condition.centerLat= lastLoadLatlng.latitude;
        condition.centerLon=lastLoadLatlng.longitude;
        LatLng latLng = getLatLng(new Point(0,DimenTool.getHeightPx(getActivity())/2));

        condition.radius = Math.abs(latLng.longitude - lastLoadLatlng.longitude);  //半径
        condition.poiCode = poiCode;
        getThemeByLocation(condition);
    }

    /**
     * The centre is the given coordinate, but the radius edge is still the left screen edge at
     * half height. The radius therefore equals the half-width only when centerLatLng is the camera
     * target. A null centre sends nothing.
     */
    public void startSearch(LatLng centerLatLng, String poiCode) {
        if (centerLatLng == null) return;
        currentPoint = getPoint(centerLatLng);
        lastLoadLatlng = centerLatLng;

        condition.centerLat=lastLoadLatlng.latitude;
        condition.centerLon=lastLoadLatlng.longitude;
        LatLng latLng = getLatLng(new Point(0,DimenTool.getHeightPx(getActivity())/2));
        double radius = Math.abs(latLng.longitude - lastLoadLatlng.longitude);  //半径
        condition.radius = radius;
        condition.poiCode = poiCode;
        getThemeByLocation(condition);
    }

    /**
     * Serialized whole by Gson as the request body, so field names are the JSON keys;
     * getThemeByLocation sets the session field just before sending. start and limit keep 0 and
     * 30, because nothing in this class changes them.
     */
    public class MapCondition extends BaseRequestCondition {
        double leftDownLon;
        double leftDownLat;
        double rightUpLon;
        double rightUpLat;
        double centerLat;
        double centerLon;
        double radius;
        int start = 0;
        int limit = 30;
        String poiCode;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tap on a marker whose window is closed selects it. A tap on a marker whose window is
        // open hides that window and the list.
        if (!marker.isInfoWindowShown()) {
            for (int i = 0; i < markerList.size(); i++) {
                if (markerList.get(i).equals(marker)) {
                    isLoad = false;//点击Marker不能再次加载
                    oldIndex=newIndex;
                    newIndex=i;
                    currentIndex = i;
                    marker.setToTop();
                    // The old marker is reset before the new one is highlighted. When oldIndex
                    // equals newIndex, the marker therefore ends with the pressed icon.
                    setMarkerNormalIcon(markerList.get(oldIndex), infoList.get(oldIndex).poiCode);
                    setMarkerPressedIcon(markerList.get(newIndex), infoList.get(newIndex).poiCode);
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                    marker.showInfoWindow();
                    // The hint counts from 1 over markerList.size(), so the third marker of 10
                    // shows "3/10".
                    showHint(i + 1 + "/" + markerList.size());

                    // Previous/Next availability is worked out from the tapped position, so the
                    // footer buttons match a selection made directly on the map.
                    if (newIndex == infoList.size()-1) {
                        nextText.setClickable(false);
                        nextText.setTextColor(getResources().getColor(R.color.gray_two));
                        nextText.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                    } else {
                        nextText.setClickable(true);
                        nextText.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                        nextText.setBackgroundResource(R.drawable.white_rect_selector);
                    }

                    if (newIndex == 0) {
                        aboveText.setClickable(false);
                        aboveText.setTextColor(getResources().getColor(R.color.gray_two));
                        aboveText.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                    } else {
                        aboveText.setClickable(true);
                        aboveText.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
                        aboveText.setBackgroundResource(R.drawable.white_rect_selector);
                    }

                    showTheme(i);
                    return true;
                }
            }
            return true;
        } else {
            themeList.setVisibility(View.GONE);
            marker.hideInfoWindow();
            return true;
        }
    }

    /**
     * Picks the pressed drawable for a category code. A null or empty code, OTHER, or any code not
     * listed gets other_pressed. The bitmap is decoded from resources on every call.
     */
    public void setMarkerPressedIcon(Marker marker, String poiCode) {

        if (poiCode==null||poiCode.equals("")){
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_pressed)));
        } else if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fix_pressed)));
        } else if (poiCode.equals(Constant.Companion.getGROUP())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pick_pressed)));
        }else if (poiCode.equals(Constant.Companion.getAIR())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.air_pressed)));
        }else if (poiCode.equals(Constant.Companion.getHOTEL())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hotal_pressed)));
        }else if (poiCode.equals(Constant.Companion.getOTHER())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_pressed)));
        }else if (poiCode.equals(Constant.Companion.getOIL())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.oil_pressed)));
        }else if (poiCode.equals(Constant.Companion.getPARK())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.park_pressed)));
        }else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.weigh_pressed)));
        }else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.restaurant_pressed)));
        }else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.server_pressed)));
        }else if (poiCode.equals(Constant.Companion.getCHARGE())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shoufei_pressed)));
        }else if (poiCode.equals(Constant.Companion.getWARN())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.warn_pressed)));
        }else {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_pressed)));
        }

    }

    /**
     * Same mapping as setMarkerPressedIcon but with the normal drawables; used to reset the
     * previous selection.
     */
    public void setMarkerNormalIcon(Marker marker, String poiCode) {

        if (poiCode==null||poiCode.equals("")){
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_normal)));
        } else if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fix_normal)));
        } else if (poiCode.equals(Constant.Companion.getGROUP())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pick_normal)));
        }else if (poiCode.equals(Constant.Companion.getAIR())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.air_normal)));
        }else if (poiCode.equals(Constant.Companion.getHOTEL())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hotal_normal)));
        }else if (poiCode.equals(Constant.Companion.getOTHER())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_normal)));
        }else if (poiCode.equals(Constant.Companion.getOIL())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.oil_normal)));
        }else if (poiCode.equals(Constant.Companion.getPARK())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.park_normal)));
        }else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.weigh_normal)));
        }else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.restaurant_normal)));
        }else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.server_normal)));
        }else if (poiCode.equals(Constant.Companion.getCHARGE())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shoufei_normal)));
        }else if (poiCode.equals(Constant.Companion.getWARN())) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.warn_normal)));
        }else {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_normal)));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the fragment's resume, pause and save calls forwarded so the map can pause
        // rendering and keep its state.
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
        super.onDestroy();
        // Location cleanup runs only if startLocation ever created the manager; the timer is
        // cancelled either way before the MapView is destroyed.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        if (timer != null) timer.cancel();
        timer = null;
        mapView.onDestroy();
    }

    /**
     * Adds one marker per item in list order, with title set to the index as a string and snippet
     * set to the target name. Anchor (0.5, 1) puts the icon's bottom centre on the coordinate.
     * markerList is replaced by the new markers so marker i matches infoList item i, then the
     * controls are unlocked and searches from camera moves are allowed again.
     */
    public void showNode(List<LiuYanInfo> themeList) {
        markerOptionlst.clear();
        List<Marker> addedMarkers = new ArrayList<>();
        for (int i = 0; i < themeList.size(); i++) {
            LiuYanInfo liuYanInfo=themeList.get(i);
            MarkerOptions markerOption = new MarkerOptions()
                    .anchor(0.5f, 1);//设置Anchor点
            markerOption.position(themeList.get(i).getLatLon()).title(i + "")
                    .snippet(themeList.get(i).targetName).draggable(true).period(50);

            String poiCode= liuYanInfo.poiCode;
            if (poiCode == null||poiCode.equals("")) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_normal)));
            }else if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fix_normal)));
            } else if (poiCode.equals(Constant.Companion.getGROUP())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pick_normal)));
            }else if (poiCode.equals(Constant.Companion.getAIR())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.air_normal)));
            }else if (poiCode.equals(Constant.Companion.getHOTEL())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hotal_normal)));
            }else if (poiCode.equals(Constant.Companion.getOTHER())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_normal)));
            }else if (poiCode.equals(Constant.Companion.getOIL())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.oil_normal)));
            }else if (poiCode.equals(Constant.Companion.getPARK())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.park_normal)));
            }else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.weigh_normal)));
            }else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.restaurant_normal)));
            }else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.server_normal)));
            }else if (poiCode.equals(Constant.Companion.getCHARGE())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shoufei_normal)));
            }else if (poiCode.equals(Constant.Companion.getWARN())) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.warn_normal)));
            }else {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.other_normal)));
            }

            markerOptionlst.add(markerOption);
            addedMarkers.add(aMap.addMarker(markerOption));
        }
        markerList = addedMarkers;
        ableAmap();
        isLoadMoving = true;
    }

    /**
     * -1 means no selection. Otherwise the list gets exactly one row, the chosen item. The adapter
     * is created on first use and only notified afterwards.
     */
    public void showTheme(int curIndex) {

        if (curIndex == -1) return;

        themeList.setVisibility(View.VISIBLE);
        choicedInfoList.clear();
        choicedInfoList.add(infoList.get(curIndex));

        if (adapter == null) {
            adapter = new MapThemeAdapter();
            themeList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Locks the map controls and blocks searches from camera moves, then shows the progress bar.
     * The spinner's animation end also unlocks the controls, which can happen before the response
     * arrives. The request is tagged with this fragment so it can be found by tag in the queue.
     */
    public void getThemeByLocation(final MapCondition condition) {
        isLoadMoving=false;
        unableAmap();
        barLayout.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_bar_si_ji_bao);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ableAmap();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outImageView.startAnimation(animation);


        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, HttpTool.URL + "/blackboard/theme_queryByCenter",
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                condition.session = updateUserSession();
                Gson gson = new Gson();
                String commandParam = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = commandParam.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        mQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when isNull() reports true, leaving every view untouched.
                if (isNull()) {
                    return;
                } else {
                    // A failed request ends first-load mode, unlocks the map, allows searches from
                    // camera moves and hides the progress bar before showing the error text.
                    ableAmap();
                    isFirstLoad=false;
                    isLoadMoving=true;
                    outImageView.clearAnimation();
                    barLayout.setVisibility(View.GONE);
                    toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // The same isNull() check as the error path comes before any view or map is
                // touched.
                if (isNull()) {
                    return;
                }

                outImageView.clearAnimation();
                barLayout.setVisibility(View.GONE);
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<MapThemeData>>() {
                    }.getType();
                    final Result<MapThemeData> result = gson.fromJson(response, type);

                    // Status 0 is success. Statuses 20 and 21 are handed to SessionHelper together
                    // with the request. Any other status shows the server message. Only the
                    // success branch clears the map and resets the selection to index 0.
                    if (result.resultStatus == 0) {
                        aMap.clear();
                        themeList.setVisibility(View.GONE);
                        newIndex = 0;
                        oldIndex = newIndex;
                        // With no data, the first load falls back to the list passed in the
                        // starting intent and fits the camera to it; later loads just show a
                        // toast.
                        if (result.data == null) {
                            isLoadMoving = true;
                            ableAmap();
                            infoList.clear();
                            if (isFirstLoad){
                                infoList = getActivity().getIntent().getParcelableArrayListExtra("infoList");
                                dealListData(infoList);
                            }else {
                                toastInfo("该周边没有留言信息");
                                isFirstLoad=false;
                            }

                            return;
                        }

                        if(markerList!=null){
                            markerList.clear();
                        }
                         // Markers are added 100 ms later and only if isNull() is still false.
                         // isLoadMoving stays false until showNode finishes, so camera moves in
                         // that window start no search.
                         infoList = result.data.themeList;
                        if (infoList != null && infoList.size() > 0) {
                            isFirstLoad=false;
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isNull()) return;
                                    showNode(infoList);
                                }
                            }, 100);
                        } else{
                            // An empty list is handled like missing data, but here the map is
                            // unlocked in both cases after the fallback or toast.
                            if(isFirstLoad){
                                infoList = getActivity().getIntent().getParcelableArrayListExtra("infoList");
                                dealListData(infoList);
                            }else {
                                toastInfo("该周边没有留言信息");
                                isFirstLoad=false;
                            }

                            ableAmap();
                            isLoadMoving=true;
                        }

                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        isFirstLoad=false;
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        isFirstLoad=false;
                        ableAmap();
                        isLoadMoving=true;
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    isFirstLoad=false;
                    isLoadMoving=true;
                    ableAmap();
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Zooms so the farthest item fits, then draws markers. Example: zoom 15, 2 m per pixel,
     * 1080x1920 screen gives a half-diagonal of about 1101.45 px. A farthest item 4405.8 m away
     * gives 4 m/px, log2(4/2) = 1, and a target of |15 - 1 - 1| = 13. Needs currentLatLng set; a
     * null or empty list does nothing.
     */
    public void dealListData(final List<LiuYanInfo> infoList){
        if (infoList != null && infoList.size() > 0) {
            //计算当前位置与每个位置的直线距离，找出最大距离
            float distanceMax = 0;
            for(int i=0;i<infoList.size();i++){
                // Item coordinates are strings parsed as doubles; the largest straight-line
                // distance from currentLatLng is kept.
                float distance= AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(infoList.get(i).lat),Double.parseDouble(infoList.get(i).lon)),currentLatLng);
                if(distanceMax<=distance) distanceMax=distance;
            }
            float currZoom =aMap.getCameraPosition().zoom;
            //比例尺
            float scalePerPixel = aMap.getScalePerPixel();
            // 屏幕半对角线长度
            float screenDia =(float)Math.sqrt(Math.pow((DimenTool.getWidthPx(getActivity()) / 2) , 2) +
                    Math.pow((DimenTool.getHeightPx(getActivity()) / 2) , 2));
            float distanceRate=distanceMax/screenDia;
            float targetZoom = (float) Math.abs(currZoom - Math.log(distanceRate/ scalePerPixel) / Math.log(2) -1);

            // Markers are drawn only when the animation finishes. If it is cancelled, no markers
            // are added and isFirstLoad stays true.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, targetZoom), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    showNode(infoList);
                    isFirstLoad=false;
                }
                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * Decides whether a finished camera move needs a new search. A zoom change under one level
     * only records the new zoom (15 to 15.6); one level or more searches (15 to 16.2). At the same
     * zoom, a search runs only if the centre moved at least 50 dp from where the last search
     * centre now appears on screen.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        final float zoom =aMap.getCameraPosition().zoom;
        final LatLng target = aMap.getCameraPosition().target;
        final Point point=getPoint(target);

        // Whenever inImageView is hidden, the controls are unlocked first, before any of the
        // checks below.
        if (inImageView.getVisibility()==View.GONE){
            ableAmap();
        }

        if(isFirstLoad){//第一次定位
            return;
        }else{
            if (!isLoad) {//点击Marker后不会再次加载
                isLoad = true;
                return;
            }else{//移动地图需等待展示完毕
                if(!isLoadMoving) return;
                Point lastPoint=getPoint(lastLoadLatlng);
                // currentLatLng follows the camera even when the move ends up starting no search.
                currentLatLng = target;
                if (zoom != currentZoomLevel) {
                    if (Math.abs(zoom - currentZoomLevel) < 1) {
                        currentZoomLevel = zoom;
                        return;
                    }else{
                        currentZoomLevel = zoom;
                        startSearch(currentLatLng, poiCode);
                    }
                } else {//zoom级数不变，判断中点移动的距离是否超过50dp
                    double s = Math.sqrt(Math.pow((lastPoint.x - point.x), 2) + Math.pow((lastPoint.y - point.y), 2));
                    if (s < DimenTool.dip2px(getActivity(),50)) {
                        return;
                    } else {
                        currentZoomLevel = zoom;
                        startSearch(currentLatLng, poiCode);
                    }
                }
            }
        }

    }

    /**
     * Both conversions use the map's current projection, so the same point gives a different
     * result after the camera moves.
     */
    public LatLng getLatLng(Point point) {
        return aMap.getProjection().fromScreenLocation(point);
    }
    public Point getPoint(LatLng latLng) {
        return aMap.getProjection().toScreenLocation(latLng);
    }

    MapThemeAdapter adapter;

    /**
     * Steps exactly one level. In onCameraChangeFinish a difference of 1 is not under 1, so each
     * button press starts a new search.
     */
    public void zoomIn() {
        aMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        aMap.animateCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * Works after an earlier fix too: the timer was nulled, so a new one is created, and
     * startLocation registers the receiver again.
     */
    public void location() {
        ToastUtl.showToastTime("正在为您重新定位...", getActivity(), Toast.LENGTH_SHORT, 2000);
        getLocation();
    }

    public class HideArrowEvent {
    }

    /**
     * Turns off the three control buttons and every gesture while a request runs; UiSettings is
     * fetched here if afterView has not cached it.
     */
    public void unableAmap() {
        if(settings==null)
            settings = aMap.getUiSettings();
        locationImage.setClickable(false);
        zoomInImage.setClickable(false);
        zoomOutImage.setClickable(false);
        settings.setAllGesturesEnabled(false);
    }

    /**
     * Enabling all gestures also turns on rotation, so rotation is switched off again to keep the
     * afterView setting.
     */
    public void ableAmap() {
        if(settings==null)
            settings = aMap.getUiSettings();
        locationImage.setClickable(true);
        zoomInImage.setClickable(true);
        zoomOutImage.setClickable(true);
        settings.setAllGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
    }

    /**
     * Hands the current items and filter back to the calling activity with result code 112 and
     * closes it. The cast needs infoList to be an ArrayList; every assignment in this class gives
     * one.
     */
    @Subscribe
    public void backEvent(ArroundMapActivity.MapBackEvent event) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("infoList", (ArrayList<? extends Parcelable>) infoList);
        intent.putExtra("poiCode", poiCode);

        getActivity().setResult(112, intent);
        getActivity().finish();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Gson target for the response's data object; the items are read from its "themeList" key.
     */
    class MapThemeData {
        List<LiuYanInfo> themeList;
    }

    /**
     * Backed by choicedInfoList, so it shows zero or one row; the footer view is added separately
     * and is not counted here. Views are recycled through a tag that points to the item view
     * itself.
     */
    public class MapThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return choicedInfoList != null ? choicedInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeMapItem item;
            if (convertView == null) {
                item = ThemeMapItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (ThemeMapItem) convertView.getTag();
            }
            item.update(choicedInfoList.get(position));
            return item;
        }
    }

}
