/*
 * Handles push messages that carry a company-and-group payload. `progressBody` parses
 * message.content into NewGropDTO, which contains a nested CmpAndGroup. It builds a group Contacts
 * row with `toNewGroup` and stores it. `sendByBus` then posts NewContactsEvent for unseen messages
 * and refreshes or creates the user's NEW_GROUP talk, updating MessageCount on both branches.
 * `progressBody` must run before `sendByBus` and `isShow`, because both depend on the newGroup and
 * userinfo fields it sets.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class NewGroupProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
    /**
     * Stays null before `progressBody`, on malformed or empty content, or when the payload lacks
     * cmpnyAndGroup.
     */
    Contacts newGroup;
    /**
     * Set by callers to suppress the notification. `isShow` returns false while it is true.
     */
    public boolean ignore = false;



    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {

        this.context = context;
        this.message = message;
    }
    UserInfo userinfo = null;
    @Override
    public void progressBody() {
        // Reads the cache first, then the database. A null user does not block the contact. It
        // only changes the source label and skips the talk step.
        userinfo = UserInfoDao.userInfo;
        if (userinfo == null)
            userinfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();

        try {
            Gson gson = new Gson();
            NewGropDTO group = gson.fromJson(message.content, NewGropDTO.class);
            // A payload without cmpnyAndGroup is rejected here because `toNewGroup` reads it for
            // every group field.
            if (group == null || group.cmpnyAndGroup == null) {
                return;
            }
            if (message != null)
                newGroup = group.toNewGroup(message,userinfo);
            ContactsDBHelper.getDaoSession(context).getContactsDao().add(newGroup);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        if (newGroup == null)
            return;
        // The NewContactsEvent is posted only for unseen messages. The talk handling below still
        // runs.
        if (!message.see)
            BusProvider.getInstance().post(new NewContactsEvent(newGroup));

        // Without a user there is no userCode to key the talk on, so the talk step is skipped.
        if (userinfo == null)
            return;
        //更新tolk
        boolean b = TalkDBHelper.getDaoSession(context).getTalkDao().updateByType(Talk.NEW_GROUP, "",userinfo.userCode);
        // A false result is taken as meaning no NEW_GROUP talk exists yet. A new talk with count 1
        // is created, stored and announced.
        if (!b) {
            Talk talk = Talk.newGroupTalk(userinfo.userCode, message.fromCode);
            talk.setCount(1);
            talk.setLastMessageTime(System.currentTimeMillis());
            MessageCount.updateTalk(context);
            TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);
            BusProvider.getInstance().post(new TalkAddEvent(talk));
        } else {
            // Unlike NewAgentProgressor, MessageCount is refreshed on this branch as well before
            // the remove event is posted.
            MessageCount.updateTalk(context);
            BusProvider.getInstance().post(MessageEvent.buildRemoveEvent(message));
        }
    }

    @Override
    public String getTitle() {
        return message.notifyTitle;
    }

    @Override
    public String getContentText() {
        return message.notifyContent;
    }

    @Override
    public boolean isShow() {
        if (ignore || newGroup == null)
            return false;
        // The notification is shown only when the message is not ignored, a contact exists, and
        // that contact is not marked as seen.
        return !newGroup.see;
    }

    @Override
    public String getHoldCode() {
        return null;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        return null;
    }

    @Override
    public String getSound() {
        return null;
    }

    @Override
    public boolean isUsed() {
        return false;
    }


    /**
     * 新加入群或公司的事件
     */
    public static class NewContactsEvent {

        /**
         * The same Contacts instance that `progressBody` stored.
         */
        public Contacts contacts;

        public NewContactsEvent(Contacts contacts) {
            this.contacts = contacts;
        }
    }

    /**
     * Gson target for the payload. cmpnyAndGroup maps to a nested JSON object, and the other
     * fields are top-level keys.
     */
    public class NewGropDTO {
        public int type;
        public int startType;
        public String reasonMemo;
        public CmpAndGroup cmpnyAndGroup;
        public int relation;
        /**
         * Company and group identity. Everything in it except nothing is copied onto the contact
         * by `toNewGroup`, including the certified flag.
         */
        public class CmpAndGroup {
            public String cmpnyCode;
            public String cmpnyName;
            public String groupCode;
            public String groupName;
            public String groupLogoURL;
            public boolean certified;
        }

        /**
         * Builds a group contact (isGroup true). myCode comes from the message's toCode, the
         * target is the group, and relation and type come from the payload.
         */
        public Contacts toNewGroup(Message message,UserInfo userinfo) {
            Contacts c = new Contacts();
            c.myCode = message.toCode;
            c.targetCode = cmpnyAndGroup.groupCode;
            c.targetName = cmpnyAndGroup.groupName;
            c.targetLogo = cmpnyAndGroup.groupLogoURL;
            // `TextUtils.isEmpty` covers both null and "". For example, a payload with no
            // cmpnyCode from sender X stores X as the contact's cmpnyCode.
            if(!TextUtils.isEmpty(cmpnyAndGroup.cmpnyCode)){
                c.cmpnyCode = cmpnyAndGroup.cmpnyCode;
            }else{
                c.cmpnyCode = message.fromCode;
            }
            c.cmpnyName = cmpnyAndGroup.cmpnyName;
            c.certified = cmpnyAndGroup.certified;
            c.type = type;
            c.time = System.currentTimeMillis();
            c.see = false;
            c.read = false;
            c.isGroup = true;
            c.relation = relation;
            // A non-empty reasonMemo always becomes the source. Otherwise the label is derived.
            // With startType 0, type 11 or 21 gives "系统推荐", type 12 or 22 gives "通讯录匹配", and any
            // other type gives "".
            if(TextUtils.isEmpty(reasonMemo)){
                if(startType == 0){
                    if(type == 11 || type ==21){
                        c.source = "系统推荐";
                    }else if(type == 12 || type ==22){
                        c.source = "通讯录匹配";
                    }else{
                        c.source = "";
                    }
                }else{
                    // When startType is non-zero, the wording depends on the user's type. For
                    // example, userType 1 with startType 2 gives "我申请加入", and userType 3 with
                    // startType 1 gives "我邀请加入". A startType other than 1 or 2 leaves source
                    // unassigned.
                    if(userinfo != null){
                        if(userinfo.userType == 1){
                            if(startType == 2){
                                c.source = "我申请加入";
                            }else if(startType == 1){
                                c.source = "邀请我加入";
                            }
                        }else{
                            if(startType == 1){
                                c.source = "我邀请加入";
                            }else if(startType ==2){
                                c.source = "申请加入我";
                            }
                        }
                    }else{
                        // With no user, a non-zero startType cannot be phrased, so the source is
                        // empty.
                        c.source = "";
                    }
                }
            }else{
                c.source = reasonMemo;
            }
            return c;
        }
    }
}
