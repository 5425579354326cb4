/*
 * Shows the details of one wallet transaction. After the views are bound, it reads `tradeid`,
 * `tradetime` and `isOrderDetailTo` from the host activity's intent and posts a signed
 * "account.moneychange.detail.query" request. A successful response fills two key/value lists, one
 * from the fixed rows and one from the dynamic rows. The parsed response is kept in `data`, and
 * the retry button reads it to start `TransAgainActivity` with the order and trade numbers. When
 * that activity returns `RESULT_OK` under request code 100, the detail is fetched again and the
 * host activity's result is also set to `RESULT_OK`, so the screen that opened it can refresh too.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.TransAgainActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.wallet_log_detail_frg)
public class WalletLogDetailFrg extends BaseFragment {

    /**
     * Response body filled by Gson from the JSON field names. `payAgain` equal to 1 is the only
     * value that can show the retry button, and `initView` renders the two row lists in order.
     */
    public static class Data extends RopResult {
        public int payAgain;
        public String tradeType;
        public String sjbStockOrderNumber;// 货源订单编号
        public String tradeNo;
        public String bankSign;
        public String thirdCode;
        public List<Row> fixedlist;
        public List<Row> dynamiclist;
    }

    public static class Row {
        public String key;
        public String value;
    }

    @ViewById
    LinearLayout layout1, layout2;

    @ViewById
    TextView againTv;

    /**
     * Null until the first response parses. It is assigned before `isSuccess()` is checked, so a
     * parsed failure response is also stored here. `again()` does nothing while it is null.
     */
    Data data;
    private LoadingDialog prodialog;
    private String tradeid;
    String tradetime;
    /**
     * When true, the retry button stays hidden whatever `payAgain` says.
     */
    boolean isOrderDetailTo;//订单详情来

    public static WalletLogDetailFrg build() {
        return new WalletLogDetailFrg_();
    }

    /**
     * The extras must be stored before `getDetail()` runs, because the request's `getParams()`
     * reads `tradeid` and `tradetime` from these fields when Volley builds the request body.
     */
    @AfterViews public void afterView(){
        isOrderDetailTo = getActivity().getIntent().getBooleanExtra("isOrderDetailTo", false);
        tradeid = getActivity().getIntent().getStringExtra("tradeid");//当前的tradeid
        tradetime = getActivity().getIntent().getStringExtra("tradetime");//当前日期 yyyymm
        getDetail();
    }

    /**
     * Each non-empty list replaces its layout's children with one row followed by a divider per
     * entry, so three entries give six children. `removeAllViews` keeps a reload after a retry
     * from stacking a second copy. A null or empty list hides its layout instead.
     */
    void initView(Data data) {

        if (data.fixedlist != null && data.fixedlist.size() > 0) {
            layout1.removeAllViews();
            layout1.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.fixedlist.size(); i++) {
                layout1.addView(getRow(data.fixedlist.get(i)));
                layout1.addView(getLine());
            }
        } else {
            layout1.setVisibility(View.GONE);
        }
        if (data.dynamiclist != null && data.dynamiclist.size() > 0) {
            layout2.removeAllViews();
            layout2.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.dynamiclist.size(); i++) {
                layout2.addView(getRow(data.dynamiclist.get(i)));
                layout2.addView(getLine());
            }
        } else {
            layout2.setVisibility(View.GONE);
        }

        // The button shows only when both conditions hold: `payAgain` is 1 and the screen was not
        // opened from an order detail.
        if (data.payAgain == 1 && !isOrderDetailTo) {
            againTv.setVisibility(View.VISIBLE);
        } else {
            againTv.setVisibility(View.GONE);
        }

    }

    /**
     * Request code 100 here is the code `onActivityResult` checks before reloading.
     */
    @Click(R.id.againTv) public void again(){
        if (data == null) {
            return ;
        }
        Intent intent = TransAgainActivity.intentBuilder(getActivity());
        intent.putExtra("orderNum", data.sjbStockOrderNumber);//货源订单号
        intent.putExtra("tradeNo", data.tradeNo);//第三方订单号
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On `RESULT_OK` this reloads the detail to show the new state, and passes `RESULT_OK` up
        // so the caller of this activity knows something changed.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getDetail();   // 交易详情需要刷新
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    public void getDetail() {

        // Each call creates a new dialog and overwrites `prodialog`, so both listeners dismiss
        // only the latest one.
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        prodialog.show();

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(com.android.volley.Request.Method.POST, HttpTool.FINANCE_URL, RequestOrderDetailOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // `sign` is called after every business parameter is put, so the map it receives
                // already holds all of them.
                Map<String, String> params = getSysParams("account.moneychange.detail.query", "1.0", HttpTool.APP_CODE);
                params.put("tradeid", tradeid);
                params.put("session", getUserInfo().sessionID);
                params.put("querydate", tradetime);//日期
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // 4000 ms timeout with 0 retries and backoff 1.0: a single attempt that fails to the error
        // listener after four seconds without an answer.
        request.setRetryPolicy(new DefaultRetryPolicy(
                4 * 1000, 0,
                1.0f));
        // Tagging with the fragment lets requests from this screen be cancelled by tag through the
        // queue.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * The listener returns early when `isNull()` reports true, before any view or dialog is
     * touched. Otherwise it dismisses the dialog and parses the body. The result then takes one of
     * three paths: success renders the rows; an invalid session hands the original request to
     * `SessionHelper`'s `updateSession`; anything else toasts the server's error message. A JSON
     * syntax error shows a parse-failure toast.
     */
    public Response.Listener RequestOrderDetailOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {

                Log.i("LogDetail", response);
                if (isNull()) {
                    return ;
                }

                if (prodialog != null) {
                    prodialog.dismiss();
                }
                Gson gson = new Gson();
                try {
                    data = gson.fromJson(response, Data.class);
                    if (data.isSuccess()) {
                        initView(data);
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("数据解析失败");
                }
            }
        };
    }

    /**
     * Same `isNull()` guard as the success path. It then dismisses the dialog and toasts the
     * message `VolleyErrorHelper` derives from the error.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (isNull()) {
                    return ;
                }

                if (prodialog != null) {
                    prodialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Builds one row at least 40dp tall. The key sits at the left, centred vertically. The value
     * is pinned right, right-aligned, limited to two lines, and placed right of the key with a
     * 10dp gap, so a long value wraps instead of covering the key.
     */
    private View getRow(Row row) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setMinimumHeight(DimenTool.dip2px(getActivity(),40));

        TextView key = new TextView(getActivity());
        key.setTextColor(0xff727272);
        key.setTextSize(16);
        // `RIGHT_OF` refers to the key by view id, so the key needs an id. The row object's hash
        // code supplies it.
        key.setId(row.hashCode());
        key.setText(row.key);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        key.setLayoutParams(lp2);


        TextView value = new TextView(getActivity());
        value.setTextColor(0xff727272);
        value.setTextSize(16);
        value.setText(row.value);

        RelativeLayout.LayoutParams lp3  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp3.setMargins(DimenTool.dip2px(getActivity(),10), 0, 0, 0);
        value.setGravity(Gravity.RIGHT);
        value.setMaxLines(2);
        lp3.addRule(RelativeLayout.RIGHT_OF,key.getId());
        value.setLayoutParams(lp3);
        layout.addView(key);
        layout.addView(value);
        return layout;
    }

    /**
     * A full-width divider 1 pixel high, added after every row.
     */
    private View getLine() {
        View line = new View(getActivity());
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        line.setBackgroundColor(0xffe9e9e9);
        line.setLayoutParams(par);
        return line;
    }

}
