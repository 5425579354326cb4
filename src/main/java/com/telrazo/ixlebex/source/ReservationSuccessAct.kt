/*
 * Shows the reservation-success screen. It reads the load date, appointment number, car number and
 * stock id from the launching intent and logs a page-view event. It then builds a notice in which
 * the date and car number are coloured dark grey. The order button opens a Flutter page for the
 * appointment, encoding the session, an environment code and the appointment number into a route
 * string.
 */
package com.telrazo.ixlebex.source

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.MyAppLike
import com.telrazo.ixlebex.main.activity.FlutterMainActivity

import io.flutter.embedding.android.FlutterActivityLaunchConfigs

import java.util.HashMap

/**
 * 预约成功
 */
class ReservationSuccessAct : BaseActivity() {
    var appointmentAddress: String? = null
    /**
     * These four fields are filled from intent extras in onCreate; a missing extra stays null and
     * is read as an empty string below.
     */
    var appointmentLoadDate: String? = null
    var carNumber: String? = null
    var stockId: String? = null
    var appointmentNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_yuyue_success)
        appointmentLoadDate = intent.getStringExtra("appointmentLoadDate")
        appointmentNo = intent.getStringExtra("appointmentNo")
        carNumber = intent.getStringExtra("carNumber")
        stockId = activity.intent.getStringExtra("stockId")
        var toMap = HashMap<String, String>()
        toMap.put("result", "success")
        toMap.put("stockId", stockId ?: "")
        toMap.put("aptNo", appointmentNo ?: "")
        staticsEvent("货源预约成功页面", toMap, "100400027.0", "pv", "plt_user_behavior")
        val text = "请于" + (appointmentLoadDate ?: "") + "前，驾驶车辆" + (carNumber ?: "") + "到装货地后，确认接单，逾期系统将自动取消预约"
        val spannableString = SpannableString(text)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#333333"))
        // The date starts at index 2, right after the two-character prefix 请于; for example, a
        // 10-character date is coloured over indices 2 to 12.
        spannableString.setSpan(foregroundColorSpan, 2, 2 + (appointmentLoadDate?.length ?: 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val foregroundColorSpan1 = ForegroundColorSpan(Color.parseColor("#333333"))
        // The car number begins after the date plus the six characters 前，驾驶车辆, so with a
        // 10-character date it is coloured from index 18 for its own length.
        spannableString.setSpan(foregroundColorSpan1, 2 + (appointmentLoadDate?.length ?: 0) + 6, 2 + (appointmentLoadDate?.length ?: 0) + 6 + (carNumber?.length
                ?: 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val textView = findViewById<TextView>(R.id.tv2)
        textView.text = spannableString
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.orderTv).setOnClickListener {
            // Without an appointment number the button does nothing.
            if (!TextUtils.isEmpty(appointmentNo)) {
                val envCode: String
                val netEnv = MyAppLike.networkEnvironment
                // Network environments 1 and 3 map to their own codes; any other value falls back
                // to 2.
                envCode = if (netEnv == 1) {
                    "1"
                } else if (netEnv == 3) {
                    "3"
                } else {
                    "2"
                }
                // Fields are joined with '?', for example
                // remoteOrderDetailPage?<session>?2?<appointmentNo>, and passed as the Flutter
                // route extra.
                val route = "remoteOrderDetailPage?" + getUserInfo().sessionID + "?" + envCode + "?" + appointmentNo
                val delayIntent = Intent(activity, FlutterMainActivity::class.java)
                        .putExtra("route", route)
                        .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name)
                        .putExtra("destroy_engine_with_activity", true)
                startActivity(delayIntent)
            }
        }
    }
}
