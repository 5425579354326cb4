/*
 * Sends chat messages, bills and notices to the server through Volley and keeps the local message
 * store and the UI in step with each result. A send first turns its parameters into a Message,
 * writes it to the database on a background thread and posts a MessageEvent on the bus, so the
 * message shows before the server answers; only then is the request queued as a form post, a
 * multipart upload or a JSON body. The response and error listeners then update that same Message
 * object (server file URL, sequence code or failed state), save it again and post another event.
 * When the server reports one of five relationship statuses, they delete the message and show a
 * two-button dialog on an open activity instead. Forwarding stock and card messages, uploading
 * bills and sending notices follow the same pattern with their own endpoints and listeners. All
 * paths share the helper's Context and UserInfo, and userInfo.sessionID is copied into the
 * requests built from SendParm and SendDanJuParm.
 */
package com.telrazo.ixlebex.group.frg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.DanJuLocation;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MessageRes;
import com.telrazo.ixlebex.bean.SendDanJuParm;
import com.telrazo.ixlebex.bean.SendParm;
import com.telrazo.ixlebex.bean.SendTongZhiParm;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSendHelper {

    /**
     * Server resultStatus values that both success listeners compare by equality. Any of them
     * opens showHintDialog, and in RequestOkListener it also deletes the pending message instead
     * of marking it failed. They are static but not final, so an assignment anywhere would change
     * the matching for every instance.
     */
    public static int DRIVE_AND_DRIVER_NO_RELATION_TIPS=27;//status是27时展示提示dialog
    public static int DRIVER_BE_REMOVE_FROM_GROUP_TIPS=28;//status是28时展示提示dialog
    public static int DRIVER_HAS_QUIT_GROUP_TIPS=29;//status是29时展示提示dialog
    public static int GROUP_QUIT_GROUP_TIPS=39;//status是39时展示提示dialog
    public static int GROUP_AND_GROUP_NO_RELATION_TIPS=40;//status是40时展示提示dialog

    public Context context;
    /**
     * Last dialog created by showHintDialog; while it is showing, further calls return early, so
     * several responses cannot stack a second dialog on top.
     */
    TwoBtnDialog dialog;
    /**
     * userInfo.userCode is the owner key for local message writes and talk updates, and
     * userInfo.sessionID is copied into outgoing SendParm and SendDanJuParm requests.
     */
    public UserInfo  userInfo;

    public MessageSendHelper(Context context , UserInfo userInfo){
        this.context = context;
        this.userInfo = userInfo;
    }

    /**
     * Each call starts its own thread so the DAO write stays off the caller's thread. Separate
     * calls are not ordered against each other, so the write made before sending and the later
     * write from a listener run on independent threads.
     */
    void addMessgeToDB(final Message message){
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDBHelper.getDaoSession(context).getMessageDao().add(message , userInfo.userCode);
            }
        }).start();
    }

    /**
     * Removes one message row on a new thread. RequestOkListener calls it when the server rejects
     * the send with a relationship status, so the copy stored before sending disappears.
     */
    void deleteSingalMessgeToDB(final Message message){
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDBHelper.getDaoSession(context).getMessageDao().deleteSingalMessage(message);
            }
        }).start();
    }

    /***
     * 添加一条message
     * 发送一条消息
     */
    public void sendMessage(SendParm parm , Talk talk){
        // The flag computed here travels as forGroup1 and reaches RequestOkListener as its
        // forGroup argument. The false passed before targetCode becomes the listener's forDriver,
        // so a relationship status from a talk send shows the forDriver=false text and no apply
        // button.
        boolean isDriver = (talk.getType()==Talk.GROUP_TYPE);
        sendMessage(parm ,false , talk.targetCode ,false , isDriver);
    }

    /***
     * 发送消息到特定的群组
     */
    public void sendMessage(SendParm parm , Group group){
        // Passes forGroup true, which RequestOkListener receives as forDriver. A relationship
        // status from a group send therefore shows the forDriver text and the apply button, which
        // starts DriverOprateDDService with this groupCode.
        sendMessage(parm , true , group.groupCode , false ,true);
    }

    public void sendMessageTranspond( final Message message , final String holdCode, final  String groupCode , final int delay , final boolean forGroup){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The runnable runs there after delay milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendParm parm1 = null;
                if(message.type== Message.TEXT_TYPE){
                    parm1 = new SendParm();
                    parm1.targetUserCode = holdCode;
                    parm1.type = message.type;
                    parm1.message = message.content;
                }
                // STOCK_TYPE and CUSTOM_TYPE5 go to their own endpoints and leave parm1 null. Any type
                // not listed here is dropped without a request.
                if(message.type== Message.STOCK_TYPE){
                    transpondStock(message ,holdCode ,forGroup );
                }

                if(message.type== Message.CUSTOM_TYPE5){
                    transpondTongzhi( message ,holdCode ,forGroup );
                }

                // For an image, this code copies message.url into filePath and does not set path,
                // so the forward refers to the existing file rather than uploading one.
                if(message.type== Message.IMG_TYPE){
                    parm1 = new SendParm();
                    parm1.targetUserCode = holdCode;
                    parm1.type = message.type;
                    parm1.message = message.content;
                    parm1.filePath = message.url;
                }

                // TEXT and IMG copies are sent with groupCode as the target code. When the form
                // branch is taken, needSound (delay <= 0) reaches RequestOkListener as forE: delay
                // 0 shows the forward-success toast on status 0, delay 500 does not.
                if(parm1!=null){
                    sendMessage(parm1 ,true , groupCode ,delay<=0, forGroup);
                }
            }
        }, delay);
    }

    /**
     * Maps the five fixed labels to msgType 1 to 5, only for IMG_TYPE. Any other label keeps the
     * msgType it already has. This runs before the request is built, so the value is sent in the
     * query or form.
     */
    private void progressMsg(SendParm sendParm){
        // The labels are compared exactly, so a label with extra spaces leaves msgType unchanged,
        // and sendParm.message must be non-null for IMG_TYPE.
        if(sendParm==null||sendParm.type!=Message.IMG_TYPE){
            return;
        }
        if(sendParm.message.equals("路桥费")){
            sendParm.msgType = 1;
        }else if(sendParm.message.equals("油气费")){
            sendParm.msgType = 2;
        }else if(sendParm.message.equals("回单")){
            sendParm.msgType = 3;
        }else if(sendParm.message.equals("其它")){
            sendParm.msgType = 4;
        }else if(sendParm.message.equals("实时路况")){
            sendParm.msgType = 5;
        }
    }

    /***
     * 发送信息
     *
     */
    private Message sendMessage(SendParm parm , boolean forGroup , String targetCode , boolean needSound , boolean forGroup1){
        // progressMsg runs before toMessage so the stored Message and the request carry the same
        // msgType. If toMessage returns null, nothing is stored, posted or sent and the caller
        // gets null. Otherwise the message is saved and posted before any network call, and the
        // listeners later update this same object.
        progressMsg(parm);
        Message message = parm.toMessage(userInfo);
        if(message==null){
            return null;
        }
        addMessgeToDB(message);
        BusProvider.getInstance().post(new MessageEvent(message));

        // The session is set after toMessage and read by both request builders.
        parm.session =userInfo.sessionID;
        // A non-null path means a local file upload: the fields go in the URL query and the file
        // in a multipart body. Without a path, the same endpoint gets a form post built in
        // sendMessage1.
        if(parm.path!=null){
            String url = HttpTool.URL + "message/msg_sentToUser_1";

            try {
                // Only message is URL-encoded. The other values are appended in their string form,
                // so a null field appears as the text null, e.g. a null appcode gives
                // &req.appcode=null.
                url+= ("?req.message="+URLEncoder.encode(parm.message,"utf-8")
                        +"&req.fileSize="+parm.fileSize
                        +"&req.targetUserCode="+parm.targetUserCode
                        +"&req.fileType="+parm.fileType
                        +"&req.msgType="+parm.msgType
                        +"&req.type="+parm.type
                        +"&req.appcode="+parm.appcode
                        +"&req.session="+parm.session);
                // req.filePath is added only when it is set. The form branch in sendMessage1
                // adds it the same way.
                if(parm.filePath!=null){
                    url+=("&req.filePath="+parm.filePath);
                }

            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch is not reached in
                // practice.
                e.printStackTrace();
            }

            // This forGroup becomes RequestOkListener's forDriver, and forE is fixed false inside,
            // so uploads never show the forward toast.
            sendMessage(parm , new File(parm.path)  ,url , message , forGroup , targetCode , forGroup1);
        }else{
            String url = HttpTool.URL + "message/msg_sentToUser_1";
            // needSound goes in sendMessage1's forGroup1 slot, which that method hands to
            // RequestOkListener as forE. forGroup1 goes in the forDriver slot and becomes the
            // listener's forGroup.
            sendMessage1(parm,url,message,forGroup  , targetCode , needSound , forGroup1);
        }
        return message;
    }

    /**
     * Multipart upload whose fields are already in the url query. Success and failure reach
     * RequestOkListener and RequestErrorListener with the Message that was stored before sending.
     */
    public void sendMessage(SendParm parm , File file , String url , final Message message , final boolean forGroup , final String code , final boolean forGroup1){
        RequestQueue volleyRequestQueue = BaseVolley.getRequestQueue(context);
        MultiPartRequest multipartRequest = new MultiPartRequest<String>(MultiPartRequest.Method.POST , url
                , RequestOkListener(message  , forGroup , code , false , forGroup1)
                ,RequestErrorListener(message)
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes the body with the charset named in the response headers and falls
                    // back to the platform default when that charset is unsupported.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
               return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Headers are rebuilt from ClientInfo each time Volley asks for them.
                return ClientInfo.build(context).getHeadMap();
            }
        };

        // A null or missing file still sends the request, only without the file part and with the
        // shorter timeout.
        if(file!=null&&file.exists()){
            multipartRequest.addMultipartParam("name", "application/octet-stream", "req.file");
            multipartRequest.addMultipartParam("filename", "application/octet-stream", file.getName());
            multipartRequest.addFile("req.file",file.getAbsolutePath());
            // DefaultRetryPolicy(timeoutMs, maxRetries, backoff): 30 seconds and zero retries, so
            // an upload is attempted once and fails through RequestErrorListener if it takes
            // longer.
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(30000, 0, 1f);
            multipartRequest.setRetryPolicy(defaultRetryPolicy);
        }else{
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(5000, 0, 1f);
            multipartRequest.setRetryPolicy(defaultRetryPolicy);
        }
        multipartRequest.setPriority(Request.Priority.HIGH);
        // Tagging with this helper lets queue.cancelAll(helper) cancel every request it queued.
        multipartRequest.setTag(this);
        volleyRequestQueue.add(multipartRequest);
    }

    /**
     * Form-post variant used when there is no local path. Volley calls getParams when it builds
     * the body, so the fields are read from parm at send time rather than at queue time.
     */
    public void sendMessage1(final SendParm parm , String url , final Message message ,final boolean forGroup , final String code , final boolean forGroup1 , final boolean forDriver){
        RequestQueue volleyRequestQueue = BaseVolley.getRequestQueue(context);
        StringRequest jsonRequest1 = new StringRequest(
                StringRequest.Method.POST
                , url
                , RequestOkListener(message  , forGroup , code , forGroup1 , forDriver)
                ,RequestErrorListener(message) , ClientInfo.build(context)){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Numeric fields become strings through + "", while string fields such as fileType
                // are put as they are, including null.
                Map map = new HashMap<>();
                map.put("req.message",parm.message);
                map.put("req.fileSize",parm.fileSize+"");
                map.put("req.targetUserCode",parm.targetUserCode);
                map.put("req.fileType",parm.fileType);
                map.put("req.appcode",parm.appcode);
                map.put("req.session",parm.session);
                map.put("req.type",parm.type+"");
                map.put("req.msgType",parm.msgType+"");
                if(parm.filePath!=null){
                    map.put("req.filePath",parm.filePath);
                }
                return map;
            }
        };
        // Five-second timeout and no retries, so a slow server marks the message failed through
        // RequestErrorListener.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(5000, 0, 1f);
        jsonRequest1.setRetryPolicy(defaultRetryPolicy);
        jsonRequest1.setPriority(Request.Priority.HIGH);
        jsonRequest1.setTag(this);
        volleyRequestQueue.add(jsonRequest1);
    }

    /**
     * JSON body for the goods forward endpoint. The single target is wrapped in a list to fill the
     * list field, and getBody sets session before serialising.
     */
    public class TranspondStockParm extends BaseRequestCondition{
        public List<String> targetUserCodes;
        public String  stockCode;
        public TranspondStockParm(String targetUserCode ,String stockCode ){
            this.targetUserCodes = new ArrayList<>();
            targetUserCodes.add(targetUserCode);
            this.stockCode = stockCode;
        }
    }

    /**
     * Same shape as TranspondStockParm, but it carries the card message code read from a Custom5
     * payload.
     */
    public class TranspondTongzhiParm extends BaseRequestCondition{
        public List<String> targetUserCodes;
        public String  cardMsgCode;
        public TranspondTongzhiParm(String targetUserCode ,String cardMsgCode ){
            this.targetUserCodes = new ArrayList<>();
            targetUserCodes.add(targetUserCode);
            this.cardMsgCode = cardMsgCode;
        }
    }

    /**
     * Forwards a stock message by its stock code: getBody parses message.content as GoodsInfo JSON
     * and posts a JSON body. Nothing is stored before sending; the listener stores the copy the
     * server returns instead.
     */
    public void transpondStock(final Message message ,final String holerCode , final boolean forGroup ){
        String url = HttpTool.URL+"/goodsInfo/info_goodsTranspond";
        RequestQueue volleyRequestQueue = BaseVolley.getRequestQueue(context );
        StringRequest jsonRequest1 = new StringRequest(
                StringRequest.Method.POST
                , url
                ,RequestTranspondListener(true,holerCode ,forGroup )
                ,new MyErrorListner(context) , ClientInfo.build(context)){

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    Gson gson = new Gson();
                    // Malformed content throws JsonSyntaxException, which is caught below, and the
                    // body becomes null.
                    GoodsInfo goodsInfo = gson.fromJson(message.content , GoodsInfo.class);
                    TranspondStockParm parm = new TranspondStockParm(holerCode , goodsInfo.stockcode);
                    parm.session = updateUserSession();
                    String gsonPost = new Gson().toJson(parm);
                    try {
                        return gsonPost.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JsonSyntaxException e) {

                }
                // Reached after a parse or encoding failure; the request then goes out with no
                // body.
                return null;
            }

            @Override
            public String updateUserSession() {
                // Prefers the in-memory UserInfoDao.userInfo and falls back to the stored user, so
                // the body carries the current session even if it changed after this helper was
                // built.
                UserInfo userInfo1 = UserInfoDao.userInfo;
                if(userInfo1==null){
                    userInfo1 = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
                }
                return userInfo1.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(5000, 0, 1f);
        jsonRequest1.setRetryPolicy(defaultRetryPolicy);
        jsonRequest1.setPriority(Request.Priority.HIGH);
        jsonRequest1.setTag(this);
        volleyRequestQueue.add(jsonRequest1);
    }

    /**
     * Forwards a card message the way transpondStock forwards a stock message. It reads
     * cardMsgCode from message.content parsed as Custom5 and posts it as JSON to the card forward
     * endpoint.
     */
    public void transpondTongzhi(final Message message ,final String holerCode , final boolean forDriver ){
        String url = HttpTool.URL+"/message/card_transpondCardMsg";
        RequestQueue volleyRequestQueue = BaseVolley.getRequestQueue(context );
        StringRequest jsonRequest1 = new StringRequest(
                StringRequest.Method.POST
                , url
                , RequestTranspondListener(true,holerCode,forDriver)
                ,new MyErrorListner(context) , ClientInfo.build(context)){

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    Gson gson = new Gson();
                    Custom5 custom = gson.fromJson(message.content , Custom5.class);
                    TranspondTongzhiParm parm = new TranspondTongzhiParm(holerCode , custom.cardMsgCode);
                    parm.session = updateUserSession();
                    String gsonPost = new Gson().toJson(parm);
                    try {
                        return gsonPost.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JsonSyntaxException e) {

                }
                return null;
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo1 = UserInfoDao.userInfo;
                if(userInfo1==null){
                    userInfo1 = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
                }
                return userInfo1.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(5000, 0, 1f);
        jsonRequest1.setRetryPolicy(defaultRetryPolicy);
        jsonRequest1.setPriority(Request.Priority.HIGH);
        jsonRequest1.setTag(this);
        volleyRequestQueue.add(jsonRequest1);
    }

    /**
     * Uploads a bill image with location data. The label-to-billType mapping is the same one
     * progressMsg uses, but it writes billType, which goes into both the stored remarks JSON and
     * the upload form.
     */
    public void sendDanJuStep1(final SendDanJuParm parm ,  String code, final boolean forDriver , final String code2 ) {
        if(parm!=null&&parm.type==Message.IMG_TYPE){
            if(parm.message.equals("路桥费")){
                parm.billType = 1;
            }else if(parm.message.equals("油气费")){
                parm.billType = 2;
            }else if(parm.message.equals("回单")){
                parm.billType = 3;
            }else if(parm.message.equals("其它")){
                parm.billType = 4;
            }else if(parm.message.equals("实时路况")){
                parm.billType = 5;
            }
        }

        // The local Message gets toCode and a DanJuLocation JSON in remarks, then is stored and
        // posted before the upload. If toMessage returns null, the upload still happens and the
        // listeners receive a null message.
        Message message = parm.toMessage(userInfo);
        if(message!=null){
            message.toCode = code;
            DanJuLocation danJuLocation = new DanJuLocation();
            danJuLocation.address = parm.address;
            danJuLocation.billType = parm.billType;
            danJuLocation.geoType = parm.geoType;
            danJuLocation.lat = parm.lat;
            danJuLocation.lon = parm.lon;
            danJuLocation.memo = parm.message;
            message.remarks = new Gson().toJson(danJuLocation);

            addMessgeToDB(message);
            BusProvider.getInstance().post(new MessageEvent(message));
        }

        parm.session =userInfo.sessionID;

        File file = new File(parm.path);
        // The file type is the text after the last dot, e.g. photo.jpg gives jpg. A name with no
        // dot gives lastIndexOf -1, so substring(0) keeps the whole name.
        parm.fileType = file.getName().substring(file.getName().lastIndexOf(".")+1);
        // File.length() returns 0 when the file does not exist.
        parm.fileSize = file.length();

        // code2 is the code RequestOkListener uses for the talk update and the dialog, and
        // forGroup true becomes the listener's forGroup.
        sendDanJu(parm , file , message , forDriver, code2,true);
    }

    /**
     * Sends each bill field as its own multipart part. Values joined with + "" turn null into the
     * text null, e.g. a null address is sent as null. The file part is always added, and the
     * 60-second timeout with zero retries allows one slow upload attempt.
     */
    private void sendDanJu(final SendDanJuParm parm , File file , final Message message ,final boolean forDriver , final String code2 , final boolean forGroup ){
        String url = HttpTool.URL + "/message/bill_upload";
        RequestQueue volleyRequestQueue = BaseVolley.getRequestQueue(context);
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(MultiPartRequest.Method.POST , url
                , RequestOkListener(message  , forDriver , code2 , false ,forGroup)
                ,RequestErrorListener(message)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return ClientInfo.build(context).getHeadMap();
            }
        };

        multipartRequest.addMultipartParam("uploadReq.toGroupCode", "application/octet-stream", parm.toGroupCode+"");
        multipartRequest.addMultipartParam("uploadReq.lat", "application/octet-stream", parm.lat+"");
        multipartRequest.addMultipartParam("uploadReq.lon", "application/octet-stream", parm.lon+"");
        multipartRequest.addMultipartParam("uploadReq.geoType", "application/octet-stream", parm.geoType+"");
        multipartRequest.addMultipartParam("uploadReq.address", "application/octet-stream", parm.address+"");
        multipartRequest.addMultipartParam("uploadReq.billType", "application/octet-stream",  parm.billType+"");
        multipartRequest.addMultipartParam("uploadReq.fileType", "application/octet-stream",  parm.fileType+"");
        multipartRequest.addMultipartParam("uploadReq.fileSize", "application/octet-stream",  parm.fileSize+"");
        // memo is trimmed, so parm.message must not be null here.
        multipartRequest.addMultipartParam("uploadReq.memo", "application/octet-stream",  parm.message.trim()+"");
        multipartRequest.addMultipartParam("uploadReq.appcode", "application/octet-stream", parm.appcode);
        multipartRequest.addMultipartParam("uploadReq.session", "application/octet-stream", parm  .session);
        multipartRequest.addFile("uploadReq.file",file.getAbsolutePath());

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        multipartRequest.setTag(this);
        volleyRequestQueue.add(multipartRequest);
    }

    /**
     * Network or HTTP errors mark the message failed, save it and post the event with the flag
     * true, the same form the success path posts after an update. A null message is ignored.
     */
    private Response.ErrorListener RequestErrorListener(final Message message) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(message!=null){
                    message.setFail();
                    addMessgeToDB(message);
                    BusProvider.getInstance().post(new MessageEvent(message ,true));
                }
            }
        };
    }

    /**
     * Parses the body as Result<MessageRes>. Status 0 copies the server file URL and code onto the
     * message and shows the forward toast only when forE is true. 20 or 21 fail the message and
     * reset the session with null. The relationship statuses open showHintDialog. Any other
     * status, or JSON that will not parse (status stays -1), fails the message.
     */
    private Response.Listener<String> RequestOkListener(final Message message , final boolean forDriver , final String code , final boolean forE , final boolean forGroup) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                    int status = -1;
                    try {
                        Gson gson1 = new Gson();
                        Type type1 = new TypeToken<Result<MessageRes>>() {}.getType();
                        Result<MessageRes> result = gson1.fromJson(response1,type1);
                        status = result.resultStatus;
                        if(status==0){
                            MessageRes messageRes = result.data;
                            message.setNormalUrl(messageRes.fileURL);
                            message.seq = messageRes.code;
                            if(forE){
                                ToastUtl.showToastTime("转发成功" , context , 0 , 3000);
                            }
                        }else if(status==21||status==20){
                            message.setFail();
                            SessionHelper.init(context).updateSession(null);
                        }else if(status==DRIVE_AND_DRIVER_NO_RELATION_TIPS||status==DRIVER_BE_REMOVE_FROM_GROUP_TIPS||
                                status==DRIVER_HAS_QUIT_GROUP_TIPS||status==GROUP_QUIT_GROUP_TIPS||status==GROUP_AND_GROUP_NO_RELATION_TIPS){
                            showHintDialog(status,forDriver,code,forGroup);
                        }else{
                            message.setFail();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        message.setFail();
                    }finally {
                        // The finally block settles the stored copy. For a relationship status the
                        // row is deleted and a remove event is posted. Otherwise the updated
                        // message is saved and posted, and updateNormalChat gets code, the user
                        // code and the message description.
                        if(message!=null){
                            if(status==DRIVE_AND_DRIVER_NO_RELATION_TIPS||status==DRIVER_BE_REMOVE_FROM_GROUP_TIPS||
                                    status==DRIVER_HAS_QUIT_GROUP_TIPS||status==GROUP_QUIT_GROUP_TIPS||status==GROUP_AND_GROUP_NO_RELATION_TIPS){
                                deleteSingalMessgeToDB(message);
                                BusProvider.getInstance().post(MessageEvent.buildRemoveEvent(message));
                            }else{
                        addMessgeToDB(message);
                        BusProvider.getInstance().post(new MessageEvent(message ,true));
                        TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(code,userInfo.userCode,message.description,true);
                            }
                        }
                    }

            }
        };
    }

    /***
     *
     * @param forDriver 判断是司机 还是 物流圈
     */
    private Response.Listener<String> RequestTranspondListener(final boolean forDriver  , final String code ,final boolean forGroup) {
        // Handles forward responses, where no local message exists yet. On status 0 it shows the
        // toast and, if the server returned at least one message, converts only the first, stores
        // and posts it and updates the talk for code. 20 or 21 reset the session, the relationship
        // statuses open the dialog, and other statuses or parse errors change nothing locally.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                    try {
                        Gson gson1 = new Gson();
                        Type type1 = new TypeToken<Result<Data>>() {
                        }.getType();
                        Result<Data> result = gson1.fromJson(response1, type1);
                        int status = result.resultStatus;
                        if (status == 0 ) {
                            ToastUtl.showToastTime("转发成功" , context , 0 , 3000);
                            if(result.data==null||result.data.messages==null||result.data.messages.size()<=0){
                                return;
                            }
                            Message message = result.data.messages.get(0).toMessage(userInfo);
                            addMessgeToDB(message);
                            BusProvider.getInstance().post(new MessageEvent(message));
                            TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(code,userInfo.userCode,message.description,true);
                        } else if (status == 21 || status == 20) {
                            SessionHelper.init(context).updateSession(null);
                        } else if (status == DRIVE_AND_DRIVER_NO_RELATION_TIPS || status == DRIVER_BE_REMOVE_FROM_GROUP_TIPS ||
                                status == DRIVER_HAS_QUIT_GROUP_TIPS || status == GROUP_QUIT_GROUP_TIPS || status == GROUP_AND_GROUP_NO_RELATION_TIPS) {
                            showHintDialog(status, forDriver, code,forGroup);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

            }
        };
    }

    /**
     * Shape of the data object in forward responses: the messages the server created, read by
     * RequestTranspondListener.
     */
    public class Data{
        public List<MessageRes> messages;
    }

    /**
     * Shows at most one hint dialog at a time, on the last activity in
     * BaseActivity.getActivities(); if that list is empty, nothing is shown.
     */
    public void showHintDialog(int status ,boolean forDriver,final String code , final boolean forGroup){
        List<Activity> activitys;
        if(dialog!=null&&dialog.isShowing()){
            return;
        }
        activitys = BaseActivity.getActivities();
        if (activitys.size() > 0) {
            final Activity activity = activitys.get(activitys.size() - 1);
            dialog = new TwoBtnDialog(activity);
            // forDriver picks between two texts for statuses 27 to 29, while 39 and 40 have one
            // text each. Any other status returns without showing.
            if(status==DRIVE_AND_DRIVER_NO_RELATION_TIPS){
                if(forDriver){
                    dialog.setMessage("您还没有加入该配货圈，是否申请加入？");
                }else{
                    dialog.setMessage("该司机不在您的物流圈中，是否邀请加入？");
                }
            }else if(status==DRIVER_BE_REMOVE_FROM_GROUP_TIPS){
                if(forDriver){
                    dialog.setMessage("该物流圈已将您移除，是否申请加入？");
                }else{
                    dialog.setMessage("您已将该司机移除配货圈，是否重新邀请？");
                }
            }else if(status==DRIVER_HAS_QUIT_GROUP_TIPS){
                if(forDriver){
                    dialog.setMessage("您已退出该配货圈，是否重新申请加入？");
                }else{
                    dialog.setMessage("该司机已退出您的配货圈，是否邀请加入？");
                }
            }else if(status==GROUP_QUIT_GROUP_TIPS){
                dialog.setMessage("该企业已退出您的车队，是否邀请加入？");
            }else if(status==GROUP_AND_GROUP_NO_RELATION_TIPS){
                dialog.setMessage("该企业未加入您的车队，是否邀请加入？");
            }else{
                return;
            }
            // Only the forDriver case gets a positive button. It starts DriverOprateDDService with
            // type 1, the code as groupCode and the APPLY operation; the other dialogs offer only
            // the cancel button.
            if(forDriver){
                dialog.setPositiveBtn("申请", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        Intent intent=new Intent(activity, DriverOprateDDService.class);
                        intent.putExtra("type",1);
                        intent.putExtra("groupCode",code);
                        intent.putExtra("oprateType", Constant.Companion.getAPPLY());
                        activity.startService(intent);
                    }
                });
            }

            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends a notice to users or groups as a multipart post to the given url. Results are reported
     * on the bus through RequestOkListener2 and RequestErrorListener2 rather than through a local
     * Message.
     */
    public void sendTongZhiByVolley(final SendTongZhiParm parm , String url , File file ) {
        RequestQueue volleyRequestQueue = BaseVolley.getRequestQueue(context);
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(MultiPartRequest.Method.POST, url
                , RequestOkListener2()
                , RequestErrorListener2()
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ClientInfo.build(context).getHeadMap();
            }
        };

        multipartRequest.addMultipartParam("sentReq.content", "application/octet-stream", parm.content + "");
        multipartRequest.addMultipartParam("sentReq.title", "application/octet-stream", parm.title);
        // Booleans are sent as 1 or 0.
        multipartRequest.addMultipartParam("sentReq.isToAllUser", "application/octet-stream", parm.isToAllUser?"1":"0");
        // userCodes and groupRosters become empty when null or the literal text null;
        // groupHolderCodes and group2GroupRosters are checked only for null.
        multipartRequest.addMultipartParam("sentReq.userCodes", "application/octet-stream", parm.userCodes==null||parm.userCodes.equals("null")?"":parm.userCodes);
        multipartRequest.addMultipartParam("sentReq.groupRosters", "application/octet-stream", parm.groupRosters==null||parm.groupRosters.equals("null")?"":parm.groupRosters );
        multipartRequest.addMultipartParam("sentReq.phone", "application/octet-stream", parm.phone );
        multipartRequest.addMultipartParam("sentReq.isToAllGroup", "application/octet-stream", parm.isToAllGroup? "1":"0" );
        multipartRequest.addMultipartParam("sentReq.groupHolderCodes", "application/octet-stream", parm.groupHolderCodes==null?"":parm.groupHolderCodes);
        multipartRequest.addMultipartParam("sentReq.group2GroupRosters", "application/octet-stream", parm.group2GroupRosters==null?"":parm.group2GroupRosters);
        multipartRequest.addMultipartParam("sentReq.appcode", "application/octet-stream", parm.appcode);
        multipartRequest.addMultipartParam("sentReq.session", "application/octet-stream", parm.session);
        // linkUrl is left out entirely when it is null or empty.
        if((!TextUtils.isEmpty(parm.linkUrl))){
            multipartRequest.addMultipartParam("sentReq.linkUrl", "application/octet-stream", parm.linkUrl);
        }

        // With an image archive the timeout is 30 seconds, otherwise 20; both use zero retries.
        if(file!=null){
            multipartRequest.addMultipartParam("name", "application/octet-stream", "sentReq.imageZip");
            multipartRequest.addMultipartParam("filename", "application/octet-stream", file.getName());
            multipartRequest.addFile("sentReq.imageZip",file.getAbsolutePath());
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(30000, 0, 1f);
            multipartRequest.setRetryPolicy(defaultRetryPolicy);
        }else{
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(20000, 0, 1f);
            multipartRequest.setRetryPolicy(defaultRetryPolicy);
        }

        multipartRequest.setTag(this);
        volleyRequestQueue.add(multipartRequest);
    }

    /**
     * Parses a plain Result and posts it on the bus for every parsed status, so subscribers see
     * the server's resultStatus. Status 0 and other failures show toasts, while 20 and 21 reset
     * the session without a toast.
     */
    private Response.Listener<String> RequestOkListener2() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {

                    Result result;
                    try {
                        Gson gson1 = new Gson();
                        Type type1 = new TypeToken<Result>() {
                        }.getType();
                        result = gson1.fromJson(response1, type1);
                        if (result.resultStatus == 0 ) {
                            ToastUtl.showToast("发送通知成功", context, R.drawable.toast_background);
                        } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                            SessionHelper.init(context).updateSession(null);
                        } else {
                            ToastUtl.showToast("发送通知失败", context, R.drawable.toast_background);
                        }
                        BusProvider.getInstance().post(result);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        ToastUtl.showToast("发送通知解析失败",context,R.drawable.toast_background);
                        // A parse failure is reported as a new Result with resultStatus -1, the
                        // same value the network error listener posts.
                        result = new Result();
                        result.resultStatus = -1;
                        BusProvider.getInstance().post(result);
                    }
                }
        };
    }

    /**
     * Network failures also post a Result with resultStatus -1, so a subscriber can treat -1 as
     * failure from either listener.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Result result = new  Result();
                result.resultStatus =-1;
                BusProvider.getInstance().post(result);
                ToastUtl.showToast("网络连接失败",context,R.drawable.toast_background);
            }
        };
    }
}
