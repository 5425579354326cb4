/*
 * Fetches the current user's account details in a started service and reports the outcome as a
 * WalletEvent on the event bus. onStartCommand resolves the logged-in user from the in-memory
 * UserInfoDao.userInfo, falling back to the database, and stops at once when neither has one.
 * Otherwise getWalletReq queues a signed "account.detail.query" POST to the finance URL. The
 * response and error listeners turn each outcome into an event, or a session refresh, and then
 * stop the service.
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
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class GetWalletService extends Service {

	/**
	 * Shared between onStartCommand and the request's updateUserSession, which overwrites it again
	 * when the parameters are built.
	 */
	private UserInfo userInfo;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		userInfo=UserInfoDao.userInfo;
		if(userInfo==null){
			// The database lookup runs only when the in-memory copy is null, so a cached user
			// always wins over the stored one.
			userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		if(userInfo == null){
			stopSelf();
		}else{
			getWalletReq();
		}
		// START_STICKY lets the system restart the service after it is killed; the intent is never
		// read, so a restart simply repeats the user lookup.
		return START_STICKY;
	}
	void getWalletReq(){
		RequestQueue mVolleyQueue = BaseVolley.getRequestQueue(getBaseContext());
		String url=HttpTool.FINANCE_URL;
		// The request is tagged with this service instance, which lets Volley cancel queued
		// requests by that tag.
		Request<String> stringRequest =new RopStringRequest(Request.Method.POST, url, listener(), myErrorListner(),ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// System parameters go in first and the session after them, and sign runs last so
				// the signature covers every parameter, including the session.
				Map<String, String> params = getSysParams("account.detail.query", "1.0", HttpTool.APP_CODE); 
				params.put("session", updateUserSession());
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
			@Override
			public String updateUserSession() {
				userInfo = UserInfoDao.userInfo;
				if(userInfo == null){
					userInfo = UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
				}
				return userInfo.sessionID;
			}
		};
		stringRequest.setTag(GetWalletService.this);
		mVolleyQueue.add(stringRequest);
	}
	
	private Response.ErrorListener myErrorListner(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The message text comes from VolleyErrorHelper, which maps the Volley error to a
				// displayable string.
				BusProvider.getInstance().post(new WalletEvent(null,false, false, VolleyErrorHelper.getMessage(error, getApplicationContext())));
				stopSelf();
			}
		};
	}
	private StringRequest.MyListener<String> listener(){
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response,Request<String> normalPostRequest) {
				try {
					Gson json = new Gson();
					Wallet wallet = json.fromJson(response, Wallet.class);
					// Gson yields null for an empty body, which is reported with the same
					// malformed-data message as a parse failure.
					if(wallet == null){
						BusProvider.getInstance().post(new WalletEvent(null,false, false, "数据结构异常"));
					}else if(wallet.isSuccess()){
						BusProvider.getInstance().post(new WalletEvent(wallet,true, false, "成功"));
					}else{
						// needToast is checked before isValidateSession, so a failed response that
						// satisfies both shows its error message instead of refreshing the
						// session.
						if(wallet.needToast()){
							BusProvider.getInstance().post(new WalletEvent(null,false, false, wallet.getErrorMsg()));
						}else if(wallet.isValidateSession()){
							// This branch posts no event; the request is handed to
							// SessionHelper.updateSession.
							SessionHelper.init(getBaseContext()).updateSession(normalPostRequest);
						}else{
							BusProvider.getInstance().post(new WalletEvent(null,false, false, wallet.getErrorMsg()));
						}
					}
					
				} catch (JsonSyntaxException je) {
					BusProvider.getInstance().post(new WalletEvent(null,false, false, "数据结构异常"));
				}
				// Runs after every parsed outcome, including the session-refresh branch, so the
				// service stops once per response.
				stopSelf();
			
			}
		};
	}
	/**
	 * wallet is non-null only in the success event, and needCreate is false in every event this
	 * service posts.
	 */
	public class WalletEvent {
		public WalletEvent(Wallet wallet,boolean isSuccess , boolean needCreate , String message) {
			this.wallet = wallet;
			this.isSuccess = isSuccess;
			this.needCreate = needCreate;
			this.message = message;
		}
		public Wallet wallet;
		public boolean isSuccess;
		public boolean needCreate;
		public String message;
	}
}
