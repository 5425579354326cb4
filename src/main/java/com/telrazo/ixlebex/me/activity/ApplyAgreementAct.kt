/*
 * Shows the automatic-transfer agreement in a web view and lets the user confirm joining the
 * fleet. onCreate reads the agreement bean, vehicle ids, captain code and showTips flag from the
 * launching intent. It loads the bean's agreement URL into the web fragment and builds a consent
 * sentence whose last bracketed title opens CarAgreementAct. The confirm button stays disabled
 * until the check image is ticked. Tapping it sends the application through ApplyRequest; on
 * success the screen finishes with RESULT_OK, optionally carrying the server's tips back.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixlebex.ewingswebview.EwingWebViewFragment
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.bean.ApplyAgreementBean
import com.telrazo.ixlebex.me.request.ApplyRequest
import com.telrazo.ixlebex.util.SessionHelper

class ApplyAgreementAct : BaseActivity(), View.OnClickListener {

    var applyAgreementBean: ApplyAgreementBean? = null
    /**
     * When true, a successful apply returns the server's tips string under the "tips" extra;
     * otherwise only RESULT_OK is returned.
     */
    var showTips: Boolean = false
    var pageTitle: String = ""
    var url: String? = ""
    private var vehicleIds: String? = ""
    var captainCode: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_car_group_agreement)
        pageTitle = "自动转账委托协议书"
        // Any of these extras may be absent; the bean and codes then stay null and are later sent
        // as empty strings.
        applyAgreementBean = intent.getParcelableExtra("applyAgreementBean")
        vehicleIds = intent.getStringExtra("vehicleIds")
        captainCode = intent.getStringExtra("captainCode")
        showTips = intent.getBooleanExtra("showTips", false)

        // The same URL is shown in the web fragment and sent back unchanged as pactAgencyFundUrl
        // when applying.
        url = applyAgreementBean?.pactAgencyFundUrl
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.lv_title, TitleFragment.build(if (TextUtils.isEmpty(pageTitle)) "标题" else pageTitle, true))
        fragmentTransaction.replace(R.id.lv_web, EwingWebViewFragment.newInstance(url))
        fragmentTransaction.commit()

        // Offsets 29 to 38 cover the final bracketed title, from its opening bracket through the
        // closing one at the string's end (length 38), so any change to this wording must move
        // both spans.
        val ss = SpannableString("本人确认加入该车队，并已阅读并同意《自动转账委托协议》以及《车辆信息登记表》")
        // Only that title is clickable; it forwards the bean's vehicle registration list, which
        // may be null, to CarAgreementAct.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, CarAgreementAct::class.java)
                intent.putParcelableArrayListExtra("vehicleRegister", applyAgreementBean?.pactVehicleRegisterInfos)
                startActivity(intent)
            }

            // Uses the link color without the default underline; a ForegroundColorSpan is also
            // applied to the same range below.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, 29, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#3399ff")), 29, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        (findViewById<View>(R.id.tv_agreement) as TextView).text = ss
        (findViewById<View>(R.id.tv_agreement) as TextView).movementMethod = LinkMovementMethod.getInstance()
        // Confirm starts disabled and is enabled only through setSelect, so nothing can be sent
        // before the check image is ticked.
        findViewById<TextView>(R.id.tv_sure).isEnabled = false

        findViewById<ImageView>(R.id.iv_choice).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    /**
     * Keeps three views in step: ticked means check selected, confirm enabled and the v_cover
     * overlay hidden; unticked reverses all three.
     */
    private fun setSelect(select: Boolean) {
        findViewById<ImageView>(R.id.iv_choice).isSelected = select
        findViewById<TextView>(R.id.tv_sure).isEnabled = select
        findViewById<View>(R.id.v_cover).visibility = if (select) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against freshly looked-up views, so only the check image and
        // the confirm button react.
        when (v) {
            findViewById<ImageView>(R.id.iv_choice) -> {
                setSelect(!findViewById<ImageView>(R.id.iv_choice).isSelected)
            }
            findViewById<TextView>(R.id.tv_sure) -> {
                // Null fields become empty strings, and the registration list is serialized to a
                // JSON string with Gson before sending.
                apply(captainCode ?: "", vehicleIds
                        ?: "", applyAgreementBean?.pactAgencyFundCode
                        ?: "", applyAgreementBean?.pactAgencyFundUrl
                        ?: "", Gson().toJson(applyAgreementBean?.pactVehicleRegisterInfos))
            }
        }
    }

    /**
     * Shows a non-cancelable loading dialog, posts the parameters through ApplyRequest and handles
     * the reply asynchronously; both callbacks skip all UI work once the activity is destroyed.
     */
    private fun apply(driverCaptainCode: String, vehicleIds: String, pactAgencyFundCode: String, pactAgencyFundUrl: String, pactVehicleRegisters: String) {
        showLoadingDialog("请稍后", false)
        val request = ApplyRequest(activity)
        request.setParams(driverCaptainCode, vehicleIds, pactAgencyFundCode, pactAgencyFundUrl, pactVehicleRegisters)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                try {
                    // Outcomes are checked in order: success finishes the screen, an invalid
                    // session hands the request to SessionHelper, and other errors show errorMsg
                    // only when needToast is true.
                    val result = Gson().fromJson(response, RopStatusResult::class.java)
                    if (result.isSuccess) {
                        if (showTips) {
                            val intent = Intent()
                            intent.putExtra("tips", result.tips)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else if (result.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (result.needToast()) {
                        toastInfo(result.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is caught here and reported with a generic failure toast.
                    e.printStackTrace()
                    toastInfo("申请失败！")
                }

            }

            override fun onFail(error: VolleyError) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, activity))
            }
        })
        request.fetchDataByNetwork()
    }
}
