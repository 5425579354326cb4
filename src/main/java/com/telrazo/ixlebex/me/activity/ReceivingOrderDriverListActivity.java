/*
 * Shows the drivers who have taken orders for one stock code, in a pull-to-refresh list with a
 * summary header. The stock code arrives as an intent extra. It is stored with the session, driver
 * code and page size in a request object, whose fields are posted as signed parameters. Pull-down
 * reloads from offset 0 and replaces the list, while pull-up appends the next page. Each
 * successful response also refreshes the header's driver count and total money, and the response
 * size decides whether pull-up stays enabled.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.item.DriverReceiveOrderItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接单司机列表
 */
@EActivity(R.layout.activity_receiving_order_driver_list)
public class ReceivingOrderDriverListActivity extends BaseActivity {

    /**
     * Sent as limit; a response with exactly this many rows is taken to mean more rows may follow.
     */
    private static final int PAGE_LIMIT = 10;

    @DrawableRes
    Drawable divider;
    @ViewById
    PullToRefreshListView lv;

    @ColorRes
    int colorGray, colorGreen, colorOrange;

    /**
     * Session, driver and stock code are set once in afterViews; only start changes between loads.
     */
    private Req mReq = new Req();

    private int count;
    /**
     * Rows shown by the adapter; null until the first successful response, and replaced rather
     * than merged by a fresh load.
     */
    private List<CarGroupMasterOrder> data;

    private MyAdapter mAdapter = new MyAdapter();

    private View headerView;
    private TextView tvDriverCount, tvTotalMoney;

    /**
     * The extra key must match the one read in afterViews.
     */
    public static Intent intentBuilder(Context context, String stockCode) {
        Intent intent = new ReceivingOrderDriverListActivity_.IntentBuilder_(context).get();
        intent.putExtra("stockcode", stockCode);
        return intent;
    }

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void afterViews() {

        mReq.session = getUserInfo().getSessionID();
        mReq.driver = getUserInfo().userCode;
        mReq.stockcode = getIntent().getStringExtra("stockcode");
        mReq.limit = PAGE_LIMIT;


        // The list shows this whenever the adapter reports zero rows, including before the first
        // response.
        EmptyView mEmptyView = EmptyView.build(getActivity());
        mEmptyView.setImage(R.drawable.source_empty);
        mEmptyView.setHint("");
        mEmptyView.setOprate("");
        lv.setEmptyView(mEmptyView);

        // Pull-up starts disabled and is turned on only after a full page arrives.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The header is added before setAdapter below, because older ListView versions reject
        // headers added after an adapter is set.
        createHeaderView();
        lv.getRefreshableView().setHeaderDividersEnabled(false);
        lv.getRefreshableView().setDivider(divider);
        lv.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchDataFromNetwork(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchDataFromNetwork(true);
            }
        });
        lv.setAdapter(mAdapter = new MyAdapter());
        // The delay lets the list finish layout before the refreshing state is shown; in this
        // pull-to-refresh library that calls the pull-down listener, which makes the first load.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setRefreshing();
            }
        }, 300);
    }

    /**
     * Offset paging. A fresh load sets start to 0. Each load-more starts after the rows already
     * loaded, so the starts are 0, 10, 20 and so on.
     */
    private void fetchDataFromNetwork(boolean loadMore) {
        // Falls back to 0 when no page has loaded yet, so a pull-up before any success fetches the
        // first page.
        if (loadMore) {
            mReq.start = data == null ? 0 : data.size();
        } else {
            mReq.start = 0;
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest req = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(loadMore),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Order matters: system parameters go in first, then the request fields, and
                // signing comes last so the signature covers every parameter in the map.
                Map<String, String> map = getSysParams("assureorder.driverstock.query.list",
                        "1.0", HttpTool.APP_CODE);
                Map<String, String> v = mReq.getValueMap(mReq);
                map.putAll(v);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // A 10 s timeout with no retries and no backoff, so a slow request fails once and goes
        // straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));
        requestQueue.add(req);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback can arrive after the activity is gone, and then nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                // Ends the spinner so the user can pull again.
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(final boolean loadMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> req) {
                // Stays 0 unless a successful response carries rows.
                int rowCount = 0;
                try {
                    Gson gson = new Gson();
                    Rsp rsp = gson.fromJson(s, Rsp.class);
                    if (rsp == null) {
                        // The return still runs the finally block below, which ends refreshing and
                        // resets the mode.
                        return;
                    }
                    if (rsp.isSuccess()) {
                        // Totals are refreshed on every successful page, load-more pages included.
                        updateHeaderView(rsp.count, rsp.money);
                        if (loadMore) {
                            if (data == null) {
                                data = new ArrayList<CarGroupMasterOrder>();
                            }
                            if (rsp.assureOrders != null) {
                                data.addAll(rsp.assureOrders);
                            }
                        } else {
                            // A fresh load takes the returned list as is; if it is null the
                            // adapter reports zero rows and the empty view shows.
                            data = rsp.assureOrders;
                        }
                        mAdapter.notifyDataSetChanged();
                        if (rsp.assureOrders != null) {
                            rowCount = rsp.assureOrders.size();
                        }
                    } else if (rsp.isValidateSession()) {
                        // An invalid session is handed to SessionHelper together with this
                        // request, and the list is left unchanged.
                        SessionHelper.init(ReceivingOrderDriverListActivity.this).updateSession(req);
                    } else if (rsp.needToast()) {
                        Toast.makeText(getActivity(), rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Json解析失败", Toast.LENGTH_SHORT).show();
                } finally {
                    if (lv.isRefreshing()) {
                        lv.onRefreshComplete();
                    }
                    // Example: 10 rows switch the mode to BOTH so pull-up can fetch the next page;
                    // 7 rows, an empty page or a non-success response switch back to pull-down
                    // only.
                    if (rowCount == PAGE_LIMIT) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        };
    }

    /**
     * Parsed by Gson: count and money feed the header, and assureOrders holds the page rows.
     */
    private class Rsp extends RopResult {
        public int count;
        public long money;
        public List<CarGroupMasterOrder> assureOrders;
    }

    /**
     * Its public fields become request parameters through getValueMap in fetchDataFromNetwork.
     */
    private class Req extends BaseRequestCondition {
        public String driver;
        public String stockcode;
        public int start; // 分页起始位置
        public int limit; // 每页加载条数
    }

    /**
     * Adapts a parsed order to the item view's interface, substituting placeholders when nested
     * DTOs or their fields are missing.
     */
    public static class CarGroupMasterOrder extends AssureOrders implements DriverReceiveOrderItem.IDriverReceiveOrder {

        @Override
        public String getDriverName() {
            // A missing user or an empty name shows a dash placeholder, whereas a missing plate
            // falls back to an empty string.
            if (userRspDTO == null || TextUtils.isEmpty(userRspDTO.userName)) {
                return "——";
            }
            return userRspDTO.userName;
        }

        @Override
        public String getPlateNum() {
            if (vehicleRspDTO == null || TextUtils.isEmpty(vehicleRspDTO.plateCode)) {
                return "";
            } else {
                return vehicleRspDTO.plateCode;
            }
        }

        @Override
        public String getMoney() {
            // Without the order DTO no amount is shown; otherwise Wallet.format formats the driver
            // income and the currency sign is prefixed.
            if (assureOrderDTO == null) {
                return "";
            }
            return "￥".concat(Wallet.format(assureOrderDTO.driverIncome));
        }

        @Override
        public String getTel() {
            if (userRspDTO == null || TextUtils.isEmpty(userRspDTO.userMobile)) {
                 return "——";
            } else {
                return userRspDTO.userMobile;
            }
        }

        @Override
        public long getTimeStamp() {
            // 0 is returned when the order DTO is missing.
            if (assureOrderDTO == null) {
                return 0;
            } else {
                return assureOrderDTO.createDate;
            }
        }

        @Override
        public int getOrderState(StringBuilder remark) {
            // A positive consultState appends the remark text to the caller's builder and returns
            // 2; otherwise, or with a null builder, it returns 3 and leaves the builder untouched.
            if (assureOrderDTO != null && remark != null && assureOrderDTO.consultState > 0) {
                remark.append("取消中");
                return 2;
            }
            return 3;
        }

    }

    final class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts only data rows; ListView places the header separately, so position i in
            // getView already excludes the header.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewgroup) {
            // Rows are recycled: a new item view is built only when no convertView is passed in,
            // and setData rebinds it each time.
            if (v == null) {
                v = DriverReceiveOrderItem.build(getActivity());
            }

            ((DriverReceiveOrderItem) v).setData(data.get(i));

            return v;
        }

    }

    private void createHeaderView() {
        // It is inflated without a parent, so explicit AbsListView layout params are set to make
        // it fill the list width.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_receive_order_driver_header, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        tvDriverCount = (TextView) headerView.findViewById(R.id.tv_driver_count);
        tvTotalMoney = (TextView) headerView.findViewById(R.id.tv_total_money);
        // Hidden until the first successful response supplies totals.
        headerView.setVisibility(View.GONE);
        lv.getRefreshableView().addHeaderView(headerView);
    }

    private void updateHeaderView(int driverCount, long totalMoney) {
        // Guards against a response that arrives before createHeaderView has run.
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        // Example: a driverCount of 12 makes the first 2 characters (the fixed prefix) gray,
        // characters 2 to 4 (the digits) green, and the rest gray.
        SpannableStringBuilder ssb = new SpannableStringBuilder("已有" + driverCount + "位司机接单");
        ssb.setSpan(new ForegroundColorSpan(colorGray), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(colorGreen), 2, String.valueOf(driverCount).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(colorGray), String.valueOf(driverCount).length() + 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDriverCount.setText(ssb);
        // The total goes through the same Wallet.format formatting as each row's amount.
        tvTotalMoney.setText("已收:￥".concat(Wallet.format(totalMoney)));
    }

}
