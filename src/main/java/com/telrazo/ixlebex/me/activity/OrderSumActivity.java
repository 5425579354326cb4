/*
 * Shows either the orders placed or the finished orders for a company and date range, chosen by
 * the "type" extra, with a header giving the count and, for finished orders, the freight total.
 * afterView reads the extras, sets the title and the list fragment, and shows placeholder header
 * text. The fragment's refresh and load-more callbacks set start and isRefresh, then call
 * queryOrder. Its success handler replaces or appends orderList and rewrites the header from the
 * response totals.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.bean.CarLeaderOrder;
import com.telrazo.ixlebex.me.bean.OrderListBean;
import com.telrazo.ixlebex.me.frg.CarLeaderOrderListFrg;
import com.telrazo.ixlebex.me.request.OrderRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 运单总数or完结运单详情
 */
@EActivity(R.layout.activity_order_sum)
public class OrderSumActivity extends BaseActivity {

    @ViewById(R.id.tv_count)
    TextView orderCountTv;
    @ViewById(R.id.tv_fee)
    TextView feeTv;
    CarLeaderOrderListFrg frg;
    //type==1,下单数  否则为完结运单
    int type;
    /**
     * Offset of the next page: 0 on refresh, plus limit on each load-more, minus limit again when
     * a load-more fails.
     */
    int start;
    int limit = 10;
    /**
     * Written by the refresh and load-more callbacks before every queryOrder call. The handlers
     * use it to choose between replacing and appending.
     */
    boolean isRefresh;
    String startDate, endDate, companyCode;
    List<CarLeaderOrder> orderList;

    public static Intent intentBuilder(Context context) {
        return new OrderSumActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // With no "type" extra the screen defaults to 1, the placed-orders view, where the fee
        // line is hidden.
        type = getActivity().getIntent().getIntExtra("type", 1);
        startDate = getActivity().getIntent().getStringExtra("beginDate");
        endDate = getActivity().getIntent().getStringExtra("endDate");
        companyCode = getActivity().getIntent().getStringExtra("cmyCode");
        frg = CarLeaderOrderListFrg.build(null);
        frg.setRefreshListener(new CarLeaderOrderListFrg.RefreshListener() {
            @Override
            public void onRefresh() {
                start = 0;
                isRefresh = true;
                queryOrder();
            }

            @Override
            public void onLoadMore() {
                start = start + limit;
                isRefresh = false;
                queryOrder();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The title text depends on type; the list fragment goes in the same transaction.
        if (type == 1)
            transaction.replace(R.id.title, TitleFragment.build("下单总数详情", true));
        else
            transaction.replace(R.id.title, TitleFragment.build("完结运单详情", true));
        transaction.replace(R.id.lv_order_list, frg);
        transaction.commit();
        // Placeholders are shown until the first successful response calls setHeadText with real
        // totals.
        setHeadText("-", "--");
    }

    public void queryOrder() {
        // type, the date range, the company code and the paging values all go into the request.
        // start must already hold the page offset.
        OrderRequest request = new OrderRequest(getActivity(), type, startDate, endDate, companyCode, start, limit);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isDestory) {
                    return;
                }
                // Indicators stop before parsing, so they end even on a parse error or a
                // non-success reply.
                frg.finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<OrderListBean<CarLeaderOrder>>() {}.getType();
                    OrderListBean<CarLeaderOrder> bean = gson.fromJson(response, type);
                    if (bean.isSuccess()) {
                        // Refresh swaps in the response list, null becoming empty. Load-more
                        // appends, so the fragment always receives the full accumulated list.
                        if (isRefresh) {
                            orderList = bean.list;
                            if (orderList == null)
                                orderList = new ArrayList<CarLeaderOrder>();
                        } else {
                            if (orderList == null)
                                orderList = new ArrayList<CarLeaderOrder>();
                            if (bean.list != null) {
                                orderList.addAll(bean.list);
                            }
                        }
                        frg.setData(orderList);
                        // A page of at least limit rows (10) keeps load-more on; fewer rows or a
                        // null list turns it off.
                        if (bean.list != null && bean.list.size() >= limit) {
                            frg.enableLoadMore(true);
                        } else {
                            frg.enableLoadMore(false);
                        }
                        // Header totals come from every successful response, including load-more
                        // pages.
                        setHeadText(bean.count + "", bean.moneyCount);
                    } else if (bean.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (bean.needToast()) {
                        toastInfo(bean.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("刷新失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isDestory) {
                    return;
                }
                frg.finishRefreshAndLoadMore();
                // A failed refresh clears the list. A failed load-more undoes the offset step, so
                // the next load-more asks for the same page again.
                if (isRefresh) {
                    frg.setData(null);
                } else {
                    start = start - limit;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Highlights just the value. For type 1 and count "25" the text "共25单" is coloured from 1 to
     * 3. Otherwise "共完结25单" is coloured from 3 to 5. A fee of "300.00" makes "运费300.00" coloured
     * from 2 to 8.
     */
    public void setHeadText(String count, String fee) {
        SpannableString span1 = null;
        if (type == 1) {
            span1 = new SpannableString("共" + count + "单");
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 1, count.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            span1 = new SpannableString("共完结" + count + "单");
            span1.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 3, count.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        SpannableString span2 = new SpannableString("运费" + fee);
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 2, fee.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        orderCountTv.setText(span1);
        feeTv.setText(span2);
        // The fee line only appears for finished orders; type 1 hides it.
        if (type == 1)
            feeTv.setVisibility(View.GONE);
        else
            feeTv.setVisibility(View.VISIBLE);
    }
}
