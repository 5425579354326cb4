/*
 * Shows one order's deduction consultation record and lets the user accept or refuse it. afterView
 * reads the Intent extras and draws any record passed in right away. It then always queries
 * assureorder.consult.query by order number, and the reply replaces the shared fields
 * (orderNumber, consultRecordCode, consultType, assureOrderConsult) before setConsultRecord
 * redraws the screen. Accept or refuse goes through a confirm dialog and then posts
 * assureorder.consult.updatestate, or assureorder.etc.recharge when the ETC amount is at least 100
 * and a contract has been agreed; a SIGN_CONTRACT_FIRST reply opens the contract screen, and its
 * result retries the accept. Each success path, including a RefreshMsgEvent with subtype 1, shows
 * a toast, posts ChuliConsultEvent 500 ms later, sets result 231 and finishes the activity.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.ConsultationContractActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.ordercontract_consultation)
public class OrderConsultationFrg extends BaseFragment {
    private static final String  KEY                    = "KEY_PLACEHOLDER";

    /**
     * Taken from the static UserInfoDao.userInfo when the fragment is constructed; afterView
     * reloads it from the database only if it is still null at that point.
     */
    UserInfo userInfo = UserInfoDao.userInfo;

    @ViewById(R.id.buttomLayout)
    LinearLayout         buttomLayout;
    @ViewById(R.id.typeText)
    TextView             typeText;
    @ViewById(R.id.incomeText)
    TextView             incomeText;
    @ViewById(R.id.debitMoneyText)
    TextView             debitMoneyText;
    @ViewById(R.id.reasonText)
    TextView             reasonText;
    @ViewById(R.id.refuseText)
    TextView             refuseText;
    @ViewById(R.id.agreeText)
    TextView             agreeText;
    @ViewById(R.id.importantHintText)
    TextView             importantHintText;
    @ViewById(R.id.memoText)
    TextView             memoText;
    @ViewById(R.id.imageHintText)
    TextView             imageHintText;
    @ViewById(R.id.imageLayout)
    FlowLayout           imageLayout;

    @ViewById(R.id.cashText)
    TextView cashText;
    @ViewById(R.id.oilText)
    TextView oilText;
    @ViewById(R.id.etcText)
    TextView etcText;
    @ViewById(R.id.cashLayout)
    RelativeLayout cashLayout;
    @ViewById(R.id.oilLayout)
    RelativeLayout oilLayout;
    @ViewById(R.id.etcLayout)
    RelativeLayout etcLayout;


    //合同号
    String contractNo;

    //同意签订合同
    int agreeContract;

    /**
     * Returns the generated subclass, because only that subclass performs view injection and click
     * binding.
     */
    public static OrderConsultationFrg build(){
        return  new OrderConsultationFrg_();
    }
    /**
     * One loading dialog is shared by all three requests; each request re-shows it with its own
     * message, and the response and error listeners dismiss it.
     */
    private LoadingDialog prodialog;
    /**
     * Runs after views are injected. Extras fill the fields first, with consultType, freightRates
     * and hisOrder defaulting to 0. A parcelable ConsultRecord, when present, overrides
     * orderNumber, consultRecordCode and consultType and is drawn at once, so the screen has
     * content while the server query is in flight.
     */
    @AfterViews
    public void afterView(){
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        prodialog.setCanceledOnTouchOutside(false);
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        consultRecordCode = getActivity().getIntent().getStringExtra("consultRecordCode");
        assureOrderConsult = getActivity().getIntent().getParcelableExtra("assureOrderConsult");
        consultType = getActivity().getIntent().getIntExtra("consultType", 0);
        // FlowLayout spacing of 10 dp in both directions between evidence thumbnails.
        imageLayout.setHorizontalSpacing(DimenTool.dip2px(getActivity(), 10));
        freightRates=getActivity().getIntent().getLongExtra("freightRates",0);
        hisOrder=getActivity().getIntent().getIntExtra("hisOrder",0);
        imageLayout.setVerticalSpacing(DimenTool.dip2px(getActivity(), 10));
        if(assureOrderConsult!=null){
            consultRecordCode = assureOrderConsult.consultRecordCode;
            orderNumber = assureOrderConsult.orderNumber;
            consultType=assureOrderConsult.consultType;
            setConsultRecord(assureOrderConsult);
        }
        // The query is keyed by orderNumber, not consultRecordCode, and runs whether or not a
        // record was passed in; if neither extra supplied an order number it is sent with a null
        // value.
        getOrderConsultRecordByCode(orderNumber);
        if(userInfo==null){
            userInfo = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
        }
    }

    private String  orderNumber;
    private String  consultRecordCode;
    private int consultType;
    private AssureOrder.ConsultRecord assureOrderConsult;

    /**
     * Draws a record and copies its code and type into the fields that the accept and refuse
     * requests read. consultResult picks the button state: 1 is pending, so both buttons are live
     * and the important hint shows; 2 is refused, 3 is accepted, 4 is cancelled and 5 is handled
     * automatically by the system. For 2 to 5 one button becomes a disabled status label and the
     * other is hidden. Any other value leaves both buttons as the layout had them.
     */
    private void setConsultRecord(AssureOrder.ConsultRecord assureOrderConsultChage){
        if (assureOrderConsultChage == null)
            return;

        importantHintText.setVisibility(View.GONE);
        if (assureOrderConsultChage.consultResult == 1) {
            importantHintText.setVisibility(View.VISIBLE);
            refuseText.setText("拒绝");
            refuseText.setClickable(true);
            refuseText.setEnabled(true);

            agreeText.setText("接受");
            agreeText.setClickable(true);
            agreeText.setEnabled(true);
        }else if(assureOrderConsultChage.consultResult == 2){
            refuseText.setText("已拒绝");
            refuseText.setClickable(false);
            refuseText.setEnabled(false);
            agreeText.setVisibility(View.GONE);
        }else if(assureOrderConsultChage.consultResult == 3){
            refuseText.setVisibility(View.GONE);
            agreeText.setText("已接受");
            agreeText.setClickable(false);
            agreeText.setEnabled(false);
        }else if(assureOrderConsultChage.consultResult == 4){
            refuseText.setText("已取消");
            refuseText.setClickable(false);
            refuseText.setEnabled(false);
            agreeText.setVisibility(View.GONE);
        }else if(assureOrderConsultChage.consultResult == 5){
            refuseText.setText("系统已自动处理");
            refuseText.setClickable(false);
            refuseText.setEnabled(false);
            agreeText.setVisibility(View.GONE);
        }
        // A history order (hisOrder 1) hides the whole action bar, whatever the consultResult.
        if(hisOrder==1){
            buttomLayout.setVisibility(View.GONE);
        }
        // getConsultPay is shown after a ￥ sign with no further formatting here, unlike the
        // Wallet.format amounts below.
        debitMoneyText.setText("￥"+assureOrderConsultChage.getConsultPay());
        //咨询类型 1:信息费 2:保证金 3:卸货款 4:回单款
        if (assureOrderConsultChage.consultType == 1) {
            typeText.setText("信息费扣款");
        } else if (assureOrderConsultChage.consultType == 2) {
            typeText.setText("保证金扣款");
        } else if (assureOrderConsultChage.consultType == 3) {
            typeText.setText("卸货扣款");
        } else if (assureOrderConsultChage.consultType == 4) {
            typeText.setText("回单扣款");
        }
        // An empty or null reason leaves reasonText at its layout text, while an empty memo is
        // replaced with "无".
        if(assureOrderConsultChage.consultReason!=null&&!assureOrderConsultChage.consultReason.equals("")){
            reasonText.setText(assureOrderConsultChage.consultReason);
        }
        if(assureOrderConsultChage.consultOthersReason!=null&&!assureOrderConsultChage.consultOthersReason.equals("")){
            memoText.setText(assureOrderConsultChage.consultOthersReason);
        }else{
            memoText.setText("无");
        }
        // These must be updated here because the query response can differ from the values read
        // from the Intent, and chuliOrderConsult sends these fields.
        this.consultRecordCode = assureOrderConsultChage.consultRecordCode;
        this.consultType = assureOrderConsultChage.consultType;
        // Clears old thumbnails so that a redraw, for example after receiveMessage triggers a
        // refetch, does not append a second set.
        imageLayout.removeAllViews();
        if(assureOrderConsultChage.consultEvidenceUrls!=null&&assureOrderConsultChage.consultEvidenceUrls.size()>0){
            imageHintText.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            // One list is shared by every thumbnail's click listener. The clicks run after the
            // loop has finished, so each click passes the full list of non-null URLs to
            // PhotoViewActivity, starting at index 0.
            final List<ImageBean> imageBeanList = new ArrayList<>();
            for(int i=0;i<assureOrderConsultChage.consultEvidenceUrls.size();i++){
                String url= assureOrderConsultChage.consultEvidenceUrls.get(i);
                // Null URLs get neither a thumbnail nor an ImageBean, so three URLs with one null
                // produce two views and two list entries.
                if(url!=null){
                    RoundedImageView imgView =new RoundedImageView(getActivity());
                    // A default image of 0 means no placeholder while loading,
                    // car_photo_image_fail is shown on error, and a maxWidth and maxHeight of 0
                    // tell Volley's ImageLoader not to downscale the bitmap.
                    BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(),url), ImageLoader.getImageListener(imgView, 0, R.drawable.car_photo_image_fail),0,0);
                    // Each thumbnail is 170 by 155 dp with a 15 dp top margin, converted to pixels
                    // by DimenTool.dip2px.
                    LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(DimenTool.dip2px(getActivity(), 170), DimenTool.dip2px(getActivity(), 155));
                    layoutParams.setMargins(0, DimenTool.dip2px(getActivity(),15), 0, 0);
                    imgView.setLayoutParams(layoutParams);
                    imgView.setCornerRadius(10f);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageBean imageBean = new ImageBean();
                    imageBean.isLocal = false;
                    imageBean.url = url;
                    imageBeanList.add(imageBean);
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeanList);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        }
                    });
                   imageLayout.addView(imgView);
                }
            }
        }
        else{
            imageLayout.setVisibility(View.GONE);
            imageHintText.setVisibility(View.GONE);
        }

        // The income breakdown is touched only when incomeResultDto exists, and each row shows
        // only for a positive amount. For example, cash 5000, oil 0 and etc 200 show the cash and
        // ETC rows and hide the oil row. The total uses consultIncome, not the sum of the rows.
        if(assureOrderConsultChage.incomeResultDto != null) {
            AssureOrder.ConsultRecord.IncomeResultDto incomeResultDto = assureOrderConsultChage.incomeResultDto;
            if(incomeResultDto.cashmoney > 0) {
                cashText.setText(Wallet.format(incomeResultDto.cashmoney));
                cashLayout.setVisibility(View.VISIBLE);
            } else {
                cashLayout.setVisibility(View.GONE);
            }
            if(incomeResultDto.oilmoney > 0) {
                oilText.setText(Wallet.format(incomeResultDto.oilmoney));
                oilLayout.setVisibility(View.VISIBLE);
            } else {
                oilLayout.setVisibility(View.GONE);
            }
            if(incomeResultDto.etcmoney > 0) {
                etcText.setText(Wallet.format(incomeResultDto.etcmoney));
                etcLayout.setVisibility(View.VISIBLE);
            } else {
                etcLayout.setVisibility(View.GONE);
            }
            incomeText.setText("￥"+Wallet.format(assureOrderConsultChage.consultIncome));
        }
    }

    /**
     * Info dialog explaining the oil-money part of the unloading payment; its only button just
     * dismisses it.
     */
    @Click(R.id.oilLayout)
    public void oil() {
        OneBtnDialog oneBtnDialog = new OneBtnDialog(getActivity());
        oneBtnDialog.setTitle("卸货付款（油费）");
        oneBtnDialog.setMessage("卸货确认收款后，以油费的形式向司机支付部分运费，司机在指定加油站可用于加油消费");
        oneBtnDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        oneBtnDialog.show();
    }

    /**
     * Same as oil(), but it explains the ETC-balance part of the payment.
     */
    @Click(R.id.etcLayout)
    public void etc() {
        OneBtnDialog oneBtnDialog = new OneBtnDialog(getActivity());
        oneBtnDialog.setTitle("卸货付款（ETC）");
        oneBtnDialog.setMessage("卸货确认收款后，以ETC余额的形式向司机支付部分运费，司机圈存后可用于支付高速公路过路费");
        oneBtnDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        oneBtnDialog.show();
    }

    /**
     * The dialog is dismissed and then shown again, so it always reappears with the new message
     * even if an earlier request left it open. The timeout is 4000 ms with 0 retries. The tag lets
     * Volley cancel all of this fragment's requests through the queue's cancelAll(tag).
     */
    private void getOrderConsultRecordByCode(final String orderNumber) {
        if (prodialog != null)
            prodialog.dismiss();
        if(prodialog!=null&&!prodialog.isShowing()){
            prodialog.setMessage("获取数据中...");
            prodialog.show();
        }
        String url = HttpTool.STOCK_URL;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest mReq = new RopStringRequest(Request.Method.POST, url, RequestCodeOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the session ID is
                // read at send time, not when the request object is created.
                Map<String, String> params = getSysParams("assureorder.consult.query", "2.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("orderNumber", orderNumber);
                // Signing must come after every parameter is added, because parameters added later
                // would not be covered by the signature.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mReq.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
        mReq.setTag(this);
        mQueue.add(mReq);
    }

    /**
     * Gson parses the body straight into ConsultRecord, which carries the status fields as well as
     * the record data. On success the record replaces the shared state and is redrawn. An invalid
     * session hands the original request to SessionHelper. Other failures toast only when
     * needToast() says so. Malformed JSON is only printed, and the dialog has already been
     * dismissed by then.
     */
    private StringRequest.MyListener<String> RequestCodeOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // isNull() gates every callback, so a response that arrives after that check turns
                // true changes nothing on screen.
                if(isNull())return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Gson gson = new Gson();
                     AssureOrder.ConsultRecord rsp= gson.fromJson(response, AssureOrder.ConsultRecord.class);
                    if (rsp.isSuccess()) {
                        assureOrderConsult = rsp;
                        orderNumber = rsp.orderNumber;
                        consultType=rsp.consultType;
                        setConsultRecord(assureOrderConsult);
                    } else{
                        if (rsp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        }else{
                            if (rsp.needToast()){
                                toastInfo(rsp.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shared by all three requests: any Volley error, timeouts included, dismisses the dialog and
     * shows a generic "poor network, try again later" toast.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isNull())return;
                if (prodialog != null)
                    prodialog.dismiss();
                toastInfo("网络不佳,请稍后重试");
            }
        };
    }

    /**
     * Refuse confirmation. "确定" sends updatestate with type 0 only if a consultRecordCode is
     * known. "取消" has a null listener, so what it does is left to TwoBtnDialog.
     */
    @Click(R.id.refuseText)
    void jujue() {
        TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);
        twoBtnDialog.setMessage("拒绝扣款");
        twoBtnDialog.setContentTxtCenter(true);
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

                if (consultRecordCode != null)
                    chuliOrderConsult(0);
            }
        });
        twoBtnDialog.setNegativeBtn("取消", null);
        twoBtnDialog.show();
    }

    /**
     * Accept confirmation. An ETC amount of 100 or more goes to the ETC recharge only after a
     * contract was agreed (agreeContract 1 and contractNo set); every other case sends updatestate
     * with type 1. For example, etcmoney 300 on a first press still sends updatestate, which may
     * come back with SIGN_CONTRACT_FIRST and lead to onActivityResult.
     */
    @Click(R.id.agreeText)
    void jieshou() {
        TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);
        twoBtnDialog.setMessage("同意扣款");
        twoBtnDialog.setContentTxtCenter(true);
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if (assureOrderConsult != null && assureOrderConsult.incomeResultDto != null && assureOrderConsult.incomeResultDto.etcmoney >= 100) {
                    if (agreeContract == 1 && contractNo != null) {
                        chuliETCOrderConsult();
                    } else {
                        chuliOrderConsult(1);
                    }
                } else {
                    chuliOrderConsult(1);
                }
            }
        });
        twoBtnDialog.setNegativeBtn("取消", null);
        twoBtnDialog.show();
    }

    /**
     * @param type 0:拒绝  1:接受
     */
    private void chuliOrderConsult(final int type) {
        if (prodialog != null)
            prodialog.dismiss();
        if(prodialog !=null&&!prodialog.isShowing()){
            prodialog.setMessage("操作中...");
            prodialog.show();
        }
        String url = HttpTool.STOCK_URL;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest mReq = new RopStringRequest(Request.Method.POST, url, RequestRejectOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("assureorder.consult.updatestate", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("consultRecordCode", consultRecordCode);
                params.put("type", "" + type);
                params.put("consultType", "" + consultType);
                // agreeContract stays 0 and contractNo stays null until onActivityResult records a
                // signed contract.
                params.put("agreeContract", "" + agreeContract);
                params.put("contractNo", contractNo);
                // Sent under the lowercase key "ordernumber", and only when not empty.
                if (!TextUtils.isEmpty(orderNumber)) {
                    params.put("ordernumber", orderNumber);
                }
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mReq.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0f));
        mReq.setTag(this);
        mQueue.add(mReq);
    }


    /**
     * Handles the updatestate reply for both accept and refuse. Success closes the screen with
     * result 231. A SIGN_CONTRACT_FIRST sub-error opens the contract screen instead. Any other
     * failure either updates the session or toasts the error.
     */
    private Response.Listener<String> RequestRejectOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(isNull())return;
                if(prodialog!=null)
                    prodialog.dismiss();
                try {
                    Gson gson = new Gson();
                    RopResult rsp = gson.fromJson(response, RopResult.class);
                    if (rsp.isSuccess()) {
                        toastInfo("操作成功");
                        final ChuliConsultEvent consultEvent = new ChuliConsultEvent();
                        consultEvent.orderNumber = orderNumber;
                        // new Handler() binds to the looper of the thread running this callback.
                        // The event is posted 500 ms later, after finish() below has already been
                        // called, and it carries the order number captured beforehand.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusProvider.getInstance().post(consultEvent);
                            }
                        },500);
                        Intent intent = new Intent();
                        getActivity().setResult(231, intent);
                        getActivity().finish();
                    } else{
                        if (rsp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if(rsp.getSubErrorCode().equals("isv.orderconsult-service-error:SIGN_CONTRACT_FIRST")){

                            Intent intent = ConsultationContractActivity.intentBuilder(getActivity());
                            intent.putExtra("orderNum", orderNumber);
                            if(assureOrderConsult != null && assureOrderConsult.incomeResultDto != null) {
                                intent.putExtra("cashMoney", assureOrderConsult.incomeResultDto.cashmoney);
                                intent.putExtra("etcMoney", assureOrderConsult.incomeResultDto.etcmoney);
                                intent.putExtra("oilMoney", assureOrderConsult.incomeResultDto.oilmoney);
                            }
                            startActivityForResult(intent, 100);

                        } else{

                            if (rsp.needToast()){
                                toastInfo(rsp.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                   e.printStackTrace();
                }
            }
        };
    }


    /**
     * Bus subscriber: subtype 1 runs the same success ending as an updatestate success (toast,
     * delayed ChuliConsultEvent, result 231, finish). Other subtypes are ignored.
     */
    @Subscribe
    public void refreh(RefreshProgressor.RefreshMsgEvent event) {
        if (event.subtype == 1) {
            if (prodialog != null)
                prodialog.dismiss();
            toastInfo("操作成功");
            final ChuliConsultEvent consultEvent = new ChuliConsultEvent();
            consultEvent.orderNumber = orderNumber;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(consultEvent);
                }
            },500);
            Intent intent = new Intent();
            getActivity().setResult(231, intent);
            getActivity().finish();
        }
    }


    /**
     * Bus event posted 500 ms after a successful consultation action, carrying the order number it
     * applied to.
     */
    public static class ChuliConsultEvent {
        public String orderNumber;
    }


    /**
     * Posts assureorder.etc.recharge with only the session, orderNumber and paytime "2"; neither
     * consultRecordCode nor consultType is sent. The timeout is 40000 ms with no retry.
     */
    private void chuliETCOrderConsult() {

        if (prodialog != null)
            prodialog.dismiss();
        if(prodialog!=null&&!prodialog.isShowing()){
            prodialog.setMessage("操作中...");
            prodialog.show();
        }
        String url = HttpTool.STOCK_URL;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest mReq = new RopStringRequest(Request.Method.POST, url, RequestETCOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("assureorder.etc.recharge", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("orderNumber", orderNumber);
                params.put("paytime", "2");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mReq.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0f));
        mReq.setTag(this);
        mQueue.add(mReq);
    }

    /**
     * Field holder extending RopResult; Gson fills its string fields by JSON name, and numeric
     * JSON values are read as text.
     */
    public static final class Rsp extends RopResult{
        public String addressee;
        public String amount;
        public String etccardno;
        public String invoiceHeader;
        public String notifyurl;
        public String order3rd;
        public String ordernumber;
        public String phone;
        public String platenum;
        public String postaddress;
        public String sign;
        public String status;
    }


    /**
     * The raw body is logged under the tag "ETC". Success needs both isSuccess() and the state
     * flag from RopStatusResult; it then ends the screen the same way as updatestate. Otherwise
     * the dialog is dismissed and the session is updated or the error is toasted.
     */
    private Response.Listener<String> RequestETCOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(isNull())return;
                Log.i("ETC", response);
                try {
                    Gson gson = new Gson();
                    RopStatusResult rsp = gson.fromJson(response, RopStatusResult.class);
                    if (rsp.isSuccess()&&rsp.state) {
                        if (prodialog != null)
                            prodialog.dismiss();
                        toastInfo("操作成功");
                        final ChuliConsultEvent consultEvent = new ChuliConsultEvent();
                        consultEvent.orderNumber = orderNumber;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusProvider.getInstance().post(consultEvent);
                            }
                        },500);
                        Intent intent = new Intent();
                        getActivity().setResult(231, intent);
                        getActivity().finish();
                    }else{
                        if (prodialog != null)
                            prodialog.dismiss();
                        if (rsp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        }else{
                            if (rsp.needToast()){
                                toastInfo(rsp.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                     e.printStackTrace();
                }
            }
        };
    }

    @UiThread
    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        if (event.orderMessage == null)
            return;
        if (consultRecordCode != null && consultRecordCode.equals(event.orderMessage.consultRecordCode)) {
            getOrderConsultRecordByCode(orderNumber);
        }
    }

    /**
     * 1 marks a history order and hides the action bar in setConsultRecord; it is read from the
     * "hisOrder" extra.
     */
    int                 hisOrder;
    long                freightRates;
    public class Assure {
        public String orderNumber;
        public DDCompanyInfo cmpnyInfo;
        public AssureOrder assureOrderDTO;
        public GoodsInfo stockRspDTO;
    }
    /**
     * Only request code 100 with result code 100 counts as a signed contract. It sets
     * agreeContract to 1, keeps the returned contractNo, and retries the accept without another
     * dialog. For example, etcmoney 100 goes to the ETC recharge, while 99 sends updatestate
     * carrying agreeContract 1 and the contract number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            agreeContract = 1;
            contractNo = data.getStringExtra("contractNo");
            if (assureOrderConsult.incomeResultDto != null && assureOrderConsult.incomeResultDto.etcmoney >= 100) {
                chuliETCOrderConsult();
            } else {
                chuliOrderConsult(1);
            }
        }
    }
}
