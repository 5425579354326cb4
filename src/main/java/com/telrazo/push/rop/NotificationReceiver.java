package com.telrazo.push.rop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.push.MsgProgress;

/**
 * Actions of the broadcasts the push module sends to the app. Each action is sent with the app's
 * package name in front, e.g. ForceLoginReceiver listens for
 * context.getPackageName() + LOGOUT_MESSAGE_ACTION (the account was signed in on another device).
 * This receiver takes MESSAGE_ACTION: one pushed Message (JSON in extra "message") is handed to
 * its MsgProgress; a chat line it uses is kept in the message DB as sent ones are.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String LOGOUT_MESSAGE_ACTION = ".push.LOGOUT_MESSAGE";
    public static final String MESSAGE_ACTION = ".push.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = new Gson().fromJson(intent.getStringExtra("message"), Message.class);
        MsgProgress progress = MsgProgress.Builder.newInstace(message, context);
        if (progress == null) {
            return;
        }
        progress.progressBody();
        if (progress.isUsed()) {
            MessageDBHelper.getDaoSession(context).getMessageDao().add(progress.getMessage(), progress.getHoldCode());
        }
        progress.sendByBus();
    }
}
