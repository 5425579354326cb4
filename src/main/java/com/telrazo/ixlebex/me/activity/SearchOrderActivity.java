/*
 * Searches orders by keyword, within filters passed in the launching intent, and shows the results
 * in an embedded order list fragment. The keyboard search action stores the cleaned keyword,
 * resets paging and calls orderFilter. The network response fills the list and the count and fee
 * summary. The fragment's refresh and load-more callbacks drive the same orderFilter call. The
 * shared fields start and isRefresh say which page is wanted and whether the results replace or
 * extend orderList. The summary views stay hidden until the first successful response.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_search_order)
public class SearchOrderActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewById(R.id.et_search)
    EditText searchEt;

    @ViewById(R.id.iv_delete)
    ImageView deleteIv;

    /**
     * List fragment that displays orderList; its refresh and load-more gestures call back into
     * this activity.
     */
    CarLeaderOrderListFrg frg;

    @ViewById(R.id.tv_order_count)
    TextView orderCountTv;

    @ViewById(R.id.tv_fee)
    TextView feeTv;

    /**
     * Results gathered across pages: replaced on refresh, appended to on load more, and handed
     * whole to the fragment after each success.
     */
    List<CarLeaderOrder> orderList;

    /**
     * Keyword of the last submitted search, trimmed and stripped of all spaces; it is sent as the
     * request keyword and used to restore the input box.
     */
    String searchContent;

    /**
     * Page size, and also the step by which start moves: offsets go 0, 10, 20 and so on.
     */
    int limit = 10;

    int start;

    /**
     * True when the next response should replace orderList rather than be appended to it.
     */
    boolean isRefresh = true;

    /**
     * Filter values copied once from the intent extras in afterView and sent unchanged with every
     * request.
     */
    private String beginDate;
    private String endDate;
    private String loadName;
    private String upLoadName;
    private int timeQueryType;
    private String companyName;
    private String orderQueryTypes;

    public static Intent intentBuilder(Context context) {
        return new SearchOrderActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        orderCountTv.setVisibility(View.GONE);
        feeTv.setVisibility(View.GONE);

        // A missing string extra gives null and a missing timeQueryType gives 0; these values go
        // to the request as they are.
        companyName = getIntent().getStringExtra("cmyName");
        timeQueryType = getIntent().getIntExtra("timeQueryType", 0);
        beginDate = getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate");
        loadName = getIntent().getStringExtra("loadAddress");
        upLoadName = getIntent().getStringExtra("unloadAddress");
        orderQueryTypes = getIntent().getStringExtra("orderQueryTypes");

        searchEt.setOnEditorActionListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the trimmed text is non-empty.
                if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    deleteIv.setVisibility(View.GONE);
                } else {
                    deleteIv.setVisibility(View.VISIBLE);
                }
            }
        });

        setStatusBar();

        frg = CarLeaderOrderListFrg.build(null, false, false);
        frg.setRefreshListener(new CarLeaderOrderListFrg.RefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                start = 0;
                // If the box was edited after the last search, the searched keyword is put back so
                // the box matches the results being reloaded; the request itself always uses
                // searchContent.
                String str = searchEt.getText().toString().trim().replace(" ", "");
                if (!TextUtils.isEmpty(searchContent) && !str.equals(searchContent)) {
                    searchEt.setText(searchContent);
                }
                orderFilter();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The offset is advanced before the request, and onFail subtracts limit again so a
                // failed load more can be retried from the same place; for example start 10
                // becomes 20, and a failure sets it back to 10.
                start = start + limit;
                String str = searchEt.getText().toString().trim().replace(" ", "");
                if (!TextUtils.isEmpty(searchContent) && !str.equals(searchContent)) {
                    searchEt.setText(searchContent);
                }
                orderFilter();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.lv_order, frg);
        ft.commit();
    }

    @Click(R.id.iv_delete)
    public void delete() {
        searchEt.setText("");
    }

    @Click(R.id.tv_cancel)
    public void cancel() {
        getActivity().finish();
    }

    public void orderFilter() {
        OrderFilterRequest request = new OrderFilterRequest(getActivity(), start, limit);
        request.setCmyName(companyName)
                .setQueryType(timeQueryType)
                .setTime(beginDate,endDate)
                .setKeyWord(searchContent)
                .setLoadName(loadName)
                .setUploadName(upLoadName)
                .setOrderQueryTypes(orderQueryTypes);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String data, Request<String> request) {
                // Responses that arrive after the activity's isDestory flag is set are dropped, so
                // no views are touched.
                if (isDestory) {
                    return;
                }

                // Refresh is re-enabled and any running spinner is stopped before parsing, so the
                // list gesture ends even when parsing then fails.
                if (!frg.isEnableRefresh()) {
                    frg.enableRefresh(true);
                }
                frg.finishRefreshAndLoadMore();

                try {
                    Gson gson = new Gson();
                    OrderListBean<CarLeaderOrder> bean = gson.fromJson(data, new TypeToken<OrderListBean<CarLeaderOrder>>() {
                    }.getType());
                    if (bean.isSuccess()) {
                        // The span from 3 to length minus 1 colors only the count: for a count of
                        // 12, "共完结12单" has length 6, so indices 3 to 5 cover the digits between
                        // the three-character prefix and the last character.
                        String resultCnt = "共完结" + bean.count + "单";
                        SpannableString spannableString = new SpannableString(resultCnt);
                        ForegroundColorSpan orange = new ForegroundColorSpan(Color.parseColor("#f35856"));
                        spannableString.setSpan(orange, 3, resultCnt.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        orderCountTv.setText(spannableString);

                        String feeStr = bean.moneyCount;
                        String fee = "运费" + feeStr;
                        SpannableString spannableString1 = new SpannableString(fee);
                        ForegroundColorSpan orange1 = new ForegroundColorSpan(Color.parseColor("#ff9900"));
                        // The two-character prefix places the fee at indices 2 to feeStr.length()
                        // + 2; for a moneyCount of "350", the text "运费350" is colored from 2 to 5.
                        spannableString1.setSpan(orange1, 2, feeStr.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        feeTv.setText(spannableString1);
                        orderCountTv.setVisibility(View.VISIBLE);
                        feeTv.setVisibility(View.VISIBLE);

                        // A null list from the server becomes an empty list, so the fragment gets
                        // a non-null list from every successful response.
                        if (isRefresh) {
                            orderList = bean.list;
                            if (orderList == null) {
                                orderList = new ArrayList<CarLeaderOrder>();
                            }
                        } else {
                            if (orderList == null) {
                                orderList = new ArrayList<>();
                            }
                            if (bean.list != null) {
                                orderList.addAll(bean.list);
                            }
                        }
                        // A full page means more may follow: with limit 10, a page of 10 enables
                        // load more and a page of 7 disables it.
                        if (bean.list != null && bean.list.size() >= limit) {
                            frg.enableLoadMore(true);
                        } else {
                            frg.enableLoadMore(false);
                        }
                        frg.setData(orderList);
                    } else if (bean.isValidateSession()) {
                        // An invalid session hands the request to SessionHelper; the list, the
                        // paging and the summary are left untouched.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (bean.needToast()) {
                        toastInfo(bean.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON only shows a toast. The spinners were already stopped above,
                    // and the list keeps its previous data.
                    toastInfo("刷新失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isDestory) {
                    return;
                }
                // Only a load more moved start forward, so only a load more rolls it back.
                if (!isRefresh) {
                    start = start - limit;
                }
                if (frg != null) {
                    if (!frg.isEnableRefresh()) {
                        frg.enableRefresh(true);
                    }
                    frg.finishRefreshAndLoadMore();
                    frg.setData(null);
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyword is trimmed and every space removed, so "ab c" is searched as "abc".
            searchContent = searchEt.getText().toString().trim();
            searchContent = searchContent.replace(" ", "");
            if (TextUtils.isEmpty(searchContent)) {
                toastInfo("请输入搜索条件！");
                return true;
            }
            // a new search starts again from the first page
            isRefresh = true;
            start = 0;
            orderFilter();
            if (softKeyIsOpen()) {
                closeSoftKey();
            }
        }

        // True is returned for every action, so non-search editor actions are consumed as well.
        return true;
    }
}
