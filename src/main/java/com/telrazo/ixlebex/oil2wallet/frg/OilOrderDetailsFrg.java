/*
 * Shows the details of one fuel order and lets the user cancel it or go on to pay it. The order
 * number comes from the host activity's intent. afterView runs once the OilOrderDetailsFrg_
 * subclass has bound the views; it posts a signed Volley request, and the success listener parses
 * the JSON with Gson into OrderListDetail and hands it to setData. setData uses the order state to
 * pick which rows to show. Cancelling posts a second signed request and, on success, returns to
 * the order list, while paying hands the order number to the payment screen; both finish the host
 * activity.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.OilPayInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderListActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OrderListDetail;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * tip:油品详细订单界面
 */
public class OilOrderDetailsFrg extends BaseFragment {
    /**
     * Order number read from the intent extra "id". It is sent as orderNo by the detail and cancel
     * requests and passed to the payment screen, so it must be set before any of them run.
     */
    String id;
    LoadingDialog loadingDialog;
    TextView typeText;
    TextView timePayText;
    TextView timeText;
    TextView payPersonText;
    TextView orderNumberText;
    TextView orderPayNumberText;
    TextView receivableNumberText;
    TextView preferentialAmountText;
    TextView realAmountText;
    TextView oilNumberText;
    TextView unitPriceText;
    TextView oilPayText;

    View line1;
    RelativeLayout rlOilOrderPay;//待支付布局1
    RelativeLayout rlPreferentialAmount;//优惠金额
    RelativeLayout rlRealAmount;//实付金额
    RelativeLayout rlOilPay;//支付方式
    RelativeLayout rlOrderPayNumber;//订单支付流水号


    /**
     * Returns the OilOrderDetailsFrg_ subclass because only that subclass binds the view fields
     * and calls afterView. No fragment arguments are set on this path.
     */
    public static OilOrderDetailsFrg build() {
        return new OilOrderDetailsFrg_();
    }

    /**
     * Called after the views are bound, so the dialog can be shown and the request sent at once.
     * The host activity's intent must carry the order number.
     */
    public void afterView() {
        id = getActivity().getIntent().getStringExtra("id");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        requestDetail(id);
    }
    /**
     * Posts the detail query with method oilgas.order.detail, version 2.0, the order number and
     * the session as form parameters. The request is tagged with this fragment, which Volley can
     * use to cancel requests by tag.
     */
    private void requestDetail(final String id) {

        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                url,
                RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("oilgas.order.detail", "2.0", HttpTool.APP_CODE);
                map.put("orderNo", id + "");//订单ID
                map.put("session", getUserInfo().sessionID);
                // Called after every put so that the map it signs already holds all the
                // parameters.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

        };
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // Drops the response when isNull() is true, before touching the dialog or any
                // view.
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The dialog is closed before parsing, so it closes on every path. A null parse
                // result, as Gson gives for an empty body, is ignored. Otherwise success fills the
                // screen, a toast-worthy error is shown, and a session error goes to SessionHelper
                // together with the original request.
                Gson gson = new Gson();
                OrderListDetail orderListDetail = gson.fromJson(response, OrderListDetail.class);
                if(orderListDetail==null){
                    return;
                }
                if (orderListDetail.isSuccess()) {
            setData(orderListDetail);
                } else if (orderListDetail.needToast()) {
                    toastInfo(orderListDetail.getErrorMsg());
                } else if (orderListDetail.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures close the dialog and show the message VolleyErrorHelper
                // gives for the error.
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            requestDetail(id);
        }
    }
    OrderListDetail orderListDetail;
    /**
     * Picks the layout from orderState, then fills each text field. State 10 shows the
     * pending-payment block, hides the four payment rows and labels the time as creation time.
     * States 40 and 50 hide all five rows and use the same label. Any other state, say 30, shows
     * the four payment rows and uses payTime. A zero time, an empty or null string, or an unknown
     * payWay leaves that view's current text unchanged, so a refresh can keep a value from an
     * earlier response.
     */
    public void setData(OrderListDetail mOrderListDetail) {
        if(mOrderListDetail==null){
            return;
        }
        this.orderListDetail=mOrderListDetail;
        int orderState =mOrderListDetail.orderState;
        if(!TextUtils.isEmpty(orderState+"")&&orderState==10){//待付款
            rlOilOrderPay.setVisibility(View.VISIBLE);
            rlPreferentialAmount.setVisibility(View.GONE);
            rlRealAmount.setVisibility(View.GONE);
            rlOilPay.setVisibility(View.GONE);
            rlOrderPayNumber.setVisibility(View.GONE);
            timePayText.setText("创建时间");

            if(!TextUtils.isEmpty(mOrderListDetail.ordercreatetime+"")&&mOrderListDetail.ordercreatetime!=0) {

                timeText.setText(TimeStamp.newInstanceHaomiao(mOrderListDetail.ordercreatetime).toString_());
            }
        }else if (!TextUtils.isEmpty(orderState+"")&&orderState==40||orderState==50){//处理中,失败中
            rlOilOrderPay.setVisibility(View.GONE);
            rlPreferentialAmount.setVisibility(View.GONE);
            rlRealAmount.setVisibility(View.GONE);
            rlOilPay.setVisibility(View.GONE);
            rlOrderPayNumber.setVisibility(View.GONE);
            timePayText.setText("创建时间");
            if(!TextUtils.isEmpty(mOrderListDetail.ordercreatetime+"")&&mOrderListDetail.ordercreatetime!=0) {
                timeText.setText(TimeStamp.newInstanceHaomiao(mOrderListDetail.ordercreatetime).toString_());
            }
        }else {
            rlOilOrderPay.setVisibility(View.GONE);
            rlPreferentialAmount.setVisibility(View.VISIBLE);
            rlRealAmount.setVisibility(View.VISIBLE);
            rlOilPay.setVisibility(View.VISIBLE);
            rlOrderPayNumber.setVisibility(View.VISIBLE);
            timePayText.setText("支付时间");
            if(!TextUtils.isEmpty(mOrderListDetail.payTime+"")&&mOrderListDetail.payTime!=0) {
                timeText.setText(TimeStamp.newInstanceHaomiao(mOrderListDetail.payTime).toString_());
            }
        }
        if(!TextUtils.isEmpty(mOrderListDetail.payname)){
            payPersonText.setText(mOrderListDetail.payname);
        }
        if(!TextUtils.isEmpty(mOrderListDetail.orderNo)){
            orderNumberText.setText(mOrderListDetail.orderNo);
        }
        // A payProof equal to "0000" is skipped just like an empty one.
        if(!TextUtils.isEmpty(mOrderListDetail.payProof)&& !"0000".equals(mOrderListDetail.payProof)){
            orderPayNumberText.setText(mOrderListDetail.payProof);
        }
        if(!TextUtils.isEmpty(mOrderListDetail.marketMoney)){
            // Amounts are shown exactly as the server sends them, with a ￥ prefix and no parsing
            // or rounding, so "12.5" becomes "￥12.5".
            receivableNumberText.setText("￥"+mOrderListDetail.marketMoney);
        }
        if(!TextUtils.isEmpty(mOrderListDetail.buyerPayMoney)){
            realAmountText.setText("￥"+mOrderListDetail.buyerPayMoney);
        }
        if(!TextUtils.isEmpty(mOrderListDetail.favomoney)){
            preferentialAmountText.setText("￥"+mOrderListDetail.favomoney);
        }
        if(!TextUtils.isEmpty(mOrderListDetail.goodsSkuName)){
            typeText.setText(mOrderListDetail.goodsSkuName);
        }
        if(!TextUtils.isEmpty(mOrderListDetail.number)){
            oilNumberText.setText(mOrderListDetail.number);
        }
        // Shown only when both the price and the unit are present; they are joined with no
        // separator, so "7.2" and "/L" give "7.2/L".
        if(!TextUtils.isEmpty(mOrderListDetail.goodsPrice)&&!TextUtils.isEmpty(mOrderListDetail.unit)){
            unitPriceText.setText(mOrderListDetail.goodsPrice+mOrderListDetail.unit);
        }
        // Only payWay codes 1, 2, 3, 4 and 8 have labels; any other code leaves oilPayText as it
        // was.
        if (!TextUtils.isEmpty(mOrderListDetail.payWay+"")) {
            if (mOrderListDetail.payWay == 1) {
                oilPayText.setText("油卡支付");
            } else if (mOrderListDetail.payWay == 2) {
                oilPayText.setText("钱包余额支付");
            } else if (mOrderListDetail.payWay == 3) {
                oilPayText.setText("支付宝支付");
            } else if (mOrderListDetail.payWay == 4) {
                oilPayText.setText("微信支付");
            } else if (mOrderListDetail.payWay == 8) {
                oilPayText.setText("燃料供应单");
            }
        }
    }
    //待支付按钮-取消订单
    public void cancelOrder(){
        toCancelOrder(id);
    }

    /**
     * Posts oilgas.order.cancel, version 1.0, signed the same way as the detail request. The retry
     * policy allows a 45 second timeout and zero retries, so a slow cancel is reported as an error
     * rather than sent a second time.
     */
    private void toCancelOrder(final String oilOrderNumber){
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                url,
                RequestCancelOkListener(),
                RequestCancelErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("oilgas.order.cancel", "1.0", HttpTool.APP_CODE);
                map.put("orderNo", oilOrderNumber);
                map.put("session", getUserInfo().sessionID);// 参数：SESSION，用来验证用户
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

        };
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1f));
        queue.add(stringRequest);
    }
    public StringRequest.MyListener<String> RequestCancelOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                Gson gson = new Gson();
                RopStatusResult cancelOrder = gson.fromJson(response, RopStatusResult.class);
                // Only a result with both isSuccess() and state true counts as cancelled. It shows
                // a toast, opens the order list and finishes this activity. Other results take the
                // same toast or session branches as the detail listener.
                if (cancelOrder.isSuccess() && cancelOrder.state) {
                    toastInfo("取消订单成功");
                    Intent intent = OilOrderListActivity.intentBuilder(getActivity());
                    startActivity(intent);
                    getActivity().finish();
                } else if (cancelOrder.needToast()) {
                    toastInfo(cancelOrder.getErrorMsg());
                } else if (cancelOrder.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }


            }
        };
    }

    public Response.ErrorListener RequestCancelErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    //待支付按钮-订单支付
    public void orderPay(){
        // Opens the payment screen with the order number and the isStatus marker "orderdetail".
        // Finishing the host activity then removes this screen from the back stack.
        Intent mIntent= OilPayInfoActivity.intentBuilder(getActivity());
        mIntent.putExtra("orderNo",id);
        mIntent.putExtra("isStatus","orderdetail");
        getActivity().startActivity(mIntent);
        getActivity().finish();

    }
}
