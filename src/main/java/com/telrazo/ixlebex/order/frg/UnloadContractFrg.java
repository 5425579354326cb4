/*
 * Loads and shows a supplementary transport contract for the order and address taken from the host
 * activity's intent. afterView posts a "supply.address.contract" request. Its success listener
 * stores the contract url, number and signed flag, shows either tvSign or tvSigned, and embeds the
 * url in a web view inside the supplyContract container. Once a contract number has loaded,
 * agree() returns result 100 to the caller. A separate "contract.presign" request finishes the
 * activity when the server reports success. Every request shares one lazily created loading
 * dialog, which is dismissed on response, error or destroy.
 */
package com.telrazo.ixlebex.order.frg;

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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.me.frg.SupplyContractFrg;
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

/**
 * 补充运输合同
 */
@EFragment(R.layout.frg_unload_contract)
public class UnloadContractFrg extends BaseFragment {

	/**
	 * Holds the contract page; a new instance replaces the old one each time a valid url arrives.
	 */
	EwingWebViewFragment webViewFragment;
	/**
	 * contractNo stays null until a successful contract response, and agree() refuses to continue
	 * while it is empty.
	 */
	String contractNo, url, addressCode, orderNum;
	@ViewById
	public View tvSign, tvSigned;
	/**
	 * Signed flag from the last successful response, used to pick which of tvSign and tvSigned is
	 * visible.
	 */
	boolean isSign;

	/**
	 * Returns the AndroidAnnotations generated subclass, which injects the views and calls
	 * afterView; creating this class directly would skip that wiring.
	 */
	public static UnloadContractFrg build() {
		return new UnloadContractFrg_();
	}

	/**
	 * Runs after view injection, so tvSign is non-null when requestContract disables it.
	 */
	@AfterViews
	public void afterView() {
		Intent intent = getActivity().getIntent();
		orderNum = intent.getStringExtra("orderNum");
		addressCode = intent.getStringExtra("addressCode");
		requestContract(orderNum, addressCode);
	}

	/**
	 * Result code 100 with an empty intent is what the caller receives as acceptance, the same
	 * result that onActivityResult forwards.
	 */
	@Click
	void agree() {
		if (TextUtils.isEmpty(contractNo)) {
			toastInfo("请先加载合同");
			return;
		}
		Intent intent = new Intent();
		getActivity().setResult(100, intent);
		getActivity().finish();
	}

	/**
	 * When a screen started with request code 200 returns 100, the acceptance is passed on to this
	 * activity's caller.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == 100) {
			Intent intent = new Intent();
			getActivity().setResult(100, intent);
			getActivity().finish();
		}
	}

	public void requestContract(final String orderNum, final String addressCode) {
		showLoadingDialog();
		// The sign button stays disabled until a successful response enables it, so a pending or
		// failed load leaves it off.
		tvSign.setEnabled(false);
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest jsonObjectRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
				RequestContractOkListener(), RequestContractErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// sign() is called only after the session and business fields are added, so the
				// map it receives is complete.
				Map<String, String> map = getSysParams("supply.address.contract", "1.0", HttpTool.APP_CODE);
				map.put("orderNum", orderNum);
				map.put("targetCode", addressCode);
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		// Tagging with the fragment lets the queue cancel these requests by tag.
		jsonObjectRequest.setTag(this);
		// 5000 ms timeout, zero retries, backoff multiplier 1: a slow reply fails once after five
		// seconds.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
		queue.add(jsonObjectRequest);
	}

	/**
	 * Success listener
	 */
	public StringRequest.MyListener<String> RequestContractOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(final String s, Request request) {
				// Returns before touching the dialog or any view when isNull() reports true.
				if (isNull()) {
					return;
				}
				dismissLoadingDialog();
				try {
					Gson gson = new Gson();
					SupplyContractFrg.SupplyContract contract = gson.fromJson(s, SupplyContractFrg.SupplyContract.class);
					// Checked in order: success, then an error worth a toast, then session
					// revalidation; a reply matching none of these is ignored.
					if (contract.isSuccess()) {
						tvSign.setEnabled(true);
						url = contract.contractUrl;
						contractNo = contract.contractNum;
						isSign = contract.isSign;
						if (isSign) {
							tvSigned.setVisibility(View.VISIBLE);
							tvSign.setVisibility(View.GONE);
						} else {
							tvSigned.setVisibility(View.GONE);
							tvSign.setVisibility(View.VISIBLE);
						}
						// Only urls beginning with "http" are loaded, which also covers "https";
						// anything else gets a toast.
						if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
							webViewFragment = EwingWebViewFragment.newInstance(url);
							getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.supplyContract, webViewFragment).commit();
						} else {
							toastInfo("补充运输协议地址不可用");
						}
					} else if (contract.needToast()) {
						toastInfo(contract.getErrorMsg());
					} else if (contract.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("网络异常");
				}
			}
		};
	}

	/**
	 * Gson fills these fields from the response keys html, contractnum, ordernum and issign.
	 */
	public class SupplyContract extends RopResult {
		@SerializedName("html")
		public String contractUrl;
		@SerializedName("contractnum")
		public String contractNum;
		@SerializedName("ordernum")
		public String orderNum;
		@SerializedName("issign")
		public boolean isSign;
	}

	public Response.ErrorListener RequestContractErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (isNull()) {
					return;
				}
				dismissLoadingDialog();
				// VolleyErrorHelper turns the error into a message, which is then shown to the
				// user.
				toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
			}
		};
	}

	/**
	 * Presign call with contractType fixed to "5"; its 45 s timeout has no retries.
	 */
	public void requestSignTransfer(final String orderNum, final String contractNum) {
		showLoadingDialog();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest jsonObjectRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
				RequestSignOkListener(), RequestSignErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = getSysParams("contract.presign", "1.0", HttpTool.APP_CODE);
				map.put("orderNum", orderNum);
				map.put("contractNum", contractNum);
				map.put("contractType", "5");
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);
				return map;
			}
		};
		jsonObjectRequest.setTag(this);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1f));
		queue.add(jsonObjectRequest);
	}

	/**
	 * Success listener
	 */
	public StringRequest.MyListener<String> RequestSignOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(final String s, Request request) {
				dismissLoadingDialog();
				Gson gson = new Gson();
				RopStatusResult result = gson.fromJson(s, RopStatusResult.class);
				// Both isSuccess() and state must be true; success with state false falls through
				// to the toast and session checks.
				if (result.isSuccess() && result.state) {
					// Finishes without setResult, unlike agree().
					getActivity().finish();
				} else if (result.needToast()) {
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				}
			}
		};
	}

	public Response.ErrorListener RequestSignErrorListener() {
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
		// Keeps the dialog from staying on screen if the fragment is destroyed while a request is
		// pending.
		dismissLoadingDialog();
	}

	/**
	 * Created on first use and reused by every request in this fragment.
	 */
	LoadingDialog loadDialog;

	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
			// Touching outside the dialog will not close it while a request is running.
			loadDialog.setCanceledOnTouchOutside(false);
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		// Skips dismiss when the dialog was never created or is no longer showing.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

}
