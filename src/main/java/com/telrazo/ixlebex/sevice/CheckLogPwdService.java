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
import com.mpush.util.crypto.Base64Utils;
import com.telrazo.net.RopStatusResult;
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
 * Started service that checks the login password (extra "password") in two round trips, as
 * CheckPayPwdService does for the pay password: fetch a public key, then send the RSA-encrypted
 * password to account.password.check on the account router. The outcome is posted as a
 * CheckEvent on the bus.
 */
public class CheckLogPwdService extends Service {

	private UserInfo userInfo;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo = UserInfoDao.userInfo;
		if (userInfo == null) {
			userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
		}
		String password = intent != null ? intent.getStringExtra("password") : null;
		if (userInfo == null || password == null) {
			stopSelf();
		} else {
			getPubKey(password);
		}
		return START_NOT_STICKY;
	}

	/**
	 * @param password 输入的登录密码
	 * 首先获取公钥
	 */
	public void getPubKey(final String password) {
		HashMap<String, String> map = new HashMap<>();
		map.put("method", "secure.key.create");
		RequestUtil.Companion.getInstance().request3(RequestUtil.Companion.getInstance().commonParams(map, userInfo.sessionID), responseThrowable -> {
			if (responseThrowable != null)
				BusProvider.getInstance().post(new CheckEvent(false, responseThrowable.getErrMsg()));
			stopSelf();
			return null;
		}, response -> {
			PubKey pubKey = new Gson().fromJson(response, PubKey.class);
			if (pubKey.isSuccess()) {
				try {
					String psd = Base64Utils.encode(RSAUtil.Companion
							.encryptData(password.getBytes(), RSAUtil.Companion.loadPublicKey(pubKey.getPublicKey())));
					verifyLoginPwd(psd, pubKey.getSecureKey());
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			BusProvider.getInstance().post(new CheckEvent(false, pubKey.getErrorMsg()));
			stopSelf();
			return null;
		}, "sjbAccount/router");
	}

	/**
	 * @param pwd 用公钥加密之后的登录密码
	 * 校验登录密码
	 */
	private void verifyLoginPwd(final String pwd, final String secureKey) {
		RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
		RopStringRequest mRequest = new RopStringRequest(Request.Method.POST,
				HttpTool.URLS3, requestOkListener(), requestErrorListener(), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams("account.password.check", "2.0", HttpTool.APP_CODE);
				params.put("session", userInfo.sessionID);
				params.put("secureKey", secureKey);
				sign(params, HttpTool.APP_SECRET);
				params.put("password", pwd);
				return params;
			}
		};
		mRequest.setTag(this);
		mQueue.add(mRequest);
	}

	private StringRequest.MyListener<String> requestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				try {
					RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
					if (result == null)
						throw new JsonSyntaxException("empty response");
					if (result.isSuccess() && result.state) {
						BusProvider.getInstance().post(new CheckEvent(true, "成功"));
					} else if (result.isValidateSession()) {
						SessionHelper.init(getBaseContext()).updateSession(request);
					} else {
						BusProvider.getInstance().post(new CheckEvent(false, result.getErrorMsg()));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					BusProvider.getInstance().post(new CheckEvent(false, VolleyErrorHelper.getMessage(new VolleyError(e), getBaseContext())));
				}
				stopSelf();
			}
		};
	}

	private Response.ErrorListener requestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BusProvider.getInstance().post(new CheckEvent(false, VolleyErrorHelper.getMessage(error, getBaseContext())));
				stopSelf();
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Bus payload: isSuccess plus a message ("成功", or the server or network error text).
	 */
	public class CheckEvent {
		public String msg;
		public boolean isSuccess;

		public CheckEvent(boolean isSuccess, String msg) {
			this.msg = msg;
			this.isSuccess = isSuccess;
		}
	}
}
