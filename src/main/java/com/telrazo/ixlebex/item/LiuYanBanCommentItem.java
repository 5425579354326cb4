/*
 * Renders one message-board theme as a list row and sends up-vote, down-vote and cancel requests
 * for it. build delegates to LiuYanBanCommentItem_, and afterView must run before update, because
 * it creates the url list and the animation and computes imageWidth, and it reads imageLayout, so
 * the child views must already be assigned. update binds a LiuYanInfo and a viewer: it rebuilds
 * the image grid and fills the author, place, distance, content, time, avatar, POI tag and vote
 * views. zan and cai reject votes on the viewer's own theme and votes made while a request is
 * pending, then call oprate. oprate posts JSON to the server. Its success handler updates the
 * counts of the entry captured when the request was made and touches the views only while that
 * entry is still bound.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.ixlebex.view.MyNetworkImageView;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * A LinearLayout row whose child views are referenced through package-private fields. The fields
 * holding the viewer, the entry and the pending flag are shared between the binding code, the vote
 * methods and the Volley callbacks.
 */
public class LiuYanBanCommentItem extends LinearLayout {

    RoundedImageView touXiangImage;
    TextView nameText;
    TextView addressText;
    TextView timeText;
    TextView distanceText;
    TextView poiImage;
    TextView contentText;
    ImageView authImage;
    FlowLayout imageLayout;

    TextView caiCountText;
    TextView zanCountText;
    TextView commentCountText;
    /**
     * These three are ImageViews despite their names. changeColor uses their selected state to
     * show which vote is active.
     */
    ImageView zanImageText;
    ImageView caiImageText;
    ImageView commentImageText;

    Activity activity;
    public LiuYanInfo info;
    UserInfo userInfo;
    String targetName;
    String tag;
    Animation animation;

    /**
     * Local copies of the bound entry's counts. update sets them, and the success handler sets zan
     * and cai again only while the voted entry is still bound.
     */
    int zan = 0;
    int cai = 0;
    int comment = 0;

    /**
     * Set to false by oprate and back to true by either Volley listener. zan and cai refuse to
     * start a second request while it is false.
     */
    boolean isReqeustFinish = true;

    /**
     * Pixel width of one grid cell. It stays 0 until afterView runs, so calling update first would
     * add zero-sized cells for multi-image themes.
     */
    public int imageWidth = 0;

    /**
     * Number of grid columns used in the width formula. The grid itself is a FlowLayout, so the
     * real column count depends on the cell width fitting.
     */
    public int countPer = 3;
    List<String> urls;

    public LiuYanBanCommentItem(Context context) {
        super(context);
    }

    public static LiuYanBanCommentItem build(Context c) {
        return LiuYanBanCommentItem_.build(c);
    }

    public void afterView() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The 5 * (countPer - 1) dp term covers the gaps between countPer cells, matching the 5 dp
        // spacing set below. With countPer 3 this gives 116 dp. If that converts to 348 px on a
        // 1080 px screen, each cell is (1080 - 348) / 3 = 244 px, using integer division.
        imageWidth = (dm.widthPixels - DimenTool.dip2px(getContext(), 5 * (countPer - 1) + 103 + 3)) / countPer;
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_alpha);
        urls = new ArrayList<String>();

        imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
        imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));

        // Starts visible; update hides the grid again when the entry has no images or more than
        // nine.
        imageLayout.setVisibility(VISIBLE);
    }

    public void update(Activity a, String tag, LiuYanInfo liuYanInfo, UserInfo userInfo) {
        // 显示多少张图片
        if (liuYanInfo.themeImage != null && liuYanInfo.themeImage.size() == 1) {
            // A single image gets exactly one larger 141 dp cell with the big placeholder
            // drawables. Every other count gets nine imageWidth cells, which are then shown or
            // hidden individually.
            imageLayout.removeAllViews();
            int singleWidth = 141;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenTool.dip2px(getContext(), singleWidth), DimenTool.dip2px(getContext(), singleWidth));
            for (int m = 0; m < 1; m++) {
                MyNetworkImageView imageNetworkImageView = new MyNetworkImageView(getContext());
                imageNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageNetworkImageView.setDefaultImageResId(R.drawable.image_loading_big);
                imageNetworkImageView.setErrorImageResId(R.drawable.image_fail_big);
                imageLayout.addView(imageNetworkImageView, params);
            }
        } else {
            // The children are recreated on every bind, so a recycled row never keeps views or
            // click listeners from an earlier entry.
            imageLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            for (int m = 0; m < 9; m++) {
                MyNetworkImageView imageNetworkImageView = new MyNetworkImageView(getContext());
                imageNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageNetworkImageView.setDefaultImageResId(R.drawable.image_loading);
                imageNetworkImageView.setErrorImageResId(R.drawable.image_fail);
                imageLayout.addView(imageNetworkImageView, params);
            }
        }

        this.info = liuYanInfo;
        activity = a;
        this.userInfo = userInfo;
        this.tag = tag;

        // Only 1 to 9 images are shown. An empty list, a null list or more than nine images hides
        // the whole grid.
        if (info.themeImage != null && info.themeImage.size() > 0 && info.themeImage.size() <= 9) {
            imageLayout.setVisibility(VISIBLE);
            MyNetworkImageView imageNetworkImageView = null;
            // Cleared before refilling. Each click listener reads urls when it fires, so it always
            // opens the viewer with this entry's full list.
            urls.clear();
            for (int i = 0; i < info.themeImage.size(); i++) {
                String imageurl = info.themeImage.get(i).url;
                // The child exists only because the block above added exactly 1 child for a single
                // image, or 9 children otherwise. The bound of 9 in the check above keeps i inside
                // that range.
                imageNetworkImageView = (MyNetworkImageView) imageLayout.getChildAt(i);
                imageNetworkImageView.setVisibility(VISIBLE);
                // Captured per cell so the photo viewer opens at the tapped image; urls is filled
                // in the same order as the children.
                final int index = i;
                imageNetworkImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ImageBean> urlDatas = new ArrayList<ImageBean>();
                        for (int m = 0; m < urls.size(); m++) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.isLocal = false;
                            imageBean.url = urls.get(m);
                            urlDatas.add(imageBean);
                        }
                        Intent intent = PhotoViewActivity.intentBuilder(getContext());
                        // The viewer gets every image as a remote ImageBean plus the start
                        // position. For example, tapping the third of four cells sends four beans
                        // and index 2.
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) urlDatas);
                        intent.putExtra("index", index);
                        activity.startActivity(intent);
                    }
                });
                urls.add(imageurl);
                // Rop.getUrl turns the stored path into the request URL, and the shared Volley
                // ImageLoader loads it into the cell.
                imageNetworkImageView.setImageUrl(Rop.getUrl(getContext(), imageurl), BaseVolley.getImageLoader(getContext()));
            }

            // 隐藏剩下的
            if (info.themeImage.size() != 1) {
                for (int i = info.themeImage.size(); i < 9; i++) {
                    imageNetworkImageView = (MyNetworkImageView) imageLayout.getChildAt(i);
                    imageNetworkImageView.setVisibility(GONE);
                }
            }
        } else {
            imageLayout.setVisibility(GONE);
        }

        if (liuYanInfo.user != null) {
            LiuYanInfo.User user = liuYanInfo.user;
            String name = user.userNick;
            // A null or empty nickname shows the fixed anonymous label instead.
            if (name != null && !name.equals("")) {
                nameText.setText(name);
            } else {
                nameText.setText("匿名用户");
            }

            // The verification badge follows idCardIsPass.
            if (user.idCardIsPass) {
                authImage.setVisibility(VISIBLE);
            } else {
                authImage.setVisibility(GONE);
            }
        }

        targetName = liuYanInfo.targetName;
        if (targetName != null && !targetName.equals("")) {
            addressText.setText(targetName);
        } else {
            addressText.setText("暂无数据");
        }

        String distance = liuYanInfo.distance;
        // The distance string must be numeric, because Double.parseDouble throws on other text. An
        // absent value shows a zero-metre label.
        if (distance != null && !distance.equals("")) {
            distanceText.setText("距您" + DistanceUtil.distanceGongLi(Double.parseDouble(distance)));
        } else {
            distanceText.setText("距您0M");
        }

        String content = liuYanInfo.wordContent;
        if (content != null && !content.equals("")) {
            contentText.setText(content);
            contentText.setVisibility(VISIBLE);
            contentText.setLinkTextColor(0xff06a81f);// 设置超链接文字颜色
            // Linkify adds a URLSpan for each phone number it finds. stripUnderlines must run
            // after this, because it only rewrites spans that already exist.
            Linkify.addLinks(contentText, Linkify.PHONE_NUMBERS);
            stripUnderlines(contentText);// 此方法去下划线
        } else {
            contentText.setVisibility(GONE);
        }

        String time = liuYanInfo.time;
        if (time != null && !time.equals("")) {
            // The time string is parsed as milliseconds and reduced to whole seconds by integer
            // division, for example 12345 becomes 12, before formatting.
            TimeStamp timestamp = new TimeStamp(Long.parseLong(time) / 1000);
            timeText.setText(timestamp.toStringBySimple3());
        } else {
            timeText.setText("无");
        }

        String largeImage = liuYanInfo.user != null ? liuYanInfo.user.userLogo : null;
        if (largeImage != null && !largeImage.equals("")) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.image_fail);
            // The avatar uses the small-image URL and is decoded at 40 dp square. driver_logo
            // shows while it loads, and image_fail shows if loading fails.
            BaseVolley.getImageLoader(activity).get(Rop.getSmallUrl(activity, largeImage), listener, DimenTool.dip2px(activity, 40), DimenTool.dip2px(activity, 40));
        } else {
            touXiangImage.setImageResource(R.drawable.driver_logo);
        }

        String poiCode = liuYanInfo.poiCode;
        Drawable image = null;
        // Each known POI code picks an icon and a label on the green background. Codes that match
        // none of them fall back to the same look as OTHER.
        if (poiCode != null && !poiCode.equals("")) {
            poiImage.setVisibility(VISIBLE);
            poiImage.setBackgroundResource(R.drawable.arround_filt_green_background);
            if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
                image = getResources().getDrawable(R.drawable.arround_fix_new);
                poiImage.setText("修理");
            } else if (poiCode.equals(Constant.Companion.getGROUP())) {
                image = getResources().getDrawable(R.drawable.arround_wuliuyuan_new);
                poiImage.setText("物流园");
            } else if (poiCode.equals(Constant.Companion.getAIR())) {
                image = getResources().getDrawable(R.drawable.arround_jiaqi_new);
                poiImage.setText("加气站");
            } else if (poiCode.equals(Constant.Companion.getHOTEL())) {
                image = getResources().getDrawable(R.drawable.arround_hotel_new);
                poiImage.setText("汽车旅馆");
            } else if (poiCode.equals(Constant.Companion.getOTHER())) {
                image = getResources().getDrawable(R.drawable.arround_other_new);
                poiImage.setText("吐槽");
            } else if (poiCode.equals(Constant.Companion.getOIL())) {
                image = getResources().getDrawable(R.drawable.arround_jiayou_new);
                poiImage.setText("加油站");
            } else if (poiCode.equals(Constant.Companion.getPARK())) {
                image = getResources().getDrawable(R.drawable.arround_tingche_new);
                poiImage.setText("停车场");
            } else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
                image = getResources().getDrawable(R.drawable.arround_chaoxian_new);
                poiImage.setText("超限站");
            } else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
                image = getResources().getDrawable(R.drawable.arround_canguan_new);
                poiImage.setText("餐馆");
            } else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
                image = getResources().getDrawable(R.drawable.arround_fuwu_new);
                poiImage.setText("服务区");
            } else if (poiCode.equals(Constant.Companion.getWARN())) {
                image = getResources().getDrawable(R.drawable.arround_warn_new);
                poiImage.setText("警示");
                // Only the warning tag changes the background to orange and sets a text color.
                poiImage.setBackgroundResource(R.drawable.arround_filt_orange_background);
                poiImage.setTextColor(Color.parseColor("#f38213"));
            } else if (poiCode.equals(Constant.Companion.getCHARGE())) {
                image = getResources().getDrawable(R.drawable.arround_shoufei_new);
                poiImage.setText("收费站");
            } else {
                image = getResources().getDrawable(R.drawable.arround_other_new);
                poiImage.setText("吐槽");
            }

            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            poiImage.setCompoundDrawables(image, null, null, null);
        } else {
            // A missing POI code is shown the same way as OTHER.
            poiImage.setVisibility(VISIBLE);
            poiImage.setBackgroundResource(R.drawable.arround_filt_green_background);
            image = getResources().getDrawable(R.drawable.arround_other_new);
            poiImage.setText("吐槽");
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            poiImage.setCompoundDrawables(image, null, null, null);
        }

        // Binding applies the vote state without animation, so scrolling a row into view doesn't
        // replay the vote effect.
        changeColor(liuYanInfo.upOrDown, false);

        // A vote's response handler adjusts the counts of the entry that was voted on and writes
        // them back into it, so a later rebind shows the new counts; it refreshes these copies
        // only while that entry is still bound.
        zan = liuYanInfo.upCount;
        cai = liuYanInfo.downCount;
        comment = liuYanInfo.discussCount;
        zanCountText.setText("" + liuYanInfo.upCount);
        caiCountText.setText("" + liuYanInfo.downCount);
        commentCountText.setText("" + liuYanInfo.discussCount);
    }

    public void toMap() {
        // The map screen receives the coordinates and target name for the point. address is added
        // whatever happens to the parsing.
        Intent intent = AMapDrawpointActivity.intentBuilder(getContext());
        try {
            // If lon fails to parse, lon, lat and content are all left out. If only lat fails, lon
            // is kept and lat and content are left out.
            double lon = Double.parseDouble(info.lon);
            intent.putExtra("lon", lon);
            double lat = Double.parseDouble(info.lat);
            intent.putExtra("lat", lat);
            intent.putExtra("content", targetName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("address", info.targetName);
        activity.startActivity(intent);
    }

    public void zan() {
        // Nothing happens unless a viewer, a bound entry and its author are all present.
        if (userInfo != null && info != null && info.user != null) {
            if (userInfo.userCode.equals(info.user.userCode)) {
                ToastUtl.showToast("您不能对自己的主题进行操作", getContext(), R.drawable.toast_background);
                return;
            }

            if (!isReqeustFinish) {
                ToastUtl.showToast("正在处理，请稍后操作", getContext(), R.drawable.toast_background);
                return;
            }

            // upOrDown is 1 for an up-vote, 0 for a down-vote, and -1 or anything else for no
            // vote. Pressing up on an existing up-vote cancels it; any other state sends up, which
            // also switches a down-vote.
            if (info.upOrDown == 1) { // 取消赞和踩
                oprate("cancel");
            } else {
                oprate("up");
            }
        }
    }

    public void cai() {
        if (userInfo != null && info != null && info.user != null) {
            if (userInfo.userCode.equals(info.user.userCode)) {
                ToastUtl.showToast("您不能对自己的主题进行操作", getContext(), R.drawable.toast_background);
                return;
            }

            if (!isReqeustFinish) {
                ToastUtl.showToast("正在处理，请稍后操作", getContext(), R.drawable.toast_background);
                return;
            }

            // Mirrors zan: pressing down on an existing down-vote cancels it; otherwise it sends
            // down.
            if (info.upOrDown == 0) { // 取消赞和踩
                oprate("cancel");
            } else {
                oprate("down");
            }
        }
    }

    public void oprate(String type) {
        // Cleared before queueing so that a second tap is rejected until one of the listeners
        // runs.
        isReqeustFinish = false;
        RequestQueue queue = BaseVolley.getRequestQueue(getContext());
        String url = null;
        // Any type other than up or down goes to the cancel endpoint.
        if (type.equals("up")) {
            url = HttpTool.URL + "blackboard/theme_up";
        } else if (type.equals("down")) {
            url = HttpTool.URL + "blackboard/theme_down";
        } else {
            url = HttpTool.URL + "blackboard/theme_cancelUpAndDown";
        }
        // RequestOkListener runs now, so the success handler captures the entry bound at this
        // moment.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(type), RequestErrorListener(), ClientInfo.build(getContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                UpAndDownCondition condition = new UpAndDownCondition();
                condition.session = updateUserSession();
                condition.themeID = LiuYanBanCommentItem.this.info.themeID;

                Gson gson = new Gson();
                String json = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                String session;
                if (UserInfoDao.userInfo == null) {
                    UserInfo userInfo = UserInfoDB.getDaoSession(LiuYanBanCommentItem.this.getContext()).getUserInfoDao().getUserInfo();
                    session = userInfo.sessionID;
                } else {
                    session = UserInfoDao.userInfo.sessionID;
                }
                return session;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        // Tagging with the view lets the queue's cancelAll cancel this row's requests.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * Request payload: the session field it assigns comes from BaseRequestCondition, and this
     * class adds the theme id.
     */
    class UpAndDownCondition extends BaseRequestCondition {
        public String themeID;
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure re-enables voting and shows a toast message built from the
                // error. It changes no counts or state.
                isReqeustFinish = true;
                String msg = VolleyErrorHelper.getMessage(volleyError, getContext());
                ToastUtl.showToast(msg, getContext(), R.drawable.toast_background);
            }
        };
    }

    private Response.Listener<String> RequestOkListener(final String type) {
        // The success handler works on this entry even if the view is rebound to another entry
        // before the response arrives.
        final LiuYanInfo target = info;
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isReqeustFinish = true;
                try {
                    Gson gson = new Gson();
                    Result<Result<String>> result = gson.fromJson(response, new TypeToken<Result<Result<String>>>() {
                    }.getType());
                    // A status of 0 means success. Any other status shows the server message and
                    // leaves the counts and upOrDown unchanged.
                    if (result.resultStatus == 0) {
                        LiuYanInfo info = target;
                        int zan = info.upCount;
                        int cai = info.downCount;
                        // bound decides whether the visible views and the local count copies may
                        // be touched; the entry itself is always updated.
                        boolean bound = info == LiuYanBanCommentItem.this.info;
                        if (type.equals("up")) {
                            if (info.upOrDown == 1) {
                                zan--;
                                info.upOrDown = -1;
                            } else if (info.upOrDown == 0) {
                                zan++;
                                cai--;
                                if (bound) caiCountText.setText(cai + "");
                                info.upOrDown = 1;
                            } else {
                                zan++;
                                info.upOrDown = 1;
                            }
                            if (bound) zanCountText.setText(zan + "");
                            info.upCount = zan;
                            info.downCount = cai;
                            if (bound) changeColor(info.upOrDown, true);
                        } else if (type.equals("down")) {
                            // Switching from up to down moves one vote the other way. For example,
                            // up 6 and down 2 become up 5 and down 3, with state 0.
                            if (info.upOrDown == 1) {
                                cai++;
                                zan--;
                                if (bound) zanCountText.setText(zan + "");
                                info.upOrDown = 0;
                            } else if (info.upOrDown == 0) {
                                cai--;
                                info.upOrDown = -1;
                            } else {
                                cai++;
                                info.upOrDown = 0;
                            }
                            if (bound) caiCountText.setText(cai + "");
                            info.upCount = zan;
                            info.downCount = cai;
                            if (bound) changeColor(info.upOrDown, true);
                        } else {
                            // Cancel removes the one vote the entry held. With no vote held, the
                            // counts stay as they are and the state becomes -1.
                            if (info.upOrDown == 1) {
                                zan--;
                            } else if (info.upOrDown == 0) {
                                cai--;
                            }
                            if (bound) zanCountText.setText(zan + "");
                            if (bound) caiCountText.setText(cai + "");
                            info.upOrDown = -1;
                            info.upCount = zan;
                            info.downCount = cai;
                            if (bound) changeColor(info.upOrDown, true);
                        }
                        if (bound) {
                            LiuYanBanCommentItem.this.zan = zan;
                            LiuYanBanCommentItem.this.cai = cai;
                        }
                    } else {
                        ToastUtl.showToast(result.message, getContext(), R.drawable.toast_background);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtl.showToast(VolleyErrorHelper.getMessage(new VolleyError(e), getContext()), getContext(), R.drawable.toast_background);
                }
            }
        };
    }

    public void changeColor(int upOrDown, boolean isAnimation) {
        // State 1 selects the up icon and colors its count red. State 0 selects the down icon but
        // leaves both counts in the neutral color. Any other value clears both icons.
        if (upOrDown == 1) {
            // When animating, the icon being selected pulses, and so does the previously selected
            // icon that is being cleared. This relies on animation having been loaded in
            // afterView.
            if (isAnimation) {
                zanImageText.startAnimation(animation);
                if (caiImageText.isSelected()) {
                    caiImageText.startAnimation(animation);
                }
            }

            zanImageText.setSelected(true);
            caiImageText.setSelected(false);
            zanCountText.setTextColor(getResources().getColor(R.color.redColor));
            caiCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
        } else if (upOrDown == 0) {
            if (isAnimation) {
                caiImageText.startAnimation(animation);
                if (zanImageText.isSelected()) {
                    zanImageText.startAnimation(animation);
                }
            }

            caiImageText.setSelected(true);
            zanImageText.setSelected(false);
            zanCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
            caiCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
        } else {
            if (isAnimation) {
                if (zanImageText.isSelected()) {
                    zanImageText.startAnimation(animation);
                }
                if (caiImageText.isSelected()) {
                    caiImageText.startAnimation(animation);
                }
            }

            caiImageText.setSelected(false);
            zanImageText.setSelected(false);
            zanCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
            caiCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
        }
    }

    protected void stripUnderlines(TextView textView) {
        // Copies the current text with its spans, replaces each link span with one drawn without
        // an underline over the same range, and sets the copy back on the view.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
    }

    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // URLSpan's own drawing applies the link color and an underline. Calling it first
            // keeps the color set by setLinkTextColor, and only the underline is then turned off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public void searchDriverTheme() {
        // Posts the author's code and nickname on the shared bus so a listener can show that
        // author's themes. Empty nicknames are replaced by the anonymous label, as in update.
        if (userInfo != null && info != null && info.user != null) {
            TouXiangEvent event = new TouXiangEvent();
            event.userCode = info.user.userCode;
            LiuYanInfo.User user = info.user;
            if (user != null) {
                String name = user.userNick;
                if (name != null && !name.equals("")) {
                    event.userNick = name;
                } else {
                    event.userNick = "匿名用户";
                }
            }
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * The event posted by searchDriverTheme. It is an inner class, so each instance is tied to the
     * row that posted it.
     */
    public class TouXiangEvent {
        public String userNick;
        public String userCode;
    }

    public Bitmap getLiuYanBitmap() {
        // Returns the first grid cell's bitmap when the entry has images, and null otherwise. With
        // more than nine images the grid is hidden but still has its cells.
        if (info.themeImage != null && info.themeImage.size() > 0) {
            MyNetworkImageView image = (MyNetworkImageView) imageLayout.getChildAt(0);
            return image.getImageBitmap();
        }
        return null;
    }

}
