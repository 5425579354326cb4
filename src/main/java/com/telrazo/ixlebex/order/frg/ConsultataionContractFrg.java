/*
 * Shows a contract for one order and lets the user accept it. On view setup it reads the order
 * number and three amounts from the hosting activity's intent and posts them, signed, to the
 * finance endpoint. A successful reply supplies the contract number, its signed state and a page
 * address, which is loaded into an embedded web view fragment. Tapping sign hands the contract
 * number back to the calling activity and closes it. One loading dialog is shared by the request,
 * both callbacks and onDestroy.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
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
 * 协商协议
 */
@EFragment(R.layout.frg_consultataion_contract)
public class ConsultataionContractFrg extends BaseFragment {

    /**
     * Made visible instead of the sign button when the reply says the contract is already signed.
     */
    @ViewById(R.id.tv_signed)
    public View tvSigned;

    @ViewById(R.id.tv_sign)
    public View tvSign;

    /**
     * Filled from the reply's "html" field and loaded only when it starts with "http".
     */
    String url;
    EwingWebViewFragment webViewFragment;

    String orderNum;
    String addressCode;
    /**
     * Each amount defaults to 0 when the intent lacks that extra.
     */
    long oilMoney;
    long cashMoney;
    long etcMoney;
    /**
     * Null until a successful reply arrives, so agree() refuses to finish before that.
     */
    String contractNo;

    LoadingDialog loadDialog;

    @AfterViews
    public void afterView() {
        Intent intent = getActivity().getIntent();
        orderNum = intent.getStringExtra("orderNum");
        addressCode = intent.getStringExtra("addressCode");
        oilMoney = intent.getLongExtra("oilMoney", 0);
        cashMoney = intent.getLongExtra("cashMoney", 0);
        etcMoney = intent.getLongExtra("etcMoney", 0);

        // Runs after view injection, so tvSign already exists when the request disables it.
        requestContract(orderNum, cashMoney, etcMoney, oilMoney);
    }

    @Click({R.id.tv_sign})
    void agree() {
        // Guards against a tap before any reply, or after a failed one that left no contract
        // number.
        if (TextUtils.isEmpty(contractNo)) {
            toastInfo("请先加载合同");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("contractNo", contractNo);
        // Result code 100 plus the "contractNo" extra is what the caller receives.
        getActivity().setResult(100, intent);
        getActivity().finish();
    }

    public void requestContract(final String orderNum,
                                final long cashMoney,
                                final long etcMoney,
                                final long oilMoney) {
        showLoadingDialog();
        // Re-enabled only by a successful reply for an unsigned contract; errors leave it
        // disabled.
        tvSign.setEnabled(false);

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest postRequest = new RopStringRequest(
                Request.Method.POST, url,
                RequestContractOkListener(),
                RequestContractErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System parameters name the remote method and version; sign() runs last so the
                // signature covers every business parameter added above it.
                Map<String, String> params = getSysParams("supply.paysolution.contract", "1.0", HttpTool.APP_CODE);
                params.put("session", updateUserSession());
                params.put("orderNum", orderNum);
                // Longs become plain decimal strings, e.g. 1500 becomes "1500".
                params.put("cashMoney", cashMoney + "");
                params.put("etcMoney", etcMoney + "");
                params.put("oilMoney", oilMoney + "");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

            @Override
            public String updateUserSession() {
                // Prefers the in-memory user info and falls back to the database copy when it is
                // null.
                UserInfo info = UserInfoDao.userInfo;
                if (info == null) {
                    info = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
                }
                return info.sessionID;
            }
        };
        // Tags the request with this fragment so the queue can tell which requests came from it.
        postRequest.setTag(this);
        requestQueue.add(postRequest);
    }

    public StringRequest.MyListener<String> RequestContractOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // Returns without touching any views or the dialog when isNull() reports true.
                if (isNull()) {
                    return;
                }
                // Dismissed before parsing, so the dialog also closes when the JSON is malformed
                // and the exception is swallowed below.
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    Contract contract = gson.fromJson(response, Contract.class);
                    if (contract.isSuccess()) {
                        contractNo = contract.contractNum;
                        url = contract.contractUrl;
                        contractNo = contract.contractNum;

                        if (contract.isSign) {//是否已经签署
                            tvSigned.setVisibility(View.VISIBLE);
                            tvSign.setVisibility(View.GONE);
                        } else {
                            tvSigned.setVisibility(View.GONE);
                            tvSign.setVisibility(View.VISIBLE);
                            tvSign.setEnabled(true);
                        }

                        // Only addresses starting with "http" are loaded, replacing whatever
                        // occupies the supplyContract container; anything else only shows a toast.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                webViewFragment = EwingWebViewFragment.newInstance(url);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.supplyContract, webViewFragment)
                                        .commit();
                        } else {
                            toastInfo("补充运输协议地址不可用");
                        }
                    } else {
                        // An invalid session hands the original request to SessionHelper instead
                        // of showing the error.
                        if (contract.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (contract.needToast()) {
                                toastInfo(contract.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        };
    }

    public Response.ErrorListener RequestContractErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                // Network or server errors are turned into a readable message by
                // VolleyErrorHelper.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Reply body mapped by Gson from lowercase JSON keys, on top of the success and error fields
     * inherited from RopResult.
     */
    public class Contract extends RopResult {
        @SerializedName("contractnum")
        public String contractNum;
        @SerializedName("ordernum")
        public String orderNum;
        @SerializedName("html")
        public String contractUrl;
        @SerializedName("issign")
        public boolean isSign;//是否已经签署，(true:已签，false:未签
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-visible loading dialog when the fragment is destroyed while a request is
        // pending.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // Created lazily once and then reused for every request; touches outside it do not close
        // it.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            loadDialog.setCanceledOnTouchOutside(false);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    public static ConsultataionContractFrg build() {
        // Returns the AndroidAnnotations-generated subclass, which performs the view injection and
        // click binding declared above.
        return new ConsultataionContractFrg_();
    }
}
