/*
 * Fetches the signed-in user's ETC cards from the server, shows how many there are, and routes
 * taps to the card list, account, help and outlets screens. afterView shows a loading dialog and
 * posts an etc.vehicle.query request. The success listener parses the reply with Gson, stores it
 * in etcBeanList and writes the count into tvJine; the error listener dismisses the dialog and
 * shows a toast. detailsRow later hands that same etcBeanList to the card list screen, while view
 * binding and click wiring come from the ETCFrg_ subclass.
 */
package com.telrazo.ixlebex.etc.frg;

import android.content.Intent;
import android.os.Parcelable;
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
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.ETCBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.etc.activity.ETCCardListActivity;
import com.telrazo.ixlebex.etc.activity.ETCHelpActivity;
import com.telrazo.ixlebex.main.activity.OutletsActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.EtcAccountListActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ETCFrg extends BaseFragment {

	/**
	 * Assigned by ETCFrg_.onViewChanged and set back to null in its onDestroyView.
	 */
	TextView tvJine;
	LoadingDialog loadingDialog;

	/**
	 * Stays null until a successful response has been parsed.
	 */
	List<ETCBean> etcBeanList;

	/**
	 * Returns ETCFrg_, since only that subclass binds tvJine and the click rows and then calls
	 * afterView.
	 */
	public static ETCFrg build() {
		return new ETCFrg_();
	}

	/**
	 * ETCFrg_.onViewChanged calls this each time the view is created, so every new view starts a
	 * fresh query.
	 */
	public void afterView() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("加载中...");
		getETCInfo();
	}

	void detailsRow() {
		Intent intent = ETCCardListActivity.intentBuilder(getActivity());
		// Stored under "etcList", the key ETCCardListFrg reads. The cast relies on Gson filling a
		// List field with an ArrayList.
		intent.putParcelableArrayListExtra("etcList", (ArrayList<? extends Parcelable>) etcBeanList);
		startActivity(intent);
	}

	public void etcDetail() {
		startActivity(EtcAccountListActivity.intentBuilder(getActivity()));
	}

	void usingRead() {
		startActivity(ETCHelpActivity.intentBuilder(getActivity()));
	}

	void findWebSite() {
		startActivity(OutletsActivity.intentBuilder(getActivity()));
	}


	public void getETCInfo() {
		loadingDialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest request = new RopStringRequest(
				Request.Method.POST,
				HttpTool.OTHER_URL,
				RequestOkListener(),
				RequestErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// System parameters come from getSysParams for method etc.vehicle.query, version
				// 1.0. sign is called only after the session id is put in the map, so the map it
				// receives already holds the session.
				Map<String, String> params = getSysParams("etc.vehicle.query", "1.0", HttpTool.APP_CODE);
				params.put("session", getUserInfo().sessionID);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Uses a 30000 ms timeout, 0 retries and a backoff multiplier of 0.
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				0, 0.0f));
		// Tagging with the fragment lets the queue cancel this request through cancelAll with the
		// same tag.
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Returns before touching the dialog or the toast when isNull() reports true.
				if (isNull()) {
					return;
				}
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if (isNull()) {
					return;
				}
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					// Example: a successful reply holding three cards sets tvJine to "3张". A
					// successful reply without a list leaves etcBeanList null and the text
					// unchanged.
					EtcResult orderResult = new Gson().fromJson(response, EtcResult.class);
					if (orderResult.isSuccess()) {
						etcBeanList = orderResult.list;
						if (null != etcBeanList) {
							tvJine.setText(etcBeanList.size() + "张");
						}
					} else if (orderResult.isValidateSession()) {
						// For an invalid session, the failed request is handed to
						// SessionHelper.updateSession; no list is stored and no toast is shown.
						SessionHelper.init(getActivity()).updateSession(request);
					} else if (orderResult.needToast()) {
						toastInfo(orderResult.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is wrapped in a VolleyError, so it gets the same toast text
					// path as a network failure.
					e.printStackTrace();
					toastInfo(VolleyErrorHelper.getMessage(new VolleyError(e), getActivity()));
				}
			}
		};
	}
		
		/**
		 * Gson target: the status fields of RopResult plus the card array under the JSON key
		 * "list".
		 */
		public class EtcResult extends RopResult{

			List<ETCBean> list;
		}

}
