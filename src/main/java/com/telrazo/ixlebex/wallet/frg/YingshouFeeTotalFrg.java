/*
 * Shows a month of per-day receivable or received totals as a paged list whose rows open that
 * day's detail screen. build stores a query type in the fragment arguments, and afterView reads
 * it, sets the empty hint and sets tradetime to the current month. It then starts the first load
 * by calling setRefreshing after half a second. Picking another month through ChoiceTimeActivity
 * replaces tradetime and refreshes again. requestLaterPay posts a signed query for a given page;
 * the success listener replaces or extends feeList, and both listeners roll pageNo back when a
 * later page is refused or fails.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.ixlebex.wallet.activity.YingshouFeeActivity;
import com.telrazo.ixlebex.wallet.bean.YingshouFeeTotal;
import com.telrazo.ixlebex.wallet.item.YingshouFeeHeadItem;
import com.telrazo.ixlebex.wallet.item.YingshouFeeListItem;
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

@EFragment(R.layout.frg_yingshou_total)
public class YingshouFeeTotalFrg extends BaseFragment {

    /**
     * 0 selects the receivable hint; any other value selects the received hint. The value is also
     * forwarded in every request and to the detail screen.
     */
    public int querytype = 0;

    /**
     * Carries querytype through the argument bundle, so it is restored with the fragment;
     * afterView reads it back.
     */
    public static YingshouFeeTotalFrg build(int querytype){
        YingshouFeeTotalFrg_ frg = new YingshouFeeTotalFrg_();
        Bundle bundle = new Bundle();
        bundle.putInt("querytype", querytype);
        frg.setArguments(bundle);
        return frg;
    }


    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView timeText;

    FeeAdapter adapter;
    public List<YingshouFeeTotal> feeList;
    /**
     * Year and two-digit month sent as querydate; set in afterView and replaced whenever a month
     * is picked.
     */
    String tradetime;

    @AfterViews
    public void afterView(){
        querytype = getArguments().getInt("querytype");
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setbackground(R.drawable.white_no_stroke_round_rect);
        emptyView.setOprate("");
        emptyView.setImage(R.drawable.pic_qs_yd);
        if(querytype == 0){
            emptyView.setHint("亲，暂无应收款");
        }else{
            emptyView.setHint("亲，暂无已收款");
        }

        feeList = new ArrayList<YingshouFeeTotal>();
        adapter = new FeeAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        long nowTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(nowTimeMillis));
        // Calendar.MONTH is zero-based, so one is added; March reads 2 and is shown as "3月".
        String nowTime =  calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
        timeText.setText(nowTime);

        tradetime = getTradeTime(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, which makes the response replace the list.
                pageNo = 1;
                requestLaterPay(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                requestLaterPay(pageNo);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions are offset by one from feeList, so positions below 1 are ignored
                // and tapping position 3 opens feeList item 2.
                if(i < 1){
                    return;
                }
                Intent  intent = YingshouFeeActivity.intentBuilder(getBaseActivity());
                intent.putExtra("querytype", querytype);
                intent.putExtra("total", feeList.get(i - 1));
                startActivity(intent);
            }
        });

        // The first load starts half a second after the views are bound; setRefreshing triggers
        // the list's refresh, which the pull-down handler answers by loading page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);

    }

    /**
     * Current one-based page, changed by the refresh handlers and the error rollback and read by
     * the response handler to choose replace or append.
     */
    int pageNo = 1;


    @Override
    public void onResume() {
        super.onResume();


    }


    @Click
    public void time(){
       // Request code 100 is the one onActivityResult checks for.
       startActivityForResult(ChoiceTimeActivity.buildIntent(getActivity()), 100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return with request code 100 and result code 999 counts as a month choice; any
        // other result leaves the month unchanged.
        if(requestCode == 100 && resultCode == 999){
            String time = data.getStringExtra("time");
            // A missing startTime falls back to 0 ms, which still yields a tradetime.
            long startTime = data.getLongExtra("startTime", 0);
            // tradetime is always recomputed from the chosen start, while the label below changes
            // only when the returned text is non-empty.
            tradetime = getTradeTime(startTime);
            if(!TextUtils.isEmpty(time)) {
                timeText.setText(time);
            }
            listView.setRefreshing();
        }
    }


    /**
     * Joins the year with a month padded to two digits: month 7 appends "07" and month 11 appends
     * "11", giving six characters for any four-digit year.
     */
    public String getTradeTime(int year, int month){
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if(month < 10){
            sb.append("0" + month);
        }else{
            sb.append(month);
        }
        return sb.toString();
    }

    /**
     * Same format as the overload above, taken from a millisecond time; one is added because
     * Calendar months start at 0.
     */
    public String getTradeTime(long startTimeMillis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if(month < 10){
            sb.append("0" + month);
        }else{
            sb.append(month);
        }
        return sb.toString();
    }

    /**
     * The page is passed in and captured, while tradetime and querytype are read when Volley
     * builds the body; no page size is sent.
     */
    private void requestLaterPay(final int pagenum){
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest strRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = super.getSysParams("laterpay.detail.list", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("querytype", querytype + "");
                params.put("pagenum", pagenum + "");
                params.put("querydate", tradetime);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        strRequest.setTag(this);
        queue.add(strRequest);
    }


    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json, Request request) {
                // The refresh indicator and dialog are closed first so they end even when parsing
                // yields null or throws.
                listView.onRefreshComplete();
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(json, Data.class);
                    Log.i("laterpay", json);
                    if (data == null) {
                        return;
                    }
                    if (data.isSuccess()) {
                          // A null detail list leaves the rows as they were; page 1 replaces the
                          // list and later pages append to it.
                          if(data.laterpayDetails != null){
                              int type = querytype;
                              if(pageNo == 1){
                                  feeList.clear();
                                  feeList = data.laterpayDetails;
                              }else{
                                  feeList.addAll(data.laterpayDetails);
                              }
                              adapter.notifyDataSetChanged();
                          }
                    }  else{
                        // Failure rolls a later page back so the same page is requested again;
                        // then a toast, a session update or a plain toast follows, in that order
                        // of checks.
                        if(pageNo > 1) pageNo--;
                        if(data.needToast()){
                            toastInfo(data.getErrorMsg());
                        }else if(data.isValidateSession()){
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }else{
                            toastInfo(data.getErrorMsg());
                        }

                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON only prints the trace; list and page are unchanged.
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() is true nothing else runs, so the indicator, dialog and pageNo
                // keep their state.
                if(isNull()){
                    return;
                }
                listView.onRefreshComplete();
                dismissLoadingDialog();
                if(pageNo > 1) pageNo--;
                String message = VolleyErrorHelper.getMessage(volleyError, getActivity());
                toastInfo(message);
            }
        };
    }



    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        // With no activity attached no dialog is created or shown.
        if ( getBaseActivity() == null) {
            return;
        }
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

    public class FeeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer feeList each time, so the reference swapped in by the response is
            // picked up on notifyDataSetChanged.
            return feeList == null ? 0 : feeList.size();
        }

        @Override
        public Object getItem(int position) {
            return feeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            YingshouFeeHeadItem walletLogItem;
            // A new head item is built when nothing can be recycled or the recycled view is tagged
            // as a YingshouFeeListItem; otherwise the tag is reused as the head item.
            if(view  == null || view.getTag() instanceof YingshouFeeListItem){
                walletLogItem = YingshouFeeHeadItem.builder(getActivity());
                view = walletLogItem;
                view.setTag(walletLogItem);
            }else{
                walletLogItem = (YingshouFeeHeadItem) view.getTag();
            }

            YingshouFeeTotal itemFee = (YingshouFeeTotal) getItem(position);
            walletLogItem.update(itemFee);

            return view;
        }
    }

    /**
     * Gson target for the month query; laterpayDetails holds one page of daily totals, and each of
     * them is passed on as the "total" extra when its row is tapped.
     */
    public static class Data extends RopResult{
        public List<YingshouFeeTotal> laterpayDetails;
    }
}
