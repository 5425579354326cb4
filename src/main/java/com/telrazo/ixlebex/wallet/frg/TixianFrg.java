/*
 * Lets the user withdraw wallet balance to a bank card. next checks the typed amount and opens a
 * payment-password popup, CheckPayTokenService verifies the six characters and answers through an
 * Otto event in recevieCheckToken, and that handler posts the withdrawal request. The chosen card,
 * parsed amount, scaled amount string and in-flight flag sit in fields shared by these callbacks,
 * so the steps depend on running in that order. While the request runs, a Timer counts down 45
 * seconds on its own thread and a Handler writes the remaining time into the loading dialog. On
 * entry the fragment also asks the server whether certification must be updated, and it can route
 * the user to an OCR certification screen.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.UserResult;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarLeaderOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.me.bean.ActRouter;
import com.telrazo.ixlebex.me.bean.IsHoldingLicenseResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.ChoiceBankCardActivity;
import com.telrazo.ixlebex.wallet.activity.TiXianCompleteActivity;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EFragment(R.layout.frg_tixian)
public class TixianFrg extends BaseFragment {

    @ViewById(R.id.account_iv_icon)
    ImageView bankIconIv;
    /**
     * 选择的银行卡
     */
    private BankCard currentBankCard = null;
    @ViewById(R.id.account_tv)
    TextView accountText;
    @ViewById(R.id.money_tv)
    TextView moneyText;
    @ViewById(R.id.jine_tixian_et)
    EditText jineEdit;

    @ViewById(R.id.tv_next)
    TextView tvNext;

    public static TixianFrg build() {
        return new TixianFrg_();
    }

    @AfterViews
    public void afterView() {
        staticsEvent("提现页面", "", "100400011.0", "pv", "plt_user_behavior");
        // Card and balance come from the launching intent, and a missing balance reads as 0. A
        // missing card, or one with an empty number, leaves the account row and icon as laid out.
        currentBankCard = getBaseActivity().getIntent().getParcelableExtra("firstbankcard");
        balance = getBaseActivity().getIntent().getLongExtra("balance", 0);
        if (currentBankCard != null && !TextUtils.isEmpty(currentBankCard.bankcardNum)) {
            if (!TextUtils.isEmpty(currentBankCard.bankcardNum)) {
                accountText.setText(currentBankCard.bankName + "(" + getLastFourNum(currentBankCard.bankcardNum) + ")");
            }
            if (!TextUtils.isEmpty(currentBankCard.bankLogo)) {
                // Loads the logo through Volley's shared ImageLoader at most 40dp square; the two
                // zeros mean no placeholder and no error image.
                BaseVolley.getImageLoader(getActivity()).get(currentBankCard.bankLogo,
                        ImageLoader.getImageListener(bankIconIv, 0, 0),
                        DimenTool.dip2px(getActivity(), 40),
                        DimenTool.dip2px(getActivity(), 40));
            } else {
                bankIconIv.setImageResource(R.drawable.default_bank_ico);
            }
        }
        moneyText.setText(Wallet.format(balance) + "元");

        // Numeric keyboard with a decimal point; the filter below then caps input at two decimal
        // places.
        jineEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        jineEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // dot and still parses.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once two digits follow the dot (dot plus two characters, length 3), every
                // further insertion without a selection is replaced by nothing, including
                // insertions before the dot.
                // Deletions still go through.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart == dend) {
                        return "";
                    }
                }
                // null keeps the inserted text unchanged.
                return null;
            }
        }});
        // Runs on every view binding and may open the update hint dialog.
        isHoldingLicense();
    }

    /**
     * Asks the server through RequestUtil whether the user's license details need updating. On
     * success with the driving-license tag set, the hint dialog shows unless certifyState is 2 or
     * updateState is 5. For example, certifyState 1 with updateState 0 shows it, and certifyState
     * 2 does not. An invalid session sends the user to log in.
     */
    public void isHoldingLicense() {
        RequestUtil.Companion.getInstance().queryIsHoldingLicense(getBaseActivity(),
                new Function1<ResponseThrowable, Unit>() {
                    @Override
                    public Unit invoke(ResponseThrowable responseThrowable) {
                        // Query errors are dropped, so the screen stays usable without the check.
                        return null;
                    }
                },
                new Function1<IsHoldingLicenseResult, Unit>() {
                    @Override
                    public Unit invoke(IsHoldingLicenseResult result) {
                        if (result.isSuccess()) {
                            if (result.getDrivingLicenseTag()) {
                                if (result.getCertifyState() != 2 && result.getUpdateState() != 5) {
                                    showHintDialog();
                                }
                            }
                        } else if (result.isValidateSession()) {
                            toastInfo("账号异常，请重新登录");
                            getBaseActivity().toLogin();
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                        return null;
                    }
                },true, true);
    }

    /**
     * Fetches the user's certification record so the hint dialog's update button can open the
     * matching OCR screen. The POST times out after 20 seconds, is never retried and is tagged
     * with the fragment.
     */
    public void getCertifyInfo() {
        frgShowLoadingDialog("请稍后");
        // 创建一个请求队列
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        //取得请求
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                GetUserInfoRequestOkListener(), GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The session entry is added before sign runs, so it is part of the signed
                // parameters.
                Map<String, String> params = getSysParams("driver.query.certify.vehiclelist", "3.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                0,
                1.0f));
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                if (getActivity() == null || isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    UserResult result = new Gson().fromJson(response, UserResult.class);
                    // A driver with a driving licence number goes to DriverOcrCertifyAct, anyone
                    // else to CarLeaderOcrCertifyAct, both under request code 120. ActRouter first
                    // records this activity's class.
                    if (result.isSuccess() && result.driverCertiryUser != null) {
                        ActRouter.Companion.setRouter(getActivity().getClass());
                        if (!TextUtils.isEmpty(result.driverCertiryUser.drivinglicence)) {
                            Intent intent = new Intent(getActivity(), DriverOcrCertifyAct.class);
                            startActivityForResult(intent, 120);
                        } else {
                            Intent intent = new Intent(getActivity(), CarLeaderOcrCertifyAct.class);
                            startActivityForResult(intent, 120);
                        }
                        return;
                    } else if (result.isValidateSession()) {
                        // An expired session is renewed using the original request; the loading
                        // dialog was already dismissed above.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged and the user sees no message.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Non-cancellable prompt asking the user to add a second-generation ID card photo. "去更新"
     * (update) closes it and starts getCertifyInfo, and "下次再说" (later) only closes it.
     */
    public void showHintDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("温馨提示");
        dialog.setMessage(" 根据最新法规要求，需补充上传二代居民身份证照片，为不影响您的使用，请您尽快更新认证信息");
        dialog.setPositiveBtn("去更新", di -> {
            di.dismiss();
            getCertifyInfo();
        });
        dialog.setNegativeBtn("下次再说", DialogInterface::dismiss);
        dialog.show();
    }

    @Override
    public void backgroundAlpha(float p) {
        // Sets the whole activity window's alpha: 0.5 while the password popup is up, 1 once it
        // closes.
        if (getActivity()!= null && getActivity().getWindow() !=  null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = p;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * Every dismissal of the popup runs the listener below, so the password check starts when the
     * popup closes, not from a confirm button.
     */
    void showPwdPop(View view) {
        staticsEvent("提现支付页面", "", "100400012.0", "pv", "plt_user_behavior");
        payPwdPop = new NewPayPwdPop(getActivity());
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置pop出现的时候背景变暗
        backgroundAlpha(0.5f);
        payPwdPop.setBackgroundDrawable(dw);
        payPwdPop.setFocusable(true);
        //设置pop消失的时候背景恢复
        payPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                String pwd = payPwdPop.getPwd();
                // Only a complete six-character entry is sent to CheckPayTokenService; a shorter
                // one, as when the popup is closed early, just restores the window. The service's
                // answer arrives later as a CheckTokenEvent.
                if (pwd.length() == 6) {
                    showLoadingDialog();//后台校验
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", pwd);
                    getActivity().startService(intent);
                }
            }
        });
        payPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        payPwdPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Amount as typed, set by next and read when the token event arrives.
     */
    double jine;
    /**
     * Raw balance from the intent; Wallet.format renders it on screen and Wallet.format1 fills it
     * into the field.
     */
    private long balance;

    NewPayPwdPop payPwdPop;

    /**
     * 精确的乘法运算
     */
    public static double mul(double v1, double v2) {
        // Going through Double.toString keeps the decimal digits the user typed, so "12.34" times
        // "10000" is exactly 123400.00 before the later long cast; plain double multiplication can
        // land just under a whole number and lose a unit in the truncation.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Copied from the token event and handed to the completion screen as toastWeakPwd.
     */
    public boolean toastWeakPwd;

    @Subscribe
    public void recevieCheckToken(final CheckPayTokenService.CheckTokenEvent event) {
        // Success needs jine from next and a chosen card, and jine of 0 or less does nothing. The
        // amount is scaled by 10000 and truncated, e.g. 12.34 gives "123400". It is stored in
        // transferAmount because the response listener forwards it. On failure passwordAlias
        // carries the message that is toasted.
        if (event.isSuccess) {
            toastWeakPwd = event.weak;
            if (jine > 0) {
                if (currentBankCard == null) {
                    dismissLoadingDialog();
                    toastInfo("请选择银行卡");
                    return;
                }
                transferAmount = "" + (long) mul(jine, 10000);
                requestWithdraw(currentBankCard.bankcardNum, transferAmount, event.passwordAlias);
            }
        } else {
            if (dialog != null)
                dialog.dismiss();//服务校验支付密码失败,关闭提现对话框
            toastInfo(event.passwordAlias);
        }
    }

    /**
     * True from requestWithdraw until the response or error listener runs; next ignores taps in
     * between.
     */
    boolean isDoing = false;

    @Click(R.id.tv_next)
    void next() {
        if (isDoing)
            return;
        // Empty or non-numeric text fails parseDouble and shows the format toast. "0" and "0.00"
        // parse but fail the check for a value above zero.
        String jineStr = jineEdit.getText().toString().trim();
        try {
            jine = Double.parseDouble(jineStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toastInfo("请输入正确的金额");
            return;
        }
        if (jine <= 0) {
            toastInfo("请输入大于0的金额");
            return;
        }
        staticsEvent("立即提现按钮", "", "100400011.2", "cl", "plt_user_behavior");
        closeInputSoftManager();
        showPwdPop(jineEdit);
    }

    @Click(R.id.tv_all)
    public void all() {
        staticsEvent("全部提现按钮", "", "100400011.1", "cl", "plt_user_behavior");
        // Fills the field with the full balance as formatted by Wallet.format1; the user still
        // confirms through next.
        jineEdit.setText(Wallet.format1(balance));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 finishes the activity on PAY_SUCCESS, 10 takes the card picked in
        // ChoiceBankCardActivity, and 110 finishes when the completion screen returns RESULT_OK.
        if (requestCode == 100 && resultCode == Constant.Companion.getPAY_SUCCESS()) {
            getActivity().finish();
        } else if (requestCode == 10) {
            // Backing out of the card picker returns no data and keeps the current card.
            if (data == null)
                return;
            BankCard bankCard = data.getParcelableExtra("return_bankcard");
            if (bankCard != null) {
                this.currentBankCard = bankCard;
                // Expects a card number of at least four characters, e.g. "62220001" shows
                // "(0001)".
                accountText.setText(currentBankCard.bankName + "(" + currentBankCard.bankcardNum.substring(
                        currentBankCard.bankcardNum.length() - 4) + ")");
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    /**
     * Scaled amount string set in recevieCheckToken and sent as the money extra on success.
     */
    String transferAmount;

    @Click(R.id.ll_select_card)
    public void selectCard() {
        // The picked card comes back in onActivityResult under request code 10.
        Intent intent = ChoiceBankCardActivity.intentBuilder(getBaseActivity());
        startActivityForResult(intent, 10);
    }

    public void requestWithdraw(final String cardNum, final String money, final String passwordalias) {
        // The 45-second countdown matches the request's 45-second timeout, and with zero retries
        // Volley sends the withdrawal only once. The same lazily created dialog that onDismiss
        // already showed is shown again.
        startTimer();//开启超时提示
        isDoing = true;
        showLoadingDialog();

        // 创建一个请求队列
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        //取得请求
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Sends the card number, the scaled money string and the passwordalias from the
                // service; the session is added before signing.
                Map<String, String> params = getSysParams("trade.withdraw.create", "1.0", HttpTool.APP_CODE);
                params.put("cardNum", cardNum);
                params.put("money", money);
                params.put("passwordalias", passwordalias);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000,
                0,
                1.0f));
        // 将请求添加到队列中
        mQueue.add(stringRequest);
    }


    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {

                // The dialog, flag and timer are reset before parsing, so they reset even when the
                // JSON cannot be read.
                dismissLoadingDialog();
                isDoing = false;
                cancleTimer();//取消超时处理

                try {
                    RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);

                    // Success needs both isSuccess and the state flag. The completion screen then
                    // opens under request code 110 with the card, the scaled amount and the
                    // weak-password flag.
                    if (result.isSuccess() && result.state) {
                        Map<String, String> params = new HashMap<>();
                        params.put("result", "success");
                        staticsEvent("提现确认支付", new Gson().toJson(params), "100400012.1", "cl", "plt_user_behavior");
                        Intent intent = TiXianCompleteActivity.intentBuilder(getBaseActivity());
                        intent.putExtra("cardNum", currentBankCard.bankcardNum);
                        intent.putExtra("bankName", currentBankCard.bankName);
                        intent.putExtra("money", transferAmount);
                        intent.putExtra("toastWeakPwd", toastWeakPwd);
                        startActivityForResult(intent, 110);
                    } else if (result.needToast()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("result", "failed");
                        params.put("msg", result.getErrorMsg());
                        staticsEvent("提现确认支付", new Gson().toJson(params), "100400012.1", "cl", "plt_user_behavior");

                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    // An unreadable reply counts as a failure in both the toast and the statistics
                    // event.
                    e.printStackTrace();
                    toastInfo("提现失败！");
                    Map<String, String> params = new HashMap<>();
                    params.put("result", "failed");
                    params.put("msg", "json解析失败");
                    staticsEvent("提现确认支付", new Gson().toJson(params), "100400012.1", "cl", "plt_user_behavior");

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
                // Same reset as the success path so next works again; the Volley message goes to
                // the statistics event and then to a toast.
                dismissLoadingDialog();
                isDoing = false;
                cancleTimer();//取消超时处理
                Map<String, String> params = new HashMap<>();
                params.put("result", "failed");
                params.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                staticsEvent("提现确认支付", new Gson().toJson(params), "100400012.1", "cl", "plt_user_behavior");
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * One lazily created dialog shared by the password check, the withdrawal request and the
     * countdown text.
     */
    LoadingDialog dialog;

    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }

    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //银行卡显示最后四位
    private String getLastFourNum(String num) {
        // Numbers shorter than four characters are shown whole, e.g. "123" stays "123" while
        // "62220001" gives "0001".
        if (num.length() < 4) return num;
        return num.substring(num.length() - 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the Timer thread no longer posts to the handler after the
        // fragment is gone.
        dismissLoadingDialog();
        cancleTimer();//取消超时处理
    }

    private void closeInputSoftManager() {
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Countdown length in seconds, equal to requestWithdraw's 45-second timeout.
     */
    static int TIME = 45;

    int time = TIME;

    /**
     * Built without a Looper, it handles messages on the thread that creates the fragment, which
     * moves the Timer thread's ticks there. The text counts down 44, 43 and onward; at 0 the
     * dialog closes with a timeout toast and the timer stops. With no dialog created yet, ticks
     * change nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                if (time > 0) {
                    dialog.setMessage("转账处理中，预计剩余时间" + time + "秒");
                } else {
                    dismissLoadingDialog();
                    toastInfo("请求超时");
                    cancleTimer();
                }
            }
            super.handleMessage(msg);
        }
    };

    Timer timer;

    /**
     * Cancels any earlier Timer and resets time, so each withdrawal starts again from 45; the
     * first tick comes after one second.
     */
    private void startTimer() {
        cancleTimer();//取消原来的Timer
        time = TIME;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Decrementing before posting makes the first message show 44. Clamping at 0 means
                // the handler sees 0, never a negative value.
                time--;
                if (time < 0)
                    time = 0;
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);//1s计时一次
    }

    private void cancleTimer() {
        // cancel stops future ticks; the field keeps the cancelled Timer until startTimer replaces
        // it.
        if (timer != null) {
            timer.cancel();
        }
    }
}
