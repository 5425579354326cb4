/*
 * Turns on automatic sign-in for the user's oil card in a started service. onStartCommand resolves
 * the user from memory or the database, stops if there is none, and otherwise always calls
 * setSignAuto(true). That sends a signed "oilcard.setupdate" request to the finance URL. The
 * listeners post a SetAutoEvent or hand an expired session to SessionHelper, then stop the
 * service.
 */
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class SetOilAutoSignService extends Service {


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Written by onStartCommand and again by updateUserSession each time the request builds its
	 * parameters.
	 */
	private UserInfo userInfo ;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo = UserInfoDao.userInfo;
		if(userInfo==null){
			userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		if(userInfo == null){
			stopSelf();
		}else{
			setSignAuto(true);
		}  
		// START_STICKY lets the system restart the service; because the intent is not read, a
		// restart sends the same enable request again.
		return START_STICKY;
	}
	void setSignAuto(final boolean isAuto){
		RequestQueue mVolleyQueue = BaseVolley.getRequestQueue(getBaseContext());
		String url=HttpTool.FINANCE_URL;
		Request<String> stringRequest =new RopStringRequest(Request.Method.POST, url, listener2(), myErrorListner2(),ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = getSysParams("oilcard.setupdate", "1.0", HttpTool.APP_CODE); 
				params.put("session", updateUserSession());
				// The flag is sent only when isAuto is true; a false call sends no isAuto
				// parameter at all rather than "0".
				if(isAuto){
					params.put("isAuto", "1");
				}
				// sign runs after the session and isAuto are added, so the signature covers both.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
			@Override
			public String updateUserSession() {
				// The user is re-resolved at parameter-building time, so the session ID used is
				// the one current then, not the one from start-up.
				userInfo = UserInfoDao.userInfo;
				if(userInfo == null){
					userInfo = UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
				}
				return userInfo.sessionID;
			}
		};
		stringRequest.setTag(SetOilAutoSignService.this);
		mVolleyQueue.add(stringRequest);
	}
	private Response.ErrorListener myErrorListner2(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BusProvider.getInstance().post(new SetAutoEvent(false,false));
				stopSelf();
			}
		};
	}
	private StringRequest.MyListener<String> listener2(){
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request<String> stringRequest) {
				try {
					Gson gson = new Gson();
					RopStatusResult mRopResult = gson.fromJson(response, RopStatusResult.class);
					if(mRopResult.isSuccess()){
						// On success, isAutoSign reflects the state returned by the server rather
						// than the requested value.
						BusProvider.getInstance().post(new SetAutoEvent(true,mRopResult.state));
					}else{
						if(mRopResult.isValidateSession()){
							// An expired session posts no event; the original request is passed to
							// SessionHelper.updateSession instead.
							SessionHelper.init(getBaseContext()).updateSession(stringRequest);
						}else{
							BusProvider.getInstance().post(new SetAutoEvent(false,false));
						}
					}
					
				} catch (JsonSyntaxException je) {
					BusProvider.getInstance().post(new SetAutoEvent(false,false));
				}
				// Reached after every parsed outcome and after a parse failure, so each response
				// stops the service.
				stopSelf();
			
			}
		};
	}
	/**
	 * isAutoSign is false in every failure event, so listeners should check isSuccess before
	 * trusting it.
	 */
	public class SetAutoEvent{
		public SetAutoEvent(boolean isSuccess , boolean isAutoSign) {
			this.isSuccess = isSuccess;
			this.isAutoSign = isAutoSign;
		}
		public boolean isSuccess;
		public boolean isAutoSign;
	}
	
}
