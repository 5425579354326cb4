/*
 * Runs the first step of a password reset: the user enters a phone number, and the next button and
 * cover view follow whether the trimmed input is empty. On click, next() checks the input, stores
 * it in phone and the field's screen position in location, and opens ForgetPwdStepActivity2 with
 * the number. getNewPwd() posts a signed "account.sms.forget.password" request for that phone with
 * a loading dialog, and its listeners dismiss the dialog and either open step two or show a toast.
 * Both read phone and location, so next() must run before the request is sent.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ForgetPwdStepActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * 功能：忘记密码第一页
 */
@EFragment(R.layout.frg_forget_pwd_step1)
public class ForgetPwdStepFrg1 extends BaseFragment {

    @ViewById
    EditText phoneEdit;

    @ViewById
    ImageView deleteImage;

    @ViewById
    TextView nextText;

    @ViewById
    View coverView;

    /**
     * Trimmed number captured by next(); read later by getParams and the success listener.
     */
    String phone;
    LoadingDialog dialog;
    /**
     * Screen x and y of phoneEdit, filled in next(); toasts use location[1] plus
     * DimenTool.dip2px(getActivity(), 30), so with y 400 and a result of 60 the toast sits 460
     * from the top.
     */
    int[] location;

    public static ForgetPwdStepFrg1 build() {
        return new ForgetPwdStepFrg1_();
    }

    @AfterViews
    public void afterView() {
        staticsEvent("登录时忘记密码页", "", "100400007.0", "pv", "plt_user_behavior");

        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();

        // The field starts empty, so the button starts disabled and the cover shown; the watcher
        // below toggles both.
        nextText.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("验证码发送中...");

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A local that shadows the phone field and does not update it.
                String phone = phoneEdit.getText().toString().trim();
                // Input is trimmed first, so text of only spaces, such as "   ", counts as empty
                // and keeps the button disabled.
                if (!TextUtils.isEmpty(phone) && phone.length() > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                    nextText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                    nextText.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });

        // After 500 ms the check returns without showing the keyboard if the fragment lost its
        // activity or the view is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || phoneEdit == null) {
                    return;
                }
                showKeyboard(phoneEdit);
            }
        }, 500);
    }

    @Click
    public void back() {
        getActivity().finish();
    }

    @Click(R.id.deleteImage)
    public void delete() {
        phoneEdit.setText("");
    }

    @Click(R.id.nextText)
    public void next() {
        if (phoneEdit == null) {
            return;
        }

        phone = phoneEdit.getText().toString().trim();

        // Position is taken before validation so the error toasts below can be placed under the
        // field.
        location = new int[2];
        phoneEdit.getLocationOnScreen(location);

        if(phone.equals("")){
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 30));
            ToastUtils.show("您还没有输入手机号");
            return;
        }
        // Only a minimum length is checked: 10 characters are rejected, while 12 characters or
        // non-digits pass.
        if (phone.length() < 11) {
            ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 30));
            ToastUtils.show("请输入正确的手机号");
            return;
        }

        staticsEvent("保存手机号按钮", "", "100400007.1", "cl", "plt_user_behavior");

        Intent intent = ForgetPwdStepActivity2.intentBuilder(getActivity());
        intent.putExtra("phone",phone);
        startActivity(intent);
    }

    /**
     * Shows the dialog and queues a POST to HttpTool.URLS3 with this fragment's listeners; phone
     * and location must already be set by next().
     */
    public void getNewPwd() {
        dialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        Request<String> request = new RopStringRequest(Request.Method.POST, HttpTool.URLS3,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ForgetPwdCondition condition = new ForgetPwdCondition();
                condition.account = phone;
                // System parameters carry the method name and version; the condition's fields,
                // here account, are merged in, and sign is called only once the map is complete.
                Map<String, String> params = getSysParams("account.sms.forget.password", "2.1", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with this fragment lets the queue cancel its requests by tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * 声明ErrorListener
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true the listener returns without touching the dialog or
                // showing a toast.
                if (isNull()) {
                    return;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * 声明Listener处理成功
     */
    private Response.Listener<String> RequestOkListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes whatever the outcome.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                // Success opens step two with the phone and confirms the code was sent; a failure
                // shows its message only when needToast() is true, and otherwise nothing is shown.
                if (result.isSuccess()) {
                    Intent intent = ForgetPwdStepActivity2.intentBuilder(getActivity());
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                    ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 30));
                    ToastUtils.show("验证码已发送请注意查收");
                } else if (result.needToast()) {
                    ToastUtils.setGravity(Gravity.TOP, 0, location[1] + DimenTool.dip2px(getActivity(), 30));
                    ToastUtils.show(result.getErrorMsg());
                }
            }
        };

    }

    /**
     * Request body fields for the reset call, turned into parameters by getValueMap.
     */
    class ForgetPwdCondition extends BaseRequestCondition {
        public String account;
    }
}
