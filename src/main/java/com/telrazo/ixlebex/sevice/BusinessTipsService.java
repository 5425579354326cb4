package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * Fetches the current business tip text shown above the order history and the oil order and
 * oil wallet lists, and posts it as a TipsResult on the bus. Any failure posts a TipsResult
 * without text, which hides the tip bar.
 */
public class BusinessTipsService extends Service {

	private UserInfo userInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo = UserInfoDao.userInfo;
		if (userInfo == null) {
			userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		if (userInfo == null) {
			BusProvider.getInstance().post(new TipsResult());
			stopSelf();
		} else {
			getTipsReq();
		}
		return START_NOT_STICKY;
	}

	void getTipsReq() {
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
		RopStringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.OTHER_URL, listener(), myErrorListner(), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> commonParams = getSysParams("business.tips.query", "1.0", HttpTool.APP_CODE);
				commonParams.put("session", userInfo.sessionID);
				sign(commonParams, HttpTool.APP_SECRET);
				return commonParams;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	private Response.ErrorListener myErrorListner() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				BusProvider.getInstance().post(new TipsResult());
				stopSelf();
			}
		};
	}

	private StringRequest.MyListener<String> listener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				TipsResult result = null;
				try {
					result = new Gson().fromJson(response, TipsResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				BusProvider.getInstance().post(result != null && result.isSuccess() ? result : new TipsResult());
				stopSelf();
			}
		};
	}

	/**
	 * The reply: result is the tip text, empty when there is none.
	 */
	public static class TipsResult extends RopResult {
		public String result;
	}
}
