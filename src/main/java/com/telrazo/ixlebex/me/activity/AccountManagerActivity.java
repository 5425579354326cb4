/*
 * Shows the details of one receipt account. After the views are ready it puts a placeholder title
 * in place, then fetches the account by the id from the launching intent. The reply decides the
 * title bar, which gets a delete button only when the account is not the default one. It also
 * fills a content fragment that is created once and refreshed on later queries.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.bean.ReceiptAccountBean;
import com.telrazo.ixlebex.me.frg.AccountManagerFrg;
import com.telrazo.ixlebex.me.request.ReceiptAccountDetailRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Desc: (收款账号管理界面)
 */
@EActivity(R.layout.base_activity)
public class AccountManagerActivity extends BaseActivity {

    /**
     * Injected from the launching intent's extras; afterView still reads the same "id" extra again
     * before the first query.
     */
    @Extra
    String id;

    /**
     * Created on the first successful reply and kept, so a later queryAccount pushes new data into
     * it instead of replacing the fragment.
     */
    AccountManagerFrg frg;

    @AfterViews
    public void afterView() {
        id = getActivity().getIntent().getStringExtra("id");
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("收款账号详情", true));
        transaction.commit();
        // Runs after the title transaction is committed; the title set here is replaced by the
        // success branch once the account is known.
        queryAccount();
    }

    /**
     * Builds a bare intent with no extras, so the "id" extra read in afterView has to be put on it
     * separately.
     */
    public static Intent intentBuilder(Context context){
        return new AccountManagerActivity_.IntentBuilder_(context).get();
    }

    /**
     * Shows the loading dialog, sends the detail request for the id and handles the reply in the
     * listener. Each callback returns early once the activity is destroyed, so no dialog or
     * fragment work is done on a dead activity.
     */
    public void queryAccount(){
        showLoadingDialog("请稍后", false);
        final ReceiptAccountDetailRequest request = new ReceiptAccountDetailRequest(getActivity(), "" + id);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if (isDestory) return;
                dismissLoadingDialog();
                try {
                    ReceiptAccountBean result = new Gson().fromJson(response,
                            ReceiptAccountBean.class);
                    // Success is checked first. An invalid session hands the same request to
                    // SessionHelper instead of toasting, and other errors toast only when the
                    // result asks for it.
                    if (result.isSuccess()) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // isDefault == 1 marks the default account and gets a title with no
                        // button; any other value, e.g. 0, gets the delete button.
                        if (result.isDefault == 1)
                            transaction.replace(R.id.title, TitleFragment.build("收款账号详情", true));
                        else
                            transaction.replace(R.id.title, TitleFragment.build("收款账号详情", true, new TitleFragment.TitleButton("删除")));
                        if (frg == null) {
                            frg = AccountManagerFrg.build(result);
                            transaction.replace(R.id.content, frg);
                        } else {
                            frg.setData(result);
                        }
                        // commitAllowingStateLoss because the reply can arrive after the activity
                        // has saved its state, where a plain commit would throw.
                        transaction.commitAllowingStateLoss();
                    } else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException je) {
                    // Malformed JSON only produces a generic toast; the loading dialog was already
                    // dismissed above.
                    toastInfo("查询信息失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isDestory) return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }
}
