/*
 * Runs the SMS step of changing the account's mobile number. It reads the target phone from the
 * activity intent and starts a 60-second resend countdown. On confirm it sends the typed code for
 * checking, and only if that check passes does it send the actual number change. The countdown is
 * one Runnable that reschedules itself on the handler, with currentRemainTime as the shared state:
 * the value MAX_TIME means idle, ready to resend. Each of the three POST requests has its own
 * success and error listener, and every one of them closes the loading dialog; a successful change
 * updates the stored user and returns to a recorded activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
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

/**
 * 修改手机号时输入短信验证码
 *
 */
@EFragment(R.layout.frg_input_code)
public class ChangeMobileInputCodeFrg extends BaseFragment {

    /**
     * Countdown length in seconds; currentRemainTime equals it only when no countdown is ticking,
     * which is what gates resending.
     */
    private static final int MAX_TIME = 60;
    private String phone = null;
    /**
     * Typed code, captured in toNext and sent again as smsNum by changeMobile after the check
     * passes.
     */
    private String code = null;
    private int currentRemainTime = 0;
    private LoadingDialog loadDialog;
    private String idcardNumber;

    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvNote;
    @ViewById
    TextView tvNext;
    @ViewById
    EditText etInput;


    /**
     * Receives the what == 1 message the runnable sends at zero and returns the screen to idle;
     * resetting currentRemainTime to MAX_TIME is what lets reRequestCode start again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                currentRemainTime = MAX_TIME;
                tvTime.setText("重新发送验证码短信");
                tvTime.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
    };

    /**
     * Ticks once per second by showing the value and then decrementing it, so a run from 60 shows
     * 60 down to 1; about a second after showing 1 it reaches 0 and messages the handler instead
     * of rescheduling.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (currentRemainTime > 0) {
                tvTime.setTextColor(Color.parseColor("#959595"));
                tvTime.setText("收到短信大约需要"
                        + currentRemainTime + "秒");
                currentRemainTime--;
                handler.postDelayed(this, 1000);
            } else {
                Message m = handler.obtainMessage();
                m.what = 1;
                handler.sendMessage(m);
            }
        }
    };

    public static ChangeMobileInputCodeFrg build() {
        return new ChangeMobileInputCodeFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initData();
        initlisteners();
    }

    private void initView() {
        // Both extras stay on the activity intent, so a screen built anew on it reads them again.
        idcardNumber = getBaseActivity().getIntent().getStringExtra("idcardNumber");
        phone = getBaseActivity().getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            tvNote.setText("短信验证码已发送到" + phone);
        }
        // Seeds the idle value so countDownTime's guard passes and the first countdown starts as
        // the screen opens; no code SMS is requested here.
        currentRemainTime = MAX_TIME;
        countDownTime();
    }

    private void initData() {
    }

    private void initlisteners() {
    }

    @Click({R.id.tvTime})
    void reRequestCode() {
        // Ignores taps while counting: during a countdown the value sits between 0 and 59, and
        // only the handler's reset brings it back to MAX_TIME.
        if (currentRemainTime != MAX_TIME) return;
        countDownTime();
        requestCode();
    }

    void countDownTime() {
        // Starts ticking only from the idle value MAX_TIME; from any other value the call does
        // nothing.
        if (currentRemainTime == MAX_TIME) {
            handler.post(runnable);
        }
    }

    @Click({R.id.tvNext})
    void toNext() {
        // An empty field only shows a toast; otherwise tvNext is disabled before the request, so
        // further taps fire no second check while one is pending.
        if (!TextUtils.isEmpty(etInput.getText())) {
            code = etInput.getText().toString();
            tvNext.setEnabled(false);
            showLoadingDialog();
            requestCheckCode();
        } else {
            toastInfo("验证码不能为空");
        }
    }

    private void requestCode() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Requests a code for phone; idcardNumber is added only when the intent supplied a
                // non-empty one, and sign is applied after all fields are in the map.
                Map<String, String> map = getSysParams("account.sms.modify.mobile", "3.0", HttpTool.APP_CODE);
                map.put("account", phone);
                if (!TextUtils.isEmpty(idcardNumber)) {
                    map.put("idcardNumber", idcardNumber);
                }
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Marks the request as belonging to this fragment instance, the key Volley's
        // cancelAll(tag) matches on.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * 请求验证码
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                dismissLoadingDialog();
                // Used only by requestCode: success toasts, a displayable error toasts its
                // message, and a session-validation result hands the original request to
                // SessionHelper; any other result shows nothing.
                RopResult ropResult = new Gson().fromJson(response, RopResult.class);
                if (ropResult.isSuccess()) {
                    toastInfo("请求验证码成功");
                } else if (ropResult.needToast()) {
                    toastInfo(ropResult.getErrorMsg());
                } else if (ropResult.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Removing the pending runnable stops the countdown from writing to tvTime after the
        // fragment is destroyed; the dismiss covers a request still in flight when the screen
        // closes.
        handler.removeCallbacks(runnable);
    }

    private void changeMobile() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(), RequestErrorListener2(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the final change, with phone as the new number and the code the check
                // request accepted under the key smsNum.
                Map<String, String> map = getSysParams("account.user.modify", "2.0", HttpTool.APP_CODE);
                map.put("mobile", phone);
                map.put("smsNum", code);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        // A 5000 ms timeout, zero retries and a backoff multiplier of 1.0 mean Volley makes one
        // attempt and reports a timeout through RequestErrorListener2 rather than sending the
        // change again.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * 修改用户信息
     */
    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                dismissLoadingDialog();
                // Re-enabled for every parsed response, so the user can try again after an error
                // toast.
                tvNext.setEnabled(true);
                UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                if (userInfo.isSuccess()) {
                    toastInfo("手机号修改成功");
                    // Updates the in-memory user from the response: userMobile and account both
                    // take the returned mobile, while the preference below stores the locally held
                    // phone.
                    UserInfo user = getUserInfo();
                    user.uid = userInfo.uid;
                    user.userMobile = userInfo.userMobile;
                    user.account = userInfo.userMobile;
                    SharedPreferences sp = getBaseActivity().getSharedPreferences("USERINFO1", getBaseActivity().MODE_PRIVATE);
                    //修改成功把新账号保存到sp
                    sp.edit().putString("account", phone).apply();

                    // Persists the edited user through the DAO, so the new number survives beyond
                    // this screen.
                    UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(user);

                    String className = MyAppLike.Companion.getClassName();
                    if (className != null) {
                        Intent intent = new Intent();
                        intent.setClassName(getBaseActivity(), className);
                        // With CLEAR_TOP and SINGLE_TOP, if the recorded activity is already in
                        // the task, the activities above it finish and it receives this intent
                        // through onNewIntent instead of being recreated; it carries resultcode 1.
                        // With no recorded class name nothing is started.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("resultcode", 1);
                        startActivity(intent);
                    }
                } else if (userInfo.needToast()) {
                    toastInfo(userInfo.getErrorMsg());
                } else if (userInfo.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                tvNext.setEnabled(true);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private void requestCheckCode() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestCheckOkListener(), RequestCheckErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Checks the typed code for phone; the code travels under the key password.
                Map<String, String> map = getSysParams("account.sms.check.modify.mobile", "2.1", HttpTool.APP_CODE);
                map.put("account", phone);
                map.put("password", code);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * 验证短信验证码
     */
    public StringRequest.MyListener<String> RequestCheckOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                dismissLoadingDialog();
                RopStatusResult ropResult = new Gson().fromJson(response, RopStatusResult.class);
                // The success flag and the state field must both be true before changeMobile is
                // sent; tvNext stays disabled until the change request's own listener answers.
                if (ropResult.isSuccess() && ropResult.state) {
                    changeMobile();
                } else if (ropResult.needToast()) {
                    tvNext.setEnabled(true);
                    toastInfo(ropResult.getErrorMsg());
                } else if (ropResult.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestCheckErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                tvNext.setEnabled(true);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private void showLoadingDialog() {
        // Creates the dialog once and reuses it on later shows.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // The checks let every listener and onDestroy call this even when no dialog was ever
        // created or it is already closed.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
