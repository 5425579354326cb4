/*
 * Runs signing-related calls against the finance endpoint, chosen by extras on the start intent: a
 * state query, turning automatic signing on, and a contract presign for an order and contract
 * pair. Each call builds a signed POST whose parameters are filled in getParams, with the session
 * ID read from the cached user or the database. Each response listener parses a RopStatusResult
 * and either posts a matching event on the shared bus or hands the request to SessionHelper, and
 * every listener and error listener then calls stopSelf. The userInfo field is shared by
 * onStartCommand and the session lookups of all three requests.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class SignService extends Service {
    /**
     * Set at start; each request's updateUserSession overwrites it with a fresh lookup when its
     * parameters are built.
     */
    private UserInfo userInfo;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Prefers the in-memory user from UserInfoDao and queries the database only when that is
        // null.
        userInfo=UserInfoDao.userInfo;
        if(userInfo==null){
            userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
        }
        // Without a user there is no session to send, and a null intent, which a sticky restart
        // can deliver, carries no extras, so the service stops without queuing anything.
        if (userInfo==null||intent==null){
            this.stopSelf();
        }else {
            // The three actions are independent: one intent may set any combination, and each set
            // action queues its own request, e.g. queryState=true with non-empty orderNumber and
            // contractNum queues a state query and a presign.
            boolean isQueryState=intent.getBooleanExtra("queryState",false);
            boolean isSetAutoState=intent.getBooleanExtra("setAuto",false);
            if(isQueryState){
                getSignState();
            }
            if(isSetAutoState){
                setSignAuto(true);
            }
            String orderNumber=intent.getStringExtra("orderNumber");
            String contractNum=intent.getStringExtra("contractNum");
            // TextUtils.isEmpty treats null and "" alike, so if either extra is missing or blank
            // the presign is skipped with no event posted.
            if(!TextUtils.isEmpty(orderNumber)&&!TextUtils.isEmpty(contractNum)){
                sign(orderNumber,contractNum);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // start may bring a null intent, which the check above turns into an immediate stop.
        return START_STICKY;
    }


    /**
     * 合同签约
     * @param orderNumber 订单
     * @param contractNum 合同
     */
    void sign(final String orderNumber, final String contractNum) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        // Uses method contract.presign; the outcome reaches subscribers only as a SignEvent from
        // listener3 or myErrorListner3.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener3(),
                myErrorListner3(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getSysParams supplies the common fields for this method name, version and app
                // code; sign is called only after every business field is put, so it sees the
                // complete map.
                Map<String, String> rstMap = getSysParams("contract.presign", "1.0", HttpTool.APP_CODE);
                rstMap.put("session", updateUserSession());
                rstMap.put("orderNum", orderNumber);
                rstMap.put("contractNum", contractNum);
                // contractType is the fixed string "1" for every presign.
                rstMap.put("contractType", "1");
                sign(rstMap, HttpTool.APP_SECRET);
                return rstMap;
            }

            @Override
            public String updateUserSession() {
                userInfo = UserInfoDao.userInfo;
                if(userInfo==null) {
                    userInfo = UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        // Tagging with the service lets the shared queue cancel this service's requests as a group
        // by tag.
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Calls contract.setupdate; true adds isAuto="1", while false leaves the key out entirely
     * rather than sending "0". onStartCommand only passes true.
     */
    void setSignAuto(final boolean isAuto){
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener2(),
                myErrorListner2(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> rstMap = getSysParams("contract.setupdate", "1.0", HttpTool.APP_CODE);
                rstMap.put("session", updateUserSession());
                if(isAuto){
                    rstMap.put("isAuto","1");
                }
                sign(rstMap, HttpTool.APP_SECRET);
                return rstMap;
            }

            @Override
            public String updateUserSession() {
                userInfo = UserInfoDao.userInfo;
                if(userInfo==null) {
                    userInfo = UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Calls contract.setfind with only the system fields and the session; the reply's state
     * becomes the auto-sign flag in AutoSignStateEvent.
     */
    void getSignState() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, listener(),
                myErrorListner(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> rstMap = getSysParams("contract.setfind", "1.0", HttpTool.APP_CODE);
                rstMap.put("session", updateUserSession());
                sign(rstMap, HttpTool.APP_SECRET);
                return rstMap;
            }

            @Override
            public String updateUserSession() {
                userInfo = UserInfoDao.userInfo;
                if(userInfo==null) {
                    userInfo = UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;
            }
        };
        request.setTag(this);
        mQueue.add(request);
    }


    /**
     * Bus payload for the state query; every failure path posts isSuccess false with isAutoSign
     * false, so subscribers must check isSuccess before reading isAutoSign.
     */
    public class AutoSignStateEvent{
        public boolean isSuccess;
        public boolean isAutoSign;
        public AutoSignStateEvent(boolean isSuccess, boolean isAutoSign) {
            this.isSuccess = isSuccess;
            this.isAutoSign = isAutoSign;
        }
    }
    /**
     * Bus payload for the set-auto call; on success isAutoSign carries the server's state, not the
     * value that was requested.
     */
    public class SetAutoEvent{
        public boolean isSuccess;
        public boolean isAutoSign;
        public SetAutoEvent(boolean isSuccess, boolean isAutoSign) {
            this.isSuccess = isSuccess;
            this.isAutoSign = isAutoSign;
        }
    }

    /**
     * Bus payload for the presign; on success isSuccess is set to result.state, so a successful
     * reply whose state is false looks the same to subscribers as a failure.
     */
    public class SignEvent{
        public boolean isSuccess;
        public SignEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    /**
     * Handles network or HTTP failure of the state query by posting a failure and stopping; the
     * three error listeners differ only in the event type they post.
     */
    private Response.ErrorListener myErrorListner() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BusProvider.getInstance().post(new AutoSignStateEvent(false,false));
                SignService.this.stopSelf();
            }
        };
    }
    private Response.ErrorListener myErrorListner2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BusProvider.getInstance().post(new SetAutoEvent(false,false));
                SignService.this.stopSelf();
            }
        };
    }
    private Response.ErrorListener myErrorListner3() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BusProvider.getInstance().post(new SignEvent(false));
                SignService.this.stopSelf();
            }
        };
    }
    /**
     * Maps a reply to three outcomes: success posts the server state; when isValidateSession() is
     * true the original request goes to SessionHelper.updateSession and no event is posted;
     * anything else, including JSON that Gson rejects, posts a failure.
     */
    private StringRequest.MyListener<String> listener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                try {
                    RopStatusResult result=new Gson().fromJson(s, RopStatusResult.class);
                    if(result.isSuccess()){
                        BusProvider.getInstance().post(new AutoSignStateEvent(true,result.state));
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    }else {
                        BusProvider.getInstance().post(new AutoSignStateEvent(false,false));
                    }
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new AutoSignStateEvent(false,false));
                }
                // Runs after every branch, including the session branch, so the service stops once
                // any reply is handled.
                SignService.this.stopSelf();
            }
        };
    }
    /**
     * Same outcome mapping as listener(), posting SetAutoEvent instead.
     */
    private StringRequest.MyListener<String> listener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                try {
                    RopStatusResult result=new Gson().fromJson(s, RopStatusResult.class);
                    if(result.isSuccess()){
                        BusProvider.getInstance().post(new SetAutoEvent(true,result.state));
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    }else {
                        BusProvider.getInstance().post(new SetAutoEvent(false,false));
                    }
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new SetAutoEvent(false,false));
                }
                SignService.this.stopSelf();
            }
        };
    }
    /**
     * Same outcome mapping as listener(), posting SignEvent with the server state as its success
     * flag.
     */
    private StringRequest.MyListener<String> listener3() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                try {
                    RopStatusResult result=new Gson().fromJson(s, RopStatusResult.class);
                    if(result.isSuccess()){
                        BusProvider.getInstance().post(new SignEvent(result.state));
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    }else {
                        BusProvider.getInstance().post(new SignEvent(false));
                    }
                } catch (JsonSyntaxException e) {
                    BusProvider.getInstance().post(new SignEvent(false));
                }
                SignService.this.stopSelf();
            }
        };
    }

}
