/*
 * Shows the road cargo transport safety notice in a web view under a title bar and, when the user
 * taps the read button, posts an acknowledgement to the stock service. read builds a signed POST
 * carrying the method name, version and session. readRequestOkListener parses the reply as a
 * RopStatusResult and closes the screen with RESULT_OK on success, while carRequestErrorListener
 * handles network errors. Both failure paths hide the loading dialog and show a toast only if the
 * activity is not destroyed, so a caller waiting for a result gets RESULT_OK only after a
 * successful reply.
 */
package com.telrazo.ixlebex.source

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixlebex.ewingswebview.EwingWebViewFragment
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.volley.BaseVolley
import com.telrazo.volley.RopStringRequest

/**
 * 道路货物运输安全告知书
 */
class GoodsSafeAgreementAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_goods_safe_agreement)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.titleLv, TitleFragment.build("道路货物运输安全告知书", true))
        fragmentTransaction.replace(
            R.id.agreementLv, EwingWebViewFragment.newInstance(
                "https://static.cargo.example/webServer/safetyOfRoad.html"
            )
        )
        fragmentTransaction.commit()

        findViewById<TextView>(R.id.readTv).setOnClickListener {
            read()
        }
    }

    /**
     * The loading dialog stays up until a failure path below dismisses it or the activity finishes
     * on success.
     */
    private fun read() {
        showLoadingDialog("请稍后")
        val mQueue = BaseVolley.getRequestQueue(getActivity())
        val url = HttpTool.STOCK_URL
        val stringRequest: StringRequest = object : RopStringRequest(
            Request.Method.POST, url, readRequestOkListener(),
            carRequestErrorListener(), ClientInfo.build(getActivity())
        ) {
            // Volley calls this when it builds the body, so the session is read at send time; sign
            // is called after the session is added, so it receives the full map.
            override fun getParams(): Map<String, String?>? {
                val par = getSysParams(
                    "assureorder.pre.read.secmanage",
                    "1.0", HttpTool.APP_CODE
                )
                val mUser = userInfo
                par["session"] = mUser?.sessionID
                sign(par, HttpTool.APP_SECRET)
                return par
            }
        }
        // Tagging the request with the activity lets the queue cancel this screen's requests by
        // tag.
        stringRequest.tag = this
        mQueue.add<String>(stringRequest)
    }

    private fun readRequestOkListener(): StringRequest.MyListener<String> {
        return object : StringRequest.MyListener<String>() {
            override fun onResponse(response: String, request: Request<String>) {
                try {
                    val data = Gson().fromJson<RopStatusResult>(response, RopStatusResult::class.java)
                    if (data.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else if (!isDestory) {
                        dismissLoadingDialog()
                        toastInfo("提交失败，请重试")
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    if (!isDestory) {
                        dismissLoadingDialog()
                        toastInfo("提交失败，请重试")
                    }
                }
            }
        }
    }

    private fun carRequestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // Returning early keeps dialogs and toasts from being touched after the activity
                // is destroyed.
                if (isDestory) {
                    return
                }
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()))
            }
        }
    }


}
