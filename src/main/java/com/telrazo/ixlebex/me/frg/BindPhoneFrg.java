/*
 * Lets the user enter an inviter's phone number and submit it, either as a first binding or as a
 * change of agent. build stores the phone and the revise flag as arguments. afterView reads them:
 * a given phone is shown read-only with the save button hidden, and otherwise input is limited to
 * 11 characters. save validates the input and calls either "driver.bind.inviter" or
 * "driver.bind.agent.update". Both requests share one success listener and one error listener, and
 * a successful reply posts an AgentPhoneActivity.QueryEvent on the bus.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.AgentPhoneActivity;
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
 * 绑定手机
 */
@EFragment(R.layout.frg_bind_phone)
public class BindPhoneFrg extends BaseFragment{
    @ViewById(R.id.phoneEdit)
    EditText phoneEdit;
    @ViewById(R.id.saveText)
    TextView saveText;

    LoadingDialog loadingDialog;
    String phone;
    /**
     * When false, save makes the first-binding call; when true, it makes the agent-change call.
     */
    boolean isRevise;

    public static BindPhoneFrg build(String phone, boolean revise) {
        BindPhoneFrg frg = new BindPhoneFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("phone",phone);
        bundle.putBoolean("isRevise",revise);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("保存中...");

        phone = getArguments().getString("phone");
        // The fallback is the field's own value, which is false on a fresh instance.
        isRevise = getArguments().getBoolean("isRevise",isRevise);
        if (!TextUtils.isEmpty(phone)) {
            // The label becomes part of the edit text, but the save button is hidden in this
            // branch, so that text is never submitted.
            phoneEdit.setText("邀请人手机号："+phone);
            phoneEdit.setBackground(null);
            phoneEdit.setEnabled(false);
            saveText.setVisibility(View.GONE);
        }else{
            // Together with the length check in save, only exactly 11 characters pass; for
            // example, a 10-digit entry is rejected with the length toast.
            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Click(R.id.saveText)
    public void save(){
        // trim runs before both checks, so an entry of only spaces counts as empty.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toastInfo("请输入绑定手机号");
            return;
        }
        if(phone.length() < 11){
            toastInfo("您输入的手机号位数不正确");
            return;
        }
        // Both branches send the same number; only the method name and parameter key differ
        // ("inviterPhone" versus "agentMobile").
        if(isRevise){//重新绑定
            reivseRequest(phone);
        }else{//首次绑定
            saveRequest(phone);
        }
    }

    public void saveRequest(final String input) {
        loadingDialog.show();
        BaseVolley.getRequestQueue(getActivity()).add(new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, RequestOklistener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.bind.inviter",
                        "1.0", HttpTool.APP_CODE);
                params.put("inviterPhone",input);//邀请人
                params.put("session",getUserInfo().sessionID);
                // The signature is computed after session is added, so it covers all sent
                // parameters; the same order is used in reivseRequest.
                sign(params,HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    /**
     * 重新绑定，更换代理人
     */
    public void reivseRequest(final String agentMobile){
        loadingDialog.show();
        BaseVolley.getRequestQueue(getActivity()).add(new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, RequestOklistener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.bind.agent.update",
                        "1.0", HttpTool.APP_CODE);
                params.put("agentMobile",agentMobile);//新的绑定手机
                params.put("session",getUserInfo().sessionID);
                sign(params,HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    public Response.Listener<String> RequestOklistener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("save:", response);
                try {
                    RopResult result = (new Gson()).fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        // On success the fragment shows nothing and only posts the event with
                        // arguments 0 and "".
                        getBus().post(new AgentPhoneActivity.QueryEvent(0,""));
                    }else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                            // On a session failure the request goes to SessionHelper and the user
                            // gets no failure toast.
                            return;
                        }
                        if(result.needToast()){
                            toastInfo(result.getErrorMsg());
                            // The return keeps the server message from being followed by the
                            // generic failure toast.
                            return;
                        }
                        toastInfo("保存失败！");
                    }
                } catch (JsonSyntaxException e) {
                    // A parse failure is printed and the generic message is shown. The dialog is
                    // already dismissed at this point.
                    e.printStackTrace();
                    toastInfo("保存失败！");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Transport errors also close the dialog, then show the message VolleyErrorHelper
                // derives from the error.
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }
}
