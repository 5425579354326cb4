/*
 * Processes system notification pushes. init resolves the user and labels the message.
 * progressBody parses the body with Gson, reading only @Expose fields, into custom5. sendByBus
 * then copies the card code onto each detail, stamps the user code, and, only for userType 1,
 * stores the message, bumps the system counter and posts a MessageEvent. The class is marked
 * @Deprecated; the notification is always shown and reported as used, whatever the parse gave.
 */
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
import com.telrazo.ixlebex.bean.SystemMsgDetail;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.SystemMsgDBHelper;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.List;

@Deprecated
public class SystemMsgProgressor implements MsgProgress {
  protected Message message;
  protected Context context;
  private UserInfo userInfo;
  /**
   * The parsed system message, filled in progressBody and completed and stored in sendByBus.
   */
  SystemMsg custom5;
  private boolean isRecive = true;
  private boolean isNeedSendBus = true;

  public SystemMsgProgressor() {
  }

  @Override
  public void init(Message message, Context context) {
    this.context = context;
    this.message = message;
    // The user is resolved once at init, from the static cache first and then the database.
    userInfo = UserInfoDao.userInfo;
    if (userInfo == null) {
      userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
    }
    message.description = "[系统通知]";
  }

  @Override
  public void progressBody() {
    if (!isRecive) {
      return;
    }
    // With excludeFieldsWithoutExposeAnnotation, only SystemMsg fields marked @Expose are read
    // from the JSON; all others keep their defaults.
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    custom5 = gson.fromJson(message.content, SystemMsg.class);
  }

  @Override
  public void sendByBus() {
    if (custom5 != null) {
      if (custom5.details != null && custom5.details.size() > 0) {
        List<SystemMsgDetail> details = custom5.details;
        String header;
        if (!TextUtils.isEmpty(details.get(0).getTitle())) {
          header = custom5.details.get(0).getTitle();
        } else if (!TextUtils.isEmpty(custom5.details.get(0).getImageurl())) {
          header = custom5.details.get(0).getImageurl();
        } else {
          header = "";
        }
        // Each detail receives the parent's card message code so that the stored details carry the
        // same code as their parent.
        for (int i = 0; i < custom5.details.size(); i++) {
          custom5.details.get(i).setCardMsgCode(custom5.getCardMsgCode());
        }
      }
    }

    // The user code is stamped whenever a user is known, even for users who do not reach the
    // storing branch below.
    if (custom5 != null && userInfo != null) {
      custom5.setUserCode(userInfo.userCode);
    }

    // Only userType 1 stores the message; the type becomes Talk.SYSTEM_MSG_TYPE, and msgType and
    // seq are copied from the push before the insert.
    if (custom5 != null && userInfo != null && userInfo.userType == 1) {
      MessageCount.updateXitong(context);
      custom5.type = Talk.SYSTEM_MSG_TYPE;
      custom5.msgType = message.type;
      custom5.seq = message.seq;
      SystemMsgDBHelper.getDaoSession(context).getSystemMsgDao().addSystemMsg(custom5);
      // The bus receives the raw push Message, not the parsed SystemMsg.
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
   * Always true, even when the body failed to parse.
   */
  @Override
  public boolean isShow() {
    return true;
  }

  @Override
  public boolean isUsed() {
    return true;
  }

  @Override
  public String getSound() {
    return null;
  }

  @Override
  public Message getMessage() {
    return message;
  }

  @Override
  public String getHoldCode() {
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

  /**
   * Wraps a SystemMsg for bus delivery.
   */
  public static class SystemMsgEvent {
    public SystemMsg systemMsg;

    public SystemMsgEvent(SystemMsg systemMsg) {
      this.systemMsg = systemMsg;
    }
  }

}
