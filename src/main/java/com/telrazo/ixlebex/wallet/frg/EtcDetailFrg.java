/*
 * Shows one account entry passed in the "etcDetail" extra and, in parallel, looks up the linked
 * order by the entry's sjbStockNo with a signed POST of "assureorder.query.detail". A loading
 * dialog stays up until either listener dismisses it. On success the order's stockname goes into
 * orderInfoText, and an expired session is handed to SessionHelper.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.text.TextUtils;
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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.frg.OrderDetailV4Frg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.bean.EtcDetail;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

/**
 * 描述：账户详情
 */
@EFragment(R.layout.frg_etc_detail)
public class EtcDetailFrg extends BaseFragment {
	public static EtcDetailFrg build() {
		return new EtcDetailFrg_();
	}

	EtcDetail etcDetail;
	@ViewById(R.id.tv_income)
	TextView incomeText;//金额
	@ViewById(R.id.tv_etc_type)
	TextView etcTypeText;//ETC类型
	@ViewById(R.id.tv_etc_period)
	TextView timeText;//时间
	@ViewById(R.id.tv_car_num)
	TextView carNumText;//车牌
	@ViewById(R.id.tv_end_time)
	TextView etcNoText;//ETC卡号
	@ViewById(R.id.tv_order_no)
	TextView orderNoText;//运单号
	@ViewById(R.id.tv_dingdan)
	TextView dingDanText;
	@ViewById(R.id.tv_order_info)
	TextView orderInfoText;

	@AfterViews
	public void afterView() {
		// Uses the key that EtcAccountFrg puts; if the extra is missing, no fields are filled and
		// no request is sent.
		etcDetail = getActivity().getIntent().getParcelableExtra("etcDetail");
		if (etcDetail != null) {
			// The request is sent before setData fills the fields, but Volley delivers the
			// response later on the main thread, so both still update the view.
			getOrderDetail(etcDetail.sjbStockNo);
			setData(etcDetail);
		}
	}

	GoodsInfo goodsInfo;

	public void setData(EtcDetail etcDetail) {
		if (etcDetail == null) return;
		// The amount always gets the "￥" prefix after Wallet.format.
		incomeText.setText("￥" + Wallet.format(etcDetail.transAmount));
		// Only etcType 1 gets a label; any other value leaves etcTypeText as the layout set it.
		if (etcDetail.etcType == 1) {
			etcTypeText.setText("运单充值");
		}
		// Each text field below is set to "" when its value is null or empty, so a missing value
		// clears the field.
		if (!TextUtils.isEmpty(etcDetail.plateNum)) {
			carNumText.setText(etcDetail.plateNum);
		} else carNumText.setText("");
		if (!TextUtils.isEmpty(etcDetail.etcCardNo)) {
			etcNoText.setText(etcDetail.etcCardNo);
		} else etcNoText.setText("");
		if (!TextUtils.isEmpty(etcDetail.transTime)) {
			timeText.setText(etcDetail.transTime);
		} else timeText.setText("");
		if (!TextUtils.isEmpty(etcDetail.sjbStockNo)) {
			orderNoText.setText(etcDetail.sjbStockNo);
		} else orderNoText.setText("");

		if (!TextUtils.isEmpty(etcDetail.order3rd))
			dingDanText.setText(etcDetail.order3rd);
		else dingDanText.setText("");


	}

	LoadingDialog prodialog;

	public void getOrderDetail(final String orderNumber) {
		// A new dialog is created on each call and stored in prodialog, where both listeners
		// dismiss it.
		prodialog = new LoadingDialog(getActivity());
		prodialog.setMessage("加载数据中...");
		prodialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest stringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.STOCK_URL, RequestOrderDetailOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Reuses the order-detail query object from OrderDetailV4Frg; getValueMap turns
				// its fields into request parameters, which are merged into the system parameters
				// before signing.
				OrderDetailV4Frg.DDOrderDitalCondition condition = new OrderDetailV4Frg.DDOrderDitalCondition();
				condition.orderNumber = orderNumber;
				// The session comes from the overridden updateUserSession, which reads it from the
				// current user info.
				condition.session = updateUserSession();
				Map<String, String> params = getSysParams("assureorder.query.detail", "1.0", HttpTool.APP_CODE);
				params.putAll(condition.getValueMap(condition));
				sign(params, HttpTool.APP_SECRET);
				return params;
			}

			@Override
			public String updateUserSession() {
				return getUserInfo().sessionID;
			}
		};
		// 4000 ms timeout, zero retries, backoff multiplier 1.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1f));
		//设置重连次数
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	Assure assure;

	public Response.Listener RequestOrderDetailOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				if (isNull())
					return;
				if (prodialog != null) {
					prodialog.dismiss();
				}
				try {
					assure = new Gson().fromJson(response, Assure.class);
					if (assure.isSuccess()) {
						goodsInfo = assure.stockRspDTO;
						// An empty stockname keeps whatever orderInfoText already shows.
						if (!TextUtils.isEmpty(goodsInfo.stockname)) {
							orderInfoText.setText(goodsInfo.stockname);
						}
					} else if (assure.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						toastInfo(assure.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull())
					return;
				if (prodialog != null) {
					prodialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	public class Assure extends RopResult{
		/**
		 * Gson fills this from the response's stockRspDTO field.
		 */
		public GoodsInfo stockRspDTO;
	}
}
