/*
 * Checks a payment password with the server in two network steps and reports the outcome on the
 * event bus as a CheckEvent. onStartCommand finds the logged-in user, first in the in-memory
 * UserInfoDao.userInfo and then in the database, and reads the plain password from the
 * "payPassword" extra. getPubKey asks the account router for a public key and a secureKey,
 * RSA-encrypts the password with that key and Base64-encodes it. verifyPayPwd then posts the
 * result with the secureKey to the finance endpoint. Every path, success or failure, ends in
 * stopSelf, so each start runs one check.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.PubKey;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.util.RSAUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

public class CheckPayPwdService extends Service {
	
	/**
	 * Kept as a field because its session ID is read both by getPubKey and later inside the
	 * verification request's getParams.
	 */
	private UserInfo userInfo;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo=UserInfoDao.userInfo;
		if (userInfo==null) {
			userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		// Without a user there is no session to send, so the service stops without posting any
		// event.
		if (userInfo==null) {
			stopSelf();
		}else {// 用户信息存在
			// START_STICKY lets the system restart the service with a null intent; that case, like
			// a missing extra, stops without posting an event.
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
        // The only business parameter is the method name; commonParams combines it with the
        // current session ID.
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "secure.key.create");
        RequestUtil.Companion.getInstance().request3(RequestUtil.Companion.getInstance().commonParams(map, userInfo.sessionID), responseThrowable -> {
                // A failure callback with a null throwable stops the service without telling
                // subscribers anything.
                if (responseThrowable!=null)
                    BusProvider.getInstance().post(new CheckEvent(false, responseThrowable.getErrMsg()));
                stopSelf();
                return null;
        }, response -> {
                // The public key and the secureKey come from the same response and are passed on
                // together, since verifyPayPwd sends the secureKey beside the encrypted password.
                PubKey pubKey = new Gson().fromJson(response,PubKey.class);
                if (pubKey.isSuccess()) {
                    try {
                        String psd=Base64Utils.encode(RSAUtil.Companion
                                .encryptData(payPassword.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey())));
                        verifyPayPwd(psd, pubKey.getSecureKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                        BusProvider.getInstance().post(new CheckEvent(false, pubKey.getErrorMsg()));
                        stopSelf();
                    }
                }else {
                    BusProvider.getInstance().post(new CheckEvent(false, pubKey.getErrorMsg()));
                    stopSelf();
                }
                return null;
        },"sjbAccount/router");
	}
	/**
	 * @param pwd 用公钥加密之后的支付密码
	 * @param secureKey
	 * 校验支付密码
	 */
	private void verifyPayPwd(final String pwd,final String secureKey) {
		RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
		RopStringRequest mRequest = new RopStringRequest(Request.Method.POST,
				HttpTool.FINANCE_URL,
				 RequestOkListener2(pwd),RequestErrorListener2(),ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// sign runs before the password is added, so the signature covers the system
				// parameters, session and secureKey but not the password field.
				Map<String, String> params = getSysParams(
								        "account.password.check",
								        "2.0", HttpTool.APP_CODE);
										params.put("session", userInfo.sessionID);
										params.put("secureKey", secureKey);
								sign(params,HttpTool.APP_SECRET);
								params.put("password", pwd);
			
				return params;
			}
		};
		mRequest.setTag(this);
		mQueue.add(mRequest);
	
	}
	
	
	public Response.Listener<String> RequestOkListener2(final String pwd) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					 RopStatusResult result = new  Gson().fromJson(response, RopStatusResult.class);
					 if (result == null)
						 throw new JsonSyntaxException("empty response");
					 // A pass needs both the call's success flag and the state field to be true; a
					 // successful call with state false is still reported as a failure with the
					 // server's error message.
					 if (result.isSuccess() && result.state) {
							BusProvider.getInstance().post(new CheckEvent(true,"成功"));	
							
					 }else {
						 if(result.needToast()){
							 BusProvider.getInstance().post(new CheckEvent(false,result.getErrorMsg()));

						 }else {
							 BusProvider.getInstance().post(new CheckEvent(false,result.getErrorMsg()));

						 }
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON posts a failure event, and the service still stops.
					e.printStackTrace();	
					BusProvider.getInstance().post(new CheckEvent(false,"解析失败"));
				}
				stopSelf();
			}
		};
	}
	
	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures post the VolleyError's string form as the message.
				BusProvider.getInstance().post(new CheckEvent(false,error.toString()));
				stopSelf();
			}
		};
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Bus payload for subscribers: isSuccess tells whether the password passed and msg holds the
	 * server or local message. As an inner class, each instance also holds a reference to the
	 * posting service.
	 */
	public class CheckEvent{
		public String msg;
		public boolean isSuccess;
		public CheckEvent(boolean isSuccess,String msg){
			this.msg=msg;
			this.isSuccess=isSuccess;
		}
	}

}
