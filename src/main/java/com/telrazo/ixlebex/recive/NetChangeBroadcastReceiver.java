/*
 * On each connectivity change, shows a toast when no network is usable. Otherwise it starts the
 * session service and, for a user who is still signed in, the push service. The user comes from
 * the in-memory copy first and the database second. A user flagged as removed by a forced logout
 * is not reconnected to push.
 */
package com.telrazo.ixlebex.recive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cc.zuv.android.pusher.service.PusherService;

import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.sevice.GetSessionService;
import com.telrazo.ixlebex.utl.ToastUtl;

/**
 *	网络监控广播
 */
public class NetChangeBroadcastReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
    		
    		Log.d("mark", "网络状态已经改变");
    		
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            //网络不可用
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            	ToastUtl.showToast("当前网络不可用请检查网络", context, 0);
            	Log.d("mark", "没有可用网络");

            }//网络可用
            else {

	            // The network type name is used only in the log line at the end.
	            String name = activeNetInfo.getTypeName();
				
				try {
					// Runs on every regained connection. A failure to start is caught and printed,
					// so it does not block the push restart below.
					context.startService(new Intent(context, GetSessionService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}

				//从内存中获取用户信息
                UserInfo userInfo = UserInfoDao.userInfo;

                //从数据库获取用户信息
                if (userInfo==null) {
                    userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
                }

                //判断是否登录状态，只要不是主动登出状态就去连接推送服务。
                if(userInfo!=null && !userInfo.isRemove) {
                    //继续开启推送服务
                    Intent intentPusher = new Intent("cc.zuv.android.messager.action.message", null, context, PusherService.class);
                    intentPusher.putExtra("userCode", userInfo.userCode);
                    try {
                        context.startService(intentPusher);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


	            Log.d("mark", "当前网络名称："+name);
            }
    	}
    }
	
}
