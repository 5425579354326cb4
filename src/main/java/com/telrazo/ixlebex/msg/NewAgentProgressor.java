/*
 * Turns an agent-invitation push message into a one-to-one contact and a NEW_GROUP talk entry.
 * `progressBody` parses message.content into NewAgent, builds a Contacts row with `toNewGroup` and
 * stores it. `sendByBus` then announces the contact and either refreshes the existing NEW_GROUP
 * talk or creates one. newGroup and userinfo are set in `progressBody` and read by `sendByBus` and
 * `isShow`, so `progressBody` must run first. Until then, `sendByBus` does nothing and `isShow`
 * returns false.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

public class NewAgentProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
    /**
     * Stays null before `progressBody` runs, and also when the content is null or malformed.
     */
    Contacts newGroup;
    /**
     * A public flag that callers can set. While it is true, `isShow` returns false whatever the
     * contact state.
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
        // Reads the cache first, then the database. A null user does not stop the contact from
        // being built, but it skips the talk step in `sendByBus`.
        userinfo = UserInfoDao.userInfo;
        if (userinfo == null)
            userinfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        try {
            Gson gson = new Gson();
            NewAgent agent = gson.fromJson(message.content, NewAgent.class);
            // Gson returns null for null or empty JSON text. In that case nothing is stored and
            // newGroup stays null.
            if (agent == null)
                return;
            // myCode is the message's toCode. targetCode is the agent's code taken from the
            // payload.
            newGroup = agent.toNewGroup(message.toCode, userinfo);
            ContactsDBHelper.getDaoSession(context).getContactsDao().add(newGroup);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        if (newGroup == null)
            return;
        // The NewContactsEvent is posted only for messages not yet seen. The talk update below
        // runs either way.
        if (!message.see)
            BusProvider.getInstance().post(new NewContactsEvent(newGroup));

        //更新tolk
        if (userinfo == null)
            return;
        // A false result is treated as meaning no NEW_GROUP talk exists for this user.
        boolean b = TalkDBHelper.getDaoSession(context).getTalkDao().updateByType(Talk.NEW_GROUP, "经纪人邀请",userinfo.userCode);
        // Creates a talk with count 1, the current time and the invitation label, stores it, and
        // announces it with TalkAddEvent.
        if (!b) {
            Talk talk = Talk.newGroupTalk(userinfo.userCode, message.fromCode);
            talk.setCount(1);
            talk.setLastMessageTime(System.currentTimeMillis());
            talk.setLastMessage("经纪人邀请");
            MessageCount.updateTalk(context);
            TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);
            BusProvider.getInstance().post(new TalkAddEvent(talk));
        } else {
            // When the talk already existed, a remove event for this message is posted instead of
            // TalkAddEvent.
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
        // The notification is shown only when the message is not ignored, a contact was built, and
        // that contact's see flag is false.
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
        // Always returns false for this message type.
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
     * Gson target for the invitation JSON. Field names must match the JSON keys for the values to
     * be filled.
     */
    public class NewAgent {
        public String code;
        public String name;
        public String headurl;
        public String mobile;
        public int type;
        public int subtype;
        public String invitememo;

        /**
         * Builds a non-group contact with relation 1, the current time, and see and read set to
         * false. The invitememo text becomes the contact's source.
         */
        public Contacts toNewGroup(String myCode, UserInfo userinfo) {
            Contacts c = new Contacts();
            c.myCode = myCode;
            c.targetCode = code;
            c.targetName = name;
            c.targetLogo = headurl;
            c.type = type;
            c.time = System.currentTimeMillis();
            c.see = false;
            c.read = false;
            c.isGroup = false;
            c.relation = 1;
            c.source = invitememo;
            return c;
        }
    }
}
