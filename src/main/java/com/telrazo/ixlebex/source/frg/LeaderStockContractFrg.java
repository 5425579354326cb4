/*
 * Loads the contract for the stock code passed in the launching intent, shows its page in an
 * embedded web view, and hands the contract number back to the caller when the user taps agree.
 * afterView reads the "stockcode" extra and calls queryContract, which shows a loading dialog,
 * disables tvSign and posts a signed request. The success listener re-enables tvSign, stores url
 * and contractNo, and places an EwingWebViewFragment in R.id.supplyContract. agree only finishes
 * the activity once contractNo has been set by that listener.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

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
import com.google.gson.annotations.SerializedName;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EFragment(R.layout.leader_stock_contract)
public class LeaderStockContractFrg extends BaseFragment {

	/**
	 * Disabled when a query starts and re-enabled only by a successful response, so after an error
	 * or an unsuccessful result it stays disabled.
	 */
	@ViewById
	public View tvSign;

	LoadingDialog loadDialog;

	EwingWebViewFragment webViewFragment;

	/**
	 * The field url is written only by the success listener; queryContract declares its own local
	 * url for the endpoint.
	 */
	String stockcode, url;
	String contractNo;

	public static LeaderStockContractFrg build() {
		return new LeaderStockContractFrg_();
	}

	@AfterViews
	public void afterView() {
		stockcode = getActivity().getIntent().getStringExtra("stockcode");
		queryContract(stockcode);
	}

	@Click
	void agree() {

		// contractNo is assigned only on a successful response, so tapping before the load
		// finishes or after it fails shows a toast and leaves the activity open.
		if (TextUtils.isEmpty(contractNo)) {
			toastInfo("请先加载合同");
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("contractNo", contractNo);
		// The caller receives result code 100 with the contract number under the "contractNo"
		// extra.
		getActivity().setResult(100, intent);
		getActivity().finish();
	}

	// query supply contract
	public void queryContract(final String stockcode) {
		showLoadingDialog();
		tvSign.setEnabled(false);
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.FINANCE_URL;
		Request request = new RopStringRequest(Request.Method.POST, url, RequestContractOkListener(),
				RequestContractErrorListener(), ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams runs when Volley sends the request, not when it is built; sign is
				// called after stockcode and session are put, so whatever it adds is computed with
				// those entries present.
				Map<String, String> paramsMap = getSysParams("contract.findbyleaderdriver", "1.0", HttpTool.APP_CODE);
				paramsMap.put("stockcode", stockcode);
				paramsMap.put("session", getUserInfo().sessionID);
				sign(paramsMap, HttpTool.APP_SECRET);
				return paramsMap;
			}
		};

		// Tagging with this lets Volley's cancelAll(this) match the request to this fragment.
		request.setTag(this);
		// Five-second timeout, zero retries, backoff multiplier 1.0: a slow or failed call goes
		// straight to the error listener.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

		requestQueue.add(request);
	}

	public StringRequest.MyListener<String> RequestContractOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				// Returns early when isNull() is true, before any dialog or view is touched.
				if (isNull()) {
					return;
				}
				dismissLoadingDialog();

				try {
					SupplyContract msg = new Gson().fromJson(response, SupplyContract.class);
					// Branches are checked in order: success, then an error meant for a toast,
					// then a session error; a result matching none of them only dismisses the
					// dialog.
					if (msg.isSuccess()) {
						tvSign.setEnabled(true);
						url = msg.contractUrl;
						contractNo = msg.contractNum;
						webViewFragment = EwingWebViewFragment.newInstance(url);
						// Uses the activity's fragment manager and replace, so a later successful
						// query swaps out the earlier web view instead of stacking another.
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.supplyContract, webViewFragment).commit();
					} else if (msg.needToast()) {
						toastInfo(msg.getErrorMsg());
					} else if (msg.isValidateSession()) {
						// The request that produced this response is passed to updateSession.
						SessionHelper.init(getBaseActivity()).updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("网络异常");
				}
			}
		};
	}

	public Response.ErrorListener RequestContractErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (isNull()) {
					return;
				}
				dismissLoadingDialog();
				toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the fragment goes away.
		dismissLoadingDialog();
	}

	/**
	 * Creates the dialog once and reuses it for later queries; touching outside does not close it.
	 */
	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
			loadDialog.setCanceledOnTouchOutside(false);
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
	}

	/**
	 * Gson target for the response; contractUrl is read from the "html" key and is what the web
	 * view loads.
	 */
	@SuppressWarnings("unused")
	public class SupplyContract extends RopResult {
		@SerializedName("contractnum")
		public String contractNum;
		@SerializedName("html")
		public String contractUrl;
		@SerializedName("issign")
		public boolean isSign;

		@SerializedName("ordernum")
		public String orderNum;
	}

}
