/*
 * Shows one receipt account handed in through the fragment arguments and lets the user make it the
 * default or delete it. build stores the ReceiptAccountBean as a Parcelable argument; afterView
 * reads it back into receiptAccount and fills the views through setData. A title-bar button event
 * opens a confirmation dialog that leads to deleteAccount, while a click on setTv leads to
 * setDefaultAccount. Both send a request keyed by accountId, parse the reply as RopStatusResult
 * and report back to the hosting activity with RESULT_OK.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.AccountManagerActivity;
import com.telrazo.ixlebex.me.bean.ReceiptAccountBean;
import com.telrazo.ixlebex.me.request.DeleteReceiptRequest;
import com.telrazo.ixlebex.me.request.SetDefaultReceiptRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

@EFragment(R.layout.frg_account_manager)
public class AccountManagerFrg extends BaseFragment {
    @ViewById
    TextView incomeTv;
    @ViewById
    TextView nameTv;
    @ViewById
    TextView bankNameTv;
    @ViewById
    TextView bankNoTv;
    @ViewById
    TextView defaultTv;
    @ViewById
    TextView setTv;
    @ViewById
    TextView nameHeadTv;
    @ViewById
    TextView bankNoHeadTv;
    /**
     * Null until afterView runs, and stays null if no bean was passed; both network actions return
     * early while it is null.
     */
    ReceiptAccountBean receiptAccount;
    public static AccountManagerFrg build(ReceiptAccountBean receiptAccountBean){
        AccountManagerFrg frg=new AccountManagerFrg_();
        Bundle bundle=new Bundle();
        // The key must match the one read back in afterView.
        bundle.putParcelable("receiptAccountBean",receiptAccountBean);
        frg.setArguments(bundle);
        return frg;
    }
    @AfterViews
    public void afterView() {
        // Read only once the views exist, because setData writes straight into them; a null bean
        // leaves the views as the layout defines them.
        receiptAccount= getArguments().getParcelable("receiptAccountBean");
        // the middle character is hidden so both labels line up with four-character ones
        SpannableString spannableString=new SpannableString("户户名");
        // The span end is exclusive, so only the character at index 1 turns transparent; it still
        // takes up its width.
        spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),1,2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        nameHeadTv.setText(spannableString);
        SpannableString spannableString2=new SpannableString("账帐号");
        spannableString2.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),1,2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        bankNoHeadTv.setText(spannableString2);
        setData(receiptAccount);

    }
    @Click(R.id.setTv)
    public void setDefault(){
        setDefaultAccount();
    }
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton){
        // Only the title button named "删除" is handled; any other title button arriving through the
        // same event is ignored.
        if(titleButton.name.equals("删除")){
            TwoBtnDialog twoBtnDialog=new TwoBtnDialog(getActivity());
            twoBtnDialog.setTitle("确定删除？");
            twoBtnDialog.setMessage("删除收款账号前已确认使用此账号代收的运费仍将转账到此账号");
            twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface deldialog) {
                    deleteAccount();
                }
            });
            // Cancel runs no action of its own.
            twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            twoBtnDialog.show();
        }
    }


    public void deleteAccount() {
        if(receiptAccount==null){
            return;
        }
        // The loading dialog cannot be cancelled; both listener callbacks dismiss it once they get
        // past the isNull check.
        frgShowLoadingDialog("请稍后",false);
        // accountId becomes a string by concatenation with an empty string.
        DeleteReceiptRequest deleteReceiptRequest=new DeleteReceiptRequest(getActivity(),receiptAccount.accountId+"");
        deleteReceiptRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String rs, Request<String> request) {
                // When isNull reports true the reply is dropped without touching the views or the
                // loading dialog.
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    RopStatusResult baseBean = new Gson().fromJson(rs, RopStatusResult.class);
                    if(baseBean.isSuccess()){
                        toastInfo("删除成功！");
                        // Sets RESULT_OK for the caller and then closes, since this screen showed
                        // only the account that was just deleted.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }else if(baseBean.isValidateSession()){
                        // An expired-session reply is handed to SessionHelper together with the
                        // original request; no toast is shown in this branch.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(baseBean.needToast()){
                        toastInfo(baseBean.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    // A reply that Gson cannot parse only produces a failure toast.
                    toastInfo("删除失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return ;
                }
                frgDismissLoadingDialog();
                // VolleyErrorHelper turns the network error into a message for the user.
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));

            }
        });
        deleteReceiptRequest.fetchDataByNetwork();
    }
    public void setDefaultAccount(){
        if(receiptAccount==null){
            return;
        }
        frgShowLoadingDialog("请稍后",false);
        SetDefaultReceiptRequest setDefaultReceiptRequest=new SetDefaultReceiptRequest(getActivity(),receiptAccount.accountId+"");
        setDefaultReceiptRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String rs, Request<String> request) {
                if (isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    RopStatusResult baseBean = new Gson().fromJson(rs, RopStatusResult.class);
                    if(baseBean.isSuccess()){
                        // Unlike a delete, the screen stays open. The host is cast to
                        // AccountManagerActivity and asked to query the account again, so this
                        // fragment must be hosted by that activity.
                        if(getActivity()!=null){
                            getActivity().setResult(Activity.RESULT_OK);
                            ((AccountManagerActivity)getActivity()).queryAccount();
                        }
                    }else if(baseBean.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(baseBean.needToast()){
                        toastInfo(baseBean.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    toastInfo("设置默认收款账号失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return ;
                }
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));

            }
        });
        setDefaultReceiptRequest.fetchDataByNetwork();
    }
    /**
     * Each text field falls back to an empty string when missing, except income, which shows "--".
     * Income is prefixed with the yuan sign: annualIncome "1200" becomes "￥1200".
     */
    public void setData(ReceiptAccountBean bean){
        if(bean==null){
            return;
        }
        if(!TextUtils.isEmpty(bean.cardholder)){
            nameTv.setText(bean.cardholder);
        }else{
            nameTv.setText("");
        }
        if(!TextUtils.isEmpty(bean.bank)){
            bankNameTv.setText(bean.bank);
        }else{
            bankNameTv.setText("");
        }
        if(!TextUtils.isEmpty(bean.accountNumber)){
            bankNoTv.setText(bean.accountNumber);
        }else{
            bankNoTv.setText("");
        }
        if(!TextUtils.isEmpty(bean.annualIncome)){
            String money = "￥"+bean.annualIncome;
            incomeTv.setText(money);
        }else{
            incomeTv.setText("--");
        }
        // isDefault 0 shows the set-as-default action. Any other value, such as 1, shows the
        // default badge instead, so exactly one of the two is visible.
        if(bean.isDefault==0){
            defaultTv.setVisibility(View.GONE);
            setTv.setVisibility(View.VISIBLE);
        }else {
            defaultTv.setVisibility(View.VISIBLE);
            setTv.setVisibility(View.GONE);
        }
    }

}
