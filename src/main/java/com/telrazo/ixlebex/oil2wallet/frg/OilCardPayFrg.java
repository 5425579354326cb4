/*
 * Runs the pay-by-oil-card page: the user enters an amount and pays a station from the oil-card
 * wallet balance. afterView sends an oilman.query request whose reply fills oilGun and the station
 * labels. onResume starts two services whose Otto events fill wallet and oilCardWallet. pay()
 * checks the amount against the balance and opens the password popup; a six-character password
 * starts CheckPayTokenService, whose event sends transfer.oil.account, and a successful reply
 * opens the done page. The fields jine, oilGun and oilStation carry values between these steps, so
 * each later step reads what an earlier one stored.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardPayActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilcardPayDoneActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardWallet;
import com.telrazo.ixlebex.oil2wallet.bean.OilGun;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.sevice.GetOilwalletService;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.math.BigDecimal;
import java.util.Map;

@EFragment(R.layout.frg_oilcard_pay)
public class OilCardPayFrg extends BaseFragment {

    @ViewById
    TextView tvMoney;
    @ViewById
    EditText etJine;
    @ViewById
    TextView tvPay;
    @ViewById
    TextView tvoilCharacter;
    @ViewById
    TextView tvStation;

    /**
     * Filled asynchronously by the two event handlers; pay() does nothing past its checks until
     * oilCardWallet and oilGun are both non-null, and if wallet is still null it shows no password
     * step at all.
     */
    Wallet wallet;
    OilCardWallet oilCardWallet;
    OilGun oilGun;

    NewPayPwdPop payPwdPop;

    LoadingDialog dialog;

    String oilStation;
    String transferAmount;
    String passwordAlias;
    /**
     * The amount in yuan, parsed in pay() and read again by recevieCheckToken and the transfer
     * success handler, so those steps use the value from the last click.
     */
    double jine;

    String url;
    boolean isRenzheng = false;

    @AfterViews
    public void afterView() {

        // Returning here skips initView, so the amount filter and the text watcher are never
        // attached on this path.
        if (!getUserInfo().driverIsPass) {
            isRenzheng = false;
            showInitRenzhengDialog();
            return;
        }

        isRenzheng = true;

        // The station code comes from the intent extra "code" first, then from the value
        // showInitPwdDialog saves in Constant before leaving for password setup; with neither, the
        // page closes.
        String code = getActivity().getIntent().getStringExtra("code");
        if (code == null) {
            code = Constant.Companion.getOilStationCode();
        }
        if (code == null) {
            toastInfo("未获取油站信息");
            getActivity().finish();
            return;
        }
        requestOilmanLog(code);
        initView();
    }

    private void initView() {
        // The pay button starts grey and disabled; only TextChange enables it, once the field
        // holds non-blank text.
        tvPay.setBackgroundColor(Color.parseColor("#D7D7D7"));
        tvPay.setEnabled(false);

        TextChange textChange = new TextChange();
        etJine.addTextChangedListener(textChange);
        etJine.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etJine.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading "." typed into an empty field becomes "0.", so the text still parses
                // as a number.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the existing text has a dot followed by two digits, any further input
                // without a selection is refused. This caps the amount at two decimals: "12.34"
                // yields ".34", whose length is 3.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // dstart == dend means plain insertion, so replacing a selected range is still
                    // allowed.
                    if(dest.toString().substring(index).length()==3 && dstart == dend){
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both services are restarted on every resume, so the balance is fetched again after
        // returning from password setup or other pages; results arrive in the two reciceWallet
        // overloads.
        Intent walletIntent = new Intent(getActivity(), GetWalletService.class);
        getActivity().startService(walletIntent);

        Intent intent = new Intent(getActivity(), GetOilwalletService.class);
        getActivity().startService(intent);
    }

    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent event) {
        // needCreate events are ignored, leaving the previous wallet value in place.
        if (event.needCreate)
            return;
        if (event.isSuccess) {
            wallet = event.wallet;
        }
    }

    @Subscribe
    public void reciceWallet(GetOilwalletService.OilcardWalletEvent event) {

        if (event.needCreate)
            return;

        // Only a successful event replaces oilCardWallet and the balance label; on failure both
        // keep their old values and a toast is shown.
        if (event.isSuccess) {
            oilCardWallet = event.oilCardWallet;
            tvMoney.setText(Wallet.format(oilCardWallet.oilMoneyAmount) + "元");
        } else {
            toastInfo("刷新余额失败");
        }

    }


    class TextChange implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed, so a field holding only spaces counts as empty and keeps the
            // button disabled.
            if (TextUtils.isEmpty(etJine.getText().toString().trim())) {
                tvPay.setBackgroundColor(Color.parseColor("#D7D7D7"));
                tvPay.setEnabled(false);
            } else {
                tvPay.setBackgroundResource(R.drawable.dd_login_btn_selector);
                tvPay.setEnabled(true);
            }
        }
    }

    public void showInitPwdDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        dialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // Saves the current station code so afterView can recover it when the pay page is
                // reopened without the extra, and stores OilCardPayActivity's class name through
                // MyAppLike before starting IdentityActivity with INIT_MODE at step 1.
                Constant.Companion.setOilStationCode(getActivity().getIntent().getStringExtra("code"));
                Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
                MyAppLike.Companion.setPwdCallbackClassName(OilCardPayActivity.intentBuilder(getBaseActivity(),Constant.Companion.getOilStationCode()).getComponent().getClassName());
                intent.putExtra("mode", SetPwdActivity.INIT_MODE);
                intent.putExtra("step", 1);
                startActivity(intent);
            }
        });
        dialog.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Click(R.id.tvPay)
    void pay() {

        // The two null checks run before any parsing, so a click made before the wallet event or
        // the station reply arrives only shows a toast.
        if(oilCardWallet==null){
            toastInfo("未获取到油卡钱包信息");
            return;
        }

        if(oilGun==null){
            toastInfo("未获取到加油站信息");
            return;
        }

        String etjine = etJine.getText().toString().trim();

        try {
            jine = Double.parseDouble(etjine);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toastInfo("请输入正确的金额");
            return;
        }
        // "0." and "0.00" parse to 0.0 and stop here; the input filter already keeps values to two
        // decimals, so 0.01 is the smallest accepted amount.
        if (jine < 0.01d) {
            toastInfo("请输入大于1分钱的金额");
            return;
        }

        // Amounts are kept in units of 1/10000 yuan, the same unit as oilMoneyAmount, so 12.34
        // yuan is compared as 123400. mul() gives the same value that is sent, so 100.07 stays
        // 1000700, not 1000699.
        long money = (long) mul(jine, 10000);
        // Example: a balance of 500000 (50 yuan) with 50.01 entered gives 500100, which is larger,
        // so the payment is refused.
        if (money > oilCardWallet.oilMoneyAmount) {
            toastInfo("输入金额大于可用余额");
            return;
        }


        // isFirst() routes to the set-password dialog; otherwise the password popup opens,
        // anchored to the amount field.
        if (wallet != null) {
            if (wallet.isFirst()) {
                showInitPwdDialog();

            } else {
                showPwdPop(etJine);
            }
        }

        // Reached whenever the amount checks pass, whichever dialog was shown.
        closeInputSoftManager();
    }


    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event) {
        // On success the amount is recomputed from jine with the same mul() call used in pay(), so
        // the value sent equals the value checked against the balance; the alias from the event is
        // sent instead of the password.
        if (event.isSuccess) {
            dismissLoadingDialog();
            if (jine > 0) {
                transferAmount = (long) mul(jine, 10000) + "";
                passwordAlias = event.passwordAlias;
                requestTransferOil(passwordAlias, transferAmount, oilGun.oilEquipmentCode);
            }

        } else {
            // On failure the toast shows the event's passwordAlias field as its text.
            dismissLoadingDialog();
            toastInfo(event.passwordAlias);
        }
    }

    /**
     * Each double goes through Double.toString before BigDecimal, so the multiplication uses the
     * short decimal form rather than the exact binary value; 12.34 becomes "12.34", times
     * "10000.0" gives 123400.0000, returned as 123400.0.
     */
    public static double mul(double d1, double d2) {
        BigDecimal b2 = new BigDecimal(Double.toString(d1));
        BigDecimal b3 = new BigDecimal(Double.toString(d2));
        return b2.multiply(b3).doubleValue();
    }

    void showPwdPop(View view) {
        payPwdPop = new NewPayPwdPop(getActivity());
        // 0x000000 has zero alpha, so the popup background is transparent; backgroundAlpha dims
        // the page to 0.5 while it shows and restores 1 on dismiss.
        ColorDrawable cd = new ColorDrawable(0x000000);
        backgroundAlpha(0.5f);
        payPwdPop.setBackgroundDrawable(cd);
        payPwdPop.setFocusable(true);
        payPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                // This runs on every dismissal; only a password of exactly 6 characters starts the
                // token check, so closing the popup with partial input just restores the page.
                String pwd = payPwdPop.getPwd();
                if (pwd.length() == 6) {
                    showLoadingDialog();
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", pwd);
                    getActivity().startService(intent);
                }
            }
        });
        payPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        payPwdPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void requestOilmanLog(final String code) {
        showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        Request mRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkPeoListener(), RequestErrorPeoListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The station code is sent under the key "url" together with the session, and sign
                // is called after every parameter has been added.
                Map<String, String> map = getSysParams("oilman.query", "1.0", HttpTool.APP_CODE);
                map.put("url", code);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        mRequest.setTag(this);
        mQueue.add(mRequest);
    }

    public StringRequest.MyListener<String> RequestOkPeoListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, final Request request) {
                dismissLoadingDialog();
                try {
                    // The reply is parsed straight into OilGun, which holds both the status and
                    // the station fields.
                    OilGun result = new Gson().fromJson(response, OilGun.class);
                    if (result.isSuccess()) {
                        // The label joins code and name with a dash: code "1001" and name "East"
                        // show as "1001-East"; this string is later passed to the done page.
                        oilStation = result.oilSiteCode + "-" + result.oilSiteName;
                        tvStation.setText(oilStation);
                        tvoilCharacter.setText(result.oilCharacter);
                        oilGun = result;
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        // When the session needs validating, the failed request is handed to
                        // SessionHelper.updateSession.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply is only logged; the loading dialog is already dismissed
                    // and oilGun stays null, so pay() keeps refusing.
                    e.printStackTrace();
                }
            }

        };
    }


    public Response.ErrorListener RequestErrorPeoListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true the handler returns before touching the dialog or showing
                // a toast.
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    public void requestTransferOil(final String passwordalias, final String transferAmount, final String oilEquipmentCode) {
        showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        Request mRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("transfer.oil.account", "1.0", HttpTool.APP_CODE);
                map.put("passwordalias", passwordalias);
                // transferAmount is the whole-number string in 1/10000 yuan, e.g. "123400" for
                // 12.34 yuan.
                map.put("transAmount", transferAmount);
                map.put("clientType", "2");
                map.put("oilEquipmentCode", oilEquipmentCode);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        mRequest.setTag(this);
        // A 45000 ms timeout with 0 retries means Volley sends the transfer once and never
        // re-posts it after a timeout.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                45000,
                0,
                1.0f));
        mQueue.add(mRequest);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, final Request request) {
                dismissLoadingDialog();
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // Both the status check and the result's state flag must be true to count as paid.
                if (result.isSuccess() && result.state) {
                    Intent intent = new Intent(OilcardPayDoneActivity.intentBuilder(getActivity()));
                    // jine is passed as its double string, e.g. 12.34 becomes "12.34"; finishing
                    // the host activity means Back does not return to this page.
                    intent.putExtra("jine", "" + jine);
                    intent.putExtra("oilStation", oilStation);
                    startActivity(intent);
                    getActivity().finish();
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
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Returns the generated subclass, which is the class that carries the injected views and bound
     * handlers.
     */
    public static OilCardPayFrg build() {
        return new OilCardPayFrg_();
    }

    public void showInitRenzhengDialog() {
        // Both buttons close the page: the positive one first opens MyInfoActivity, and the
        // negative one only finishes the activity.
        MyCustomDialog renzhengDialog = MyCustomDialogFactory.createDialogWithTitleImage(getBaseActivity(), R.drawable.dialog_title_renzheng, "使用此功能需要先通过个人实名认证", "取消", "去认证");
        renzhengDialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent(MyInfoActivity.intentBuilder(getActivity()));
                startActivity(intent);
                getBaseActivity().finish();
            }
        });
        renzhengDialog.setNegativeBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        renzhengDialog.show();
    }

    // 关闭键盘事件
    private void closeInputSoftManager() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the fragment root view's window token; HIDE_NOT_ALWAYS hides the keyboard unless it
        // was opened explicitly.
        imm.hideSoftInputFromWindow(getView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * One LoadingDialog is created lazily and shared by the station query, the token check and the
     * transfer; touches outside it do not close it.
     */
    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(getBaseActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("验证中...");
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses only when shown, so calling it from both success and error paths, or twice in
        // a row, has no effect.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
