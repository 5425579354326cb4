package com.telrazo.ixlebex.main.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralmetra.R;
import com.google.gson.Gson;
import com.ixlebex.amap.frg.MyLatLon;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.CarListBean;
import com.telrazo.ixlebex.bean.RopStateResult;
import com.telrazo.ixlebex.me.activity.QualificationAct;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.ImageLoadUtil;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.ShareLiuYanPop;
import com.telrazo.ixlebex.wxapi.WXEntryActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ad_web)
public class AdWebActivity extends BaseActivity {
    public static int GOODS_LIST_REQUEST = 100;
    /**
     * Set first from the "title" extra, then replaced by each title the page reports; the QQ share
     * uses this field rather than sharetitle.
     */
    String title;
    /**
     * Page address from the "url" extra; onResume checks it for the lottery page.
     */
    String url;

    @ViewById
    TextView titleTV;

    private EwingWebViewFragment webViewFragment;
    /**
     * From the "ad" extra; when true, closing the screen or backing out of the last page also
     * opens MainActivity with isShowDia.
     */
    boolean isAd;

    TitleFragment.TitleButton rightBtn;

    /**
     * The five share fields are filled by shareEvent or share() and read later by shareWXevent and
     * shareQQevent, so they always hold the most recent share request.
     */
    String sharetitle;
    String sharedes;
    String shareimage;
    String shareUrl;
    /**
     * Created again on each QQ share; onActivityResult forwards results other than 135 to it once
     * it exists.
     */
    Tencent mTencent;
    /**
     * Sent back to the page through webViewFragment.success when a WeChat share completes.
     */
    String shareid;
    PopupWindow sharePop;
    /**
     * Volatile because the download thread writes it; replacement and recycling happen under the
     * lock on this activity.
     */
    volatile Bitmap thumb;
    /**
     * Counts initThumb calls, so only the download started by the latest call may store its
     * bitmap.
     */
    private int thumbRequest;
    IWXAPI api;
    @ViewById
    View shareView;

    /**
     * Share data from the last TopShareEvent, used when the top share button is tapped.
     */
    EwingWebViewFragment.ShareEvent localShareEvent;

    /**
     * True until the first onResume finishes, which lets onResume tell the first showing apart
     * from a return to this screen.
     */
    boolean isFirst = true;

    /**
     * afterView reads the extras "title", "ad", "url", "cache" and "adCode", so callers put them
     * on this intent.
     */
    public static Intent intentBuilder(Context context) {
        return new AdWebActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs once the views are injected. It registers the WeChat API, reads the extras, starts the
     * ad statistics request, builds the fragment, installs the URL handler, and then adds the
     * fragment.
     */
    @AfterViews
    public void afterView() {
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);
        title = getIntent().getStringExtra("title");
        isAd = getIntent().getBooleanExtra("ad", false);
        // A null or empty extra falls back to the placeholder title.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }else{
            titleTV.setText("标题");
        }

        url = getIntent().getStringExtra("url");
        // Caching is on unless the caller passes "cache" false.
        boolean isCache = getIntent().getBooleanExtra("cache", true);
        int adCode = getIntent().getIntExtra("adCode", 0);
        // 0 is also the value when the extra is absent, so no statistics request is sent in that
        // case.
        if (adCode != 0)
            requestStatic(adCode);

        // The session ID is passed only when user info and its ID both exist; otherwise an empty
        // string is passed.
        if(this.getUserInfo() != null && this.getUserInfo().sessionID != null)
            webViewFragment = EwingWebViewFragment.newInstance(url, this.getUserInfo().sessionID, null, isCache, HttpTool.APP_CODE, HttpTool.APP_SECRET);
        else
            webViewFragment = EwingWebViewFragment.newInstance(url, "", null, isCache, HttpTool.APP_CODE, HttpTool.APP_SECRET);

        webViewFragment.setUrlInterface(new EwingWebViewFragment.UrlInterface() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
                if(url.equalsIgnoreCase("sjbActivity://uploadQualification")){
                    Intent i = new Intent(getActivity(), QualificationAct.class);
                    getActivity().startActivity(i);
                }else if(url.equalsIgnoreCase("sjbActivity://uploadRoad")){
                    // The vehicle list is fetched first, and its result decides which screen
                    // opens.
                    requestVehiclesNew();
                }else if(url.equalsIgnoreCase("sjbActivity://seeGoods")){
                    RopStateResult.Companion.actAdd(3);
                    String env = MyAppLike.Companion.getNetworkEnvironment() + "";
                    // The route name, session ID (empty when logged out) and environment are
                    // joined with '?'; session "abc" and environment 1 give
                    // "gotoTransportationRunningOnline?abc?1".
                    String s = "gotoTransportationRunningOnline?" + (AdWebActivity.this.getUserInfo() != null ? AdWebActivity.this.getUserInfo().sessionID : "") + "?" + env;
                            Intent intent = new Intent(getActivity(), FlutterMainActivity.class)
                                    // 默认 "/" ， 路由名 通常是界面的名称
                                    .putExtra("route", s)
                                    // 可以使用BackgroundMode.transparent使activity透明（默认不透明）
                                    .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                                    // 销毁FlutterEngine
                                    .putExtra("destroy_engine_with_activity", true);
                            startActivity(intent);
                }else if(url.equalsIgnoreCase("sjbActivity://location")){
                    // Opens this app's details page in system settings; if starting that intent
                    // throws, the general settings screen opens instead.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }else if(url.equalsIgnoreCase("sjbActivity://account")){
                    Intent intent = RevisePwdActivity.intentBuilder(getActivity());
                    startActivity(intent);
                }else if(url.equalsIgnoreCase("sjbActivity://talking")){
                    RopStateResult.Companion.actAdd(6);
                    // RESULT_OK is set before finish so the calling screen receives it.
                    setResult(RESULT_OK);
                    finish();
                }else if(url.equalsIgnoreCase("sjbActivity://buildBank")){
                    Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
                    intent.putExtra("title", "设置密码");
                    intent.putExtra("sceneId", SjbToCcbAct2.Companion.getFace());
                    intent.putExtra("pwdType", SjbToCcbAct2.Companion.getSetPwd());
                    startActivity(intent);
                }
            }
        });
        // The handler is set before the commit, so the fragment already has it when it is attached
        // into R.id.content.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, webViewFragment);
        transaction.commit();
    }

    /**
     * Requests the driver's vehicle list at driver-service/driver/vehicle/list with the common
     * parameters, showing the loading dialog until either callback runs.
     */
    private void requestVehiclesNew(){
        HashMap<String, String> params = new HashMap<String, String>();
        showLoadingDialog();
        RequestUtil rut = RequestUtil.Companion.getInstance("http://api.logistics.example/");
        rut.request2(RequestUtil.Companion.getInstance().commonParams(params, this), new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable responseThrowable) {
                // Once the activity is destroyed, the error callback returns without touching the
                // dialog or showing a toast.
                if (isDestory)
                    return null;
                dismissLoadingDialog();
                toastInfo(responseThrowable.getErrMsg());
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                CarListBean bean = gson.fromJson(s, CarListBean.class);
                // Exactly one vehicle opens its details, unless its plate is null or contains "临",
                // which opens the vehicle list instead; zero or several vehicles also open the
                // list.
                if (bean.isSuccess()) {
                    if(bean.getData() != null && bean.getData().size() == 1) {
                        String plateNumber = bean.getData().get(0).getPlateNumber();
                        if(plateNumber == null || plateNumber.contains("临")) {
                            Intent intent = CarManageActivity.intentBuilder(getActivity());
                            getActivity().startActivity(intent);
                        }else {
                            Intent intent = CarDetailsActivity.intentBuilder(getActivity());
                            intent.putExtra("carNumber", bean.getData().get(0).getPlateNumber());
                            getActivity().startActivity(intent);
                        }
                    }else{
                        Intent intent = CarManageActivity.intentBuilder(getActivity());
                        getActivity().startActivity(intent);
                    }
                }else{
                    // On failure, bean.isValid() true sends the user to login; otherwise the
                    // server message is shown.
                    if (bean.isValid())
                        toLogin();
                    else
                        toastInfo(bean.getMessage());
                }
                return null;
            }
        }, "driver-service/driver/vehicle/list");
    }

    /**
     * Only the lottery page gets extra work. When fine location is granted it records action 4, it
     * logs a click event on the first resume, and it refreshes the page on every later resume;
     * isFirst is cleared for any page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(url != null && url.contains("lottery.html#/lottery/index")){
            if(hasLocationPermission()) {
                RopStateResult.Companion.actAdd(4);
            }
            if(!isFirst) {
                if (this.webViewFragment != null) {
                    this.webViewFragment.refresh();
                }
            }else{
                staticsEvent("点击抽奖活动banner", "", "100400025.3", "cl", "plt_user_behavior");
            }
        }
        isFirst = false;
    }

    /**
     * Below API 23 (M) permissions are granted at install, so true is returned; from M on, fine
     * location is checked through needRequestPermission.
     */
    public boolean hasLocationPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !needRequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }else{
            return true;
        }
    }

    /**
     * An empty page title falls back to the placeholder and also resets the title field, which
     * keeps QQ shares in step with the shown title.
     */
    @Subscribe
    public void titleReceiveEvent(EwingWebViewFragment.TitleReceiveEvent titleReceiveEvent) {
        if(!TextUtils.isEmpty(titleReceiveEvent.title)) {
            titleTV.setText(titleReceiveEvent.title);
            title = titleReceiveEvent.title;
        }else{
            title = "标题";
            titleTV.setText("标题");
        }
    }

    /**
     * Ignored when the fragment is missing or detached; otherwise the stored shareid is reported
     * to the page.
     */
    @Subscribe
    public void shareCompleteEvent(WXEntryActivity.ShareCompleteEvent shareCompleteEvent) {
        if (webViewFragment == null || webViewFragment.isDetached())
            return;
        webViewFragment.success(shareid);
    }

    /**
     * A share started by the page stores its data, starts the thumbnail download and shows the
     * popup anchored to the title view.
     */
    @Subscribe
    public void shareEvent(EwingWebViewFragment.ShareEvent shareEvent) {
        sharetitle = shareEvent.title;
        sharedes= shareEvent.des;
        shareimage = shareEvent.image;
        shareUrl = shareEvent.url;
        shareid = shareEvent.id;
        initThumb(shareimage);
        sharePop(titleTV);
    }

    /**
     * Under the lock, the request number is bumped and the old thumbnail is recycled before a new
     * thread downloads the image. If call 1 and then call 2 are made and download 1 finishes last,
     * its number 1 no longer equals thumbRequest 2, so its bitmap is recycled and thumb is left
     * for download 2. The popup can open before the download ends; shareWXevent then falls back to
     * the logo.
     */
    public void initThumb(final String url) {
        final int request;
        synchronized (this) {
            request = ++thumbRequest;
            if(thumb != null){
                thumb.recycle();
                thumb = null;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null for a malformed URL, a failed download or data that is no picture, which
                // leaves thumb null.
                Bitmap bmp = ImageLoadUtil.downloadBitmap(url);
                synchronized (AdWebActivity.this) {
                    if (request == thumbRequest) {
                        thumb = bmp;
                    } else if (bmp != null) {
                        bmp.recycle();
                    }
                }
            }
        }).start();
    }

    /**
     * The button is shown only when show is 1 and action is "share", and it is never hidden here;
     * the share data is stored whatever show is.
     */
    @Subscribe
    public void topshareEvent(EwingWebViewFragment.TopShareEvent topShareEvent) {
        if(topShareEvent.show == 1){
            if("share".equals(topShareEvent.action)){
                shareView.setVisibility(View.VISIBLE);
            }
        }
        localShareEvent = topShareEvent.shareEvent;
    }

    /**
     * Close button: an ad launch opens MainActivity with isShowDia before finishing.
     */
    @Click
    void clickXX() {
        if(isAd){
            Intent intent = MainActivity.intentBuilder(getActivity());
            intent.putExtra("isShowDia", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * For an ad launch, page history goes back first and the last page leads to MainActivity;
     * otherwise every back press goes to fanhui, and this method never finishes the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        if(isAd){  //点击广告过来的，考虑页面内部形式
            if(webViewFragment.canGoback()){
                webViewFragment.fanhui();
            }else{
                Intent intent = MainActivity.intentBuilder(getActivity());
                intent.putExtra("isShowDia", true);
                startActivity(intent);
                this.finish();
            }
        }else{
            webViewFragment.fanhui();
        }
    }

    /**
     * Logs the popup event, then copies localShareEvent into the share fields; this requires a
     * TopShareEvent to have arrived first.
     */
    @Click
    public void share(View view){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "弹出分享");
        MobclickAgent.onEventValue(getActivity(), "News_push_view", map, 1);

        sharetitle = localShareEvent.title;
        sharedes= localShareEvent.des;
        shareimage = localShareEvent.image;
        shareUrl = localShareEvent.url;
        shareid = localShareEvent.id;
        initThumb(shareimage);
        sharePop(view);
    }

    /**
     * The popup is built once and reused. Each showing dims the window to 0.5 and docks at the
     * bottom of v's window, and dismissal restores alpha 1 through the listener.
     */
    public void sharePop(View v) {
        if (sharePop == null) {
            sharePop = new PopupWindow(ShareLiuYanPop.build(getActivity(), false),
                    ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            backgroundAlpha(0.5f);
            sharePop.setBackgroundDrawable(dw);
            sharePop.setFocusable(true);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            sharePop.setAnimationStyle(com.telrazo.ixlebex.R.style.pop_translate_top_buttom);
            sharePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }else {
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    @Subscribe
    public void hideEvent(ShareLiuYanPop.ShareHideEvent shareHideEvent){
        // Dismissing also runs the listener that restores the window alpha.
        if (sharePop != null && sharePop.isShowing())
            sharePop.dismiss();
    }

    /**
     * Does nothing without a share URL. The thumbnail, or the share_logo drawable when none has
     * loaded, is scaled to 150 by 150 before conversion to bytes. The current time in milliseconds
     * is the request's transaction string. With title "A" and description "B", type 0 sends to a
     * chat with title "【A】" and description "B"; any other type sends to the timeline with title
     * "[A]B".
     */
    @Subscribe
    public void shareWXevent(ShareLiuYanPop.ShareWXEvent shareWXEvent) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(getResources(), com.telrazo.ixlebex.R.drawable.share_logo);
        }
        msg.thumbData = SharePop.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 150, 150, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        if (shareWXEvent.type == 0) {
            msg.title = "【" + sharetitle + "】";
            msg.description = sharedes;
            // 微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "微信");
            MobclickAgent.onEventValue(getActivity(), "News_push_share", map, 1);

        } else {
            msg.title = "[" + sharetitle + "]" + sharedes;
            // 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "微信朋友圈");
            MobclickAgent.onEventValue(getActivity(), "News_push_share", map, 1);
        }
        req.message = msg;
        api.sendReq(req);

        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * The analytics event is logged before the empty-URL check, so it counts taps even when
     * nothing is shared. The page title field, not sharetitle, becomes the QQ title.
     */
    @Subscribe
    public void shareQQevent(ShareLiuYanPop.ShareQQEvent shareQQEvent) {

        // QQ
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "QQ");
        MobclickAgent.onEventValue(getActivity(), "News_push_share", map, 1);


        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }


        final Bundle bundle = new Bundle();

        bundle.putString("targetUrl", shareUrl);
        bundle.putString("title", title);
        bundle.putString("summary", sharedes);
        bundle.putString("imageUrl", shareimage);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        mTencent.shareToQQ(getActivity(), bundle, null);
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }

    }

    /**
     * Sets the whole window's alpha, where 0.5 dims behind the popup and 1 restores it.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 135: a picked location (lat/lon) that is handed to the page script
        if(resultCode == 135 && data != null){
            String tag = data.getStringExtra("tag");
            // A missing coordinate reads as 0.
            double lat = data.getDoubleExtra("lat", 0);
            double lon = data.getDoubleExtra("lon", 0);
            String content = data.getStringExtra("content");

            MyLatLon latlon = new MyLatLon();
            latlon.lat = lat;
            latlon.lon = lon;
            latlon.content = content;
            // Gson serializes the location, and the JSON is posted to the page script together
            // with the caller's tag.
            String latLonJson = new Gson().toJson(latlon);

            webViewFragment.postDataToScript(latLonJson, tag);
        }else{
            if (mTencent != null)
                mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts an "ad.statistics" call, version 1.0, to OTHER_URL, with the ad id and device model.
     * sign runs after every parameter is added, so the signature covers all of them.
     */
    public void requestStatic(final int adCode) {

        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                listener(getActivity().getApplicationContext()),
                errListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("ad.statistics", "1.0", HttpTool.APP_CODE);
                params.put("id", adCode + "");
                params.put("deviceType", ClientInfo.build(getBaseContext()).model);

                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        // 5000 ms timeout with 0 retries, so only one attempt is made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));// 不重试
        // The activity is the tag, so the queue can cancel this request by tag.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * Errors from the statistics request are ignored.
     */
    private Response.ErrorListener errListner() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * The statistics response is ignored.
     */
    private StringRequest.MyListener<String> listener(Context activity) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
            }

        };
    }
}
