/*
 * Drives one step of a six-digit wallet payment-password flow: setting a first password, changing
 * an existing one, or setting a new one in the find flow, chosen by the mode and step extras of
 * the hosting activity's intent. A custom number pad reports each key press, and the digits are
 * shown as six dots. A full entry either advances at once or, on the change flow's confirm step,
 * waits for the confirm button. Each intermediate step opens a fresh SetPwdActivity carrying step
 * plus one and the plaintext passwords entered so far. New passwords are RSA-encrypted with a
 * server-issued public key, checked for strength, and finally submitted as a reset or a modify
 * call, after which the user returns to a callback screen.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mpush.util.crypto.Base64Utils;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.MainActivity_;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NoKeyboardPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds the entered digits and the earlier steps' passwords in plain fields that the keypad
 * callback, next() and the network callbacks all read and reset; state passes from one step to the
 * next only through intent extras.
 */
public class SetPwdFrg extends BaseFragment{

    /**
     * Plaintext passwords: oldPwd is the current password in the change flow, newPwd the first new
     * entry, and newPwd2 the repeat entry that must equal newPwd. Values from earlier steps arrive
     * through the oldpwd and newpwd extras read in initData.
     */
    public String oldPwd;
    public String newPwd;
    public String newPwd2;
    /**
     * Flow selector and 1-based step, both read from the host intent in initData, with -1 as the
     * default when an extra is missing.
     */
    int mode;
    public int step;
    /**
     * Digits currently on the pad; setPwd stores each key press here, and it is nulled whenever
     * the entry is cleared, so the next pad built by showPwdPop is seeded with null rather than
     * the old digits.
     */
    public String pwd;
    /**
     * Overlay shown together with a disabled confirm button and hidden once a matching six-digit
     * confirmation enables it; the code switches both at the same points.
     */
    View coverView;

    NoKeyboardPop pop;

    /**
     * Loading dialog shared by the old-password check and the final submit; each call replaces it,
     * and the response handlers dismiss whichever one is current.
     */
    LoadingDialog dialog;

    FrameLayout sureLayout;
    View views;
    /**
     * One dot per password digit, bound from IDS in afterView.
     */
    ImageView[] imageViews;

    TextView tipText;
    TextView pwdTipTv;

    TextView tvConfirm;

    /**
     * Returns an instance of SetPwdFrg_ rather than this class, so callers create the fragment
     * through this method.
     */
    public static SetPwdFrg build(){
        return new SetPwdFrg_();
    }


    /**
     * Must run after the view exists, since it looks the dots up in getView() before initData and
     * initTipText read the intent and set the prompt.
     */
    public void afterView(){
        imageViews = new ImageView[IDS.length];
        for (int i = 0; i < imageViews.length; i++){
           imageViews[i] = getView().findViewById(IDS[i]);
        }
        initData();
        initTipText();

        // Posting defers opening the pad until the view has been laid out and attached, so the pad
        // has an anchor to show against.
        getView().post(() -> showPwdPop(getView()));

    }

    private void initData(){
        mode = getActivity().getIntent().getIntExtra("mode", -1);

        step = getActivity().getIntent().getIntExtra("step", -1);
        // Only step 3 shows the confirm area; it starts disabled and covered so a partial entry
        // cannot be submitted, and the keypad callback uncovers it once six digits match newPwd.
        if (step == 3) {
            sureLayout.setVisibility(View.VISIBLE);
            tvConfirm.setEnabled(false);
            coverView.setVisibility(View.VISIBLE);
        } else {
            sureLayout.setVisibility(View.GONE);
        }
        // Each branch decides whether the rule hint is visible, logs a page-view event, and
        // restores the passwords from earlier steps. Example: the change flow's step 3 reads both
        // oldpwd and newpwd, since its submit needs the old password and its match check needs the
        // new one.
        if (mode == SetPwdActivity.SET_MODE) {
            if (step == 1) {
                //埋点数据
                staticsEvent("输入原密码", "", "100400018.0", "pv", "plt_user_behavior");
                pwdTipTv.setVisibility(View.GONE);
            } else if (step == 2){
                pwdTipTv.setVisibility(View.VISIBLE);
                staticsEvent("输入新密码", "", "100400019.0", "pv", "plt_user_behavior");
                oldPwd = getActivity().getIntent().getStringExtra("oldpwd");
            } else if (step == 3) {
                pwdTipTv.setVisibility(View.VISIBLE);
                staticsEvent("确认新密码", "", "100400020.0", "pv", "plt_user_behavior");
                oldPwd = getActivity().getIntent().getStringExtra("oldpwd");
                newPwd = getActivity().getIntent().getStringExtra("newpwd");
            }

        } else if (mode == SetPwdActivity.INIT_MODE) {
            if (step == 1) {
                pwdTipTv.setVisibility(View.VISIBLE);
            } else if (step == 2){
                pwdTipTv.setVisibility(View.VISIBLE);
                newPwd = getActivity().getIntent().getStringExtra("newpwd");
            }

        } else if (mode == SetPwdActivity.FIND_MODE) {
            if (step == 1) {
                //埋点数据
                pwdTipTv.setVisibility(View.VISIBLE);
                staticsEvent("新支付密码", "", "100400023.0", "pv", "plt_user_behavior");
            } else if (step == 2){
                pwdTipTv.setVisibility(View.VISIBLE);
                staticsEvent("确认新支付密码", "", "100400024.0", "pv", "plt_user_behavior");
                newPwd = getActivity().getIntent().getStringExtra("newpwd");
            }
        } else {
            // A mode other than the three known ones ends the screen here; initTipText repeats the
            // same check.
            toastInfo("调用错误");
            getActivity().finish();
        }

    }

    /**
     * Sets the prompt above the dots from the same mode and step pair; a step the mode doesn't use
     * leaves the text unchanged. It is also called after a failed submit to restore the prompt.
     */
    private void initTipText(){

        if (mode == SetPwdActivity.SET_MODE) {
            if (step == 1) {
                tipText.setText("请输入原支付密码，验证身份");
            } else if (step == 2){
                tipText.setText("请输入新密码");
            }else if (step == 3){
                tipText.setText("请再次输入确认");
            }

        } else if (mode == SetPwdActivity.INIT_MODE) {
            if (step == 1) {
                tipText.setText("请输入支付密码");
            } else if (step == 2){
                tipText.setText("请再次输入确认");
            }

        } else if (mode == SetPwdActivity.FIND_MODE) {
            if (step == 1) {
                tipText.setText("请输入新密码");
            } else if (step == 2){
                tipText.setText("请再次输入确认");
            }

        } else {
            toastInfo("调用错误");
            getActivity().finish();
        }
    }

    /**
     * Reopens the pad, seeded with whatever digits pwd still holds.
     */
    void views(){
        showPwdPop(getView());
    }

    void views2(){
        showPwdPop(getView());
    }



    /**
     * Confirm action: on step 3 the pad callback does not call next() itself, so submission waits
     * for this.
     */
    void reConfirm(){
        next();
    }

    /**
     * Six dots, matching the keypad callback, which treats a six-character entry as complete.
     */
    public int[] IDS = new int[]{
            R.id.image1,
            R.id.image2,
            R.id.image3,
            R.id.image4,
            R.id.image5,
            R.id.image6
    };


    /**
     * Acts on a complete entry according to mode and step. Steps that collect a new password fetch
     * a key and run the strength check. Only the last step of each flow calls the two-argument
     * getPubKey, which submits. In the change flow, step 1 verifies the old password through a
     * service, and getResult handles the outcome.
     */
    private void next(){
        if (mode == SetPwdActivity.SET_MODE) {
            if (step == 1) {
                //检查密码
                oldPwd = pwd;
                verifyPayPwd(oldPwd);
            } else if (step == 2){
                newPwd = pwd;
                // Rejects reuse of the current password before any network call; oldPwd came from
                // the step-1 extra.
                if (newPwd.equals(oldPwd)){
                    toastInfo("新密码与原密码相同，请重新设置");
                    return;
                }
                //secure.key.create
                getPubKey(newPwd);
            } else if (step == 3) {
                newPwd2 = pwd;
                // Compared with newPwd from the intent extra; the keypad callback has already
                // enforced the same match before the confirm button was enabled.
                if (newPwd.equals(newPwd2)) {
                    //账户密码修改
                    getPubKey(oldPwd, newPwd);
                }else {
                    toastInfo("输入的两次新密码不一致，请重新输入");
                }
            }
        } else if (mode == SetPwdActivity.INIT_MODE) {
            if (step == 1) {
                newPwd = pwd;
                getPubKey(newPwd);
            } else if (step == 2){
                newPwd2 = pwd;
                // On a match, null is passed as the old password, so getPubKey skips encrypting it
                // and setWalletPwdReq, seeing an empty value, sends a reset rather than a modify.
                if (newPwd.equals(newPwd2)) {
                    //账户密码设置
                    getPubKey(null, newPwd);
                }else {
                    toastInfo("输入的两次新密码不一致，请重新输入");
                }
            }

        } else if (mode == SetPwdActivity.FIND_MODE) {
            if (step == 1) {
                newPwd = pwd;
                getPubKey(newPwd);
            } else if (step == 2){
                newPwd2 = pwd;
                if (newPwd.equals(newPwd2)) {
                    //账户密码设置
                    getPubKey(null, newPwd);
                }else {
                    toastInfo("输入的两次新密码不一致，请重新输入");
                    // Here a mismatch also clears the dots and the entry so the confirmation
                    // starts over.
                    initEditPwd();
                    pwd = null;
                }
            }

        }
    }


    /**
     * Hides every dot; callers also null pwd so the stored entry matches the display.
     */
    void initEditPwd(){
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);
        }
    }

    private String getPwd(){
        return pwd;
    }

    /**
     * Stores the entry and shows one dot per character: with three digits, dots 0 to 2 are visible
     * and 3 to 5 hidden. The argument must be non-null because its length is read.
     */
    private void setPwd(String pwd){
        this.pwd = pwd;
        for (int i = 0; i < imageViews.length; i++) {
            if (i  < pwd.length()) {
                imageViews[i].setVisibility(View.VISIBLE);
            } else {
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    void showPwdPop(View view){
        if (getActivity() == null) {
            return;
        }
        // A new pad is built on every call and seeded with the current entry, so reopening it
        // keeps the digits already typed.
        pop = new NoKeyboardPop(getActivity(), getPwd());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);

        pop.setItemClickListener(new NoKeyboardPop.ItemClickListener() {
            @Override
            public void onNuberClick(String s, boolean longClick) {
                setPwd(s);
                // Exactly six characters count as a full entry. On step 3 a match only enables the
                // confirm button and a mismatch clears the entry; on any other step a full entry
                // calls next() at once.
                if (s.length() == 6) {
                    if (step == 3) {
                        if (s.equals(newPwd)) {
                            tvConfirm.setEnabled(true);
                            coverView.setVisibility(View.GONE);
                        } else {
                            toastInfo("2次新密码不一致");
                            initEditPwd();
                            pwd = null;
                        }
                    } else {
                        next();
                    }


                } else {
                    // Any shorter entry, for example after a delete, disables and covers the
                    // confirm button again, so an earlier match cannot be submitted with fewer
                    // digits.
                    tvConfirm.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Final-submit path: fetches a public key and secure key from the account router, encrypts the
     * passwords, and hands them to setWalletPwdReq. The parameters shadow the fields of the same
     * names. A failed key request only shows its message; no screen state is reset.
     */
    public void getPubKey(String oldPwd, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "secure.key.create");
        RequestUtil.Companion.getInstance().request(
                RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()),
                getBaseActivity(),
                new Function1<ResponseThrowable, Unit>() {
                    @Override
                    public Unit invoke(ResponseThrowable responseThrowable) {
                        if (responseThrowable != null) {
                            toastInfo(responseThrowable.getErrMsg());
                        }
                        return null;
                    }
                }, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {

                            // The new password is RSA-encrypted with the returned public key and
                            // Base64-encoded; the old one is encrypted the same way only when
                            // non-empty, otherwise an empty string goes on, which selects the
                            // reset call downstream.
                            PubKey pubKey = new Gson().fromJson(s, PubKey.class);
                            if (pubKey.isSuccess()) {
                                try {
                                    String password = Base64Utils.encode(RSAUtil.Companion.encryptData(pwd.getBytes(),
                                            RSAUtil.Companion.loadPublicKey((pubKey.getPublicKey()))));
                                    String oldpassword = "";
                                    if (!(TextUtils.isEmpty(oldPwd))) {
                                        oldpassword = Base64Utils.encode(RSAUtil.Companion.encryptData(oldPwd.getBytes(),
                                                RSAUtil.Companion.loadPublicKey((pubKey.getPublicKey()))));
                                    }
                                    // The secure key from this same response is passed on as a
                                    // request parameter.
                                    setWalletPwdReq(oldpassword, password, pubKey.getSecureKey());
                                } catch (Exception e) {
                                    // On any exception during key loading or encryption, the stack
                                    // trace is printed and a message is shown. No request is sent.
                                    e.printStackTrace();
                                    toastInfo("设置密码失败，请重试");
                                }
                            } else {
                                toastInfo(pubKey.getErrorMsg());
                            }

                        return null;
                    }
                }, true, "sjbAccount/router", true);
    }

    /**
     * Submits the final change or reset through Volley while a loading dialog is shown; the
     * response goes to listener() and failures go to myErrorListner().
     */
    void setWalletPwdReq(String oldpwd, String newpwd, String secureKey){
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("正在设置密码，请稍后");
        dialog.show();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener(), myErrorListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params;
                // An empty old password selects account.password.reset with a password field;
                // otherwise account.password.modify carries newPassword and oldPassword. Both send
                // version 2.0, the current session and the secure key.
                if (TextUtils.isEmpty(oldpwd)){
                    params = getSysParams("account.password.reset", "2.0", HttpTool.APP_CODE);
                    params.put("session", getUserInfo().sessionID);
                    params.put("secureKey", secureKey);
                    // sign is called before the password fields are put, so it sees only the
                    // system parameters, session and secure key; moving those puts above it would
                    // change the map it works on.
                    sign(params, HttpTool.APP_SECRET);
                    params.put("password", newpwd);
                } else {
                    params = getSysParams("account.password.modify", "2.0", HttpTool.APP_CODE);
                    params.put("session", getUserInfo().sessionID);
                    params.put("secureKey", secureKey);
                    sign(params, HttpTool.APP_SECRET);
                    params.put("newPassword", newpwd);
                    params.put("oldPassword", oldpwd);

                }

                return params;
            }
        };
        // Tagging with the fragment lets this request be cancelled by tag through the Volley
        // queue.
        request.setTag(this);
        queue.add(request);

    }


    private StringRequest.MyListener<String> listener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // When isNull() holds, the response is dropped without touching the dialog or
                // views.
                if (isNull()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    RopStatusResult result = new Gson().fromJson(s, RopStatusResult.class);
                    // Success needs both the call status and the result's state flag; anything
                    // else falls into one of the failure branches below.
                    if (result.isSuccess() && result.state) {
                        if (mode == SetPwdActivity.SET_MODE) {
                            //埋点
                            HashMap<String, String> paramsTj = new HashMap<>();
                            paramsTj.put("result", "success");
                            staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400020.1", "cl", "plt_user_behavior");
                        } else if (mode == SetPwdActivity.FIND_MODE) {
                            HashMap<String, String> paramsTj = new HashMap<>();
                            paramsTj.put("result", "success");
                            staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400024.1", "cl", "plt_user_behavior");
                        }
                        // The first-set and find flows report setting the password; the change
                        // flow reports changing it.
                        if (mode == SetPwdActivity.INIT_MODE || mode == SetPwdActivity.FIND_MODE) {
                            toastInfo("设置密码成功");
                        } else
                            toastInfo("修改密码成功");

                        Intent intent = new Intent();
                        // Returns to the screen registered as the password callback, or to
                        // MainActivity_ when none is set.
                        String className = MyAppLike.Companion.getPwdCallbackClassName();
                        if (TextUtils.isEmpty(className)) {
                            intent.setClassName(getBaseActivity(), MainActivity_.class.getName());
                        } else {
                            intent.setClassName(getBaseActivity(), className);
                        }
                        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                        // instance of the target, including the stacked step screens, and hands
                        // that instance the intent instead of recreating it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    } else if (result.needToast()) {

                            // A failure with a message resets the prompt, dots, entry and confirm
                            // button, then shows the server's message; the change and find flows
                            // also log the failure.
                            initTipText();
                            //重输
                            initEditPwd();
                            if (mode == SetPwdActivity.SET_MODE) {
                                //埋点
                                HashMap<String, String> paramsTj = new HashMap<>();
                                paramsTj.put("result", "failed");
                                paramsTj.put("msg", result.getErrorMsg());
                                staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400020.1", "cl", "plt_user_behavior");
                            } else if (mode == SetPwdActivity.FIND_MODE) {
                                HashMap<String, String> paramsTj = new HashMap<>();
                                paramsTj.put("result", "failed");
                                paramsTj.put("msg", result.getErrorMsg());
                                staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400024.1", "cl", "plt_user_behavior");
                            }
                            pwd = null;
                            tvConfirm.setEnabled(false);
                            coverView.setVisibility(View.VISIBLE);
                            toastInfo(result.getErrorMsg());

                    } else if (result.isValidateSession()) {
                        // For a session problem the request is passed to SessionHelper and the
                        // entry is left as it is.
                        SessionHelper.init(getBaseActivity()).updateSession(request);

                    } else {

                            // Any other failure resets the screen the same way but shows no
                            // message.
                            initTipText();
                            //重输
                            initEditPwd();
                            pwd = null;
                            tvConfirm.setEnabled(false);
                            coverView.setVisibility(View.VISIBLE);

                    }
                }catch (JsonSyntaxException e) {
                    // Response JSON that cannot be parsed is handled like a failure: a message, a
                    // full reset, and a failure event for the change and find flows.
                    toastInfo("json解析错误");
                    initTipText();
                    //重输
                    initEditPwd();
                    pwd = null;
                    tvConfirm.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                    if (mode == SetPwdActivity.SET_MODE) {
                        //埋点
                        HashMap<String, String> paramsTj = new HashMap<>();
                        paramsTj.put("result", "failed");
                        paramsTj.put("msg", "json解析错误");
                        staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400020.1", "cl", "plt_user_behavior");
                    } else if (mode == SetPwdActivity.FIND_MODE) {
                        HashMap<String, String> paramsTj = new HashMap<>();
                        paramsTj.put("result", "failed");
                        paramsTj.put("msg", "json解析错误");
                        staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400024.1", "cl", "plt_user_behavior");
                    }
                }

            }
        };
    }

    /**
     * Network-level failures dismiss the dialog and log the failure for the change and find flows;
     * the entry and confirm button are not reset here.
     */
    private Response.ErrorListener myErrorListner(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mode == SetPwdActivity.SET_MODE) {
                    //埋点
                    HashMap<String, String> paramsTj = new HashMap<>();
                    paramsTj.put("result", "failed");
                    paramsTj.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                    staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400020.1", "cl", "plt_user_behavior");
                } else if (mode == SetPwdActivity.FIND_MODE) {
                    HashMap<String, String> paramsTj = new HashMap<>();
                    paramsTj.put("result", "failed");
                    paramsTj.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                    staticsEvent("完成按钮", new Gson().toJson(paramsTj), "100400024.1", "cl", "plt_user_behavior");
                }
                tvConfirm.setVisibility(View.VISIBLE);
            }
        };

    }


    /**
     * Starts CheckPayPwdService with the plaintext old password; the dialog stays up until the
     * service's CheckEvent reaches getResult.
     */
    private void verifyPayPwd(String oldPWd){
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage2("验证中...");
        dialog.show();

        Intent intent = new Intent(getActivity(), CheckPayPwdService.class);
        intent.putExtra("payPassword", oldPWd);
        getActivity().startService(intent);
    }


    /**
     * Receives the verification outcome. The entry is cleared either way; on success the next step
     * screen opens with step + 1 and the verified old password, and on failure the event's message
     * is shown so the user re-enters on this screen.
     */
    @Subscribe
    public void getResult(CheckPayPwdService.CheckEvent event){
        if (dialog != null) {
            dialog.dismiss();
        }
        initEditPwd();
        pwd = null;
        if (event.isSuccess) {
            if (mode == SetPwdActivity.SET_MODE) {
                //埋点
                HashMap<String, String> paramsTj = new HashMap<>();
                paramsTj.put("result", "success");
                staticsEvent("确认提交", new Gson().toJson(paramsTj), "100400018.1", "cl", "plt_user_behavior");
            } else if (mode == SetPwdActivity.FIND_MODE) {
            }
            Intent intent = SetPwdActivity.intentBuilder(getActivity());
            intent.putExtra("mode", mode);
            intent.putExtra("step", step + 1);
            intent.putExtra("oldpwd", oldPwd);
            startActivity(intent);
        } else {
            if (mode == SetPwdActivity.SET_MODE) {
                //埋点
                HashMap<String, String> paramsTj = new HashMap<>();
                paramsTj.put("result", "failed");
                paramsTj.put("msg", event.msg);
                staticsEvent("确认提交", new Gson().toJson(paramsTj), "100400018.1", "cl", "plt_user_behavior");
            } else if (mode == SetPwdActivity.FIND_MODE) {
            }
            toastInfo(event.msg);
        }
    }


    /**
     * Used by the steps that first enter a new password: fetches a key, encrypts pwd, and runs the
     * strength check instead of submitting.
     */
    public void getPubKey(String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "secure.key.create");
        RequestUtil.Companion.getInstance().request(
                RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()),
                getBaseActivity(),
                new Function1<ResponseThrowable, Unit>() {
                    @Override
                    public Unit invoke(ResponseThrowable responseThrowable) {
                        if (responseThrowable != null) {
                            toastInfo(responseThrowable.getErrMsg());
                        }
                        return null;
                    }
                }, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {

                        PubKey pubKey = new Gson().fromJson(s, PubKey.class);
                        if (pubKey.isSuccess()) {
                            try {
                                String password = Base64Utils.encode(RSAUtil.Companion.encryptData(pwd.getBytes(),
                                        RSAUtil.Companion.loadPublicKey((pubKey.getPublicKey()))));
                                // The encrypted value is only used for the strength check; the
                                // next screen receives the plaintext newPwd.
                                checkPwdIsWeak(password, pubKey.getSecureKey());
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastInfo("设置密码失败，请重试");
                            }

                        } else {
                            toastInfo(pubKey.getErrorMsg());
                        }

                        return null;
                    }
                }, true, "sjbAccount/router", true);
    }

    /**
     * 检查密码强度
     */
    public void checkPwdIsWeak(String password, String secureKey) {
        // Asks the finance router whether the encrypted password is acceptable, passing the secure
        // key and type 2 with the common parameters and the password in a separate map.
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "account.password.valid");
        params.put("secureKey", secureKey);
        params.put("type", "2");
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("password", password);
        RequestUtil.Companion.getInstance().request(
                RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity(), params1),
                getBaseActivity(),
                new Function1<ResponseThrowable, Unit>() {
                    @Override
                    public Unit invoke(ResponseThrowable responseThrowable) {
                        if (responseThrowable != null) {
                            if (mode == SetPwdActivity.SET_MODE) {
                                //埋点
                                HashMap<String, String> paramsTj = new HashMap<>();
                                paramsTj.put("result", "failed");
                                paramsTj.put("msg", responseThrowable.getErrMsg());
                                staticsEvent("确认提交", new Gson().toJson(paramsTj), "100400019.1", "cl", "plt_user_behavior");
                            }
                            toastInfo(responseThrowable.getErrMsg());
                        }
                        return null;
                    }
                }, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        RopStatusResult result = new Gson().fromJson(s, RopStatusResult.class);
                        // isSuccess means the call worked, and state then says whether the
                        // password passed. Both true advances to the next step; state false shows
                        // the weak-password message, and a failed call shows the server's error.
                        if (result.isSuccess()) {
                            if (result.state) {
                                if (mode == SetPwdActivity.INIT_MODE) {
                                    initEditPwd();
                                    pwd = null;
                                    Intent intent = SetPwdActivity.intentBuilder(getBaseActivity());
                                    intent.putExtra("mode", mode);
                                    intent.putExtra("step", step + 1);
                                    intent.putExtra("newpwd", newPwd);
                                    startActivity(intent);

                                } else if (mode == SetPwdActivity.FIND_MODE) {
                                    initEditPwd();
                                    pwd = null;
                                    staticsEvent("提交", "", "100400023.1", "cl", "plt_user_behavior");
                                    Intent intent = SetPwdActivity.intentBuilder(getBaseActivity());
                                    intent.putExtra("mode", mode);
                                    intent.putExtra("step", step + 1);
                                    intent.putExtra("newpwd", newPwd);
                                    startActivity(intent);
                                } else {
                                    initEditPwd();
                                    //埋点
                                    HashMap<String, String> paramsTj = new HashMap<>();
                                    paramsTj.put("result", "success");
                                    staticsEvent("确认提交", new Gson().toJson(paramsTj), "100400019.1", "cl", "plt_user_behavior");
                                    pwd = null;
                                    Intent intent = SetPwdActivity.intentBuilder(getBaseActivity());
                                    intent.putExtra("mode", mode);
                                    intent.putExtra("step", step + 1);
                                    intent.putExtra("newpwd", newPwd);
                                    intent.putExtra("oldpwd", oldPwd);
                                    startActivity(intent);
                                }
                                //下一步
                            } else {
                                //toast 密码不安全
                                if (mode == SetPwdActivity.SET_MODE) {
                                    //埋点
                                    HashMap<String, String> paramsTj = new HashMap<>();
                                    paramsTj.put("result", "failed");
                                    paramsTj.put("msg", "密码不安全，请重新设置");
                                    staticsEvent("确认提交", new Gson().toJson(paramsTj), "100400019.1", "cl", "plt_user_behavior");
                                }
                                // The entry is not cleared here, so the dots stay filled until the
                                // user deletes digits.
                                toastInfo("密码不安全，请重新设置");
                            }
                        } else {
                            if (mode == SetPwdActivity.SET_MODE) {
                                //埋点
                                HashMap<String, String> paramsTj = new HashMap<>();
                                paramsTj.put("result", "failed");
                                paramsTj.put("msg", result.getErrorMsg());
                                staticsEvent("确认提交", new Gson().toJson(paramsTj), "100400019.1", "cl", "plt_user_behavior");
                            }
                            toastInfo(result.getErrorMsg());
                        }
                        return null;
                    }
                }, true, "sjbFinance/router", true);
    }

}
