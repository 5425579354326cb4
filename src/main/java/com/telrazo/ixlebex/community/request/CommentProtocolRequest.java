/*
 * Reads and records the user's agreement to a publishing protocol through two signed POST calls to
 * HttpTool.OTHER_URL. query() and sign() each show a loading dialog and build a RopStringRequest.
 * Its getParams adds the session ID to the system parameters, then signs the map with the app
 * secret. The request is queued under this object as its tag. The matching listeners dismiss the
 * dialog and parse the body as RopStatusResult. They pass the state to any registered listener and
 * save it as "yes" or "no" under the "protocol" key. Network errors and failed results are shown
 * as toasts.
 */
package com.telrazo.ixlebex.community.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DialogUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class CommentProtocolRequest {
    /**
     * Built in the constructor from the same context. Both request kinds show and dismiss their
     * loading dialog through it.
     */
    DialogUtil dialogUtil;

    Context context;

    QueryListener queryListener;

    SignListener signListener;

    public CommentProtocolRequest(Context context) {
        this.context = context;
        dialogUtil = new DialogUtil(context);
    }

    /**
     * Does nothing without a context. Otherwise the outcome arrives asynchronously through
     * QueryRequestOkListener or QueryRequestErrorListener.
     */
    public void query() {
        if (context == null)
            return;

        dialogUtil.showLoadingDialog("请稍后...");
        RequestQueue mQueue = BaseVolley.getRequestQueue(context);
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                QueryRequestOkListener(), QueryRequestErrorListener(), ClientInfo.build(context)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //得到系统参数
                Map<String, String> map = getSysParams("publishactivity.protocol.status", "1.0", HttpTool.APP_CODE);
                //设置session
                map.put("session", updateUserSession());
                // Signing comes after the session is put, so the signature covers every parameter
                // sent, the session included.
                sign(map, HttpTool.APP_SECRET);//加签后得到sign
                return map;
            }

            @Override
            public String updateUserSession() {
                // Uses the user info held in memory and falls back to reading it from the
                // database. The lookup runs only when Volley asks for the parameters, so it picks
                // up the session current at send time.
                return (UserInfoDao.userInfo == null
                        ? UserInfoDB.getDaoSession(CommentProtocolRequest.this.context).getUserInfoDao().getUserInfo()
                        : UserInfoDao.userInfo).sessionID;
            }
        };

        // Tagging with this instance lets the caller cancel both kinds of request together through
        // Volley's cancelAll(tag).
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener QueryRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (context == null)
                    return;
                dialogUtil.dismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, context));
            }
        };
    }

    private StringRequest.MyListener<String> QueryRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (context == null)
                    return;
                dialogUtil.dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    // isSuccess reports whether the call itself worked. state is the protocol flag
                    // the server returned.
                    if (result.isSuccess()) {
                        // The listener is told before the preference is written. It gets nothing
                        // on failure or on a parse error.
                        if (queryListener != null)
                            queryListener.queryListener(result.state);
                        // Keeps a local copy of the latest server state, so other code can read
                        // "protocol" without a request.
                        if (result.state)
                            context.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "yes").apply();
                        else
                            context.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "no").apply();
                    } else {
                        // A failed result stays silent unless the result asks for a toast.
                        if (result.needToast()) {
                            ToastUtils.show(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Unparseable JSON is only logged. The dialog has already been dismissed, and
                    // neither the listener nor the preference is touched.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Same flow as query() with the sign method name. Its success also hands the server's tips
     * text to the SignListener.
     */
    public void sign() {
        if (context == null)
            return;

        dialogUtil.showLoadingDialog("请稍后...");
        RequestQueue mQueue = BaseVolley.getRequestQueue(context);
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                SignRequestOkListener(), SignRequestErrorListener(), ClientInfo.build(context)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //得到系统参数
                Map<String, String> map = getSysParams("publishactivity.protocol.sign", "1.0", HttpTool.APP_CODE);
                //设置session
                map.put("session", updateUserSession());
                sign(map, HttpTool.APP_SECRET);//加签后得到sign
                return map;
            }

            @Override
            public String updateUserSession() {
                return (UserInfoDao.userInfo == null
                        ? UserInfoDB.getDaoSession(CommentProtocolRequest.this.context).getUserInfoDao().getUserInfo()
                        : UserInfoDao.userInfo).sessionID;
            }
        };

        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener SignRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (context == null)
                    return;
                dialogUtil.dismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, context));
            }
        };
    }

    private StringRequest.MyListener<String> SignRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (context == null)
                    return;
                dialogUtil.dismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    if (result.isSuccess()) {
                        if (signListener != null)
                            signListener.signListener(result.state, result.tips);
                        if (result.state)
                            context.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "yes").apply();
                        else
                            context.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "no").apply();
                    } else {
                        if (result.needToast()) {
                            ToastUtils.show(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Set with setQueryListener. A listener that is still null when the response arrives is simply
     * skipped.
     */
    public interface QueryListener {
        void queryListener(boolean state);
    }

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * Receives both the resulting state and the server's tip text after a sign call.
     */
    public interface SignListener {
        void signListener(boolean state, String tip);
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }
}
