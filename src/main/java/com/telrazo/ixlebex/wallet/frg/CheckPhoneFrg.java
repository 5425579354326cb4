/*
 * Verifies the user's registered phone by SMS code before the set-password flow. After the views
 * are injected, it shows the stored mobile number, focuses the code field, starts a one-second
 * countdown and requests an SMS at once through getPwd (account.sms.send). When the countdown runs
 * out or the send fails, clickSend turns the controls into a resend button. next sends the typed
 * code through verifyCode (account.sms.check); on success it opens SetPwdActivity at step 1 and
 * finishes the host activity. In FIND_MODE each outcome is also reported through staticsEvent, and
 * timer, myHandler and distanceTime are shared between the Timer thread and the main thread.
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

import androidx.fragment.app.FragmentTransaction;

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
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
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

/**
 * 身份验证
 */
@EFragment(R.layout.frg_forget_pay_pwd)
public class CheckPhoneFrg extends BaseFragment {

    @ViewById
    EditText codeText;

    @ViewById
    TextView phoneText;

    @ViewById
    TextView oprateText;

    @ViewById
    TextView secondText;

    @ViewById
    LinearLayout sendLayout;

    @ViewById
    TextView tvGetCode;

    FragmentTransaction ft;
    String pwd;
    String phone;
    Timer timer;
    LoadingDialog dialog;
    MyHandler myHandler;

    /**
     * Read from the host activity's "mode" extra and passed on to SetPwdActivity; it defaults to
     * -1 when the extra is missing, so no statistics are sent.
     */
    public int mode;

    /**
     * Incremented on each timer tick and reset to 0 when the countdown ends.
     */
    int distanceTime = 0;

    /**
     * Seconds shown at the start of the countdown. The first tick fires immediately with arg1 = 1,
     * showing 58s, and tick 59 arrives about 58 seconds later and ends the countdown. Because the
     * field is static and not final, changing it affects every instance.
     */
    public static int TIME_LIMIT = 59;

    @AfterViews
    public void afterView() {

        mode = getActivity().getIntent().getIntExtra("mode", -1);

        if (mode == SetPwdActivity.FIND_MODE) {

            staticsEvent("验证码", "", "100400022.0", "pv", "plt_user_behavior");
        }

        UserInfo userInfo = getUserInfo();
        // An empty number only shows a toast; setup continues and the send request is still made.
        if (TextUtils.isEmpty(userInfo.userMobile)) {
            toastInfo("未检测到注册手机");
        }
        phoneText.setText(userInfo.userMobile);
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("验证中...");

        // The resend area stays unclickable until clickSend enables it.
        sendLayout.setClickable(false);

        codeText.setFocusable(true);
        codeText.setFocusableInTouchMode(true);
        codeText.requestFocus();
        // The keyboard is opened 200 ms later rather than right away. The null checks skip it if
        // the view or activity is gone by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (codeText != null && getActivity() != null) {

                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(codeText, 0);
                }
            }
        }, 200);

        Log.e("RegisterStep2", "afterView");
        // The countdown starts before the first send request, so it runs while the SMS is being
        // sent; a failed send cancels it in RequestErrorListener.
        timing();
        getPwd();
    }

    @Click
    public void clear() {
        codeText.setText("");
    }

    @Click
    public void next() {
        String code = codeText.getText().toString().trim();

        // The text is trimmed first, so input made only of spaces is rejected as empty.
        if (code.equals("")) {
            toastInfo("验证码不能为空");
            return;
        } else {
            verifyCode(code);
        }

    }

    /**
     * Shows the loading dialog and posts the code with the session. The request is tagged with
     * this fragment, so the cancelAll that runs when the countdown expires also drops a pending
     * check.
     */
    public void verifyCode(final String num) {
        dialog.setMessage2("验证中...");
        dialog.show();
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL, RequestOkListener2(num), RequestErrorListener2(),
                ClientInfo.build(getActivity())) {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("account.sms.check", "1.0",
                        HttpTool.APP_CODE);

                params.put("testNum", num);
                params.put("session", getUserInfo().sessionID);

                // sign is given the finished map, so any new parameter must be put before this
                // call.
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };
        request.setTag(this);
        mRequestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2(final String num) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                dialog.dismiss();
                try {
                    RopStatusResult info = new Gson().fromJson(s, RopStatusResult.class);
                    // Proceeds only when both isSuccess and state are true; a successful call with
                    // state false shows a generic failure toast.
                    if (info.isSuccess()) {
                        if (info.state) {

                            if (mode == SetPwdActivity.FIND_MODE) {

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("result", "success");
                                staticsEvent("下一步", new Gson().toJson(map), "100400022.2", "cl",
                                        "plt_user_behavior");

                            }

                            // The verified code travels to SetPwdActivity as "securityCode"
                            // together with the mode, and step 1 marks the next stage of the flow.
                            Intent intent = SetPwdActivity.intentBuilder(getActivity());
                            intent.putExtra("securityCode", num);
                            intent.putExtra("mode", mode);
                            intent.putExtra("step", 1);
                            startActivity(intent);
                            // Finishing the host activity removes this screen, so going back does
                            // not return to the code entry.
                            getActivity().finish();
                        } else {
                            toastInfo("验证失败");
                        }
                    } else if (info.needToast()) {

                        if (mode == SetPwdActivity.FIND_MODE) {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("result", "failed");
                            map.put("msg", info.getErrorMsg());
                            staticsEvent("下一步", new Gson().toJson(map), "100400022.2", "cl",
                                    "plt_user_behavior");

                        }

                        toastInfo(info.getErrorMsg());

                    } else if (info.isValidateSession()) {
                        // A session problem hands the request to SessionHelper and shows no toast
                        // and records no statistics.
                        SessionHelper
                                .init(getBaseActivity())
                                .updateSession(request);
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();


                    if (mode == SetPwdActivity.FIND_MODE) {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("result", "failed");
                        map.put("msg", "json解析失败");
                        staticsEvent("下一步", new Gson().toJson(map), "100400022.2", "cl",
                                "plt_user_behavior");

                    }
                }

            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true the handler returns before dismissing the dialog or
                // showing any message.
                if (isNull()) {
                    return;
                }
                if (mode == SetPwdActivity.FIND_MODE) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("result", "failed");
                    map.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                    staticsEvent("下一步", new Gson().toJson(map), "100400022.2", "cl",
                            "plt_user_behavior");

                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Both resend controls call getPwd, and getPwd makes them unclickable again right away, which
     * blocks repeated taps while a send is pending.
     */
    @Click
    void countDownTime() {
        getPwd();
    }

    @Click
    public void sendAgain() {
        getPwd();
    }

    /**
     * Each call replaces myHandler, but a new Timer starts only when none is running. After a
     * successful send mid-countdown the count therefore keeps going; after the countdown has
     * ended, a successful resend starts a fresh 59-second count.
     */
    public void timing() {
        myHandler = new MyHandler();

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                // The counter belongs to each TimerTask, so every new timer starts counting from
                // zero.
                int pathSecond = 0;

                @Override
                public void run() {
                    pathSecond++;
                    distanceTime = distanceTime + 1;
                    Message msg = Message.obtain();
                    msg.arg1 = pathSecond;
                    myHandler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }

    /**
     * Built on the main thread through timing, so tick messages from the Timer thread update views
     * here. Remaining seconds are TIME_LIMIT - arg1; for example, arg1 = 20 shows 39s.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Ticks that arrive after the text view reference is gone are ignored.
            if (secondText == null) {
                return;
            }

            secondText.setText(TIME_LIMIT - msg.arg1 + "s");
            tvGetCode.setText(TIME_LIMIT - msg.arg1 + "秒");

            // At zero it switches to the resend state, stops the timer, cancels every request
            // tagged with this fragment and closes the dialog.
            if (TIME_LIMIT - msg.arg1 <= 0) {
                clickSend();
                if (timer != null) {
                    timer.cancel();
                }
                distanceTime = 0;
                timer = null;
                BaseVolley.getRequestQueue(getActivity()).cancelAll(CheckPhoneFrg.this);
                dialog.dismiss();
            } else {
                tvGetCode.setBackgroundResource(R.drawable.rect_graybg_corner);
                oprateText.setText("收到短信大约需要");
                secondText.setVisibility(View.VISIBLE);
            }
        }

    }

    public CheckPhoneFrg() {
    }

    /**
     * Returns the subclass that AndroidAnnotations generates, which injects the views and click
     * handlers; create the fragment through this method.
     */
    public static CheckPhoneFrg build() {
        return new CheckPhoneFrg_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no ticks reach the handler after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shows "sending", greys the resend text and disables both send controls, then posts the
     * mobile number and session to account.sms.send.
     */
    public void getPwd() {
        dialog.setMessage2("发送中...");
        dialog.show();
        oprateText.setTextColor(getResources().getColor(R.color.gray_one));
        sendLayout.setClickable(false);
        tvGetCode.setClickable(false);
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("account.sms.send", "1.0",
                        HttpTool.APP_CODE);
                params.put("phoneNum", getUserInfo().getUserMobile());
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };
        request.setTag(this);
        // 5-second timeout with 0 retries, so a slow request is reported as an error instead of
        // being sent again, which could trigger a second SMS.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        mRequestQueue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                dialog.dismiss();
                try {
                    RopStatusResult result = new Gson().fromJson(s, RopStatusResult.class);
                    // Success needs both isSuccess and state. It calls timing, which restarts the
                    // countdown only when the timer has already stopped.
                    if (result.isSuccess() && result.state) {

                        if (mode == SetPwdActivity.FIND_MODE) {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("result", "success");
                            staticsEvent("获取验证码", new Gson().toJson(map), "100400022.1", "cl",
                                    "plt_user_behavior");

                        }

                        timing();
                        toastInfo("验证码已发送请注意查看");
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper
                                .init(getBaseActivity())
                                .updateSession(request);
                    } else {

                        if (mode == SetPwdActivity.FIND_MODE) {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("result", "failed");
                            map.put("msg", result.getErrorMsg());
                            staticsEvent("获取验证码", new Gson().toJson(map), "100400022.1", "cl",
                                    "plt_user_behavior");

                        }

                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                    if (mode == SetPwdActivity.FIND_MODE) {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("result", "failed");
                        map.put("msg", "json解析失败");
                        staticsEvent("获取验证码", new Gson().toJson(map), "100400022.1", "cl",
                                "plt_user_behavior");

                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }

                // A failed send stops the countdown and then calls clickSend, so the user can
                // retry at once.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (mode == SetPwdActivity.FIND_MODE) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("result", "failed");
                    map.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                    staticsEvent("获取验证码", new Gson().toJson(map), "100400022.1", "cl",
                            "plt_user_behavior");

                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                clickSend();
            }
        };
    }

    /**
     * Puts the controls into the resend state. It hides the seconds, makes sendLayout and
     * tvGetCode clickable and switches tvGetCode to the green background; getPwd reverses the
     * clickability.
     */
    public void clickSend() {
        secondText.setVisibility(View.GONE);
        oprateText.setText("点击重发");
        sendLayout.setClickable(true);
        oprateText.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetCode.setText("获取验证码");
        tvGetCode.setBackgroundResource(R.drawable.rect_greenbg_corner);
        tvGetCode.setClickable(true);
    }
}
