package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.util.StaticRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports the logged-in driver as active today, at most once a calendar day (the day of the last
 * accepted report is kept in SharedPreferences "activeDays"). Started by MainActivity on every
 * creation; the server counts the driver's active days from these records.
 */
public class ActiveDaysService extends Service {

	private static final String SP_NAME = "activeDays";
	private static final String KEY_DATE = "date";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		UserInfo userInfo = UserInfoDao.userInfo;
		if (userInfo == null) {
			userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		final SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		if (userInfo == null || today.equals(sp.getString(KEY_DATE, ""))) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		StaticRequest request = new StaticRequest(getBaseContext());
		request.setParm("活跃天数", "{\"date\":\"" + today + "\"}", userInfo.userCode, ActiveDaysService.class.getName());
		request.setListener(new BaseEngine.OnNetworkReqFinish() {
			@Override
			public void onSuccess(String response, Request<String> req) {
				try {
					RopResult result = new Gson().fromJson(response, RopResult.class);
					if (result != null && result.isSuccess()) {
						sp.edit().putString(KEY_DATE, today).apply();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}

			@Override
			public void onFail(VolleyError error) {
				stopSelf(startId);
			}
		});
		request.fetchDataByNetwork();
		return START_NOT_STICKY;
	}
}
