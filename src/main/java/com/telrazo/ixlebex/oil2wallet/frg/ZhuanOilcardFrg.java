/*
 * Moves money from the user's oil-card wallet balance to one of their bound oil cards. Views being
 * bound, and any launch with a card number, trigger a query of bound cards, which may label and
 * preselect a card, while each resume starts a service whose event fills in the balance. The user
 * can also pick a card in a chooser activity; pay then checks the amount and card and opens a
 * password popup. A six-character password starts a token check, and its success event sends the
 * withdraw request that opens the done screen. oilAccNum, tixianJine and dialog carry state
 * between these steps.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanChooseOilcListActivity;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardDoneActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardBounded;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardWallet;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.sevice.GetOilwalletService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_zhuan_oilcard)
public class ZhuanOilcardFrg extends BaseFragment{
    /**
     * Stays null until a successful wallet event arrives, and until then zhuanchuAll does nothing.
     */
    OilCardWallet oilCardWallet;
    String accountYue = "0.00";
    /**
     * Set by pay before the password popup opens, and read later when the token check succeeds.
     */
    double tixianJine;

    @ViewById
    TextView tvMoney;
    @ViewById
    EditText jineEdit;
    @ViewById
    TextView tvOilCardNO;
    NewPayPwdPop pop;
    LoadingDialog dialog;
    /**
     * Card number sent with the withdraw request; it comes from the launching intent, the chooser
     * result, or the single enabled bound card.
     */
    String oilAccNum = null;
    /**
     * Returns the generated subclass, which binds the layout and the annotated views and clicks,
     * so a plain new ZhuanOilcardFrg would have none of them.
     */
    public static ZhuanOilcardFrg build(){
        return new ZhuanOilcardFrg_();
    }

    /**
     * Set only by the chooser result; showPwdPop appends its nickname to the popup title when
     * present.
     */
    OilCardBounded oilCardBounded;
    boolean isFromZhuanchu;
    /**
     * Runs once the annotated views are injected, so the query's callbacks can write to
     * tvOilCardNO.
     */
    @AfterViews
    public void afterView(){
        oilRequestQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume, so the balance is refreshed each time the screen returns; the
        // result arrives in reciceWallet.
        Intent service = new Intent(getActivity(), GetOilwalletService.class);
        getActivity().startService(service);

        Intent intent = getActivity().getIntent();
        String oilCardNum = intent.getStringExtra("oilCardNum");
        if (oilCardNum==null){
            return;
        }
        oilAccNum = oilCardNum;
        // When true, the query response only labels the card named by oilAccNum instead of
        // preselecting one.
        isFromZhuanchu = intent.getBooleanExtra("ifFromZhuan", false);
        oilRequestQuery();
    }

    @Click
    void chooseOilcard(){
        Intent intent = ZhuanChooseOilcListActivity.intentBuilder(getActivity());
        startActivityForResult(intent, 100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100; a cancelled chooser leaves the
        // current card unchanged.
        if (requestCode==100 && resultCode==100){
            // the chosen oil card
            oilCardBounded = data.getParcelableExtra("oilCardBounded");
            tvOilCardNO.setText(oilCardBounded.getOilcardDesc());
            oilAccNum = oilCardBounded.cardNum;
            // The launching card is used up, so onResume, which runs next, keeps the chosen card.
            getActivity().getIntent().removeExtra("oilCardNum");
        }
    }
    @Click
    void pay(){
        String jine = jineEdit.getText().toString().trim();
        try {
            tixianJine = Double.parseDouble(jine);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            toastInfo("请输入正确的金额");
            return;
        }
        if(tixianJine<=0){
            toastInfo("请输入大于0的金额");
            return;
        }


        String oilCard = tvOilCardNO.getText().toString();
        if(TextUtils.isEmpty(oilCard)){
            toastInfo("请选择油卡");
            return;
        }
        closeInputSoftManager();
        showPwdPop(getView());
    }
    @Click
    void zhuanchuAll(){
        if (oilCardWallet == null){
            return;
        }
        jineEdit.setText(Wallet.format1(oilCardWallet.oilMoneyAmount));
    }
    /**
     * Dims the window to half alpha, and the dismiss listener restores it. Only a password of
     * exactly six characters starts CheckPayTokenService; any other length simply closes the
     * popup. The dialog created here is still non-null later, so showLoadingDialog reuses it and
     * its identity-check message.
     */
    void showPwdPop(View v){
        String title = "转出到油卡";
        if (oilCardBounded!=null){
            title +=(" - "+oilCardBounded.nickName);
        }
        pop = new NewPayPwdPop(getActivity(), title);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        backgroundAlpha(0.5f);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
                String pwd = pop.getPwd();
                if (pwd.length()==6){
                    dialog = new LoadingDialog(getActivity());
                    dialog.setMessage2("正在验证身份...");
                    dialog.show();
                    Intent service = new Intent(getActivity(), CheckPayTokenService.class);
                    service.putExtra("payPassword", pwd);
                    getActivity().startService(service);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void recevieCheckToken(CheckPayTokenService.CheckTokenEvent event){
        if (event.isSuccess){
            if(tixianJine>0) {
                // The amount is sent in units of 1/10000 as a whole number, so 12.5 becomes
                // "125000". mul multiplies the decimal text exactly, as OilCardPayFrg's transfer
                // does, and the cast drops any digits beyond the fourth decimal place.
                requestWithdraw((long) OilCardPayFrg.mul(tixianJine, 10000)+"", oilAccNum);
            }
        }else{
            if(dialog!=null){
                dialog.dismiss();
            }
            toastInfo(event.passwordAlias);
        }
    }
    @Subscribe
    public void reciceWallet(GetOilwalletService.OilcardWalletEvent event){
        if (!event.needCreate){
            if (event.isSuccess){
                oilCardWallet = event.oilCardWallet;
                accountYue = Wallet.format(oilCardWallet.oilMoneyAmount);
                tvMoney.setText(accountYue);
            }else{
                toastInfo("刷新余额失败");
            }
        }
    }

    /**
     * The parameters are built in getParams when the request is sent, so the session is read at
     * that moment. sign runs after every parameter is put, since any parameter added after it
     * would not be covered by the signature.
     */
    public void requestWithdraw(final String money, final String cardNum) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST,url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilcard.withdraw", "1.0", HttpTool.APP_CODE);
                params.put("oilMoney", money);
                params.put("cardNum", cardNum);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        // A 5000 ms timeout with zero retries means a timed-out withdraw is not sent a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }
    public StringRequest.MyListener<String> RequestOkListener() {
        // A transfer counts as done only when both isSuccess() and state are true. Otherwise the
        // error is either shown or handed to SessionHelper with the failed request when the
        // session needs validating.
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult ropStatusResult = gson.fromJson(response, RopStatusResult.class);
                if (ropStatusResult.isSuccess() && ropStatusResult.state) {
                    Intent done = ZhuanOilcardDoneActivity.intentBuilder(getBaseActivity());
                    startActivity(done);
                } else {
                    if (ropStatusResult.needToast()) {
                        toastInfo(ropStatusResult.getErrorMsg());
                    } else if (ropStatusResult.isValidateSession()) {
                        SessionHelper sessionHelper = SessionHelper.init(getBaseActivity());
                        sessionHelper.updateSession(request);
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

    /**
     * The loading message is set only when the dialog is first created here; an existing dialog
     * keeps whatever message it had.
     */
    private void showLoadingDialog() {

        if (dialog == null) {
            dialog = new LoadingDialog(getBaseActivity());
            dialog.setMessage("加载中...");
        }
        dialog.show();
    }
    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Uses the window token of the fragment's root view, so the view must be attached when pay
     * calls this.
     */
    private void closeInputSoftManager() {
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Queries the user's bound cards with the same signed-POST pattern and no-retry policy as the
     * withdraw request; it shows no loading dialog.
     */
    public void oilRequestQuery() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, QueryRequestOkListener(), QueryRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilcard.boundlist.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> QueryRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                Gson gson = new Gson();
                OilCardListFrg.Data oilCardData = gson.fromJson(response, OilCardListFrg.Data.class);
                if (oilCardData.isSuccess()) {
                    if (oilCardData.list != null && oilCardData.list.size() > 0) {
                        List<OilCardBounded> list = oilCardData.list;
                        // In this branch every matching card is labelled, but oilAccNum is left
                        // unchanged.
                        if (isFromZhuanchu){
                            for (OilCardBounded f : list) {
                                if (f.cardNum.equals(oilAccNum)){
                                    tvOilCardNO.setText(f.supplyName+"("+oilAccNum.substring(oilAccNum.length()-4)+") - "+f.nickName);
                                }
                            }
                        } else {
                            // preselect the card only when exactly one is enabled
                            int enableCount = 0;
                            for (OilCardBounded f : list) {
                                // Status 1 counts as enabled; with zero or several enabled cards,
                                // neither the label nor oilAccNum changes.
                                if (f.status==1){
                                    enableCount ++;
                                }
                            }
                            if (enableCount==1){
                                for (OilCardBounded f : list) {
                                    if (f.status==1) {
                                        oilAccNum = f.cardNum;
                                        tvOilCardNO.setText(f.supplyName+"("+oilAccNum.substring(oilAccNum.length()-4)+") - "+f.nickName);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (oilCardData.needToast()) {
                        toastInfo(oilCardData.getErrorMsg());
                    } else if (oilCardData.isValidateSession()) {
                        SessionHelper sessionHelper = SessionHelper.init(getBaseActivity());
                        sessionHelper.updateSession(request);
                    }
                }
            }
        };
    }

    public Response.ErrorListener QueryRequestErrorListener() {
        return new Response.ErrorListener() {
            // Only a toast is shown, since the query opens no dialog that would need closing.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }
}
