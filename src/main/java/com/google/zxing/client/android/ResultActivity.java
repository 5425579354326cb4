/*
 * Routes the text of a scanned QR code, passed in the "content" extra, to the screen or server
 * lookup it needs. With no logged-in user the text is only shown as a toast and the activity
 * closes. Otherwise the host parsed from the text picks a branch: open a group detail screen, ask
 * the server what the code means, open an oil-card payment for plain text with a known prefix,
 * toast other plain text, or hand any other URL to the system. The server lookup has two stages:
 * getQrCodeInfo posts the text, and the bizType in its reply either opens an information screen or
 * starts queryStoreByQRstr, whose store details open the payment screen. Both requests share
 * loadingDialog, which is shown before each request and dismissed by each listener.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.bean.StoreWorker;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.main.activity.InformationSourceActivity;
import com.telrazo.ixlebex.me.activity.OilPayNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardPayActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.URLTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public final class ResultActivity extends BaseActivity {
    public static final String ACTION = "com.google.zxing.client.android.ixlebex.ResultActivity";
    /**
     * Created in onCreate before any request can start, so the listeners below only need to check
     * whether it is showing.
     */
    LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");
        // When the extra is missing, contents is null, no branch below runs and the activity stays
        // open.
        String contents = getIntent().getStringExtra("content");
        // Both server requests read getUserInfo().sessionID in getParams, so without a user no
        // request can be built and the screen closes early.
        if(getUserInfo()==null){
            toastInfo(contents);
            finish();
            return;
        }
        if(contents!=null) {
            //开始解析二维码
            String host = URLTool.getHost(contents);
            if (host != null && host.equals("m.mainsite.example")) {
                String query = URLTool.getURL(contents).getQuery();
                Map<String, String> params = URLTool.getUrlParams(query);
                // The "u" parameter wins over "c": a link carrying both only closes the screen,
                // and a link carrying neither also just closes.
                if (params.get("u") != null) {
                    finish();
                } else if (params.get("c") != null) {
                    Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                    intent.putExtra("companyCode", params.get("c"));
                    intent.putExtra("holderCode", params.get("holdercode"));
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            } else if (host != null && (host.equals("weixin.qq.com") || host.equals("api-test.fuelpartner.example") || host.equals("api.fuelpartner.example"))) {
                getQrCodeInfo(contents);
            } else if (contents.contains("groupCode") && contents.contains("merId")) {
                getQrCodeInfo(contents);
            }
            else if(host == null){
                if (contents.startsWith("oilequipment_")){
                    startActivity(OilCardPayActivity.intentBuilder(getActivity(),contents));
                }else{
                    toastInfo(contents);
                }
                finish();
            }
            else {
                // Any remaining URL is opened by whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(contents);
                intent.setData(content_url);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Filled by Gson from the JSON reply; only bizType is read in this class.
     */
    public class QrcodeResult extends RopResult {
        public int bizType;
        public String qrCodeInfo;
        public String qrCodeSjbUrl;
        public String sceneStr;
        public String qrCodeWechatUrl;
    }

    public void getQrCodeInfo(final String contents){
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(contents),
                RequestErrorListener(),ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The session and qrStr values are added before sign, so the signature covers
                // them; sign has to stay the last step.
                Map<String, String> params = getSysParams("oilgas.qrkonw.byqrstr","1.0",HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("qrStr", contents);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // Tagging the request with the activity lets it be cancelled as a group through
        // RequestQueue.cancelAll(tag).
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private StringRequest.MyListener<String> RequestOkListener(final String contents){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,Request<String> request) {

                // The reply can arrive after the activity is destroyed; returning early keeps the
                // dialog and new screens from being touched then.
                if(isDestory){
                    return;
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {
                    QrcodeResult result = new Gson().fromJson(response, QrcodeResult.class);
                    if(result.isSuccess()){
                        // bizType 1, 2, 4, 6 or 7 opens the information screen with the type
                        // attached; 3 and 5 need a store lookup; 0 opens the same screen without a
                        // type; any other value, such as 8, shows an error toast.
                        if(result.bizType==1||result.bizType==2||result.bizType==4||result.bizType==6||result.bizType==7){
                            Intent intent = InformationSourceActivity.intentBuilder(getActivity());
                            intent.putExtra("contents",contents);
                            intent.putExtra("bizType",result.bizType);
                            startActivity(intent);
                            finish();
                        }else if(result.bizType==3||result.bizType==5){
                            // The server's type maps to the lookup's own code: bizType 3 sends
                            // biztype 1 and bizType 5 sends biztype 2.
                            queryStoreByQRstr(contents, result.bizType == 3 ? 1 : 2);
                        }else if(result.bizType==0){
                            Intent intent = InformationSourceActivity.intentBuilder(getActivity());
                            intent.putExtra("contents",contents);
                            startActivity(intent);
                            finish();
                        }else{
                            toastInfo("二维码识别错误");
                            finish();}
                    }else if(result.isValidateSession()){
                        // An expired session is refreshed through SessionHelper with the failed
                        // request, and the screen closes.
                        SessionHelper.init(getActivity()).updateSession(request);
                        finish();
                    }else if(result.needToast()){
                            toastInfo(result.getErrorMsg());
                        finish();
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    finish();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isDestory){
                    return;
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // VolleyErrorHelper turns the network error into readable text for the toast
                // before the screen closes.
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));
                finish();
            }
        };
    }

    /**
     * Looks up the store behind a payment code; biztype is 1 or 2 as mapped by the first lookup's
     * reply.
     */
    public void queryStoreByQRstr(final String qrStr,final int biztype) {
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkQueryListener(),
                RequestErrorQueryListener(),ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("oilgas.station.detailbyqrstr.new","2.0",HttpTool.APP_CODE);
                params.put("qrStr", qrStr);
                params.put("session", getUserInfo().sessionID);
                // Request parameters are strings, so the int is sent in decimal, such as "1".
                params.put("biztype", biztype+"");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        stringRequest.setTag(this);
        // A 45-second timeout with zero retries means a slow server yields one error after 45 s
        // and the POST is never sent twice; the backoff multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    public StringRequest.MyListener<String> RequestOkQueryListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // This listener checks getActivity() for null, unlike the first lookup, which
                // checks isDestory.
                if(getActivity()==null){
                    return;
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                QueryStoreResult result;
                try {
                    // Parsing is kept apart so that on malformed JSON the method closes the screen
                    // and returns before result is used.
                    result = new Gson().fromJson(response, QueryStoreResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
                if(result.isSuccess()) {
                    Intent intent = OilPayNewActivity.intentBuilder(getActivity());
                    intent.putExtra("storeInfo", result.store);
                    // The worker id is added only when the reply includes worker details; the
                    // store is passed either way.
                    if(result.storeWorkerResponse!=null) {
                        intent.putExtra("workerid",result.storeWorkerResponse.workerid);
                    }
                    startActivity(intent);
                }else if(result.needToast()){
                    toastInfo(result.getErrorMsg());
                }else if(result.isValidateSession()){
                    SessionHelper.init(getActivity()).updateSession(request);
                }
                // Success, error toast and session refresh all end here with the screen closed.
                finish();
            }
        };
    }

    public Response.ErrorListener RequestErrorQueryListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()==null){
                    return;
                }
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));
                finish();
            }
        };
    }

    /**
     * Gson fills these package-private fields by reflection from the reply's "store" and
     * "storeWorkerResponse" keys.
     */
    public class QueryStoreResult extends RopResult {

        StoreInfo store;
        StoreWorker storeWorkerResponse;
    }
}
