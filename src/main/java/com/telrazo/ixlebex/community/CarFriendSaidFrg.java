/*
 * Shows a paged feed of posts with two tabs, the hot tab (type 2) and the full list, plus a shared
 * topic strip, a banner and an unread-message badge. A refresh resets the selected tab's offset
 * and asks LocationUtil for a fix; the location callback then sends the feed request. A load-more
 * sends the next page from the offset that the last success advanced. Both tabs share lat, lon and
 * topicModelList, but each keeps its own list, offset and replace-or-append flag. Every response
 * is signed, parsed with Gson and pushed into CarFriendAdapter with notifyDataSetChanged.
 */
package com.telrazo.ixlebex.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.readystatesoftware.viewbadger.BadgeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.community.adapter.CarFriendAdapter;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.bean.TopicModel;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.CarFriendNewsActivity;
import com.telrazo.ixlebex.main.activity.PublishCarFriendSaidActivity;
import com.telrazo.ixlebex.msg.CarFriendMsgProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.LocationUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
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

@EFragment(com.telrazo.ixlebex.R.layout.frg_car_friend_said)
public class CarFriendSaidFrg extends BaseFragment {
    /**
     * Taken from refreshLayout in afterView; it only formats the "last updated" line of the pull
     * header.
     */
    private ClassicsHeader mClassicsHeader;


    @ViewById
    SmartRefreshLayout refreshLayout;

    @ViewById
    RecyclerView recyclerView;
    /**
     * Null until the first refresh calls startLocation; later refreshes reuse it, and its listener
     * requests the feed after every fix.
     */
    LocationUtil locationUtil;
    /**
     * Kept per tab so a tab switch can show the cached list before the refetch returns; null until
     * that tab's first successful response.
     */
    List<CarFriendSay> hotSayList;
    List<CarFriendSay> allSayList;
    LinearLayoutManager linearLayoutManager;

    @ViewById
    ImageView countIv;

    @ViewById
    BadgeView countTv;

    CarFriendAdapter carFriendAdapter;
    @ViewById
    ClassicsFooter footerView;

    /**
     * Per-tab paging state: the offset of the next page, and whether the next success replaces the
     * list instead of appending to it.
     */
    boolean hotIsRefreshFromStart;
    int hotStart;
    boolean allIsRefreshFromStart;
    int allStart;

    /**
     * Page size sent as "limit"; it is also the step added to the offset and the threshold for
     * turning load-more off.
     */
    int limit = 10;

    // 2 = hot tab, anything else = all
    int type = 2;

    /**
     * Last successful fix; 0.0 until one arrives, and sent with every feed request and to the
     * adapter.
     */
    double lat;
    double lon;
    /**
     * Topics from getTopic, shared by both tabs and passed with whichever post list is shown.
     */
    List<TopicModel> topicModelList;

    public static CarFriendSaidFrg build() {
        return new CarFriendSaidFrg_();
    }

    @AfterViews
    public void afterView() {

        // A stored time of 0 means none was saved, so the header shows the current time instead.
        long upateTime = getActivity().getSharedPreferences("car_update_time", Context.MODE_PRIVATE).getLong("carNewsUpateTime", 0);
        mClassicsHeader =(ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(upateTime == 0 ? System.currentTimeMillis() : upateTime));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP,15f);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP,12f);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        carFriendAdapter = new CarFriendAdapter(getActivity());
        carFriendAdapter.setFrg(this);
        // A tab switch resets only the chosen tab's offset, shows its cached list at once, then
        // refetches page one with the current lat/lon and no new location fix.
        carFriendAdapter.setTabSwitchListener(new CarFriendAdapter.TabSwitchListener() {

            @Override
            public void tabSwitchListener(int type) {
                CarFriendSaidFrg.this.type = type;
                if (CarFriendSaidFrg.this.type == 2) {
                    hotIsRefreshFromStart = true;

                    hotStart = 0;
                    carFriendAdapter.setCarFriendList(hotSayList, topicModelList, lat, lon);
                    carFriendAdapter.notifyDataSetChanged();
                } else {
                    allIsRefreshFromStart = true;

                    allStart = 0;
                    carFriendAdapter.setCarFriendList(allSayList, topicModelList, lat, lon);
                    carFriendAdapter.notifyDataSetChanged();
                }
                //刷新数据

                getCarFriend();


            }
        });
        recyclerView.setAdapter(carFriendAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The adapter is told when the list is moving; on reaching idle every row is rebound with
        // scrolling false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    carFriendAdapter.setScrolling(false);
                    carFriendAdapter.notifyDataSetChanged();
                } else {
                    carFriendAdapter.setScrolling(true);
                }

            }
        });


        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）

        // The feed is not requested here; it comes from the location callback set in
        // startLocation, so a failed fix ends the refresh with a toast and no feed request. Topics
        // are fetched in parallel.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (CarFriendSaidFrg.this.type == 2) {
                    hotStart = 0;
                    hotIsRefreshFromStart = true;
                } else {
                    allStart = 0;
                    allIsRefreshFromStart = true;
                }
                if (locationUtil != null) {
                    locationUtil.startLocation();
                } else {
                    startLocation();
                }
                getTopic();
            }
        });

        // Load-more keeps the current offset and appends the page, so it depends on the offset
        // already advanced by the previous success. While a refresh from the start has not
        // succeeded, it fetches the first page again and replaces the list.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (CarFriendSaidFrg.this.type == 2) {
                    // Example: a refresh succeeds and moves hotStart to 10, so the flag becomes
                    // true && false = false and this page is appended; if hotStart is still 0, the
                    // flag stays true and page one replaces the list.
                    hotIsRefreshFromStart = hotIsRefreshFromStart && hotStart == 0;
                } else {
                    allIsRefreshFromStart = allIsRefreshFromStart && allStart == 0;
                }
                getCarFriend();
            }
        });
        // This runs the onRefresh listener above, so the first load also goes through location
        // first.
        refreshLayout.autoRefresh(400, 400, 1.0f);//第一次进入触发自动刷新

        // Banners load once per view setup, apart from refresh and paging.
        queryBanner();

    }

    /**
     * Each call makes a new LocationUtil. A successful fix stores the coordinates and loads the
     * feed; a failure shows a toast and stops the spinners so the header does not stay in its
     * refreshing state.
     */
    public void startLocation() {
        locationUtil = new LocationUtil(getActivity());
        locationUtil.setLocationListener(new LocationUtil.LocationListener() {
            @Override
            public void location(boolean suc, double lat2, double lon2, String message) {
                if (suc) {
                    lat = lat2;
                    lon = lon2;

                    getCarFriend();
                } else {

                    toastInfo("定位服务没有开启，请在设置中打开定位服务开关");
                    finishRefreshAndLoadMore();
                }
            }
        });
        locationUtil.startLocation();
    }

    @Override
    public void onDestroy() {
        // Releases the location client created by startLocation, if any.
        super.onDestroy();
        if (locationUtil != null) {
            locationUtil.onDestoy();


        }
    }

    @Click
    public void publishCar() {
        startActivity(PublishCarFriendSaidActivity.intentBuilder(getActivity()));
    }

    //车信
    @Click
    public void carNews() {
        // Only posts a bus event; the subscriber decides what the false flag does.
        getBus().post(new CommunityFrg.SelectArroundEvent(false));
    }

    //消息
    @Click
    public void news() {
        // Only commentCn is reset; if approveCn is still non-zero, onResume will show the plain
        // icon instead of the numeric badge.
        if (getUserInfo() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
            sp.edit().putInt("commentCn", 0).apply();
        }

        startActivity(CarFriendNewsActivity.intentBuilder(getActivity()));
    }


    /**
     * Captures the tab when called, so a later tab switch does not change which offset and type
     * this request uses. The offset itself is read in getParams, when the queue builds the request
     * body, not at this call.
     */
    public void getCarFriend() {

        final int reqType = type;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //集合
                Map<String, String> map = getSysParams("publishactivity.topic.list", "1.0", HttpTool.APP_CODE);

                if (reqType == 2) { //如果是热门
                    map.put("start", hotStart + "");

                } else {

                    map.put("start", allStart + "");
                }

                map.put("limit", limit + "");
                map.put("type", reqType + "");
                map.put("lon", lon + "");
                map.put("lat", lat + "");
                // Assumes getUserInfo() is non-null here; the session goes into the map before
                // signing, so it is covered by the signature.
                map.put("session", getUserInfo().sessionID);
                //签名最后一步
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets the queue cancel these requests with cancelAll(this).
        stringRequest.setTag(this);

        mQueue.add(stringRequest);

    }

    /**
     * On failure the spinners stop and Volley's readable message is shown; offsets and lists stay
     * as they were, so the same page can be retried.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() reports true, it returns before touching any view.
                if (isNull()) {
                    return;
                }

                finishRefreshAndLoadMore();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        // Taken at the same moment as the capture in getCarFriend, because getCarFriend builds
        // this listener in the same call.
        final int reqType = type;
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String result, Request<String> stringRequest) {
                if (isNull()) {
                    return;
                }

                // A response for a tab that is no longer selected is dropped whole, so it neither
                // advances that tab's offset nor changes its list.
                if (reqType != CarFriendSaidFrg.this.type) {
                    return;
                }

                finishRefreshAndLoadMore();

                try {

                    Gson gson = new Gson();
                    // A null or malformed body makes this or the next line throw, and the catch
                    // below swallows it.
                    CarFriendSayResult carOpenListResult = gson.fromJson(result, CarFriendSayResult.class);
                    if (carOpenListResult.isSuccess()) {

                        if (CarFriendSaidFrg.this.type == 2) {
                            // The offset grows by limit whatever the page size, and a response is
                            // used only if its tab is still selected. For
                            // example, a refresh sends start=0 and success sets hotStart to 10, so
                            // the next load-more sends start=10.
                            hotStart += limit;
                        } else {
                            allStart += limit;
                        }

                        if (CarFriendSaidFrg.this.type == 2) { //设置适配器需要的参数
                            // The flag is not cleared here; it stays true until the next load-more
                            // recomputes it against the now non-zero offset. A null list from the
                            // server is stored as is.
                            if (hotIsRefreshFromStart) { //如果为重新刷新
                                hotSayList = carOpenListResult.list;

                            } else {
                                // An empty page while appending only shows a toast and keeps the
                                // current list.
                                if (carOpenListResult.list == null || carOpenListResult.list.size() <= 0) {
                                    toastInfo("暂无更多数据");
                                } else {
                                    if (hotSayList == null) {
                                        hotSayList = new ArrayList<CarFriendSay>();
                                    }
                                    hotSayList.addAll(carOpenListResult.list);
                                }
                            }
                            carFriendAdapter.setCarFriendList(hotSayList, topicModelList, lat, lon);
                            carFriendAdapter.notifyDataSetChanged();
                        } else {
                            if (allIsRefreshFromStart) {
                                // Same replace-or-append rule as the hot tab, using the all-tab
                                // state.
                                allSayList = carOpenListResult.list;

                            } else {
                                if (carOpenListResult.list == null || carOpenListResult.list.size() <= 0) {
                                    toastInfo("暂无更多数据");
                                } else {

                                    if (allSayList == null) {
                                        allSayList = new ArrayList<CarFriendSay>();
                                    }
                                    allSayList.addAll(carOpenListResult.list);
                                }
                            }
                            carFriendAdapter.setCarFriendList(allSayList, topicModelList, lat, lon);
                            carFriendAdapter.notifyDataSetChanged();
                        }


                        // Example: a page of 7 with limit 10 turns load-more off; a full page of
                        // 10 turns it back on. A refresh that returns a full page enables it
                        // again.
                        if (carOpenListResult.list == null || carOpenListResult.list.size() < limit) {// 没有数据了
                            refreshLayout.setEnableLoadMore(false);

                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }


                    } else if (carOpenListResult.needToast()) {
                        // A failure without needToast() is silent apart from the spinners stopped
                        // above.
                        toastInfo(carOpenListResult.getErrorMsg());
                    }


                } catch (Exception ex) {


                    ex.printStackTrace();
                }
            }
        };
    }


    /**
     * Ends only the animation that is running, with no delay, so it is safe to call after either
     * kind of request.
     */
    public void finishRefreshAndLoadMore() {

        if (refreshLayout != null && refreshLayout.isLoading()) {

            refreshLayout.finishLoadMore(0);

        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);

        }


    }

    /**
     * Asks for up to 4 topics; the result is shared by both tabs and does not depend on the
     * offsets.
     */
    public void getTopic() {

        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                TopicRequestOkListener(), TopicRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //集合
                Map<String, String> map = getSysParams("publishactivity.subject.list", "1.0", HttpTool.APP_CODE);
                map.put("count", "4");
                map.put("session", getUserInfo().sessionID);
                //签名最后一步
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Same tag as the feed requests, so cancelAll(this) covers these too.
        stringRequest.setTag(this);

        mQueue.add(stringRequest);

    }

    private Response.ErrorListener TopicRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }

                // Topic errors only show a message; the spinners are stopped by the feed path, not
                // here.
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> TopicRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String result, Request<String> stringRequest) {
                if (isNull()) {
                    return;
                }

                try {

                    Gson gson = new Gson();
                    MoreTopicFrg.MoreTopicResult moreTopicResult = gson.fromJson(result, MoreTopicFrg.MoreTopicResult.class);
                    if (moreTopicResult == null) {
                        return;
                    }
                    if (moreTopicResult.isSuccess()) {

                        // The current tab's list is passed again so the adapter gets the new
                        // topics whether or not the posts have arrived yet.
                        topicModelList = moreTopicResult.list;
                        if (type == 2) {
                            carFriendAdapter.setCarFriendList(hotSayList, topicModelList, lat, lon);
                        } else {
                            carFriendAdapter.setCarFriendList(allSayList, topicModelList, lat, lon);
                        }
                        carFriendAdapter.notifyDataSetChanged();

                    } else if (moreTopicResult.needToast()) {
                        toastInfo(moreTopicResult.getErrorMsg());
                    }


                } catch (JsonSyntaxException ex) {


                    ex.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no logged-in user the badge is left as it is and the adapter timer is not started.
        if (getUserInfo() == null) {
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
        int commentCn = sp.getInt("commentCn", 0);
        int approveCn = sp.getInt("approveCn", 0);
        // Comments win over approvals: any comment count shows the numeric badge; approvals alone
        // show the plain icon; zero for both hides both.
        if (commentCn == 0 && approveCn == 0) {

            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);

        } else if (commentCn == 0) {
            countIv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.GONE);
        } else {
            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.VISIBLE);

            String cn = commentCn + "";
            // The number is kept and "+" appended, so 99 shows "99" and 150 shows "150+".
            if (commentCn > 99) {
                cn = commentCn + "+";


            }
            countTv.setText(cn);
        }

        if (carFriendAdapter != null) {
            // The adapter may still be null if onResume runs before afterView has built it.
            carFriendAdapter.startTimer();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request and result code both 100 and extras present is handled. The
        // -1 defaults mean an extra was absent, and currentIndex indexes the selected tab's list.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            int currentIndex = data.getIntExtra("currentIndex", -1);
            int approvalCn = data.getIntExtra("approvalCn", -1);
            int commentCn = data.getIntExtra("commentCn", -1); //如果为-1 则不为该说说操作

            if (currentIndex != -1) {
                if (type == 2) {
                    hotSayList.get(currentIndex).approvalCn = approvalCn;
                    hotSayList.get(currentIndex).commentCn = commentCn;

                    // The one-argument overload leaves the topics and coordinates already in the
                    // adapter unchanged.
                    carFriendAdapter.setCarFriendList(hotSayList);
                    carFriendAdapter.notifyDataSetChanged();


                } else {
                    allSayList.get(currentIndex).approvalCn = approvalCn;
                    allSayList.get(currentIndex).commentCn = commentCn;
                    carFriendAdapter.setCarFriendList(allSayList);
                    carFriendAdapter.notifyDataSetChanged();

                }
            }

        }
    }

    /**
     * Takes the user from the static cache, falling back to the database, and sends nothing if
     * neither has one.
     */
    private void queryBanner() {

        final UserInfo userInfo;
        if (UserInfoDao.userInfo == null) {
            UserInfoDao userInfoDao = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao();

            userInfo = userInfoDao.getUserInfo();
        } else {
            userInfo = UserInfoDao.userInfo;
        }


        if (userInfo == null) {
            return;
        }


        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                QueryBannerRequestOkListener(), QueryBannerRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //集合
                Map<String, String> map = getSysParams("query.banner", "1.0", HttpTool.APP_CODE);
                map.put("session", userInfo.sessionID);
                map.put("siteId", "4");
                //签名最后一步
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // A 10-second timeout with no retries, so a slow banner call fails once and is not
        // repeated.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));

        mQueue.add(stringRequest);

    }

    /**
     * Banner errors are ignored on purpose; the adapter keeps its previous banners, or none.
     */
    private Response.ErrorListener QueryBannerRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        };
    }

    private StringRequest.MyListener<String> QueryBannerRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(final String result, Request<String> stringRequest) {


                try {

                    Gson gson = new Gson();
                    // Unlike the other listeners there is no isNull() check, and a null parse
                    // result is caught as an exception below.
                    BannerResult bannerResult = gson.fromJson(result, BannerResult.class);

                    if (bannerResult.isSuccess()) {

                        carFriendAdapter.setBannerList(bannerResult.list);
                        carFriendAdapter.notifyDataSetChanged();
                    } else {
                        bannerResult.needToast();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Reruns the onResume badge logic whenever a new-message event arrives on the bus, reading the
     * same per-user preferences.
     */
    @Subscribe
    public void msgEvent(CarFriendMsgProgressor.CarFriendNewsEvent carFriendNewsEvent) {
        if (getUserInfo() == null) {
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
        int commentCn = sp.getInt("commentCn", 0);
        int approveCn = sp.getInt("approveCn", 0);
        if (commentCn == 0 && approveCn == 0) {

            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);

        } else if (commentCn == 0) {
            countIv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.GONE);
        } else {
            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.VISIBLE);

            String cn = commentCn + "";
            if (commentCn > 99) {
                cn = commentCn + "+";


            }
            countTv.setText(cn);
        }
    }

    /**
     * Gson target for the feed response; only list is read here, while count and sum are parsed
     * but unused in this class.
     */
    public class CarFriendSayResult extends RopResult {

        public int count;
        public long sum;
        public List<CarFriendSay> list;


    }

    /**
     * Gson fills the package-private list through reflection, so it needs no public access.
     */
    public class BannerResult extends RopResult {
        List<Banner> list;
    }

}
