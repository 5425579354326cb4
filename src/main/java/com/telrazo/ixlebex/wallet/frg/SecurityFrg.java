/*
 * Shows the payment-password settings screen and decides which password rows are visible. On every
 * onResume, queryPwdState posts a status query. Its success callback parses the JSON into
 * RopResultNew<QueryPwdState> and toggles two groups of rows from the two account status codes,
 * while failures end in a toast or a redirect to login. Each row's click method, wired up by
 * SecurityFrg_, starts a different activity with extras selecting the password mode. The view
 * fields are assigned by that subclass and must be bound before a response arrives.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.QueryPwdState;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity;
import com.telrazo.ixlebex.wallet.activity.SecurityActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;

import java.util.HashMap;
import java.util.Map;

public class SecurityFrg extends BaseFragment {

    /**
     * Row views; package-private so SecurityFrg_ can assign them after the view is created and
     * clear them in onDestroyView.
     */
    View setPwdRow, findPwdRow, initPwdRow, findCcbPwdRow, modifyCcbPwdRow, initCcbPwdRow, ccbTv;
    LinearLayout parentLv;

    /**
     * Returns the subclass instance, since only it binds the views and click handlers.
     */
    public static SecurityFrg build() {
        return new SecurityFrg_();
    }


    void setPwdRow() {
        staticsEvent("修改支付密码菜单", "", "100400017.5", "cl", "plt_user_behavior");


        // SET_MODE together with step 1 is sent to SetPwdActivity; the class name of
        // SecurityActivity is stored on MyAppLike.Companion before the launch so it is already set
        // when the password screen starts.
        Intent intent = new Intent(SetPwdActivity.intentBuilder(getActivity()));
        intent.putExtra("mode", SetPwdActivity.SET_MODE);
        intent.putExtra("step", 1);
        MyAppLike.Companion.setPwdCallbackClassName(SecurityActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
        startActivity(intent);
    }

    void findPwdRow() {
        staticsEvent("忘记支付密码菜单", "", "100400020.2", "cl", "plt_user_behavior");


        // Unlike setPwdRow, this goes through IdentityActivity first, passing FIND_MODE.
        Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        intent.putExtra("mode", SetPwdActivity.FIND_MODE);
        MyAppLike.Companion.setPwdCallbackClassName(SecurityActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
        startActivity(intent);
    }

    void initPwdRow() {


        // Same path as findPwdRow but with INIT_MODE, and no statistics event is sent.
        Intent intent = new Intent(IdentityActivity.intentBuilder(getActivity()));
        intent.putExtra("mode", SetPwdActivity.INIT_MODE);
        MyAppLike.Companion.setPwdCallbackClassName(SecurityActivity.intentBuilder(getBaseActivity()).getComponent().getClassName());
        startActivity(intent);
    }

    void findCcbPwdRow() {
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title", "重置密码");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getFace());
        intent.putExtra("pwdType", SjbToCcbAct2.Companion.getInitPwd());
        startActivity(intent);
    }

    void initCcbPwdRow() {
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title", "设置密码");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getFace());
        intent.putExtra("pwdType", SjbToCcbAct2.Companion.getSetPwd());
        startActivity(intent);
    }

    void modifyCcbPwdRow() {
        // Only title and sceneId are sent here, with no pwdType extra, unlike the two rows above.
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title", "修改密码");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getUpdatepassword());
        startActivity(intent);
    }

    /**
     * Becomes false after the first onResume, so later resumes refresh silently.
     */
    boolean isFirst = true;


    @Override
    public void onResume() {
        super.onResume();
        // Only the first query shows the loading dialog
        if (isFirst) {
            queryPwdState(true);
            isFirst = false;
        } else {
            queryPwdState(false);
        }
    }

    /**
     * isShowLoading controls only whether a loading dialog opens; both callbacks call
     * frgDismissLoadingDialog whether or not one was shown.
     */
    public void queryPwdState(boolean isShowLoading) {

        if (isShowLoading) {
            frgShowLoadingDialog("请稍后...");
        }


        Map<String, String> params = new HashMap<>();
        // ralmeTraVersion is always sent as "1".
        params.put("ralmeTraVersion", "1");

        RequestUtil.Companion.getInstance("http://api.driverapp.example/").request2(params,
                (throwable) -> {
                    // The callback can arrive after the fragment is gone; when isNull() is true it
                    // returns before touching any view or dialog.
                    if (isNull()) {
                        return null;
                    }
                    frgDismissLoadingDialog();
                    toastInfo(throwable.getErrMsg());
                    return null;
                },
                (result) -> {
                    if (isNull()) {
                        return null;
                    }

                    frgDismissLoadingDialog();
                    // Parsed with a TypeToken so the generic data field is read as QueryPwdState.
                    RopResultNew<QueryPwdState> ropResultNew = new Gson().fromJson(result, new TypeToken<RopResultNew<QueryPwdState>>(){}.getType());
                    if (ropResultNew.isSuccess()) {
                        if (ropResultNew.getData() != null) {

                            // Status 2 shows the find and modify rows and hides init; status 1
                            // does the reverse; any other value hides all three plus ccbTv.
                            if (ropResultNew.getData().getCcbAccountStatus() == 2) {
                                ccbTv.setVisibility(View.VISIBLE);
                                findCcbPwdRow.setVisibility(View.VISIBLE);
                                modifyCcbPwdRow.setVisibility(View.VISIBLE);
                                initCcbPwdRow.setVisibility(View.GONE);

                            } else if (ropResultNew.getData().getCcbAccountStatus() == 1) {
                                ccbTv.setVisibility(View.VISIBLE);

                                findCcbPwdRow.setVisibility(View.GONE);
                                modifyCcbPwdRow.setVisibility(View.GONE);
                                initCcbPwdRow.setVisibility(View.VISIBLE);
                            } else {
                                ccbTv.setVisibility(View.GONE);

                                findCcbPwdRow.setVisibility(View.GONE);
                                modifyCcbPwdRow.setVisibility(View.GONE);
                                initCcbPwdRow.setVisibility(View.GONE);
                            }

                            // Platform status 1 shows the find and set rows; any other value shows
                            // only initPwdRow, so exactly one of the two groups is visible.
                            if (ropResultNew.getData().getPlatformAccountStatus() == 1) {
                                findPwdRow.setVisibility(View.VISIBLE);
                                setPwdRow.setVisibility(View.VISIBLE);

                                initPwdRow.setVisibility(View.GONE);
                            } else {
                                findPwdRow.setVisibility(View.GONE);
                                setPwdRow.setVisibility(View.GONE);

                                initPwdRow.setVisibility(View.VISIBLE);
                            }

                            // The container is revealed only here, after a successful response
                            // with data; a success with null data changes nothing.
                            parentLv.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // When isValid() is true the host activity sends the user to login;
                        // otherwise the server message is shown.
                        if (ropResultNew.isValid()) {
                            getBaseActivity().toLogin();
                        } else {
                            toastInfo(ropResultNew.getMessage());
                        }
                    }
                    return null;

        },"driver-service/driverWallet/account/status/query");
    }
}
