package com.telrazo.ixlebex.utl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Lets other screens close an activity by sending a local broadcast with the registered action.
 */
public class ActivityFinish {

    public static final String FINISH_ACTIVITY = "com.telrazo.ixlebex.FINISH_ACTIVITY";

    private final Activity activity;
    private BroadcastReceiver receiver;

    public ActivityFinish(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers once; call unregistBroad in onDestroy.
     */
    public void registBroad(String action) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregistBroad() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
