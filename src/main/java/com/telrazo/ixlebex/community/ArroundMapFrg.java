/*
 * Shows a map centered on the device's position and lists nearby points of interest from AMap POI
 * search, so the user can pick one as a result for the hosting activity. At startup the fragment
 * starts LocationService and registers a local broadcast receiver. The first usable fix centers
 * the map, and the camera-change-finish callback that follows runs a keyword-less search within 10
 * km of the map center. Typing in the search field reruns the search with that keyword around the
 * same stored center, and load-more on either list asks for the next page. Both lists read one
 * shared poiItems list filled by onPoiSearched, and tapping a row returns its address and
 * coordinates through setResult.
 */
package com.telrazo.ixlebex.community;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.ixlebex.amap.frg.AMapUtil;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

/**
 * Acts as its own map, marker, info-window, camera, POI-search and location-source listener, so
 * every callback below runs on this one instance and shares its fields.
 */
public class ArroundMapFrg extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener, LocationSource, AMapLocationListener, TextView.OnEditorActionListener{
    MapView mapView;
    AMap aMap;
    RecyclerView recyclerView;
    /**
     * Both adapters render the same outer poiItems list. They differ only in which RecyclerView
     * they are attached to: the nearby list or the keyword search results.
     */
    MapAdapter mapAdapter,mapResultAdapter;
    MyAmapLocation location;

    SmartRefreshLayout refreshLayout,resultRefreshLayout;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    /**
     * Holds the most recent query; onPoiSearched drops any result whose query does not equal it,
     * so responses to superseded searches are ignored.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Shared result list: replaced on page 0 and appended to on later pages, and read by both
     * adapters.
     */
    List<PoiItem> poiItems;
    TextView titleText,searchText;
    LinearLayout searchLayout;
    EditText searchEdit;
    FrameLayout titleFrameLayout;
    View coverText;
    ImageView locationImage,backImage,deleteImage;
    RecyclerView searchResultList;
    /**
     * Set once the search bar has animated to the top. The animation offsets are relative to the
     * current translation, so running it twice would push the bar further.
     */
    boolean searchAtTop;

    /**
     * Center used by keyword searches and by load-more; updated only in onCameraChangeFinish, so
     * both fields stay 0 until the camera has settled once.
     */
    private double centerLat,centerLon;
    /**
     * Zero-based page index sent with each query; reset to 0 for a new search, incremented by
     * load-more, and rolled back when a page fails.
     */
    int currentPage;


    public static ArroundMapFrg build(){
        return new ArroundMapFrg();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before mapView.onCreate and afterView, because afterView attaches
        // adapters and starts location, which in turn needs the map.
        View layout=inflater.inflate(R.layout.frg_arround_map,null);
        mapView=layout.findViewById(R.id.map);
        recyclerView=layout.findViewById(R.id.list_content);
        refreshLayout=layout.findViewById(R.id.refreshLayout);
        titleText=layout.findViewById(R.id.titleText);
        searchLayout=layout.findViewById(R.id.searchLayout);
        searchEdit=layout.findViewById(R.id.searchEdit);
        titleFrameLayout=layout.findViewById(R.id.titleFrameLayout);
        searchText=layout.findViewById(R.id.searchText);
        coverText=layout.findViewById(R.id.coverText);
        locationImage=layout.findViewById(R.id.locationImage);
        backImage=layout.findViewById(R.id.backImage);
        searchResultList=layout.findViewById(R.id.searchResultList);
        resultRefreshLayout=layout.findViewById(R.id.resultRefreshLayout);
        deleteImage=layout.findViewById(R.id.iv_delete);

        // Each edit to the search field with non-blank text starts a fresh search from page 0
        // around the stored center. Blank text only reveals the results list and does not search.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The results container is revealed on the first edit, so the search list appears
                // even before any result arrives.
                if (resultRefreshLayout.getVisibility()==View.GONE)
                    resultRefreshLayout.setVisibility(View.VISIBLE);
              String searchText=  searchEdit.getText().toString().trim();
              if(!TextUtils.isEmpty(searchText)){
                  currentPage=0;
                  LatLonPoint searchPoint=new LatLonPoint(centerLat,centerLon);
                  doSearchQuery(searchPoint,searchText);
              }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Restarts the location service. startLocation registers nothing new if the receiver
        // already exists, but the next broadcast it receives recenters the map.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startService(new Intent(getActivity(), LocationService.class));
                startLocation();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!searchAtTop) {
                    startAnimation();
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // Nearby-list load-more: advances the page and repeats the keyword-less search around the
        // stored center, and onPoiSearched appends the new page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage++;
                LatLonPoint searchPoint=new LatLonPoint(centerLat,centerLon);
                doSearchQuery(searchPoint,"");
            }
        });
        // Search-list load-more reads the keyword again, so the next page matches whatever is in
        // the field now.
        resultRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                String searchText=searchEdit.getText().toString().trim();
                currentPage++;
                LatLonPoint searchPoint=new LatLonPoint(centerLat,centerLon);
                doSearchQuery(searchPoint,searchText);
            }
        });
        // MapView needs its onCreate before getMap is called in showMap, which can run as soon as
        // a location broadcast arrives.
        mapView.onCreate(savedInstanceState);
        afterView();
        return layout;
    }
    /**
     * Moves the search bar into the title area. Over 300 ms the title fades out, and the bar moves
     * up 50dp and right 13dp while scaling to 92% width. The nearby list is hidden and the cover
     * is shown at once, not when the animation ends.
     */
    public void startAnimation(){
        titleFrameLayout.setBackgroundColor(0x00000000);
        ObjectAnimator ojtAlpha=ObjectAnimator.ofFloat(titleText,"alpha",1f,0f);
        ojtAlpha.setDuration(300);
        float searchY=searchLayout.getTranslationY();
        ObjectAnimator ojtTransY=ObjectAnimator.ofFloat(searchLayout,"translationY",searchY,searchY-DimenTool.dip2px(getActivity(),50));
        ojtTransY.setDuration(300);
        ObjectAnimator ojtScale=ObjectAnimator.ofFloat(searchLayout,"scaleX",1f,0.92f);
        ojtScale.setDuration(300);
        float searchX=searchLayout.getTranslationX();
        ObjectAnimator ojtTransX=ObjectAnimator.ofFloat(searchLayout,"translationX",searchX,searchX+DimenTool.dip2px(getActivity(),13));
        ojtTransX.setDuration(300);
        refreshLayout.setVisibility(View.GONE);
        coverText.setVisibility(View.VISIBLE);
        // Only the translationX animator carries the end listener; all four animators share one
        // duration, so this fires when the whole set finishes. It then swaps the static label for
        // the editable field and opens the keyboard.
        ojtTransX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                searchText.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard(searchEdit);
                super.onAnimationEnd(animation);
            }
        });
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(ojtAlpha,ojtTransY,ojtScale,ojtTransX);
        animatorSet.start();
        // Set when the animation starts rather than when it ends, so a second tap during the
        // animation cannot start it again.
        searchAtTop=true;
    }
    /**
     * Wires both lists with vertical layout managers, allows load-more but not pull-to-refresh,
     * and starts location tracking. It is called once from onCreateView.
     */
    public void afterView(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mapAdapter=new MapAdapter();
        mapResultAdapter=new MapAdapter();
        recyclerView.setAdapter(mapAdapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        LinearLayoutManager searchLinearManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        searchResultList.setLayoutManager(searchLinearManager);
        searchResultList.setAdapter(mapResultAdapter);
        resultRefreshLayout.setEnableLoadMore(true);
        resultRefreshLayout.setEnableRefresh(false);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();
    }

    /**
     * The map's own location-source hooks do nothing; positions arrive only through the local
     * broadcast registered in startLocation.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void deactivate() {

    }
    /**
     * Registers the location receiver at most once; the fields are cleared again only in
     * onDestroy.
     */
    private void startLocation(){
        if(localBroadcastManager==null&&locationReceiver==null){
            localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
            IntentFilter locationFilter=new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(getActivity()==null&&intent!=null){
                        return;
                    }
                    // Broadcasts are ignored unless the fragment is resumed and visible, so the
                    // map and dialogs are not touched in the background.
                    if(isResumed()==false){
                        return;
                    }
                    if(getUserVisibleHint()==false){
                        return;
                    }
                    String locationJsonString = intent.getStringExtra("location");
                    // The location arrives as JSON in the "location" extra. A fix with latitude
                    // and longitude both 0 counts as a failure and shows a dialog whose button
                    // opens the system settings.
                    MyAmapLocation loc = new Gson().fromJson(locationJsonString, MyAmapLocation.class);
                    if (loc.latitude == 0 && loc.longitude == 0) {
                        final OneBtnDialog dg = new OneBtnDialog(getActivity());
                        dg.setTitle("无法获取位置信息");
                        dg.setMessage("请到手机系统的设置-应用-示例应用-权限中开启位置信息权限，以正常使用定位服务。");
                        dg.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                final Intent intent = new Intent("android.settings.SETTINGS");
                                startActivity(intent);
                            }
                        });
                        dg.show();
                        toastInfo("定位失败");
                        return;
                    }
                    // A usable fix is stored for the info window's address, the service is
                    // stopped, and the map is centered using the latitude_d and longitude_d
                    // fields.
                    location = loc;
                    Intent stopIntent = new Intent(getActivity(), LocationService.class);
                    getActivity().stopService(stopIntent);
                    showMap(location.latitude_d,location.longitude_d);
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver,locationFilter);
        }
    }
    /**
     * Gets the map and attaches click, marker and info-window listeners only the first time. Each
     * call clears old markers, places a single marker at the given point with its info window
     * shown, and moves the camera there at zoom 18. The camera move leads to onCameraChangeFinish,
     * which starts the nearby search.
     */
    public void showMap(double latitude,double longitude){
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
        }
        aMap.clear();
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(latitude, longitude)).snippet("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_xzwz_wdwz)).draggable(true)
                .period(50)).showInfoWindow();
        aMap.setLocationSource(this);
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * MapView has to receive the fragment's resume, pause and destroy events to manage its
     * rendering.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mapView!=null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mapView!=null) {
            mapView.onPause();
        }
        super.onPause();
    }

    /**
     * Undoes startLocation by unregistering the receiver and clearing both fields, then releases
     * the map and stops the location service in case no fix arrived.
     */
    @Override
    public void onDestroy() {
        if(localBroadcastManager!=null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager=null;
            locationReceiver=null;
        }
        if(mapView!=null) {
            mapView.onDestroy();
        }
        if(getActivity()!=null) {
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        super.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Each time the camera comes to rest, the stored center moves to the new target and a
     * keyword-less search restarts from page 0. So panning the map refreshes the nearby list.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        currentPage=0;
        LatLonPoint searchPoint=AMapUtil.convertToLatLonPoint(cameraPosition.target);
        centerLat=cameraPosition.target.latitude;
        centerLon=cameraPosition.target.longitude;
        doSearchQuery(searchPoint,"");
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Provides the whole info-window view, 212dp wide, showing the last fix's address when one is
     * known. Otherwise the layout's default text stays.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.view_arround_map, null,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(DimenTool.dip2px(getActivity(),212),ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView nameTextView = view.findViewById(R.id.getPositionText);
        if(location!=null&&(!TextUtils.isEmpty(location.address))) {
            nameTextView.setText(location.address);
        }
       return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Toggles the marker's info window; returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Results can arrive after the fragment has left its activity; the views are not touched
        // then.
        if((getActivity()==null)||(isDetached())){
            return;
        }
        // Both loaders are stopped whatever the outcome, since either list may have started the
        // request.
        refreshLayout.finishLoadMore();
        resultRefreshLayout.finishLoadMore();
        // A failed page is undone so the next load-more asks for the same page again. For example,
        // a failure while loading page 2 sets currentPage back to 1, and the next load-more
        // requests 2 again.
        if(rCode!=1000&&currentPage>0)
            currentPage--;
            // 1000 is the code handled as success here. With page size 10, page 0 replaces the
            // list with up to 10 items and page 1 appends up to 10 more, giving up to 20 rows.
            if (rCode == 1000) {
                if(poiResult!=null&&poiResult.getQuery()!=null) {
                    if (poiResult.getQuery().equals(query)) {// 是否是同一条
                        this.poiResult=poiResult;
                        if(currentPage==0||poiItems==null){
                            poiItems=poiResult.getPois();
                        }else{
                            poiItems.addAll(poiResult.getPois());
                        }
                        if(poiItems!=null&&poiItems.size()>0){
                            // The nearby list is visible only before the search animation hides
                            // it, so its visibility decides which adapter is refreshed. Both
                            // branches refresh even when the list is empty, so stale rows are
                            // cleared.
                            if(refreshLayout.getVisibility()==View.VISIBLE){
                                mapAdapter.notifyDataSetChanged();
                            }else{
                                mapResultAdapter.notifyDataSetChanged();
                            }
                         Log.i("poiItem",poiItems.toString());
                        }else {
                            if(refreshLayout.getVisibility()==View.VISIBLE){
                                mapAdapter.notifyDataSetChanged();
                            }else{
                                mapResultAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if (rCode == 27) {
                toastInfo("搜索失败,请检查网络连接！");
            } else if (rCode == 32) {
                Log.i("amap","key验证无效！");
            } else if (rCode != 1802) {
                toastInfo("未知错误，请稍后重试!"+"错误码为"+rCode);
            }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(LatLonPoint latLonPoint,String searchText) {
        // Builds a new query for the given keyword over a fixed set of categories and nationwide
        // area, sized 10 per page at currentPage, and searches asynchronously within 10 000 m of
        // the point. Results come back through onPoiSearched. With a null point no search runs,
        // but query is still replaced, so any result already in flight is then discarded.
        if((getActivity()==null)||(isDetached())){
            return;
        }
        if (aMap != null) {// 定位成功前地图尚未初始化
            aMap.setOnMapClickListener(null);
        }
        query = new PoiSearch.Query(searchText, "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码

        // A new PoiSearch is created for every request; the old one is dropped rather than reused.
        poiSearch = null;
        if (latLonPoint != null) {
            poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 10000, true));// 设置搜索区域为以latLonPoint为圆心，其周围10000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }


    /**
     * Rows come from the outer poiItems list. Tapping a row returns that place's snippet as
     * "address" together with "lat" and "lon" to the hosting activity with
     * PublishArroundFrg.MAP_RESULT_CODE, then finishes the activity.
     */
    public  class MapAdapter extends RecyclerView.Adapter{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            View layout= LayoutInflater.from(getActivity()).inflate(R.layout.item_arround_map,null);
            // Rows have a fixed height of 72dp plus one pixel, with the inflated layout spanning
            // the full width.
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DimenTool.dip2px(getActivity(),72)+1));
            return new MapViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
           // Title and snippet are shown when non-empty, otherwise cleared.
           if(!TextUtils.isEmpty(poiItems.get(i).getTitle())){
             ((MapViewHolder)viewHolder).titleText.setText(poiItems.get(i).getTitle());
           }else{
             ((MapViewHolder)viewHolder).titleText.setText("");
           }
         if(!TextUtils.isEmpty(poiItems.get(i).getSnippet())){
             ((MapViewHolder)viewHolder).contentText.setText(poiItems.get(i).getSnippet());
         }else{
             ((MapViewHolder)viewHolder).contentText.setText("");
         }
         ((MapViewHolder)viewHolder).parentLayout.setOnClickListener(new View.OnClickListener() {
             // The position is read at click time through getAdapterPosition instead of the bound
             // index, so it still points at the right item after the list changes.
             @Override
             public void onClick(View v) {
                 Intent data=new Intent();
                 data.putExtra("address",poiItems.get(viewHolder.getAdapterPosition()).getSnippet());
                 data.putExtra("lat",poiItems.get(viewHolder.getAdapterPosition()).getLatLonPoint().getLatitude());
                 data.putExtra("lon",poiItems.get(viewHolder.getAdapterPosition()).getLatLonPoint().getLongitude());
                 getActivity().setResult(PublishArroundFrg.MAP_RESULT_CODE,data);
                 getActivity().finish();
             }
         });
        }

        @Override
        public int getItemCount() {
            return poiItems==null?0:poiItems.size();
        }

        public class MapViewHolder extends RecyclerView.ViewHolder{
            TextView titleText,contentText;
            LinearLayout parentLayout;
            public MapViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText=itemView.findViewById(R.id.title);
                contentText=itemView.findViewById(R.id.content);
                parentLayout=itemView.findViewById(R.id.lv_parent);

            }
        }
    }

    /**
     * Returning false leaves editor actions to the default handling; searching already happens as
     * the text changes.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
