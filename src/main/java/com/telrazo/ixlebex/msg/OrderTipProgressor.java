/*
 * Parses an order notification's JSON body into an OrderMessage, tagged with the current user's
 * code and the local receive time, and then publishes and stores it. Every step depends on a
 * logged-in user: with no user info, or a body that parses to null, orderMessage stays null, and
 * sendByBus and isShow then do nothing. progressBody must run before sendByBus and isShow, because
 * both read the orderMessage field that it fills.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.utl.BusProvider;

public class OrderTipProgressor implements MsgProgress {

    protected Message message;
    protected Context context;
    UserInfo userinfo = null;
    OrderMessage orderMessage;
    MyGroup myGroup;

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

        // Prefer the in-memory user held by UserInfoDao and fall back to a database read only when
        // that is null.
        userinfo = UserInfoDao.userInfo;
        if (userinfo == null) {
            userinfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        if (userinfo != null) {
            try {
                Gson gson = new Gson();
                // Gson returns null for null or empty content, and the check below stops there
                // before any field is stamped.
                orderMessage = gson.fromJson(message.content, OrderMessage.class);
                if (orderMessage == null)
                    return;
                // myCode ties the stored order to the current user, and time records when this
                // device received it in milliseconds, not when it was sent.
                orderMessage.myCode = userinfo.userCode;
                orderMessage.time = System.currentTimeMillis();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void sendByBus() {
        if(orderMessage==null){
            return;
        }
        // The order event is posted only for unseen messages, but the count refresh and database
        // insert below still run for seen ones.
        if(!message.see) {
            BusProvider.getInstance().post(new OrderMessageEvent(orderMessage));
        }
        // An order of type 72 also posts a VoiceEvent carrying the parsed voice text.
        if(orderMessage.type == 72) {
            BusProvider.getInstance().post(new VoiceEvent(orderMessage.voice));
        }
        MessageCount.updateYundan(context);
        OrderMessageDBHelper.getDaoSession(context).getOrderMessageDao().add(orderMessage);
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
        // Visibility follows the see flag parsed from the body, not the see flag of the wrapping
        // Message.
        if(orderMessage==null){
            return false;
        }
        return !orderMessage.see;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    /**
     * Delivers the parsed OrderMessage to bus subscribers.
     */
    public static class OrderMessageEvent {
        public OrderMessage orderMessage;

        public OrderMessageEvent(OrderMessage orderMessage) {
            this.orderMessage = orderMessage;
        }
    }

    /**
     * An inner, non-static class, so each instance is bound to the OrderTipProgressor that creates
     * it in sendByBus.
     */
    public class VoiceEvent {
        public String text;

        private VoiceEvent(String text) {
            this.text = text;
        }
    }
}
