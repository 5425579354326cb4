/*
 * Drives a phone-and-password login screen. afterView prepares the fields, prefills the account
 * and watches the window's visible frame to slide the form up or down. login() validates the
 * input, then getPubKey fetches a server key, RSA-encrypts the password with it and hands off to
 * the base fragment's four-argument login. The overridden outcome hooks act on the result:
 * doLoginOK saves the credentials, starts services and opens the main screen, while doLoginError
 * may offer a download dialog. afterView needs the view fields already bound, because every
 * listener it attaches uses them.
 */
package com.telrazo.ixlebex.me.frg;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.zuv.android.pusher.service.PusherService;

import com.google.gson.Gson;
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.ForgetPwdActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.RegisterV4Activity;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.CheckLinkManService;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.ixlebex.util.JobSchedulerManager;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoginFrg extends BaseFragment {

    boolean isShowPwd;
    EditText accountEdit;

    EditText pwdEdit;

    ImageView ivClearAccount;

    ImageView ivClearPwd;

    /**
     * Keyboard-tracking state for the global layout listener. changeCount counts the first two
     * layout passes, and rectB keeps the visible-frame bottom from them as the baseline. rectB2
     * holds the latest bottom after that, and lastRectB2 the bottom last acted on, which stays 0
     * until the first change.
     */
    int changeCount;
    int rectB;
    int rectB2;
    int lastRectB2;
    /**
     * Pixel y positions for contentLayout, converted from dp in afterView: iniLocation (160 dp)
     * while the form rests and topLocation (80 dp) while it is raised.
     */
    int iniLocation;
    int topLocation;
    LinearLayout contentLayout;

    RelativeLayout parentLayout;

    LinearLayout logoLayout;


    /**
     * Returns the LoginFrg_ subclass, which binds the view fields and calls afterView.
     */
    public static LoginFrg build(){
        return new LoginFrg_();
    }

    public void afterView(){
        // The broadcast and the job-scheduler stop run only while an activity is attached.
        if (getActivity()!=null){
            getActivity().sendBroadcast(new Intent("com.telrazo.locationservice.CloseService"));
            JobSchedulerManager.Companion.getJobSchedulerInstance(getActivity()).stopJobScheduler();
        }
        String phone = getActivity().getIntent().getStringExtra("phone");
        // With this 11-character cap, and login() rejecting anything shorter after trimming, only
        // an account of exactly 11 characters passes.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text. INVISIBLE keeps the icon's
                // space in the layout.
                if (TextUtils.isEmpty(accountEdit.getText())){
                    ivClearAccount.setVisibility(View.INVISIBLE);
                }else {
                    ivClearAccount.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(pwdEdit.getText())){
                    ivClearPwd.setVisibility(View.INVISIBLE);
                }else {
                    ivClearPwd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The saved account is set first and an intent "phone" extra then overwrites it, so a
        // number passed in by the caller wins. Each time, the cursor goes to the end.
        UserInfo userInfo = getBaseUserInfoFromShare();
        if (userInfo!=null){
            accountEdit.setText(userInfo.account);
            if (userInfo.account!=null)
                accountEdit.setSelection(userInfo.account.length());
        }
        if (!TextUtils.isEmpty(phone)){
            accountEdit.setText(phone);
            accountEdit.setSelection(phone.length());
        }

        iniLocation = DimenTool.dip2px(getActivity(), 160);
        topLocation = DimenTool.dip2px(getActivity(), 80);
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity()==null)return;
                Rect r =    new Rect();
                if (parentLayout != null) {
                    parentLayout.getWindowVisibleDisplayFrame(r);
                }
                // The first two passes only record the baseline bottom. From the third pass on,
                // the bottom goes into rectB2.
                if (changeCount<=1){
                    rectB = r.bottom;
                    changeCount++;
                }else {
                    rectB2 = r.bottom;
                }
                // Acts only when the bottom differs from the last handled value, and skips the
                // first post-baseline pass that merely equals the baseline. Example with baseline
                // 1920: the keyboard opens and the bottom becomes 1100, which differs from 0, so
                // lastRectB2 becomes 1100 and, since 1920 > 1100, the form slides up. The keyboard
                // closes and the bottom is 1920 again, which differs from 1100, so the form slides
                // down. Repeated passes at the same bottom do nothing.
                if (rectB2!=lastRectB2&&!(rectB==rectB2&&lastRectB2==0)){
                    lastRectB2=r.bottom;
                    if (rectB>rectB2&&rectB2!=0){
                        startAnimation(true);
                    }else if (rectB == rectB2) {
                        startAnimation(false);
                    }
                }
            }
        });
    }

    ObjectAnimator objectAnimator,alphAnimator;
    /**
     * Each call replaces both animators. contentLayout's y moves between the two fixed positions,
     * and logoLayout fades out on the way up and back in on the way down, both over 300 ms.
     */
    public void startAnimation(boolean up) {
        if(up){
            objectAnimator= ObjectAnimator.ofFloat(contentLayout, "y", iniLocation, topLocation);
            alphAnimator   = ObjectAnimator.ofFloat(logoLayout, "alpha", 1f,0f);
        }else {
            objectAnimator = ObjectAnimator.ofFloat(contentLayout, "y",topLocation,iniLocation );
            alphAnimator   = ObjectAnimator.ofFloat(logoLayout, "alpha", 0f,1f);
        }
        objectAnimator.setDuration(300);
        objectAnimator.start();
        alphAnimator.setDuration(300);
        alphAnimator.start();
    }

    @Override
    public void onResume() {
        // Logs a page-view event on every resume, before the base onResume.
        staticsEvent("密码登录页","","100400006.0","pv","plt_user_behavior");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the most recently created pair of animators is held, so only that pair can be
        // cancelled here.
        if (objectAnimator!=null&&objectAnimator.isRunning()){
            objectAnimator.cancel();
        }
        if (alphAnimator!=null&&alphAnimator.isRunning()){
            alphAnimator.cancel();
        }
    }

    public void login(){
        final String account = accountEdit.getText().toString().trim();
        final String pwd = pwdEdit.getText().toString().trim();
        // The checks run in order and stop at the first failure with a toast: empty account,
        // account shorter than 11, empty password, then password under 6 characters. Both values
        // are trimmed first, so spaces alone count as empty.
        if (account.equals("")){
            toastInfo("您还没有输入手机号");
            return;
        }
        if (account.length()<11){
            toastInfo("您输入的手机号位数不正确");
            return;
        }
        if (pwd.equals("")){
            toastInfo("您还没有输入密码");
            return;
        }
        if (pwd.length()<6){
            toastInfo("密码长度不能小于6位");
            return;
        }
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        // The key request is posted 400 ms later on the password field's queue. It uses the
        // trimmed values captured above, even if the fields change in between.
        pwdEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPubKey(account,pwd);
            }
        },400);


    }

    public void getPubKey(final String account, final String pwd){
        HashMap<String,String> parames = new HashMap<>();
        // The request sends only this method name plus the common parameters. The success JSON is
        // parsed into PubKey, which supplies the public key and the secure key.
        parames.put("method", "secure.key.create");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(parames,getBaseActivity()), getBaseActivity(), new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable throwable) {
                // A failure only shows a toast with the error message.
                if (throwable!=null){
                    toastInfo(throwable.getErrMsg());
                }
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                PubKey pubKey = new Gson().fromJson(s,PubKey.class);
                if (pubKey.isSuccess()){
                    try {
                        // The password bytes, in the platform default charset, are RSA-encrypted
                        // with the server's public key and Base64-encoded. The cipher text goes to
                        // login together with the secure key.
                        String data = Base64Utils.encode(RSAUtil.Companion.encryptData(pwd.getBytes(),(RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey()))));
                       login(account,data,true,pubKey.getSecureKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastInfo("登录失败，请重试");
                    }
                }else {
                    toastInfo(pubKey.getErrorMsg());
                }
                return null;
            }
        },true,"sjbAccount/router",true);
    }

    @Override
    protected void doLoginError(String loginInfo) {
        // The base handling runs first. The error payload is then checked for a download URL, and
        // the dialog is shown only when one is present.
        super.doLoginError(loginInfo);
        final LoginErrorResult data = new Gson().fromJson(loginInfo,LoginErrorResult.class);
        if (data!=null&& !TextUtils.isEmpty(data.sjbApkURL)){
            TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
            twoBtnDialog.setTitle("下载司机宝企业版");
            twoBtnDialog.setMessage("司机宝全新升级，新增企业用户专用版本，当前版本仅限司机登录。点击立即下载企业版");
            twoBtnDialog.setPositiveBtn("立即下载", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Confirming starts DownLoadAPKService with the URL and isDownLoadDD set to
                    // true. Cancelling does nothing in its listener.
                    Intent intent = new Intent(getActivity(), DownLoadAPKService.class);
                    if (data.sjbApkURL==null){
                        toastInfo("下载地址为空");
                        return;
                    }
                    intent.putExtra("url",data.sjbApkURL);
                    intent.putExtra("isDownLoadDD",true);
                    getActivity().startService(intent);
                }
            });
            twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                }
            });
            twoBtnDialog.show();
        }
    }

    public class LoginErrorResult{
        /**
         * Gson fills this from the JSON key of the same name. It stays null when the payload lacks
         * that key.
         */
        String sjbApkURL;
    }

    /**
     * Returns true when val has no character in U+4E00–U+9FA5. The pattern can match empty
     * strings, so find() steps through every position, and only a non-empty group shows that such
     * characters were found. "abc" yields only empty matches and gives true; "a中" yields the group
     * "中" and gives false.
     */
    public boolean matchHanZi(String val) {
        String regex = "([\\u4E00-\\u9FA5]*+)";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(val);
        while (mat.find()) {
            if (!"".equals(mat.group(1))) {
                return false;
            }
        }
        return true;
    }
    public void clearEtAccount(){
        accountEdit.setText("");
    }

    public void clearEtPwd(){
        pwdEdit.setText("");
    }

    public void register(){
        staticsEvent("立即注册","","100400006.3","cl","plt_user_behavior");
        // onActivityResult does not handle request code 120, so coming back from registration does
        // nothing here.
        startActivityForResult(RegisterV4Activity.intentBuilder(getActivity()),120);
    }

    public void sms(){
        if (getActivity()!=null){
            staticsEvent("切换验证码登录","","100400006.2","cl","plt_user_behavior");
            // A typed account goes back to the calling activity as the "phone" extra with
            // RESULT_OK. With an empty field, the activity finishes without setting a result here.
            if (!TextUtils.isEmpty(accountEdit.getText().toString())){
                Intent intent = new Intent();
                intent.putExtra("phone",accountEdit.getText().toString());
                getActivity().setResult(Activity.RESULT_OK,intent);
            }
            getActivity().finish();
        }
    }

    public void forgetPwd(){
        staticsEvent("忘记密码","","100400006.4","cl","plt_user_behavior");
        // Request code 119 pairs with onActivityResult: this screen closes only if the
        // forgotten-password flow also returns result code 119.
        startActivityForResult(ForgetPwdActivity.intentBuilder(getActivity()),119);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==119&&resultCode==119){
            getActivity().finish();
        }
    }

    // 将账号密码写进去
    public void writeAccount(String account, String pwd){
        if (getBaseActivity()!=null){
            // Writes the same "USERINFO1" file and keys that getBaseUserInfoFromShare reads.
            // apply() saves asynchronously.
            SharedPreferences sp= getBaseActivity().getSharedPreferences("USERINFO1",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("account",account).putString("pwd",pwd).apply();
        }
    }

    // 从本地读取登录信息
    public UserInfo getBaseUserInfoFromShare(){
        if (getBaseActivity()==null)return null;
        SharedPreferences sp  = getBaseActivity().getSharedPreferences("USERINFO1",Context.MODE_PRIVATE);
        String account=sp.getString("account" ,null);
        String  pwd =sp.getString("pwd" ,null);
        UserInfo userInfo = null;
        // Builds a UserInfo only when an account is stored, and its pwd may still be null. With no
        // activity or no saved account, the method returns null.
        if (account!=null){
            userInfo = new UserInfo();
            userInfo.account=account;
            userInfo.pwd=pwd;
        }
        return userInfo;
    }


    @Override
    protected void doLoginOK(UserInfo userInfo, String userName) {
        // The credentials are stored first. Then the link-check service (with must=true) and the
        // push service (with the user's code) start, MainActivity opens with isShowDia, and
        // BaseActivity.finishAll() runs. Only after all of that does the base hook run.
        writeAccount(userInfo.account,userInfo.pwd);
        Intent intentService = new Intent(getActivity(),CheckLinkManService.class);
        intentService.putExtra("must",true);
        getActivity().startService(intentService);
        Intent pushIntent =new Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService.class);
        pushIntent.putExtra("userCode",userInfo.userCode);
        getActivity().startService(pushIntent);
        Intent mainIntent = MainActivity.intentBuilder(getActivity());
        mainIntent.putExtra("isShowDia",true);
        startActivity(mainIntent);
        BaseActivity.finishAll();
        super.doLoginOK(userInfo,userName);
    }
}
