/*
 * Hosts a web page in an EwingWebViewFragment and lets the user share that page to WeChat or QQ.
 * afterView reads the title, url and cache flag from the launching intent, sets up the WeChat API
 * and places the fragment with the user's session data. The fragment reports page titles back
 * through the Otto bus, and each one replaces the shown title. The share button opens a bottom
 * popup whose buttons post events handled here; each handler builds a request from the current url
 * and title and then closes the popup. Activity results either carry a picked location into the
 * page script or go to the QQ SDK.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.view.ShareLiuYanPop;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    /**
     * afterView reads the title, url and cache extras, so they must be put on this intent before
     * the activity starts.
     */
    public static Intent intentBuilder(Context context) {
        return new WebActivity_.IntentBuilder_(context).get();
    }

    TitleFragment.TitleButton rightBtn;

    @ViewById
    TextView titleTV;

    /**
     * Current page title: it starts from the intent, is overwritten by each TitleReceiveEvent, and
     * is what both share handlers put in their messages.
     */
    String title;

    /**
     * Page address from the intent; both share handlers return without sharing when it is null or
     * empty.
     */
    String url;

    private EwingWebViewFragment webViewFragment;

    /**
     * WeChat API handle, created and registered in afterView; shareWXevent sends through it, so
     * sharing relies on afterView having run.
     */
    IWXAPI api;

    @AfterViews
    public void afterView() {
        setStatusBar();

        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);

        // An empty or missing title shows the fixed placeholder text instead.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        } else {
            titleTV.setText("标题");
        }
        url = getIntent().getStringExtra("url");

        // A missing cache extra defaults to true.
        boolean cache = getIntent().getBooleanExtra("cache", true);

        UserInfo user = getUserInfo();
        // Hands the fragment the user's session ID and user code, plus the app code and secret,
        // along with the url and cache flag.
        webViewFragment = EwingWebViewFragment.newInstance(url,user.sessionID, user.userCode,cache, HttpTool.APP_CODE, HttpTool.APP_SECRET);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing rather than adding keeps a single fragment in the content container.
        ft.replace(R.id.content, webViewFragment);

        ft.commit();
    }

    @Subscribe
    public void titleReceiveEvent(EwingWebViewFragment.TitleReceiveEvent event) {
        // An empty page title falls back to the same placeholder used in afterView, so after any
        // title event the share title is not empty.
        if (!TextUtils.isEmpty(event.title)) {
            titleTV.setText(event.title);
            title = event.title;
        } else {
            title ="标题";
            titleTV.setText(title);
        }
    }


    @Click
    void clickXX() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key goes to the fragment's fanhui instead of finishing; clickXX is the path
        // that closes the activity.
        webViewFragment.fanhui();
    }


    /**
     * Created by the first share click and reused afterwards, so its dismiss listener, which
     * restores full brightness, is set only once.
     */
    PopupWindow sharePop;


    @Click
    public void share(View view) {

        // Logs the popup opening as an analytics event with value 1 before showing it.
        Map<String, String> event = new HashMap<>();
        event.put("type", "弹出分享");
        MobclickAgent.onEventValue(getActivity(), "News_push_view", event, 1);
        if (null ==sharePop) {
            ShareLiuYanPop pop = ShareLiuYanPop.build(getActivity(),false);
            sharePop = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // Dims the activity window to half opacity while the popup is up; the dismiss listener
            // sets it back to 1.
            backgroundAlpha(0.5f);
            sharePop.setBackgroundDrawable(dw);
            sharePop.setFocusable(true);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            sharePop.setAnimationStyle(com.telrazo.ixlebex.R.style.pop_translate_top_buttom);
            sharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            // Reuse path: the window is dimmed again because the last dismissal restored it.
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }


    @Subscribe
    public void hideEvent(ShareLiuYanPop.ShareHideEvent event) {
        // Closes the popup only if it exists and is showing, so an event with no popup open is
        // ignored.
        if (null != sharePop && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    @Subscribe
    public void shareWXevent(ShareLiuYanPop.ShareWXEvent event) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The thumbnail is the app's share logo scaled to 150 by 150 pixels and encoded to bytes
        // by SharePop.bmpToByteArray.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), com.telrazo.ixlebex.R.drawable.share_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.thumbData = SharePop.bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // Type 0 shares to a chat session, with the title in 【】 brackets and a separate
        // description; any other type shares to the timeline with the description appended to the
        // title, e.g. a title of News gives [News] followed by that text.
        if (event.type == 0) {
            msg.title = "【" + title + "】";
            msg.description = "来自司机宝的网页";
            req.scene = SendMessageToWX.Req.WXSceneSession;

            Map<String, String> map = new HashMap<>();
            map.put("type", "微信");
            MobclickAgent.onEventValue(getActivity(), "News_push_share", map, 1);

        } else {
            msg.title = "[" + title + "]" + "来自司机宝的网页";
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            Map<String, String> map = new HashMap<>();
            map.put("type", "微信朋友圈");
            MobclickAgent.onEventValue(getActivity(), "News_push_share", map, 1);
        }
        req.message = msg;
        api.sendReq(req);

        if (null != sharePop && sharePop.isShowing()) {
            sharePop.dismiss();
        }

    }

    /**
     * Kept after a QQ share so that onActivityResult can forward the SDK's result to it.
     */
    Tencent mTencent;


    @Subscribe
    public void shareQQevent(ShareLiuYanPop.ShareQQEvent event) {
        // Unlike the WeChat path, the analytics event is recorded before the url check, so it is
        // counted even when nothing is shared.
        Map<String, String> map = new HashMap<>();
        map.put("type", "QQ");
        MobclickAgent.onEventValue(getActivity(), "News_push_share", map, 1);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("summary", "来自司机宝网页");
        // The image is a logo path under the server base address in HttpTool.URL.
        params.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        mTencent.shareToQQ(getActivity(), params, null);

        if (null != sharePop && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which is how the popup's dim effect is
        // produced.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 135 with data carries a location: tag names the script target, and lat and
        // lon default to 0.0 when absent.
        if (resultCode == 135 && null != data) {
            String tag = data.getStringExtra("tag");
            double lat = data.getDoubleExtra("lat", 0.0);
            double lon = data.getDoubleExtra("lon", 0.0);
            String content = data.getStringExtra("content");
            MyLatLon myLatLon = new MyLatLon();
            myLatLon.lat = lat;
            myLatLon.lon = lon;
            myLatLon.content = content;
            // Gson serialises the MyLatLon fields by name, giving JSON with lat, lon and content,
            // which is posted to the page script under the given tag.
            Gson g = new Gson();
            String json = g.toJson(myLatLon);
            webViewFragment.postDataToScript(json, tag);
        } else {//QQ
            // Any other result goes to the QQ SDK, but only once a QQ share has created mTencent.
            if (null != mTencent) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
