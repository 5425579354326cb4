/*
 * Shows a paged list of community message items, lets the user reply to a selected item's comment
 * from a bottom input bar, and switches between three message categories from a title popup.
 * Pull-to-refresh and load-more both call getMsg, whose response handler replaces or appends to
 * messageModelList and updates the adapter. A global layout listener detects the soft keyboard by
 * comparing the layout's visible bottom edge with the first value it saw, and on hide it stores up
 * to three unsent drafts keyed by comment id. Sending checks a stored agreement flag first, then
 * posts through reply, whose success handler clears the draft and sets isSend so the next
 * keyboard-hidden pass does not store the sent text again.
 */
package com.telrazo.ixlebex.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopTipStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.community.adapter.CarFriendNewsAdapter;
import com.telrazo.ixlebex.community.animation.RecycleAnimation;
import com.telrazo.ixlebex.community.bean.CarFriendMessageModel;
import com.telrazo.ixlebex.community.request.CommentProtocolRequest;
import com.telrazo.ixlebex.community.view.CarFriendNewsTitleView;
import com.telrazo.ixlebex.main.activity.CommunityAgreementActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.CustomPop;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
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

@EFragment(R.layout.frg_car_friend_news)
public class CarFriendNewsFrg extends BaseFragment {
    @ViewById(R.id.titleTv)
    TextView titleTv;

    @ViewById(R.id.titleLayout)
    RelativeLayout titleLayout;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewById(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;

    @ViewById(R.id.replyEdit)
    EditText replyEdit;

    @ViewById(R.id.sendTv)
    TextView sendTv;


    ClassicsFooter footerView;
    LinearLayoutManager linearLayoutManager;
    CarFriendNewsAdapter carFriendNewsAdapter;

    /**
     * Stays null until the first successful load; the adapter is built with this null value and
     * receives the real list later through setData.
     */
    List<CarFriendMessageModel> messageModelList;
    /**
     * Category code sent as the "type" request parameter; the title popup sets it to 3, 1 or 2.
     */
    int type;
    int approveCn;
    int msgType;

    /**
     * Recomputed on every global layout pass; true while the layout's visible bottom differs from
     * the first bottom recorded.
     */
    boolean keyBoardIsShow;


    CustomPop pop;

    private ClassicsHeader mClassicsHeader;

    /**
     * Comment ids of saved drafts in insertion order, so the oldest draft can be evicted once
     * replyMap holds more than three.
     */
    List<String> replyIdCode;
    /**
     * Unsent reply text keyed by comment id, restored when the user taps reply on the same comment
     * again.
     */
    Map<String, String> replyMap;

    /**
     * Offset of the next page: 0 after a pull-to-refresh, advanced by limit on each successful
     * load.
     */
    int start;
    int limit = 10;

    /**
     * True for a pull-to-refresh (replace the list), false for load-more (append to it).
     */
    boolean isRefreshFromStart;

    public static CarFriendNewsFrg build() {
        return new CarFriendNewsFrg_();
    }

    @AfterViews
    public void afterView() {
        // Starts in category 3, the same value that popup code 1 selects.
        type = 3;

        replyIdCode = new ArrayList<>();
        replyMap = new ArrayMap<>();

        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);

        linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);

        RecycleAnimation animation = new RecycleAnimation();
        recyclerView.setItemAnimator(animation);

        carFriendNewsAdapter = new CarFriendNewsAdapter(getActivity(), messageModelList);
        carFriendNewsAdapter.setReplyListener(new CarFriendNewsAdapter.ReplyListener() {
            @Override
            public void replyListener(CarFriendMessageModel messageModel, final int position) {
                // The bar is shown first; focus and keyboard come 50 ms later, after it has been
                // laid out.
                buttomLayout.setVisibility(View.VISIBLE);
                replyEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the keyboard is already up, a second reply tap does nothing, so the
                        // reply target and the typed text stay as they were.
                        if (keyBoardIsShow) {
                            return;
                        }
                        replyEdit.setFocusable(true);
                        replyEdit.setFocusableInTouchMode(true);
                        replyEdit.requestFocus();
                        // The target position is recorded here only; send, the layout listener and
                        // the reply handler all read it from this field.
                        replyItemPosition = position;

                        String code = "" + messageModel.getComment().getCommentId();
                        replyEdit.setHint("回复" + messageModel.getComment().getUserName() + ":");
                        // Restores a draft kept from an earlier hide of the keyboard and puts the
                        // cursor at its end.
                        if (replyMap.containsKey(code)) {
                            replyEdit.setText(replyMap.get(code));
                            replyEdit.setSelection(replyMap.get(code).length());
                        }
                        showKeyboard(replyEdit);
                    }
                }, 50);
            }
        });

        recyclerView.setAdapter(carFriendNewsAdapter);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts paging from offset 0 and flags the response to replace the list
                // rather than append.
                isRefreshFromStart = true;
                start = 0;
                getMsg(type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the current start, which the previous success advanced by limit.
                isRefreshFromStart = false;
                getMsg(type);
            }
        });

        // Starts the first load through the refresh listener, so it takes the same path as a
        // manual pull.
        refreshLayout.autoRefresh(400, 400, 1);

        // Runs on every layout pass of the refresh layout; a change in its visible bottom edge is
        // used as the sign that the soft keyboard opened or closed.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                if (refreshLayout != null) {
                    refreshLayout.getGlobalVisibleRect(rect);
                }

                // The first pass records the keyboard-hidden bottom; every later comparison is
                // against this value.
                if (firstRectButtom == 0) {
                    firstRectButtom = rect.bottom;
                } else {
                    // Records once the first bottom that differs from the hidden one.
                    if (secondRectButtom == 0) {
                        if (rect.bottom != firstRectButtom) {
                            secondRectButtom = rect.bottom;
                        }
                    }
                }

                String code = "";
                // With no reply target (position -1) the key stays an empty string.
                if (messageModelList != null && messageModelList.size() > 0 && replyItemPosition != -1) {
                    code = messageModelList.get(replyItemPosition).getComment().getCommentId() + "";
                }

                // Bottom back at the first value means the keyboard is hidden.
                if (rect.bottom == firstRectButtom) {
                    keyBoardIsShow = false;
                    // After a successful send the flag is consumed here, so the text just sent is
                    // not saved as a draft.
                    if (isSend) {
                        isSend = false;
                    } else {
                        String content = replyEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            replyMap.put(code, content);
                            if (!replyIdCode.contains(code)) {
                                replyIdCode.add(code);
                            }

                            // Caps drafts at three. Example: drafts for ids A, B and C exist, then
                            // D is saved; the map holds four, so A, first in replyIdCode, is
                            // removed from both. Rewriting an existing id's draft does not move it
                            // in the order.
                            if (replyMap != null && replyMap.size() > 3) {
                                String oldFirstCode = replyIdCode.get(0);
                                replyMap.remove(oldFirstCode);
                                replyIdCode.remove(0);
                            }
                        }
                    }
                    // Later passes while the keyboard is hidden find the field empty, so nothing
                    // more is saved.
                    replyEdit.setText("");
                    replyEdit.setHint("添加回复….");
                    buttomLayout.setVisibility(View.GONE);
                } else {
                    buttomLayout.setVisibility(View.VISIBLE);
                    keyBoardIsShow = true;
                }
            }
        });

        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty text, including whitespace; send() trims
                // and returns early on blank input.
                if (!TextUtils.isEmpty(s.toString())) {
                    sendTv.setTextColor(getResources().getColor(R.color.theme_color));
                    sendTv.setEnabled(true);
                } else {
                    sendTv.setTextColor(0xffaaaaaa);
                    sendTv.setEnabled(false);
                }
            }
        });
    }


    int firstRectButtom;
    int secondRectButtom;

    /**
     * Hit test in screen coordinates against the bottom bar's measured bounds, edges included;
     * returns false before the bar is bound.
     */
    public boolean isClickEdit(int x, int y) {
        if (buttomLayout == null) {
            return false;
        }

        int[] loc = new int[2];
        buttomLayout.getLocationOnScreen(loc);

        int left = loc[0];
        int top = loc[1];
        int right = loc[0] + buttomLayout.getMeasuredWidth();
        int bottom = loc[1] + buttomLayout.getMeasuredHeight();

        return y >= top && y <= bottom && x >= left && x <= right;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserInfo() == null) {
            return;
        }

        // Preferences are split per user by prefixing the user code to the file name; the count
        // defaults to 0 when nothing is stored.
        SharedPreferences sp = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
        approveCn = sp.getInt("approveCn", 0);

        // The adapter exists only after afterView has run, hence the null check.
        if (carFriendNewsAdapter != null) {
            carFriendNewsAdapter.setApprove(approveCn);
            carFriendNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the state from the most recent layout pass, not a direct query of the keyboard.
     */
    public boolean getKeyBoardIsShow() {
        return keyBoardIsShow;
    }

    /**
     * Set by a successful reply and cleared by the next keyboard-hidden layout pass.
     */
    boolean isSend;

    /**
     * -1 means no reply target; it is reset after a successful send and whenever a refresh
     * replaces the list, because old positions no longer match.
     */
    int replyItemPosition = -1;

    @Click({R.id.sendTv})
    public void send() {
        final String replyContent = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            return;
        }
        // Sending needs both a loaded list and a selected item.
        if (messageModelList == null || replyItemPosition == -1) {
            return;
        }

        // An empty stored value means the agreement state is unknown, so the server is asked;
        // "yes" posts directly, "no" opens the agreement page, and any other value does nothing.
        String protocolAgree = getActivity().getSharedPreferences("protocol", Context.MODE_PRIVATE).getString("protocol", "");
        if (TextUtils.isEmpty(protocolAgree)) {
            CommentProtocolRequest request = new CommentProtocolRequest(getActivity());
            request.setQueryListener(new CommentProtocolRequest.QueryListener() {
                @Override
                public void queryListener(boolean hasSigned) {
                    // The item is read when the callback runs, using whatever replyItemPosition
                    // holds at that moment.
                    if (hasSigned) {
                        CarFriendMessageModel messageModel = messageModelList.get(replyItemPosition);
                        // Replies to the item's comment id, with the item's info id as the parent
                        // and bizType "1".
                        reply(replyContent, messageModel.getComment().getCommentId() + "", messageModel.getInfo().getId() + "", "1");
                    } else {
                        Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                        intent.putExtra("url", "https://static.example/sjb/communityComment.html");
                        intent.putExtra("title", "社区评论服务协议及管理条例");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
                    }
                }
            });
            request.query();
        } else {
            if (protocolAgree.equals("yes")) {
                CarFriendMessageModel messageModel = messageModelList.get(replyItemPosition);
                reply(replyContent, messageModel.getComment().getCommentId() + "", messageModel.getInfo().getId() + "", "1");
            } else if (protocolAgree.equals("no")) {
                Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                intent.putExtra("url", "https://static.example/sjb/communityComment.html");
                intent.putExtra("title", "社区评论服务协议及管理条例");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
            }
        }
    }

    @Click({R.id.backLayout})
    public void back() {
        getActivity().finish();
    }

    @Click({R.id.titleLayout})
    public void tilte() {
        showPop(titleLayout);
    }


    /**
     * The popup and its title view are built on first use and reused on later taps, so the dismiss
     * listener is registered only once.
     */
    public void showPop(View view) {
        if (pop == null) {
            CarFriendNewsTitleView titleView = CarFriendNewsTitleView.build(getActivity());
            titleView.setDismissListener(new CarFriendNewsTitleView.DismissListener() {
                @Override
                public void dismiss(int code) {
                    // The popup closes for any code; only codes 1 to 3 change the category.
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }

                    switch (code) {
                        case 1:
                            type = 3;
                            msgType = CarFriendMessageModel.MSG_RECIVE_COMMENT;
                            titleTv.setText("收到的评论");
                            // autoRefresh goes through onRefresh, which resets start to 0 and
                            // reloads with the new type.
                            refreshLayout.autoRefresh();
                            break;
                        case 2:
                            type = 1;
                            msgType = CarFriendMessageModel.MSG_HEADLINE;
                            titleTv.setText("头条留言");
                            refreshLayout.autoRefresh();
                            break;
                        case 3:
                            type = 2;
                            msgType = CarFriendMessageModel.MSG_MY_COMMENT;
                            titleTv.setText("我评论的");
                            refreshLayout.autoRefresh();
                            break;
                    }
                }
            });
            DimenTool.getHeightPx(getActivity());
            DimenTool.getStatusBarHeight(getActivity());

            pop = new CustomPop(titleView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A fully transparent background so only the title view's own drawing is visible.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop.setBackgroundDrawable(dw);
            pop.setClippingEnabled(false);
            pop.setFocusable(true);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            pop.setAnimationStyle(R.style.pop_translate_top_to_buttom);
        }
        pop.showAsDropDown2(view, getActivity());
    }


    /**
     * Parameters are built in getParams, which Volley calls when it prepares the request, so start
     * and limit are read then, not when getMsg is called.
     */
    public void getMsg(final int type) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.message", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("type", type + "");
                params.put("start", start + "");
                params.put("limit", limit + "");
                // Signing comes after every parameter is added so the signature covers all of
                // them.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets the queue match this request by its owner.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Returns early when isNull() reports true, before any view is touched.
                if (isNull()) {
                    return;
                }
                // Ends the refresh or load-more animation so the layout does not stay stuck
                // loading.
                finishRefreshAndLoadMore();

                // A failed refresh sets start back to the current list size. Example: 20 items
                // shown, pull sets start to 0, the request fails, and start becomes 20, so the
                // next load-more continues after the items still displayed.
                if (isRefreshFromStart) {
                    start = messageModelList == null ? 0 : messageModelList.size();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    // The response is parsed with ApproveFrg.ApproveResult, whose list field holds
                    // the items.
                    ApproveFrg.ApproveResult result = gson.fromJson(response, ApproveFrg.ApproveResult.class);

                    if (result.isSuccess()) {
                        // Advanced by a full page on every success, even when fewer items came
                        // back. Example: refresh from 0 succeeds, start becomes 10, and the next
                        // load-more asks for offset 10.
                        start += limit;
                        if (isRefreshFromStart) {
                            messageModelList = result.list;
                            replyItemPosition = -1;
                        } else {
                            if (result.list != null && result.list.size() > 0) {
                                if (messageModelList == null) {
                                    messageModelList = new ArrayList<>();
                                }
                                messageModelList.addAll(result.list);
                            } else {
                                toastInfo("暂无更多数据");
                            }
                        }
                        carFriendNewsAdapter.setData(getActivity(), messageModelList);
                        carFriendNewsAdapter.notifyDataSetChanged();

                        // Load-more stays on only after a full page: 10 items enables it, 7
                        // disables it, and a null list also disables it.
                        if (result.list != null && result.list.size() >= limit) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Each finish call runs only when that state is active, with no delay, so calling this after
     * any response is harmless.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }


    /**
     * Shows a loading dialog that both reply listeners dismiss, except when isNull() makes them
     * return early.
     */
    public void reply(final String content, final String replyId, final String id, final String bizType) {
        frgShowLoadingDialog("回复中...");
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, ReplyRequestOkListener(), ReplyRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.comment.publish", "1.0", HttpTool.APP_CODE);
                params.put("replyId", replyId);
                params.put("id", id);
                params.put("bizType", bizType);
                params.put("content", content);
                // The session is added just before signing, like the other parameters.
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    private Response.ErrorListener ReplyRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();

                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> ReplyRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopTipStatusResult result = gson.fromJson(response, RopTipStatusResult.class);

                    // On success the draft for the replied comment is dropped from both the map
                    // and the order list, so it is not restored on the next reply tap.
                    if (result.isSuccess()) {
                        String code = "";
                        if (messageModelList != null && replyItemPosition != -1) {
                            code = messageModelList.get(replyItemPosition).getComment().getCommentId() + "";
                        }
                        replyMap.remove(code);
                        replyIdCode.remove(code);

                        replyItemPosition = -1;
                        // Marks the upcoming keyboard-hidden pass as following a send, so the
                        // layout listener skips saving the field's text.
                        isSend = true;
                        replyEdit.setText("");
                        replyEdit.setHint("添加评论…");
                        buttomLayout.setVisibility(View.GONE);
                        toastInfo("回复成功");
                        // Closing the keyboard triggers the layout pass that consumes isSend and
                        // hides the input bar again.
                        if (softKeyIsOpen()) {
                            closeSoftKey();
                        }
                    } else {
                        // A failed reply keeps the text, target and draft, so the user can retry;
                        // tips are shown only when present.
                        if (!TextUtils.isEmpty(result.tips)) {
                            toastInfo(result.tips);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
