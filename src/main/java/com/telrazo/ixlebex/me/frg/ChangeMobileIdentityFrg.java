/*
 * Checks the user's ID card number against the logged-in account name before a phone number
 * change. afterView stores the current phone from the host intent, restricts the input keys and
 * shows the account name. next reads the input and, if it is non-empty, calls verifyIDNO, which
 * shows the loading dialog and posts account.idcard.check with the ID number, name and session.
 * The success listener opens ChangeMobileActivity only when the server reports a positive state;
 * otherwise it shows a toast.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ChangeMobileActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * 认证用户身份证号码的页面
 */
@EFragment(R.layout.frg_change_mobile_identity)
public class ChangeMobileIdentityFrg extends BaseFragment {
    public static ChangeMobileIdentityFrg build() {
        return new ChangeMobileIdentityFrg_();
    }

    @ViewById
    EditText etIDNo;
    @ViewById
    TextView tvName;

    private String phone;// 现在的手机号
    LoadingDialog loadDialog;
    private String idNo = null;
    private String name;

    @AfterViews
    public void afterView() {
        this.phone = getBaseActivity().getIntent().getStringExtra("phone");

        // Only digits and the letter x in either case can be typed; length is not checked here or
        // in next().
        etIDNo.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        // The name is read once here and reused as the userName request parameter, so it reflects
        // the user info at view creation.
        name = getUserInfo().userName;
        tvName.setText(name);
    }

    @Click
    void next() {
        idNo = etIDNo.getText().toString();
        // Only emptiness is checked locally; the format and the match with the name are left to
        // the server call.
        if (TextUtils.isEmpty(idNo)) {
            toastInfo("身份证号不能为空");
        } else {
            verifyIDNO(idNo);
        }
    }

    /**
     * 校验身份证号。
     */
    public void verifyIDNO(final String IDNo) {
        final RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        // The dialog is opened inside this method rather than by its caller, so every call of
        // verifyIDNO shows it.
        showLoadingDialog();
        StringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(IDNo),
                RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("account.idcard.check", "1.0", HttpTool.APP_CODE);
                // The ID number comes from the method argument and the name from the field set in
                // afterView; sign runs after all puts so the signature covers them.
                params.put("idcard", IDNo);
                params.put("userName", name);

                params.put("session", getUserInfo().sessionID);

                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        mRequestQueue.add(stringRequest);
    }

    public Response.Listener<String> RequestOkListener2(final String IDNo) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isNull()) {
                    return;
                }

                try {
                    dismissLoadingDialog();
                    Gson mGson = new Gson();
                    RopStatusResult result = mGson.fromJson(response, RopStatusResult.class);
                    if (result.isSuccess()) {
                        // There are two levels: a failed isSuccess shows the server's error
                        // message, and state decides the verification; only when both are true
                        // does the flow move on.
                        if (result.state) {
                            Intent intent = ChangeMobileActivity.intentBuilder(getBaseActivity());
                            // The extras use the keys phone and idcardNumber, the same keys
                            // ChangeMobileFrg reads from its activity's intent; idcardNumber is
                            // taken from the idNo field set in next().
                            intent.putExtra("phone", phone);
                            intent.putExtra("idcardNumber", idNo);
                            startActivity(intent);
                        } else {
                            toastInfo("验证失败");
                        }
                    } else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("数据解析失败");
                }
            }

        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    private void showLoadingDialog(String msg) {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage(msg);
        } else {
            loadDialog.setMessage(msg);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // The isShowing check makes the call do nothing when the dialog was never created, never
        // shown or already closed.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
