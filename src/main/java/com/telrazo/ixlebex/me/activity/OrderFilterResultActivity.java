/*
 * Shows the orders that match a set of filters passed in the Intent extras, fetched one page at a
 * time through OrderFilterRequest. afterView copies the extras into fields and places
 * CarLeaderOrderListFrg in the layout. The fragment's refresh and load-more callbacks set start
 * and isRefresh before each call to orderFilter, and the response handler reads both to decide
 * whether to replace or append orderList. The search button reopens SearchOrderActivity with the
 * current filters, and cancel returns RESULT_OK to the caller.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.telrazo.ixlebex.me.bean.CarLeaderOrder;
import com.telrazo.ixlebex.me.bean.OrderListBean;
import com.telrazo.ixlebex.me.frg.CarLeaderOrderListFrg;
import com.telrazo.ixlebex.me.request.OrderFilterRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选运单结果界面
 */
@EActivity(R.layout.activity_order_filter_result)
public class OrderFilterResultActivity extends BaseActivity {

    @ViewById(R.id.tv_count)
    TextView orderCountTv;
    @ViewById(R.id.tv_fee)
    TextView feeTv;
    //筛选条件
    private String companyName, beginDate, endDate, keyWord, loadName, upLoadName;
    //筛选查询时间类型，0为未筛选
    private int timeQueryType;
    //筛选运单状态
    private String orderQueryTypes;
    CarLeaderOrderListFrg frg;

    /**
     * Accumulated rows given to the fragment. A refresh replaces it and a load-more appends to it.
     */
    List<CarLeaderOrder> orderList;

    /**
     * Row offset sent with the next request. It goes 0, 10, 20… as pages load, and steps back by
     * limit when a load-more fails.
     */
    int start;//刷新的起始位置,默认为0
    int limit = 10; //刷新的长度
    /**
     * Set by the fragment callbacks before each request, so the response handlers know whether the
     * page replaces or extends orderList.
     */
    boolean isRefresh = true;//是否是刷新

    /**
     * Callers put the filter extras that afterView reads onto this Intent.
     */
    public static Intent intentBuilder(Context context) {
        return new OrderFilterResultActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // A missing extra leaves its field null, and timeQueryType falls back to 0, meaning no
        // time filter. Each filter setter on the request then gets these values as they are.
        companyName = getIntent().getStringExtra("cmyName");
        timeQueryType = getIntent().getIntExtra("timeQueryType", 0);
        beginDate = getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate");
        keyWord = getIntent().getStringExtra("keyWord");
        loadName = getIntent().getStringExtra("loadAddress");
        upLoadName = getIntent().getStringExtra("unloadAddress");
        orderQueryTypes = getIntent().getStringExtra("orderQueryTypes");

        setStatusBar();
        // No request is sent here; data loads only when the fragment calls onRefresh or
        // onLoadMore.
        frg = CarLeaderOrderListFrg.build(null);
        frg.setRefreshListener(new CarLeaderOrderListFrg.RefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // A refresh always restarts at offset 0, so the server returns the first page
                // again.
                start = 0;
                orderFilter();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Advance by one page before requesting. With limit 10, the second page asks for
                // rows 10–19.
                start = start + limit;
                orderFilter();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.lv_order, frg);
        transaction.commit();
    }

    @Click(R.id.rl_search_content)
    public void search() {
        // Only non-empty filters are copied back, so SearchOrderActivity can prefill its fields. A
        // timeQueryType of 0 is left out, just like an empty string.
        Intent intent = SearchOrderActivity.intentBuilder(getActivity());
        if (!TextUtils.isEmpty(companyName)) {
            intent.putExtra("cmyName", companyName);
        }
        if (!TextUtils.isEmpty(loadName)) {
            intent.putExtra("loadAddress", loadName);
        }
        if (!TextUtils.isEmpty(upLoadName)) {
            intent.putExtra("unloadAddress", upLoadName);
        }
        if (!TextUtils.isEmpty(beginDate)) {
            intent.putExtra("beginDate", beginDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            intent.putExtra("endDate", endDate);
        }
        if (timeQueryType != 0) {
            intent.putExtra("timeQueryType", timeQueryType);
        }
        if (!TextUtils.isEmpty(orderQueryTypes)) {
            intent.putExtra("orderQueryTypes", orderQueryTypes);
        }
        startActivity(intent);
    }

    @Click(R.id.btn_cancel)
    public void cancel() {
        // RESULT_OK tells the caller that the filter was cancelled. The back button below finishes
        // without setting a result.
        getActivity().setResult(RESULT_OK);
        getActivity().finish();
    }

    @Click(R.id.img_back)
    public void back(){
        getActivity().finish();
    }

    public void orderFilter() {
        // start and limit are read when the request is built, so callers must update them before
        // calling this method.
        OrderFilterRequest request = new OrderFilterRequest(getActivity(), start, limit);
        request.setCmyName(companyName).setQueryType(timeQueryType).setTime(beginDate, endDate).setKeyWord(keyWord)
               .setLoadName(loadName).setUploadName(upLoadName).setOrderQueryTypes(orderQueryTypes);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                // isDestory, from BaseActivity, stops the callback from touching views after the
                // activity has gone.
                if (isDestory) {
                    return;
                }
                // The indicators are stopped before parsing, so they end even when the JSON cannot
                // be parsed or the server reports an error.
                frg.finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<OrderListBean<CarLeaderOrder>>() {}.getType();
                    OrderListBean<CarLeaderOrder> bean = gson.fromJson(response, type);
                    if (bean.isSuccess()) {
                        String count = "共" + bean.count + "单";
                        SpannableString span = new SpannableString(count);
                        // Only the number is coloured. For count 12 the text is "共12单" (length 4),
                        // so the span runs from 1 to 3 and covers "12".
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 1, count.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        orderCountTv.setText(span);
                        if (isRefresh) {
                            // Refresh takes the response's list as the new backing list. A null
                            // list becomes empty, so later appends never hit null.
                            OrderFilterResultActivity.this.orderList = bean.list;
                            if (OrderFilterResultActivity.this.orderList == null) {
                                OrderFilterResultActivity.this.orderList = new ArrayList<>();
                            }
                        } else {
                            if (OrderFilterResultActivity.this.orderList == null) {
                                OrderFilterResultActivity.this.orderList = new ArrayList<>();
                            }
                            if (bean.list != null) {
                                OrderFilterResultActivity.this.orderList.addAll(bean.list);
                            }
                        }
                        // A full page (10 rows with limit 10) suggests more may exist and enables
                        // load-more. A short page such as 7 rows, or no list at all, disables it.
                        if (bean.list != null && bean.list.size() >= limit) {
                            frg.enableLoadMore(true);
                        } else {
                            frg.enableLoadMore(false);
                        }
                        frg.setData(OrderFilterResultActivity.this.orderList);
                    } else if (bean.isValidateSession()) {
                        // An invalid session hands this request to SessionHelper instead of
                        // showing data.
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
                // A failed refresh empties the list shown by the fragment. A failed load-more moves
                // start back, so a retry asks for the same page.
                if (isDestory) {
                    return;
                }
                if (!isRefresh) {
                    start = start - limit;
                }
                if (frg != null) {
                    frg.finishRefreshAndLoadMore();
                    if (isRefresh) {
                        frg.setData(null);
                    }
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }
}
