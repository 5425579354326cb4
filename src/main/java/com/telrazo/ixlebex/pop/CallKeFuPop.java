/*
 * A popup with three choices for reaching customer service: dial a fixed number, open a web chat,
 * or close. The chat choice calls queryKeFuUrl, which sends a router request through RequestUtil,
 * parses the reply into KeFuBean with Gson, and starts KeFuActivity with the returned URL or a
 * built-in fallback. getDetail is a separate Volley path. It shows a LoadingDialog and posts a
 * signed user.query request. On success it builds a Talk from the returned group and user, stores
 * it on a background thread and opens GroupTalkActivity. The dialog field is shared between
 * getDetail and both Volley listeners, and each listener closes the dialog and the popup first.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.KeFuBean;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity;
import com.telrazo.ixlebex.main.activity.KeFuActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CallKeFuPop extends PopupWindow {

    private BaseActivity context;
    private TextView tvCall, tvTalk, tvCancel;
    /**
     * Stays null until getDetail creates it, which is why both Volley listeners check it before
     * dismissing.
     */
    LoadingDialog dialog;

    public CallKeFuPop(final BaseActivity context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_callkefu, null);
        setOutsideTouchable(false);
        tvTalk = (TextView) view.findViewById(R.id.tvTalk);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCall = (TextView) view.findViewById(R.id.tvCall);
        tvCall.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Logs a Umeng event tagged with the dial choice, then opens the dialer, where
                    // the user still has to place the call. NEW_TASK lets the start work from the
                    // given context. Any exception, such as having no dialer app, is printed and
                    // swallowed.
                    Map<String, String> value = new HashMap<>();
                    value.put("type", "打电话");
                    MobclickAgent.onEventValue(context, "Customer_service", value, 1);
                    Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    callPhoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(callPhoneIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvTalk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The query runs asynchronously, so dismissing the popup right after does not stop
                // it; KeFuActivity is started later from the response callback using the activity.
                queryKeFuUrl();

                Map<String, String> value = new HashMap<>();
                value.put("type", "在线聊天");
                MobclickAgent.onEventValue(context, "Customer_service", value, 1);

                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * 查询在线客服网址
     */
    public void queryKeFuUrl() {
        // These three fields select the service-URL config query; commonParams wraps them before
        // the request goes to the "sjbAll/router" path.
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "1");
        params.put("roleType", "1");
        params.put("method", "custom.service.url.config.query");
        // The first lambda receives a ResponseThrowable on failure and returns null as Unit
        // without acting; the second receives the raw response string.
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, context), context,
                (Function1<ResponseThrowable, Unit>) throwable -> null, (Function1<String, Unit>) o -> {
                    try {
                        Gson gson = new Gson();
                        KeFuBean keFuBean = gson.fromJson (o, KeFuBean.class);
                        // On success, an empty or null URL falls back to the built-in chat page.
                        // On failure, a toast appears only when the bean asks for one and has a
                        // message. An empty response parses to null, and the resulting exception
                        // is caught and printed like any other.
                        if (keFuBean.isSuccess()) {
                            Intent intent = KeFuActivity.intentBuilder(context);
                            if (TextUtils.isEmpty(keFuBean.getUrl())) {
                                intent.putExtra("url", "https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID");
                            } else {
                                intent.putExtra("url", keFuBean.getUrl());
                            }
                            context.startActivity(intent);
                        } else if (keFuBean.needToast() && keFuBean.getErrorMsg() != null) {
                            ToastUtils.show(keFuBean.getErrorMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }, true, "sjbAll/router", false);
    }

    /**
     * A new LoadingDialog is created on each call and overwrites the shared field that the
     * listeners dismiss.
     */
    public void getDetail() {
        dialog = new LoadingDialog(context);
        dialog.setMessage("正在加载");
        dialog.show();
        final RequestQueue mQueue = BaseVolley.getRequestQueue(context);
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequsetOkListener2(), RequestErrorListener2(), ClientInfo.build(context)) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {

                // getParams runs when Volley builds the request body, so the session is read at
                // send time. sign is called after the session is added, so the session is among
                // the parameters passed to it.
                Map<String, String> params = getSysParams("user.query", "1.0", HttpTool.APP_CODE);
                params.put("session", updateUserSession());
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

            @Override
            public String updateUserSession() {
                // Prefers the in-memory user in UserInfoDao and only reads the stored copy from
                // the database when that is null.
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(CallKeFuPop.this.context)
                            .getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        // Tagging with this popup lets the queue's cancelAll(tag) drop the request later.
        request.setTag(this);
        // 10-second initial timeout with up to three retries; the timeout grows by the 1.5 backoff
        // multiplier on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.5F));
        // 将请求加入全局队列中
        mQueue.add(request);
    }

    /**
     * Gson target for the user.query reply. RopResult supplies isSuccess and isValidateSession,
     * and the two fields are filled from the JSON keys user and group.
     */
    class Data extends RopResult {
        UserInfo user;
        Group group;
    }

    /**
     * On any network error, the dialog and the popup both close and no message is shown.
     */
    private Response.ErrorListener RequestErrorListener2() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                dismiss();
            }
        };
    }

    private StringRequest.MyListener<String> RequsetOkListener2() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response,
                                   Request<String> request) {
                // Both are closed before parsing, so they close whether or not the reply succeeds.
                if (dialog != null)
                    dialog.dismiss();
                dismiss();

                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(context)
                            .getUserInfoDao().getUserInfo();
                }
                try {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(response, Data.class);
                    Talk talk = null;
                    if (data.isSuccess()) {
                        // A Talk is built only when both group and user are present. toTalk takes
                        // the local user's code plus the peer's code, type and name. The lines
                        // below then set it as one unread entry with an empty preview, timestamped
                        // now.
                        if (data.group != null && data.user != null) {
                            talk = data.group.toTalk(userInfo.userCode, data.user.userCode,
                                    data.user.userType, data.user.userName);
                            talk.targetName = data.group.groupName;
                            talk.lastMessage = "";
                            talk.lastMessageTime = System.currentTimeMillis();
                            talk.count = 1;
                        } else if (data.user != null) {
                            Group group = data.group;
                        }
                        // The insert runs on its own thread so the database write stays off the
                        // main thread, while the chat screen opens at once with the Talk passed as
                        // an extra.
                        if (talk != null) {
                            new Thread(new AddTalkThread(context, talk)).start();
                            Intent intent = GroupTalkActivity.intentBuilder(context);
                            intent.putExtra("talk", talk);
                            context.startActivity(intent);
                        }
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(context).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Runnable that adds one Talk through TalkDBHelper's DAO, holding the given context until the
     * thread finishes.
     */
    public static class AddTalkThread implements Runnable {

        private Context context;
        private Talk talk;

        public AddTalkThread(Context context, Talk talk) {
            this.context = context;
            this.talk = talk;
        }

        @Override
        public void run() {
            TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);
        }
    }
}
