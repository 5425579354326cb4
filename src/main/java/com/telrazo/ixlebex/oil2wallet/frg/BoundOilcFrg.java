/*
 * Binds an oil card to a card holder, or in change mode edits the holder name of an already bound
 * card. When the views are ready and on every resume, it queries the driver fleet with a page size
 * of one, only to learn whether any fleet exists, and shows or hides the holder-picker icon from
 * that count. Each resume also starts GetOilwalletService, whose event, received by an Otto
 * @Subscribe handler, sets isSign. Submitting checks both fields. Change mode then posts
 * oilcard.modify. Bind mode first posts contract.find.card, and a successful lookup either binds
 * at once with oilcard.bind when isSign is true or opens the contract screen. Every request is a
 * signed POST that carries the user's session ID.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.DriverGroupItem;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.me.frg.MyDriverGroupFrg;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.oil2wallet.activity.BoundOilcActivity;
import com.telrazo.ixlebex.oil2wallet.activity.ChooseOilcOwnerActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardContractActivity;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardListActivity;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardActivity;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardBounded;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardContract;
import com.telrazo.ixlebex.sevice.GetOilwalletService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

/**绑定油卡*/
@EFragment(R.layout.frg_bound_oilc)
public class BoundOilcFrg extends BaseFragment {

	@ViewById
	EditText etCardNum;

	@ViewById
	EditText etCardOwner;

	@ViewById
	ImageView ivCardOwners;

	@ViewById
	TextView tvBound;

	@ViewById
	TextView tvNote;

	/**
	 * Mode read from the host activity's "type" extra. It decides which request bound() sends and
	 * how afterView() fills the form.
	 */
	int type;

	private LoadingDialog loadDialog;

	/**
	 * Set in bound() during the emptiness check and read later by the contract and bind responses,
	 * so it holds the number that was submitted, not whatever the field shows now.
	 */
	String cardNo;
	
	/**
	 * Contract page URL taken from the last successful contract lookup.
	 */
	String url;
	
	/**
	 * Stays false until a successful wallet event arrives, so a submit made before that event
	 * always routes to the contract screen rather than binding directly.
	 */
	boolean isSign;

	public static BoundOilcFrg build() {
		return new BoundOilcFrg_();
	}

	@AfterViews
	public void afterView() {
		queryDriverCount(0,1);
		// With no "type" extra, the screen falls back to bind mode (chooseOwner).
		type=getActivity().getIntent().getIntExtra("type", BoundOilcActivity.chooseOwner);
		OilCardBounded bounded=getActivity().getIntent().getParcelableExtra("oilcard");
		// Change mode fills the form from the "oilcard" parcel extra and turns off focus on the
		// number field, so only the holder name can be edited.
		if (type==BoundOilcActivity.changeOwner) {
			tvNote.setVisibility(View.GONE);
			etCardNum.setText(bounded.cardNum);
			etCardOwner.setText(bounded.nickName);
			etCardNum.setFocusable(false);
			etCardNum.setFocusableInTouchMode(false);
			tvBound.setText("保存");
		}else if (type==BoundOilcActivity.chooseOwner) {
			tvNote.setVisibility(View.VISIBLE);
			// Bind mode pre-fills the holder with the logged-in user's name; the picker icon can
			// replace it.
			etCardOwner.setText(getUserInfo().userName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the fleet query on every resume, so the icon is refreshed after returning from
		// other screens. On first display this is a second query after the one in afterView().
		queryDriverCount(0,1);
		// The wallet result comes back through reciceWallet() rather than from this call.
		Intent intent=new Intent(getActivity(),GetOilwalletService.class);
		getActivity().startService(intent);
	}
	
	@Subscribe
	public void reciceWallet(GetOilwalletService.OilcardWalletEvent event) {
		// On failure isSign keeps its previous value and only a toast is shown.
		if (event.isSuccess) {
			isSign=event.oilCardWallet.isSign;
		}else {
			toastInfo("刷新余额失败");
		}
	}

	@Click(R.id.ivCardOwners)
	void chooseOwner() {
		ChooseOilcOwnerActivity activity =new ChooseOilcOwnerActivity();
		// Uses request code 100; onActivityResult() accepts the picked name only when both the
		// request code and the result code are 100.
		startActivityForResult(ChooseOilcOwnerActivity.intentBuilder(getActivity()), 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==100&&resultCode==100) {
			etCardOwner.setText(data.getStringExtra("oilcOwner"));
		}
	}

	@Click(R.id.tvBound)
	void bound() {
		// Hides the keyboard before validating, so toasts and dialogs are not covered by it.
		closeInputSoftManager();
		// The check only rejects empty text, so a number made of spaces still passes and is sent
		// as is.
		if (TextUtils.isEmpty(cardNo=etCardNum.getText().toString())) {
			toastInfo("卡号不能为空");
			return;
		}
		if (TextUtils.isEmpty(etCardOwner.getText().toString())) {
			toastInfo("持卡人不能为空");
			return;
		}
		// Any other type value passes validation but sends nothing.
		if (type==BoundOilcActivity.changeOwner) {
			requestChangeOilc(cardNo, etCardOwner.getText().toString());
		}else if (type==BoundOilcActivity.chooseOwner) {
			request(cardNo, etCardOwner.getText().toString());
		}
	}

	private void closeInputSoftManager() {
		InputMethodManager inputmanger = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the fragment's root view window token, so the fragment's view must exist when this
		// runs.
		inputmanger.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**查询合同*/
	public void request(final String cardNum, final String nickName) {
		// Parameters are built lazily in getParams(). The system parameters for contract.find.card
		// come first, then the card, the name and the session, and sign() runs last over the full
		// map.
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest ropStringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.FINANCE_URL,
				RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> mu = getSysParams("contract.find.card","1.0",HttpTool.APP_CODE);
				mu.put("cardNum",cardNum);
				mu.put("nickName",nickName);
				mu.put("session",getUserInfo().sessionID);
				sign(mu,HttpTool.APP_SECRET);
				return mu;
			}
		};
		// Tagging with the fragment lets the queue cancel all of this fragment's requests by that
		// tag.
		ropStringRequest.setTag(this);
		// 5000 ms timeout with zero retries, so a timed-out POST is reported as an error instead
		// of being resent.
		ropStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		requestQueue.add(ropStringRequest);
	}

	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				OilCardContract contract;
				try {
					Gson gson = new Gson();
					// A null parse result is ignored silently; malformed JSON falls to the catch
					// block and shows a network-error toast.
					contract = gson.fromJson(response, OilCardContract.class);
					if (contract != null) {
						if (contract.isSuccess()) {
							url=contract.html;
							// Only a non-empty URL starting with "http" counts as usable; anything
							// else shows the agreement-unavailable toast and stops the flow.
							if (!TextUtils.isEmpty(url)&&url.startsWith("http")) {
								if (isSign) {
									// An already-signed user skips the contract screen; the bind
									// uses the stored cardNo together with the holder text as it
									// is now.
									requestBound(cardNo, etCardOwner.getText().toString());
								}else {
									// Passes url, cardNum and nickName in a Bundle, so the
									// contract screen can complete the bind itself.
									Intent intent = new Intent(OilCardContractActivity.intentBuilder(getActivity()));
									Bundle data=new Bundle();
									data.putString("url", url);
									data.putString("cardNum", cardNo);
									data.putString("nickName", etCardOwner.getText().toString());
									intent.putExtras(data);
									startActivity(intent);
								}
							}else {
								toastInfo("油卡电子协议地址不可用");
							}



						} else if (contract.needToast()) {
							// Exact matches on two sub-error codes pick a dialog: card not found
							// leads to showTip(), card bound elsewhere leads to showBoundedTip(),
							// and any other code shows the server's message.
							String throwable=contract.getSubErrorCode();
							if (throwable.equals("isv.contract-find-card-service-error:OILCARD_NOT_EXIST")) {
								showTip();
							}else if (throwable.equals("isv.contract-find-card-service-error:OILCARD_HAS_BOUND")) {
								showBoundedTip();
							}else {
								toastInfo(contract.getErrorMsg());
							}

						} else if (contract.isValidateSession()) {
							// An invalid session hands the original request to SessionHelper
							// instead of showing an error.
							SessionHelper.init(getBaseActivity()).updateSession(request);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("网络异常");
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures become a readable message through VolleyErrorHelper; nothing is
				// shown when isNull() returns true.
				if (isNull())
					return;
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	/**
	 * One-button dialog for a card number the server reports as not existing. The button only
	 * dismisses it, and the form keeps its values.
	 */
	private void showTip() {
		OneBtnDialog dialog = new OneBtnDialog(getActivity());
		dialog.setTitle("无法绑定");
		dialog.setMessage("请检查卡号输入是否有误。\n注意：只能绑定由驿行合作企业提供的加油卡。");
		dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * One-button dialog for a card that another user has already bound.
	 */
	private void showBoundedTip() {
		OneBtnDialog dialog = new OneBtnDialog(getActivity());
		dialog.setTitle("无法绑定");
		dialog.setMessage("当前油卡已经被其他用户绑定,无法正常使用");
		dialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
			@Override
			public void OnBtnClick(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**修改油卡持卡人*/
	public void requestChangeOilc(final String cardNum, final String nickName) {
		// Same signed-POST pattern and retry policy as request(), but it calls oilcard.modify with
		// the card, the new holder name and the session.
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest ropStringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.FINANCE_URL,
				RequestChangeOkListener(), RequestChangeErrorListener(), ClientInfo.build(getActivity())){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> mu = getSysParams("oilcard.modify","1.0",HttpTool.APP_CODE);
				mu.put("cardNum",cardNum);
				mu.put("nickName",nickName);
				mu.put("session",getUserInfo().sessionID);
				sign(mu,HttpTool.APP_SECRET);
				return mu;
			}
		};
		ropStringRequest.setTag(this);
		ropStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));  
		requestQueue.add(ropStringRequest);
	}

	public StringRequest.MyListener<String> RequestChangeOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				RopStatusResult result;
				try {
					Gson gson = new Gson();
					result = gson.fromJson(response, RopStatusResult.class);
					// Success needs both the call status and the result's state flag. Finishing
					// the host activity after opening the list removes the edit screen from the
					// back stack.
					if(result.isSuccess() && result.state){
						Intent intent = OilCardListActivity.intentBuilder(getActivity());
						startActivity(intent);
						getActivity().finish();
					} else if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					} else if (result.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("网络异常");
				}
			}
		};
	}

	public Response.ErrorListener RequestChangeErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull())
					return;
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}
	
	/**绑定油卡*/
	public void requestBound(final String cardNum, final String nickName) {
		// Sends oilcard.bind with the fixed clientType "1" besides the card, name and session.
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest ropStringRequest = new RopStringRequest(
				Request.Method.POST,HttpTool.FINANCE_URL,
				BoundRequestOkListener(),BoundRequestErrorListener(),ClientInfo.build(getActivity())){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> mu = getSysParams("oilcard.bind","1.0",HttpTool.APP_CODE);
				mu.put("cardNum",cardNum);
				mu.put("nickName",nickName);
				mu.put("clientType", "1");
				mu.put("session",getUserInfo().sessionID);
				sign(mu,HttpTool.APP_SECRET);
				return mu;
			}
		};
		ropStringRequest.setTag(this);
		ropStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		requestQueue.add(ropStringRequest);
	}

	public StringRequest.MyListener<String> BoundRequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response,Request request) {
				RopStatusResult result;
				Gson gson = new Gson();
				try {
					result = gson.fromJson(response, RopStatusResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("网络异常");
					return;
				}
				if (result == null) {
					return;
				}
				// Reopens the activity whose class name MyAppLike holds, with CLEAR_TOP and
				// SINGLE_TOP. If that activity is in the task, the screens above it, this one
				// included, are removed and its existing instance receives the intent.
				if(result.isSuccess() && result.state){
					Intent intent = new Intent();
					intent.setClassName(getBaseActivity(), MyAppLike.Companion.getClassName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Only when that target is ZhuanOilcardActivity are the bound card number and
					// the ifFromZhuan flag added; isBounded is always sent.
					if (MyAppLike.Companion.getClassName().equals(ZhuanOilcardActivity.intentBuilder(getBaseActivity()).getComponent().getClassName())) {
						intent.putExtra("oilCardNum", cardNo);
						intent.putExtra("ifFromZhuan", true);
					}
					intent.putExtra("isBounded", true);
					startActivity(intent);
				} else if (result.needToast()) {
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				}
			}
		};
	}

	public Response.ErrorListener BoundRequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull())
					return;
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}
	
	/**
	 * Shows the loading dialog before sending. Unlike the card requests, this one uses the queue's
	 * default retry policy and OTHER_URL. Callers pass start 0 and limit 1 because only the count
	 * is used.
	 */
	private void queryDriverCount(final int pageNo,final int pageSize) {
		showLoadingDialog();
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest ropStringRequest = new RopStringRequest(
				Request.Method.POST, HttpTool.OTHER_URL,
				RequestCountOkListener(), RequestCountErrorListener(), ClientInfo.build(getActivity())){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> mu = getSysParams("driver.fleet.query","1.0",HttpTool.APP_CODE);
				mu.put("limit",pageSize+"");
				mu.put("start",pageNo+"");
				mu.put("session",getUserInfo().sessionID);
				sign(mu,HttpTool.APP_SECRET);
				return mu;
			}
		};
		ropStringRequest.setTag(this);
		requestQueue.add(ropStringRequest);
	}

	public StringRequest.MyListener<String> RequestCountOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				MyDriverGroupFrg.DriverGroup group;
				// The dialog is dismissed before parsing, so it closes even when the JSON is
				// malformed or empty.
				dismissLoadingDialog();
				Gson gson = new Gson();
				try {
					group = gson.fromJson(response, MyDriverGroupFrg.DriverGroup.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					toastInfo("网络异常");
					return;
				}
				if (group == null) {
					return;
				}
				if (group.isSuccess()) {
					// Any count above zero shows the holder-picker icon; zero hides it. For
					// example, a count of 3 makes it visible.
					if (group.count>0) {
						ivCardOwners.setVisibility(View.VISIBLE);
					}else {
						ivCardOwners.setVisibility(View.GONE);
					}
				} else if (group.needToast()){
					toastInfo(group.getErrorMsg());
				} else if (group.isValidateSession()) {
					SessionHelper.init(getBaseActivity()).updateSession(request);
				}
			}
		};

	}

	public Response.ErrorListener RequestCountErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isNull())
					return;
				dismissLoadingDialog();
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	public class DriverGroup extends RopResult {

		public int count;	//车队总数
		public List<DriverGroupItem> list;	//车队列表
	}

	/**
	 * 显示加载等待框
	 */
	private void showLoadingDialog(){
		// The dialog is created once and reused on later calls, so repeated queries do not stack
		// new dialogs.
		if(loadDialog==null){
			loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
		}
		loadDialog.show();
	}

	/**
	 * 关闭加载等待框
	 */
	private void dismissLoadingDialog(){
		// Calling this when no dialog exists or none is showing does nothing.
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}
}
