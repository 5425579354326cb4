/*
 * Changes the login password. Save becomes enabled once the old password is non-blank and the new
 * one has at least 8 characters. Tapping it applies stricter checks, then fetches a public key
 * through secure.key.create, RSA-encrypts both passwords with that key, and posts them with the
 * returned secureKey to account.password.modify. On success the stored UserInfo is updated through
 * UserInfoDB and the host finishes with RESULT_OK; a RESULT_OK from the forget-password screen
 * also finishes the host. Page views and button outcomes are logged through staticsEvent.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.RevisePwd2Act;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 类描述：修改密码
 */
@EFragment(R.layout.frg_reviser_pwd2)
public class RevisePwdFrg extends BaseFragment {

    @ViewById
    EditText oldEdit;

    @ViewById
    EditText newEdit;

    @ViewById
    View coverView;

    @ViewById
    TextView saveText;

    @ViewById
    ImageView showPwdIv;

    @ViewById
    TextView showPwdTv;

    /**
     * True while both fields show plain text; showOrHidePwd reads it and then flips it.
     */
    boolean isShowPwd;

    /**
     * Trimmed values captured in save and read later by the getPubKey success callback, so save
     * must set them before getPubKey runs.
     */
    String oldPwd;
    String newPwd;

    /**
     * Created once in afterView and shared by save and all the network callbacks that dismiss it.
     */
    LoadingDialog dialog;

    /**
     * Snapshot taken in afterView; its pwd is overwritten and stored after a successful change.
     */
    UserInfo userInfo;

    /**
     * userInfoDb
     */
    UserInfoDB db;

    /**
     * Returns the generated RevisePwdFrg_, which injects the views and binds the click handlers.
     */
    public static RevisePwdFrg build() {
        return new RevisePwdFrg_();
    }

    @AfterViews
    public void afterView() {

        staticsEvent("修改登录密码页", "", "100400017.0", "pv", "plt_user_behavior");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("保存中...");
        userInfo = getUserInfo();

        saveText.setEnabled(false);
        setListener(oldEdit);
        setListener(newEdit);
        showPwdIv.setSelected(false);
        isShowPwd = false;
        // isShowPwd is still false here, so this call switches both fields to visible text and
        // flips the flag to true, so the page opens with passwords shown and the icon selected.
        showOrHidePwd();
    }

    public void setListener(EditText editText) {
        // Both fields share this watcher logic, so save and the cover view are recomputed through
        // isSave after every edit to either field.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isSave()) {
                    saveText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                } else {
                    saveText.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Click(R.id.tv_forget_pwd)
    public void forgetPwd()
    {
        staticsEvent("忘记密码","","100400017.3","cl","plt_user_behavior");
        startActivityForResult(new Intent(getActivity(),RevisePwd2Act.class),100);
    }

    @Click
    public void showPwdIv() {
        showOrHidePwd();
    }

    @Click
    public void showPwdTv() {
        showOrHidePwd();
    }

    public void showOrHidePwd() {
        // Logged on every toggle, including the one made during afterView.
        staticsEvent("显示密码按钮","","100400017.1","pv","plt_user_behavior");
        String oldPwd = oldEdit.getText().toString().trim();
        String newPwd = newEdit.getText().toString().trim();
        if (isShowPwd) {
            oldEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            // The cursor is placed again after each transformation change, at the length of the
            // trimmed text.
            oldEdit.setSelection(oldPwd.length());
            newEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            newEdit.setSelection(newPwd.length());
            showPwdIv.setSelected(false);
        } else {
            oldEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            oldEdit.setSelection(oldPwd.length());
            newEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            newEdit.setSelection(newPwd.length());
            showPwdIv.setSelected(true);
        }

        isShowPwd = !isShowPwd;
    }

    /**
     * Returns true only when the trimmed old password is non-empty and the trimmed new one has at
     * least 8 characters; for example, a new password of "abcdefg" (7 characters) gives false. The
     * 16-character limit and the old-equals-new check live only in save.
     */
    public boolean isSave() {
        if (TextUtils.isEmpty(oldEdit.getText().toString().trim())) {
            return false;
        } else {
            String newpwd = newEdit.getText().toString().trim();
            if (TextUtils.isEmpty(newpwd)) {
                return false;
            } else if (newpwd.length() < 8) {
                return false;
            }
        }
        return true;
    }

    @Click
    public void save() {
        oldPwd = oldEdit.getText().toString().trim();
        newPwd = newEdit.getText().toString().trim();
        // The soft keyboard is closed first, so validation toasts are not hidden behind it.
        if(softKeyIsOpen())
            closeSoftKey();

		if (oldPwd.equals("")) {
			toastInfo("登录密码不能为空");
			return;
		} else if (newPwd.equals("")) {
			toastInfo("新密码不能为空");
			return;
		} else if (newPwd.equals(oldPwd)) {
			toastInfo("新密码与原密码相同，请重新设置");
			return;
		} else if(newPwd.length() < 8 ||newPwd.length() > 16){
            toastInfo("密码必须由8~16位数字+字母的组合");
            return;
        }

        // The loading dialog stays up across the key request and is dismissed when the key request
        // fails or in revisePwd's listeners.
        dialog.show();
        getPubKey();
    }

    /**
     * newpwd and oldpwd arrive as Base64 RSA ciphertext from getPubKey, and secureKey is the one
     * returned with the key.
     */
    public void revisePwd(final String newpwd,final String oldpwd,final String secureKey) {

        // 获取volley队列
        RequestQueue queues = BaseVolley.getRequestQueue(getActivity());

        String stringRsquest_URL = HttpTool.URLS3;
        // 新建一个StringRequest对象
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                stringRsquest_URL, RequestOkListener(newpwd), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                RevisePwd rPwd = new RevisePwd();
                rPwd.oldPassword =  oldpwd;
                rPwd.newPassword =  newpwd;
                rPwd.secureKey =  secureKey;
                // The session comes from the overridden updateUserSession, which reads the current
                // sessionID while the parameters are being built.
                rPwd.session = updateUserSession();

                Map<String,String> params = getSysParams("account.password.modify", "2.0", HttpTool.APP_CODE);

                // The RevisePwd fields are turned into a map through getValueMap and merged over
                // the system params; keys that clash replace the system values. sign runs after
                // this merge.
                params.putAll(rPwd.getValueMap(rPwd));
                sign(params, HttpTool.APP_SECRET);

                return params;
            }

            @Override
            public String updateUserSession(){
                return getUserInfo().sessionID;
            }
        };
        // 打个标记
        stringRequest.setTag(this);
        // 加入请求队列
        queues.add(stringRequest);

    }

    /**
     * Plain holder whose public fields are turned into request parameters through getValueMap.
     */
    class RevisePwd extends BaseRequestCondition {

        public String oldPassword;
        public String newPassword;
        public String secureKey;
    }

    public void getPubKey() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("method","secure.key.create");
        // Sends method secure.key.create through RequestUtil to "sjbAccount/router"; the error
        // callback dismisses the dialog and shows a toast only when it receives a throwable.
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(hashMap,getBaseActivity()), getBaseActivity(), new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable responseThrowable) {
                dialog.dismiss();
                if(responseThrowable!=null) toastInfo(responseThrowable.getErrMsg());
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String key) {

               PubKey pubKey = new Gson().fromJson(key,PubKey.class);
               if(pubKey.isSuccess()) {

                   try {
                       // Both passwords are encrypted with the same loaded key, using the platform
                       // default charset for getBytes, then Base64-encoded; any exception
                       // dismisses the dialog and shows a toast instead.
                       String newpwd_byte = Base64Utils.encode(RSAUtil.Companion.encryptData(newPwd.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey())));

                       String oldpwd_byte = Base64Utils.encode(RSAUtil.Companion.encryptData(oldPwd.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey())));
                       revisePwd(newpwd_byte,oldpwd_byte,pubKey.getSecureKey());
                   } catch (Exception e) {
                       e.printStackTrace();
                       dialog.dismiss();
                       toastInfo("修改密码失败，请重试");
                   }
               }else {
                   dialog.dismiss();
                   toastInfo(pubKey.getErrorMsg());
               }
                return null;
            }
        },true,"sjbAccount/router",true);
    }

    private StringRequest.MyListener<String> RequestOkListener(final String newpwd) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Dismissed before parsing, so the dialog closes whatever the outcome.
                dialog.dismiss();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response,
                        RopStatusResult.class);
                // Success requires both the call status and the `state` flag of the result.
                if (result.isSuccess() && result.state) {
                    Map<String,String> map = new HashMap<>();
                    map.put("result","success");
                    staticsEvent("保存按钮",new Gson().toJson(map),"100400017.2","cl","plt_user_behavior");
                    toastInfo("密码修改成功");
                    // newpwd is the Base64 ciphertext passed into this listener, so that is what
                    // gets stored in pwd and persisted.
                    userInfo.pwd = newpwd;
                    UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    // An expired session hands the request to SessionHelper without logging; any
                    // other failure logs a "failed" event with the server message and then shows
                    // it in a toast.
                    if(result.isValidateSession())
                    {
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else {
                        Map<String,String> map = new HashMap<>();
                        map.put("result","failed");
                        map.put("msg",result.getErrorMsg());
                        staticsEvent("保存按钮",new Gson().toJson(map),"100400017.2","cl","plt_user_behavior");
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                // A transport failure is logged with the Volley error message, the dialog is
                // closed, and the same message is shown in a toast.
                Map<String,String> map = new HashMap<>();
                map.put("result","failed");
                map.put("msg",VolleyErrorHelper.getMessage(error, getActivity()));
                staticsEvent("保存按钮",new Gson().toJson(map),"100400017.2","cl","plt_user_behavior");
                dialog.dismiss();
                // 错误处理
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 from forgetPwd with RESULT_OK finishes this host; other results
        // are ignored.
        if(requestCode ==100)
        {
            if(resultCode == Activity.RESULT_OK) {
                if(getActivity()!=null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }
    }
}
