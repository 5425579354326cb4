/*
 * Shows one community post with its comments, lets the user add a comment, and opens a share
 * popup. On view setup it reads the post, list index and post id from the activity intent,
 * configures the list and pull layout, then starts a location lookup whose callback loads both the
 * first comment page and the post detail. Comment pages use start and limit paging, which the
 * load-more listener and the list response handlers share. The post detail request refreshes the
 * header data and the counts returned to the caller through setResult. Posting a comment first
 * checks a stored agreement flag, and on success resets paging and reloads the list.
 */
package com.telrazo.ixlebex.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopTipStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.adapter.CarFriendDetailAdapter;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.bean.CommentModel;
import com.telrazo.ixlebex.community.request.CommentProtocolRequest;
import com.telrazo.ixlebex.main.activity.CommunityAgreementActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.LocationUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.frg_car_friend_detail)
public class CarFriendDetailFrg extends BaseFragment {

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView sendTv;

    @ViewById
    EditText commentEt;

    @ViewById
    RelativeLayout buttomLv;

    @ViewById
    SmartRefreshLayout refreshLayout;

    LinearLayoutManager linearLayoutManager;
    CarFriendDetailAdapter carFriendDetailAdapter;
    CarFriendSay carFriendSay;
    /**
     * Current comments in display order; null until the first successful page arrives, and the
     * adapter is first built with this null value.
     */
    List<CommentModel> commentModelList;
    /**
     * Position of the post in the caller's list, echoed back in every result intent; -1 when the
     * intent does not carry it.
     */
    int currentIndex;
    /**
     * Post id from the intent, used for loading only when no post object was passed; 0 means
     * absent.
     */
    int tzId;

    /**
     * Bottom edge of the visible area: firstRectButtom is recorded at the first layout pass,
     * secondRectButtom at the first different bottom seen afterwards; 0 means not yet recorded.
     */
    int secondRectButtom;
    int firstRectButtom;

    private ClassicsHeader mClassicsHeader;
    @ViewById
    ClassicsFooter footerView;
    /**
     * Set by the layout listener; true whenever the visible bottom differs from the first recorded
     * one.
     */
    boolean keyBoardIsShow;

    @AfterViews
    public void afterView() {
        // The post object is optional; when it is absent, tzId is the only way getDetail() can
        // find the post.
        carFriendSay = getActivity().getIntent().getParcelableExtra("carFriendSay");
        currentIndex = getActivity().getIntent().getIntExtra("currentIndex", -1);
        tzId = getActivity().getIntent().getIntExtra("tzId", 0);

        // Send stays disabled until the text watcher sees non-empty input.
        sendTv.setEnabled(false);

        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();

        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // commentModelList is still null here; the list response handlers later pass the real list
        // through setData.
        carFriendDetailAdapter = new CarFriendDetailAdapter(getActivity(), carFriendSay, commentModelList);
        // After the adapter deletes something, the post detail is reloaded so counts refresh; this
        // runs only when a post object exists, not when only tzId is known.
        carFriendDetailAdapter.setDeleteListener(new CarFriendDetailAdapter.DeleteListener() {
            @Override
            public void deleteListener(int position) {
                if (carFriendSay != null)
                    getCarFriendDetail(carFriendSay.id + "");
            }
        });
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                if (refreshLayout != null) {
                    refreshLayout.getGlobalVisibleRect(r);
                }
                //可见区域底部与首次记录的位置不同时，视为软键盘显示中
                if (firstRectButtom == 0) {
                    firstRectButtom = r.bottom;
                } else if (secondRectButtom == 0 && (r.bottom != firstRectButtom)) {
                    secondRectButtom = r.bottom;
                }
                if (r.bottom == firstRectButtom) {
                    keyBoardIsShow = false;
                } else {
                    keyBoardIsShow = true;
                }
            }
        });
        recyclerView.setAdapter(carFriendDetailAdapter);

        //取消加载更多
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page window before requesting; the response handlers subtract limit
                // again on failure. Example with limit 10: start 0 becomes 10, and a failed
                // request sets it back to 0.
                start += limit;
                isRefreshFromStart = false;
                getDetail(carFriendSay.id + "");
            }
        });

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled state and colour follow whether the raw text is empty; send() still
                // trims the text and rejects input that is only whitespace.
                if (!TextUtils.isEmpty(editable.toString())) {
                    sendTv.setTextColor(getResources().getColor(R.color.theme_color));
                    sendTv.setEnabled(true);
                } else {
                    sendTv.setTextColor(Color.rgb(170, 170, 170));
                    sendTv.setEnabled(false);
                }
            }
        });
        // The first load replaces the list instead of appending to it.
        isRefreshFromStart = true;

        // This dialog is dismissed by the post detail and reply handlers, not by the comment list
        // handlers.
        frgShowLoadingDialog("请稍后...");

        locationUtil = new LocationUtil(getActivity());
        // The callback loads data whether or not a fix was found; on failure lat and lon keep
        // their previous values, 0.0 at first, and are sent as they are.
        locationUtil.setLocationListener(new LocationUtil.LocationListener() {
            @Override
            public void location(boolean isSucceed, double lat, double lon, String address) {
                if (isSucceed) {
                    CarFriendDetailFrg.this.lat = lat;
                    CarFriendDetailFrg.this.lon = lon;
                }
                getDetail();
            }
        });
        locationUtil.startLocation();
    }

    /**
     * Hit-tests screen coordinates against the bottom input bar, using its on-screen position and
     * measured size, with the edges counted as inside. Example: a bar at (0,1700) sized 1080x120
     * contains y from 1700 to 1820. Returns false when the bar is not bound.
     */
    public boolean isClickEdit(int x, int y) {
        if (buttomLv == null) return false;
        int location[] = new int[2];
        buttomLv.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + buttomLv.getMeasuredWidth();
        int bottom = top + buttomLv.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location lookup when the fragment is destroyed.
        if (locationUtil != null)
            locationUtil.onDestoy();
    }

    /**
     * Reflects the last layout pass only; it is false before any pass has run.
     */
    public boolean getKeyBoardIsShow() {
        return keyBoardIsShow;
    }

    /**
     * When no flag is stored, a server query decides between posting and showing the agreement
     * page. A stored "yes" posts at once and "no" shows the agreement page; any other stored value
     * does nothing.
     */
    @Click(R.id.sendTv)
    public void send() {
        final String commentContent = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            toastInfo("请输入评论内容！");
            return;
        }
        // Both the preferences file and the key are named protocol; an empty default means the
        // flag was never stored.
        String protocolState =  getActivity().getSharedPreferences("protocol", Context.MODE_PRIVATE).getString("protocol", "");
        if(TextUtils.isEmpty(protocolState)){
            CommentProtocolRequest commentProtocolRequest = new CommentProtocolRequest(getActivity());
            commentProtocolRequest.setQueryListener(new CommentProtocolRequest.QueryListener() {
                @Override
                public void queryListener(boolean success) {
                    if(success){
                        // The comment text is captured before the query, so edits made while the
                        // query runs are not posted.
                        reply(commentContent, "", carFriendSay.id + "");
                    }else{
                        Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                        intent.putExtra("url", "https://static.example/docs/communityComment.html");
                        intent.putExtra("title", "社区评论服务协议及管理条例");
                        getActivity().startActivity(intent);
                        // Opens the agreement page with a bottom-to-top entry animation and no
                        // exit animation for this screen.
                        getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
                    }
                }
            });
            commentProtocolRequest.query();
        }else if(protocolState.equals("yes")){
            reply(commentContent, "", carFriendSay.id + "");
        }else if(protocolState.equals("no")){
            Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
            intent.putExtra("url", "https://static.example/docs/communityComment.html");
            intent.putExtra("title", "社区评论服务协议及管理条例");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
        }
    }

    /**
     * Loads the first comment page and the post detail by the post's id, falling back to tzId;
     * with neither, nothing is requested. The two requests can finish in either order, and each
     * handler pushes its own result plus the other's latest data into the adapter.
     */
    public void getDetail() {
        if (carFriendSay != null) {
            getDetail(carFriendSay.id + "");
            getCarFriendDetail(carFriendSay.id + "");
        } else if (tzId != 0) {
            getDetail(tzId + "");
            getCarFriendDetail(tzId + "");
        }
    }

    /**
     * Adapter positions sit two above list indexes, so position 2 removes comment 0. The comment
     * count drops by one but never below 0, and the post detail is then reloaded to get the
     * server's counts.
     */
    public void deleteItem(int position) {
        if (carFriendSay != null) {
            carFriendSay.commentCn -= 1;
            if (carFriendSay.commentCn < 0) {
                carFriendSay.commentCn = 0;
            }
        }
        commentModelList.remove(position - 2);
        carFriendDetailAdapter.setData(carFriendSay);
        carFriendDetailAdapter.notifyItemRemoved(position);
        // Rebinds every row, because the positions after the removed one shift.
        carFriendDetailAdapter.notifyItemRangeChanged(0, carFriendDetailAdapter.getItemCount());
        if (carFriendSay != null)
            getCarFriendDetail(carFriendSay.id + "");
        else if (tzId != 0) {
            getCarFriendDetail(tzId + "");
        }
    }

    /**
     * Replaces the comment at an adapter position: inserting at position-2 pushes the old comment
     * to index position-1, which is then removed. Example: position 4 inserts at index 2 and
     * removes index 3.
     */
    public void updateItem(int position, CommentModel commentModel) {
        if (commentModelList != null) {
            commentModelList.add(position - 2, commentModel);
            commentModelList.remove(position - 1);
        }
        carFriendDetailAdapter.setData(commentModelList);
        carFriendDetailAdapter.notifyDataSetChanged();

        if (carFriendSay != null)
            getCarFriendDetail(carFriendSay.id + "");
        else if (tzId != 0) {
            getCarFriendDetail(tzId + "");
        }
    }

    /**
     * Paging window: start is the offset of the next request and limit is the page size;
     * isRefreshFromStart chooses between replacing and appending the list.
     */
    int start;
    boolean isRefreshFromStart;
    int limit = 10;

    /**
     * Requests one comment page for topicId. Volley builds and signs the parameters when it sends
     * the request, so start is read at send time, not at call time.
     */
    public void getDetail(final String topicId) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                TopicRequestOkListener(),
                TopicRequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.comment.list", "1.0", HttpTool.APP_CODE);
                params.put("topicId", topicId);
                params.put("session", getUserInfo().sessionID);
                params.put("start", start + "");
                params.put("limit", limit + "");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        // Tagging with the fragment groups this fragment's requests under one tag in the shared
        // queue.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener TopicRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                finishRefreshAndLoadMore();
                // Undoes the load-more advance so the next attempt asks for the same page again.
                if (!isRefreshFromStart)
                    start -= limit;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> TopicRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> request) {
                if (isNull()) return;
                finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    DetailResult detailResult = gson.fromJson(result, DetailResult.class);
                    if (detailResult.isSuccess()) {
                        if (isRefreshFromStart) {
                            // A fresh load replaces the list, with null when the server returns no
                            // list.
                            commentModelList = detailResult.list;
                        } else {
                            // Appends a later page; an empty page leaves the list unchanged and
                            // only shows a notice.
                            if (detailResult.list != null && detailResult.list.size() > 0) {
                                if (commentModelList == null)
                                    commentModelList = new ArrayList<>();
                                commentModelList.addAll(detailResult.list);
                            } else {
                                toastInfo("暂无更多数据");
                            }
                        }
                        carFriendDetailAdapter.setData(getActivity(), carFriendSay, commentModelList);
                        carFriendDetailAdapter.notifyDataSetChanged();
                        // A full page of at least limit items means more may exist, so load-more
                        // is enabled; a short page disables it. Example with limit 10: 10 items
                        // enable it, 7 disable it.
                        if (detailResult.list != null && detailResult.list.size() >= limit) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        if (!isRefreshFromStart)
                            start -= limit;
                        if (detailResult.needToast()) {
                            toastInfo(detailResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Unparseable JSON is only logged, and the screen keeps its current data.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts commentContent as a new comment on post bizId; the request always sends replyId 0 and
     * bizType 1.
     */
    public void reply(final String commentContent, final String replyId, final String bizId) {
        frgShowLoadingDialog("回复中...");
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                ReplyRequestOkListener(),
                ReplyRequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.comment.publish", "1.0", HttpTool.APP_CODE);
                params.put("replyId", "0");
                params.put("id", bizId);
                params.put("bizType", "1");
                params.put("content", commentContent);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener ReplyRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                // Closes the reply dialog before reporting the network error.
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> ReplyRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> request) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopTipStatusResult ropTopicResult = gson.fromJson(result, RopTipStatusResult.class);
                    if (ropTopicResult.isSuccess()) {
                        toastInfo("评论成功！");
                        commentEt.setText("");
                        // The local count rises before any reload, so the result intent already
                        // carries the new total.
                        carFriendSay.commentCn += 1;
                        Intent intent = new Intent();
                        intent.putExtra("approvalCn", carFriendSay.approvalCn);
                        intent.putExtra("commentCn", carFriendSay.commentCn);
                        intent.putExtra("currentIndex", currentIndex);
                        // Result code 100 with approvalCn, commentCn and currentIndex lets the
                        // calling list update that row.
                        if (getActivity() != null)
                            getActivity().setResult(100, intent);
                        // Reloads from the first page so the new comment appears in server order.
                        start = 0;
                        isRefreshFromStart = true;
                        getDetail(carFriendSay.id + "");
                    } else {
                        if (!TextUtils.isEmpty(ropTopicResult.tips)) {
                            toastInfo(ropTopicResult.tips);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Subscribe
    public void shareEvent(TitleFragment.TitleButton titleButton) {
        // Reacts only to the title button named 分享; other title button events on the bus are
        // ignored here.
        if (titleButton.name.equals("分享")) {
            showSharePop();
        }
    }

    PopupWindow sharePop;//分享弹窗

    /**
     * Builds the popup once and reuses it afterwards. Each show dims the window to half opacity,
     * and the dismiss listener restores full opacity.
     */
    public void showSharePop() {
        if (sharePop == null) {
            SharePop sharePopView = SharePop.build(getActivity());
            sharePop = new PopupWindow(sharePopView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Transparent background, so only the dimmed window shows behind the popup content.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            backgroundAlpha(0.5f);
            sharePop.setBackgroundDrawable(dw);
            sharePop.setFocusable(true);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
            sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent event) {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 100, and the returned intent must carry isRefresh
        // true, before the list reloads from the first page.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null && data.getBooleanExtra("isRefresh", false)) {
                start = 0;
                isRefreshFromStart = true;
                getDetail(carFriendSay.id + "");
            }
        }

    }

    /**
     * Requests the post itself, sending the last known lat and lon with the id; the response
     * handler replaces carFriendSay and sends the counts back to the caller.
     */
    public void getCarFriendDetail(final String topicId) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                DetailRequestOkListener(),
                DetailRequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.topic.detail", "1.0", HttpTool.APP_CODE);
                params.put("id", topicId);
                // These are 0.0 when location has never succeeded.
                params.put("lat", lat + "");
                params.put("lon", lon + "");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener DetailRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                // Closes the loading dialog shown at startup when the detail request fails.
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    double lat;     //纬度
    double lon;     //经度
    LocationUtil locationUtil;

    private StringRequest.MyListener<String> DetailRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> request) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    // Parsed into a local that hides the field, so a failed response leaves the
                    // field unchanged.
                    CarFriendSay carFriendSay = gson.fromJson(result, CarFriendSay.class);
                    if (carFriendSay.isSuccess()) {
                        CarFriendDetailFrg.this.carFriendSay = carFriendSay;
                        Intent intent = new Intent();
                        intent.putExtra("approvalCn", CarFriendDetailFrg.this.carFriendSay.approvalCn);
                        intent.putExtra("commentCn", CarFriendDetailFrg.this.carFriendSay.commentCn);
                        intent.putExtra("currentIndex", currentIndex);
                        if (getActivity() != null)
                            getActivity().setResult(100, intent);
                        // Passes the current comment list, which may still be null if the list
                        // request has not answered yet.
                        carFriendDetailAdapter.setData(getActivity(), CarFriendDetailFrg.this.carFriendSay, CarFriendDetailFrg.this.commentModelList);
                        carFriendDetailAdapter.notifyDataSetChanged();
                    } else {
                        if (carFriendSay.needToast()) {
                            toastInfo(carFriendSay.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static CarFriendDetailFrg build() {
        return new CarFriendDetailFrg_();
    }

    /**
     * Ends whichever indicator is running with no delay; the null checks cover calls made after
     * the view is gone.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading())
            refreshLayout.finishLoadMore(0);//延迟0毫秒结束加载更多
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.finishRefresh(0);//延迟0毫秒结束刷新
    }

    /**
     * Response shape for a comment page, filled by Gson; list holds the returned comments and
     * drives both replacing and appending.
     */
    public class DetailResult extends RopResult {
        int count;
        int sum;
        List<CommentModel> list;
    }
}
