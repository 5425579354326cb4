/*
 * Shows one message-board post with its comments and lets the user comment, reply, delete their
 * own comments and share the post to WeChat or QQ. afterView puts the post's header item at
 * position 0 of a ListView above the comments, then fetches the post by themeID through getTheme.
 * Posting (comment) and deleting (deleteComment) each send a JSON POST; on success they patch
 * discussList locally and call getTheme again, which replaces info and discussList with the
 * server's copy. The list click handler, the soft-keyboard listener and send() share state through
 * info, discussList, toUserCode, isCommentOther and fatherID. Sharing is driven by Otto events
 * from the title bar and the share popup, and a resultStatus of 20 or 21 from any request passes
 * that request to SessionHelper.
 */
package com.telrazo.ixlebex.around.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.CommentItem;
import com.telrazo.ixlebex.item.LiuYanBanCommentItem;
import com.telrazo.ixlebex.main.activity.DriverDetailActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.ShareLiuYanPop;
import com.telrazo.ixlebex.view.SoftKeyListenerLayout;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@EFragment(resName = "liu_yan_ban_detail_new")
public class LiuYanBanDetailNewFrg extends BaseFragment {

    String tag = "LiuYanBanDetailFrg";
    @ViewById
    SoftKeyListenerLayout bodyLayout;
    /**
     * Bound to the view whose id is "edit", not to an id matching the field name.
     */
    @ViewById(resName = "edit")
    EditText commentEdit;
    @ViewById
    TextView sendText;
    @ViewById
    LinearLayout contentLayout;
    /**
     * Header row at list position 0; shareWXevent also takes the post's thumbnail bitmap from it.
     */
    public LiuYanBanCommentItem item;
    ListView listView;
    MyAdapter adapter;
    /**
     * The post being shown: first read from the activity's intent extra, then replaced by each
     * successful getTheme response; send and the share handlers return early while it is null.
     */
    public LiuYanInfo info;
    /**
     * Comments backing MyAdapter; list position p maps to index p - 1 because the header takes
     * position 0. Null until a fetch or a first local comment fills it.
     */
    List<LiuYanInfo.DiscussTree> discussList;
    UserInfo userInfo;
    //评论对方时,对方的用户编码
    String toUserCode;
    /**
     * Set true by tapping another user's comment and reset by the keyboard-close listener; send()
     * and comment() read it to choose between a reply and a comment on the post.
     */
    boolean isCommentOther = false;
    //要评论的人的昵称
    String personNick;
    /**
     * List position of the comment being replied to, or 0 when not replying.
     */
    int index = 0;
    //回复的评论ID
    int fatherID;
    /**
     * Read from the fragment arguments; 0 skips the initial fetch and silences getTheme error
     * toasts.
     */
    int themeID;
    //提交信息对话框
    LoadingDialog dialog;
    Tencent mTencent;
    IWXAPI api;
    boolean isClickSend = false;
    String comment;//评论
    /**
     * Copy of the submitted text, put back into the edit box when posting fails.
     */
    String commentContent;
    String result = "";

    /**
     * Must be used instead of a constructor so the generated subclass is created and afterView
     * finds "themeID" in its arguments.
     */
    public static LiuYanBanDetailNewFrg build(int themeID) {
        LiuYanBanDetailNewFrg_ gonglueFrg = new LiuYanBanDetailNewFrg_();
        Bundle arg = new Bundle();
        arg.putInt("themeID", themeID);
        gonglueFrg.setArguments(arg);
        return gonglueFrg;
    }


    @AfterViews
    public void afterView() {
        // Registers the app with the WeChat API once, before shareWXevent can call sendReq on it.
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);
        adapter = new MyAdapter();
        themeID = getArguments().getInt("themeID");

        userInfo = getUserInfo();
        //获取 LiuYanInfo 实体
        info = getActivity().getIntent().getParcelableExtra("liuYanDetail");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("评价正在提交中...");
        //设置头部item

        item = LiuYanBanCommentItem.build(getActivity());
        // Without an intent extra the header stays empty and toUserCode stays null until getTheme
        // returns.
        if (info != null) {
            item.update(getActivity(), tag, info, userInfo);
            toUserCode = info.user.userCode;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        listView = new ListView(getActivity());
        listView.setSelector(new ColorDrawable(0));
        // The header is added before setAdapter; older Android versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(item);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        listView.setLayoutParams(params);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //从1开始,0位置是头部
                if (position < 1) return;
                // Shifts the tapped position past the header: tapping position 3 reads
                // discussList.get(2).
                String userCode = discussList.get(position - 1).fromUser.userCode;
                // Comments added locally after a successful post have no id, so they can be
                // neither deleted nor replied to until a refetch replaces them.
                if (discussList.get(position - 1).id == null) return;
                // The id string must be numeric, or parseInt throws NumberFormatException.
                final int discussID = Integer.parseInt(discussList.get(position - 1).id);

                // The user's own comment opens a delete confirmation; anyone else's comment
                // switches the input to reply mode.
                if (userCode != null && userCode.equals(userInfo.userCode)) {
                    //打开删除评论的对话框
                    if (softKeyIsOpen()) {
                        closeSoftKey();
                    }
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setTitle("删除评价");
                    dialog.setMessage("确定要删除评价吗?");
                    // The confirm button captures discussID from this click and reads the themeID
                    // field when pressed.
                    dialog.setPositiveBtn("删除", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            //执行删除操作
                            deleteComment(discussID, themeID);
                        }
                    });
                    dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {

                    //回复该评论
                    if (userCode != null) {
                        // Sets the reply state that send() and comment() will read: reply target,
                        // parent comment id and hint.
                        isCommentOther = true;
                        personNick = discussList.get(position - 1).fromUser.userNick;
                        commentEdit.setHint("回复" + personNick);
                        index = position;
                        fatherID = discussID;
                        toUserCode = discussList.get(position - 1).fromUser.userCode;

                        // Scrolls so the tapped comment sits at the top while typing the reply.
                        listView.setSelection(position);

                        commentEdit.setFocusable(true);
                        commentEdit.setFocusableInTouchMode(true);
                        commentEdit.requestFocus();
                        // openSoftKey toggles the keyboard, so it is called only when the keyboard
                        // is closed, or it would hide it instead.
                        if (!softKeyIsOpen()) {
                            openSoftKey();
                        }
                    }
                }

            }
        });
        contentLayout.addView(listView);

        // A height that grew or stayed the same is treated as the soft keyboard closing.
        bodyLayout.setOnSoftkeyListener(new SoftKeyListenerLayout.SoftKeyListener() {
            @Override
            public void oprate(int w, int h, int oldw, int oldh) {
                // 当软键盘关闭的时候
                if (h >= oldh) {
                    // After 100 ms, reply mode is dropped: the text and nickname are cleared and
                    // the hint restored, so the next send targets the post author. send() closes
                    // the keyboard too, which is why comment() snapshots the reply flag before
                    // this runs.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //如果之前是回复对方
                            if (isCommentOther == true) {
                                commentEdit.setText("");
                                commentEdit.setHint("添加评价...");
                                personNick = "";
                                index = 0;
                                isCommentOther = false;
                            }
                        }
                    }, 100);

                }

            }
        });
        // With themeID 0 the screen relies only on the intent extra and no fetch is made here.
        if (themeID != 0) {
            getTheme(themeID);
        }
    }

    public void openSoftKey() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with SHOW_FORCED flips the keyboard state rather than only showing it.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    //删除评论数据封装bean
    public class DeleteCondition extends BaseRequestCondition {
        int discussID;
        int themeID;
    }

    /**
     * POSTs to blackboard/discuss_delete; the success listener removes the comment locally and
     * then refetches the post.
     */
    public void deleteComment(final int discussID, final int themeID) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "blackboard/discuss_delete";
        StringRequest requestPost = new StringRequest(Request.Method.POST, url,
                RequestOkListener2(discussID), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley sends the request, so the session is read from
                // getUserInfo() at that moment.
                DeleteCondition condition = new DeleteCondition();
                condition.discussID = discussID;
                condition.session = updateUserSession();
                condition.themeID = themeID;
                Gson gson = new Gson();
                String jsonData = gson.toJson(condition);
                byte[] body = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch
                    // does not run in practice.
                    body = jsonData.getBytes("utf-8");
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
                return LiuYanBanDetailNewFrg.this.getUserInfo().sessionID;
            }

        };
        // Tagging with this fragment lets the queue cancel all of the fragment's requests through
        // that tag.
        requestPost.setTag(this);
        queue.add(requestPost);

    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns without a toast when isNull() reports true; otherwise the Volley error
                // is turned into a message.
                if (isNull())
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }

        };
    }

    /**
     * Status 0 removes the comment locally and refetches, 20 or 21 hands the request to
     * SessionHelper, and any other status shows the server message; an unparseable response is
     * only logged.
     */
    private StringRequest.MyListener<String> RequestOkListener2(final int discussID) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String t, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(t, Result.class);
                    if (result.resultStatus == 0) {
                        discussList = removeComment(discussList, discussID);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        }
                        // Refetch so the comment count and list match the server after the delete.
                        getTheme(themeID);
                    } else if (result.resultStatus == 20 ||
                            result.resultStatus == 21) {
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

    /**
     * Removes the first entry whose numeric id equals discussID and stops there, mutating and
     * returning the same list. Example: ids "5", null, "9" with discussID 9 skip the null and
     * remove index 2; with no match the list comes back unchanged.
     */
    public List<LiuYanInfo.DiscussTree> removeComment(List<LiuYanInfo.DiscussTree> list, int discussID) {
        for (int i = 0; i < list.size(); i++) {

            // A comment added locally has no id until the refetch brings the server's list.
            if (list.get(i).id == null) continue;
            int id = Integer.parseInt(list.get(i).id);
            if (discussID == id) {
                list.remove(i);
                break;
            }
        }
        return list;
    }

    /**
     * Checks that the post is loaded and the text is non-empty, keeps a copy in commentContent,
     * clears the box, closes the keyboard and picks the recipient before posting.
     */
    @Click(resName = "sendText")
    public void send() {
        if (info == null) {
            toastInfo("留言详情加载失败，请稍后重试！");
            return;
        }
        comment = commentEdit.getText().toString().trim();
        // The text is trimmed first, so input of only spaces is rejected.
        if (comment.equals("")) {
            toastInfo("您还没有输入评价");
            return;
        }
        commentContent = comment;
        commentEdit.setText("");
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        // Outside reply mode the recipient is the post author; in reply mode toUserCode was
        // already set by the list click.
        if (isCommentOther == false) {//如果没有选择回复他人
            if (info != null) {
                toUserCode = info.user.userCode;
            }
        }
        comment(comment, toUserCode);
    }

    /**
     * Created on the first share request and reused for later ones.
     */
    PopupWindow sharePop;

    /**
     * 当pop弹出,则蒙版弹出
     *
     * @param alpha
     */
    @Override
    public void backgroundAlpha(float alpha) {
        // Dims the whole activity window: 0.5 while the share popup shows, back to 1 when it is
        // dismissed.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 分享回调
     *
     * @param buttonID
     */
    @Subscribe
    public void shareTheme(TitleFragment.TitleButton buttonID) {
        // buttonID is not inspected, so any TitleButton event posted on the bus opens the popup.
        if (sharePop == null) {
            sharePop = new PopupWindow(
                    ShareLiuYanPop.build(getActivity(), false),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background lets the focusable popup close on outside touches and the back
            // key on older platform versions.
            ColorDrawable dw = new ColorDrawable(0x000000);
            backgroundAlpha(0.5f);
            sharePop.setBackgroundDrawable(dw);
            // 设置弹出窗体可点击
            sharePop.setFocusable(true);
            // Restores full window brightness however the popup is closed.
            sharePop.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {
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

    /**
     * 微信消息分享
     *
     * @param event
     */
    @Subscribe
    public void shareWXevent(ShareLiuYanPop.ShareWXEvent event) {
        if (info == null) return;
        WXWebpageObject webPage = new WXWebpageObject();
        // The shared link is the share base URL followed by the post's themeCode.
        webPage.webpageUrl = Constant.Companion.getShareThemeUrl() + info.themeCode;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        Bitmap bmp = null;

        // Uses the header's post image when the post has images and the bitmap is ready, otherwise
        // the app's share logo.
        if (info.themeImage != null && info.themeImage.size() > 0) {
            bmp = item.getLiuYanBitmap();
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
            }
        } else {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        }

        // WeChat thumbnails are sent as a scaled 150x150 copy.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = SharePop.bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp makes each request's transaction value distinct.
        req.transaction = "" + System.currentTimeMillis();

        String shareTitle = getShareTitle(info.poiCode);
        String description = "";
        // Empty post text falls back to a fixed default description.
        if (TextUtils.isEmpty(info.wordContent)) description = "来自司机宝";
        else description = info.wordContent;

        // Type 0 sends to a chat with the title in 【】 and the text as description; any other type
        // posts to the timeline with the text appended to a title in [].
        if (event.type == 0) {//分享给朋友
            msg.title = "【" + shareTitle + "】";
            msg.description = description;
            req.scene = SendMessageToWX.Req.WXSceneSession;//发送到好友
        } else {//分享到朋友圈
            msg.title = "[" + shareTitle + "]" + description;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈
        }
        req.message = msg;

        api.sendReq(req);
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * QQ消息分享
     *
     * @param event
     */
    @Subscribe
    public void shareQQevent(ShareLiuYanPop.ShareQQEvent event) {
        if (info == null) return;
        Bundle params = new Bundle();
        String targetUrl = Constant.Companion.getShareThemeUrl() + info.themeCode;
        String shareTitle = getShareTitle(info.poiCode);

        params.putString("targetUrl", targetUrl);
        params.putString("title", shareTitle);
        if (TextUtils.isEmpty(info.wordContent)) {
            params.putString("summary", "来自司机宝");
        } else {
            // The summary keeps at most 50 characters: an 80-character post sends only its first
            // 50.
            if (info.wordContent.length() > 50) {
                params.putString("summary", info.wordContent.substring(0, 50));
            } else {
                params.putString("summary", info.wordContent);
            }
        }

        if (info.themeImage != null && info.themeImage.size() > 0) {
            // The first post image goes through Rop.getUrl; without images the server's logo URL
            // is used.
            params.putString("imageUrl", Rop.getUrl(getActivity(), info.themeImage.get(0).url));
        } else {
            params.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");
        }

        // Kept in a field so onActivityResult can forward results to it; a null listener is
        // passed, so the share result itself is not handled here.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        mTencent.shareToQQ(getActivity(), params, null);
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * Results reach Tencent only after a QQ share has created mTencent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps poiCode to a category label by equality with each Constant value; codes matching none
     * fall back to the same default as OTHER. poiCode must be non-null, since equals is called on
     * it.
     */
    public String getShareTitle(String poiCode) {
        String title = "吐槽";
        if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
            title = "修理服务";
        } else if (poiCode.equals(Constant.Companion.getGROUP())) {
            title = "物流园";
        } else if (poiCode.equals(Constant.Companion.getAIR())) {
            title = "加气站";
        } else if (poiCode.equals(Constant.Companion.getHOTEL())) {
            title = "汽车旅馆";
        } else if (poiCode.equals(Constant.Companion.getOTHER())) {
            title = "吐槽";
        } else if (poiCode.equals(Constant.Companion.getOIL())) {
            title = "加油站";
        } else if (poiCode.equals(Constant.Companion.getPARK())) {
            title = "停车场";
        } else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
            title = "超限站";
        } else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
            title = "餐馆";
        } else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
            title = "服务区";
        } else if (poiCode.equals(Constant.Companion.getWARN())) {
            title = "警示";
        } else if (poiCode.equals(Constant.Companion.getCHARGE())) {
            title = "收费站";
        }
        return title;
    }

    /**
     * 隐藏分享pop
     *
     * @param event
     */
    @Subscribe
    public void hideShareEvent(ShareLiuYanPop.ShareHideEvent event) {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    @Subscribe
    public void touXiangEvent(LiuYanBanCommentItem.TouXiangEvent event) {
        Intent intent = DriverDetailActivity.intentBuilder(getActivity());
        intent.putExtra("userCode", event.userCode);
        intent.putExtra("userNick", event.userNick);
        startActivityForResult(intent, 110);
    }

    /**
     * Gson body for posting; fatherID is sent only when reply is 1 and otherwise stays 0.
     */
    public class CommentCondition extends BaseRequestCondition {

        public String replyUserCode;//回复的用户编码
        public String themeID;//留言ID
        public String content;//留言内容
        public int reply = 0;//是否为回复 0否   1是
        public int fatherID;//回复的评论ID
    }

    /**
     * POSTs a new comment or reply. The loading dialog shown here is dismissed by both listeners.
     */
    public void comment(final String comment, final String toUserCode) {
        // getBody runs later on Volley's thread, after send() has closed the keyboard and the
        // listener may have reset isCommentOther and fatherID, so both are read now.
        final boolean isReply = isCommentOther;
        final int replyFatherID = fatherID;
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/blackboard/discuss_discuss";

        StringRequest requestPost = new StringRequest(
                Request.Method.POST,
                url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // isCommentOther is captured when comment() is called, so reply reflects the
                // flag at that moment.
                CommentCondition condition = new CommentCondition();
                condition.replyUserCode = toUserCode;
                condition.content = comment;
                // Uses the themeID string from the loaded post, not the int field from the
                // arguments.
                condition.themeID = info.themeID;
                condition.session = updateUserSession();
                if (isReply == true) {
                    condition.reply = 1;
                    condition.fatherID = replyFatherID;
                } else {
                    condition.reply = 0;
                }
                Gson gson = new Gson();
                String jsonData = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = jsonData.getBytes("utf-8");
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
                return LiuYanBanDetailNewFrg.this.getUserInfo().sessionID;
            }
        };
        // 设置超时连接,不重试
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000,
                0,
                1.0f);
        requestPost.setTag(this);
        requestPost.setRetryPolicy(retryPolicy);
        queue.add(requestPost);

    }

    /**
     * On network failure the dialog closes and the submitted text goes back into the box so it can
     * be resent.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                dialog.dismiss();
                commentEdit.setText(commentContent);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String t, Request<String> request) {
                // The dialog closes before parsing, so it also closes on parse errors.
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(t, Result.class);
                    if (result.resultStatus == 0) {
                        //评论成功
                        LiuYanInfo.DiscussTree discussTree = new LiuYanInfo.DiscussTree();
                        discussTree.fromUser = new LiuYanInfo.User();
                        discussTree.toUser = new LiuYanInfo.User();
                        discussTree.fromUser.userLogo = userInfo.userLogo;
                        discussTree.fromUser.userCode = userInfo.userCode;
                        discussTree.fromUser.userNick = userInfo.userNick;
                        discussTree.fromUser.idCardIsPass = userInfo.idCardIsPass;

                        discussTree.toUser = info.user;
                        discussTree.content = comment;

                        // Bumps the count shown by the header before refreshing it.
                        info.discussCount += 1;
                        if (discussList == null) {
                            discussList = new ArrayList<LiuYanInfo.DiscussTree>();
                        }
                        // New comments go to index 0, the top of the comment list.
                        discussList.add(0, discussTree);

                        item.update(getActivity(), tag, info, userInfo);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            // getHeaderViewsCount() is 1 here, so the list scrolls to the first
                            // comment, the one just added.
                            listView.setSelection(listView.getHeaderViewsCount());
                        } else {
                            listView.setAdapter(new MyAdapter());
                        }

                        commentEdit.setText("");
                        // Refetch to replace the local entry with the server's copy, which carries
                        // an id.
                        getTheme(themeID);
                    } else if (result.resultStatus == 20 ||
                            result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        commentEdit.setText(commentContent);
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    commentEdit.setText(commentContent);
                    e.printStackTrace();
                }
            }
        };


    }


    /**
     * 总的listView的适配器
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            if (discussList != null) {
                return discussList.size();
            } else {
                return 0;
            }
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
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            CommentItem item;
            // Recycles rows: a new item stores itself as its tag, and a reused convertView yields
            // it back.
            if (convertView == null) {
                item = CommentItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (CommentItem) convertView.getTag();
            }
            item.update(getActivity(), discussList.get(position));

            return item;
        }

    }


    /**
     * 获取留言详情
     *
     * @param themeID
     */
    public void getTheme(final int themeID) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "blackboard/theme_queryThemeByID";
        StringRequest request = new StringRequest(Request.Method.POST,
                url, RequestOkListener3(),
                RequestErrorListener3(), ClientInfo.build(getActivity())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                GetThemeCondition condition = new GetThemeCondition();
                condition.session = updateUserSession();
                condition.themeID = themeID;
                Gson gson = new Gson();
                String jsonData = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = jsonData.getBytes("utf-8");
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
                return LiuYanBanDetailNewFrg.this.getUserInfo().sessionID;
            }

        };
        request.setTag(this);
        queue.add(request);

    }

    private StringRequest.MyListener<String> RequestOkListener3() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                // Drops the response when the fragment is no longer attached to an activity.
                if (getActivity() == null)
                    return;
                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(response, new TypeToken<Result<LiuYanInfo>>() {
                    }.getType());
                    // Status 0 alone is not enough; without data the current post stays as it is.
                    if (result.resultStatus == 0 && result.data != null) {
                        info = (LiuYanInfo) result.data;
                        //重新封装toUserCode
                        toUserCode = info.user.userCode;
                        //获取吐槽信息
                        discussList = info.discuss;

                        item.update(getActivity(), tag, info, userInfo);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        }
                    } else if (result.resultStatus == 20 ||
                            result.resultStatus == 21) {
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

    /**
     * 获取留言详情请求参数封装Bean
     */
    public class GetThemeCondition extends BaseRequestCondition {

        int themeID;
    }


    /**
     * Stays silent when the fragment field themeID is 0, for example when a post opened only from
     * the intent triggers getTheme(0) after a comment.
     */
    private Response.ErrorListener RequestErrorListener3() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                if (themeID == 0)
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }

        };

    }


    /**
     * QQ share callbacks: cancelling shows a toast, and completion and errors do nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onCancel() {
            toastInfo("分享取消");
        }

        @Override
        public void onError(UiError error) {

        }

        protected void doComplete(JSONObject values) {

        }

    }

}
