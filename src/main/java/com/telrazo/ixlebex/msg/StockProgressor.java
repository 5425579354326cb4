/*
 * Handles goods-source pushes by folding them into the chat list or creating a new chat. init
 * resolves the user and sets a fixed description label; it parses GoodsInfo only for users of
 * userType 1, and that result is used only to choose the sound. progressBody tries to update an
 * existing chat; when that update reports false, it hands the message to CreateTalkService and
 * suppresses the bus post that sendByBus would otherwise make.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CreateTalkService;
import com.telrazo.ixlebex.utl.BusProvider;

public class StockProgressor implements MsgProgress {

    /**
     * Cleared when CreateTalkService takes the message, so sendByBus skips its MessageEvent.
     */
    private boolean isNeedSendBus = true;
    private UserInfo userInfo;
    protected Message message;
    protected Context context;
    private boolean isRecive = true;
    GoodsInfo info;
    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        // Set in init so that progressBody passes this label to updateNormalChat as the chat text.
        message.description = "[货源]";
        if(userInfo!=null && userInfo.userType == 1) {
            Gson gson = new Gson();
            info = gson.fromJson(message.content, GoodsInfo.class);
        }
    }

    @Override
    public void progressBody() {
        if (!isRecive) {
            return;
        }
        // A second database lookup, for the case where init found no user.
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        if (userInfo!=null && userInfo.userType == 1) {
            // A false result from updateNormalChat means no existing chat was updated, so the
            // service receives the user code and the whole message to create one.
            if(!TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(message.fromCode, message.toCode, message.description, false)) {
                isNeedSendBus = false;
                Intent intent = new Intent(context, CreateTalkService.class);
                intent.putExtra("userCode", userInfo.userCode);
                intent.putExtra("message", message);
                context.startService(intent);
            }
        }
    }

    @Override
    public void sendByBus() {
        // The MessageEvent goes out only when no service handoff happened in progressBody.
        if (isNeedSendBus && isRecive) {
            BusProvider.getInstance().post(new MessageEvent(message));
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

    /**
     * Showing and using are tied together, so both answer the same.
     */
    @Override
    public boolean isShow() {
        return isUsed();
    }

    @Override
    public boolean isUsed() {
        if (!isRecive) {
            return false;
        }
        return true;
    }

    @Override
    public String getSound() {
        // A parsed info with emp or cre set selects the goods sound; a null info, as for users
        // without userType 1, gets the ring sound.
        if (info!=null && (info.emp || info.cre)) {
            return "/raw/goods";
        } else {
            return "/raw/ringring";
        }
    }

    @Override
    public String getHoldCode() {
        // Null when no user could be resolved.
        return userInfo == null ? null : userInfo.userCode;
    }

    @Override
    public Bundle getParms() {
        return null;
    }

    @Override
    public Intent getResultIntent() {
        return null;
    }
}
