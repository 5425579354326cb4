/*
 * Verifies the user's registered phone with an SMS code before adding a payee bank card, using
 * card details taken from the host activity's intent. On setup it starts a resend countdown and
 * sends the first code. The countdown's timer thread posts ticks to MyHandler, which updates the
 * label and re-enables resend when it reaches zero. Submitting the code posts a signed
 * transfer.add.bank request, while a second 45-second timer drives the progress dialog and a
 * timeout. Both requests are tagged with the fragment, and isDoing marks a pending transfer so it
 * is neither resubmitted nor cancelled.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(R.layout.frg_add_payee_check_phone)
public class AddPayeeCheckPhoneFrg extends BaseFragment {
    @ViewById(R.id.paySmsCode)
    EditText codeText;
    @ViewById(R.id.sendLayout)
    LinearLayout sendLayout;
    @ViewById(R.id.phoneTxt)
    TextView phoneText;
    @ViewById(R.id.oprateTxt)
    TextView oprateText;
    @ViewById(R.id.has_send_txt)
    TextView secondText;

    /**
     * holderName, bankCardNumber, bankName, passwordalias and idCard are copied from the intent in
     * afterView and sent unchanged in the transfer request.
     */
    String holderName,bankCardNumber,bankName,passwordalias,idCard,pwd;
    String contractNo,transferAmount;

    boolean isChecked,isAuto;
    /**
     * dialog covers SMS sending; dialog2 covers the transfer request and shows its remaining
     * seconds.
     */
    LoadingDialog dialog;
    LoadingDialog dialog2;

    public static AddPayeeCheckPhoneFrg build() {
        return new AddPayeeCheckPhoneFrg_();
    }

    @AfterViews
    public void afterView(){
        Intent intent = getActivity().getIntent();
        holderName = intent.getStringExtra("holderName");
        bankCardNumber = intent.getStringExtra("bankCardNumber");
        bankName = intent.getStringExtra("bankName");
        passwordalias = intent.getStringExtra("passwordalias");
        idCard = intent.getStringExtra("idCardNo");
        isChecked = intent.getBooleanExtra("isChecked",false);
        isAuto = intent.getBooleanExtra("isAuto",false);
        UserInfo userInfo = getUserInfo();
        // An empty mobile only produces a toast; the screen carries on and the SMS request is
        // still sent with that value.
        if (TextUtils.isEmpty(userInfo.userMobile)){
            toastInfo("未检测到注册手机");
        }
        phoneText.setText(userInfo.userMobile);
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("验证中...");
        // Resend stays disabled until the countdown ends or sending fails; clickSend is what makes
        // it clickable again.
        sendLayout.setClickable(false);

        codeText.setFocusable(true);
        codeText.setFocusableInTouchMode(true);
        codeText.requestFocus();
        // The keyboard is requested 200 ms later, giving the newly focused field time to attach
        // before showSoftInput is called.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)  codeText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(codeText, 0);
            }
        }, 200);
        // The countdown starts together with the first send, so another code cannot be requested
        // until it runs out.
        timing();
        getPwd();
    }

    public void clear(){
        codeText.setText("");
    }

    public void next(){
        // isDoing stops a second submit while a transfer reply is still pending.
        if (isDoing)return;
        String code =  codeText.getText().toString().trim();
        if (code.equals("")){
            toastInfo("验证码不能为空");
            return;
        }
        // The phone number is read fresh from the user info, not from the displayed phoneText.
        requestTransferBank(bankCardNumber,bankName,holderName,passwordalias,idCard,code,getUserInfo().getUserMobile());
    }

    /**
     * Only reachable while sendLayout is clickable, that is, after the countdown ended or a send
     * failed.
     */
    @Click(R.id.sendLayout)
    public void sendAgain(){
        timing();
        getPwd();
    }
    public void timing(){
        // A new handler is made on every call even if the timer survives; the running task reads
        // this field on each tick, so ticks go to the newest handler.
        myHandler = new MyHandler();
        // Only one countdown timer runs at a time. It is nulled when the countdown ends, on an SMS
        // error and in onDestroy, so the next call can start a fresh one.
        if (timer==null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                // Local to this task, so each new timer counts from 1 again; the first tick fires
                // immediately (delay 0, period 1000 ms).
                int pathSecond = 0;

                @Override
                public void run() {
                    pathSecond++;
                    distanceTime++;
                    // The tick runs on the Timer's background thread, so it only posts the count;
                    // MyHandler, created on the UI thread by afterView or the click, does the view
                    // work.
                    Message m = Message.obtain();
                    m.arg1 = pathSecond;
                    myHandler.sendMessage(m);
                }
            }, 0, 1000);
        }
    }

    Timer timer;
    int distanceTime = 0;
    MyHandler myHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void getPwd(){
        dialog.setMessage2("发送中...");
        dialog.show();
        oprateText.setText("重新发送短信需要");
        oprateText.setTextColor(getResources().getColor(R.color.gray_one));
        // Resend is disabled again here because this method is also reached from sendAgain.
        sendLayout.setClickable(false);
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), SmsRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams while building the body, so the phone and session are
                // read at send time, not when the request is constructed.
                Map<String, String> params = getSysParams("transfer.send.sms", "2.0", HttpTool.APP_CODE);
                params.put("phoneNum", getUserInfo().getUserMobile());
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // The fragment tag lets MyHandler remove outstanding requests with cancelAll(this) when
        // the countdown ends.
        stringRequest.setTag(this);
        // 5 s timeout with no retries, so a slow send is not repeated.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }
    /**
     * Ends the countdown early and re-enables resend so the user can try again at once. Returns
     * early when isNull() is true.
     */
    private Response.ErrorListener SmsRequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                clickSend();
            }
        };
    }

    /**
     * Success needs both the call status and the state flag. Otherwise a message flagged for
     * display is toasted, an invalid session is refreshed through SessionHelper with the same
     * request, and anything else is toasted. Unparsable JSON is only logged; the dialog is already
     * closed and the countdown keeps running.
     */
    private StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                dialog.dismiss();
                try {
                    RopStatusResult ropStatusResult = new Gson().fromJson(response, RopStatusResult.class);
                    if (ropStatusResult.isSuccess() && ropStatusResult.state) {
                        toastInfo("验证码已发送请注意查看");
                    }else if (ropStatusResult.needToast()) {
                        toastInfo(ropStatusResult.getErrorMsg());
                    }else if(ropStatusResult.isValidateSession()){
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }else {
                        toastInfo(ropStatusResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Renders the countdown from each tick's arg1 on the thread that created it. Example: arg1 1
     * shows 58秒; arg1 59 gives 0 and ends the countdown.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks can still arrive after the views are unbound; a null view drops them.
            if (secondText == null)return;
            secondText.setText((59 - msg.arg1) + "秒");
            // When the count reaches zero, resend is re-enabled and the timer is dropped. Unless a
            // transfer is pending, every request tagged with this fragment is also cancelled.
            if (59 - msg.arg1 <= 0) {
                clickSend();
                if (timer != null) timer.cancel();
                distanceTime = 0;
                timer = null;
                if (!isDoing) BaseVolley.getRequestQueue(getActivity()).cancelAll(AddPayeeCheckPhoneFrg.this);
            } else {
                // Made visible on every tick because clickSend hides it.
                secondText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Switches to the resend state; called both at the end of the countdown and after an SMS
     * error.
     */
    public void clickSend(){
        secondText.setVisibility(View.GONE);
        sendLayout.setClickable(true);
        oprateText.setText("重新发送验证码短信");
        oprateText.setTextColor(0xff0375d5);
    }

    /**
     * TIME is the transfer wait in seconds; it matches the 45000 ms timeout of the transfer
     * request.
     */
    static int TIME = 45;
    Timer timerTrans;
    /**
     * Gets one empty message per second from timerTrans. While time is positive it shows the
     * remaining seconds in dialog2; at 0 it closes the dialog, toasts a timeout and stops the
     * ticker. Example: 45 drops to 44 on the first tick after one second, so the timeout fires on
     * the 45th tick.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (dialog2 != null) {
                if (time > 0) {
                    dialog2.setMessage("处理中,预计剩余时间"+time+"秒");
                } else {
                    dismissLoadingDialog();
                    toastInfo("请求超时");
                    cancleTimer();
                }

            }
            super.handleMessage(msg);
        }
    };
    /**
     * true from submit until a transfer reply or error; it blocks next() and stops MyHandler from
     * cancelling the pending transfer.
     */
    boolean isDoing = false;
    int time = TIME;
    /**
     * Starts the wait ticker and dialog, then posts the card details, entered code and phone
     * number. The arguments are final so getParams can read them when Volley builds the body.
     */
    public void requestTransferBank(final String bankCardNumber, final String bankName, final String holderName, final String passwordalias,
                                    final String idCard, final String checkNum, final String phoneNum){
        startTimer();
        isDoing = true;
        showLoadingDialog();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, zhuanRequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.add.bank", "1.0", HttpTool.APP_CODE);
                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("idCard", idCard);
                params.put("checkNum", checkNum);
                params.put("phoneNum", phoneNum);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        // 45 s timeout with no retry, the same span as TIME.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000,
                0,
                1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Dialog, isDoing and the ticker are reset before the isNull check, so they are cleared even
     * when the fragment is detached. On success the activity gets result 100 with an empty intent
     * and finishes.
     */
    public StringRequest.MyListener<String> zhuanRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,Request<String> request) {
                dismissLoadingDialog();
                isDoing = false;
                cancleTimer();
                if (isNull()) return;
                RopResult ropStatusResult = new Gson().fromJson(response, RopResult.class);
                if (ropStatusResult.isSuccess()) {
                    Intent intent = new Intent();
                    getActivity().setResult(100,intent);
                    getActivity().finish();

                } else {
                    if (ropStatusResult.needToast()){
                        toastInfo(ropStatusResult.getErrorMsg());
                    }else if(ropStatusResult.isValidateSession()){
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    /**
     * Returns early when isNull() is true; otherwise clears the pending state, stops the ticker
     * and toasts the message from VolleyErrorHelper.
     */
    public Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                isDoing = false;
                cancleTimer();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    /**
     * Cancels any earlier ticker first so two never decrement time together, then restarts from
     * TIME. time is clamped at 0 so late ticks keep reporting the timeout state.
     */
    private void startTimer() {
        cancleTimer();
        time = TIME;
        timerTrans = new Timer();
        timerTrans.schedule(new TimerTask() {

            @Override
            public void run() {
                time --;
                if (time < 0)time =0;
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);

    }

    /**
     * The field is left set; Timer.cancel has no effect on an already cancelled timer, so the
     * reply, error and timeout paths can all call this.
     */
    private void cancleTimer() {
        if (timerTrans != null)
            timerTrans.cancel();
    }

    /**
     * Stops both timers so no ticks arrive after destruction, and closes both dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        cancleTimer();
        dismissLoadingDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Built once on first use and reused; outside touches do not dismiss it, keeping the user on
     * the waiting screen.
     */
    private void showLoadingDialog(){
        if (dialog2==null){
            dialog2 = new LoadingDialog(getBaseActivity());
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setMessage("验证中...");
        }
        dialog2.show();
    }
    /**
     * Does nothing if the dialog was never created or is already hidden, so every exit path can
     * call it.
     */
    private void dismissLoadingDialog(){
        if (dialog2!=null&&dialog2.isShowing()){
            dialog2.dismiss();
        }
    }
}
