/*
 * Shows an agreement page in a web view with a title bar, and lets the user accept it through a
 * checkbox and a confirm button. The intent extras fill the fields, which are then used to build
 * the page and the update request. Pressing confirm calls agree(), which sends the request and
 * reads the reply as a RopStatusResult. On success it returns RESULT_OK and closes.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView


import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.ixlebex.ewingswebview.EwingWebViewFragment
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.request.RequestUtil

class CarLeaderAgreementUpdateAct : BaseActivity() {

    var relationId: String? = null
    var pactAgencyFundCode: String? = null
    var pactAgencyFundUrl: String? = null
    /**
     * Nothing in this class assigns this field, so the title bar falls back to the built-in
     * heading whenever it is null or empty.
     */
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_car_leader_agreement)
        setStatusBar()
        relationId = intent.getStringExtra("relationId")
        pactAgencyFundCode = intent.getStringExtra("pactAgencyFundCode")
        pactAgencyFundUrl = intent.getStringExtra("pactAgencyFundUrl")
        supportFragmentManager.beginTransaction()
            .replace(R.id.lv_title, TitleFragment.build(
                if (TextUtils.isEmpty(title)) "自动转账委托协议更新" else title,
                true))
            .replace(R.id.lv_web, EwingWebViewFragment.newInstance(pactAgencyFundUrl))
            .commit()
        // Each tap flips the checkbox and sets the confirm button's enabled state to match, so
        // agree() can only be reached while the box is checked.
        findViewById<ImageView>(R.id.choiceIv).setOnClickListener {
            findViewById<ImageView>(R.id.choiceIv).isSelected = !findViewById<ImageView>(R.id.choiceIv).isSelected
            findViewById<TextView>(R.id.sureTv).isEnabled = findViewById<ImageView>(R.id.choiceIv).isSelected
        }
        findViewById<TextView>(R.id.sureTv).setOnClickListener {
            agree()
        }
    }

    /*同意*/
    fun agree() {
        val params = HashMap<String, String>()
        // If relationId is null, toString() sends the text "null". The two fields below send an
        // empty string instead.
        params["relationId"] = relationId.toString()
        params["pactAgencyFundCode"] = pactAgencyFundCode ?: ""
        params["pactAgencyFundUrl"] = pactAgencyFundUrl ?: ""
        params["method"] = "driver.captaincontractno.update"
        // The lambda receives the raw response body as it and parses it on each reply.
        RequestUtil.instance.request(RequestUtil.instance.commonParams(params, activity), activity, null, {
            try {
                val result = Gson().fromJson<RopStatusResult>(it, RopStatusResult::class.java!!)
                // A reply can succeed at the transport level and still have state false. In that
                // case tips is shown and the screen stays open.
                if (result.isSuccess) {
                    if (result.state) {
                        toastInfo("同意成功！")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        toastInfo(result.tips)
                    }
                } else if (result.isValidateSession) {
                    toLogin()
                } else if (result.needToast()) {
                    toastInfo(result.errorMsg)
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
                toastInfo("同意失败")
            }
        }
        )
    }
}
