package com.telrazo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetStatus {

	private final Context context;

	public NetStatus(Context context) {
		this.context = context;
	}

	public boolean getNetWorkStatus() {
		if (context == null) return false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return new NetStatus(context).getNetWorkStatus();
	}
}
