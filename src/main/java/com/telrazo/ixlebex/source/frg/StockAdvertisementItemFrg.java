/*
 * Shows one banner image inside the carousel and opens the banner's target when the image is
 * tapped. build stores the Banner in the arguments bundle. afterView reads it back and loads the
 * image at screen width and 162dp high. image() chooses the destination from forwardType first and
 * then from adType. When the web page opened for a PAGE banner returns RESULT_OK, onActivityResult
 * posts an AdEvent on the bus after a short delay.
 */
package com.telrazo.ixlebex.source.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.event.AdEvent;
import com.telrazo.ixlebex.main.activity.AdWebActivity;
import com.telrazo.ixlebex.main.activity.CarNewsDetailActivity;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.util.StaticRequestNew;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_stock_advertisement_item)
public class StockAdvertisementItemFrg extends BaseFragment {

    public static StockAdvertisementItemFrg build(Banner banner) {
        StockAdvertisementItemFrg frg = new StockAdvertisementItemFrg_();
        Bundle bundle = new Bundle();
        // The banner travels as a Parcelable argument, so a page fragment rebuilt by the state
        // pager adapter gets it back.
        bundle.putParcelable("banner", banner);
        frg.setArguments(bundle);
        return frg;
    }

    @ViewById
    ImageView advImage;
    Banner banner;

    @AfterViews
    public void afterView() {

        // Sets the banner field that image() reads; until afterView has run, image() returns at
        // once.
        banner = getArguments().getParcelable("banner");
        // An empty bannerUrl leaves the layout's own image. Otherwise the URL is resolved through
        // Rop.getUrl, and pic_banner serves as both the default and the error image.
        if(TextUtils.isEmpty(banner.bannerUrl) == false){
            ImageLoader imageLoader = BaseVolley.getImageLoader(getActivity());
            String url = Rop.getUrl(getActivity(),banner.bannerUrl);
            imageLoader.get(url, ImageLoader.getImageListener(advImage, R.drawable.pic_banner, R.drawable.pic_banner),
                    DimenTool.getWidthPx(getActivity()),DimenTool.dip2px(getActivity(),162));
        }
    }

    @Click(R.id.advImage)
    public void image(){
        if(banner == null){
            return;
        }

        // forwardType 1 takes precedence: it opens the news detail with headLineRsp whatever
        // adType holds.
        if(banner.forwardType == 1){
            Intent intent = CarNewsDetailActivity.intentBuilder(getActivity());
            intent.putExtra("carNews", banner.headLineRsp);
            startActivity(intent);
        } else if(banner.adType.equals("PAGE")){
            // A PAGE banner with an empty link does nothing on tap.
            if(!TextUtils.isEmpty(banner.bannnerLinkUrl)) {
                Intent intent = AdWebActivity.intentBuilder(getActivity());
                intent.putExtra("url", banner.bannnerLinkUrl);
                intent.putExtra("adCode", banner.id);
                // Started for a result, so onActivityResult can react to GOODS_LIST_REQUEST.
                startActivityForResult(intent, AdWebActivity.GOODS_LIST_REQUEST);
            }
        } else if(banner.adType.equals("FUNCTION")){
            try {
                String androidScene = banner.androidSceneValue;
                // A scene value naming this activity, with a logged-in user, records a page-view
                // statistic and opens a Flutter route instead of starting the named class.
                if(androidScene.contains("com.telrazo.ixlebex.ylyy.YlyyFindListActivity_") && getUserInfo() != null){
                    if (getActivity() == null) {
                        return;
                    }
                    StaticRequestNew request = new StaticRequestNew(getActivity());
                    String pageName = "线上找货";
                    request.setParm(pageName, "", getUserInfo() != null ? getUserInfo().userCode : "", "FindGoodsInfoPage", "100400004.0", "pv", "");
                    request.setLogTopic("plt_driver_operation");
                    request.fetchDataByNetwork();

                    String networkEnvironment = MyAppLike.Companion.getNetworkEnvironment() + "";
                    // Joins the route name, the session id and the network environment with "?";
                    // session s1 and environment 2 give "gotoTransportationRunningOnline?s1?2".
                    String route = "gotoTransportationRunningOnline?" + getUserInfo().sessionID + "?" + networkEnvironment;
                    Intent intent = new Intent(getActivity(), FlutterMainActivity.class)
                            .putExtra("route", route)
                            .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                            .putExtra("destroy_engine_with_activity", true);

                    startActivity(intent);
                }else{
                    // the scene value names the activity class to open
                    if(androidScene.endsWith(".class")){
                        // Removes the six characters of ".class", so "a.b.Main.class" becomes
                        // "a.b.Main".
                        androidScene = androidScene.substring(0, androidScene.length() - 6);
                    }
                    // An unknown class name, or any other exception in this branch, ends in the
                    // catch below, which logs it and shows a toast.
                    Class<?> targetActivity = Class.forName(androidScene);
                    Intent intent = new Intent(getBaseActivity(), targetActivity);
                    startActivity(intent);
                }
            } catch (Exception e){
                e.printStackTrace();
                toastInfo("无效的类型");
            }
        } else {
            // Any adType other than PAGE or FUNCTION gets the same toast.
            toastInfo("无效的类型");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AdWebActivity.GOODS_LIST_REQUEST && resultCode == Activity.RESULT_OK) {
            // After 300 ms, advImage's message queue posts AdEvent(2) on the main thread.
            advImage.postDelayed(() -> getBus().post(new AdEvent(2)), 300);
        }
    }
}
