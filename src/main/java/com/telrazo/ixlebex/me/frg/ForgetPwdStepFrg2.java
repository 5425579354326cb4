/*
 * Handles the second step of password recovery. The user passes a captcha to get an SMS code sent
 * to the phone number given to build(), then types that code and submits it for checking.
 * getCode() opens the captcha dialog, and its success callback calls getNewPwd(), which starts a
 * 60-second countdown (timing(), a Timer and MyHandler) and posts the SMS request. next() posts
 * the typed code through verifyCode(). Each request has its own success and error listeners; each
 * listener that gets past its isNull() check dismisses the shared LoadingDialog, logs an analytics
 * event and, in most outcomes, shows a toast placed with location, which getCode() or next() fills
 * before any request is sent.
 */
package com.telrazo.ixlebex.me.frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ForgetPwdStepActivity3;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码2，验证手机号
 */
@SuppressLint("NonConstantResourceId")
@EFragment(R.layout.frg_forget_pwd_step2)
public class ForgetPwdStepFrg2 extends BaseFragment {
    @ViewById
    EditText codeText;
    @ViewById
    TextView getCodeText;
    @ViewById
    TextView nextText;
    @ViewById
    View coverView;
    @ViewById
    ImageView deleteImage;
    MyHandler myHandler;
    String phone;
    LoadingDialog dialog;
    String pwd;

    private TCaptchaDialog captchDialog;

    Timer timer;

    /**
     * Creates the generated subclass ForgetPwdStepFrg2_ and stores the phone under the key
     * "phone". afterView() reads it back from there, so the fragment must be created through this
     * method.
     */
    public static ForgetPwdStepFrg2 build(String phone) {
        ForgetPwdStepFrg2 frg = new ForgetPwdStepFrg2_();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * 提示信息显示位置的参考坐标
     */
    int[] location;

    @SuppressLint("WrongConstant")
    @AfterViews
    public void afterView(){

        // Records a page-view analytics event when the views are ready.
        staticsEvent("登录时忘记密码输入验证码页","","100400008.0","pv","plt_user_behavior");

        // The next button starts disabled and covered until the watcher below sees a non-blank
        // code.
        nextText.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);

        // getArguments() is null unless build() set a bundle, so creating the fragment any other
        // way fails here.
        phone = getArguments().getString("phone");

        // One dialog is shared by the SMS request and the verification request; both listener
        // pairs dismiss it.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("获取验证码中...");

        codeText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence,
                                                  int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence,
                                              int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Whitespace alone counts as empty after trim().
                        String code = codeText.getText()
                                .toString().trim();
                        // A non-blank code enables next, hides the cover and shows the clear icon;
                        // an empty field reverses all three.
                        if (!TextUtils.isEmpty(code) && code.length() > 0) {
                            nextText.setEnabled(true);
                            coverView.setVisibility(View.GONE);
                            deleteImage.setVisibility(View.VISIBLE);
                        } else {
                            nextText.setEnabled(false);
                            deleteImage.setVisibility(View.GONE);
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                });


    }

    @Click
    public void back() {
        // Finishes the whole hosting activity rather than going back one fragment.
        getActivity().finish();
    }

    @Click
    public void delete(){
        // Clearing the text fires afterTextChanged, which disables next and hides this clear icon
        // again.
        codeText.setText("");
    }

    @Click
    public void getCode(){


        // Guards against a click arriving after the views are gone.
        if(codeText == null) {
            return;
        }

        // The input field's screen position is taken once and cached. Every toast then uses
        // location[1] plus 30 dp as its top offset, so the message appears near the field.
        if(location == null){
            location = new int[2];// 获取输入框在屏幕上的位置
            codeText.getLocationOnScreen(location);
        }

        showDialog();
    }

    private void showDialog(){
        // The listener receives the captcha result as JSON; its fields are read only inside the
        // try block, so a missing field is caught and only logged.
        captchDialog = new TCaptchaDialog(getActivity(), "YOUR_CAPTCHA_APP_ID", new TCaptchaVerifyListener() {
            @Override
            public void onVerifyCallback(JSONObject jsonObject) {
                int ret = 0;
                try {
                    ret = jsonObject.getInt("ret");

                    // A ret of 0 means the captcha passed: the dialog is closed and the ticket and
                    // randstr are sent with the SMS request. A ret of -1001 shows the info text;
                    // any other value is ignored.
                    if (ret == 0) {
                        captchDialog.dismiss();
                        String ticket = jsonObject.getString("ticket");//验证完成后的ticket
                        jsonObject.getString("appid");//验证完成后的appid
                        String randStr = jsonObject.getString("randstr");//验证完成后的randstr
                        getNewPwd(ticket,randStr);
                    } else if (ret == -1001) {
                        String info = jsonObject.getString("info");
                        toastInfo(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, null);
        // Touching outside the dialog or pressing back cannot close it.
        captchDialog.setCanceledOnTouchOutside(false);
        captchDialog.setCancelable(false);
        captchDialog.show();
    }


    @SuppressLint("WrongConstant")
    @Click
    public void next(){

        if(codeText == null) {
            return;
        }

        if(location == null){
            location = new int[2];// 获取输入框在屏幕上的位置
            codeText.getLocationOnScreen(location);
        }

        // The code is trimmed, so input that is only spaces gets the same prompt as an empty
        // field.
        final String num = codeText.getText().toString().trim();
        if(num.equals("")){
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 30));
            ToastUtils.show("请输入短信中的验证码!");
            return;
        }
        // verifyCode() posts the code; the outcome arrives in RequestOkListener2 or
        // RequestErrorListener2.
        verifyCode(num);

    }

    /**
     * Starts the resend countdown. The get-code button is disabled and greyed, and a background
     * Timer task posts one message a second to MyHandler, which updates the label.
     */
    public void timing() {
        if (getActivity() == null) {
            return;
        }
        getCodeText.setEnabled(false);
        getCodeText.setTextColor(0xffaaaaaa);
        // A new handler is made on every call. The running task reads the field on each tick, so
        // ticks always go to the latest handler.
        myHandler = new MyHandler();
        // Only one Timer runs at a time. If one already exists, this call just disables the button
        // again and the existing countdown continues.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                int elapsedSeconds = 0;

                @Override
                public void run() {
                    elapsedSeconds++;
                    Message msg = Message.obtain();
                    msg.arg1 = elapsedSeconds;
                    myHandler.sendMessage(msg);
                }
            };
            // With no initial delay the first tick fires at once with elapsedSeconds 1, so the
            // label shows "59s" at once. The 60th tick, about 59 seconds later, brings the
            // remainder to 0 and resets the button.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Shows the loading dialog and starts the countdown before the request is queued, so the
     * button stays disabled while the request is in flight.
     */
    public void getNewPwd(final String ticket , final String randStr) {

        dialog.show();

        timing();

        //account.sms.forget.password
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String path = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, path, RequestOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ForgetPwdCondition c = new ForgetPwdCondition();
                c.account = phone;
                c.ticket = ticket;
                c.randStr = randStr;

                // The system parameters name the SMS-sending method, version "2.5". The account,
                // ticket and randStr fields are added next, and sign() is called last, once the
                // map is complete.
                Map<String, String> params = getSysParams(
                        "account.sms.forget.password", "2.5",
                        HttpTool.APP_CODE);

                params.putAll(c.getValueMap(c));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // The tag lets MyHandler cancel this request with cancelAll() when the countdown ends
        // while the loading dialog is not showing.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Handles a failed SMS request: the countdown is stopped and the get-code button is restored
     * at once, so the user can retry.
     */
    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onErrorResponse(VolleyError error) {
                // The timer is stopped before the isNull() check, so the ticks end even when the
                // fragment's views are already gone.
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }

                if(isNull()){
                    return;
                }

                Map<String,String> map = new HashMap<>();
                map.put("result","failed");
                map.put("msg",VolleyErrorHelper.getMessage(error, getActivity()));

                staticsEvent("获取验证码",new Gson().toJson(map),"100400008.1","cl","plt_user_behavior");

                dialog.dismiss();
                getCodeText.setEnabled(true);
                getCodeText.setText("获取验证码");
                getCodeText.setTextColor(getResources().getColor(R.color.theme_color));
                ToastUtils.setGravity(Gravity.TOP, 0,location[1] + DimenTool.dip2px(getActivity(), 30));
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    /**
     * Handles a reply to the SMS request. The countdown keeps running whatever the outcome, so the
     * button stays disabled until MyHandler reaches zero.
     */
    private Response.Listener<String> RequestOkListener() {

        return new Response.Listener<String>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(String response) {
                if(isNull()){
                    return;
                }
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    ForgetPwdResult result = gson.fromJson(
                            response, ForgetPwdResult.class);
                    // The analytics result is "success" or "failed" plus the server's error
                    // message, which is also shown as the toast.
                    if (result.isSuccess()) {
                        Map<String,String> map = new HashMap<>();
                        map.put("result","success");
                        staticsEvent("获取验证码",new Gson().toJson(map),"100400008.1","cl","plt_user_behavior");
                        ToastUtils.setGravity(Gravity.TOP, 0,location[1] + DimenTool.dip2px(getActivity(), 30));
                        ToastUtils.show("验证码已发送请注意查收");

                        //延时显示验证码键盘
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() == null || codeText == null){
                                    return;
                                }
                                showKeyboard(codeText);
                            }
                        }, 500);


                    } else {
                        Map<String,String> map = new HashMap<>();
                        map.put("result","failed");
                        map.put("msg",result.getErrorMsg());
                        staticsEvent("获取验证码",new Gson().toJson(map),"100400008.1","cl","plt_user_behavior");

                        ToastUtils.setGravity(Gravity.TOP, 0,location[1] + DimenTool.dip2px(getActivity(), 30));
                        ToastUtils.show(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                    Map<String,String> map = new HashMap<>();
                    map.put("result","failed");
                    map.put("msg","json解析错误");
                    staticsEvent("获取验证码",new Gson().toJson(map),"100400008.1","cl","plt_user_behavior");
                }
            }
        };
    }

    /**
     * 验证验证码正确性
     */
    public void verifyCode(final String num) {
        // Reuses the shared dialog with a verifying message. The countdown is not touched here.
        dialog.setMessage2("验证中...");
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String path = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, path, RequestOkListener2(num), RequestErrorListener2(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                VerifyCondition c = new VerifyCondition();
                c.account = phone;
                c.password = num;
                // The system parameters name the SMS-check method, version "2.1". The typed code
                // goes in the condition's password field next to the account.
                Map<String, String> params = getSysParams(
                        "account.sms.check.forget.password", "2.1",
                        HttpTool.APP_CODE);

                params.putAll(c.getValueMap(c));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };



        // Same tag as the SMS request; the end of the countdown cancels nothing while the
        // verification is in flight.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Handles a reply to the verification request. It counts as success only when the reply is
     * successful and its state flag is true; then the phone and the checked code go to
     * ForgetPwdStepActivity3, and this fragment stays below it.
     */
    public Response.Listener<String> RequestOkListener2(final String num) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if(isNull()){
                    return;
                }
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response,
                            RopStatusResult.class);

                    // A successful reply whose state is false still takes the failure branch and
                    // shows the server's error message.
                    if (result.isSuccess() && result.state) {

                        Map<String,String> map = new HashMap<>();
                        map.put("result","success");
                        staticsEvent("保存验证码按钮",new Gson().toJson(map), "100400008.2","cl","plt_user_behavior");

                        Intent intent = ForgetPwdStepActivity3.intentBuilder(getActivity());
                        intent.putExtra("phone", phone);
                        intent.putExtra("smsnumber", num);
                        startActivity(intent);

                    } else {
                        Map<String,String> map = new HashMap<>();
                        map.put("result","failed");
                        map.put("msg",result.getErrorMsg());
                        staticsEvent("保存验证码按钮",new Gson().toJson(map), "100400008.2","cl","plt_user_behavior");

                        ToastUtils.setGravity(Gravity.TOP, 0,location[1] + DimenTool.dip2px(getActivity(), 30));
                        ToastUtils.show(result.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Map<String,String> map = new HashMap<>();
                    map.put("result","failed");
                    map.put("msg","json解析失败");
                    staticsEvent("保存验证码按钮",new Gson().toJson(map), "100400008.2","cl","plt_user_behavior");
                }

            }
        };
    }

    /**
     * Handles a failed verification request. It dismisses the dialog and shows the network error
     * but leaves the countdown and the get-code button as they are.
     */
    public Response.ErrorListener RequestErrorListener2() {

        return new Response.ErrorListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onErrorResponse(VolleyError error) {

                if(isNull()){
                    return;
                }

                Map<String,String> map = new HashMap<>();
                map.put("result","failed");
                map.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                staticsEvent("保存验证码按钮",new Gson().toJson(map), "100400008.2","cl","plt_user_behavior");

                dialog.dismiss();
                ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 30));
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };

    }

    /**
     * Holds the account and SMS code that verifyCode() merges into its request parameters through
     * getValueMap().
     */
    public static class VerifyCondition extends BaseRequestCondition {
        public String account;// 登录手机号
        public String password;// 短信验证码
    }

    /**
     * Holds the account and the captcha's ticket and randStr that getNewPwd() merges into the SMS
     * request parameters.
     */
    class ForgetPwdCondition extends BaseRequestCondition{

        // 登录手机号
        public String account;

        public String ticket;

        public String randStr;

    }

    /**
     * Runs the countdown label on the looper of the thread that called timing(). arg1 is the
     * elapsed seconds, so with arg1 = 45 the label reads "15s".
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks can still arrive after the views are gone, so they are dropped then.
            if (null == getCodeText) {
                return;
            }
            getCodeText.setText((60 - msg.arg1) + "s");
            // When the 60 seconds run out, the button is enabled again, the timer is cancelled and
            // cleared so timing() can start a new one, and, unless a request is in flight (the
            // dialog is showing), every request tagged with this fragment is cancelled.
            if (60 - msg.arg1 <= 0) {
                getCodeText.setEnabled(true);
                getCodeText.setText("获取验证码");
                getCodeText.setTextColor(getResources().getColor(R.color.theme_color));
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                if (!dialog.isShowing()) {
                    BaseVolley.getRequestQueue(getActivity()).cancelAll(
                            ForgetPwdStepFrg2.this);
                }
            }

        }

    }

    /**
     * The reply model for the SMS request, filled by Gson in RequestOkListener.
     */
    public class ForgetPwdResult extends RopResult {
        String testNum;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Stopping and clearing the timer here ends the ticks once the fragment is destroyed.
        super.onDestroy();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

}
