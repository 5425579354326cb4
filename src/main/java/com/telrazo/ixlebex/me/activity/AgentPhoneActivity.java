/*
 * Shows the inviter-binding screen. On start it posts a signed query for the inviter phone bound
 * to the current session, then fills the content area with a binding fragment built from the
 * answer. A loading dialog covers each request and is dismissed by whichever listener fires. Bus
 * events either repeat the query or swap in the binding fragment for a given phone with the flag
 * set to true. Query results always pass false.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.frg.BindPhoneFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.Map;

/**
 * Desc: (邀请人绑定)
 */
@EActivity(R.layout.base_activity)
public class AgentPhoneActivity extends BaseActivity {

    /**
     * Created in afterView before queryRequest, which shows it at once; both listeners null-check
     * it before dismissing.
     */
    LoadingDialog loadingDialog;

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("邀请人绑定", true));
        transaction.commit();
        // Must come after the dialog is built, because queryRequest calls show on it.
        queryRequest();
        setStatusBar();
    }

    public static Intent intentBuilder(Context context){
        return new AgentPhoneActivity_.IntentBuilder_(context).get();
    }

    /**
     * Bus payload: type 0 asks for a fresh query; any other type carries the phone to show in the
     * binding fragment.
     */
    public static class QueryEvent {
        public QueryEvent(int type, String phone) {
            this.type = type;
            this.phone = phone;
        }
        public int type;

        public String phone;
    }

    @Subscribe
    public void queryEvent(QueryEvent event) {
        if (event.type == 0) {
            queryRequest();
        } else {
            // Builds the fragment with true and uses a plain commit, which throws if the activity
            // state has already been saved.
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.content, BindPhoneFrg.build(event.phone, true));
            transaction.commit();
        }
    }

    /**
     * The parameters are built in getParams when Volley sends the request, so the session read
     * there is the one current at send time.
     */
    public void queryRequest() {
        loadingDialog.show();
        BaseVolley.getRequestQueue(getActivity()).add(
                new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                        RequestOklistener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        // System parameters carry the method name and version. The session is
                        // added next, and sign runs last so it sees every entry of the map.
                        Map<String, String> params = getSysParams(
                                "driver.bind.inviter.query", "1.0",
                                HttpTool.APP_CODE);
                        params.put("session", getUserInfo().sessionID);
                        sign(params, HttpTool.APP_SECRET);
                        return params;
                    }
                });
    }

    /**
     * This listener's onResponse also receives the request, so an expired session can be renewed
     * with that same request.
     */
    public Response.Listener<String> RequestOklistener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                super.onResponse(response, request);
                // Dismissed before parsing, so the dialog closes whether the reply succeeds,
                // reports an error or cannot be parsed.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Log.i("query:", response);
                try {
                    QueryResult result = new Gson().fromJson(response, QueryResult.class);
                    if (result.isSuccess()) {
                        // An empty or null inviterPhone means nobody is bound yet, and the
                        // fragment gets an empty string; otherwise it gets the bound phone. Both
                        // branches use commitAllowingStateLoss because the reply may arrive after
                        // state is saved.
                        if (TextUtils.isEmpty(result.inviterPhone)) {
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.content, BindPhoneFrg.build("", false));
                            transaction.commitAllowingStateLoss();
                        } else {
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.content, BindPhoneFrg.build(result.inviterPhone, false));
                            transaction.commitAllowingStateLoss();
                        }
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Parse errors are logged and shown as a toast. The dialog is already closed.
                    e.printStackTrace();
                    toastInfo("查询失败，请稍后重试");
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns without touching the dialog or toasting when there is no activity to
                // show them on.
                if (getActivity() == null)
                    return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Gson fills inviterPhone by field name from the reply, alongside the fields RopResult already
     * maps.
     */
    public class QueryResult extends RopResult {
        String inviterPhone;

    }

}
