package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.SystemMsg;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.SystemMsgDBHelper;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.utl.BusProvider;

/**
 * 专用小助手活动和系统的推送
 *
 */
@Deprecated
public class ActivityProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
    private boolean isNeedSendBus = true;
    SystemMsg custom5;
    private UserInfo userInfo;

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;

        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        message.description = "[系统通知]";
    }

    @Override
    public void progressBody() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        custom5 = gson.fromJson(message.content, SystemMsg.class);

    }

    @Override
    public void sendByBus() {

        if (custom5 != null && custom5.details != null && custom5.details.size() > 0) {
            if (!TextUtils.isEmpty(custom5.details.get(0).getTitle())) {
                String title = custom5.details.get(0).getTitle();
            } else {
                TextUtils.isEmpty(custom5.details.get(0).getImageurl());
            }
            for (int i = 0; i < custom5.details.size(); i++) {
                custom5.details.get(i).setCardMsgCode(custom5.getCardMsgCode());
            }
        }
        if (custom5 != null) {
            if (userInfo != null) {
                custom5.setUserCode(userInfo.userCode);
            }
        }
        MessageCount.updateHuodong(context);
        if (custom5 != null) {
            custom5.type = Talk.ACTIVITY_MSG;
            custom5.seq = message.seq;
            SystemMsgDBHelper.getDaoSession(context).getSystemMsgDao().addSystemMsg(custom5);
        }

        BusProvider.getInstance().post(new MessageEvent(message));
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
        if (userInfo == null) {
            return null;
        }
        return userInfo.userCode;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public boolean isUsed() {
        return true;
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

    public static class SystemMsgEvent {
        public SystemMsg systemMsg;

        public SystemMsgEvent(SystemMsg systemMsg) {
            this.systemMsg = systemMsg;
        }

    }

}
