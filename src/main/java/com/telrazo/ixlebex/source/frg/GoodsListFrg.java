/*
 * Shows a paged list of goods fetched with POST "stock.search.list" requests. The shared
 * SearchCondition holds the route, the filters and the paging offset. Bus events from the location
 * service, the home search and the filter views update that condition and the saved route history,
 * then start a pull-to-refresh. The refresh listener resets the offset and calls search(false),
 * and the load-more listener advances the offset and calls search(true). The response listener
 * then replaces or appends the list, turns load-more on or off, and rolls the offset back on
 * failure. A refresh also requests banners for the advertisement view and caches the raw reply.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.SearchRouteHis;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.SearchRouteHisDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.GetNowCityService;
import com.telrazo.ixlebex.source.frg.adapter.GoodsRecycleAdapter;
import com.telrazo.ixlebex.source.frg.bean.SearchCondition;
import com.telrazo.ixlebex.util.ACache;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.net.NetStatus;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.SearchConditionView;
import com.telrazo.ixlebex.view.SearchSourceConditionView;
import com.telrazo.ixlebex.view.StockAdvertisementView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.frg_goods_list)
public class GoodsListFrg extends BaseFragment {

    /**
     * Page size sent as the request limit, and also the step by which the offset moves on each
     * load-more and rollback.
     */
    public static int PAGE = 10;

    @ViewById
    SmartRefreshLayout refreshLayout;

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SearchSourceConditionView conditionView;
    @ViewById
    ClassicsFooter footerView;
    @ViewById
    StockAdvertisementView advertisementView;

    @ViewById
    RelativeLayout certifyLayout;

    GoodsRecycleAdapter recycleAdapter;

    /**
     * The list handed to the adapter after each response. It is replaced on a refresh, appended to
     * on a load-more, and set to null when a first page fails.
     */
    private List<GoodsInfoResultZhong> data;
    /**
     * The search parameters shared by every handler. Each request reads it only when Volley asks
     * for the parameters, so changes made before sending are included.
     */
    public SearchCondition condition;
    LinearLayoutManager linearLayoutManager;

    public static GoodsListFrg build() {
        return new GoodsListFrg_();
    }

    /**
     * Runs once the injected views are bound. Without a network it returns before creating the
     * adapter, listeners or condition, which is why the event handlers call ensureCondition.
     */
    @AfterViews
    public void afterView() {
        if (!NetStatus.isNetworkAvailable(getBaseActivity())) {
            toastInfo("没有网络连接");
            return;
        }
        advertisementView.setActivity(getActivity());
        advertisementView.init();

        // A stored value of 0 means no refresh has been saved yet, so the header shows the current
        // time instead.
        long goodsUpateTime = getBaseActivity().getSharedPreferences("goods_update_time", Context.MODE_PRIVATE).getLong("goodsUpateTime", 0L);

        ClassicsHeader refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        if (refreshHeader != null) {
            refreshHeader.setLastUpdateTime(new Date(goodsUpateTime == 0 ? System.currentTimeMillis() : goodsUpateTime));
            refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
            refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            refreshHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
            refreshHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);
            refreshHeader.setFinishDuration(100);
        }

        refreshLayout.setReboundDuration(1000);//设置回弹动画时长
        footerView.setFinishDuration(0);//设置加载的默认时间
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Creates the list here and passes it to the adapter. Later responses swap it out through
        // setData rather than changing this instance.
        data = new ArrayList<>();
        recycleAdapter = new GoodsRecycleAdapter(data, getActivity(), recyclerView);
        recyclerView.setAdapter(recycleAdapter);
        recycleAdapter.setOnSxListener(this::showSxPop);
        conditionView.setActivity(getActivity());
        conditionView.setSxListener(this::showSxPop);
        // Load-more stays off until a page arrives with at least PAGE items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(true);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // The preference write needs a Context, so the refresh does nothing once the fragment
            // is no longer attached.
            if (getActivity() == null) return;
            getActivity().getSharedPreferences("goods_update_time", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("goodsUpateTime",System.currentTimeMillis())
                    .apply();
            // A pull-to-refresh always starts again from the first page. For example, after two
            // load-mores have moved start to 20, it returns to 0.
            condition.start = 0;
            search(false);
            queryBanner();

        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Moves to the next page before sending. For example, start goes from 0 to 10, and the
            // response handlers undo this step if the page is empty or fails.
            condition.start += PAGE;
            search(true);
        });
        // The condition is only created after the listeners are set. Both listeners read it, but
        // no refresh can fire before this point because the auto-refresh below is posted with a
        // delay.
        condition = new SearchCondition();
        condition.start = 0;
        condition.limit = PAGE;
        SearchRouteHis routeHis = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisOne();
        // With a saved route, its city codes seed the search and an automatic refresh runs after
        // 800 ms. Without one, the location service is started and the search waits for
        // getCityNameEvent.
        if (routeHis != null) {
            conditionView.update();
            condition.srcLocalCode = routeHis.startCityRegionCode;
            condition.destLocalCode = routeHis.endCityRegionCode;
            refreshLayout.postDelayed(() -> {
                // The null check skips the refresh if the view field is gone by the time the
                // delayed task runs.
                if (refreshLayout != null) refreshLayout.autoRefresh(0, 400, 1);
            }, 800);
        } else {//定位
            Intent intent = new Intent(getActivity(), GetNowCityService.class);
            // isSourceList marks the request as coming from this page, so getCityNameEvent can
            // ignore results meant for other screens.
            intent.putExtra("isShowErrorDia", true);
            intent.putExtra("isSourceList", true);
            getBaseActivity().startService(intent);
        }

        // The certification prompt is shown only while the static MainActivity.isCertify flag is
        // false.
        if (MainActivity.isCertify) {//已认证，隐藏认证提示布局
            certifyLayout.setVisibility(View.GONE);
        } else {
            certifyLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        // The flag is checked again on each resume because it may change while another screen is
        // in front. certifyEvent covers changes made while this page is visible.
        super.onResume();
        if (advertisementView != null){
            advertisementView.onresume();
        }
        if (MainActivity.isCertify) {//已认证，隐藏认证提示布局
            certifyLayout.setVisibility(View.GONE);
        } else {
            certifyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (advertisementView != null){
            advertisementView.onStop();
        }
    }

    /**
     * 获取当前城市完成回调
     */
    @Subscribe
    public void getCityNameEvent(GetNowCityService.GetCityResultEvent event) {
        if (event == null) return;
        // Drops results from location requests that this page did not start.
        if (!event.isSourceList) return;//不是本页发出的定位请求

        // State 0 means locating failed. The dialog explains how to grant the location permission,
        // and the search condition is left as it is.
        if (event.state == 0) {
            final OneBtnDialog dialog = new OneBtnDialog(getActivity());
            dialog.setMessage("\"检测到定位失败，请尝试以下路径开启定位权限:\n" +
                    "安全中心→授权管理→应用权限管理→应用管理→司机宝→定位→\n" +
                    "允许；或者\n" +
                    "360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→定位→允许；或者\n" +
                    "360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→定位→允许。");
            dialog.setPositiveBtn("知道了", DialogInterface::dismiss);
            dialog.show();
            return;
        }
        if (event.nowCity == null) return;
        City nowCity = event.nowCity;
        String cityCode = nowCity.regionCode;
        String cityName = nowCity.regionName;
        // 只保留城市编码和名称
        City city = new City();
        city.regionCode = cityCode;
        city.regionName = cityName;
        City endCity = new City();
        // Destination code "0" stands for no chosen destination. search() clears it to null before
        // sending.
        endCity.regionCode = "0";
        endCity.regionName = "目的地";
        SearchRouteHis searchRouteHis = new SearchRouteHis();
        searchRouteHis.startCityRegionCode = city.regionCode;
        searchRouteHis.startCityRegionName = city.regionName;
        searchRouteHis.startCityLatitude = city.latitude;
        searchRouteHis.startCityLongitude = city.longitude;
        searchRouteHis.startCityParentName = city.parentName;
        searchRouteHis.startCityNickName = city.nickName;
        searchRouteHis.endCityRegionCode = endCity.regionCode;
        searchRouteHis.endCityRegionName = endCity.regionName;
        searchRouteHis.endCityLatitude = endCity.latitude;
        searchRouteHis.endCityLongitude = endCity.longitude;
        searchRouteHis.endCityParentName = endCity.parentName;
        searchRouteHis.endCityNickName = endCity.nickName;
        searchRouteHis.time = new Date().getTime();
        // Saves the located start city, with an open destination, as a route history entry so the
        // next launch can use it instead of locating again.
        SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().add(searchRouteHis);
        condition.srcLocalCode = cityCode;

        // Stores the start city on the activity's intent so other code reading that intent can
        // find it.
        getBaseActivity().getIntent().putExtra("startCity", city);
        SearchSourceConditionView.RouteEvent startEvent = new SearchSourceConditionView.RouteEvent();
        startEvent.start = cityName;
        startEvent.end = "目的地";
        getBus().post(startEvent);
        conditionView.update();
        Log.i("searchGoods", "定位");

        // Calls search directly instead of auto-refreshing, so it uses the current offset, which
        // is still 0 when called after afterView.
        search(false);
    }

    /**
     * 来自货源首页的搜素
     */
    @Subscribe
    public void searchGoodsEvent(MainActivity.SearchGoodsEvent event) {
        // Converts a home-page city pick into a condition event: type 1 for a start city, type 2
        // for a destination. It then handles it the same way as an event from the condition view.
        SearchSourceConditionView.SearchConditionEvent searchConditionEvent = new SearchSourceConditionView.SearchConditionEvent();
        boolean isStart = event.isStart;
        NewCity cityNew = event.newCity;
        if (isStart) {//出发地
            searchConditionEvent.type = 1;
            // Appending an empty string turns the region code into the String form the condition
            // uses.
            searchConditionEvent.srcLocalCode = cityNew.regionCode + "";
            searchConditionEvent.startCity = cityNew;
        } else {
            searchConditionEvent.type = 2;
            searchConditionEvent.destLocalCode = cityNew.regionCode + "";
            searchConditionEvent.endCity = cityNew;
        }
        searchEvent(searchConditionEvent);

    }

    @Subscribe
    public void searchEvent(SearchSourceConditionView.SearchConditionEvent event) {
        if (event == null) return;
        // Creates the condition if afterView never did, so the fields assigned below exist.
        ensureCondition();

        switch (event.type) {
            case 1://出发地
                condition.srcLocalCode = event.srcLocalCode;
                // Updates the latest saved route, or starts a new one whose destination is code
                // "0", named "全国". The change is saved with a fresh timestamp.
                SearchRouteHis searchRouteHisStartUpdate = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisOne();
                if (searchRouteHisStartUpdate == null) {
                    searchRouteHisStartUpdate = new SearchRouteHis();
                    searchRouteHisStartUpdate.endCityRegionCode = "0";
                    searchRouteHisStartUpdate.endCityRegionName = "全国";
                }
                if (event.startCity != null) {//出发地搜索，添加历史记录
                    searchRouteHisStartUpdate.startCityRegionCode = event.startCity.regionCode + "";
                    searchRouteHisStartUpdate.startCityRegionName = event.startCity.regionName;
                    searchRouteHisStartUpdate.startCityLatitude = event.startCity.latitude;
                    searchRouteHisStartUpdate.startCityLongitude = event.startCity.longitude;
                    searchRouteHisStartUpdate.startCityParentName = event.startCity.parentName;
                    searchRouteHisStartUpdate.startCityNickName = event.startCity.nickName;
                }
                searchRouteHisStartUpdate.time = new Date().getTime();
                SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().add(searchRouteHisStartUpdate);
                break;
            case 2://目的地
                // The mirror of case 1 for the destination. Without a saved route, the start
                // defaults to code "0", named "全国".
                SearchRouteHis searchRouteHisStart = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisOne();
                if (searchRouteHisStart == null) {
                    searchRouteHisStart = new SearchRouteHis();
                    searchRouteHisStart.startCityRegionCode = "0";
                    searchRouteHisStart.startCityRegionName = "全国";
                }
                if (event.endCity != null) {//目的地搜索，添加历史记录
                    searchRouteHisStart.endCityRegionCode = event.endCity.regionCode + "";
                    searchRouteHisStart.endCityRegionName = event.endCity.regionName;
                    searchRouteHisStart.endCityLatitude = event.endCity.latitude;
                    searchRouteHisStart.endCityLongitude = event.endCity.longitude;
                    searchRouteHisStart.endCityParentName = event.endCity.parentName;
                    searchRouteHisStart.endCityNickName = event.endCity.nickName;
                }
                searchRouteHisStart.time = new Date().getTime();
                SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().add(searchRouteHisStart);
                condition.destLocalCode = event.destLocalCode;
                break;
            case 3://筛选，车长跟车型限制，0标识不限
                // The filter view sends "0" for no limit, which becomes null. For example, a
                // length of "0" with a vehicle type of "5" sends only the type.
                condition.vehicleLength = event.vehicleLength.equals("0") ? null : event.vehicleLength;
                condition.vehicleConstruct = event.vehicleConstruct.equals("0") ? null : event.vehicleConstruct;
                condition.goodsType = event.goodsType.equals("0") ? null : event.goodsType;
                condition.isAssureEmpty = event.isAssureEmpty;//保证金
                condition.isFreight = event.isFreight;//运费险
                condition.isCertified = event.isCertified;//网上运单
                // Records that a filter from a type 3 event is in effect. resetEvent clears it.
                hasFilter = true;
                break;
        }
        // Starts a refresh after a 400 ms delay. That runs the refresh listener, which resets the
        // offset to 0 and searches with the updated condition.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    @Subscribe
    public void resetEvent(SearchConditionView.ResetEvent event) {
        if (event == null) return;
        ensureCondition();
        condition.vehicleLength = null;//筛选，车长跟车型限制，0标识不限
        condition.vehicleConstruct = null;
        condition.goodsType = null;
        condition.isAssureEmpty = 0;//保证金
        condition.isFreight = 0;//运费险
        condition.isCertified = 0;
        hasFilter = false;
    }

    boolean hasFilter;


    /**
     * Queues one search request. The isMore flag decides whether the response replaces the list or
     * appends to it, and which state is undone on failure.
     */
    private void search(final boolean isMore) {

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(isMore), RequestErrorListener(isMore),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // Runs when Volley builds the request body, so it picks up the current session and
                // the latest condition fields.
                condition.session = getUserInfo().sessionID;
                // A destination of "0", meaning any destination, is sent as null, like a missing
                // one.
                if (condition.destLocalCode== null || condition.destLocalCode.equals("0")) {
                    condition.destLocalCode = null;
                }
                Map<String, String> params = getSysParams("stock.search.list", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Uses a 10-second timeout with zero retries, so a timeout goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * (int) DateUtils.SECOND_IN_MILLIS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tags the request with this fragment so the queue can find it by tag.
        request.setTag(this);

        requestQueue.add(request);
    }


    private StringRequest.MyListener<String> RequestOkListener(final boolean isMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // A reply can arrive after the fragment has left its activity. Nothing is touched
                // in that case.
                if (isDetached() || getActivity() == null) return;
                stopRefreshOrLoadMore();
                GoodsInfoLast goodsInfoDto = null;
                try {
                    goodsInfoDto = new Gson().fromJson(response, GoodsInfoLast.class);
                } catch (JsonSyntaxException e) {
                    // A malformed first page drops the held list. The null result then goes
                    // through pageFailed and shows "数据解析失败".
                    if (!isMore) {
                        data = null;
                    }
                }

                if (goodsInfoDto != null && goodsInfoDto.isSuccess()) {
                    // An empty page turns load-more off. On a load-more the offset moves back one
                    // page, so a later attempt asks for the same page again.
                    if (goodsInfoDto.goodsInfos == null || goodsInfoDto.goodsInfos.isEmpty()) {
                        refreshLayout.setEnableLoadMore(false);
                        if (isMore) {
                            condition.start -= PAGE;
                            toastInfo("没有更多数据了");
                        } else {
                            // An empty first page clears the held list so the adapter shows no
                            // items.
                            if (data != null) data.clear();
                        }
                    } else {
                        if (!isMore) {
                            data = new ArrayList<>();
                            data = goodsInfoDto.goodsInfos;
                        } else {
                            // New items are appended, starting a new list when none is held.
                            if (data == null) data = new ArrayList<>();
                            data.addAll(goodsInfoDto.goodsInfos);
                            // A short appended page means the end was reached. For example, 7
                            // items against a PAGE of 10 shows this toast, and the check below
                            // turns load-more off.
                            if (goodsInfoDto.goodsInfos.size() < PAGE) {
                                toastInfo("已到最后一页");
                            }
                        }
                        // Load-more is enabled only when a full page came back, whether from a
                        // refresh or a load-more.
                        if (goodsInfoDto.goodsInfos.size() < PAGE) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                    recycleAdapter.setData(data);
                    recycleAdapter.notifyDataSetChanged();
                } else {
                    // An expired session is passed to SessionHelper together with this request. It
                    // returns before pageFailed, leaving the list and offset as they are.
                    if (goodsInfoDto != null && goodsInfoDto.isValidateSession()) {//session失效重新登陆
                        SessionHelper.init(getActivity()).updateSession(request);
                        return;
                    }
                    // Other failures undo the page step or clear the list, then show the server's
                    // message or a parse-failure notice.
                    pageFailed(isMore);
                    if (goodsInfoDto != null && goodsInfoDto.needToast()) {
                        toastInfo(goodsInfoDto.getErrorMsg());
                    } else if (goodsInfoDto == null) {
                        toastInfo("数据解析失败");
                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener(final boolean isMore) {
        // Network errors stop the spinner, undo the page state the same way as a failed response,
        // and show Volley's error text.
        return error -> {
            stopRefreshOrLoadMore();
            pageFailed(isMore);
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    /**
     * Builds the same starting condition as afterView: offset 0, with PAGE as the limit.
     */
    private void ensureCondition() {
        if (condition == null) {
            condition = new SearchCondition();
            condition.start = 0;
            condition.limit = PAGE;
        }
    }

    /**
     * A failed load-more only rolls the offset back one page, for example from 20 to 10, and keeps
     * the shown items. A failed refresh empties the list and turns load-more off.
     */
    private void pageFailed(boolean isMore) {
        if (isMore) {
            condition.start -= PAGE;
        } else {
            data = null;
            if (refreshLayout != null) refreshLayout.setEnableLoadMore(false);
            recycleAdapter.setData(null);
            recycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends whichever animation is running, refresh or load-more, with no finishing delay. Both
     * response paths call this first.
     */
    public void stopRefreshOrLoadMore() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }

    }

    PopupWindow conditionPop;

    /**
     * Builds the filter popup on first use and reuses it afterwards. It is two thirds of the
     * screen height, for example 1280 px on a 1920 px screen.
     */
    @Click
    public void showSxPop() {
        if (conditionPop == null) {
            SearchConditionView searchConditionView = SearchConditionView.build(getActivity());
            conditionPop = new PopupWindow(searchConditionView, ViewGroup.LayoutParams.MATCH_PARENT
                    , DimenTool.getHeightPx(getBaseActivity()) * 2 / 3);
            // The transparent background together with focusability lets the popup close on an
            // outside tap. Its dismiss listener then restores full background opacity.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            conditionPop.setBackgroundDrawable(dw);
            conditionPop.setFocusable(true);
            conditionPop.setOnDismissListener(() -> backgroundAlpha(1f));
        }
        conditionPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        conditionPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        // Dims the screen behind the popup while it is open.
        backgroundAlpha(0.5f);
    }

    @Subscribe
    public void hidePopEvent(SearchConditionView.HidePopEvent event) {
        if (conditionPop != null) {
            if (conditionPop.isShowing()) {
                conditionPop.dismiss();
            }
        }
    }

    @Click
    public void certify() {
        Intent intent = MyInfoActivity.intentBuilder(getActivity());
        // Starts the profile screen through the activity with request code 130, so the result goes
        // to the activity rather than to this fragment.
        getBaseActivity().startActivityForResult(intent, 130);
    }

    @Subscribe
    public void certifyEvent(MainActivity.CertifyEvent event) {
        if (event.isCertify) {
            certifyLayout.setVisibility(View.GONE);
        } else {
            certifyLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Gson fills the list field with the banners from the query.banner reply.
     */
    public static class BannerResult extends RopResult{
        List<Banner> list;
    }

    /**
     * Gson fills goodsInfos with one page of search results. The RopResult parent supplies the
     * success, session and error checks.
     */
    private static class GoodsInfoLast extends RopResult {
        public List<GoodsInfoResultZhong> goodsInfos;
    }



    /**
     * Fetches banners on each pull-to-refresh. It returns without a request when no user is held
     * in memory or in the database, because the session ID is required.
     */
    private void queryBanner() {
        // Prefers the in-memory user and falls back to the database copy.
        UserInfo userInfo = UserInfoDao.userInfo == null?UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo():UserInfoDao.userInfo;
        if (userInfo == null){
            return;
        }

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = getSysParams("query.banner", "1.0", HttpTool.APP_CODE);
                params.put("session", userInfo.sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Uses a 10-second timeout with no retries and no backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * (int) DateUtils.SECOND_IN_MILLIS, 0, 0f));

        requestQueue.add(request);
    }


    /**
     * This overload without arguments serves the banner request. The search uses the overloads
     * that take isMore.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    BannerResult model = new Gson().fromJson(response, BannerResult.class);
                    // Only a successful reply updates the advertisement view. Its raw text
                    // replaces the cached copy under "stockAdvment".
                    if (model.isSuccess()) {
                        advertisementView.setData(model.list);

                        ACache aCache = ACache.get();
                        if (!TextUtils.isEmpty(aCache.getAsString("stockAdvment"))) {
                            aCache.remove("stockAdvment");
                        }
                        aCache.put("stockAdvment", response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Banner errors are ignored, leaving the current advertisements shown.
     */
    private Response.ErrorListener RequestErrorListener() {
        return error -> {};
    }

}
