/*
 * Shows a paged list of fuel supply records filtered by month, and opens a detail screen for a
 * tapped record. afterView sets up the empty view, the adapter and both pull directions, then
 * computes the current month's yyyyMM querydate. It loads page 1 and starts BusinessTipsService.
 * requestWalletLog posts a signed oilpreconsume.query.list request; the success listener replaces
 * or appends to oilWalletLogs depending on isRefreshFromStart, and start is rolled back when a
 * pull-up page is empty or fails. Picking a month through ChoiceTimeActivity resets to page 1 with
 * the new querydate, and tip events toggle tipsText.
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
import com.telrazo.ixlebex.oil2wallet.activity.FuelDetailsActivity;
import com.telrazo.ixlebex.oil2wallet.bean.Fuel;
import com.telrazo.ixlebex.sevice.BusinessTipsService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyNewView;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.ixlebex.wallet.item.FuelDetailItem;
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
public class FuelDetailFrg extends BaseFragment {
    /**
     * Rows shown by FuelLogAdapter; can become null after a refresh whose reply has no list, which
     * the adapter reads as zero rows.
     */
    List<Fuel> oilWalletLogs;

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView timeText, tipsText;

    EmptyNewView empty;
    FuelLogAdapter adapter;

    /**
     * start is sent as pageNo and begins at 1. Each pull-up asks for the next page.
     */
    int start = 1;
    /**
     * Page size sent as pageSize.
     */
    int limit = 10;

    private boolean isLoadAll = false;

    public static FuelDetailFrg build() {
        return new FuelDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        // The empty view is built in code and attached through setEmptyView, so the list shows it
        // whenever the adapter has no rows.
        empty = EmptyNewView.build(getActivity());
        empty.setbackground(R.drawable.white_no_stroke_round_rect);
        empty.setImage(R.drawable.fuel_log_empty);
        empty.setHint("暂无供应单明细");
        empty.setOprate("");

        oilWalletLogs = new ArrayList<>();
        adapter = new FuelLogAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = FuelDetailsActivity.intentBuilder(getActivity());
                // The same one-row header offset applies here; the record id goes to
                // FuelDetailsActivity under the id extra, which FuelDetailsFrg reads.
                intent.putExtra("id", oilWalletLogs.get(position - 1).id);
                startActivity(intent);
            }
        });
        // Both pull directions are on: pull-down reloads page 1 and pull-up fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Tells the success listener to replace the list rather than append.
                isRefreshFromStart = true;
                start = 1;
                requestWalletLog(start, limit, tradetime);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart = false;
                // The page number is advanced before the request; the listeners step it back if
                // the page is empty or the call fails, so the next pull-up asks for the same page
                // again.
                start++;
                requestWalletLog(start, limit, tradetime);
            }
        });


        Calendar max = Calendar.getInstance();
        max.setTime(new Date(System.currentTimeMillis()));
        // Calendar.MONTH is zero-based, hence the +1 in both the label and the querydate.
        String time = max.get(Calendar.YEAR) + "年" + (max.get(Calendar.MONTH) + 1) + "月";
        timeText.setText(time);

        // The same month in yyyyMM form, so month 3 becomes the year followed by 03.
        tradetime = getTradeTime(max.get(Calendar.YEAR), max.get(Calendar.MONTH) + 1);

        // The loading dialog is shown only for this first load; pulls rely on the list's own
        // refresh indicator.
        showLoadingDialog();
        // isRefreshFromStart is still false here, so this first page goes through the append
        // branch onto the empty list created above; if that page is empty, start drops to 0 and
        // the next pull-up asks for page 1.
        requestWalletLog(start, limit, tradetime);

        // Starts the tips service; its results arrive through tipEvent.
        Intent intent = new Intent(getActivity(), BusinessTipsService.class);
        getActivity().startService(intent);
    }

    /**
     * Read by the listeners when the reply arrives, not when the request was made.
     */
    boolean isRefreshFromStart;
    /**
     * querydate in yyyyMM form, shared by every page request until a new month is picked.
     */
    String tradetime;

    /**
     * pageNo, pageSize and querydate are captured as finals and read only when Volley calls
     * getParams.
     */
    private void requestWalletLog(final int pageNo, final int pageSize, final String tradetime) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = getSysParams("oilpreconsume.query.list", "1.0", HttpTool.APP_CODE);
                params.put("pageNo", pageNo + "");
                params.put("pageSize", pageSize + "");
                params.put("querydate", tradetime);
                params.put("session", getUserInfo().sessionID);

                // Signed after every parameter has been added.
                sign(params, HttpTool.APP_SECRET);

                return params;
            }

        };
        request.setTag(this);
        queue.add(request);
    }


    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, com.android.volley.Request request) {
                listView.onRefreshComplete();
                dismissLoadingDialog();
                // Gson returns null for an empty body, which is checked before use.
                Data data = new Gson().fromJson(response, Data.class);
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (isRefreshFromStart) {
                        // A refresh replaces the whole list with the new page, even when that page
                        // is null.
                        oilWalletLogs = data.oilPreconsumeDetails;
                    } else {
                        // On a pull-up, a non-empty page is appended; an empty or missing page
                        // undoes the start++ from onPullUpToRefresh.
                        if (data.oilPreconsumeDetails != null && data.oilPreconsumeDetails.size() > 0) {
                            if (oilWalletLogs != null) {
                                oilWalletLogs.addAll(data.oilPreconsumeDetails);
                            }
                        } else {
                            start--;
                            // The toast saying everything has loaded appears only when the empty
                            // view is hidden, that is, when rows are already on screen.
                            if (empty.getVisibility() == View.GONE) {
                                toastInfo("已加载全部");
                            }
                        }
                    }
                    // Redraws in every success case.
                    adapter.notifyDataSetChanged();
                } else if (data.needToast()) {
                    // On a non-success reply the server message is shown, or a session problem
                    // passes the original request to SessionHelper.
                    toastInfo(data.getErrorMsg());
                } else if (data.isValidateSession()) {

                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public com.android.volley.Response.ErrorListener RequestErrorListener() {
        return new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                // A failed pull-up undoes its start++; if page 3 fails, start goes back to 2 and
                // the next pull-up tries page 3 again.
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
        // Closes the dialog so it does not stay on screen after the fragment is destroyed.
        dismissLoadingDialog();
    }

    private LoadingDialog loadDialog;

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

    @Click
    public void time() {

        Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
        // Request code 100 ties the picker result to onActivityResult below.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 999 for request 100 changes the filter; other results are ignored.
        if (requestCode == 100 && resultCode == 999) {
            String time = data.getStringExtra("time");
            // querydate is taken from the startTime extra and converted to yyyyMM; an absent extra
            // yields 0, the epoch instant, in the device time zone.
            tradetime = getTradeTime(data.getLongExtra("startTime", 0));
            // The label keeps its old text when no time string comes back.
            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);
            }
            // Resets to page 1 and replaces the list with the new month's records.
            isRefreshFromStart = true;
            start = 1;
            requestWalletLog(start, limit, tradetime);
        }


    }

    /**
     * Pads the month to two digits: month 3 gives the year followed by 03, and month 11 gives the
     * year followed by 11.
     */
    public String getTradeTime(int year, int month) {
        StringBuilder tradetime = new StringBuilder();
        tradetime.append(year);
        if (month < 10) {
            tradetime.append("0" + month);
        } else {
            tradetime.append(month);
        }
        return tradetime.toString();
    }

    /**
     * Produces the same yyyyMM format, taking the year and month from a millisecond timestamp in
     * the default time zone.
     */
    public String getTradeTime(long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        StringBuilder tradetime = new StringBuilder();
        tradetime.append(year);
        if (month < 10) {
            tradetime.append("0" + month);
        } else {
            tradetime.append(month);
        }
        return tradetime.toString();

    }

    /**
     * Called by the Otto bus with the service's TipsResult; non-empty text shows the tips bar, and
     * anything else, including a null result, hides it.
     */
    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result) {

        if (result != null && !TextUtils.isEmpty(result.result)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the outer oilWalletLogs, so changing that list and calling notifyDataSetChanged is
     * enough to refresh.
     */
    public class FuelLogAdapter extends BaseAdapter {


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
            FuelDetailItem itemView;

            // A new FuelDetailItem stores itself as its own tag, so a recycled view's tag is that
            // same item view, which is updated in place with the row's Fuel.
            if (convertView == null) {
                itemView = FuelDetailItem.builder(getActivity());
                itemView.setTag(itemView);
            } else {
                itemView = (FuelDetailItem) convertView.getTag();
            }
            itemView.update(oilWalletLogs.get(position));
            return itemView;
        }


    }

    /**
     * Gson target for list replies; RopResult supplies the success and error checks, and
     * oilPreconsumeDetails holds the page's records.
     */
    public class Data extends RopResult {
        public List<Fuel> oilPreconsumeDetails;
    }
}
