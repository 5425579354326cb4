package com.telrazo.ixlebex.recive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>Service销毁</p>
 * 
 */
public class CancelServiceReceiver extends BroadcastReceiver {

	Service mService;
	
	public CancelServiceReceiver() {
	}
	
	public CancelServiceReceiver(Service service){
		mService =service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only an instance built with a Service reacts; the no-argument constructor leaves
		// mService null, so broadcasts are ignored.
		if (mService!=null) {
			// The location services bind each other, so stopSelf alone would not end them; the
			// cleanup unbinds first.
			mService.onDestroy();
			mService.stopSelf();
		}
	}
}
