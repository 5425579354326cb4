/*
 * Shows a fleet captain's contact and bank details from the intent and lets the driver confirm the
 * order. onCreate reads the captain, order number and coordinates, installs the title fragment,
 * wires sureTv to sureOrder and fills the text views once. sureOrder posts the order number,
 * coordinates and method name to the router path. It closes the screen only when the response
 * reports both success and state true.
 */
package com.telrazo.ixlebex.order.activity

import android.os.Bundle
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo
import com.telrazo.ixlebex.request.RequestUtil

class MybCarLeaderDetailAct : BaseActivity() {
    var captain: OrderCaptainInfo? = null
    var orderNumber: String? = ""
    /**
     * Both stay 0.0 when the intent has no coordinates, and they are then sent as "0.0".
     */
    var lat: Double? = 0.0
    var lon: Double? = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_myb_car_leader_detail)
        supportFragmentManager.beginTransaction().replace(R.id.top, TitleFragment.build("车队长", true)).commit()
        captain = intent.getParcelableExtra<OrderCaptainInfo>("captain")
        orderNumber = intent.getStringExtra("orderNumber")
        lat = intent.getDoubleExtra("lat", 0.0)
        lon = intent.getDoubleExtra("lon", 0.0)

        findViewById<TextView>(R.id.sureTv).setOnClickListener { sureOrder() }

        setData()
    }


    private fun sureOrder() {
        val params = HashMap<String, String>()
        params["orderNumber"] = orderNumber?:""
        // Doubles are sent in their toString form, such as "116.4"; the empty fallback applies
        // only if lat or lon was set to null.
        params["longitude"] = lon?.toString()?:""
        params["latitude"] = lat?.toString()?:""
        params["method"] = "assureorder.driver.confirm.order"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(params, this),
                this,
                null,
                { response: String ->
                    try {
                        val bean: RopStatusResult = Gson().fromJson(response, RopStatusResult::class.java)
                        if (bean.isSuccess) {
                            // Success with state false means the request went through but
                            // confirmation was refused; tips carries the reason, and the screen
                            // stays open.
                            if (bean.state) {
                                toastInfo("确认成功")
                                finish()
                            } else {
                                toastInfo(bean.tips)
                            }
                        } else if (bean.isValidateSession) {
                            toLogin()
                        } else if (bean.needToast()) {
                            toastInfo(bean.errorMsg)
                        }
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        toastInfo("确认运单失败")
                    }


                },
                false,
                "sjbStockOrder/router",
                false)
    }

    fun setData() {
        // With no captain extra, every field keeps the layout's default text.
        if (captain == null) return
        findViewById<TextView>(R.id.nameTv).text = captain?.captainName?:""
        findViewById<TextView>(R.id.phoneTv).text = captain?.userMobile?:""
        findViewById<TextView>(R.id.nameTv2).text = captain?.accountName?:""
        findViewById<TextView>(R.id.bankNameTv).text = captain?.openBankName?:""
        findViewById<TextView>(R.id.bankNoTv).text = captain?.captainAccount?:""
    }


}
