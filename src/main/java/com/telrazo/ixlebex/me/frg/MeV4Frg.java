/*
 * Drives the driver's "me" screen. At view setup it fills the header from the locally cached user,
 * then refreshes profile, vehicle, membership and leader QR data from the server, and it reloads
 * the cash and oil-card balances on every resume. A scroll listener slides a collapsed title bar
 * into view as the content scrolls. The shared fields (userInfo, carInfo, driverIntegral,
 * leaderDriverQrcode, isCertify) are written by network callbacks and bus events, and writeInfo
 * and the click handlers read them. Changing the avatar runs as a chain: photo popup, then bus
 * event, then permission request, then a camera or album activity with request code 100, then a
 * file upload, then posting the returned URL. Showing the fragment again queries the sign-status
 * hint and the document reminders.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.FileUpload;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverIntegral;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.HomeRemindBean;
import com.telrazo.ixlebex.bean.LeaderDriverQrcode;
import com.telrazo.ixlebex.bean.QxdBean;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AgreementActivity;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity;
import com.telrazo.ixlebex.main.activity.HelpAndSuggestionActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.AgentPhoneActivity;
import com.telrazo.ixlebex.me.activity.MeMoreActivity;
import com.telrazo.ixlebex.me.activity.MyCarGroupActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.QualificationAct;
import com.telrazo.ixlebex.me.activity.SafeActivtiy;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.MyOilCardActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilStationActivity;
import com.telrazo.ixlebex.pop.CallKeFuPop;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.HomeRemindPop;
import com.telrazo.ixlebex.view.ReboundScrollView;
import com.telrazo.ixlebex.wallet.activity.MyWalletActivity;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EFragment(R.layout.frg_me_v4)
public class MeV4Frg extends BaseFragment {
    @ViewById RoundedImageView portraitImageView;
    @ViewById(R.id.nameText) TextView nameTextView;
    @ViewById(R.id.carNumber) TextView carNumberText;
    @ViewById(R.id.userLevel) TextView userLevelText;
    @ViewById(R.id.userIntegral) TextView userIntegralText;
    @ViewById(R.id.day) TextView dayText;
    @ViewById TextView certifyText;
    /**
     * Separator that writeInfo shows only together with the certified details (level, points,
     * plate, days).
     */
    @ViewById(R.id.line) View lineView;
    @ViewById(R.id.authImage) ImageView ivAuth;

    @ViewById(R.id.cashText) TextView moneyText;
    @ViewById(R.id.oilText) TextView oilaccMoney;

    @ViewById ReboundScrollView scrollView;

    FrameLayout frameLayout;

    LinearLayout contentLayout;
    @ViewById RelativeLayout titleRv;
    @ViewById(R.id.title_layout) LinearLayout titleLayout;

    /**
     * Pixel height of the collapsible title bar: 50dp plus the status bar height, set in
     * afterView. It also serves as the clamp for the scroll offset.
     */
    int titleHeight;

    /**
     * Starts true, and only certifyEvent changes it. It gates myInfo and decides whether the
     * header shows certified details or the certify prompt.
     */
    boolean isCertify = true;

    /**
     * Holds the cached user at first and then the merged server copy. The three fields below stay
     * null until the first successful profile reply, so the first writeInfo call hides the plate
     * and skips the level block.
     */
    UserInfo userInfo;
    Vehicle carInfo;
    DriverIntegral driverIntegral;
    LeaderDriverQrcode leaderDriverQrcode;

    @ViewById View transprantView;
    @ViewById(R.id.title_name_tv) TextView titleNameTv;
    /**
     * Created on the first tap of the service button and reused on later taps.
     */
    CallKeFuPop kefuPop;


    /**
     * Gson target for the driver.queryfordriver reply. A plain new Gson() maps JSON keys to field
     * names one to one, so renaming a field here stops it from being filled.
     */
    public static class UserResult extends RopResult{
        public UserInfo userInfo;
        public Vehicle vehicleInfo;
        public DriverIntegral userMemberShipInfoRsp;
        public Grade commentGrade;
        public LeaderDriverQrcode leaderDriverExtRsp;
    }

    /**
     * Gson target for user.information.query. The balances are raw longs that Wallet.format turns
     * into display text, and the whole object is also posted on the event bus.
     */
    public static class CountResult extends RopResult{
        public long moneybalance;
        public long oilmoneyamount;
    }

    public static MeV4Frg build(){
        return new MeV4Frg_();
    }

    @Click({R.id.nameText})
    public void myInfo(){
        // Opening the profile is blocked while the driver is flagged as not certified.
        if (!isCertify) {
            return;
        }
        MobclickAgent.onEventValue(getActivity(), "0601", null, 1);
        Intent intent = MyInfoActivity.intentBuilder(getActivity());
        // Extras are added only when an earlier profile fetch filled these fields, so the first
        // tap before any reply sends neither.
        if (leaderDriverQrcode != null) {
            intent.putExtra("stockQrcodeInfo", leaderDriverQrcode.stockQrcodeInfo);
        }
        if (driverIntegral!=null) {
            intent.putExtra("driverIntegral", driverIntegral);
        }
        // Request code 811 makes onActivityResult refetch the profile whatever result code comes
        // back.
        startActivityForResult(intent, 811);
    }

    @Click({R.id.moreBtn, R.id.layoutMore})
    public void more(){
        startActivity(MeMoreActivity.intentBuilder(getActivity()));
    }

    @Click({R.id.stationLayout})
    public void station(){
        MobclickAgent.onEventValue(getActivity(), "0605", null, 1);
        startActivity(OilStationActivity.intentBuilder(getActivity()));
    }

    @Click({R.id.layouthelp})
    public void help(){
        startActivity(HelpAndSuggestionActivity.intentBuilder(getActivity()));
        MobclickAgent.onEventValue(getActivity(), "0610", null, 1);
    }

    @AfterViews
    void afterView(){
        // Example: at density 3.0, 50dp is 150px, and with a 72px status bar titleHeight becomes
        // 222.
        titleHeight = DimenTool.dip2px(getBaseActivity(), 50)+DimenTool.getStatusBarHeight(getBaseActivity());
        FrameLayout.LayoutParams rl1Params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  titleHeight);
        // A negative top margin equal to the bar's own height parks the title bar fully above the
        // frame, so it starts hidden.
        rl1Params.setMargins(0, 0-titleHeight, 0, 0);
        titleLayout.setLayoutParams(rl1Params);

        // The spacer takes the status bar height, which keeps the 50dp title row below the status
        // bar area.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getStatusBarHeight(getActivity()));
        transprantView.setLayoutParams(lp2);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getBaseActivity(), 50));
        titleRv.setLayoutParams(lp3);

        // Shows cached data right away, before the network reply arrives.
        userInfo = getUserInfo();
        if (userInfo != null) {
            writeInfo(userInfo, carInfo, driverIntegral);
        }

        // The margin runs from -titleHeight (hidden) to 0 (fully shown). With titleHeight 222,
        // scrollY 100 gives margin -122, so the bar is partly visible. scrollY 300 is clamped to
        // 222 and gives margin 0. When the listener reports isTop, the offset is also set to
        // titleHeight, so the bar shows in full.
        scrollView.setOnScrollListener((scrollY, oldY, isTop) -> {
            // clamp the offset to the title height
            if (scrollY > titleHeight || isTop) {
                scrollY = titleHeight;
            }
            startTitleAnimation(-titleHeight+scrollY);
        });
        // Passing true makes the reply render through writeInfo as well as being stored.
        getUserInfoFromNet(true);
    }

    /**
     * Moves the bar by replacing its layout params with the given top margin on each call. No
     * animator is involved; the effect comes only from repeated scroll callbacks.
     */
    public void startTitleAnimation(int marginTop) {

        FrameLayout.LayoutParams rl1Params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  titleHeight);
        rl1Params.setMargins(0, marginTop, 0, 0);
        titleLayout.setLayoutParams(rl1Params);
    }

    @Click({R.id.settingBtn})
    public void save(){
        MobclickAgent.onEventValue(getActivity(), "0699", null, 1);
        startActivity(SafeActivtiy.intentBuilder(getActivity()));
    }

    @Click(R.id.kefuIv)

    public void kefu(){
        // Both analytics events are logged on every tap, before the popup opens.
        MobclickAgent.onEventValue(getActivity(), "0611", null, 1);

        Map<String,String> map = new HashMap<>();
        map.put("type", "弹出对话框");
        MobclickAgent.onEventValue(getActivity(), "Customer_service", map, 1);

        // The popup is configured once. Later taps only dim the background again and reshow it.
        if(kefuPop==null){

            kefuPop = new CallKeFuPop(getBaseActivity());
            kefuPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent, non-null background is what lets the popup close on an outside touch
            // or back.
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            kefuPop.setBackgroundDrawable(cd);
            // Dims the host window. The dismiss listener restores full alpha, so every show path
            // has to dim again, as the else branch does.
            backgroundAlpha(0.5f);
            kefuPop.setFocusable(true);
            kefuPop.setOnDismissListener(() -> backgroundAlpha(1.0f));
            kefuPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            kefuPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        }else{
            backgroundAlpha(0.5f);
        }
        // Anchored to this fragment's root view, so the view must already exist.
        kefuPop.showAtLocation(this.getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balances refresh on every resume, while the profile refreshes only at setup and after
        // some activity results.
        getCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 811 and 120 both just refetch the profile and ignore the result code.
        if(requestCode==811){

            getUserInfoFromNet(true);

        }else if(requestCode==120){
            getUserInfoFromNet(true);
        }else if(requestCode==100&&resultCode==Activity.RESULT_OK){
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, portraitImageView, 0, 0);
                uploadTx(url);
            }
        }
    }

    /**
     * isOil only decides whether the reply is drawn. The fields, the shared preferences and the
     * database are updated either way.
     */
    public void getUserInfoFromNet(final boolean isOil){
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(isOil), RequestErrorListener(), ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, so the session comes from the
                // cached user at send time. sign receives the map only after every parameter is in
                // it.
                Map<String, String> params = getSysParams("driver.queryfordriver", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets the queue cancel all of its requests with
        // cancelAll(this).
        request.setTag(this);
        mQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        // Network failures become a toast whose text VolleyErrorHelper derives from the error.
        return error -> toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
    }

    private StringRequest.MyListener<String> RequestOkListener(final boolean isOil){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Replies are dropped when isNull() is true, before any field or view is touched.
                if(isNull()){
                    return;
                }
                try{
                    Gson gson = new Gson();
                    UserResult result = gson.fromJson(response, UserResult.class);
                    if (result.isSuccess()) {
                        //成功
                        userInfo = result.userInfo;
                        carInfo = result.vehicleInfo;
                        driverIntegral = result.userMemberShipInfoRsp;
                        leaderDriverQrcode = result.leaderDriverExtRsp;

                        // The reply carries no credentials. Account, pwd and sessionID are copied
                        // from the cached user so that the saved record keeps the session later
                        // requests sign with. The grade is taken from commentGrade when present.
                        UserInfo user = getUserInfo();
                        if (result.commentGrade != null) {
                            userInfo.grade = result.commentGrade.grade;
                        }
                        if (user != null) {
                            userInfo.account = user.account;
                            userInfo.pwd = user.pwd;
                            userInfo.sessionID = user.sessionID;
                        }
                        // writeInfo runs only when isOil is true, so with false the header keeps
                        // its old content.
                        if (isOil) {
                            writeInfo(userInfo, carInfo, driverIntegral);
                        }
                        if (getActivity() != null) {
                            // The user code and mobile are mirrored into the shared preferences
                            // file named FlutterSharedPreferences under keys with the "flutter."
                            // prefix.
                            SharedPreferences flutterPreferences = getActivity().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                            flutterPreferences.edit().putString("flutter.userCode", userInfo.userCode).putString("flutter.userMobile", userInfo.userMobile).apply();
                        }
                        // Saved only after the credential merge above.
                        UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo);
                    } else {
                        // An invalid session goes to SessionHelper together with the original
                        // request. Other errors toast only when needToast allows it.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e){
                    // Malformed JSON is only logged, and the header keeps its previous values.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * info must be non-null, while carInfo and driverIntegral may be null. Each branch sets
     * visibility explicitly because the same views are redrawn on every refresh.
     */
    public void writeInfo(UserInfo info, Vehicle carInfo, DriverIntegral driverIntegral){
        String userName = info.userName;
        // An empty name blanks the main label but leaves the title bar name as it was.
        if (userName == null || userName.equals("")) {
            nameTextView.setText("");
        } else {
            nameTextView.setText(userName);
            titleNameTv.setText(userName);
        }
        // No vehicle or no plate hides the plate label.
        if(carInfo!=null){
            String plateCode = carInfo.plateCode;
            if (plateCode == null || plateCode.equals("")) {
                carNumberText.setText("");
                carNumberText.setVisibility(View.GONE);
            } else {
                carNumberText.setText(plateCode);
                carNumberText.setVisibility(View.VISIBLE);
            }
        }else{
            carNumberText.setVisibility(View.GONE);
        }
        // A server-relative logo path is resolved by Rop.getUrl and decoded at 60dp square.
        // driver_logo serves both as placeholder and as error image, and it is also used when no
        // logo is set.
        String url = info.userLogo;
        if(!TextUtils.isEmpty(url)){

            ImageLoader.ImageListener listener = ImageLoader.getImageListener(portraitImageView, R.drawable.driver_logo, R.drawable.driver_logo);
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url), listener, DimenTool.dip2px(getBaseActivity(), 60), DimenTool.dip2px(getBaseActivity(), 60));

        }else {
            portraitImageView.setImageResource(R.drawable.driver_logo);
        }
        // The verified badge follows driverIsPass.
        if(info.driverIsPass){
            ivAuth.setVisibility(View.VISIBLE);
        }else{
            ivAuth.setVisibility(View.GONE);
        }
        // Example: activeDays 12 gives "在线12天".
        String day="在线"+info.activeDays+"天";
        dayText.setText(day);
        // The level and certify visibility block runs only with membership data, so before the
        // first reply these views keep their layout state.
        if (driverIntegral!=null) {
            // An empty rank name keeps whatever text the label already had.
            if (!TextUtils.isEmpty(driverIntegral.rankname))
                userLevelText.setText(driverIntegral.rankname);
            userIntegralText.setText(driverIntegral.growthvalue+"积分");
            userLevelText.setCompoundDrawablePadding(DimenTool.dip2px(getBaseActivity(), 3));
            // The rank type maps to icons in reverse: 1 uses level5, and so on down to 5, which
            // uses level1. Any other value keeps the previous icon. setBounds is required because
            // setCompoundDrawables draws with the bounds already set on the drawable.
            switch (driverIntegral.ranktype){
                case 1:
                    Drawable drawable1= getResources().getDrawable(R.drawable.ico_user_level5);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    userLevelText.setCompoundDrawables(drawable1,null,null,null);
                    break;
                case 2:
                    Drawable drawable2= getResources().getDrawable(R.drawable.ico_user_level4);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    userLevelText.setCompoundDrawables(drawable2,null,null,null);
                    break;
                case 3:
                    Drawable drawable3= getResources().getDrawable(R.drawable.ico_user_level3);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    userLevelText.setCompoundDrawables(drawable3,null,null,null);
                    break;
                case 4:
                    Drawable drawable4= getResources().getDrawable(R.drawable.ico_user_level2);
                    drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                    userLevelText.setCompoundDrawables(drawable4,null,null,null);
                    break;
                case 5:
                    Drawable drawable5= getResources().getDrawable(R.drawable.ico_user_level1);
                    drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
                    userLevelText.setCompoundDrawables(drawable5,null,null,null);
                    break;
            }
            // Plate visibility here is checked against the carInfo field, not the parameter of the
            // same name.
            if (isCertify) {
                certifyText.setVisibility(View.GONE);
                userLevelText.setVisibility(View.VISIBLE);
                userIntegralText.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                if(this.carInfo==null||TextUtils.isEmpty(this.carInfo.plateCode)){
                    carNumberText.setVisibility(View.GONE);
                }else{
                    carNumberText.setVisibility(View.VISIBLE);
                }
                dayText.setVisibility(View.VISIBLE);
            } else {
                certifyText.setVisibility(View.VISIBLE);
                userLevelText.setVisibility(View.GONE);
                userIntegralText.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                carNumberText.setVisibility(View.GONE);
                dayText.setVisibility(View.GONE);
            }
        }
    }

    @Click({R.id.moneyLayout, R.id.layoutMoney})
    public void myWallet(){
        MobclickAgent.onEventValue(getActivity(), "0602", null, 1);

        // Reloads the cached user on each tap, and nothing happens if none is stored.
        userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Drivers who are not verified get a dialog instead of the wallet.
        if (!userInfo.driverIsPass) {
            //未认证
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("认证未通过");
            dialog.setMessage("您的身份认证未通过，暂时不能享受钱包服务，请去设置身份认证");
            dialog.setPositiveBtn("返回", dialog1 -> {

            });
            // When isCertify is false and the activity exists, the result goes to the host
            // activity with code 130. Otherwise this fragment starts it with 110, which
            // onActivityResult has no branch for.
            dialog.setPositiveBtn("去设置", dialog1 -> {
                Intent intent = MyInfoActivity.intentBuilder(getActivity());
                if (!isCertify) {
                    if (getActivity() != null) {
                        getActivity().startActivityForResult(intent, 130);
                    } else {
                        startActivityForResult(intent, 110);
                    }
                } else {
                    startActivityForResult(intent, 110);
                }
            });
            dialog.show();
        } else {
            startActivity(MyWalletActivity.intentBuilder(getActivity()));
        }
    }

    @Click(R.id.jifenImage)
    public void jifenImage(){
        // Opens a fixed web page with its title in AgreementActivity.
        Intent intent=AgreementActivity.intentBuilder(getActivity());
        String url = "http://wx.driverapp.example/WEB/Public/h5/jifen.html";
        intent.putExtra("url", url);
        intent.putExtra("title", "等级及积分规则");
        startActivity(intent);
    }

    @Click({R.id.oilaccMoneyLayout, R.id.layoutOilMoney})
    public void oilWallet(){
        // Unlike myWallet, this returns before logging when no user has been loaded into the field
        // yet, then reloads from the cache.
        if (userInfo == null) {
            return;
        }
        MobclickAgent.onEventValue(getActivity(), "0603", null, 1);
        userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Same verification dialog and routing as myWallet, but for the oil card.
        if (!userInfo.driverIsPass) {
            //未认证
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("认证未通过");
            dialog.setMessage("您的身份认证未通过，暂时不能享受油卡服务，请去设置身份认证");
            dialog.setPositiveBtn("返回", dialog1 -> {

            });
            dialog.setPositiveBtn("去设置", dialog1 -> {
                Intent intent = MyInfoActivity.intentBuilder(getActivity());
                if (!isCertify) {
                    if (getActivity() != null) {
                        getActivity().startActivityForResult(intent, 130);
                    } else {
                        startActivityForResult(intent, 110);
                    }
                } else {
                    startActivityForResult(intent, 110);
                }
            });
            dialog.show();
        } else {
            startActivity(MyOilCardActivity.intentBuilder(getActivity()));
        }
    }

    /**
     * Fetches cash and oil balances.
     */
    public void getCount(){
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = getSysParams("user.information.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 20s timeout, zero retries and a backoff of 1.0, so a slow POST is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 1.0f));
        request.setTag(this);
        mQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return error -> toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
    }

    private StringRequest.MyListener<String> RequestOkListener2(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(isNull()){
                    return;
                }
                try{
                    Gson gson = new Gson();
                    CountResult result = gson.fromJson(response, CountResult.class);

                    // On success the views update, and the same result is posted on the bus for
                    // other subscribers.
                    if (result.isSuccess()) {
                        //成功
                        setCount(result);
                        getBus().post(result);
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo( result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Negative balances leave the current text in place, and a null view is skipped.
     */
    public void setCount(CountResult result){
        if (result.moneybalance >= 0) {
            if(moneyText!=null)
                moneyText.setText(Wallet.format(result.moneybalance));
        }
        if (result.oilmoneyamount >= 0) {
            if(oilaccMoney!=null){
                oilaccMoney .setText(Wallet.format(result.oilmoneyamount));
            }

        }
    }

    @Click({R.id.tvCall, R.id.ivCall})
    public void agentPhone(){
        startActivity(AgentPhoneActivity.intentBuilder(getActivity()));
    }

    @Subscribe
    public void certifyEvent(MainActivity.CertifyEvent event){
        isCertify = event.isCertify;
        if (event.isCertify) {
            certifyText.setVisibility(View.GONE);
            userLevelText.setVisibility(View.VISIBLE);
            userIntegralText.setVisibility(View.VISIBLE);
            if(carInfo==null||TextUtils.isEmpty(carInfo.plateCode)){
                carNumberText.setVisibility(View.GONE);
            }else{
                carNumberText.setVisibility(View.VISIBLE);
            }
            dayText.setVisibility(View.VISIBLE);
        } else {
            certifyText.setVisibility(View.VISIBLE);
            userLevelText.setVisibility(View.GONE);
            userIntegralText.setVisibility(View.GONE);
            carNumberText.setVisibility(View.GONE);
            dayText.setVisibility(View.GONE);
        }
    }

    @Click(R.id.certifyText)
    public void certify(){
        if (getActivity() != null) {
            Intent intent = MyInfoActivity.intentBuilder(getActivity());
            // Started from the host activity with code 130, so the result reaches the activity and
            // not this fragment's onActivityResult.
            getActivity().startActivityForResult(intent, 130);
        }
    }

    @Click(R.id.portraitImageView)
    public void portrait(View view){
        showPop(view);
    }

    @Click(R.id.carGroup)
    public void myCarGroup(){
        startActivity(MyCarGroupActivity.intentBuilder(getActivity()));
    }

    /*
    头像修改相关
     */
    PopupWindow photoPop;
    /**
     * Built once at full-screen size. The user's choice comes back through the bus as a
     * PopOprateEvent handled by popEvent, not through a callback.
     */
    private void showPop(View view) {
        if (photoPop == null) {
            photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), false), FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT);
            photoPop.setOnDismissListener(() -> backgroundAlpha(1.0f));
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            photoPop.setBackgroundDrawable(cd);
            photoPop.setFocusable(true);
            photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        }
        backgroundAlpha(0.5f);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event){
        // Type 1 asks for camera and storage permissions, type 2 for storage only, and any other
        // type only closes the popup. setPermissionOprate routes on the first array element, so
        // CAMERA has to stay first for the camera path.
        if (event.type == 1) {
            requestPermission(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, "该功能需获取储存设备，通讯录，相机等权限，才可正常使用");
        } else if (event.type == 2) {
            requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, "该功能需要获取储存设备权限才可正常使用");
        }

        // The popup is dismissed after the permission request starts, and its dismiss listener
        // restores full alpha.
        if(photoPop!=null&&photoPop.isShowing()){
            photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permission, boolean isSuccess) {
        super.setPermissionOprate(permission, isSuccess);
        // The camera branch needs the grant, and a denial gives no toast. The photo comes back
        // under request code 100 with cropping enabled and no upload by the camera screen.
        if (permission != null && permission.length > 0 && permission[0].equals("android.permission.CAMERA") && isSuccess) {
            //相机权限
            if (getActivity() == null) {
                return;
            }

                Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
                intent.putExtra("isNeedTailor", true);
                intent.putExtra("isUpload", false);
                startActivityForResult(intent, 100);

        } else if (permission != null && permission.length > 0 && permission[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (isSuccess) {

                    Intent intent = AlbumActivity.intentBuilder(getActivity());
                    // Zero images already chosen and a limit of one, so the album returns a single
                    // cropped picture under code 100.
                    intent.putExtra("imageCount", 0);
                    intent.putExtra("maxCount", 1);
                    intent.putExtra("isNeedTailor", true);
                    startActivityForResult(intent, 100);
            } else {
                toastInfo("获取权限失败，无法打开相册");
            }
        }
    }

    /**
     * An empty path or a missing file returns silently before the loading dialog appears.
     */
    public void uploadTx(final String path){
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // Every exit path ends the dialog: a null URL or a failure does so here, and the success
        // path does so inside reviseTx.
        frgShowLoadingDialog("上传中");
        // The upload is keyed by the cached user's code and a jpg extension.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String url) {
                // A successful upload returns a remote URL, which reviseTx then records as the new
                // logo.
                if (url != null) {
                    reviseTx(url);
                } else {
                    frgDismissLoadingDialog();
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void fail(String msg) {
                frgDismissLoadingDialog();
                toastInfo(msg);
            }

            @Override
            public void progress(int precent) {

            }
        });
    }

    /**
     * Sends the uploaded logo URL. userCode is included only when the cached user has one.
     */
    public void reviseTx(final String url) {
        HashMap<String, String> params = new HashMap<>();
        if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().userCode)) {
            params.put("userCode", getUserInfo().userCode);
        }
        params.put("logoUrl", url);
        Function1<ResponseThrowable, Unit> errorFunc = throwable -> {
            toastInfo(throwable.getErrMsg());
            frgDismissLoadingDialog();
            return null;
        };
        Function1<String, Unit> succeed = response -> {
            // The dialog closes before parsing, so a bad reply is only logged and gives the user
            // no message.
            frgDismissLoadingDialog();
            try {
                Gson gson = new Gson();
                RopResultNew<String> rrn = gson.fromJson(response, new TypeToken<RopResultNew<String>>() {
                }.getType());
                if (rrn.isSuccess()) {
                    toastInfo("修改成功");
                } else {
                    toastInfo(rrn.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        };
        RequestUtil.Companion.getInstance("http://api.driverapp.example/")
                .request2(params, errorFunc, succeed, "driver-service/driverInfo/changeDriverLogo");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transactions, so both queries run each time the
        // fragment becomes visible again, not on first creation.
        if(!hidden){
            queryQxdIsSign();
            isHoldingLicense();
        }
    }

    @ViewById
    ImageView ccbUpdateIv;
    @ViewById
    ConstraintLayout bottomLv;


    /**
     * Last profile-check reply, kept for the bottom bar click and for btn3's plate number.
     */
    HomeRemindBean remindResult;

    /**
     * Errors are ignored silently. On success the upgrade icon follows needPromptSetCCBPwd, and
     * the bottom bar appears if the ID card needs tips or the qualification or road licence flag
     * is false.
     */
    public void isHoldingLicense() {
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "driver.query.index.info");
        map.put("ralmeTraVersion", "1");

        Function1<ResponseThrowable, Unit> errorFunc = (throwable) -> {
            return null;
        };
        Function1<String, Unit> succeedFunc = (response) -> {

            if(getActivity()==null){
                return null;
            }
            Gson gson = new Gson();
            remindResult = gson.fromJson(response, HomeRemindBean.class);
            if (remindResult.isSuccess()) {
                // 成功回调处理
                if(remindResult.getNeedPromptSetCCBPwd()){
                    ccbUpdateIv.setVisibility(View.VISIBLE);
                }else{
                    ccbUpdateIv.setVisibility(View.GONE);
                }
                if(remindResult.getIdCardNeedTips()||!remindResult.getQualificationCertificateFlag()||!remindResult.getRoadLicenceFlag()){
                    //栏位提示
                    bottomLv.setVisibility(View.VISIBLE);
                }else{
                    bottomLv.setVisibility(View.GONE);
                }

            } else if (remindResult.isValidateSession()) {
                toastInfo("账号异常，请重新登录");
                getBaseActivity().toLogin();
            } else {
                if (remindResult.needToast()) {
                    toastInfo(remindResult.getErrorMsg());
                }
            }
            return null;

        };
        HashMap<String, String> param = RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity());
        RequestUtil.Companion.getInstance().request(param, getBaseActivity(), errorFunc, succeedFunc, false, "sjbAll/router", false);
    }

    @Click(R.id.bottomLv)
    public void bottomRemindLv(){
        // Does nothing before the first successful check.
        if(remindResult!=null){
            bottomLv.setVisibility(View.GONE);

            HashMap<String,String> data = new HashMap<>();
            // The qua and road entries log the negated flags. Example: a qualification flag of
            // false logs "true", meaning it is missing.
            data.put("idCard", remindResult.getIdCardNeedTips()+"");
            data.put("qua", !remindResult.getQualificationCertificateFlag()+"");
            data.put("road", !remindResult.getRoadLicenceFlag()+"");
            staticsEvent("货源弹框", new Gson().toJson(data), "100400043.0", "pv", "plt_user_behavior");

            // Example: idCard tips true, qualification flag true and road flag false give VISIBLE,
            // GONE, VISIBLE for the three rows.
            showRemindPop( remindResult.getIdCardNeedTips()?View.VISIBLE:View.GONE,
                    remindResult.getQualificationCertificateFlag()?View.GONE:View.VISIBLE,
                    remindResult.getRoadLicenceFlag()?View.GONE:View.VISIBLE,
                    remindResult.getIdCardTips(),
                    remindResult.getQualificationCertificateStatusDesc(),
                    remindResult.getRoadLicenceStatusDesc());
        }
    }


    @Click({R.id.ccbPwdTv, R.id.ccbUpdateIv})
    public void setCcbPwd(){

        staticsEvent("我的安全升级按钮", "", "100400001.2", "cl", "plt_user_behavior");
        // Opens SjbToCcbAct2 with the scene and password type that its companion provides.
        Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
        intent.putExtra("title", "设置密码");
        intent.putExtra("sceneId", SjbToCcbAct2.Companion.getFace());
        intent.putExtra("pwdType", SjbToCcbAct2.Companion.getSetPwd());
        startActivity(intent);
    }

    PopupWindow remindPop;
    /**
     * The hint texts are set only when the popup is first built. Later calls update just the three
     * row visibilities, so the hints stay as they were on the first call.
     */
    public void showRemindPop(int idCardStatus, int qualificationStatus, int licenseStatus, String idCardHint, String qualificationHint, String licenseHint) {
        if (remindPop == null) {
            remindPop = new PopupWindow(getBaseActivity());
            HomeRemindPop pop = new HomeRemindPop(getBaseActivity());
            pop.setVisible(idCardStatus, qualificationStatus, licenseStatus);
            pop.setIdCardHintText(idCardHint);
            if(!TextUtils.isEmpty(qualificationHint)){
                pop.setCyHintText(qualificationHint);
            }
            if(!TextUtils.isEmpty(licenseHint)){
                pop.setDlHintText(licenseHint);
            }

            pop.setListener(new HomeRemindPop.OnBtnClickListener() {
                @Override
                public void dismiss() {
                    if (remindPop != null && remindPop.isShowing()) {
                        remindPop.dismiss();
                    }
                }

                @Override
                public void btn1() {
                    staticsEvent("身份证去上传", "", "100400043.1", "cl", "plt_user_behavior");
                    Intent intent = MyInfoActivity.intentBuilder(getActivity());
                    startActivityForResult(intent, 110);

                    if (remindPop != null && remindPop.isShowing()) {
                        remindPop.dismiss();
                    }
                }

                @Override
                public void btn2() {
                    staticsEvent("从业资格证去上传", "", "100400043.3", "cl", "plt_user_behavior");
                    Intent intent = new Intent(getActivity(), QualificationAct.class);
                    startActivityForResult(intent, 110);
                    if (remindPop != null && remindPop.isShowing()) {
                        remindPop.dismiss();
                    }
                }

                @Override
                public void btn3() {
                    staticsEvent("道路许可证去上传", "", "100400043.5", "cl", "plt_user_behavior");
                    Intent intent = CarDetailsActivity.intentBuilder(getActivity());
                    // The plate is read from remindResult at click time, so it reflects the latest
                    // check.
                    intent.putExtra("carNumber", remindResult.getPlateNumber());
                    startActivityForResult(intent, 110);

                    if (remindPop != null && remindPop.isShowing()) {
                        remindPop.dismiss();
                    }
                }
            });

            remindPop.setContentView(pop);
            remindPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            remindPop.setBackgroundDrawable(cd);
            backgroundAlpha(0.5f);
            remindPop.setFocusable(true);
            // Every dismissal restores alpha and brings the bottom bar back, including after a
            // button tap.
            remindPop.setOnDismissListener(() -> {
                backgroundAlpha(1.0f);
                if(!isNull()&&bottomLv!=null){
                    bottomLv.setVisibility(View.VISIBLE);
                }
            });
            remindPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            remindPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        }else{
            backgroundAlpha(0.5f);
            ((HomeRemindPop)remindPop.getContentView()).setVisible(idCardStatus, qualificationStatus, licenseStatus);
        }
        remindPop.showAtLocation(this.getView(), Gravity.BOTTOM, 0, 0);
    }


    @ViewById
    TextView qxdHintTv;
    /**
     * Result table: when drivingLicenseTag is true the hint is always shown, with the "info wrong"
     * text only if needOpenTag is true and signStatus is false. When drivingLicenseTag is false
     * the hint appears only if signStatus is false and needOpenTag is true. A non-success reply or
     * an error leaves the hint unchanged.
     */
    public void queryQxdIsSign(){
        if (getBaseActivity()==null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "driver.query.signStatus.licenseTag");

        Function1<ResponseThrowable, Unit> errorFunc = (throwable) -> {
            return null;
        };
        Function1<String, Unit> succeedFunc = (response) -> {


            try{
                // Parse errors and null access are caught and only logged.
                QxdBean bean = new Gson().fromJson(response, QxdBean.class);

                if(bean.isSuccess()){
                    if(bean.getDrivingLicenseTag()){
                        qxdHintTv.setVisibility(View.VISIBLE);
                        if(bean.getNeedOpenTag()){
                            if(!bean.getSignStatus()){
                                qxdHintTv.setText("您的身份信息有误，企信贷运单运费将无法正常到账");
                            }else{
                                qxdHintTv.setText("请您补齐身份认证资料，以免影响您的企信贷运单收款。");
                            }
                        }else{
                            qxdHintTv.setText("请您补齐身份认证资料，以免影响您的企信贷运单收款。");
                        }
                    }else {
                        if(!bean.getSignStatus()){
                            if(bean.getNeedOpenTag()){
                                qxdHintTv.setVisibility(View.VISIBLE);
                                qxdHintTv.setText("您的身份信息有误，企信贷运单运费将无法正常到账");
                            }else{
                                qxdHintTv.setVisibility(View.GONE);
                            }
                        }else{
                            qxdHintTv.setVisibility(View.GONE);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();;
            }
            return null;

        };
        HashMap<String, String> param = RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity());
        RequestUtil.Companion.getInstance().request(param, getBaseActivity(), errorFunc, succeedFunc, false, "sjbAll/router", false);
    }

    /**
     * 企信贷
     */
    @Click
    public void qxd(){
        Intent intent = MyInfoActivity.intentBuilder(getBaseActivity());
        startActivity(intent);
    }
}
