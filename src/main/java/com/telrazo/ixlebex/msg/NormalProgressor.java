/*
 * Handles ordinary chat messages. `init` loads the current user. `progressBody` decides whether
 * that user sent the message. For userType 1, it then updates the chat row keyed by the other
 * party's code. On success it refreshes MessageCount. On failure it starts CreateTalkService and
 * suppresses the bus event. `progressBody` must run before `sendByBus` and `isShow`, because it
 * sets the isMe and isNeedSendBus fields they read.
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
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CreateTalkService;
import com.telrazo.ixlebex.utl.BusProvider;

public class NormalProgressor implements MsgProgress {

    protected Context context;
    protected Message message;

    private UserInfo userInfo;
    private boolean isNeedSendBus = true;
    private boolean isRecive = true;
    /**
     * Becomes true in `progressBody` when the message's fromCode equals the user's code. `isShow`
     * uses it to hide the user's own messages.
     */
    private boolean isMe = false;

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
        if (userInfo != null) {
            int userType = userInfo.userType;
        }
    }

    @Override
    public void progressBody() {
        if (!isRecive) return;
        if (userInfo == null) {
            // A second database lookup in case `init` found no user.
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        if (userInfo != null && userInfo.userCode.equals(message.fromCode)) {
            isMe = true;
        }
        if (userInfo != null && userInfo.userType == 1) {
            // The chat is always keyed by the other party. For an incoming message from A,
            // chatCode is A. For the user's own message to B, chatCode is B.
            String chatCode = !isMe ? message.fromCode : message.toCode;
            boolean isSuccess = TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(
                    chatCode,
                    userInfo.userCode,
                    message.description,
                    isMe);
            // A failed update hands the message to CreateTalkService with the user's code and
            // clears isNeedSendBus, so `sendByBus` posts nothing.
            if (!isSuccess) {
                isNeedSendBus = false;
                Intent intent = new Intent(context, CreateTalkService.class);
                intent.putExtra("userCode", userInfo.userCode);
                intent.putExtra("message", message);
                context.startService(intent);
            } else {
                // The talk count is refreshed only when an existing chat row was updated.
                MessageCount.updateTalk(context);
            }
        }
    }

    @Override
    public void sendByBus() {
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
        // Messages sent by the current user never produce a notification.
        return !isMe;
    }

    @Override
    public boolean isUsed() {
        if (!isRecive) return false;
        return true;
    }

    @Override
    public String getHoldCode() {
        // Returns null when no user was found.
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


}
