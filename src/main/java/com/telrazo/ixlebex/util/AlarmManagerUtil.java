/*
 * Schedules and cancels repeating RTC_WAKEUP alarms that start app services through
 * PendingIntents. Each method fetches the AlarmManager from the stored context into a shared field
 * on first use. It then builds an Intent for the target class and wraps it with
 * PendingIntent.getService under a request code. A cancel only works when it rebuilds a matching
 * PendingIntent, so startAlarm and cancelAlarm need the same request code and class, and
 * startAllAlarm pairs with cancelAllAlarm.
 */
package com.telrazo.ixlebex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hdgq.locationlib.receive.AlarmReceive;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.sevice.CheckedService;
import com.telrazo.ixlebex.sevice.GetSessionService;

/*
定时器
 */
public class AlarmManagerUtil {
    Context context;
    public AlarmManagerUtil(Context context){
        this.context=context;
    }

    /**
     * 定时器定时请求数据
     * <p>
     * 对第一个参数刺译一下
     * RTC    硬件计时计表的0位置是1970-1-1   如果服务在系统睡眠 也就会触发定时器
     * RTC_WAKEUP系统硬件计时计的0位置是1970-1-1 如果服务在系统睡眠 也就会把系统唤醒
     * ELAPSED_REALTIME开机时间 其实就是系统节能时间 并不能算真实的硬件上的时间
     * ELAPSED_REALTIME_WAKEUP开机时间 会唤醒系统在持有wakelock时计时
     * POWER_OFF_WAKEUP关机时使用厂商硬件影响所以谨慎使用
     */

    public void startAlarm(int RequestCode,Class t,long startTime,long Interval){
        // Whichever method runs first fetches the manager, and the other three then reuse it.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent intent = new Intent(context, t);
        // 包装意图
        PendingIntent pendingIntent = PendingIntent.getService(context, RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Because of RTC_WAKEUP, startTime is wall-clock milliseconds since the epoch; Interval is
        // the number of milliseconds between repeats.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,startTime,Interval,pendingIntent);

    }

    public void cancelAlarm(int RequestCode,Class t){
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // Class and request code must equal those given to startAlarm. With FLAG_UPDATE_CURRENT
        // this yields the PendingIntent already scheduled, so cancel finds the alarm.
        Intent intent = new Intent(context, t);
        // 包装意图
        PendingIntent pendingIntent = PendingIntent.getService(context,RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);//取消闹钟

    }





    /**
     * Shared manager, null until one of the methods first runs.
     */
    AlarmManager alarmManager;
    /**
     * 周期性 轮询 sessionID  定位
     */
    public void startAllAlarm(){

        if(alarmManager==null){ alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);}
        try{
            Intent intent1 = new Intent(context, GetSessionService.class);
            PendingIntent pendingIntent1 =  PendingIntent.getService(context, MyAppLike.Companion.getSession_service(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            // The first session fetch fires 25 minutes from now (1000*60*25 = 1,500,000 ms) and
            // repeats at that same interval.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 *25,1000 * 60 *25, pendingIntent1);//定时获取session

          //定位启动
            Intent intent3 = new Intent(context, CheckedService.class);
            PendingIntent pendingIntent3 =    PendingIntent.getService(context, 0,
                    intent3,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The location service starts one second from now and then repeats every 90 seconds
            // (90,000 ms). It uses request code 0, which cancelAllAlarm repeats in order to cancel
            // it.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,1000*90, pendingIntent3);

        }catch (Exception e){
            // A scheduling failure is only printed; if the first setRepeating throws, the location
            // alarm is never set.
            e.printStackTrace();
        }


    }

    /**
     * 注销
     */

    public void cancelAllAlarm(){
        if(alarmManager==null){ alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);}

        try {
            Intent intent = new Intent(context, GetSessionService.class);
            // 包装意图
            PendingIntent pendingIntent = PendingIntent.getService(context, MyAppLike.Companion.getSession_service(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //取消闹钟

            alarmManager.cancel(pendingIntent);
            Intent intent3 = new Intent(context,CheckedService.class);
            PendingIntent broadcast3 = PendingIntent.getService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(broadcast3);

            // Also cancels a broadcast PendingIntent for AlarmReceive with request code 0, an
            // alarm that startAllAlarm does not schedule.
            Intent intent4=new Intent(context, AlarmReceive.class);
            PendingIntent broadcast4 = PendingIntent.getBroadcast(context, 0, intent4,  PendingIntent.FLAG_ONE_SHOT);
            alarmManager.cancel(broadcast4);


        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
}
