package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.NewCommentMessageDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.utl.BusProvider;

/**
 * 接收：评论消息
 */
public class CommentProgressor implements MsgProgress {

    CommentDriver commentDriver;
    CommentCpy commentCpy;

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
            NewCommentMessageDB.add(context, userinfo.userCode);
        }
        try {
            if (message.type == 8199){
                commentDriver = new Gson().fromJson(message.content,CommentDriver.class);
            }else{
                commentCpy = new Gson().fromJson(message.content,CommentCpy.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        if (userinfo != null) {
            BusProvider.getInstance().post(new CommentEvent(message.type,userinfo.userCode));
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
    public String getHoldCode() {
        return null;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    @Override
    public boolean isShow() {
        return true;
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

    public static class CommentEvent {
        public int type;
        public String userCode;

        public CommentEvent(int type,String userCode) {
            this.type = type;
            this.userCode = userCode;
        }
    }

    public class CommentDriver{
        public String commentContent;
        public int commentGrade;
        public int subType;
        public UserInfo user;
    }

    public class CommentCpy{
        public String commentContent;
        public int commentGrade;
        public String groupName;
        public int subType;
    }
}
