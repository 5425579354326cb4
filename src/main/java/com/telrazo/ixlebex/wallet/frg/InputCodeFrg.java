/*
 * Drives the verification-code step of binding a bank card. The card arrives as a "bankcard"
 * intent extra. A tap on the get-code view sends an SMS request and starts a 60-second countdown
 * on that view. A tap on next sends the typed code with the card number to bind the card. The
 * handler, runnable and currentRemainTime together form the countdown. The response listeners
 * toggle the next button and the loading dialog. Both error listeners and the end of the countdown
 * post message 1 to put the get-code view back to idle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.IxleBexAgreementActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.Util;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.telrazo_frg_input_code)
public class InputCodeFrg extends BaseFragment {

    private static final String TAG = InputCodeFrg.class.getSimpleName();
    /**
     * Countdown length in seconds. It also marks the idle state: the timer is only free to start
     * again while currentRemainTime equals this value.
     */
    private static final int MAX_TIME = 60;

    @ViewById(R.id.tv_card_type)
    TextView tvCardType;
    @ViewById(R.id.et_code)
    EditText etCode;
    @ViewById(R.id.tv_next)
    TextView tvNext;
    @ViewById(R.id.cb_agree)
    CheckBox cbAgree;
    @ViewById(R.id.tv_get_code)
    TextView tvGetCode;

    /**
     * Ticks left in the running countdown. It is set to MAX_TIME in afterView and on each reset,
     * and the runnable counts it down.
     */
    private int currentRemainTime = 0;

    private BankCard bankcard;

    private LoadingDialog loadDialog;

    public static InputCodeFrg build() {
        return new InputCodeFrg_();
    }

    @AfterViews
    public void afterView() {
        // Starts in the idle state, so the first tap on the get-code view is accepted.
        currentRemainTime = MAX_TIME;

        bankcard = getActivity().getIntent().getParcelableExtra("bankcard");

        String typeName = bankcard.bankcardType;
        // The label is only filled when a card type is present. It then shows the bank name
        // followed by getCardType().
        if (!TextUtils.isEmpty(typeName)) {
            tvCardType.setText(bankcard.bankName + bankcard.getCardType());
        }
    }

    @Click(R.id.tv_get_code)
    void countDownTime() {
        // Taps during a running countdown are ignored, because currentRemainTime is below MAX_TIME
        // from the first tick until the reset. This stops repeat SMS requests.
        if (currentRemainTime == MAX_TIME) {
            requestCode();
            handler.post(runnable);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int msgId = message.what;
            // Message 1 is the only message handled. It is the shared reset signal from the
            // finished countdown and from both request error listeners.
            if (msgId == 1) {
                //计时终止
                removeCallbacks(runnable);
                currentRemainTime = MAX_TIME;
                tvGetCode.setText("获取验证码");
                tvGetCode.setBackgroundResource(R.drawable.rect_greenbg_corner);
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: the first run shows "60" and leaves 59, and each later tick one second
            // apart does the same. The tick that finds 0 posts the reset, so the label counts 60
            // down to 1 before it returns to idle.
            if (currentRemainTime > 0) {
                tvGetCode.setBackgroundResource(R.drawable.rect_graybg_corner);
                tvGetCode.setText(currentRemainTime + "秒");
                currentRemainTime--;
                handler.postDelayed(this, 1000);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 1;// 消息(一个整型值)
                handler.sendMessage(msg);
            }
        }
    };

    @Click(R.id.tv_protocol)
    void toProtocol() {
        startActivity(IxleBexAgreementActivity.intentBuilder(getActivity()));
    }

    @Click(R.id.tv_next)
    void afterCertify() {
        String code = etCode.getText().toString();
        // The empty-code check comes before the fast-click guard, so an empty submit always shows
        // its toast.
        if (TextUtils.isEmpty(code)) {
            toastInfo("验证码不能为空");
            return;
        }
        if (Util.isFastClick()) {
            return;
        }

        // Next stays disabled until either bind listener runs, which keeps more than one bind
        // request from being in flight.
        tvNext.setEnabled(false);
        bindCard(bankcard.bankcardNum, code);
    }

    private void requestCode() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The SMS request carries only the system parameters and the session. The
                // signature is computed after the session is added, so the session is part of what
                // gets signed.
                Map<String, String> params = getSysParams("bankcard.sms.send", "1.0", HttpTool.APP_CODE);
                params.put("session", InputCodeFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // A send counts as successful only when isSuccess() and state are both true.
                // Otherwise a message toast takes priority over the session-update path.
                if (result.isSuccess() && result.state) {
                    toastInfo("验证码短信已发出");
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
                // Returns early if isNull() reports true. Otherwise the error is toasted and the
                // countdown is reset, so the user can request a new code at once.
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                Message msg = handler.obtainMessage();
                msg.what = 1;// 消息(一个整型值)
                handler.sendMessage(msg);
            }
        };
    }


    private void bindCard(final String cardNum, final String testNum) {
        showLoadingDialog();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same signing order as the SMS request: card number, code and session are all put
                // in before sign().
                Map<String, String> params = getSysParams("bankcard.bind", "1.0", HttpTool.APP_CODE);
                params.put("cardNum", cardNum);
                params.put("testNum", testNum);
                params.put("session", InputCodeFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        // A 20-second timeout with zero retries, so a bind that times out is not sent again on its
        // own.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 0, 1.0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The loading dialog is dismissed and next is re-enabled before parsing, so they
                // recover on every branch below.
                if (isNull()) return;
                dismissLoadingDialog();
                tvNext.setEnabled(true);
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    // With a target class name registered, control returns to that activity.
                    // CLEAR_TOP and SINGLE_TOP bring an existing instance forward instead of
                    // stacking a new one. Without a name, the activity just finishes.
                    if (MyAppLike.Companion.getClassName() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(getBaseActivity(), MyAppLike.Companion.getClassName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BankCard bankCard = null;
                        // Only bankcardNum, bankcardType, bankCode, bankLogo and bankName go into
                        // the new BankCard. The extra is null when the card number is empty.
                        if (!TextUtils.isEmpty(InputCodeFrg.this.bankcard.bankcardNum)) {
                            bankCard = new BankCard();
                            bankCard.bankcardNum = InputCodeFrg.this.bankcard.bankcardNum;
                            bankCard.bankcardType = InputCodeFrg.this.bankcard.bankcardType;
                            bankCard.bankCode = InputCodeFrg.this.bankcard.bankCode;
                            bankCard.bankLogo = InputCodeFrg.this.bankcard.bankLogo;
                            bankCard.bankName = InputCodeFrg.this.bankcard.bankName;
                        }

                        intent.putExtra("bankcard", bankCard);
                        startActivity(intent);
                    } else {
                        getActivity().finish();
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mirrors the success path's cleanup, then toasts the error and resets the SMS
                // countdown.
                if (isNull()) return;
                dismissLoadingDialog();
                tvNext.setEnabled(true);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                Message msg = handler.obtainMessage();
                msg.what = 1;// 消息(一个整型值)
                handler.sendMessage(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks, so the runnable does not go on touching the view after the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // The dialog is created lazily on first use and then reused, keeping the message it was
        // created with.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    private void showLoadingDialog(String message) {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage(message);
        } else {
            loadDialog.setMessage(message);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Safe to call when the dialog was never created or is already hidden, which matters
        // because onDestroy calls it unconditionally.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
