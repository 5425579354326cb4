/*
 * Lets a user pick a vehicle and a fuel product at a station, enter a consumption quantity, and
 * then create an order. The station comes either from a QR string in the launching intent, which a
 * server query resolves, or from a StoreInfo extra. Either way the station's goods are then
 * fetched, and the user's vehicles are fetched on every start. Each query can preselect a default,
 * and popups plus Otto bus events update the chosen car, goods and input state; those changes post
 * a MoreEvent that decides again whether the pay button is enabled. Paying posts the order with
 * the chosen ids and the entered quantity and, on success, opens the order info screen; a result
 * of 100 from that screen closes this one with the same result.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.ActionBar;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

@EFragment(R.layout.fragment_oil_paysubmit_number)
public class OilPaySubmitNumberFrg extends BaseFragment{
    @ViewById
    RelativeLayout root_view;
    @ViewById
    TextView payText, payTypeHeadText;

    @ViewById
    ImageView moneyPic;
    @ViewById
    TextView carNumberText;

    @ViewById
    TextView goodsText;
    @ViewById
    EditText moneyText;
    @ViewById
    TextView storeNameText;
    TextView payTypeText;
    MeV4Frg.CountResult countResult;
    String goodsName,goodscode,marketprice;
    /**
     * QR contents from the intent's "contents" extra. When non-empty, they take priority over the
     * storeInfo extra.
     */
    String qrStr;
    private ArrayList<String> carList = new ArrayList<>();
    private ArrayList<String> optionsGoodsList = new ArrayList<>();
    EditDialog editDialog;

    LoadingDialog loadingDialog;
    String money;
    long moneyLong;
    /**
     * Station the order is placed at. Its storeId and payPageFlag are sent with the order, and its
     * storeId keys the goods query.
     */
    StoreInfo storeInfo;

    /**
     * Returns the AndroidAnnotations subclass, which does the view injection and click wiring.
     * Constructing this class directly would leave the annotated fields unset.
     */
    public static OilPaySubmitNumberFrg build() {
        return new OilPaySubmitNumberFrg_();
    }


    /**
     * Runs once the views are injected. The inputs are configured first, then the intent extras
     * are read, and only then do the station and vehicle requests start, because their callbacks
     * write into these views and fields.
     */
    @AfterViews
    public void afterView(){
        new SomeMonitorEditText().SetMonitorEditText(payText,moneyText);
        moneyText.setHint("请输入消费数量");
        payTypeHeadText.setText("消费数量");
        qrStr = getActivity().getIntent().getStringExtra("contents");
        storeInfo = getActivity().getIntent().getParcelableExtra("storeInfo");
        // Worker id from the intent. It is passed through to the order and on to the info screen.
        workerid = getActivity().getIntent().getStringExtra("workerid");
        // One loading dialog is shared by every request on this screen, which is why the listeners
        // check isShowing before dismissing it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        moneyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the input at eight characters. Writing back the first eight characters
                // re-enters this callback, but the second pass sees a length of 8 and stops. For
                // example, "123456789" becomes "12345678" with the cursor at the end.
                String changeS = moneyText.getText().toString().trim();
                if(changeS.length() > 8){
                    //截取前8个
                    ToastUtl.showToast("您输入的字数已达到上限",getContext(),Toast.LENGTH_SHORT);
                    changeS = changeS.substring(0,8);
                    moneyText.setText(changeS);
                    moneyText.setSelection(8);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setFilters replaces the view's filter array with this single filter. Returning null
        // keeps the typed text, returning "" drops it, and returning a string puts that string in
        // its place.
        moneyText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading dot is expanded, so typing "." into an empty field yields "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                String dValue = dest.toString();
                String sValue = source.toString();
                //当原始数字都为0时，只能接收小数点
                if ("0".equals(dValue)&&!".".equals(sValue)) {
                    return "";
                }
                // Once the text has a dot and the part from the dot on is three characters long
                // (e.g. "12.34" gives ".34"), every further insertion without a selection is
                // rejected. This is checked against the whole text, not the cursor position, so
                // digits typed before the dot are refused too.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String mValue = dest.toString().substring(index);
                    if (mValue.length() == 3 && dstart == dend) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // The QR lookup fills storeInfo asynchronously and starts the goods query from its
        // callback; otherwise the intent's StoreInfo is used directly. If neither is present, no
        // station is set and goods() later does nothing.
        if(!TextUtils.isEmpty(qrStr)){
            queryStoreByQRstr(qrStr);
        }else{
            if(storeInfo != null){
                goodsQuery(false,storeInfo.storeId+"");
                setData(storeInfo);
            }
        }

        // Vehicles are fetched on either station path, without the loading dialog, so that a
        // default car can be preselected.
        requestVehicles(false);

    }

    @Click
    public void back(){
        getActivity().finish();
    }


    /**
     * Uses the cached vehicle list when a query has already succeeded. Otherwise it fetches with
     * isClick true, so the response opens the picker.
     */
    @Click
    public void car(){
        if(vehicleInformationList != null){
            showCarPop(vehicleInformationList);
        } else {
            requestVehicles(true);
        }
    }




    /**
     * Recreated on each open. selectCar is the wheel index last reported through
     * SelectCarItemEvent, so the picker reopens at the previous choice.
     */
    WheelViewCarNumberPop carNumberPop;
    private int selectCar;
    private void showCarPop(List<OilCar> list) {

        carNumberPop = new WheelViewCarNumberPop(getActivity(),list,selectCar);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // The background is dimmed to 0.5 while the popup shows, and the dismiss listener below
        // restores it to 1.
        backgroundAlpha(0.5f);
        carNumberPop.setBackgroundDrawable(dw);
        carNumberPop.setFocusable(true);
        carNumberPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        carNumberPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        carNumberPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

    }



    /**
     * These are the values sent with the order. They are set either by the vehicle query's default
     * or by the picker events.
     */
    String carNumber, carId;

    @Click
    public void goods(){
        // A cached goods list opens the picker at once. Without a station there is nothing to
        // query, so the click is ignored.
        if(goodsList != null){
            showGoodsPop(goodsList);
        }  else {
            if(storeInfo == null){
                return;
            }
            goodsQuery(true,storeInfo.storeId+"");
        }
    }


    WheelViewNewPop pop;
    /**
     * Cached goods of the current station, filled by goodsQuery. It is non-null once any goods
     * response has succeeded.
     */
    List<StoreInfo.StoreGoods> goodsList;
    private int selectGoods;
    private void showGoodsPop(List<StoreInfo.StoreGoods> list) {
        pop = new WheelViewNewPop(getActivity(),list,selectGoods);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    private String selectGoodsName;
    private String selectCarNumber;


    /**
     * Input state reported by NumberEvent; only the value 1 lets the pay button enable.
     */
    private int isPutNumber;

    /**
     * Selection events arrive over the Otto bus. The display text and the code or id sent with the
     * order come in separate events, so they are updated independently.
     */
    @Subscribe
    public void newSelectEvent(SelectOilEvent selectEvent) {
        selectGoodsName = selectEvent.selectGoodsName;
        goodsText.setText(selectGoodsName);
        BusProvider.getInstance().post(new MoreEvent());
    }
    @Subscribe
    public void newSelectCarEvent(SelectCarNumberEvent selectEvent) {
        selectCarNumber = selectEvent.selectCarNumber;
        // Also copied into carNumber, because that field, not selectCarNumber, is what gets sent
        // as the plate number.
        carNumber = selectCarNumber;
        carNumberText.setText(selectCarNumber);
        BusProvider.getInstance().post(new MoreEvent());
    }

    /**
     * Stores the wheel index used to reopen the picker and the vehicle id sent with the order. No
     * MoreEvent is posted here, since the button check reads only the number text.
     */
    @Subscribe
    public void selectCarItemEvent(SelectCarItemEvent selectCarItemEvent) {
        selectCar = selectCarItemEvent.type;
        carId = selectCarItemEvent.selectCarId;
    }
    /**
     * The goodscode set here replaces any default code, so the order uses the item picked last.
     */
    @Subscribe
    public void selectItemEvent(SelectOilItemEvent selectOilItemEvent) {
        selectGoods = selectOilItemEvent.type;
        goodscode = selectOilItemEvent.selectGoodsCode;
    }

    @Subscribe
    public void numberEvent(NumberEvent numberEvent) {
        isPutNumber = numberEvent.type;
        BusProvider.getInstance().post(new MoreEvent());
    }




    /**
     * The only place that sets the pay button's state, and all three conditions must hold. For
     * example, with a car and goods chosen but isPutNumber at 0, the button stays gray and
     * disabled.
     */
    @Subscribe
    public void submitEvent(MoreEvent selectEvent) {
        if(isPutNumber == 1 && !TextUtils.isEmpty(selectCarNumber) && !TextUtils.isEmpty(selectGoodsName)){
            payText.setBackgroundResource(R.drawable.green_payinfo_btn);
            payText.setEnabled(true);
        }else{
            payText.setBackgroundResource(R.drawable.gray_payinfo_btn);
            payText.setEnabled(false);
        }
    }
    /**
     * Empty marker event; posting it only makes submitEvent run the check again.
     */
    public class MoreEvent {

    }
    /**
     * submitEvent is what enables this button, so a click means all three conditions held at the
     * last check.
     */
    @Click(R.id.payText)
    public void pay(View view){
        createOrder();


    }


    /**
     * A null argument leaves the current storeInfo untouched. A missing name clears the label
     * rather than leaving a previous station's name in place.
     */
    public void setData(StoreInfo storeInfo) {
        if(storeInfo == null){
            return;
        }
        this.storeInfo = storeInfo;

        if(!TextUtils.isEmpty(storeInfo.storeName)){
            storeNameText.setText(storeInfo.storeName);
        }else{
            storeNameText.setText("");
        }

    }


    String workerid;

    /**
     * Shows the loading dialog, then queues a signed POST for oilgas.order.create, and the
     * listeners dismiss the dialog. payMoney carries the entered quantity text exactly as typed.
     */
    private void createOrder() {
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestDelOkListener(), RequestDelErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The parameters are built inside getParams, so the current field and text values
                // are read when the request asks for them, not when it is constructed.
                Map<String, String> params = getSysParams("oilgas.order.create", "1.0", HttpTool.APP_CODE);
                params.put("storeId", storeInfo.storeId+"");
                params.put("goodsSkuId", goodscode);
                params.put("payMoney", moneyText.getText().toString());
                params.put("storePayType",  storeInfo.payPageFlag + "");
                params.put("vehicleid", carId);
                params.put("paltenumber",carNumber);
                params.put("workerid",workerid);
                params.put("session", getUserInfo().sessionID);
                // sign receives the complete map, so any new parameter must be put before this
                // call.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        // Sets a 45-second timeout with zero retries, so order creation is attempted once; the
        // backoff multiplier of 1 has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1f));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestDelOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // isNull() is checked before any dialog or view access; when it is true, the
                // response is dropped and the dialog is left as it is.
                if (isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                Gson gson = new Gson();
                RopStatusResult result;
                // A malformed body is logged and ignored. The dialog has already been dismissed,
                // so the screen stays usable.
                try {
                    result = gson.fromJson(response, RopStatusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                // Both the envelope's success and the state flag must be true, and tips carries
                // the order number passed on. Request code 110 is matched in onActivityResult.
                if (result.isSuccess() && result.state) {
                    Intent intent = OilPayInfoActivity.intentBuilder(getBaseActivity());
                    intent.putExtra("orderNo",result.tips);
                    intent.putExtra("workerid",workerid);
                    startActivityForResult(intent,110);
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestDelErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                // VolleyErrorHelper turns transport errors such as timeouts into a message, which
                // is then toasted.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }



    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Resolves the QR contents to a station via oilgas.station.detailbyqrstr.new, using the same
     * 45-second, single-attempt policy as order creation.
     */
    public void queryStoreByQRstr(final String  qrStr) {
        loadingDialog.show();

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.station.detailbyqrstr.new", "1.0", HttpTool.APP_CODE);
                params.put("qrStr",qrStr);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1f));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) {
                    return;
                }
                // Dismisses only when the dialog exists and is still showing, since another
                // request's callback may already have closed the shared dialog.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                OilPaySubmitInfoFrg.QueryStoreResult result = gson.fromJson(response, OilPaySubmitInfoFrg.QueryStoreResult.class);
                if (result.isSuccess()) {
                    // setData assigns storeInfo, and goodsQuery then reads storeInfo.storeId, so
                    // these two calls must stay in this order.
                    setData(result.store);
                    goodsQuery(false,storeInfo.storeId+"");
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }




    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }


    public class QueryStoreResult extends RopResult {
        StoreInfo store;

    }



    List<OilCar> vehicleInformationList;

    /**
     * Fetches the user's vehicles via oilgas.latest.vehilce.query. The dialog is shown only for a
     * click-driven fetch that finds it hidden, and with no retry policy set, Volley's default
     * applies.
     */
    private void requestVehicles(final boolean isClick) {

        if(loadingDialog != null && !loadingDialog.isShowing() && isClick){
            loadingDialog.show();
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, QueryCarOkListener(isClick), QueryCarErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.latest.vehilce.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * isClick decides the outcome: true opens the picker with whatever list arrived, while false
     * runs the preselection below.
     */
    public StringRequest.MyListener<String> QueryCarOkListener(final boolean isClick) {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {

                    Gson gson = new Gson();
                    OilPaySubmitInfoFrg.CarResult result = gson.fromJson(response, OilPaySubmitInfoFrg.CarResult.class);
                    if (result.isSuccess()) {
                        vehicleInformationList = result.list;
                        if(isClick){
                            showCarPop(vehicleInformationList);
                        }else{
                            if (vehicleInformationList != null) {
                                // An empty list means the user has no vehicles. A one-button
                                // dialog starts MainActivity with index 3 and then calls
                                // BaseActivity.finishAll().
                                if(vehicleInformationList.size() <= 0){
                                    //未添加车辆
                                    OneBtnDialog dialog = new OneBtnDialog(getActivity());
                                    dialog.setTitle("未添加车辆");
                                    dialog.setMessage("您可以到我的资料页面添加并认证车辆");
                                    dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                                        @Override
                                        public void OnBtnClick(DialogInterface dialog) {
                                            Intent intent = MainActivity.intentBuilder(getActivity());
                                            intent.putExtra("index",3);//指定首页
                                            startActivity(intent);
                                            BaseActivity.finishAll();
                                        }
                                    });
                                    dialog.show();
                                    return;
                                }
                                // Without a default vehicle, nothing is preselected and the user
                                // must pick one.
                                if (result.defaultvehicle == null) {
                                    return;
                                }
                                // The default vehicle fills both values sent with the order and
                                // the label, then MoreEvent checks the button again.
                                carId = result.defaultvehicle.vehicleid;
                                carNumber = result.defaultvehicle.platenumber;
                                carNumberText.setText(carNumber);
                                selectCarNumber = carNumber;
                                BusProvider.getInstance().post(new MoreEvent());
                                // Marks the first entry whose id matches the default as checked,
                                // so the picker shows it. The loop returns at that match, and an
                                // empty carId marks nothing.
                                for (int i = 0; i < vehicleInformationList.size(); i++) {
                                    if(!TextUtils.isEmpty(carId) && carId.equals(vehicleInformationList.get(i).getId())){
                                        vehicleInformationList.get(i).setCheck(true);
                                        return;
                                    }
                                }
                            }
                        }

                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }catch (JsonSyntaxException e){
                    // Parse errors are only logged; the dialog was already dismissed above.
                    e.printStackTrace();
                }
            }
        };

    }



    public Response.ErrorListener QueryCarErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    public class CarResult extends RopResult {
        List<OilCar> list;
        OilCar defaultvehicle;
    }

    PopupWindow selectPop;

    /**
     * Opens a SelectPop filled with the given data as a full-width popup half the screen tall,
     * dimming the background until it is dismissed.
     */
    public void showPop(List<?> datas){
        SelectPop v = SelectPop.build(getActivity());
        v.setData(datas);
        selectPop = new PopupWindow(v,
                ActionBar.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(getActivity())/2);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        selectPop.setBackgroundDrawable(dw);
        selectPop.setFocusable(true);
        selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        selectPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        selectPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Closes the select popup when SelectPop reports dismissal. The check skips a popup that was
     * never created or is already closed.
     */
    @Subscribe
    public void popDismissEvent(SelectPop.SelectPopDismissEvent event) {
        if(selectPop != null && selectPop.isShowing()){
            selectPop.dismiss();
        }
    }




    /**
     * Fetches the station's goods via oilgas.latest.goods.query. As with the vehicle fetch, only a
     * click shows the dialog, and isClick picks between opening the picker and preselecting.
     */
    private void goodsQuery(final boolean isClick,final String storeId) {

        if(loadingDialog != null && !loadingDialog.isShowing() && isClick){
            loadingDialog.show();
        }
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GoodsQueryOkListener(isClick), GoodsQueryErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.latest.goods.query", "1.0", HttpTool.APP_CODE);
                params.put("storeId",storeId);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> GoodsQueryOkListener(final boolean isClick) {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    OilPaySubmitInfoFrg.GoodsResult result = gson.fromJson(response, OilPaySubmitInfoFrg.GoodsResult.class);
                    if (result.isSuccess()) {
                        goodsList = result.list;
                        if(isClick){
                            showGoodsPop(goodsList);
                        }else{
                            // Without a default goods item, nothing is preselected, though
                            // goodsList is still cached for the picker.
                            if(result.defaultgoods != null){
                                goodsName = result.defaultgoods.goodsname;
                                // goodscode is the goodsSkuId later sent with the order; goodsName
                                // and marketprice only record the default's values.
                                goodscode = result.defaultgoods.goodscode;
                                marketprice = result.defaultgoods.marketprice;
                                // The label is the name, a space, then sjbprice and gasunit with
                                // no separator; for example "A", "6.50" and "/L" give "A 6.50/L".
                                // This label also counts as the selected goods name in the button
                                // check.
                                String text = goodsName +" " +result.defaultgoods.sjbprice+result.defaultgoods.gasunit;
                                goodsText.setText(text);
                                selectGoodsName = text;
                                BusProvider.getInstance().post(new MoreEvent());
                                // Marks the matching goods entry as checked and stops at the first
                                // match.
                                for (int i = 0; i < goodsList.size(); i++) {
                                    if(!TextUtils.isEmpty(goodscode) && goodscode.equals(goodsList.get(i).goodscode)){
                                        goodsList.get(i).setCheck(true);
                                        return;
                                    }
                                }
                            }
                        }

                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }
            }
        };

    }



    public Response.ErrorListener GoodsQueryErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    public class GoodsResult extends RopResult {
        List<StoreInfo.StoreGoods> list;
        StoreInfo.StoreGoods defaultgoods;
    }

    /**
     * Request 110 is the order info screen. A result code of 100 from it is passed to this
     * activity's caller and the screen closes; any other result leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 110 && resultCode == 100){
            getActivity().setResult(100);
            getActivity().finish();
        }
    }
}
