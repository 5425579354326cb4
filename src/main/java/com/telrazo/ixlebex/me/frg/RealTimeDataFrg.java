/*
 * Displays two live counts, running orders and idle vehicles, under a pull-to-refresh layout. Each
 * `onResume` starts an automatic refresh, which fires the refresh listener and so `dataRequest`.
 * That request ends the refresh animation on both success and failure. A successful reply fills
 * the two counters and reveals the content if it is hidden. Two rows open the order and idle-car
 * detail screens.
 */
package com.telrazo.ixlebex.me.frg;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.me.activity.CarLeaderOrderDetailActivity;
import com.telrazo.ixlebex.me.activity.IdleCarActivity;
import com.telrazo.ixlebex.me.bean.RealTimeData;
import com.telrazo.ixlebex.me.request.OrderRealTimeDataRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.realtime_data)
public class RealTimeDataFrg extends BaseFragment {
    @ViewById(R.id.rt_orderCount)
    TextView orderCountTv;
    @ViewById(R.id.rt_carCount)
    TextView carCountTv;
    @ViewById(R.id.rt_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewById(R.id.rt_refreshHead)
    ClassicsHeader refreshHead;
    @ViewById(R.id.rt_parentLv)
    ScrollView parentLv;


    public static RealTimeDataFrg build() {
        return new RealTimeDataFrg_();
    }

    @AfterViews
    public void afterView() {
        // The header finishes in 100 ms and springs back over 1000 ms. Load-more is off because
        // the screen only ever reloads the same two numbers.
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                dataRequest();
            }
        });
    }

    /**
     * 车辆信息及统计
     */
    @Click(R.id.item_line3)
    public void idleCar() {
        startActivity(IdleCarActivity.intentBuilder(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // `autoRefresh` waits 400 ms, animates the pull for 400 ms at drag rate 1, then calls the
        // refresh listener. This reloads the counts every time the screen returns to the
        // foreground.
        refreshLayout.autoRefresh(400, 400, 1f);
    }

    /**
     * 订单信息及统计
     */
    @Click(R.id.item_line2)
    public void order() {
        startActivity(CarLeaderOrderDetailActivity.intentBuilder(getActivity()));
    }

    /**
     * 请求数据
     */
    public void dataRequest() {
        OrderRealTimeDataRequest request = new OrderRealTimeDataRequest(getActivity());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isNull()) return;
                // The refresh is finished before parsing, so the header stops even when the reply
                // is malformed or reports an error.
                finshLoadMoreOrRefresh(refreshLayout);
                Gson gson = new Gson();
                try {
                    RealTimeData realTimeData = gson.fromJson(response, RealTimeData.class);
                    if (realTimeData.isSuccess()) {
                        // The scroll view is made visible on the first successful reply if it is
                        // `GONE`, so stale or empty content stays hidden until data exists.
                        if (parentLv.getVisibility() == View.GONE) parentLv.setVisibility(View.VISIBLE);
                        // Appending an empty string turns a count into its decimal text; for
                        // example, 3 becomes "3".
                        String orderCount = realTimeData.runningOrderCount + "";
                        String carCount = realTimeData.leisureVehicleCount + "";
                        orderCountTv.setText(orderCount);
                        carCountTv.setText(carCount);
                    } else {
                        if (realTimeData.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (realTimeData.needToast()) {
                            toastInfo(realTimeData.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply shows a generic refresh-failed toast and leaves the old
                    // counts in place.
                    toastInfo("刷新失败！");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) return;
                // On a network error the spinner is stopped the same way, and the toast shows the
                // message that `VolleyErrorHelper` derives from the error.
                finshLoadMoreOrRefresh(refreshLayout);
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }
}
