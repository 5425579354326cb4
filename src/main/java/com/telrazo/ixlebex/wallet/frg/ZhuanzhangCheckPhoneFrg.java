/*
 * Runs the SMS-verification step of a bank card transfer. It reads the transfer details from the
 * host activity's intent, sends a verification SMS to the registered phone, and then submits the
 * entered code with the transfer as a signed POST to HttpTool.FINANCE_URL. afterView starts a
 * one-second resend countdown (timer feeding MyHandler) alongside the first SMS request, and the
 * resend area stays disabled until that countdown ends or the SMS request fails. next sends the
 * plain transfer when isAuto is set and the contract-sign call otherwise; both share
 * zhuanRequestOkListener and RequestErrorListener, and isDoing blocks a second submit while one is
 * in flight. Outside the isCcb flow, a separate 45-second timer (timerTrans feeding handler) shows
 * the remaining wait in dialog2 and gives up at zero.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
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

@EFragment(R.layout.frg_zhuanzhang_check_phone)
public class ZhuanzhangCheckPhoneFrg extends BaseFragment {

    /**
     * Incremented on the Timer thread once per countdown tick and reset to 0 when the countdown
     * reaches zero.
     */
    int distanceTime = 0;

    /**
     * Read from the intent only when isCcb is true and forwarded unchanged to SjbToCcbAct2 after a
     * successful transfer; otherwise it stays null.
     */
    String params;

    @ViewById
    TextView phoneText;
    /**
     * Shows the seconds left before a resend is allowed; clickSend hides it.
     */
    @ViewById
    TextView secondText;
    @ViewById
    TextView oprateText;

    @ViewById
    EditText codeText;


    /**
     * Resend tap target; only clickSend makes it clickable, and that runs only after the countdown
     * timer has been stopped and cleared, so sendAgain always finds timer null.
     */
    @ViewById
    LinearLayout sendLayout;

    /**
     * Loading dialog for the SMS request only; the transfer requests use dialog2.
     */
    LoadingDialog dialog;

    //转账
    String holderName;

    String bankCardNumber;

    String bankName;

    String transferAmount;

    String passwordalias;

    String contractNo;

    String idCard;

    /**
     * Sent as the autoSign flag of the contract-sign request.
     */
    boolean isChecked;

    /**
     * Selects sign API version 2.0, forces operationType to 1, skips the 45-second transfer timer
     * and routes success to SjbToCcbAct2 instead of returning a result.
     */
    boolean isCcb;


    /**
     * When true, next sends the plain transfer; when false, it sends the contract-sign request.
     */
    boolean isAuto;

    /**
     * Assigned only in requestTransferBank when isCcb is true; otherwise it is sent as its default
     * 0.
     */
    int operationType;

    /**
     * Returns the generated subclass so that view injection and click wiring take place.
     */
    public static ZhuanzhangCheckPhoneFrg build() {
        return new ZhuanzhangCheckPhoneFrg_();
    }

    /**
     * Runs after the views are injected; missing string extras leave their fields null, and
     * missing boolean extras read as false.
     */
    @AfterViews
    public void afterView() {

        Intent intent = getActivity().getIntent();
        holderName = intent.getStringExtra("holderName");
        bankCardNumber = intent.getStringExtra("bankCardNumber");
        bankName = intent.getStringExtra("bankName");
        transferAmount = intent.getStringExtra("transferAmount");

        passwordalias = intent.getStringExtra("passwordalias");
        contractNo = intent.getStringExtra("contractNo");
        idCard = intent.getStringExtra("idCardNo");
        isChecked = intent.getBooleanExtra("isChecked", false);

        isAuto = intent.getBooleanExtra("isAuto", false);
        isCcb = intent.getBooleanExtra("isCcb", false);
        if(isCcb) {
            params = intent.getStringExtra("params");
        }

        UserInfo userInfo = getUserInfo();
        // An empty mobile number only triggers a toast; the flow continues, and the SMS request is
        // still sent with that number.
        if (TextUtils.isEmpty(userInfo.userMobile)) {
            toastInfo("未检测到注册手机");
        }
        phoneText.setText(userInfo.userMobile);

        // Must be created here, before getPwd at the end of this method calls dialog.show.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("验证中...");
        sendLayout.setClickable(false);

        codeText.setFocusable(true);
        codeText.setFocusableInTouchMode(true);
        codeText.requestFocus();

        // The keyboard request waits 200 ms so it runs after focus has settled; the null check
        // covers views released during that delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (codeText == null) {
                    return;
                }
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(codeText, 0);
                }
            }
        }, 200);
        Log.e("RegisterStep2", "afterView");
        // The countdown starts together with the SMS request, so the 59-tick wait runs whether the
        // send succeeds or not.
        timing();
        getPwd();
    }

    @Click(value = {R.id.clear_code_img})
    public void clear() {
        codeText.setText("");
    }


    @Click(value = {R.id.next_text})
    public void next() {

        // isDoing stays true from the start of a transfer request until its response or error
        // arrives, so repeated taps send only one request.
        if (isDoing) {
            return;
        }
        String code = codeText.getText().toString().trim();
        // The code is trimmed first, so input made only of spaces counts as empty.
        if (code.equals("")) {
            toastInfo("验证码不能为空");
            return;
        }

        // The plain transfer sends no contract number or autoSign flag; the sign call sends
        // isChecked as autoSign along with contractNo.
        if(isAuto) {
            requestTransferBank(bankCardNumber, bankName, holderName, passwordalias, transferAmount, idCard, code, getUserInfo().getUserMobile());
        }else {
            requestSignTransfer(bankCardNumber,bankName,holderName,passwordalias,transferAmount,isChecked,contractNo,idCard,code,getUserInfo().getUserMobile());
        }
    }

    @Click(value = {R.id.send_layout})
    public void sendAgain() {

        // Reached only when sendLayout is clickable, that is, when timer is null, so timing
        // creates a fresh countdown before the new SMS is sent.
        timing();
        getPwd();



    }

    /**
     * Replaced on every timing call; the timer task reads this field at each tick, so ticks go to
     * the newest handler.
     */
    MyHandler myHandler;


    Timer timer;

    /**
     * Creates no timer when one already exists, so a second call cannot start a parallel
     * countdown. The first tick fires at once, then one fires every 1000 ms, and each new
     * TimerTask restarts pathSecond at 0: ticks carry 1, 2, 3 and so on.
     */
    public void timing() {
        myHandler = new MyHandler();
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                int pathSecond = 0;

                @Override
                public void run() {
                    pathSecond++;
                    distanceTime++;
                    // Sending through myHandler moves the UI update from the Timer thread to the
                    // thread that created the handler; timing is called from afterView and from a
                    // click, so that is the UI thread.
                    Message message = Message.obtain();
                    message.arg1 = pathSecond;
                    myHandler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    /**
     * Asks the server ("transfer.send.sms", version 1.0) to text a code to the user's phone;
     * getParams runs when Volley builds the request body, so the session is read at send time.
     */
    public void getPwd() {

        dialog.setMessage2("发送中...");
        dialog.show();
        oprateText.setText("重新发送短信需要");
        oprateText.setTextColor(getResources().getColor(R.color.gray_one));
        sendLayout.setClickable(false);

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), SmsRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All entries are put before sign receives the map, so anything added after the
                // call would not reach it.
                Map<String, String> params = getSysParams("transfer.send.sms", "1.0", HttpTool.APP_CODE);
                params.put("phoneNum", getUserInfo().getUserMobile());
                params.put("session",getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // The fragment is the tag, which lets MyHandler cancel this request through cancelAll.
        request.setTag(this);
        // 5000 ms timeout with 0 retries means a single attempt; a timeout goes straight to
        // SmsRequestErrorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0F));
        queue.add(request);

    }

    /**
     * On a network failure or timeout, the countdown stops and resend is enabled at once.
     */
    private Response.ErrorListener SmsRequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dialog.dismiss();
                smsFailed(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * The timer is cancelled and set to null first, so a later sendAgain, through timing,
     * schedules a new one; clickSend then enables resend.
     */
    private void smsFailed(String message) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        toastInfo(message);
        clickSend();
    }

    /**
     * Results are checked in order: success with state set, a server message to toast, an expired
     * session (the original request is handed to SessionHelper), and anything else. Only
     * unparseable JSON is treated as a failed send that re-enables resend; error results leave the
     * countdown running.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // The dialog is dismissed before any other check, including on the parse-error
                // path.
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    if(result.isSuccess() && result.state){
                        toastInfo("验证码已发送请注意查看");
                    }else if(result.needToast()){
                        toastInfo(result.getErrorMsg());
                    }else if(result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (isNull()) {
                        return;
                    }
                    smsFailed("验证码发送失败，请重新发送");
                }

            }
        };
    }

    /**
     * Ends the countdown display: hides the seconds, makes the resend area tappable and turns its
     * label blue.
     */
    public void clickSend() {

        secondText.setVisibility(View.GONE);
        sendLayout.setClickable(true);
        oprateText.setText("重新发送验证码短信");
        oprateText.setTextColor(0xFF0375D5);
    }

    boolean isDoing;

    /**
     * 签约转账
     * @param bankCardNumber 银行卡号
     * @param bankName       发卡行名称
     * @param holderName     开户名
     * @param passwordalias  密码别名
     * @param transferAmount 转账金额
     * @param checkNum       验证码
     * @param phoneNum       手机号码
     */
    public void requestSignTransfer(String bankCardNumber, String bankName, String holderName, String passwordalias,
                                    String transferAmount, boolean autoSign,String contractNo, String idCard, String checkNum, String phoneNum) {

        // The 45-second transfer countdown in dialog2 runs only outside the isCcb flow.
        if(!isCcb) {
            startTimer();
        }
        isDoing = true;
        showLoadingDialog();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, zhuanRequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Version 2.0 for the isCcb flow, 1.0 otherwise; the names here refer to the
                // method parameters, which hide the fields of the same name.
                Map<String, String> params = getSysParams("transfer.bankcard.contract.sign", isCcb?"2.0":"1.0", HttpTool.APP_CODE);
                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("transferAmount", transferAmount);
                // The string concatenation sends the flag as "true" or "false".
                params.put("autoSign", autoSign + "" );
                params.put("contractNo",contractNo);
                params.put("idCard", idCard);
                params.put("checkNum", checkNum);
                params.put("phoneNum", phoneNum);
                params.put("clientType","1");
                params.put("session",getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        // 45 s timeout with no retry, the same as TIME, so the network timeout and the dialog
        // countdown end at about the same moment.
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0F));
        queue.add(request);

    }

    public StringRequest.MyListener<String> ZhuanRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                isDoing = false;
                if(!isCcb) {
                    cancleTimer();
                }
                try {
                    Gson gson = new Gson();
                    RopStatusResult ropResult = gson.fromJson(response, RopStatusResult.class);
                    if (ropResult.isSuccess() && ropResult.state) {
                        if(isCcb){
                            Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
                            intent.putExtra("title", "转账");
                            intent.putExtra("params", params);
                            intent.putExtra("sceneId", SjbToCcbAct2.Companion.getTransfer());
                            startActivity(intent);
                            getBaseActivity().finish();
                        }else{
                            Intent intent = new Intent();
                            getActivity().setResult(100, intent);
                            getActivity().finish();
                        }
                    }else if(ropResult.needToast()){
                        toastInfo(ropResult.getErrorMsg());
                    }else if(ropResult.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    public Response.ErrorListener ZhuanRequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }

                dismissLoadingDialog();
                isDoing = false;
                if(!isCcb) {
                    cancleTimer();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * 转账
     * @param bankCardNumber 银行卡号
     * @param bankName       发卡行名称
     * @param holderName     开户名
     * @param passwordalias  密码别名
     * @param transferAmount 转账金额
     * @param checkNum       验证码
     * @param phoneNum       手机号码
     */
    public void requestTransferBank(String bankCardNumber,String bankName,String holderName,String passwordalias
            , String transferAmount,String idCard,String checkNum,String phoneNum){

        if(!isCcb) {
            startTimer();
        }
        isDoing = true;
        showLoadingDialog();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,HttpTool.FINANCE_URL, zhuanRequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.bankcard", "1.0", HttpTool.APP_CODE);
                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("transferAmount", transferAmount);
                params.put("idCard", idCard);
                params.put("checkNum", checkNum);
                params.put("phoneNum", phoneNum);
                params.put("clientType","1");
                // operationType is set inside getParams, so it changes only when Volley builds the
                // request body.
                if(isCcb) {
                    operationType = 1;
                }
                params.put("operationType",operationType+"");
                params.put("session",getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0F));
        queue.add(request);
    }

    public StringRequest.MyListener<String> zhuanRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // The isNull check comes before any UI work, so nothing in this response is
                // handled when it returns early, and isDoing is not reset.
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                isDoing = false;
                if(!isCcb) {
                    cancleTimer();
                }

                Gson gson = new Gson();
                RopStatusResult ropResult = null;
                try {
                    ropResult = gson.fromJson(response, RopStatusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Gson yields null for an empty body, and a parse error also leaves the result
                // null; both cases are reported as an unknown outcome that points the user to the
                // transfer records, not as a failure.
                if (ropResult == null) {
                    toastInfo("转账结果未知，请查看转账记录");
                    return;
                }
                // On success, the isCcb flow opens SjbToCcbAct2 with params and the transfer scene
                // id; otherwise result code 100 goes back to the caller. Either way the activity
                // finishes.
                if (ropResult.isSuccess() && ropResult.state) {
                   if(isCcb){
                       Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
                       intent.putExtra("title", "转账");
                       intent.putExtra("params", params);
                       intent.putExtra("sceneId", SjbToCcbAct2.Companion.getTransfer());
                       startActivity(intent);
                       getBaseActivity().finish();
                   }else{
                       Intent intent = new Intent();
                       getActivity().setResult(100, intent);
                       getActivity().finish();
                   }
                }else if(ropResult.needToast()){
                    toastInfo(ropResult.getErrorMsg());
                }else if(ropResult.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }

            }
        };
    }

    /**
     * Covers network errors and the 45 s timeout: it stops the transfer countdown, resets isDoing
     * so the user can submit again, and toasts Volley's error text.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }

                dismissLoadingDialog();
                isDoing = false;
                if(!isCcb) {
                    cancleTimer();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }


    /**
     * Turns countdown ticks into UI updates on the thread that created the handler.
     */
    public class MyHandler extends android.os.Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (secondText == null) {
                return;
            }

            // Each tick shows 59 minus its count: arg1 1 shows "58秒", and arg1 59 gives 0, which
            // ends the countdown.
            secondText.setText((59 - msg.arg1) + "秒");
            if ((59 - msg.arg1) <= 0) {
                clickSend();
                if (timer != null) {
                    timer.cancel();
                }
                distanceTime = 0;
                // Clearing timer lets the next timing call schedule a new countdown.
                timer = null;
                // When no transfer is in flight, this cancels every queued request tagged with this
                // fragment, which then covers only the SMS request.
                if (!isDoing) {
                    BaseVolley.getRequestQueue(getActivity()).cancelAll(ZhuanzhangCheckPhoneFrg.this);
                }
            } else {
                secondText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Seconds shown for a pending transfer before the wait is treated as timed out.
     */
    static int TIME = 45;

    Timer timerTrans;

    /**
     * Decremented on the timerTrans thread and read by handler; startTimer resets it to TIME.
     */
    int time = TIME;


    /**
     * 转账处理中的剩余时间提示，超时后关闭加载框
     */
    Handler handler = new Handler() {

        // Does nothing until dialog2 exists. While time > 0 it updates the dialog text: the first
        // tick, after 1 s, gives 44; the 45th tick gives 0, which closes the dialog, toasts a
        // timeout and stops the timer.
        @Override
        public void handleMessage(Message msg) {
            if (dialog2 != null ) {
                if (time > 0) {
                    dialog2.setMessage("转账处理中，预计剩余时间" + time + "秒");
                }else{
                    dismissLoadingDialog();
                    toastInfo("请求超时");
                    cancleTimer();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels any earlier transfer timer first, so only one runs at a time. The first tick comes
     * after 1000 ms, and clamping keeps time at 0 once it runs out.
     */
    private void startTimer(){
        cancleTimer();
        time = TIME;
        timerTrans = new Timer();
        timerTrans.schedule(new TimerTask() {

            @Override
            public void run() {
                time--;
                if (time < 0) {
                    time = 0;
                }
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);

    }

    /**
     * Cancels the timer without clearing the reference; calling cancel again on a stopped Timer
     * has no effect, and startTimer always creates a new Timer.
     */
    private void cancleTimer(){
        if (timerTrans != null) {
            timerTrans.cancel();
        }
    }

    /**
     * Stops both timers so that no tick reaches the views after destruction, and closes dialog2 if
     * it is showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel();
            timer = null;
        }

        cancleTimer();
        dismissLoadingDialog();
    }

    LoadingDialog dialog2;

    /**
     * dialog2 is created once and reused for every transfer; touches outside it do not close it.
     */
    private void showLoadingDialog() {
        if (dialog2 == null) {
            dialog2 = new LoadingDialog(getBaseActivity());
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setMessage("验证中...");
        }
        dialog2.show();
    }

    private void dismissLoadingDialog() {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
    }


}
