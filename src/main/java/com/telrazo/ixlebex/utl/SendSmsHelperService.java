package com.telrazo.ixlebex.utl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Started service. The intent must carry "phoneList" and "content".
 */
public class SendSmsHelperService extends Service {
    public static SendSmsHelperService helper;
    SmsManager smsManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        ArrayList<String> phoneList = intent.getStringArrayListExtra("phoneList");
        String content = intent.getStringExtra("content");

        sendSms(phoneList, content);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void sendSms(final List<String> phone, final String smsContent) {
        if (smsManager == null) {
            smsManager = SmsManager.getDefault();
        }

        // Both PendingIntents use request code 0 and are shared by every message in the batch.
        PendingIntent sentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                "SENT_SMS_ACTION"), 0);
        PendingIntent deliveryIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
                "DELIVERED_SMS_ACTION"), 0);

        // 每条短信间隔500毫秒发送，最后一条发送后停止服务
        for (int i = 0; i < phone.size(); i++) {
            final String number = phone.get(i);
            final int index = i;
            // The i-th message is posted to the main thread after i*500 ms: three numbers go at 0,
            // 500 and 1000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    smsManager.sendTextMessage(number, null, smsContent, sentIntent, deliveryIntent);
                    // Only the last scheduled message stops the service. With an empty list
                    // nothing is posted and the service does not stop itself.
                    if (index >= phone.size() - 1) {
                        stopSelf();
                    }

                }
            }, i * 500);

        }

    }
}
