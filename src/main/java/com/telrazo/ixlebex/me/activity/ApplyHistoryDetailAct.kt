/*
 * Shows the details of one driver application record and lets the user submit it again. onCreate
 * reads applyId from the launching intent, sets up the title and labels, then calls detail. detail
 * fetches the record, parses the JSON with Gson and passes it to setData, which fills the views
 * and stores the bean. applyAgain later reads the vehicle and captain codes from that stored bean.
 * Both network calls show a blocking loading dialog, ignore callbacks that arrive once the
 * activity is destroyed, and pass the request to SessionHelper when the session has expired.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.request.ApplyAgainRequest
import com.telrazo.ixlebex.me.request.ApplyHistoryDetailBean
import com.telrazo.ixlebex.me.request.ApplyHistroyDetailRequest
import com.telrazo.ixlebex.util.SessionHelper

class ApplyHistoryDetailAct : BaseActivity() {
	/**
	 * Starts at 0; onCreate overwrites it with the intent extra, and getIntExtra also yields 0
	 * when that extra is absent.
	 */
	var applyId: Int? = 0
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStatusBar()
		setContentView(R.layout.act_apply_history_detail)
		supportFragmentManager.beginTransaction()
				.replace(R.id.titleFrag, TitleFragment.build("申请记录", true)).commit()
		applyId = intent.getIntExtra("applyId", 0)
		// The span covers index 1 up to 2, so only the middle character is transparent. The label
		// still takes three character widths but shows only characters 0 and 2, with a blank gap
		// between them.
		val nameHeadSS = SpannableString("户户名")
		nameHeadSS.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		val accountHeadSS = SpannableString("账账号")
		accountHeadSS.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		findViewById<TextView>(R.id.nameHeadTv).text = nameHeadSS
		findViewById<TextView>(R.id.accountHeadTv).text = accountHeadSS
		// Resubmits using the record loaded by detail; setData makes this button visible only for
		// status 1 or 3.
		findViewById<TextView>(R.id.applyTv).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				applyAgain(applyId ?: 0)
			}
		})
		detail(applyId ?: 0, false)
	}

	/**
	 * Every text field falls back to an empty string when the bean or its value is null or empty.
	 * A null bean therefore clears all fields and takes the else branch below, which hides the
	 * reapply button.
	 */
	fun setData(applyHistoryDetailBean: ApplyHistoryDetailBean?) {
		this.applyHistoryDetailBean = applyHistoryDetailBean
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.driverVehiclePlateNumber)) {
			findViewById<TextView>(R.id.carNumTv).text = applyHistoryDetailBean?.driverVehiclePlateNumber
			// Plates containing 临 get a different background drawable from all other plates.
			if (applyHistoryDetailBean != null && applyHistoryDetailBean.driverVehiclePlateNumber?.contains("临") == true) {
				findViewById<TextView>(R.id.carNumTv).setBackgroundResource(R.drawable.lin_car_number_bg)
			} else {
				findViewById<TextView>(R.id.carNumTv).setBackgroundResource(R.drawable.car_number_bg)
			}
		} else {
			findViewById<TextView>(R.id.carNumTv).text = ""
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.driverApplyStatusDesc)) {
			findViewById<TextView>(R.id.stateTv).text = applyHistoryDetailBean?.driverApplyStatusDesc
		} else {
			findViewById<TextView>(R.id.stateTv).text = ""
		}
		// Statuses 3 and 1 each get their own colour and show the reapply button. Any other value,
		// including null, gets the third colour and hides the button.
		if (applyHistoryDetailBean?.driverApplyStatus == 3) {
			findViewById<TextView>(R.id.stateTv)?.setTextColor(Color.parseColor("#ff9900"))
			findViewById<TextView>(R.id.applyTv).visibility = View.VISIBLE
		} else if (applyHistoryDetailBean?.driverApplyStatus == 1) {
			findViewById<TextView>(R.id.stateTv)?.setTextColor(Color.parseColor("#869dc9"))
			findViewById<TextView>(R.id.applyTv).visibility = View.VISIBLE
		} else {
			findViewById<TextView>(R.id.stateTv)?.setTextColor(Color.parseColor("#01D28E"))
			findViewById<TextView>(R.id.applyTv).visibility = View.GONE
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.driverCaptainName)) {
			findViewById<TextView>(R.id.nameTv).text = applyHistoryDetailBean?.driverCaptainName
		} else {
			findViewById<TextView>(R.id.nameTv).text = ""
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.driverCaptainMobile)) {
			findViewById<TextView>(R.id.phoneTv).text = applyHistoryDetailBean?.driverCaptainMobile
		} else {
			findViewById<TextView>(R.id.phoneTv).text = ""
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.applyTime)) {
			findViewById<TextView>(R.id.timeTv).text = applyHistoryDetailBean?.applyTime
		} else {
			findViewById<TextView>(R.id.timeTv).text = ""
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.cardholder)) {
			findViewById<TextView>(R.id.nameTv2).text = applyHistoryDetailBean?.cardholder
		} else {
			findViewById<TextView>(R.id.nameTv2).text = ""
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.bank)) {
			findViewById<TextView>(R.id.bankTv).text = applyHistoryDetailBean?.bank
		} else {
			findViewById<TextView>(R.id.bankTv).text = ""
		}
		if (!TextUtils.isEmpty(applyHistoryDetailBean?.accountNumber)) {
			findViewById<TextView>(R.id.accountTv).text = applyHistoryDetailBean?.accountNumber
		} else {
			findViewById<TextView>(R.id.accountTv).text = ""
		}
	}

	var applyHistoryDetailBean: ApplyHistoryDetailBean? = null
	/**
	 * When isAgain is true, a successful load also sets RESULT_OK with a result intent carrying
	 * the extras id, state and stateDesc, read from the freshly stored bean.
	 */
	private fun detail(applyId: Int, isAgain: Boolean) {
		showLoadingDialog("请稍后", false)
		val request = ApplyHistroyDetailRequest(activity)
		request.setParams(applyId)
		request.setListener(object : BaseEngine.OnNetworkReqFinish {
			override fun onSuccess(response: String?, request: Request<String>) {
				// Returning early keeps a late response from touching the dialog and views of a
				// destroyed activity.
				if (isDestory) {
					return
				}
				dismissLoadingDialog()
				try {
					// A malformed body throws JsonSyntaxException and ends in the generic failure
					// toast below. A parseable but unsuccessful result goes to the session or
					// toast branch instead.
					val detailResult: ApplyHistoryDetailBean = Gson().fromJson<ApplyHistoryDetailBean>(response, ApplyHistoryDetailBean::class.java)
					if (detailResult.isSuccess()) {
						setData(detailResult)
						if (isAgain) {
							val intent = Intent()
							intent.putExtra("id", this@ApplyHistoryDetailAct.applyId)
							intent.putExtra("state", this@ApplyHistoryDetailAct.applyHistoryDetailBean?.driverApplyStatus)
							intent.putExtra("stateDesc", this@ApplyHistoryDetailAct.applyHistoryDetailBean?.driverApplyStatusDesc)
							this@ApplyHistoryDetailAct.getActivity().setResult(RESULT_OK, intent)
						}
						return
					}
					// Session-expired responses are passed to SessionHelper together with the
					// request instead of being shown to the user.
					if (detailResult.isValidateSession()) {
						SessionHelper.init(this@ApplyHistoryDetailAct.getActivity()).updateSession(request)
					} else if (detailResult.needToast()) {
						toastInfo(detailResult.getErrorMsg())
					}
				} catch (e: JsonSyntaxException) {
					e.printStackTrace()
					toastInfo("查询失败！")
				}
			}

			override fun onFail(e: VolleyError?) {
				if (isDestory) {
					return
				}
				dismissLoadingDialog()
				toastInfo(VolleyErrorHelper.getMessage(e, this@ApplyHistoryDetailAct.getActivity()))
			}
		})
		request.fetchDataByNetwork()
	}

	/**
	 * Sends vehicleId and driverCaptainCode from the stored bean, or empty strings for each when
	 * no bean has been loaded yet.
	 */
	private fun applyAgain(applyId: Int) {
		showLoadingDialog("请稍后", false)
		val request = ApplyAgainRequest(activity)
		request.setParams(
				this@ApplyHistoryDetailAct.applyHistoryDetailBean?.vehicleId ?: "", applyHistoryDetailBean?.driverCaptainCode
				?: "")
		request.setListener(object : BaseEngine.OnNetworkReqFinish {
			override fun onSuccess(response: String?, request: Request<String>) {
				if (isDestory) {
					return
				}
				dismissLoadingDialog()
				try {
					val detailResult: RopStatusResult = Gson().fromJson<RopStatusResult>(response, RopStatusResult::class.java)
					if (detailResult.isSuccess()) {
						// On success the result carries no extras and the screen closes at once;
						// the detail is not reloaded.
						this@ApplyHistoryDetailAct.setResult(RESULT_OK)
						finish()
						return
					}
					if (detailResult.isValidateSession()) {
						SessionHelper.init(this@ApplyHistoryDetailAct.getActivity()).updateSession(request)
					} else if (detailResult.needToast()) {
						toastInfo(detailResult.getErrorMsg())
					}
				} catch (e: JsonSyntaxException) {
					e.printStackTrace()
					toastInfo("申请失败！")
				}
			}

			// VolleyErrorHelper turns the error into a readable message that is toasted, and the
			// screen stays open.
			override fun onFail(e: VolleyError?) {
				if (isDestory) {
					return
				}
				dismissLoadingDialog()
				toastInfo(VolleyErrorHelper.getMessage(e, this@ApplyHistoryDetailAct.getActivity()))
			}
		})
		request.fetchDataByNetwork()
	}
}
