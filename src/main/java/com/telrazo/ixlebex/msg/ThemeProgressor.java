/*
 * Records comment and like pushes for the current user. progressBody parses a CommentMessage,
 * copies the nested user and discuss objects into flat fields, and stores the message only when it
 * is a comment or like from someone else. Before each insert the stored list is trimmed by one
 * entry once it holds 100 or more, keeping it near that size. sendByBus always posts an empty
 * CommentMessageEvent, whether or not anything was stored, and the push never shows a
 * notification.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.CommentMessage;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.CommentMessageDao;
import com.telrazo.ixlebex.db.ThemeMessageDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

public class ThemeProgressor implements MsgProgress {

    protected Message message;
    protected Context context;
    CommentMessage commentMessage;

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

        try {
            Gson gson = new Gson();
            commentMessage = gson.fromJson(message.content, CommentMessage.class);
            if (commentMessage != null) {
                if (commentMessage.user != null) {
                    // The nested user and discuss values are copied into flat fields so that they
                    // can be stored with the message.
                    commentMessage.commentUserCode = commentMessage.user.userCode;
                    commentMessage.commentUserIdCardIsPass = commentMessage.user.idCardIsPass;
                    commentMessage.commentUserLogo = commentMessage.user.userLogo;
                    commentMessage.commentUserNick = commentMessage.user.userNick;
                }
                if (commentMessage.discuss != null) {
                    commentMessage.commentDiscussContent = commentMessage.discuss.content;
                    commentMessage.commentDiscussTime = commentMessage.discuss.time;
                }
                // Reads the user straight from the database, without consulting the
                // UserInfoDao.userInfo cache.
                UserInfo userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
                // The user object in the body must carry a non-null userCode here, or the equals
                // call throws a NullPointerException.
                if ((commentMessage.type == Constant.Companion.getCOMMENT() || commentMessage.type == Constant.Companion.getZAN())
                        && userInfo != null && commentMessage.user != null
                        && !commentMessage.user.userCode.equals(userInfo.userCode)) {     //发布者自己不能给自己评论,不能给自己点赞
                    commentMessage.userCode = userInfo.userCode;
                    // The local clock in milliseconds, turned into a string, serves as the message
                    // ID.
                    commentMessage.messageID = System.currentTimeMillis() + "";
                    commentMessage.isRead = false;
                    // The stored time comes from the push message, not from the device clock.
                    commentMessage.time = message.time;
                    CommentMessageDao commentMessageDao = ThemeMessageDB.getDaoSession(context).getCommentMessageDao();
                    List<CommentMessage> databaseMessages = commentMessageDao.getThemeMessage(userInfo.userCode);
                    if (databaseMessages != null) {
                        // Only the first entry returned by getThemeMessage is removed; at exactly
                        // 100 stored, one is deleted and one added, so the count stays 100.
                        if (databaseMessages.size() >= 100) {     //只保存100条
                            commentMessageDao.deleteThemeMessage(databaseMessages.get(0));
                        }
                    }
                    commentMessageDao.addThemeMessage(commentMessage);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendByBus() {
        // Posted unconditionally, so listeners refresh even when nothing was stored.
        BusProvider.getInstance().post(new CommentMessageEvent());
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
        return false;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

    /**
     * Carries no data; subscribers get only a signal.
     */
    public static class CommentMessageEvent {

    }
}
