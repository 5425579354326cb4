/*
 * Shows and refreshes the driver's own profile page: phone, nickname, rating, membership level and
 * points, vehicle count, identity certification and qualification state. After views are bound,
 * the fragment reads extras from the host activity's intent, then requests membership data and
 * qualification state. Each resume reloads certification with the vehicle list and the
 * qualification state. Replies are parsed with Gson; on success the views are filled, an invalid
 * session hands the request to SessionHelper, and other errors are toasted. The fields
 * driverIntegral and userResult are filled by the network replies and read later by the view
 * writers and click handlers, so the identity row does nothing until a certification reply has
 * arrived.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.DriverIntegral;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.UserResult;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.ReplyCommentDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.CarManageActivity;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.CarLeaderOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.ChoiceRoleActivity;
import com.telrazo.ixlebex.me.activity.DaiAgreementActivity;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.EditNickNameActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.QualificationAct;
import com.telrazo.ixlebex.me.bean.ActRouter;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.CarNumPop;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.frg_me_info)
public class MyInfoFrg extends BaseFragment {
    String nick;

    public static MyInfoFrg build() {
        return new MyInfoFrg_();
    }

    @ViewById
    TextView userIntegralText;

    @ViewById
    TextView userLevelText;


    @ViewById
    CustomizeRatingView ratingView;

    @ViewById
    TextView tvMobile;

    @ViewById
    RelativeLayout myCarLayout;

    @ViewById
    RelativeLayout authLayout;

    @ViewById
    RelativeLayout daiLayout;

    @ViewById
    TextView carCountText;

    @ViewById
    TextView authText;

    @ViewById
    TextView carLine;
    @ViewById
    TextView userNickEdit;
    @ViewById
    View rengzhengArrowView;


    /**
     * Runs once the views are injected. stockQrcodeInfo feeds the QR share, isRegister decides the
     * back navigation, and driverIntegral from the intent is only a starting value that the
     * membership reply replaces.
     */
    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("请稍后...");
        // dialog2 is the loading dialog that both certification listeners dismiss when it is
        // showing.
        dialog2 = new LoadingDialog(getActivity());
        dialog2.setMessage("加载中...");
        stockQrcodeInfo = getActivity().getIntent().getStringExtra("stockQrcodeInfo");
        driverIntegral = getActivity().getIntent().getParcelableExtra("driverIntegral");
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        // Clears the shared router held in ActRouter's companion before any request starts.
        ActRouter.Companion.setRouter(null);
        getUserInfoFromNet();
        queryQua();
    }

    /**
     * Queues a POST calling "driver.queryfordriver" version 1.0. getParams runs only when Volley
     * builds the request, so the session id is read at send time, not when this method is called.
     * The tag lets requests be cancelled by this fragment as a group.
     */
    public void getUserInfoFromNet() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestUserErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("driver.queryfordriver", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                // The map is signed only after the session is put in, so sign receives the full
                // parameter set.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * Error handler for the membership request. It stops when isNull() reports true, before
     * getActivity() is used to build the toast text.
     */
    private Response.ErrorListener RequestUserErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Parses the reply as MeV4Frg.UserResult, not the imported UserResult. Only the membership
     * info is used on success. Malformed JSON is printed and otherwise ignored, which leaves the
     * level and points as they were.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    MeV4Frg.UserResult result;
                    Gson gson = new Gson();
                    result = gson.fromJson(response, MeV4Frg.UserResult.class);
                    if (result.isSuccess()) {
                        driverIntegral = result.userMemberShipInfoRsp;
                        writeDriverIntegral();
                    } else {
                        // An invalid-session reply passes the failed request to SessionHelper; any
                        // other failure is toasted only when the result says it needs a toast.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    @ViewById
    RelativeLayout qualificationLv;
    @ViewById
    TextView qualificationStateTv;

    /**
     * Fetches the qualification state through RequestUtil. The failure callback toasts the error
     * message and the success callback fills the rows; both return null because they implement
     * function types that expect a return value.
     */
    public void queryQua() {
        RequestUtil.Companion.getInstance().queryDriverCertifyInfo(getBaseActivity(), t -> {
            toastInfo(t.getErrMsg());
            return null;
        }, userCertify -> {
            if (userCertify != null) {
                // certifystate and updatestate feed setCertify, which also sets the identity row's
                // label.
                setCertify(userCertify.certifystate, userCertify.updatestate);
                if (!TextUtils.isEmpty(userCertify.qualifyCertifyStateMemo)) {
                    qualificationStateTv.setText(userCertify.qualifyCertifyStateMemo);
                    // States 1 to 4 each pick a text color. Any other value keeps the memo text
                    // but leaves the previous color.
                    switch (userCertify.qualifyCertifyState) {
                        case 1:
                            qualificationStateTv.setTextColor(Color.parseColor("#aaaaaa"));
                            break;
                        case 2:
                            qualificationStateTv.setTextColor(Color.parseColor("#ff9900"));
                            break;
                        case 3:
                            qualificationStateTv.setTextColor(Color.parseColor("#f35856"));
                            break;
                        case 4:
                            qualificationStateTv.setTextColor(Color.parseColor("#01D28E"));
                            break;
                    }
                }
                // A new listener is set on every reply and captures that reply's userCertify, so a
                // click always acts on the latest state. certifystate 0 or 1 means identity is not
                // certified: a dialog then offers ChoiceRoleActivity as a first certification
                // (request 120). Otherwise QualificationAct opens with request 130.
                qualificationLv.setOnClickListener(view -> {
                    if (userCertify.certifystate == 0 || userCertify.certifystate == 1) {
                        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("温馨提醒");
                        dialog.setMessage("系统检测您当前暂未进行实名认证，请先完成认证后，再来补充从业资格证信息吧");
                        dialog.setPositiveBtn("去认证", (dialog1) -> {
                            Intent intent = ChoiceRoleActivity.intentBuilder(getActivity());
                            intent.putExtra("isFirstCertify", true);
                            startActivityForResult(intent, 120);
                        });
                        // The negative button's callback is empty and adds nothing beyond the
                        // dialog's own handling.
                        dialog.setNegativeBtn("我知道了", dialog1 -> {

                        });
                        dialog.show();
                    } else {
                        Intent intent = new Intent(getActivity(), QualificationAct.class);
                        startActivityForResult(intent, 130);
                    }
                });
            } else {
                // A null result shows the not-certified label and sets no click listener, so the
                // qualification row keeps whatever listener an earlier reply set.
                authText.setTextColor(Color.parseColor("#aaaaaa"));
                authText.setText("未认证");
                rengzhengArrowView.setVisibility(View.VISIBLE);
            }
            return null;
        }, false, false);
    }

    DriverIntegral driverIntegral;

    /**
     * Queues a POST calling "driver.query.certify.vehiclelist" version 3.0. Its reply fills
     * userResult, which writeInfo and auth() read.
     */
    public void getCertifyInfo() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GetUserInfoRequestOkListener(), GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("driver.query.certify.vehiclelist", "3.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 20,000 ms timeout, 0 retries and backoff multiplier 1.0 give a single attempt. A slow
        // server therefore reaches the error listener after 20 s instead of being retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * Same guard as the membership error handler; it also dismisses the loading dialog before
     * toasting.
     */
    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (dialog2 != null && dialog2.isShowing())
                    dialog2.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Replaced by every parsed certification reply, failed ones included; it stays null until the
     * first reply parses.
     */
    UserResult userResult;

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                if (dialog2 != null && dialog2.isShowing())
                    dialog2.dismiss();
                try {
                    // The assignment comes before the success check, so an error reply still
                    // replaces the previous userResult that auth() routes on.
                    userResult = new Gson().fromJson(response, UserResult.class);
                    if (userResult.isSuccess()) {
                        UserInfo userInfo1 = getUserInfo();

                        if (userResult != null && userResult.driverCertiryUser != null) {
                            // Only certifystate 4 counts as passed. The same boolean goes to the
                            // "isCertify" preference, and apply() writes it asynchronously.
                            userInfo1.driverIsPass = (userResult.driverCertiryUser.certifystate == 4);
                            getActivity().getSharedPreferences("isCertify", Context.MODE_PRIVATE).edit().putBoolean("isCertify", (userResult.driverCertiryUser.certifystate == 4)).apply();
                            userInfo1.userName = userResult.driverCertiryUser.username;
                            userInfo1.idCard = userResult.driverCertiryUser.idcode;
                        }

                        // The stored user is saved and redrawn even when driverCertiryUser is
                        // absent; in that case only the fields already held locally are saved
                        // again.
                        UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo1);
                        writeInfo(userInfo1);
                    } else {
                        if (userResult.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (userResult.needToast()) {
                            toastInfo(userResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }


    /**
     * Returns early when the views are not bound. An empty rank name keeps the previous label,
     * while the growth value is always shown; for example 120 becomes the text "120".
     */
    public void writeDriverIntegral() {
        if (userLevelText == null)
            return;
        if (driverIntegral != null) {
            if (!TextUtils.isEmpty(driverIntegral.rankname))
                userLevelText.setText(driverIntegral.rankname);
            userIntegralText.setText(driverIntegral.growthvalue + "");
            userLevelText.setCompoundDrawablePadding(DimenTool.dip2px(getActivity(), 3));
        }
    }

    /**
     * Stars are 18dp square with 8dp horizontal spacing, and grade sets how many are filled. The
     * vehicle count changes only when userResult has a list; otherwise the earlier text stays. A
     * null or empty nickname both give an empty field.
     */
    public void writeInfo(final UserInfo info) {
        ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 18), DimenTool.dip2px(getActivity(), 18));
        ratingView.setIndex(info.grade);
        ratingView.setHorizontalDimen(DimenTool.dip2px(getContext(), 8));

        if (!TextUtils.isEmpty(info.getUserMobile())) {
            tvMobile.setText(info.getUserMobile());
        } else {
            tvMobile.setText("暂无联系电话");
        }

        myCarLayout.setVisibility(View.VISIBLE);
        carLine.setVisibility(View.VISIBLE);
        if (userResult != null && userResult.vehicleList != null) {
            carCountText.setText("" + userResult.vehicleList.size());
        }

        String nick = info.userNick;
        if (nick != null && !nick.equals("")) {
            userNickEdit.setText(nick);
        } else {
            userNickEdit.setText("");
        }
        // The agreement row is visible only for taxWhiteMember 1; every other value hides it.
        if (info.taxWhiteMember == 1) {//是否是白名单用户 1-是
            daiLayout.setVisibility(View.VISIBLE);
        } else {
            daiLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Logs an analytics event with value 1 before opening vehicle management.
     */
    @Click(R.id.myCarLayout)
    void carLayout() {
        MobclickAgent.onEventValue(getActivity(), "060102", null, 1);
        startActivity(CarManageActivity.intentBuilder(getActivity()));
    }


    @Click
    public void changeMobile() {
    }


    //2-审核中 3-审核未通过 4-已认证 5-信息待完善 6、8-取消认证
    public void setCertify(int status, int updatestatus) {
        // For status 4 the certified label is set first, and updatestatus can then override it: 2,
        // 3 or 4 show that documents need updating, 5 shows updating, and 9 shows the update
        // failed. Any other updatestatus keeps the certified label, so status 4 with updatestatus
        // 3 ends as the update-needed label. Every branch makes the arrow visible.
        if (status == 4) {//已认证

            authText.setText("已认证");
            authText.setTextColor(Color.parseColor("#01D28E"));
            rengzhengArrowView.setVisibility(View.VISIBLE);

            if (updatestatus == 2 || updatestatus == 3 || updatestatus == 4) {
                authText.setTextColor(Color.parseColor("#f35856"));
                authText.setText("证件需更新");
            } else if (updatestatus == 5) {
                authText.setTextColor(Color.parseColor("#ff9900"));
                authText.setText("更新中");
            } else if (updatestatus == 9) {
                authText.setTextColor(Color.parseColor("#f35856"));
                authText.setText("更新未通过");
            }
        } else if (status == 2) {//审核中

            authText.setText("审核中");

            authText.setTextColor(Color.parseColor("#ff9900"));

            rengzhengArrowView.setVisibility(View.VISIBLE);

        } else if (status == 3) {//审核未通过
            authText.setText("审核未通过");

            authText.setTextColor(Color.parseColor("#f35856"));

            rengzhengArrowView.setVisibility(View.VISIBLE);

        } else if (status == 5) {

            authText.setText("信息待完善");
            authText.setTextColor(Color.parseColor("#f35856"));

            rengzhengArrowView.setVisibility(View.VISIBLE);
        } else if (status == 6) {

            authText.setText("取消认证");
            rengzhengArrowView.setVisibility(View.VISIBLE);
            authText.setTextColor(Color.parseColor("#aaaaaa"));
        } else if (status == 8) {

            authText.setText("取消认证");
            rengzhengArrowView.setVisibility(View.VISIBLE);
            authText.setTextColor(Color.parseColor("#aaaaaa"));
        } else {//未认证


            authText.setText("未认证");

            rengzhengArrowView.setVisibility(View.VISIBLE);
            authText.setTextColor(Color.parseColor("#aaaaaa"));
        }
    }


    @Click(R.id.daiLayout)
    public void dai() {
        startActivity(DaiAgreementActivity.intentBuilder(getActivity()));
    }

    /**
     * An empty or null stockQrcodeInfo falls back to a link built from the current user's code;
     * otherwise the intent's text is shared as is.
     */
    @Click(R.id.zxingLayout)
    public void zxing() {
        MobclickAgent.onEventValue(getActivity(), "060105", null, 1);
        if (TextUtils.isEmpty(stockQrcodeInfo))
            encodeBarcode("TEXT_TYPE", "http://m.appsite.example?u=" + getUserInfo().userCode);
        else
            encodeBarcode("TEXT_TYPE", stockQrcodeInfo);
    }


    /**
     * Hands the text and type to ZXing's IntentIntegrator.shareText, which asks a barcode app to
     * display the text as a code.
     */
    private void encodeBarcode(CharSequence type, CharSequence data) {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.shareText(data, type);
    }


    /**
     * Does nothing until a certification reply with driverCertiryUser has arrived. Any state other
     * than 0 or 1 routes by driving licence: a non-empty licence opens DriverOcrCertifyAct,
     * otherwise CarLeaderOcrCertifyAct. States 0 and 1 start first certification through
     * ChoiceRoleActivity. All three use request 120.
     */
    @Click(R.id.authLayout)
    public void auth() {
        MobclickAgent.onEventValue(getActivity(), "060101", null, 1);
        if (userResult != null && userResult.driverCertiryUser != null) {
            if (userResult.driverCertiryUser.certifystate != 0 && userResult.driverCertiryUser.certifystate != 1) {
                if (!TextUtils.isEmpty(userResult.driverCertiryUser.drivinglicence)) {
                    Intent intent = new Intent(getActivity(), DriverOcrCertifyAct.class);
                    startActivityForResult(intent, 120);
                } else {
                    Intent intent = new Intent(getActivity(), CarLeaderOcrCertifyAct.class);
                    startActivityForResult(intent, 120);
                }

            } else {
                Intent intent = ChoiceRoleActivity.intentBuilder(getActivity());
                intent.putExtra("isFirstCertify", true);
                startActivityForResult(intent, 120);
            }

        }

    }


    /**
     * Opens the comment list for this user's code with the GROUP_TO_DRIVER comment type and
     * replies enabled.
     */
    @Click(R.id.lookCommentLayout)
    public void lookComment() {
        MobclickAgent.onEventValue(getActivity(), "060106", null, 1);
        Intent intent = GroupLookCommentActivity.intentBuilder(getActivity());
        intent.putExtra("targetCode", getUserInfo().userCode);
        intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
        intent.putExtra("isShowReply", true);
        startActivity(intent);
    }


    ReplyCommentDialog signDialog;
    String stockQrcodeInfo;
    EditDialog nickDialog;


    /**
     * Reloads certification, vehicles and qualification on every resume, so returning from the
     * certification, qualification or nickname screens shows fresh state.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCertifyInfo();
        queryQua();
        updateDate();
    }

    /**
     * Reads "resultcode" from the host activity's intent and removes it at once, so a value of 1
     * refreshes the phone number only on the first resume after it was set. A missing extra reads
     * as 0 and changes nothing.
     */
    private void updateDate() {
        int state = getBaseActivity().getIntent().getIntExtra("resultcode", 0);
        getBaseActivity().getIntent().removeExtra("resultcode");
        if (state == 1) {
            tvMobile.setText(getUserInfo().userMobile);
        }
    }

    Boolean isRegister;


    /**
     * Skips the screen when no user is loaded; otherwise it passes the current nickname and uses
     * request 110.
     */
    @Click(R.id.userNickEdit)
    public void userNick() {
        if (getUserInfo() == null) return;
        Intent intent = EditNickNameActivity.intentBuilder(getActivity());
        intent.putExtra("userNick", getUserInfo().userNick);
        startActivityForResult(intent, 110);
    }

    /**
     * Handles the host activity's back event delivered through the Otto bus. An open plate popup
     * is only dismissed. Otherwise, after registration the main screen opens on index 3, and the
     * activity finishes in both cases.
     */
    @Subscribe
    public void backEvent(MyInfoActivity.MyInfoBackEvent event) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            if (isRegister) {
                Intent intent = MainActivity.intentBuilder(getActivity());
                intent.putExtra("index", 3);
                startActivity(intent);
            }
            getActivity().finish();
        }
    }


    /**
     * Popup that backEvent closes instead of leaving the screen.
     */
    CarNumPop pop;
    LoadingDialog dialog;
    LoadingDialog dialog2;
}
