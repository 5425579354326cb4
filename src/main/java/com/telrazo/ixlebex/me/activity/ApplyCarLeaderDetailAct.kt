/*
 * Shows a fleet captain's contact and bank account details and lets the user start applying to
 * join. onCreate reads the captain bean and isScan flag from the intent and sets the apply
 * button's visibility from the bean's all flag. When a captain code exists, it fetches full
 * details through CarLeaderDetailRequest, and setData fills the text views from the reply. The
 * apply button opens ApplyCarListAct with request code 100; when that returns RESULT_OK, this
 * screen marks its own result OK and reloads the details.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.Intent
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
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.bean.CarLeaderBean
import com.telrazo.ixlebex.me.bean.SearchCarLeaderBean
import com.telrazo.ixlebex.me.request.CarLeaderDetailRequest
import com.telrazo.ixlebex.util.SessionHelper

class ApplyCarLeaderDetailAct : BaseActivity(), View.OnClickListener {

    var driverCaptain: SearchCarLeaderBean? = null
    var isScan = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_apply_car_leader_detail)
        //标题
        supportFragmentManager.beginTransaction().replace(R.id.lv_title, TitleFragment.build("车队详情", true)).commit()

        driverCaptain = intent.getParcelableExtra("driverCaptain")
        // Passing isScan as the default keeps it false when the extra is missing; the value is
        // only forwarded to ApplyCarListAct.
        isScan = intent.getBooleanExtra("isScan", isScan)
        // Color 0 is fully transparent, so the duplicated middle character keeps its width but is
        // invisible: the label reads 户名 while spanning three characters. The account label below
        // does the same.
        val ss = SpannableString("户户名")
        ss.setSpan(ForegroundColorSpan(0), 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val ssAccount = SpannableString("账账号")
        ssAccount.setSpan(ForegroundColorSpan(0), 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        (findViewById<View>(R.id.nameHeadTv) as TextView).text = ss
        (findViewById<View>(R.id.accountHeadTv) as TextView).text = ssAccount

        findViewById<TextView>(R.id.applyTv).setOnClickListener(this)

        // Initial visibility comes from the passed bean; setData later replaces it with the
        // server's all flag.
        findViewById<TextView>(R.id.applyTv).visibility = if (driverCaptain != null && driverCaptain!!.all) View.GONE else View.VISIBLE
        // No request is made without a captain code, leaving the detail fields as laid out.
        if (driverCaptain?.driverCaptainCode != null) {
            query(driverCaptain?.driverCaptainCode ?: "")
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.applyTv) -> {
                val intent = Intent(this, ApplyCarListAct::class.java)
                intent.putExtra("driverCaptainCode", driverCaptain?.driverCaptainCode)
                intent.putExtra("isScan", isScan)
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(intent, 100)
            }
        }
    }

    /**
     * Each field falls back to an empty string when the server value is null or empty, so a reload
     * clears values the server no longer returns.
     */
    private fun setData(carLeaderBean: CarLeaderBean) {
        if (!TextUtils.isEmpty(carLeaderBean.driverCaptainName)) {
            (findViewById<View>(R.id.nameTv) as TextView).text = carLeaderBean.driverCaptainName
        } else {
            (findViewById<View>(R.id.nameTv) as TextView).text = ""
        }
        if (!TextUtils.isEmpty(carLeaderBean.driverCaptainMobile)) {
            (findViewById<View>(R.id.phoneTv) as TextView).text = carLeaderBean.driverCaptainMobile
        } else {
            (findViewById<View>(R.id.phoneTv) as TextView).text = ""
        }
        if (!TextUtils.isEmpty(carLeaderBean.cardholder)) {
            (findViewById<View>(R.id.nameTv2) as TextView).text = carLeaderBean.cardholder
        } else {
            (findViewById<View>(R.id.nameTv2) as TextView).text = ""
        }
        if (!TextUtils.isEmpty(carLeaderBean.bank)) {
            (findViewById<View>(R.id.bankTv) as TextView).text = carLeaderBean.bank
        } else {
            (findViewById<View>(R.id.bankTv) as TextView).text = ""
        }
        if (!TextUtils.isEmpty(carLeaderBean.accountNumber)) {
            (findViewById<View>(R.id.accountTv) as TextView).text = carLeaderBean.accountNumber
        } else {
            (findViewById<View>(R.id.accountTv) as TextView).text = ""
        }

        findViewById<TextView>(R.id.applyTv).visibility = if (carLeaderBean.all) View.GONE else View.VISIBLE
    }

    /**
     * keyword is sent as the captain code; a loading dialog blocks input until a callback
     * dismisses it, and both callbacks do nothing once the activity is destroyed.
     */
    fun query(keyword: String) {
        showLoadingDialog("请稍后", false)
        val request = CarLeaderDetailRequest(activity)
        request.setParams(keyword)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(response: String, request: Request<String>) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                try {
                    val bean = Gson().fromJson(response, CarLeaderBean::class.java)
                    // Success fills the screen; an invalid session passes the request to
                    // SessionHelper; otherwise errorMsg is toasted only if needToast is true.
                    if (bean.isSuccess) {
                        setData(bean)
                    } else if (bean.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (bean.needToast()) {
                        toastInfo(bean.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    // Unparseable replies end in a generic query-failure toast.
                    e.printStackTrace()
                    toastInfo("查询失败！")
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed application from ApplyCarListAct counts; cancelling leaves the result
        // and data unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Propagates success to this screen's caller and refreshes, which may hide the apply
            // button through the all flag.
            setResult(Activity.RESULT_OK)
            query(driverCaptain?.driverCaptainCode ?: "")
        }
    }
}
