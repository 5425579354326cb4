/*
 * Shows a paged list of drivers who took orders for one stock code, with a header giving the
 * driver count and the amount collected. afterViews fills the shared request object mReq from the
 * session and the intent, sets up the pull-to-refresh list and starts the first refresh. Each pull
 * calls fetchDataFromNetwork, which moves mReq.start and posts a signed request. The success
 * listener parses the reply into Rsp, refreshes the header, replaces or extends data and uses the
 * page size to decide whether pull-up stays on. The error listener rewinds start, and MyAdapter
 * draws rows straight from data.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.item.TaskOrderDriverItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.activity_reviving_task_order_driver_list)
public class RecivingTaskOrderDriverListActivity extends BaseActivity {
    /**
     * Page size, sent as limit; it is also the step for start and the size that marks a page as
     * full.
     */
    private static final int PAGE_LIMIT = 10;
    @ViewById
    PullToRefreshListView lv;
    @ColorRes
    int colorGray, colorGreen;
    /**
     * Shared by every request; getParams reads it when Volley sends the request, so start must
     * already be moved by then.
     */
    private Req mReq = new Req();
    private MyAdapter mAdapter = new MyAdapter();
    @DrawableRes
    Drawable divider;
    /**
     * Null until the first successful reply; a pull-down reply replaces it with the server list,
     * which may itself be null, and getCount treats null as empty.
     */
    private List<ReciveTaskDriver> data;
    private TextView tvDriverCount;
    private TextView tvTotalMoney;
    private View headerView;

    /**
     * Puts the stock code under the "stockcode" extra, which afterViews reads into mReq.
     */
    public static Intent intentBuilder(Context context, String stockCode) {
        Intent intent = new RecivingTaskOrderDriverListActivity_.IntentBuilder_(context).get();
        intent.putExtra("stockcode", stockCode);
        return intent;
    }

    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void afterViews() {
        mReq.session = getUserInfo().getSessionID();
        mReq.stockcode = getIntent().getStringExtra("stockcode");
        mReq.limit = PAGE_LIMIT;

        // The empty view appears whenever the adapter count is zero, for example after a pull-down
        // that returns no list.
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.source_empty);
        emptyView.setHint("");
        emptyView.setOprate("");
        lv.setEmptyView(emptyView);
        // Starts with pull-down only; the success listener turns on pull-up once a full page
        // arrives.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The header is added before setAdapter below, since older ListView versions reject
        // addHeaderView once an adapter is set.
        createHeaderView();
        lv.getRefreshableView().setHeaderDividersEnabled(false);
        lv.getRefreshableView().setDivider(divider);
        // The gap between rows is 10 dp, converted to pixels for this screen.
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
        // mAdapter is reassigned to the adapter that is actually attached, so notifyDataSetChanged
        // in the success listener reaches this list.
        lv.setAdapter(mAdapter = new MyAdapter());
        // Nothing else loads the first page: after 300 ms setRefreshing puts the list into its
        // pull-down refresh, which fires onPullDownToRefresh.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setRefreshing();
            }
        }, 300);
    }

    /**
     * Pull-up moves start forward one page and pull-down resets it to 0, so two pull-ups after a
     * refresh send start 10 and then 20. isPullUp is also passed to the success listener, which
     * uses it to choose between appending and replacing.
     */
    private void fetchDataFromNetwork(boolean isPullUp) {
        if (isPullUp) {
            mReq.start += PAGE_LIMIT;
        } else {
            mReq.start = 0;
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(isPullUp), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The system parameters name the query method and version, and mReq's values are
                // merged in; signing comes last so sign sees every parameter that is sent.
                Map<String, String> params = getSysParams("assureorder.query.orderschedule.stockcode", "1.0", HttpTool.APP_CODE);
                params.putAll(mReq.getValueMap(mReq));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 10 second timeout and no retries, so a slow POST fails once and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, 0.0f));
        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Drops the reply if the activity is gone, before mReq or the list is touched.
                if (getActivity() == null) return;
                // Only a pull-up moves start past 0, so a failed pull-up gives its page back.
                if (mReq.start >= PAGE_LIMIT) {
                    mReq.start -= PAGE_LIMIT;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                // Ends the spinner only if one is running; the list mode stays as it was.
                if (lv.isRefreshing()) {
                    lv.onRefreshComplete();
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(final boolean isPullUp) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                // Stays false on every failure path, so the finally block falls back to pull-down
                // only.
                boolean hasMore = false;
                try {
                    Rsp result = new Gson().fromJson(s, Rsp.class);
                    // Gson yields null for an empty body; returning here still runs finally, which
                    // ends the refresh.
                    if (result == null) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // The header is refreshed from every successful page, pull-ups included.
                        updateHeaderView(result.count, result.money);
                        if (isPullUp) {
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            if (result.list != null) {
                                data.addAll(result.list);
                            }
                        } else {
                            // A pull-down replaces the whole list and drops any pages appended
                            // earlier.
                            data = result.list;
                        }
                        mAdapter.notifyDataSetChanged();
                        // Only a page of exactly 10 rows turns on pull-up; 7 rows, or no list,
                        // ends paging. When the total is an exact multiple of 10, the last pull-up
                        // returns an empty page.
                        hasMore = result.list != null && result.list.size() == PAGE_LIMIT;
                    } else if (result.isValidateSession()) {
                        // The request is handed to SessionHelper when the session has expired; the
                        // list is left unchanged.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        Toast.makeText(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Json解析失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, so the spinner never stays up and the mode always
                    // follows hasMore.
                    if (lv.isRefreshing()) {
                        lv.onRefreshComplete();
                    }
                    if (hasMore) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        };
    }

    /**
     * The header starts hidden and only appears once updateHeaderView runs after a successful
     * reply.
     */
    private void createHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_receive_order_driver_header, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);

        tvDriverCount = (TextView) headerView.findViewById(R.id.tv_driver_count);
        tvTotalMoney = (TextView) headerView.findViewById(R.id.tv_total_money);

        headerView.setVisibility(View.GONE);
        lv.getRefreshableView().addHeaderView(headerView);
    }

    private void updateHeaderView(int count, long money) {
        // Guards against a call made before createHeaderView has run.
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);

        // Colours three runs: the first two characters grey, the count digits green and the rest
        // grey. For count 12 the text is 已有12位司机接单, with grey over 0-2, green over 2-4 and grey
        // from 4 to the end, so the green span grows with the number of digits.
        SpannableStringBuilder sb = new SpannableStringBuilder("已有" + count + "位司机接单");
        sb.setSpan(new ForegroundColorSpan(colorGray), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(colorGreen), 2, String.valueOf(count).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(colorGray), String.valueOf(count).length() + 2, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvDriverCount.setText(sb);
        tvTotalMoney.setText("已收:￥".concat(Wallet.format(money)));
    }

    /**
     * getView takes rows from data by position; getItem and getItemId only return placeholders.
     */
    final class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return null == data ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are cast back, which holds because every row view here is built as a
            // TaskOrderDriverItem.
            if (convertView == null) {
                convertView = TaskOrderDriverItem.build(getActivity());
            }
            ((TaskOrderDriverItem) convertView).update(data.get(position));
            return convertView;
        }
    }


    /**
     * Paging condition, merged into the request parameters through getValueMap; session comes from
     * the base type and is set in afterViews.
     */
    private class Req extends BaseRequestCondition {
        public String stockcode;
        public int start, limit;
    }

    /**
     * Gson fills this reply by field name: count and money feed the header, list holds one page of
     * rows, and the success and session checks come from RopResult.
     */
    private class Rsp extends RopResult {
        public int count;
        public long money;
        public List<ReciveTaskDriver> list;
    }

    /**
     * One driver row as parsed from the reply and passed to TaskOrderDriverItem.update.
     */
    public class ReciveTaskDriver {
        public String drivername;
        public String driverphone;
        public String platenumber;
        public int state;
        public String worktimes;
        public long income;
    }
}
