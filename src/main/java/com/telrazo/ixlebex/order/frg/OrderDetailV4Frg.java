/*
 * Shows one transport order to a driver and drives the actions available on it. The order number
 * and state come from the host activity's intent in afterView. Every onResume fetches the detail
 * from the stock endpoint, and setDetailData copies the parsed AssureOrders into fields, fills the
 * views, then calls controlBtn to pick the banners and bottom buttons from the order's simple
 * state and comment tag. Button clicks switch on the same state to dial, cancel or reject, accept
 * after a location fix, sign in at an address through a popup, or re-upload a weighbridge slip.
 * Bus events and activity results either trigger a fresh detail fetch or open the next screen of
 * the sign-in flow.
 */
package com.telrazo.ixlebex.order.frg;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedNetWorkImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.AddPoundSingleActivity;
import com.telrazo.ixlebex.order.activity.CollectionDetailActivity;
import com.telrazo.ixlebex.order.activity.FreightConsultActivity;
import com.telrazo.ixlebex.order.activity.FreightDetailActivity;
import com.telrazo.ixlebex.order.activity.MybCarLeaderDetailAct;
import com.telrazo.ixlebex.order.activity.OrderCancelActivity;
import com.telrazo.ixlebex.order.activity.OrderCancelNewActivity;
import com.telrazo.ixlebex.order.activity.OrderHistoryActivity;
import com.telrazo.ixlebex.order.activity.OrderQrcodeActivity;
import com.telrazo.ixlebex.order.activity.ReceivingOrderProofActivity;
import com.telrazo.ixlebex.order.activity.SrcAddressSignActivity;
import com.telrazo.ixlebex.order.activity.TaskOrderDetailActivity;
import com.telrazo.ixlebex.order.activity.TaskOrderListAct;
import com.telrazo.ixlebex.pop.SignAddressPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.SignService;
import com.telrazo.ixlebex.source.frg.GoodsDetailV4Frg;
import com.telrazo.ixlebex.source.frg.SourceAddressFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.AlignedTextUtils;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.TimerTextView;
import com.telrazo.ixlebex.wallet.activity.PayContractActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_order_v4)
public class OrderDetailV4Frg extends BaseFragment {

    /**
     * Injected after inflation, so these views can only be touched from afterView onward;
     * setDetailData and controlBtn write to them on every detail response.
     */
    @ViewById
    TextView tonText, createTimeText, timeLimitText, orderNumberText,
            dispatchNumberText, orderAmountHeadText,
            goodsInfoText, cmyNameText, orderAmountText, srcNameTV, desNameTV, beizhuTV, chengYunNameText,
            freightUnitPriceText, taskText, agentNameText, topTextView, leftBtn, rightBtn,
            goodsTypeText, losePriceTv, leaderText, leaderLine, leaderTv, preOrderTv;

    /**
     * Countdown view shown only in state 8 when a consultation deadline is set; onPause cancels
     * its timer.
     */
    @ViewById
    TimerTextView topText2;

    @ViewById
    TextView payTypeText, carNumberText;

    /**
     * buttomLayout is shown or hidden together with buttomLine whenever controlBtn decides that no
     * bottom action applies.
     */
    @ViewById
    LinearLayout cyLv, timeTextLayout, losePriceLv, buttomLayout,
            goodsTypeLv, freightUnitPriceLv;

    @ViewById
    TextView memoText;

    @ViewById
    RoundedNetWorkImageView cmyImage;

    /**
     * heTongLayout and chengYunNameLayout are the two children whose visibility decides whether
     * the cyLv container is shown at all.
     */
    @ViewById
    RelativeLayout goodsInfoLayout, payTypeLayout, heTongLayout, agentLayout,
            chengYunNameLayout, topLayout2, leaderLv, preOrderLv;
    @ViewById
    TextView topText1, topText3, topTv4, buttomLine;

    /**
     * Holds the child fragment that setDetailData places into R.id.address_frg on every successful
     * detail load.
     */
    @ViewById
    FrameLayout addressLayout;
    @ViewById
    ImageView orderAmountArrow, ivAuthImage, helpIv;

    /**
     * Shared loading dialog for both Volley requests; its message is set again before each show
     * because cancelOrder and getOrderDetailRequest use different texts.
     */
    LoadingDialog dialog;
    /**
     * assureOrder, assureOrders, goodsInfo and group are assigned together only by setDetailData,
     * so they stay null until the first response that holds both a stock part and an order part.
     */
    AssureOrder assureOrder;
    AssureOrders assureOrders;
    GoodsInfo goodsInfo;
    Group group;
    /**
     * Order number taken from the intent; it is the key for every request and the filter for
     * incoming bus events, unlike assureOrder.orderNumber, which comes from the server.
     */
    String orderNumber;
    /**
     * Starts as the intent's "state" extra (0 when missing) and is overwritten with
     * ordersimplestate on each detail load.
     */
    int orderState;
    /**
     * In-flight flag for cancelOrder(String); both of its listeners clear it, so a second tap
     * while a cancel is pending is ignored.
     */
    boolean isRquesting;
    String stockCode;

    /**
     * Callers must create the fragment through this factory so that the generated subclass
     * performs the view injection and click wiring.
     */
    public static OrderDetailV4Frg build() {
        return new OrderDetailV4Frg_();
    }


    /**
     * Runs once the views are injected, which is before the first onResume, so orderNumber is
     * already read when onResume fetches the detail.
     */
    @AfterViews
    public void afterView() {
        // The memo label is passed through AlignedTextUtils.formatTextNotSign before display.
        memoText.setText(AlignedTextUtils.formatTextNotSign("备注"));
        MobclickAgent.onEventValue(getActivity(), "0301", null, 1);
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载数据中");
        // Without an activity, orderNumber stays null and onResume never fetches anything.
        if (getActivity() != null) {
            orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
            orderState = getActivity().getIntent().getIntExtra("state", 0);
        }
    }

    /**
     * Copies the order number of the loaded order, not the intent's, so nothing happens before the
     * first detail load; the toast is shown 30 dp from its default position.
     */
    @Click
    public void copy() {
        if (assureOrder != null && !TextUtils.isEmpty(assureOrder.orderNumber) && getActivity() != null) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("orderNumber", assureOrder.orderNumber);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
                toastInfo("复制成功", DimenTool.dip2px(getActivity(), 30));
            }
        }
    }

    /**
     * The fetch runs on every resume, so coming back from the sign-in, slip upload, cancel or
     * comment screens shows the server's current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(orderNumber)) {
            getOrderDetailRequest(orderNumber);
        }
    }

    /**
     * 取消订单
     *
     * @param orderNumber
     */
    public void cancelOrder(final String orderNumber) {
        // Sends the assureorder.cancel call through Volley with the loading dialog shown; the flag
        // stays set until RequestOkListener or RequestErrorListener runs.
        if (isRquesting)
            return;
        isRquesting = true;
        dialog.setMessage("取消运单中");
        dialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo
                .build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // The system parameters for method assureorder.cancel version 1.0 come first, then
                // the order number and session; sign is called last so the map it receives is the
                // one that is sent.
                Map<String, String> paramsMaps = getSysParams("assureorder.cancel", "1.0", HttpTool.APP_CODE);
                paramsMaps.put("orderNumber", orderNumber);
                paramsMaps.put("session", getUserInfo().sessionID);
                sign(paramsMaps, HttpTool.APP_SECRET);
                return paramsMaps;
            }
        };
        // 30 s timeout, zero retries and no backoff, so a slow cancel is never submitted a second
        // time by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0f));
        // Tagging with the fragment groups the request so Volley's cancelAll(tag) can drop it.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * On success it posts an UpdateOrderHistoryEvent carrying the fragment's orderNumber;
     * receiveUpdateMessage matches that number and re-fetches the detail, so the screen refreshes
     * through the bus rather than directly.
     */
    public Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, @Nullable Request<String> request) {
                // The flag is cleared before the isNull check so that a response arriving after
                // isNull turns true still unblocks later cancels.
                isRquesting = false;
                if (isNull())
                    return;
                dialog.dismiss();
                try {
                    // A JSON syntax error is only logged below; the dialog has already been
                    // dismissed, so the user sees no message in that case.
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        UpdateOrderHistoryEvent event = new UpdateOrderHistoryEvent();
                        event.orderNumber = orderNumber;
                        if (goodsInfo != null)
                            event.goodsNumber = goodsInfo.stockcode;
                        BusProvider.getInstance().post(event);
                    } else if (result.isValidateSession()) {
                        // For an invalid session the original request is handed to SessionHelper
                        // instead of showing the error.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network or server failure: clears the in-flight flag, closes the dialog and shows the
     * message VolleyErrorHelper derives from the error.
     */
    public Response.ErrorListener RequestErrorListener() {
        return (VolleyError error) -> {
            isRquesting = false;
            if (isNull())
                return;
            dialog.dismiss();
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    /**
     * 获取详情
     *
     * @param orderNumber
     */
    public void getOrderDetailRequest(final String orderNumber) {
        // Unlike the cancel call there is no in-flight guard, so fetches from onResume, bus events
        // and sureOrder can overlap; they share one dialog, and the first response dismisses it.
        dialog.setMessage("加载数据中");
        dialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener2(), RequestErrorListener2
                (), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {

                // DetailCondition carries the session and order number; getValueMap turns it into
                // request parameters that are merged over the system parameters for
                // assureorder.query.detail.
                DetailCondition condition = new DetailCondition();
                condition.session = getUserInfo().sessionID;
                condition.orderNumber = orderNumber;
                Map<String, String> paramsMaps = getSysParams("assureorder.query.detail", "1.0", HttpTool.APP_CODE);
                paramsMaps.putAll(condition.getValueMap(condition));
                sign(paramsMaps, HttpTool.APP_SECRET);
                return paramsMaps;
            }
        };
        // No custom retry policy is set here, so this request keeps the RopStringRequest default.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * Applies a successful response to the views, then tells the host about the new state through
     * getBus.
     */
    public Response.Listener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, @Nullable Request<String> request) {
                if (isNull())
                    return;
                dialog.dismiss();
                try {
                    AssureOrders result = new Gson().fromJson(response, AssureOrders.class);
                    if (result.isSuccess()) {
                        setDetailData(result);
                        // RefreshEvent is posted whenever the order part exists, even if
                        // setDetailData returned early because the stock part was missing;
                        // isDispatched is true exactly when the response names an assigned driver.
                        if (result.assureOrderDTO != null) {//通知更新订单状态
                            RefreshEvent event = new RefreshEvent();
                            event.orderState = result.assureOrderDTO.ordersimplestate;
                            event.isDispatched = result.assignedDriverDTO != null;
                            event.consultState = result.assureOrderDTO.consultState;
                            getBus().post(event);
                        }
                    } else if (result.isValidateSession()) {
                        // Invalid session: the original request is handed to SessionHelper, the
                        // same handling as the cancel listener.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Failure path for the detail fetch; it leaves the previously shown data in place.
     */
    public Response.ErrorListener RequestErrorListener2() {
        return (VolleyError error) -> {
            if (isNull())
                return;
            dialog.dismiss();
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    /**
     * Needs both stockRspDTO and assureOrderDTO; if either is missing nothing is stored or
     * changed, and the previous order stays on screen. All fields are stored before any view is
     * touched because click handlers read them.
     */
    public void setDetailData(AssureOrders result) {

        if (result == null || result.stockRspDTO == null || result.assureOrderDTO == null){
            return;
        }
        assureOrders = result;
        group = result.groupRspDTO;
        goodsInfo = result.stockRspDTO;
        assureOrder = result.assureOrderDTO;
        stockCode = goodsInfo.stockcode;

        // The pre-order row needs both the appointment flag and a non-empty appointment number;
        // either missing hides it.
        if (assureOrder.appointmentOrder && !TextUtils.isEmpty(assureOrder.appointmentNo)) {
            preOrderLv.setVisibility(View.VISIBLE);
            preOrderTv.setText(assureOrder.appointmentNo);
        }else {
            preOrderLv.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(goodsInfo.stockSpecificKind)) {
            goodsTypeLv.setVisibility(View.GONE);
        } else {
            goodsTypeLv.setVisibility(View.VISIBLE);
            goodsTypeText.setText(goodsInfo.stockSpecificKind);
        }

        // A freightprice of 0 hides the loss-price row; any other value is formatted by
        // Wallet.format and shown with the per-ton unit suffix.
        if (goodsInfo.freightprice == 0) {
            losePriceLv.setVisibility(View.GONE);
        } else {
            losePriceLv.setVisibility(View.VISIBLE);
            losePriceTv.setText(Wallet.format(goodsInfo.freightprice) + "元/吨");
        }

        // The plate badge is hidden when there is no vehicle or no plate code; plates containing
        // the character 临 get the lin_car_number_bg background instead of the normal one.
        if (result.vehicleRspDTO != null && !TextUtils.isEmpty(result.vehicleRspDTO.plateCode)) {
            carNumberText.setVisibility(View.VISIBLE);
            carNumberText.setText(result.vehicleRspDTO.plateCode);
            if (result.vehicleRspDTO.plateCode.contains("临")) {
                carNumberText.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberText.setBackgroundResource(R.drawable.car_number_bg);
            }
        } else {
            carNumberText.setVisibility(View.GONE);
        }
        DDCompanyInfo cmpnyInfo = result.cmpnyInfo;
        // The certification badge needs a group that is certified; a missing group hides it.
        if (group != null && group.certified) {
            ivAuthImage.setVisibility(View.VISIBLE);
        } else {
            ivAuthImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(assureOrder.orderNumber)) {
            orderNumberText.setText(assureOrder.orderNumber);
        }
        // createDate is divided by 1000 before it reaches the TimeStamp constructor, while further
        // down it is passed undivided to newInstanceHaomiao; for example 123456789 becomes 123456
        // here.
        TimeStamp ts = new TimeStamp(assureOrder.createDate / 1000);
        createTimeText.setText(ts.toString());

        // A transit time of 0 shows the unlimited label; 3 shows "3天".
        if (goodsInfo.transitTime != 0) {
            timeLimitText.setText(goodsInfo.transitTime + "天");
        } else {
            timeLimitText.setText("不限");
        }

        // Builds "kind | unit | date装货" separated by tab-padded bars; a missing kind or unit, or a
        // date that cannot be used, is shown as two horizontal bars.
        StringBuilder builder = new StringBuilder();
        String stockKind = goodsInfo.stockkind != null && !goodsInfo.stockkind.equals("") ? goodsInfo.stockkind : "\u2015\u2015";
        String unit = goodsInfo.unit != null && !goodsInfo.unit.equals("") ? goodsInfo.unit : "\u2015\u2015";
        String dispatchDate = "\u2015\u2015";
        try {
            // Long.parseLong throws for null or non-numeric dispatchdate, which lands in the catch
            // and keeps the placeholder date.
            long aLong = Long.parseLong(goodsInfo.dispatchdate);
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(aLong);
            // When dispatchdate equals this exact constant, the order's creation time is displayed
            // instead of the dispatch date.
            if (aLong == 4689417599999L) {
                timeStamp = TimeStamp.newInstanceHaomiao(assureOrder.createDate);
            }
            dispatchDate = timeStamp.toStringMD() + "装货";
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append(stockKind)
                .append("\t|\t")
                .append(unit)
                .append("\t|\t")
                .append(dispatchDate);
        goodsInfoText.setText(builder.toString());

        // An empty stock order number falls back to two em dashes.
        dispatchNumberText.setText(TextUtils.isEmpty(goodsInfo.stockorder) ? "\u2014\u2014" : goodsInfo.stockorder);
        // Payment label precedence: company credit loan first, then createisdr gives balance, then
        // offline pay, then creditPay 2 gives the term-payment label, and everything else gives
        // balance. For example false, false, false with creditPay 2 shows "账期支付".
        if (goodsInfo.companyCreditLoan) {
            payTypeText.setText("企信贷");
        } else {
            if (assureOrder.createisdr) {
                payTypeText.setText("余额支付");
            } else {
                if (goodsInfo.offlinepay) {
                    payTypeText.setText("线下支付");
                } else {
                    if (assureOrder.creditPay == 2) {
                        payTypeText.setText("账期支付");
                    } else {
                        payTypeText.setText("余额支付");
                    }
                }
            }
        }
        // Label and amount are replaced only when the server sends non-empty text, so otherwise
        // the layout's or the previous load's text stays.
        if (!TextUtils.isEmpty(assureOrder.moneykey))
            orderAmountHeadText.setText(assureOrder.moneykey);
        if (!TextUtils.isEmpty(assureOrder.moneyvalue))
            orderAmountText.setText(assureOrder.moneyvalue);

        // The arrow is hidden for offline pay, matching freight(), which ignores clicks in that
        // case.
        if (goodsInfo.offlinepay) {
            orderAmountArrow.setVisibility(View.GONE);
        } else {
            orderAmountArrow.setVisibility(View.VISIBLE);
        }

        // With no company info at all, the logo and name keep whatever they showed before.
        if (cmpnyInfo != null) {
            if (cmpnyInfo.logo == null || cmpnyInfo.logo.equals("")) {
                cmyImage.setImageResource(R.drawable.dispatch_logo);
                cmyImage.setBackgroundResource(R.drawable.background_circle);
            } else {
                // The default and error images are set before setImageUrl so the local logo covers
                // both the loading and failed cases.
                cmyImage.setDefaultImageResId(R.drawable.dispatch_logo);
                cmyImage.setErrorImageResId(R.drawable.dispatch_logo);
                cmyImage.setImageUrl(Rop.getUrl(getActivity(), cmpnyInfo.logo), BaseVolley.getImageLoader(getActivity()));
            }

            if (!TextUtils.isEmpty(cmpnyInfo.companyName)) {
                cmyNameText.setText(cmpnyInfo.companyName);
            } else {
                cmyNameText.setText("");
            }
        }

        // The carrier-name row shows only with a non-empty haulage operator name; its visibility
        // feeds the cyLv decision below.
        if (!TextUtils.isEmpty(goodsInfo.haulageoperatorname)) {
            chengYunNameLayout.setVisibility(View.VISIBLE);
            chengYunNameText.setText(goodsInfo.haulageoperatorname);
        } else {
            chengYunNameLayout.setVisibility(View.GONE);
        }

        srcNameTV.setText(goodsInfo.sourcename);
        desNameTV.setText(goodsInfo.targetname);
        // The description is trimmed; null or whitespace-only text shows two em dashes.
        beizhuTV.setText(goodsInfo.stockdesc == null || goodsInfo.stockdesc.trim().equals("") ? "\u2014\u2014" : goodsInfo.stockdesc.trim());
        // The contract row is shown only when an electronic contract number exists; orderState is
        // then synced with the server state.
        if ( result.assureOrderDTO != null ) {
            if (TextUtils.isEmpty(result.assureOrderDTO.electronicContractNo)) {
                heTongLayout.setVisibility(View.GONE);
            } else { //电子合同
                heTongLayout.setVisibility(View.VISIBLE);
            }
            assureOrder = result.assureOrderDTO;
            orderState = result.assureOrderDTO.ordersimplestate;
            addressLayout.setVisibility(View.VISIBLE);
            SourceAddressFrg frg = SourceAddressFrg.build(goodsInfo, assureOrder);
            // The address fragment is replaced on every load; commitAllowingStateLoss lets the
            // commit go through even when the response arrives after the activity saved its state.
            getChildFragmentManager().beginTransaction().replace(R.id.address_frg, frg).commitAllowingStateLoss();
            // controlBtn runs here, so any banner or layout visibility set after this call, such
            // as the topTextView hiding for the shared-by line, overrides what controlBtn chose.
            controlBtn(assureOrder.ordersimplestate); //显示底部操作
        } else {
            heTongLayout.setVisibility(View.GONE);
        }
        // cyLv is hidden only when both the contract row and the carrier row are hidden.
        if (heTongLayout.getVisibility() == View.GONE
                && chengYunNameLayout.getVisibility() == View.GONE) {
            cyLv.setVisibility(View.GONE);
        } else {
            cyLv.setVisibility(View.VISIBLE);
        }

        // The shared-by line needs a leader driver code or an agent code plus a leader name. The
        // span runs from index 4 to length minus 2, covering only the name: for a two-character
        // name the text has 8 characters and characters 4 and 5 are yellow. It also hides
        // topTextView, overriding controlBtn.
        if (!TextUtils.isEmpty(assureOrder.leaderdrivercode) || !TextUtils.isEmpty(assureOrder.agentcode)) {
            if (!TextUtils.isEmpty(assureOrder.leadername)) {
                leaderText.setVisibility(View.VISIBLE);
                leaderText.setText("");
                String totalTextStr1 = "本货源由" + assureOrder.leadername + "分享";
                SpannableString spannableString1 = new SpannableString(totalTextStr1);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.YELLOW);
                spannableString1.setSpan(yellowSpan, 4, totalTextStr1.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leaderText.append(spannableString1);
                topTextView.setVisibility(View.GONE);
            } else {
                leaderText.setVisibility(View.GONE);
            }
        }

        // The agent row appears whenever an agent code exists; a missing agent name leaves the
        // previous name text.
        if (!TextUtils.isEmpty(assureOrder.agentcode)) {
            agentLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(assureOrder.agentname)) {
                agentNameText.setText(assureOrder.agentname);
            }
        } else {
            agentLayout.setVisibility(View.GONE);
        }

        // The task link needs logisticsCompany 1 or 2 and at least one work time; worktimes 2
        // shows "查看任务详情（第2次）>>".
        if (assureOrder.logisticsCompany == 1 || assureOrder.logisticsCompany == 2) {
            if (assureOrder.worktimes > 0) {
                taskText.setVisibility(View.VISIBLE);
                taskText.setText("查看任务详情（第" + assureOrder.worktimes + "次）>>");
            } else {
                taskText.setVisibility(View.GONE);
            }
        } else {
            taskText.setVisibility(View.GONE);
        }

        // The unit-price row shows the server's freightUnitPrice text as is, and hides when it is
        // empty.
        if (!TextUtils.isEmpty(assureOrder.freightUnitPrice)) {
            freightUnitPriceLv.setVisibility(View.VISIBLE);
            freightUnitPriceText.setText(assureOrder.freightUnitPrice);
        } else {
            freightUnitPriceLv.setVisibility(View.GONE);
        }

        // The captain row needs a captain user code. The colored span starts at 9, the length of
        // the prefix "此单运费由车队长：", and covers the name: a 3-character name colors indexes 9 to 11.
        if(assureOrders.orderCaptainInfoDto != null
                && !TextUtils.isEmpty(assureOrders.orderCaptainInfoDto.userCode)) {
            leaderLv.setVisibility(View.VISIBLE);
            leaderLine.setVisibility(View.VISIBLE);
            String totalTextStr = "此单运费由车队长：" + assureOrders.orderCaptainInfoDto.captainName + "代收";
            SpannableString sps = new SpannableString(totalTextStr);
            sps.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 9, 9 + assureOrders.orderCaptainInfoDto.captainName.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            leaderTv.setText(sps);
            // The payment row is 40 dp high in both branches; only its top margin changes, 0 under
            // the captain row and 10 dp without it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getBaseActivity()
                    , 40));
            params.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
            payTypeLayout.setLayoutParams(params);
        } else {
            leaderLv.setVisibility(View.GONE);
            leaderLine.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getBaseActivity()
                    , 40));
            params.setMargins(0, DimenTool.dip2px(getBaseActivity(), 10), 0, 0);//4个参数按顺序分别是左上右下
            payTypeLayout.setLayoutParams(params);
        }
    }

    /**
     * Opens the collection details with the captain info, which may be null, and the loaded order
     * number; nothing happens before the first detail load.
     */
    @Click
    public void leader() {
        if (assureOrders == null) {
            return;
        }
        Intent intent = CollectionDetailActivity.intentBuilder(getActivity());
        intent.putExtra("orderCaptainInfoDto", assureOrders.orderCaptainInfoDto);
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the cargo holder's number filled in, so no call
     * permission is needed; an empty number does nothing.
     */
    @Click
    public void call() {
        if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.holdermobile)) {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + goodsInfo.holdermobile));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Company type 1 opens a single task detail with the work order code and creation time; any
     * other type opens the task list by schedule code and company code, and SINGLE_TOP with
     * CLEAR_TOP reuses an existing list screen instead of stacking a new one.
     */
    @Click
    public void task() {
        if (assureOrder == null)
            return;
        if (assureOrder.logisticsCompany == 1) {
            Intent intent = TaskOrderDetailActivity.intentBuilder(getActivity());
            intent.putExtra("taskOrderNumber", assureOrder.workordercode);
            intent.putExtra("createTime", assureOrder.createDate);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TaskOrderListAct.class);
            intent.putExtra("orderScheduleCode", assureOrder.workordercode);
            intent.putExtra("companyCode", assureOrders.cmpnyInfo.companyCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    //运费详情
    @Click
    public void freight() {
        // Opens freight details only for online payment; assureOrder is set in the same step as
        // goodsInfo, so it is present whenever goodsInfo is.
        if (goodsInfo != null && !goodsInfo.offlinepay) {
            Intent intent = FreightDetailActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivity(intent);
        }

    }

    //亏吨帮助中心
    @Click
    public void help() {
        // Explains that a short-weight delivery is charged at the deduction price; the button's
        // listener itself does nothing. This local dialog shadows the loading-dialog field.
        final OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setMessage("收单时出现亏吨情况，会根据亏扣单价进行扣款");
        dialog.setPositiveBtn("知道了", di ->
        {
        });
        dialog.show();
    }

    /**
     * 历史单列表
     */
    @Click
    public void historyOrder() {
        // Passes the order number and the goods' freight rates to the history screen.
        if (assureOrder == null)
            return;
        MobclickAgent.onEventValue(getActivity(), "030105", null, 1);
        Intent intent = OrderHistoryActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        intent.putExtra("freightRates",goodsInfo.freightRates);
        startActivity(intent);
    }

    /**
     * 提货二维码
     */
    @Click
    public void qrcode() {
        // Opens the pickup QR screen for the loaded order.
        if (assureOrder == null)
            return;
        Intent intent = OrderQrcodeActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        startActivity(intent);
    }

    /**
     * 控制底部按钮显示
     * state  订单状态
     */
    public void controlBtn(int state) {
        // Every view it controls is first reset to a baseline (both buttons and the bar visible,
        // banner link, timer, time row and tonnage hidden), so a state change on a later load
        // never leaves views from the previous state. The state argument is the same value as
        // assureOrder.ordersimplestate at its only call.
        rightBtn.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        buttomLayout.setVisibility(View.VISIBLE);
        buttomLine.setVisibility(View.VISIBLE);
        topTextView.setVisibility(View.GONE);
        topLayout2.setVisibility(View.VISIBLE);
        topText2.setVisibility(View.GONE);
        timeTextLayout.setVisibility(View.GONE);
        goodsInfoLayout.setVisibility(View.GONE);

        // State 6 with an unload application in state 1 or 3 uses the application memo as the
        // banner, and adds the application result only for state 3 with a non-empty result.
        if(assureOrder.ordersimplestate == 6
                && (1 == assureOrder.unLoadApplyState
                || 3 == assureOrder.unLoadApplyState)) {
            if(!TextUtils.isEmpty(assureOrder.unLoadApplyStateMemo)) {
                topText1.setText(assureOrder.unLoadApplyStateMemo);
            }else {
                topText1.setText("");
            }
            if(3 == assureOrder.unLoadApplyState
                    && !TextUtils.isEmpty(assureOrder.unLoadApplyResult)) {
                topTv4.setVisibility(View.VISIBLE);
                topTv4.setText(assureOrder.unLoadApplyResult);
            }else {
                topTv4.setVisibility(View.GONE);
            }
        } else {
            // Every other case shows the average-time tip when present and the order's simple memo
            // as the banner.
            if(!TextUtils.isEmpty(assureOrder.avgTimeTips)) {
                topTv4.setVisibility(View.VISIBLE);
                topTv4.setText(assureOrder.avgTimeTips);
            }else {
                topTv4.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(assureOrder.ordersimplememo)) {
                topText1.setText(assureOrder.ordersimplememo);
            }else {
                topText1.setText("");
            }
        }

        // A comment tag of 1 (pending) or 2 (done) takes precedence over the order state: only the
        // right button shows, labeled accordingly, and the tonnage row shows actualUnit or "--".
        if (assureOrder.commenttag == 1) {  //待评价
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("待评价");
            buttomLayout.setVisibility(View.VISIBLE);
            goodsInfoLayout.setVisibility(View.VISIBLE);
            if (assureOrder.actualUnit != null) {
                tonText.setText(assureOrder.actualUnit);
            } else {
                tonText.setText("--");
            }
        } else if (assureOrder.commenttag == 2) { //已评价
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("已评价");
            goodsInfoLayout.setVisibility(View.VISIBLE);
            if (assureOrder.actualUnit != null) {
                tonText.setText(assureOrder.actualUnit);
            } else {
                tonText.setText("--");
            }
            buttomLayout.setVisibility(View.VISIBLE);
        } else {
            // Any hisOrder value other than 1 counts as not historical. Historical orders lose the
            // cancel button in states 1 and 3 and the banner links in states 8 and 12.
            int hisFlag = assureOrder.hisOrder == 1 ? 1 : 0;
            switch (state) {
                // Accept and reject: rightBtn leads to the location check and sureOrder, and
                // leftBtn to the reject call cancelOrder().
                case -1:
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("确认接单");
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("拒绝接单");
                    break;
                case 1:
                    rightBtn.setText("电话联系");
                    if (hisFlag == 1) {
                        leftBtn.setVisibility(View.GONE);
                    } else {
                        leftBtn.setText("取消运单");
                        leftBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    rightBtn.setText("电话联系");
                    if (hisFlag == 1) {
                        leftBtn.setVisibility(View.GONE);
                    } else {
                        leftBtn.setText("取消运单");
                        leftBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                // Loading sign-in is offered only when no driver has been assigned; the left
                // button ends up hidden here.
                case 4:
                    if (assureOrders != null && assureOrders.assignedDriverDTO != null) {
                        rightBtn.setVisibility(View.GONE);
                    } else {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText("装货签到");
                    }
                    leftBtn.setText("协商取消");
                    leftBtn.setVisibility(View.GONE);
                    if (assureOrders != null && assureOrders.assignedDriverDTO != null) {
                        rightBtn.setVisibility(View.GONE);
                    }
                    break;
                // After loading, the slip re-upload button appears only when loadurl is set;
                // otherwise the whole bottom bar is hidden.
                case 5:
                    if (assureOrder.loadurl) {
                        rightBtn.setText("补拍磅单");
                        rightBtn.setVisibility(View.VISIBLE);
                        leftBtn.setVisibility(View.GONE);
                    } else {
                        leftBtn.setVisibility(View.GONE);
                        rightBtn.setVisibility(View.GONE);
                        buttomLayout.setVisibility(View.GONE);
                        buttomLine.setVisibility(View.GONE);
                    }
                    break;
                // With an assigned driver neither button shows; otherwise the right button is
                // unloading sign-in and the left one re-uploads the loading slip when loadurl is
                // set.
                case 6:
                    if (assureOrders != null && assureOrders.assignedDriverDTO != null) {
                        rightBtn.setVisibility(View.GONE);
                        leftBtn.setVisibility(View.GONE);
                    } else {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText("卸货签到");
                        if (assureOrder.loadurl) {
                            leftBtn.setVisibility(View.VISIBLE);
                            leftBtn.setText("补拍磅单");
                        } else {
                            leftBtn.setVisibility(View.GONE);
                        }
                    }
                    break;
                // After unloading, the slip re-upload uses the uploadurl flag and, in rightBtn,
                // the unload address code.
                case 7:
                    if (assureOrder.uploadurl) {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText("补拍磅单");
                        leftBtn.setVisibility(View.GONE);
                    } else {
                        leftBtn.setVisibility(View.GONE);
                        rightBtn.setVisibility(View.GONE);
                        buttomLayout.setVisibility(View.GONE);
                        buttomLine.setVisibility(View.GONE);
                    }
                    break;
                // Consultation deduction: no bottom actions, a banner link for non-historical
                // orders that topLayout opens, and a countdown to consultDeadtime only when it is
                // positive.
                case 8:
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    buttomLine.setVisibility(View.GONE);
                    if (hisFlag == 0) {
                        topTextView.setText("物流公司发起协商扣款，查看>>");
                        topTextView.setVisibility(View.VISIBLE);
                    }
                    if (assureOrder.consultDeadtime > 0) {
                        timeTextLayout.setVisibility(View.GONE);
                        topText2.setVisibility(View.VISIBLE);
                        topText2.setTimeNoTimer(assureOrder.consultDeadtime);
                        topText2.setOrderNumber(assureOrder.orderNumber);
                        topText3.setVisibility(View.VISIBLE);
                    } else {
                        topText2.setVisibility(View.GONE);
                        topText3.setVisibility(View.GONE);
                    }
                    goodsInfoLayout.setVisibility(View.VISIBLE);
                    if (assureOrder.actualUnit != null) {
                        tonText.setText(assureOrder.actualUnit);
                    } else {
                        tonText.setText("--");
                    }
                    break;
                // States 9 and 10 show only the tonnage row, with no actions.
                case 9:
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    buttomLine.setVisibility(View.GONE);
                    goodsInfoLayout.setVisibility(View.VISIBLE);
                    if (assureOrder.actualUnit != null) {
                        tonText.setText(assureOrder.actualUnit);
                    } else {
                        tonText.setText("--");
                    }
                    break;
                case 10:
                    goodsInfoLayout.setVisibility(View.VISIBLE);
                    if (assureOrder.actualUnit != null)
                        tonText.setText(assureOrder.actualUnit);
                    else
                        tonText.setText("--");
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    buttomLine.setVisibility(View.GONE);
                    break;
                // A non-historical cancellation gets a "cancel details" button and banner link,
                // both handled by rightBtn and topLayout.
                case 12:
                    if (hisFlag == 0) {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText("取消详情");
                        topTextView.setVisibility(View.VISIBLE);
                        topTextView.setText("物流公司发起了取消，点击查看>>");
                    }
                    timeTextLayout.setVisibility(View.GONE);
                    leftBtn.setVisibility(View.GONE);
                    break;
                // Any other state, including 2, hides the bar; in state 2 the right button appears
                // only through the comment-tag branch above, which is how rightBtn reaches the
                // comment screen.
                default:
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    buttomLayout.setVisibility(View.GONE);
                    buttomLine.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Click
    public void topLayout() {
        // Only states 12 and 8 react. 12 opens cancellation details with request code 119; 8 opens
        // consultation details with code 110, reading consultType from consultRecord, which is
        // nulled whenever the sign-in screen is launched and restored by the next detail load.
        if (assureOrder.ordersimplestate == 12) {  //跳到取消详情页面
            Intent intent = OrderCancelNewActivity.intentBuilder(getActivity());
            intent.putExtra("hisOrder", assureOrder.hisOrder);
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivityForResult(intent, 119);
        }
        if (assureOrder.ordersimplestate == 8) {  //跳到协商扣款详情页面
            Intent intent = FreightConsultActivity.intentBuilder(getActivity());
            intent.putExtra("hisOrder", assureOrder.hisOrder);
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            intent.putExtra("consultType", assureOrder.consultRecord.consultType);
            intent.putExtra("freightRates",goodsInfo.freightRates);
            intent.putExtra("xiangqingstart", true);
            startActivityForResult(intent, 110);

        }
    }

    @Click
    public void rightBtn() {
        // Mirrors controlBtn's labels per state; nothing happens before the first detail load.
        if (assureOrder == null) {
            return;
        }
        switch (assureOrder.ordersimplestate) {
            case -1:
                // Accepting needs a location fix first, so the permission check starts a chain
                // that ends in sureOrder or the captain screen.
                requestLocationPermission();
                break;
            case 1:
                // Both branches dial the cargo holder, exactly as in state 3.
                int hisFlag = assureOrder.hisOrder;
                if (hisFlag != 1) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + goodsInfo.holdermobile));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + goodsInfo.holdermobile));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case 3:
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + goodsInfo.holdermobile));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 4:
                MobclickAgent.onEventValue(getActivity(), "030101", null, 1);
                // signKind is set to 1 (loading) before the user taps an address in the popup, so
                // signPopEvent and the later screens read the right kind.
                showSignPop(goodsInfo.sourceaddresses, assureOrder.signined);
                signKind = 1;
                break;
            case 5:
                // Loading slip re-upload uses the loading address code with sign-in kind 1.
                addPound(assureOrder.orderNumber, assureOrder.loadcode , 1);
                staticsEvent("补传磅单", "", "100400028.2", "cl", "plt_user_behavior");
                break;
            case 6:
                // Unloading sign-in lists the target addresses and sets signKind to 2.
                showSignPop(goodsInfo.targetaddresses, assureOrder.signined);
                staticsEvent("卸货签到", "", "100400028.3", "cl", "plt_user_behavior");
                signKind = 2;
                break;
            case 7:
                addPound(assureOrder.orderNumber, assureOrder.uploadcode , 2);
                break;
            // States 2 and 10 open the comment screen with request code 115; the group code is
            // added only when a group was loaded, and the comment tag tells that screen whether
            // the comment is pending or done.
            case 2:
            case 10: //评价
                Intent intent2 = WriteCommentToGroupActivity.intentBuilder(getActivity());
                if (group != null)
                    intent2.putExtra("toCode", group.groupCode);
                intent2.putExtra("commentType", Comment.DRIVER_TO_GROUP);
                intent2.putExtra("isSkind", 1);
                intent2.putExtra("commentitscode", assureOrder.orderNumber);
                intent2.putExtra("state", assureOrder.commenttag);
                startActivityForResult(intent2, 115);
                break;
            // Opens cancellation details with request code 119, the same as the banner link.
            case 12:
                Intent intent3 = OrderCancelNewActivity.intentBuilder(getActivity());
                intent3.putExtra("orderNumber", assureOrder.orderNumber);
                intent3.putExtra("hisOrder", assureOrder.hisOrder);
                startActivityForResult(intent3, 119);
                break;
        }
    }

    /**
     * Last non-zero fix received from the location broadcast; its latitude_d and longitude_d are
     * what accepting sends.
     */
    MyAmapLocation location;

    @Click
    public void leftBtn() {
        // Each state here matches the left-button label chosen in controlBtn.
        if (assureOrder == null) {
            return;
        }
        switch (assureOrder.ordersimplestate) {
            case -1://取消接单
                // Rejects the assignment through order.distribute.reject, with no confirmation
                // dialog.
                cancelOrder();
                break;
            case 1://取消运单
            case 3:
                // Cancels only after the user confirms; the negative button's listener does
                // nothing. This local dialog shadows the loading-dialog field.
                final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("取消运单");
                dialog.setMessage("确定取消此次运单吗？");
                dialog.setNegativeBtn("不取消", di ->
                {
                });
                dialog.setPositiveBtn("取消", di ->
                cancelOrder(assureOrder.orderNumber));
                dialog.show();
                break;
            case 4:
                // Negotiated cancellation passes the whole order and uses request code 111.
                Intent intent = OrderCancelActivity.intentBuilder(getActivity());
                intent.putExtra("assureOrder", assureOrder);
                startActivityForResult(intent, 111);
                break;
            case 6:
                // In state 6 the left button re-uploads the loading slip, the same call as state
                // 5's right button.
                addPound(assureOrder.orderNumber, assureOrder.loadcode , 1);
                staticsEvent("补传磅单", "", "100400028.2", "cl", "plt_user_behavior");
                break;
        }
    }

    /**
     * On Android 6 and later the fine-location permission is checked at run time; once granted,
     * the location service starts and startLocation waits for its broadcast. The permission result
     * returns under the LOCAITON_PERMISSION request code.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有权限
            if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
                getBaseActivity().startService(new Intent(getActivity(), LocationService.class));
                startLocation();
            } else {
                // After an earlier denial an explanation dialog comes first, and only its allow
                // button requests the permission; otherwise the request goes out directly.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setTitle("提示");
                    dialog.setMessage("允许司机宝使用位置信息权限，功能才可正常使用");
                    dialog.setPositiveBtn("允许", di -> requestPermissions(new String[]{Manifest.permission
                            .ACCESS_FINE_LOCATION}, GoodsDetailV4Frg.LOCAITON_PERMISSION));
                    dialog.setNegativeBtn("拒绝", di -> {
                    });
                    dialog.show();
                } else
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GoodsDetailV4Frg.LOCAITON_PERMISSION);
            }
        } else {
            // Before Android 6 the permission is granted at install, so the service starts right
            // away.
            getBaseActivity().startService(new Intent(getActivity(), LocationService.class));
            startLocation();
        }
    }

    /**
     * The receiver and its manager are created together and cleared together; their being null
     * means no receiver is registered.
     */
    private BroadcastReceiver locationReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The loading dialog is shown on every call, but the receiver is registered only once. It then
     * stays registered until onDestroy, so each later location broadcast that arrives while the
     * fragment is resumed and visible repeats the accept step.
     */
    private void startLocation() {
        frgShowLoadingDialog("请稍后");
        if (locationReceiver == null && localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() == null && intent == null) {
                        return;
                    }

                    // Broadcasts that arrive while the fragment is paused or hidden are dropped,
                    // and the dialog is closed so it does not stay on screen.
                    if (!isResumed()) {
                        frgDismissLoadingDialog();
                        return;
                    }
                    if (!getUserVisibleHint()) {
                        frgDismissLoadingDialog();
                        return;
                    }
                    // The location arrives as JSON in the "location" extra and is parsed into
                    // MyAmapLocation.
                    String location = intent != null ? intent.getStringExtra("location") : "";
                    MyAmapLocation myAmapLocation = new Gson().fromJson(location, MyAmapLocation
                            .class);
                    frgDismissLoadingDialog();
                    // Latitude and longitude both 0 are treated as a failed fix: a dialog offers
                    // the system settings screen, and the toast adds the error code when it is
                    // non-zero.
                    if (myAmapLocation.latitude == 0 && myAmapLocation.longitude == 0) {
                        OneBtnDialog dialog = new OneBtnDialog(getActivity());
                        dialog.setTitle("无法获取位置信息");
                        dialog.setMessage("请到手机系统的设置-应用-司机宝-权限中开启位置信息权限，以正常使用定位服务。");
                        dialog.setPositiveBtn("确定", di ->
                        {
                            Intent myIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(myIntent);
                        });
                        dialog.show();
                        if (myAmapLocation.errorCode != 0)
                            toastInfo("定位失败，错误码：" + myAmapLocation.errorCode);
                        else
                            toastInfo("定位失败");
                        return;
                    } else {

                        // The fix is kept and the location service is stopped, so it runs only
                        // until one usable fix arrives.
                        OrderDetailV4Frg.this.location = myAmapLocation;
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));

                        //根据车队长信息 跳转
                        if(assureOrders.orderCaptainInfoDto != null) {
                            // An order with captain info goes through the captain detail screen
                            // with the coordinates and request code 120; without it, acceptance is
                            // sent directly.
                            Intent intentLeader = new Intent(getActivity(), MybCarLeaderDetailAct
                                    .class);
                            intentLeader.putExtra("captain",assureOrders.orderCaptainInfoDto);
                            intentLeader.putExtra("orderNumber",orderNumber);
                            intentLeader.putExtra("lat",OrderDetailV4Frg.this.location.latitude_d);
                            intentLeader.putExtra("lon",OrderDetailV4Frg.this.location.longitude_d);
                            startActivityForResult(intentLeader, 120);
                        }else {
                            sureOrder(OrderDetailV4Frg.this.location
                                    .latitude_d, OrderDetailV4Frg.this.location.longitude_d);
                        }
                    }
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    //确认接单
    void sureOrder(double lat, double lon) {
        // Sends the accept call through RequestUtil with the order number and coordinates. On
        // success with state true it confirms and re-fetches the detail; state false shows the
        // server's tips; an invalid session goes to the login screen instead of SessionHelper.
        HashMap<String,String> params = new HashMap<>();
        params.put("orderNumber",orderNumber);
        // Coordinates are turned into strings by concatenation, so 30.5 becomes "30.5" and 120.0
        // becomes "120.0".
        params.put("longitude",lon+"");
        params.put("latitude",lat+"");
        params.put("method","assureorder.driver.confirm.order");
        HashMap<String, String> m = RequestUtil.Companion.getInstance().commonParams(params,getBaseActivity());
        RequestUtil.Companion.getInstance().request(m
                , getBaseActivity()
                ,(ResponseThrowable r)->{
                    toastInfo(r.getErrMsg());
                    return null;
                }
                ,(String response)->{

                    try {
                        RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                        if (result.isSuccess()) {

                            if (result.state) {
                                toastInfo("确认成功");
                                getOrderDetailRequest(orderNumber);
                            } else {
                                toastInfo(result.tips);
                            }
                        } else if (result.isValidateSession()) {
                            getBaseActivity().toLogin();
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        toastInfo("确认运单失败");
                    }
                    return null;
                },
                true,
                "sjbStockOrder/router",
                true);
    }

    void cancelOrder() {
        // Rejects the assignment using the intent's order number; responses are handled in the
        // same way as sureOrder, re-fetching on success.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("method", "order.distribute.reject");
        HashMap<String, String> m = RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity());
        RequestUtil.Companion.getInstance().request(m
                , getBaseActivity()
                , (ResponseThrowable r) -> {
                    toastInfo(r.getErrMsg());
                    return null;
                }
                , (String response) -> {

                    try {
                        RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                        if (result.isSuccess()) {

                            if (result.state) {
                                toastInfo("取消成功");
                                getOrderDetailRequest(orderNumber);
                            } else {
                                toastInfo(result.tips);
                            }
                        } else if (result.isValidateSession()) {
                            getBaseActivity().toLogin();
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        toastInfo("确认运单失败");
                    }
                    return null;
                },
                true,
                "sjbStockOrder/router",
                true);
    }

    /**
     * 补传磅单
     *
     * @param orderNumber
     * @param addresscode
     */
    public void addPound(String orderNumber, String addresscode , int signinKind) {
        // Opens the slip upload screen with request code 100; a result code of 100 from it makes
        // onActivityResult continue to the sign-in screen. isQxd is added only when goods info
        // exists.
        Intent intent = AddPoundSingleActivity.intentBuilder(getActivity());
        intent.putExtra("ordernumber", orderNumber);
        intent.putExtra("addresscode", addresscode);
        intent.putExtra("signinKind", signinKind);
        if (goodsInfo != null) {
            intent.putExtra("isQxd", goodsInfo.companyCreditLoan);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * 屏幕透明度
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window; showSignPop uses 0.5 and the popup's dismiss
        // listener restores 1.
        WindowManager.LayoutParams lp = getBaseActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getBaseActivity().getWindow().setAttributes(lp);
    }

    /**
     * The popup and its content view are built once by showSignPop and reused afterwards.
     */
    SignAddressPop view;
    PopupWindow signPop;
    int signKind; // 1 装货，2卸货

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slip (100) and sign-in or consultation (110) screens may return code 111 with a
        // message to toast.
        if ((requestCode == 100 || requestCode == 110) && resultCode == 111 && data != null) {
            String msg = data.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                toastInfo(msg);
            }
        }
        // Request code 100 is shared by the slip screen and PayContractActivity, so a result code
        // of 100 from either continues to the sign-in screen, using the address code and position
        // saved from the last popup click. The early return skips the refresh below.
        if (requestCode == 100 && resultCode == 100) {
            Intent intent = SrcAddressSignActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            intent.putExtra("signinKind", signKind);
            // The shared assureOrder loses its consultRecord before being put into the intent, and
            // stays that way until the next detail load replaces it.
            assureOrder.consultRecord = null;
            intent.putExtra("assureOrder", assureOrder);
            intent.putExtra("addressCode", addressCode);
            intent.putExtra("latLng", latLng);
            startActivityForResult(intent, 110);
            return;
        }
        // A payment success from a 110 screen is passed up as result 110 of the host activity.
        if (requestCode == 110 && resultCode == Constant.Companion.getPAY_SUCCESS()) {
            getBaseActivity().setResult(110);
        }
        // Every other result, whatever its request code, posts an update event 400 ms later;
        // receiveUpdateMessage then re-fetches this order.
        new Handler().postDelayed(() -> {
            UpdateOrderHistoryEvent event = new UpdateOrderHistoryEvent();
            event.orderNumber = orderNumber;
            if (goodsInfo != null)
                event.goodsNumber = goodsInfo.stockcode;
            BusProvider.getInstance().post(event);
        }, 400);
    }


    @Subscribe
    public void reciveMessageEvent2(OrderTipProgressor.OrderMessageEvent event) {
        // Push messages for this same order, compared by the intent's order number, trigger a
        // fresh detail fetch; messages for other orders are ignored.
        if (event != null && event.orderMessage != null && !TextUtils.isEmpty(event.orderMessage.orderNumber)) {
            if (event.orderMessage.orderNumber.equals(orderNumber)) {
                getOrderDetailRequest(event.orderMessage.orderNumber);
            }
        }
    }

    /**
     * 当前运单有更新时刷新详情
     * @param event
     */
    @Subscribe
    public void receiveUpdateMessage (UpdateOrderHistoryEvent event) {
        // Fed by this fragment's own cancel success and by onActivityResult; a null orderNumber
        // never matches.
        if(orderNumber != null && orderNumber.equals(event.orderNumber)) {
            getOrderDetailRequest(orderNumber);
        }
    }

    @Click
    public void goodsInfo() {
        // Opens the receipt proof screen for the loaded order; nothing happens before the first
        // detail load.
        if (assureOrders == null) {
            return;
        }
        MobclickAgent.onEventValue(getActivity(), "030104", null, 1);
        startActivity(ReceivingOrderProofActivity.intentBuilder(this.getActivity(), assureOrders.assureOrderDTO.orderNumber));
    }

    /**
     * Posted after each successful detail load with the server state, whether a driver is assigned
     * and the consultation state.
     */
    public static class RefreshEvent {
        public int orderState;
        public boolean isDispatched;
        public int consultState;
    }

    /**
     * 请求参数实体
     */
    public static class DDOrderDitalCondition extends BaseRequestCondition {
        public String orderNumber;
    }

    /**
     * 请求参数实体
     */
    public static class DetailCondition extends BaseRequestCondition {
        /**
         * Filled by getOrderDetailRequest and sent through getValueMap along with the session.
         */
        public String orderNumber;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The countdown is stopped only while the timer view is visible, that is when state 8 with
        // a deadline was last shown.
        if(topText2.getVisibility() == View.VISIBLE) {
            topText2.cancelTimer();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the location receiver and clears both fields, so a later startLocation would
        // register a new one.
        if (localBroadcastManager != null && locationReceiver != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            locationReceiver = null;
            localBroadcastManager = null;
        }
        super.onDestroy();
    }

    /**
     * Address code and position from the last popup click, reused when the slip screen returns
     * result code 100.
     */
    String addressCode;
    LatLng latLng;

    public void showSignPop(List<DDZoneBean> addressstings, Map<String, Boolean> signIn) {
        // The first call builds a full-screen, focusable popup with a transparent background and a
        // dismiss listener that restores the window alpha; later calls only refresh the address
        // list and dim again. The signed-in map is passed along with the addresses.
        if (signPop == null) {
            view = SignAddressPop.builder(getActivity());

            signPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundAlpha(0.5f);
            view.setAddress(addressstings, signIn);
            signPop.setOnDismissListener(() ->
                    backgroundAlpha(1f));
            ColorDrawable dw = new ColorDrawable(0x00000000);
            signPop.setBackgroundDrawable(dw);
            signPop.setFocusable(true);
            signPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        } else {
            view.setAddress(addressstings, signIn);
            backgroundAlpha(0.5f);

        }
        // Shown centred over this fragment's root view, so it needs the view to exist.
        signPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    @Subscribe
    public void signPopEvent(SignAddressPop.SignPopClickEvent event) {
        // A click on an address, rather than a dismiss, stores its code and position and opens the
        // sign-in screen with request code 110 and the current signKind.
        if (!event.isDismiss) {
            addressCode = event.addressCode;
            latLng = event.latLng;
            Intent intent = SrcAddressSignActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            intent.putExtra("signinKind", signKind);
            assureOrder.consultRecord = null;
            intent.putExtra("assureOrder", assureOrder);
            intent.putExtra("addressCode", addressCode);
            intent.putExtra("latLng", latLng);
            if (goodsInfo != null) {
                intent.putExtra("isQxd", goodsInfo.companyCreditLoan);
            }
            startActivityForResult(intent, 110);
        }
        // Both kinds of event close the popup, which restores the window alpha through its dismiss
        // listener.
        if (signPop != null && signPop.isShowing()) {
            signPop.dismiss();
        }
    }

    public void heTong() {
        if(assureOrder == null) {
            return;
        }
        // The Flutter route is question-mark separated: checkPhoneCode, the session id, the
        // network environment and the user's mobile. The Flutter engine is destroyed together with
        // the activity.
        String env = "" + MyAppLike.Companion.getNetworkEnvironment();
        String rout = "checkPhoneCode?" + getUserInfo().sessionID + "?" + env + "?" + getUserInfo().getUserMobile();
        Intent intent = new Intent(getActivity(), FlutterMainActivity.class).putExtra("route",
                rout).putExtra("background_mode", FlutterActivityLaunchConfigs
                .BackgroundMode.opaque.name()).putExtra("destroy_engine_with_activity", true);
        intent.putExtra("contractNum", assureOrder.electronicContractNo);
        intent.putExtra("isPre", true);
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        // isHidden uses the same leader-or-agent test as the shared-by line in setDetailData.
        intent.putExtra("isHidden", !TextUtils.isEmpty(assureOrder.leaderdrivercode)
                || !TextUtils.isEmpty(assureOrder.agentcode));

        startActivity(intent);
    }

    @Subscribe
    public void autoSignStateEvent(SignService.AutoSignStateEvent event) {
        // A successful check with auto-sign starts SignService for the contract; all other
        // outcomes open PayContractActivity with request code 100.
        if (event.isSuccess) {
            if (event.isAutoSign) {
                Intent intent = new Intent(getActivity(), SignService.class);
                intent.putExtra("contractNum", assureOrder.electronicContractNo);
                intent.putExtra("orderNumber", assureOrder.orderNumber);
                getBaseActivity().startService(intent);
            } else {
                Intent intent = PayContractActivity.intentBuilder(getActivity());
                intent.putExtra("contractNum", assureOrder.electronicContractNo);
                intent.putExtra("orderNumber", assureOrder.orderNumber);
                startActivityForResult(intent, 100);
            }
        } else {
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            intent.putExtra("contractNum", assureOrder.electronicContractNo);
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivityForResult(intent, 100);
        }
    }

    @Subscribe
    public void signEvent(SignService.SignEvent event) {
        // A successful signature opens the sign-in screen exactly as signPopEvent does; a failure
        // returns to PayContractActivity with request code 100.
        if (event.isSuccess) {
            Intent intent = SrcAddressSignActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            intent.putExtra("signinKind", signKind);
            assureOrder.consultRecord = null;
            intent.putExtra("assureOrder", assureOrder);
            intent.putExtra("addressCode", addressCode);
            intent.putExtra("latLng", latLng);
            if (goodsInfo != null) {
                intent.putExtra("isQxd", goodsInfo.companyCreditLoan);
            }
            startActivityForResult(intent, 110);
        } else {
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            intent.putExtra("contractNum", assureOrder.electronicContractNo);
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivityForResult(intent, 100);
        }
    }

}
