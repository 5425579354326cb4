/*
 * Shows one posted theme with its comments and lets the user comment on it, vote it up or down,
 * and share it to WeChat or QQ. afterView reads the theme ID and list position from the activity's
 * intent, sets up the list and calls getTheme. The response fills liuYanInfo, the state that the
 * adapter, the share handlers and the comment and vote callbacks all read. Sending from the
 * keyboard posts a comment and, on success, reloads the theme; vote clicks in the header row post
 * to one of three endpoints and then adjust the counts locally. Both successes put extras into the
 * shared intent field and set it as the activity result with code 911.
 */
package com.telrazo.ixlebex.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.squareup.otto.Subscribe;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.community.adapter.ArroundItemViewHolder;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@EFragment(R.layout.frg_arround_detail_new)
public class ArroundNewDetailFrg extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * List position of this theme in the screen that opened this one, read from the "position"
     * extra; -1 when the extra is absent. It is echoed back in every result intent.
     */
    int position;
    MyAdapter myAdapter;
    /**
     * One Intent reused for every setResult call. Comment and vote successes both add extras to
     * it, so a later result still carries extras written by an earlier one, such as commentCount
     * after a vote.
     */
    Intent intent;
    /**
     * WeChat API handle created and registered with the app ID in afterView; shareWXevent sends
     * its requests through it.
     */
    IWXAPI api;
    /**
     * ID of the theme shown, from the "themeID" extra. It is the key for getTheme and comment, and
     * it is also read again when a posted comment triggers a reload.
     */
    String themeId;
    LoadingDialog loadingDialog;
    /**
     * Theme loaded by getTheme, null until the first successful response. The adapter returns zero
     * rows while it is null, and the share, comment and vote paths return early on null.
     */
    LiuYanInfo liuYanInfo;
    /**
     * Created lazily on the first share request and then reused; the hide, WeChat and QQ events
     * dismiss it if it is showing.
     */
    PopupWindow sharePop;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.commentEdit)
    EditText commentEdit;

    /**
     * Returns the generated subclass rather than this class, because only the generated one
     * injects the views and calls afterView.
     */
    public static ArroundNewDetailFrg build() {
        return new ArroundNewDetailFrg_();
    }

    /**
     * Runs after view injection, so recyclerView and commentEdit are non-null here. The dialog,
     * intent and WeChat API are created before getTheme because the request callbacks use them.
     */
    @AfterViews
    public void afterView() {
        // Both values come from the hosting activity's launch intent, not from fragment arguments.
        themeId = getActivity().getIntent().getStringExtra("themeID");
        position = getActivity().getIntent().getIntExtra("position", -1);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍后...");

        intent = new Intent();
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);

        myAdapter = new MyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The second adapter replaces the one built a few lines above; this instance is the one
        // set on the list and notified by the callbacks.
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);

        // Asks the input method to show the keyboard for the comment box; the system service may
        // be null, so the call is guarded.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(commentEdit, 0);
        }

        commentEdit.setOnEditorActionListener(this);

        // The list stays empty until this request returns, because getItemCount returns 0 while
        // liuYanInfo is null.
        getTheme(themeId);
    }

    /**
     * Acts only on the keyboard's send action. It returns true on every path, so the editor never
     * falls back to its default action handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String content = commentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toastInfo("请输入评论内容");
            } else {
                // A send made before the theme has loaded is consumed silently, because comment
                // needs both the theme ID and the loaded theme.
                if (themeId == null || liuYanInfo == null) {
                    return true;
                }
                closeSoftKey();
                // The reply target is the theme author's userCode when the theme carries a user,
                // otherwise an empty string.
                if (liuYanInfo.user != null) {
                    comment(content, themeId, liuYanInfo.user.userCode);
                } else {
                    comment(content, themeId, "");
                }
            }
        }
        return true;
    }

    /**
     * Shows the loading dialog and posts {session, themeID} as UTF-8 JSON to the theme query
     * endpoint. The listeners built by RequestOkListener3 and RequestErrorListener3 dismiss the
     * dialog and handle the result.
     */
    public void getTheme(final String themeID) {
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "blackboard/theme_queryThemeByID";

        // The body is built inside getBody, so the session ID is read when Volley sends the
        // request rather than when it is queued.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener3(), RequestErrorListener3(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                GetThemeCondition condition = new GetThemeCondition();
                // The session comes from the fragment's user info through the request's
                // updateUserSession override.
                condition.session = updateUserSession();
                condition.themeID = themeID;
                Gson gson = new Gson();
                String body_str = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = body_str.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                return ArroundNewDetailFrg.this.getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagged with this fragment, so the request can be found or cancelled by that tag.
        mStringRequest.setTag(this);
        mQueue.add(mStringRequest);
    }

    /**
     * Parses the response as Result<LiuYanInfo>. Status 0 with data replaces liuYanInfo and
     * redraws the whole list. Status 20 or 21 hands the original request to SessionHelper, and any
     * other status shows the server message.
     */
    private StringRequest.MyListener<String> RequestOkListener3() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                // The response can arrive after the fragment has left its activity; in that case
                // it is dropped before any UI is touched.
                if (getActivity() == null) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<LiuYanInfo>>() {
                    }.getType();
                    Result<LiuYanInfo> result = gson.fromJson(response, type);
                    // Example: a response with resultStatus 0 and a theme that has 4 comments
                    // makes getItemCount return 6.
                    if (result.resultStatus == 0 && result.data != null) {
                        liuYanInfo = result.data;
                        myAdapter.notifyDataSetChanged();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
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
     * Network or HTTP failure for the theme query: dismisses the dialog if it is showing and
     * toasts Volley's message for the error.
     */
    private Response.ErrorListener RequestErrorListener3() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Otto subscriber for title-bar button events; only the button whose name matches the share
     * label opens the share popup.
     */
    @Subscribe
    public void shareEvent(TitleFragment.TitleButton titleButton) {
        if (titleButton.name.equals("分享")) {
            showSharePop();
        }
    }

    /**
     * The popup is built, styled and given its dismiss listener once; later calls only set the
     * background alpha again and re-show it at the bottom of this fragment's view.
     */
    public void showSharePop() {
        if (sharePop == null) {
            sharePop = new PopupWindow(SharePop.build(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable set together with setFocusable(true) lets a touch
            // outside the popup dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //设置背景色
            backgroundAlpha(0.5f);
            sharePop.setBackgroundDrawable(dw);
            //设置外部可以触
            sharePop.setFocusable(true);
            // Pairs with backgroundAlpha(0.5f): every dismissal, however it happens, calls
            // backgroundAlpha(1f).
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            //动画风格
            sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
            sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            // The dismiss listener set at creation reset the alpha, so it has to be lowered again
            // on each re-show.
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Otto subscriber that closes the share popup when SharePop posts its hide event.
     */
    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent shareWXEvent) {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * Builds a WeChat webpage message that links to the share URL plus the themeCode. Type 0 sends
     * it to a chat session and any other type to the timeline. Both branches use the same title
     * and description, and they differ only in scene, stored type and analytics label.
     */
    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent shareWXEvent) {
        if (liuYanInfo == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Constant.Companion.getShareThemeUrl() + liuYanInfo.themeCode;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The app icon is scaled to 150×150 for the thumbnail, and the full-size decoded bitmap is
        // recycled once the scaled one exists.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = SharePop.bmpToByteArray(thumbBmp);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, labels this request's transaction.
        req.transaction = "" + System.currentTimeMillis();

        // Stores the chosen target under "wxShareType" in the "wxShare" preferences, 0 for a
        // session and 1 for the timeline. apply runs before sendReq, so the value is set by the
        // time WeChat is called.
        SharedPreferences preferences = getActivity().getSharedPreferences("wxShare", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String wxShareTitle = getShareTitle(liuYanInfo.poiCode);
        // The title comes from getShareTitle using the poiCode; the description is the theme text,
        // or the app name when the text is null.
        if (shareWXEvent.type == 0) {
            msg.title = wxShareTitle;
            msg.description = liuYanInfo.wordContent != null ? liuYanInfo.wordContent : "行路通";
            editor.putInt("wxShareType", 0);
            req.scene = SendMessageToWX.Req.WXSceneSession;

            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "微信好友");
            // Counts one "Recommend" event in analytics, with the share target as the "type"
            // attribute.
            MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);

        } else {
            msg.title = wxShareTitle;
            msg.description = liuYanInfo.wordContent != null ? liuYanInfo.wordContent : "行路通";
            editor.putInt("wxShareType", 1);
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "微信朋友圈");
            MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        }
        req.message = msg;
        editor.apply();
        // The popup is dismissed right after the request is handed to WeChat; there is no callback
        // in this class for the share result.
        api.sendReq(req);
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * Shares the theme link to QQ. It returns early when there is no theme or activity, and shows
     * a toast instead when QQ is not installed, so in those cases no analytics event is recorded.
     */
    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent shareQQEvent) {
        if (liuYanInfo == null || getActivity() == null) {
            return;
        }
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        if (!mTencent.isQQInstalled(getActivity())) {
            toastInfo("您未安装QQ!");
            return;
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("type", "QQ");
        MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);

        final Bundle params = new Bundle();

        String targetUrlStr = Constant.Companion.getShareThemeUrl() + liuYanInfo.themeCode;
        String summaryStr;

        String poiCode = liuYanInfo.poiCode;
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrlStr);
        // The summary names the theme author's nickname when it is present and falls back to a
        // generic user label otherwise.
        if (liuYanInfo.user != null && !TextUtils.isEmpty(liuYanInfo.user.userNick)) {
            summaryStr = "来自" + liuYanInfo.user.userNick + "-" + "的周边";
        } else {
            summaryStr = "来自行路通用户-的周边";
        }
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summaryStr);
        if (!TextUtils.isEmpty(liuYanInfo.wordContent)) {
            // Example: an 80-character theme text is cut to its first 50 characters for the QQ
            // title; a 30-character text is used as is.
            if (liuYanInfo.wordContent.length() > 50) {
                params.putString(QQShare.SHARE_TO_QQ_TITLE, liuYanInfo.wordContent.substring(0, 50));
            } else {
                params.putString(QQShare.SHARE_TO_QQ_TITLE, liuYanInfo.wordContent);
            }
        } else {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "行路通");
        }
        // The first theme image, resolved through Rop.getUrl, becomes the preview; without images
        // the server's logo path is used.
        if (liuYanInfo.themeImage != null && liuYanInfo.themeImage.size() > 0) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Rop.getUrl(getActivity(), liuYanInfo.themeImage.get(0).url));
        } else {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, HttpTool.URL + "app/resources/image/logo.png");
        }
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "行路通");
        // Only onError reacts, with a toast of QQ's error message; completion and cancel do
        // nothing.
        mTencent.shareToQQ(getActivity(), params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
                toastInfo(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * Maps a poiCode to a title by comparing it with each category constant in turn; a code that
     * matches none gets the same title as the OTHER category. It calls equals on the argument, so
     * poiCode must be non-null.
     */
    public String getShareTitle(String poiCode) {
        if (poiCode.equals(Constant.Companion.getFIX_SERVICE())) {
            return "修理服务";
        } else if (poiCode.equals(Constant.Companion.getGROUP())) {
            return "物流园";
        } else if (poiCode.equals(Constant.Companion.getAIR())) {
            return "加气站";
        } else if (poiCode.equals(Constant.Companion.getHOTEL())) {
            return "汽车旅馆";
        } else if (poiCode.equals(Constant.Companion.getOTHER())) {
            return "吐槽";
        } else if (poiCode.equals(Constant.Companion.getOIL())) {
            return "加油站";
        } else if (poiCode.equals(Constant.Companion.getPARK())) {
            return "停车场";
        } else if (poiCode.equals(Constant.Companion.getWEIGHT())) {
            return "超限站";
        } else if (poiCode.equals(Constant.Companion.getRESTAURANT())) {
            return "餐馆";
        } else if (poiCode.equals(Constant.Companion.getSERIVICE())) {
            return "服务区";
        } else if (poiCode.equals(Constant.Companion.getWARN())) {
            return "警示";
        } else if (poiCode.equals(Constant.Companion.getCHARGE())) {
            return "收费站";
        } else {
            return "吐槽";
        }
    }

    /**
     * Posts a comment as UTF-8 JSON, with the content, theme, session, reply target and reply set
     * to 0. It shows the loading dialog, which the fragment-level RequestOkListener and
     * RequestErrorListener dismiss.
     */
    public void comment(final String comment, final String themeID, final String replyUserCode) {
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/blackboard/discuss_discuss";

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                CommentCondition condition = new CommentCondition();
                condition.content = comment;
                condition.themeID = themeID;
                condition.session = updateUserSession();
                condition.replyUserCode = replyUserCode;
                // fatherID is never assigned here, so it is serialized as 0 along with reply 0.
                condition.reply = 0;

                Gson gson = new Gson();
                String body_str = gson.toJson(condition);
                byte[] body = null;
                try {
                    body = body_str.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                return ArroundNewDetailFrg.this.getUserInfo().sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // 5000 ms timeout with zero retries: Volley sends the comment once and reports a timeout
        // instead of resending it.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 0, 1.0f);
        mStringRequest.setTag(this);
        mStringRequest.setRetryPolicy(policy);
        mQueue.add(mStringRequest);
    }

    /**
     * Comment failure: dismisses the loading dialog and toasts Volley's description of the error.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Handles the comment response. Status 0 clears the box, reloads the theme and sets the
     * activity result; 20 or 21 goes to SessionHelper; any other status shows the server message.
     * A null parse result is turned into JsonSyntaxException so it reaches the same catch as
     * malformed JSON.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                // The dialog is dismissed before parsing, so it closes whatever the response
                // contains.
                loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result result = gson.fromJson(response, Result.class);
                    if (result == null)
                        throw new JsonSyntaxException("empty response");
                    if (result.resultStatus == 0) {
                        toastInfo("发表成功");
                        commentEdit.setText("");
                        // getTheme only queues a request, so liuYanInfo below still holds the
                        // theme as it was before the new comment.
                        getTheme(themeId);
                        // Because the old data is still in place, the new count is derived
                        // locally. Example: discussCount 7 gives commentCount 8 in the result.
                        int commentCount = liuYanInfo.discussCount + 1;

                        intent.putExtra("position", position);
                        intent.putExtra("commentCount", commentCount);
                        intent.putExtra("upOrDown", liuYanInfo.upOrDown);
                        // Result code 911 carries position, commentCount and upOrDown back to the
                        // opener; the vote callback uses the same code and intent.
                        getActivity().setResult(911, intent);
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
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
     * JSON body for the comment endpoint; Gson turns these fields and the inherited session into
     * keys.
     */
    public class CommentCondition extends BaseRequestCondition {
        public String content;
        public String themeID;
        public int fatherID;
        public String replyUserCode;
        public int reply;
    }

    /**
     * JSON body for the theme query: the inherited session plus themeID.
     */
    public class GetThemeCondition extends BaseRequestCondition {
        String themeID;
    }

    /**
     * Lays out one header row for the theme (type 0) and one middle row (type 1). After them come
     * either one placeholder (type 2) when there are no comments, or one row per comment (type 3).
     * The header row's vote buttons call oprate.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        /**
         * Example: with 4 comments the count is 6 (header, middle, comments 0–3); with none it is
         * 3, where row 2 is the placeholder.
         */
        @Override
        public int getItemCount() {
            if (liuYanInfo == null) {
                return 0;
            }
            if (liuYanInfo.discuss != null && liuYanInfo.discuss.size() != 0) {
                return liuYanInfo.discuss.size() + 2;
            } else {
                return 3;
            }
        }

        /**
         * Rows 0 and 1 have fixed types. From row 2 on, the type depends only on whether the
         * comment list is empty, which keeps it in step with getItemCount.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            if (position == 1) {
                return 1;
            }

            if (liuYanInfo.discuss == null || liuYanInfo.discuss.size() == 0) {
                return 2;
            } else {
                return 3;
            }
        }

        /**
         * Views are inflated with a null parent, so each one is given MATCH_PARENT/WRAP_CONTENT
         * params by hand; otherwise the row would have no layout params.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_arround_detail_new, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The header layout's link section gets zero-margin FrameLayout params in place of
                // those from the inflated XML.
                LinearLayout lianjieLl = (LinearLayout) view.findViewById(R.id.lianjie_layout_ll);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                lianjieLl.setLayoutParams(params);
                return new ArroundItemViewHolder(view, getActivity());
            } else if (viewType == 1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_arround_detail_middle, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new MyEmptyHolder(view);
            } else if (viewType == 2) {
                // The placeholder for "no comments" is built in code: 30sp centred text with 60dp
                // padding above and below on a white background.
                TextView textView = new TextView(getActivity());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                textView.setText("暂无评论");
                textView.setTextColor(0xfff0f3f9);
                textView.setPadding(0, DimenTool.dip2px(getActivity(), 60), 0, DimenTool.dip2px(getActivity(), 60));
                textView.setBackgroundColor(0xffffffff);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                return new MyEmptyHolder(textView);
            } else {
                // The comment layout's like icon and count are hidden, so comment rows here show
                // no likes.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_news_comment, null);
                ImageView zanImage = (ImageView) view.findViewById(R.id.dz_image);
                TextView zanTv = (TextView) view.findViewById(R.id.dz_count_tv);
                zanImage.setVisibility(View.GONE);
                zanTv.setVisibility(View.GONE);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new MyHolder(view);
            }
        }

        /**
         * Comment rows read discuss[position - 2], skipping the two fixed rows. The header row is
         * refreshed from liuYanInfo and gets new vote click listeners on each bind; the middle and
         * placeholder rows bind nothing.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyHolder) {
                // A null entry in the list hides the text and time and shows the default avatar.
                LiuYanInfo.DiscussTree discussTree = liuYanInfo.discuss.get(position - 2);
                if (discussTree != null) {
                    ((MyHolder) holder).contentTv.setVisibility(View.VISIBLE);
                    ((MyHolder) holder).contentTv.setText(discussTree.content);
                    if (discussTree.fromUser != null && !TextUtils.isEmpty(discussTree.fromUser.userLogo)) {
                        BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), discussTree.fromUser.userLogo), ImageLoader.getImageListener(((MyHolder) holder).touxiangImage, R.drawable.driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getActivity(), 40), DimenTool.dip2px(getActivity(), 40));
                    } else {
                        ((MyHolder) holder).touxiangImage.setImageResource(R.drawable.driver_logo);
                    }
                    if (discussTree.fromUser != null && !TextUtils.isEmpty(discussTree.fromUser.userNick)) {
                        ((MyHolder) holder).userNickTv.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).userNickTv.setText(discussTree.fromUser.userNick);
                    } else {
                        ((MyHolder) holder).userNickTv.setVisibility(View.GONE);
                    }
                    // The time field is parsed as a long and formatted by TimeStamp; an empty
                    // value hides the time view.
                    if (!TextUtils.isEmpty(discussTree.time)) {
                        ((MyHolder) holder).timeTv.setVisibility(View.VISIBLE);
                        ((MyHolder) holder).timeTv.setText(TimeStamp.newInstanceHaomiao(Long.parseLong(discussTree.time)).toStringBySimple());
                    } else {
                        ((MyHolder) holder).timeTv.setVisibility(View.GONE);
                    }
                } else {
                    ((MyHolder) holder).contentTv.setVisibility(View.GONE);
                    ((MyHolder) holder).touxiangImage.setImageResource(R.drawable.driver_logo);
                    ((MyHolder) holder).timeTv.setVisibility(View.GONE);
                }
            } else if (holder instanceof ArroundItemViewHolder) {
                ((ArroundItemViewHolder) holder).update(liuYanInfo);
                ((ArroundItemViewHolder) holder).zanImage.setOnClickListener(new View.OnClickListener() {
                    // upOrDown 1 marks an up vote, so pressing up again sends a cancel; any other
                    // state sends "up".
                    @Override
                    public void onClick(View view) {
                        if (liuYanInfo.upOrDown == 1) {
                            oprate("cancel");
                        } else {
                            oprate("up");
                        }
                    }
                });
                ((ArroundItemViewHolder) holder).caiImage.setOnClickListener(new View.OnClickListener() {
                    // upOrDown 0 marks a down vote, so pressing down again sends a cancel; any
                    // other state sends "down".
                    @Override
                    public void onClick(View view) {
                        if (liuYanInfo.upOrDown == 0) {
                            oprate("cancel");
                        } else {
                            oprate("down");
                        }

                    }
                });
            }
        }

        /**
         * Posts {session, themeID} to the up, down or cancel endpoint chosen by type; any type
         * other than "up" or "down" goes to cancel. It shows no dialog, and the counts are changed
         * only after a success response.
         */
        public void oprate(final String type) {
            if (liuYanInfo == null) {
                return;
            }
            RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
            String url;
            if (type.equals("up")) {
                url = HttpTool.URL + "blackboard/theme_up";
            } else if (type.equals("down")) {
                url = HttpTool.URL + "blackboard/theme_down";
            } else {
                url = HttpTool.URL + "blackboard/theme_cancelUpAndDown";
            }

            // It uses the adapter's own listeners, not the fragment's comment listeners of the
            // same names.
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, RequestOkListener(type), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    UpAndDownCondition condition = new UpAndDownCondition();
                    condition.session = updateUserSession();
                    // The theme ID comes from the loaded liuYanInfo when the body is built, not
                    // from the themeId field.
                    condition.themeID = liuYanInfo.themeID;

                    Gson gson = new Gson();
                    String body_str = gson.toJson(condition);
                    byte[] body = null;
                    try {
                        body = body_str.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return body;
                }

                @Override
                public String updateUserSession() {
                    // cached user first, otherwise read from the database
                    UserInfo userInfo = UserInfoDao.userInfo;
                    if (userInfo == null) {
                        userInfo = UserInfoDB.getDaoSession(ArroundNewDetailFrg.this.getActivity()).getUserInfoDao().getUserInfo();
                    }
                    return userInfo.sessionID;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }
            };
            // Here this is the adapter, so vote requests are tagged with the adapter and not with
            // the fragment.
            mStringRequest.setTag(this);
            mQueue.add(mStringRequest);
        }

        /**
         * Vote failure only shows a toast; there is no dialog to dismiss and no state changes.
         */
        private Response.ErrorListener RequestErrorListener() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtl.showToast(VolleyErrorHelper.getMessage(error, getActivity()), getActivity(), R.drawable.toast_background);
                }
            };
        }

        /**
         * On status 0 this applies the vote locally and sets the activity result. Example:
         * upOrDown 0, up 5, down 3 and an "up" response give upOrDown 1, up 6, down 2. Any other
         * status shows the server message.
         */
        private Response.Listener<String> RequestOkListener(final String type) {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        // Only resultStatus and message are read, so the nested data type does not
                        // affect the outcome. A JsonSyntaxException below is logged and reported
                        // with a toast.
                        Type jsonType = new TypeToken<Result<Result<String>>>() {
                        }.getType();
                        Result result = gson.fromJson(response, jsonType);
                        if (result.resultStatus == 0) {
                            if (type.equals("up")) {
                                // For "up": if already up, go to no vote with one fewer up; if
                                // down, move one count from down to up; if neither, add one up.
                                if (liuYanInfo.upOrDown == 1) {
                                    liuYanInfo.upOrDown = -1;
                                    liuYanInfo.upCount--;
                                } else if (liuYanInfo.upOrDown == 0) {
                                    liuYanInfo.upOrDown = 1;
                                    liuYanInfo.upCount++;
                                    liuYanInfo.downCount--;
                                } else {
                                    liuYanInfo.upOrDown = 1;
                                    liuYanInfo.upCount++;
                                }
                            } else if (type.equals("down")) {
                                // For "down", the same mirror rules apply: up becomes down, down
                                // becomes no vote, and no vote becomes down with one more down.
                                if (liuYanInfo.upOrDown == 1) {
                                    liuYanInfo.upOrDown = 0;
                                    liuYanInfo.upCount--;
                                    liuYanInfo.downCount++;
                                } else if (liuYanInfo.upOrDown == 0) {
                                    liuYanInfo.upOrDown = -1;
                                    liuYanInfo.downCount--;
                                } else {
                                    liuYanInfo.upOrDown = 0;
                                    liuYanInfo.downCount++;
                                }
                            } else {
                                // For a cancel, whichever vote is held is removed and its count
                                // decremented; with no vote held, nothing changes.
                                if (liuYanInfo.upOrDown == 1) {
                                    liuYanInfo.upOrDown = -1;
                                    liuYanInfo.upCount--;
                                } else if (liuYanInfo.upOrDown == 0) {
                                    liuYanInfo.upOrDown = -1;
                                    liuYanInfo.downCount--;
                                }
                            }
                            // Position, both counts and the vote state go back through the shared
                            // result intent with code 911, as a posted comment's result does.
                            intent.putExtra("position", position);
                            intent.putExtra("upCount", liuYanInfo.upCount);
                            intent.putExtra("downCount", liuYanInfo.downCount);
                            intent.putExtra("upOrDown", liuYanInfo.upOrDown);
                            getActivity().setResult(911, intent);
                            // A full redraw re-binds the header row, so it shows the new counts
                            // and its click listeners read the new upOrDown.
                            notifyDataSetChanged();
                        } else {
                            ToastUtl.showToast(result.message, getActivity(), R.drawable.toast_background);
                        }
                    } catch (JsonSyntaxException e) {
                        // Unparseable vote responses are logged and reported with a generic
                        // failure toast, leaving the local counts unchanged.
                        e.printStackTrace();
                        ToastUtl.showToast("操作失败", getActivity(), R.drawable.toast_background);

                    }
                }
            };
        }

        /**
         * JSON body for the vote endpoints: the inherited session plus the theme ID.
         */
        class UpAndDownCondition extends BaseRequestCondition {
            public String themeID;
        }

        /**
         * Holder for rows that bind no data: the middle row and the no-comments placeholder.
         */
        public class MyEmptyHolder extends RecyclerView.ViewHolder {
            View emptyView;

            public MyEmptyHolder(View view) {
                super(view);
                emptyView = view;
            }
        }

        /**
         * Holder for a comment row. It caches the avatar, content, time and nickname views so
         * onBindViewHolder does not have to look them up on every bind.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            View view;
            ImageView touxiangImage;
            TextView contentTv;
            TextView timeTv;
            TextView userNickTv;

            public MyHolder(View view) {
                super(view);
                this.view = view;
                touxiangImage = (ImageView) view.findViewById(R.id.iv_tx);
                contentTv = (TextView) this.view.findViewById(R.id.content_tv);
                // The time view's ID is taken from another module's R class, not from this app's
                // R.
                timeTv = (TextView) this.view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
                userNickTv = (TextView) this.view.findViewById(R.id.tv_userNick);
            }
        }
    }
}
