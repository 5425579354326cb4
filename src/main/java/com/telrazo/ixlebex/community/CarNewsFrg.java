package com.telrazo.ixlebex.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.telrazo.ixlebex.community.adapter.CarNewsAdapter;
import com.telrazo.ixlebex.community.bean.CarNews;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.CarFriendNewsActivity;
import com.telrazo.ixlebex.msg.CarFriendMsgProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.utl.ClientInfo;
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

@EFragment(com.telrazo.ixlebex.R.layout.frg_car_news)
public class CarNewsFrg extends BaseFragment {

    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    ClassicsFooter footerView;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ImageView countIv;
    @ViewById
    BadgeView countTv;
    @ViewById
    StockAdvertisementView advertisementView;

    CarNewsAdapter carNewsAdapter;
    List<CarNews> carNewsList;

    private ClassicsHeader mClassicsHeader;

    LinearLayoutManager linearLayoutManager;

    int start;
    int limit = 10;

    boolean isRefreshFromStart;

    public static CarNewsFrg build() {
        return new CarNewsFrg_();
    }

    @AfterViews
    public void afterView() {
        carNewsList = new ArrayList<>();

        advertisementView.setActivity(getActivity());
        advertisementView.setFragment(this);
        advertisementView.init();

        SharedPreferences sp = getActivity().getSharedPreferences("car_update_time", Context.MODE_PRIVATE);
        long time = sp.getLong("carNewsUpateTime", 0);

        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(time == 0 ? System.currentTimeMillis() : time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(android.util.TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(android.util.TypedValue.COMPLEX_UNIT_DIP, 12);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        carNewsAdapter = new CarNewsAdapter(getActivity(), carNewsList);
        recyclerView.setAdapter(carNewsAdapter);


        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableScrollContentWhenLoaded(false);
        footerView.setFinishDuration(0);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getActivity().getSharedPreferences("car_update_time", Context.MODE_PRIVATE)
                        .edit().putLong("carNewsUpateTime", System.currentTimeMillis()).apply();

                isRefreshFromStart = true;
                start = 0;
                getCarNews();
                queryBanner();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefreshFromStart = false;
                getCarNews();
            }
        });

        isRefreshFromStart = true;
        start = 0;
        getCarNews();

        queryBanner();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserInfo() == null) {
            return;
        }

        SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
        int cn = sp.getInt("commentCn", 0);
        int approveCn = sp.getInt("approveCn", 0);

        if (cn == 0 && approveCn == 0) {
            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
        } else if (cn == 0) {
            countIv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.GONE);
        } else {
            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.VISIBLE);
            String text = String.valueOf(cn) + (cn > 99 ? "+" : "");
            countTv.setText(text);
        }

        if (advertisementView != null) {
            advertisementView.onresume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (advertisementView != null) {
            advertisementView.onStop();
        }
    }

    @Click
    public void arround() {
        getBus().post(new CommunityFrg.SelectArroundEvent(true));
    }

    public void getCarNews() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsNew = getSysParams("publishactivity.headline.query", "1.0", HttpTool.APP_CODE);
                paramsNew.put("start", "" + start);
                paramsNew.put("limit", "" + limit);
                paramsNew.put("session", getUserInfo().sessionID);
                sign(paramsNew, HttpTool.APP_SECRET);

                return paramsNew;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                finishRefreshAndLoadMore();
                if (isRefreshFromStart) {
                    start = carNewsList == null ? 0 : carNewsList.size();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }


    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String str, Request<String> request) {
                if (isNull()) {
                    return;
                }
                finishRefreshAndLoadMore();
                try {
                    CarNewResult result = new Gson().fromJson(str, CarNewResult.class);
                    if (result.isSuccess()) {
                        start += limit;
                        if (isRefreshFromStart) {
                            carNewsList = result.list;
                        } else {
                            if (result.list != null && result.list.size() > 0) {
                                if (carNewsList == null) {
                                    carNewsList = new ArrayList<>();
                                }
                                carNewsList.addAll(result.list);
                            } else {
                                toastInfo("暂无更多数据");
                            }
                        }

                        carNewsAdapter.setCarNewsList(carNewsList);
                        carNewsAdapter.notifyDataSetChanged();

                        if (result.list != null && result.list.size() >= limit) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public class CarNewResult extends RopResult {
        public List<CarNews> list;
        public int count;
        public long sum;
    }

    private void queryBanner() {
        final UserInfo userInfo;
        if (UserInfoDao.userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
        } else {
            userInfo = UserInfoDao.userInfo;
        }

        if (userInfo == null) {
            return;
        }

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, BannerRequestOkListener(), BannerRequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsNew = getSysParams("query.banner", "1.0", HttpTool.APP_CODE);
                paramsNew.put("session", userInfo.sessionID);
                paramsNew.put("siteId", "3");
                sign(paramsNew, HttpTool.APP_SECRET);
                return paramsNew;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));
        requestQueue.add(request);
    }

    private Response.ErrorListener BannerRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    public class BannerResult extends RopResult {
        List<Banner> list;
    }

    private StringRequest.MyListener<String> BannerRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String str, Request<String> request) {
                try {
                    BannerResult result = new Gson().fromJson(str, BannerResult.class);
                    if (result.isSuccess()) {
                        advertisementView.setData(result.list);
                    } else if (result.needToast()) {
                        Toast.makeText(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    @Subscribe
    public void msgEvent(CarFriendMsgProgressor.CarFriendNewsEvent event) {
        if (getUserInfo() == null) {
            return;
        }

        SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
        int cn = sp.getInt("commentCn", 0);
        int approveCn = sp.getInt("approveCn", 0);

        if (cn == 0 && approveCn == 0) {
            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
        } else if (cn == 0) {
            countIv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.GONE);
        } else {
            countIv.setVisibility(View.GONE);
            countTv.setVisibility(View.VISIBLE);
            String text = String.valueOf(cn) + (cn > 99 ? "+" : "");
            countTv.setText(text);
        }
    }

    @Click
    public void news() {
        if (getUserInfo() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
            sp.edit().putInt("commentCn", 0).apply();
        }

        Intent intent = CarFriendNewsActivity.intentBuilder(getActivity());
        startActivity(intent);
    }
}
