/*
 * Runs the recharge screen: the user types an amount and chooses one of three payment methods,
 * held in payStyle. submitPay checks the amount, scales it and either sends a recharge order for
 * ALIPAY or WXPAY or, for UNIONCARD, opens a bank-card list. A card picked in that list arrives
 * through the Otto event receiveBankCard, and a card passed back on the host intent is picked up
 * in onResume. Both of these send the order with the amount last parsed in submitPay. The response
 * handler then passes the returned orderdata to Zhifubao, to WeixinPay or to PayWebActivity,
 * depending on the payment type.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.dialog.BottomListDialog;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.Util;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.util.Zhifubao;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.CheckPayActivity;
import com.telrazo.ixlebex.wallet.activity.PayWebActivity;
import com.telrazo.ixlebex.wallet.activity.RechargeActivity;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Map;

/**
 * 充值
 */
@EFragment(R.layout.frg_recharge1)
public class RechargeFrg1 extends BaseFragment {
    public static final String TAG = "RechargeFrg1";

    /**
     * Returns the generated subclass, which injects the views and then calls afterView.
     */
    public static RechargeFrg1 build() {
        return new RechargeFrg1_();
    }

    @ViewById
    EditText rechargeEdit;
    @ViewById
    ImageView ivCheck1;
    @ViewById
    ImageView ivCheck2;
    @ViewById
    ImageView ivCheck3;
    @ViewById
    TextView tvPay;
    @ViewById
    RelativeLayout rlAlipay;
    @ViewById
    RelativeLayout rlWxpay;
    @ViewById
    RelativeLayout rlUnionpay;
    /**
     * Covers the pay button while the amount is empty, and is toggled together with tvPay's
     * enabled state.
     */
    @ViewById
    View coverView;

    private LoadingDialog loadingDialog = null;
    private Wallet wallet = null;

    @AfterViews
    public void afterView() {
        body = "司机宝充值";
        subject = "充值";
        // The wallet extra stays on the intent, so a screen built anew on it keeps the card list.
        wallet = getBaseActivity().getIntent().getParcelableExtra("wallet");
        // Without a wallet, the card dialog gets an empty list.
        if (wallet != null) {
            listDialog = new BottomListDialog(getBaseActivity(), wallet.bankcards);
        } else {
            listDialog = new BottomListDialog(getBaseActivity(), new ArrayList<BankCard>());
        }
        listDialog.getWindow().setWindowAnimations(R.style.bottom_dialog);

        listDialog.setIntent(RechargeActivity.intentBuilder(getBaseActivity()));
        // ivChecks must be built before selectUnionpay, which reads ivChecks[2]. Since nothing is
        // selected yet, that call selects union card as the default.
        ivChecks = new ImageView[]{ivCheck1, ivCheck2, ivCheck3};
        selectUnionpay();
        rechargeEdit.setFocusable(true);
        rechargeEdit.setFocusableInTouchMode(true);
        rechargeEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // This toggles the soft keyboard for the focused amount box; if the keyboard is
            // already showing, the toggle hides it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        tvPay.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);
        rechargeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; text that is not a number still enables
                // the button and is rejected later in submitPay.
                if (TextUtils.isEmpty(rechargeEdit.getText().toString().trim())) {
                    tvPay.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    tvPay.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Click
    public void selectAlipay() {
        // Tapping the selected option deselects it and resets payStyle to 0, its value before any
        // selection.
        if (ivChecks[0].isSelected()) {
            ivChecks[0].setSelected(!ivChecks[0].isSelected());
            payStyle = 0;
        } else {
            // Clearing all three checks first keeps at most one method selected.
            initPayStyle();
            ivChecks[0].setSelected(true);
            payStyle = Constant.Companion.getALIPAY();
        }
    }

    @Click
    public void selectWxpay() {
        if (ivChecks[1].isSelected()) {
            ivChecks[1].setSelected(!ivChecks[1].isSelected());
            payStyle = 0;
        } else {
            initPayStyle();
            ivChecks[1].setSelected(true);
            payStyle = Constant.Companion.getWXPAY();
        }
    }

    @Click
    public void selectUnionpay() {
        if (ivChecks[2].isSelected()) {
            ivChecks[2].setSelected(!ivChecks[2].isSelected());
            payStyle = 0;
        } else {
            initPayStyle();
            ivChecks[2].setSelected(true);
            payStyle = Constant.Companion.getUNIONCARD();
        }
    }

    /**
     * Index order is alipay, wxpay, unionpay, matching the indices used by the three select
     * methods.
     */
    private ImageView[] ivChecks = null;
    private TextView[] tvViews = null;
    /**
     * The last amount parsed by submitPay; receiveBankCard and onResume reuse it for union card
     * orders.
     */
    private double currentSelectedMoney = 0;

    /**
     * 充值相关数据
     */
    public String subject; // String 是 充值
    public String body; // String 是 司机宝充值
    /**
     * Holds the ALIPAY, WXPAY or UNIONCARD constant, or 0 when no method is chosen.
     */
    private int payStyle = 0;
    /**
     * The bank card most recently picked or passed back for a union card recharge.
     */
    private BankCard currentData = null;
    private BottomListDialog listDialog = null;


    private void initMoneyBg() {
        for (int i = 0; i < tvViews.length; i++) {
            tvViews[i].setSelected(false);
        }
    }

    private void initPayStyle() {
        for (int i = 0; i < ivChecks.length; i++) {
            ivChecks[i].setSelected(false);
        }
    }

    /**
     * 关闭输入软件键盘
     */
    private void closeInputSoftManager() {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                this.getView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Click
    public void submitPay() {
        //快速点击的情况
        if (Util.isFastClick()) {
            return;
        }

        String temp = rechargeEdit.getText().toString().trim();

        try {
            if (TextUtils.isEmpty(temp)) {
                currentSelectedMoney = 0;
            } else {
                currentSelectedMoney = Double.parseDouble(temp);
            }
        } catch (NumberFormatException e) {
            // Text that does not parse returns without a message and leaves currentSelectedMoney
            // unchanged.
            return;
        }
        // The amount is sent scaled by 10000 and rounded to a long. For example, 12.5 becomes
        // 125000, and 0.99 becomes 9900, which is below the minimum of 1.
        long money = Math.round(currentSelectedMoney * 10000.0);
        if (money < 10000) {
            toastInfo("请输入大于1的金额");
            return;
        }
        if (money == 0) {
            toastInfo("请选择或输入充值金额");
            return;
        }
        // Alipay and WeChat send the order at once, with no card number; the button stays disabled
        // until a response or an error re-enables it.
        if (payStyle == Constant.Companion.getALIPAY()) {
            showLoadingDialog();
            tvPay.setEnabled(false);
            createRecharge(null, money + "", Constant.Companion.getALIPAY());
        } else if (payStyle == Constant.Companion.getWXPAY()) {
            showLoadingDialog();
            tvPay.setEnabled(false);

            createRecharge(null, money + "", Constant.Companion.getWXPAY());

        } else if (payStyle == Constant.Companion.getUNIONCARD()) {

            // Union card needs at least one saved card; without one, the dialog offers to open
            // CheckPayActivity.
            if (wallet == null || wallet.bankcards == null || wallet.bankcards.size() <= 0) {
                final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setMessage("使用银联支付需要添加一张储蓄卡");
                dialog.setPositiveBtn("添加", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialogInterface) {
                        Intent intent = CheckPayActivity.intentBuilder(getContext());
                        startActivity(intent);
                    }
                });
                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialogInterface) {

                    }
                });
                dialog.show();
            } else {
                // The chosen card comes back through receiveBankCard, which sends the order using
                // the amount parsed above.
                listDialog.show();
            }
        } else {
            toastInfo("请选择支付方式");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so none stays open after the fragment is gone.
        dismissBottomListDialog();
        dismissLoadingDialog();
    }

    /**
     * Sends a POST to FINANCE_URL for "trade.recharge.create" version "1.0". The parameters are
     * built in getParams when Volley sends the request. money is the scaled amount as a string,
     * for example "125000" for 12.5.
     */
    public void createRecharge(final String cardNum, final String money, final int payType) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL,
                RequestOkListener(payType),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = getSysParams("trade.recharge.create",
                        "1.0",
                        HttpTool.APP_CODE);
                // Only payType 5 adds cardNum; the other callers pass null here.
                if (payType == 5) {
                    map.put("cardNum", cardNum);
                }
                map.put("money", money);
                map.put("payType", payType + "");
                map.put("paytypereturnurl", "http://www.baidu.com");
                map.put("session", getUserInfo().sessionID);
                // Signing comes last, so the signature covers every parameter, including the
                // session.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with this fragment lets pending requests be cancelled through the queue by tag.
        request.setTag(this);
        // Volley's policy arguments: a 5000 ms timeout, zero retries and a backoff multiplier of
        // 1.0, so a timed-out request fails at once.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * The payType captured here decides which payment flow gets the orderdata. Each response first
     * closes the loading dialog and re-enables the button, then Gson maps the JSON to
     * RechargeResult.
     */
    public StringRequest.MyListener<String> RequestOkListener(final int payType) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                tvPay.setEnabled(true);
                Gson gson = new Gson();
                RechargeResult result = gson.fromJson(response, RechargeResult.class);
                if (result.isSuccess()) {   // 请求成功
                    if (payType == Constant.Companion.getALIPAY()) {
                        Zhifubao pay = new Zhifubao(getActivity(), false);
                        pay.pay(result.orderdata);
                    } else if (payType == Constant.Companion.getWXPAY()) {
                        WeixinPay pay = new WeixinPay(getActivity());
                        pay.pay(result.orderdata);
                    } else if (payType == Constant.Companion.getUNIONCARD()) {
                        Intent intent = PayWebActivity.intentBuilder(getBaseActivity());
                        intent.putExtra("title", "银联快捷支付");
                        intent.putExtra("orderurl", result.orderdata);
                        intent.putExtra("isPayOrder", false);
                        // This starts from the host activity, so the result for request code 100
                        // is delivered to that activity, not to this fragment.
                        getBaseActivity().startActivityForResult(intent, 100);
                    }

                } else {    // 请求失败
                    // A failed result either shows its error message or, for an invalid session,
                    // hands the request to SessionHelper.
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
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
                // Returns early when isNull() is true, before the dialog, the button or the toast
                // are used.
                if (isNull())
                    return;
                dismissLoadingDialog();
                tvPay.setEnabled(true);
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused, so repeated show calls do not stack dialogs.
        if (loadingDialog == null)
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    private EditDialog editDialog = null;


    private void dismissEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
    }


    @Subscribe
    public void receiveBankCard(BottomListDialog.ItemEvent event) {
        BankCard bankcard = event.bankCard;
        if (bankcard != null) {
            currentData = bankcard;
            long money = Math.round(currentSelectedMoney * 10000.0);
            tvPay.setEnabled(false);
            createRecharge(currentData.bankcardNum, money + "", Constant.Companion.getUNIONCARD());
        }
    }

    private void dismissBottomListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "bankcard" extra on the host intent is added to the wallet's list, if there is one,
        // and used at once for a union card order.
        BankCard bankcard = getBaseActivity().getIntent().getParcelableExtra("bankcard");
        if (bankcard != null) {
            if (wallet != null && wallet.bankcards != null) {
                wallet.bankcards.add(bankcard);
            }
            listDialog.notifyData();
            currentData = bankcard;
            long money = Math.round(currentSelectedMoney * 10000.0);
            tvPay.setEnabled(false);
            createRecharge(currentData.bankcardNum, money + "", Constant.Companion.getUNIONCARD());
            // Removing the extra keeps later resumes from sending the same order again.
            getBaseActivity().getIntent().removeExtra("bankcard");
        }
    }

    /**
     * The Gson target for the recharge response; the RopResult methods supply the success and
     * error checks used in RequestOkListener.
     */
    public class RechargeResult extends RopResult {
        public String orderdata; //  String 是 创建充值单之后的支付所需数据
        public String callbackUrl; // String 否 返回地址 仅充值单使用
        public String tradeId; // 交易id 仅创建订单返回时候，才会有
    }


}
