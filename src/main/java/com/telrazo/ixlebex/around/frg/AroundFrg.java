/*
 * Hosts a message-board screen: it builds a child list fragment, with a title fragment above it
 * when the type is 0, then gets a location fix and routes event-bus events and activity results
 * between the children and the screens they open. On start it first tries a cached location, read
 * by reflection from whichever location service class loads. Only if that yields nothing does it
 * start the location service and wait for a local broadcast. Either path fills the shared query
 * condition's coordinates and announces the first fix with a LocationInfoEvent. Results from
 * launched screens are matched by request code and mostly re-posted to the bus after a short
 * delay.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.item.PublicLiuYanItem;
import com.telrazo.ixlebex.main.activity.ArroundMapActivity;
import com.telrazo.ixlebex.main.activity.DriverDetailActivity;
import com.telrazo.ixlebex.main.activity.LiuYanBanDetailActivity;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_around)
public class AroundFrg extends BaseFragment {

    /**
     * Type 0 shows the title fragment and any other value hides the title container. The value
     * travels in the fragment arguments under "type", so it is still there when the fragment is
     * recreated.
     */
    public static AroundFrg build(int type){
        AroundFrg frg = new AroundFrg_();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // Must exist before startPreLocation runs, because both location paths write coordinates
        // into it.
        condition = new LiuYanBanFrg.LiuYanCondition();
        if(getArguments() != null){
            type = getArguments().getInt("type");
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Child fragments the child manager still holds from an earlier view are removed in the
        // same transaction, so rebuilding the view does not stack a second title or list.
        List<Fragment> fragments = fm.getFragments();
        if(fragments != null){
            for (int s = 0;s < fragments.size();s ++){
                ft.remove(fragments.get(s));
            }
        }
        if(type == 0) {
            ft.replace(R.id.childTitle, ThemeTitleFrg.build());
        }else{
            titleLayout.setVisibility(View.GONE);
        }
        // listFrg is assigned only here; changeEvent and the map result in onActivityResult both
        // need it.
        ft.add(R.id.childContent, listFrg = LiuYanBanFrg.build());
        ft.commit();
        startPreLocation();


    }

    @Subscribe
    public void goToDetailEvent(LiuYanBanFrg.Event event){
        // Request code 911 makes onActivityResult post a RefreshTheme carrying the info the detail
        // screen returns.
        Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
        intent.putExtra("liuYanDetail", event.info);
        startActivityForResult(intent, 911);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Subscribe
    public void changeEvent(ThemeTitleFrg.ChangeEvent event){
        Intent intent = ArroundMapActivity.intentBuilder(getActivity());
        // The cast needs getInfoList to return an ArrayList, and any other List type throws
        // ClassCastException. The map screen's reply comes back under request code 112.
        intent.putParcelableArrayListExtra("infoList", (ArrayList<? extends Parcelable>) listFrg.getInfoList());
        startActivityForResult(intent, 112);
    }

    @Subscribe
    public void publishThemeEvent(ThemeTitleFrg.SendThemeEvent event){
        MobclickAgent.onEventValue(getActivity(),"0501",null,1);
        // Request code 111 is matched in onActivityResult with result code 120 to show the newly
        // published theme.
        startActivityForResult(PublishThemeActivity.intentBuilder(getActivity()),111);
    }

    @Subscribe
    public void goToNext(PublicLiuYanItem.TouXiangEvent event){
        Intent intent = DriverDetailActivity.intentBuilder(getActivity());
        intent.putExtra("userCode",event.userCode);
        intent.putExtra("userNick",event.userNick);
        // Under request code 110, the returned "refresh" flag decides whether RefreshTheme2 is
        // posted.
        startActivityForResult(intent,110);
    }

    @ViewById(R.id.childTitle)
    FrameLayout titleLayout;
    @ViewById(R.id.childContent)
    FrameLayout listFrame;
    LiuYanBanFrg listFrg;

    /**
     * Set only from a map-screen result, together with poiCode, and passed straight to the list
     * fragment.
     */
    List<LiuYanInfo> infoList;
    String poiCode;
    LiuYanBanFrg.LiuYanCondition condition;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;


    /**
     * Stays true until a location has been used, from the cache or from a broadcast; while true,
     * each startPreLocation call tries again.
     */
    public boolean isFirst = true;

    int type = 0;

    public class CheckUnreadMessageEvent{}

    public class CheckFailLiuYanEvent{}

    public class LocationInfoEvent{
        public MyAmapLocation myLocation;
    }

    public class IndexInitEvent{
    }


    private void startLocation(){
        // Both are null only before the first registration, so repeated calls never add a second
        // receiver.
        if (localBroadcastManager == null && receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // A broadcast can arrive after the fragment has left its activity, when
                    // getActivity returns null.
                    if (getActivity() == null) {
                        return;
                    }
                    MyAmapLocation myAmapLocation = new Gson().fromJson(intent.getStringExtra("location"), MyAmapLocation.class);
                    // The stored coordinates are scaled by 1e-6, so a latitude of 31230400 becomes
                    // 31.2304 in the condition.
                    condition.lat = myAmapLocation.latitude * 1e-6;
                    condition.lon = myAmapLocation.longitude * 1e-6;
                    // Only the first fix is announced to subscribers; any later one just updates
                    // the condition.
                    if (isFirst) {
                        LocationInfoEvent locationInfoEvent = new LocationInfoEvent();
                        locationInfoEvent.myLocation = myAmapLocation;
                        getBus().post(locationInfoEvent);
                    }
                    // The service is stopped after each received fix, so one startPreLocation call
                    // yields a single live lookup.
                    getActivity().stopService(new Intent(getActivity(), com.ixlebex.amap.LocationService.class));
                    isFirst = false;
                }
            };
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    public void startPreLocation(){
        // Skipped once a location has been used, while the unread and failed-message checks below
        // run on every call.
        if(isFirst){
            Object todayJson = null;
            Class<?> clazz = null;
            // The amap service class is tried first, then the BDLocation one; if neither loads, a
            // toast is shown and clazz stays null.
            try {
                clazz = Class.forName("com.ixlebex.amap.LocationService");
            } catch (ClassNotFoundException e1) {
                try {
                    clazz = Class.forName("com.telrazo.ixlebex.bdlocation.BDLocationService");
                } catch (ClassNotFoundException e) {
                    toastInfo("定位失败");
                    clazz = null;
                }
            }
            try {
                // Any failure here, including a null clazz, is caught and leaves todayJson null,
                // which leads to the service-start branch.
                Object object= clazz.newInstance();
                Method method = clazz.getMethod("getStaticLocationJson");
                todayJson = method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Text that is empty or only whitespace counts as no cached location.
            if(todayJson != null && !todayJson.toString().trim().equals("")){
                final MyAmapLocation myAmapLocation = new Gson().fromJson(todayJson.toString().trim(), MyAmapLocation.class);
                condition.lat = myAmapLocation.latitude * 1e-6;
                condition.lon = myAmapLocation.longitude * 1e-6;
                // The event is posted 300 ms later through a Handler on the calling thread's
                // looper, while isFirst is cleared at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationInfoEvent locationInfoEvent = new LocationInfoEvent();
                        locationInfoEvent.myLocation = myAmapLocation;
                        getBus().post(locationInfoEvent);
                    }
                }, 300);
                isFirst = false;
            }else {
                // With no cached value, the amap LocationService is started and the receiver
                // registered to wait for its broadcast.
                getActivity().startService(new Intent(getActivity(), com.ixlebex.amap.LocationService.class));
                startLocation();
            }
        }
        getBus().post(new CheckUnreadMessageEvent());
        getBus().post(new CheckFailLiuYanEvent());// 检查到发送失败的消息
    }
    public class ShowThemeEvent{
        public LiuYanInfo info;
    }

    public class RefreshTheme{
        public boolean isToDetail;
        public LiuYanInfo info;
        public int index;
        public boolean isRefresh;
    }

    public class RefreshTheme2{

    }

    public class MapBack{
        List<LiuYanInfo> infoList;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail-screen result with data and any result code except 111 triggers a RefreshTheme
        // 200 ms later, marked isToDetail, with the returned info.
        if(requestCode == 911 && resultCode != 111 && data != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshTheme refreshTheme = new RefreshTheme();
                    refreshTheme.isToDetail = false;
                    if(requestCode == 911){
                        refreshTheme.isToDetail = true;
                        refreshTheme.info = data.getParcelableExtra("LiuYanInfo");
                    }
                    getBus().post(refreshTheme);
                }
            },200);
        }
        if(requestCode == 110 && data != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRefresh = data.getBooleanExtra("refresh",false);
                    if(isRefresh){
                        RefreshTheme2 refreshTheme2 = new RefreshTheme2();
                        getBus().post(refreshTheme2);
                    }
                }
            },200);
        }
        if(requestCode == 111 && resultCode == 120 && data != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowThemeEvent event = new ShowThemeEvent();
                    event.info = data.getParcelableExtra("info");
                    getBus().post(event);
                }
            },200);
        }
        // Map results update the list at once, with no delay, and keep the returned list and
        // poiCode in fields.
        if(requestCode == 112 && resultCode == 112 && data != null){
            infoList = data.getParcelableArrayListExtra("infoList");
            poiCode = data.getStringExtra("poiCode");
            listFrg.updateList(infoList,poiCode);
        }
    }

    @Override
    public void onDestroy() {
        // The manager is set only once startLocation has run, so the receiver is unregistered and
        // the service stopped only in that case.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            getActivity().stopService(new Intent(getActivity(), com.ixlebex.amap.LocationService.class));
        }
        super.onDestroy();
    }
}
