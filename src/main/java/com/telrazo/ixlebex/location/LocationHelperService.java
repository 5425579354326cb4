/*
 * Keeps LocationService alive from a second service: on creation it binds to LocationService, and
 * if that binding drops it restarts LocationService with startService. LocationService binds back
 * to this helper and calls HelperBinder.onFinishBind with its notification id, and the helper then
 * posts its own foreground notification under that id. A close-service receiver is registered in
 * onCreate or, if missing, in onFinishBind. onDestroy unbinds, unregisters the receiver and
 * removes the foreground notification.
 */
package com.telrazo.ixlebex.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.telrazo.locationtest.LocationHelperServiceAidl;
import com.telrazo.locationtest.LocationServiceAidl;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.recive.CancelServiceReceiver;

public class LocationHelperService extends Service {
    /**
     * Created lazily in onBind and handed to every later client, so all bindings share one stub.
     */
    private HelperBinder mBinder;
    private ServiceConnection mInnerConnection;
    /**
     * Set once bindService has been called. Together with a non-null mInnerConnection it lets
     * onDestroy unbind exactly once.
     */
    boolean isBind;
    /**
     * Unregistered and nulled in onDestroy, so each registration is paired with one
     * unregistration.
     */
    private CancelServiceReceiver mCloseReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        startBind();

        mCloseReceiver = new CancelServiceReceiver(this);
        // The receiver is given this service and listens with the filter from
        // Util.getCloseServiceFilter.
        registerReceiver(mCloseReceiver, Util.getCloseServiceFilter());
    }

    private void startBind() {
        //绑定定位服务
        mInnerConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                try {
                    Intent intent = new Intent(LocationHelperService.this, LocationService.class);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Wraps the raw binder in a LocationServiceAidl proxy. The remote call throws
            // RemoteException if the other side dies mid-call.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //通过绑定成功回去定位Binder
                LocationServiceAidl locationServiceAidl = LocationServiceAidl.Stub.asInterface(service);
                //执行远程方法onFinishBind
                try {
                    locationServiceAidl.onFinishBind();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


            }
        };

        Intent intent = new Intent();
        intent.setClass(this, LocationService.class);
        // BIND_AUTO_CREATE creates LocationService if it is not running. isBind is set whatever
        // bindService returns.
        bindService(intent, mInnerConnection, Context.BIND_AUTO_CREATE);
        isBind = true;
    }

    @Override
    public void onDestroy() {
        if (mInnerConnection != null && isBind) {
            unbindService(mInnerConnection);
            mInnerConnection = null;
            isBind = false;
        }
        if (mCloseReceiver != null) {
            unregisterReceiver(mCloseReceiver);
            mCloseReceiver = null;
        }
        // true also removes the notification posted in createNotificationChannel.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Builds and posts the foreground notification. On Android O and later it first creates the
     * high-importance channel "my_channel_01" with red lights, because notifications there need a
     * channel.
     */
    private void createNotificationChannel(int NOTI_ID) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "定位", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("定位描述");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            manager.createNotificationChannel(channel);
            builder.setChannelId("my_channel_01");
        }
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.view_custom_location_notification);
        // setCustomContentView exists from Android N; older versions take the layout through
        // setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
        } else {
            builder.setContent(contentView);
        }

        Notification notification = builder
                .setContentText("司机宝正在获取位置信息")
                //设置小图标 ，在可拉伸通知栏中显示
                .setSmallIcon(R.drawable.icon)
                .build();
        // NOTI_ID comes from LocationService, which passes the same value it uses for its own
        // startForeground.
        startForeground(NOTI_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lazy creation means the first bind builds the stub and later binds reuse it.
        if (mBinder == null) {
            mBinder = new HelperBinder();
        }
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, and it is not read here.
        return START_STICKY;
    }

    /**
     * Remote entry point that LocationService calls right after its binding to this helper
     * connects.
     */
    private class HelperBinder extends LocationHelperServiceAidl.Stub {
        @Override
        public void onFinishBind(int NOTI_ID) throws RemoteException {
            createNotificationChannel(NOTI_ID);
            // Checked so that a second receiver is not registered on top of the one from onCreate.
            if (mCloseReceiver == null) {
                mCloseReceiver = new CancelServiceReceiver(LocationHelperService.this);
                registerReceiver(mCloseReceiver, Util.getCloseServiceFilter());
            }
        }
    }
}
