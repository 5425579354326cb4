/*
 * Logs the user out in a started service. Local shutdown runs first: all alarms are cancelled and
 * the location-upload, push and CheckedService services are stopped, whether or not a user is
 * found. If a user exists, a signed "account.logout" request carries their session ID, and the
 * outcome is posted as a LogoutEvent. The service stops itself after every outcome.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.zuv.android.pusher.service.PusherService;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class LogoutService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Resolved in onStartCommand from the in-memory UserInfoDao.userInfo first, then from the
	 * database.
	 */
	private UserInfo userInfo;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo=UserInfoDao.userInfo;
		if(userInfo==null){
			userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		//删除所有闹钟
		AlarmManagerUtil util = new AlarmManagerUtil(getBaseContext());
		// Alarm cancellation and the service stops below all come before the user check, so they
		// run even when no user is stored.
		util.cancelAllAlarm();
		//停止上传经纬度
		stopService(new Intent(this, StoreLocationPer20Service.class));
		//停止接收push
		stopService(new Intent("cc.zuv.android.messager.action.message",null,this,PusherService.class));
		stopService(new Intent(this, CheckedService.class));
		if(userInfo == null){
			stopSelf();
		}else{
			// The session is passed as a final parameter because the anonymous request's getParams
			// reads it later, when Volley builds the body.
			logout(userInfo.sessionID);
		}
		return START_STICKY;
	}
	protected void logout(final String session) {
		String url = HttpTool.URLS3;
		RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
				RequestErrorListener(),ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				BaseRequestCondition condition = new BaseRequestCondition();
				condition.session = session;
				Map<String, String> params = getSysParams("account.logout", "1.0", HttpTool.APP_CODE);
				// Session fields come from BaseRequestCondition.getValueMap and are merged over
				// the system parameters before signing, so the signature covers them.
				params.putAll(condition.getValueMap(condition));
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		stringRequest.setTag(LogoutService.this);
		BaseVolley.getRequestQueue(getBaseContext()).add(stringRequest);
	}
	private StringRequest.MyListener<String> RequestOkListener(){
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request<String> stringRequest) {
				try {
					Gson gson = new Gson();
					RopResult result = gson.fromJson(response, RopResult.class);
					// A null parse result is treated as failure, just like a response whose
					// isSuccess is false.
					if(result != null && result.isSuccess()){
						BusProvider.getInstance().post(new LogoutEvent(true));
					}else{
						BusProvider.getInstance().post(new LogoutEvent(false));
					}
					stopSelf();
				} catch (JsonSyntaxException e) {
					// A malformed body is also reported as failure, and the service still stops.
					e.printStackTrace();
					BusProvider.getInstance().post(new LogoutEvent(false));
					stopSelf();
				}
			}
		};
	}
	private Response.Listener<RopResult> listener2(){
		return new Response.Listener<RopResult>() {

			@Override
			public void onResponse(RopResult response) {
				if(response.isSuccess()){
					BusProvider.getInstance().post(new LogoutEvent(true));
				}else{
					BusProvider.getInstance().post(new LogoutEvent(false));
				}
				stopSelf();
			}
		};
	}
	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network or server error counts as a failed logout.
				BusProvider.getInstance().post(new LogoutEvent(false));
				stopSelf();
			}
		};
	}
	/**
	 * Carries only whether the server confirmed the logout.
	 */
	public class LogoutEvent {
		public LogoutEvent(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
		public boolean isSuccess;
	}
}
