/*
 * Form for the user's real name and ID number, prefilled from the stored UserInfo. submit
 * normalizes and validates the number, shows the loading dialog, and authNew posts a signed
 * account.user.modify request carrying the name, number and session. On success the name and
 * number from the server are saved to the local user table, the activity finishes with result 110,
 * and both callbacks dismiss the dialog.
 */
package com.telrazo.ixlebex.me.frg;

import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.IDCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.text.ParseException;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * The generated subclass injects the two EditTexts and binds submit() to the view whose id is
 * submit, following the method name.
 */
@EFragment(R.layout.frg_identify_auth)
public class IdentifyAuthFrg extends BaseFragment {

    @ViewById
    EditText nameEdit;
    @ViewById
    EditText idCardEdit;

    LoadingDialog dialog;
    UserInfo userInfo;

    public static IdentifyAuthFrg build() {
        return new IdentifyAuthFrg_();
    }

    /**
     * Only non-empty stored values are copied into the fields; otherwise the layout's own text
     * stays.
     */
    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("提交中...");
        userInfo = getUserInfo();

        String name = userInfo.userName;
        if (name != null && !name.equals("")) {
            nameEdit.setText(name);
        }
        String idCard = userInfo.idCard;
        if (idCard != null && !idCard.equals("")) {
            idCardEdit.setText(idCard);
        }
    }

    @Click
    public void submit() {
        String name = nameEdit.getText().toString().trim();
        if (name.equals("")) {
            toastInfo("姓名不能为空！");
            return;
        }

        String idCard = idCardEdit.getText().toString().trim();
        if (idCard.equals("")) {
            toastInfo("身份证号不能为空！");
            return;
        }

        // Both '*' and 'X' become lowercase 'x' before validation and sending, so "12*" and "12X"
        // both become "12x".
        String replace = idCard.replace("*", "x");
        replace = replace.replace("X", "x");

        IDCard vIDCard = new IDCard();
        try {
            // IDCardValidate can return false or throw ParseException, and both give the same
            // toast. The dialog opens only on the valid path, so rejected input never leaves it
            // showing.
            if (!vIDCard.IDCardValidate(replace)) {
                toastInfo("身份证号不合法");
            } else {
                dialog.show();
                authNew(name, replace);
            }
        } catch (ParseException e) {
            toastInfo("身份证号不合法");
            e.printStackTrace();
        }
    }

    private void authNew(final String name, final String idCode) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String URL = HttpTool.URLS3;
        // getParams runs when Volley builds the request body, not at this line.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, URL, RequestOkListener2(name, idCode), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign runs after every put, so the signature covers the system parameters, both
                // fields and the session.
                Map<String, String> map = getSysParams("account.user.modify", "1.0", HttpTool.APP_CODE);
                map.put("idCode", idCode);
                map.put("userName", name);
                // The session is read at send time from getUserInfo rather than from the userInfo
                // field set in afterView.
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        // 5000 ms timeout, 0 retries and backoff multiplier 1.0: a single attempt that fails after
        // 5 seconds without a response.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000,
                0,
                1.0f));

        requestQueue.add(request);

    }

    public StringRequest.MyListener<String> RequestOkListener2(final String name, final String idCode) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The dialog closes before parsing, so it is gone whichever branch follows.
                dialog.dismiss();
                UserInfo updateUserInfo = new Gson().fromJson(response, UserInfo.class);
                if (updateUserInfo.isSuccess()) {

                    UserInfo userInfo = getUserInfo();
                    // Stores the name and number from the server response, not the values that
                    // were submitted, and then writes the record through the DAO.
                    userInfo.userName = updateUserInfo.userName;
                    userInfo.idCard = updateUserInfo.idCard;
                    UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo);

                    toastInfo("提交成功");
                    getActivity().setResult(110);
                    getActivity().finish();

                } else if (updateUserInfo.needToast()) {
                    toastInfo(updateUserInfo.getErrorMsg());
                } else if (updateUserInfo.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }


    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The guard comes before the dialog and toast calls, so an error that arrives once
                // isNull() holds touches nothing.
                if (isNull()) return;
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
}
