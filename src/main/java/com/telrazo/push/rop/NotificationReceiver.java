package com.telrazo.push.rop;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.sevice.SelectNotificationService;
import com.telrazo.push.MsgProgress;

/**
 * Actions of the broadcasts the push module sends to the app. Each action is sent with the app's
 * package name in front, e.g. ForceLoginReceiver listens for
 * context.getPackageName() + LOGOUT_MESSAGE_ACTION (the account was signed in on another device).
 * This receiver takes MESSAGE_ACTION: one pushed Message (JSON in extra "message") is handed to
 * its MsgProgress (see progress).
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String LOGOUT_MESSAGE_ACTION = ".push.LOGOUT_MESSAGE";
    public static final String MESSAGE_ACTION = ".push.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        progress(context, new Gson().fromJson(intent.getStringExtra("message"), Message.class));
    }

    /**
     * One Message of the push client or of the message service (CheckRequest): a chat line its
     * MsgProgress uses is kept in the message DB as sent ones are, it is posted on the bus, and then
     * the notification it describes is shown (the handler's work sets what its result screen gets).
     */
    public static void progress(Context context, Message message) {
        MsgProgress progress = MsgProgress.Builder.newInstace(message, context);
        if (progress == null) {
            return;
        }
        progress.progressBody();
        if (progress.isUsed()) {
            MessageDBHelper.getDaoSession(context).getMessageDao().add(progress.getMessage(), progress.getHoldCode());
        }
        progress.sendByBus();
        if (progress.isShow()) {
            showNotification(context, progress);
        }
    }

    /**
     * Tapped, it opens the handler's result screen or, without one, SelectNotificationService with
     * the message's type, seq and the handler's parameters.
     */
    static void showNotification(Context context, MsgProgress progress) {
        Message message = progress.getMessage();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("1", "消息", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = progress.getResultIntent();
        if (intent == null) {
            intent = new Intent(context, SelectNotificationService.class);
            intent.putExtra("type", message.type);
            intent.putExtra("seq", message.seq);
            if (progress.getParms() != null) {
                intent.putExtras(progress.getParms());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1").
                setSmallIcon(context.getApplicationInfo().icon).
                setContentTitle(progress.getTitle()).
                setContentText(progress.getContentText()).
                setAutoCancel(true).
                setContentIntent(PendingIntent.getActivity(context, Message.getID(message), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (progress.getSound() != null) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + progress.getSound()));
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(Message.getID(message), builder.build());
    }
}
