// Stand-in for the cc.zuv.android push/device library (vendor, not served): only the members this app calls.
package cc.zuv.android.pusher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with action cc.zuv.android.messager.action.message and extra userCode. The push server
 * is not there to connect to, so the service receives nothing and stops itself at once.
 */
public class PusherService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
