/*
 * Hosts a web page in a fragment and connects it to native features: JavaScript objects registered
 * in onViewCreated call into Script and the helper scripts, and results go back through
 * postDataToScript2, which runs sdk.globalRecive(tag, data) on the page. Most commands answer
 * twice under the caller's id: first a success or failure payload, then a completion payload.
 * Commands that open native UI (choosing or previewing images, sharing, the top button) store that
 * id in the shared tag field. Their answer arrives later from onActivityResult or from bus events,
 * which are received only between onResume and onPause. The newInstance factories fill the
 * arguments, and onViewCreated reads them before the page can call any bridge method.
 */
package com.ixlebex.ewingswebview;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.LocationBindService;
import com.ixlebex.ewingswebview.bean.Data;
import com.ixlebex.ewingswebview.bean.FileData;
import com.ixlebex.ewingswebview.bean.ImgeShowParm;
import com.ixlebex.ewingswebview.bean.ShowParm;
import com.ixlebex.ewingswebview.script.ChoiceCarNumberScript;
import com.ixlebex.ewingswebview.script.DateTimeScript;
import com.ixlebex.ewingswebview.script.LocationScript;
import com.ixlebex.ewingswebview.script.MapViewScript;
import com.ixlebex.ewingswebview.script.TakePhotoScript;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import java.util.Map;
import java.util.Set;

public class EwingWebViewFragment extends Fragment {
    public WebView webView;
    private ProgressBar bar;
    public LoadingDialog loadingDialog;
    ArrayList<File> fileList;
    private String url;
    /**
     * Created along with the fragment, so it runs posted JavaScript evaluations on the looper of
     * the thread that built the fragment. Bridge methods arrive on the WebView's own JavaScript
     * thread, so they need this hop.
     */
    private Handler handler = new Handler();
    private Message msg;
    private String session;
    private String usercode;
    private int networkEnvironment;
    private boolean noCache;
    /**
     * Holds the location service binder once onServiceConnected has delivered it; it stays null
     * until then.
     */
    private LocationBindService.LocationBiner binder;
    /**
     * Used only by httpPostSJB, both to sign and for the system parameters; it is null when the
     * factory used to build the fragment had no appCode or appSecret.
     */
    private String appSecret;
    private String appCode;

    /**
     * Hands the binder to locationScript as soon as the service binds. This depends on
     * onViewCreated having created locationScript first. A disconnect leaves the old binder in
     * place.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LocationBindService.LocationBiner) service;
            locationScript.setBinder(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private LocationScript locationScript;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding made here lasts until onDestroyView unbinds it. BIND_AUTO_CREATE starts the
        // location service if it is not already running.
        Intent intent=new Intent(getActivity(),LocationBindService.class);
        getActivity().bindService(intent,connection, Context.BIND_AUTO_CREATE);
        return inflater.inflate(R.layout.frg_ewing_web_view, null);
    }

    @Override
    public void onDestroyView() {
        // connection is set by a field initializer and never reassigned, so this check always
        // passes and the binding from onCreateView is released. The WebView is destroyed after
        // that.
        if(connection!=null)getActivity().unbindService(connection);
        if(webView!=null)webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if(webView!=null)webView.onResume();
        // Because bus registration lasts only while the fragment is resumed, popup choices reach
        // popOprateEvent only when the fragment is in the foreground.
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        if(webView!=null)webView.onPause();
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Receives the page load progress sent by onProgressChanged as what 200 with an Integer in
     * obj. For example, 40 sets the bar to 40 and makes it visible. 100 fills the bar and hides it
     * half a second later.
     */
    private Handler proHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==200){
                int progress= (int) msg.obj;
                bar.setProgress(progress);
                if(progress==100){
                    // The hide is delayed by 500 ms, so a finished bar stays on screen briefly
                    // before it goes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bar.setVisibility(View.GONE);
                        }
                    },500);

                }else{
                    bar.setVisibility(View.VISIBLE);
                }
            }

        }
    };
    /**
     * Receives results from the camera (request 111) and the album (request 110) started by
     * popOprateEvent, and answers the page under the stored tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果拍照的popwindow存在，关闭之
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        //照片多选的返回
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> pathList = data.getStringArrayListExtra("pathList");
            List<ImageBean> imageBeens = new ArrayList<>();
            // Empty or null entries are skipped. For example, ["", "/a.jpg"] yields one bean for
            // /a.jpg.
            for (int i = 0; i < pathList.size(); i++) {
                String s = pathList.get(i);
                if (s == null || s.equals("")) {
                    continue;
                }
                ImageBean imageBean = new ImageBean();
                imageBean.path = s;
                imageBean.isLocal = true;
                imageBeens.add(imageBean);
            }
            processImagePath(imageBeens);
            return;
        }
        //拍照的返回
        if (requestCode == 111 && data != null) {
            String imagePath = data.getStringExtra("url");
            ImageBean imageBean = new ImageBean();
            imageBean.path = imagePath;
            imageBean.isLocal = true;
            List<ImageBean> imageBeens = new ArrayList<>();
            imageBeens.add(imageBean);
            processImagePath(imageBeens);
            return;
        }else {
            JsonObject data3=new JsonObject();
            data3.addProperty("status",1);
            postDataToScript2(tag, Data.failInstance("用户取消").toString());
            postDataToScript2(tag,Data.completeInstance(data3).toString());
        }

    }

    /**
     * Sends status 0 and the paths under localFilePaths, first as success and then as completion,
     * both to the caller id held in tag.
     */
    public void processImagePath(List<ImageBean> imagePath) {
        JsonArray paths=new JsonArray();
        for (ImageBean imageBean : imagePath) paths.add(imageBean.path);
        JsonObject data=new JsonObject();
        data.addProperty("status",0);
        data.add("localFilePaths",paths);
        postDataToScript2(tag,Data.successInstance(data).toString());
        postDataToScript2(tag,Data.completeInstance(data).toString());
    }

    /**
     * Id of the last command that waits for native UI. A later chooseImage, previewImage, share or
     * topButtonSet overwrites it, so only the newest caller gets the delayed answer.
     */
    public String tag;

    /**
     * Created on the first chooseImage and reused afterwards. It is dismissed when a result comes
     * back or the user cancels.
     */
    private PopupWindow photoPop;

    class Script {
        @JavascriptInterface
        public void callPhone(String phone){
            if(TextUtils.isEmpty(phone))return;
            Uri uri = Uri.parse("tel:"+phone);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendMsg(String phone,String content){
            try {
                // parseLong serves only as a digits check. 12345 passes, while 123-45 throws, and
                // then nothing opens and the page gets no reply.
                Long.parseLong(phone);
                if(content==null)content="";
                Uri uri = Uri.parse("smsto:"+phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", content);
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void sendCommond(String cmd, final String id, final String params) {
            Log.i("cmd",cmd);
            Log.i("id",id);
            Log.i("params",params);
            if(cmd.equals("showLoading")){
                ShowParm parm=null;
                try {
                    // Malformed params leave parm null. showLoading then shows the dialog without
                    // a message, and showToast shows nothing.
                    parm=new Gson().fromJson(params,ShowParm.class);
                }catch (Exception e){}
                showLoading(id,parm);
            }else if(cmd.equals("hideLoading")){
                hideLoading(id);
            }else if(cmd.equals("showToast")){
                ShowParm parm=null;
                try {
                    parm=new Gson().fromJson(params,ShowParm.class);
                }catch (Exception e){}
                showToast(id,parm);
            }else if(cmd.equals("http")) {

                // When params is the literal text undefined, the http command ends without any
                // reply to the page.
                if(params.equals("undefined")){
                    return;
                }
                // http expects an object with type, url, params (an object) and an optional
                // headers value.
                HashMap<String,JsonElement> paramsMap= toMap(params);
                if(params!=null)
                    Log.i("paramsMap",toMap(params).toString());
                // Type sjb sends signed form parameters through httpPostSJB. Every other type
                // sends params as a JSON body through httpPost.
                if(paramsMap.get("type").getAsString().equals("sjb")) {
                    new Script().httpPostSJB(paramsMap.get("url").getAsString(), id,
                            paramsMap.get("params").getAsJsonObject(),
                            paramsMap.get("headers"));
                }else {
                    new Script().httpPost(paramsMap.get("url").getAsString(), id,
                            paramsMap.get("params").getAsJsonObject(),
                            paramsMap.get("headers"));
                }
            }else if(cmd.equals("setStorage")){
                save(id,params);
            }else if(cmd.equals("getStorage")){
                getSave(id,params);
            }else if(cmd.equals("removeStorage")){
                delete(id,params);
            }else if(cmd.equals("chooseImage")){
                // The popup must be shown from the main looper because this method runs on the
                // JavaScript thread. The answer comes later, through popOprateEvent and
                // onActivityResult.
                tag=id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            }else if(cmd.equals("previewImage")){
                // The preview itself answers at once after it starts PhotoViewActivity.
                tag=id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showImage(params);
                    }
                });
            }else if(cmd.equals("share")){
                tag=id;
                // share needs params.title, des, image and url as strings. If params is missing,
                // the method returns and the page gets no reply.
                HashMap<String,JsonElement> map= toMap(params);
                JsonElement dataJson=map.get("params");
                if(dataJson==null)return;
                JsonObject data=dataJson.getAsJsonObject();
                final String title=data.get("title").getAsString();
                final String des=data.get("des").getAsString();
                final String image=data.get("image").getAsString();
                final String url=data.get("url").getAsString();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // ShareEvent carries tag as its id, so whoever handles the event on the
                        // bus can answer the caller.
                        BusProvider.getInstance().post(new ShareEvent(title,des,image,url,tag));
                    }
                });

            }else if(cmd.equals("topButtonSet")){
                tag=id;
                HashMap<String,JsonElement> map= toMap(params);
                // topButtonSet reads show as an int plus action and name, and then the same share
                // fields as share. All of them are wrapped into one TopShareEvent.
                final int show=map.get("show").getAsInt();
                final String action=map.get("action").getAsString();
                final String name=map.get("name").getAsString();

                Log.i("show",(""+show));
                Log.i("action",action);
                Log.i("name",name);

                JsonElement dataJson=map.get("params");
                if(dataJson==null)return;
                JsonObject data=dataJson.getAsJsonObject();
                final String title=data.get("title").getAsString();
                final String des=data.get("des").getAsString();
                final String image=data.get("image").getAsString();
                final String url=data.get("url").getAsString();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(new TopShareEvent(show,name,action,new ShareEvent(title,des,image,url,tag)));                    }
                });

            }
        }
        /**
         * Parses a single image url from params and opens it in PhotoViewActivity as a remote
         * image. If the JSON cannot be parsed, it answers with a failure instead.
         */
        public void showImage(String params){
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            try{
                ImgeShowParm parm=new Gson().fromJson(params,ImgeShowParm.class);
                List<ImageBean> beans=new ArrayList<>();
                ImageBean imageBean=new ImageBean();
                imageBean.isLocal = false;
                imageBean.url = parm.url;
                beans.add(imageBean);
                intent.putParcelableArrayListExtra("imageBean",(ArrayList<? extends Parcelable>) beans);
                startActivity(intent);
                postDataToScript2(tag,Data.successInstance().toString());
                postDataToScript2(tag,Data.completeInstance().toString());
            }catch (JsonSyntaxException e){
                postDataToScript2(tag,Data.failInstance("参数解析错误").toString());
                postDataToScript2(tag,Data.completeInstance().toString());
            }
        }

        /**
         * The first call builds the popup and installs the listener that restores the window
         * alpha. Later calls only dim the window and show the same popup again.
         */
        public void show() {
            //判断pop是否实例化，pop实例化后之显示不消失
            if (photoPop == null) {
                photoPop = new PopupWindow(new PublishThemePop(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                backgroundAlpha(0.5f);
                photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    //捕捉popwinDow的消失，让背景色恢复
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                // 需要设置一下此参数，点击外边可消失
                ColorDrawable dw = new ColorDrawable(0x00000000);
                photoPop.setBackgroundDrawable(dw);
                //设置点击窗口外边窗口消失
                photoPop.setFocusable(true);
                // 设置pop出现的位置
                photoPop.showAtLocation(EwingWebViewFragment.this.getView(), Gravity.CENTER, 0, 0);
            } else {
                backgroundAlpha(0.5f);
                photoPop.showAtLocation(EwingWebViewFragment.this.getView(), Gravity.CENTER, 0, 0);
            }
        }

        /**
         * 设置背景透明度
         * @param bgAlpha
         */
        public void backgroundAlpha(final float bgAlpha) {
            // Animates the window's alpha over 200 ms by writing it into the window attributes on
            // each frame. A value below 1 fades from 1.0 down to that value; for example, 0.5 dims
            // to half. A value of exactly 1 fades from the current alpha back to 1. A value above
            // 1 does nothing.
            final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            ValueAnimator valueAnimator=null;
            if(bgAlpha<1.0f){
                valueAnimator = ValueAnimator.ofFloat(1.0f, bgAlpha);
            }else if(bgAlpha==1.0f){
                valueAnimator = ValueAnimator.ofFloat(lp.alpha, 1.0f);
            }
            if(valueAnimator!=null){
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        lp.alpha = animatedValue;
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
                valueAnimator.start();
            }
        }

        /**
         * Copies the top-level members of a JSON object text into a map and keeps each value as
         * JSON. For example, {"key":"k","data":{"a":1}} maps data to the object {"a":1}.
         */
        public HashMap<String,JsonElement> toMap(String json){
            Gson gson=new Gson();
            JsonObject jsonObj=gson.fromJson(json,JsonObject.class);
            Set<Map.Entry<String,JsonElement>> set=jsonObj.entrySet();
            HashMap<String,JsonElement> data=new HashMap<>();
            for (Map.Entry<String,JsonElement> entry:set){
                data.put(entry.getKey(),entry.getValue());
            }
            return data;
        }

        /**
         * Flattens an object to strings and drops nested objects and arrays. For example,
         * {"a":1,"b":{"c":2},"d":"x"} gives a="1" and d="x".
         */
        public HashMap<String,String> toMap(JsonObject jsonObj){
            Set<Map.Entry<String,JsonElement>> set=jsonObj.entrySet();
            HashMap<String,String> data=new HashMap<>();
            for (Map.Entry<String,JsonElement> entry:set){
                if(entry.getValue().isJsonObject()||entry.getValue().isJsonArray()){
                    continue;
                }
                data.put(entry.getKey(),entry.getValue().getAsString());
            }
            return data;
        }
        /**
         * Posts form-encoded parameters that carry system fields, a session and a signature. A url
         * that HttpTool does not accept goes straight to the error listener, so the page still
         * gets a failure and a completion.
         */
        public void httpPostSJB(final String url, final String tag, final JsonObject parm, JsonElement headers){
            Log.i("httpPost url",url);
            Log.i("httpPost parm",new Gson().toJson(parm));
            Log.i("httpPost header",String.valueOf(headers));
            if(!HttpTool.isServerUrl(url)){
                RequestErrorListenerSJB(tag).onErrorResponse(new VolleyError());
                return;
            }
            RequestQueue mQueue = BaseVolley.getRequestQueue(EwingWebViewFragment.this.getActivity());
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                    RequestOkListenerSJB(tag), RequestErrorListenerSJB(tag), ClientInfo.build(getContext())){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The order matters: system parameters first, then the page's flat parameters,
                    // then the session. sign is called after every other parameter is in place.
                    Map<String, String> params = getSysParams("", "1.0", appCode);
                    params.putAll(Script.this.toMap(parm));
                    params.put("session", session);
                    sign(params, appSecret);
                    return params;
                }

            };
            // Sets a 10-second timeout with zero retries, so each request is sent once.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000, 0, 1f));
            // The tag is this Script instance, and sendCommond creates a new Script for every http
            // call.
            request.setTag(this);
            mQueue.add(request);
        }


        /**
         * Parses the body both as a raw object and as RopResult. On success the page gets status 0
         * with the whole body under data; otherwise it gets the RopResult error message. Either
         * way, the raw body follows as the completion.
         */
        public StringRequest.MyListener<String> RequestOkListenerSJB(final String tag){
            return new StringRequest.MyListener<String>() {
                @Override
                public void onResponse(String data, Request<String> request) {
                    Log.i("httpPostResult", data);
                    JsonObject jsonObj = new JsonParser().parse(data).getAsJsonObject();
                    RopResult result = new Gson().fromJson(data, RopResult.class);
                    if (result.isSuccess()) {
                        JsonObject dataObj = new JsonObject();
                        dataObj.addProperty("status", 0);
                        dataObj.add("data", jsonObj);
                        postDataToScript2(tag, Data.successInstance(dataObj).toString());
                    } else {
                        postDataToScript2(tag, Data.failInstance(result.getErrorMsg()).toString());
                    }
                    Log.i("returnData", Data.successInstance(jsonObj).toString());
                    postDataToScript2(tag, Data.completeInstance(jsonObj).toString());
                }
            };
        }

        /**
         * A transport or url failure gives a failure carrying Volley's readable message, then an
         * empty completion.
         */
        public Response.ErrorListener RequestErrorListenerSJB(final String tag){
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    postDataToScript2(tag, Data.failInstance(VolleyErrorHelper.getMessage(error, getContext())).toString());
                    postDataToScript2(tag, Data.completeInstance().toString());
                }

            };
        }
        /**
         * Sends the page's params as a UTF-8 JSON body. Primitive entries of headers are added on
         * top of the default headers.
         */
        public void httpPost(final String url, final String tag, final JsonObject parm, final JsonElement headers){
            Log.i("httpPost url",url);
            final String parmStr=new Gson().toJson(parm);
            Log.i("httpPost parm",parmStr);
            Log.i("httpPost header",String.valueOf(headers));

            StringRequest request=new StringRequest(Request.Method.POST,url,
                    RequestOkListener(tag),RequestErrorListener(tag),ClientInfo.build(getContext())){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] data = null;
                    try {
                        // The JSON text is serialized once, before the request is built, and the
                        // same bytes are returned on each call.
                        data = parmStr.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return data;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap=super.getHeaders();
                    // headers can be absent or not an object; in that case only the default
                    // headers are sent.
                    if(headers==null||!headers.isJsonObject())return headerMap;
                    JsonObject headerParm=headers.getAsJsonObject();
                    headerMap.putAll(Script.this.toMap(headerParm));
                    return headerMap;
                }

            };
            // Sets a 10-second timeout with no retry, the same as the sjb path.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000, 0, 1f));

            RequestQueue mQueue = BaseVolley.getRequestQueue(getContext());
            mQueue.add(request);
        }


        /**
         * The body's own status field decides the outcome. {"status":0,…} gives success, while
         * {"status":2,"message":null} gives a failure with an empty message. The full body is
         * always sent as the completion.
         */
        public StringRequest.MyListener<String> RequestOkListener(final String tag){
            return new StringRequest.MyListener<String>() {
                @Override
                public void onResponse(String data, Request<String> request) {
                    Log.i("httpPostResult",data);
                    JsonObject jsonObj=new JsonParser().parse(data).getAsJsonObject();
                    Log.i("returnData", Data.successInstance(jsonObj).toString());
                    JsonElement status=jsonObj.get("status");
                    if (status!=null && status.getAsInt()==0) {
                        postDataToScript2(tag, Data.successInstance(jsonObj).toString());
                    }else{
                        postDataToScript2(tag, Data.failInstance(jsonObj.has("message")&&!jsonObj.get("message").isJsonNull()?jsonObj.get("message").getAsString():"").toString());
                    }
                    postDataToScript2(tag, Data.completeInstance(jsonObj).toString());
                }
            };
        }

        public Response.ErrorListener RequestErrorListener(final String tag){
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    postDataToScript2(tag, Data.failInstance(VolleyErrorHelper.getMessage(error, getContext())).toString());
                    postDataToScript2(tag, Data.completeInstance().toString());
                }

            };
        }
        /**
         * Stores data under key in the private webSave preferences. An object or array is saved as
         * its JSON text, and any other value as its plain text. For example, {"a":1} is stored as
         * the text {"a":1}, and 5 is stored as "5".
         */
        public void save(String tag,String params){
            HashMap<String,JsonElement> map=toMap(params);
            String key=map.get("key").getAsString();
            JsonElement dataJson=map.get("data");
            String data;
            if(dataJson.isJsonObject()||dataJson.isJsonArray()){
                data=new Gson().toJson(dataJson);
            }else{
                data=map.get("data").getAsString();
            }
            Log.i("key",key);
            Log.i("data",data);
            SharedPreferences preferences=getActivity().getSharedPreferences("webSave",Context.MODE_PRIVATE);
            // commit writes synchronously before success is reported, so a getStorage issued right
            // after will see the value.
            preferences.edit().putString(key,data).commit();
            success(tag);
        }
        /**
         * Removes key and always answers success, even when the key was not present.
         */
        public void delete(String tag,String params){
            HashMap<String,JsonElement> map=toMap(params);
            String key=map.get("key").getAsString();
            Log.i("key",key);
            SharedPreferences preferences=getActivity().getSharedPreferences("webSave",Context.MODE_PRIVATE);
            preferences.edit().remove(key).commit();
            success(tag);
        }

        /**
         * Reads key back from the webSave preferences and answers under the data member. A missing
         * key gives a failure and an empty completion.
         */
        public void getSave(String tag,String params){
            HashMap<String,JsonElement> map=toMap(params);
            String key=map.get("key").getAsString();
            Log.i("key",key);
            SharedPreferences preferences=getActivity().getSharedPreferences("webSave",Context.MODE_PRIVATE);
            String data=preferences.getString(key,null);
            if(data==null){
                postDataToScript2(tag, Data.failInstance("没有查询到数据").toString());
                postDataToScript2(tag, Data.completeInstance().toString());
                return;
            }
            // setStorage keeps an object or array as its JSON and any other value as its text.
            JsonElement value=new JsonPrimitive(data);
            try{
                JsonElement json=new JsonParser().parse(data);
                if(json.isJsonObject()||json.isJsonArray())value=json;
            }catch (Exception e){}
            // The same value, placed under data, is sent in both the success payload and the
            // completion payload.
            Data success=Data.successInstance2(null),complete=Data.completeInstance2(null);
            success.data.add("data",value);
            complete.data.add("data",value);
            postDataToScript2(tag, success.toString());
            postDataToScript2(tag, complete.toString());

        }
    }

    /**
     * Puts the environment's base url in front of each comma-separated name and skips empty names.
     * With base B, "a,,b" splits to [a, "", b] and gives "Ba,Bb". Empty or null input gives null.
     */
    public String urlAddBase(String img){
        if(TextUtils.isEmpty(img))return null;
        StringBuilder sb=new StringBuilder();
        String [] imgs=img.split(",");
        for (int i=0;i<imgs.length;i++){
            String im=imgs[i];
            if(TextUtils.isEmpty(im))continue;
            sb.append(FileData.getBaseUrl(networkEnvironment)).append(im);
            if(i!=imgs.length-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }
    /**
     * Splits a comma-separated list and drops empty entries. For example, "a,,b" gives [a, b], and
     * empty or null input gives null.
     */
    public ArrayList<String> urlToArry(String img){
        if(TextUtils.isEmpty(img))return null;
        ArrayList<String> data=new ArrayList<>();
        String [] imgs=img.split(",");
        for (int i=0;i<imgs.length;i++){
            String im=imgs[i];
            if(TextUtils.isEmpty(im))continue;
            data.add(im);
        }
        return data;
    }

    /**
     * Receives each custom activity link the page tries to open; the WebView itself does not load
     * those links.
     */
    public interface UrlInterface {
        void shouldOverrideUrlLoading(String url);
    }

    UrlInterface urlInterface;

    public void setUrlInterface(UrlInterface urlInterface) {
        this.urlInterface = urlInterface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These arguments come from newInstance. Keys that the chosen factory did not set read as
        // null or false.
        url = getArguments().getString("url");
        // If no environment was given, the value is 3, which is also what the one-argument factory
        // passes.
        networkEnvironment=getArguments().getInt("networkEnvironment", 3);
        session=getArguments().getString("session");
        usercode=getArguments().getString("usercode");
        noCache=getArguments().getBoolean("noCache");
        appCode=getArguments().getString("appCode");
        appSecret=getArguments().getString("appSecret");



        bar= (ProgressBar) view.findViewById(R.id.progress);
        webView= (WebView) view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        loadingDialog=new LoadingDialog(getActivity());
        // noCache always reloads from the network. Otherwise a cached copy is used when one exists
        // and the network is used as the fallback.
        if(noCache) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
        }
        else{
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAppCacheEnabled(true);
        }
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, this lets a secure page load some insecure content in
            // compatibility mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A new Message is built on each callback because a Message that has already been
                // sent cannot be sent again.
                msg = new Message();
                msg.what = 200;
                msg.obj = newProgress;
                proHandler.sendMessage(msg);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles are published on the bus for whatever screen shows them.
                BusProvider.getInstance().post(new TitleReceiveEvent(title));
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto, geo and tel links go to an ACTION_VIEW intent, and the page does not
                // navigate.
                if(url.startsWith(WebView.SCHEME_MAILTO)||url.startsWith("geo:")||url.startsWith(WebView.SCHEME_TEL)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if(url.contains("sjbactivity://")||url.contains("sjbActivity://")){
                    if(urlInterface!=null)
                        urlInterface.shouldOverrideUrlLoading(url);
                    return true;
                }
                // false lets the WebView load any other url itself.
                return false;
            }



            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
        // The page reaches these objects as android, loc, datepicker, choiceCarNumber, mapView and
        // takephoto.
        webView.addJavascriptInterface(new Script(),"android");
        locationScript= new LocationScript(this,webView);
        webView.addJavascriptInterface(locationScript,"loc");
        webView.addJavascriptInterface(new DateTimeScript(EwingWebViewFragment.this,webView),"datepicker");
        webView.addJavascriptInterface(new ChoiceCarNumberScript(EwingWebViewFragment.this,webView),"choiceCarNumber");
        webView.addJavascriptInterface(new MapViewScript(EwingWebViewFragment.this,webView),"mapView");
        webView.addJavascriptInterface(new TakePhotoScript(EwingWebViewFragment.this,webView), "takephoto");

    }

    /**
     * Posted on the bus each time the page reports a title.
     */
    public static class TitleReceiveEvent{
        public TitleReceiveEvent(String title) {
            this.title = title;
        }

        public String title;
    }
    /**
     * id holds the command's tag, so the share result can be answered under the right caller id.
     */
    public static class ShareEvent{
        public ShareEvent(String title, String des, String image, String url, String id) {
            this.title = title;
            this.des = des;
            this.image = image;
            this.url = url;
            this.id=id;
        }

        public String title;
        public String des;
        public String image;
        public String url;
        public String id;
    }
    /**
     * show, name and action configure the top button, and shareEvent holds what the button shares.
     */
    public static class TopShareEvent{
        public int show;
        public String name;
        public String action;
        public ShareEvent shareEvent;

        public TopShareEvent(int show, String name, String action, ShareEvent shareEvent) {
            this.show = show;
            this.name = name;
            this.action = action;
            this.shareEvent = shareEvent;
        }


    }
    /**
     * The toast is shown on the main looper, but the answer is sent at once without waiting for
     * it. A null parm skips the toast and still reports success.
     */
    public void showToast(final String tag, final ShowParm parm){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(parm!=null) {
                    Toast.makeText(getActivity(),parm.title,parm.duration).show();
                }
            }
        });
        postDataToScript2(tag,Data.successInstance().toString());
        postDataToScript2(tag,Data.completeInstance().toString());

    }
    /**
     * The dialog is shown on the main looper with the message when one is given. Success and
     * completion are sent right away.
     */
    public void showLoading(final String tag, final ShowParm parm){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(parm!=null) {
                    loadingDialog.setMessage(parm.title);
                }
                loadingDialog.show();
            }
        });
        postDataToScript2(tag,Data.successInstance().toString());
        postDataToScript2(tag,Data.completeInstance().toString());

    }

    /**
     * hide is posted only when the dialog exists, but the page always receives success and
     * completion.
     */
    public void hideLoading(final String tag){
        if(loadingDialog!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hide();
                }
            });
        }
        postDataToScript2(tag,Data.successInstance().toString());
        postDataToScript2(tag,Data.completeInstance().toString());

    }

    /**
     * Handles the choice made in the image popup. Type 1 opens the camera with request 111 and
     * type 2 opens the album with request 110; onActivityResult answers both. Any other type
     * counts as a cancel.
     */
    @Subscribe
    public void popOprateEvent(final PublishThemePop.PopOprateEvent popOprateEvent) {
        if (popOprateEvent.type == 1) {//拍照
            startActivityForResult(TakePhotoActivity.intentBuilder(getActivity()), 111);
        } else if (popOprateEvent.type == 2) {//相册选择
            Intent intent = AlbumActivity.intentBuilder(getActivity());
                // The album allows only one image here, even though onActivityResult can handle a
                // list.
                intent.putExtra("maxCount",1);
            startActivityForResult(intent, 110);
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            JsonObject data=new JsonObject();
            data.addProperty("status",1);
            postDataToScript2(tag,Data.failInstance("用户取消").toString());
            postDataToScript2(tag,Data.completeInstance(data).toString());

        }
    }

    // Escapes a value so it can be embedded in a single-quoted JavaScript string literal
    private static String escapeForJs(String value){
        // Backslashes are doubled first, so the escapes added afterwards are not doubled again.
        // For example, it's becomes it\'s and a line break becomes \n. A null value gives null,
        // which is concatenated as the text null.
        if(value==null)return null;
        return value.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
    }

    /**
     * Calls the page's receive(data, tag, id). From KitKat on, evaluateJavascript is used; older
     * versions load a javascript: url instead. Both run through the handler's looper.
     */
    public void postDataToScript(final String data,final String tag,final int id){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:receive('"+escapeForJs(data)+"','"+escapeForJs(tag)+"','"+id+"')", null);
                }
            });

        } else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:receive('"+escapeForJs(data)+"','"+escapeForJs(tag)+"','"+id+"')");

                }
            });
        }

    }
    /**
     * The main answer path: it calls sdk.globalRecive(tag, data) on the page with both values
     * escaped. Nothing is sent once there is no WebView.
     */
    public void postDataToScript2(final String tag,final String data){
        if(webView==null)return;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:sdk.globalRecive('"+escapeForJs(tag)+"','"+escapeForJs(data)+"')", null);
                }
            });

        } else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:sdk.globalRecive('"+escapeForJs(tag)+"','"+escapeForJs(data)+"')");

                }
            });
        }

    }


    /**
     * Sends id 0 to receive.
     */
    public void postDataToScript(final String data,final String tag){
        postDataToScript(data,tag,0);
    }

    /**
     * Goes back one entry in the page history. When there is no history, it finishes the hosting
     * activity.
     */
    public void fanhui(){
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            getActivity().finish();
        }
    }

    public void refresh(){
        webView.reload();
    }
    public boolean canGoback(){
        return webView.canGoBack();
    }
    /**
     * Sends the usual pair of answers to tag: an empty success, then an empty completion.
     */
    public void success(String tag){
        postDataToScript2(tag, Data.successInstance().toString());
        postDataToScript2(tag,Data.completeInstance().toString());
    }

    /**
     * Builds the fragment with environment 3 and caching off.
     */
    public static EwingWebViewFragment newInstance(String url){
        return newInstance(url,3);
    }

    /**
     * Sets only url, environment and noCache=true. Session, usercode and the app keys read as null
     * later.
     */
    public static EwingWebViewFragment newInstance(String url,int environment){
        EwingWebViewFragment frg=new EwingWebViewFragment();
        Bundle annous=new Bundle();
        annous.putString("url",url );
        annous.putInt("networkEnvironment", environment);
        annous.putBoolean("noCache", true);
        frg.setArguments(annous);
        return frg;
    }
    /**
     * Uses caching (noCache false) and no app keys. The environment is left unset, so it reads as
     * 3.
     */
    public static EwingWebViewFragment newInstance(String url,String session,String usercode){
        return newInstance(url,session,usercode,false,null,null);
    }

    public static EwingWebViewFragment newInstance(String url,String session,String usercode,boolean noCache){
        return newInstance(url,session,usercode,noCache,null,null);
    }

    /**
     * appCode and appSecret are stored only when they are non-null, so a missing key reads back as
     * null in onViewCreated.
     */
    public static EwingWebViewFragment newInstance(String url,String session,String usercode,boolean noCache,String appCode,String appSecret){
        EwingWebViewFragment frg=new EwingWebViewFragment();
        Bundle annous=new Bundle();
        annous.putString("url",url );
        annous.putString("session",session );
        annous.putString("usercode",usercode );
        annous.putBoolean("noCache", noCache);
        if(appCode!=null){
            annous.putString("appCode",appCode);
        }
        if(appSecret!=null){
            annous.putString("appSecret",appSecret);
        }
        frg.setArguments(annous);
        return frg;
    }
}
