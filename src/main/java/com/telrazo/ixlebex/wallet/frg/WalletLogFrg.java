/*
 * Lists one month of wallet log entries in a pull-to-refresh list with paging. `afterView` puts
 * the current month into `tradetime` as yyyyMM and requests page 1. Pulling down resets `start` to
 * 1, and pulling up requests the page number held in `start`. The success listener replaces the
 * list for page 1, appends for later pages and advances `start`; an empty page sets `isLoadAll`,
 * after which requests stop with a toast until a reset. Tapping `timeText` opens a month chooser
 * whose result reloads from page 1, and tapping a row opens the transaction detail. The adapter
 * reads `walletLogs` directly.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.ixlebex.wallet.activity.WalletLogDetailActivity;
import com.telrazo.ixlebex.wallet.bean.WalletLog;
import com.telrazo.ixlebex.wallet.item.WalletLogItem;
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

@EFragment(R.layout.wallet_log_frg)
public class WalletLogFrg extends BaseFragment {

    /**
     * Page size sent as `pageSize` on every list request.
     */
    public static int COUNT = 20;
    /**
     * One-based number of the next page to request. It is incremented only after a non-empty page
     * arrives.
     */
    public int start = 1;
    private LoadingDialog loadDialog;
    /**
     * Set when a page comes back empty or without a list. While true, `requestWalletLog` sends
     * nothing.
     */
    private boolean isLoadAll = false;

    @ViewById PullToRefreshListView listView;

    WalletLogAdapter adapter;

    /**
     * On page 1 the field is replaced by the response's own list rather than filled, so the
     * adapter then reads that list object.
     */
    List<WalletLog> walletLogs;

    @ViewById LinearLayout emptyLayout;
    @ViewById TextView timeText;
    /**
     * Month in yyyyMM form. It is sent with list requests and passed to the detail screen.
     */
    String tradetime;

    public static WalletLogFrg build() {
        return new WalletLogFrg_();
    }

    @AfterViews public void afterView(){

        walletLogs = new ArrayList<WalletLog>();
        adapter = new WalletLogAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyLayout);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = WalletLogDetailActivity.intentBuilder(getActivity());
                // Positions here count one row ahead of the first entry, so entry 0 arrives as
                // position 1 and is read at index 0.
                intent.putExtra("tradeid", walletLogs.get(position - 1).tradeid);
                intent.putExtra("tradetime", tradetime);
                // Uses the same code 100 as the month chooser. `onActivityResult` tells the two
                // apart only by result code.
                startActivityForResult(intent, 100);
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both fields makes the next response replace the list and lets paging
                // resume after an earlier empty page.
                start = 1;
                isLoadAll = false;
                requestWalletLog(start, COUNT, tradetime);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestWalletLog(start, COUNT, tradetime);
            }
        });

        // 获取当前时间的字符串
        long curTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(curTime));
        // `Calendar.MONTH` is zero-based, so one is added. The third month becomes "3月" in the
        // label and "03" in `tradetime`.
        String time = "" + cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
        timeText.setText(time);
        tradetime = getTradeTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        showLoadingDialog();
        requestWalletLog(start, COUNT, tradetime);

    }

    /**
     * The early exit still has to end the pull animation. `onRefreshComplete` is posted to the
     * view's queue, so it runs after the refresh listener that called this method has returned.
     */
    private void requestWalletLog(final int pageNo, final int pageSize, final String tradetime) {
        if (isLoadAll) {
            toastInfo("已加载全部");
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
            return ;
        }

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(com.android.volley.Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Page number and size go out as decimal strings. `sign` is called last, so every
                // parameter is already in the map it receives.
                Map<String, String> params = getSysParams("account.moneychange.querylist", "1.0", HttpTool.APP_CODE);
                params.put("pageNo", pageNo + "");
                params.put("pageSize", pageSize + "");
                params.put("querytype", "1");
                //  加上月日期
                params.put("tradetime", tradetime);

                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * The dialog and pull animation are ended before parsing, so they close even when parsing
     * fails. Trace: with `start` at 1, a non-empty page replaces the list and `start` becomes 2; a
     * non-empty page then appends and makes it 3; a null or empty page clears the list only when
     * `start` is 1, and sets `isLoadAll`. A non-success response either toasts its message or
     * hands the request to `SessionHelper`. Parse errors are only printed.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {

                if (isNull()) {
                    return ;
                }

                listView.onRefreshComplete();
                dismissLoadingDialog();
                Gson gson = new Gson();
                try {
                    Data data = gson.fromJson(response, Data.class);
                    if (data.isSuccess()) {
                        if (data.list != null && data.list.size() > 0 && start == 1) {
                            walletLogs.clear();
                            walletLogs = data.list;
                            if (data.list.size() <= 0) {
                                isLoadAll = true;
                            }
                            adapter.notifyDataSetChanged();
                            start ++;
                        } else if (data.list != null && data.list.size() > 0 && start > 1) {
                            walletLogs.addAll(data.list);
                            if (data.list.size() <= 0) {
                                isLoadAll = true;
                            }
                            adapter.notifyDataSetChanged();
                            start ++;
                        } else {
                            if (start == 1) {
                                walletLogs.clear();
                                adapter.notifyDataSetChanged();
                            }
                            isLoadAll = true;
                        }
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return ;
                }
                listView.onRefreshComplete();
                dismissLoadingDialog();
                toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    public class WalletLogAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Reports 0 while the list is null, so the empty view can show before any data exists.
            return walletLogs == null ? 0 : walletLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new item stores itself as its own tag, so a recycled view is cast back from its tag.
         * `update` then binds the entry at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WalletLogItem item = null;
            if(convertView == null){
                item = WalletLogItem.builder(getActivity());
                item.setTag(item);
            }else {
                item = (WalletLogItem) convertView.getTag();
            }

            item.update(walletLogs.get(position));
            return item;
        }
    }

    /**
     * List response. Only `list` is read here; `count` is unused in this class.
     */
    public class Data extends RopResult{
        public int count;
        public List<WalletLog> list;
    }

    /**
     * Dismissing on destroy keeps the loading dialog from remaining on screen after the fragment
     * is gone.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * The dialog is created once on first use and reused for later loads.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Click(R.id.timeText) public void time() {
        startActivityForResult(ChoiceTimeActivity.buildIntent(getActivity()), 100);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 999 is the month chooser's answer. `startTime` in milliseconds is converted
        // to yyyyMM, and the label changes only when a non-empty `time` string came back. Paging
        // is reset and the old month's rows are cleared at once, so they do not show while the new
        // month loads.
        if (requestCode == 100 && resultCode == 999) {
            String time = data.getStringExtra("time");
            tradetime = getTradeTime(data.getLongExtra("startTime", 0)); //  yyyyMM
            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);    //  yyyy年M月
            }
            //  刷新日志列表
            start = 1;
            isLoadAll = false;
            showLoadingDialog();
            if (walletLogs != null) {
                walletLogs.clear();
                adapter.notifyDataSetChanged();
            }
            requestWalletLog(start, COUNT, tradetime);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            listView.setRefreshing2();   // 钱包日志需刷新
        }
    }

    //  format time 接口参数
    public String getTradeTime(int year, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if(day < 10){
            sb.append("0" + day);
        }else {
            sb.append(day);
        }
        return sb.toString();
    }


    //  format time 接口参数
    public String getTradeTime(long timeMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.MONTH) + 1;

        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if(day < 10){
            sb.append("0" + day);
        }else {
            sb.append(day);
        }
        return sb.toString();
    }

}
