/*
 * Handles a push message whose JSON content is parsed into a Custom5. `init` does all of the work.
 * It loads the current user from the static cache, or from the database when the cache is empty.
 * It then sets a fixed description, and for userType 1 it updates the chat row. When that update
 * fails, it starts CreateTalkService instead. `sendByBus` posts a MessageEvent only when the
 * service path was not taken. The notification title and text come straight from the message's
 * notifyTitle and notifyContent.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CreateTalkService;
import com.telrazo.ixlebex.utl.BusProvider;

public class Custom5PRogressor implements MsgProgress {

    /**
     * Holds the result of parsing message.content as JSON, which is the last step of `init`.
     */
    Custom5 custom5;

    protected Context context;
    protected Message message;

    private UserInfo userInfo;
    /**
     * This flag is cleared only when `init` hands the message to CreateTalkService. `sendByBus`
     * reads it, so no event is posted for that message.
     */
    private boolean isNeedSendBus = true;
    /**
     * Gates `progressBody`, `sendByBus`, `isShow` and `isUsed`. Each of them returns early or
     * returns false when this flag is false.
     */
    private boolean isRecive = true;
    @Override
    public void init(Message message, Context context) {

        this.context = context;
        this.message = message;
        // Reads the static cache first and queries the database only when the cache is null.
        // userInfo can still be null after both lookups.
        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        // The description is overwritten before the chat update, so `updateNormalChat` receives
        // this fixed label rather than the incoming description.
        message.description = "[通知]";
        if (userInfo != null) {
            // Only userType 1 touches chat rows. Other user types, and a missing user, go straight
            // to parsing.
            if (userInfo.userType == 1) {
                boolean isSuccess = TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(
                        message.fromCode,
                        message.toCode,
                        message.description,
                        false);
                // A false result means no chat row was updated. The user's code and the message go
                // to CreateTalkService, and isNeedSendBus is cleared so `sendByBus` stays silent.
                if (!isSuccess) {
                    isNeedSendBus = false;
                    Intent intent = new Intent(context, CreateTalkService.class);
                    intent.putExtra("userCode", userInfo.userCode);
                    intent.putExtra("message", message);
                    context.startService(intent);
                }
            }
        }
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed content. Nothing here catches it, so the
        // exception leaves `init` after the chat update has already happened.
        custom5 = gson.fromJson(message.content,Custom5.class);
    }

    @Override
    public void progressBody() {
        if (!isRecive) return;
        // Repeats the database lookup in case `init` found no user in either place.
        if (userInfo == null)
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        if (userInfo != null) {
            int userType = userInfo.userType;
        }
    }

    @Override
    public void sendByBus() {
        // Both flags must be true. For example, a userType 1 user whose chat update failed in
        // `init` gets no event here.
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

    @Override
    public boolean isShow() {
        if (!isRecive) return false;
        return true;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public String getHoldCode() {
        // Returns null when neither the cache nor the database produced a user.
        if (userInfo == null) {
            return null;
        }
        return userInfo.userCode;
    }

    @Override
    public boolean isUsed() {
        if (!isRecive) return false;
        return true;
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
}
