/*
 * Drives the last step of a forgotten-password flow: the user types a new password twice, and a
 * valid pair is RSA-encrypted and sent as a reset request. afterView sets up text watchers that
 * enable the save button and hide the cover view once both fields hold at least 8 trimmed
 * characters. save then validates the pair and calls getPubKey, which fetches a public key and a
 * secure key, encrypts the password and hands both to setNewPwd. The Volley listeners from
 * RequestOkListener and RequestErrorListener close the loading dialog and log a statistics event.
 * They then either show the success layout and return to login, or show a toast anchored under the
 * confirm field.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * -设置新密码-
 */
public class ForgetPwdStepFrg3 extends BaseFragment {


    /**
     * Views bound by the ForgetPwdStepFrg3_ subclass; they are null before binding and after the
     * view is destroyed.
     */
    EditText newEdit;
    EditText againEdit;
    LinearLayout successLayout;
    View coverView;
    TextView saveText;
    ImageView showImage1;
    ImageView showImage2;
    /**
     * Account passed in through the fragment arguments under "phone"; it is sent as the reset
     * account and handed on to the login screen.
     */
    String phone;
    LoadingDialog loadingDialog;
    /**
     * Whether each field currently shows plain text; both start false, so both fields start
     * masked.
     */
    boolean isShowPwd1, isShowPwd2;
    /**
     * Read from the host activity's intent, not the fragment arguments, and sent unchanged as the
     * reset request's smsnumber.
     */
    String smsnumber;
    /**
     * Screen position of the confirm field, measured once on the first save. location[1] plus 25dp
     * is the top offset for every toast here, and save fills it before any request starts, so the
     * listeners can read it.
     */
    int[] location;


    /**
     * Runs once ForgetPwdStepFrg3_ has bound the views. It logs the page view, reads the phone and
     * SMS values, starts with the save button disabled behind the cover view and opens the
     * keyboard after 500 ms.
     */
    public void afterView() {
        staticsEvent("登录时忘记密码设置新密码页", "", "100400009.0", "pv", "plt_user_behavior");
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("设置新密码中...");
        phone = getArguments().getString("phone", "");
        smsnumber = getActivity().getIntent().getStringExtra("smsnumber");
        newEdit.setFocusable(true);
        newEdit.setFocusableInTouchMode(true);
        newEdit.requestFocus();
        coverView.setVisibility(View.VISIBLE);
        saveText.setEnabled(false);
        newEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers run the same check, so an edit in either field re-evaluates the
                // pair; for example, 8 characters in the first field and 3 in the second keep the
                // button disabled.
                if (isSave()) {
                    coverView.setVisibility(View.GONE);
                    saveText.setEnabled(true);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                    saveText.setEnabled(false);
                }
            }
        });
        againEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isSave()) {
                    coverView.setVisibility(View.GONE);
                    saveText.setEnabled(true);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                    saveText.setEnabled(false);
                }
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can outlive the view; the check skips it if the fragment lost
                // its activity or its views were cleared.
                if (getActivity() == null || newEdit == null) {
                    return;
                }
                showKeyboard(newEdit);
            }
        }, 500);
    }

    /**
     * Only a gate for enabling the button: it checks that both trimmed values have at least 8
     * characters and does not compare them or check the upper limit, which save does.
     */
    public boolean isSave() {
        String newPwd = newEdit.getText().toString().trim();
        String againPwd = againEdit.getText().toString().trim();
        return !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(againPwd) && newPwd.length() >= 8 && againPwd.length() >= 8;
    }

    public void back() {
        getActivity().onBackPressed();
    }

    /**
     * Toggles the first field between masked and plain text and swaps the icon; an empty field
     * leaves the state unchanged. With isShowPwd1 false, a tap switches to plain text and sets it
     * true.
     */
    public void showPwd() {
        String pwd = newEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        if (isShowPwd1) {
            newEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showImage1.setImageResource(R.drawable.ico_ycmm);
            // Changing the transformation method moves the cursor, so it is placed back at the
            // trimmed text's length.
            newEdit.setSelection(pwd.length());
        } else {
            newEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showImage1.setImageResource(R.drawable.ico_xsmm);
            newEdit.setSelection(pwd.length());
        }
        isShowPwd1 = !isShowPwd1;
    }

    /**
     * Same toggle as showPwd for the confirm field, tracked by isShowPwd2.
     */
    public void showPwd2() {
        String pwd = againEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        if (isShowPwd2) {
            againEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showImage2.setImageResource(R.drawable.ico_ycmm);
            againEdit.setSelection(pwd.length());
        } else {
            againEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showImage2.setImageResource(R.drawable.ico_xsmm);
            againEdit.setSelection(pwd.length());
        }
        isShowPwd2 = !isShowPwd2;
    }

    /**
     * Checks run in order and stop at the first failure, each with a toast just below the confirm
     * field: empty new password, empty confirmation, new password outside 8 to 16 characters, then
     * mismatch. Only a pair passing all four reaches getPubKey; for example "abc12345" twice
     * passes, while a 17-character password stops at the length check.
     */
    public void save() {
        if (againEdit == null) {
            return;
        }
        if (location == null) {
            location = new int[2];
            againEdit.getLocationOnScreen(location);
        }
        String newPwd = newEdit.getText().toString().trim();
        String againPwd = againEdit.getText().toString().trim();
        if (newPwd.equals("")) {
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 25));
            ToastUtils.show("新密码不能为空");
            return;
        }
        if (againPwd.equals("")) {
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 25));
            ToastUtils.show("确认密码不能为空");
            return;
        }
        if (newPwd.length() < 8 || newPwd.length() > 16) {
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 25));
            toastInfo("密码必须由8~16位数字+字母的组合");
            return;
        }
        if (!newPwd.equals(againPwd)) {
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 25));
            ToastUtils.show("密码不一致");
            return;
        }

        getPubKey(newPwd);
    }

    /**
     * Asks the server for keys through the secure.key.create method. A request failure shows its
     * message as a toast, and a reply is parsed as PubKey before anything else happens.
     */
    public void getPubKey(final String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "secure.key.create");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()), getBaseActivity(), new Function1<ResponseThrowable, Unit>() {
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
                // On success the password bytes are RSA-encrypted with the returned public key,
                // Base64-encoded and passed with the secure key to setNewPwd; otherwise the
                // server's error message is shown.
                if (pubKey.isSuccess()) {
                    String result = null;
                    // If encryption throws, the stack trace is printed, a message is shown and no
                    // reset request is made. The loading dialog is not shown yet at this point, so
                    // nothing is left open.
                    try {
                        result = Base64Utils.encode(RSAUtil.Companion.encryptData(pwd.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey())));
                        setNewPwd(result, pubKey.getSecureKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastInfo("设置新密码失败");
                    }

                } else {
                    toastInfo(pubKey.getErrorMsg());
                }


                return null;
            }
        }, true, "sjbAccount/router", true);
    }

    /**
     * Shows the loading dialog and posts the reset to HttpTool.URLS3; the dialog is closed by
     * whichever listener Volley calls.
     */
    public void setNewPwd(final String newPwd, final String secureKey) {
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(RopStringRequest.Method.POST, HttpTool.URLS3, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SetNewPwdCondition condition = new SetNewPwdCondition();
                condition.account = phone;
                condition.newpass = newPwd;
                condition.smsnumber = smsnumber;
                condition.secureKey = secureKey;
                Map<String, String> params = getSysParams("account.password.reset", "2.4", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tags the request with this fragment so it can be matched by tag in the Volley queue.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * -网络请求的错误监听-
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() is true, nothing is logged or shown.
                if (isNull()) {
                    return;
                }
                Map map = new HashMap();
                map.put("result", "failed");
                map.put("msg", VolleyErrorHelper.getMessage(volleyError, getActivity()));
                // Logs the failed save with the Volley error message, then closes the dialog and
                // shows the same message.
                staticsEvent("保存新密码按钮", new Gson().toJson(map), "100400009.1", "cl", "plt_user_behavior");
                loadingDialog.dismiss();
                ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 25));
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, getActivity()));

            }
        };
    }

    /**
     * -网络请求的成功监听-
     */
    private Response.Listener<String> RequestOkListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Closing the dialog first means it goes away on every outcome, including a reply
                // that fails to parse.
                loadingDialog.dismiss();

                try {
                    RopStatusResult ropResult = new Gson().fromJson(s, RopStatusResult.class);
                    // Both the call result and the state flag must be true to count as a reset; a
                    // failure for which needToast() is false falls through with no toast or
                    // statistics event.
                    if (ropResult.isSuccess() && ropResult.state) {
                        Map map = new HashMap();
                        map.put("result", "success");
                        staticsEvent("保存新密码按钮", new Gson().toJson(map), "100400009.1", "cl", "plt_user_behavior");
                        successLayout.setVisibility(View.VISIBLE);
                        // Marks success on the host activity's intent for code that reads that
                        // extra.
                        getActivity().getIntent().putExtra("isSuccess", true);
                        // After a one-second pause showing the success layout, every activity is
                        // finished and the login screen opens with the phone as an extra; the
                        // isNull() check skips this if the fragment went away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isNull()) {
                                    return;
                                }
                                BaseActivity.finishAll();
                                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            }
                        }, 1000);
                    } else if (ropResult.needToast()) {
                        Map map = new HashMap();
                        map.put("result", "failed");
                        map.put("msg", ropResult.getErrorMsg());
                        staticsEvent("保存新密码按钮", new Gson().toJson(map), "100400009.1", "cl", "plt_user_behavior");
                        ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 25));
                        ToastUtils.show(ropResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Map map = new HashMap();
                    map.put("result", "failed");
                    map.put("msg", "json解析错误");
                    staticsEvent("保存新密码按钮", new Gson().toJson(map), "100400009.1", "cl", "plt_user_behavior");
                }


            }
        };
    }


    /**
     * Request fields for the reset; getParams merges getValueMap's result for them into the signed
     * parameters.
     */
    public class SetNewPwdCondition extends BaseRequestCondition {
        public String account;
        public String newpass;
        public String smsnumber;
        public String secureKey;  //公钥key
    }

    /**
     * Creates ForgetPwdStepFrg3_, not this class, so the views are bound and afterView runs; the
     * phone goes into the arguments that afterView reads.
     */
    public static ForgetPwdStepFrg3 build(String phone) {
        Bundle bundle = new Bundle();
        ForgetPwdStepFrg3 frg = new ForgetPwdStepFrg3_();
        bundle.putString("phone", phone);
        frg.setArguments(bundle);
        return frg;
    }

}
