/*
 * Collects a new phone number, asks the server to send a verification code to it, and on success
 * opens the code-entry screen. afterView reads the current number and an optional ID card number
 * from the host activity's intent. toNext validates the input, stores newPhone, shows the loading
 * dialog and calls requestCode, whose POST parameters read newPhone and idcardNumber at the moment
 * getParams runs. The success and error listeners both dismiss the shared dialog, and onDestroy
 * dismisses it as well.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.text.TextUtils;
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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ChangeMobileInputCodeActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.RegisterCheck;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * 更换手机号第二步
 */
@EFragment(R.layout.frg_change_mobile)
public class ChangeMobileFrg extends BaseFragment {
    public static final String TAG = "DDChangeMobileFrg";

    public static ChangeMobileFrg build() {
        return new ChangeMobileFrg_();
    }

    @ViewById
    EditText etInput;
    @ViewById
    TextView tvNote;
    @ViewById
    TextView tvNext;

    private String phone = null;// 现在的手机号
    private String newPhone = null;//要修改的手机号
    private LoadingDialog loadDialog;
    private String idcardNumber;

    @AfterViews
    public void afterView() {
        idcardNumber = getBaseActivity().getIntent().getStringExtra("idcardNumber");
        this.phone = getBaseActivity().getIntent().getStringExtra("phone");
        // Both extras stay on the intent; "idcardNumber" is forwarded to the code screen.
        // Without a current number, only the first line of the note is shown.
        if (!TextUtils.isEmpty(phone)) {
            tvNote.setText("更换手机号后，下次可使用新手机号登录\n当前手机号" + phone);
        } else {
            tvNote.setText("更换手机号后，下次可使用新手机号登录");
        }
    }

    @Click(R.id.tvNext)
    void toNext() {
        // Checks run in order: empty input first, then RegisterCheck.isPhone on the text, so only
        // input that passes both reaches the network call.
        if (TextUtils.isEmpty(etInput.getText())) {
            toastInfo("手机号不能为空");
        } else {
            if (!RegisterCheck.isPhone(etInput.getText().toString())) {
                toastInfo("手机号格式错误");
            } else {
                showLoadingDialog();
                // newPhone must be set before requestCode, because both getParams and the success
                // listener read this field rather than the EditText.
                newPhone = etInput.getText().toString();
                requestCode();
            }
        }
    }

    private void requestCode() {
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        StringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Business fields go on top of the system parameters for method
                // account.sms.modify.mobile, version 3.0; idcardNumber is sent only when the
                // intent carried a non-empty one.
                Map<String, String> params = getSysParams("account.sms.modify.mobile", "3.0", HttpTool.APP_CODE);
                params.put("account", newPhone);

                if (!TextUtils.isEmpty(idcardNumber)) {
                    params.put("idcardNumber", idcardNumber);
                }
                params.put("session", getUserInfo().sessionID);

                // Signing comes after every put so the signature covers account, idcardNumber and
                // session; a parameter added after this line would be sent unsigned.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets RequestQueue.cancelAll(this) drop this fragment's pending
        // requests.
        stringRequest.setTag(this);
        mRequestQueue.add(stringRequest);

    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // When isNull() reports true, the response is ignored before any view, dialog or
                // activity is touched.
                if (isNull()) {
                    return;
                }

                dismissLoadingDialog();
                Gson mGson = new Gson();
                RopResult result = mGson.fromJson(response, RopResult.class);
                if (result.isSuccess()) {
                    toastInfo("请求验证码成功");
                    Intent intent = ChangeMobileInputCodeActivity.intentBuilder(getBaseActivity());
                    // The code screen receives the new number under the phone key, not the current
                    // one read in afterView.
                    intent.putExtra("phone", newPhone);
                    if (!TextUtils.isEmpty(idcardNumber)) {
                        intent.putExtra("idcardNumber", idcardNumber);
                    }
                    getBaseActivity().startActivity(intent);
                } else {
                    // needToast takes precedence, so an error that asks for a toast is shown and
                    // no session refresh happens in that case.
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        // The original request object is passed to SessionHelper, and no message
                        // is shown to the user in this branch.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }

            }

        };
    }

    public Response.ErrorListener RequestErrorListener() {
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the fragment is destroyed; dismissLoadingDialog does
        // nothing when no dialog is showing.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    /**
     * Unlike the no-argument version, this overwrites the message of an existing dialog; after
     * showLoadingDialog("x"), a later showLoadingDialog() still shows "x", because that version
     * sets the message only on first creation.
     */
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
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
