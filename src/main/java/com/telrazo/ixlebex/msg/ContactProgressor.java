package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ContactTipMessageDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;

/**
 * 接收：被通讯录，被截取，被使用
 */
public class ContactProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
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
        if (userinfo != null) {
            ContactTipMessageDB.add(context, userinfo.userCode, message.content);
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
    public boolean isUsed() {
        return false;
    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public String getSound() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        return null;
    }
}
