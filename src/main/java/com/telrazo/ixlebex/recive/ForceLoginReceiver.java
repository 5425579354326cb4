/*
 * Handles the push logout broadcast by ending the local session and telling the user their account
 * signed in elsewhere. Alarms are cancelled and LogoutService is started first. Then the stored
 * user is flagged as removed, which NetChangeBroadcastReceiver checks before reconnecting push. If
 * another app's activity is on top, a notification is posted and every activity is finished.
 * Otherwise a dialog activity opens over the app.
 */
package com.telrazo.ixlebex.recive;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.telrazo.push.rop.NotificationReceiver;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.main.activity.DialogActivity;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.sevice.LogoutService;
import com.telrazo.ixlebex.util.AlarmManagerUtil;

import java.util.List;

/**
 * <p>强制其他设备登录通知</p>
 * 
 */
public class ForceLoginReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The expected action is the package name with the logout suffix appended, so a logout
        // action built for another package name is ignored.
        if (action.equals(context.getPackageName()+NotificationReceiver.LOGOUT_MESSAGE_ACTION)) {
            //接收到登出广播
            //取消Session刷新定时任务
    		new AlarmManagerUtil(context).cancelAllAlarm();
            //执行登出任务
            Intent i = new Intent(context,LogoutService.class);
            context.startService(i);

            UserInfo userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
            // With no stored user there is nothing to flag, but the logout service and the UI step
            // still run.
            if (userInfo!=null) {
            	userInfo.isRemove = true;
            	UserInfoDB.getDaoSession(context).getUserInfoDao().updateUser(userInfo);
			}
            //根据应用是否处于后台状态，来决定推送Dialog还是Notification！
            if (isApplicationBroughtToBackground(context)) {
                showNotification(context);

                //关闭所有的Activity！
                BaseActivity.finishAll();
            } else {
                Intent dialogIntent = DialogActivity.intentBuilder(context);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            }
        }
    }

    /**
     * 通知用户在其他设备登录了
     */
     void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                setSmallIcon(context.getApplicationInfo().icon).
                setContentTitle(context.getResources().getString(R.string.app_name)).
                setAutoCancel(true).
                setDeleteIntent(null).
                setContentText("你的账号在其它设备登录");
        builder.setDefaults(Notification.DEFAULT_SOUND);
        Intent notificationIntent = new Intent(context, LoginNewActivity.class);
        // 12789 serves as both the PendingIntent request code and the notification id.
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent, and posting under the same id
        // replaces the earlier notification instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,12789,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        manager.notify(12789, builder.build());
    }

    /**
     * 判断当前应用程序处于前台
     * or 后台
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read. An empty list falls through to false and counts as
        // foreground; true means the top activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
