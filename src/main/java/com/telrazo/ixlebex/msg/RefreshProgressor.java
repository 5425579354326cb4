/*
 * Turns a refresh push into a RefreshMsgEvent, parsed directly from the message JSON, and posts
 * that object on the event bus. The push only has an effect when user info can be found, and it
 * never shows a notification.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.utl.BusProvider;

public class RefreshProgressor implements MsgProgress {

    protected Message message;
    protected Context context;
    RefreshMsgEvent event;
    UserInfo userinfo = null;

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void progressBody() {

        // Check the cached user first, then the database; with no user, event stays null and
        // sendByBus posts nothing.
        userinfo = UserInfoDao.userInfo;
        if (userinfo == null) {
            userinfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        if (userinfo != null) {
            Gson gson = new Gson();
            // Gson fills subtype, code and workcode by matching JSON key names, so the parsed
            // object is itself the event that gets posted.
            event = gson.fromJson(message.content, RefreshMsgEvent.class);
        }
    }

    @Override
    public void sendByBus() {
        // Guards against a missing user or a null parse result.
        if (event == null) {
            return;
        }
        BusProvider.getInstance().post(event);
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

    /**
     * Always false, so refresh pushes only update listeners and never produce a visible
     * notification.
     */
    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    /**
     * A plain holder filled by Gson; fields missing from the JSON keep their defaults (0 or null).
     */
    public static class RefreshMsgEvent {

        public int subtype;
        public String code;
        public String workcode;

    }
}
