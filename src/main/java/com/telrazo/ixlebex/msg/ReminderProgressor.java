package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;

/**
 * Handles reminder pushes (type 8197, Message.REMINDRER_TYPE). Like TipProgressor it only
 * notifies: title and text come from the envelope, nothing is posted or stored.
 */
public class ReminderProgressor implements MsgProgress {

    protected Message message;
    protected Context context;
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
        userinfo = UserInfoDao.userInfo;
        if (userinfo == null) {
            userinfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
    }

    @Override
    public void sendByBus() {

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

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public boolean isUsed() {
        return false;
    }
}
