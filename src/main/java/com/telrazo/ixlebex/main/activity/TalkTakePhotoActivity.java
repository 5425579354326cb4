/*
 * Captures a photo with the system camera into a file from getPhotoPath, previews it, and returns
 * its path to the caller. onCreate requests camera permission, and setPermissionOprate launches
 * the camera once it is granted. When the "isDanju" extra is true, location permission is also
 * requested, LocationService is started, and a local broadcast receiver waits for one fix. sure()
 * returns the path, and when "typeString" selects a category it also returns the category,
 * coordinates and address, all under result code 0x6e.
 */
package com.telrazo.ixlebex.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.FileProviderUtil;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;

@EActivity(R.layout.talk_take_photo_act)
public class TalkTakePhotoActivity extends BaseTakePhotoActivity{

    /**
     * Category names are indexed from 1 by the "typeString" int extra; for example, type 3 picks
     * LIST[2], "回单".
     */
    public static String[] LIST = new String[] {"路桥费","油气费","回单","实时路况","其它"};

    public static Intent intentBuilder(Context context){
        return TalkTakePhotoActivity_.intent(context).get();
    }
    private boolean isDanju;

    @AfterViews
    public void afterView(){
        isDanju = getActivity().getIntent().getBooleanExtra("isDanju",false);
        type = getActivity().getIntent().getIntExtra("typeString",0);
        if(isDanju){
            // Location is requested only when isDanju is true; otherwise lat and lon stay 0.
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},"该功能需要获取定位权限才可正常使用");
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isAllow) {
        super.setPermissionOprate(permissions, isAllow);
        // Only the first permission in the array decides which action follows.
        if(permissions == null || permissions.length== 0)return;;
        if(!isAllow){
            toastInfo("权限获取失败");
            return;
        }
        if(permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            startLocation();
        }else if(permissions[0].equals(Manifest.permission.CAMERA)){
            // The camera writes to this file through a FileProvider URI. The same file is checked
            // in onActivityResult and returned by sure().
            file = getPhotoPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriForFile(getActivity(),file));
            startActivityForResult(intent, 0x6e);
        }
    }

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    /**
     * Parses the JSON in the broadcast's "location" extra, then stops the service after the first
     * fix, so later movement is not tracked.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("eror","接收一次");
            String locationString = intent.getStringExtra("location");
            MyAmapLocation location = (new Gson()).fromJson(locationString,MyAmapLocation.class);
            // Coordinates arrive scaled up by one million; for example, 31230000 becomes 31.23.
            lat = location.latitude*1e-6;
            lon  =  location.longitude*1e-6;
            address = location.address;
            try{
                getActivity().stopService(new Intent(getActivity(),LocationService.class));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private double lat;
    private double lon;
    private String address;

    public void startLocation(){
        Intent intent = new Intent(getActivity(),LocationService.class);
        getActivity().startService(intent);
        // The receiver is registered right after the service starts. onDestroy treats a non-null
        // localBroadcastManager as the sign that both must be undone.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
        locationReceiver = new MyReceiver();
        localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
    }

    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera permission is requested on every create, including re-creation. The saved path is
        // restored so a photo taken while the activity was destroyed can still be found.
        requestPermission(new String[]{Manifest.permission.CAMERA},"该功能需要获取相机权限才可正常使用");
        if(savedInstanceState != null && savedInstanceState.getString("ImageFilePath") != null){
            file = new File(savedInstanceState.getString("ImageFilePath"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the output path across activity destruction while the camera app is in front.
        if(file != null){
            outState.putString("ImageFilePath",file.getAbsolutePath());
        }
    }

    @Click(R.id.title_right)
    public void sure(){

        String typeName = null;
        // Types outside 1..5, including the default 0, give no category. In that case the result
        // carries only the path and the isDanju flag, with no location.
        if(type>=1 && type<= LIST.length){
            typeName = LIST[type-1];
        }
        Intent intent = new Intent();
        if(typeName != null){
            // A zero latitude or longitude is taken to mean no fix yet, so confirming is refused
            // until the receiver has run.
            if(lat == 0 || lon == 0){
                toastInfo("正在定位，请稍后");
                return;
            }
            intent.putExtra("typeString",typeName);
            intent.putExtra("lat",lat);
            intent.putExtra("lon",lon);
            intent.putExtra("type",type+"");
            intent.putExtra("address",address);
        }
        intent.putExtra("url",file.getAbsolutePath());
        intent.putExtra("isDanju",isDanju);
        getActivity().setResult(0x6e,intent);
        getActivity().finish();
    }

    @ViewById
    ImageView imageView;
    File file;
    @ViewById
    RelativeLayout buttomLayout;

    @Click
    public void refresh(){
        file = getPhotoPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriForFile(getActivity(),file));
        startActivityForResult(intent, 0x6e);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an empty output file closes the activity. Only a non-empty file
        // shows the preview image and the bottom bar.
        if(requestCode == 0x6e && resultCode == Activity.RESULT_OK){
            if(file.exists() && file.length()>0){
                imageView.setVisibility(View.VISIBLE);
                buttomLayout.setVisibility(View.VISIBLE);
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(),file.getAbsolutePath(),imageView);
            }else{
                toastInfo("拍摄失败，请重新拍摄");
               getActivity().finish();
            }
        }else{
           getActivity().finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(localBroadcastManager!=null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
    }
}
