/*
 * Creates a conversation entry (Talk) for a chat Message once the other party's details come back
 * from the server. onStartCommand needs a user with a non-empty session and a "message"
 * parcelable, and getDetail then posts "user.query" for the other side of the message. The
 * response listener builds the Talk from the returned group and user, stores it on a background
 * thread through AddTalkThread and announces it with a TalkAddEvent. Invalid sessions are handed
 * to SessionHelper, and the error listener just stops the service.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class CreateTalkService extends Service {

    private UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("createTalk", "createTalk");
        userInfo=UserInfoDao.userInfo;
        if (userInfo==null) {
            userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
        }
        // A missing user, a null session and an empty session all stop early, since the user query
        // below needs a session.
        if (userInfo==null ||userInfo.sessionID==null||userInfo.sessionID.equals("")) {
            stopSelf();
            return START_STICKY;
        }
        // A sticky restart can deliver a null intent, which is treated like a missing message.
        Message message=intent!=null ? (Message) intent.getParcelableExtra("message") : null;
        if (message==null) {
            stopSelf();
            return START_STICKY;
        }
        getDetail(message);
        
        return START_STICKY;
    }

    public void getDetail(final Message message) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(this);
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, RequsetOkListener2(message),
                RequestErrorListener2(),ClientInfo.build(getBaseContext())) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = getSysParams(
                        "user.query", "1.0", HttpTool.APP_CODE);
                // The query targets the other participant: toCode when the current user sent the
                // message, fromCode otherwise.
                if (message.isMe(userInfo.userCode)) {
                    params.put("usercode", message.toCode);
                }else{
                    params.put("usercode", message.fromCode);
                }
                // The session is read again at parameter-building time, so a newer session in
                // UserInfoDao is preferred to the one checked in onStartCommand.
                params.put("session", updateUserSession());
                sign(params,HttpTool.APP_SECRET);

                return params;
            }

            @Override
            public String updateUserSession() {
                userInfo=UserInfoDao.userInfo;
                if (userInfo==null) {
                    userInfo=UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        mRequest.setTag(this);
        // Volley adds timeout × multiplier on each retry, so the three retries wait 25000, 62500
        // and 156250 ms after the first 10000 ms attempt.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.5f));
        mQueue.add(mRequest);

    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures post no event, so subscribers never learn that a lookup failed.
                stopSelf();
            }
        };
    }

    private StringRequest.MyListener<String> RequsetOkListener2(final Message message) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response,Request<String> request) {
                try {
                    Log.i("createTalk", "createTalkSuccess");
                    Data ropResult=new Gson().fromJson(response, Data.class);
                    Talk talk=null;
                    if (ropResult.isSuccess()) {
                        // A Talk is built only when both group and user are present; a response
                        // with only a user creates nothing.
                        if (ropResult.group!=null && ropResult.user!=null) {
                            talk=ropResult.group.toTalk(userInfo.userCode,ropResult.user.userCode,ropResult.user.userType,ropResult.user.userName);
                            talk.lastMessage=message.description;
                            // The time is the device clock when the response arrives, not a time
                            // taken from the message.
                            talk.lastMessageTime=System.currentTimeMillis();
                            if (message.isMe(userInfo.userCode)) {//我发送的消息，未读条数为0
                                talk.count=0;
                                
                            }else{
                                talk.count=1;
                                
                            }
                        }else if (ropResult.user!=null){
                            // 仅有用户信息时不创建会话
                        }
                        if (talk!=null) {
                            // The database write runs on its own thread while the bus event is
                            // posted at once, so subscribers may see the Talk before it is stored.
                            new Thread(new AddTalkThread(getBaseContext(), talk)).start();
                            BusProvider.getInstance().post(new TalkAddEvent(talk,message));
                        }
                    } else {
                        // An invalid session hands the original request to SessionHelper; no Talk
                        // is created in this run.
                        if (ropResult.isValidateSession()) {
                            SessionHelper.init(getBaseContext())
                                    .updateSession(request);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        };
    }

    /**
     * Response body type; Gson fills user and group by field name.
     */
    class Data extends RopResult{

        UserInfo user;

        Group group;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static, so each runnable holds only the context and Talk it was given, not the service. run
     * calls MessageCount.updateTalk before adding the Talk through the DAO.
     */
    public static class AddTalkThread implements Runnable{
        private Context context;
        Talk talk;
        public AddTalkThread (Context context,Talk talk){
            this.context=context;
            this.talk=talk;
        }

        @Override
        public void run() {
            MessageCount.updateTalk(context);
            TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);

        }

    }
}
