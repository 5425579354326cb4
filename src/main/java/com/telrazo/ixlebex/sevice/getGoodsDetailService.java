/*
 * Fetches the detail of one stock code from a started service and reports the result as a
 * RefreshGoodsDetailEvent on the bus. onStartCommand takes the current user from the in-memory
 * UserInfoDao.userInfo, or else from the database, reads the query extras and sends a signed POST
 * to HttpTool.STOCK_URL. It stops at once when no user is found. getParams merges the
 * SourceDetailConditon fields with system parameters for "stock.query.detail" version 2.0 and
 * signs them. The listeners turn each result into an event, refreshing the session on session
 * errors and toasting server errors only when isCur is true.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class getGoodsDetailService extends Service {

	private UserInfo userInfo;
	private boolean hasSecret;

	/**
	 * stockcode is set on every event so subscribers can match it to their request, and
	 * goodsInfoDetail is set only when isSuccess is true.
	 */
	public static class RefreshGoodsDetailEvent {
		public boolean isSuccess = false;
		public GoodsInfoResultZhong goodsInfoDetail;
		public String stockcode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returning 1, START_STICKY, asks Android to recreate the service after it is killed, and
		// it then delivers a null intent that is ignored here.
		if (intent == null)
			return 1;
		
			userInfo = UserInfoDao.userInfo;
			if (userInfo == null) {
				userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao()
						.getUserInfo();
			}
			String stockcode = intent.getStringExtra("stockcode");
			String orderNumber = intent.getStringExtra("orderNumber");
			// Missing extras default to isCurrent true, hasSecret true and coordinates 0.0, 0.0.
			boolean isMySelf = intent.getBooleanExtra("isCurrent", true);
			String stockagentcode = intent.getStringExtra("stockagentcode");
			hasSecret = intent.getBooleanExtra("hasSecret", true);
			double lat = intent.getDoubleExtra("lat", 0.0);
			double lon = intent.getDoubleExtra("lon", 0.0);
			if (userInfo != null) {
				getSourceDetail(stockcode, orderNumber, isMySelf, stockagentcode, lat, lon);
			} else {
				this.stopSelf();
			}
		return 1;
	}

	private void getSourceDetail(final String stockcode, final String orderNum,
			final boolean isCur, final String stockagentcode, final double lat, final double lon) {

		RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
		// hasSecret is copied into a final local, so each request keeps the value from its own
		// start even if a later start changes the field.
		final boolean hiddenInfo = hasSecret;
		RopStringRequest sameRequest = new RopStringRequest(Request.Method.POST,
				HttpTool.STOCK_URL, RequestOkListener(stockcode, isCur),
				RequestErrorListener(stockcode), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				SourceDetailConditon mSourceDetailConditon = new SourceDetailConditon();
				// userInfo is read from the field when the request builds its parameters, not
				// captured at send time.
				mSourceDetailConditon.session = userInfo.sessionID;
				mSourceDetailConditon.stockcode = stockcode;
				mSourceDetailConditon.assureOrderNum = orderNum;
				// stockagentcode is set only when non-empty. Otherwise the field keeps its default
				// null.
				if(!TextUtils.isEmpty(stockagentcode))
					mSourceDetailConditon.stockagentcode = stockagentcode;
				mSourceDetailConditon.hiddenInfo = hiddenInfo;
				mSourceDetailConditon.lat = lat;
				mSourceDetailConditon.lon = lon;
				Map<String, String> params = getSysParams("stock.query.detail",
						"2.0", HttpTool.APP_CODE);
				params.putAll(mSourceDetailConditon
						.getValueMap(mSourceDetailConditon));
				// The system and business parameters are merged first, so that the signature
				// covers all of them.
				sign(params, HttpTool.APP_SECRET);

				return params;
			}
		};
		sameRequest.setTag(this);
		mQueue.add(sameRequest);
	}

	private StringRequest.MyListener<String> RequestOkListener(final String stockcode,
			final boolean isCur) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,
					Request<String> request) {

				GoodsInfoResultZhong data = null;

				try {
					Gson gs = new Gson();
					data = gs.fromJson(response, GoodsInfoResultZhong.class);
				} catch (JsonSyntaxException e) {
					ToastUtl.showToast("解析失败",  getBaseContext(),R.drawable.toast_background);
				}

				// data is null after a parse error, which has already shown a toast, or after
				// empty input, for which Gson returns null. Both cases post a failure event.
				if (data == null) {
					RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
					event.stockcode = stockcode;
					event.isSuccess = false;
					BusProvider.getInstance().post(event);
					stopSelf();
					return;
				}

				// Success needs both isSuccess() and a non-null goodsInfo. A successful result
				// without goodsInfo falls through to the error checks.
				if (data.isSuccess() && data.goodsInfo != null) {
					RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
					event.goodsInfoDetail = data;
					event.stockcode = stockcode;
					event.isSuccess = true;
					BusProvider.getInstance().post(event);
				} else if (data.isValidateSession()) {
					// The failed request is handed to updateSession, and the subscriber still gets
					// a failure event.
					SessionHelper.init(getBaseContext())
							.updateSession(request);
					RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
					event.stockcode = stockcode;
					event.isSuccess = false;
					BusProvider.getInstance().post(event);
				} else if(data.getSubErrorCode().equals(
						"isv.stock-query-detail-service-error:STOCK_NOT_EXIST_ERROR") ){
					// STOCK_NOT_EXIST_ERROR is matched by name, and its handling matches the
					// general branch below: a toast only for the current user, then a failure
					// event.
					if(isCur)
						com.telrazo.ixlebex.utl.ToastUtl.showToast(data.getErrorMsg(),  getBaseContext(),R.drawable.toast_background);
					RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
					event.stockcode = stockcode;
					event.isSuccess = false;
					BusProvider.getInstance().post(event);
				}
				
				
				else {
					if(isCur)
						com.telrazo.ixlebex.utl.ToastUtl.showToast(data.getErrorMsg(),  getBaseContext(),R.drawable.toast_background);
					RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
					event.stockcode = stockcode;
					event.isSuccess = false;
					BusProvider.getInstance().post(event);
				}
				// This runs after every parsed result, so each request started here ends with the
				// service stopping.
				stopSelf();
			}
		};
	}

	private Response.ErrorListener RequestErrorListener(final String stockcode) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike server errors, network errors are toasted whatever the value of isCur.
				com.telrazo.ixlebex.utl.ToastUtl.showToast(VolleyErrorHelper
						.getMessage(error, getBaseContext()),  getBaseContext(),R.drawable.toast_background);
				RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
				event.stockcode = stockcode;
				event.isSuccess = false;
				BusProvider.getInstance().post(event);
				stopSelf();
			}
		};
	}
	
	/**
	 * Its public fields are passed to getValueMap to form the business parameters of the
	 * stock.query.detail call.
	 */
	private class SourceDetailConditon extends BaseRequestCondition {
		public String stockcode;
		public boolean hiddenInfo;
		public String assureOrderNum;
		public String stockagentcode;
		public double lat;
		public double lon;
	}
}
