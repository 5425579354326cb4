/*
 * Lets the user enter a bank card number and resubmit a transfer for an order. On start it reads
 * orderNum and tradeNo from the Intent, shows the order number, and fetches captainName and
 * captainIdCode for display. Confirming opens a password popup. When the popup closes holding six
 * characters, a public key is requested, the password is encrypted with it, and transAgain posts
 * everything. A reply with both success flags set ends the activity with RESULT_OK.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.wallet.bean.WalletCarLeader;
import com.telrazo.ixlebex.wallet.request.QueryCarLeaderByOrderNoRequest;
import com.telrazo.ixlebex.wallet.request.TransAgainRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EActivity(R.layout.activity_trans_again)
public class TransAgainActivity extends BaseActivity {

    /**
     * No extras are added here. Callers must supply the "orderNum" and "tradeNo" String extras
     * that afterView reads, or both fields stay null.
     */
    public static Intent intentBuilder(Context context){
        return new TransAgainActivity_.IntentBuilder_(context).get();

    }

    /**
     * Filled from the Intent in afterView. It is sent as the delivery number by both
     * queryCarLeader and transAgain.
     */
    String orderNum;
    String tradeNo;
    @ViewById
    EditText cardEt;
    @ViewById
    TextView orderNumTv;

    @ViewById
    TextView sureTv;

    @ViewById
    TextView idCardTv;
    @ViewById
    TextView nameTv;
    WalletCarLeader walletCarLeader;

    /**
     * Overlay over the confirm button, visible while submission is disabled.
     */
    @ViewById
    View coverView;

    @AfterViews
    public void afterView(){
        setStatusBar();
        orderNum =getActivity().getIntent().getStringExtra("orderNum");
        tradeNo =getActivity().getIntent().getStringExtra("tradeNo");
        // Re-evaluated after every edit on the trimmed text, so a field holding only spaces keeps
        // the button disabled.
        cardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cardNumStr=cardEt.getText().toString().trim();
                if(!TextUtils.isEmpty(cardNumStr)){
                    booleanEnable(true);
                }else {
                    booleanEnable(false);
                }
            }
        });
        // The lookup runs only with a non-empty order number. Without one, the name and ID views
        // keep their layout text.
        if(!TextUtils.isEmpty(orderNum)){
            orderNumTv.setText(orderNum);
            queryCarLeader(orderNum);
        }
        // The watcher only reacts to later edits, so the initial disabled state is set explicitly
        // here.
        booleanEnable(false);
    }


    @Click
    public void back(){
        getActivity().finish();
    }

    /**
     * Keeps the overlay and button in step. Enabled hides the cover (GONE) and enables sureTv,
     * while disabled shows the cover and disables sureTv.
     */
    public void booleanEnable(boolean enable){
        coverView.setVisibility(enable?View.GONE:View.VISIBLE);
        sureTv.setEnabled(enable);
    }


    /**
     * A null argument is ignored. Each view is overwritten only by a non-empty value, so an empty
     * captainIdCode leaves the earlier text on screen.
     */
    public void setCarLeaderData(WalletCarLeader walletCarLeader){
        //回填数据
        if(walletCarLeader==null){
            return;
        }
        this.walletCarLeader=walletCarLeader;

        if(!TextUtils.isEmpty(walletCarLeader.captainName)){
            nameTv.setText(walletCarLeader.captainName);
        }
        if(!TextUtils.isEmpty(walletCarLeader.captainIdCode)){
            idCardTv.setText(walletCarLeader.captainIdCode);
        }



    }


    @Click
    public void sure(View view){
        // The card number is captured at tap time, so edits made after this point are not sent.
        if(softKeyIsOpen()){ closeSoftKey();}
        String bankCardNumber=cardEt.getText().toString().trim();
        showPwdPop(view,bankCardNumber);

    }

    NewPayPwdPop payPwdPop;

    void showPwdPop(View view,String bankCarNum){
        payPwdPop=new NewPayPwdPop(getActivity());
        // 控制popupwindow点击屏幕其他地方消失
        ColorDrawable cd = new ColorDrawable(0x000000);
        // Dims the activity while the popup is up. The dismiss listener restores full alpha on
        // every close.
        backgroundAlpha(0.5f);
        payPwdPop.setBackgroundDrawable(cd);
        payPwdPop.setFocusable(true);
        payPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                String pwd=payPwdPop.getPwd();
                // Only a complete six-character entry continues. For example, closing after typing
                // four digits restores the screen and sends nothing.
                if(pwd.length()==6){
                    getPubKey(orderNum, tradeNo,bankCarNum,pwd);
                }
            }
        });
        payPwdPop.setAnimationStyle(com.telrazo.ixlebex.R.style.pop_translate_top_buttom);
        payPwdPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }



    /**
     * First submission step: it asks the "sjbAccount/router" endpoint, via method
     * secure.key.create plus commonParams, for a public key and secure key. On a successful reply
     * it encrypts the password and calls transAgain. A request-level error shows its message as a
     * toast when a throwable is present.
     */
    public void getPubKey(final String orderNum,final String tradeNo,final String bankCardNumber,final String payPassword){
        HashMap<String,String> map=new HashMap<>();
        map.put("method","secure.key.create");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(map,this),this,
                new Function1<ResponseThrowable,Unit>() {
                    @Override public Unit invoke(final ResponseThrowable throwable) {

                        if(throwable!=null){
                            toastInfo(throwable.getErrMsg());
                        }
                        return null;
                    }
                },
                new Function1<String,Unit>() {
                    @Override public Unit invoke(String response) {
                        PubKey key=new Gson().fromJson(response,PubKey.class);
                        if(key.isSuccess()){
                            try {
                                // The password bytes are RSA-encrypted and then Base64-encoded. If
                                // loading the key or encrypting throws, the trace is printed, a
                                // message is shown and no request is sent.
                                String pwd= Base64Utils.encode(RSAUtil.Companion.encryptData(payPassword.getBytes(),   RSAUtil.Companion.loadPublicKey(key.getPublicKey())));
                                // Passes the orderNum field rather than the parameter of the same
                                // name. showPwdPop supplies that same field, so the values match.
                                transAgain(TransAgainActivity.this.orderNum,tradeNo,bankCardNumber,
                                        pwd,
                                        key.getSecureKey());
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastInfo("操作失败，请重试");
                            }
                        }else {
                            // A reply that parses but reports failure shows its error message, and
                            // no transfer request is made.
                            toastInfo(key.getErrorMsg());
                        }
                        return null;
                    }
                },true,"sjbAccount/router",true);
    }

    /**
     * Fetches car leader data for a delivery number and fills the name and ID views. The loading
     * dialog opened here is dismissed on every response that arrives while the activity is alive.
     */
    public void queryCarLeader(String deliveryNo){
        showLoadingDialog("请稍后");
        QueryCarLeaderByOrderNoRequest request=new QueryCarLeaderByOrderNoRequest(getActivity(),deliveryNo);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                // Returns before touching the dialog or views once the activity is destroyed.
                if(isDestory){return;}
                dismissLoadingDialog();
                try {
                    WalletCarLeader walletCarLeader=new Gson().fromJson(result,WalletCarLeader.class);
                    if(walletCarLeader.isSuccess()){
                        setCarLeaderData(walletCarLeader);
                    }else if(walletCarLeader.isValidateSession()){
                        // A session-validation reply is handed to SessionHelper together with the
                        // original request instead of showing an error.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else {
                        // Other failures show a toast only when the reply asks for one.
                        if(walletCarLeader.needToast()){
                            toastInfo(walletCarLeader.getErrorMsg());
                        }
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    toastInfo("查询信息失败");
                }

            }

            @Override
            public void onFail(VolleyError error) {
                if(isDestory){return;}
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * oldCardNumber is the trimmed cardEt text, payPwd is the Base64 RSA ciphertext, and key is
     * the secureKey returned alongside the public key.
     */
    public void transAgain(String deliveryNo, String tradeNo, String oldCardNumber, String payPwd, String key){

        showLoadingDialog("请稍后");
        TransAgainRequest request=
                new TransAgainRequest(getActivity(),deliveryNo,tradeNo,oldCardNumber,payPwd,key);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                if(isDestory){return;}
                dismissLoadingDialog();
                try {
                    RopStatusResult result1=new Gson().fromJson(result,RopStatusResult.class);
                    // Both isSuccess() and state must be true. A reply with isSuccess() true but
                    // state false falls through to the session check and then the error toast.
                    if(result1.isSuccess() && result1.state){
                        toastInfo("提交成功");
                        // RESULT_OK tells a caller that used startActivityForResult that the
                        // resubmission went through.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }else if(result1.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else {
                        if(result1.needToast()){
                            toastInfo(result1.getErrorMsg());
                        }
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    toastInfo("提交信息失败");
                }

            }

            @Override
            public void onFail(VolleyError error) {
                if(isDestory){return;}
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));

            }
        });
        request.fetchDataByNetwork();

    }

}
