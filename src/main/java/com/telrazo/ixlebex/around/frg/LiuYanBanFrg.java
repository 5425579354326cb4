/*
 * Shows a paged, pull-to-refresh list of nearby themes and keeps it in step with uploads, votes,
 * filters, sorting and unread comment counts. A pull-down clears the stored location, starts the
 * location service and a one-second tick timer, and registers a local broadcast receiver. The
 * receiver puts the coordinates into the shared request condition and calls uploadLocation. The
 * three request callbacks overridden here then load page 0, and the timer handler does the same on
 * timeout. getLiuYan posts the condition as JSON, and its listeners merge each page into infoList
 * for MyAdapter. Otto subscribers change infoList, uploadingInfoList, poiCode and the unread
 * total.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.NavBarFrg;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.CommentMessageDao;
import com.telrazo.ixlebex.db.FailThemeDB;
import com.telrazo.ixlebex.db.ThemeMessageDB;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.LiuYanBanItem;
import com.telrazo.ixlebex.item.LiuYanBanItemOneImage;
import com.telrazo.ixlebex.item.PublicDriverLiuYanItem;
import com.telrazo.ixlebex.item.PublicUploadingLiuYanItem;
import com.telrazo.ixlebex.item.UploadingLiuYanItem;
import com.telrazo.ixlebex.item.UploadingLiuYanOneImageItem;
import com.telrazo.ixlebex.main.activity.CommentListActivity;
import com.telrazo.ixlebex.msg.ThemeProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.UploadThemeService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.UploadLocationHelp;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.view.LiuYanFiltNewView;
import com.telrazo.ixlebex.view.ThemeSortView;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@EFragment(resName = "frg_liu_yan")
public class LiuYanBanFrg extends UploadLocationHelp{

    String tag = "LiuYanBanFrg";

    @ViewById(R.id.hint_layout)
    RelativeLayout hintLayout;
    @ViewById(R.id.hint)
    TextView hintText;

    @ViewById(R.id.load_image)
    ImageView loadImage;
    @ViewById(R.id.load_layout)
    LinearLayout loadLayout;
    @ViewById(R.id.list)
    PullToRefreshListView listView;
    @ViewById(R.id.empty_layout)
    LinearLayout emptyLayout;
    @ViewById(R.id.arrow_image)
    ImageView arrowImage;

    @ViewById(R.id.address)
    TextView addressText;

    @ViewById(R.id.line)
    TextView lineText;

    EmptyView view;

    MyAdapter adapter;

    /**
     * Themes that are still uploading or whose upload failed. Each page-0 load puts them in front
     * of the server rows, so they stay at the top after a refresh.
     */
    List<LiuYanInfo> uploadingInfoList;
    /**
     * Backing list for MyAdapter; row positions in the ListView are indexes into this list, and
     * many handlers find rows in it by tag or themeID.
     */
    List<LiuYanInfo> infoList;

    /**
     * Set once, when startLocation registers the location receiver; onDestroy unregisters the
     * receiver and stops the service only when this is non-null.
     */
    LocalBroadcastManager localBroadcastManager;

    LocalBroadcastManager manager;

    private BroadcastReceiver locationReceiver;

    /**
     * Header loading layout of the list; changeRefreshContent rewrites its refreshing label as
     * location and loading move through their stages.
     */
    ILoadingLayout layoutStart;

    /**
     * Offset of the last requested page. A pull-up adds COUNT and the listeners subtract COUNT
     * again when the request fails: for example 20 becomes 40 on a pull-up and goes back to 20 if
     * that request errors.
     */
    public int startIndex = 0;

    /**
     * One request body reused by every list request; lat, lon and poiCode keep their last values
     * until something overwrites them, so a load after a location timeout still sends the previous
     * coordinates.
     */
    LiuYanCondition condition;

    /**
     * Page size; it is sent as the request limit and is the step by which startIndex moves.
     */
    public static int COUNT = 20;

    PopupWindow filtPop;

    /**
     * Filter code from the filter popup. getLiuYan copies it into the condition only when it is
     * non-null, so setting it to an empty string is what clears an earlier filter.
     */
    String poiCode;

    /**
     * Set by initCounnt; once true, addMessage counts new comment messages locally instead of
     * reading the database again.
     */
    public boolean isInit = false;
    /**
     * Set in onDetach so that filtEvent no longer builds or shows a popup for a detached fragment.
     */
    private boolean isDetach = false;

    /**
     * Unread comment count shown in the hint badge and sent to the nav bar; hint and cancel reset
     * it to 0.
     */
    private int total;

    @Override
    public void onDetach() {
        isDetach = true;
        super.onDetach();
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    LiuYanInfo lastUploadingInfo;

    //是否是下拉刷新(true)还是上拉加载(false)
    public boolean isRefreshFromStart = false;

    //主题上传地址
    String uploadUrl;

    public static LiuYanBanFrg build() {
        return new LiuYanBanFrg_();
    }

    /**
     * Runs after the views are injected. The lists and the adapter are created here, so every
     * handler that reads infoList or calls adapter depends on this having run.
     */
    @AfterViews
    public void afterView() {
        // The response listeners and the timeout handler cancel this timer and set it to null;
        // onPullDownToRefresh creates a new one when it finds null.
        timer = new Timer();

        adapter = new MyAdapter();
        uploadingInfoList = new ArrayList<>();
        infoList = new ArrayList<>();

        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.progress_bar_si_ji_bao);
        loadImage.startAnimation(animation);

        condition = new LiuYanCondition();


        // BOTH allows a pull from either end. The response listeners switch to PULL_FROM_START
        // when there is no more data and back to BOTH when a page brings rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // The proxy for (true, false) covers only the header layout shown on a pull-down; the one
        // for (false, true) below covers the footer.
        layoutStart = listView.getLoadingLayoutProxy(true, false);
        layoutStart.setPullLabel("下拉刷新更多留言");
        layoutStart.setReleaseLabel("松开查看留言");
        layoutStart.setTextSize(13);
        // The time of the last successful pull-down, saved in seconds by the success listener. A
        // value of 0 means nothing has been saved yet, so the label shows no time line.
        long lastTime = getActivity().getSharedPreferences("lastUpdateTimeTheme", getActivity().MODE_PRIVATE).getLong("lastUpdateTime", 0);
        if (lastTime == 0) {
            contentAndTime = content + ".";
        } else {
            stamp = new TimeStamp(lastTime);
            contentAndTime = content + "\n最近更新"+stamp.toStringBySimple();
        }
        // The first content.length() characters get the large dark style and the time line gets
        // the small light one, through changeTextColorAndSize.
        layoutStart.setRefreshingLabel(changeTextColorAndSize(contentAndTime, content.length()));
        ILoadingLayout layoutEnd = listView.getLoadingLayoutProxy(false, true);
        layoutEnd.setPullLabel("上拉刷新更多留言");
        layoutEnd.setReleaseLabel("松开查看留言");
        layoutEnd.setRefreshingLabel("努力加载中.....");
        layoutEnd.setTextSize(13);

        listView.setSuccessImageId(R.drawable.refresh_success);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //将上拉刷新的后面布局隐藏
                if (loadLayout.getVisibility() == View.VISIBLE) {
                 loadLayout.setVisibility(View.GONE);
                }

                isRefreshFromStart = true;

                if (timer == null) {
                    timer = new Timer();
                }
                // The task runs on the Timer thread, so it only counts and hands the count to the
                // handler, which runs on the thread that created the fragment and may touch views.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        locationingSecond++;
                        Message message = Message.obtain();
                        message.arg1 = locationingSecond;
                        handler.sendMessage(message);
                    }
                };
                // With no delay and a period of 1000 ms, the first tick carries 1 at once and tick
                // 8 arrives about seven seconds after the pull; that tick is the first one the
                // handler can treat as a timeout.
                timer.schedule(task, 0, 1000);
                content = "正在定位...";
                long lastTime = getActivity().getSharedPreferences("lastUpdateTimeTheme", getActivity().MODE_PRIVATE).getLong("lastUpdateTime", 0);
                if (lastTime == 0) {
                    contentAndTime = content + ".";
                } else {
                    stamp = new TimeStamp(lastTime);
                    // When toStringBySimple3 gives "刚刚", a zero-minute text is shown in its place;
                    // any other result is shown as it is.
                    if (stamp.toStringBySimple3().equals("刚刚")) {
                        contentAndTime = content + "\n最近更新 0分钟前";
                    } else {
                        contentAndTime = content + "\n最近更新 " + stamp.toStringBySimple3();
                    }
                }
                layoutStart.setRefreshingLabel(changeTextColorAndSize(contentAndTime, content.length()));
                // getLocation clears location, so the timeout handler treats the location as
                // missing until the receiver stores a usable one.
                getLocation();
                startIndex = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //将上拉刷新的后面布局隐藏
                if (loadLayout.getVisibility() == View.VISIBLE) {
                    loadLayout.setVisibility(View.GONE);
                }

                isRefreshFromStart = false;

                startIndex += COUNT;
                getLiuYan(startIndex, poiCode);
            }
        });

        // This listener does nothing; clicks and long presses are handled by listeners set on each
        // row view in getView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        // Removes the list dividers; each row item lays out its own spacing.
        listView.getRefreshableView().setDivider(null);

        listView.setAdapter(adapter);

        // Loads the unread comment count for the badge as soon as the views exist.
        readDataBase();
    }

    /**
     * Number of timer ticks since the last pull-down; it is reset on timeout and whenever a list
     * response or error arrives.
     */
    int locationingSecond = 0;

    /**
     * First line of the header label; changeRefreshContent replaces it, and its length marks where
     * the large style ends.
     */
    String content = "正在定位...";
    String contentAndTime = "";
    TimeStamp stamp;
    /**
     * Time of the last successful pull-down in seconds, as written to the lastUpdateTimeTheme
     * preferences.
     */
    public long lastUpdateTime;
    /**
     * Handles each timer tick. After 8 ticks with no usable location it gives up on locating: it
     * shows the failure label, loads page 0 with whatever coordinates the condition already holds,
     * stops the service and drops the timer. Ticks after a usable location arrives do nothing; the
     * list listeners stop the timer.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A location of (0, 0) counts as missing, the same rule the broadcast receiver uses
            // when it skips such a fix.
            if(msg.arg1 >= 8 && (location == null || (location.latitude == 0 && location.longitude == 0))) {
                toastInfo("周边留言定位超时，请稍后重试");
                changeRefreshContent("定位失败...");
                getLiuYan(0, poiCode);
                locationingSecond = 0;
                getActivity().stopService(new Intent(getActivity(), LocationService.class));
                if (timer != null) {
                    timer.cancel();
                }
                // A cancelled java.util.Timer cannot schedule new tasks, so it is set to null and
                // the next pull-down builds a fresh one.
                timer = null;
            }
            super.handleMessage(msg);
        }
    };

    TimerTask task;

    Timer timer;
    /**
     * Applies two styles to a two-part label: characters [0, contetnLength) get colour #5f5f5f at
     * 13dp and the rest gets #b1b1b1 at 10dp. For "正在定位..." (7 characters) plus a time line, the
     * first 7 characters are large and the newline and time are small. contetnLength must not
     * exceed content.length().
     */
    public SpannableString changeTextColorAndSize(String content, int contetnLength) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5f5f5f")), 0, contetnLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getActivity(), 13)), 0, contetnLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getActivity(), 10)), contetnLength, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), contetnLength, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Subscribe
    public void reciveLocationEvent(AroundFrg.LocationInfoEvent event) {
        location = event.myLocation;
        if (!TextUtils.isEmpty(location.address)) {
            addressText.setText(location.address);
        }
        // The stored values are scaled by 1E-6 before sending; for example 31230000 becomes 31.23.
        condition.lat = location.latitude * 1E-6;
        condition.lon = location.longitude * 1E-6;
        uploadLocation(location);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void oprateEvent(PublicDriverLiuYanItem.OprateEvent event) {
        if (infoList != null && infoList.size() > 0) {
            for(int i = 0; i< infoList.size(); i++) {
                if (infoList.get(i).user.userCode.equals(event.userCode)) {
                    switch (event.type) {
                        case 1:
                            infoList.get(i).totalUpCount++;
                            break;
                        case 2:
                            infoList.get(i).totalUpCount--;
                            break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Current user as read by the last getLiuYan call; ordinary rows receive it in update.
     */
    UserInfo userInfo;

    /**
     * Reads the unread comment count on the calling thread, then updates the badge and the nav bar
     * on the main thread. The local userInfo here does not change the field of the same name.
     */
    public void readDataBase() {
        UserInfo userInfo = getUserInfo();
        if(userInfo == null) {
            return;
        }

        CommentMessageDao dao = ThemeMessageDB.getDaoSession(getActivity()).getCommentMessageDao();
        if(TextUtils.isEmpty(userInfo.userCode)) {
            return;
        }

        final int count =  dao.getThemeMessageUnRead(userInfo.userCode);
        // The count is read here, but the views and the bus event are only touched inside the
        // runnable posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses key 4, the same key as every other count update sent to the nav bar from
                // this class.
                NavBarFrg.CountUpdateEvent event = new NavBarFrg.CountUpdateEvent(4, count);
                event.count = count;
                total = count;
                getBus().post(event);
                if (count > 0) {
                    hintText.setText(""+count);
                    hintLayout.setVisibility(View.VISIBLE);
                } else {
                    hintLayout.setVisibility(View.GONE);

                }
            }
        });
    }

    //用来处理用户定位超过8秒钟没有反馈的处理
    public MyAmapLocation location;

    @Subscribe
    public void showThemeEvent(AroundFrg.ShowThemeEvent event) {
        if(event == null) {
            return;
        }

        if(event.info == null) {
            return;
        }

        // Because it is in uploadingInfoList, the theme is placed in front of the server rows
        // again when page 0 reloads.
        uploadingInfoList.add(event.info);
        lastUploadingInfo = event.info;

        infoList.add(0, event.info);

        // An empty string, not null, so that getLiuYan overwrites any earlier filter code left in
        // the condition.
        poiCode = "";
        if (filtPop != null) {
            ((LiuYanFiltNewView)filtPop.getContentView()).setPoiCode(poiCode);
        }

        // The no-argument Handler posts to the looper of the calling thread; the 500 ms delay
        // comes before the refresh call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing2();
            }
        }, 500);
    }

    @Subscribe
    public void goToTop(NavBarFrg.GoToTopEvent event) {
        if(infoList == null) {
            return;
        }

        if(infoList.size() == 0) {
            return;
        }

        listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Subscribe
    public void uploadThemeEvent(UploadThemeService.UploadThemeEvent event) {
        if(event.isFail) {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).tag == null) {
                    continue;
                }
                if (infoList.get(i).tag.equals(event.theme.tag)) {
                    infoList.get(i).uploadUrl = event.theme.uploadUrl;
                    infoList.get(i).zipPath = event.theme.zipPath;
                    infoList.get(i).tag = event.theme.tag;
                    // oprating true makes getView render the row as an uploading item rather than
                    // an ordinary one.
                    infoList.get(i).oprating = true;
                    infoList.get(i).isFail = true;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).tag == null) {
                    continue;
                }
                if (infoList.get(i).tag.equals(event.theme.tag)) {
                    // Removing and then inserting at the same index keeps the replaced theme at
                    // the row the user already sees.
                    infoList.remove(i);
                    infoList.add(i, event.theme);
                }
            }

            for (int i = 0; i < uploadingInfoList.size(); i++) {
                if (uploadingInfoList.get(i).tag.equals(event.theme.tag)) {
                    uploadingInfoList.remove(i);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void checkFailLiuYan(AroundFrg.CheckFailLiuYanEvent event) {
        checkFailLiuYan();
    }

    /**
     * Clears the last location so the tick handler counts it as missing, starts LocationService,
     * and makes sure the receiver is registered.
     */
    public void getLocation() {
        location = null;
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();
    }

    private void startLocation() {
        // Registers the receiver only the first time; onDestroy unregisters it, so it handles
        // broadcasts for the rest of the fragment's lifetime.
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (getActivity() == null && intent != null) {
                        return;
                    }
                    // A fix is used only while the list shows its refreshing state; a broadcast at
                    // any other time is ignored but still stops the service.
                    if(listView.isRefreshing()) {
                        Gson gson = new Gson();
                        String json = intent.getStringExtra("location");
                        // The location arrives as JSON in the "location" extra and Gson turns it
                        // into a MyAmapLocation.
                        location = gson.fromJson(json, MyAmapLocation.class);
                        // A (0, 0) fix returns before the service is stopped, so locating
                        // continues and the tick handler can still time out.
                        if(location.latitude == 0 && location.longitude == 0) {
                            return;
                        }
                        if (!TextUtils.isEmpty(location.address)) {
                            addressText.setText(location.address);
                        }

                        condition.lat = location.latitude * 1E-6;
                        condition.lon = location.longitude * 1E-6;

                        // The receiver makes no list request itself; page 0 is loaded by
                        // requestSuccess, requestError or requestNetError.
                        uploadLocation(location);
                    }

                    // Stops the service after a broadcast that was used or ignored; only a (0, 0)
                    // fix skips this.
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    @Override
    public void requestNetError() {
        changeRefreshContent("定位失败...");
        getLiuYan(0, poiCode);
        toastInfo("周边留言定位失败，请稍后重试");
    }

    @Override
    public void requestSuccess() {
        changeRefreshContent("加载中...");

        getLiuYan(0, poiCode);
    }

    @Override
    public void requestError() {
        changeRefreshContent("定位失败...");
        getLiuYan(0, poiCode);

        toastInfo("周边留言定位失败，请稍后重试");
    }

    /**
     * Two label modes. "刷新成功" and "刷新失败" are shown alone with a trailing newline at 13dp, and the
     * content field keeps its old value. Any other text becomes the new content, followed by the
     * last update time styled by changeTextColorAndSize. For example "刷新成功" (4 characters) is
     * styled over 0 to 4 of "刷新成功\n".
     */
    public void changeRefreshContent(String content) {
        long lastTime = getActivity().getSharedPreferences("lastUpdateTimeTheme", getActivity().MODE_PRIVATE).getLong("lastUpdateTime", 0);

        if(content.equals("刷新成功") || content.equals("刷新失败")) {
            SpannableString spannableString = new SpannableString(content+"\n");
            spannableString.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getActivity(), 13)), 0, content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            layoutStart.changeRefreshingLabel(spannableString);
        } else {
            this.content = content;

            if(lastTime == 0) {
                contentAndTime = this.content + ".";
            } else {
                stamp = new TimeStamp(lastTime);
                if (stamp.toStringBySimple3().equals("刚刚")) {
                    contentAndTime = this.content + "\n最近更新 0分钟前";
                } else {
                    contentAndTime = this.content + "\n最近更新 " + stamp.toStringBySimple3();
                }
            }
            layoutStart.changeRefreshingLabel(changeTextColorAndSize(contentAndTime, this.content.length()));
        }
    }

    @Override
    public void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads the current user's failed themes from FailThemeDB. When there are any,
     * uploadingInfoList ends up holding exactly those themes in either branch; an empty result
     * leaves it unchanged. infoList is not changed here, so the themes appear at the next page-0
     * load. The adapter is notified on the main thread.
     */
    public void checkFailLiuYan() {
        UserInfo userInfo = getUserInfo();
        if (getActivity() == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }

        final List<LiuYanInfo> list = FailThemeDB.getDaoSession(getActivity()).getLiuYanInfoDao().getLiuYanList(userInfo.userCode);

        if (list.size() > 0) {
            if (uploadingInfoList != null && uploadingInfoList.size() > 0) {
                uploadingInfoList.clear();
                uploadingInfoList.addAll(0, list);
            } else {
                uploadingInfoList.addAll(0, list);
            }
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Subscribe
    public void sendAgainEvent2(PublicUploadingLiuYanItem.SendAgainEvent2 event) {
        for (int i = 0; i < infoList.size(); i++) {
            if(infoList.get(i).tag == null) {
                continue;
            }
            if (infoList.get(i).tag.equals(event.info.tag)) {
                infoList.get(i).oprating = true;
                infoList.get(i).isFail = false;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void addMessage(ThemeProgressor.CommentMessageEvent event) {
        if(isInit) {
            total++;

            hintText.setText(""+total);
            hintLayout.setVisibility(View.VISIBLE);
            getBus().post(new NavBarFrg.CountUpdateEvent(4, total));
        } else {
            hintLayout.setVisibility(View.GONE);
            initCounnt();
        }
    }

    @Subscribe
    public void checkUnreadEvent(AroundFrg.CheckUnreadMessageEvent event) {
        initCounnt();
    }

    /**
     * Sets isInit before its early returns, so later messages take the counting path in addMessage
     * even when no user or activity was found. The runnable shows the badge only when the total is
     * above zero and never hides it, but it always sends the total to the nav bar.
     */
    void initCounnt() {
        isInit = true;

        UserInfo userInfo = getUserInfo();
        if(getActivity() == null) {
            return;
        }

        if(userInfo == null) {
            return;
        }


        CommentMessageDao dao = ThemeMessageDB.getDaoSession(getActivity()).getCommentMessageDao();
        total = dao.getThemeMessageUnRead(userInfo.userCode);

        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (total > 0) {
                    hintText.setText(""+total);
                    hintLayout.setVisibility(View.VISIBLE);
                }
                getBus().post(new NavBarFrg.CountUpdateEvent(4, total));
            }
        });
    }

    @Click(R.id.hint_layout)
    public void hint() {
        total =0;

        hintLayout.setVisibility(View.GONE);
        getBus().post(new NavBarFrg.CountUpdateEvent(4, total));
        startActivity(CommentListActivity.intentBuilder(getActivity()));
    }

    @Click(R.id.cancel)
    public void cancel() {
        total =0;
        hintLayout.setVisibility(View.GONE);
        getBus().post(new NavBarFrg.CountUpdateEvent(4, total));
        changeMessageStatus();
    }

    /**
     * The generated subclass runs this on a background thread, so the database update stays off
     * the main thread.
     */
    @Background
    public void changeMessageStatus(){
        // Reads the current user, since no list load may have run yet.
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        CommentMessageDao dao = ThemeMessageDB.getDaoSession(getActivity()).getCommentMessageDao();
        dao.updateThemeMessage(userInfo.userCode);
    }

    @Subscribe
    public void refreshEvent(AroundFrg.RefreshTheme event) {
        if (event.isToDetail) {
            for (int i = 0; i < infoList.size(); i++) {
                if(infoList.get(i).themeID.equals(event.info.themeID)) {
                    infoList.add(i, event.info);

                    infoList.remove(i + 1);

                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            listView.setRefreshing2();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLiuYan(0, poiCode);
                }
            }, 500);
            listView.getRefreshableView().setSelection(0);
        }
    }

    @Subscribe
    public void refreshEvent2(AroundFrg.RefreshTheme2 event) {
        getLiuYan(startIndex, poiCode);
    }

    /**
     * The body is built in getBody when Volley sends the request, from the shared condition, so
     * values set on the condition after this call still reach the server. The userInfo field is
     * refreshed first for use by the row items.
     */
    public void getLiuYan(final int start, final String poiCode) {

        userInfo = getUserInfo();

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.URL+"blackboard/theme_list";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestSuccessListener(start),
                RequestErrorListener(), ClientInfo.build(getActivity())){
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The session comes from updateUserSession, which reads the current user's
                // sessionID at send time.
                condition.session = updateUserSession();
                condition.start = start;
                condition.limit = COUNT;
                condition.sortMethod = sortMethod;

                // A null poiCode keeps the code already in the condition; an empty string replaces
                // it.
                if (poiCode != null) {
                    condition.poiCode = poiCode;
                }

                Gson gson = new Gson();
                String content = gson.toJson(condition);
                // Java guarantees UTF-8, so the catch does not run in practice; if it did, the
                // body would be null.
                byte[] bytes = null;
                try {
                    bytes = content.getBytes("utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return bytes;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        // 5000 ms timeout, one retry and a backoff multiplier of 1.0: at most two attempts, each
        // allowed 5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
                1,
                1.0f));
        // Tagging with the fragment lets queue.cancelAll(this) cancel every request this fragment
        // has queued.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The start captured here decides whether a page replaces the list (0) or is appended. Every
     * response first stops the locating timer and resets the tick count.
     */
    private StringRequest.MyListener<String> RequestSuccessListener(final int start) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                locationingSecond = 0;
                //将上拉刷新的后面布局隐藏
                if (loadLayout.getVisibility() == View.VISIBLE) {
                    loadLayout.setVisibility(View.GONE);
                }
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<LiuYanBanData>>() {
                    }.getType();
                    final Result<LiuYanBanData> result = gson.fromJson(s, type);
                    // A non-zero status on a pull-up undoes the offset step; for example 40 goes
                    // back to 20. The check uses isRefreshFromStart, not start.
                    if (result.resultStatus != 0 && !isRefreshFromStart) startIndex -= COUNT;

                    // The refresh indicator is stopped before any branch, so every parsed response
                    // ends it.
                    listView.onRefreshComplete();

                    LiuYanBanData data = result.data;
                    if (result.resultStatus == 0) {
                        changeRefreshContent("刷新成功");
                        if (isRefreshFromStart) {
                            // Saves the current time in seconds only for pull-downs. clear()
                            // removes every key in this preferences file first, and commit writes
                            // the change at once.
                            lastUpdateTime = System.currentTimeMillis() / 1000;
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("lastUpdateTimeTheme", getActivity().MODE_PRIVATE).edit();
                            editor.clear();
                            editor.putLong("lastUpdateTime", lastUpdateTime);
                            editor.commit();
                        }


                        // A success without data means no rows. A pull-down empties the list and
                        // shows the empty view; a pull-up keeps the rows and shows a no-more
                        // toast. Both turn off pull-up.
                        if (data == null) {
                            //下拉刷新
                            if (isRefreshFromStart) {

                                if (infoList != null) {
                                    infoList.clear();
                                }

                                listView.getRefreshableView().setEmptyView(emptyLayout);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                emptyLayout.setVisibility(View.VISIBLE);

                                adapter.notifyDataSetChanged();
                            } else {
                                listView.getRefreshableView().setEmptyView(emptyLayout);

                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                if (infoList == null || infoList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                toastInfo("没有更多信息了");
                            }

                            return;
                        }

                        if (infoList == null) {
                            infoList = new ArrayList<LiuYanInfo>();
                        }

                        // For page 0, pending uploads are put in front of the server rows. For
                        // example 2 pending and 20 server themes give 22 rows with the pending
                        // ones first. The paging offset still moves by COUNT, so the next pull-up
                        // asks for offset 20 whatever the row count.
                        List<LiuYanInfo> list = (result.data).themeList;
                        if (list.size() > 0) {
                            if (start == 0) {
                                if (infoList != null) {
                                    infoList.clear();
                                }

                                if (uploadingInfoList != null && uploadingInfoList.size() > 0) {
                                    list.addAll(0, uploadingInfoList);
                                }

                                infoList.addAll(list);
                            } else {
                                infoList.addAll(list);
                            }


                            // A page with rows turns pull-up back on after an earlier end of data.
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyAdapter();
                                listView.setAdapter(adapter);
                            }
                        } else {
                            // An empty page keeps the rows already loaded, turns off pull-up, and
                            // shows the empty view only when nothing is loaded.
                            listView.getRefreshableView().setEmptyView(emptyLayout);
                            if (infoList == null || infoList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            toastInfo("没有更多信息了");
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Status codes 20 and 21 go to SessionHelper together with the request;
                        // the list is not changed.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        // Any other status shows the server message, and the empty view is shown
                        // only when no rows are loaded.
                        listView.getRefreshableView().setEmptyView(emptyLayout);
                        if (infoList == null || infoList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON for this shape ends the refresh with the
                    // failure label and a toast.
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    changeRefreshContent("刷新失败");
                    listView.getRefreshableView().setEmptyView(emptyLayout);
                    if (infoList == null || infoList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    toastInfo("刷新失败");
                }
            }
        };
    }

    /**
     * A network or timeout error stops the timer, undoes a pull-up's offset step, shows the
     * failure label, and turns off pull-up only when the list is empty. The error is shown through
     * VolleyErrorHelper.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listView.getRefreshableView().setEmptyView(emptyLayout);

                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                locationingSecond = 0;

                listView.onRefreshComplete();
                if (!isRefreshFromStart) startIndex -= COUNT;
                changeRefreshContent("刷新失败");
                //将上拉刷新的后面布局隐藏
                if (loadLayout.getVisibility() == View.VISIBLE) {
                    loadLayout.setVisibility(View.GONE);
                }
                if (infoList == null || infoList.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (infoList == null || infoList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Picks one of four row views: one-image or general, each as an ordinary or an uploading item
     * depending on oprating. getItem and getItemId are never used for row data; the row listeners
     * read infoList directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return infoList != null ? infoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LinearLayout layout = null;

            // Exactly one image selects the one-image items; no images, a null image list or
            // several images fall through to the general items below.
            if(infoList.get(position).themeImage != null && infoList.get(position).themeImage.size() == 1) {
                if(!infoList.get(position).oprating) {
                    LiuYanBanItemOneImage item = null;
                    if (convertView == null) {
                        item = LiuYanBanItemOneImage.build(getActivity());
                        layout = item;
                        // Each item is its own tag. BaseAdapter reports one view type by default,
                        // so a recycled view can be any of the four kinds; the failed cast in the
                        // catch is how a view of another kind is detected and replaced with a new
                        // one.
                        layout.setTag(layout);
                    } else {
                        try {
                            item = (LiuYanBanItemOneImage) convertView.getTag();
                            layout = item;
                        } catch (ClassCastException e) {
                            item = LiuYanBanItemOneImage.build(getActivity());
                            layout = item;
                            layout.setTag(layout);
                        }
                    }
                    // Ordinary rows get the user read by the last getLiuYan; uploading rows get
                    // uploadUrl instead.
                    item.update(getActivity(), infoList.get(position), userInfo, true);
                } else {
                    UploadingLiuYanOneImageItem item = null;
                    if (convertView == null) {
                        item = UploadingLiuYanOneImageItem.builder(getActivity());
                        layout = item;
                        layout.setTag(layout);
                    } else {
                        try {
                            item = (UploadingLiuYanOneImageItem) convertView.getTag();
                            layout = item;
                        } catch (ClassCastException e) {
                            item = UploadingLiuYanOneImageItem.builder(getActivity());
                            layout = item;
                            layout.setTag(layout);
                        }
                    }
                    item.update(infoList.get(position), getActivity(), uploadUrl);
                }

                // The current user at bind time, used by the long-press check to see whether the
                // row belongs to the user.
                final UserInfo userInfo = getUserInfo();

                // A long press on the user's own theme asks before deleting. themeID "0" marks a
                // local theme not yet on the server: it is removed from both lists, the upload
                // service is stopped, and its database record and zip file are deleted. A server
                // theme is deleted by request and stays in the list until that request succeeds.
                // Returning true consumes the press so no click follows.
                layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //判断是不是自己Alert对话框询问然后删除
                        if(infoList.get(position).user.userCode.equals(userInfo.userCode)) {
                            final LiuYanInfo liuYanInfo = infoList.get(position);

                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setTitle("删除");
                            dialog.setMessage("确定要删除该主题吗？");
                            dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface di) {
                                    if (liuYanInfo.themeID != null && liuYanInfo.themeID.equals("0")) {
                                        for (int j = 0; j < uploadingInfoList.size(); j++) {
                                            if (uploadingInfoList.get(j).tag.equals(liuYanInfo.tag)) {
                                                uploadingInfoList.remove(j);
                                            }
                                        }
                                        // position is the one captured when the row was bound; the
                                        // remove relies on the list not having shifted since.
                                        infoList.remove(position);
                                        adapter.notifyDataSetChanged();

                                        di.dismiss();

                                        //停止上传主题service
                                        getActivity().stopService(new Intent(getActivity(), UploadThemeService.class));

                                        //将本地数据库数据删除
                                        FailThemeDB.getDaoSession(getActivity()).getLiuYanInfoDao().deleteFailTheme(liuYanInfo);


                                        if (liuYanInfo.zipPath != null) {
                                            File file = new File(liuYanInfo.zipPath);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }

                                    } else {
                                        // themeID must be numeric here; deleteTheme removes the
                                        // row after the server confirms.
                                        deleteTheme(Integer.parseInt(infoList.get(position).themeID));
                                        di.dismiss();
                                    }
                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface di) {
                                    di.dismiss();
                                }
                            });
                            dialog.show();

                        }
                        return true;
                    }
                });

                // A local theme (themeID "0") cannot be opened: the toast says whether its upload
                // failed or is still running. A theme with status 4 shows a blocked message. Any
                // other theme is posted as an Event with index left at 0.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(infoList.get(position).themeID.equals("0")) {
                            if(infoList.get(position).isFail) {
                                toastInfo("该主题上传失败，请重新上传");
                                return;
                            } else {
                                toastInfo("该主题正在处理请稍后操作");
                                return;
                            }
                        }

                        if (infoList.get(position).status == 4) {
                            toastInfo("该留言已被屏蔽无法查看");
                        } else {
                            Event event = new Event();
                            event.info = infoList.get(position);
                            getBus().post(event);
                        }

                    }
                });

                // Returns here so that the general branch below does not run for one-image rows.
                return layout;
            }

            // General rows use the same four-way choice and listeners as the one-image branch
            // above.
            if(!infoList.get(position).oprating) {
                LiuYanBanItem item = null;
                if (convertView == null) {
                    item = LiuYanBanItem.build(getActivity());
                    layout = item;
                    layout.setTag(layout);
                } else {
                    try {
                        item = (LiuYanBanItem) convertView.getTag();
                        layout = item;
                    } catch (ClassCastException e) {
                        item = LiuYanBanItem.build(getActivity());
                        layout = item;
                        layout.setTag(layout);
                    }
                }
                item.update(getActivity(), infoList.get(position), userInfo, true);
            } else {
                UploadingLiuYanItem item = null;
                if (convertView == null) {
                    item = UploadingLiuYanItem.builder(getActivity());
                    layout = item;
                    layout.setTag(layout);
                } else {
                    try {
                        item = (UploadingLiuYanItem) convertView.getTag();
                        layout = item;
                    } catch (ClassCastException e) {
                        item = UploadingLiuYanItem.builder(getActivity());
                        layout = item;
                        layout.setTag(layout);
                    }
                }
                item.update(infoList.get(position), getActivity(), uploadUrl);
            }

            final UserInfo userInfo = getUserInfo();

            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //判断是不是自己AlertView对话框询问然后删除
                    final LiuYanInfo liuYanInfo = infoList.get(position);
                    // Rows whose author has a null userCode never offer deletion.
                    if(liuYanInfo.user.userCode != null && liuYanInfo.user.userCode.equals(userInfo.userCode)) {

                        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("删除");
                        dialog.setMessage("确定要删除该主题吗？");
                        dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface di) {
                                if (liuYanInfo.themeID != null && liuYanInfo.themeID.equals("0")) {
                                    for (int j = 0; j < uploadingInfoList.size(); j++) {
                                        if (uploadingInfoList.get(j).tag.equals(liuYanInfo.tag)) {
                                            uploadingInfoList.remove(j);
                                        }
                                    }
                                    infoList.remove(position);
                                    adapter.notifyDataSetChanged();

                                    di.dismiss();

                                    //停止上传主题service
                                    getActivity().stopService(new Intent(getActivity(), UploadThemeService.class));

                                    //将本地数据库数据删除
                                    FailThemeDB.getDaoSession(getActivity()).getLiuYanInfoDao().deleteFailTheme(liuYanInfo);


                                    if (liuYanInfo.zipPath != null) {
                                        File file = new File(liuYanInfo.zipPath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }

                                } else {
                                    deleteTheme(Integer.parseInt(infoList.get(position).themeID));
                                    di.dismiss();
                                }
                            }
                        });
                        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface di) {
                                di.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    return true;
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(infoList.get(position).themeID.equals("0")) {
                        if(infoList.get(position).isFail) {
                            toastInfo("该主题上传失败，请重新上传");
                            return;
                        } else {
                            toastInfo("该主题正在处理请稍后操作");
                            return;
                        }
                    }

                    if (infoList.get(position).status == 4) {
                        toastInfo("该留言已被屏蔽无法查看");
                    } else {
                        Event event = new Event();
                        event.info = infoList.get(position);
                        getBus().post(event);
                    }

                }
            });

            return layout;
        }
    }
    /**
     * Posted on the bus when a row is clicked; only info is filled in by this class.
     */
    public static class Event {
        public LiuYanInfo info;
        public int index;
    }

    //获取议题的参数
    public static class LiuYanCondition extends BaseRequestCondition {
        /**
         * Coordinates in the scaled form set by the location handlers. Gson writes these fields by
         * name into the request JSON.
         */
        double lon;
        double lat;
        /**
         * Offset of the first row wanted; 0 means the first page.
         */
        int start;
        /**
         * Always set to COUNT by getLiuYan.
         */
        int limit;

        /**
         * Gson leaves null fields out by default, so the key is missing until a filter code has
         * been set.
         */
        String poiCode;

        /**
         * Sort type chosen in the sort popup; it is 0 until a sort event arrives.
         */
        int sortMethod;
    }

    /**
     * Shape of the data object in a list response; Gson fills themeList from the key of the same
     * name.
     */
    class LiuYanBanData {

        List<LiuYanInfo> themeList;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends the theme id and current session to the delete endpoint. The default retry policy
     * applies here, and the row is removed only when the response reports status 0.
     */
    public void deleteTheme(final int id) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        //删除主题的链接
        String url = HttpTool.URL+"blackboard/theme_delete";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener2(id),
                RequestErrorListener2(), ClientInfo.build(getActivity())){
            @Override
            public byte[] getBody() throws AuthFailureError {
                DeleteThemeCondition condition = new DeleteThemeCondition();
                condition.themeID = id;
                condition.session = updateUserSession();

                Gson gson = new Gson();
                String content = gson.toJson(condition);
                byte[] bytes = null;
                try {
                    bytes = content.getBytes("utf-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return bytes;
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * A failed delete only shows the error; the row stays in the list.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Request body for a delete: the numeric theme id plus the session from the base condition.
     */
    public class DeleteThemeCondition extends BaseRequestCondition {
        int themeID;
    }

    /**
     * On status 0 it removes the first row whose themeID string equals the decimal form of id; for
     * example id 57 matches "57", but it would not match "057".
     */
    private StringRequest.MyListener<String> RequestOkListener2(final int id) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(s, Result.class);
                    if (result.resultStatus == 0) {
                        for (int i = 0; i < infoList.size(); i++) {
                            if (infoList.get(i).themeID.equals("" + id)) {
                                infoList.remove(i);
                                break;
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setAdapter(null);
                        }
                    }
                    else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Subscribe
    public void filtEvent(ThemeTitleFrg.FiltEvent event) {
        if(isDetach) {
            return;
        }

        if (filtPop == null) {
            LiuYanFiltNewView liuYanFiltNewView = LiuYanFiltNewView.builder(getActivity());
            liuYanFiltNewView.setPoiCode(poiCode);
            liuYanFiltNewView.listener = new LiuYanFiltNewView.FiltClickListener() {
                @Override
                public void filtClickListener(String name, String poiCode) {
                    if (name.equals("") && poiCode.equals("")) {
                        filtPop.dismiss();
                    } else {
                        if (!poiCode.equals("-1")) {
                            LiuYanBanFrg.this.poiCode =""+poiCode;
                        }
                        getBus().post(new ChangeTitleEvent(name, true));
                        emptyLayout.setVisibility(View.GONE);

                        // Written to the condition directly as well, so a refresh started by any
                        // path sends this filter.
                        condition.poiCode = LiuYanBanFrg.this.poiCode;

                        filtPop.dismiss();

                        listView.setRefreshing2();
                    }
                }
            };
            filtPop = new PopupWindow(liuYanFiltNewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            filtPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getBus().post(new ChangeTitleEvent("", true));
                }
            });
            // A background drawable together with setFocusable(true) lets the popup close on an
            // outside touch or the back key.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            filtPop.setBackgroundDrawable(dw);
            filtPop.setFocusable(true);

            filtPop.showAsDropDown(event.view, 0, 0);
        } else {
            ((LiuYanFiltNewView)filtPop.getContentView()).setPoiCode(poiCode);
            // A second filter event while the popup is open closes it; otherwise it opens again
            // below the clicked view.
            if (filtPop.isShowing()) {
                filtPop.dismiss();
            } else {
                filtPop.showAsDropDown(event.view, 0, 0);
            }
        }
    }

    /**
     * Bus event that carries a title and an arrow flag for the title bar. It is a non-static inner
     * class, so each instance holds a reference to this fragment.
     */
    public class ChangeTitleEvent {
        public String title;
        public boolean showArrow;

        public ChangeTitleEvent(String title, boolean show) {
            this.title = title;
            showArrow = show;
        }
    }

    @Subscribe
    public void hidePopEvent(LiuYanFiltNewView.FiltPopDismissEvent event) {
        if(filtPop != null && filtPop.isShowing()) {
            filtPop.dismiss();
        }
    }

    /**
     * Sort type sent with every list request through getBody.
     */
    int sortMethod;

    PopupWindow sortPop;

    @Click(R.id.sort)
    public void sort(View view) {
        if (sortPop == null) {
            ThemeSortView sortFiltView = ThemeSortView.build(getActivity());
            sortPop = new PopupWindow(sortFiltView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            sortPop.setBackgroundDrawable(dw);
            sortPop.setFocusable(true);


            sortPop.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, DimenTool.dip2px(getActivity(), 17), DimenTool.dip2px(getActivity(), 114));
        } else {
            sortPop.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, DimenTool.dip2px(getActivity(), 17), DimenTool.dip2px(getActivity(), 114));
        }
    }

    @Subscribe
    public void sortEvent(ThemeSortView.SortEvent event) {
        if(sortPop != null && sortPop.isShowing()) {
            sortMethod = event.type;
            listView.setRefreshing2();
            sortPop.dismiss();
        }
    }

    /**
     * Replaces the rows with a list from a caller. When infoList is null the caller's list object
     * itself becomes the backing list; otherwise its items are copied in. uploadingInfoList and
     * startIndex are not changed.
     */
    public void updateList(List<LiuYanInfo> list, String poiCode) {
        if (infoList == null) {
            infoList = list;
        } else {
            infoList.clear();
            infoList.addAll(list);
        }

        this.poiCode = poiCode;

        listView.getRefreshableView().setEmptyView(emptyLayout);
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void textLongClickEvent(PublicDriverLiuYanItem.TextLongClickEvent event) {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("删除主题");
        dialog.setMessage("确定要删除该主题吗？");
        dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface di) {
                deleteTheme(Integer.parseInt(event.themeId));
                di.dismiss();
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface di) {
                di.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Bus event that carries only a filter name.
     */
    public static class ChangeTitleFiltEvent {
        public String name;

        public ChangeTitleFiltEvent(String name) {
            this.name = name;
        }
    }

    /**
     * Marker event with no fields.
     */
    public class GoToCommentListEvent {

    }

    /**
     * Returns the live backing list rather than a copy; changes made through it reach the adapter
     * without a notify.
     */
    public List<LiuYanInfo> getInfoList() {
        return infoList;
    }
}
