/*
 * Shows a bank-transfer contract and signs it when the user agrees, using transfer data taken from
 * the host activity's intent. On view setup the contract is queried from the finance endpoint; a
 * successful reply stores contractNo, loads contractUrl into a web-view fragment and enables the
 * agree button. Agreeing either hands everything to a phone-verification activity or posts a sign
 * request carrying contractNo. For non-Ccb signing, a one-second Timer counts down the `time`
 * field and posts to a Handler that updates or times out the loading dialog. Success ends the host
 * activity with result code 100, or opens the Ccb follow-up screen.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.ZhuanzhangCheckPhoneActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(R.layout.frg_zhuan_bankcontract)
public class ZhuanBankContractFrg extends  BaseFragment {
    @ViewById
    public ImageView leftBtnImg;
    @ViewById
    public ImageView rightBtnImg;
    @ViewById
    public CheckBox checkCb;
    @ViewById
    public View pagerTabLayout;
    @ViewById
    public View agreeButton;
    @ViewById
    public ViewPager viewPager;
    @ViewById
    public TextView contractPageText;

    /**
     * Remaining seconds shown in the loading dialog. It is written by the timer thread and read by
     * the handler. The static TIME is initialised before any instance, so this starts at 45.
     */
    int time = TIME;
    String holderName, bankCardNumber, bankName, transferAmount, passwordalias, idCard;
    boolean isAuto, isCcb, isNeedCertifyCode;
    /**
     * Only filled when isCcb is true. It is forwarded unchanged to the verification activity and
     * to SjbToCcbAct2.
     */
    String params;

    String url;
    /**
     * Set only by a successful contract query. The agree button stays disabled until then, so
     * agree() normally sends a non-null value.
     */
    String contractNo;
    EwingWebViewFragment webViewFragment;
    public static ZhuanBankContractFrg build(){
        return new ZhuanBankContractFrg_();
    }

    /**
     * Reads every transfer field from the host activity's intent before the query, because the
     * request's getParams captures them. Missing booleans default to false, and missing strings
     * stay null.
     */
    @AfterViews
    public void afterView(){
        Intent intent = getActivity().getIntent();
        holderName = intent.getStringExtra("holderName");
        bankCardNumber = intent.getStringExtra("bankCardNumber");
        bankName = intent.getStringExtra("bankName");
        transferAmount = intent.getStringExtra("transferAmount");
        passwordalias = intent.getStringExtra("passwordalias");
        idCard = intent.getStringExtra("idCardNo");
        isAuto = intent.getBooleanExtra("isAuto",false);
        isNeedCertifyCode = intent.getBooleanExtra("isNeedCertifyCode",false);
        isCcb = intent.getBooleanExtra("isCcb",false);
        if (isCcb){
            params = intent.getStringExtra("params");
        }
        requestContract(bankCardNumber, bankName, holderName, passwordalias, transferAmount,idCard);
    }

    /**
     * With isNeedCertifyCode set, signing is delegated to the verification activity under request
     * code 200. Otherwise the sign request is sent directly, with API version "2.0" for Ccb and
     * "1.0" otherwise. The checkbox state becomes the autoSign flag in both paths.
     */
    @Click
    void agree(){
        if (isNeedCertifyCode){
            Intent intent = ZhuanzhangCheckPhoneActivity.intentBuilder(getBaseActivity());
            intent.putExtra("bankCardNumber", bankCardNumber);
            intent.putExtra("bankName", bankName);
            intent.putExtra("holderName", holderName);
            intent.putExtra("passwordalias", passwordalias);
            intent.putExtra("transferAmount", transferAmount);
            intent.putExtra("idCardNo",idCard);
            intent.putExtra("contractNo",contractNo);
            intent.putExtra("isChecked",checkCb.isChecked());
            intent.putExtra("isAuto",isAuto);
            intent.putExtra("isCcb",isCcb);
            intent.putExtra("params",params);
            startActivityForResult(intent,200);
            // For Ccb the host activity finishes right away, so it will not receive the result for
            // request 200.
            if (isCcb){
                getBaseActivity().finish();
            }
            return;
        }
        if (isCcb){
            requestSignTransfer(bankCardNumber, bankName, holderName, passwordalias, transferAmount,checkCb.isChecked(),contractNo,idCard,"2.0");
        }else {
            requestSignTransfer(bankCardNumber, bankName, holderName, passwordalias, transferAmount,checkCb.isChecked(),contractNo,idCard,"1.0");
        }
    }

    /**
     * Passes a verification result of 100 on to the host activity, matching the code set after a
     * direct non-Ccb sign. Other request or result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200){
            if (resultCode == 100){
                Intent intent = new Intent();
                getActivity().setResult(100, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * The agree button is disabled up front and is re-enabled only by a successful query reply.
     * Toasts, session updates, parse failures and Volley errors all leave it disabled.
     */
    public void requestContract(final String bankCardNumber, final String bankName, final String holderName, final String passwordalias, final String transferAmount, final String idCard) {
        agreeButton.setEnabled(false);
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url,
                RequestContractOkListener(),
                RequestContractErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the body, so the session ID is read at send
                // time rather than when requestContract is called.
                Map<String, String> params = getSysParams("transfer.bankcard.contract.query", "1.0", HttpTool.APP_CODE);

                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("transferAmount", transferAmount);
                params.put("idCard",idCard);
                params.put("session", ZhuanBankContractFrg.this.getUserInfo().sessionID);
                // sign runs after every field is in the map. A new field must be put before this
                // call to be included in what is signed.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        // The timeout is 5000 ms with zero retries, so a slow reply fails once with an error and
        // is not resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestContractOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // Drops the reply whenever isNull() reports true, before any view or activity is
                // touched.
                if (isNull()) return;
                try {
                    TranferBankContract result = new Gson().fromJson(response, TranferBankContract.class);
                    if (result != null) {
                        if (result.isSuccess()) {
                            agreeButton.setEnabled(true);
                            url = result.contractUrl;
                            contractNo = result.contractNo;
                            if (!TextUtils.isEmpty(url) && url.startsWith("http")){
                                webViewFragment = EwingWebViewFragment.newInstance(url);
                                // Replaces whatever sits in R.id.oilContract through the
                                // activity's fragment manager, so a repeated query swaps the web
                                // view rather than stacking a new one.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.oilContract,webViewFragment).commit();
                            }else {
                                toastInfo("转账电子协议地址不可用");
                            }
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("网络异常");
                }
            }
        };
    }

    public Response.ErrorListener RequestContractErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Only non-Ccb calls show the loading dialog and start the 45-second countdown. The Ccb path
     * sends silently, and later dismiss and cancel calls do nothing when no dialog or timer
     * exists.
     */
    public void requestSignTransfer(final String bankCardNumber, final String bankName, final String holderName, final String passwordalias, final String transferAmount, final boolean autoSign,final String contractNo,final String idCard,final String version) {
        if (!isCcb){
            showLoadingDialog();
            startTimer();
        }
        agreeButton.setEnabled(false);
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url,
                ZhuanRequestOkListener(bankCardNumber, bankName, holderName, passwordalias, transferAmount, autoSign,contractNo,idCard),
                ZhuanRequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("transfer.bankcard.contract.sign", version, HttpTool.APP_CODE);

                params.put("bankCardNumber", bankCardNumber);
                params.put("bankName", bankName);
                params.put("holderName", holderName);
                params.put("passwordalias", passwordalias);
                params.put("transferAmount", transferAmount);
                // Concatenating with an empty string sends the boolean as "true" or "false".
                params.put("autoSign", autoSign + "");
                params.put("contractNo",contractNo);
                params.put("idCard",idCard);
                params.put("session", ZhuanBankContractFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        // The 45 000 ms socket timeout with no retries matches TIME (45 s), so the countdown and
        // the request expire together.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> ZhuanRequestOkListener(final String bankCardNumber, final String bankName, final String holderName, final String passwordalias, final String transferAmount, final boolean autoSign,final String contractNo,final String idCard) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                // Listener cleanup comes before parsing, so the dialog, button and timer are reset
                // even when the body cannot be parsed.
                dismissLoadingDialog();
                agreeButton.setEnabled(true);
                if (!isCcb)cancleTimer();
                RopStatusResult result = null;
                try {
                    result = new Gson().fromJson(response, RopStatusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    toastInfo("网络异常");
                    return;
                }
                // Both the generic success check and the result's own state flag must hold. If
                // either fails, control falls to the toast or session branches, and the screen
                // stays open.
                if (result.isSuccess() && result.state) {
                    if (isCcb) {
                        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
                        intent.putExtra("title", "转账");
                        // Forwards the params string read from the intent, not the signed request
                        // map.
                        intent.putExtra("params", params);
                        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getTransfer());
                        startActivity(intent);
                        getBaseActivity().finish();
                    } else {
                        Intent intent = new Intent();
                        getActivity().setResult(100, intent);
                        getActivity().finish();
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    /**
     * Applies the same cleanup as the success listener so the user can retry with the agree
     * button.
     */
    public Response.ErrorListener ZhuanRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                agreeButton.setEnabled(true);
                if (!isCcb)cancleTimer();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    /**
     * Maps the lowercase JSON keys "contractno" and "contracturl" onto the camel-case fields read
     * by RequestContractOkListener.
     */
    public class TranferBankContract extends RopResult {
        @SerializedName("contractno")
        public String contractNo;
        @SerializedName("contracturl")
        public String contractUrl;
    }

    static int TIME = 45;
    /**
     * Receives one message per timer tick. While time is above 0 it rewrites the dialog text. When
     * time reaches 0, about 45 ticks after start, it dismisses the dialog, shows a timeout toast
     * and stops the timer. Messages arriving while no dialog was ever created are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadDialog != null) {
                if (time > 0) {
                    loadDialog.setMessage("转账处理中，预计剩余时间" + time + "秒");
                } else {
                    dismissLoadingDialog();
                    toastInfo("请求超时");
                    cancleTimer();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the timer so no further ticks post to the handler after destruction, and closes any
     * open dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleTimer();
        dismissLoadingDialog();
    }

    LoadingDialog loadDialog;

    /**
     * Reuses one dialog per fragment, created lazily and made non-dismissable by outside touches.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            loadDialog.setCanceledOnTouchOutside(false);
        }
        loadDialog.show();
    }

    /**
     * Safe to call when no dialog was shown; the null and isShowing checks make it a no-op.
     */
    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    Timer timer;

    /**
     * 开始定时器
     */
    private void startTimer() {
        // A cancelled java.util.Timer cannot be rescheduled, so any previous timer is cancelled
        // and a new one is built. Resetting time to TIME makes each sign attempt count from 45
        // again.
        cancleTimer();
        time = TIME;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clamping at 0 keeps late ticks from driving the count negative before the
                // handler cancels the timer.
                time--;
                if (time < 0) {
                    time = 0;
                }
                // Dialog changes happen in the handler rather than on the Timer's own thread.
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    /**
     * 取消定时器
     */
    private void cancleTimer() {
        // Null-safe, so it can run from onDestroy or the Ccb path when no timer was started.
        if (timer != null) {
            timer.cancel();
        }
    }
}
