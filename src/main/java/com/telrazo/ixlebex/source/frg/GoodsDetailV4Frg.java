/*
 * Shows the detail page of one freight load for a driver and runs the whole flow of grabbing or
 * reserving it. afterView reads the host intent and arguments, then either renders data it already
 * holds or asks for location permission. The first location broadcast starts
 * getGoodsDetailService, and its RefreshGoodsDetailEvent on the Otto bus feeds setData. The grab
 * button chains checkbox checks, queryTips, startGrabOrder, a second location fix, pre-create
 * checks, vehicle selection, an optional agent-fee payment and finally assureorder.create. The
 * flags isFirstLocation, isArrivalReservation and isClickBtn decide what each location broadcast
 * triggers, and goodsInfo, location, orderagentextend and vehicleCode are shared by the request
 * callbacks.
 */
package com.telrazo.ixlebex.source.frg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedNetWorkImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.AgentExtend;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.CarrierBean;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.GrabOrderTipsBean;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.InformaionChannel;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.bean.PreCreateOrderResult;
import com.telrazo.ixlebex.bean.QuaAndRoadTipsBean;
import com.telrazo.ixlebex.bean.ReserveGoods;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.GoodsCertifyDialog;
import com.telrazo.ixlebex.dialog.HomeDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.QxdDialog;
import com.telrazo.ixlebex.dialog.TaskGoodsDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.main.activity.AddEtcActivity;
import com.telrazo.ixlebex.main.activity.AgentFeePaySuccessActivity;
import com.telrazo.ixlebex.main.activity.AgreementActivity;
import com.telrazo.ixlebex.main.activity.CarLeaderGoodsSelectCarActivity;
import com.telrazo.ixlebex.main.activity.CarSelectActivity;
import com.telrazo.ixlebex.main.activity.GoodsCertifyStep1Act;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.WangShangActivity;
import com.telrazo.ixlebex.me.frg.CarSelectFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.CarrierAct;
import com.telrazo.ixlebex.order.activity.ComplaintSourceActivity;
import com.telrazo.ixlebex.order.activity.RemoteOrderApplyUnlockAct;
import com.telrazo.ixlebex.order.frg.GoodsFreigthNodeV4Frg;
import com.telrazo.ixlebex.order.view.PayAgentInfoFeeView;
import com.telrazo.ixlebex.pop.GrabOrderTipsPop;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.source.GoodsSafeAgreementAct;
import com.telrazo.ixlebex.source.OrderSuccessActivity;
import com.telrazo.ixlebex.source.ReservationSuccessAct;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.AlignedTextUtils;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.Tool;
import com.telrazo.ixlebex.view.CancelReserveView;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.MyWalletActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.ixlebex.wxapi.WXPayEntryActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apmem.tools.layouts.FlowLayout;

public class GoodsDetailV4Frg extends BaseFragment {

    /**
     * Public channel constants with the distinct power-of-two values 1, 2 and 4; nothing in this
     * class reads them.
     */
    static final public int WX_CHANNEL = 1, STOCK_SEARCH_CHANNEL = 2, CHAT_CHANNEL = 4;
    /**
     * Read from the host intent in afterView, defaulting to 2 when the extra is absent.
     */
    public int moduletype;
    /**
     * Starts true and is overwritten from the intent; passed to every detail fetch and copied onto
     * goodsInfo.isSecret before the address fragment is built.
     */
    boolean hasSecret = true;
    /**
     * Agent stock code from the intent. When non-empty it goes to the detail service and to
     * pre-create, and it is the key of the agent-fee payment request.
     */
    String stockagentcode;
    /**
     * Set only from the arguments; when non-null, qiangDanRequest adds it as stockChannelCode to
     * assureorder.create.
     */
    String channelStockCode;

    ImageView closeIMG, helpIv, authImage, agreementCheckImage, agreementCheckImage2, agreementCheckImage3, callCmyImage;
    TextView srcNameTV, desNameTV, beizhuTV, qiangDanText, agreementTv, marginAgreement, agentAgreementText
            , yuyueTv, channelText
            , dispatchNumberText, agentFeeText;
    LinearLayout buttomLayout, agreementLayout, sampleAndSealLv;
    LinearLayout goodsTypeLv, losePriceLv, carLeaderLv;
    TextView taskTimeTv, goodsTypeText, losePriceTv;
    ScrollView scrollView;
    TextView taskImage, sampleTv, sealTv;
    FrameLayout warnLv;
    TextView authText;
    RelativeLayout cmyLayout, agentLayout, agentFeeLayout;
    TextView cmyNameText, agentNameText, carLeaderTv;
    TextView hintText, memoText, callText, btmText;
    RoundedNetWorkImageView cmyImage;

    FrameLayout stockFreightNodeFrame, addressFrg;
    FlowLayout agentAgreementLv, daiAgreementLv;

    /**
     * Set from the intent in afterView; when present, its channelname is shown in channelText.
     */
    public InformaionChannel channel;
    /**
     * From the intent. Controls the agent agreement rows in afterView and the agent row in
     * setData, and lets agentCode be sent with the order.
     */
    boolean isAgent;
    /**
     * isClickBtn is set just before a location request made by the grab flow, and the location
     * receiver consumes it to start pre-create. isTuijian only chooses the type tag of the
     * Stock_Call analytics event.
     */
    public boolean isClickBtn,isTuijian;//isTuijian是否是推荐货源
    String agentCode;
    /**
     * Starts equal to leaderCode and is replaced by the leaderCode the vehicle picker returns;
     * sent as captainCode and as leaderDriver.
     */
    String carLeaderCode;
    String leaderCode;
    public String leaderName;
    /**
     * Registered once in startLocation and unregistered in onDestroy.
     */
    private BroadcastReceiver locationReceiver;
    /**
     * Last fix that had a non-zero coordinate; read by qiangDanRequest and by the detail
     * refreshes.
     */
    MyAmapLocation location;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * True until the first usable fix arrives; that fix triggers the detail fetch instead of any
     * button action.
     */
    boolean isFirstLocation = true;
    /**
     * Reservation passed in by the host intent. Its presence shows the arrival time and the cancel
     * text, and its appointstockstate chooses the bottom-bar layout in setData.
     */
    ReserveGoods reserveGoods;
    /**
     * Agent order extension from the intent, replaced by the one in a detail response when that is
     * non-null. While paysuccess is false the agent fee must be paid before grabbing.
     */
    AgentExtend orderagentextend;
    /**
     * Holder mobile copied from goodsInfo in setData; it stays empty until a detail is rendered.
     */
    private String phone = "";
    PopupWindow cancelPop, agentPayPop, pop;
    MyGoods myGoods;
    TextView timeLimitText, goodsCountText, goodsInfoText;
    /**
     * Request code 2, matched in onRequestPermissionsResult. It is public static but not final.
     */
    public static int LOCAITON_PERMISSION = 2;//定位权限标识
    LinearLayout parentLayout;

    RelativeLayout chengYunNameLayout;

    TextView chengYunNameText;

    TextView cancelReserveText;

    RelativeLayout arrivalTimeLayout;

    TextView arrivalTimeText;

    /**
     * Built on the first showTipsPop call with that call's text and reused afterwards; later calls
     * only show it again.
     */
    GrabOrderTipsPop grabOrderTipsPop;
    Company company;
    Group group;
    AssureOrder assureOrder;

    /**
     * Returns a GoodsDetailV4Frg_ instance with no arguments bundle.
     */
    public static GoodsDetailV4Frg build() {
        return new GoodsDetailV4Frg_();
    }

    /**
     * Stores the stock code that afterView reads when no "zhong" parcel is present.
     */
    public static GoodsDetailV4Frg build(String stockCode, boolean isFromTalkItem) {
        GoodsDetailV4Frg frg = new GoodsDetailV4Frg_();
        Bundle args = new Bundle();
        args.putString("stockcode", stockCode);
        args.putBoolean("isFromTalkItem", isFromTalkItem);
        frg.setArguments(args);
        return frg;
    }

    /**
     * Also stores a channel stock code, which afterView copies into channelStockCode for the
     * create-order request.
     */
    public static GoodsDetailV4Frg build(String stockCode, String channelStockCode) {
        GoodsDetailV4Frg frg = new GoodsDetailV4Frg_();
        Bundle args = new Bundle();
        args.putString("stockcode", stockCode);
        args.putString("channelStockCode", channelStockCode);
        args.putBoolean("isFromTalkItem", false);
        frg.setArguments(args);
        return frg;
    }

    /**
     * afterView reads the "myGoods" parcel back into the myGoods field.
     */
    public static GoodsDetailV4Frg build(String stockCode, MyGoods myGoods) {
        GoodsDetailV4Frg frg = new GoodsDetailV4Frg_();
        Bundle args = new Bundle();
        args.putString("stockcode", stockCode);
        args.putParcelable("myGoods", myGoods);
        frg.setArguments(args);
        return frg;
    }

    /**
     * Passes a ready detail. afterView renders it at once and takes stockCode from it, but still
     * asks for location, so the first fix fetches the detail again.
     */
    public static GoodsDetailV4Frg build(GoodsInfoResultZhong goodsInfoResultZhong, boolean isFromTalkItem) {
        GoodsDetailV4Frg frg = new GoodsDetailV4Frg_();
        Bundle args = new Bundle();
        args.putParcelable("zhong", goodsInfoResultZhong);
        args.putBoolean("isFromTalkItem", isFromTalkItem);
        frg.setArguments(args);
        return frg;
    }

    /**
     * Last detail rendered by a service refresh. When it is non-null in afterView, for example
     * after the view is recreated, it is rendered without a new fetch.
     */
    private GoodsInfoResultZhong dataZhong;

    /**
     * WeChat API handle registered in afterView and used by shareWXevent.
     */
    IWXAPI api;
    /**
     * Appointment number kept from a failed pre-create, so that the arrival confirmation can send
     * it after a fresh location fix.
     */
    public String appointmentNo;

    /**
     * Set-up run once the views exist. It reads all intent extras first, because setData and the
     * request builders depend on them, then prepares the agreement text and starts or skips the
     * detail fetch.
     */
    public void afterView() {
        staticsEvent("货源详情", "", "100400025.0", "pv", "plt_user_behavior");
        memoText.setText(AlignedTextUtils.formatTextNotSign("备注"));
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);
        moduletype = getBaseActivity().getIntent().getIntExtra("moduletype", 2);
        leaderCode = getBaseActivity().getIntent().getStringExtra("leaderCode");
        leaderName = getBaseActivity().getIntent().getStringExtra("leaderName");
        isAgent = getBaseActivity().getIntent().getBooleanExtra("isAgent", false);
        hasSecret = getBaseActivity().getIntent().getBooleanExtra("hasSecret", true);
        agentCode = getBaseActivity().getIntent().getStringExtra("agentCode");
        // The leader chosen on the previous screen is the default captain until the vehicle picker
        // returns another one.
        carLeaderCode = leaderCode;
        reserveGoods = getBaseActivity().getIntent().getParcelableExtra("reserveGoods");

        // 待付款状态和待付款续租货源 显示预约按钮
        orderagentextend = getBaseActivity().getIntent().getParcelableExtra("orderagentextend");
        stockagentcode = getBaseActivity().getIntent().getStringExtra("stockagentcode");
        // An agent order whose fee is still unpaid shows "预约" instead of the grab text; onResume
        // and the pay callbacks restore the grab text after payment.
        if (orderagentextend != null && !orderagentextend.paysuccess) {
            qiangDanText.setText("预约");
        }
        isTuijian = getBaseActivity().getIntent().getBooleanExtra("isTuijian", false);
        channel = getBaseActivity().getIntent().getParcelableExtra("channel");

        // A value of 0 hides the margin agreement and shows the agent agreement only for agents.
        // Any other value shows the margin agreement; setData later recomputes these rows from
        // orderagentextend.
        advanceexpenditured = getBaseActivity().getIntent().getIntExtra("advanceexpenditured", 0);

        if (advanceexpenditured == 0) {
            marginAgreement.setVisibility(View.GONE);
            if (isAgent) {
                agentAgreementText.setVisibility(View.VISIBLE);
                agentAgreementLv.setVisibility(View.VISIBLE);
            } else {
                agentAgreementText.setVisibility(View.GONE);
                agentAgreementLv.setVisibility(View.GONE);
            }

        } else {
            marginAgreement.setVisibility(View.VISIBLE);
            agentAgreementLv.setVisibility(View.VISIBLE);
        }


        if (getArguments() != null) {
            myGoods = getArguments().getParcelable("myGoods");
        }
        // All three agreement boxes start checked. qiangDan refuses to continue when a box whose
        // row is visible has been unchecked.
        agreementCheckImage.setSelected(true);
        agreementCheckImage2.setSelected(true);
        agreementCheckImage3.setSelected(true);
        // The carrier row stays disabled until requestCarrier finds at least two carriers.
        chengYunNameLayout.setEnabled(false);//默认不可点击

        if (channel != null) {
            channelText.setVisibility(View.VISIBLE);
            channelText.setText(channel.channelname);
        }

        // Opens contract type 1 through getAgreementUrl. updateDrawState keeps the link colour but
        // drops the underline.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getAgreementUrl(1, "货物委托运输协议书");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Opens the road transport safety notice page in AgreementActivity directly, without a
        // contract request.
        ClickableSpan safetySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = AgreementActivity.intentBuilder(getActivity());
                intent.putExtra("url", "https://static.freight.example/webServer/safetyOfRoad.html");
                intent.putExtra("title", "道路货物运输安全告知书");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        String agreementStr1 = "同意并签署《货物委托运输协议书》";
        String agreementStr2 = "《道路货物运输安全告知书》 ";
        String agreementStr = agreementStr1 + agreementStr2;
        SpannableString ss = new SpannableString(agreementStr);
        // Span ranges are found with indexOf. In agreementStr1, "《" is at 5 and "》" at 15, so the
        // first span covers 5 to 16. The second starts at agreementStr1.length() = 16 and ends at
        // 16 + 12 + 1 = 29, which leaves out the trailing space.
        ss.setSpan(agreementSpan, agreementStr1.indexOf("《"), agreementStr1.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(safetySpan, agreementStr1.length(), agreementStr1.length() + agreementStr2.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // One colour span runs from the first "《" (5) to the last "》" plus one (29), so both
        // titles are blue while the leading verb text is not.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), agreementStr1.indexOf("《"), agreementStr.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementTv.setText(ss);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        if (dataZhong != null) {
            setData(dataZhong);
            // Writes the detail back into the host intent as "resultzhong" so the activity can
            // read the current data.
            getBaseActivity().getIntent().putExtra("resultzhong", dataZhong);
        } else {
            GoodsInfoResultZhong zhong = getArguments().getParcelable("zhong");
            if (zhong != null) {
                setData(zhong);
                stockCode = zhong.goodsInfo.stockcode;
            } else {
                stockCode = getArguments().getString("stockcode");
                channelStockCode = getArguments().getString("channelStockCode");
            }
            // The detail is not fetched here; the location receiver fetches it after the first
            // fix.
            requestLocationPermission();
        }
    }

    /**
     * Starts getGoodsDetailService with the stock code, the current order number, the fix and
     * hasSecret. The result comes back as a RefreshGoodsDetailEvent that updateGoodsInfoDetail
     * handles.
     */
    public void getGoodsDetail( double locationLat, double locationLon ) {

        // Tells the service whether this fragment is the one currently visible.
        boolean isCurrent = getUserVisibleHint();

        Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
        intent.putExtra("stockcode", stockCode);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("lat", locationLat);
        intent.putExtra("lon", locationLon);
        intent.putExtra("hasSecret", hasSecret);
        // The agent stock code is sent only when non-empty.
        if ( !TextUtils.isEmpty(stockagentcode) ){
            intent.putExtra("stockagentcode",stockagentcode);
        }
        intent.putExtra("isCurrent",isCurrent);
        getBaseActivity().startService(intent);
    }

    /**
     * Copied from the intent in afterView; showZhangQiDialog shows its notice only while it is 0.
     */
    int advanceexpenditured;
    /**
     * Payment marker read from the host intent on every resume.
     */
    String wxPayType;


    /**
     * Each resume starts GetWalletService so that the wallet used by the pay popup is fresh. It
     * also completes a WeChat agent-fee payment when the intent carries the WX_PAY_SUCCESS marker.
     */
    @Override
    public void onResume() {
        super.onResume();

        wxPayType = getBaseActivity().getIntent().getStringExtra("payType");
        Intent intent = new Intent(getActivity(), GetWalletService.class);
        getBaseActivity().startService(intent);
        if (!TextUtils.isEmpty(wxPayType) && wxPayType.equals("WX_PAY_SUCCESS")) {
            orderagentextend.paysuccess = true;
            // Clears the marker so that a later resume does not repeat the success handling.
            getBaseActivity().getIntent().putExtra("payType", "");
            if (qiangDanText != null) {
                if (dataZhong.canAppointment) {
                    qiangDanText.setText("立即预约");
                } else {
                    qiangDanText.setText("立即抢单");
                }
            }

            Intent intent2 = AgentFeePaySuccessActivity.intentBuilder(getActivity());
            // payType is the value stored when the pay popup was used; 3 is passed on as the
            // in-store payment flag.
            intent2.putExtra("isMenDianPay", payType == 3);
            if (goodsInfo !=null && goodsInfo.sourceaddresses !=null){
                // Only the first source and target address zone names are passed to the success
                // screen.
                intent2.putExtra("startAddress",goodsInfo.sourceaddresses.get(0).zoneName);
            }
            if (goodsInfo !=null && goodsInfo.targetaddresses !=null){
                intent2.putExtra("endAddress",goodsInfo.targetaddresses.get(0).zoneName);
            }
            startActivity(intent2);
        }
    }

    /**
     * Dials the stock contact phone. ACTION_DIAL only opens the dialer, so no call permission is
     * needed; nothing happens when goodsInfo or the number is missing.
     */
    public void call() {
        if (goodsInfo == null) return;
        if (!TextUtils.isEmpty(goodsInfo.stockContactPhone)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + goodsInfo.stockContactPhone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 110);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dials the holder mobile only when a detail has been rendered and the number is non-empty.
     * The Stock_Call analytics event is logged even when no dial happens, tagged as recommended or
     * other goods.
     */
    void dianhua() {
        if (dataZhong != null && dataZhong.goodsInfo != null) {
            if (phone != null && !phone.equals("")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 110);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isTuijian) {
            Map<String, String> param = new HashMap<>();
            param.put("type", "推荐货源");
            MobclickAgent.onEventValue(getActivity(), "Stock_Call", param, 1);
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("type", "其它货源");
            MobclickAgent.onEventValue(getActivity(), "Stock_Call", param, 1);
        }

    }

    /**
     * Static explanation dialog that describes freight paid to the fleet captain.
     */
    public void carLeader() {
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setTitle("由车队长代收运费");
        dialog.setMessage("此货源只允许加入车队的司机接单，并且运费将转账给接单司机的车队长");
        dialog.setPositiveBtn("我知道了", dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Static explanation dialog that describes the loss-deduction rule.
     */
    public void help() {
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setMessage("收单时出现亏吨情况，会根据亏扣单价进行扣款");
        dialog.setPositiveBtn("知道了", dialog1 -> {
        });
        dialog.show();
    }


    /**
     * Dispatches returns from the screens this fragment starts. The request code comes first,
     * except that resultCode 120 is handled whatever request code it came with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 111 comes from the complaint screen. Result 111 sets result 110 on the host
        // activity and may offer an SMS invitation to the company; result 112 only sets result
        // 110.
        if (requestCode == 111 && dataZhong != null) {
            if (resultCode == 111) {
                getBaseActivity().setResult(110);
                if (dataZhong.cmpnyInfo == null || dataZhong.groupInfo == null) {
                    return;
                }
                // The invitation is offered only to users whose userType is not 1 and who are not
                // the holder of the goods.
                if (getUserInfo().userType != 1 && !dataZhong.goodsInfo.holdercode.equals(getUserInfo().userCode)) {
                    final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    SpannableString spannableString = new SpannableString(
                            "邀请[" + dataZhong.cmpnyInfo.companyName + "]加入您的物流圈，便于及时获取第一手货源!");
                    // Colours the bracketed company name. "邀请[" puts "[" at index 2, so for a
                    // four-character name the span runs from 2 to 2 + 4 + 2 = 8, covering "[", the
                    // name and "]".
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#06a81f")), 2,
                            2 + dataZhong.cmpnyInfo.companyName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog.setSpannableMessage(spannableString);
                    dialog.setPositiveBtn("发送", dialog12 -> {
                                Uri smsToUri = Uri.parse("smsto:" + dataZhong.cmpnyInfo.companyPhone);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                startActivity(intent);
                            }
                    );
                    dialog.setNegativeBtn("取消", dialog15 -> dialog.dismiss());
                    dialog.show();
                }
            } else if (resultCode == 112) {
                getBaseActivity().setResult(110);
            }
        } else if (requestCode == 113 || requestCode == 114) {
            Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
            intent.putExtra("stockcode", stockCode);
            intent.putExtra("orderNumber", orderNumber);
            if (location != null) {
                intent.putExtra("lat", location.latitude_d);
                intent.putExtra("lon", location.longitude_d);
            }
            intent.putExtra("hasSecret", hasSecret);
            if ( !TextUtils.isEmpty(stockagentcode) ){
                intent.putExtra("agentStockCode",stockagentcode);
            }
            getBaseActivity().startService(intent);
        } else if (requestCode == 100 && resultCode == 100) {
            VehicleInformation vehicle = data.getParcelableExtra("vehicle");
            carLeaderCode = data.getStringExtra("leaderCode");
            if (vehicle != null) {
                vehicleCode = vehicle.id;
                vehicleNumber = vehicle.platenumber;
            }
            qiangDanVerify();
        } else if (requestCode == 120 && resultCode == 100) {
            // 立即预约完成
            qiangDanVerify();
        } else if (resultCode == 120) {
            orderagentextend.paysuccess = true;
            toastInfo("预约成功");
            if (dataZhong.canAppointment) {
                qiangDanText.setText("立即预约");
            } else {
                qiangDanText.setText("立即抢单");
            }
            Intent i = new Intent();
            i.putExtra("goodsCode", goodsInfo.stockcode);
            getBaseActivity().setResult(100, i);
        } else if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            warnLv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Renders one detail response onto every section. It also stores goodsInfo, company, group and
     * assureOrder in fields for the click and share handlers, and it starts the carrier query and,
     * for credit-loan goods, the licence query.
     */
    private void setData(GoodsInfoResultZhong data) {
        scrollView.setVisibility(View.VISIBLE);

        // With a captain code, the bottom text names the captain. The span covers the name only:
        // with "由" at 0 and a two-character name, it runs from 1 to 3.
        if (!TextUtils.isEmpty(carLeaderCode)) {
            if (!TextUtils.isEmpty(leaderName)) {
                SpannableString spannableString = new SpannableString(
                        "由" + leaderName + "车队长代收运费");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FEFF00")), 1,
                        1 + leaderName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                carLeaderTv.setText(spannableString);
            } else {
                carLeaderTv.setText("由车队长代收运费");
            }
        } else {
            btmText.setVisibility(View.GONE);
        }

        Company cmpnyInfo = data.cmpnyInfo;
        GoodsInfo goodsInfo = data.goodsInfo;
        // readSecmanage equal to 1 shows the safety-management warning; any other value hides it.
        if (data.readSecmanage==1) {
            warnLv.setVisibility(View.VISIBLE);
        } else {
            warnLv.setVisibility(View.GONE);
        }

        if (goodsInfo != null) {
            // Stored in the field so that share, complaint, grab and agreement requests use the
            // latest detail.
            this.goodsInfo = goodsInfo;

            //承运单位名
            if (!TextUtils.isEmpty(goodsInfo.haulageoperatorname)) {
                chengYunNameLayout.setVisibility(View.VISIBLE);
                chengYunNameText.setText(goodsInfo.haulageoperatorname);
            } else {
                chengYunNameLayout.setVisibility(View.GONE);
            }


            // The captain row shows for captain goods or for agent captain stock; otherwise it is
            // hidden.
            if (goodsInfo.captainFlag) {
                carLeaderLv.setVisibility(View.VISIBLE);
            } else if (orderagentextend!=null && orderagentextend.agentCaptainStcok) {
                carLeaderLv.setVisibility(View.VISIBLE);
            } else carLeaderLv.setVisibility(View.GONE);
            // A loss-deduction price of 0 hides its row. Any other value is shown through
            // Wallet.format with a per-ton unit.
            if (goodsInfo.freightprice == 0) {
                losePriceLv.setVisibility(View.GONE);
            } else {
                losePriceLv.setVisibility(View.VISIBLE);
                losePriceTv.setText(Wallet.format(goodsInfo.freightprice) + "元/吨");
            }
            if (TextUtils.isEmpty(goodsInfo.stockSpecificKind)) {
                goodsTypeLv.setVisibility(View.GONE);
            } else {
                goodsTypeLv.setVisibility(View.VISIBLE);
                goodsTypeText.setText(goodsInfo.stockSpecificKind);
            }

            if ( !TextUtils.isEmpty(goodsInfo.stockContactPhone)){
                callText.setVisibility(View.VISIBLE);
            }else {
                callText.setVisibility(View.GONE);
            }
        }
        this.company = cmpnyInfo;
        this.group = data.groupInfo;
        assureOrder = data.assureOrder;

        if (reserveGoods != null) {
            arrivalTimeLayout.setVisibility(View.VISIBLE);
            // vehiclereachtime is divided by 1000 before TimeStamp, while dispatchdate below goes
            // through newInstanceHaomiao unchanged.
            TimeStamp ts = new TimeStamp(reserveGoods.vehiclereachtime / 1000);
            arrivalTimeText.setText(ts.toString_());
            cancelReserveText.setVisibility(View.VISIBLE);
        } else {
            arrivalTimeLayout.setVisibility(View.GONE);
            cancelReserveText.setVisibility(View.GONE);
        }

        if (group != null && group.certified) {
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }

        String goodsName = "\u2015\u2015", goodsUnit = "\u2015\u2015", stockdate = "\u2015\u2015";
        goodsName = goodsInfo.stockkind == null || goodsInfo.stockkind.equals("") ? "\u2015\u2015" : goodsInfo.stockkind;
        goodsUnit = goodsInfo.unit != null && !goodsInfo.unit.equals("") ? goodsInfo.unit : "\u2015\u2015";
        // A dispatchdate that does not parse leaves the date placeholder in place. The single
        // value compared below is shown as "长期有效" instead of a month and day.
        try {
            long dispatchDate = Long.parseLong(goodsInfo.dispatchdate);

            TimeStamp ts = TimeStamp.newInstanceHaomiao(dispatchDate);
            if (dispatchDate != 4689417599999L) {
                stockdate = ts.toStringMD() + "装货";
            } else {
                stockdate = "长期有效";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The three parts are joined with tab, pipe, tab, for example "煤\t|\t吨\t|\t05-12装货".
        StringBuilder builder = new StringBuilder();
        builder.append(goodsName).append("\t|\t");
        builder.append(goodsUnit).append("\t|\t");
        builder.append(stockdate);
        goodsInfoText.setText(builder.toString());
        // Integer.MAX_VALUE cars and a transit time of 0 both display "不限"; an empty dispatch
        // order number displays "——".
        goodsCountText.setText( goodsInfo.carNumber==Integer.MAX_VALUE? "不限": goodsInfo.carNumber + "车" );
        timeLimitText.setText(goodsInfo.transitTime == 0 ? "不限" : goodsInfo.transitTime + "天");
        dispatchNumberText.setText(TextUtils.isEmpty(goodsInfo.stockorder)?"——":goodsInfo.stockorder);
        if (isAgent) {
            agentLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(leaderName)) {
                agentNameText.setText(leaderName);
            }
        } else {
            agentLayout.setVisibility(View.GONE);
        }

        // The tax-agent agreement row is visible only when taxwhiter is 1 and taxwhitersign is not
        // 1. qiangDan requires the third checkbox only while this row is visible.
        if (data.extendInfo != null) {
            if (data.extendInfo.taxwhiter == 1) {
                if (data.extendInfo.taxwhitersign == 1) {
                    daiAgreementLv.setVisibility(View.GONE);
                } else {
                    daiAgreementLv.setVisibility(View.VISIBLE);
                }
            } else {
                daiAgreementLv.setVisibility(View.GONE);
            }
        } else {
            daiAgreementLv.setVisibility(View.GONE);
        }
        if (cmpnyInfo != null) {

            // A non-empty logo loads through the Volley image loader, with the default logo while
            // loading and on error; otherwise the default logo is drawn on a circle background.
            if (cmpnyInfo.logo != null && !cmpnyInfo.logo.equals("")) {
                cmyImage.setDefaultImageResId(R.drawable.dispatch_logo);
                cmyImage.setErrorImageResId(R.drawable.dispatch_logo);
                cmyImage.setImageUrl(Rop.getUrl(getActivity(), cmpnyInfo.logo),
                        BaseVolley.getImageLoader(getActivity()));
            } else {
                cmyImage.setImageResource(R.drawable.dispatch_logo);
                cmyImage.setBackgroundResource(R.drawable.background_circle);
            }
            if (!TextUtils.isEmpty(cmpnyInfo.companyName)) {
                cmyNameText.setText(cmpnyInfo.companyName);
            } else {
                cmyNameText.setText("");
            }
        }

        srcNameTV.setText(goodsInfo.sourcename);
        desNameTV.setText(goodsInfo.targetname);

        // The address fragment needs both address lists to be non-empty. isSecret is set on
        // goodsInfo before the fragment is built from it.
        if (goodsInfo.sourceaddresses != null && goodsInfo.sourceaddresses.size() > 0 && goodsInfo.targetaddresses != null && goodsInfo.targetaddresses.size() > 0) {
            addressFrg.setVisibility(View.VISIBLE);
            goodsInfo.isSecret = hasSecret;
            getChildFragmentManager().beginTransaction().replace(R.id.address_frg, SourceAddressFrg.build(goodsInfo)).commit();
        } else {
            addressFrg.setVisibility(View.GONE);
        }
        // Certification flag read from the "isCertify" preferences, false when never written; it
        // gates the freight node block and the grab buttons.
        boolean isCertify = getBaseActivity().getSharedPreferences("isCertify",Context.MODE_PRIVATE).getBoolean( "isCertify",false );
        // Only stockrank 3 or 4 can show the freight node fragment, and only with freightDataDTO
        // and a certified driver. A cancelled reservation (state 5) hides the frame again after
        // the fragment is built.
        if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {

            if (goodsInfo.freightDataDTO==null){
                stockFreightNodeFrame.setVisibility(View.GONE);
            }else if (isCertify){
                stockFreightNodeFrame.setVisibility(View.VISIBLE);
                // The built fragment is kept in the field because the payment-period and
                // credit-loan hints are set on it later.
                goodsFreigthNodeV4Frg = GoodsFreigthNodeV4Frg.build( goodsInfo ,orderagentextend,TextUtils.isEmpty(leaderCode));
                getChildFragmentManager().beginTransaction().replace(R.id.stock_freight_node, goodsFreigthNodeV4Frg).commit();
                if (this.reserveGoods!=null && this.reserveGoods.appointstockstate==5){
                    stockFreightNodeFrame.setVisibility(View.GONE);
                }
            }else {
                stockFreightNodeFrame.setVisibility(View.GONE);
            }
        } else {
            stockFreightNodeFrame.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(goodsInfo.stockcode)) {
            requestCarrier(goodsInfo.stockcode);
        }

        // For credit-loan goods, the hints wait for the licence query in isHoldingLicense.
        // Otherwise the payment-period hint is set now from avgUnloadToPayTimeTips when a node
        // fragment exists.
        if (goodsInfo.companyCreditLoan) {
            isHoldingLicense();
        } else {
            if (goodsFreigthNodeV4Frg != null) {
                if (!TextUtils.isEmpty(data.avgUnloadToPayTimeTips)) {
                    goodsFreigthNodeV4Frg.showZqHint(View.VISIBLE,data.avgUnloadToPayTimeTips);
                }else {
                    goodsFreigthNodeV4Frg.showZqHint(View.GONE,"");
                }
            }
        }


        // The offline service fee row appears only for a positive fee on an agent order.
        if (orderagentextend != null && orderagentextend.offlineserverfees > 0) {
            agentFeeLayout.setVisibility(View.VISIBLE);
            agentFeeText.setText(Wallet.format(orderagentextend.offlineserverfees));
        } else {
            agentFeeLayout.setVisibility(View.GONE);
        }

        // Overrides the afterView choice. The margin agreement shows when the agent order has a
        // non-zero advanceexpenditured and either paytaxes or opencorporateaccount is 0.
        if (orderagentextend != null) {
            if (orderagentextend.advanceexpenditured != 0) {
                if (orderagentextend.paytaxes == 0 || orderagentextend.opencorporateaccount == 0) {
                    marginAgreement.setVisibility(View.VISIBLE);
                } else {
                    marginAgreement.setVisibility(View.GONE);
                }

            } else {
                marginAgreement.setVisibility(View.GONE);
            }
        } else {
            marginAgreement.setVisibility(View.GONE);
        }


        // The agent agreement text shows for an agent order whose paytaxes is not 1.
        if (orderagentextend != null && orderagentextend.paytaxes != 1) {
            agentAgreementText.setVisibility(View.VISIBLE);
        } else {
            agentAgreementText.setVisibility(View.GONE);
        }

        // The container shows when either agreement inside it is visible. qiangDan uses this
        // container's visibility to decide whether the second checkbox is required.
        agentAgreementLv.setVisibility(marginAgreement.getVisibility() == View.GONE
                && agentAgreementText.getVisibility() == View.GONE
                ? View.GONE : View.VISIBLE
        );

        // The description is trimmed, and a blank result shows the placeholder.
        beizhuTV.setText(goodsInfo.stockdesc == null || goodsInfo.stockdesc.trim().equals("") ? "\u2015\u2015" : goodsInfo.stockdesc.trim());

        phone = goodsInfo.holdermobile;

        // Goods state 0 hides the closed marker; any other state shows it.
        if (data.goodsInfo.state == 0) {
            closeIMG.setVisibility(View.GONE);
        } else {
            closeIMG.setVisibility(View.VISIBLE);
        }


        // Bottom bar when the goods can be grabbed. With no reservation, the button reads 立即预约 or
        // 立即抢单 depending on canAppointment. Reservation state 1 shows the bar with the cancel text
        // but no agreements; state 5 and every other state hide it.
        if (goodsInfo.isgrabed) {
            cmyLayout.setVisibility(View.VISIBLE);

            if (reserveGoods!=null){
                if (reserveGoods.appointstockstate==1){
                    // 有预约，预约成功
                    buttomLayout.setVisibility(View.VISIBLE);
                    agreementLayout.setVisibility(View.GONE);
                    cancelReserveText.setVisibility(View.VISIBLE);
                }else if (reserveGoods.appointstockstate==5){
                    // 有预约，预约取消
                    buttomLayout.setVisibility(View.GONE);
                    agreementLayout.setVisibility(View.GONE);
                    String txt = "待经纪人"+leaderName+"重新发布货源";
                    SpannableString spannableString = new SpannableString(txt);
                    // Colours from index 4, after "待经纪人", to length minus 2. For a two-character
                    // name the text is 12 long and indexes 4 to 10 are coloured, which is the name
                    // plus "重新发布".
                    spannableString.setSpan(new ForegroundColorSpan( Color.YELLOW ),4,txt.length() - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    channelText.append( spannableString);
                }else {
                    buttomLayout.setVisibility(View.GONE);
                    agreementLayout.setVisibility(View.GONE);
                }

            }else {
                // 没有预约，直接抢单
                buttomLayout.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(View.VISIBLE);
                qiangDanText.setVisibility(View.VISIBLE);
                if (data.canAppointment){
                    qiangDanText.setText("立即预约");
                }else {
                    qiangDanText.setText("立即抢单");
                }
            }
        } else {
            hintText.setVisibility(View.GONE);
            cancelReserveText.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.GONE);
        }

        // An uncertified driver never sees the grab bar or the agreements, whatever the branches
        // above chose; the certification hint is shown instead.
        if (!isCertify) {
            buttomLayout.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.GONE);
            authText.setVisibility(View.VISIBLE);
        }

        if (goodsInfo.workstock) {
            taskImage.setVisibility(View.VISIBLE);
            // The daily end hour is shown unless it is empty or the string "25", which is treated
            // the same as empty.
            if (!TextUtils.isEmpty(goodsInfo.dailyAutoEndTime) && !goodsInfo.dailyAutoEndTime.equals("25")) {
                taskTimeTv.setVisibility(View.VISIBLE);
                taskTimeTv.setText("任务每日自动结束时间：" + goodsInfo.dailyAutoEndTime + ":00");
            } else {
                taskTimeTv.setVisibility(View.GONE);
            }
        } else {
            taskImage.setVisibility(View.GONE);
            taskTimeTv.setVisibility(View.GONE);
            // Goods that are not tasks show the appointment badge when allowAppointment is set.
            if (goodsInfo.allowAppointment){
                yuyueTv.setVisibility(View.VISIBLE );
            }else {
                yuyueTv.setVisibility(View.GONE );
            }
        }

        // The container shows when either requirement applies, and each line inside follows its
        // own flag.
        if (data.needSeal || data.needSample) {
            sampleAndSealLv.setVisibility(View.VISIBLE);
        } else {
            sampleAndSealLv.setVisibility(View.GONE);
        }

        if (data.needSample) {
            sampleTv.setVisibility(View.VISIBLE);
        } else {
            sampleTv.setVisibility(View.GONE);
        }

        if (data.needSeal) {
            sealTv.setVisibility(View.VISIBLE);
        } else {
            sealTv.setVisibility(View.GONE);
        }
    }

    /**
     * Every registered subscriber receives bus events, so only the visible fragment with loaded
     * goods acts. The menu popup is closed first, and request code 111 lets onActivityResult offer
     * the SMS invitation afterwards.
     */
    @Subscribe
    public void complaintEvent(SourcePop.ComplaintEvent event) {
        if (!getUserVisibleHint()) return;
        if (goodsInfo == null) return;
        getBus().post(new PopDismissEvent());
        Intent intent = ComplaintSourceActivity.intentBuilder(getActivity());
        Complain complain = new Complain();
        if (company != null && !TextUtils.isEmpty(company.companyName)) {
            complain.cmpnyName = company.companyName;
            complain.cmpnyCode = company.companyCode;
        }
        complain.stockCode = goodsInfo.stockcode;
        intent.putExtra("complain", complain);
        startActivityForResult(intent,111);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shares the goods as a WeChat web page. The URL carries the stock code and an empty distance;
     * the title is the route; the description is the freight and a shortened remark.
     */
    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        if (!getUserVisibleHint()) return;
        if (dataZhong == null || goodsInfo == null) {
            toastInfo("无货源信息");
            return;
        }
        getBus().post(new SharePop.ShareHideEvent());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Rop.getShareSTOCKURL( MyAppLike.Companion.getNetworkEnvironment()) + "?stockcode=" + goodsInfo.stockcode + "&distance=";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String source = goodsInfo.sourcename + "-" + goodsInfo.targetname;
        msg.title = "货源线路:" + source;
        String desc;
        if (goodsInfo.stockdesc != null) {
            desc = goodsInfo.stockdesc;
        } else {
            desc = source;
        }
        // Descriptions longer than 16 characters keep their first 15 plus "...". A 20-character
        // remark becomes 18 characters, and one of exactly 16 is kept whole.
        if (desc.length() > 16) {
            desc = desc.substring(0, 15) + "...";
        }
        // Goods of rank 3 or 4 show freightRates, with 0 shown as "面议". Other goods show price,
        // with null shown as "面议".
        if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
            msg.description = "运费:" + (goodsInfo.freightRates != 0 ? goodsInfo.getFreightRates() : "面议") + "\n备注:" + desc + "\n点击查看更多";
        } else {
            msg.description = "运费:" + (goodsInfo.price != null ? goodsInfo.price : "面议") + "\n备注:" + desc + "\n点击查看更多";
        }


        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_logo);
        msg.thumbData = SharePop.bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time is used as the transaction id of the request.
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        // Event type 0 sends to a chat session; any other type posts to the timeline.
        if (event.type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * Shares the same route, freight and shortened remark through the QQ SDK, using a logo image
     * URL built from HttpTool.URL. No listener is passed, so the share result is not observed.
     */
    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        if (!getUserVisibleHint()) return;
        if (dataZhong == null || goodsInfo == null) {
            toastInfo("无货源信息");
            return;
        }
        Bundle params = new Bundle();
        String targetUrl = Rop.getShareSTOCKURL( MyAppLike.Companion.getNetworkEnvironment()) + "?stockcode=" + goodsInfo.stockcode + "&distance=";
        String source = goodsInfo.sourcename + "-" + goodsInfo.targetname;
        String title = "货源线路:" + source;
        String desc;
        if (goodsInfo.stockdesc != null) {
            desc = goodsInfo.stockdesc;
        } else {
            desc = source;
        }
        if (desc.length() > 16) {
            desc = desc.substring(0, 15) + "...";
        }
        String summary;
        if (goodsInfo.stockrank == 3 || goodsInfo.stockrank == 4) {
            summary = "运费:" + (goodsInfo.freightRates != 0 ? goodsInfo.getFreightRates() : "面议") + "\n备注:" + desc + "\n点击查看更多";
        } else {
            summary = "运费:" + (goodsInfo.price != null ? goodsInfo.price : "面议") + "\n备注:" + desc + "\n点击查看更多";
        }
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");
        Tencent.createInstance("YOUR_QQ_APP_ID", getBaseActivity()).shareToQQ(getActivity(), params, null);
        getBus().post(new SharePop.ShareHideEvent());
    }

    /**
     * Applies a finished detail fetch. The service's event reaches every subscriber, so only a
     * successful response whose stock code equals this fragment's stockCode is rendered. The
     * response's orderagentextend replaces the field only when present.
     */
    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
        frgDismissLoadingDialog();
        final GoodsInfoResultZhong goodsInfoDetail = event.goodsInfoDetail;
        String stockcode = event.stockcode;
        if (event.isSuccess && stockcode != null && stockcode.equals(stockCode)) {
            frgDismissLoadingDialog();
            if (goodsInfoDetail.orderagentextend != null) {
                orderagentextend = goodsInfoDetail.orderagentextend;
            }
            setData(goodsInfoDetail);
            // dataZhong is assigned after setData, and onResume and the pay callbacks read
            // canAppointment from it later.
            dataZhong = goodsInfoDetail;
            getBaseActivity().getIntent().putExtra("resultzhong", goodsInfoDetail);
        }
    }

    // 获取承运单位
    public void chengyun() {
        if (TextUtils.isEmpty(stockCode)) return;
        Intent intent = new Intent(getActivity(), CarrierAct.class);
        intent.putExtra("stockCode", stockCode);
        startActivity(intent);
    }

    /**
     * Entry point of the grab button. With no company info it dials the holder instead. Otherwise
     * the first checkbox is always required and the other two only while their rows are visible,
     * before queryTips runs.
     */
    public void qiangDan() {
        if (goodsInfo == null) {
            return;
        }
        if (company == null) {
            Intent phoneIntent = new Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(phoneIntent, 110);
        } else {
            MobclickAgent.onEventValue(getActivity(), "010101", null, 1);
            if (!agreementCheckImage.isSelected()) {
                toastInfo("请同意并勾选协议！");
                return;
            }
            if (agentAgreementLv.getVisibility() == View.VISIBLE && !agreementCheckImage2.isSelected()) {
                toastInfo("请同意并勾选协议！");
                return;
            }
            if (daiAgreementLv.getVisibility() == View.VISIBLE && !agreementCheckImage3.isSelected()) {
                toastInfo("请同意并勾选协议！");
                return;
            }

            queryTips();
        }
    }

    /**
     * Chooses the first dialog of the grab flow: the credit-loan dialog, else the task dialog for
     * task goods with an end time, else straight to a location request. isClickBtn makes that fix
     * start pre-create.
     */
    public void startGrabOrder() {
        if (goodsInfo.companyCreditLoan) {
            showQxdDialog();
        } else if (goodsInfo.workstock && !TextUtils.isEmpty(goodsInfo.dailyAutoEndTime)) {
            //任务单需要显示
            showTaskDialog();
        } else {
            frgShowLoadingDialog("请稍后");
            isClickBtn = true;
            requestLocationPermission();
        }
    }

    /**
     * Asks the device-validation endpoint for a warning before grabbing. A network error or a
     * response without tip text continues with startGrabOrder, so a failed check never blocks the
     * grab.
     */
    public void queryTips(){
        HashMap<String, String> param = new HashMap<>();
        frgShowLoadingDialog("请稍后");
        RequestUtil.Companion
                .getInstance("https://api.freight.example/")
                .request2( RequestUtil.Companion.getInstance().commonParams(param,getBaseActivity()), throwable ->{
                    frgDismissLoadingDialog();
                    startGrabOrder();
                    return null;
                    }, resultNew ->{
                    frgDismissLoadingDialog();
                    RopResultNew result = new Gson().fromJson( resultNew ,new TypeToken<RopResultNew<GrabOrderTipsBean>>(){}.getType());
                    if(result.isSuccess() && result.getData()!=null && !TextUtils.isEmpty( ((GrabOrderTipsBean)result.getData()).getTipText()) ){
                        showTipsPop(((GrabOrderTipsBean)result.getData()).getTipText());
                    }else {
                        startGrabOrder();
                    }
                    return null;
                },"driver-service/driverOrder/driverDevice/validate");
    }

    /**
     * The left button opens driver OCR certification and the right button continues with
     * startGrabOrder. Both dismiss the popup, and its dismiss listener restores the screen alpha
     * to 1.
     */
    public void showTipsPop(String tips) {
        if (grabOrderTipsPop == null) {
            grabOrderTipsPop = new GrabOrderTipsPop(tips, getBaseActivity(), new GrabOrderTipsPop.ClickListener() {
                @Override
                public void leftListener() {
                    Intent jumpIntent = new Intent(getActivity(), DriverOcrCertifyAct.class);
                    startActivity(jumpIntent);
                    if (grabOrderTipsPop != null && grabOrderTipsPop.isShowing()) {
                        grabOrderTipsPop.dismiss();
                    }
                }

                @Override
                public void rightListener() {
                    startGrabOrder();
                    if (grabOrderTipsPop != null && grabOrderTipsPop.isShowing()) {
                        grabOrderTipsPop.dismiss();
                    }
                }
            });
            grabOrderTipsPop.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable( Color.TRANSPARENT);
            grabOrderTipsPop.setBackgroundDrawable(dw);
            // Dims the screen to half alpha while the popup is open.
            backgroundAlpha(0.5f);  //设置屏幕透明度
            grabOrderTipsPop.setFocusable(true); // 设置窗口是否可以获取焦点
            // 设置窗口关闭监听，用于屏幕透明度更改
            grabOrderTipsPop.setOnDismissListener(() -> {
                backgroundAlpha(1f);
            });
            grabOrderTipsPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            grabOrderTipsPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        } else {
            backgroundAlpha(0.5f);  //设置屏幕透明度
        }
        grabOrderTipsPop.showAtLocation(this.getView(), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Registers one local receiver for the location broadcast; the null checks keep a second call
     * from registering another. The receiver stays until onDestroy and routes each fix by the
     * pending flag.
     */
    private void startLocation() {
        if (this.localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() == null && intent != null) return;
                    // Fixes that arrive while this fragment is not resumed or not visible are
                    // dropped, along with any pending flag action.
                    if (!isResumed()) return;
                    if (!getUserVisibleHint()) return;
                    Gson gson = new Gson();
                    MyAmapLocation location = gson.fromJson(intent.getStringExtra("location"), MyAmapLocation.class);
                    // A fix whose latitude and longitude are both 0 counts as a failure. The
                    // loading dialog is closed, the settings dialog is shown and the error code is
                    // toasted if non-zero; the pending flags stay set.
                    if (location.latitude == 0 && location.longitude == 0) {
                        frgDismissLoadingDialog();
                        OneBtnDialog dialog = new OneBtnDialog(getActivity());
                        dialog.setTitle("无法获取位置信息");
                        dialog.setMessage("请到手机系统的设置-应用-运达通-权限中开启位置信息权限，以正常使用定位服务。");
                        dialog.setPositiveBtn("确定", dialog1 -> {
                            Intent intent1 = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent1);
                        });
                        dialog.show();
                        if (location.errorCode != 0) {
                            toastInfo("定位失败，错误码：" + location.errorCode);
                        } else {
                            toastInfo("定位失败");
                        }
                        return;
                    }
                    GoodsDetailV4Frg.this.location = location;
                    // The flags are checked in order: first fix, then arrival confirmation, then
                    // grab. Each flag is cleared before its action, so a fix triggers at most one
                    // of them.
                    if (isFirstLocation) {
                        isFirstLocation = false;
                        // Location updates are stopped after the first fix; the grab path restarts
                        // the service through requestLocationPermission.
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                        getGoodsDetail( location.latitude_d, location.longitude_d);//获取货源详情
                    } else if (GoodsDetailV4Frg.this.isArrivalReservation) {
                        GoodsDetailV4Frg.this.isArrivalReservation = false;
                        GoodsDetailV4Frg.this.frgDismissLoadingDialog();
                        arrivalReservation(GoodsDetailV4Frg.this.appointmentNo, GoodsDetailV4Frg.this.location.longitude_d, GoodsDetailV4Frg.this.location.latitude_d);
                    } else if (isClickBtn) {
                        isClickBtn = false;

                        // The tax signing, pre-create and offline-mode checks are sent together,
                        // and their responses are not ordered. offLineable is only read later by
                        // the pay popup.
                        signAgreementUrl();
                        grabVerification(location.latitude_d,location.longitude_d);
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                        offlineRequest(goodsInfo.stockcode, GoodsDetailV4Frg.this.location.longitude_d, GoodsDetailV4Frg.this.location.latitude_d);//查询是否是线下运费收取
                    }
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    /**
     * Clears any earlier vehicle choice, so that the create request uses only a vehicle picked in
     * this run of the flow.
     */
    public void grabVerification( double locationLat,double locationLon){
        vehicleCode = null;
        preCreateOrder(  locationLat, locationLon );
    }

    /**
     * Fetches the driver's vehicles; the response decides which vehicle picker opens.
     */
    private void requestVehicles() {
        frgShowLoadingDialog("请稍后");
        Log.d("userName", getUserInfo().userName);
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, CarRequestOkListener(),
                CarRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams(
                        "driver.query.vehiclelist", "1.0",
                        HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * With at least one vehicle, opens a picker with request code 100 so the choice returns to
     * onActivityResult. The captain picker is used for captain or agent-captain goods and the
     * general picker otherwise; only the general picker gets the credit-loan flag.
     */
    public StringRequest.MyListener<String> CarRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();
                    CarSelectFrg.Data data = gson.fromJson(response,
                            CarSelectFrg.Data.class);
                    if (data.isSuccess()) {
                        if (data.list != null && data.list.size() > 0) {
                            frgDismissLoadingDialog();

                            if (goodsInfo != null && (goodsInfo.captainFlag || (orderagentextend!=null && orderagentextend.agentCaptainStcok)) ){
                                Intent intent = CarLeaderGoodsSelectCarActivity.intentBuilder(getActivity());
                                intent.putExtra("isETCGoods",goodsInfo.isETCGoods());
                                intent.putExtra("stockId", goodsInfo.stockcode);
                                intent.putExtra("captainCode", carLeaderCode);
                                intent.putExtra("stockAgentCode", stockagentcode);
                                startActivityForResult(intent, 100);
                            }else {
                                Intent intent = CarSelectActivity.intentBuilder(getActivity());
                                intent.putExtra("isETCGoods",goodsInfo.isETCGoods());
                                intent.putExtra("stockId", goodsInfo.stockcode);
                                intent.putExtra("captainCode", carLeaderCode);
                                intent.putExtra("stockAgentCode", stockagentcode);
                                intent.putExtra("isQxd", goodsInfo.companyCreditLoan);
                                startActivityForResult(intent, 100);
                            }

                        } else {
                            frgDismissLoadingDialog();
                            // No vehicles: the flow stops with a toast asking the driver to add
                            // one.
                            toastInfo("请先添加车辆！");
                        }
                    } else if (data.needToast()) {
                        frgDismissLoadingDialog();
                        toastInfo(data.getErrorMsg());
                    } else if (data.isValidateSession()) {
                        // An expired session is handed to SessionHelper together with the original
                        // request.
                        SessionHelper.init(getBaseActivity()).updateSession(
                                request);
                    } else {
                        frgDismissLoadingDialog();
                    }
                } catch (JsonSyntaxException e) {
                    frgDismissLoadingDialog();
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Also used as the error listener of preCreateOrder.
     */
    public Response.ErrorListener CarRequestErrorListener() {
        return volleyError -> {
            if (isNull()) return;
            frgDismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
        };
    }

    /**
     * vehicleCode is set by the picker result and cleared in grabVerification and after a created
     * order. orderNumber is set from the created order and sent with later detail fetches.
     */
    String vehicleCode, vehicleNumber, stockCode, orderNumber;
    /**
     * Guards against a second create request while one is in flight; it is cleared in both
     * listeners.
     */
    boolean isRequesting;

    /**
     * Sends assureorder.create for the given stock code. A usable location fix is required, and a
     * second call is ignored while a request is in flight.
     */
    public void qiangDanRequest(final String stockCode) {
        if (isRequesting) return;
        if (location == null || (location.latitude == 0 && location.longitude == 0)) {
            toastInfo("定位失败，请重新尝试！");
            return;
        }
        isRequesting = true;
        frgShowLoadingDialog("请稍后");
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                OrderCondition condition = new OrderCondition();
                condition.session = getUserInfo().sessionID;
                condition.stockCode = stockCode;
                condition.driverCode = getUserInfo().userCode;
                condition.driverPhone = getUserInfo().userMobile;
                condition.vehicleCode = vehicleCode;
                if (isAgent && !TextUtils.isEmpty(agentCode)) {
                    condition.agentCode = agentCode;
                }
                condition.leaderDriver = carLeaderCode;//自动加入到车队
                if (location != null) {
                    // The raw coordinate fields are scaled by 1e-6, so a latitude field of
                    // 30123456 is sent as 30.123456.
                    condition.lat = location.latitude * 1e-6;
                    condition.lon = location.longitude * 1e-6;
                }

                String method =  "assureorder.create";
                String appCode = HttpTool.APP_CODE;
                Map<String, String> map = getSysParams(method, "3.0", appCode);
                Map<String, String> valueMap = condition.getValueMap(condition);

                // The channel stock code, when present, is added next to the condition values
                // before the map is signed.
                if (channelStockCode != null) {
                    map.put("stockChannelCode", channelStockCode);
                }
                map.putAll(valueMap);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 30 seconds timeout with no retries, so one tap sends the create request once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Handles the create response. On success it starts location tracking and opens the
     * reservation or order success screen with request code 113, which makes onActivityResult
     * fetch the detail again. Known sub-error codes lead to vehicle selection, the ETC notice or
     * the licence check.
     */
    public Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                isRequesting = false;
                if (getActivity() == null) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    AssureOrder assureOrder = gson.fromJson(response, AssureOrder.class);
                    if (assureOrder.isSuccess()) {
                        // This is the LocationService of the location package, a different class
                        // from the one started for the detail fix.
                        Intent service = new Intent(getActivity(), com.telrazo.ixlebex.location.LocationService.class);
                        // From Android 8.0 a background app has to start this as a foreground
                        // service; a failure to start is only logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // 适配 android 8.0
                            try {
                                getActivity().startForegroundService(service);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            getActivity().startService(service);
                        }

                        orderNumber = assureOrder.orderNumber;

                        // A non-empty appointmentNo means the server created a reservation instead
                        // of an order.
                        if (!TextUtils.isEmpty(assureOrder.appointmentNo)){
                            // 预约
                            Intent intent = new Intent(getActivity(), ReservationSuccessAct.class);
                            intent.putExtra("appointmentNo", assureOrder.appointmentNo);
                            intent.putExtra("appointmentAddress", assureOrder.appointmentAddress);
                            intent.putExtra("appointmentLoadDate", assureOrder.appointmentLoadDate);
                            intent.putExtra("carNumber", assureOrder.appointmentPlateNumber);
                            intent.putExtra("stockId", goodsInfo.stockcode);
                            startActivityForResult(intent,113);
                        }else {
                            // 抢单
                            Intent intent = OrderSuccessActivity.intentBuilder(getActivity());
                            intent.putExtra("orderNumber", orderNumber);
                            intent.putExtra("vehicleCode", vehicleCode);
                            intent.putExtra("stockId", goodsInfo.stockcode);
                            intent.putExtra("isTask", goodsInfo.workstock && !TextUtils.isEmpty(goodsInfo.dailyAutoEndTime));
                            startActivityForResult(intent,113);
                        }


                        // Cleared only on success. The licence error branch below still passes the
                        // vehicle that was just used.
                        vehicleCode = null;
                    } else if (assureOrder.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(
                                request);
                    } else if (assureOrder.getSubErrorCode().equals("isv.assureorder-create-service-error:ORDER_CREATE_VEHICLE_EMPTY_ERROR")) {
                        Intent intent = CarSelectActivity.intentBuilder(getActivity());
                        intent.putExtra("isETCGoods",goodsInfo.isETCGoods());
                        intent.putExtra("stockId", goodsInfo.stockcode);
                        intent.putExtra("captainCode", carLeaderCode);
                        intent.putExtra("isQxd", goodsInfo.companyCreditLoan);
                        startActivityForResult(intent, 100);
                    }  else if (assureOrder.getSubErrorCode().equals("isv.assureorder-create-service-error:ORDER_CREATE_VEHICLE_NOTETC_ERROR")) {
                        showETCNeeded();
                    } else if(assureOrder.getSubErrorCode().equals("isv.assureorder-create-service-error:ORDER_CREATE_TWO_LICENCE_NOT_UPLOAD_ERROR")){
                        queryCertifyTips( vehicleCode ,assureOrder.getErrorMsg() );
                    } else {
                        if (assureOrder.needToast()) {
                            toastInfo(assureOrder.getErrorMsg());
                        }

                        // Failed attempts are logged as a click on either the appointment button
                        // or the grab button, matching the canAppointment text the button showed.
                        if (dataZhong!=null){
                            Map<String, String> paramsEvent = new HashMap<>();
                            paramsEvent.put("result", "failed");
                            paramsEvent.put("msg", assureOrder.getErrorMsg());
                            if (goodsInfo!=null){
                                paramsEvent.put("stockId",goodsInfo.stockcode);
                            }
                            if (dataZhong.canAppointment){
                                staticsEvent("立即预约按钮", new Gson().toJson(paramsEvent), "100400025.2", "cl", "plt_user_behavior");
                            }else {
                                staticsEvent("立即抢单按钮", new Gson().toJson(paramsEvent), "100400025.1", "cl", "plt_user_behavior");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return volleyError -> {
            isRequesting = false;
            if (getActivity() == null) return;
            frgDismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
        };
    }

    /**
     * Explains that an ETC card is needed for this vehicle and offers to open ETC activation.
     */
    public void showETCNeeded(){
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("运单包含ETC支付金额，车辆须开通运达通ETC卡才能接单");
        dialog.setTitle("车辆不支持此运单");
        dialog.setPositiveBtn("开通ETC", dialog1 -> startActivity(AddEtcActivity.intentBuilder(getActivity())));
        dialog.show();
    }

    /**
     * Fetches the detail again when an order-history update names this stock code.
     */
    @Subscribe
    public void goodsTimeOverEvent(UpdateOrderHistoryEvent event) {
        if (event.goodsNumber == null) return;
        if (event.goodsNumber.equals(stockCode)) {
            Intent intent = new Intent(getActivity(), getGoodsDetailService.class);
            intent.putExtra("stockcode", stockCode);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("lat", location.latitude_d);
            intent.putExtra("lon", location.longitude_d);
            intent.putExtra("hasSecret", hasSecret);
            if ( !TextUtils.isEmpty(stockagentcode) ){
                intent.putExtra("stockagentcode",stockagentcode);
            }
            getBaseActivity().startService(intent);
        }
    }

    /**
     * Posted by complaintEvent so that the title menu popup closes before the complaint screen
     * opens.
     */
    public static class PopDismissEvent {
    }

    @Subscribe
    public void popDismissEvent(PopDismissEvent event) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that startLocation kept and stops location updates, so no fix
        // arrives after the fragment is gone.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager = null;
        }
        if (getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        super.onDestroy();
    }

    /**
     * The visible fragment opens the title menu when the "message" button is pressed. A new popup
     * is built on each press and kept in pop for popDismissEvent; it sits 10 dp from the end and
     * just below the title bar plus the status bar.
     */
    @Subscribe
    public void send(TitleFragment.TitleButton event) {
        if (!getUserVisibleHint()){
            return;
        }
        if (event.name.equals("message")) {
            SourcePop sourcePop = SourcePop.build(getActivity());
            pop = new PopupWindow(sourcePop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0);
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
            pop.showAtLocation(event.view, Gravity.TOP | Gravity.END, DimenTool.dip2px(getBaseActivity(), 10), getResources().getDimensionPixelSize(R.dimen.title_height) + Tool.getStatusBarHeight(getActivity()));
        }
    }
    /**
     * Freight node child fragment built in setData; null when the node block was never built.
     */
    GoodsFreigthNodeV4Frg goodsFreigthNodeV4Frg;
    /**
     * Set when the driver confirms arrival; the next location fix then sends the arrival
     * confirmation.
     */
    boolean isArrivalReservation = false; // 点击 确认到达 按钮

    /**
     * Shows the payment-period notice before vehicle selection when laterpaystate is 2, the notice
     * has not been turned off, the caller passes true and advanceexpenditured is 0. Confirming or
     * skipping the notice goes to requestVehicles; "不再提醒" only saves the preference and stops the
     * flow.
     */
    public void showZhangQiDialog( boolean goodsIsMenDian ){

        boolean laterpaytoast = getBaseActivity().getSharedPreferences("laterpay", Context.MODE_PRIVATE).
                getBoolean("isLaterPay", true);
        if (goodsInfo.laterpaystate == 2 && laterpaytoast && goodsIsMenDian &&
                advanceexpenditured == 0) {
            frgDismissLoadingDialog();
            final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("运费支付有账期");
            dialog.setMessage("完成运输后，货主将在约定的期限内支付运费，请知悉");
            dialog.setPositiveBtn("确定", dialog1 -> {
                requestVehicles();
            });
            dialog.setNegativeBtn("不再提醒", dialog12 -> getBaseActivity().getSharedPreferences("laterpay", Context.MODE_PRIVATE)
                    .edit().putBoolean("isLaterPay", false).apply());
            dialog.show();
        } else {
            requestVehicles();
        }
    }
    /**
     * Sends assureorder.pre.create with the stock code and the fix. Captain and agent codes are
     * added only when non-null, and coordinates become strings by concatenation, so 30.5 is sent
     * as "30.5".
     */
    private void preCreateOrder( double locationLat,double locationLon){
        frgShowLoadingDialog("请稍后");
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.STOCK_URL, PreRequestOkListener(), CarRequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams( "assureorder.pre.create", "3.0", HttpTool.APP_CODE );
                map.put("session", getUserInfo().sessionID);
                map.put( "stockCode",goodsInfo.stockcode );
                if (carLeaderCode != null) {
                    map.put("captainCode", carLeaderCode);
                }
                if (stockagentcode != null) {
                    map.put("stockAgentCode", stockagentcode);
                }

                map.put( "lat",locationLat+"" );
                map.put("lon",locationLon+"" );
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
    /**
     * A successful pre-create with state true continues to the payment-period check. With state
     * false, failType picks a dialog and the appointment number is kept. Failure sub-codes open
     * bank, certification, account, balance, safety or licence prompts; unknown ones are only
     * toasted.
     */
    public StringRequest.MyListener<String> PreRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();
                    PreCreateOrderResult preCreateOrderResult = gson.fromJson( response,PreCreateOrderResult.class);
                    if (preCreateOrderResult.isSuccess()) {

                        if (preCreateOrderResult.state){

                            // isdr is negated, so the notice can show only for goods whose isdr
                            // flag is false.
                            showZhangQiDialog( !goodsInfo.isdr );

                        }else {
                            appointmentNo = preCreateOrderResult.getAppointmentNo();
                            //提示是否可以预约处理
                            frgDismissLoadingDialog();
                            // failType 1: the driver already holds a reservation elsewhere. "更换货源"
                            // cancels it through cancelReservation, which then continues this
                            // grab.
                            if (preCreateOrderResult.getFailType()==1){
                                String text = "您已预约"+ (!TextUtils.isEmpty(preCreateOrderResult.getAppointmentAddress())?preCreateOrderResult.getAppointmentAddress():"")+"的货源，装货时间是"+preCreateOrderResult.getAppointmentTime()+"，是否更换为当前货源？";
                                SpannableString spannableString = new SpannableString(text);
                                int color = Color.parseColor("#01D28E");
                                // "您已预约" takes indexes 0 to 3, so the span from 4 to 4 plus the
                                // address length colours the address. A null address gives an
                                // empty span at 4.
                                spannableString.setSpan(new ForegroundColorSpan(color),4,4+ (preCreateOrderResult.getAppointmentAddress()!=null? preCreateOrderResult.getAppointmentAddress().length():0), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                                dialog.setTitle("温馨提示");
                                dialog.setSpannableMessage(spannableString);
                                dialog.setPositiveBtn("更换货源", dialog1 -> {
                                    cancelReservation( preCreateOrderResult.getAppointmentNo() );
                                });
                                dialog.setNegativeBtn("不更换", dialog2 -> {});
                                dialog.show();
                            }else if (preCreateOrderResult.getFailType()==2){
                                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                                dialog.setTitle("温馨提示");
                                dialog.setMessage("货源已约满，是否继续预约？");
                                dialog.setPositiveBtn("继续预约", dialog13 -> {
                                    showZhangQiDialog( !goodsInfo.isdr );
                                });
                                dialog.setNegativeBtn("取消预约", dialog14 -> {});
                                dialog.show();
                            }else if (preCreateOrderResult.getFailType()==3){
                                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                                dialog.setTitle("温馨提示");
                                dialog.setMessage("您已预约本货源，是否已按预约时间抵达装货地？");
                                dialog.setPositiveBtn("确认到达", dialog16 -> {
                                    isArrivalReservation = true;
                                    frgShowLoadingDialog("请稍后");
                                    requestLocationPermission();
                                } );
                                dialog.setNegativeBtn("未到达", dialog17 -> {});
                                dialog.show();
                            }
                        }
                    } else {

                        frgDismissLoadingDialog();
                        if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:DR_ACCOUNT_NEED_BANK")) {
                            addBankDialog();
                        } else if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:DRIVER_NOT_CERTIFY")) {
                            showAuthDialog();
                        } else if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:WS_ACCOUNT_NEED_ZFB")) {
                            showWangShangDialog();
                        } else if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:WS_ACCOUNT_NOT_PASS")) {
                            showWangShangDialog();
                        }else if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:MONEY_NOT_ENOUGH")) {
                            showCompanyNoMoneyDialog();
                        }else if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:DRIVER_NOT_READ_SEC_MANAGE")){
                            Intent complianceIntent = new Intent(getActivity(),GoodsSafeAgreementAct.class);
                            // Request code 130 comes back to onActivityResult, which shows the
                            // safety warning after the agreement is read.
                            startActivityForResult(complianceIntent,130);
                        } else if (preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:DRIVER_AND_VEHICLE_LICENSE_NOT_CERTIFY")) {
                            GoodsCertifyDialog dialog = new GoodsCertifyDialog(getActivity());
                            SpannableString spannableString = new SpannableString( "抢单需要进行司机认证，需要补全驾驶证和行驶证相关信息" );
                            int grayColor = Color.parseColor( "#aaaaaa" );
                            // Grey ranges leave the key words in the normal colour. Indexes 0 to 6
                            // "抢单需要进行", 10 to 15 "，需要补全", 18 to 19 "和" and 22 to 26 "相关信息" are
                            // grey, so "司机认证", "驾驶证" and "行驶证" stand out.
                            spannableString.setSpan( new ForegroundColorSpan( grayColor ),0,6,Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                            spannableString.setSpan( new ForegroundColorSpan( grayColor ),10,15,Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                            spannableString.setSpan( new ForegroundColorSpan( grayColor ),18,19,Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                            spannableString.setSpan( new ForegroundColorSpan( grayColor ),22,26,Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                            dialog.setSpannableMessage( spannableString );
                            dialog.setPositiveBtn( "去认证", dialog1 -> {
                                Intent intent = new Intent( getActivity(), GoodsCertifyStep1Act.class );
                                intent.putExtra( "isHasTwoStep",true );
                                startActivity( intent );
                            } );
                            dialog.setNegativeBtn( "取消", dialog12 -> {} );
                            dialog.show();
                        } else if(preCreateOrderResult.getSubErrorCode().equals("isv.ordercreate-service-error:DRIVER_LICENSE_NOT_CERTIFY")){
                            GoodsCertifyDialog dialog = new GoodsCertifyDialog(getActivity());
                            SpannableString spannableString = new SpannableString("抢单需要进行司机认证，需要补全驾驶证相关信息");
                            int grayColor = Color.parseColor("#aaaaaa");
                            // In this shorter text the last grey range, 18 to 22, is "相关信息", which
                            // leaves "司机认证" and "驾驶证" highlighted.
                            spannableString.setSpan(new ForegroundColorSpan(grayColor), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(grayColor), 10, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(grayColor), 18, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            dialog.setSpannableMessage(spannableString);
                            dialog.setPositiveBtn("去认证", dialog1 -> {
                                Intent intent = new Intent( getActivity(), GoodsCertifyStep1Act.class);
                                intent.putExtra("isHasTwoStep", false);
                                startActivity(intent);
                            });
                            dialog.setNegativeBtn("取消", dialog12 -> {
                            });
                            dialog.show();
                        } else {
                            if (preCreateOrderResult.needToast()) {
                                toastInfo(preCreateOrderResult.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    frgDismissLoadingDialog();
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * "去填写" opens the account screen and stops the flow; "暂不填写" continues to the payment-period
     * check, so this prompt does not block grabbing.
     */
    public void showWangShangDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("因您的网商银行账号信息异常，会影响运单结款，请完善相关账号信息");
        dialog.setPositiveBtn("去填写", dialog1 -> startActivity(WangShangActivity.intentBuilder(getActivity())));
        dialog.setNegativeBtn("暂不填写", dialog12 -> {
            showZhangQiDialog(!goodsInfo.isdr);
        });
        dialog.show();
    }
    /**
     * Information only; the grab flow ends here.
     */
    public void showCompanyNoMoneyDialog(){
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setTitle("抢单失败！");
        dialog.setMessage("企业账户余额不足\n请待企业充值后再试。");
        dialog.setPositiveBtn("确定", dialog1 -> {

        });
        dialog.show();
    }
    public void showAuthDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("司机通过实名认证后可以抢单");
        dialog.setTitle("请进行实名认证");
        dialog.setPositiveBtn("实名认证", dialog1 -> startActivity(MyInfoActivity.intentBuilder(getActivity())));
        dialog.show();
    }
    /**
     * "抢账期单" continues as a period order by calling showZhangQiDialog with true, whatever the
     * goods' isdr flag.
     */
    public void addBankDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("添加银行卡后可以抢单");
        dialog.setTitle("请添加银行卡");
        dialog.setPositiveBtn("添加银行卡", dialog1 -> startActivity(MyWalletActivity.intentBuilder(getBaseActivity())));
        dialog.setNegativeBtn("抢账期单", dialog12 -> showZhangQiDialog(true));
        dialog.show();
    }

    /**
     * Pay type picked in the agent-fee popup. 2 is paid through WeChat, and 3 is reported to the
     * success screen as in-store payment.
     */
    int payType;

    public void agreement() {
        getAgreementUrl(1, "货物委托运输协议书");
    }

    public void agentAgreement() {
        getAgreementUrl(2, "经纪服务合同");

    }

    public void marginAgreement() {
        getAgreementUrl(3, "保证金合同");

    }

    /**
     * Opens the signing page URL carried in extendInfo; nothing happens before a detail is loaded.
     */
    public void daiAgreement() {
        if (dataZhong!=null && dataZhong.extendInfo !=null) {
            Intent intent = WebActivity.intentBuilder(getActivity());
            intent.putExtra("url", dataZhong.extendInfo.signUrl);
            intent.putExtra("title", "委托代征代缴协议");
            startActivity(intent);
        }
    }

    /**
     * Asks contract.findbydriver for the contract URL of a type: 1 transport, 2 agent service, 3
     * margin. The stock, agent and leader codes are read when the request is sent.
     */
    public void getAgreementUrl(final int constacttype, final String title) {
        frgShowLoadingDialog("请稍后");
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL, ConRequestOkListener(title), ConRequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams(
                        "contract.findbydriver", "1.0",
                        HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                map.put("stockcode", goodsInfo.stockcode);
                map.put("agentcode", agentCode);
                map.put("leaderdrivercode", leaderCode);
                map.put("contacttype", constacttype + "");
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the returned contract URL in WebActivity under the title given to getAgreementUrl.
     */
    public StringRequest.MyListener<String> ConRequestOkListener(final String title) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    ConResult result = gson.fromJson(response, ConResult.class);
                    if (result.isSuccess()) {
                        Intent intent = WebActivity.intentBuilder(getActivity());
                        intent.putExtra("url", result.contracturl);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(
                                request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener ConRequestErrorListener() {
        return volleyError -> {
            if (isNull()) return;
            frgDismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
        };
    }

    /**
     * Contract lookup response; contracturl is the page opened for the driver.
     */
    static public class ConResult extends RopResult {
        public String contracturl;// 协议url
    }

    public void agreementCheck() {
        if (agreementCheckImage.isSelected()) {
            agreementCheckImage.setSelected(false);
        } else {
            agreementCheckImage.setSelected(true);
        }
    }

    public void agreementCheck2() {
        if (agreementCheckImage2.isSelected()) {
            agreementCheckImage2.setSelected(false);
        } else {
            agreementCheckImage2.setSelected(true);
        }
    }

    public void agreementCheck3() {
        if (agreementCheckImage3.isSelected()) {
            agreementCheckImage3.setSelected(false);
        } else {
            agreementCheckImage3.setSelected(true);
        }
    }

    /**
     * The cancel popup is built on the first call and reused. State 0 from its view closes it, and
     * state 1 sends the cancellation with the reservation driver id and the entered text.
     */
    public void cancelReserve() {
        if (cancelPop == null) {
            CancelReserveView view = CancelReserveView.build(getActivity());
            view.setListener((state, content) -> {
                if (state == 0) {
                    cancelPop.dismiss();
                } else if (state == 1) {
                    cancelReserve(reserveGoods.reservationdriverid, content);
                }
            });
            cancelPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0x000000);
            backgroundAlpha(0.5f);  //设置屏幕透明度
            cancelPop.setBackgroundDrawable(dw);
            cancelPop.setFocusable(true); // 设置窗口是否可以获取焦点
            // 设置窗口关闭监听，用于屏幕透明度更改
            cancelPop.setOnDismissListener(() -> {
                backgroundAlpha(1f);
            });
            cancelPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        } else {
            backgroundAlpha(0.5f);  //设置屏幕透明度
        }
        cancelPop.showAtLocation(this.getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends stock.appointed.driver.deal with dealtype 1 for the reservation. This request is not
     * tagged.
     */
    public void cancelReserve(final String reservationdriverid, final String reamrks) {
        frgShowLoadingDialog("请稍后");
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.STOCK_URL, CancelOkListener(), CancelErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams( "stock.appointed.driver.deal", "1.0", HttpTool.APP_CODE);
                map.put("dealtype", "1");
                map.put("reservationdriverid", reservationdriverid);
                map.put("reamrks", reamrks);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A successful cancellation sets result 191 on the host and finishes it. Other outcomes only
     * toast, with a fixed failure text when the server gives none.
     */
    public Response.Listener<String> CancelOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                if (isNull()) return;
                frgDismissLoadingDialog();
                Log.i( "cancelReserve", response );
                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    if (result.isSuccess()) {
                        toastInfo("取消成功");
                        getBaseActivity().setResult(191);
                        getBaseActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else {
                        toastInfo( "取消预约失败" );
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener CancelErrorListener() {
        return volleyError -> {
            if (isNull()) return;
            frgDismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
        };
    }

    /**
     * Last gate before creating the order. An unpaid agent fee leads to the pay popup once a
     * wallet with a pay password exists. Otherwise offline-settled goods ask for confirmation, and
     * all others go straight to qiangDanRequest.
     */
    public void qiangDanVerify() {
        if (hasNeedVerifyPayPwd() == true) {
            frgDismissLoadingDialog();
            if (hasSetPayPwd() == true) { //设置完密码之后，能够进行续租操作
                showPayPop();
            }
        } else {
            if (goodsInfo == null) {
                frgDismissLoadingDialog();
                return;
            }
            if (goodsInfo.offlinepay) {
                final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage("此货源运费由货主线下结算给您哦！");
                dialog.setPositiveBtn("继续", dialog1 -> qiangDanRequest(goodsInfo.stockcode));
                dialog.setNegativeBtn("取消", dialog12 -> frgDismissLoadingDialog());
                dialog.show();
            } else {
                qiangDanRequest(goodsInfo.stockcode);
            }
        }
    }

    /**
     * Latest wallet received from GetWalletService; stays null until a successful event arrives.
     */
    Wallet wallet;

    /**
     * False with a toast when the wallet is unknown, false after offering the set-up dialog when
     * no password has been set yet, true otherwise.
     */
    public boolean hasSetPayPwd() {
        if (wallet == null) {
            toastInfo("查询钱包失败！");
            return false;
        }
        if (wallet.isFirst() == true) {
            showInitPwdDialog(); //设置密码
            return false;
        }
        return true;
    }

    /**
     * True only when an agent order exists and its fee is unpaid.
     */
    public boolean hasNeedVerifyPayPwd() {
        if (orderagentextend == null) {
            return false;
        } else {
            if (!orderagentextend.paysuccess) { //yes 需要输入支付密码
                return true;
            } else { //no 不需要输入支付密码
                return false;
            }
        }
    }

    /**
     * A failed wallet event keeps the previous wallet.
     */
    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        if (!getUserVisibleHint()){
            return;
        }
        if (event.isSuccess) {
            wallet = event.wallet;
        }
    }

    /**
     * Sends the driver to password set-up and registers the detail activity's class name as the
     * screen to return to afterwards.
     */
    public void showInitPwdDialog() {
        final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        dialog.setPositiveBtn("去设置", dialogInterface -> {
            Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
            MyAppLike.Companion.setPwdCallbackClassName(Objects.requireNonNull(SourceDetailActivity2.intentBuilder(getBaseActivity()).getComponent()).getClassName());
            intent.putExtra("mode", SetPwdActivity.INIT_MODE);
            intent.putExtra("step", 1);
            startActivity(intent);
        });
        dialog.setNegativeBtn("下次再说", dialogInterface -> dialog.dismiss());
        dialog.show();
    }


    String pwd;

    /**
     * The pay popup is built once, so the balance, fee and offline flag are taken from the first
     * call. A payType of -1 closes it. A non-empty password is checked by CheckPayTokenService
     * first; an empty one pays at once with an empty token.
     */
    public void showPayPop() {
        if (agentPayPop == null) {
            PayAgentInfoFeeView view = PayAgentInfoFeeView.build(getActivity());
            view.setData(wallet.account.blance, orderagentextend.offlineserverfees,offLineable);

            view.setPwdListener((pwd, payType) -> {
                if (payType == -1) {
                    agentPayPop.dismiss();
                    return;
                }
                this.payType = payType;
                frgShowLoadingDialog("请稍后");
                if (!TextUtils.isEmpty(pwd)) {
                    GoodsDetailV4Frg.this.pwd = pwd;
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", GoodsDetailV4Frg.this.pwd);
                    getBaseActivity().startService(intent);
                } else {
                    agentPayPop.dismiss();
                    infoFeePayRequest(stockagentcode, this.payType, 2, "",vehicleNumber);
                }
            });
            agentPayPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0x000000);
            agentPayPop.setBackgroundDrawable(dw);
            agentPayPop.setOnDismissListener(() -> {
                backgroundAlpha(1.0f);
                view.revert();
            });
            agentPayPop.setFocusable(true);
        }
        backgroundAlpha(0.5f);
        agentPayPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        agentPayPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        agentPayPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    //异步接受消息处理
    @Subscribe
    public void checkTokenEvent(CheckPayTokenService.CheckTokenEvent event) {
        // Password check result. On success the returned passwordAlias is the pay token; on
        // failure the same field is shown as the error message.
        if (!getUserVisibleHint()) return;
        if (event.isSuccess) {
            agentPayPop.dismiss();
            //密码验证成功
            infoFeePayRequest(stockagentcode, payType, 2, event.passwordAlias, vehicleNumber);
        } else {
            //密码验证失败
            frgDismissLoadingDialog();
            toastInfo(event.passwordAlias);
        }
    }

    /**
     * Set by offlineRequest; the pay popup reads it to decide which payment options it offers.
     */
    boolean offLineable;//线下模式

    // 线下模式 验证
    public void offlineRequest(final String stockcode, final double lon, final double lan) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        queue.add(new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, OffLineOkListener(), OffLineErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = getSysParams("stock.appointed.driver.validate", "1.0", HttpTool.APP_CODE);
                param.put("stockcode", stockcode);
                param.put("lon", lon + "");
                param.put("lan", lan + "");
                param.put("session", getUserInfo().sessionID);
                sign(param, HttpTool.APP_SECRET);
                return param;
            }
        });
    }

    /**
     * Only a successful response with state true enables offline mode. An expired session leaves
     * the flag unchanged; any other answer, or a network error, disables it.
     */
    public Response.Listener<String> OffLineOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    if (result.isSuccess() && result.state) {
                        offLineable = true;

                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        offLineable = false;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener OffLineErrorListener() {
        return volleyError -> {
            offLineable = false;
        };
    }

    /**
     * Sends stock.agentorder.pre.create for the agent stock with pay type, client type, pay token
     * and plate number. The result goes to PayOkListener, bound to this pay type.
     */
    public void infoFeePayRequest(final String stockagentcode, final int paytype, final int cliettype,
                                  final String paytoken, final String paltenumber) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        queue.add(new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, PayOkListener(paytype), PayErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = getSysParams("stock.agentorder.pre.create", "1.0", HttpTool.APP_CODE);
                param.put("stockagentcode", stockagentcode);
                param.put("paytype", paytype + "");
                param.put("cliettype", cliettype + "");
                param.put("paytoken", paytoken);
                param.put("paltenumber", paltenumber);
                param.put("session", getUserInfo().sessionID);
                sign(param, HttpTool.APP_SECRET);
                return param;
            }
        });
    }

    /**
     * A confirmed payment is completed here unless the type is 2, in which case a WeChat payment
     * is started with the returned token. onResume finishes that path when the WX_PAY_SUCCESS
     * extra is on the activity intent.
     */
    public Response.Listener<String> PayOkListener(final int payType) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    PayResult result = gson.fromJson(response, PayResult.class);
                    if (result.isSuccess() && result.paystate) {
                        if (payType != 2) {
                            orderagentextend.paysuccess = true;
                            toastInfo("预约成功");
                            if (dataZhong.canAppointment){
                                qiangDanText.setText("立即预约");
                            }else {
                                qiangDanText.setText("立即抢单");
                            }
                            Intent i = new Intent();
                            i.putExtra("goodsCode", goodsInfo.stockcode);
                            getBaseActivity().setResult(100, i);
                            Intent intent2 = AgentFeePaySuccessActivity.intentBuilder(getActivity());
                            intent2.putExtra("isMenDianPay", payType == 3);
                            if (goodsInfo !=null && goodsInfo.sourceaddresses !=null){
                                intent2.putExtra("startAddress",goodsInfo.sourceaddresses.get(0).zoneName);
                            }
                            if (goodsInfo !=null && goodsInfo.targetaddresses !=null){
                                intent2.putExtra("endAddress",goodsInfo.targetaddresses.get(0).zoneName);
                            }
                            startActivity(intent2);
                        } else {
                            // Tells the WeChat pay entry screen which activity class to return to.
                            WXPayEntryActivity.CLASS_NAME = Objects.requireNonNull(SourceDetailActivity2.intentBuilder(getBaseActivity()).getComponent()).getClassName();
                            WeixinPay pay = new WeixinPay(getActivity());
                            pay.pay(result.paytoken);
                        }
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(
                                request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener PayErrorListener() {
        return volleyError -> {
            if (isNull()) return;
            frgDismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
        };
    }

    /**
     * Agent-fee response: paystate confirms the order, and paytoken is passed to WeixinPay for
     * type 2.
     */
    static public class PayResult extends RopResult {
        public boolean paystate;
        public String paytoken;
    }

    /**
     * Create-order parameters; getValueMap turns these fields into request values that are merged
     * into the signed map.
     */
    public static class OrderCondition extends BaseRequestCondition {
        public String agentCode;
        public String driverCode;
        public String driverPhone;
        public double lat;
        public String leaderDriver;
        public double lon;
        public String stockCode;
        public String vehicleCode;
    }

    /**
     * Starts LocationService and the receiver once fine location is granted. Before Android 6.0
     * permissions are granted at install, so the service starts directly. Otherwise a rationale
     * dialog or the system prompt comes first, and onRequestPermissionsResult continues the flow.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission( getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION )
                    == PackageManager.PERMISSION_GRANTED) {
                frgShowLoadingDialog("请稍后");
                getBaseActivity().startService(new Intent(getActivity(), LocationService.class));
                startLocation();
            } else if ( shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION ) ) {
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage("允许运达通使用位置信息权限，功能才可正常使用");
                dialog.setPositiveBtn("允许",dialog1 -> {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},LOCAITON_PERMISSION);
                });
                dialog.setNegativeBtn("拒绝",dialog12 -> {
                });
                dialog.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},LOCAITON_PERMISSION);
            }
        } else {
            frgShowLoadingDialog("请稍后");
            getBaseActivity().startService(new Intent(getActivity(), LocationService.class));
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled. Only the first grant result is checked, since
        // one permission is requested.
        if (requestCode==LOCAITON_PERMISSION){
            if (grantResults[0]== PackageManager.PERMISSION_GRANTED){
                frgShowLoadingDialog("请稍后");
                getBaseActivity().startService(new Intent(getBaseActivity(), LocationService.class));
                startLocation();
            }else {
                OneBtnDialog dialog = new OneBtnDialog( getActivity() );
                dialog.setTitle( "无法获取位置信息" );
                dialog.setMessage( "请到手机系统的设置-应用-运达通-权限中开启位置信息权限，以正常使用定位服务。" );
                dialog.setPositiveBtn("确定", dialog1 -> {
                    Intent intent = new Intent( Settings.ACTION_SETTINGS);
                    startActivity(intent);
                });
                dialog.show();
            }
        }
    }

    // 确认货源协议书
    public void signAgreementUrl() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, SignRequestOkListener(), SignRequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams("stock.driver.taxsign", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                map.put("stockcode", goodsInfo.stockcode);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }
    public StringRequest.MyListener<String> SignRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

            }
        };
    }

    public Response.ErrorListener SignRequestErrorListener() {
        return volleyError -> {

        };
    }


    /**
     * Goods of the last rendered detail; most handlers return early while it is null.
     */
    GoodsInfo goodsInfo;
    /**
     * Result of the licence query; it decides whether the credit-loan hint is shown on the node
     * fragment.
     */
    boolean isHoldingLicense;

    /**
     * Used for credit-loan goods. The answer sets isHoldingLicense, then the credit-loan hint is
     * shown or hidden and the payment-period hint is refreshed on the node fragment. A failed
     * response that is neither a session error nor a toast error keeps the previous value.
     */
    public void isHoldingLicense(){
        // 查询是否是持照驾驶员， 前提：货源带企大队
        RequestUtil.Companion.getInstance()
                .queryIsHoldingLicense( getBaseActivity(),throwable -> {
                    isHoldingLicense = false;
                    goodsFreigthNodeV4Frg.showQxdHint( View.GONE,"" );
                    if (dataZhong!=null && goodsFreigthNodeV4Frg !=null){
                        if (!TextUtils.isEmpty(dataZhong.avgUnloadToPayTimeTips)){
                            goodsFreigthNodeV4Frg.showZqHint(View.VISIBLE,dataZhong.avgUnloadToPayTimeTips);
                        }else {
                            goodsFreigthNodeV4Frg.showZqHint(View.GONE,"");
                        }
                    }
                    return null;
                },result -> {
                    if(result.isSuccess()){
                        isHoldingLicense = result.getDrivingLicenseTag();
                    }else if (result.isValidateSession()) {
                        toastInfo("账号异常，请重新登录");
                        isHoldingLicense = false;
                        getBaseActivity().toLogin();
                    } else if (result.needToast()) {
                        isHoldingLicense = false;
                        toastInfo(result.getErrorMsg());
                    }
                    if ( goodsFreigthNodeV4Frg !=null ) {
                        if (isHoldingLicense) {
                            goodsFreigthNodeV4Frg.showQxdHint( View.VISIBLE, ""  );
                        } else {
                            goodsFreigthNodeV4Frg.showQxdHint( View.GONE,"" );
                        }
                        if (dataZhong!=null && goodsFreigthNodeV4Frg !=null){
                            if (!TextUtils.isEmpty(dataZhong.avgUnloadToPayTimeTips)){
                                goodsFreigthNodeV4Frg.showZqHint(View.VISIBLE,dataZhong.avgUnloadToPayTimeTips);
                            }else {
                                goodsFreigthNodeV4Frg.showZqHint(View.GONE,"");
                            }
                        }

                    }
                    return null;
                },false,false );
    }

    /**
     * Queries the carrier list for the stock. Fewer than two carriers, or none, disables the row
     * and removes its arrow; two or more enable it with an arrow and 10 dp padding. Network errors
     * are ignored.
     */
    public void requestCarrier(  String stockCode ){
        HashMap< String,String > param = new HashMap<>();
        param.put( "stockcode",stockCode );
        param.put("method", "stock.taxcompany.list.query");
        HashMap param1 = RequestUtil.Companion.getInstance().commonParams( param,getBaseActivity() );
        RequestUtil.Companion.getInstance()
                .request( param1,getBaseActivity(),throwable -> null, response -> {
                    if (getActivity() == null) return null;
                    CarrierBean result = new Gson().fromJson(response,CarrierBean.class);
                    if (result.isSuccess()){
                        if ( result.getList()==null || result.getList().size()<2 ) {
                            chengYunNameLayout.setEnabled(false);//不可点击
                            chengYunNameText.setCompoundDrawables(null,null,null,null);
                        }else {
                            chengYunNameLayout.setEnabled(true);//可点击
                            Drawable drawable= getResources().getDrawable(R.drawable.ico_goto,null);
                            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            chengYunNameText.setCompoundDrawables(null,null,drawable,null);
                            chengYunNameText.setCompoundDrawablePadding(DimenTool.dip2px(getActivity(),10));
                        }
                    }
                    return null;
                },false,"sjbStockOrder/router",false);

    }

    /**
     * Cancels the reservation held on other goods. On success the grab flow continues with the
     * payment-period check for the current goods; failures only toast.
     */
    public void cancelReservation(String appointmentNo){
        HashMap< String,String > param = new HashMap<>();
        param.put("appointmentNo", appointmentNo );
        frgShowLoadingDialog("请稍后");
        RequestUtil.Companion.getInstance("https://api.freight.example/")
                .request2( RequestUtil.Companion.getInstance().commonParams(param,getBaseActivity()), throwable -> {
                    frgDismissLoadingDialog();
                    toastInfo( throwable.getErrMsg() );
                    return null;
                },response -> {
                    frgDismissLoadingDialog();
                    RopResultNew result = new Gson().fromJson(response, RopResultNew.class);
                    if (result.isSuccess()){
                        if (goodsInfo!=null){
                            showZhangQiDialog(!goodsInfo.isdr);
                        }
                    }else {
                        toastInfo(result.getMessage());
                    }
                    return null;
                },"driver-service/order/appointment/cancel");

    }

    /**
     * Confirms arrival for an appointment with the fix just received. The one response code
     * checked here opens a dialog about being outside the loading area, offering an unlock request
     * or the location settings.
     */
    public void arrivalReservation( String appointmentNo  ,double longitude,double latitude ){
        frgShowLoadingDialog("请稍后");
        HashMap< String,String > param = new HashMap<>();
        param.put("appointmentNo", appointmentNo );
        param.put("longitude", longitude+"" );
        param.put("latitude", latitude+"" );
        RequestUtil.Companion.getInstance("https://api.freight.example/")
                .request2( RequestUtil.Companion.getInstance().commonParams( param,getBaseActivity() ),throwable ->{
                    frgDismissLoadingDialog();
                    toastInfo( throwable.getErrMsg() );
                    return null;
                },response->{
                    frgDismissLoadingDialog();
                    RopResultNew result = new Gson().fromJson(response,RopResultNew.class);
                    if (result.isSuccess()){
                        toastInfo( "确认到达成功" );
                    }else if(result.getCode() == 10000010){
                        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("系统检测到，您目前不在装货地范围。请检查手机是否已开启定位或申请在当前位置解锁。");
                        dialog.setPositiveBtn("申请解锁", dialog1 -> {
                            Intent intent = new Intent(getActivity(),RemoteOrderApplyUnlockAct.class);
                            intent.putExtra("appointmentNo",appointmentNo);
                            startActivity(intent);
                        });
                        dialog.setNegativeBtn("开启定位", dialog12 -> {
                            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(locationIntent);
                        });
                        dialog.show();
                    }else {
                        toastInfo( result.getMessage() );
                    }
                    return null;
                },"driver-service/order/appointment/confirm" );

    }

    // 显示企大队
    public void showQxdDialog(){
        QxdDialog dialog = new QxdDialog(getActivity());
        dialog.setPositiveBtn("继续接单",i -> {
            if (goodsInfo == null) {
                return;
            }
            if (goodsInfo.workstock && !TextUtils.isEmpty(goodsInfo.dailyAutoEndTime)) {//任务单需要显示
                showTaskDialog();
            } else {
                frgShowLoadingDialog("请稍后");
                isClickBtn = true;
                requestLocationPermission();
            }
        });
        dialog.show();
    }
    // 显示任务单
    public void showTaskDialog(){
        TaskGoodsDialog dialog = new TaskGoodsDialog(getActivity());
        dialog.setPositiveBtn("继续接单",i -> {
            frgShowLoadingDialog("请稍后");
            isClickBtn = true;
            requestLocationPermission();
        });
        dialog.show();
    }

    /**
     * Called when the create request failed because licences are missing. A result dialog shows
     * only if the query succeeds and either licence has upload state 0. A row is hidden when its
     * state is 1, and its button opens GoodsCertifyStep1Act for that licence.
     */
    public void queryCertifyTips(  String vehicleId ,String errorMsg){
        HashMap< String,String > params = new HashMap<>();
        params.put("vehicleId",vehicleId);
        params.put( "method","driver.licence.uploadStatus" );
        HashMap param = RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity());
        RequestUtil.Companion.getInstance()
                .request( param,getBaseActivity(),throwable -> {
                    toastInfo(throwable.getErrMsg());
                    return  null;
                }, response -> {
                    QuaAndRoadTipsBean result = new Gson().fromJson(response,QuaAndRoadTipsBean.class);
                    if ( result.isSuccess() && (result.getQualificationUploadState() == 0 || result.getRoadLicenceUploadState() == 0) ){
                        HomeDialog homeDialog = new HomeDialog(getBaseActivity());

                        homeDialog.setTitleText("抢单失败！", Color.parseColor("#f35856"), Gravity.CENTER);
                        homeDialog.setContentText(errorMsg,Color.parseColor("#f56766"),Gravity.LEFT);

                        homeDialog.setTopBg(R.drawable.pic_tc_sb);
                        // The first row is always hidden; the qualification and road licence rows
                        // show unless their state is 1.
                        homeDialog.setVisible(View.GONE,result.getQualificationUploadState()==1? View.GONE:View.VISIBLE,result.getRoadLicenceUploadState()==1? View.GONE:View.VISIBLE);
                        if(!TextUtils.isEmpty(result.getQualificationCertificateStatusDesc())){
                            homeDialog.setCyHintText( result.getQualificationCertificateStatusDesc() );
                        }
                        if(!TextUtils.isEmpty(result.getRoadLicenceStatusDesc())){
                            homeDialog.setDlHintText(result.getRoadLicenceStatusDesc());
                        }
                        homeDialog.setBtnVisible(result.getQualificationCanOperate(),result.getRoadLicenceCanOperate(),result.getAuditingPrompt());
                        homeDialog.setListener(new HomeDialog.OnBtnClickListener() {
                            @Override
                            public void btn1(DialogInterface dialog) {
                            }

                            @Override
                            public void btn2(DialogInterface dialog) {
                                Intent intent = new Intent(getBaseActivity(),GoodsCertifyStep1Act.class);
                                intent.putExtra("isHasTwoStep",false);
                                intent.putExtra("qualificationCanOperate",result.getQualificationCanOperate());
                                intent.putExtra("qualificationCanEdit",result.getQualificationCanEdit());
                                intent.putExtra("qualificationUploadState",result.getQualificationUploadState());
                                intent.putExtra("curCarId",vehicleId);
                                startActivity(intent);
                            }

                            @Override
                            public void btn3(DialogInterface dialog) {
                                Intent intent = new Intent(getBaseActivity(),GoodsCertifyStep1Act.class);
                                intent.putExtra("isHasTwoStep",true);
                                intent.putExtra("roadCanOperate",result.getRoadLicenceCanOperate());
                                intent.putExtra("roadCanEdit",result.getRoadLicenceCanEdit());
                                intent.putExtra("roadUploadStatus",result.getRoadLicenceUploadState());
                                intent.putExtra("curCarId",vehicleId);
                                startActivity(intent);
                            }
                        });
                        homeDialog.show();
                    }else if(result.isValidateSession()){
                        getBaseActivity().toLogin();
                    }else {
                        toastInfo(result.getErrorMsg());
                    }
                    return null;
                },true,"sjbAll/router",true);

    }

}
