/*
 * Shows a nearby message board: a horizontal strip of category tabs loaded from a config endpoint,
 * and a paged list of posts fetched by POST with the user's session, location and selected
 * category code. Pull-to-refresh resets the page offset to zero, and load-more reuses the offset
 * that each successful response advances by limit. Both read the selected tab through
 * currentIndex, which indexes the parallel nameList and idList. A local broadcast from
 * LocationService writes coordinates into the shared condition object that later request bodies
 * read. Scrolling the custom layout fades the tab strip and resizes the background view, and
 * results from other screens trigger a refresh or patch a single row.
 */
package com.telrazo.ixlebex.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.community.adapter.ArroundNewAdapter;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.main.activity.PublishArroundActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.CacheStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(com.telrazo.ixlebex.R.layout.frg_arround_new)
public class ArroundNewFrg extends BaseFragment{
    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    RecyclerView headRecycle;
    @ViewById
    ClassicsFooter footerView;
    @ViewById
    MyArroundLayout myArroundLayout;
    @ViewById
    View backgroundView;
    @ViewById
    LinearLayout headLayout;
    public static int PAGE=10;
    MyAmapLocation location;
    private ClassicsHeader mClassicsHeader;
    /**
     * Backing list for the post adapter; it stays null until the first successful non-empty
     * response, and the same instance is handed back to the adapter through setData after each
     * change.
     */
    List<LiuYanInfo> infoList;
    /**
     * Tab labels shown in the strip; once config has loaded, index 0 is the all-categories entry
     * and every index matches the same index in idList.
     */
    List<String> nameList;
    /**
     * Category codes parallel to nameList; idList.get(currentIndex) is the code sent for the
     * selected tab, with an empty string at index 0.
     */
    List<String> idList;
    ArroundNewAdapter arroundNewAdapter;
    /**
     * Shared request state holding the latest poiCode and the coordinates written by the location
     * receiver; it is created at the end of afterView, before the delayed first refresh runs.
     */
    LiuYanCondition condition;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager headLinearLayoutManager;
    HeadRecycleAdapter headRecycleAdapter;
    /**
     * Offset of the next page to request; set to 0 on refresh and advanced by limit only after a
     * successful response, so a failed load-more asks for the same page again.
     */
    int start;
    int limit=10;
    boolean isRefreshFromStart;
    ArroundConfig config;
    /**
     * Index of the selected tab into nameList and idList; it stays 0 until a tab is clicked.
     */
    int currentIndex;
    int titleHeight;
    /**
     * Scroll distance in pixels (50dp) over which the tab strip fades from fully visible to
     * transparent.
     */
    int maxTrans;
    /**
     * Extra background height in pixels above titleHeight at full expansion, computed as 135dp
     * minus 45dp, so about 90dp.
     */
    int maxBackgroundTrans;
    /**
     * Runs once the views are injected: configures the refresh header, both lists and their
     * listeners, then loads categories, starts location and schedules the first refresh.
     */
    @AfterViews
    public void afterView(){
        maxTrans=DimenTool.dip2px(getActivity(),50);
        //取出上次刷新时存入的更新时间，没有则使用当前时间
        SharedPreferences pnp = getActivity().getSharedPreferences("arround_update_time",Context.MODE_PRIVATE);
        long time = pnp.getLong("arroundUpateTime", 0);
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // A stored 0 means no refresh time has been saved yet, so the header shows the current
        // time instead.
        mClassicsHeader.setLastUpdateTime(new Date(time == 0 ? System.currentTimeMillis() : time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP,15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP,12);
        footerView.setFinishDuration(0);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // infoList is still null here; the success listener later passes the filled list in
        // through setData.
        arroundNewAdapter = new ArroundNewAdapter(this,infoList);
        recyclerView.setAdapter(arroundNewAdapter);

        headRecycleAdapter = new HeadRecycleAdapter();
        headLinearLayoutManager = new LinearLayoutManager(getActivity());
        headLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecycle.setLayoutManager(headLinearLayoutManager);
        headRecycle.setAdapter(headRecycleAdapter);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setNestedScrollingEnabled(true);

        titleHeight = DimenTool.dip2px(getActivity(), 45);
        maxBackgroundTrans = DimenTool.dip2px(getActivity(), 135) - titleHeight;

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //缓存更新时间信息
                getActivity().getSharedPreferences("arround_update_time", Context.MODE_PRIVATE).edit().putLong("arroundUpateTime", System.currentTimeMillis()).apply();
                // Refresh always restarts from offset 0; the response then sees start == 0 and
                // replaces the list instead of appending to it.
                start=0;
                // Before the config response arrives idList is null, so the code "0" is sent in
                // place of a category code.
                if(idList!=null&&idList.size()>0)
                    getLiuYan(start, idList.get(currentIndex));
                else
                    getLiuYan(start,"0");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the current offset, which the last successful response has
                // already advanced.
                if(idList!=null&&idList.size()>0)
                    getLiuYan(start,idList.get(currentIndex));
                else
                    getLiuYan(start,"0");
            }
        });
        myArroundLayout.setScrollListener(new MyArroundLayout.ScrollListener() {
            @Override
            public void scroll(float trans) {
                // At trans 0, percent is 1, the strip is opaque and the background is titleHeight
                // + maxBackgroundTrans, about 135dp tall; at |trans| = maxTrans / 2, percent is
                // 0.5, giving alpha 0.5 and about 90dp of height.
                float percent=(maxTrans-Math.abs(trans))/maxTrans;
                startHeadAnimation(percent);
                startBackgroundAnimation((int)(titleHeight+(percent*maxBackgroundTrans)));
            }
        });
        getFiltCondition();
        getActivity().startService(new Intent(getActivity(),LocationService.class));
        startLocation();
        // Delayed so the refresh runs after this method has returned; the checks skip it if the
        // fragment was detached or the view released in the meantime.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null&&refreshLayout!=null)
                    refreshLayout.autoRefresh();
            }
        },300);
        condition = new LiuYanCondition();
    }

    /**
     * Registers the location receiver once; the null checks stop a second call from registering a
     * duplicate, and onDestroy unregisters it and clears both fields.
     */
    private void startLocation() {
        if(localBroadcastManager==null&&locationReceiver==null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() == null && intent != null) {
                        return;
                    }
                    // Fixes that arrive while the fragment is paused or hidden are dropped, and
                    // the service keeps running until a fix is accepted or onDestroy stops it.
                    if (!isResumed()) {
                        return;
                    }
                    if (!getUserVisibleHint()) {
                        return;
                    }
                    String locationjson = intent.getStringExtra("location");
                    MyAmapLocation ll = new Gson().fromJson(locationjson, MyAmapLocation.class);
                    // A fix of exactly 0,0 counts as a failed location: the dialog offers to open
                    // system settings, and the coordinates in condition stay unchanged.
                    if (ll.latitude == 0 && ll.longitude == 0) {
                        OneBtnDialog dialog = new OneBtnDialog(getActivity());
                        dialog.setTitle("无法获取位置信息");
                        dialog.setMessage("请到手机系统的设置-应用-司机宝-权限中开启位置信息权限，以正常使用定位服务。");
                        dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                Intent intent = new Intent("android.settings.SETTINGS");
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                        toastInfo("定位失败");
                    } else {
                        location = ll;
                        // The first usable fix stops the service, and its latitude_d and
                        // longitude_d go into condition, where every later getLiuYan body reads
                        // them.
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                        condition.lat = location.latitude_d;
                        condition.lon = location.longitude_d;
                    }
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }
    public void startHeadAnimation(float percent){
        headLayout.setAlpha(percent);
    }
    /**
     * Replaces the layout params outright, so backgroundView gets full parent width and the given
     * pixel height; any RelativeLayout rules it had before are dropped.
     */
    public void startBackgroundAnimation(int height){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
        backgroundView.setLayoutParams(layoutParams);
    }
    @Override
    public void onDestroy() {
        // Unregisters the receiver before clearing the references, and stops the location service
        // in case no accepted fix ever stopped it.
        if(localBroadcastManager!=null){
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager=null;
            locationReceiver=null;
        }
        if(getActivity()!=null){
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        super.onDestroy();
    }

    /**
     * Returns an ArroundNewFrg_ instance rather than this class itself.
     */
    public static ArroundNewFrg build(){
        return new ArroundNewFrg_();
    }
    /**
     * Shape of the config response data: keyAndName maps each category code to its display name.
     */
    public class ArroundConfig {
        public Map<String,String> keyAndName;
    }
    /**
     * Request body for the config call, serialized by Gson together with the fields inherited from
     * BaseRequestCondition.
     */
    public class Contidion extends BaseRequestCondition {
        public String versionNumber;
        public String commonConfigType;
    }

    @Click
    public void publish(){
        // Request code 110 must match the check in onActivityResult, which refreshes the list when
        // this screen returns result 110.
        startActivityForResult(PublishArroundActivity.intentBuilder(getActivity()),110);
    }
    /**
     * Loads the category list as a cacheable request; RequestOkListener then rebuilds the tab
     * strip from the response.
     */
    public void getFiltCondition() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/config/info_commonConfig";
        CacheStringRequest stringRequest = new CacheStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Contidion contidion = new Contidion();
                contidion.versionNumber = "1";
                contidion.commonConfigType = "POIType";
                String condition = new Gson().toJson(contidion);
                byte[] bytes = null;
                try {
                    bytes = condition.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;chartset=utf-8";
            }
        };
        stringRequest.setShouldCache(true);
        // Timeout of 8000 ms, no retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 0,
                1.0F));
        // 缓存时间：1 天、3 天（毫秒）
        stringRequest.setTime(86400000, 259200000);
        // Tagging with the fragment lets the queue cancel these requests by this tag.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json, Request<String> request) {
                // Returns early when isNull() is true, before any list or view is touched.
                if(isNull()){
                    return;
                }
                try {
                    Result<ArroundConfig> stringResult = new Gson().fromJson(json, new TypeToken<Result<ArroundConfig>>() {
                    }.getType());
                    // Only a status of 0 with data rebuilds the tabs; any other status shows the
                    // server message and leaves the previous tabs in place.
                    if(stringResult.resultStatus==0&&stringResult.data!=null){
                        if(nameList!=null)
                            nameList.clear();
                        else
                            nameList=new ArrayList<>();
                        if(idList!=null)
                            idList.clear();
                        else
                            idList=new ArrayList<>();
                        // Index 0 is the all-categories tab with an empty code, so keyAndName
                        // entries start at index 1 in both lists and the lists stay the same
                        // length; with two categories, idList becomes ["", codeA, codeB].
                        nameList.add(0,"全部");
                        idList.add(0,"");
                        config = stringResult.data;
                        // Entries are added in the map's iteration order, which becomes the order
                        // of the tabs.
                        for (Map.Entry<String, String> entry : config.keyAndName.entrySet()) {
                            nameList.add(entry.getValue());
                            idList.add(entry.getKey());
                        }
                        headRecycleAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtl.showToast(stringResult.message, getActivity(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response is only logged, and the tabs keep their previous
                    // content.
                    e.printStackTrace();
                }
            }
        };
    }
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isNull()){
                    return;
                }
                // Config failures only show a toast; idList stays as before, so refreshes keep
                // sending code "0" until a config load succeeds.
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }
    /**
     * Each request fills its own body in getBody. A null poiCode keeps whatever code the previous
     * call stored in the shared condition object.
     */
    public void getLiuYan(final int start,final String poiCode) {
        if(poiCode!=null)
            condition.poiCode=poiCode;
        // Each request gets a fresh body with poiCode copied now, so a later tab change cannot
        // alter a request already queued; session, coordinates and paging are filled in when
        // Volley asks for the body.
        final LiuYanCondition body = new LiuYanCondition();
        body.poiCode=condition.poiCode;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "blackboard/theme_list";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, ListRequestSuccessListener(), ListRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public String updateUserSession() {
                //Session
                return getUserInfo().sessionID;
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Reads the session through updateUserSession each time the body is built, rather
                // than once when the request is created.
                body.session=updateUserSession();
                body.lat=condition.lat;
                body.lon=condition.lon;
                // Uses the start captured when getLiuYan was called, not the field, which the
                // response handler advances.
                body.start = start;
                body.limit=limit;
                body.sortMethod=0;
                String s = new Gson().toJson(body);
                byte[] bytes = null;
                try {
                    bytes = s.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Timeout of 5000 ms, one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1.0F));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Gson serializes these field names as they are into the theme_list body, alongside the
     * inherited session field.
     */
    public static class LiuYanCondition extends BaseRequestCondition {
        double lon;
        double lat;
        int start;
        int limit;
        int sortMethod;
        String poiCode;
    }
    private StringRequest.MyListener<String> ListRequestSuccessListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json,Request<String> request) {
                if(isNull()){
                    return;
                }
                // Ends the spinner before parsing, so every path below, including a parse failure,
                // leaves the refresh layout idle.
                finishRefreshAndLoadMore();
                try {
                    Result<LiuYanBanData> defaultResult = new Gson().fromJson(json,
                            new TypeToken<Result<LiuYanBanData>>() {}.getType());
                    LiuYanBanData data = defaultResult.data;
                    if(defaultResult.resultStatus==0){
                        // 记录本次是否为第一页，再推进分页位置
                        boolean firstPage = ArroundNewFrg.this.start == 0;
                        // With limit 10: a refresh sends start 0 and this line sets start to 10;
                        // the next load-more sends 10, and its response sets start to 20.
                        ArroundNewFrg.this.start = ArroundNewFrg.this.start + limit;
                        //没有返回数据
                        if(data==null){
                            // An empty first page clears the list; on later pages the list is kept
                            // and only a toast appears.
                            if(firstPage){
                                if(infoList!=null)
                                    infoList.clear();
                                arroundNewAdapter.setData(infoList);
                                arroundNewAdapter.notifyDataSetChanged();
                            }else{
                               toastInfo("没有更多信息了");
                            }
                            return;
                        }
                        if(infoList==null){
                            infoList=new ArrayList<>();
                        }
                        List<LiuYanInfo> themeList =((LiuYanBanData)defaultResult.data).themeList;
                        // An empty themeList on any page, including the first, leaves infoList as
                        // it was and shows the no-more toast.
                        if(themeList.size()>0) {
                            if (firstPage){
                                infoList.clear();
                                infoList.addAll(themeList);
                            }
                            else
                                infoList.addAll(themeList);
                            arroundNewAdapter.setData(infoList);
                            arroundNewAdapter.notifyDataSetChanged();
                        }else {
                            toastInfo("没有更多信息了");
                        }
                    }else if (defaultResult.resultStatus==20||defaultResult.resultStatus==21) {
                        //更新Session
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else {
                        // Any other status shows the server message and leaves start and infoList
                        // unchanged, so the next load-more asks for the same page.
                        toastInfo(defaultResult.message);
                    }
                } catch (JsonSyntaxException e) {
                    // A parse failure is only logged; the spinner has already been finished above.
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener ListRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isNull()){
                    return;
                }
                // Network errors still end the spinner and rebind the current list; start stays
                // unchanged, so load-more retries the same offset.
                finishRefreshAndLoadMore();
                arroundNewAdapter.setData(infoList);
                arroundNewAdapter.notifyDataSetChanged();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }
    /**
     * Shape of the theme_list data object; Gson fills themeList by field name.
     */
    class LiuYanBanData {
        List<LiuYanInfo> themeList;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the returned poiCode equals the selected tab's code, or when the
        // all-categories tab at index 0 is selected; the delay starts the refresh after this
        // callback returns.
        if (requestCode == 110 && resultCode == 110 && data != null) {
            String poiCode = data.getStringExtra("poiCode");
            if ((poiCode != null && idList != null && poiCode.equals(idList.get(currentIndex))||currentIndex==0))
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(refreshLayout!=null)
                            refreshLayout.autoRefresh();
                    }
                },300);
        }else if(requestCode==911&&resultCode==911&&data!=null){
            // Result 911 carries updated counts for one row, and position indexes infoList
            // directly; -1 means the extra was absent and leaves that count unchanged, while
            // upOrDown is copied even when it is -1.
            int position=data.getIntExtra("position",-1);
            int upCount=data.getIntExtra("upCount",-1);
            int downCount=data.getIntExtra("downCount",-1);
            int commentCount=data.getIntExtra("commentCount",-1);
            int upOrDown=data.getIntExtra("upOrDown",-1);
            if(infoList!=null&&infoList.size()>0&&position!=-1){
                if(upCount!=-1)
                    infoList.get(position).upCount=upCount;
                if(downCount!=-1)
                    infoList.get(position).downCount=downCount;
                if(commentCount!=-1)
                    infoList.get(position).discussCount=commentCount;
                infoList.get(position).upOrDown=upOrDown;
                if(arroundNewAdapter!=null)
                    arroundNewAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Finishes whichever animation is running, with zero delay; each check guards against a
     * released view.
     */
    public void finishRefreshAndLoadMore(){
        if(refreshLayout!=null&&refreshLayout.isLoading())
            refreshLayout.finishLoadMore(0);
        if(refreshLayout!=null&&refreshLayout.isRefreshing())
            refreshLayout.finishRefresh(0);
    }
    /**
     * Adapter for the category strip; each item is a plain TextView, drawn white when selected and
     * half-transparent white (0x7fffffff) otherwise.
     */
    public class HeadRecycleAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(DimenTool.dip2px(getActivity(), 12), DimenTool.dip2px(getActivity(), 16), DimenTool.dip2px(getActivity(), 12), DimenTool.dip2px(getActivity(), 8));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.WHITE);
            return new HeadRecycleHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            HeadRecycleHolder viewHolder= (HeadRecycleHolder) holder;
            viewHolder.textView.setText(nameList.get(position));
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a tab rebinds every item so the colors move, then autoRefresh goes
                    // through onRefresh, which resets start to 0 and sends
                    // idList.get(currentIndex).
                    currentIndex=position;
                    headRecycleAdapter.notifyDataSetChanged();
                    refreshLayout.autoRefresh();
                }
            });
            if(position==currentIndex)
                viewHolder.textView.setTextColor(Color.WHITE);
            else
                viewHolder.textView.setTextColor(0x7fffffff);
        }

        @Override
        public int getItemCount() {
            // Reports zero items until the config response has created nameList.
            return nameList==null?0:nameList.size();
        }
        public class HeadRecycleHolder extends RecyclerView.ViewHolder{
            TextView textView;
            public HeadRecycleHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }
    }
}
