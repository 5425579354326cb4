/*
 * Parses a push message's content into an OilMsg and tags it with the current user's code.
 * `sendByBus` then refreshes a MessageCount counter through `updateXiaofei` and stores the record;
 * it posts nothing to the bus. `progressBody` must run first. Without a user, or with null
 * content, oilMsg stays null, `sendByBus` does nothing and `isShow` returns false.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.OilMsg;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.OilMsgDBHelper;
import com.telrazo.ixlebex.pub.data.MessageCount;

public class OilMsgProgressor implements MsgProgress {

    protected Context context;
    protected Message message;
    /**
     * Set only in `progressBody`, and only after a user was found, so every record stored here
     * carries myCode.
     */
    OilMsg oilMsg;

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void init(Message message, Context context) {
        this.context = context;
        this.message = message;
    }
    UserInfo userinfo = null;
    @Override
    public void progressBody() {
        // Reads the cache first, then the database. With no user, the message is neither parsed
        // nor stored.
        userinfo = UserInfoDao.userInfo;
        if (userinfo == null)
            userinfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        if (userinfo != null) {
            Gson gson = new Gson();
            // No JsonSyntaxException handler here, so malformed content propagates out of
            // `progressBody`.
            oilMsg = gson.fromJson(message.content, OilMsg.class);
            if (oilMsg != null)
                oilMsg.myCode = userinfo.userCode;
        }
    }

    @Override
    public void sendByBus() {
        // Skips both the counter refresh and the insert when nothing was parsed.
        if (oilMsg == null) return;
        String title = oilMsg.title;
        String actualpay = oilMsg.actualpay;
        // The counter is refreshed before the record is added to the OilMsg table.
        MessageCount.updateXiaofei(context);
        OilMsgDBHelper.getDaoSession(context).getOilMsgDao().add(oilMsg);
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
        // A notification appears only when a record was parsed, which requires both a user and
        // non-null content.
        return oilMsg != null;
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
    public boolean isUsed() {
        // Always returns false for this message type.
        return false;
    }


}
