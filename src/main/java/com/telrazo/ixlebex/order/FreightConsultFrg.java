/*
 * Shows one freight-deduction consultation for the order named in the host activity's intent, and
 * sends the user's refusal or agreement to the server. afterView reads the order number and calls
 * queryDetail, which parses the reply into the shared consultRecord field and hands it to setData
 * to fill the amounts, pie chart, status and voucher images. Refusing posts an updatestate call
 * with type 0. Agreeing either posts type 1 or, when the ETC share is at least 100 and a contract
 * has been signed, an ETC recharge call. A SIGN_CONTRACT_FIRST reply opens the contract screen,
 * and onActivityResult stores the returned contract number and repeats the agree decision.
 */
package com.telrazo.ixlebex.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.dialog.ConsultDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.ConsultationContractActivity;
import com.telrazo.ixlebex.order.frg.OrderConsultationFrg;
import com.telrazo.ixlebex.order.request.QueryFreightConsultRequest;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.PieChartView;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.free_consult_frg_layout)
public class FreightConsultFrg extends BaseFragment {
    @ViewById
    TextView etcTv, oilTv, cashTv,memoTv,deuctionReasonTv,deuctionTypeTv,deuctionTv,freightTv,sumFreightTv,balanceTv,balanceTv2,freightTv2,cmyFreightTv,freightTv0,agreeTv,refuseTv,statusTv,pzTv1,pzTv2;
    @ViewById
    PieChartView pieChartView;
    @ViewById
    LinearLayout hintLv,balanceLv,cmyFreightLv,hintLv2,bottomLv;
    @ViewById
    RoundedImageView unloadImage,loadImage;
    @ViewById
    RelativeLayout parentLv;
    /**
     * Holds the query built by the latest queryDetail call; each call replaces it.
     */
    QueryFreightConsultRequest request;
    /**
     * Set only by queryDetail's success callback and null until then. jieshou returns early while
     * it is null, and onActivityResult and the contract-screen extras read it as well.
     */
    AssureOrder.ConsultRecord consultRecord;
    public static FreightConsultFrg build() {
        return new FreightConsultFrg_();
    }

    /**
     * Copied in setData. refuse only sends a request once it is non-null, that is, after a record
     * has been displayed.
     */
    private String consultRecordCode;
    /**
     * Copied in setData and sent as the consultType parameter of updatestate; it stays 0 before
     * any record is shown.
     */
    public int consultType;
    String orderNumber;
    //0拒绝，1同意
    int agreeContract;
    /**
     * Null until onActivityResult reads it from the contract screen's result; it is put into the
     * updatestate parameters even while null.
     */
    String contractNo;


    @AfterViews
    public void afterView() {
        // The order number comes from the host activity's intent extra "orderNumber", not from
        // fragment arguments.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        // With no order number no query runs, so consultRecord stays null and jieshou does
        // nothing.
        if (!TextUtils.isEmpty(orderNumber)) {
            queryDetail(orderNumber);
        }
    }

    /**
     * Fills every view from one record; called from queryDetail's success path on the thread that
     * delivers the response.
     */
    public void setData(final AssureOrder.ConsultRecord consultRecord) {
        if (consultRecord==null){
            return;
        }
        consultRecordCode = consultRecord.consultRecordCode;
        consultType = consultRecord.consultType;
        // All four panels are hidden first, so only the branch chosen below brings any of them
        // back.
        hintLv.setVisibility(View.GONE);
        hintLv2.setVisibility(View.GONE);
        statusTv.setVisibility(View.GONE);
        bottomLv.setVisibility(View.GONE);
        // A positive differenceMoney shows the balance and company-freight rows; zero or a
        // negative value hides both.
        if (consultRecord.differenceMoney>0){
            balanceLv.setVisibility(View.VISIBLE);
            cmyFreightLv.setVisibility(View.VISIBLE);
        }else{
            balanceLv.setVisibility(View.GONE);
            cmyFreightLv.setVisibility(View.GONE);
        }
        // A consultResult of 1 leaves the choice open: it shows one of two hints depending on
        // differenceMoney and re-enables both buttons. Values 2 to 5 show a fixed status line with
        // the buttons hidden, and any other value leaves only the panels hidden above.
        if (consultRecord.consultResult==1){
            if (consultRecord.differenceMoney>0){
                hintLv.setVisibility(View.VISIBLE);
            }else{
                hintLv2.setVisibility(View.VISIBLE);
            }

            refuseTv.setText("拒绝协商");
            refuseTv.setEnabled(true);
            agreeTv.setText("同意");
            agreeTv.setEnabled(true);
            bottomLv.setVisibility(View.VISIBLE);
        }else if (consultRecord.consultResult==2){
            statusTv.setText("您已经拒绝了协商");
            statusTv.setVisibility(View.VISIBLE);
            bottomLv.setVisibility(View.GONE);
        }else if (consultRecord.consultResult==3){
            statusTv.setText("您已经同意了协商");
            statusTv.setVisibility(View.VISIBLE);
            bottomLv.setVisibility(View.GONE);
        }else if (consultRecord.consultResult==4){
            statusTv.setText("协商已被取消");
            statusTv.setVisibility(View.VISIBLE);
            bottomLv.setVisibility(View.GONE);
        }else if (consultRecord.consultResult==5){
            statusTv.setText("系统已自动处理");
            statusTv.setVisibility(View.VISIBLE);
            bottomLv.setVisibility(View.GONE);
        }
        // The pie animation starts 500 ms later on a Handler bound to the calling thread's looper,
        // with a null check on the field at that time. A zero receivableMoney skips it to avoid
        // dividing by zero. For example, consultIncome 800 and receivableMoney 1000 pass
        // 800*360/1000 = 288.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pieChartView!=null){
                    if (consultRecord.receivableMoney!=0)
                    pieChartView.startAnim(consultRecord.consultIncome*360/consultRecord.receivableMoney);
                }
            }
        }, 500);
        String tip;
        // A zero deduction is shown as returned; any other value gets a leading minus, so if
        // getConsultPay returns 50.00 the text reads -50.00.
        if (consultRecord.consultPay==0){
            tip=consultRecord.getConsultPay();
        }else{
            tip="-"+consultRecord.getConsultPay();
        }

        deuctionTv.setText(tip);
        // A consultType matching none of the four constants leaves the deduction type text
        // unchanged.
        if (consultRecord.consultType==AssureOrder.ConsultRecord.INFO_FEE_CONSULT){
            deuctionTypeTv.setText("信息费扣款");
        }else if (consultRecord.consultType==AssureOrder.ConsultRecord.ASSURE_FEE_CONSULT){
            deuctionTypeTv.setText("保证金扣款");
        }else if (consultRecord.consultType==AssureOrder.ConsultRecord.UNLOAD_FEE_CONSULT){
            deuctionTypeTv.setText("卸货扣款");
        }else if (consultRecord.consultType==AssureOrder.ConsultRecord.BILL_FEE_CONSULT){
            deuctionTypeTv.setText("回单扣款");
        }
        // A null or empty reason leaves the previous text in place, while the memo below falls
        // back to a fixed "none" text.
        if (consultRecord.consultReason != null&&!consultRecord.consultReason.equals("")) {
            deuctionReasonTv.setText(consultRecord.consultReason);
        }
        if (consultRecord.consultOthersReason != null&&!consultRecord.consultOthersReason.equals("")) {
            memoTv.setText(consultRecord.consultOthersReason);
        }else{
            memoTv.setText("无");
        }
        // Each payout share is formatted only when positive, and zero or a negative value shows
        // the literal 0.0. Without an incomeResultDto all three texts keep their earlier values.
        if (consultRecord.incomeResultDto!=null){
            AssureOrder.ConsultRecord.IncomeResultDto incomeResultDto=consultRecord.incomeResultDto;
            if (incomeResultDto.cashmoney>0)
                //运费现金
            cashTv.setText(Wallet.format(incomeResultDto.cashmoney));
            else
                cashTv.setText("0.0");
            if (incomeResultDto.oilmoney>0)
                //运费油费
            oilTv.setText(Wallet.format(incomeResultDto.oilmoney));
            else
                oilTv.setText("0.0");
            if (incomeResultDto.etcmoney>0)
                //运费etc
            etcTv.setText(Wallet.format(incomeResultDto.etcmoney));
            else
                etcTv.setText("0.0");
        }
        // 差额
        balanceTv.setText(Wallet.format(consultRecord.differenceMoney));
        balanceTv2.setText(Wallet.format(consultRecord.differenceMoney));
        // 运费
        freightTv.setText(Wallet.format(consultRecord.receivableMoney));
        freightTv2.setText(Wallet.format(consultRecord.receivableMoney));
        // 应收运费合计
        sumFreightTv.setText(Wallet.format(consultRecord.driverFreightRates));
        // consultIncome fills both the company-freight row and the top freight figure.
        cmyFreightTv.setText(Wallet.format(consultRecord.consultIncome));
        freightTv0.setText(Wallet.format(consultRecord.consultIncome));


        // showUnloadImg turns false only in the evidence-list branch. list collects image URLs in
        // display order and is shared by both click listeners, so by the time either image is
        // tapped it holds every image added below.
        boolean showUnloadImg = true;
        List<ImageBean> list = new ArrayList<ImageBean>();
        String loadPoundUrl = "";
        String unloadPoundUrl = "";
        // Pound-slip URLs take precedence: if either is present the evidence list is ignored, and
        // a missing slip just leaves its URL empty.
        if (!TextUtils.isEmpty(consultRecord.loadPoundUrl)||!TextUtils.isEmpty(consultRecord.unloadPoundUrl)) {
            pzTv1.setText("装货凭证");
            pzTv2.setText("卸货凭证");
            pzTv1.setVisibility(View.VISIBLE);
            pzTv2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(consultRecord.loadPoundUrl)) {
                loadPoundUrl = consultRecord.loadPoundUrl;
            }
            if (!TextUtils.isEmpty(consultRecord.unloadPoundUrl)) {
                unloadPoundUrl = consultRecord.unloadPoundUrl;
            }
        }else if (consultRecord.consultEvidenceUrls!=null&&consultRecord.consultEvidenceUrls.size()>0){
            // 无磅单时展示收单凭证
            pzTv1.setText("收单凭证");
            pzTv2.setText("收单凭证");
            pzTv1.setVisibility(View.VISIBLE);
            pzTv2.setVisibility(View.INVISIBLE);
            // With one evidence URL it fills the load slot only. With two or more, the first two
            // fill both slots and the rest are not shown.
            if (consultRecord.consultEvidenceUrls.size()>1) {
                loadPoundUrl = consultRecord.consultEvidenceUrls.get(0);
                unloadPoundUrl = consultRecord.consultEvidenceUrls.get(1);
            }else{
                loadPoundUrl = consultRecord.consultEvidenceUrls.get(0);
            }
            showUnloadImg =false;
        }else{
            // With neither slips nor evidence, both labels are shown but no image is loaded.
            pzTv1.setText("装货凭证");
            pzTv2.setText("卸货凭证");
            pzTv1.setVisibility(View.VISIBLE);
            pzTv2.setVisibility(View.VISIBLE);
        }

        // Loaded through BaseVolley's ImageLoader with the same placeholder while loading and on
        // error; width and height 0 request the bitmap unscaled.
        if (!TextUtils.isEmpty(loadPoundUrl)) {
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), loadPoundUrl), ImageLoader.getImageListener(loadImage,
                    R.drawable.pic_zb_loadding2, R.drawable.pic_zb_loadding2), 0, 0);
            loadImage.setCornerRadius(5);
            loadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageBean bean = new ImageBean();
            bean.isLocal = false;
            bean.url = loadPoundUrl;
            list.add(bean);
            // Tapping opens PhotoViewActivity with the whole list, starting at index 0, which is
            // always the load image when it exists.
            loadImage.setOnClickListener(view -> {
                Intent imgIntent = PhotoViewActivity.intentBuilder(getActivity());
                imgIntent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) list);
                imgIntent.putExtra("index", 0);
                startActivity(imgIntent);
            });
        }
        if (!TextUtils.isEmpty(unloadPoundUrl)){
            unloadImage.setVisibility(View.VISIBLE);
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), unloadPoundUrl), ImageLoader.getImageListener(unloadImage,
                        R.drawable.pic_zb_loadding2, R.drawable.pic_zb_loadding2), 0, 0);
            unloadImage.setCornerRadius(5);
            unloadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageBean bean = new ImageBean();
            bean.isLocal = false;
            bean.url = unloadPoundUrl;
            // The index is the list size before the add: 1 when a load image was added, 0 when
            // this is the only image, so the viewer opens on the tapped picture.
            final int unloadIndex = list.size();
            list.add(bean);
            unloadImage.setOnClickListener(view -> {
                Intent imgIntent = PhotoViewActivity.intentBuilder(getActivity());
                imgIntent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) list);
                imgIntent.putExtra("index", unloadIndex);
                startActivity(imgIntent);
            });
        }else if (!showUnloadImg) {
            // Reached only in the evidence branch with a single URL. In the pound-slip branch a
            // missing unload URL leaves the slot's visibility as it was.
            unloadImage.setVisibility(View.INVISIBLE);
        }

    }
    @Click
    public void oil() {
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setTitle("卸货付款（油费）");
        dialog.setMessage("卸货确认收款后，以油费的形式向司机支付部分运费，司机在指定加油站可用于加油消费");
        dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Click
    public void etc() {
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setTitle("卸货付款（ETC）");
        dialog.setMessage("卸货确认收款后，以ETC余额的形式向司机支付部分运费，司机圈存后可用于支付高速公路过路费");
        dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Click
    public void cash() {
        OneBtnDialog dialog = new OneBtnDialog(getActivity());
        dialog.setTitle("现金运费");
        dialog.setMessage("确认收款后，以车队长模式接单的司机，运费中的现金部分会打入车队长账户");
        dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Asks for confirmation first. Confirming sends updatestate with type 0, but only once setData
     * has stored a consultRecordCode, and the cancel button has no listener.
     */
    @Click
    void refuse(){
        TwoBtnDialog dialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), false, false);
        dialog.setMessage("拒绝扣款");
        dialog.setContentTxtCenter(true);
        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if (consultRecordCode != null) {
                    chuliOrderConsult(0);
                }
            }
        });
        dialog.setNegativeBtn("取消", null);
        dialog.show();
    }
    /**
     * Shows the record's income, difference and deduction in a ConsultDialog, then picks which
     * request to send when the user confirms.
     */
    @Click
    void jieshou(){
        if (consultRecord == null) {
            return;
        }
    ConsultDialog dialog = new ConsultDialog(getActivity());
    dialog.setMessage("同意运费调整");
    dialog.setShide(consultRecord.consultIncome);
    dialog.setChae(consultRecord.differenceMoney);
    dialog.setKoukuan(consultRecord.consultPay);
    dialog.setPositiveBtn("确定", new ConsultDialog.OnBtnClickLisenner() {
        @Override
        public void OnBtnClick(DialogInterface dialog) {
            // The ETC recharge is used only when the ETC share is at least 100 and a contract was
            // already signed here; otherwise a plain agree is sent. For example, etcmoney 150
            // before signing sends updatestate type 1, which may return SIGN_CONTRACT_FIRST; after
            // signing, onActivityResult sends the recharge.
            if (consultRecord.incomeResultDto!=null&&consultRecord.incomeResultDto.etcmoney>=100){
                if (agreeContract==1&&contractNo!=null){
                    chuliETCOrderConsult();
                }else{
                    chuliOrderConsult(1);
                }
            }else{
                chuliOrderConsult(1);
            }

        }
    });
    dialog.setNegativeBtn("取消", null);
    dialog.show();
    }
    /**
     * Posts the updatestate call, with type 0 for refuse and 1 for agree, and shows a loading
     * dialog that one of the two listeners dismisses.
     */
    private void chuliOrderConsult(final int type) {
        frgShowLoadingDialog("请稍后", false);
        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestRejectOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = getSysParams("assureorder.consult.updatestate", "1.0", HttpTool.APP_CODE);
                mapParams.put("session", getUserInfo().sessionID);
                mapParams.put("consultRecordCode", consultRecordCode);
                mapParams.put("type", type + "");
                mapParams.put("consultType", consultType + "");
                mapParams.put("agreeContract", agreeContract +"");
                mapParams.put("contractNo", contractNo);
                if (!TextUtils.isEmpty(orderNumber)) {
                    mapParams.put("ordernumber", orderNumber);
                }
                // sign runs after all parameters are in the map, so a parameter added after this
                // line is not part of what sign sees.
                sign(mapParams, HttpTool.APP_SECRET);

                return mapParams;
            }
        };
        // 40 s timeout and no retries, so a slow POST is never sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        // The fragment is the tag, so requests queued here can be cancelled through the queue by
        // that tag.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * Handles the updatestate reply for both refuse and agree; one listener serves both types.
     */
    private Response.Listener<String> RequestRejectOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // When isNull() is true nothing else runs, and the loading dialog is not
                // dismissed.
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        toastInfo("操作成功");
                        final OrderConsultationFrg.ChuliConsultEvent updateEvent = new OrderConsultationFrg.ChuliConsultEvent();
                        updateEvent.orderNumber = orderNumber;
                        Handler handler = new Handler();
                        // The refresh event is posted 500 ms later, after finish() below has been
                        // called, so subscribers receive it once this activity is already
                        // finishing.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                BusProvider.getInstance().post(updateEvent);
                            }
                        }, 500);
                        Intent i_result = new Intent();
                        // Sets result code 231 with an empty intent for the activity that started
                        // this one, then closes the screen.
                        getActivity().setResult(231, i_result);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        // On an invalid session the original request is handed to SessionHelper;
                        // the loading dialog is already dismissed at this point.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if (result.getSubErrorCode().equals("isv.orderconsult-service-error:SIGN_CONTRACT_FIRST")) {
                        // 需先签署合同
                        Intent intent = ConsultationContractActivity.intentBuilder(getActivity());
                        // The contract screen gets the order number and, when known, the cash, ETC
                        // and fuel amounts; its result returns through onActivityResult with
                        // request code 100.
                        intent.putExtra("orderNum", orderNumber);
                        if (consultRecord!=null&&consultRecord.incomeResultDto!=null){
                            intent.putExtra("cashMoney", consultRecord.incomeResultDto.cashmoney);
                            intent.putExtra("etcMoney", consultRecord.incomeResultDto.etcmoney);
                            intent.putExtra("oilMoney", consultRecord.incomeResultDto.oilmoney);
                        }
                        startActivityForResult(intent, 100);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged; the dialog is already gone and the user sees
                    // no message.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Bus subscriber: a RefreshMsgEvent with subtype 1 runs the same close-out as a successful
     * updatestate reply, without the toast. Other subtypes are ignored, and it only fires while
     * this object is registered on the bus.
     */
    @Subscribe
    public void refreh(RefreshProgressor.RefreshMsgEvent event) {
        if (event.subtype == 1) {
            frgDismissLoadingDialog();
            final OrderConsultationFrg.ChuliConsultEvent updateEvent = new OrderConsultationFrg.ChuliConsultEvent();
            updateEvent.orderNumber = orderNumber;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BusProvider.getInstance().post(updateEvent);
                }
            }, 500);
            Intent i_result = new Intent();
            getActivity().setResult(231, i_result);
            getActivity().finish();
        }
    }
    /**
     * Posts the ETC recharge for the order with paytime 2. It sends only the session and order
     * number, not the consult code or contract fields, and shares the error listener and retry
     * settings with chuliOrderConsult.
     */
    private void chuliETCOrderConsult() {
        frgShowLoadingDialog("请稍后", false);
        String url = HttpTool.STOCK_URL;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestETCOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = getSysParams("assureorder.etc.recharge", "1.0", HttpTool.APP_CODE);
                mapParams.put("session", getUserInfo().sessionID);
                mapParams.put("orderNumber", orderNumber);
                mapParams.put("paytime", "2");

                sign(mapParams, HttpTool.APP_SECRET);

                return mapParams;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * Unlike the updatestate listener, it shows no toast on success and does not handle a
     * SIGN_CONTRACT_FIRST code.
     */
    private Response.Listener<String> RequestETCOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                    // Success needs both the envelope's isSuccess and the state flag; a success
                    // with state false falls through to the session and toast checks.
                    if (result.isSuccess() && result.state) {
                        final OrderConsultationFrg.ChuliConsultEvent updateEvent = new OrderConsultationFrg.ChuliConsultEvent();
                        updateEvent.orderNumber = orderNumber;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                BusProvider.getInstance().post(updateEvent);
                            }
                        }, 500);
                        Intent i_result = new Intent();
                        getActivity().setResult(231, i_result);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Shared by both POSTs: a transport error dismisses the loading dialog and toasts the message
     * VolleyErrorHelper builds for it.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Fetches the consultation for orderNum through QueryFreightConsultRequest and reports back
     * through the two callbacks below.
     */
    public void queryDetail(final String orderNum) {
        frgShowLoadingDialog("请稍后", false);
        request = new QueryFreightConsultRequest(getActivity(), orderNum) ;
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    // The parsed record replaces the field even when the reply is not a success,
                    // so jieshou and onActivityResult later read this object.
                    consultRecord = new Gson().fromJson(response, AssureOrder.ConsultRecord.class);
                    if (consultRecord.isSuccess()) {
                        // The content container is made visible only on a successful reply.
                        parentLv.setVisibility(View.VISIBLE);
                        setData(consultRecord);
                    } else if (consultRecord.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    // A parse error shows a "query failed" toast, while onFail below only
                    // dismisses the dialog and shows no message.
                    toastInfo("查询失败！");
                }

            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Handles the contract screen opened with request code 100, where only result code 100 counts
     * as signed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets agreeContract to 1, stores the returned contract number, and repeats jieshou's
        // choice without asking again: an ETC share of 100 or more sends the recharge, and
        // anything else sends updatestate type 1 with the new contract fields.
        if (requestCode == 100 && resultCode == 100) {
            agreeContract = 1;
            contractNo = data.getStringExtra("contractNo");
            if (consultRecord.incomeResultDto!=null&&consultRecord.incomeResultDto.etcmoney>=100){
                chuliETCOrderConsult();
            }else{
                chuliOrderConsult(1);
            }
        }

    }
}
