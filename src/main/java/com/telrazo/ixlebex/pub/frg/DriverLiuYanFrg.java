/*
 * Shows a message-board list of one driver's themes, grouped by day, in a pull-to-refresh
 * expandable list, with a profile header for other drivers' boards. afterView reads the intent
 * extras, builds the header and list, and starts the first getLiuYan(0) request.
 * RequestSuccessListener then replaces or appends the day groups in infoList, which MyAdapter
 * renders: the first theme of a day is the group row and the remaining themes are its child rows.
 * Paging state lives in startIndex and is rolled back when a request fails. Deleting goes through
 * deleteTheme, whose listener edits infoList in place. Otto bus events and activity results (119
 * for detail, 120 for publish) feed changes back into the same list.
 */
package com.telrazo.ixlebex.pub.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.LiuYanBanFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.DriverLiuYan;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.item.DriverLiuYanBanItem;
import com.telrazo.ixlebex.item.DriverLiuYanOneImageItem;
import com.telrazo.ixlebex.item.PublicDriverLiuYanItem;
import com.telrazo.ixlebex.main.activity.DriverLiuYanActivity;
import com.telrazo.ixlebex.main.activity.LiuYanBanDetailActivity;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_driver_liu_yan)
public class DriverLiuYanFrg extends BaseFragment {

    static public int COUNT = 15;
    // 留言板列表
    @ViewById
    PullToRefreshExpandableListView listView;
    // 没有任何信息
    @ViewById
    LinearLayout emptyLayout;
    // 第一圈
    @ViewById
    ImageView inProgress;
    // 第二圈
    @ViewById
    ImageView outProgress;
    @ViewById
    RelativeLayout bar;
    /**
     * The vehicle, userCode, activeDays, upCount, isAuth and grade fields are copied from the host
     * activity's intent in afterView; isMy comes from the fragment arguments.
     */
    Vehicle vehicle;
    String userCode;
    boolean isMy;
    int activeDays;
    int upCount;
    boolean isAuth;
    int grade;
    /**
     * Day groups currently shown, each holding a themeList; MyAdapter, the delete listener,
     * onActivityResult and textLongClickEvent all index into this same list.
     */
    List<DriverLiuYan> infoList;
    View headView;
    /**
     * Offset of the last requested page. Pull-up adds LiuYanBanFrg.COUNT, and both failure paths
     * subtract it again so the same page is requested on the next pull.
     */
    public int startIndex = 0;

    MyAdapter adapter;
    LiuYanInfo.User driverInfo;

    /**
     * A single condition object is reused for every list request; getBody overwrites its session,
     * start and limit each time the request is sent.
     */
    LiuYanCondition condition;

    /**
     * Created lazily by the scroll listener and kept, so its isPost flag limits the back-to-top
     * hint to one post per fragment instance.
     */
    TitleBackTopEvent event;

    /**
     * Runs once after view injection and wires everything in order: intent data, header, list
     * setup, listeners, adapter, then the first load.
     */
    @AfterViews
    public void afterView() {
        condition = new LiuYanCondition();

        vehicle = getActivity().getIntent().getParcelableExtra("Vehicle");
        // getArguments() must be non-null here, which holds when the fragment is created through
        // build(isMy).
        isMy = this.getArguments().getBoolean("isMy");
        userCode = getActivity().getIntent().getStringExtra("userCode");

        activeDays = getActivity().getIntent().getIntExtra("days", 0);
        upCount = getActivity().getIntent().getIntExtra("upCount", 0);
        isAuth = getActivity().getIntent().getBooleanExtra("isAuth", false);
        grade = getActivity().getIntent().getIntExtra("grade", 0);

        infoList = new ArrayList<>();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_bar_si_ji_bao);
        outProgress.startAnimation(animation);

        // The header is inflated without a parent. It is filled with the intent values now, and
        // writeDataToHead fills it again once the first page arrives.
        headView = getActivity().getLayoutInflater().inflate(R.layout.view_driver_liu_yan_ban_head, null);
        TextView lineView = (TextView) headView.findViewById(R.id.line);
        TextView constructView = (TextView) headView.findViewById(R.id.construct);
        TextView sumCountView = (TextView) headView.findViewById(R.id.sumCount);
        TextView dayView = (TextView) headView.findViewById(R.id.day);
        ImageView authView = (ImageView) headView.findViewById(R.id.auth);
        CustomizeRatingView ratingBar = (CustomizeRatingView) headView.findViewById(R.id.ratingBar);

        ratingBar.setIndex(grade);

        // The separator line and the construct text are shown or hidden together, so the line
        // never appears without the text beside it.
        if (vehicle != null && !TextUtils.isEmpty(vehicle.construct)) {
            lineView.setVisibility(View.VISIBLE);
            constructView.setVisibility(View.VISIBLE);
            constructView.setText(vehicle.construct);
        } else {
            constructView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        if (isAuth)
            authView.setVisibility(View.VISIBLE);
        else
            authView.setVisibility(View.GONE);
        sumCountView.setText("点赞 " + upCount);
        dayView.setText(activeDays + "");

        // The header is only attached when viewing someone else's board. On the user's own board
        // writeDataToHead still writes into this detached view.
        if (!isMy)
            listView.getRefreshableView().addHeaderView(headView);

        // Only the pull-from-end gesture is enabled, so pulling loads further pages. Fresh loads
        // from 0 come from direct getLiuYan(0) calls.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getRefreshableView().setCacheColorHint(0);
        ILoadingLayout endLoadingLaoyout = listView.getLoadingLayoutProxy(false, true);
        endLoadingLaoyout.setPullLabel("上拉刷新更多留言");
        endLoadingLaoyout.setReleaseLabel("松开查看留言");
        endLoadingLaoyout.setRefreshingLabel("努力加载中.....");

        // Read once here; it decides whether the back-to-top hint may still be posted. The scroll
        // listener writes it to false after the first post.
        isFrist = getActivity().getSharedPreferences("isFirstLookDriverTheme", Activity.MODE_PRIVATE).getBoolean("isFirstLook", true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getLiuYan(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Example: after the first page startIndex is 0, so the first pull requests offset
                // COUNT and the second requests 2×COUNT, unless a failure rolled it back in
                // between.
                startIndex += LiuYanBanFrg.COUNT;
                getLiuYan(startIndex);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
        // Detects scrolling back toward the top, by comparing firstVisibleItem with the previous
        // callback's value, in order to post the back-to-top hint.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int oldVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                scrollType = scrollState;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A rising first visible index means the user is moving down the list, so no hint
                // is considered.
                if (oldVisibleItem < firstVisibleItem) {
                    isScrollDown = false;
                }
                if (oldVisibleItem > firstVisibleItem) {
                    isScrollDown = true;

                    // Only scrolls driven by touch or fling count, so programmatic scrolls such as
                    // smoothScrollToPosition(0) after scrollToTop do not trigger the hint.
                    if ((scrollType == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                            scrollType == OnScrollListener.SCROLL_STATE_FLING)) {
                        // firstVisibleItme still holds the previous callback's value at this
                        // point. Example: flinging from item 8 to 7 compares 8 against 5 and
                        // passes.
                        if (DriverLiuYanFrg.this.firstVisibleItme >= 5) {
                            if (DriverLiuYanFrg.this.isPostEvent) {
                                if (event == null)
                                    event = new TitleBackTopEvent();
                                // Both guards must hold: this fragment has not posted yet
                                // (event.isPost), and the stored preference says the hint was
                                // never shown.
                                if (event.isPost && isFrist) {
                                    getBus().post(event);
                                    event.isPost = false;

                                    // Persisting false keeps isFrist from passing on later
                                    // launches. The in-memory isFrist is not updated, so
                                    // event.isPost is what stops repeats in this session.
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("isFirstLookDriverTheme", Activity.MODE_PRIVATE).edit();
                                    editor.putBoolean("isFirstLook", false);
                                    editor.commit();
                                }
                            }

                        }

                    }

                }
                // Both trackers are updated after the checks, so every comparison above uses the
                // previous callback's index.
                DriverLiuYanFrg.this.firstVisibleItme = firstVisibleItem;
                oldVisibleItem = firstVisibleItem;
            }
        });
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new MyAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.thin_line));
        // Shows the refreshing indicator before the first request; the success and error listeners
        // both call onRefreshComplete to clear it.
        listView.setRefreshing();
        getLiuYan(0);

    }

    public int firstVisibleItme;
    public boolean isScrollDown;
    float motionEventY = 0;
    float motionEventDelta = 0;
    /**
     * Cleared for good by scrollToTop, after which the scroll listener never posts the hint again
     * for this instance.
     */
    boolean isPostEvent = true;
    int scrollType = 0;
    boolean isFrist = true;

    /**
     * Bus handler for the activity's scroll-to-top request. Disabling hint posting first keeps the
     * hint from appearing while the list moves to position 0.
     */
    @Subscribe
    public void scrollToTop(DriverLiuYanActivity.ScrollToTopEvent event) {
        isPostEvent = false;
        listView.getRefreshableView().smoothScrollToPosition(0);
    }

    /**
     * Opens the publish screen with request code 120. onActivityResult reloads from offset 0 for
     * that code, but only on the user's own board.
     */
    @Subscribe
    public void publishThemeEvent(DriverLiuYanActivity.PubishThemeEvent event) {
        startActivityForResult(PublishThemeActivity.intentBuilder(getActivity()), 120);

    }

    /**
     * Opens a theme's detail screen with request code 119, so an edited theme returned in the
     * result replaces its copy in infoList.
     */
    @Subscribe
    public void goToDetailEvent(LiuYanBanFrg.Event event) {
        Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
        intent.putExtra("liuYanDetail", event.info);
        startActivityForResult(intent, 119);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Event posted on the bus to suggest returning to the top; isPost records whether this
     * instance may still be posted.
     */
    public class TitleBackTopEvent {
        TitleBackTopEvent event;
        public boolean isPost = true;

        /**
         * Returns a lazily created nested instance held in this one's field, not this instance,
         * and returns the same nested one on every call.
         */
        public TitleBackTopEvent build() {
            if (event == null)
                event = new TitleBackTopEvent();
            return event;
        }
    }

    /**
     * Sends a delete request for one theme. groupPosition and childPosition are indexes into
     * infoList and that group's themeList, where 0 is the theme shown as the group row. The
     * success listener removes exactly that entry, so the list must not be reordered before the
     * reply arrives.
     */
    public void deleteTheme(final String themeId, final int groupPosition, final int childPosition) {
        //创建RequestQueue对象
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        //地址
        String url = HttpTool.URL + "blackboard/theme_delete";

        // The positions are bound into the success listener now, while the body is only built when
        // Volley calls getBody.
        StringRequest myReq = new StringRequest(Request.Method.POST, url, RequestOkListener2(groupPosition, childPosition), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            //上传json数据
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Reloads userInfo just before serialising, so the body carries the session
                // current at send time rather than at dialog time.
                updateUserSession();
                DeleteThemeCondition condition = new DeleteThemeCondition();
                // themeId arrives as a string; Integer.parseInt throws NumberFormatException if it
                // is not a plain decimal integer.
                condition.themeID = Integer.parseInt(themeId);
                condition.session = userInfo.sessionID;
                Gson gson = new Gson();
                String temp = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = temp.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                userInfo = getUserInfo();
                return userInfo.sessionID;
            }
        };
        //设置Tag标签
        myReq.setTag(this);
        //请求添加到队列中
        mQueue.add(myReq);
    }

    /**
     * Requests one page of themes starting at the given offset. Results arrive in
     * RequestSuccessListener, which replaces infoList when start is 0 and appends otherwise.
     */
    public void getLiuYan(final int start) {
        // Storing the offset here is what lets the listeners decide between replace and append,
        // and roll the offset back when a request fails.
        startIndex = start;
        userInfo = getUserInfo();
        //创建RequestQueue对象
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        //地址
        String url = HttpTool.URL + "blackboard/theme_myThemes_1";

        // start is final and captured, so the body always uses this call's offset even if
        // startIndex changes before Volley builds the body.
        StringRequest myReq = new StringRequest(Request.Method.POST, url, RequestSuccessListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            //上传json数据
            @Override
            public byte[] getBody() throws AuthFailureError {
                condition.session = updateUserSession();
                // On the user's own board no userCode is set, so only the session identifies whose
                // themes to return. Since condition is reused, a value set earlier stays in it.
                if (!isMy)
                    condition.userCode = userCode;
                condition.start = start;
                condition.limit = LiuYanBanFrg.COUNT;
                Gson gson = new Gson();
                String temp = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = temp.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                userInfo = getUserInfo();
                return userInfo.sessionID;
            }
        };
        // 5000 ms timeout, one retry, backoff multiplier 1.0, so a second attempt also waits 5000
        // ms before the error listener runs.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
        //设置Tag标签
        myReq.setTag(this);
        //请求添加到队列中
        mQueue.add(myReq);

    }

    UserInfo userInfo;

    public boolean isRefresh = true;
    LocalBroadcastManager manager;

    /**
     * Request body for theme_delete: the inherited session plus the numeric theme id.
     */
    public class DeleteThemeCondition extends BaseRequestCondition {
        int themeID;
    }

    /**
     * Request body for the list call: the inherited session, an optional board owner, and the
     * paging offset and limit.
     */
    class LiuYanCondition extends BaseRequestCondition {
        String userCode;
        int start;
        int limit;
    }

    /**
     * Shape of the data part of the list reply: day groups, each carrying a themeList and the
     * dayBegin and dayEnd passed to the row items.
     */
    class LiuYanBanData {
        List<DriverLiuYan> themeByDay;
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    /**
     * Builds the delete reply listener. The positions captured when the dialog was confirmed pick
     * the entry to drop.
     */
    private StringRequest.MyListener<String> RequestOkListener2(final int groupPosition, final int childPosition) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                try {


                    Gson gson1 = new Gson();
                    Result result = gson1.fromJson(s, Result.class);
                    // Status 0 means the server deleted the theme; status 20 or 21 hands the
                    // request to SessionHelper.updateSession; any other status shows the server
                    // message.
                    if (result.resultStatus == 0) {

                        // Removing an element shifts the later themes left. If the group becomes
                        // empty it is dropped, so getGroupView never reads themeList.get(0) of an
                        // empty list.
                        infoList.get(groupPosition).themeList.remove(childPosition);
                        if (infoList.get(groupPosition).themeList.isEmpty())
                            infoList.remove(groupPosition);

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        else {
                            adapter = null;
                            listView.getRefreshableView().setAdapter(adapter);
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else
                        toastInfo(result.message);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Builds the list reply listener. It clears the loading bar and the refresh indicator, merges
     * the page into infoList and updates the empty view.
     */
    private StringRequest.MyListener<String> RequestSuccessListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                // The centre loading bar only covers the first load; any reply hides it.
                if (bar.getVisibility() == View.VISIBLE)
                    bar.setVisibility(View.GONE);
                try {
                    // The TypeToken keeps the generic Result<LiuYanBanData> type so Gson can fill
                    // data.themeByDay.
                    Type listType = new TypeToken<Result<LiuYanBanData>>() {
                    }.getType();
                    Gson gson = new Gson();
                    Result<LiuYanBanData> result = gson.fromJson(s, listType);
                    listView.onRefreshComplete();
                    // Any non-success status undoes the pull-up increment. Example: after pulling
                    // to offset 2×COUNT, a failure puts startIndex back to COUNT.
                    if (result.resultStatus != 0 && startIndex > 0)
                        startIndex -= LiuYanBanFrg.COUNT;
                    if (result.resultStatus == 0) {
                        // A reply without data leaves infoList unchanged; it only refreshes the
                        // list and reports the end when rows are already shown.
                        if (result.data == null || result.data.themeByDay == null) {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            else {
                                adapter = new MyAdapter();
                                listView.getRefreshableView().setAdapter(adapter);
                            }
                            // Groups of an ExpandableListView start collapsed, so every group is
                            // expanded after each update to keep all child themes visible.
                            for (int index = 0; index < adapter.getGroupCount(); index++)
                                listView.getRefreshableView().expandGroup(index);

                            if (infoList == null || infoList.size() == 0)
                                emptyLayout.setVisibility(View.VISIBLE);
                            else
                                emptyLayout.setVisibility(View.GONE);
                            // The end-of-list toast only shows when rows exist; with an empty list
                            // the empty layout is shown instead.
                            if (emptyLayout.getVisibility() == View.GONE)
                                toastInfo("没有更多信息了");

                            return;
                        }
                        // The header's driver details come from the first theme of the first day
                        // in each non-empty page.
                        if (result.data.themeByDay.size() > 0) {
                            driverInfo = result.data.themeByDay.get(0).themeList.get(0).user;
                            writeDataToHead(driverInfo, headView, userInfo, vehicle);
                            // Offset 0 means a fresh load or a reload after publishing, so the
                            // page replaces the list; any other offset appends it.
                            if (startIndex == 0)
                                infoList = result.data.themeByDay;
                            else
                                infoList.addAll(result.data.themeByDay);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                // After appending, the list is nudged 20 px toward the top over
                                // 100 ms.
                                listView.getRefreshableView().smoothScrollBy(-20, 100);
                            } else {
                                adapter = new MyAdapter();
                                listView.getRefreshableView().setAdapter(adapter);
                            }
                            for (int index = 0; index < adapter.getGroupCount(); index++)
                                listView.getRefreshableView().expandGroup(index);

                            if (infoList == null || infoList.size() == 0)
                                emptyLayout.setVisibility(View.VISIBLE);
                            else
                                emptyLayout.setVisibility(View.GONE);
                        } else {
                            if (infoList == null || infoList.size() == 0)
                                emptyLayout.setVisibility(View.VISIBLE);
                            else
                                emptyLayout.setVisibility(View.GONE);
                            if (emptyLayout.getVisibility() == View.GONE)
                                toastInfo("没有更多信息了");

                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else
                        toastInfo(result.message);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                }

            }
        };
    }


    /**
     * Network-level failure listener. It mirrors the success path's cleanup and rolls the page
     * offset back.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // isNull() from the base fragment is checked first; when it reports true, no view
                // is touched.
                if (isNull())
                    return;
                if (bar.getVisibility() == View.VISIBLE)
                    bar.setVisibility(View.GONE);
                if (infoList == null || infoList.size() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.GONE);
                listView.onRefreshComplete();
                // Same rollback as a failed status, so the next pull-up requests the page that
                // failed.
                if (startIndex > 0)
                    startIndex -= LiuYanBanFrg.COUNT;
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));

            }
        };
    }

    /**
     * Set by textLongClickEvent and read when its delete dialog is confirmed, so they always hold
     * the most recent long-clicked theme.
     */
    int childIndex;
    int groupIndex;


    /**
     * Merges results from the detail screen (119) and the publish screen (120) back into the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without returned data or a loaded list there is nothing to match, so detail results are
        // ignored in that case.
        if (requestCode == 119 && data != null && infoList != null) {
            LiuYanInfo liuYanInfo = (LiuYanInfo) data.getParcelableExtra("LiuYanInfo");
            // Finds the theme with the same themeID across all day groups and replaces it at the
            // same index, keeping the order of the rows.
            outer:
            for (int index1 = 0; index1 < infoList.size(); index1++) {
                List<LiuYanInfo> themeList = infoList.get(index1).themeList;
                if (themeList != null) {
                    for (int index2 = 0; index2 < infoList.get(index1).themeList.size(); index2++) {
                        if (liuYanInfo.themeID.equals(themeList.get(index2).themeID)) {
                            infoList.get(index1).themeList.remove(index2);
                            infoList.get(index1).themeList.add(index2, liuYanInfo);
                            isRefresh = true;
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            else {
                                adapter = new MyAdapter();
                                listView.getRefreshableView().setAdapter(adapter);
                            }
                            // The labelled break leaves both loops after the first match, so one
                            // returned theme updates at most one entry.
                            break outer;
                        }
                    }
                }
            }
        }
        // A newly published theme only matters on the user's own board, which is reloaded from
        // offset 0 so it replaces the whole list.
        if (requestCode == 120) {
            if (isMy) {
                isRefresh = true;
                getLiuYan(0);
            }
        }
    }

    /**
     * Maps infoList onto an expandable list: group i renders infoList[i].themeList[0], and child j
     * renders themeList[j + 1].
     */
    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return infoList != null ? infoList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One less than the theme count, because the first theme is drawn as the group row.
            // Example: a day with 3 themes has children 0 and 1, showing themeList[1] and
            // themeList[2].
            return infoList != null ? (infoList.get(groupPosition).themeList.size() - 1) : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Chooses the row type from the first theme's images and reuses the recycled view only if
         * its tag holds the same item type.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            List<LiuYanInfo.Image> images = infoList.get(groupPosition).themeList.get(0).themeImage;
            // Exactly one image selects the single-image row; no images, a null list or two or
            // more images all use the general row.
            if (images != null && images.size() == 1) {
                DriverLiuYanOneImageItem oneImageItem;
                if (view == null) {
                    oneImageItem = DriverLiuYanOneImageItem.build(getActivity());
                    oneImageItem.setTag(oneImageItem);
                } else {
                    // The tag holds the item itself. A recycled view of the other row type fails
                    // the cast and a new item is built instead.
                    try {
                        oneImageItem = (DriverLiuYanOneImageItem) view.getTag();
                    } catch (ClassCastException e) {
                        oneImageItem = DriverLiuYanOneImageItem.build(getActivity());
                        oneImageItem.setTag(oneImageItem);
                    }
                }
                // true marks this as the group's first theme; the day bounds of the group are
                // passed for display.
                oneImageItem.update(getActivity(), infoList.get(groupPosition).themeList.get(0), true, userInfo, infoList.get(groupPosition).dayBegin, infoList.get(groupPosition).dayEnd);
                oneImageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoList.get(groupPosition).themeList.get(0).status == 4) {
                            toastInfo("该留言已被屏蔽无法查看");
                            return;
                        }
                        Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("liuYanDetail", infoList.get(groupPosition).themeList.get(0));
                        startActivityForResult(intent, 119);
                    }
                });
                oneImageItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The delete dialog is only offered when the board's userCode equals the
                        // logged-in user's userCode. The long click is consumed either way.
                        if (userCode.equals(userInfo.userCode)) {
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setTitle("删除主题");
                            dialog.setMessage("确定要删除该主题吗？");
                            dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog2) {
                                    deleteTheme(infoList.get(groupPosition).themeList.get(0).themeID, groupPosition, 0);
                                    dialog2.dismiss();


                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        // Returning true stops the long press from also producing a normal click.
                        return true;
                    }
                });
                return oneImageItem;
            } else {
                DriverLiuYanBanItem liuYanBanItem;
                if (view == null) {
                    liuYanBanItem = DriverLiuYanBanItem.build(getActivity());
                    liuYanBanItem.setTag(liuYanBanItem);
                } else {
                    try {
                        liuYanBanItem = (DriverLiuYanBanItem) view.getTag();
                    } catch (ClassCastException e) {
                        liuYanBanItem = DriverLiuYanBanItem.build(getActivity());
                        liuYanBanItem.setTag(liuYanBanItem);
                    }

                }
                liuYanBanItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoList.get(groupPosition).themeList.get(0).status == 4) {
                            toastInfo("该留言已被屏蔽无法查看");
                            return;
                        }
                        Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("liuYanDetail", infoList.get(groupPosition).themeList.get(0));
                        startActivityForResult(intent, 119);
                    }
                });
                liuYanBanItem.update(getActivity(), infoList.get(groupPosition).themeList.get(0), true, userInfo, infoList.get(groupPosition).dayBegin, infoList.get(groupPosition).dayEnd);
                liuYanBanItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (userCode.equals(userInfo.userCode)) {
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setTitle("删除主题");
                            dialog.setMessage("确定要删除该主题吗？");
                            dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog2) {
                                    deleteTheme(infoList.get(groupPosition).themeList.get(0).themeID, groupPosition, 0);
                                    dialog2.dismiss();


                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        return true;
                    }
                });
                return liuYanBanItem;
            }

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Works like getGroupView, but every index is shifted by one so that child j uses
         * themeList[j + 1].
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            List<LiuYanInfo> themeList = infoList.get(groupPosition).themeList;
            // The +1 skips the theme already drawn as the group row.
            List<LiuYanInfo.Image> images = themeList.get(childPosition + 1).themeImage;
            if (images != null && images.size() == 1) {
                DriverLiuYanOneImageItem oneImageItem;
                if (view == null) {
                    oneImageItem = DriverLiuYanOneImageItem.build(getActivity());
                    oneImageItem.setTag(oneImageItem);
                } else {
                    try {
                        oneImageItem = (DriverLiuYanOneImageItem) view.getTag();
                    } catch (ClassCastException e) {
                        oneImageItem = DriverLiuYanOneImageItem.build(getActivity());
                        oneImageItem.setTag(oneImageItem);
                    }
                }
                oneImageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoList.get(groupPosition).themeList.get(childPosition + 1).status == 4) {
                            toastInfo("该留言已被屏蔽无法查看");
                            return;
                        }
                        Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("liuYanDetail", infoList.get(groupPosition).themeList.get(childPosition + 1));
                        startActivityForResult(intent, 119);
                    }
                });
                oneImageItem.update(getActivity(), infoList.get(groupPosition).themeList.get(childPosition + 1), false, userInfo, infoList.get(groupPosition).dayBegin, infoList.get(groupPosition).dayEnd);
                oneImageItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (userCode.equals(userInfo.userCode)) {
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setTitle("删除主题");
                            dialog.setMessage("确定要删除该主题吗？");
                            dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog2) {
                                    // childPosition + 1 is the real themeList index, which the
                                    // delete listener removes.
                                    deleteTheme(infoList.get(groupPosition).themeList.get(childPosition + 1).themeID, groupPosition, childPosition + 1);
                                    dialog2.dismiss();


                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        return true;
                    }
                });
                return oneImageItem;
            } else {
                DriverLiuYanBanItem liuYanBanItem;
                if (view == null) {
                    liuYanBanItem = DriverLiuYanBanItem.build(getActivity());
                    liuYanBanItem.setTag(liuYanBanItem);
                } else {
                    try {
                        liuYanBanItem = (DriverLiuYanBanItem) view.getTag();
                    } catch (ClassCastException e) {
                        liuYanBanItem = DriverLiuYanBanItem.build(getActivity());
                        liuYanBanItem.setTag(liuYanBanItem);
                    }

                }
                liuYanBanItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoList.get(groupPosition).themeList.get(childPosition + 1).status == 4) {
                            toastInfo("该留言已被屏蔽无法查看");
                            return;
                        }
                        Intent intent = LiuYanBanDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("liuYanDetail", infoList.get(groupPosition).themeList.get(childPosition + 1));
                        startActivityForResult(intent, 119);
                    }
                });
                liuYanBanItem.update(getActivity(), infoList.get(groupPosition).themeList.get(childPosition + 1), false, userInfo, infoList.get(groupPosition).dayBegin, infoList.get(groupPosition).dayEnd);
                liuYanBanItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (userCode.equals(userInfo.userCode)) {
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setTitle("删除主题");
                            dialog.setMessage("确定要删除该主题吗？");
                            dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog2) {
                                    deleteTheme(infoList.get(groupPosition).themeList.get(childPosition + 1).themeID, groupPosition, childPosition + 1);
                                    dialog2.dismiss();


                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        return true;
                    }
                });
                return liuYanBanItem;
            }

        }
    }

    /**
     * Fills the header with the driver's nick, portrait and ID-check badge, the logged-in user's
     * saved background and the vehicle model.
     */
    public void writeDataToHead(LiuYanInfo.User user, View headView, UserInfo userInfo, Vehicle vehicle) {
        TextView userNickTv = (TextView) headView.findViewById(R.id.userNick);
        TextView vehicleTv = (TextView) headView.findViewById(R.id.info);
        RoundedImageView userImageView = (RoundedImageView) headView.findViewById(R.id.portrait);
        LinearLayout backgroundView = (LinearLayout) headView.findViewById(R.id.background);
        ImageView auth = (ImageView) headView.findViewById(R.id.auth);
        // 昵称
        String nick = user.userNick;
        if (nick != null && !nick.equals(""))
            userNickTv.setText(nick);
        else
            userNickTv.setText("匿名用户");
        // 用户头像
        String userLogoUrl = user.userLogo;
        if (userLogoUrl != null && !userLogoUrl.equals("")) {
            ImageLoader.ImageListener userLogoListener = ImageLoader.getImageListener(userImageView,
                    R.drawable.driver_logo, R.drawable.driver_logo);
            // The portrait is requested as a 90 dp square of the small-size URL; driver_logo is
            // shown while loading and on error.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getSmallUrl(getActivity(), userLogoUrl), userLogoListener, DimenTool.dip2px(getActivity(), 90f), DimenTool.dip2px(getActivity(), 90f));
        }
        // The background path comes from the logged-in userInfo, not from the driver's data.
        String path = userInfo.backgroupPath;
        if (path != null && !path.equals("")) {
            // The bitmap is decoded at screen width. setBackground only exists from API 16, so
            // older devices use setBackgroundDrawable.
            BitmapDrawable drawable = new BitmapDrawable(null, BaseVolley.getSDImageLoader(getActivity()).getBitmap(getActivity(), path, DimenTool.getWidthPx(getActivity()), 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                backgroundView.setBackground(drawable);
            else
                backgroundView.setBackgroundDrawable(drawable);
        } else {
            backgroundView.setBackgroundResource(R.drawable.my_background);
        }
        // This badge replaces the intent-based auth visibility set in afterView with the server's
        // ID-check flag.
        if (user.idCardIsPass) {
            auth.setImageResource(R.drawable.driver_auth);
        } else {
            auth.setImageResource(R.drawable.not_auth);
        }
        // Any vehicle lowers the text opacity to 0.9; a missing vehicle or an empty construct
        // falls back to the placeholder label.
        if (vehicle != null) {
            vehicleTv.setAlpha(0.9f);
            if (vehicle.construct != null && !vehicle.construct.equals(""))
                vehicleTv.setText(vehicle.construct);
            else
                vehicleTv.setText("车辆资料");
        } else
            vehicleTv.setText("车辆资料");
    }

    /**
     * Bus handler for a long press on a theme's text: finds the theme by id and offers the same
     * delete dialog as the row long press.
     */
    @Subscribe
    public void textLongClickEvent(PublicDriverLiuYanItem.TextLongClickEvent event) {
        if (infoList == null)
            return;
        for (int index = 0; index < infoList.size(); index++) {
            // childIndex here is the raw themeList index, which already matches what deleteTheme
            // expects, so no +1 is added.
            for (int childIndex = 0; childIndex < infoList.get(index).themeList.size(); childIndex++) {
                if (infoList.get(index).themeList.get(childIndex).themeID.equals(event.themeId)) {
                    // Stored in fields rather than captured, so the dialog uses whatever these
                    // fields hold when it is confirmed.
                    this.groupIndex = index;
                    this.childIndex = childIndex;
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setTitle("删除主题");
                    dialog.setMessage("确定要删除该主题吗？");
                    dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog2) {
                            deleteTheme(event.themeId, groupIndex, DriverLiuYanFrg.this.childIndex);
                            dialog2.dismiss();


                        }
                    });
                    dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // This break leaves only the inner loop; the outer loop continues with the
                    // following day groups.
                    break;
                }
            }

        }
    }

    /**
     * Creates the AndroidAnnotations subclass DriverLiuYanFrg_ with the isMy argument that
     * afterView reads, so instances need to be created through this method.
     */
    public static DriverLiuYanFrg build(boolean isMy) {
        DriverLiuYanFrg frg = new DriverLiuYanFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMy", isMy);
        frg.setArguments(bundle);
        return frg;
    }
}
