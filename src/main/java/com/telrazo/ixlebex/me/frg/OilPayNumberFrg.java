/*
 * Runs a quantity-based fuel purchase at one station, from choosing vehicle, goods and amount
 * through quoting and paying. On start, afterView loads the store (from a QR string or a passed
 * StoreInfo), its goods, the user's vehicles and the wallet balances, and each Volley response
 * fills fields and labels. Entering a quantity or picking goods sends a quote request; its
 * response sets payType, the discount, the amount due and payMentString, then isPay enables or
 * disables the pay button. Paying either collects a six-digit password and waits for
 * CheckPayTokenService's bus event, or opens a pay-type popup whose event picks the route. Both
 * routes end in payRequest, whose response hands off to Alipay, WeChat or OilPaySuccessActivity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.OilCar;
import com.telrazo.ixlebex.bean.OilPaySuccessResult;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.OilPaySuccessActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.pop.SelectPayTypePop;
import com.telrazo.ixlebex.pop.SelectPop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.util.Zhifubao;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_oil_number)
public class OilPayNumberFrg extends BaseFragment {
    @ViewById(R.id.money)
    TextView moneyText;
    @ViewById(R.id.car_number)
    TextView carNumberText;
    @ViewById(R.id.goods)
    TextView goodsText;
    @ViewById(R.id.pay_type)
    TextView payTypeText;
    @ViewById(R.id.favomoney)
    TextView favomoneyText;
    @ViewById(R.id.actmoney)
    TextView actmoneyText;
    @ViewById(R.id.pay_type_head)
    TextView payTypeHeadText;
    @ViewById(R.id.pay)
    TextView payText;
    @ViewById(R.id.cover)
    TextView coverText;
    /**
     * Shared by the store, goods, vehicle and quote requests and by the identity check; each
     * listener dismisses it only if it is still showing, so overlapping requests do not fail on
     * dismiss.
     */
    LoadingDialog loadingDialog;
    /**
     * Created lazily by the first payRequest and reused, so it is separate from loadingDialog and
     * its "支付中" message is set only once.
     */
    LoadingDialog payLoadingDialog;
    @ViewById(R.id.store_image)
    ImageView storeImage;
    @ViewById(R.id.store_name)
    TextView storeNameText;

    /**
     * Read from the "contents" intent extra; when non-empty it takes precedence over any passed
     * StoreInfo.
     */
    String qrStr;
    StoreInfo storeInfo;
    String money;
    /**
     * The typed quantity times 10000, rounded; selectEvent multiplies it by the new goods' price
     * to requote without re-reading the text, and it stays 0 until a quantity is confirmed.
     */
    long moneyLong;
    String carNumber;
    String carId;
    String goodsName;
    /**
     * Gates both the quote in inputMoney and isPay; payRequest sends it as goodsSkuId.
     */
    String goodscode;
    /**
     * Kept as the server's string and parsed to a double on each requote; selecting goods with no
     * code match in goodsList leaves the previous price here.
     */
    String marketprice;
    List<StoreInfo.StoreGoods> goodsList;
    List<OilCar> vehicleInformationList;
    /**
     * Both amounts are written only when the quote returns them non-empty, so an empty value in a
     * later quote leaves the previous amount here even though its label is cleared.
     */
    String favomoney;
    String actmoney;

    /**
     * Set from each quote response and from pay-type selections; pay() reads it to choose between
     * the password popup and the pay-type popup.
     */
    int payType;//1 油费账户，2 钱包余额，3 支付宝，4 微信，8 燃料供应单
    /**
     * The quote response's payjson, sent back unchanged as payMentString when paying.
     */
    String payMentString;
    /**
     * Holds the passwordAlias of the last successful password check, sent as payToken with every
     * pay request.
     */
    String payToken;
    String workerid;
    /**
     * Filled by the wallet query; showPayTypePop does nothing while it is null, and payTypeEvent
     * reads its moneybalance for the wallet label.
     */
    MeV4Frg.CountResult countResult;

    /**
     * Returns the generated subclass, because only it carries the view injection and click wiring.
     */
    public static OilPayNumberFrg build() {
        return new OilPayNumberFrg_();
    }

    /**
     * Runs once the views are injected. A QR string wins over a passed StoreInfo: with a QR string
     * the goods query waits for the store response, while a passed store starts it at once.
     * Without either, no store or goods load. Vehicles and wallet load in the background either
     * way.
     */
    @AfterViews
    public void afterView() {
        moneyText.setHint("请输入消费数量");
        payTypeHeadText.setText("消费数量");
        qrStr = getActivity().getIntent().getStringExtra("contents");
        storeInfo = getActivity().getIntent().getParcelableExtra("storeInfo");
        workerid = getActivity().getIntent().getStringExtra("workerid");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        // The pay button stays unclickable until isPay finds quantity, goods, vehicle and both
        // quoted amounts present.
        payText.setClickable(false);
        if (!TextUtils.isEmpty(qrStr)) {
            queryStoreByQRstr(qrStr);
        } else if (storeInfo != null) {
            goodsQuery(false, storeInfo.storeId + "");
            setData(storeInfo);
        }

        requestVehicles(false);
        getWalletInfo();
    }

    /**
     * Ignored while the pay-type popup is up. The dialog and its button listeners are built on
     * first use and reused, so the listener always reads this same dialog's text.
     */
    @Click(R.id.money_layout)
    public void inputMoney() {
        if (payTypePop != null && payTypePop.isShowing()) return;
        if (editDialog == null) {
            editDialog = new EditDialog(getActivity());
            editDialog.setTitle("消费数量");
            editDialog.setJudgeData(true);
            editDialog.setEditInputType2(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true);
            editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface di) {
                    String inputMoney = editDialog.getText();
                    if (TextUtils.isEmpty(inputMoney)) {
                        toastInfo("请输入消费数量");
                        return;
                    }

                    // An empty entry keeps the dialog open with a toast; only non-empty text
                    // closes it and replaces the shown quantity.
                    editDialog.dismiss();
                    moneyText.setText(inputMoney);
                    // Without selected goods there is no price to quote with, so the quantity is
                    // only displayed and no quote is requested until goods are picked.
                    if(!TextUtils.isEmpty(goodscode)) {
                        try {
                            // The typed quantity is scaled by 10000 and rounded to a long, so
                            // "1.5" becomes 15000 and "0.00001" becomes 0. The scaled value is
                            // kept in moneyLong so that a later goods change can requote without
                            // re-reading the text.
                            long actual = Math.round(Double.parseDouble(inputMoney) * 10000);
                            moneyLong=actual;
                            // A null or unparsable marketprice, a missing store or bad input
                            // throws here; the catch only logs it, so no quote is sent and the
                            // previous amounts remain.
                            double aDouble = Double.parseDouble(marketprice);
                            // The quote amount is scaled quantity times price, truncated toward
                            // zero: for "1.5" at price "7.2", 15000 × 7.2 gives 108000 as
                            // paymoney.
                            calcute(storeInfo.storeId + "", goodscode, Double.valueOf(actual * aDouble).longValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface di) {
                }
            });
        }

        // Prefills the dialog only when money holds text; otherwise the dialog opens with whatever
        // it last showed.
        if (!TextUtils.isEmpty(money)) {
            editDialog.setMessage2(money);
        }

        editDialog.show();
    }

    /**
     * Uses the cached vehicle list when present; otherwise it fetches with isClick true, so the
     * chooser opens when the response arrives.
     */
    @Click(R.id.car_layout)
    public void car() {
        if (payTypePop != null && payTypePop.isShowing()) return;
        if (vehicleInformationList != null) {
            showPop(vehicleInformationList);
        } else {
            requestVehicles(true);
        }
    }

    /**
     * Same caching as car(), but with no store loaded there is no store id to query, so the tap
     * does nothing.
     */
    @Click(R.id.goods_layout)
    public void goods() {
        if (payTypePop != null && payTypePop.isShowing()) return;
        if (goodsList != null) {
            showPop(goodsList);
        } else if (storeInfo==null){
            return;
        }else {
            goodsQuery(true, storeInfo.storeId + "");
        }

    }

    NewPayPwdPop pop;

    /**
     * Account-based types 1 and 8 go straight to the password popup; any other value, including 0
     * before any quote, opens the pay-type chooser instead.
     */
    @Click(R.id.pay)
    public void pay(View payView) {
        if (payType == 1 || payType == 8) {
            showPwdPop(payView);
        } else {
            showPayTypePop();
        }
    }

    /**
     * A new popup is made on each call and the window is dimmed to half alpha until dismissal.
     * Only a six-character password starts CheckPayTokenService, whose result comes back through
     * tokenServiceEvent; any other length just closes the popup.
     */
    void showPwdPop(View payView) {
        pop = new NewPayPwdPop(getActivity());
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(cd);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                String pwd = pop.getPwd();
                if (pwd.length() == 6) {
                    loadingDialog.setMessage2("正在验证身份...");
                    loadingDialog.show();
                    Intent intent=new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword",pwd);
                    getActivity().startService(intent);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(payView, Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * On success passwordAlias carries the pay token and payment proceeds with the current payType
     * (1, 8 or 2); on failure the same field holds the message that is toasted.
     */
    @Subscribe
    public void tokenServiceEvent(CheckPayTokenService.CheckTokenEvent event){
        if(loadingDialog!=null&&loadingDialog.isShowing())loadingDialog.dismiss();
        if(event.isSuccess){
            payToken=event.passwordAlias;
            payRequest(payType);
        }else {
            toastInfo(event.passwordAlias);
        }
    }

    /**
     * A null store is ignored and the previous one kept. The front image is fetched at 70dp square
     * with no placeholder or error image, and an empty name clears the label instead of keeping an
     * older one.
     */
    public void setData(StoreInfo storeInfo) {
        if (storeInfo == null) return;

        this.storeInfo = storeInfo;

        if (!TextUtils.isEmpty(storeInfo.storeFrontUrl)) {
            ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
            imageLoader.get(Rop.getUrl(getActivity(), storeInfo.storeFrontUrl),
                    ImageLoader.getImageListener(storeImage, 0, 0),
                    DimenTool.dip2px(getActivity(), 70), DimenTool.dip2px(getActivity(), 70));
        }
        if (!TextUtils.isEmpty(storeInfo.storeName)) {
            storeNameText.setText(storeInfo.storeName);
        } else {
            storeNameText.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts oilgas.station.detailbyqrstr.new with the QR string and session, signed with the app
     * secret. DefaultRetryPolicy(45000, 0, 1f) gives one attempt with a 45-second timeout, and the
     * tag ties the request to this fragment.
     */
    public void queryStoreByQRstr(final String qrStr) {
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.station.detailbyqrstr.new", "1.0", HttpTool.APP_CODE);
                params.put("qrStr", qrStr);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Returns early when isNull() reports true, before any dialog or view is touched.
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Parsed with OilPayNewFrg's QueryStoreResult, not the class of the same name
                // declared at the end of this file.
                OilPayNewFrg.QueryStoreResult result = new Gson().fromJson(response, OilPayNewFrg.QueryStoreResult.class);
                if (result.isSuccess()) {

                    // setData must run first because goodsQuery reads the storeInfo it assigns.
                    // Failed results are checked in order: a toast-worthy error first, then a
                    // session refresh.
                    setData(result.store);
                    goodsQuery(false, storeInfo.storeId + "");

                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public ErrorListener RequestErrorListener() {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }


    /**
     * Posts oilgas.drverbuy.calcute version 2.0 with the store, goods code and the long amount as
     * decimal text, using the same single 45-second attempt as the store query.
     */
    public void calcute(final String storeid, final String goodscode, final long paymoney) {
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                CalcuteOkListener(), CalcuteErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.drverbuy.calcute", "2.0", HttpTool.APP_CODE);
                params.put("storeid", storeid);
                params.put("goodscode", goodscode);
                params.put("paymoney", paymoney + "");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> CalcuteOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                CalcuteResult result = new Gson().fromJson(response, CalcuteResult.class);
                if (result.isSuccess()) {
                    // The server decides the payment route: 1 and 8 show that account's available
                    // balance, and any other value asks the user to choose, which later sends
                    // pay() to the pay-type chooser.
                    payType = result.paytype;
                    if (payType == 1) {
                        String type = "支付方式：油费账户（可用余额" + result.availablebalance + "元）";
                        payTypeText.setText(type);
                    } else if (payType == 8) {
                        String type = "支付方式：燃料供应单（可用余额" + result.availablebalance + "元）";
                        payTypeText.setText(type);
                    } else {
                        payTypeText.setText("支付方式：请选择");
                    }
                    payMentString = result.payjson;
                    if (!TextUtils.isEmpty(result.favomoney)) {
                        favomoney = result.favomoney;
                        favomoneyText.setText("-￥" + favomoney);
                    } else {
                        favomoneyText.setText("");
                    }

                    if (!TextUtils.isEmpty(result.actualpaymoney)) {
                        actmoney = result.actualpaymoney;
                        actmoneyText.setText("￥" + actmoney);
                    } else {
                        actmoneyText.setText("");
                    }
                    // Re-evaluated here because only now are both quoted amounts known; the pay
                    // button stays disabled until this runs.
                    isPay();
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public ErrorListener CalcuteErrorListener() {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }


    /**
     * 查询车辆信息
     */
    private void requestVehicles(final boolean isClick) {
        // The spinner appears only for user-triggered loads, so the background load from afterView
        // runs silently. No retry policy is set, so Volley's default applies.
        if (null != loadingDialog && !loadingDialog.isShowing() && isClick) {
            loadingDialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                QueryCarOkListener(isClick), QueryCarErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.latest.vehilce.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);      //设置请求参数
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> QueryCarOkListener(final boolean isClick) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    OilPayNewFrg.CarResult result = new Gson().fromJson(response, OilPayNewFrg.CarResult.class);
                    if (result.isSuccess()) {
                        vehicleInformationList = result.list;
                        // A tap opens the chooser with the fresh list. The background load instead
                        // selects the default vehicle, or handles a null or empty list.
                        if (isClick) {
                            showPop(vehicleInformationList);
                        } else {
                            if (vehicleInformationList == null) return;
                            // With no vehicles a one-button dialog sends the user to MainActivity
                            // with index 3 and closes every BaseActivity, since paying needs a
                            // vehicle id.
                            if (vehicleInformationList.size() <= 0) {
                                final OneBtnDialog dialog = new OneBtnDialog(getActivity());
                                dialog.setTitle("未添加车辆");
                                dialog.setMessage("您可以到我的资料页面添加并认证车辆");
                                dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface di) {
                                        Intent intent = MainActivity.intentBuilder(getActivity());
                                        intent.putExtra("index", 3);
                                        startActivity(intent);
                                        BaseActivity.finishAll();
                                    }
                                });
                                dialog.show();
                                return;
                            }

                            // The server's default vehicle becomes the selection, and the loop
                            // marks the first list entry with the same id as checked so the
                            // chooser shows it selected.
                            carId = result.defaultvehicle.vehicleid;
                            carNumber = result.defaultvehicle.platenumber;
                            carNumberText.setText(carNumber);
                            for (int i = 0; i < vehicleInformationList.size(); i++) {
                                if (!TextUtils.isEmpty(carId) && carId.equals(vehicleInformationList.get(i).getId())) {
                                    vehicleInformationList.get(i).setCheck(true);
                                    break;
                                }
                            }
                        }

                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public ErrorListener QueryCarErrorListener() {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }


    PopupWindow selectPop;

    /**
     * Accepts any list that SelectPop can render, vehicles or goods. A new half-screen-high window
     * is made on each call; the choice returns through selectEvent and dismissal through
     * popDismissEvent.
     */
    public void showPop(List<?> list) {
        SelectPop view = SelectPop.build(getActivity());
        view.setData(list);
        selectPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(getActivity()) / 2);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        selectPop.setBackgroundDrawable(cd);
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

    PopupWindow payTypePop;

    /**
     * Does nothing until the wallet query has filled countResult. The current payType and wallet
     * balance are passed so the chooser can show them.
     */
    public void showPayTypePop() {
        if(countResult==null) return;
        SelectPayTypePop view = SelectPayTypePop.build(getActivity());
        view.setData(payType, countResult.moneybalance);
        payTypePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(getActivity()) / 2);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        backgroundAlpha(0.5f);
        payTypePop.setBackgroundDrawable(cd);
        payTypePop.setFocusable(false); //控制键盘是否可以获得焦点
        payTypePop.setOutsideTouchable(true);  //设置popupwindow外部可点击
        payTypePop.setTouchInterceptor(new View.OnTouchListener() {
                                           public boolean onTouch(View v, MotionEvent event) {
                                               // With focusable set false just above, every outside
                                               // touch is consumed, so this popup closes only
                                               // through the PayTypeEvent handler.
                                               if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !payTypePop.isFocusable()) {
                                                   return true;
                                               }
                                               return false;
                                               //这里如果返回true的话，touch事件将被拦截
                                               //拦截后 PoPWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                                           }
                                       }
        );
        payTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        payTypePop.setAnimationStyle(R.style.pop_translate_top_buttom);
        payTypePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The popup is dismissed before any branch runs. Type 2 labels the wallet balance and opens
     * the password popup; payType is assigned right after, which is still before the user can
     * finish typing, so tokenServiceEvent sees 2. Types 3 and 4 pay at once with no password.
     */
    @Subscribe
    public void payTypeEvent(SelectPayTypePop.PayTypeEvent event) {
        payTypePop.dismiss();
        switch (event.type) {
            case 2:
                String type = "支付方式：钱包余额（可用余额" + Wallet.format(countResult.moneybalance) + "元）";
                payTypeText.setText(type);
                showPwdPop(getView());
                payType = event.type;
                break;
            case 3:
                payTypeText.setText("支付方式：支付宝支付");
                payRequest(event.type);
                break;

            case 4:
                payTypeText.setText("支付方式：微信支付");
                payRequest(event.type);
                break;
            default:
                // Other non-zero types are only stored for the next pay() tap; 0 leaves the
                // current payType unchanged.
                if(event.type!=0){
                    payType = event.type;
                }
                break;
        }
    }

    /**
     * Lets SelectPop close this fragment's chooser through the bus without holding a reference to
     * the window.
     */
    @Subscribe
    public void popDismissEvent(SelectPop.SelectPopDismissEvent event) {
        if (selectPop != null && selectPop.isShowing()) {
            selectPop.dismiss();
        }
    }

    @Subscribe
    public void selectEvent(final SelectPop.SelectEvent event) {
        if (event == null) return;
        if (selectPop != null && selectPop.isShowing()) {
            selectPop.dismiss();
        }

        // The event item's runtime type decides what changed: a vehicle only needs the pay button
        // rechecked, while goods also need their price and a new quote.
        if (event.t instanceof OilCar) {
            carNumber = event.t.getText();
            carId = event.t.getId();
            carNumberText.setText(carNumber);
            isPay();
        } else if (event.t instanceof StoreInfo.StoreGoods) {
            goodsName = event.t.getText();
            goodscode = event.t.getId();
            // Takes the price of the first goods entry whose code matches; with no match
            // marketprice keeps its previous value.
            for(int i=0;i<goodsList.size();i++){
                if(goodscode.equals(goodsList.get(i).goodscode)){
                    marketprice=goodsList.get(i).marketprice;
                    break;
                }
            }

            // The hint text after the name is drawn yellow at 12dp, with the span from the end of
            // the name to the end of the combined string.
            SpannableString ss = new SpannableString(goodsName + event.t.getHintText());
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_yellow)),
                    goodsName.length(), (goodsName + event.t.getHintText()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true),
                    goodsName.length(), (goodsName + event.t.getHintText()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clearing and appending replaces the label while keeping the spans.
            goodsText.setText("");
            goodsText.append(ss);

            double aDouble = Double.parseDouble(marketprice);
            // Requotes from the stored scaled quantity: with moneyLong 15000 and price "7.2" the
            // amount is 108000. With no quantity entered it is 0. The isPay call below reflects
            // the old quote; the quote response runs it again.
            calcute(storeInfo.storeId + "", goodscode,Double.valueOf(moneyLong*aDouble).longValue());
            isPay();
        }

    }

    /**
     * Posts oilgas.latest.goods.query for one store id. As with vehicles, only a user tap shows
     * the spinner, and no retry policy is set.
     */
    private void goodsQuery(final boolean isClick, final String storeId) {
        if (null != loadingDialog && !loadingDialog.isShowing() && isClick) {
            loadingDialog.show();
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                GoodsQueryOkListener(isClick), GoodsQueryErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.latest.goods.query", "1.0", HttpTool.APP_CODE);
                params.put("storeId", storeId);
                params.put("session", getUserInfo().sessionID);      //设置请求参数
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> GoodsQueryOkListener(final boolean isClick) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    OilPayNewFrg.GoodsResult result = new Gson().fromJson(response, OilPayNewFrg.GoodsResult.class);
                    if (result.isSuccess()) {
                        goodsList = result.list;
                        // A tap opens the chooser. The background load instead adopts the server's
                        // default goods, and with no default it leaves the selection empty, so
                        // isPay keeps paying disabled.
                        if (isClick) {
                            showPop(goodsList);
                        } else {
                            if (result.defaultgoods == null) return;


                            goodsName = result.defaultgoods.goodsname;
                            goodscode = result.defaultgoods.goodscode;
                            marketprice=result.defaultgoods.marketprice;

                            // The label is the goods name followed by the sjbprice and gasunit
                            // values, with that tail styled yellow at 12dp.
                            SpannableString ss = new SpannableString(goodsName + result.defaultgoods.sjbprice + result.defaultgoods.gasunit);
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_yellow)),
                                    goodsName.length(), (goodsName + result.defaultgoods.sjbprice + result.defaultgoods.gasunit).length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(12, true),
                                    goodsName.length(), (goodsName + result.defaultgoods.sjbprice + result.defaultgoods.gasunit).length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            goodsText.setText("");
                            goodsText.append(ss);


                            // Marks the first entry whose code equals the default as checked so
                            // the chooser opens with it selected.
                            for (int i = 0; i < goodsList.size(); i++) {
                                if (!TextUtils.isEmpty(goodscode) && goodscode.equals(goodsList.get(i).goodscode)) {
                                    goodsList.get(i).setCheck(true);
                                    break;
                                }
                            }

                        }

                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public ErrorListener GoodsQueryErrorListener() {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    EditDialog editDialog;

    /**
     * Posts user.information.query with a single 20-second attempt; the response supplies the
     * balances used by the payment labels and the pay-type chooser.
     */
    public void getWalletInfo() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestWalletOkListener(), RequestWalletErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("user.information.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);      //设置请求参数
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        request.setTag(this);

        queue.add(request);
    }

    private ErrorListener RequestWalletErrorListener() {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestWalletOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    // This response has no isNull() check, and it tests for a session refresh
                    // before a toast, the reverse of the other listeners.
                    MeV4Frg.CountResult countResult = new Gson().fromJson(response, MeV4Frg.CountResult.class);
                    if (countResult.isSuccess()) {
                        OilPayNumberFrg.this.countResult = countResult;
                        // Overwrites the payment label with the oil account balance, so whichever
                        // of this and the quote response arrives last decides what the label
                        // shows.
                        String type = "支付方式：油费账户（可用余额" + Wallet.format(OilPayNumberFrg.this.countResult.oilmoneyamount) + "元）";
                        payTypeText.setText(type);
                    } else if (countResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (countResult.needToast()) {
                        toastInfo(countResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts oilgas.order.pay with the selected store, goods, vehicle, the quoted amount due, the
     * quote's payjson and the latest payToken. Every value is read when Volley builds the
     * parameters, so it reflects state at send time. Timeout is 20 seconds with no retry.
     */
    public void payRequest(final int type) {
        if (payLoadingDialog == null) {
            payLoadingDialog = new LoadingDialog(getActivity());
            payLoadingDialog.setMessage("支付中");
        }
        payLoadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                PayOkListener(type), PayErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.order.pay", "1.0", HttpTool.APP_CODE);
                params.put("storeId", storeInfo.storeId + "");
                params.put("goodsSkuId", goodscode);
                params.put("payToken", payToken);        //支付令牌
                params.put("payWay", type + "");   //1油费余额2钱包3支付宝4微信
                params.put("payMoney", actmoney);
                params.put("payMentString", payMentString);
                params.put("vehicleid", carId);//车辆id
                params.put("paltenumber", carNumber);//车牌号
                params.put("session", getUserInfo().sessionID);
                params.put("workerid",workerid);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        request.setTag(this);
        queue.add(request);
    }

    private ErrorListener PayErrorListener() {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != payLoadingDialog && payLoadingDialog.isShowing()) {
                    payLoadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> PayOkListener(final int type) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                if (null != payLoadingDialog && payLoadingDialog.isShowing()) {
                    payLoadingDialog.dismiss();
                }
                try {
                    OilPaySuccessResult result = new Gson().fromJson(response, OilPaySuccessResult.class);
                    if (result == null) return;
                    if (result.isSuccess()) {

                        // The route is recorded only on success. Alipay and WeChat receive
                        // payProof through their helpers; every other type opens the success
                        // screen with request code 110.
                        payType = type;

                        if (payType == Constant.Companion.getALIPAY()) {
                            new Zhifubao(getActivity(), true, result, actmoney).pay(result.payProof);
                        } else if (payType == Constant.Companion.getWXPAY()) {
                            new WeixinPay(getActivity()).pay(result.payProof);
                        } else {
                            Intent intent = OilPaySuccessActivity.intentBuilder(getActivity());
                            intent.putExtra("result", result);
                            intent.putExtra("summaryMoney", actmoney);
                            startActivityForResult(intent, 110);
                        }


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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 110 answered with result code 100 passes 100 on to the host activity and
        // finishes it; any other result keeps this screen open.
        if (requestCode == 110 && resultCode == 100) {
            getActivity().setResult(100);
            getActivity().finish();
        }
    }

    /**
     * Checks in order: trimmed quantity text, goods code, vehicle id, discount, then amount due.
     * The first empty one shows the cover and disables pay; only when all five are present is the
     * cover hidden and the button enabled.
     */
    public boolean isPay() {
        if (TextUtils.isEmpty(moneyText.getText().toString().trim())) {
            coverText.setVisibility(View.VISIBLE);
            payText.setClickable(false);
            return false;
        } else if (TextUtils.isEmpty(goodscode)) {
            coverText.setVisibility(View.VISIBLE);
            payText.setClickable(false);
            return false;
        } else if (TextUtils.isEmpty(carId)) {
            coverText.setVisibility(View.VISIBLE);
            payText.setClickable(false);
            return false;
        }else if (TextUtils.isEmpty(favomoney)) {
            coverText.setVisibility(View.VISIBLE);
            payText.setClickable(false);
            return false;
        }else if (TextUtils.isEmpty(actmoney)) {
            coverText.setVisibility(View.VISIBLE);
            payText.setClickable(false);
            return false;
        } else {
            coverText.setVisibility(View.GONE);
            payText.setClickable(true);
        }
        return true;
    }

    /**
     * Gson response shapes extending RopResult; the vehicle, goods and store queries here parse
     * with OilPayNewFrg's classes of the same names instead.
     */
    public class CarResult extends RopResult {
        List<OilCar> list;
        OilCar defaultvehicle;
    }

    public class GoodsResult extends RopResult {
        List<StoreInfo.StoreGoods> list;
        StoreInfo.StoreGoods defaultgoods;
    }

    public class QueryStoreResult extends RopResult {
        StoreInfo store;
    }
    /**
     * The quote response: paytype becomes payType, payjson is echoed back as payMentString, and
     * availablebalance only feeds the payment label.
     */
    public class CalcuteResult extends RopResult {
        public String availablebalance;
        public String favomoney;
        public String actualpaymoney;
        public String payjson;
        public int paytype;
    }
}
