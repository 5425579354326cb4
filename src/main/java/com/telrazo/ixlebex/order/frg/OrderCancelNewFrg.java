/*
 * Shows a carrier's request to cancel a shipping order and lets the driver agree to it or refuse
 * it. afterView reads the order number and the hisOrder flag from the launching Intent, sizes the
 * photo grid, then getCancelOrderDetail posts a signed query. Its success listener stores the
 * parsed detail and hands it to setData, which fills the views. agree and refuse each confirm in a
 * two-button dialog and then call revokeApply with type 3 or 2. A successful reply triggers
 * queryOrderInfo, which may stop the location SDK upload, and reloads the detail. One
 * loadingDialog is shown before each request and dismissed in both its success and error
 * listeners.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.bean.OrderCancelDetail;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.OrderCancelItem;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

/**
 * View fields are left null here and are bound by the subclass returned from build; code that runs
 * before binding, or after onDestroyView, sees null views.
 */
public class OrderCancelNewFrg extends BaseFragment {
    LinearLayout llPaymentContainer;
    LinearLayout llActualIncome;
    FlowLayout flowLayout;
    TextView reasonText;
    LinearLayout buttomLayout;
    TextView timeText;
    TextView progressText;
    LinearLayout photoLayout;
    TextView headText3;
    LoadingDialog loadingDialog;
    /**
     * Side length in px of each square photo tile, making four per row: screen width minus 50dp,
     * divided by 4. Example: a 1080px screen where 50dp is 150px gives (1080 - 150) / 4 = 232.
     */
    int imageWidth;
    /**
     * Stays null until the first successful detail response; agree and refuse return at once while
     * it is null.
     */
    OrderCancelDetail orderCancelDetail;
    String orderNumber;
    /**
     * Read from the Intent extra "hisOrder" with default 0; the value 1 hides the action buttons
     * whatever the schedule says.
     */
    int hisOrder;

    /**
     * Returns the subclass instance, because only it binds the views and the agree/refuse clicks;
     * a plain OrderCancelNewFrg would keep null view fields.
     */
    public static OrderCancelNewFrg build() {
        return new OrderCancelNewFrg_();
    }

    /**
     * Runs once the views are bound. loadingDialog must exist before getCancelOrderDetail, which
     * shows it. If the "orderNumber" extra is absent, nothing is loaded and the screen stays
     * empty.
     */
    public void afterView() {
        hisOrder = getActivity().getIntent().getIntExtra("hisOrder", 0);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("操作中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        flowLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));
        flowLayout.setVerticalSpacing(DimenTool.dip2px(getActivity(), 10));
        imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 50)) / 4;
        getCancelOrderDetail(orderNumber);

    }

    /**
     * Recomputes every part of the screen from one detail object, so calling it again after a
     * reload fully redraws the state.
     */
    public void setData(OrderCancelDetail orderCancelDetail){
        if(orderCancelDetail == null){
            return;
        }
        //各种类型的金额 0为不显示
        long totalHuoKuan = orderCancelDetail.refundableCash - orderCancelDetail.refundCash;
        long yk = orderCancelDetail.refundableOilcard - orderCancelDetail.refundOilcard;
        long deposit = orderCancelDetail.refundableDeposit - orderCancelDetail.refundDeposit;
        // Cleared first so a reload after revokeApply does not stack duplicate rows.
        llPaymentContainer.removeAllViews();

        // Rows appear in a fixed order: deposit, cash, oil card.
        if (deposit != 0L) {
            llPaymentContainer.addView(buildPaymentItem("放空保证金", deposit));
        }
        if (totalHuoKuan != 0L) {
            llPaymentContainer.addView(buildPaymentItem("现金", totalHuoKuan));
        }
        if (yk != 0L) {
            llPaymentContainer.addView(buildPaymentItem("油卡", yk));
        }
        // The income block is hidden only when all three remainders are zero.
        llActualIncome.setVisibility((deposit == 0L && totalHuoKuan == 0L && yk == 0L) ? View.GONE : View.VISIBLE);

        timeText.setText(new TimeStamp(orderCancelDetail.createDate/1000).toString());
        // Schedules 2 (refused) and 3 (cancelled) are final and hide the buttons. Schedule 6
        // (customer service handling) and any other value keep them visible.
        switch (orderCancelDetail.schedule) {
            case 2:
                buttomLayout.setVisibility(View.GONE);
                progressText.setText("您已拒绝");
                break;
            case 3:
                buttomLayout.setVisibility(View.GONE);
                progressText.setText("取消运单成功");
                break;
            case 6:
                buttomLayout.setVisibility(View.VISIBLE);
                progressText.setText("客服介入处理中...");
                break;
            default:
                buttomLayout.setVisibility(View.VISIBLE);
                progressText.setText("企业发起取消，正在等您处理");
                break;
        }

        // Checked after the switch so that it overrides any visibility the schedule set.
        if (hisOrder == 1) {
            buttomLayout.setVisibility(View.GONE);
        }

        // Set to "" rather than skipped so that a redraw cannot leave the previous reason on
        // screen.
        if (!TextUtils.isEmpty(orderCancelDetail.reason)) {
            reasonText.setText(orderCancelDetail.reason);
        } else {
            reasonText.setText("");
        }

        // images holds a comma-separated list of URLs; when it is null or empty, both the grid and
        // its section are hidden.
        if (TextUtils.isEmpty(orderCancelDetail.images)) {
            flowLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            // Example: "u1,u2" yields two tiles, each imageWidth square.
            String[] images = orderCancelDetail.images.split(",");
            for (int i = 0; i < images.length; i++) {
                OrderCancelItem item = OrderCancelItem.build(getActivity());
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                // Captured per iteration so that each tile opens its own URL.
                String url = images[i];
                item.setImage(false, images[i]);
                item.setLayoutParams(params);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer receives a one-item list with index 0, so only the tapped
                        // image is shown, not the whole set.
                        List<ImageBean> imageBean = new ArrayList<>();
                        ImageBean bean = new ImageBean();
                        bean.isLocal = false;
                        bean.url = url;
                        imageBean.add(bean);
                        Intent intent = PhotoViewActivity.intentBuilder(getContext());
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBean);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    }
                });
                flowLayout.addView(item);
            }
        }
    }

    public void agree() {
        if(orderCancelDetail == null){
            return;
        }
        TwoBtnDialog dialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);
        dialog.setContentTxtCenter(true);
        dialog.setMessage("同意取消");
        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                RevokeCondition condition = new RevokeCondition();
                condition.cancelAssureOrderCode = orderCancelDetail.cancelAssureOrderCode;
                // 3 is the type code sent for agreeing; refuse sends 2 with the same
                // cancelAssureOrderCode.
                condition.type = 3;
                revokeApply(condition);
            }
        });
        dialog.setNegativeBtn("取消", null);
        dialog.show();
    }

    /**
     * Posts an empty parameter map. The error callback does nothing. A successful, non-null reply
     * may stop the location upload using the ShippingNoteInfo held in LocationSdkBuffer.
     */
    public void queryOrderInfo() {
        HashMap<String , Object> paramsMap = new HashMap<>();
        RequestUtil.Companion.getInstance("http://api.freight-app.example/").request(paramsMap, getBaseActivity(), responseThrowable -> {
            return null;
        }, s -> {
            // Parsing and the stop call are wrapped so that a malformed reply is only printed and
            // does not crash the callback.
            try {
                RopResultNew<LocationSdkOrderInfo> rop = new Gson().fromJson(s, new TypeToken<RopResultNew<LocationSdkOrderInfo>>(){}.getType());
                if (rop != null && rop.isSuccess() && rop.getData() != null){
                    if (needStop(rop.getData()) ){
                        ShippingNoteInfo shippingNoteInfo = LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp();
                        stopUpload(shippingNoteInfo);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }, false, "driver-service/data/province/upload", false);
    }
    /**
     * The result rests only on whether LocationSdkBuffer currently holds an info result.
     */
    public boolean needStop(LocationSdkOrderInfo orderInfo){
        return LocationSdkBuffer.Companion.getInfoResult() != null ;
    }
    /**
     * Wraps the single note in an array for LocationOpenApi.stop. The buffer is cleared only on
     * success, so after a failure needStop stays true for the next query.
     */
    public void stopUpload(ShippingNoteInfo shippingNoteInfo){
        ShippingNoteInfo[] infos = new ShippingNoteInfo[]{shippingNoteInfo};
        LocationOpenApi.stop(getActivity(), infos, new OnResultListener() {
            @Override
            public void onSuccess() {
                LocationSdkBuffer.Companion.setInfoResult(null);
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        });
    }

    public void refuse() {
        if(orderCancelDetail == null){
            return;
        }
        TwoBtnDialog dialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);
        dialog.setMessage("拒绝取消");
        dialog.setContentTxtCenter(true);
        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                RevokeCondition condition = new RevokeCondition();
                condition.cancelAssureOrderCode = orderCancelDetail.cancelAssureOrderCode;
                condition.type = 2;
                revokeApply(condition);
            }
        });
        dialog.setNegativeBtn("取消", null);
        dialog.show();
    }

    /**
     * An empty number returns before the dialog is shown, so no dialog is left open.
     */
    public void getCancelOrderDetail(final String orderNumber) {
        if(TextUtils.isEmpty(orderNumber)){
            return;
        }
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        BaseVolley.getRequestQueue(getActivity()).add(new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, DetailRequestOkListener(), DetailRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The method name and version pick the server operation. orderNumber and session
                // are added before sign so that the signature covers them; sign must stay last.
                Map<String, String> params = getSysParams("assureorder.cancel.query.detail", "1.0", HttpTool.APP_CODE);
                params.put("orderNumber", orderNumber);
                params.put("session", getUserInfo().getSessionID());
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    /**
     * Called in success and failure cases alike. When isNull() is true it returns without touching
     * views or the dialog.
     */
    public StringRequest.MyListener DetailRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request request) {
                super.onResponse(result, request);
                if (isNull()) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On a failed result the previous detail and views are kept, and a toast appears
                // only when needToast allows it.
                OrderCancelDetail orderCancelDetail = new Gson().fromJson(result, OrderCancelDetail.class);
                if (orderCancelDetail.isSuccess()) {
                    // Stored before setData so that agree and refuse use the latest
                    // cancelAssureOrderCode.
                    OrderCancelNewFrg.this.orderCancelDetail = orderCancelDetail;
                    setData(OrderCancelNewFrg.this.orderCancelDetail);
                } else {
                    if (orderCancelDetail.needToast()) {
                        toastInfo(orderCancelDetail.getErrorMsg());
                    }
                }
            }
        };
    }

    /**
     * On a network or HTTP error, dismisses the dialog and shows the message Volley derives from
     * the error, leaving any earlier detail on screen.
     */
    public Response.ErrorListener DetailRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    /**
     * The message is reset because getCancelOrderDetail changes the shared dialog's text to the
     * loading one.
     */
    public void revokeApply(final RevokeCondition condition) {
        loadingDialog.setMessage("操作中...");
        loadingDialog.show();
        BaseVolley.getRequestQueue(getActivity()).add(new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RevokeRequestOkListener(), RevokeRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("assureorder.cancel.deal", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().getSessionID());
                // The lowercase "ordernumber" key is sent only when a number is known. The
                // condition's values are merged afterwards, so putAll overwrites any earlier key
                // with the same name.
                if (!TextUtils.isEmpty(orderNumber)) {
                    params.put("ordernumber", orderNumber);
                }
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    public StringRequest.MyListener RevokeRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request request) {
                super.onResponse(result, request);
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On success it reloads the detail, which redraws the status and hides the buttons
                // for final schedules. On failure it toasts only if needToast allows.
                RopResult ropResult = new Gson().fromJson(result, RopResult.class);
                if (ropResult.isSuccess()) {
                    queryOrderInfo();
                    getCancelOrderDetail(orderNumber);
                } else {
                    if (ropResult.needToast()) {
                        toastInfo(ropResult.getErrorMsg());
                    }
                }
            }
        };
    }

    /**
     * Same handling as the detail error listener; the displayed detail is not reloaded.
     */
    public Response.ErrorListener RevokeRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    /**
     * Its public fields are turned into request parameters through getValueMap in revokeApply.
     */
    public class RevokeCondition extends BaseRequestCondition {
        public String cancelAssureOrderCode;
        public int type;
    }

    /**
     * Inflated against the container with attachToRoot false, so the container's layout params
     * apply while the caller adds the row itself.
     */
    private View buildPaymentItem(String typeName, long amount) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_cancel_order_payment, llPaymentContainer, false);
        TextView tvTypeName = view.findViewById(R.id.tv_type_name);
        TextView tvMoney = view.findViewById(R.id.tv_money);
        if (!TextUtils.isEmpty(typeName)) {
            tvTypeName.setText(typeName);
        }
        tvMoney.setText(Wallet.format(amount));
        return view;
    }

}
