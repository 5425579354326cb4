/*
 * Renders one message the user posted that is still uploading or failed to upload, and lets the
 * user retry it. update binds a LiuYanInfo into views that PublicUploadingLiuYanItem_ assigns in
 * onViewChanged. It shows up to nine images, the current user's nickname, avatar and verification
 * badge, the address, distance, content with phone links, the time, and a category chip chosen by
 * poiCode. sendAgain runs from the retry layout: it rebuilds the publish request, re-zips the
 * images if the stored archive is gone, starts UploadThemeService and posts SendAgainEvent2. toMap
 * opens the map at the message's coordinates. Both read info and activity, so update must run
 * first.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.sevice.UploadThemeService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 留言列表 item
 */
public class PublicUploadingLiuYanItem extends LinearLayout {

    /**
     * Its children act as fixed image slots that update addresses by index, so the layout needs at
     * least as many ImageView children as images shown, up to nine.
     */
    FlowLayout imageLayout;//图片布局

    TextView zanCountText;
    TextView caiCountText;
    TextView commentCountText;
    ImageView zanImageText;
    ImageView caiImageText;
    ImageView commentImageText;
    TextView sumText;

    TextView nameText;//名称
    TextView addressText;//地区
    TextView contentText;//内容
    TextView timeText;//时间
    TextView distanceText;//距离

    RoundedImageView touXiangImage;//头像
    RelativeLayout locationLayout;//地图
    LinearLayout oprateLayout;//操作布局
    LinearLayout sendAgainLayout;//重发布局
    ImageView authImage;//认证

    TextView poiImage;//地图icon

    String url;
    /**
     * Image paths in display order, handed to the photo viewer; update clears it so a reused item
     * does not keep an earlier message's images.
     */
    List<String> urls = new ArrayList<>();
    LiuYanInfo info;
    UserInfo userInfo;
    Activity activity;
    String uploadUrl;
    String tag;
    /**
     * Size in dp, turned into pixels for both the decode width and height of each thumbnail.
     */
    public int imageWidth = 141;

    public PublicUploadingLiuYanItem(Context context) {
        super(context);
    }

    /**
     * 此方法来设置数据源
     */
    int oneImageCount = 1;
    public void update(LiuYanInfo infoParams, Activity activityParams, String uploadUrl) {
        // Nickname, badge and avatar come from the signed-in user record, not from infoParams; the
        // cached copy is used first and the database only when the cache is null.
        userInfo = UserInfoDao.userInfo;
        if(userInfo == null){
            userInfo = UserInfoDB.getDaoSession(activityParams).getUserInfoDao().getUserInfo();
        }
        activity = activityParams;
        this.uploadUrl = uploadUrl;
        // A failed post shows the retry layout instead of the like/dislike/comment bar.
        if(infoParams.isFail){
            sendAgainLayout.setVisibility(View.VISIBLE);
            oprateLayout.setVisibility(View.GONE);
        }else{
            sendAgainLayout.setVisibility(View.GONE);
            oprateLayout.setVisibility(View.VISIBLE);
        }

        if(urls.size()>0){
            urls.clear();
        }
        info = infoParams;

        //图片信息处理
        sumText.setVisibility(View.VISIBLE);
        int count;
        // With no images the whole layout is hidden, and the child slots are left as the previous
        // message set them.
        if(info.themeImage == null || info.themeImage.size()<=0){
            imageLayout.setVisibility(View.GONE);
        }else{
            imageLayout.setVisibility(View.VISIBLE);

           count = info.themeImage.size();

            // The count is capped at the nine slots: 12 images fill slots 0 to 8, and the other
            // images are not shown.
            if(count <=9){
                count = info.themeImage.size();
            }else{
                count = 9;
            }

            for(int i = 0; i < count; i++){
                // The index is captured per slot so the viewer opens on the tapped image. The
                // listener reads urls only when tapped, so it sees the full list.
                final int index = i;
                url = info.themeImage.get(i).url;
                final ImageView imageView = (ImageView)imageLayout.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ImageBean> imageBeans = new ArrayList<>();
                        for(int i = 0; i < urls.size(); i++){
                            ImageBean imageBean = new ImageBean();
                            // Each path is passed to the viewer as a local path.
                            imageBean.isLocal = true;
                            imageBean.path = urls.get(i);
                            imageBeans.add(imageBean);
                        }
                        Intent intent = PhotoViewActivity.intentBuilder(getContext());
                        intent.putParcelableArrayListExtra("imageBean",(ArrayList<ImageBean>)imageBeans);
                        intent.putExtra("index",index);
                        activity.startActivity(intent);
                    }
                });


                urls.add(url);
                // The thumbnail is requested at imageWidth dp on both sides; at density 2 that is
                // 282 by 282 pixels.
                BaseVolley.getSDImageLoader(getContext()).get(getContext(), url, imageView,  DimenTool.dip2px(getContext(), imageWidth),DimenTool.dip2px(getContext(),imageWidth));
            }
            // Slots past the shown images are hidden, e.g. with 3 images children 3 and up become
            // GONE.
            for(int i = count; i < imageLayout.getChildCount(); i++){
                imageLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }

        //昵称
        if(userInfo != null){
            String nick = userInfo.userNick;
            if(nick != null && !nick.equals("")){
                nameText.setText(nick);
            }else{
                nameText.setText("匿名用户");
            }
        }
        if(userInfo != null && userInfo.idCardIsPass){//已认证
            authImage.setVisibility(View.VISIBLE);
        }else{
            authImage.setVisibility(View.GONE);
        }

        //地址
        String address =  info.targetName;
        if(address != null && !address.equals("")){
            addressText.setText(address);
        }else{
            addressText.setText("暂无数据");
        }

        //距离
        String distance =  info.distance;
        if(distance != null && !distance.equals("")){
            // distance must parse as a double, otherwise Double.parseDouble throws
            // NumberFormatException; a null or empty value shows a fixed zero label.
            distanceText.setText("距您" + DistanceUtil.distanceGongLi(Double.parseDouble(distance)));
        }else{
            distanceText.setText("距您0M");
        }

        //留言内容
        String conentStr =  info.wordContent;
        if(conentStr != null && !conentStr.equals("")){
            contentText.setText(conentStr);
            contentText.setTextColor(getResources().getColor(R.color.black));
            contentText.setVisibility(View.VISIBLE);
            contentText.setLinkTextColor(0xff06a81f);
            // stripUnderlines must run after addLinks, because it replaces the URLSpans that
            // addLinks just created.
            Linkify.addLinks(contentText, Linkify.PHONE_NUMBERS);
            stripUnderlines(contentText);
            contentText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press posts the message's themeID on the bus and returns false, so
                    // the press is not consumed.
                    PublicDriverLiuYanItem.TextLongClickEvent event = new PublicDriverLiuYanItem.TextLongClickEvent(info.themeID);
                    BusProvider.getInstance().post(event);
                    return false;
                }
            });
        }else{//没有数据去掉整个内容
            contentText.setVisibility(View.GONE);
        }

        //时间
        String timeStr =  info.time;
        if(timeStr != null && !timeStr.equals("")){

            // time holds milliseconds. TimeStamp is built from seconds while toStringBySimple4
            // receives the raw milliseconds, e.g. "60000" gives 60 and 60000.
            TimeStamp stamp = new TimeStamp(Long.parseLong(timeStr)/1000);
            timeText.setText(stamp.toStringBySimple4(Long.parseLong(timeStr)));

        }else{
            timeText.setText("无");
        }


        String touxiang =  userInfo != null ? userInfo.userLogo : null;
        if(touxiang != null && !touxiang.equals("")){
            // The avatar is loaded from Rop's small-size URL at 40 dp. driver_logo shows while it
            // loads and image_fail shows on error.
            ImageLoader.ImageListener listener =  ImageLoader.getImageListener(touXiangImage,R.drawable.driver_logo, R.drawable.image_fail);
            BaseVolley.getImageLoader(activity).get(Rop.getSmallUrl(getContext(), touxiang), listener, DimenTool.dip2px(activity, 40), DimenTool.dip2px(activity, 40));
        }else{
            touXiangImage.setImageResource(R.drawable.driver_logo);
        }

        String poiCode = info.poiCode;
        // Every category uses the green chip style except WARN, which switches to orange. A code
        // with no match gets the same label and icon as OTHER.
        if(poiCode != null && !poiCode.equals("")){
            poiImage.setVisibility(View.VISIBLE);
            poiImage.setBackgroundResource(R.drawable.arround_filt_green_background);
            poiImage.setTextColor(getResources().getColor(R.color.theme_color));
            Drawable drawable;
            if(poiCode.equals(Constant.Companion.getFIX_SERVICE())){
                poiImage.setText("修理");
                drawable = getResources().getDrawable(R.drawable.arround_fix_new);
            }else if(poiCode.equals(Constant.Companion.getGROUP())){
                poiImage.setText("物流园");
                drawable = getResources().getDrawable(R.drawable.arround_wuliuyuan_new);
            }else if(poiCode.equals(Constant.Companion.getAIR())){
                poiImage.setText("加气站");
                drawable = getResources().getDrawable(R.drawable.arround_jiaqi_new);
            }else if(poiCode.equals(Constant.Companion.getHOTEL())){
                poiImage.setText("汽车旅馆");
                drawable = getResources().getDrawable(R.drawable.arround_hotel_new);
            }else if(poiCode.equals(Constant.Companion.getOTHER())){
                poiImage.setText("吐槽");
                drawable = getResources().getDrawable(R.drawable.arround_other_new);
            }else if(poiCode.equals(Constant.Companion.getOIL())){
                poiImage.setText("加油站");
                drawable = getResources().getDrawable(R.drawable.arround_jiayou_new);
            }else if(poiCode.equals(Constant.Companion.getPARK())){
                poiImage.setText("停车场");
                drawable = getResources().getDrawable(R.drawable.arround_tingche_new);
            }else if(poiCode.equals(Constant.Companion.getWEIGHT())){
                poiImage.setText("超限站");
                drawable = getResources().getDrawable(R.drawable.arround_chaoxian_new);
            }else if(poiCode.equals(Constant.Companion.getRESTAURANT())){
                poiImage.setText("餐馆");
                drawable = getResources().getDrawable(R.drawable.arround_canguan_new);
            }else if(poiCode.equals(Constant.Companion.getSERIVICE())){
                poiImage.setText("服务区");
                drawable = getResources().getDrawable(R.drawable.arround_fuwu_new);
            }else if(poiCode.equals(Constant.Companion.getWARN())){
                poiImage.setText("警示");
                drawable = getResources().getDrawable(R.drawable.arround_warn_new);
                poiImage.setBackgroundResource(R.drawable.arround_filt_orange_background);
                poiImage.setTextColor(Color.parseColor("#f38213"));
            }else if (poiCode.equals(Constant.Companion.getCHARGE())) {
                poiImage.setText("收费站");
                drawable = getResources().getDrawable(R.drawable.arround_shoufei_new);
            }else{
                drawable = getResources().getDrawable(R.drawable.arround_other_new);
                poiImage.setText("吐槽");
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            poiImage.setCompoundDrawables(drawable, null, null, null);
        }else{
            // INVISIBLE rather than GONE keeps the chip's space, so the row layout does not shift.
            poiImage.setVisibility(View.INVISIBLE);
        }

        // Only the total comes from the message; the like, dislike and comment counts always show
        // 0.
        sumText.setText(info.totalUpCount + "");
        zanCountText.setText(0 + "");//赞
        caiCountText.setText(0 + "");//踩
        commentCountText.setText(0 + "");
    }

    /**
     * 去除下划线
     * @param textView
     */
    protected void stripUnderlines(TextView textView) {
        // The text is copied into a SpannableString. Each URLSpan is swapped for a
        // URLSpanNoUnderline with the same URL and range, and the text is set back.
        SpannableString s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new PublicDriverLiuYanItem.URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    /**
     * Rebuilds the publish URL with the session read from the database, not the cached user. lat
     * and lon are appended as they are. wordContent and targetName are UTF-8 encoded, and a null
     * value is sent as empty.
     */
    public void sendAgain(){
        Intent intentUpload = new Intent(activity, UploadThemeService.class);
        UserInfo userInfoLocal = UserInfoDB.getDaoSession(activity).getUserInfoDao().getUserInfo();
        String url = HttpTool.URL + "blackboard/theme_publish";
        url += "?reqPublish.appcode=" + HttpTool.APP_CODE;
        url += "&reqPublish.session=" + userInfoLocal.sessionID;
        url += "&reqPublish.lat=" + info.lat;
        url += "&reqPublish.lon=" + info.lon;
        try {
            url += "&reqPublish.wordContent=" + URLEncoder.encode(info.wordContent == null ? "" : info.wordContent, "utf-8");
            url += "&reqPublish.targetName=" + URLEncoder.encode(info.targetName == null ? "" : info.targetName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intentUpload.putExtra("url", url);
        // The retried message is re-stamped with the current time in milliseconds before it goes
        // into the intent.
        info.time = System.currentTimeMillis() + "";
        intentUpload.putExtra("info", info);
        intentUpload.putExtra("tag", info.tag);
        if(info.zipPath != null){
            intentUpload.putExtra("zipFile", info.zipPath);
        }

        // Messages without images send only the zip path already stored, if any.
        if(info.themeImage == null || info.themeImage.size() <= 0) {
        }else{
            File f = new File(info.zipPath);
            //压缩包不存在时，重新压缩图片
            if(!f.exists()){
                String zipPath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() +".zip";

                File zip = new File(zipPath);
                List<String> pics = new ArrayList<>();

                for(int i = 0; i < info.themeImage.size(); i++){
                    pics.add(info.themeImage.get(i).url);
                }

                List<File> files = new ArrayList<>();
                for(String pic : pics) {
                    files.add(new File(pic));
                }

                // A zip failure is only printed; the new path is still stored and sent.
                try {
                    ZipUtil.zipFiles(files, zip);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                info.zipPath = zipPath;
                // This overwrites any zipFile extra set earlier with the new archive path.
                intentUpload.putExtra("zipFile", info.zipPath);
            }
        }


        activity.startService(intentUpload);

        // The event is posted after the service starts and carries the same info object that was
        // put in the intent.
        SendAgainEvent2 event = new PublicUploadingLiuYanItem.SendAgainEvent2(info);
        BusProvider.getInstance().post(event);

    }

    /**
     * lat and lon are strings parsed with Double.parseDouble, so a null or non-numeric value
     * throws. targetName is passed as the map marker's text.
     */
    public void toMap() {
        Intent intent = AMapDrawpointActivity.intentBuilder(this.activity);
        intent.putExtra("lon", Double.parseDouble(info.lon));
        intent.putExtra("lat", Double.parseDouble(info.lat));
        intent.putExtra("content", info.targetName);
        activity.startActivity(intent);
    }

    /**
     * An inner class, so each event also holds a reference to the item that posted it; subscribers
     * get the message being retried.
     */
    public class SendAgainEvent2 {

        public LiuYanInfo info;

        public SendAgainEvent2(LiuYanInfo info) {
            this.info = info;
        }
    }
}
