/*
 * Shows one of two tabbed panes, the order history list and the vehicle route. afterView places
 * AssureOrderHistoryFrg, fed with freightRates from the host activity's intent, and OrderRouteFrg
 * into their containers in a single transaction, then shows the history tab. The orderHistory and
 * carRoute click handlers switch between panes by toggling container visibility, label colours and
 * underline views, and back closes the host activity.
 */
package com.telrazo.ixlebex.order.frg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_orderhistory_carroute)
public class OrderHistoryAndRouteFrg extends BaseFragment {
    /**
     * Read from the host activity's intent extra "freightRates"; it stays 0 when the extra is
     * absent.
     */
    long freightRates;

    @ViewById
    FrameLayout orderHistoryLayout;
    @ViewById
    FrameLayout carRouteLayout;

    @ViewById
    TextView orderHistoryText;
    @ViewById
    TextView carRouteText;
    @ViewById
    TextView orderHistoryLine;
    @ViewById
    TextView carRouteLine;

    public static OrderHistoryAndRouteFrg build() {
        return new OrderHistoryAndRouteFrg_();
    }

    @AfterViews
    public void afterView() {
        freightRates = getActivity().getIntent().getLongExtra("freightRates", 0L);
        // Both child fragments go into one transaction; replace removes whatever already sits in
        // each container, so a second run of afterView does not stack duplicates.
        getFragmentManager().beginTransaction()
                .replace(R.id.orderHistoryLayout, AssureOrderHistoryFrg.build(freightRates))
                .replace(R.id.carRouteLayout, OrderRouteFrg.build()).commit();

        // Starts with the history pane selected; this block mirrors the selected state set in
        // orderHistory.
        orderHistoryLayout.setVisibility(View.VISIBLE);
        carRouteLayout.setVisibility(View.GONE);
        orderHistoryText.setTextColor(getResources().getColor(R.color.normal_txt_color));
        orderHistoryLine.setVisibility(View.VISIBLE);
        carRouteText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
        carRouteLine.setVisibility(View.GONE);
    }

    @Click
    public void orderHistory() {
        // The analytics event is sent on every tap, even when the history tab is already showing.
        MobclickAgent.onEventValue(getActivity(), "03010501", null, 1);//点击运费险记录
        // The visibility check turns a tap on the already selected tab into a no-op for the views.
        if (orderHistoryLayout.getVisibility() == View.GONE) {
            orderHistoryLayout.setVisibility(View.VISIBLE);
            carRouteLayout.setVisibility(View.GONE);
            orderHistoryText.setTextColor(getResources().getColor(R.color.normal_txt_color));
            orderHistoryLine.setVisibility(View.VISIBLE);
            carRouteText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
            carRouteLine.setVisibility(View.GONE);
        }
    }

    @Click
    public void carRoute() {
        // Logged on every tap, before the check for whether the route tab is already selected.
        MobclickAgent.onEventValue(getActivity(), "03010502", null, 1);//车辆轨迹
        if (carRouteLayout.getVisibility() == View.GONE) {
            carRouteLayout.setVisibility(View.VISIBLE);
            orderHistoryLayout.setVisibility(View.GONE);
            carRouteText.setTextColor(getResources().getColor(R.color.normal_txt_color));
            carRouteLine.setVisibility(View.VISIBLE);
            orderHistoryText.setTextColor(getResources().getColor(R.color.secondary_txt_color));
            orderHistoryLine.setVisibility(View.GONE);
        }
    }

    @Click
    public void back() {
        // Closes the whole host activity, not only this fragment.
        getActivity().finish();
    }
}
