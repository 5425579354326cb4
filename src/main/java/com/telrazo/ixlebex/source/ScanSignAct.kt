/*
 * Handles scan sign-in. On creation it starts the location service and waits for a local broadcast
 * that carries a location, then sends the driver's coordinates to the stock order service to look
 * for an order awaiting unload. Depending on the reply it opens the address sign-in page or the
 * order detail page, or it reveals a hidden view when there is no order. The receiver and
 * broadcast manager are created once and kept in fields so that onDestroy can unregister the
 * receiver. The location service is stopped after a usable fix arrives and again on destroy.
 */
package com.telrazo.ixlebex.source

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.ixlebex.amap.LocationService
import com.ixlebex.amap.MyAmapLocation
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.ScanSignBean
import com.telrazo.ixlebex.dialog.OneBtnDialog
import com.telrazo.ixlebex.order.activity.OrderDetailActivity
import com.telrazo.ixlebex.order.activity.SrcAddressSignActivity
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.request.model.Router

import java.util.HashMap

class ScanSignAct : BaseActivity() {

    var contents: String? = null

    /**
     * Set in the receiver from the broadcast's integer values multiplied by 1.0e-6.
     */
    var lon = 0.0
    var lat = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_scan_sign)
        setStatusBar()
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(R.id.titleLv, TitleFragment.build("扫码签到", true)).commit()
        location()
    }


    /**
     * The loading dialog is dismissed by the receiver when a location broadcast arrives.
     */
    fun location() {
        showLoadingDialog()
        val locationServiceIntent = Intent(this, LocationService::class.java)
        startService(locationServiceIntent)
        startLocation()
    }

    private var locationReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    private fun startLocation() {
        // These null checks keep a second call from registering a duplicate receiver.
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(
                activity
            )
            val myFilter = IntentFilter("com.ixlebex.location.MyLocation")
            locationReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A broadcast can arrive when there is no activity, and the handler then
                    // returns without doing anything.
                    if (activity == null) {
                        return
                    }
                    dismissLoadingDialog()
                    val location = Gson().fromJson(
                        intent.getStringExtra("location"),
                        MyAmapLocation::class.java
                    )
                    // Zero for both coordinates is taken as no fix, so the user is sent to the
                    // system settings instead of a request being made.
                    if (location.latitude == 0L
                        && location.longitude == 0L
                    ) {

                        val dialog = OneBtnDialog(getActivity())
                        dialog.setTitle("无法获取位置信息")
                        dialog.setMessage("请到手机系统的设置-应用-货运通-权限中开启位置信息权限，以正常使用定位服务。")
                        dialog.setPositiveBtn(
                            "确定",
                            OneBtnDialog.OnOneBtnClickLisenner { di ->
                                val settingsIntent = Intent("android.settings.SETTINGS")
                                startActivity(settingsIntent)
                            })
                        dialog.show()
                        return
                    }
                    // For example, a latitude of 31230416 becomes 31.230416.
                    lon = location.longitude * 1.0e-6
                    lat = location.latitude * 1.0e-6
                    request(lat, lon)
                    // The location service is stopped once a nonzero fix has been used for the
                    // request.
                    activity.stopService(
                        Intent(activity, LocationService::class.java)
                    )
                }
            }
            if (localBroadcastManager != null) {
                localBroadcastManager!!.registerReceiver(
                    locationReceiver!!,
                    myFilter
                )
            }
        }
    }

    override fun onDestroy() {
        try {
            // The try keeps an unregister failure from skipping the service stop and
            // super.onDestroy.
            if (localBroadcastManager != null && locationReceiver != null && localBroadcastManager != null) {
                localBroadcastManager?.unregisterReceiver(locationReceiver!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopService(Intent(this, LocationService::class.java))
        super.onDestroy()
    }


    /**
     * Sends the coordinates as strings under the unload lookup method, with common parameters
     * added by RequestUtil, and routes the call through Router.sjbStockOrder.
     */
    fun request(lat: Double, lon: Double) {
        val map = HashMap<String, String>()
        map["method"] = "assureorder.driver.tobe.unload"
        map["lat"] = lat.toString()
        map["lon"] = lon.toString()
        RequestUtil.getInstance()
            .request(
                RequestUtil.getInstance().commonParams(map, this),
                this,
                success = { response ->
                    val mData = Gson().fromJson(
                        response,
                        ScanSignBean::class.java
                    )
                    if (mData.isSuccess) {
                        // An order number means a pending order was found; without one the qsLv
                        // view is shown and the screen stays open.
                        if (!TextUtils.isEmpty(mData.orderNumber)) {
                            // Orders flagged for unload that have an address code go to address
                            // sign-in with signinKind 2; all others open the order detail page.
                            if (mData.unload && !TextUtils.isEmpty(mData.addressCode)) {
                                val qsLv = findViewById<LinearLayout>(R.id.qsLv)
                                qsLv.visibility = View.GONE
                                val intent = SrcAddressSignActivity.intentBuilder(this@ScanSignAct)
                                intent.putExtra("signinKind", 2)
                                intent.putExtra("orderNumber", mData.orderNumber)
                                intent.putExtra("addressCode", mData.addressCode)
                                startActivity(intent)
                            } else {
                                val qsLv = findViewById<LinearLayout>(R.id.qsLv)
                                qsLv.visibility = View.GONE
                                val intent =
                                    OrderDetailActivity.intentBuilder(
                                        this@ScanSignAct,
                                        mData.orderNumber
                                    )
                                intent.putExtra("orderNumber", mData.orderNumber)
                                startActivity(intent)
                            }
                            // Either navigation closes this screen, so going back does not return
                            // here.
                            finish()
                        } else {
                            val qsLv = findViewById<LinearLayout>(R.id.qsLv)
                            qsLv.visibility = View.VISIBLE
                        }
                    } else if (mData.isValidateSession) {
                        toastInfo("账号异常，请重新登录")
                        toLogin()
                    } else {
                        toastInfo(mData.errorMsg)
                    }
            }, router = Router.sjbStockOrder)
    }
}
