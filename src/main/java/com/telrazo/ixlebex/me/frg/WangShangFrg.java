/*
 * Loads the user's payout account from the server, shows it in a form, and lets the user change
 * and resubmit it. afterView creates the loading dialog and sends the query. The response goes
 * through setData, which fills the fields, sets whether they can be edited from certifyState, and
 * posts a WangShangEvent on the bus. The title buttons either unlock the form or call save. save
 * validates the fields, builds bean and sends a sign request. On success that request opens
 * WangShangAgreementActivity, and a result of 110 from it reloads the account. bean, bankEnum,
 * isEditable and loadingDialog are shared across these callbacks.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BankBean;
import com.telrazo.ixlebex.bean.WangShangBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.WangShangAgreementActivity;
import com.telrazo.ixlebex.me.activity.WangShangBankListActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

@EFragment(R.layout.frg_wang_shang)
public class WangShangFrg extends BaseFragment {

    @ViewById
    TextView stateText;
    @ViewById
    EditText zfbText;
    @ViewById
    EditText cardNoText;
    @ViewById
    TextView bankNameText;
    @ViewById
    EditText peopleNameText;
    @ViewById
    EditText phoneText;

    /**
     * Returns the WangShangFrg_ subclass, not this class, so callers should create the fragment
     * through this method.
     */
    public static WangShangFrg build() {
        return new WangShangFrg_();
    }

    /**
     * Shared by both requests; it must exist before getZfbAccountRequest runs because that method
     * calls show() on it straight away.
     */
    LoadingDialog loadingDialog;
    /**
     * Holds the account last loaded by setData or built by save; the sign response sends this
     * object to the agreement screen.
     */
    WangShangBean bean;

    @AfterViews
    public void afterView() {

        // Created before the query is sent, since the request calls loadingDialog.show() and the
        // listeners dismiss it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍后");

        getZfbAccountRequest();
    }

    /**
     * A null bean or an empty zfbid counts as no saved account. In that case the form is unlocked,
     * state 1 is posted and the method returns early, so the fields and the bean field keep their
     * old values.
     */
    public void setData(WangShangBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.zfbid)) {
            isEditable = true;
            setEditable(true);
            getBus().post(new WangShangEvent(1));
            return;
        }
        this.bean = bean;

        if (!TextUtils.isEmpty(bean.zfbid)) {
            zfbText.setText(bean.zfbid);
        } else {
            zfbText.setText("");
        }
        if (!TextUtils.isEmpty(bean.bankNo)) {
            cardNoText.setText(bean.bankNo);
        } else {
            cardNoText.setText("");
        }
        if (!TextUtils.isEmpty(bean.bankName)) {
            bankNameText.setText(bean.bankName);
        } else {
            bankNameText.setText("");
        }
        if (!TextUtils.isEmpty(bean.linkMen)) {
            peopleNameText.setText(bean.linkMen);
        } else {
            peopleNameText.setText("");
        }
        if (!TextUtils.isEmpty(bean.linkPhone)) {
            phoneText.setText(bean.linkPhone);
        } else {
            phoneText.setText("");
        }

        // Keeps the bank code from the server so a later save can resend it even if no new bank is
        // picked.
        bankEnum = bean.bankEnum;

        // A certifyState outside 1–4 matches no case, so editability and stateText stay as they
        // were, but the event below still carries that value.
        switch (bean.certifyState) {//认证状态：1 可编辑，2 审核中，3 审核未通过，4 不可编辑
            case 1: {
                isEditable = true;
                setEditable(true);
                stateText.setVisibility(View.GONE);
                break;
            }
            case 3: {
                isEditable = false;
                setEditable(false);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("收款账号审核未通过");
                stateText.setBackgroundColor(Color.parseColor("#f35856"));
                break;
            }
            case 4: {
                isEditable = false;
                setEditable(false);
                stateText.setVisibility(View.GONE);
                break;
            }
            case 2: {
                isEditable = false;
                setEditable(false);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("收款账号审核中");
                stateText.setBackgroundColor(Color.parseColor("#ff9900"));
                break;
            }
        }

        // Subscribers get the raw certifyState, or 1 from the early return above, and can switch
        // title buttons on it.
        getBus().post(new WangShangEvent(bean.certifyState));
    }

    /**
     * Also checked by bankName(), so the bank picker stays closed while the form is locked, even
     * though bankNameText is a TextView.
     */
    boolean isEditable = true;

    /**
     * Keeps the flag and the enabled state of all five inputs in step; it is called together with
     * a direct write to isEditable in several places.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        zfbText.setEnabled(isEditable);
        cardNoText.setEnabled(isEditable);
        bankNameText.setEnabled(isEditable);
        peopleNameText.setEnabled(isEditable);
        phoneText.setEnabled(isEditable);
    }

    /**
     * Opens the bank list with request code 100, which onActivityResult matches together with
     * result code 100.
     */
    @Click(R.id.bankNameText)
    public void bankName() {
        if (!isEditable)
            return;

        Intent intent = WangShangBankListActivity.intentBuilder(getActivity());
        startActivityForResult(intent, 100);
    }

    /**
     * bankName and bankEnum are public and are filled either from a bank pick or, for bankName,
     * from the displayed text when save runs.
     */
    public String bankName;
    public String bankEnum;
    /**
     * Trimmed copies of the inputs, written by save just before the sign request.
     */
    String zfb;
    String cardNo;
    String linkName;
    String phone;

    /**
     * Request 100 with result 100 expects data to carry a "bankBean" parcel and copies its name
     * and code. Request 110 with result 110 reloads the account from the server. Any other pairing
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100: {
                switch (resultCode) {
                    case 100: {
                        // Bank code and name are updated together here. bankEnum is only sent on
                        // save, and only the name is shown.
                        BankBean bankBean = data.getParcelableExtra("bankBean");
                        if (bankBean != null) {
                            bankName = bankBean.bankname;
                            bankEnum = bankBean.bankenum;
                            bankNameText.setText(bankName);
                        }
                        break;
                    }
                }
                break;
            }
            case 110: {
                switch (resultCode) {
                    case 110: {
                        getZfbAccountRequest();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Title button events arrive on the Otto bus and are matched by their exact label. "修改"
     * unlocks the form and makes zfbText focusable again, "保存" runs save, and any other label does
     * nothing.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        if (titleButton.name.equals("修改")) {
            isEditable = true;
            setEditable(true);
            zfbText.setFocusable(true);
            zfbText.setFocusableInTouchMode(true);
        } else if (titleButton.name.equals("保存")) {
            save();
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one with a toast. bankEnum is
     * not checked, so it is sent as whatever the last load or pick left in it. The bean built here
     * is kept for the agreement screen.
     */
    @Click
    public void save() {
        zfb = zfbText.getText().toString().trim();
        if (TextUtils.isEmpty(zfb)) {
            toastInfo("请输入支付宝账号");
            return;
        }
        cardNo = cardNoText.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            toastInfo("请输入银行卡号");
            return;
        }
        bankName = bankNameText.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            toastInfo("请选择收款银行");
            return;
        }
        linkName = peopleNameText.getText().toString().trim();
        if (TextUtils.isEmpty(linkName)) {
            toastInfo("请输入收款人姓名");
            return;
        }
        phone = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toastInfo("请输入收款人手机");
            return;
        }
        bean = new WangShangBean();
        bean.zfbid = this.zfb;
        bean.bankName = this.bankName;
        bean.bankNo = this.cardNo;
        bean.linkMen = this.linkName;
        bean.linkPhone = this.phone;

        bean.bankEnum = bankEnum;

        // The last argument is 0, so this call always sends contractsign "0".
        getAgreement(zfb, bankEnum, cardNo, linkName, phone, 0);
    }

    /**
     * Posts the "extra.message.sign" method with version "1.0". The six values and the session go
     * on top of the system params. sign is applied once the map is complete, so every entry above
     * is passed to it. sign becomes the decimal string, so 0 is sent as "0".
     */
    public void getAgreement(final String zfbid, final String bankenum, final String bankno, final String linkmen, final String linkphone, final int sign) {

        loadingDialog.show();

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.WE_CHAT_URL;
        requestQueue.add(new RopStringRequest(Request.Method.POST, url, AgreementRequestOkListener(), AgreementRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("extra.message.sign", "1.0", HttpTool.APP_CODE);

                params.put("zfbid", zfbid);
                params.put("bankenum", bankenum);
                params.put("bankno", bankno);
                params.put("linkmen", linkmen);
                params.put("linkphone", linkphone);
                params.put("contractsign", "" + sign);
                params.put("emailaddress", "123");
                params.put("session", WangShangFrg.this.getUserInfo().sessionID);

                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    /**
     * Builds the success listener for the sign request. It does nothing if the fragment is no
     * longer attached, in which case the dialog is left as it is.
     */
    public Response.Listener AgreementRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String jsonStr, Request<String> request) {
                super.onResponse(jsonStr, request);
                if (getActivity() == null)
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    WangShangAgreementActivity.AgreementResult result = gson.fromJson(jsonStr, WangShangAgreementActivity.AgreementResult.class);
                    // isSuccess only means the call went through. state false is a refusal whose
                    // text, if any, is in tips. When state is true, tips holds the URL passed to
                    // the agreement screen under "url", next to the bean from save.
                    if (result.isSuccess()) {
                        if (!result.state) {
                            if (!TextUtils.isEmpty(result.tips))
                                toastInfo(result.tips);
                            return;
                        }
                        Intent intent = WangShangAgreementActivity.intentBuilder(getActivity());
                        intent.putExtra("wangShangBean", bean);
                        intent.putExtra("url", result.tips);
                        startActivityForResult(intent, 110);
                    } else {
                        // On a failed call, an invalid session hands the request to SessionHelper.
                        // Otherwise the error text is shown only when needToast allows it.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Bad JSON is only logged, so the user sees the dialog close with no message.
                    Log.e("extra.message.query", "json解析失败");
                }
            }
        };
    }

    /**
     * Network and HTTP failures close the dialog and show VolleyErrorHelper's text for the error.
     */
    public Response.ErrorListener AgreementRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null)
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Queries the saved account with the "extra.message.query" method, sending only the system
     * params and the session before signing.
     */
    public void getZfbAccountRequest() {
        loadingDialog.show();

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.WE_CHAT_URL;
        requestQueue.add(new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("extra.message.query", "1.0", HttpTool.APP_CODE);
                params.put("session", WangShangFrg.this.getUserInfo().sessionID);

                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        });
    }

    /**
     * Builds the success listener for the query. A successful reply goes to setData, which also
     * handles a reply with no account.
     */
    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String jsonStr, Request<String> request) {
                super.onResponse(jsonStr, request);
                // Unlike the sign listeners, this one and its error listener stop early when
                // isNull() is true.
                if (isNull())
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    WangShangBean bean = gson.fromJson(jsonStr, WangShangBean.class);
                    if (bean.isSuccess()) {
                        setData(bean);
                    } else {
                        if (bean.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (bean.needToast()) {
                            toastInfo(bean.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("extra.message.query", "json解析失败");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull())
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Posted on the bus by setData. state is 1 when there is no account, otherwise the server's
     * certifyState. It is an inner class, so each instance holds a reference to this fragment.
     */
    public class WangShangEvent {
        public int state;

        public WangShangEvent(int state) {
            this.state = state;
        }
    }

}
