/*
 * Handles location push messages. `init` only stores the message and context and loads the current
 * user, first from the static cache and then from the database. `progressBody` does the chat work.
 * For userType 1 it updates the chat row keyed by fromCode and toCode with the message's own
 * description. When no row is updated, it starts CreateTalkService instead. `sendByBus` posts a
 * MessageEvent only if that fallback did not run, so `progressBody` must be called before
 * `sendByBus`.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CreateTalkService;
import com.telrazo.ixlebex.utl.BusProvider;

public class LocationProgressor implements MsgProgress {

    protected Context context;
    protected Message message;

    private UserInfo userInfo;
    private boolean isRecive = true;
    private boolean isNeedSendBus = true;

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
        // Reads the static cache first and falls back to the database. userInfo can still be null,
        // and then `progressBody` does nothing.
        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        if (userInfo != null) {
            int userType = userInfo.userType;
        }
    }

    @Override
    public void progressBody() {
        // When isRecive is false, the chat row is not touched and no service is started.
        if (!isRecive) return;
        if (userInfo != null) {
            // Only userType 1 users get chat-row updates. Other user types leave isNeedSendBus
            // true, so `sendByBus` posts for them.
            if (userInfo.userType == 1) {
                boolean isSuccess = TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(
                        message.fromCode,
                        message.toCode,
                        message.description,
                        false);
                // A failed update passes the message, with the user's code, to CreateTalkService.
                // isNeedSendBus is cleared so `sendByBus` stays silent.
                if (!isSuccess) {
                    isNeedSendBus = false;
                    Intent intent = new Intent(context, CreateTalkService.class);
                    intent.putExtra("userCode", userInfo.userCode);
                    intent.putExtra("message", message);
                    context.startService(intent);
                }
            }
        }
    }

    @Override
    public void sendByBus() {
        if (!isRecive) return;
        // isNeedSendBus is cleared only in `progressBody`. If `sendByBus` runs before
        // `progressBody`, it posts while isRecive is true.
        if (isNeedSendBus) {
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
    public boolean isUsed() {
        if (!isRecive) return false;
        return true;
    }

    @Override
    public String getHoldCode() {
        // Returns null when no user was found in either the cache or the database.
        if (userInfo == null) {
            return null;
        }
        return userInfo.userCode;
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
    public Message getMessage() {
        return message;
    }
}
