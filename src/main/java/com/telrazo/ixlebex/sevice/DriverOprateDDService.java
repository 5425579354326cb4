/*
 * Runs group membership operations and member-state queries for the signed-in user in the
 * background and reports the results as events on the BusProvider bus. onStartCommand chooses by
 * the "type" extra: 1 sends an operation through oprate, and 0 queries member state through
 * getDetail. A successful operation posts a DriverOprateDDEvent and writes the new relation to the
 * contacts database; when that relation is 2, it chains into getDetail, whose result is posted as
 * an OprateMyGroupDBEvent. The userInfo field, loaded on each start, supplies the session. Most
 * paths end in stopSelf, while session-expired responses go to SessionHelper.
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
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.GroupModel;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DriverOprateDDService extends Service {

    /**
     * Reloaded on every start from UserInfoDao's static instance or, when that is null, from the
     * database, and read later by the request builders and the success listener.
     */
    UserInfo userInfo;
    /**
     * Set on each start and read only when oprateGroup builds its JSON body.
     */
    private String memberCode;

    public DriverOprateDDService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        memberCode = intent.getStringExtra("memberCode");//绑定群组的memberCode,可能不同
        userInfo = UserInfoDao.userInfo == null ? UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo() : UserInfoDao.userInfo;
        // Defaults to -1 when the extra is missing; any value other than 0 or 1 sends nothing and
        // leaves the service running.
        int oprateDDType = intent.getIntExtra("type", -1);

        if (oprateDDType == 1) {//操作
            int oprateType = intent.getIntExtra("oprateType", 0);
            String groupCode = intent.getStringExtra("groupCode");
            String memo = intent.getStringExtra("memo");
            String cmyCode = intent.getStringExtra("companyCode");
            String companyMember = intent.getStringExtra("companyMember");
            // With no operation type or no group code there is nothing to send; the method returns
            // without stopping the service.
            if (oprateType == 0)
                return START_REDELIVER_INTENT;

            if (TextUtils.isEmpty(groupCode))
                return START_REDELIVER_INTENT;


            oprate(oprateType, groupCode, memo, cmyCode);
        } else if (oprateDDType == 0) {//查询
            String groupCode = intent.getStringExtra("groupCode");
            String holderCode = intent.getStringExtra("holderCode");
            String cmyCode = intent.getStringExtra("companyCode");
            // A query needs at least one of the holder, group or company codes; all three branches
            // make the same getDetail call, and the service stops only when none is set.
            if (!TextUtils.isEmpty(holderCode))
                getDetail(holderCode, cmyCode,groupCode);
            else if (!TextUtils.isEmpty(groupCode))
                getDetail(holderCode, cmyCode,groupCode);
            else if (!TextUtils.isEmpty(cmyCode))
                getDetail(holderCode, cmyCode,groupCode);
            else
                stopSelf();
        }
        // Redeliver makes the system restart the service with its last intent if the process dies
        // before stopSelf.
        return START_REDELIVER_INTENT;
    }

    public void oprate(final int oprateType, final String groupCode, final String memo, final String cmyCode) {
        String oprateurl;
        // A single endpoint serves every call; the method name put into the system parameters
        // selects the operation.
        oprateurl = HttpTool.OTHER_URL;

        RopStringRequest request = new RopStringRequest(Request.Method.POST, oprateurl, RequestOkListener(groupCode, oprateType,cmyCode),
                RequestErrorListener(groupCode), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map;
                // AGREE and REFUSE go to member.update.group with operationType 1 and 2 and carry
                // the memo; every other type goes to group.update.member with operationType 1 for
                // APPLY and 3 otherwise, and sends no memo. For example, APPLY sends
                // group.update.member with operationType 1.
                if (oprateType == Constant.Companion.getAGREE() || oprateType == Constant.Companion.getREFUSE()) {
                    map = getSysParams("member.update.group", "1.0", HttpTool.APP_CODE);
                    map.put("operationType", (oprateType == Constant.Companion.getAGREE() ? "1" : "2"));
                    map.put("memo", memo);
                } else {
                    map = getSysParams("group.update.member", "1.0", HttpTool.APP_CODE);
                    map.put("operationType", (oprateType == Constant.Companion.getAPPLY() ? "1" : "3"));
                }

                map.put("groupCode", groupCode);//群组号
                // The session parameter is added only when a user could be loaded.
                if (userInfo != null)
                    map.put("session", userInfo.sessionID);
                // Signing comes last so the signature covers every parameter put before it, the
                // session included.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        BaseVolley.getRequestQueue(getBaseContext()).add(request);
    }

    /**
     * 操作群组入群&退群
     *
     * @param oprateType           操作类型
     * @param groupCode            群组号
     * @param memo
     * @param cmyCode              ‘企业号’用于查询企业和部门联系人用
     * @param companyMembercompany 操作驳回时候操作对应的企业部门联系人
     */
    public void oprateGroup(final int oprateType, final String groupCode, final String memo, final String companyMembercompany, final String cmyCode) {
        String oprateurl;
        oprateurl = HttpTool.URL + "cmpny/group_driverOperate";
        StringRequest request = new StringRequest(Request.Method.POST, oprateurl, RequestOkListener(groupCode, oprateType,cmyCode),
                RequestErrorListener(groupCode), ClientInfo.build(getBaseContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                OperateCondition map = new OperateCondition();
                // updateUserSession also replaces the service's userInfo field, which the success
                // listener later uses for the database update.
                map.session = updateUserSession();
                map.groupCode = groupCode;
                map.operateType = oprateType;
                map.memo = memo;
                // A default Gson leaves null fields out of the JSON, so empty codes are not sent
                // at all.
                if (!TextUtils.isEmpty(memberCode))
                    map.memberCode = memberCode;

                if (!TextUtils.isEmpty(companyMembercompany))
                    map.companyMember = companyMembercompany;


                Gson gson = new Gson();
                String JsonParams = gson.toJson(map);
                byte[] postData = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // reached in practice.
                    postData = JsonParams.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return postData;

            }

            @Override
            public String updateUserSession() {
                // The static in-memory user is preferred, and the database is read only when it is
                // absent.
                userInfo = UserInfoDao.userInfo;
                if (userInfo == null)
                    userInfo = UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSON that getBody produces, overriding the default form content
                // type.
                return "application/json;charset=utf-8";
            }

        };
        BaseVolley.getRequestQueue(getBaseContext()).add(request);
    }

    /**
     * error回调
     *
     * @return
     */
    private Response.ErrorListener RequestErrorListener(final String groupCode) {
        // Network and server errors post a failed event for the group with relation -1, a value
        // that no real relation uses, and stop the service.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                DriverOprateDDEvent event = new DriverOprateDDEvent();
                event.groupCode = groupCode;
                event.isSuceess = false;
                event.relation = -1;
                BusProvider.getInstance().post(event);
                stopSelf();
            }
        };
    }

    /**
     * 成功回调
     *
     * @return
     */
    private StringRequest.MyListener<String> RequestOkListener(final String groupCode, final int oprateType, final String cmyCode) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> requesting) {
                try {
                    Gson gson = new Gson();
                    OprateResult result = gson.fromJson(response, OprateResult.class);
                    if (result != null && result.isSuccess()) {
                        // AGREE forces relation 2 and REFUSE forces 22, whatever the response
                        // says; for other types the server's relation is used. For example, an
                        // APPLY answered with relation 1 posts 1, stores it and stops the service.
                        int relation = oprateType == Constant.Companion.getAGREE() ? 2 : (oprateType == Constant.Companion.getREFUSE() ? 22 : result.relation);
                        DriverOprateDDEvent event = new DriverOprateDDEvent();
                        event.groupCode = groupCode;
                        event.isSuceess = true;
                        event.relation = relation;
                        BusProvider.getInstance().post(event);
                        // The stored relation for this user and group is kept in step with the
                        // event just posted.
                        ContactsDBHelper.getDaoSession(getBaseContext()).getContactsDao().updateRelation(userInfo.userCode, groupCode, relation, "", true);
                        // Only relation 2 chains into a member-state query with the company code;
                        // that query's listener stops the service later.
                        if (relation == 2)
                            getDetail("", cmyCode,groupCode);
                        else {
                            stopSelf();
                        }
                    } else if (result != null && result.isValidateSession()) {
                        //session过期情况
                        SessionHelper.init(getBaseContext()).updateSession(requesting);
                    } else {
                        DriverOprateDDEvent event = new DriverOprateDDEvent();
                        event.groupCode = groupCode;
                        event.isSuceess = false;
                        event.relation = -1;
                        BusProvider.getInstance().post(event);
                        stopSelf();
                    }
                } catch (JsonSyntaxException e) {
                    // stopSelf does not end the running callback, so the failed event with
                    // relation -1 is still posted after it.
                    stopSelf();
                    DriverOprateDDEvent event = new DriverOprateDDEvent();
                    event.groupCode = groupCode;
                    event.isSuceess = false;
                    event.relation = -1;
                    BusProvider.getInstance().post(event);
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Queries the user's member state with group.member.stateQuery. Only non-empty codes are set
     * on the condition, which getValueMap then merges into the parameters before signing.
     */
    private void getDetail(final String holderCode, final String cmyCode,  final String groupCode) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String detailurl;
        detailurl = HttpTool.OTHER_URL;

        RopStringRequest request = new RopStringRequest(Request.Method.POST, detailurl, RequestOkListener2(holderCode),
                RequestErrorListener2(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SourceDetailConditionNew condition = new SourceDetailConditionNew();
                // The session is read from userInfo when the parameters are built, not when the
                // request is created.
                condition.session = userInfo.sessionID;
                if (!TextUtils.isEmpty(holderCode))
                    condition.userCode = holderCode;//信息编号
                if (!TextUtils.isEmpty(groupCode))
                condition.groupCode = groupCode;//群团号

                if (!TextUtils.isEmpty(cmyCode))
                    condition.companyCode = cmyCode;//企业号

                Map map = getSysParams("group.member.stateQuery", "1.0", HttpTool.APP_CODE);
                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

        };
        request.setTag(this);
        queue.add(request);
    }

    /**
     * error回调
     *
     * @return
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                OprateMyGroupDBEvent event = new OprateMyGroupDBEvent();
                event.isOprate = false;
                BusProvider.getInstance().post(event);
                stopSelf();
            }
        };
    }

    /**
     * 成功回调
     *
     * @return
     */
    private StringRequest.MyListener<String> RequestOkListener2(final String holdercode) {
        // Turns a state-query result into an OprateMyGroupDBEvent: memberState becomes a new
        // MyGroup's relation, holdercode is stored on the model as companyChildCode, and isOprate
        // is true only for state 2. For example, memberState 1 posts isOprate false with both
        // objects attached.
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> requesting) {

                try {
                    Gson gson = new Gson();
                    GroupModel groupResult = gson.fromJson(response, GroupModel.class);

                    if (groupResult != null && groupResult.isSuccess()) {
                        MyGroup myGroup = new MyGroup();
                        myGroup.relation = groupResult.memberState;
                        groupResult.companyChildCode = holdercode;
                        if (myGroup.relation == 2) {
                            OprateMyGroupDBEvent event = new OprateMyGroupDBEvent();
                            event.isOprate = true;
                            event.myGroup = myGroup;
                            event.groupModel = groupResult;
                            BusProvider.getInstance().post(event);
                        } else {
                            OprateMyGroupDBEvent event = new OprateMyGroupDBEvent();
                            event.isOprate = false;
                            event.myGroup = myGroup;
                            event.groupModel = groupResult;
                            BusProvider.getInstance().post(event);
                        }
                    } else if (groupResult != null && groupResult.isValidateSession()) {
                        //session过期情况
                        SessionHelper.init(getBaseContext()).updateSession(requesting);
                    } else {
                        // A toast appears only when the result asks for one; the failed event
                        // carries no group and no model.
                        if (groupResult != null && groupResult.needToast())
                            ToastUtl.showToast(groupResult.getErrorMsg(), getBaseContext(), 0);
                        OprateMyGroupDBEvent event = new OprateMyGroupDBEvent();
                        event.isOprate = false;
                        event.myGroup = null;
                        BusProvider.getInstance().post(event);
                    }
                } catch (JsonSyntaxException e) {
                    OprateMyGroupDBEvent event = new OprateMyGroupDBEvent();
                    event.isOprate = false;
                    BusProvider.getInstance().post(event);
                    e.printStackTrace();
                }
                // Runs after every branch, the session-expired one and parse failures included,
                // because it follows the try block.
                stopSelf();
            }
        };
    }

    /**
     * Looks up a company by group code when one is given, otherwise by company code; an empty but
     * non-null group code still takes the group branch.
     */
    private void getDetail2(String groupcode, String companycode) {
        RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
        String detailurl;
        detailurl = HttpTool.OTHER_URL;

        RopStringRequest request = new RopStringRequest(Request.Method.POST, detailurl, GroupCodeOkListener(),
                RequestErrorListener2(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SourceDetailConditionNew condition = new SourceDetailConditionNew();
                condition.session = userInfo.sessionID;
                Map map;
                if (groupcode != null) {//群组
                    condition.groupCode = groupcode;
                    map = getSysParams("company.query.bygroupcode", "1.0", HttpTool.APP_CODE);
                } else {//企业
                    condition.companyCode = companycode;
                    map = getSysParams("company.query.bycompanycode", "1.0", HttpTool.APP_CODE);
                }

                map.putAll(condition.getValueMap(condition));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }


        };
        request.setTag(this);
        queue.add(request);
    }


    /**
     * 成功回调
     *
     * @return
     */
    private StringRequest.MyListener<String> GroupCodeOkListener() {
        // On success with a group, queries member state using the group's holderCode and empty
        // company and group codes; errors go through RequestErrorListener2, as in getDetail.
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                try {
                    Gson gson = new Gson();
                    GroupDetailActivity.DetailResult groupDetailResult = gson.fromJson(response, GroupDetailActivity.DetailResult.class);
                    if (groupDetailResult.isSuccess()) {
                        if (groupDetailResult != null && groupDetailResult.group != null) {
                            getDetail(groupDetailResult.group.holderCode, "", "");
                        }
                    } else if (groupDetailResult.isValidateSession()) {
                        //session过期情况
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        if (groupDetailResult.needToast())
                            ToastUtl.showToast(groupDetailResult.getErrorMsg(), getBaseContext(), 0);
                        stopSelf();
                    }


                } catch (JsonSyntaxException e) {
                    // A parse failure here is only logged and does not stop the service.
                    e.printStackTrace();
                }

            }
        };
    }

    public class OprateResult extends RopStatusResult {
        /**
         * Read by Gson from the operation response and used for every type other than AGREE and
         * REFUSE.
         */
        int relation;//0，未申请，1，待审核，2，已加入，22，拒绝
    }

    /**
     * JSON body for oprateGroup; the field names become the JSON keys, sent together with the
     * session field set on the inherited condition.
     */
    public class OperateCondition extends BaseRequestCondition {
        String groupCode;
        String memberCode;
        int operateType;
        String memo;
        String companyMember;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posted after every operation attempt; a false isSuceess always comes with relation -1.
     */
    public static class DriverOprateDDEvent {
        public String groupCode;
        public boolean isSuceess;
        public int relation;
        public int groupPos;
    }

    /**
     * Posted by the state query; isOprate is true only for member state 2, and then both myGroup
     * and groupModel are set.
     */
    public class OprateMyGroupDBEvent {
        public GroupModel groupModel;
        public MyGroup myGroup;
        public boolean isOprate;
    }

    /**
     * Condition for the query requests; getDetail sets only the codes that are non-empty, while
     * getDetail2 sets either the group code or the company code.
     */
    public class SourceDetailConditionNew extends BaseRequestCondition {
        public String userCode;
        public String groupCode;//群组号
        public String companyCode;//企业号

    }
}
