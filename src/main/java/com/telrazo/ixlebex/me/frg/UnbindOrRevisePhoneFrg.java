/*
 * Shows the phone number bound to an agent and lets the user either hand it off for revision or
 * unbind it. The number arrives through the fragment arguments set by build and is read in
 * afterView, which also prepares the loading dialog used later. The revise click only posts a
 * QueryEvent with 1 and the number on the bus. The unbind click asks for confirmation first, then
 * sends a signed POST for "driver.bind.agent.delete". The reply either posts QueryEvent with 0,
 * renews the session or shows a toast, and both reply listeners dismiss the loading dialog.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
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

@EFragment(R.layout.frg_unbind_or_revise_phone)
public class UnbindOrRevisePhoneFrg extends BaseFragment {
    @ViewById
    TextView phoneText;
    String phone;
    LoadingDialog loadingDialog;

    /**
     * Returns the generated UnbindOrRevisePhoneFrg_ subclass with the number stored under "phone";
     * afterView calls getArguments() without a null check, so the fragment must be created through
     * this method.
     */
    public static UnbindOrRevisePhoneFrg build(String phone){
        UnbindOrRevisePhoneFrg frg = new UnbindOrRevisePhoneFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("phone",phone);
        frg.setArguments(bundle);
        return frg;
    }
    /**
     * Runs once the views are injected, and creates loadingDialog here because unBindRequest calls
     * show() on it without a null check.
     */
    @AfterViews
    public void afterView(){
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("解绑中...");
        phone = getArguments().getString("phone");
        // A null or empty number leaves phoneText with whatever its layout sets.
        if(!TextUtils.isEmpty(phone)){
            phoneText.setText("已绑定手机号："+phone);
        }
    }
    @Click
    public void reviseText(){
        // The fragment does no revising itself; it only passes the current number to QueryEvent
        // subscribers with 1 as the first argument.
        getBus().post(new AgentPhoneActivity.QueryEvent(1,phone));
    }
    @Click
    public void unbind(){
        final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("解绑手机号");
        dialog.setMessage("确定要解绑该手机号吗？");
        dialog.setPositiveBtn("解绑", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // The confirmation dialog is closed before the request starts, so it is gone when
                // the loading dialog appears.
                dialog.dismiss();
                unBindRequest(phone);
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The phone parameter is final because the anonymous request reads it later, inside getParams,
     * when Volley builds the body.
     */
    public void unBindRequest(final String phone){
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL,
                RequestOklistener(),
                RequestErrorListener(),
                ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign runs after agentMobile and session are put, so those fields are already in
                // the map when it is called.
                Map<String, String> sPara =
                        getSysParams("driver.bind.agent.delete", "1.0", HttpTool.APP_CODE);
                sPara.put("agentMobile", phone);
                sPara.put("session", UnbindOrRevisePhoneFrg.this.getUserInfo().sessionID);
                sign(sPara, HttpTool.APP_SECRET);
                return sPara;
            }
        };
        requestQueue.add(stringRequest);
    }
    public Response.Listener<String> RequestOklistener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // super.onResponse is called before anything else; the isNull() check then stops
                // all UI work, including dismissing the dialog and showing toasts.
                super.onResponse(response, request);

                if(isNull())return;
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Log.i("unbind:",response);
                try{
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(response, RopResult.class);
                    // The checks run in order: success posts QueryEvent with 0 and an empty
                    // string, an expired session passes this request to SessionHelper, a server
                    // message is toasted when needToast is set, and anything else gets a generic
                    // failure toast.
                    if (ropResult.isSuccess()){//请求成功
                        getBus().post(new AgentPhoneActivity.QueryEvent(0,""));
                    }else if(ropResult.isValidateSession()){//sessionId过期
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(ropResult.needToast()){//是否需要吐司提示
                        toastInfo(ropResult.getErrorMsg());
                    }else{
                        toastInfo("解绑失败！");
                    }
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                }
            }


        };
    }
    public Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                if(isNull())return;
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Network and HTTP failures are shown as the text VolleyErrorHelper builds for the
                // error.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
}
