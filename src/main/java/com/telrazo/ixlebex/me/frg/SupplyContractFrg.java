/*
 * Shows a supplementary transport contract for one order and lets the user sign it. afterView
 * reads the order number from the host activity's intent and calls requestContract. Its success
 * listener stores the contract number, URL and signed flag in fields, swaps tvSign and tvSigned,
 * and embeds the URL in a web view fragment. Tapping tvSign does nothing until contractNo has been
 * set by that response; after that it calls requestSignTransfer, whose success listener marks the
 * contract signed and reloads the web view if one exists. Both requests share one lazily created
 * loading dialog.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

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
import com.google.gson.annotations.SerializedName;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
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

@EFragment(R.layout.a_supply_contract)
public class SupplyContractFrg extends BaseFragment {

    /**
     * Set only when the contract URL starts with "http" and stays null otherwise, which is why the
     * sign listener checks it before reloading.
     */
    EwingWebViewFragment webViewFragment;
    String url;
    /**
     * Contract number from the last successful contract response; agree refuses to sign while it
     * is empty.
     */
    String contractNo;
    String orderNum;
    boolean isSign;

    /**
     * Created on the first showLoadingDialog call and reused by both requests;
     * dismissLoadingDialog and onDestroy accept it being null.
     */
    LoadingDialog loadDialog;
    public static SupplyContractFrg build() {
        return new SupplyContractFrg_();
    }

    @ViewById
    public View tvSign;
    @ViewById
    public View tvSigned;

    @AfterViews
    public void afterView() {
        // The "orderNumber" extra is the one SystemMessageFrg puts on the SupplyContractActivity
        // intent for message type 69.
        orderNum = getActivity().getIntent().getStringExtra("orderNumber");
        requestContract(orderNum);
    }

    @Click(R.id.tvSign)
    void agree() {
        // contractNo is only set by a successful contract response, so this blocks signing while
        // the load is pending or has failed.
        if(TextUtils.isEmpty(contractNo)) {
            toastInfo("请先加载合同");
            return;
        }

        requestSignTransfer(orderNum,contractNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 together with result code 100 finishes the host activity, passing
        // result 100 on to its caller; every other result is ignored.
        if (requestCode == 200 && resultCode == 100){
            Intent intent = new Intent();
            getActivity().setResult(100, intent);
            getActivity().finish();

        }
    }

    /**
     * Gson target for the contract response. The SerializedName keys map the JSON fields html,
     * contractnum, issign and ordernum, while isSuccess and the error helpers come from RopResult.
     */
    public class SupplyContract extends RopResult {
        @SerializedName("html")
        public String contractUrl;
        @SerializedName("contractnum")
        public String contractNum;
        @SerializedName("issign")
        public boolean isSign;
        @SerializedName("ordernum")
        public String orderNum;
    }

    public void requestContract(final String orderNum) {
        showLoadingDialog();
        // tvSign stays disabled until a successful response enables it again.
        tvSign.setEnabled(false);

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String supplyContractUrl = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, supplyContractUrl, RequestContractOkListener(), RequestContractErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Method name "supply.contract" and version "1.0" go into the system parameters;
                // sign runs last so it sees orderNum and session as well.
                Map<String, String> params = getSysParams("supply.contract", "1.0", HttpTool.APP_CODE);
                params.put("orderNum", orderNum);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        request.setTag(this);
        // 5000 ms timeout, zero retries, backoff multiplier 1.0: a failed load is reported once
        // instead of being posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestContractOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    SupplyContract supplyContract = gson.fromJson(response, SupplyContract.class);
                    if (supplyContract.isSuccess()) {

                        tvSign.setEnabled(true);

                        url = supplyContract.contractUrl;
                        contractNo = supplyContract.contractNum;
                        isSign = supplyContract.isSign;
                        // isSign decides which button shows: when signed, tvSigned is visible and
                        // tvSign is gone, otherwise the reverse.
                        if(isSign) {
                            tvSigned.setVisibility(View.VISIBLE);
                            tvSign.setVisibility(View.GONE);
                        } else {
                            tvSigned.setVisibility(View.GONE);
                            tvSign.setVisibility(View.VISIBLE);
                        }
                        if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            webViewFragment = EwingWebViewFragment.newInstance(url);
                            // replace swaps out whatever sits in R.id.supplyContract, so a second
                            // successful load installs a new fragment rather than stacking one on
                            // top.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.supplyContract, webViewFragment).commit();
                        }else {
                            toastInfo("补充运输协议地址不可用");
                        }
                    } else {
                        // On failure either the server's error message is toasted, or, for a
                        // session-validation case, SessionHelper is handed the original request to
                        // update the session.
                        if (supplyContract.needToast()) {
                            toastInfo(supplyContract.getErrorMsg());
                        } else if (supplyContract.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("网络异常");
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestContractErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() is true, handling ends before any dialog or toast work.
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }


    public void requestSignTransfer(String orderNum,String contractNum) {
        showLoadingDialog();

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestSignOkListener(), RequestSignErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("contract.presign", "1.0", HttpTool.APP_CODE);
                params.put("orderNum", orderNum);
                params.put("contractNum", contractNum);
                // Besides the order and contract numbers, this call fixes contractType to "4".
                params.put("contractType", "4");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        request.setTag(this);
        // 45 s timeout with no retries, since this call is given far longer than the contract
        // load.
        request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestSignOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result;
                try {
                    result = gson.fromJson(response, RopStatusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                }
                // result is null either when parsing threw or when Gson returned null for an empty
                // body, and both cases get the same toast.
                if (result == null) {
                    toastInfo("网络异常");
                    return;
                }
                // Signing counts as done only when the envelope reports success and its state flag
                // is true; success with state false goes to the error branch.
                if(result.isSuccess() && result.state) {
                    tvSigned.setVisibility(View.VISIBLE);
                    tvSign.setVisibility(View.GONE);
                    // the web view is only created when the contract url was usable
                    if (webViewFragment != null) {
                        // Reloads the embedded page so it is fetched again after signing.
                        webViewFragment.webView.reload();
                    }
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

    public Response.ErrorListener RequestSignErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the fragment.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // setCanceledOnTouchOutside(false) keeps a touch outside the dialog from hiding it while a
        // request runs.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            loadDialog.setCanceledOnTouchOutside(false);
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // The isShowing check makes repeated dismiss calls harmless, such as a response callback
        // followed by onDestroy.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }

    }
}
