/*
 * Runs a driver sign-up screen: it enables the next button only while the form is filled in, gets
 * an SMS code once a captcha is passed, and submits the account with an RSA-encrypted password.
 * Code flow is getCode → showDialog → on captcha success timing, clickable(false) and
 * getCodeRequest, while sign-up flow is next → checks → notice dialog → getPubKey → register →
 * RequestOkListener2, which stores the new user and opens the finish screen. The timer, myHandler
 * and getCodeText together run the 60-second resend countdown. The view fields must be bound and
 * afterView run before any click or watcher fires.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mpush.util.crypto.Base64Utils;
import com.tencent.captchasdk.TCaptchaDialog;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.main.activity.AgreementActivity;
import com.telrazo.ixlebex.main.activity.RegisterFinishActivity;
import com.telrazo.ixlebex.me.request.GetVertifyCodeRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * The view fields are filled in by the subclass that build returns, not by this class.
 */
public class RegisterV4Frg extends BaseFragment {

    EditText accountText;

    EditText vertifyCodeText;

    EditText pwdText;

    TextView getCodeText;

    View maskView;

    TextView nextText;
    
    TextView agreeTv;

    ImageView showPwdIv;

    EditText invitePhoneEt;

    /**
     * Set by next to the trimmed plain password; the success listener copies this value, not the
     * encrypted one, into the stored user.
     */
    String pwd;

    GetVertifyCodeRequest getCodeRequest;

    /**
     * Written both when a code is requested and in next; the notice-dialog button and the success
     * listener read the field, not a copy.
     */
    String account;

    boolean isShowPwd;

    /**
     * Null means no countdown is running; each place that cancels it also nulls it so timing can
     * make a new one.
     */
    Timer timer;

    LoadingDialog dialog;

    MyHandler myHandler;

    /**
     * Sent as deviceType in the registration form.
     */
    public final static int DEVICE_TYPE_PHONE = 4;


    public void afterView(){
        // Caps the phone number at 11 characters; next rejects anything shorter, so exactly 11
        // passes.
        accountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("注册中...");
        // The button starts disabled; only the text watchers can enable it.
        nextText.setClickable(false);
        setTextChangeListener(accountText);
        setTextChangeListener(vertifyCodeText);
        setTextChangeListener(pwdText);

        // The span offsets below index into this exact literal, so changing the wording means
        // recounting them.
        SpannableString ss = new SpannableString("注册即视为同意《货运通平台服务协议》《隐私政策》《电子钱包服务协议》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = AgreementActivity.intentBuilder(getActivity());
                intent.putExtra("url", "http://service.example/server2/app/resources/html/serve.html");
                intent.putExtra("title", "货运通平台服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link color but removes the underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = AgreementActivity.intentBuilder(getActivity());
                intent.putExtra("url", "https://static.example/app/privacy.html");
                intent.putExtra("title", "货运通隐私权政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = AgreementActivity.intentBuilder(getActivity());
                intent.putExtra("url", "http://service.example/server2/app/resources/html/walletServe.html");
                intent.putExtra("title", "电子钱包服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // Counted on the literal: the 7-char lead-in ends at 6, the first title with its brackets
        // takes 11 chars (7–17, end 18), the second takes 6 (18–23, end 24), the third takes 10
        // (24–33, end 34, the string length).
        ss.setSpan(clickableSpan1, 7, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(clickableSpan2, 18, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(clickableSpan3, 24, 34, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), 7, 34,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreeTv.setText(ss);
        // Without LinkMovementMethod, taps on the clickable spans are not delivered to their
        // onClick.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each watcher checks the whole form after any edit, so the mask and button state reflect all
     * three fields, not only the one edited.
     */
    public void setTextChangeListener(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isRegisterAble()){
                    // The mask is hidden only while isRegisterAble holds; the invite field is not
                    // watched and does not affect it.
                    maskView.setVisibility(View.GONE);
                    nextText.setClickable(true);
                }else {
                    maskView.setVisibility(View.VISIBLE);
                    nextText.setClickable(false);
                }
            }
        });
    }

    /**
     * isShowPwd true means plain text is showing, so each branch switches to the other mode and
     * the flag flips at the end.
     */
    public void showOrHidePwd(){
        if (isShowPwd){
            pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdIv.setImageResource(R.drawable.ico_ycmm);
        }else {
            pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdIv.setImageResource(R.drawable.ico_xsmm);
        }
        // Moves the cursor to the end of the text after the display mode changes.
        pwdText.setSelection(pwdText.getText().toString().trim().length());
        isShowPwd = !isShowPwd;
    }

    /**
     * Only checks that the number is non-empty; length is checked later, in next.
     */
    public void getCode(){
        if (TextUtils.isEmpty(accountText.getText().toString().trim())){
            toastInfo("请输入您的手机号");
            return;
        }
        showDialog();
    }

    private TCaptchaDialog captchDialog;



    private void showDialog()
    {
        captchDialog = new TCaptchaDialog(getBaseActivity(), "YOUR_CAPTCHA_APP_ID", object -> {
            try {
                int ret = object.getInt("ret");
                // ret 0 means the captcha passed, so its ticket and randstr go with the code
                // request; -1001 shows the returned info; any other value does nothing here.
                if (ret == 0) {
                    captchDialog.dismiss();
                    String ticket = object.getString("ticket");
                    String randStr = object.getString("randstr");
                    // The countdown starts and the button is disabled before the request is sent;
                    // the code-request handlers turn these back only on a failed reply.
                    timing();
                    clickable(false);
                    // The assignment also saves the number into the account field.
                    getCodeRequest(account = accountText.getText().toString().trim(), ticket, randStr);
                } else if (ret == -1001) {
                    toastInfo(object.getString("info"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, null);
        captchDialog.setCanceledOnTouchOutside(false);//点击其它区域不会消失
        captchDialog.setCancelable(false);//点击返回键不会消失
        captchDialog.show();
    }

    /**
     * Example: a 7-char password such as "abc1234" returns false. The 11-digit and 16-char limits
     * are only checked in next.
     */
    public boolean isRegisterAble(){
        if (TextUtils.isEmpty(accountText.getText().toString().trim())) return false;
        if (TextUtils.isEmpty(vertifyCodeText.getText().toString().trim())) return false;
        String pwd = pwdText.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) return false;
        if (pwd.length() < 8) return false;
        return true;
    }

    /**
     * Checks run in order and the first one that fails shows its message and returns, so only one
     * problem is reported per tap.
     */
    public void next(){
        account = accountText.getText().toString().trim();
        String vertifyCode = vertifyCodeText.getText().toString().trim();
        pwd = pwdText.getText().toString().trim();
        if (account.equals("")) {
            toastInfo("您还没有输入手机号");
            return;
        }
        if (account.length() < 11) {
            toastInfo("您输入的手机号位数不正确");
            return;
        }
        if (TextUtils.isEmpty(vertifyCode)){
            toastInfo("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)){
            toastInfo("请输入密码");
            return;
        }
        // Only length is checked: 8 and 16 chars pass, 7 and 17 fail.
        if (pwd.length() < 8 || pwd.length() > 16){
            toastInfo("密码必须由8~16位数字+字母的组合");
            return;
        }
        OneBtnDialog dialog = new OneBtnDialog(this.getActivity());
        dialog.setMessage("防止登录密码泄露，确保账户安全");
        // The lambda reads the account and pwd fields when the button is pressed, while
        // vertifyCode is the local captured now.
        dialog.setPositiveBtn("知道了", di -> getPubKey(account, pwd, vertifyCode));
        dialog.show();

    }

    /**
     * Asks the secure.key.create method for a public key; on success it encrypts the password
     * bytes with RSA under that key, Base64-encodes the result and passes it to register with the
     * returned secureKey. A failed reply shows its error message, and an encryption exception
     * shows a retry message.
     */
    public void getPubKey(String account,String pwd,String certifyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("method","secure.key.create");
        RequestUtil.Companion.getInstance()
                .request(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()),
                        getBaseActivity(),
                        throwable -> {
                            if(throwable != null){
                                toastInfo(throwable.getErrMsg());
                            }
                            return null;
                        },
                        s -> {

                            PubKey pubKey = new Gson().fromJson(s, PubKey.class);
                            if (pubKey.isSuccess()) {

                                try {
                                    byte[] encryptByte = RSAUtil.Companion.encryptData(pwd.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey()));
                                    String encryptToBase64 = Base64Utils.encode(encryptByte);
                                    // The invite number is read here, at the time of the key
                                    // reply, not when next ran.
                                    register(account, encryptToBase64,certifyCode, invitePhoneEt.getText().toString().trim(),  pubKey.getSecureKey());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    toastInfo("注册失败，请重试");
                                }
                            }else {
                                toastInfo(pubKey.getErrorMsg());
                            }
                            return null;
                        },true,
                        "sjbAccount/router",
                        true);
    }

    /**
     * Finishing the host activity leaves the screen and returns to whatever started it.
     */
    public void toLogin(){
        getBaseActivity().finish();
    }

    /**
     * The handlers run when the code request finishes. On success a message is shown; on a failed
     * reply that needToast allows, or on a body that will not parse, the countdown stops and the
     * button is enabled again. On a network failure only the error text is shown and the countdown
     * keeps running.
     */
    public void getCodeRequest(String account,String ticket,String randStr) {
        getCodeRequest = new GetVertifyCodeRequest(getActivity(),account,ticket,randStr);
        getCodeRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String content,Request<String> request) {

                try {
                    IdentifyingCode mData = new Gson().fromJson(content, IdentifyingCode.class);

                    if (mData.isSuccess()) {
                        String code = mData.testNum;
                        toastInfo("验证码已发送请注意查看");
                    } else if (mData.needToast()) {
                        // A cancelled java.util.Timer cannot schedule again, so it is nulled to
                        // let timing create a new one.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        clickable(true);
                        toastInfo(mData.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    clickable(true);
                    toastInfo("获取验证码失败，请重试");
                }

            }

            @Override
            public void onFail(VolleyError e) {
                if(isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(e, getActivity()));
            }
        });
        getCodeRequest.fetchDataByNetwork();
    }

    /**
     * Schedules a task every 1000 ms starting at once; the task runs on the Timer's own thread, so
     * it sends the count to myHandler instead of changing the view itself.
     */
    public void timing(){
        myHandler = new MyHandler(this);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            // Each scheduled task keeps its own count; the first run, at delay 0, sends 1, so the
            // label shows 59s at once.
            int elapsedSeconds = 0;

            @Override
            public void run() {
                elapsedSeconds++;
                Message message = Message.obtain();
                message.arg1 = elapsedSeconds;
                myHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Turning it back on also restores the label; turning it off leaves the text for the countdown
     * to overwrite.
     */
    public void clickable(boolean b) {
        if (b) {
            getCodeText.setClickable(true);
            getCodeText.setText("获取验证码");

        } else {
            getCodeText.setClickable(false);
        }
    }

    /**
     * Stops the ticks so no more messages are sent after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reply shape of the code request: the RopResult status fields plus testNum.
     */
    static class IdentifyingCode extends RopResult
    {
        String testNum;
    }

    /**
     * The static class and weak reference mean queued tick messages do not keep the fragment
     * alive; a message is dropped if the fragment is gone or getCodeText has been cleared.
     */
    public static class MyHandler extends Handler {
        WeakReference<RegisterV4Frg> weakReference;

        public MyHandler(RegisterV4Frg act) {
            weakReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null || weakReference.get() == null) return;
            if(weakReference.get().getCodeText == null) return;
            // Example: arg1 30 shows "30s"; at arg1 60 it shows "0s", which clickable(true) at
            // once replaces with the button's normal label.
            weakReference.get().getCodeText.setText((60 - msg.arg1) + "s");
            // Reaching zero re-enables the button and cancels the timer, so at most about 60 ticks
            // are shown.
            if (60 - msg.arg1 <= 0) {
                weakReference.get().clickable(true);
                if (weakReference.get().timer != null) {
                    weakReference.get().timer.cancel();
                    weakReference.get().timer = null;
                }
            }
        }
    }

    /**
     * Shows the loading dialog and POSTs the account.driver.register method to HttpTool.URLS3
     * through the shared Volley queue; getParams builds the form when the request is sent, from
     * the values passed in here.
     */
    public void register(String account,String pwd,String certifyCode,String inviterPhone,String secureKey) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String httpUrl = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, httpUrl,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams("account.driver.register", "5.0", HttpTool.APP_CODE);
                map.put("account", account);
                map.put("password", pwd);

                SharedPreferences sharedPreferences = getBaseActivity().
                        getSharedPreferences("pusher", Context.MODE_PRIVATE);
                // The device number comes from key "d" in the "pusher" preferences, or an empty
                // string if that key is absent.
                map.put("deviceNum", sharedPreferences.contains("d") ? sharedPreferences.getString("d", "") : "");
                map.put("deviceType", String.valueOf(DEVICE_TYPE_PHONE));
                map.put("smsNum", certifyCode);
                map.put("secureKey",secureKey);
                // inviterPhone is sent only when the invite field was not empty.
                if(!TextUtils.isEmpty(inviterPhone)){
                    map.put("inviterPhone",inviterPhone);
                }
                // Called only once every parameter is already in the map.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with this fragment groups the request under it in the queue.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * On a network error, closes the loading dialog, if still showing, and shows the error text.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return error -> {
            if (isNull()) return;
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    /**
     * On success it clears the RegisterInfo preferences, builds a new user from the reply plus the
     * local account and plain pwd fields, attaches an empty Vehicle with the same userCode, and
     * saves it both through the DAO and in the static UserInfoDao.userInfo. A failed reply or an
     * unreadable body only shows a message.
     */
    private Response.Listener<String> RequestOkListener2() {
        return (content) -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            try {
                UserInfo info = new Gson().fromJson(content, UserInfo.class);
                if (info.isSuccess()) {
                    // 清除注册的账号密码
                    SharedPreferences registerPs = getBaseActivity().
                            getSharedPreferences("RegisterInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = registerPs.edit();
                    editor.clear();
                    editor.apply();

                    UserInfo userInfo = new UserInfo();
                    userInfo.account = account;
                    userInfo.pwd =  pwd;
                    userInfo.sessionID = info.sessionID;
                    userInfo.userCode = info.userCode;
                    userInfo.userName = info.userName;
                    userInfo.userNick = info.userNick;
                    userInfo.userType = info.userType;
                    userInfo.userMobile  = info.userMobile;
                    Vehicle vehicle = new Vehicle();
                    vehicle.userCode = userInfo.userCode;
                    userInfo.vehicle = vehicle;
                    UserInfoDao infoDao = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao();
                    infoDao.updateUser(userInfo);
                    UserInfoDao.userInfo = userInfo;
                    startActivity(RegisterFinishActivity.intentBuilder(getActivity()));
                    // The finish screen is started first, then all open activities are closed.
                    BaseActivity.finishAll();
                } else {
                    toastInfo(info.getErrorMsg());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                toastInfo("注册失败，请重试");
            }
        };
    }

    /**
     * Returns the subclass because it alone binds the views and click listeners; a plain instance
     * would leave every view field null.
     */
    public static RegisterV4Frg build(){
       return new RegisterV4Frg_();
    }
}
