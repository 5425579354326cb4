/*
 * Binds one message-board post (a LiuYanInfo) to a reusable row view: address and distance,
 * content with green phone-number links, post time, a POI category badge, a date header and
 * up/down/comment counts. The zan() and cai() taps go through oprate(), which POSTs a JSON body to
 * one of three blackboard endpoints through Volley. The reply handler applies the vote change to
 * the local counters, writes it back into the bound LiuYanInfo, restyles the icons and posts an
 * OprateEvent on BusProvider. The bound info, the zan/cai/comment counters and the isReqeustFinish
 * lock are shared between the binding code, the tap handlers and the Volley listeners. update()
 * must run before zan(), cai(), comment() or toMap(), because those read info, userInfo and
 * activity without null checks.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.LiuYanBanFrg;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class PublicDriverLiuYanItem extends LinearLayout {



    TextView nameText;
    TextView timeText;
    TextView poiImage;
    TextView contentText;
    FlowLayout imageLayout;

    TextView addressText;
    TextView distanceText;
    RelativeLayout locationLayout;

    ImageView zanImageText;
    TextView zanCountText;
    ImageView caiImageText;
    TextView caiCountText;
    ImageView commentImageText;
    TextView commentCountText;

    String tag;
    LiuYanInfo info;
    Activity activity;
    UserInfo userInfo;
    TextView dayTime;
    Animation animation;

    /**
     * Working copies of the three counts. update() seeds them from the post, and the success
     * handler adjusts them and writes them back into info.upCount and info.downCount.
     */
    int zan = 0;
    int cai = 0;
    int comment = 0;


    /**
     * Lock that stops a second vote request while one is in flight. oprate() sets it to false. A
     * reply for the still-bound post sets it back to true, and so does binding a different post in
     * update().
     */
    boolean isReqeustFinish = true;

    /**
     * Callers get instances through this factory, which delegates to
     * PublicDriverLiuYanItem_.build. The constructor below only passes the context to
     * LinearLayout.
     */
    public static PublicDriverLiuYanItem build(Context context) {
        return PublicDriverLiuYanItem_.build(context);
    }

    public PublicDriverLiuYanItem(Context context) {
        super(context);

    }

    List<String> urls = new ArrayList<>();


    /**
     * 界面更新数据
     */
    public void update(Activity mActivity, LiuYanInfo mInfo, boolean is, final UserInfo mUserInfo, long last, long next) {
        // Order matters here: the content is bound first, so activity is set before updateTime()
        // uses it as the Context for span sizing.
        update(mActivity, mInfo, mUserInfo);
        updateTime(is, last, next);
        dealImage();

    }

    public void update(Activity mActivity, final LiuYanInfo mInfo, final UserInfo mUserInfo) {
        // The view is reused across rows, so the URL list from the previous binding is cleared
        // first.
        if (urls.size() > 0)
            urls.clear();
        // The comparison is by reference. Binding a different post unlocks voting, because the old
        // request's listeners will ignore their reply. Rebinding the same object keeps a pending
        // lock in place.
        if (this.info != mInfo)
            isReqeustFinish = true;
        this.info = mInfo;
        this.activity = mActivity;
        this.userInfo = mUserInfo;
        //地址和距离
        {
            String address = mInfo.targetName;
            if (address != null && !address.equals("")) {
                addressText.setText(address);
            } else {
                addressText.setText("暂无数据");
            }

            // The distance string must be numeric, since Double.parseDouble throws
            // NumberFormatException otherwise. A null or empty value shows a fixed zero-distance
            // text and is never parsed.
            String distance = mInfo.distance;
            if (distance != null && !distance.equals("")) {
                distanceText.setText("距您" + DistanceUtil.distanceGongLi(Double.parseDouble(distance)));
            } else {
                distanceText.setText("距您" + "0M");
            }
        }

        //收到留言
        String content = mInfo.wordContent;
        //处理隐藏，并且电话号码变色
        if (mInfo.status != 4) {
            if (content != null && !content.equals("")) {
                contentText.setText(content);
                contentText.setTextColor(getResources().getColor(R.color.black));
                contentText.setVisibility(VISIBLE);
                // Set a specific color for links
                contentText.setLinkTextColor(0xff06a81f);

                // Linkify must run before stripUnderlines(), because the stripping only replaces
                // URLSpans that are already on the text.
                Linkify.addLinks(contentText, Linkify.PHONE_NUMBERS);
                stripUnderlines(contentText);

                contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentText.getSelectionStart() == -1 && contentText.getSelectionEnd() == -1) {//未点中链接
                            // The status is read again at tap time from the captured post object,
                            // because the listener outlives this binding call.
                            if (mInfo.status == 4) return;
                            LiuYanBanFrg.Event event = new LiuYanBanFrg.Event();
                            event.info = mInfo;
                            BusProvider.getInstance().post(event);
                        }
                    }
                });
                contentText.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only the post's author gets the long-press event. Returning true
                        // consumes the long press in every case, so it never falls through to the
                        // click handler.
                        if (mInfo.user.userCode.equals(mUserInfo.userCode)) {
                            PublicDriverLiuYanItem.TextLongClickEvent event = new PublicDriverLiuYanItem.TextLongClickEvent(mInfo.themeID);
                            BusProvider.getInstance().post(event);
                        }
                        return true;
                    }
                });
            } else {
                contentText.setVisibility(GONE);
            }
        } else {
            contentText.setText("该留言已被屏蔽");
            contentText.setVisibility(VISIBLE);
            contentText.setOnClickListener(null);
            contentText.setOnLongClickListener(null);
        }
        // update time and poi label
        {
            // Despite its name, this holds the post time as a millisecond string. A non-numeric
            // value throws NumberFormatException from Long.parseLong.
            String businessType = mInfo.time;

            if (businessType != null && !businessType.equals("")) {
                TimeStamp timeStamp = new TimeStamp();
                timeText.setText(timeStamp.toStringBySimple4(Long.parseLong(businessType)));
            } else {
                timeText.setText("无");
            }
            String poi = mInfo.poiCode;
            Drawable drawable = null;
            if (poi != null && !poi.equals("")) {
                // Background and text colour are reset to green before the branch, because the
                // WARN case changes both and the view is reused.
                poiImage.setVisibility(View.VISIBLE);
                poiImage.setBackgroundResource(R.drawable.arround_filt_green_background);
                poiImage.setTextColor(getResources().getColor(R.color.theme_color));
                // Each known POI code gets its own icon and label. WARN also switches to the
                // orange style. Any unmatched code falls back to the same icon and label as OTHER.
                if (poi.equals(Constant.Companion.getFIX_SERVICE()))

                {
                    drawable = getResources().getDrawable(R.drawable.arround_fix_new);
                    poiImage.setText("修理");

                } else if (poi.equals(Constant.Companion.getGROUP())) {
                    drawable = getResources().getDrawable(R.drawable.arround_wuliuyuan_new);
                    poiImage.setText("物流园");

                } else if (poi.equals(Constant.Companion.getAIR())) {
                    drawable = getResources().getDrawable(R.drawable.arround_jiaqi_new);
                    poiImage.setText("加气站");

                } else if (poi.equals(Constant.Companion.getHOTEL())) {
                    drawable = getResources().getDrawable(R.drawable.arround_hotel_new);
                    poiImage.setText("汽车旅馆");

                } else if (poi.equals(Constant.Companion.getOTHER())) {
                    drawable = getResources().getDrawable(R.drawable.arround_other_new);
                    poiImage.setText("吐槽");

                } else if (poi.equals(Constant.Companion.getOIL())) {
                    drawable = getResources().getDrawable(R.drawable.arround_jiayou_new);
                    poiImage.setText("加油站");

                } else if (poi.equals(Constant.Companion.getPARK())) {
                    drawable = getResources().getDrawable(R.drawable.arround_tingche_new);
                    poiImage.setText("停车场");

                } else if (poi.equals(Constant.Companion.getWEIGHT())) {
                    drawable = getResources().getDrawable(R.drawable.arround_chaoxian_new);
                    poiImage.setText("超限站");

                } else if (poi.equals(Constant.Companion.getRESTAURANT())) {
                    drawable = getResources().getDrawable(R.drawable.arround_canguan_new);
                    poiImage.setText("餐馆");

                } else if (poi.equals(Constant.Companion.getSERIVICE())) {
                    drawable = getResources().getDrawable(R.drawable.arround_fuwu_new);
                    poiImage.setText("服务区");

                } else if (poi.equals(Constant.Companion.getWARN())) {
                    drawable = getResources().getDrawable(R.drawable.arround_warn_new);
                    poiImage.setText("警示");
                    poiImage.setBackgroundResource(R.drawable.arround_filt_orange_background);
                    poiImage.setTextColor(Color.parseColor("#f38213"));

                } else if (poi.equals(Constant.Companion.getCHARGE())) {
                    drawable = getResources().getDrawable(R.drawable.arround_shoufei_new);
                    poiImage.setText("收费站");

                } else {
                    drawable = getResources().getDrawable(R.drawable.arround_other_new);
                    poiImage.setText("吐槽");

                }
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to the drawable's intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                poiImage.setCompoundDrawables(drawable, null, null, null);

            } else {
                // A post with no POI code gets the same badge as the OTHER category, so the badge
                // is visible in both branches.
                poiImage.setVisibility(View.VISIBLE);
                poiImage.setBackgroundResource(R.drawable.arround_filt_green_background);
                poiImage.setTextColor(getResources().getColor(R.color.theme_color));
                drawable = getResources().getDrawable(R.drawable.arround_other_new);
                poiImage.setText("吐槽");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                poiImage.setCompoundDrawables(drawable, null, null, null);
            }
        }
        //update count
        {
            // false means this only restores the selection state and colours for the bound post,
            // with no animation while rows are being rebound.
            changeColor(mInfo.upOrDown, false);
            zan = mInfo.upCount;
            cai = mInfo.downCount;
            comment = mInfo.discussCount;
            zanCountText.setText(mInfo.upCount + "");
            caiCountText.setText(mInfo.downCount + "");
            commentCountText.setText(mInfo.discussCount + "");

        }

    }

    /**
     * Keeps URLSpan's click handling but turns the underline off after the base class has set up
     * the paint.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Copies the text into a new SpannableString. Each URLSpan is swapped for a URLSpanNoUnderline
     * over the same start and end with flags 0, and the result is set back on the view.
     */
    protected void stripUnderlines(TextView textView)

    {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    /**
     * INVISIBLE rather than GONE keeps the header's space, so rows with and without a date header
     * keep the same layout.
     */
    public void updateTime(boolean is, long last, long next) {
        if (is) {
            calculateTime(last, next);
            dayTime.setVisibility(View.VISIBLE);
        } else {
            dayTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only last is used, compared against the current day and year. Today's date gives the
     * two-character text "今天". Any other day is formatted as two-digit day followed by month. For
     * example, 5 March this year has Calendar month 2, which takes the "ddM月" pattern and gives
     * "053月". The same date in another year uses "ddMM月" and gives "0503月".
     */
    public void calculateTime(long last, long next) {
        Calendar now = Calendar.getInstance();
        Calendar remindCal = Calendar.getInstance();
        remindCal.setTimeInMillis(last);
        int remindDay = remindCal.get(Calendar.DAY_OF_YEAR);
        int remindYear = remindCal.get(Calendar.YEAR);
        int remindMonth = remindCal.get(Calendar.MONTH);
        SimpleDateFormat simpleDateFormat;
        String time = "";
        if (now.get(Calendar.DAY_OF_YEAR) == remindDay && now.get(Calendar.YEAR) == remindYear) {
            time = "今天";
        } else {
            if (now.get(Calendar.YEAR) == remindYear) {
                //同年
                if (remindMonth <= 9) {
                    simpleDateFormat = new SimpleDateFormat("ddM月");
                } else {
                    simpleDateFormat = new SimpleDateFormat("ddMM月");
                }
                time = simpleDateFormat.format(last);

            } else {
                //不同年
                simpleDateFormat = new SimpleDateFormat("ddMM月");

                time = simpleDateFormat.format(last);
            }
        }
        // The first two characters are the day in both formats. For "053月", mid=2 makes "05" 27dp
        // bold and "3月" 14dp normal, while "今天" is styled whole.
        if (time.equals("今天")) {
            chanageTextStyle(time, activity, 27, 0, 2);
        } else {
            chanageTextStyle(time, activity, 27, 0, time.length(), 2, 14);
        }

    }

    //整段文字设置成同一样式
    public void chanageTextStyle(String msg, Context context, int sp, int start, int end) {
        // The text is cleared before appending, so repeated calls on a reused row do not
        // accumulate text.
        dayTime.setText("");
        SpannableString spanString = new SpannableString(msg);
        // The size is converted from dp to pixels with DimenTool.dip2px, because AbsoluteSizeSpan
        // takes pixels by default. Colour, size and bold all cover start..end.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(context, sp)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        dayTime.append(spanString);
    }

    //一段文字设置成一样 不过最后的时间比较小
    public void chanageTextStyle(String msg, Context context, int sp, int start, int end, int mid, int m_sp) {
        dayTime.setText("");
        SpannableString spanString = new SpannableString(msg);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(context, sp)), start, mid, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), start, mid, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(context, m_sp)), mid, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.NORMAL), mid, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        dayTime.append(spanString);
    }

    public void afterView() {


    }

    public void dealImage() {

    }

    public int imageWidth = 0;
    public int countPer = 3;

    /**
     * Needs a prior update() for activity and info. lon and lat are strings and must parse as
     * doubles, or Double.parseDouble throws before the map screen starts.
     */
    public void toMap() {
        Intent intent = AMapDrawpointActivity.intentBuilder(activity);
        intent.putExtra("lon", Double.parseDouble(info.lon));
        intent.putExtra("lat", Double.parseDouble(info.lat));
        intent.putExtra("content", info.targetName);
        activity.startActivity(intent);
    }


    /**
     * Three guards run in order: the post is blocked, the user is its author, or a vote is still
     * in flight. Any of them shows a toast and stops. upOrDown 1 means already up-voted, so the
     * tap cancels; any other value sends "up".
     */
    public void zan() {
        if (info.status == 4) {
            ToastUtl.showToast("该留言已被屏蔽无法进行操作", getContext(), R.drawable.toast_background);
            return;
        }
        if (userInfo.userCode.equals(info.user.userCode)) {
            ToastUtl.showToast("您不能对自己的主题进行操作", getContext(), R.drawable.toast_background);
            return;
        }
        if (!isReqeustFinish) {
            ToastUtl.showToast("正在处理，请稍后操作", getContext(), R.drawable.toast_background);
            return;
        }
        if (info.upOrDown == 1) {
            oprate("cancel");
        } else {
            oprate("up");
        }
    }

    /**
     * This mirrors zan(). upOrDown 0 means already down-voted, so the tap cancels; otherwise it
     * sends "down".
     */
    public void cai() {
        if (info.status == 4) {
            ToastUtl.showToast("该留言已被屏蔽无法进行操作", getContext(), R.drawable.toast_background);
            return;
        }
        if (userInfo.userCode.equals(info.user.userCode)) {
            ToastUtl.showToast("您不能对自己的主题进行操作", getContext(), R.drawable.toast_background);
            return;
        }

        if (!isReqeustFinish) {
            ToastUtl.showToast("正在处理，请稍后操作", getContext(), R.drawable.toast_background);
            return;
        }
        if (info.upOrDown == 0) {
            oprate("cancel");
        } else {
            oprate("down");
        }
    }

    /**
     * Posts the same event as a plain tap on the content. Unlike voting, there is no author or
     * in-flight check.
     */
    public void comment() {
        if (info.status == 4) {
            ToastUtl.showToast("该留言已被屏蔽无法进行操作", getContext(), R.drawable.toast_background);
            return;
        }
        LiuYanBanFrg.Event myevent = new LiuYanBanFrg.Event();
        myevent.info = info;

        BusProvider.getInstance().post(myevent);
    }


    public void oprate(String type) {
        // Locks before the request is queued, so a quick second tap is refused by zan() or cai()
        // until a reply arrives.
        isReqeustFinish = false;
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getContext());
        String url;
        // Only "up" and "down" are matched exactly; every other type string goes to the cancel
        // endpoint.
        if (type.equals("up")) {
            url = HttpTool.URL + "blackboard/theme_up";
        } else if (type.equals("down")) {
            url = HttpTool.URL + "blackboard/theme_down";
        } else {
            url = HttpTool.URL + "blackboard/theme_cancelUpAndDown";
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(type), RequestErrorListener(), ClientInfo.build(getContext())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is a JSON object with the session and themeID, encoded as UTF-8. Java
                // always supports UTF-8, so the catch branch is not reached in practice and the
                // body is not left null.
                UpAndDownCondition condition = new UpAndDownCondition();
                condition.session = updateUserSession();
                condition.themeID = info.themeID;
                Gson gson = new Gson();
                String body = gson.toJson(condition);
                byte[] data = null;
                try {
                    data = body.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public String updateUserSession() {
                // Figure out which user needs his session updated
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(PublicDriverLiuYanItem.this.getContext()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with this view lets the queue cancel this row's requests by tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        // Captures the post bound when the request was made. A reply that arrives after the row
        // was rebound leaves the lock alone, because update() already reset it. The error toast is
        // shown either way.
        final LiuYanInfo requestInfo = info;
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestInfo == info) isReqeustFinish = true;
                String errorMeg = VolleyErrorHelper.getMessage(error, getContext());
                ToastUtl.showToast(errorMeg, getContext(), R.drawable.toast_background);
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(final String type) {
        final LiuYanInfo requestInfo = info;
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Replies for a post that is no longer bound are dropped entirely, so a recycled
                // row is not changed by another post's vote.
                if (requestInfo != info) return;
                // Cleared before the reply is parsed, so every reply for the bound post unlocks
                // zan() and cai() again. That includes one that fails to parse and one handed to
                // the session refresh.
                isReqeustFinish = true;
                try {
                    Gson gson = new Gson();
                    Result<Result<String>> result = gson.fromJson(response, new TypeToken<Result<Result<String>>>() {
                    }.getType());
                    // Status 0 applies the change locally. For example, "up" on a post previously
                    // down-voted (upOrDown 0) with zan=5 and cai=2 leaves zan=6, cai=1, upOrDown=1
                    // and event type 1. Event type 1 means an up-vote was added, 2 means one was
                    // removed, and 0 covers down-vote changes.
                    if (result.resultStatus == 0) {
                        OprateEvent event = new OprateEvent();
                        event.userCode = info.user.userCode;
                        if (type.equals("up")) {
                            if (info.upOrDown == 1) {//之前已点赞，取消点赞
                                zan -= 1;
                                event.type = 2;
                                info.upOrDown = -1;

                            } else if (info.upOrDown == 0) {//之前是踩过的进行取消踩改成点赞
                                zan += 1;
                                cai -= 1;
                                caiCountText.setText(cai + "");
                                event.type = 1;
                                info.upOrDown = 1;
                            } else {
                                zan += 1;
                                event.type = 1;
                                info.upOrDown = 1;
                            }
                            zanCountText.setText(zan + "");
                            info.upCount = zan;
                            info.downCount = cai;
                            changeColor(info.upOrDown, true);
                        } else if (type.equals("down")) {
                            if (info.upOrDown == 1) {//之前是点过赞进行踩的操作
                                cai += 1;
                                zan -= 1;
                                zanCountText.setText(zan + "");
                                event.type = 2;
                                info.upOrDown = 0;
                            } else if (info.upOrDown == 0) {
                                cai -= 1;
                                event.type = 0;
                                info.upOrDown = -1;
                            } else {
                                cai += 1;
                                event.type = 0;
                                info.upOrDown = 0;
                            }
                            caiCountText.setText(cai + "");
                            info.upCount = zan;
                            info.downCount = cai;
                            changeColor(info.upOrDown, true);
                        } else {
                            // If upOrDown is already -1, neither count changes and event.type
                            // stays at its default 0. Both counts are still rewritten and the
                            // state is forced to -1.
                            if (info.upOrDown == 1) {//取消之前已点赞
                                zan -= 1;
                                info.upOrDown = -1;
                                event.type = 2;

                            } else if (info.upOrDown == 0) {//取消之前已踩

                                cai -= 1;
                                event.type = 0;
                                info.upOrDown = -1;
                            }
                            zanCountText.setText(zan + "");
                            caiCountText.setText(cai + "");
                            info.upOrDown = -1;
                            info.upCount = zan;
                            info.downCount = cai;
                            changeColor(-1, true);
                        }
                        BusProvider.getInstance().post(event);
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getContext()).updateSession(request);
                        return;
                    } else {
                        ToastUtl.showToast(result.message, getContext(), R.drawable.toast_background);
                    }
                } catch (JsonSyntaxException e) {

                }

            }
        };
    }

    /**
     * The first argument is the vote state: 1 selects up with a red count, 0 selects down, and
     * anything else selects neither. With the second argument true, the icon becoming selected is
     * animated, and so is any icon losing its selection. In state 0, both counts use the neutral
     * colour.
     */
    public void changeColor(int is, boolean is2) {
        if (is == 1) {
            if (is2) {
                zanImageText.startAnimation(animation);
                if (caiImageText.isSelected()) {
                    caiImageText.startAnimation(animation);
                }
            }

            zanImageText.setSelected(true);
            caiImageText.setSelected(false);
            zanCountText.setTextColor(getResources().getColor(R.color.redColor));
            caiCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
        } else {
            if (is == 0) {
                if (is2) {
                    caiImageText.startAnimation(animation);
                    if (zanImageText.isSelected()) zanImageText.startAnimation(animation);
                }
                caiImageText.setSelected(true);
                zanImageText.setSelected(false);
                zanCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
                caiCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
            } else {
                if (is2) {
                    if (zanImageText.isSelected()) zanImageText.startAnimation(animation);
                    if (caiImageText.isSelected()) caiImageText.startAnimation(animation);
                }
                caiImageText.setSelected(false);
                zanImageText.setSelected(false);
                zanCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
                caiCountText.setTextColor(getResources().getColor(R.color.zan_cai_oprate));
            }
        }
    }



    /**
     * An inner (non-static) class, so each event holds a reference to its row. userCode is the
     * post author's, not the voter's.
     */
    public class OprateEvent {
        public int type;
        public String userCode;

    }

    //长按留言的事件
    public static class TextLongClickEvent {
        /**
         * themeID of the long-pressed post. It is only posted when the current user wrote that
         * post.
         */
        public String themeId;

        public TextLongClickEvent(String id) {
            this.themeId = id;
        }
    }

    /**
     * Serialised by Gson in getBody(). themeID sits beside the session field that is filled from
     * updateUserSession().
     */
    class UpAndDownCondition extends BaseRequestCondition {
        public String themeID;
    }
}
