/*
 * Checks the ID number the user types against the account's user name before the flow moves on to
 * phone verification. When the "mode" extra is SetPwdActivity.INIT_MODE, it skips this step and
 * goes straight to CheckPhoneActivity. Otherwise next() shows a loading dialog and POSTs
 * "account.idcard.check". If the call succeeds and state is true, the same mode is forwarded to
 * CheckPhoneActivity and the screen closes. Success, server errors other than an expired session,
 * network errors and parse failures each record a "下一步" behavior event whose JSON says success or
 * failed.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.wallet.activity.CheckPhoneActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：身份验证界面
 */
@EFragment(R.layout.frg_identity)
public class IdentityFrg extends BaseFragment {
	public static IdentityFrg build() {
		return new IdentityFrg_();
	}

	@ViewById(R.id.tv_name)
	TextView tvName;
	@ViewById(R.id.et_id_no)
	EditText etIDNo;

	private String name;//姓名
	private String idNo;//身份证号

	int mode;

	@AfterViews
	public void afterView() {
		// -1 when the extra is absent, which never matches INIT_MODE, so the check screen is
		// shown.
		mode = getActivity().getIntent().getIntExtra("mode", -1);
		if (mode == SetPwdActivity.INIT_MODE) {
			Intent intent = CheckPhoneActivity.intentBuilder(getActivity());
			intent.putExtra("mode", mode);
			startActivity(intent);
			// finish() plus return stops the rest of the setup, so no page-view event is recorded
			// in this mode.
			getActivity().finish();
			return;
		}
		staticsEvent("身份验证", "", "100400021.0", "pv", "plt_user_behavior");
		// Typed characters are limited to digits and x/X; the length and format are left to the
		// server check.
		etIDNo.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
		// The account's user name is both shown and sent as userName, so the user cannot edit it
		// here.
		name = getUserInfo().userName;
		tvName.setText(name);
	}

	@Click(R.id.btn_next)
	void next() {
		idNo = etIDNo.getText().toString();
		// Only emptiness is checked locally; in that case no dialog is shown and no request is
		// sent.
		if (TextUtils.isEmpty(idNo)) {
			toastInfo("身份证号不能为空");
			return;
		}
		showLoadingDialog();
		verifyIDNO(idNo);
	}

	LoadingDialog loadDialog;

	public void verifyIDNO(final String numString) {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		StringRequest stringRequest = new RopStringRequest(Request.Method.POST,
				HttpTool.URLS3, RequestOkListener2(numString), RequestErrorListener2(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams("account.idcard.check", "1.0", HttpTool.APP_CODE);
				params.put("idcard", numString);
				params.put("userName", name);
				params.put("session", getUserInfo().sessionID);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		stringRequest.setTag(this);
		queue.add(stringRequest);
	}

	public StringRequest.MyListener<String> RequestOkListener2(final String numString) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				if (isNull())
					return;
				dismissLoadingDialog();
				try {
					Gson gson = new Gson();
					RopStatusResult result = gson.fromJson(response,
							RopStatusResult.class);
					// Gson returns null for an empty body, so null is turned into a parse error;
					// the catch then records a failed event.
					if (result == null)
						throw new JsonSyntaxException("empty response");
					if (result.isSuccess()) {
						// isSuccess reports whether the call worked, while state carries the check
						// result; a false state only shows a toast and records no event.
						if (result.state) {//验证成功
							Map map = new HashMap();
							map.put("result", "success");
							staticsEvent("下一步", new Gson().toJson(map), "100400021.1", "cl", "plt_user_behavior");//用户行为埋点
							Intent intent = CheckPhoneActivity.intentBuilder(getActivity());
							intent.putExtra("mode", mode);
							startActivity(intent);
							// The mode is passed on and this screen closes, so going back skips
							// the identity step.
							getActivity().finish();
						} else {
							toastInfo("验证失败");
						}
					} else if (result.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						Map map = new HashMap();
						map.put("result", "failed");
						map.put("msg", result.getErrorMsg());
						staticsEvent("下一步", new Gson().toJson(map), "100400021.1", "cl", "plt_user_behavior");//用户行为埋点
						toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					// A parse failure records a failed event but shows the user no message.
					e.printStackTrace();
					Map map = new HashMap();
					map.put("result", "failed");
					map.put("msg", "json解析失败");
					staticsEvent("下一步", new Gson().toJson(map), "100400021.1", "cl", "plt_user_behavior");//用户行为埋点
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull())
					return;
				dismissLoadingDialog();
				Map map = new HashMap();
				map.put("result", "failed");
				map.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
				staticsEvent("下一步", new Gson().toJson(map), "100400021.1", "cl", "plt_user_behavior");//用户行为埋点
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	/**
	 * The dialog is created once on first use and reused; touching outside it does not close it.
	 */
	private void showLoadingDialog() {
		if (null == loadDialog) {
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setCanceledOnTouchOutside(false);
			loadDialog.setMessage("加载中");
		} else {
			loadDialog.setMessage("加载中");
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		// The isShowing check makes dismissing safe to call from whichever listener finishes.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
