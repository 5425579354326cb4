/*
 * Shows one day's receivable orders as a paged list with a red total line. afterView reads that
 * day's total and a query type from the host activity's intent and wires the adapter to feeList.
 * It loads page 1 at once, then again on pull-down, and the next page on pull-up. requestLaterPay
 * posts a signed query built from the shared page counter. The success listener replaces or
 * extends feeList and redraws the total; it and the error listener roll the page counter back when
 * a later page yields nothing. Tapping a row opens that order's detail screen.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.telrazo.ixlebex.order.activity.OrderDetailActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.ixlebex.wallet.bean.YingshouFee;
import com.telrazo.ixlebex.wallet.bean.YingshouFeeTotal;
import com.telrazo.ixlebex.wallet.item.YingshouFeeListItem;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_yinshou_fee)
public class YingshouFeeFrg extends BaseFragment {

    private static final int CATEGORY_TYPE = 0;
    private static final int ITEM_TYPE = 1;

    /**
     * Sent as the querytype parameter; the 0 here is replaced in afterView by the intent extra,
     * which itself defaults to 0.
     */
    public int querytype = 0;
    /**
     * One-based page number shared by the refresh handlers, the request body and both listeners;
     * the listeners use it to choose between replacing and appending rows.
     */
    public int page = 1;
    /**
     * Rows per page, sent as pagesize.
     */
    public final int size = 20;
    /**
     * Supplies tradeDate as the querydate parameter, so it is set in afterView before the first
     * request is queued.
     */
    public YingshouFeeTotal total;

    /**
     * Returns the generated subclass YingshouFeeFrg_, which carries the layout and view binding
     * declared by the annotations.
     */
    public static YingshouFeeFrg build(){
        return new YingshouFeeFrg_();
    }

    @ViewById
    TextView totalMoneyTextView;
    @ViewById
    PullToRefreshListView listView;

    FeeAdapter adapter;
    public List<YingshouFee> feeList;

    @AfterViews
    public void afterView(){

        // Both values come from the host activity's intent rather than fragment arguments, so this
        // fragment depends on the activity that launched it.
        total = getActivity().getIntent().getParcelableExtra("total");
        querytype = getActivity().getIntent().getIntExtra("querytype", 0);

        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.wallet_log_empty);
        emptyView.setHint("亲，暂无应收款");
        emptyView.setOprate("");

        // The list exists before the adapter is attached, so getCount starts at 0 and the empty
        // view shows until data arrives.
        feeList = new ArrayList<YingshouFee>();
        adapter = new FeeAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // BOTH enables the pull-down handler (reload) and the pull-up handler (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestLaterPay();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request and is rolled back when the page comes
                // back empty, the server refuses it or the request fails.
                page++;
                requestLaterPay();
            }
        });

        // Initial load of page 1 without waiting for a pull gesture.
        requestLaterPay();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestLaterPay(){
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        // The parameter map is built inside getParams, so page and querytype are read when Volley
        // asks for the request body, not when this object is created.
        RopStringRequest strRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = super.getSysParams("laterpay.query.order.detail", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("querydate", total.tradeDate);
                params.put("pagenum", page + "");
                params.put("pagesize", size + "");
                params.put("querytype", querytype + "");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tags the request with this fragment so the queue can identify this fragment's requests
        // by it.
        strRequest.setTag(this);
        queue.add(strRequest);
    }


    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String json, Request request) {
                // The refresh indicator and loading dialog are closed before parsing, so they end
                // even on a null result or a JSON error.
                listView.onRefreshComplete();
                dismissLoadingDialog();
                Log.i("laterpay.day", json);
                try {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(json, Data.class);
                    if (data == null) {
                        return;
                    }
                    if (data.isSuccess()) {
                          // A null or empty page leaves the total text as it was; on page 1 it
                          // clears the rows shown.
                          if(data.list != null && data.list.size() > 0){
                              String totalMoney = "应收合计：" + Wallet.format(data.totalmoney);
                              SpannableString requiredStr = new SpannableString(totalMoney);
                              // The span starts at 5, the length of the label "应收合计：", so only the
                              // formatted amount is red; with an 8-character amount it covers
                              // indexes 5 to 13.
                              requiredStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redColor)), 5, totalMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                              // Clearing and then appending, rather than passing the span to
                              // setText directly, puts the colored text into the view.
                              totalMoneyTextView.setText("");
                              totalMoneyTextView.append(requiredStr);
                              // Page 1 takes the server's list as the whole data set; later pages
                              // are added after the rows already shown.
                              if(page == 1){
                                  feeList.clear();;
                                  feeList = data.list;
                              }else{
                                  feeList.addAll(data.list);
                              }
                              adapter.notifyDataSetChanged();

                          }else if(page > 1){
                              page--;
                          }else{
                              feeList.clear();
                              adapter.notifyDataSetChanged();
                          }

                    }else {
                        // A refused later page is rolled back the same way before the error is
                        // reported.
                        if(page > 1) page--;
                        // The toast flag is checked first; only when it is off does an invalid
                        // session hand the failed request to SessionHelper, and any other failure
                        // shows the message.
                        if(data.needToast()){
                            toastInfo(data.getErrorMsg());
                        }else if(data.isValidateSession()){
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }else{
                            toastInfo(data.getErrorMsg());
                        }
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
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() is true the listener stops here, so the refresh indicator, dialog
                // and page counter are left as they are.
                if(isNull()){
                    return;
                }
                listView.onRefreshComplete();
                dismissLoadingDialog();
                // Undoes the pull-up increment so a failed page is requested again on the next
                // pull-up.
                if(page > 1) page--;
                String message = VolleyErrorHelper.getMessage(volleyError, getActivity());
                toastInfo(message);
            }
        };
    }



    /**
     * Created on first use and reused for every later request.
     */
    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so a response with no dialog open
        // does nothing here.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Reads the outer feeList on every call, so replacing that reference in the response handler
     * takes effect after notifyDataSetChanged.
     */
    public class FeeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            YingshouFeeListItem listItem;
            // A new row view stores itself as its tag; a recycled view is reused through that tag.
            if(view  == null){
                listItem = YingshouFeeListItem.build(getActivity());
                view = listItem;
                view.setTag(listItem);
            }else{
                listItem = (YingshouFeeListItem) view.getTag();
            }
            final YingshouFee itemFee = (YingshouFee) getItem(position);
            // The click listener is set again on every bind, so a recycled row opens the order it
            // currently shows and not the one it showed before.
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order number goes both into intentBuilder and into the "orderNumber"
                    // extra.
                    Intent  intent = OrderDetailActivity.intentBuilder(getActivity(), itemFee.orderNumber);
                    intent.putExtra("orderNumber", itemFee.orderNumber);
                    startActivity(intent);
                }
            });
            listItem.update(itemFee);
            return view;
        }
    }

    /**
     * Gson target for the query: list holds one page of rows and totalmoney is the raw amount that
     * Wallet.format turns into the total text.
     */
    public static class Data extends RopResult{
        public List<YingshouFee> list;
        public long totalmoney;
    }
}
