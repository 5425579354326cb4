/*
 * Shows a pull-to-refresh, pageable list in one of two modes chosen by the "type" argument: 0
 * lists the user's own captain vehicles with MyCarGroupAdapter, and any other value lists joined
 * groups with JoinedAapter. In mode 0 a refresh requests the receipt account list and the apply
 * records together. The account callback, on success or failure, then starts the vehicle list
 * request, and on success it rebuilds the adapter with hasAccount. Vehicle list responses pass
 * through RequestOkListener to dealData, which replaces the list on refresh or appends to it on
 * load more, and enables load more only after a full page. The fields start, isRefresh, type and
 * the two lists are shared between the listeners and the request parameters.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.activity.ReceiveApplyAct;
import com.telrazo.ixlebex.me.adapter.JoinedAapter;
import com.telrazo.ixlebex.me.adapter.MyCarGroupAdapter;
import com.telrazo.ixlebex.me.bean.ApplyListBean;
import com.telrazo.ixlebex.me.bean.CaptainBean;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.bean.ReceiptAccount;
import com.telrazo.ixlebex.me.request.ReceiptAccountListRequest;
import com.telrazo.ixlebex.me.request.ReceiveApplyRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * 我的车队fragment
 */
@EFragment(R.layout.frg_my_car_group_list)
public class MyCarGroupListFrg extends BaseFragment {

    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    ClassicsHeader refreshHead;
    @ViewById
    ClassicsFooter footerView;
    @ViewById
    RecyclerView recyclerView;

    /**
     * Holds a MyCarGroupAdapter when type is 0 and a JoinedAapter otherwise; dealData casts it to
     * match type, and accountListRequest replaces it.
     */
    RecyclerView.Adapter adapter;
    /**
     * Offset of the next page: reset to 0 on refresh and set to the rows already shown on load
     * more. For example, for the third page with limit 10, start is 20.
     */
    int start;
    /**
     * Page size sent as "limit", and also the threshold: a response with fewer rows than this
     * turns load more off.
     */
    int limit = 10;
    /**
     * True for pull-to-refresh and false for load more; dealData uses it to choose between
     * replacing and appending.
     */
    boolean isRefresh;
    int type;
    List<DriverBean> dataList;
    List<CaptainBean> captainList;

    @ViewById
    RelativeLayout applyLv;
    @ViewById
    TextView applyTv;

    /**
     * Set from the count in the receipt account response and passed to MyCarGroupAdapter through
     * its constructor.
     */
    private boolean hasAccount = false;//是否有银行卡

    public static MyCarGroupListFrg build() {
        return new MyCarGroupListFrg_();
    }

    /**
     * Stores the mode under "type"; build() without arguments leaves it absent, which afterView
     * reads as 0.
     */
    public static MyCarGroupListFrg build(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyCarGroupListFrg_ frg = new MyCarGroupListFrg_();
        frg.setArguments(args);
        return frg;
    }

    @AfterViews
    public void afterView() {
        // Arguments that are missing, or a missing key, both give mode 0.
        type = getArguments() != null ? getArguments().getInt("type", 0) : 0;
        LinearLayoutManager manger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manger);
        // The measured height read next is handed to whichever adapter is created.
        refreshLayout.measure(0, 0);
        int height = refreshLayout.getHeight();
        if (type == 0) {
            adapter = new MyCarGroupAdapter(dataList, this, height, hasAccount);
            refreshLayout.setBackgroundColor(Color.WHITE);
        } else {
            adapter = new JoinedAapter(captainList, this, height);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.newsijibao_bg));
        }
        recyclerView.setAdapter(adapter);
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        // Load more starts off and is switched on only by dealData after a full page arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        footerView.setFinishDuration(0);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            // A refresh restarts paging at 0; in mode 0 the vehicle list is fetched through the
            // account request's callback rather than directly here.
            start = 0;
            if (type == 0) {
                accountListRequest();//获取银行卡列表
                receiveList();//获取收款记录

            } else {
                getMyCarGroupRequest();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            // Uses the count of rows already held, or 0 when the list is still null, so the next
            // page follows on without overlap.
            start = type == 0 ? (dataList == null ? 0 : dataList.size())
                    : (captainList == null ? 0 : captainList.size());
            // Load more fetches only the vehicle list; the account and apply requests run only on
            // refresh.
            getMyCarGroupRequest();
        });
        refresh();
    }

    public void refresh() {
        // Triggers the refresh listener from code, so the first load follows the same path as a
        // pull-down.
        refreshLayout.autoRefresh(400, 400, 1);
    }


    @Click(R.id.applyLv)
    public void applyList() {
        // Request code 100 is matched in onActivityResult, where only RESULT_OK leads to a
        // refresh.
        startActivityForResult(new Intent(getActivity(), ReceiveApplyAct.class), 100);
    }

    //请求车辆列表
    public void getMyCarGroupRequest() {
        // Parameters are built in getParams, so type, start and limit are read when Volley asks
        // for the body, not when the request object is created.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map;
                if (type == 0) {
                    map = getSysParams("driverCaptain.myCaptainVehicle", "1.0", HttpTool.APP_CODE);
                } else {
                    map = getSysParams("driverCaptain.joinCaptainVehicle", "1.0", HttpTool.APP_CODE);
                }

                // Every parameter must be in the map before sign runs, so that the signature
                // covers them all.
                map.put("start", "" + start);
                map.put("limit", "" + limit);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    public Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request volleyRequest) {
                if (isNull()) return;
                // The spinner is stopped before parsing, so it still ends when parsing throws.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    dealData(response, volleyRequest);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("获取数据失败！");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                finshLoadMoreOrRefresh(refreshLayout);
                toastInfo(VolleyErrorHelper.getMessage(error, getContext()));
            }
        };
    }

    //处理车辆列表
    public void dealData(String response, Request volleyRequest) {
        if (type == 0) {
            Gson gson = new Gson();
            Type objectType = new TypeToken<ListResponse<DriverBean>>() {
            }.getType();
            ListResponse<DriverBean> listResponse = gson.fromJson(response, objectType);
            if (listResponse.isSuccess()) {
                if (isRefresh) {
                    // A refresh takes the server list as it is; a null list becomes an empty one,
                    // so the adapter and later appends always get a list.
                    dataList = listResponse.list;
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }
                } else {
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }
                    if (listResponse.list != null) {
                        dataList.addAll(listResponse.list);
                    }
                }
                // With limit 10, a page of 10 rows enables load more, while 7 rows or a null list
                // disable it, since no further page is expected.
                if (listResponse.list != null && listResponse.list.size() >= limit) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                ((MyCarGroupAdapter) adapter).setData(dataList, listResponse.count);
            } else if (listResponse.isValidateSession()) {
                // For an expired session the request goes to SessionHelper and the list and
                // adapter stay untouched.
                SessionHelper.init(getActivity()).updateSession(volleyRequest);
            } else if (listResponse.needToast()) {
                toastInfo(listResponse.getErrorMsg());
            }
        } else {
            Gson gson = new Gson();
            Type objectType = new TypeToken<ListResponse<CaptainBean>>() {
            }.getType();
            ListResponse<CaptainBean> listResponse = gson.fromJson(response, objectType);
            if (listResponse.isSuccess()) {
                if (isRefresh) {
                    captainList = listResponse.list;
                    if (captainList == null) {
                        captainList = new ArrayList<>();
                    }
                    // On refresh, posts JoinedEvent(true) only in mode 1 when the first entry's
                    // state is not HAS_JOINED; an empty list or any other mode posts false.
                    if (type == 1 && captainList.size() > 0 && captainList.get(0).getState() != DriverBean.HAS_JOINED) {
                        getBus().post(new JoinedEvent(true));
                    } else {
                        getBus().post(new JoinedEvent(false));
                    }
                } else {
                    if (captainList == null) {
                        captainList = new ArrayList<>();
                    }
                    if (listResponse.list != null) {
                        captainList.addAll(listResponse.list);
                    }
                }
                // The tinted background is used while entries exist, and white when the list is
                // empty.
                if (captainList.size() > 0) {
                    refreshLayout.setBackgroundColor(getResources().getColor(R.color.newsijibao_bg));
                } else {
                    refreshLayout.setBackgroundColor(Color.WHITE);
                }
                if (listResponse.list != null && listResponse.list.size() >= limit) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                ((JoinedAapter) adapter).setData(captainList);
            } else if (listResponse.isValidateSession()) {
                SessionHelper.init(getActivity()).updateSession(volleyRequest);
            } else if (listResponse.needToast()) {
                toastInfo(listResponse.getErrorMsg());
            }
        }


    }

    /**
     * Carries showHint to bus subscribers; it is posted only on refresh in the joined-group mode.
     */
    class JoinedEvent {
        public boolean showHint;

        JoinedEvent(boolean showHint) {
            this.showHint = showHint;
        }
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh(400, 400, 1);
        }
        // Request code 130 triggers a refresh whatever the result code is.
        if (requestCode == 130) {
            refreshLayout.autoRefresh(400, 400, 1);
        }

    }


    /*
    ***********************************************************************************************************
    银行卡
     */

    public void accountListRequest() {
        ReceiptAccountListRequest engine = new ReceiptAccountListRequest(getActivity());
        engine.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isNull()) return;
                // The vehicle request is started from both onSuccess and onFail, so a refresh
                // reaches the vehicle list whatever the account request returns.
                getMyCarGroupRequest();
                // Stops the spinner here too; the vehicle response that follows stops it again.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ListResponse<ReceiptAccount>>() {
                    }.getType();
                    ListResponse<ReceiptAccount> listResponse = gson.fromJson(response, objectType);
                    if (listResponse.isSuccess()) {
                        // For example, a count of 2 gives true and a count of 0 gives false.
                        hasAccount = listResponse.count > 0 ? true : false;
                        refreshLayout.measure(0, 0);
                        int height = refreshLayout.getHeight();
                        // The adapter is recreated because hasAccount is passed only through its
                        // constructor; it shows the current dataList until the vehicle response
                        // calls setData.
                        adapter = new MyCarGroupAdapter(dataList, MyCarGroupListFrg.this, height, hasAccount);
                        refreshLayout.setBackgroundColor(Color.WHITE);
                        recyclerView.setAdapter(adapter);
                    } else if (listResponse.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (listResponse.needToast()) {
                        toastInfo(listResponse.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("获取银行卡列表失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull()) return;
                getMyCarGroupRequest();
                finshLoadMoreOrRefresh(refreshLayout);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        engine.fetchDataByNetwork();

    }

    //申请收款记录
    public void receiveList() {
        ReceiveApplyRequest request = new ReceiveApplyRequest(getActivity());
        // Asks for only the first 10 records, because the result is used just to decide whether
        // any exist.
        request.setStartAndLimit(0, 10);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();
                    Type objectType;
                    objectType = new TypeToken<ListResponse<ApplyListBean>>() {
                    }.getType();
                    ListResponse<ApplyListBean> temp = gson.fromJson(response, objectType);
                    if (temp.isSuccess()) {
                        // The apply entry is shown when at least one record exists and hidden for
                        // an empty or null list.
                        if (temp.list != null && temp.list.size() > 0) {
                            applyLv.setVisibility(View.VISIBLE);
                        } else {
                            applyLv.setVisibility(View.GONE);
                        }
                    } else if (temp.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (temp.needToast()) {
                        toastInfo(temp.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    // A parse failure leaves applyLv's visibility as it was, without a toast.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(VolleyError error) {
                // A network failure likewise leaves applyLv unchanged.
                if (isNull()) return;
            }
        });
        request.fetchDataByNetwork();
    }
}
