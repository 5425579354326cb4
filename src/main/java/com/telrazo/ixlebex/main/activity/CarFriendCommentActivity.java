/*
 * Shows one comment and its paged replies on a bottom-sheet style screen, where the user can
 * reply, like and delete, and reports changes back to the screen that opened it. onCreate reads
 * the comment from the launching intent, builds the views, then getDetail loads reply pages into
 * commentModel's reply list. CarFriendPopAdapter renders that list as a head row, a separator row,
 * then the replies or an empty row. A global layout listener infers keyboard state; when the
 * keyboard closes it keeps unsent text as a per-comment draft and resets the reply target to the
 * main comment. Reply, like and delete each post a signed Volley request and update the local
 * model on success.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.community.bean.CommentModel;
import com.telrazo.ixlebex.community.request.CommentProtocolRequest;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.KeyBoardUtil;
import com.telrazo.ixlebex.util.WindowUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 评论弹框
*/
public class CarFriendCommentActivity extends BaseActivity{

    //--------------------------------------刷新后变化的字段------------------------------------------
    //刷新更新接口的初始位置
    int start;
    //是否是从首页刷新数据
    boolean isRefreshFromStart;
    //每页条数
    int limit = 10;
    //是否刷新了数据
    boolean isRefresh;
    //是否回复标识(若为true点进来，默认弹出键盘)
    boolean isReply;
    //评论Model
    CommentModel commentModel;
    //要回复谁（默认是点击的评论，然后根据回复的情况 可能是主评论，也可能是子评论）
    CommentModel toCommentModel;

    /**
     * Shown only while a reply is being sent; both reply listeners dismiss it.
     */
    LoadingDialog loadingDialog;

    /**
     * Gson fills this from a reply-list response by field name; list holds one page of replies,
     * and a null or short list ends paging.
     */
    public class DetailResult extends RopResult {
        int count;

        int sum;

        List<CommentModel> list;

    }

    /**
     * Header of the refresh layout, configured in afterView with time formats and text sizes.
     */
    private ClassicsHeader mClassicsHeader;

    /**
     * Only ACTION_DOWN is checked, so the keyboard closes at the start of a touch outside the
     * input bar. The event is still passed to super, so that touch also reaches the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //当键盘打开时点击屏幕任意位置，自动回收键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Requiring a focused view and keyBoardIsShow means a touch does nothing extra while
            // no input is active.
            if (getCurrentFocus() != null) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                if (keyBoardIsShow) {
                    if (!isClickEdit(x, y)) {
                        KeyBoardUtil.closeSoftKey(getActivity());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tests the raw screen point against the input bar's on-screen rectangle, with edges
     * inclusive. For example, a bar at left 0, top 1800, 1080 wide and 120 high accepts y from
     * 1800 to 1920. Returns false before the layout exists.
     */
    public boolean isClickEdit(int x, int y) {
        if (buttomLayout == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        buttomLayout.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        // Uses the measured size, so before the first measure pass the rectangle has zero size and
        // only its top-left point matches.
        int bottom = top + buttomLayout.getMeasuredHeight();
        int right = left + buttomLayout.getMeasuredWidth();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    //记住刚开始进来的时候刷新框的值，用来对比是否是键盘弹出
    int firstRectButtom;
    //记住键盘弹出之后刷新框的值，用来对比是否是键盘弹出
    int secondRectButtom;

    //键盘是否弹出
    boolean keyBoardIsShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any content view so the status bar matches this screen's colour from the
        // start.
        setStatusBar(Color.parseColor("#6601D28E"), false);

        // Most of the screen depends on this model: it is the reply target, the adapter's head row
        // and the id used for paging. When it is absent, no replies are requested.
        commentModel = getActivity().getIntent().getParcelableExtra("commentModel");

        // When true, isShowKeyboard focuses the input and opens the keyboard shortly after start.
        isReply = getActivity().getIntent().getBooleanExtra("isReply", false);
        //送进来的目的item位置
        position = getActivity().getIntent().getIntExtra("position", -1);
        // Sent as the id parameter of every reply; it defaults to 0 when the intent has no such
        // extra.
        carFriendId = getActivity().getIntent().getLongExtra("carFriendId", 0L);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍后...");

        // Draft storage is created before initView because listeners set up there read and write
        // it.
        commentIdList = new ArrayList<>();
        commentMap = new ArrayMap<>();

        // Must run before isShowKeyboard and addGlobalListener, which use buttomLayout,
        // commentEdit and refreshLayout.
        initView();

        //弹出键盘
        isShowKeyboard();

        //添加全局监听器,监听软键盘操作
        addGlobalListener();

        // The reply target starts as the main comment, and the first page is requested with start
        // still at 0.
        if (commentModel != null) {
            toCommentModel = commentModel;
            isRefreshFromStart = true;
            getDetail(commentModel.getCommentId() + "");
            // The hint says the user is replying to themselves when the target's user code matches
            // the logged-in user; otherwise it names the target's author.
            if(getUserInfo()!=null&&toCommentModel.getUserCode().equals(getUserInfo().userCode)){
                commentEdit.setHint("回复我自己:");
            }else{
                commentEdit.setHint("回复" + toCommentModel.getUserName() + ":");
            }

        }
    }

    SmartRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    LinearLayoutManager linearLayoutManager;

    CarFriendPopAdapter carFriendPopAdapter;

    EditText commentEdit;

    /**
     * Bottom input bar; its bounds decide which touches count as inside the editor in isClickEdit.
     */
    RelativeLayout buttomLayout;

    TextView sendTv;

    ImageView closeImage;

    /**
     * Inflates the layout and wires load-more, send, text-change and close handlers, then hands
     * off to afterView for list and header setup.
     */
    public void initView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pop_car_friend_more_comment, null);
        setContentView(v);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        recyclerView = v.findViewById(R.id.recyclerView);
        buttomLayout = v.findViewById(R.id.lv_buttom);
        commentEdit = v.findViewById(R.id.et_comment);
        refreshLayout = v.findViewById(R.id.refresh_layout);
        closeImage = v.findViewById(R.id.iv_close);
        sendTv = v.findViewById(R.id.tv_send);

        // Load-more moves the offset forward before requesting. For example, start goes from 10 to
        // 20 with limit 10; if that page fails, the error paths roll it back to 10.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Marks this request as an append, so the response adds to the list instead of
                // replacing it.
                isRefreshFromStart = false;
                start += limit;
                if (commentModel != null) {
                    getDetail(commentModel.getCommentId() + "");
                }
            }
        });

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is sent; text that is empty or only whitespace makes the click do
                // nothing.
                final String replyContent = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(replyContent)) {
                    return;
                }
                // Agreement to the comment rules is cached in a private preferences file. An empty
                // value asks the server, "yes" sends at once, and "no" opens the agreement page.
                // Any other stored value leaves the click with no effect.
                final SharedPreferences pref = getActivity().getSharedPreferences("protocol", Context.MODE_PRIVATE);
                String protocol = pref.getString("protocol", "");
                if (TextUtils.isEmpty(protocol)) {
                    CommentProtocolRequest commentProtocolRequest = new CommentProtocolRequest(getActivity());

                    // The callback runs after the server answers. It sends the reply only when
                    // agreement is confirmed, and otherwise shows the agreement page instead.
                    commentProtocolRequest.setQueryListener(new CommentProtocolRequest.QueryListener() {
                        @Override
                        public void queryListener(boolean protocol) {
                            if (protocol) {
                                //提交回复内容
                                reply(replyContent, toCommentModel.getCommentId() + "", carFriendId + "");
                            } else {
                                Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                                intent.putExtra("url", "https://static.example/pages/communityComment.html");
                                intent.putExtra("title", "社区评论服务协议及管理条例");
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
                            }
                        }
                    });

                    commentProtocolRequest.query();

                } else if (protocol.equals("yes")) {
                    //提交回复内容
                    reply(replyContent, toCommentModel.getCommentId() + "", carFriendId + "");

                } else if (protocol.equals("no")) {
                    Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                    intent.putExtra("url", "https://static.example/pages/communityComment.html");
                    intent.putExtra("title", "社区评论服务协议及管理条例");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);

                }


            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Colour follows the untrimmed text, so spaces alone still light the send button
                // even though sending ignores them. Clearing the field when the keyboard closes
                // turns it grey again.
                if (!TextUtils.isEmpty(s.toString())) {
                    sendTv.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
                } else {
                    sendTv.setTextColor(0xffaaaaaa);
                }


            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is returned only when something changed here and the reply list is
                // loaded; otherwise the screen just closes.
                if (isRefresh && commentModel != null && commentModel.getReplys() != null && isRefresh) {
                    Intent intent = new Intent();
                    intent.putExtra("isRefresh", isRefresh);
                    intent.putExtra("position", position);
                    // The caller receives at most three replies. For example, with 7 loaded, the
                    // first 3 are kept, and the list held in this activity is replaced as well.
                    if (commentModel.getReplys().size() <= 3) {
                        intent.putExtra("commentModel", commentModel);

                    } else {
                        List<CommentModel> replys = commentModel.getReplys().subList(0, 3);
                        commentModel.setReplys(replys);
                        intent.putExtra("commentModel", commentModel);

                    }
                    // Result code 100 with isRefresh and position lets the opener find and update
                    // the item it launched from.
                    getActivity().setResult(100, intent);
                }
                finish();
                getActivity().overridePendingTransition(0, R.anim.pop_top_to_buttom_out);
            }
        });

        afterView();

    }

    public void afterView() {
        // The cast assumes the layout's refresh header is a ClassicsHeader.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // The second setTimeFormat call replaces the first, so the dynamic format is the one
        // shown.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        carFriendPopAdapter = new CarFriendPopAdapter();
        recyclerView.setAdapter(carFriendPopAdapter);
        // Load-more stays off until a page of at least limit replies arrives. Pull-to-refresh and
        // over-scroll are off for this screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);
    }

    /**
     * The input bar is made visible either way; only in reply mode is the keyboard opened.
     */
    public void isShowKeyboard() {
        buttomLayout.setVisibility(View.VISIBLE);
        if (isReply) {
            // Focus and keyboard wait 500 ms. The runnable checks isDestroyed and both models, so
            // a screen closed in the meantime is left alone.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isDestroyed() && commentModel != null && toCommentModel != null) {
                        commentEdit.setFocusable(true);
                        commentEdit.setFocusableInTouchMode(true);
                        commentEdit.requestFocus();
                        if(getUserInfo()!=null&&toCommentModel.getUserCode().equals(getUserInfo().userCode)){
                            commentEdit.setHint("回复我自己:");
                        }else{
                            commentEdit.setHint("回复" + toCommentModel.getUserName() + ":");
                        }

                        if (getActivity() != null) {
                            KeyBoardUtil.showKeyboard(getActivity(), commentEdit);
                        }

                    }
                }
            }, 500);
        }
    }


    /**
     * Keyboard state is inferred from the refresh layout's visible bottom edge. When it differs
     * from the value seen on the first layout pass, the keyboard is treated as open.
     */
    public void addGlobalListener() {
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                if (refreshLayout != null) {
                    refreshLayout.getGlobalVisibleRect(rect);
                }
                // The first layout pass records the baseline bottom. secondRectButtom is recorded
                // once, on the first pass with a different bottom.
                if (firstRectButtom == 0) {
                    firstRectButtom = rect.bottom;
                } else if (secondRectButtom == 0) {
                    if (rect.bottom != firstRectButtom) {
                        secondRectButtom = rect.bottom;
                    }
                }
                // Back at the baseline bottom means the keyboard is closed. This branch runs on
                // every such layout pass, not only right after a close.
                if (rect.bottom == firstRectButtom) {
                    keyBoardIsShow = false;
                    //键盘关闭
                    if (isSend) {
                        isSend = false;
                    } else {
                        String temp = commentEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(temp)) {
                            // Unsent text is kept per target comment id, and commentIdList records
                            // the order in which ids first gained a draft.
                            commentMap.put("" + toCommentModel.getCommentId(), temp);
                            if (!commentIdList.contains("" + toCommentModel.getCommentId())) {
                                commentIdList.add("" + toCommentModel.getCommentId());
                            }
                            // At most three drafts are kept. For example, with drafts for ids A, B
                            // and C, adding D makes the map size 4, so A, the oldest in the list,
                            // is dropped.
                            if (commentMap != null && commentMap.size() > 3) {
                                String tempStr = commentIdList.get(0);
                                commentMap.remove(tempStr);
                                commentIdList.remove(0);
                            }
                        }
                    }

                    // After each close, the target returns to the main comment and the field is
                    // emptied. A draft comes back only when the same row is tapped again.
                    toCommentModel = commentModel;
                    commentEdit.setText("");
                    if(getUserInfo()!=null&&toCommentModel.getUserCode().equals(getUserInfo().userCode)){
                        commentEdit.setHint("回复我自己:");
                    }else{
                        commentEdit.setHint("回复" + toCommentModel.getUserName() + ":");
                    }
                    // The input bar stays visible in both keyboard states.
                    buttomLayout.setVisibility(View.VISIBLE);

                } else {
                    //键盘弹出
                    buttomLayout.setVisibility(View.VISIBLE);
                    keyBoardIsShow = true;
                }

            }
        });
    }

    /**
     * Likes the given comment. commentModel here is the row's own model, passed on so the success
     * listener can update that exact object.
     */
    public void approve(final String commentId, final CommentModel commentModel) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = ApproveRequestOkListener(commentModel);
        Response.ErrorListener listenerError = ApproveRequestErrorListener();
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, listener, listenerError, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Fields are added first and signed last, so sign runs on the complete parameter
                // map. The session comes from getUserInfo(), which is dereferenced without a
                // check.
                Map<String, String> map = getSysParams("publishactivity.approve", "1.0", HttpTool.APP_CODE);
                map.put("id", commentId);
                map.put("type", "0");
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the activity lets its requests be found in the shared queue by tag.
        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    private Response.ErrorListener ApproveRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed()) {
                    return;
                }
                // Network failures only show a message; the like state is unchanged.
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    private StringRequest.MyListener<String> ApproveRequestOkListener(final CommentModel commentModel) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Responses that arrive after the screen is gone are ignored.
                if (isDestory) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(response, RopResult.class);
                    // On success the like is counted locally, with no reload, and the whole list
                    // is redrawn so the icon and count update.
                    if (ropResult.isSuccess()) {
                        commentModel.setApprovalCount(commentModel.getApprovalCount() + 1);
                        commentModel.isapproval = true;
                        carFriendPopAdapter.notifyDataSetChanged();
                    } else {
                        if (ropResult.needToast()) {
                            ToastUtils.show(ropResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }

            }
        };

    }

    /**
     * itemPosition is an adapter position: 0 means the main comment, and any other value maps to
     * reply index itemPosition minus 2, past the separator row.
     */
    public void showDeletePop(final View v, final int itemPosition) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_delete, null);
        popView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPop();
                if (itemPosition == 0) {
                    delete(commentModel.getCommentId() + "", itemPosition);

                } else {
                    // For example, position 3 deletes the second reply at index 1.
                    delete(commentModel.getReplys().get(itemPosition - 2).getCommentId() + "", itemPosition);

                }
            }
        });
        popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPop();
            }
        });
        // Tapping the popup's outer area closes it, the same as cancel.
        LinearLayout linearLayout_content = popView.findViewById(R.id.lv_parent);
        linearLayout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPop();
            }
        });
        // A focusable popup with a transparent background. The activity window is dimmed to half
        // alpha while it shows, and the dismiss listener restores full alpha on any dismissal.
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                WindowUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
        //设置背景半透明
        WindowUtil.backgroundAlpha(getActivity(), 0.5f);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    PopupWindow popupWindow;

    /**
     * Safe to call when no popup exists or it is already closed.
     */
    public void dissmissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Draft text keyed by comment id as a string; commentIdList keeps the same keys in insertion
     * order for eviction.
     */
    Map<String, String> commentMap;

    List<String> commentIdList;

    /**
     * True from the moment a reply is sent until the next keyboard close or a failure; it stops
     * that reply's text from being saved as a draft.
     */
    boolean isSend;
    long carFriendId;

    /**
     * replyId is the comment being answered and bizId is the parent item id. The loading dialog
     * and isSend are set before the request is queued, so the keyboard listener sees isSend as
     * soon as the keyboard starts to close.
     */
    public void reply(final String commentContent, final String replyId, final String bizId) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        isSend = true;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = ReplyRequestOkListener(commentContent);
        Response.ErrorListener listenerError = ReplyRequestErrorListener();
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, listener, listenerError, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("publishactivity.comment.publish", "1.0", HttpTool.APP_CODE);
                map.put("replyId", replyId);
                map.put("id", bizId);
                // bizType is always "1" for replies sent from this screen.
                map.put("bizType", "1");
                map.put("content", commentContent);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    private Response.ErrorListener ReplyRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed()) {
                    return;
                }
                // Clearing isSend on failure lets the next keyboard close save the unsent text as
                // a draft again.
                isSend = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    private StringRequest.MyListener<String> ReplyRequestOkListener(final String commentContent) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isDestory) {
                    return;
                }
                // The dialog is dismissed before parsing, so it closes whatever the response
                // contains.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(response, RopResult.class);
                    if (ropResult.isSuccess()) {
                        toastInfo("评论成功！");
                        // Clears the draft of the row that was tapped before sending;
                        // replyItemPosition 0 is the main comment, and any other value is a reply
                        // at index minus 2. The check requires at least one loaded reply, and
                        // replyItemPosition goes back to -1 after use.
                        if (commentIdList != null && replyItemPosition != -1 && commentModel.getReplys() != null && commentModel.getReplys().size() > 0) {
                            String tempStr = "";
                            if (replyItemPosition == 0) {
                                tempStr = commentModel.getCommentId() + "";
                            } else {
                                tempStr = commentModel.getReplys().get(replyItemPosition - 2).getCommentId() + "";
                            }
                            commentMap.remove(tempStr);
                            commentIdList.remove(tempStr);
                            replyItemPosition = -1;
                        }
                        // The change is marked so closing returns a result. replyCount is raised
                        // locally, and the list is reloaded from the first page.
                        isRefresh = true;
                        // isSend stays true so the keyboard close caused by closeSoftKey below
                        // does not store the sent text as a draft.
                        isSend = true;
                        // The list reloads from offset 0 and replaces the current replies. The
                        // local reply count is raised by one without waiting for the reload.
                        isRefreshFromStart = true;
                        start = 0;
                        commentModel.setReplyCount(commentModel.getReplyCount() + 1);
                        getDetail(commentModel.getCommentId() + "");

                        //关闭软键盘
                        if (softKeyIsOpen()) {
                            closeSoftKey();
                        }

                    } else {
                        if (ropResult.needToast()) {
                            // isSend is cleared only when the server asks for a message, and that
                            // message is then shown.
                            isSend = false;
                            toastInfo(ropResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    isSend = false;
                    ex.printStackTrace();
                }

            }
        };

    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    public void delete(final String commentId, final int itemPosition) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = DeleteRequestOkListener(itemPosition);
        Response.ErrorListener listenerError = DeleteRequestErrorListener();
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, listener, listenerError, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("publishactivity.comment.delete", "1.0", HttpTool.APP_CODE);
                map.put("commentId", commentId);
                // As with the other calls, the session must exist when Volley builds the
                // parameters.
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    private Response.ErrorListener DeleteRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    private StringRequest.MyListener<String> DeleteRequestOkListener(final int itemPosition) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isDestroyed()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(response, RopResult.class);
                    if (ropResult.isSuccess()) {
                        ToastUtils.show("删除成功！");
                        // Deleting the main comment closes the screen and returns isDelete, so the
                        // opener can remove the item.
                        if (itemPosition == 0) {
                            isRefresh = true;
                            Intent intent = new Intent();
                            intent.putExtra("isRefresh", isRefresh);
                            intent.putExtra("position", position);
                            intent.putExtra("isDelete", true);
                            getActivity().setResult(100, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, R.anim.pop_top_to_buttom_out);

                        } else {
                            // Deleting a reply lowers the count by one, never below 0, removes it
                            // from the local list and marks the screen as changed for the result.
                            int replyCount = commentModel.getReplyCount();
                            replyCount = replyCount - 1;
                            if (replyCount < 0) {
                                replyCount = 0;
                            }
                            commentModel.setReplyCount(replyCount);
                            isRefresh = true;
                            commentModel.getReplys().remove(itemPosition - 2);
                            // When the last reply goes, the item count stays at 3 because the
                            // empty row takes the reply's place, so that position is only changed.
                            // For example, a single reply sits at position 2, and the empty row is
                            // then bound there.
                            if (commentModel.getReplys().isEmpty()) {
                                carFriendPopAdapter.notifyItemChanged(itemPosition);
                            } else {
                                // Otherwise the row is removed, and every row from it to the end
                                // is rebound so their positions stay current.
                                carFriendPopAdapter.notifyItemRemoved(itemPosition);
                                carFriendPopAdapter.notifyItemRangeChanged(itemPosition, carFriendPopAdapter.getItemCount());
                            }

                        }
                    } else {
                        if (ropResult.needToast()) {
                            ToastUtils.show(ropResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }

            }
        };

    }

    /**
     * 获取回复列表
     *
     * @param commentId
     */
    public void getDetail(final String commentId) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = TopicRequestOkListener();
        Response.ErrorListener listenerError = TopicRequestErrorListener();
        StringRequest jsonRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, listener, listenerError, ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("publishactivity.reply.list", "1.0", HttpTool.APP_CODE);
                map.put("commentId", commentId);
                map.put("session", getUserInfo().sessionID);
                // start is an offset, not a page number: 0, 10, 20 and so on with limit 10.
                map.put("start", "" + start);
                map.put("limit", "" + limit);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        jsonRequest.setTag(this);
        queue.add(jsonRequest);
    }

    private Response.ErrorListener TopicRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed()) {
                    return;
                }
                // Refresh and load indicators stop on failure as well, so they do not keep
                // spinning.
                finishRefreshAndLoadMore();
                // Only appends roll the offset back; a first-page request keeps start at 0.
                if (!isRefreshFromStart) {
                    start -= limit;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    private StringRequest.MyListener<String> TopicRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isDestory) {
                    return;
                }
                // Indicators stop before parsing, so they stop even when the body is malformed.
                finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    DetailResult detailResult = gson.fromJson(response, DetailResult.class);
                    if (detailResult.isSuccess()) {
                        // A first page replaces the reply list, possibly with null, which the
                        // adapter shows as the empty row. Later pages append, and a page with no
                        // items shows a "no more data" message instead.
                        if (isRefreshFromStart) {
                            commentModel.setReplys(detailResult.list);
                        } else {
                            if (detailResult.list != null && detailResult.list.size() > 0) {
                                if (commentModel.getReplys() == null) {
                                    commentModel.setReplys(new ArrayList<CommentModel>());
                                }
                                commentModel.getReplys().addAll(detailResult.list);
                            } else {
                                toastInfo("暂无更多数据");
                            }

                        }
                        carFriendPopAdapter.notifyDataSetChanged();
                        // A full page suggests more may follow. For example, 10 items with limit
                        // 10 keeps load-more on, while 7 items turns it off.
                        if (detailResult.list != null && detailResult.list.size() >= limit) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        // A server-side failure rolls the offset back the same way as a network
                        // error, so the next load-more asks for the same page.
                        if (!isRefreshFromStart) {
                            start -= limit;
                        }
                        if (detailResult.needToast()) {
                            toastInfo(detailResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }

            }
        };
    }

    /**
     * The row layout is fixed: position 0 is the main comment, position 1 a separator, and
     * positions from 2 are replies, or a single empty row when there are none.
     */
    public class CarFriendPopAdapter extends RecyclerView.Adapter {

        int headType = 0;
        int midType = 1;
        int itemType = 2;
        int emptyType = 3;

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headType;
            }
            if (position == 1) {
                return midType;
            }
            // A position of 2 or more is a reply only when at least one reply exists; otherwise it
            // is the empty row.
            if (commentModel != null && commentModel.getReplys() != null && commentModel.getReplys().size() > 0) {
                return itemType;
            }
            return emptyType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The main comment and the replies share one layout and one holder type, so they are
            // bound by the same code.
            if (viewType == headType || viewType == itemType) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_friend_comment, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new PopHeadHolder(v);
            } else if (viewType == midType) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_friend_comment_pop_mid, null);
                // The separator row is a fixed 40 dp high.
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 40)));
                return new PopMidHolder(v);
            } else {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_friend_comment_empty, null);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The empty placeholder sits 100 dp below the separator.
                layoutParams.setMargins(0, DimenTool.dip2px(getActivity(), 100f), 0, 0);
                v.setLayoutParams(layoutParams);
                return new PopEmptyHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Only comment rows need binding; the separator and empty rows show static content.
            if (holder instanceof PopHeadHolder) {
                final CommentModel model;
                if (position == 0) {
                    model = commentModel;
                } else {
                    // Reply rows skip the head and separator, so position 2 is reply index 0.
                    model = commentModel.getReplys().get(position - 2);
                }
                // The avatar loads through Volley's ImageLoader with the default driver logo as
                // both placeholder and error image; without a logo URL, the default is set
                // directly.
                if (!TextUtils.isEmpty(model.getUserLogo())) {
                    BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), model.getUserLogo()), ImageLoader.getImageListener(((PopHeadHolder) holder).touxiangImage, R.drawable.driver_logo, R.drawable.driver_logo), 0, 0);
                } else {
                    ((PopHeadHolder)holder).touxiangImage.setImageResource(R.drawable.driver_logo);
                }
                PopHeadHolder popHeadHolder = (PopHeadHolder) holder;
                // The nested comment area of this shared layout is hidden on every row here.
                popHeadHolder.commentLv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getUserName())) {
                    popHeadHolder.userNickTv.setVisibility(View.VISIBLE);
                    popHeadHolder.userNickTv.setText(model.getUserName());
                } else {
                    popHeadHolder.userNickTv.setVisibility(View.GONE);
                }
                popHeadHolder.timeTv.setVisibility(View.VISIBLE);
                popHeadHolder.timeTv.setText(TimeStamp.newInstanceHaomiao(model.getCreateTime()).toStringBySimple6());
                // For the user's own comments, the action button becomes a red delete button; for
                // others, it is a blue reply button. The click handler below checks the same
                // condition.
                if (model.getUserCode().equals(getUserInfo().userCode)) {
                    popHeadHolder.replyTv.setText("删除");
                    popHeadHolder.replyTv.setTextColor(Color.parseColor("#f35856"));
                    popHeadHolder.replyTv.setBackground(getActivity().getResources().getDrawable(R.drawable.delete_press_selector));
                } else {
                    popHeadHolder.replyTv.setText("回复");
                    popHeadHolder.replyTv.setTextColor(Color.parseColor("#3399ff"));
                    popHeadHolder.replyTv.setBackground(getActivity().getResources().getDrawable(R.drawable.reply_press_selector));
                }

                if (model.isapproval) {
                    popHeadHolder.dzImage.setImageResource(R.drawable.ico_zb_dz);
                } else {
                    popHeadHolder.dzImage.setImageResource(R.drawable.ico_zb_dzz);
                }
                // A like is sent only when the row is not already liked; otherwise a centred
                // message says repeat likes are not allowed.
                popHeadHolder.dzImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!model.isapproval) {
                            approve(model.getCommentId() + "", model);
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, DimenTool.dip2px(getActivity(), 20));
                            ToastUtils.show("您已点赞，无法重复点赞");
                        }
                    }
                });
                popHeadHolder.dzCountTv.setText(model.getApprovalCount() + "");

                // Replies aimed at the main comment's author show plain text. Others are prefixed
                // with the addressee's name, and the main comment never gets a prefix.
                if (position != 0) {
                    if (model.getReplierCode().equals(commentModel.getUserCode())) {
                        popHeadHolder.contentTv.setText(model.getCommentContent());
                    } else {
                        String content = "回复" + model.getReplierName() + ":" + model.getCommentContent();
                        SpannableString spannableString = new SpannableString(content);
                        // The span colours the name and the colon after it. For example,
                        // "回复Tom:hi" uses indexes 2 to 6, so "Tom:" is coloured while the
                        // two-character prefix and the content keep the default colour.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#869dc9")), 2, 3 + model.getReplierName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        popHeadHolder.contentTv.setText(spannableString);
                    }

                } else {
                    popHeadHolder.contentTv.setText(model.getCommentContent());
                }

                // Tapping a comment's text makes it the reply target, restores its draft with the
                // cursor at the end, and opens the keyboard. It is ignored while the keyboard is
                // already open, so the target cannot change during typing.
                popHeadHolder.contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (keyBoardIsShow) {
                            return;
                        }
                        commentEdit.setFocusable(true);
                        commentEdit.setFocusableInTouchMode(true);
                        commentEdit.requestFocus();
                        toCommentModel = model;
                        if(getUserInfo()!=null&&toCommentModel.getUserCode().equals(getUserInfo().userCode)){
                            commentEdit.setHint("回复我自己:");
                        }else{
                            commentEdit.setHint("回复" + model.getUserName() + ":");
                        }
                        if (commentMap.containsKey(model.getCommentId() + "")) {
                            commentEdit.setText(commentMap.get(model.getCommentId() + ""));
                            commentEdit.setSelection(commentMap.get(model.getCommentId() + "").length());
                        }
                        // The holder's current position is stored at tap time, so a successful
                        // reply can clear the draft of that exact row.
                        replyItemPosition = holder.getAdapterPosition();
                        if (getActivity() != null) {
                            KeyBoardUtil.showKeyboard(getActivity(), commentEdit);
                        }

                    }
                });

                // Applies the same ownership test as the binding above: the user's own comment
                // opens the delete popup, and anyone else's behaves like tapping its text.
                popHeadHolder.replyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getUserCode().equals(getUserInfo().userCode)) {
                            showDeletePop(v, holder.getAdapterPosition());
                        } else {
                            if (keyBoardIsShow) {
                                return;
                            }
                            commentEdit.setFocusable(true);
                            commentEdit.setFocusableInTouchMode(true);
                            commentEdit.requestFocus();
                            toCommentModel = model;
                            if(getUserInfo()!=null&&toCommentModel.getUserCode().equals(getUserInfo().userCode)){
                                commentEdit.setHint("回复我自己:");
                            }else{
                                commentEdit.setHint("回复" + model.getUserName() + ":");
                            }
                            if (commentMap.containsKey(model.getCommentId() + "")) {
                                commentEdit.setText(commentMap.get(model.getCommentId() + ""));
                                commentEdit.setSelection(commentMap.get(model.getCommentId() + "").length());
                            }
                            replyItemPosition = holder.getAdapterPosition();
                            if (getActivity() != null) {
                                KeyBoardUtil.showKeyboard(getActivity(), commentEdit);
                            }


                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // For example, with no replies the count is 3 (head, separator, empty), and with 5
            // replies it is 7.
            return commentModel.getReplys() == null || commentModel.getReplys().size() == 0 ? 3 : commentModel.getReplys().size() + 2;
        }

        /**
         * Holds the views of one comment row, either the main comment or a reply.
         */
        public class PopHeadHolder extends RecyclerView.ViewHolder {

            View view;

            ImageView touxiangImage;

            TextView contentTv;

            TextView timeTv;

            LinearLayout commentLv;

            TextView userNickTv;

            TextView replyTv;

            ImageView dzImage;

            TextView dzCountTv;


            public PopHeadHolder(View v) {
                super(v);
                view = v;
                commentLv = view.findViewById(R.id.lv_comment);
                touxiangImage = view.findViewById(R.id.iv_tx);
                contentTv = view.findViewById(R.id.tv_content);
                timeTv = view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
                userNickTv = view.findViewById(R.id.tv_userNick);
                replyTv = view.findViewById(R.id.tv_reply);
                dzImage = view.findViewById(R.id.dz_image);
                dzCountTv = view.findViewById(R.id.dz_count_tv);

            }

        }

        public class PopMidHolder extends RecyclerView.ViewHolder {

            public PopMidHolder(View v) {
                super(v);
            }

        }

        public class PopEmptyHolder extends RecyclerView.ViewHolder {

            public PopEmptyHolder(View v) {
                super(v);
            }

        }

    }

    /**
     * Adapter position of the row chosen as reply target; -1 means none, or already used by a
     * successful reply.
     */
    int replyItemPosition = -1;

    /**
     * Item index of the launching screen, read from the intent and returned in every result.
     */
    int position;

    /**
     * Back works like the close button, except the result is sent whenever isRefresh is set; the
     * comment is attached only when its replies are loaded, trimmed to three as well.
     */
    @Override
    public void onBackPressed() {
        if (isRefresh) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", isRefresh);
            intent.putExtra("position", position);
            if (commentModel != null && commentModel.getReplys() != null) {
                if (commentModel.getReplys().size() <= 3) {
                    intent.putExtra("commentModel", commentModel);

                } else {
                    List<CommentModel> replys = commentModel.getReplys().subList(0, 3);
                    commentModel.setReplys(replys);
                    intent.putExtra("commentModel", commentModel);
                }
            }

            getActivity().setResult(100, intent);
        }
        super.onBackPressed();
        getActivity().overridePendingTransition(0, R.anim.pop_top_to_buttom_out);
    }

    /**
     * Called by both reply-list listeners. It stops only whichever indicator is active, with no
     * delay.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

}
