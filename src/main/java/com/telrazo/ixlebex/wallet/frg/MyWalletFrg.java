/*
 * Shows the wallet balance and frozen amount and sends taps on wallet actions to other screens.
 * Wallet data arrives asynchronously: onResume starts GetWalletService, and reciceWallet stores
 * each successful WalletEvent's wallet in the shared `wallet` field, which most click handlers
 * read and skip while it is still null. Actions that need a payment password first test
 * wallet.isFirst() and show the set-password dialog instead. Withdrawal (type 1) and transfer
 * (type 2) both pass through checkValidate, whose response either proceeds or offers a
 * certificate-update dialog; withdrawal then queries a credit-status endpoint before opening its
 * screen.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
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
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.QxdZfbBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.WangShangPreActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.BankCardActivity;
import com.telrazo.ixlebex.wallet.activity.CheckPayActivity;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.MyWalletActivity;
import com.telrazo.ixlebex.wallet.activity.RechargeActivity;
import com.telrazo.ixlebex.wallet.activity.SecurityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.ixlebex.wallet.activity.TiXianActivity;
import com.telrazo.ixlebex.wallet.activity.TransferPreActivity;
import com.telrazo.ixlebex.wallet.activity.WalletLogActivity;
import com.telrazo.ixlebex.wallet.activity.YingshouFeeTotalActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.frg_my_wallet)
public class MyWalletFrg extends BaseFragment {

    /**
     * Returns the generated subclass rather than this class itself.
     */
    public static MyWalletFrg build() {
        return new MyWalletFrg_();
    }

    /**
     * Runs once the injected views exist: records the page-view event, then checks real-name
     * verification.
     */
    @AfterViews
    public void afterView() {
        staticsEvent("我的钱包", "", "100400010.0", "pv", "plt_user_behavior");
        checkRenZheng();
    }

    /**
     * Nothing happens when there is no user info or the driver already passed; otherwise the shown
     * dialog closes the host activity however it ends.
     */
    void checkRenZheng(){
        if( getUserInfo() != null ) {
            if (!getUserInfo().driverIsPass) {
                showInitRenzhengDialog();
                return;
            }
        }
    }

    @Click(R.id.tv_zhuanzhang)
    void zhuanzhang(){
        MobclickAgent.onEventValue(getActivity(), "060204", null, 1);
        // Does nothing until a wallet event has arrived; then the password check comes before the
        // certificate check.
        if( wallet != null ){
            if(wallet.isFirst()){
                showInitPwdDialog();
                return;
            }
            checkValidate(2);   //2是转账
        }

    }

    /**
     * Reached only through the validation flow started by zhuanzhang, which has already seen a
     * non-null wallet, so wallet.account is read without a check.
     */
    public void gotoZhuanzhang(){
        Intent intent = new Intent(TransferPreActivity.intentBuilder(getActivity()));
        intent.putExtra("balance", wallet.account.blance);
        startActivity(intent);
    }

    @Click(R.id.tv_tixian)
    void tixian(){
        MobclickAgent.onEventValue(getActivity(), "060203", null, 1);
        staticsEvent("我的钱包提现按钮", "", "100400010.1", "cl", "plt_user_behavior");
        if( wallet != null ){
            if(wallet.isFirst()){//未设置支付密码
                showInitPwdDialog();
            }else{
                // At least one bank card is required because the withdrawal path later reads
                // bankcards.get(0).
                if( wallet.bankcards != null && wallet.bankcards.size() > 0 ){

                    checkValidate(1);   //1是提现
                }else{
                    showInitBindCardDialog();
                }
            }

        }
    }

    /**
     * Withdrawal always goes through the credit-status query first; that query decides between the
     * external-URL dialog and the withdrawal screen.
     */
    public void gotoTixian(){
        queryQxdIsSign();
    }



    /**
     * Returns early without a host activity, since the common params, intents and class name below
     * all need it. userCode is sent only when user info exists. Both callbacks return null to
     * satisfy the function types request2 expects.
     */
    public void queryQxdIsSign(){
        if (getBaseActivity() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (getUserInfo() != null) {
            params.put("userCode", getUserInfo().getUserCode());
        }
        Map<String, String> paramsLetter =  RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity());
        RequestUtil.Companion.getInstance("https://api.walletapp.example/")
                .request2(paramsLetter, throwable -> {
                    toastInfo(throwable.getErrMsg());
                    return null;
                }, response -> {
                    Log.e("response", response.toString());
                    try{
                        // The type is declared raw, so getData() must be cast to QxdZfbBean below.
                        RopResultNew entity= new Gson().fromJson(response, new TypeToken<RopResultNew<QxdZfbBean>>(){}.getType());
                        // Either isSuccess() or code 1 counts as success; any other result toasts
                        // the server message.
                        if (entity.isSuccess() || entity.getCode() == 1) {
                            // A non-empty URL means the dialog pointing to that URL is shown
                            // instead of the withdrawal screen; a null data or empty URL goes
                            // straight to withdrawal.
                            if (entity.getData() != null  && !TextUtils.isEmpty(((QxdZfbBean)entity.getData()).getUrl())) {
                                openZfb(((QxdZfbBean)entity.getData()).getUrl());
                            }else{
                                Intent intent = TiXianActivity.intentBuilder(getBaseActivity());
                                intent.putExtra("firstbankcard", wallet.bankcards.get(0));
                                intent.putExtra("balance", wallet.account.blance);
                                // Stores MyWalletActivity's class name in MyAppLike, read from the
                                // component of a freshly built intent, before the withdrawal
                                // screen starts.
                                MyAppLike.Companion.setClassName(MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
                                startActivity(intent);
                            }
                        } else {
                            toastInfo(entity.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (!isNull()) toastInfo("请求失败！");
                    }
                    return null;
                }, "driver-service/driver/creditStatus/query");

    }

    /**
     * The positive button hands the URL to whichever app handles ACTION_VIEW for it; the cancel
     * listener is empty.
     */
    public void openZfb(String url) {
        TwoBtnDialog myCustomDialog = new TwoBtnDialog(getActivity());
        myCustomDialog.setTitle("温馨提示");
        myCustomDialog.setMessage("您有运单涉及企信贷结算，请先打开支付宝以启动运单的余额提现。");
        myCustomDialog.setPositiveBtn("打开支付宝", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent();
                // This string is the value of Intent.ACTION_VIEW.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        myCustomDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
            }
        });
        myCustomDialog.show();
    }



    /**
     * Fee totals need no wallet, so this is the one action without a wallet or password check.
     */
    @Click(R.id.tv_yingshou_fei)
    void yingshouFee(){
        MobclickAgent.onEventValue(getActivity(), "060205", null, 1);
        startActivity(new Intent(YingshouFeeTotalActivity.intentBuilder(getActivity())));
    }

    /**
     * The whole wallet travels as an extra, so Wallet must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    @Click(R.id.btn_safty_accountin_later)
    void security(){
        MobclickAgent.onEventValue(getActivity(), "060207", null, 1);
        if( wallet != null ){
            Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
            intent.putExtra("wallet", wallet);
            startActivity(intent);
        }
    }

    /**
     * Filled from wallet.account.moneyfrozen in reciceWallet.
     */
    @ViewById(R.id.tv_moneyfrozen)
    TextView tvMoneyFrozen;
    @ViewById(R.id.iv_frozenmoney_note)
    ImageView ivFrozenMoneyNote;

    /**
     * Explains the frozen amount: money planned but not yet paid in a mixed payment stays frozen
     * until payment succeeds and returns to the balance if payment is cancelled.
     */
    @Click(R.id.iv_frozenmoney_note)
    void frozenMoneyNote(){
        MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "冻结金额", "混合支付时已计划但未支付的金额会被冻结，直至支付成功。若取消支付金额会解冻并恢复为账户余额。", "知道了").show();
    }

    /**
     * Opens the balance log once a wallet exists and its password is set.
     */
    @Click(R.id.ll_yue)
    void yueRow(){
        MobclickAgent.onEventValue(getActivity(), "060201", null, 1);
        if( wallet != null ){
            if(wallet.isFirst()){
                showInitPwdDialog();
            }else
                startActivity(new Intent(WalletLogActivity.intentBuilder(getActivity() )));
        }
    }

    /**
     * Passes both the account id and the full wallet to the recharge screen.
     */
    @Click(R.id.ll_recharge)
    void recharge(){
        MobclickAgent.onEventValue(getActivity(), "060202", null, 1);
        if( wallet != null ){
            if(wallet.isFirst()){
                showInitPwdDialog();
            }else{
                Intent intent = RechargeActivity.intentBuilder(getActivity());
                intent.putExtra("accountId", wallet.account.accountId);
                intent.putExtra("wallet", wallet);
                startActivity(intent);
            }
        }

    }



    /**
     * The loading dialog stays up until one of the listeners dismisses it. getParams runs when
     * Volley builds the POST body, so session and signature are read at send time, not at this
     * call. type only travels into the OK listener, which picks the next step from it.
     */
    public void checkValidate(int type) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String urlSuffix = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, urlSuffix, checkValidateOkListener(type), checkValidateErrorListener(),  ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.query.certify.validate", "1.0", HttpTool.APP_CODE);
                // Needs getUserInfo() to be non-null when the request is sent.
                params.put("session", getUserInfo().sessionID);
                // sign runs after session is added, so the map it receives already holds every
                // request parameter.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with this fragment lets queued requests be cancelled by tag.
        request.setTag(this);
        // 45000 ms timeout with 0 retries, so the POST is sent once; the 1.0 backoff multiplier
        // never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(45000,
                0, (float)1.0));
        queue.add(request);
    }

    /**
     * Outcomes: a successful, normal response proceeds directly; a successful but abnormal one
     * shows the certificate dialog with content for withdrawal or transferContent for transfer; a
     * failed one toasts its error, or else refreshes the session when the error is session
     * validation. Any other type, e.g. 3, does nothing on success.
     */
    public StringRequest.MyListener<String> checkValidateOkListener(final int type) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String s, Request request) {
                // Dismissed before parsing so the dialog closes on every parse outcome.
                dismissLoadingDialog();
                try{
                    CheckData data = new Gson().fromJson(s, CheckData.class);
                    if( data.isSuccess() ){
                        if( data.isNormal ){
                            if( type == 1 )
                                gotoTixian();
                            if( type == 2 )
                                gotoZhuanzhang();
                        }else{
                            if( type == 1 )
                                showCertifyDialog(data.content, type);
                            if( type == 2 )
                                showCertifyDialog(data.transferContent, type);
                        }

                    }else if( data.needToast() ){
                        toastInfo(data.getErrorMsg());
                    }else if( data.isValidateSession() ){
                        // Hands the failed request to SessionHelper; this listener does not resend
                        // the validation itself.
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }catch (Exception e){
                    toastInfo("请求失败！");
                }
            }
        };
    }

    /**
     * Network failures return at once when isNull() is true; otherwise they close the loading
     * dialog and toast the message VolleyErrorHelper derives from the error.
     */
    public Response.ErrorListener checkValidateErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( isNull() ) return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Gson fills these by field name: isNormal picks the direct path, content is the notice for
     * withdrawal and transferContent the one for transfer.
     */
    public class CheckData extends RopResult{
        public boolean isNormal;
        public String content;
        public String transferContent;
    }

    /**
     * The negative button continues the original action anyway and the positive opens
     * MyInfoActivity to update documents. Its label follows type: 2 gives continue transfer, 1
     * gives continue withdrawal, and any other value gives cancel and continues nothing.
     */
    public void showCertifyDialog(String content, final int type){
        TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getBaseActivity());
        twoBtnDialog.setMessage(content);
        twoBtnDialog.setNegativeBtn( type == 2 ? "继续转账" : type == 1 ? "继续提现" : "取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                if( type == 1 )
                    gotoTixian();
                if( type == 2 )
                    gotoZhuanzhang();
            }
        });
        twoBtnDialog.setPositiveBtn("更新证件", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                startActivity(MyInfoActivity.intentBuilder(getBaseActivity()));
            }
        });
        twoBtnDialog.show();
    }

    public void wangshang(){
        startActivity(WangShangPreActivity.intentBuilder(getActivity()));
    }


    /**
     * The bank card list is guarded by the same password check as the balance row.
     */
    @Click(R.id.ll_kouzinhaka)
    void toBankCard(){
        MobclickAgent.onEventValue(getActivity(), "060206", null, 1);
        if( wallet != null ){
            if(wallet.isFirst()) {
                showInitPwdDialog();
            }else
            startActivity(new Intent(BankCardActivity.intentBuilder(getActivity())));
        }
    }

    /**
     * The positive button opens IdentityActivity in SetPwdActivity.INIT_MODE at step 1, after
     * recording MyWalletActivity's class name through setPwdCallbackClassName.
     */
    public void showInitPwdDialog(){
        TwoBtnDialog myCustomDialog = new TwoBtnDialog(getActivity());
        myCustomDialog.setMessage("你还未设置支付密码，不能进行下一步操作，现在去设置吧！");
        myCustomDialog.setPositiveBtn("去设置", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
                MyAppLike.Companion.setPwdCallbackClassName(MyWalletActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
                intent.putExtra("mode", SetPwdActivity.INIT_MODE);
                intent.putExtra("step", 1);
                startActivity(intent);
            }
        });
        myCustomDialog.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        myCustomDialog.show();
    }

    /**
     * Every exit finishes the host activity: the verify button after starting MyInfoActivity, the
     * cancel button, and the dismiss listener, so an unverified driver cannot stay on the wallet
     * screen.
     */
    public void showInitRenzhengDialog(){

            TwoBtnDialog myCustomDialog = new TwoBtnDialog(getActivity());
            myCustomDialog.setTitle("实名认证");
            myCustomDialog.setMessage("使用此功能需要先通过个人实名认证");
            myCustomDialog.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = new Intent(MyInfoActivity.intentBuilder(getActivity()));
                    startActivity(intent);
                    getBaseActivity().finish();
                }
            });
            myCustomDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    getBaseActivity().finish();
                }
            });
            myCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getBaseActivity().finish();
                }
            });
            myCustomDialog.show();


    }

    /**
     * The add-card button records MyWalletActivity's class name in MyAppLike and then opens
     * CheckPayActivity; the negative listener is empty.
     */
    public void showInitBindCardDialog(){
        TwoBtnDialog myCustomDialog = new TwoBtnDialog(getActivity());
        myCustomDialog.setMessage("使用提现功能需要添加一张支持提现的储蓄卡");
        myCustomDialog.setPositiveBtn("添加储蓄卡", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = MyWalletActivity.intentBuilder(getBaseActivity());
                MyAppLike.Companion.setClassName(intent.getComponent().getClassName());
                Intent intent1 = CheckPayActivity.intentBuilder(getActivity());
                startActivity(intent1);
            }
        });
        myCustomDialog.setNegativeBtn("下次再说", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
            }
        });
        myCustomDialog.show();
    }



    /**
     * Null until the first successful WalletEvent; replaced by each later one.
     */
    Wallet wallet;
    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private LoadingDialog loadDialog;

    @ViewById(R.id.jine_text)
    TextView jineText;//账户余额

    /**
     * Starting the service on every resume refreshes the balance after returning from any
     * sub-screen; reciceWallet consumes the WalletEvent type nested in that service.
     */
    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(getActivity(), GetWalletService.class);
        getActivity().startService(intent);
    }

    /**
     * Events flagged needCreate are ignored and leave the current wallet untouched. A failed event
     * only toasts its message, so the previously shown wallet and amounts remain.
     */
    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent walletEvent){
        if(walletEvent.needCreate)
            return;

        if (walletEvent.isSuccess){
            wallet = walletEvent.wallet;
            // formatBlance formats the balance, while the frozen amount uses the static
            // Wallet.format1 on the raw account value.
            jineText.setText(wallet.formatBlance());
            tvMoneyFrozen.setText(Wallet.format1(wallet.account.moneyfrozen));

        }else{
            toastInfo(walletEvent.message);
        }
    }

    /**
     * Same handling as checkValidateErrorListener: return when isNull() is true, else close the
     * loading dialog and toast the Volley error message.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( isNull() ) return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Builds the dialog against the base activity only once per fragment instance.
     */
    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    /**
     * A no-op when the dialog was never created or is already hidden, so response handlers may
     * call it unconditionally.
     */
    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
