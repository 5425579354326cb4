/*
 * Drives the security settings screen: a phone number, a confirm switch, a payment-security entry,
 * an icon shown by account status, and rows that open other screens. The confirm switch is not
 * saved when flipped. onStop calls saveEvent, which compares the switch with initState and posts
 * user/info_modify through Volley only when they differ. A status 0 reply copies state into
 * initState, SharedPreferences and the user DAO, so the next stop sends nothing. onResume starts
 * GetWalletService and queries the account status that decides safeTv's visibility. The wallet
 * that paySafe needs arrives through the Otto subscriber.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.QueryPwdState;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.condition.UploadCondition;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.MobileActivity;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity;
import com.telrazo.ixlebex.me.activity.AgentPhoneActivity;
import com.telrazo.ixlebex.me.activity.SafeActivtiy;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.me.activity.WarrantManagerAct;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.SecurityActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 安全设置界面
 */
public class SafeFrg extends BaseFragment {

    TextView phoneTv;
    SwitchButton switch1;
    RelativeLayout captureSetLv;
    ImageView safeTv;

    /**
     * Set only by reciceWallet. While it is null, paySafe does nothing.
     */
    Wallet wallet;

    UserInfo userInfo;

    /**
     * state is the switch position still to be submitted. initState is the value loaded from
     * userInfo, then the last one saved. saveEvent sends a request only when the two differ.
     */
    boolean state ;

    boolean initState;

    /**
     * Returns SafeFrg_, the subclass that binds the views and then calls afterView. A plain
     * SafeFrg would leave switch1 and the other views null.
     */
    public static SafeFrg build() {
        return new SafeFrg_();
    }

    /**
     * Requires switch1 and captureSetLv to be bound already. With no userInfo both flags stay
     * false, so the switch starts off and leaving it untouched sends nothing on stop.
     */
    public void afterView() {
        staticsEvent("安全中心","","100400016.0","pv","plt_user_behavior");
        userInfo = getUserInfo();
        if (this.userInfo != null) {
            state = userInfo.needConfirm;
            initState = this.userInfo.needConfirm;
        }
        switch1.setChecked(initState);
        // The listener only logs an analytics event. The new position is read later, in saveEvent.
        switch1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                MobclickAgent.onEventValue(getActivity(), "069901", null, 1);
            }
        });
        // The capture row is hidden each time the view is set up.
        captureSetLv.setVisibility(View.GONE);

    }

    public  void setCcbPwd(){
        // The scene id and password type are taken from SjbToCcbAct2's companion, and the title is
        // passed along with them.
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title","设置密码");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getFace());
        intent.putExtra("pwdType",SjbToCcbAct2.Companion.getSetPwd());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service starts on every resume. queryPwdState below also reruns each time, so safeTv
        // follows the latest status when the user returns to the screen.
        Intent intent = new Intent(getActivity(), GetWalletService.class);
        getActivity().startService(intent);
        // The previous text stays when there is no user or the mobile number is empty.
        if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getUserMobile())) {
            phoneTv.setText(getUserInfo().getUserMobile());
        }
        queryPwdState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because saving happens here, a toggle is submitted when the screen stops, not when the
        // switch moves.
        saveEvent();
    }

    public void captureSet() {
        String appKey = MyAppLike.Companion.getNetworkEnvironment()+"";
        // Joins the route, session id and app key with '?'. For example, session abc and
        // environment 2 give proxySet?abc?2. getUserInfo() must be non-null here.
        String routeParams ="proxySet?"+getUserInfo().sessionID+"?"+appKey;
        startActivity( new Intent(getActivity(), FlutterMainActivity.class)
                .putExtra("route",routeParams)
                .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                .putExtra("destroy_engine_with_activity",true));
    }

    public void saveEvent() {
        // Example: initState is false and the user turns the switch on. state becomes true, the
        // two differ, and reviseInfo sends ON. If the request fails, initState stays false, so the
        // next stop tries again.
        state =switch1.isChecked();
        if (initState != state) {
            reviseInfo();

        }
    }

    public void revisePwd() {
        MobclickAgent.onEventValue(getActivity(), "069902", null, 1);
        staticsEvent("修改登录密码菜单","","100400016.1","cl","plt_user_behavior");
        startActivity(RevisePwdActivity.intentBuilder(getActivity()));
    }

    public void revisePhone() {
        MobclickAgent.onEventValue(getActivity(), "060104", null, 1);
        Intent intent = MobileActivity.intentBuilder(getBaseActivity());
        intent.putExtra("phone", getUserInfo().getUserMobile());
        // Stores SafeActivtiy's class name in MyAppLike before MobileActivity starts.
        MyAppLike.Companion.setClassName(SafeActivtiy.intentBuilder(getBaseActivity()).getComponent().getClassName());
        startActivity(intent);

    }


    public void paySafe() {
        MobclickAgent.onEventValue(getActivity(), "060207", null, 1);
        staticsEvent("支付安全","","100400017.4","cl","plt_user_behavior");
        if (wallet != null) {
            Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
            intent.putExtra("wallet", wallet);
            startActivity(intent);


        }
    }

    public void bind() {
        startActivity(AgentPhoneActivity.intentBuilder(getActivity()));
    }

    public void warrant(){
        startActivity(new Intent(getActivity(), WarrantManagerAct.class));
    }

    @Subscribe
    public void reciceWallet(GetWalletService.WalletEvent walletEvent) {
        // Keeps the previous wallet when the event reports failure or that a wallet still has to
        // be created.
        if (!walletEvent.needCreate&&walletEvent.isSuccess) {
            wallet = walletEvent.wallet;
        }
    }



    /**
     * 提交确认开关的修改
     */
    public void reviseInfo() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "user/info_modify";
        StringRequest strRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(getActivity()), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley asks for it, so confirm reflects the state field
                // at that moment: ON for true, OFF for false. The JSON also carries the current
                // session id.
                byte[] body = null;
                UploadCondition condition = new UploadCondition();
                condition.modifyUserInfo.confirm=state?"ON":"OFF";
                condition.session=updateUserSession();
                Gson gson=new Gson();
                String json=gson.toJson(condition);
                try {
                    // If the encoding fails, the error is only printed and null is returned as the
                    // body.
                    body=json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                // Prefers the in-memory user held by UserInfoDao and falls back to the copy stored
                // in the database.
                UserInfo userInfo1 = UserInfoDao.userInfo;
                if (userInfo1 == null) {
                    userInfo1 = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
                }
                return userInfo1.sessionID;
            }

            @Override
            public String getBodyContentType() {
                // Matches the UTF-8 JSON that getBody produces.
                return "application/json;charset=utf-8";
            }
        };
        queue.add(strRequest);

    }

    private StringRequest.MyListener<String> RequestOkListener(final Context context) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, Result.class);
                    // A null parse result is turned into the same exception as malformed JSON.
                    // Both are only printed, and nothing is updated.
                    if (result == null)
                        throw new JsonSyntaxException("empty response");
                    // Only status 0 commits. state becomes the new baseline in initState, the
                    // in-memory user, the needConfirm preferences file and the user DAO.
                    if (result.resultStatus == 0) {
                        if (userInfo != null) {
                            userInfo.needConfirm=state;
                        }
                        initState=state;
                        SharedPreferences share = context.getSharedPreferences("needConfirm", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = share.edit();
                        edit.putBoolean("needConfirm", state);
                        edit.apply();
                        if (userInfo != null) {
                            UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo);
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // For status 20 or 21 the request is handed to SessionHelper. Any other
                        // status is ignored, and initState keeps its old value, so the next stop
                        // sends again.
                        SessionHelper.init(context).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only shows a toast. initState is untouched, so the change is resent on
                // the next stop.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * 查询建行账户状态
     */
    public void queryPwdState() {
        HashMap params = new HashMap<>();
        params.put("ralmeTraVersion","1");
        RequestUtil.Companion.getInstance("http://api.service.example/").request2(params, (ResponseThrowable it) -> {
              // Both callbacks return early when isNull() is true, before any toast or view
              // access.
              if (isNull()){
                  return null;
              }
            toastInfo(it.getErrMsg());
            return null;
        }, it ->{
            if (isNull()){
                return null;
            }
            Gson gon = new Gson();
            RopResultNew<QueryPwdState> queryPwdStateRopResultNew = gon.fromJson(it, new TypeToken<RopResultNew<QueryPwdState>>() {}.getType());
                if (queryPwdStateRopResultNew.isSuccess()){
                    if (queryPwdStateRopResultNew.getData() !=null){
                        // Status 1 shows safeTv and any other value hides it. A null data object
                        // leaves the current visibility unchanged.
                        if (queryPwdStateRopResultNew.getData().getCcbAccountStatus() ==1){
                            safeTv.setVisibility(View.VISIBLE);
                        }else {
                            safeTv.setVisibility(View.GONE);
                        }
                    }
                }else {
                    // When a reply is unsuccessful and isValid() is true, the user is sent to
                    // login. Otherwise the reply's message is toasted.
                    if (queryPwdStateRopResultNew.isValid()){
                        getBaseActivity().toLogin();
                    }else {
                        toastInfo(queryPwdStateRopResultNew.getMessage());
                    }
                }
          return null;
        },"driver-service/driverWallet/account/status/query");
    }

}
