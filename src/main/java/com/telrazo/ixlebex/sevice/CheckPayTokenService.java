/*
 * Trades a payment password for the server's password alias and a weak flag, and reports both on
 * the event bus as a CheckTokenEvent. The flow matches the password-check service: onStartCommand
 * finds the user and the "payPassword" extra, getPubKey fetches a public key and secureKey through
 * the account router, and the RSA-encrypted, Base64-encoded password goes to getPayToken.
 * getPayToken posts "account.passwordalias.query" to the finance endpoint and reads the session
 * again while building the parameters. A response flagged as an invalid session is handed to
 * SessionHelper and posts no event, and every path ends in stopSelf.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 检验支付密码
 *
 */
public class CheckPayTokenService extends Service {
	
	private UserInfo userInfo;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo=UserInfoDao.userInfo;
		if (userInfo==null) {
			userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		// Without a stored user the service stops and posts nothing.
		if (userInfo==null) {
			stopSelf();
		}else {// 用户信息存在
			// A sticky restart can deliver a null intent; it is treated like a missing password
			// and stops quietly.
			String payPassword=intent!=null ? intent.getStringExtra("payPassword") : null;
			if (payPassword!=null) {
				getPubKey(payPassword);
			}else {
				stopSelf();
			}
		}
		return START_STICKY;
	}
	/**
	 * @param payPassword 输入的支付密码
	 * 首先获取公钥
	 */
    public void getPubKey(final String payPassword){
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "secure.key.create");
        // The key request carries only the method name and the session ID captured in
        // onStartCommand.
        RequestUtil.Companion.getInstance().request3(RequestUtil.Companion.getInstance().commonParams(map, userInfo.sessionID), responseThrowable -> {
                // Only a non-null throwable produces a failed event; otherwise the service just
                // stops.
                if (responseThrowable!=null)
                    BusProvider.getInstance().post(new CheckTokenEvent(false, responseThrowable.getErrMsg()));
                stopSelf();
                return null;
        }, response -> {
                PubKey pubKey = new Gson().fromJson(response,PubKey.class);
                if (pubKey.isSuccess()) {
                    try {
                        String psd= Base64Utils.encode(RSAUtil.Companion
                                .encryptData(payPassword.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey())));
                        getPayToken(psd, pubKey.getSecureKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                        BusProvider.getInstance().post(new CheckTokenEvent(false, "解析失败"));
                        stopSelf();
                    }
                }else {
                    BusProvider.getInstance().post(new CheckTokenEvent(false, pubKey.getErrorMsg()));
                    stopSelf();
                }
                return null;
        },"sjbAccount/router");
    }
	/**
	 * @param pwd 用公钥加密之后的支付密码
	 * @param secureKey
	 */
	private void getPayToken(final String pwd,final String secureKey) {
		RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
		RopStringRequest mRequest = new RopStringRequest(Request.Method.POST,
				HttpTool.FINANCE_URL,
				 RequestOkListener2(pwd),RequestErrorListener2(),ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
						// sign runs before the password is added, so the signature covers session
						// and secureKey but not the password.
						Map<String, String> params = getSysParams(
								        "account.passwordalias.query",
								        "2.0", HttpTool.APP_CODE);
										// updateUserSession is called here instead of using the
										// session captured at start, so a session updated in
										// UserInfoDao since then is the one sent.
										params.put("session", updateUserSession());
										params.put("secureKey", secureKey);
								sign(params,HttpTool.APP_SECRET);
								params.put("password", pwd);
			
				return params;
			}

			@Override
			public String updateUserSession() {
				// Refreshes the service's userInfo field from memory first, then from the
				// database.
				userInfo=UserInfoDao.userInfo;
				if (userInfo==null) {
					userInfo=UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().getUserInfo();
				}
				return userInfo.sessionID;
			}
		};
		mRequest.setTag(this);
		
		// A 10000 ms timeout with zero retries means the request is sent once; the 1.0 multiplier
		// would only affect retries.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,1.0f));
		mQueue.add(mRequest);
	
	}
	
	
	public StringRequest.MyListener<String> RequestOkListener2(final String pwd) {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response,Request<String> request) {
				try {
					// Gson fills Data's passwordalias and weak fields alongside the common result
					// fields of RopResult.
					Data ropResult =new Gson().fromJson(response, Data.class);
					 if (ropResult == null)
						 throw new JsonSyntaxException("empty response");
					 if (ropResult.isSuccess()) {
						 // On success passwordAlias carries the alias, but on every failure path
						 // the same field carries error text, so subscribers must check isSuccess
						 // before reading it.
						 BusProvider.getInstance().post(new CheckTokenEvent(true,ropResult.passwordalias,ropResult.weak));							 
					}else {
						 if(ropResult.needToast()){
								 BusProvider.getInstance().post(new CheckTokenEvent(false, ropResult.getErrorMsg()));
							 }else if (ropResult.isValidateSession()) {
								
								SessionHelper.init(getBaseContext())
										.updateSession(request);
							} else {
								BusProvider.getInstance().post(new CheckTokenEvent(false, ropResult.getErrorMsg()));
							}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();	
					BusProvider.getInstance().post(new CheckTokenEvent(false, "解析失败"));
				}
				// Stops in every branch, including malformed JSON, which posts a failure.
				stopSelf();
			}
		};
	}
	
	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BusProvider.getInstance().post(new CheckTokenEvent(false,error.toString()));
				stopSelf();
			}
		};
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Bus payload; the two-argument constructor leaves weak at false, which every failure event
	 * uses.
	 */
	public class CheckTokenEvent{
		public String passwordAlias;
		public boolean isSuccess;
		public boolean weak;
		public CheckTokenEvent(boolean isSuccess,String passwordAlias){
			this.passwordAlias=passwordAlias;
			this.isSuccess=isSuccess;
		}
		
		public CheckTokenEvent(boolean isSuccess,String passwordAlias,boolean weak){
			this.passwordAlias=passwordAlias;
			this.isSuccess=isSuccess;
			this.weak=weak;
		}
	}
	
	/**
	 * Response body type: Gson maps the JSON names passwordalias and weak onto these fields.
	 */
	public class Data extends RopResult{
		
		public String passwordalias;
		
		public boolean weak;
	}

}
