/*
 * Shows an account-confirmation agreement and submits the account details it was opened with.
 * afterView puts a title in place and, when the launching intent carries a non-empty "url" extra,
 * a web view of that page, all in one fragment transaction. It also reads the account details from
 * the "wangShangBean" extra. Tapping sure sends those details as a signed POST through Volley
 * while a loading dialog shows. Both listeners close the dialog. A successful reply sets result
 * code 110 and closes the screen; a session failure asks SessionHelper to refresh the session; any
 * other failure shows a toast.
 */
package com.telrazo.ixlebex.me.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.WangShangBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import java.util.Map;

@SuppressLint("Registered")
@EActivity(R.layout.activity_wang_shang_agreement)
public class WangShangAgreementActivity extends BaseActivity {

    /**
     * Read once in afterView. When it is empty, no agreement page is shown and sure() sends
     * nothing.
     */
    String agreementUrl;

    /**
     * The intent built here carries no extras. A caller has to add "url" and "wangShangBean", or
     * the page stays blank and sure() does nothing.
     */
    public static Intent intentBuilder(Context packageContext) {
        return new WangShangAgreementActivity_.IntentBuilder_(packageContext).get();
    }

    /**
     * Created in afterView, shown by getAgreement and dismissed by whichever listener answers
     * first.
     */
    LoadingDialog loadingDialog;

    WangShangBean wangShangBean;

    /**
     * Both replace calls are queued on one transaction, and nothing appears until the commit at
     * the end.
     */
    @AfterViews
    public void afterView() {

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍后");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.titleLayout, TitleFragment.build("收款账户信息确认书"));

        // May be null. In that case sure() returns without sending a request.
        wangShangBean = getActivity().getIntent().getParcelableExtra("wangShangBean");

        agreementUrl = getActivity().getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(agreementUrl)) {
            fragmentTransaction.replace(R.id.agreement, EwingWebViewFragment.newInstance(agreementUrl));
        }
        fragmentTransaction.commit();
    }

    /**
     * Bound by AndroidAnnotations to the view whose id matches the method name.
     */
    @Click
    public void sure() {
        if (TextUtils.isEmpty(agreementUrl)) {
            return;
        }

        if (wangShangBean != null) {
            // Sends 1 as the contract-sign flag.
            getAgreement(wangShangBean.zfbid, wangShangBean.bankEnum, wangShangBean.bankNo, wangShangBean.linkMen, wangShangBean.linkPhone, 1);
        }
    }

    /**
     * The map is built in getParams when Volley sends the request, so the session ID is read at
     * send time, not at call time.
     */
    public void getAgreement(String zfbid, String bankenum, String bankno, String linkmen, String linkphone, int sign) {
        loadingDialog.show();
        RopStringRequest ropStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.WE_CHAT_URL
                , RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign(map, ...) has to stay the last step. A parameter added after it would not
                // be covered by the signature.
                Map<String, String> map = getSysParams("extra.message.sign", "1.0", HttpTool.APP_CODE);
                map.put("zfbid", zfbid);
                map.put("bankenum", bankenum);
                map.put("bankno", bankno);
                map.put("linkmen", linkmen);
                map.put("linkphone", linkphone);
                map.put("contractsign", sign + "");
                map.put("emailaddress", "123");
                map.put("session", WangShangAgreementActivity.this.getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(ropStringRequest);
    }

    /**
     * Exits early when the activity is gone, so nothing touches the dialog or finishes a dead
     * screen.
     */
    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                super.onResponse(s, request);
                if (getActivity() == null) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    // Malformed JSON is only logged. The dialog is already closed by then, and the
                    // user sees no message.
                    AgreementResult result = new Gson().fromJson(s, AgreementResult.class);
                    // Both the framework success flag and the response's own state field must be
                    // true. The caller can check for result code 110.
                    if (result.isSuccess() && result.state) {
                        getActivity().setResult(110);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        // The original request is passed along so the session helper can work with
                        // it.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("extra.message.query", "json解析失败");
                }
            }
        };
    }

    /**
     * 创建错误监听事件
     */
    public Response.ErrorListener RequestErrorListener() {
        // Network and server errors are turned into readable text by VolleyErrorHelper and shown
        // as a toast.
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Gson fills state and tips from the reply. Only state is read here.
     */
    public class AgreementResult extends RopResult {

        public boolean state;
        public String tips;

    }
}
