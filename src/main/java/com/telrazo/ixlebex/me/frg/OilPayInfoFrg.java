/*
 * Loads an order's payment summary, shows the amounts and the payment options that fit it, and
 * submits the payment the user picks. afterView reads the order from the host activity's intent
 * and calls calcute, whose response sets payWay, payMentString and the amount fields and decides
 * which option rows are visible. pay turns the selected row into payType. Types 1, 2 and 8 first
 * go through a password popup, a CheckPayTokenService call and the tokenServiceEvent callback,
 * which stores payToken before calling payRequest. Types 3 and 4 call payRequest directly.
 * PayOkListener then hands off to Alipay or WeChat or opens the success screen, and
 * onActivityResult passes result 100 on to the host activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.OilPaySuccessResult;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.OilPaySuccessActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.util.Zhifubao;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class OilPayInfoFrg extends BaseFragment {
	
	
	LinearLayout sureText;
	TextView moneyText, favomoneyText, actmoneyText;
	RelativeLayout rlOilCard, walletunPay,zhifubaoPay, rlWxpay,walletPayLayout;
	/**
	 * favomoney and actmoney are overwritten only when the calcute response has a non-empty value
	 * for them, so an empty value leaves any earlier one in place. actmoney is later passed to
	 * Zhifubao and to the success screen.
	 */
	String favomoney, actmoney,carNumber,goodscode;
	TextView oilpayText,tvWalletType;
	/**
	 * orderNo and workerid come from the launching intent and are sent with the pay request.
	 * payMentString holds the server's payjson and is sent back unchanged.
	 */
	String orderNo,workerid,carId,marketprice,payMentString;
	ImageView image0ilcard,checkImage0,checkImage1,checkImage2;
	TextView tvOilCard,tvForgetPwd;

	LinearLayout otherPayLayout;

	String drivershouldpay;
	/**
	 * payWay is the server's paytype from calcute: it chooses which rows are shown and what
	 * checkImage0 maps to. payType is the method chosen in pay, kept so tokenServiceEvent can
	 * reuse it after the asynchronous password check.
	 */
	int payType,payWay;
	LoadingDialog loadingDialog,payLoadingDialog;
	String isStatus;
	MeV4Frg.CountResult countResult;
	long moneyLong;
	long moneybalance;
	NewPayPwdPop pop;
	StoreInfo storeInfo;
	/**
	 * Set only in tokenServiceEvent from event.passwordAlias, so it stays null for types 3 and 4
	 * unless an earlier password check has succeeded.
	 */
	String payToken;
	public boolean toastWeakPwd;
	/**
	 * Returns the generated subclass, because only that subclass binds the views and calls
	 * afterView.
	 */
	public static  OilPayInfoFrg build(){
		
		return new OilPayInfoFrg_();
	}
	
	/**
	 * Called at the end of view binding, so calcute's response can write into views that are
	 * already bound.
	 */
	public void afterView(){
		
		workerid = getActivity().getIntent().getStringExtra("workerid");
		orderNo = getActivity().getIntent().getStringExtra("orderNo");
		isStatus = getActivity().getIntent().getStringExtra("isStatus");
		Log.d("isStatus++++++++++", "" + workerid);
		
		
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("查询中...");
		calcute(orderNo);
		
	}
	
	public void back(){
		
		getActivity().finish();
	}
	
	/**
	 * The three check images act as a radio group that can also be emptied. Tapping the selected
	 * one clears it and leaves none selected, and getPayType then falls back to payWay or 0.
	 */
	public void checkb0(){
		
		if(checkImage0.isSelected()){
			
			checkImage0.setSelected(false);
			
		}else{
			
			checkImage0.setSelected(true);
			checkImage1.setSelected(false);
			checkImage2.setSelected(false);
		}
		
		
		
	}
	
	public void checkb1(){
		
		if(checkImage1.isSelected()){
			
			checkImage1.setSelected(false);
			
		}else{
			
			checkImage1.setSelected(true);
			checkImage2.setSelected(false);
			checkImage0.setSelected(false);
		}
		
		
		
	}
	public void checkb2(){
		
		if(checkImage2.isSelected()){
			
			checkImage2.setSelected(false);
			
		}else{
			
			checkImage2.setSelected(true);
			checkImage1.setSelected(false);
			checkImage0.setSelected(false);
		}
		
		
		
	}
	
	/**
	 * payType is stored in the field rather than a local because the password path finishes later
	 * in tokenServiceEvent. Example: checkImage2 selected gives 3, so payRequest(3) runs with no
	 * password. Nothing selected and payWay 2 gives 0, so only the toast appears.
	 */
	public void pay(View v){

		payType = getPayType();
		// 1、2、8 需先验证支付密码
		if (payType == 1|| payType== 2|| payType== 8){
			showPwdPop(v);
		}else if (payType == 3|| payType== 4){
		 payRequest(getPayType());
		 }
		if (payType==0){
			toastInfo("请选择支付方式");
		}

		
	}
	
	 /**
	  * Priority is checkImage0 (maps to the server's payWay), then checkImage2 (3), then
	  * checkImage1 (4), then payWay itself when it is 1 or 8, else 0. Example: payWay 1 hides the
	  * other rows, so with nothing selected the result is 1.
	  */
	 public int getPayType(){
		int payType = 0;
		if (checkImage0.isSelected()) {
			payType = payWay;
		}else if (checkImage2.isSelected()) {
			payType = 3;
		}else if (checkImage1.isSelected()) {
			payType = 4;
		}else if((payWay==1 || payWay==8)){
			payType =payWay ;
		}
		return payType;
	}

	/**
	 * Dims the window to 0.5 alpha while the popup is open and restores it on dismiss. Only a
	 * 6-character password starts the check; any other length just closes the popup.
	 */
	void showPwdPop(View convertView){

		pop = new NewPayPwdPop(getActivity());
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		backgroundAlpha(0.5f);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				String pwd = pop.getPwd();
				if (pwd.length() == 6) {
					loadingDialog.setMessage2("正在验证身份...");
					loadingDialog.show();
					// The service's answer comes back asynchronously as a CheckTokenEvent handled
					// by tokenServiceEvent.
					Intent checkToken = new Intent(getActivity(), CheckPayTokenService.class);
					checkToken.putExtra("payPassword", pwd);
					getActivity().startService(checkToken);
				}
			}
		});

		pop.setAnimationStyle(R.style.pop_translate_top_buttom);
		pop.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);

	}


	/**
	 * On success, passwordAlias carries the pay token. On failure, the same field carries the
	 * message that is shown. The loading dialog is closed first in both cases.
	 */
	@Subscribe
	public void tokenServiceEvent(CheckPayTokenService.CheckTokenEvent event){
		if(loadingDialog != null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		if (event.isSuccess) {
			toastWeakPwd = event.weak;
			payToken = event.passwordAlias;
				payRequest(payType);
		} else {
			toastInfo(event.passwordAlias);

		}

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Posts oilgas.order.to.dopay version 1.0 with the order number and session. sign is called
	 * only after every parameter has been put. The timeout is 100000 ms with zero retries.
	 */
	public void calcute(final String orderNo){

		loadingDialog.show();

		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.OTHER_URL;
		StringRequest addRequest = new RopStringRequest(
				Request.Method.POST,  url,CalcuteOkListener(), CalcuteErrorListener(), ClientInfo.build(getActivity())){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parmas = getSysParams("oilgas.order.to.dopay","1.0",HttpTool.APP_CODE);
				parmas.put("orderNo",orderNo);
				parmas.put("session", OilPayInfoFrg.this.getUserInfo().sessionID);
				sign(parmas, HttpTool.APP_SECRET);
				return parmas;
			}
		};
		// Tagging with this fragment lets Volley cancel the request by tag.
		addRequest.setTag(this);
		addRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
		requestQueue.add(addRequest);

	}

	public StringRequest.MyListener<String> CalcuteOkListener()
	{
		return new StringRequest.MyListener<String>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response, com.android.volley.Request request) {
				if(isNull()) return;
				if(null != loadingDialog && true == loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				Gson gson = new Gson();
				 CalcuteResult baseResult;
				try {
					// Malformed JSON is treated like a null result, so both end in the
					// query-failed toast.
					baseResult = gson.fromJson(response, CalcuteResult.class);
				} catch (JsonSyntaxException e) {
					baseResult = null;
				}
				if (baseResult == null) {
					toastInfo("查询失败！");
					return;
				}

				if (baseResult.isSuccess()) {
					payWay = baseResult.paytype;
					// payWay 1 shows only the oil card row. The span starts at index 5 (￥) and
					// ends before the closing bracket. Example: balance 12.50 gives
					// "（可用余额￥12.50）", length 12, and span [5,11) colours "￥12.50".
					if(payWay == 1){
						SpannableString spannableString=new SpannableString("（可用余额￥"+baseResult.availablebalance+"）");
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")),5, spannableString.length()-1, 0);
						oilpayText.setTextSize(15f);
						rlOilCard.setVisibility(View.VISIBLE);
						image0ilcard.setImageResource(R.drawable.ico_oil_card_pay);
						tvOilCard.setText("油卡支付");
						oilpayText.setText(spannableString);
						otherPayLayout.setVisibility(View.GONE);
					}else if(payWay == 2){
						rlOilCard.setVisibility(View.GONE);
						otherPayLayout.setVisibility(View.VISIBLE);
						SpannableString spannableString=new SpannableString("（可用余额￥"+baseResult.availablebalance+"）");
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")),5, spannableString.length()-1, 0);
						tvWalletType.setTextSize(15f);
						tvWalletType.setText(spannableString);
						walletunPay.setVisibility(View.GONE);
						checkImage0.setSelected(true);
						checkImage1.setSelected(false);
						checkImage2.setSelected(false);
					}else if(payWay == 3){
						rlOilCard.setVisibility(View.GONE);
						otherPayLayout.setVisibility(View.VISIBLE);
						walletPayLayout.setVisibility(View.GONE);
						walletunPay.setVisibility(View.VISIBLE);
						checkImage1.setSelected(true);
						checkImage0.setSelected(false);
						checkImage2.setSelected(false);
					}
					payMentString = baseResult.payjson;
					// Each amount is shown with a ￥ prefix when present; an empty value only
					// clears its text view.
					if(!TextUtils.isEmpty(baseResult.drivershouldpay)){
						drivershouldpay = baseResult.drivershouldpay;
						moneyText.setText("￥"+drivershouldpay);
					}else{
						moneyText.setText("");
					}

					if(!TextUtils.isEmpty(baseResult.favomoney)){
						favomoney = baseResult.favomoney;
						favomoneyText.setText("￥" + favomoney);
					}else{
						favomoneyText.setText("");

					}

					if(!TextUtils.isEmpty(baseResult.actualpaymoney)){
						actmoney = baseResult.actualpaymoney;
						actmoneyText.setText("￥"+actmoney);
					}else{
						actmoneyText.setText("");
					}
				} else {
					// A toast takes precedence here. The session is refreshed with the original
					// request only when no toast is needed and the session check reports it.
					if(baseResult.needToast()){
						toastInfo(baseResult.getErrorMsg());
					}else{
						if (baseResult.isValidateSession()) {
							SessionHelper.init(getBaseActivity())
									.updateSession(request);
						}
					}
				}
			}
		};
	}



	public Response.ErrorListener CalcuteErrorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(isNull()) return;
				if(null != loadingDialog && true == loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	/**
	 * Gson fills these fields by matching names in the JSON response.
	 */
	public class CalcuteResult extends RopResult{
		
		public String payjson;
		public String drivershouldpay;
		public String favomoney;
		public String actualpaymoney;
		public int paytype;
		public String availablebalance;


	}
	
    
	/**
	 * The parameter payWay shadows the field, so the server receives the method chosen in pay
	 * rather than the calcute paytype. The other parameters are read from the fields when
	 * getParams runs. The dialog is created once and reused; the timeout is 20000 ms with no
	 * retry.
	 */
	public void payRequest(final int payWay) {
		if(payLoadingDialog==null){
			payLoadingDialog = new LoadingDialog(getActivity());
			payLoadingDialog.setMessage("支付中");
		}
		
		payLoadingDialog.show();
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.OTHER_URL;
		StringRequest addRequest = new RopStringRequest(Request.Method.POST, url, PayOkListener(payWay), PayErrorListener(), ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> parmas = getSysParams("oilgas.order.pay","2.0",HttpTool.APP_CODE);
				parmas.put("payToken",OilPayInfoFrg.this.payToken);
				parmas.put("payWay",payWay+"");
				parmas.put("payMentString",OilPayInfoFrg.this.payMentString);
				parmas.put("orderNo",OilPayInfoFrg.this.orderNo);
				parmas.put("session", OilPayInfoFrg.this.getUserInfo().sessionID);
				parmas.put("workerid", OilPayInfoFrg.this.workerid);
				sign(parmas, HttpTool.APP_SECRET);
				return parmas;
			}
		};
		addRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		addRequest.setTag(this);
		requestQueue.add(addRequest);
	}
    
    /**
     * Closes the pay dialog and toasts the message VolleyErrorHelper derives from the error.
     */
    private Response.ErrorListener PayErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull()) {
					return;
				}
				if (payLoadingDialog != null && payLoadingDialog.isShowing() == true) {
					payLoadingDialog.dismiss();
				}


				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	/**
	 * Alipay and WeChat open only when payProof is non-empty; otherwise nothing further happens.
	 * Every other way opens the success screen with request code 110. A malformed response is only
	 * logged and an empty one ignored, after the dialog has already been dismissed.
	 */
	private StringRequest.MyListener<String> PayOkListener(final int payWay) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (isNull()) {
					return;
				}
				if (payLoadingDialog != null && payLoadingDialog.isShowing() == true) {
					payLoadingDialog.dismiss();
				}
				try {
					Gson gson = new Gson();
					OilPaySuccessResult baseResult = gson.fromJson(response, OilPaySuccessResult.class);
					if (baseResult == null) return;
					if(baseResult.isSuccess()){
						// Records the method actually used for the request that succeeded.
						payType = payWay;
						if (payType==Constant.Companion.getALIPAY()) {//支付宝支付
							if (!TextUtils.isEmpty(baseResult.payProof)) {
								Zhifubao zhifubao = new Zhifubao(getActivity(), true,baseResult,actmoney);
								zhifubao.pay(baseResult.payProof);
							}
						} else if (payType==Constant.Companion.getWXPAY()) {//微信支付
							if (!TextUtils.isEmpty(baseResult.payProof)) {
								WeixinPay weixinPay = new WeixinPay(getActivity());
								weixinPay.pay(baseResult.payProof);
							}
						}else{
							// The success screen gets the result, isStatus, actmoney and the
							// weak-password flag. Request code 110 is matched in onActivityResult.
							Intent intent = OilPaySuccessActivity.intentBuilder(getActivity());
							intent.putExtra("result",baseResult);
							intent.putExtra("isStatus", isStatus);
							intent.putExtra("summaryMoney",actmoney);
							intent.putExtra("toastWeakPwd",toastWeakPwd);
							startActivityForResult(intent, 110);
						}
						
						
					}else{
						// The order differs from calcute's: here the session check comes before
						// the toast.
						if (baseResult.isValidateSession()) {
							SessionHelper.init(getActivity()).updateSession(
									request);
						} else {
							if (baseResult.needToast()) {
								toastInfo(baseResult.getErrorMsg());
							}
						}
					}
					
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	}
    
    /**
     * Only request 110 returning result 100 is handled: the host activity gets result 100 and
     * finishes. Any other combination is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == 110&&resultCode == 100){
    		getActivity().setResult(100);
    		getActivity().finish();
    	}
    }
    

}
