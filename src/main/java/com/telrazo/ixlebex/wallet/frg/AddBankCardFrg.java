/*
 * Binds a bank card to the signed-in user's account. After the views are bound, it fills the
 * holder's name and masked ID from local user info and then refreshes both from a certify query.
 * The next button stays disabled until a card number is typed. The number can be typed or filled
 * in from the bank-card scanner's result. Tapping next validates name, ID and card number, then
 * posts a bind request; on success it shows a toast and finishes the host activity. Every request
 * is tagged with this fragment and reuses one lazily created loading dialog.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.turui.bank.ocr.CaptureActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverCertifyUser;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.me.activity.BankListActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class AddBankCardFrg extends BaseFragment {

    public static final String TAG = "AddBankCardFrg";

    /**
     * Returns the generated subclass rather than this class, because only AddBankCardFrg_ binds
     * the view fields and click handlers. A plain AddBankCardFrg would leave every view field
     * null. No arguments are set here, unlike FragmentBuilder_.build().
     */
    public static AddBankCardFrg build() {
        return new AddBankCardFrg_();
    }

    EditText etCardNo, etPhone;

    TextView tvName, tvId, tvBankList, tvNext;

    View coverView;

    TextView tvLabel1;

    /**
     * Runs from AddBankCardFrg_.onViewChanged once every view field has been looked up, so the
     * views used here are bound when it runs.
     */
    public void afterView() {
        SpannableString msp = new SpannableString("户户户名");
        // Colours characters 1 and 2 transparent, so the label keeps a four-character width while
        // only its first and last characters show.
        msp.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 1, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvLabel1.setText(msp);
        etCardNo.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tvName.setText(getUserInfo().userName);
        tvId.setText(getId(getUserInfo().idCard));
        // Enables next and hides the cover only while the trimmed card number is non-empty. For
        // example, three spaces count as empty and keep the button disabled.
        etCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(etCardNo.getText().toString().trim())) {
                    tvNext.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    tvNext.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }
            }
        });
        // Sets the initial state by hand because the watcher fires only on later edits, not for
        // the field's starting text.
        tvNext.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);
        getCertifyNew();
    }

    /**
     * Masks 18- or 19-character IDs and returns any other length unchanged. For an 18-character
     * ID, characters 0–7 and 15–17 are kept and characters 8–14 become six asterisks, giving 17
     * characters; a 19-character ID keeps four trailing characters instead.
     */
    public String getId(String id) {
        if (TextUtils.isEmpty(id))
            return "";
        if (id.length() != 18 && id.length() != 19)
            return id;
        return id.substring(0, 8) + "******" + id.substring(15);

    }

    void tip() {
        MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "持卡人说明", "为了您的账户资金安全，只能绑定持卡人本人的银行卡", "我知道了").show();
    }

    private TRECAPIImpl engineDemo = new TRECAPIImpl();

    public int RESULT_GET_OK = 1;

    void scanBankCard(){
        engineDemo.TR_GetEngineTimeKey();

        // Starts the recognition engine with its time key; only the timeout and failure statuses
        // produce a toast.
        TStatus tr = engineDemo.TR_StartUP(getActivity(), engineDemo.TR_GetEngineTimeKey());

        if (tr == TStatus.TR_TIME_OUT) {

            Toast.makeText(getActivity(), "引擎过期", Toast.LENGTH_SHORT).show();

        } else if (tr == TStatus.TR_FAIL) {

            Toast.makeText(getActivity(), "引擎初始化失败", Toast.LENGTH_SHORT).show();

        }

        Intent intent = new Intent(getActivity(), CaptureActivity.class);

        // Hands the engine object to CaptureActivity through the intent extra. The matching result
        // arrives in onActivityResult.
        intent.putExtra("engine", engineDemo);

        this.startActivityForResult(intent, RESULT_GET_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        Bundle bundle = data.getExtras();
        if(bundle != null){
            String result = bundle.getString("result");
            if(result != null && result.length() >0){
                int numStart = result.indexOf("银行卡号: ");
                int numEnd = result.indexOf("发卡行");
                if (numStart >= 0 && numEnd >= numStart + "银行卡号: ".length()) {
                result = result.substring(numStart + "银行卡号: ".length(), numEnd).replaceAll("\n", "").replace(" ", "");
                etCardNo.setText(result);
                }
            }
        }
    }

    /**
     * Prefers the name and ID from the certify response, falling back to local user info for each.
     * It checks name, then ID, then card number, toasts for the first empty one and sends nothing
     * in that case.
     */
    void requestData() {
        String idNo="";
        if (!TextUtils.isEmpty(idCard)) {
            idNo = idCard;
        } else {
            idNo = getUserInfo().idCard;
        }
        String cardNo = etCardNo.getText().toString();
        String name = "";
        if (!TextUtils.isEmpty(userName)) {
            name = userName;
        } else {
            name = getUserInfo().userName;
        }
        if (TextUtils.isEmpty(name)) {
            toastInfo("持卡人姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idNo)) {
            toastInfo("身份证号不能为空");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            toastInfo("卡号不能为空");
            return;
        }
        bindCard(cardNo, name, idNo);
    }

    void toBankList() {
        Intent intent = BankListActivity.intentBuilder(getActivity());
        intent.putExtra("isLook", true);
        startActivity(intent);
    }


    /**
     * Posts a "bankcard.check.match" query with one attempt and a 45-second timeout. Its outcome
     * is handled by RequestOkListener and RequestErrorListener.
     */
    private void checkInfo(final String idNo, final String cardNo, final String name) {
        showLoadingDialog();
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = RequestOkListener();
        Response.ErrorListener errorListener = RequestErrorListener();

        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener, errorListener, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams("bankcard.check.match", "1.0", HttpTool.APP_CODE);
                map.put("cardidNum", idNo);
                map.put("cardNum", cardNo);
                map.put("realName", name);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        mRequestQueue.add(request);
    }

    private BankCard bankcard = null;

    /**
     * Parses the reply into bankcard. On failure, a server toast takes precedence over a session
     * refresh. Malformed JSON shows a verification-failed toast instead of throwing.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    bankcard = gson.fromJson(s, BankCard.class);
                    if (!bankcard.isSuccess()) {
                        if (bankcard.needToast()) {
                            toastInfo(bankcard.getErrorMsg());
                        } else if (bankcard.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("校验数据失败！");
                }
            }
        };
    }

    /**
     * Posts "bankcard.bind" version 2.0 with a single attempt and a 20-second timeout, since
     * retries are 0.
     */
    private void bindCard(final String cardNum, final String realName, final String idCardNum) {
        showLoadingDialog();
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = RequestOkListener2();
        Response.ErrorListener errorListener = RequestErrorListener2();
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener, errorListener, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("bankcard.bind", "2.0", HttpTool.APP_CODE);
                map.put("cardNum", cardNum);
                map.put("realName", realName);
                map.put("idCardNum", idCardNum);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        mRequestQueue.add(request);
    }

    /**
     * Treats the bind as done only when both isSuccess() and state are true, then finishes the
     * whole host activity. Otherwise the error toast takes precedence over a session refresh.
     */
    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                // Returns early when isNull() reports true, before the dialog or views are
                // touched.
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(s, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    toastInfo("添加成功");
                    getBaseActivity().finish();
                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }


    /**
     * Used for bind failures: closes the dialog and toasts Volley's error message for the failure.
     */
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

    /**
     * Same handling as RequestErrorListener2, paired with the match-check request.
     */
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
        dismissLoadingDialog();
        engineDemo.TR_ClearUP();
    }

    private LoadingDialog loadDialog;

    /**
     * Creates the dialog on first use and reuses it afterwards, so the show and dismiss calls from
     * both requests act on one instance.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Fetches the certified name and ID with one attempt and a 4-second timeout. Errors are
     * ignored, so the locally loaded values stay on screen.
     */
    public void getCertifyNew() {
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = GetUserInfoRequestOkListener();
        Response.ErrorListener errorListener = GetUserInfoRequestErrorListener();
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, listener, errorListener, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams("driver.query.certify", "2.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 1.0f));
        request.setTag(this);
        mRequestQueue.add(request);
    }

    /**
     * Stay null until a successful certify response supplies non-empty values; requestData then
     * prefers them over local user info.
     */
    public String userName, idCard;

    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (isNull()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    DriverCertifyUser interfaceAuth = gson.fromJson(s, DriverCertifyUser.class);
                    // Only non-empty fields overwrite the label and stored value. For a failed
                    // reply this handler checks for a session refresh before a toast, the reverse
                    // of the bind handlers.
                    if (interfaceAuth.isSuccess()) {
                        if (!TextUtils.isEmpty(interfaceAuth.username)) {
                            tvName.setText(interfaceAuth.username);
                            userName = interfaceAuth.username;
                        }
                        if (!TextUtils.isEmpty(interfaceAuth.idcode)) {
                            tvId.setText(getId(interfaceAuth.idcode));
                            idCard = interfaceAuth.idcode;
                        }
                    } else if (interfaceAuth.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (interfaceAuth.needToast()) {
                        toastInfo(interfaceAuth.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
