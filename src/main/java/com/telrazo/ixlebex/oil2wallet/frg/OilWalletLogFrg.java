/*
 * Shows a paged, pull-to-refresh list of wallet money-change records for one month, fetched by
 * signed POST requests to the finance endpoint. afterView sets up the adapter and empty view,
 * defaults the month to the current one and loads page 1. Pulling down reloads page 1, pulling up
 * asks for the next page, and picking a month in ChoiceTimeActivity reloads from page 1. The
 * fields start, isRefreshFromStart and tradetime link each request to its response: the success
 * listener replaces or appends rows based on isRefreshFromStart, and steps start back when a next
 * page comes back empty or fails. A tips event from the bus shows or hides a banner.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.BusinessTipsService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.OilWalletEmptyView;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.ixlebex.wallet.activity.WalletLogDetailActivity;
import com.telrazo.ixlebex.wallet.bean.WalletLog;
import com.telrazo.ixlebex.wallet.item.WalletConsumeItem;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_oil_log)
public class OilWalletLogFrg extends BaseFragment {

    /**
     * Page number sent as pageNo, starting at 1. A pull-up increments it before requesting, and
     * the listeners decrement it again when that page is empty or fails, so it tracks the last
     * page actually loaded.
     */
    int start = 1;
    int limit = 10;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById
    TextView timeText;
    @ViewById
    TextView tipsText;
    OilWalletLogAdapter adapter;
    OilWalletEmptyView empty;
    List<WalletLog> oilWalletLogs;
    String tradetime;
    /**
     * True when the pending response should replace the whole list, false when its rows should be
     * appended to the current ones.
     */
    boolean isRefreshFromStart;

    public static OilWalletLogFrg build() {
        return new OilWalletLogFrg_();
    }

    @AfterViews
    public void afterView() {
        empty = OilWalletEmptyView.build(getActivity());
        empty.setbackground(R.drawable.white_rect);
        empty.setImage(R.drawable.fuel_log_empty);
        empty.setHint("暂无消费明细");
        empty.setOprate("");

        oilWalletLogs = new ArrayList<>();
        adapter = new OilWalletLogAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = WalletLogDetailActivity.intentBuilder(getActivity());
                // Positions here are shifted by one relative to oilWalletLogs, so position 1 maps
                // to index 0. The month filter is passed to the detail screen along with the trade
                // id.
                intent.putExtra("tradeid", oilWalletLogs.get(position - 1).tradeid);
                intent.putExtra("tradetime", tradetime);
                startActivity(intent);
            }
        });

        // BOTH turns on pull-down (reload from page 1) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = true;
                start = 1;
                requestWalletLog(start, limit, tradetime);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = false;
                start++;
                requestWalletLog(start, limit, tradetime);
            }
        });

        //设置时间控件默认值
        long time = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // Calendar.MONTH is zero-based, so index 2 becomes 3, giving the label "…年3月" and, through
        // getTradeTime, a tradetime ending in "03".
        String str = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
        timeText.setText(str);
        tradetime = getTradeTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        // The blocking dialog is shown only for this first load. Pull refreshes rely on the list's
        // own indicator, and both listeners dismiss the dialog either way.
        showLoadingDialog();
        requestWalletLog(start, limit, tradetime);

        //service获取更新内容
        Intent intent = new Intent(getActivity(), BusinessTipsService.class);
        // BusinessTipsService's TipsResult comes back through the bus to tipEvent.
        getActivity().startService(intent);
    }


    /**
     * The arguments are final because getParams runs later, when Volley builds the body, and must
     * see the values from this call. querytype is fixed at 2, and the session id is read at that
     * later point.
     */
    private void requestWalletLog(final int pageNo, final int pageSize, final String tradetime) {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url
                , RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = getSysParams("account.moneychange.querylist", "1.0", HttpTool.APP_CODE);
                map.put("pageNo", pageNo + "");
                map.put("pageSize", pageSize + "");
                map.put("querytype", 2 + "");
                map.put("tradetime", tradetime);
                map.put("session", getUserInfo().sessionID);
                // Signing comes after every parameter is in the map, so the signature covers all
                // of them.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        // Tags the request with this fragment, the key that Volley's cancelAll(tag) matches on.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The indicator and dialog are cleared before parsing, so they stop even when the
                // body parses to null or reports a failure.
                listView.onRefreshComplete();
                dismissLoadingDialog();
                Data data = new Gson().fromJson(response, Data.class);
                // Gson yields null for an empty body, and then the list is left unchanged.
                if (data == null)
                    return;
                if (data.isSuccess()) {
                    if (isRefreshFromStart) {
                        // A reload swaps in the response list as-is, and it may be null. getCount
                        // treats null as 0, and a later append checks for null before adding.
                        oilWalletLogs = data.list;
                    } else {
                        if (data.list != null && data.list.size() > 0) {
                            if (oilWalletLogs != null)
                                oilWalletLogs.addAll(data.list);
                        }else
                        {
                            // An empty next page means no more data, so the counter steps back.
                            // Example: with pages 1 and 2 loaded, start is 3; an empty reply sets
                            // it to 2, so the next pull-up asks for page 3 again. The toast
                            // appears only while the empty view is hidden.
                            start--;
                            if(empty.getVisibility() ==View.GONE)
                            toastInfo("已加载全部");
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // A failure shows the server message when needToast is set. Otherwise, a
                    // session-validation failure hands the request to SessionHelper.
                    if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                // Undoes the pull-up's increment so the failed page is requested again. Reloads
                // already set start to 1, so they need no adjustment.
                if (!isRefreshFromStart)
                    start--;
                listView.onRefreshComplete();
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the fragment is destroyed.
        dismissLoadingDialog();
    }

    //加载滚动对话框
    private LoadingDialog loadDialog;

    //显示滚动对话框
    private void showLoadingDialog() {
        if (loadDialog == null) {
            // Created once on first use and reused by later calls.
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    //  关闭滚动对话框
    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    private boolean isLoadAll = false;
    @Click
    public void time() {
        Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
        // Request code 100 is matched in onActivityResult together with result code 999.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 100/999 pair is handled. The picker's Intent supplies startTime in millis,
        // defaulting to 0, and an optional display label "time".
        if (requestCode == 100 && resultCode == 999) {
            String str = data.getStringExtra("time");
            tradetime = getTradeTime(data.getLongExtra("startTime", 0));

            // The label changes only when the picker sent one, but the request always uses the
            // tradetime derived from startTime.
            if (!TextUtils.isEmpty(str))
                timeText.setText(str);
            isRefreshFromStart = true;
            start = 1;
            requestWalletLog(1, limit, tradetime);
        }
    }

    /**
     * Builds the yyyyMM filter from a 1–12 month and zero-pads single digits. Month 7 appends
     * "07", and month 11 appends "11".
     */
    public String getTradeTime(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append("0" + month);
        } else
            sb.append(month);

        return sb.toString();
    }

    /**
     * Gives the same yyyyMM format from epoch millis in the default time zone, adding 1 to the
     * zero-based Calendar.MONTH.
     */
    public String getTradeTime(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month < 10) {
            sb.append("0" + month);
        } else
            sb.append(month);

        return sb.toString();
    }

    /**
     * Gson target for the list response: the RopResult status plus count and this page's rows.
     */
    public class Data extends RopResult {
        public int count;
        public List<WalletLog> list;
    }

    //判断列表底部
    boolean isBottom = false;

    /**
     * Reads the fragment's oilWalletLogs field on every call, so a list swapped in by the listener
     * shows up after notifyDataSetChanged.
     */
    public class OilWalletLogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return oilWalletLogs == null ? 0 : oilWalletLogs.size();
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
            WalletConsumeItem item;
            if (convertView == null) {
                item = WalletConsumeItem.builder(getActivity());
                // The row view is its own tag, so a recycled convertView is cast straight back to
                // WalletConsumeItem.
                item.setTag(item);
            } else
                item = (WalletConsumeItem) convertView.getTag();

            // Marks the row that is last in the currently loaded rows; the flag is passed to
            // update.
            if (position == oilWalletLogs.size() -1)
                isBottom = true;
            else
                isBottom = false;

            item.update(oilWalletLogs.get(position), isBottom);
            return item;
        }
    }

    //贴士
    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result) {
        // The banner shows only for a non-null result with non-empty text, and is hidden
        // otherwise.
        if (result != null && !TextUtils.isEmpty(result.result)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);

        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

}
