/*
 * Shows one received vehicle–driver application and lets the user accept or refuse it. The bean
 * comes in through the intent extra "applyListBean" and fills three text views. Both buttons send
 * a request keyed by the bean's id, under a loading dialog that stays up until a callback
 * dismisses it. When the parsed status reports success, the same bean is returned with RESULT_OK
 * and the screen closes. A session-expired status passes the request to SessionHelper, and other
 * errors are shown as toasts.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import com.telrazo.ixlebex.me.bean.ApplyListBean
import com.telrazo.ixlebex.me.request.AgreeDriverJoinRequest
import com.telrazo.ixlebex.me.request.RefuseDriverJoinRequest
import com.telrazo.ixlebex.util.AlignedTextUtils
import com.telrazo.ixlebex.util.SessionHelper

//收到的申请 车辆-驾驶员 详情页
class ReceiveApplyDetailAct : BaseActivity() {

    /**
     * Assigned once in onCreate from the intent and read again by both success handlers to build
     * the result. It is null when the extra is absent.
     */
    var applyListBean: ApplyListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_receive_apply_detail)
        supportFragmentManager.beginTransaction().replace(R.id.fl_title_frg_content, TitleFragment.build("详情", true)).commit()

        val headTv = findViewById<TextView>(R.id.numHeadTv)
        headTv.text = AlignedTextUtils.formatText1("车牌号")

        // This must run before setData and before any click, since both read this field.
        applyListBean = intent.getParcelableExtra<ApplyListBean?>("applyListBean")
        setData(applyListBean)

        //同意
        findViewById<TextView>(R.id.agreeTv).setOnClickListener {
            // With a null bean or id, the Kotlin safe call gives null and toString() turns it into
            // the text "null", which is then sent as relationId.
            agree(applyListBean?.id.toString())
        }

        //拒绝
        findViewById<TextView>(R.id.refuseTv).setOnClickListener {
            refuse(applyListBean?.id.toString())
        }

    }

    /**
     * Each field shows its value only when non-empty and is blanked otherwise. A null bean
     * therefore clears all three views rather than leaving stale text.
     */
    fun setData(bean: ApplyListBean?) {

        if (!TextUtils.isEmpty(bean?.driverName)) {
            findViewById<TextView?>(R.id.nameTv)?.text = bean?.driverName
        } else {
            findViewById<TextView?>(R.id.nameTv)?.text = ""
        }

        if (!TextUtils.isEmpty(bean?.driverMobile)) {
            findViewById<TextView?>(R.id.phoneTv)?.text = bean?.driverMobile
        } else {
            findViewById<TextView?>(R.id.phoneTv)?.text = ""
        }

        if (!TextUtils.isEmpty(bean?.vehiclePlateNumber)) {
            findViewById<TextView?>(R.id.carNumberTv)?.text = bean?.vehiclePlateNumber
        } else {
            findViewById<TextView?>(R.id.carNumberTv)?.text = ""
        }

    }

    private fun agree(relationId: String) {
        showLoadingDialog("请稍后", false)
        val request = AgreeDriverJoinRequest(activity)
        request.setParams(relationId)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(result: String, request: Request<String>) {
                // Once the activity is destroyed, the callback does nothing, so the dialog
                // dismissal is skipped as well.
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                try {
                    // Malformed JSON is caught below and only logged. The dialog is already gone
                    // at that point, so the screen stays open with no message.
                    val rop: RopStatusResult = Gson().fromJson(result, RopStatusResult::class.java)
                    if (rop.isSuccess) {
                        toastInfo("同意成功")
                        val intent = Intent()
                        // Return the handled bean so the caller can tell which application
                        // changed.
                        intent.putExtra("applyListBean", applyListBean)
                        // The caller receives RESULT_OK with the same extra whether the user
                        // accepted or refused, so these two extras alone do not tell the outcome
                        // apart.
                        setResult(RESULT_OK, intent)
                        finish()
                    } else if (rop.isValidateSession) {
                        // The session-expired branch shows no toast and leaves the screen open.
                        // The original request object is handed over as-is.
                        SessionHelper.init(activity).updateSession(request)
                    } else if (rop.needToast()) {
                        toastInfo(rop.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(volleyError: VolleyError) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                // Network failures keep the screen open so the user can press the button again.
                toastInfo(VolleyErrorHelper.getMessage(volleyError, activity))
            }
        })
        request.fetchDataByNetwork()
    }

    /**
     * Mirrors agree, differing only in the request class and the success toast text.
     */
    private fun refuse(relationId: String) {
        showLoadingDialog("请稍后", false)
        val request = RefuseDriverJoinRequest(activity)
        request.setParams(relationId)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onSuccess(result: String, request: Request<String>) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                try {
                    val rop: RopStatusResult = Gson().fromJson(result, RopStatusResult::class.java)
                    if (rop.isSuccess) {
                        toastInfo("拒绝成功")
                        val intent = Intent()
                        intent.putExtra("applyListBean", applyListBean)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else if (rop.isValidateSession) {
                        SessionHelper.init(activity).updateSession(request)
                    } else if (rop.needToast()) {
                        toastInfo(rop.errorMsg)
                    }
                } catch (e: JsonSyntaxException) {
                    // Like agree, a parse failure here is logged only and gives the user no
                    // feedback.
                    e.printStackTrace()
                }
            }

            override fun onFail(volleyError: VolleyError) {
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(volleyError, activity))
            }
        })
        request.fetchDataByNetwork()
    }
}
