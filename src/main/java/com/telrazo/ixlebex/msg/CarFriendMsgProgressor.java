package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.community.bean.CarFriendMsg;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.ApproveActivity;
import com.telrazo.ixlebex.main.activity.CarFriendNewsActivity;
import com.telrazo.ixlebex.utl.BusProvider;

public class CarFriendMsgProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
    UserInfo userInfo;//用户信息

    CarFriendMsg carFriendMsg;


    @Override
    public Intent getResultIntent() {
        if(carFriendMsg.getType() == 2){
            Intent intent = CarFriendNewsActivity.intentBuilder(context);
            intent.putExtra("isMsg", true);
            return intent;
        }else if(carFriendMsg.getType() == 1){
            return ApproveActivity.intentBuilder(context);
        }
        return null;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void progressBody() {
        try {
            if (UserInfoDao.userInfo == null) {
                userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
            } else {
                userInfo = UserInfoDao.userInfo;
            }
            if (userInfo == null) {
                return;
            }
            carFriendMsg = new Gson().fromJson(message.content, CarFriendMsg.class);
            if (carFriendMsg == null) {
                return;
            }
            if(carFriendMsg.getType() == 2){//评论
                SharedPreferences sharedPreferences = context.getSharedPreferences(userInfo.getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
                int commentCn = sharedPreferences.getInt("commentCn", 0);
                sharedPreferences.edit().putInt("commentCn", commentCn + 1).apply();
            }else if(carFriendMsg.getType() == 1){//点赞
                SharedPreferences sharedPreferences = context.getSharedPreferences(userInfo.getUserCode() + "carFriendNews", Context.MODE_PRIVATE);
                int approveCn = sharedPreferences.getInt("approveCn", 0);
                sharedPreferences.edit().putInt("approveCn", approveCn + 1).apply();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        if (carFriendMsg != null) {
            BusProvider.getInstance().post(new CarFriendNewsEvent(carFriendMsg.getType()));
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
    public Message getMessage() {
        return message;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    @Override
    public boolean isShow() {
        if(carFriendMsg == null){
            return false;
        }
        return carFriendMsg.getType() != 1;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public String getSound() {
        return null;
    }

    public class CarFriendNewsEvent {
        int type;

        public CarFriendNewsEvent(int type) {
            this.type = type;
        }
    }
}
