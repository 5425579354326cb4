/*
 * Turns a query string of payment fields into a PayReq and sends it through the IWXAPI built in
 * the constructor. The constructor registers APP_ID. pay parses the string with
 * URLTool.getUrlParams, strips double quotes from seven fields, writes them into the shared req
 * object, registers the appid found in the string and calls sendReq.
 */
package com.telrazo.ixlebex.util;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.utl.URLTool;

import java.util.Map;

public class WeixinPay {

	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String API_KEY = "YOUR_WECHAT_API_KEY";

	private Activity activity;

	final IWXAPI msgApi;
	PayReq req;
	StringBuffer sb;
	Map<String, String> resultunifiedorder;

	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

	public WeixinPay(Activity activity) {
		this.activity = activity;
		msgApi = WXAPIFactory.createWXAPI(activity, APP_ID);
		req = new PayReq();
		sb = new StringBuffer();

		msgApi.registerApp(APP_ID);
	}

	public void pay(String param) {
		// All seven keys must be present; a missing key gives null from get, and the replace call
		// then throws NullPointerException.
		Map<String, String> map = URLTool.getUrlParams(param);

		req.appId = map.get("appid").replace("\"", "");
		req.partnerId = map.get("partnerid").replace("\"", "");
		req.prepayId = map.get("prepayid").replace("\"", "");
		req.packageValue = map.get("package").replace("\"", "");
		req.nonceStr = map.get("noncestr").replace("\"", "");
		req.timeStamp = map.get("timestamp").replace("\"", "");
		req.sign = map.get("sign").replace("\"", "");
		// The appid from the parsed string, not the constant APP_ID, is registered right before
		// sending.
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
	}

}
