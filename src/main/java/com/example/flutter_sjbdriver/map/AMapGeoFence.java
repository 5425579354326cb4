/*
 * Creates one circular geofence around a given point, gets the device's position once, and draws
 * both on an AMap map while reporting events to the caller's Handler. The constructor registers a
 * receiver, creates the fence client, adds the fence and then starts a one-shot location request.
 * Creation results arrive in onGeoFenceCreateFinished and are stored in fenceMap, while enter,
 * leave and stay events arrive as broadcasts. The Handler gets what 0 with the created fence list,
 * what 1 with the error code in arg1, or what 2 with an event text. removeAll and stopLocation
 * release the fence, the receiver and the location client.
 */
package com.example.flutter_sjbdriver.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.telrazo.ixlebex.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AMapGeoFence implements GeoFenceListener, AMapLocationListener {
    private String TAG = AMapGeoFence.class.getSimpleName();
    private Context mContext;
    private Handler mHandler;
    /**
     * Map circles keyed by fence id; drawFenceToMap uses it to tell which fences are already
     * drawn.
     */
    private ConcurrentMap mCustomEntitys;
    private AMap mAMap;
    private GeoFenceClient mClientAllAction;
    /**
     * Custom id for the next fence added: the first is "100", and each add increments it.
     */
    private int mCustomID = 100;
    private LatLng mPoint;
    /**
     * Fences the SDK confirmed, keyed by fence id; putIfAbsent keeps the first copy when an id is
     * reported twice.
     */
    private volatile ConcurrentMap<String, GeoFence> fenceMap = new ConcurrentHashMap<String, GeoFence>();
    /**
     * Starts at (0,0) and is replaced by the first successful fix.
     */
    private LatLng curPosition = new LatLng(0, 0);
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption = null;
    static final String GEOFENCE_BROADCAST_ACTION = "com.amap.geofence";

    public AMapGeoFence(Context context, AMap amap, LatLng point, double radius, Handler handler) {
        mContext = context;
        mHandler = handler;
        mCustomEntitys = new ConcurrentHashMap();
        mAMap = amap;
        mPoint = point;
        // 初始化广播监听
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        // Registers for connectivity and geofence broadcasts; removeAll must be called later to
        // unregister this receiver.
        mContext.registerReceiver(mGeoFenceReceiver, filter);
        // 初始化地理围栏
        initGeoFenceClient();
        // The LatLng is converted to a DPoint, and the radius is narrowed to float when the fence
        // is added.
        addCircleGeoFence(new DPoint(point.latitude, point.longitude), radius);
        startLocation();
    }

    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connectivity broadcasts also reach this receiver and are ignored, with no message
            // sent.
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                // Reads the fence id, the status and the location error code from the broadcast
                // extras.
                String fenceId = bundle.getString("fenceid");
                int status = bundle.getInt("event");
                int location_errorcode = bundle.getInt("location_errorcode");
                Log.e(TAG, "定位失败" + location_errorcode);
                StringBuffer sb = new StringBuffer();
                // Turns the status into text. STATUS_STAYED is not logged, and an unknown status
                // yields an empty string that is still sent.
                switch (status) {
                    case GeoFence.STATUS_LOCFAIL:
                        sb.append("定位失败");
                        Log.e(TAG, "定位失败" + location_errorcode);
                        break;
                    case GeoFence.STATUS_IN:
                        sb.append("进入围栏 ");
                        sb.append(fenceId);
                        Log.e(TAG, "进入围栏" + fenceId);
                        break;
                    case GeoFence.STATUS_OUT:
                        sb.append("离开围栏 ");
                        sb.append(fenceId);
                        Log.e(TAG, "离开围栏" + fenceId);
                        break;
                    case GeoFence.STATUS_STAYED:
                        sb.append("停留在围栏内 ");
                        sb.append(fenceId);
                        break;
                    default:
                        break;
                }
                String str = sb.toString();
                Message msg = Message.obtain();
                msg.obj = str;
                // what 2 tells the Handler that obj is a fence event text.
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 初始化地理围栏客户端
     */
    private void initGeoFenceClient() {
        mClientAllAction = new GeoFenceClient(mContext);
        // Fence events are sent as broadcasts with GEOFENCE_BROADCAST_ACTION, which is why the
        // receiver listens for that action.
        mClientAllAction.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        // Creation results go to onGeoFenceCreateFinished; entering, leaving and staying are all
        // enabled as triggers.
        mClientAllAction.setGeoFenceListener(this);
        //设置地理围栏的触发行为
        mClientAllAction.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
    }

    /**
     * 添加一个圆形地理围栏
     */
    private void addCircleGeoFence(DPoint point, double radius) {
        Log.e("haha", "lat = " + point.getLatitude() + "  lon = " + point.getLongitude() + " radius = " + radius);
        // The custom id is mCustomID as text and comes back as customId in
        // onGeoFenceCreateFinished.
        mClientAllAction.addGeoFence(point, (float) radius, String.valueOf(mCustomID));
        mCustomID++;
    }

    private void drawCircle(GeoFence fence) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.fillColor(Color.parseColor("#806BB8F2"));
        circleOptions.strokeColor(Color.parseColor("#ff91C0E3"));
        circleOptions.strokeWidth(1);
        circleOptions.radius(fence.getRadius());
        DPoint point = fence.getCenter();
        circleOptions.center(new LatLng(point.getLatitude(), point.getLongitude()));
        Circle circle = mAMap.addCircle(circleOptions);
        // Keyed by fence id, the same key fenceMap uses, so drawFenceToMap skips this fence next
        // time.
        mCustomEntitys.put(fence.getFenceId(), circle);
    }

    /**
     * Public so the caller can draw once fences exist, for example after Handler message what 0;
     * only fences that have no circle yet are drawn.
     */
    public void drawFenceToMap() {
        for (Map.Entry<String, GeoFence> entry : fenceMap.entrySet()) {
            String customId = entry.getKey();
            GeoFence fence = entry.getValue();
            if (!mCustomEntitys.containsKey(customId)) {
                Log.d("LG", "添加围栏:" + customId);
                drawFence(fence);
            }
        }
    }

    /**
     * 在地图上绘制圆形围栏
     */
    private void drawFence(GeoFence fence) {
        int type = fence.getType();
        // Only round and POI fences get a circle, but the markers and camera are redrawn for every
        // fence type.
        if (type == GeoFence.TYPE_ROUND || type == GeoFence.TYPE_AMAPPOI) {
            drawCircle(fence);
        }
        drawMarkers();
    }

    /**
     * 绘制现在的位置和边界
     */
    private void drawMarkers() {
        // The marker at the current position is invisible; only the target point shows a marker,
        // with an icon.
        mAMap.addMarker(new MarkerOptions().position(curPosition).visible(false));

        mAMap.addMarker(new MarkerOptions().position(mPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ico_ydjd_dw))));

        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(curPosition);
        builder.include(mPoint);
        // Moves the camera to fit both the current position and the target, with 250 pixels of
        // padding.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 250));
    }

    /**
     * 删除地理围栏
     */
    public void removeAll() {
        try {
            // Removes all of this client's fences, then unregisters the receiver; the catch
            // absorbs the IllegalArgumentException that a second unregister throws.
            mClientAllAction.removeGeoFence();
            mContext.unregisterReceiver(mGeoFenceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId) {
        // On success each fence is stored and the whole list is sent as what 0; on failure the SDK
        // error code goes in arg1 with what 1.
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            for (GeoFence fence : fences) {
                Log.e(TAG, "fenid:" + fence.getFenceId() + " customID:" + customId + " " + fenceMap.containsKey(fence.getFenceId()));
                fenceMap.putIfAbsent(fence.getFenceId(), fence);
            }
            Log.e(TAG, "回调添加成功个数:" + fences.size());
            Log.e(TAG, "回调添加围栏个数:" + fenceMap.size());
            Message msg = mHandler.obtainMessage();
            msg.obj = fences;
            msg.what = 0;
            mHandler.sendMessage(msg);
            Log.e(TAG, "添加围栏成功！！");
        } else {
            Log.e(TAG, "添加围栏失败！！！！ errorCode: " + errorCode);
            Message msg = Message.obtain();
            msg.arg1 = errorCode;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 设置定位
     */
    public void startLocation() {
        // Requests a single fix with caching off; the result arrives in onLocationChanged, and any
        // exception is only printed.
        try {
            mlocationClient = new AMapLocationClient(mContext.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationCacheEnable(false);

            mlocationClient.setLocationOption(mLocationOption);


            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 moves curPosition, after which the markers and camera are redrawn
            // to include it.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                curPosition = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                drawMarkers();
            }
        }
    }


    /**
     * Needs startLocation to have set mlocationClient; the field is not cleared afterwards, so the
     * client must not be used again.
     */
    void stopLocation() {
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
    }
}
