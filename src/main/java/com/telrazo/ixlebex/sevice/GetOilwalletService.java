/*
 * Fetches the user's oil-card wallet once per start and reports the outcome as an
 * OilcardWalletEvent on BusProvider's bus. onStartCommand loads the user from the UserInfoDao
 * cache or the database and stops at once if there is none. Otherwise getWalletReq sends a signed
 * oilcard.query call. The response and error listeners each post an event, except when the reply
 * asks for session validation, and every reply ends with stopSelf.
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
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardWallet;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class GetOilwalletService extends Service {

	private UserInfo userInfo;

	public GetOilwalletService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		userInfo = UserInfoDao.userInfo;
		if (userInfo == null) {
			userInfo = UserInfoDB.getDaoSession(this)
					.getUserInfoDao().getUserInfo();
		}
		if(userInfo == null){
			stopSelf();
		}else{
			getWalletReq();
		}
		// With START_STICKY the system may recreate the service with a null intent. The intent is
		// never read, so a restart just repeats the query.
		return START_STICKY;
	}

	/**
	 * POSTs to HttpTool.FINANCE_URL, tagged with this service. The outcome is handled only by
	 * listener() and myErrorListner().
	 */
	void getWalletReq(){
		RequestQueue requestQueue = BaseVolley
				.getRequestQueue(getBaseContext());
		String url = HttpTool.FINANCE_URL;
		RopStringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, url, listener(), myErrorListner(), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The session is added before sign() runs, so the signature covers it along with
				// the system parameters.
				Map<String, String> commonParams = getSysParams(
						"oilcard.query", "1.0", HttpTool.APP_CODE);
				commonParams.put("session", updateUserSession());
				sign(commonParams, HttpTool.APP_SECRET);
				return commonParams;
			}

			@Override
			public String updateUserSession() {
				// Re-reads the cached user, falling back to the database, so the session sent is
				// the one stored when the parameters are built.
				userInfo = UserInfoDao.userInfo;
				if (userInfo == null) {
					userInfo = UserInfoDB.getDaoSession(getBaseContext())
							.getUserInfoDao().getUserInfo();
				}
				return userInfo.sessionID;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	private Response.ErrorListener myErrorListner() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network error is reported the same way as a failed query: no wallet, isSuccess
				// false.
				OilcardWalletEvent event = new OilcardWalletEvent(null,false,false);
				BusProvider.getInstance().post(event);
				stopSelf();
			}
		};
	}

	private StringRequest.MyListener<String> listener() {

		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request request) {

				try {
					OilCardWallet oilCardWallet = new Gson().fromJson(
							response, OilCardWallet.class);
					// Only a parsed, successful wallet produces isSuccess true, and the event
					// carries the parsed object.
					if(oilCardWallet != null && oilCardWallet.isSuccess()){
						OilcardWalletEvent event = new OilcardWalletEvent(oilCardWallet,true,false);
						BusProvider.getInstance().post(event);
					}else{
						// When the reply flags session validation, the request goes to
						// SessionHelper and no event is posted for this attempt.
						if(oilCardWallet != null && oilCardWallet.isValidateSession()){
							SessionHelper.init(getBaseContext()).updateSession(request);
						}else{
							OilcardWalletEvent event = new OilcardWalletEvent(null,false,false);
							BusProvider.getInstance().post(event);
						}
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is reported as a plain failure, then the service stops below
					// like every other reply.
					OilcardWalletEvent event = new OilcardWalletEvent(null,false,false);
					BusProvider.getInstance().post(event);
				}
				
				stopSelf();
			}
		};
	}

	/**
	 * needCreate is false in every event built in this class.
	 */
	public class OilcardWalletEvent{
		public OilCardWallet oilCardWallet;
		public boolean isSuccess;//用于判断是否获取油卡成功
		public boolean needCreate;

		public OilcardWalletEvent(OilCardWallet oilCardWallet, boolean isSuccess, boolean needCreate) {
			this.oilCardWallet = oilCardWallet;
			this.isSuccess = isSuccess;
			this.needCreate = needCreate;
		}
	}

}
