/*
 * Checks the user's login password with the server before moving on to phone verification.
 * afterView reads "mode" from the host activity's intent, defaulting to -1. Tapping next trims the
 * typed text and posts a signed "account.password.check" request carrying the password and
 * session. On success with state true, it opens CheckPhoneActivity with the same mode and finishes
 * the host. An invalid session triggers a session refresh, and any other failure shows the
 * server's error message.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.CheckPhoneActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.frg_check_login_pwd)
public class CheckLoginPwdFrg extends BaseFragment {

    /**
     * Returns the AndroidAnnotations-generated subclass that binds the views and calls afterView.
     */
    public static CheckLoginPwdFrg build(){
        return new CheckLoginPwdFrg_();
    }

    @ViewById
    EditText pwdEdit;

    @ViewById
    View nextView;

    /**
     * Read once in afterView and passed on unchanged to CheckPhoneActivity.
     */
    int mode;

    @AfterViews
    public void afterView(){
        mode = getActivity().getIntent().getIntExtra("mode",-1);
    }

    @Click(R.id.nextView)
    void next(){
        // Only leading and trailing whitespace is removed; an empty password is still sent to the
        // server.
        String pwd  = pwdEdit.getText().toString().trim();
        verifyPwd(pwd);
    }

    LoadingDialog dialog;

    private void verifyPwd(String pwd){
        // A new dialog is created for each attempt, and the listeners dismiss the one stored in
        // this field.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage2("验证中...");
        dialog.show();

        RequestQueue child= BaseVolley.getRequestQueue(getActivity());


        RopStringRequest request = new RopStringRequest( Request.Method.POST,
                HttpTool.URLS3, RequestOkListener2(pwd),
                RequestErrorListener2(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The condition's fields are merged through getValueMap into the system
                // parameters, and the merged map is signed last.
                CheckPwdCondition condition = new CheckPwdCondition();
                condition.password = pwd;
                condition.session= getUserInfo().sessionID;
                Map<String, String> map = getSysParams("account.password.check", "1.0", HttpTool.APP_CODE);

                    map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

        };
        request.setTag(this);
        child.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2(final String  pwd) {
        return new StringRequest.MyListener<String>() {
            public void onResponse(String string, Request req) {
                // Dismissed before parsing, so the dialog closes whatever the outcome.
                dialog.dismiss();

                try {
                    RopStatusResult result = new Gson().fromJson(string, RopStatusResult.class);
                    if (result.isSuccess() && result.state) {
                        Intent intent = new Intent(CheckPhoneActivity.intentBuilder(getActivity()));
                        intent.putExtra("mode",mode);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(req);
                    }else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Returns before touching the dialog or the activity when isNull() is true.
                if(isNull()){
                    return;
                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }




  //验证登录密码
    public static class  CheckPwdCondition extends BaseRequestCondition {
        public String password;
    }
}
