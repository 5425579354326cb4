/*
 * Builds and submits a fuel order: the store comes from a QR string lookup or from an intent
 * extra, the vehicle and goods lists load from the server with optional defaults, and the user
 * types the amount. Popups and the pay flag report choices through Otto bus handlers that fill the
 * selection fields, and most of them post MoreEvent so submitEvent can re-check the pay button.
 * Pay posts oilgas.order.create, and on success opens OilPayInfoActivity for a result. A result
 * code of 100 from that screen finishes the host activity with 100 as well. One loadingDialog is
 * created in afterView and shared by all the requests, so afterView must run before any request
 * starts.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilCar;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.event.SelectCarItemEvent;
import com.telrazo.ixlebex.event.SelectCarNumberEvent;
import com.telrazo.ixlebex.event.SelectOilEvent;
import com.telrazo.ixlebex.event.SelectOilItemEvent;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.OilPayInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SelectPop;
import com.telrazo.ixlebex.pop.WheelViewCarNumberPop;
import com.telrazo.ixlebex.pop.WheelViewNewPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.NumberEvent;
import com.telrazo.ixlebex.view.SomeMonitorEditText;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交订单
 */
@EFragment(R.layout.frg_pay_info_submit_info)
public class OilPaySubmitInfoFrg extends BaseFragment {

    /**
     * Shows the name from setData; it is cleared when the store name is empty.
     */
    @ViewById
    TextView storeNameText;
    /**
     * Amount input, kept to at most 8 trimmed characters and two decimals; createOrder parses it
     * into payMoney.
     */
    @ViewById
    EditText moneyText;
    @ViewById
    TextView goodsText;
    /**
     * Shows the plate number, filled either from the default vehicle or from a
     * SelectCarNumberEvent.
     */
    @ViewById
    TextView carNumberText;
    /**
     * Pay button; its enabled state and background are set only in submitEvent, and it is also
     * handed to SomeMonitorEditText with moneyText.
     */
    @ViewById
    TextView payText;

    @ViewById
    ImageView moneyPic;
    @ViewById
    RelativeLayout root_view;

    /**
     * Read from the intent extra "contents"; when it is non-empty, afterView looks the store up by
     * it instead of using the storeInfo extra.
     */
    String qrStr;  // 二维码
    /**
     * Replaced by setData; its storeId is sent with both the goods query and the order.
     */
    StoreInfo storeInfo; // 站点
    /**
     * Shared by createOrder, queryStoreByQRstr, requestVehicles and goodsQuery; createOrder and
     * queryStoreByQRstr call show() on it without a null check.
     */
    LoadingDialog loadingDialog;
    LoadingDialog payLoadingDialog;
    MeV4Frg.CountResult countResult;
    /**
     * Null until a goods query succeeds; goods() treats null as "fetch first".
     */
    List<StoreInfo.StoreGoods> goodsList; // 商品列表
    /**
     * Null until a vehicle query succeeds; car() treats null as "fetch first".
     */
    List<OilCar> vehicleInformationList; // 车辆列表
    private ArrayList<String> carList = new ArrayList<>();
    private ArrayList<String> optionsGoodsList = new ArrayList<>();
    EditDialog editDialog;
    PopupWindow payTypePop;

    public static OilPaySubmitInfoFrg build() {
        return new OilPaySubmitInfoFrg_();
    }

    /**
     * Runs once the views are injected; reads the intent extras, installs the amount watcher and
     * filter, then starts the store/goods and vehicle requests.
     */
    @AfterViews
    public void afterView() {
        SomeMonitorEditText someMonitorEditText = new SomeMonitorEditText();
        someMonitorEditText.SetMonitorEditText(payText, moneyText);
        qrStr = getActivity().getIntent().getStringExtra("contents");
        storeInfo = getActivity().getIntent().getParcelableExtra("storeInfo");
        workerid = getActivity().getIntent().getStringExtra("workerid");

        moneyPic.setVisibility(View.VISIBLE);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");

        // Enforces the 8-character cap after the fact: typing a ninth digit into "12345678" resets
        // the text to "12345678" and puts the cursor at the end; the setText call runs this again,
        // but with 8 characters it does nothing.
        moneyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is measured on trimmed text and the trimmed text is what gets written
                // back, so surrounding spaces are dropped when truncating.
                String text = moneyText.getText().toString().trim();
                if (text.length() > 8) {
                    ToastUtl.showToast("您输入的字数已达到上限", getContext(), 0);
                    String truncated = text.substring(0, 8);
                    moneyText.setText(truncated);
                    // 设置新的光标所在位置
                    moneyText.setSelection(8);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Returning a string replaces the typed input, "" rejects it, and null accepts it
        // unchanged; setFilters installs this single filter on the field.
        moneyText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 首位输入小数点时补0
                if (source.equals(".") && dest.toString().length() == 0) {
                    // An empty field that receives "." becomes "0.", so typing ".5" yields "0.5".
                    return "0.";
                }

                String dValue = dest.toString();
                String iValue = source.toString();
                // A field holding exactly "0" accepts only "."; for example "0" plus "7" returns
                // "" and stays "0", which blocks leading zeros such as "07".
                if ("0".equals(dValue) && !".".equals(iValue)) {
                    return "";
                }
                // The check takes everything from the point to the end of the current text,
                // wherever the cursor sits. For "12.34", cs is ".34" (length 3), so no further
                // character is accepted anywhere without a selection, including in the integer
                // part.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String cs = dest.toString().substring(index);
                    if (cs.length() == 3 && dstart == dend) {//小数点后不能输入三位
                        return "";
                    }
                }
                // Accepts the input as typed.
                return null;
            }

        }});
        // The QR lookup takes precedence; on that path goods are queried only after the store
        // response sets storeInfo, while the extra path queries goods and shows the name at once.
        if (!TextUtils.isEmpty(qrStr)) {
            queryStoreByQRstr(qrStr);
        }else if(storeInfo != null){
            goodsQuery(false,storeInfo.storeId+"");
            setData(storeInfo);
        }
        // Loaded with isClick false, so no loading dialog shows, no popup opens, and an empty list
        // brings up the "no vehicle" dialog.
        requestVehicles(false);
    }

    @Click
    public void back() {
        // Closes the host activity without returning a result.
        getActivity().finish();
    }

    @Click
    public void car() {
        // After the first successful query the cached list is reused; otherwise a fetch with
        // isClick true opens the popup once the response arrives.
        if (vehicleInformationList != null) {
            showCarPop(vehicleInformationList);
        } else {
            requestVehicles(true);
        }
    }

    WheelViewCarNumberPop carNumberPop;
    /**
     * Wheel index from the last SelectCarItemEvent, handed to each new WheelViewCarNumberPop; it
     * starts at 0.
     */
    private int selectCar;

    /**
     * Builds a new popup on every call. The window is dimmed to 0.5 alpha while it shows, and the
     * dismiss listener restores 1.0.
     */
    private void showCarPop(List<OilCar> list) {
        carNumberPop = new WheelViewCarNumberPop(getActivity(), list, selectCar);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        // A background drawable is set so the focusable PopupWindow can be dismissed by an outside
        // touch or back press.
        carNumberPop.setBackgroundDrawable(cd);
        // 设置PopupWindow可获得焦点
        carNumberPop.setFocusable(true);
        carNumberPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        carNumberPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        // Anchored to the fragment's root view and slid in from the bottom.
        carNumberPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Click
    public void goods() {
        if (goodsList != null) {
            showGoodsPop(goodsList);
        } else {
            // Without a store there is no storeId to query goods for, so the click does nothing.
            if(storeInfo == null){
                return;
            }
            goodsQuery(true,storeInfo.storeId+"");
        }
    }

    WheelViewNewPop pop;

    /**
     * Same dimming and dismiss handling as showCarPop, passing selectGoods as the wheel index.
     */
    private void showGoodsPop(List<StoreInfo.StoreGoods> list) {
        pop = new WheelViewNewPop(getActivity(),list, selectGoods);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(cd);
        // 设置PopupWindow可获得焦点
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Goods display string that submitEvent requires to be non-empty; it comes from SelectOilEvent
     * or from the default-goods label.
     */
    private String selectGoodsName;
    /**
     * Plate display string that submitEvent requires to be non-empty.
     */
    private String selectCarNumber;

    /**
     * Only the display name arrives here; the goods code used in the order comes separately
     * through SelectOilItemEvent.
     */
    @Subscribe
    public void newSelectEvent(SelectOilEvent event) {
        this.selectGoodsName = event.selectGoodsName;
        goodsText.setText(selectGoodsName);
        BusProvider.getInstance().post(new MoreEvent());
    }

    /**
     * Sets both the field that submitEvent checks and carNumber, which is sent as paltenumber.
     */
    @Subscribe
    public void newSelectCarEvent(SelectCarNumberEvent event) {
        this.selectCarNumber = event.selectCarNumber;
        carNumber = selectCarNumber;
        carNumberText.setText(carNumber);
        BusProvider.getInstance().post(new MoreEvent());
    }
    private int selectGoods;

    /**
     * The item event carries the wheel index and the vehicle id; carId becomes vehicleid in the
     * order.
     */
    @Subscribe
    public void selectCarItemEvent(SelectCarItemEvent event) {
        this.selectCar = event.type;
        carId = event.selectCarId;
    }

    /**
     * Plate number sent with the order.
     */
    String carNumber;
    String carId;
    /**
     * Set only from the default goods in the goods response.
     */
    String goodsName;
    /**
     * Value of the last NumberEvent type; it starts at 0, so submitEvent keeps pay disabled until
     * an event reports 1.
     */
    private int isPutNumber;

    @Subscribe
    public void selectItemEvent(SelectOilItemEvent event) {
        // goodscode is sent as goodsSkuId.
        this.selectGoods = event.type;
        goodscode = event.selectGoodsCode;
    }

    @Subscribe
    public void numberEvent(NumberEvent event) {
        this.isPutNumber = event.type;
        BusProvider.getInstance().post(new MoreEvent());
    }


    /**
     * Marker event with no fields; posting it makes submitEvent recompute the pay button.
     */
    public class MoreEvent {

    }

    /**
     * Recomputes the pay button after any selection or input event. The button is enabled only
     * when isPutNumber is 1 and both the car and goods display names are non-empty. Defaults
     * loaded from the server set these names and post a MoreEvent too.
     */
    @Subscribe
    public void submitEvent(MoreEvent event) {
        if (isPutNumber == 1 && !TextUtils.isEmpty(selectCarNumber) &&  !TextUtils.isEmpty(selectGoodsName)) {
            payText.setBackgroundResource(R.drawable.green_payinfo_btn);
            payText.setEnabled(true);
        } else {
            payText.setBackgroundResource(R.drawable.gray_payinfo_btn);
            payText.setEnabled(false);
        }


    }
    /**
     * No field checks run here; the method relies on payText being enabled only when submitEvent's
     * conditions hold.
     */
    @Click(R.id.payText)
    public void pay() {

        createOrder();
    }

    PopupWindow selectPop;
    String orderNo;
    String marketprice;
    String goodscode;

    /**
     * A null store leaves the current storeInfo and text unchanged.
     */
    public void setData(StoreInfo storeInfo) {
        if (storeInfo == null) {
            return;
        }
        this.storeInfo = storeInfo;
        if (!TextUtils.isEmpty(storeInfo.storeName)) {
            storeNameText.setText(storeInfo.storeName);
        } else {
            storeNameText.setText("");
        }
    }
    /**
     * Read from the intent; sent with the order and passed on to OilPayInfoActivity.
     */
    String workerid;
    String money;
    /**
     * The parameters are assembled inside getParams, so field values are read when Volley builds
     * the request body, not when this method runs.
     */
    private void createOrder() {
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestDelOkListener(), RequestDelErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Calls service method oilgas.order.create at version 1.0; sign runs after all
                // business parameters have been put into the map.
                Map<String, String> sysParams = getSysParams("oilgas.order.create", "1.0", HttpTool.APP_CODE);
                // 添加业务参数
                sysParams.put("storeId", storeInfo.storeId + "");
                sysParams.put("goodsSkuId", goodscode);
                // The amount is scaled by 10000 and rounded to a long: "12.34" gives
                // 123400 and "0.5" gives 5000. parseDouble throws on empty text. This runs when
                // pay is clicked, and pay can only be clicked once submitEvent has enabled
                // payText.
                sysParams.put("payMoney", Math.round(Double.parseDouble(moneyText.getText().toString()) * 10000) + ""); // 充值价格
                // The store's payPageFlag is sent as the pay type.
                sysParams.put("storePayType", storeInfo.payPageFlag + "");
                sysParams.put("vehicleid", carId);
                sysParams.put("paltenumber", carNumber);
                sysParams.put("workerid", workerid);
                // Unlike the vehicle and goods queries, the session is read here without a null
                // check on getUserInfo().
                sysParams.put("session", getUserInfo().sessionID);
                // 添加签名参数
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }
        };
        // Tags the request with this fragment so it can be matched with RequestQueue.cancelAll.
        stringRequest.setTag(this);
        // 45-second timeout, zero retries and a backoff multiplier of 1, so the order request is
        // sent at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                45000,
                0,
                1));
        requestQueue.add(stringRequest);
    }
    /**
     * Request code for the payment activity, checked again in onActivityResult.
     */
    private static final int PAY = 110;

    /**
     * Handles the order-creation reply: it dismisses the dialog, parses a RopStatusResult and
     * opens the payment screen when the order succeeds.
     */
    public StringRequest.MyListener<String> RequestDelOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String jsonStr, Request request) {
                if(isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                RopStatusResult result;
                try {
                    result = new Gson().fromJson(jsonStr, RopStatusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                // Both isSuccess and state must be true; the order number travels in result.tips
                // and is forwarded as "orderNo".
                if (result.isSuccess() && result.state) {
                    Intent intent = OilPayInfoActivity.intentBuilder(getBaseActivity());
                    intent.putExtra("orderNo",result.tips);
                    intent.putExtra("workerid",workerid);
                    startActivityForResult(intent,PAY);
                } else {
                    // On failure either a toast is shown or the session is refreshed for this
                    // request; if neither applies, nothing is shown.
                    if(result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }else if(result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }


    /**
     * On a network failure it dismisses the dialog and shows the message that VolleyErrorHelper
     * derives from the error.
     */
    public Response.ErrorListener RequestDelErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the store for a scanned QR string, showing the shared "查询中..." dialog and using the
     * same single-attempt retry policy as the order.
     */
    public void queryStoreByQRstr(String qrStr) {

        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> sysParams = getSysParams("oilgas.station.detailbyqrstr.new", "1.0", HttpTool.APP_CODE);
                // 添加业务参数
                sysParams.put("qrStr", qrStr);
                sysParams.put("session", getUserInfo().sessionID);
                // 添加签名参数
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }
        };
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                45000,
                0,
                1));
        requestQueue.add(stringRequest);

    }


    /**
     * On success setData stores result.store first, because goodsQuery then reads
     * storeInfo.storeId.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String jsonStr, Request request) {
                if (isNull()) {
                    return;
                }
                // This dialog is dismissed only when it is showing; the order listeners dismiss it
                // unconditionally.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                QueryStoreResult result = new Gson().fromJson(jsonStr, QueryStoreResult.class);
                if (result.isSuccess()) {
                    setData(result.store);
                    goodsQuery(false, storeInfo.storeId + "");
                } else {
                    if(result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }else if(result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isNull()) {
                    return;
                }
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };

    }

    /**
     * 加载加油车辆
     */
    private void requestVehicles(final boolean isClick) {
        if (loadingDialog!=null && !loadingDialog.isShowing() && isClick){
            loadingDialog.show();
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, QueryCarOkListener(isClick), QueryCarErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> sysParams = getSysParams("oilgas.latest.vehilce.query", "1.0", HttpTool.APP_CODE);
                // 添加业务参数
                if(getUserInfo() != null){
                    sysParams.put("session", getUserInfo().sessionID);
                }
                // 添加签名参数
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }



    /**
     * Outcomes on success: if isClick, the popup opens; otherwise an empty list raises the dialog,
     * and a non-empty list with a default vehicle presets the selection. A null list with isClick
     * false does nothing beyond caching it.
     */
    public StringRequest.MyListener<String> QueryCarOkListener(final boolean isClick) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String jsonStr, Request request) {
                if(isNull()){
                    return;
                }
                if (loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {// 车辆
                    CarResult result = new Gson().fromJson(jsonStr, CarResult.class);
                    if (result.isSuccess()) {
                        vehicleInformationList = result.list;
                        if (isClick){
                            showCarPop(vehicleInformationList);
                        }else if (vehicleInformationList!=null){
                            if (vehicleInformationList.size() <= 0) {
                                // The dialog's only button opens MainActivity with index 3 and
                                // then calls BaseActivity.finishAll.
                                final OneBtnDialog dialog = new OneBtnDialog(getActivity());
                                dialog.setTitle("未添加车辆");
                                dialog.setMessage("您可以到我的资料页面添加并认证车辆");
                                dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface di) {
                                        Intent intent = MainActivity.intentBuilder(getActivity());
                                        intent.putExtra("index",3);
                                        startActivity(intent);
                                        BaseActivity.finishAll();
                                    }
                                });
                                dialog.show();
                                // Returning here skips the default-vehicle handling below.
                                return;
                            }

                            // Without a defaultvehicle nothing is preselected. The matching
                            // entry is marked checked so the wheel can show it as selected; only
                            // the first id match is marked.
                            if (result.defaultvehicle == null) {
                                return;
                            }
                            // The default vehicle fills carId, carNumber, the plate text and
                            // selectCarNumber, then posts MoreEvent so the pay button is
                            // re-evaluated.
                            carId = result.defaultvehicle.vehicleid;
                            carNumber = result.defaultvehicle.platenumber;
                            carNumberText.setText(carNumber);
                            selectCarNumber = carNumber;
                            BusProvider.getInstance().post(new MoreEvent());
                            for (int i=0;i<vehicleInformationList.size();i++){
                                if (!TextUtils.isEmpty(carId) && carId.equals(vehicleInformationList.get(i).getId())){
                                    vehicleInformationList.get(i).setCheck(true);
                                    break;
                                }
                            }
                        }
                    }  else {
                        if(result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }else if(result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Dismisses the dialog only if it is showing, then shows the Volley error message.
     */
    public Response.ErrorListener QueryCarErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isNull()){
                    return;
                }
                if (loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError,getActivity()));
            }
        };
    }

    /**
     * Wraps SelectPop content in a full-width window half the screen height tall, for example 960
     * px on a 1920 px screen; popDismissEvent closes it.
     */
    public void showPop(List<?> list) {
        SelectPop pop = SelectPop.build(getActivity());
        pop.setData(list);
        int dimenPopHeight = DimenTool.getHeightPx(getActivity());

        selectPop = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                dimenPopHeight / 2);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        selectPop.setBackgroundDrawable(cd);
        // 设置PopupWindow可获得焦点
        selectPop.setFocusable(true);
        selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        selectPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        selectPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes selectPop when SelectPop reports a dismiss, as long as that window is currently
     * showing.
     */
    @Subscribe
    public void popDismissEvent(SelectPop.SelectPopDismissEvent event) {
        if (selectPop != null && selectPop.isShowing()) {
            selectPop.dismiss();
        }
    }

    /**
     * Same request shape as requestVehicles, with the store id sent as storeId; isClick controls
     * the dialog and whether the popup opens.
     */
    private void goodsQuery(final boolean isClick, final String storeId){
        if (loadingDialog!=null && !loadingDialog.isShowing() && isClick){
            loadingDialog.show();
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GoodsQueryOkListener(isClick), GoodsQueryErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> sysParams = getSysParams("oilgas.latest.goods.query", "1.0", HttpTool.APP_CODE);
                // 添加业务参数
                sysParams.put("storeId",storeId);
                if(getUserInfo() != null){
                    sysParams.put("session", getUserInfo().sessionID);
                }
                // 添加签名参数
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * With isClick false and a default goods entry, this presets goodscode and the label, then
     * marks the matching list entry as checked.
     */
    public StringRequest.MyListener<String> GoodsQueryOkListener(final boolean isClick) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String jsonStr, Request request) {
                if(isNull()){
                    return;
                }
                if (loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {// 商品
                    GoodsResult result = new Gson().fromJson(jsonStr, GoodsResult.class);
                    if (result.isSuccess()) {
                        goodsList = result.list;
                        if (isClick){
                            showGoodsPop(goodsList);
                        }else if (result.defaultgoods != null){

                            goodsName = result.defaultgoods.goodsname;
                            goodscode = result.defaultgoods.goodscode;
                            marketprice = result.defaultgoods.marketprice;
                            // Builds the label as name, two spaces, price and unit, for example
                            // "name  7.5L"; the same string becomes selectGoodsName, so it must be
                            // non-empty for pay to enable.
                            String goodsStr = goodsName+"  "+result.defaultgoods.sjbprice+result.defaultgoods.gasunit;
                            goodsText.setText(goodsStr);
                            selectGoodsName = goodsStr;
                            BusProvider.getInstance().post(new MoreEvent());

                            // Only the first entry whose code matches is marked checked; nothing
                            // is marked when goodscode is empty.
                            for (int i=0;i<goodsList.size();i++){
                                if (!TextUtils.isEmpty(goodscode) && goodscode.equals(goodsList.get(i).goodscode)){
                                    goodsList.get(i).setCheck(true);
                                    break;
                                }
                            }
                        }
                    }  else {
                        if(result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }else if(result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Network failure for the goods query: it dismisses the dialog if showing and shows the Volley
     * error message.
     */
    public Response.ErrorListener GoodsQueryErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isNull()){
                    return;
                }
                if (loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError,getActivity()));
            }
        };
    }
    /**
     * Gson fills these result holders by field name from the JSON: store, list, defaultvehicle and
     * defaultgoods.
     */
    public class QueryStoreResult extends RopResult {
        StoreInfo store;
    }
    public class CarResult extends RopResult {
        List<OilCar> list;
        OilCar defaultvehicle;
    }
    public class GoodsResult extends RopResult {
        List<StoreInfo.StoreGoods> list;
        StoreInfo.StoreGoods defaultgoods;
    }
    /**
     * Any other request or result code leaves this screen open, so the user can submit again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 100 from the payment screen is passed on: the host activity gets result
        // 100 and finishes.
        if (requestCode == PAY && resultCode == 100) {
            getActivity().setResult(100);
            getActivity().finish();
        }

    }
}
