/*
 * Shows the screen after real-name certification succeeds, and routes the user onward based on two
 * intent flags. isRegister decides where back and finish lead: during registration, finishAll runs
 * and the main screen opens on back, while the finish button goes to the personal-info screen
 * either way. The "other" button opens a full-screen pop that leads to qualification or
 * road-permit upload. That pop is kept in otherPop so each of its buttons can dismiss it before
 * anything else happens.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.main.activity.MainActivity

/**
 *  @包名:    com.telrazo.ixlebex.me.activity
 *  @描述:     实名认证 成功
 */
class DriverOcrCertifySuccessAct() : BaseActivity() {

    /**
     * Holds the most recently built pop; each showOtherPop call replaces it with a new
     * PopupWindow, and every handler inside checks it is non-null and showing before dismissing.
     */
    private var otherPop: PopupWindow? = null

    /**
     * Read once in onCreate and passed on to each next screen, so the registration flow can tell
     * it is still registering.
     */
    private var isRegister = false
    private var isCarLeader = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_driver_ocr_first_certify_success)
        // A missing extra counts as false, so a plain launch behaves as an edit from the
        // personal-info screen.
        isRegister = intent.getBooleanExtra("isRegister", false)
        isCarLeader = intent.getBooleanExtra("isCarLeader", false)

        findViewById<ImageView>(R.id.backIv).setOnClickListener { back() }
        findViewById<TextView>(R.id.finishTv).setOnClickListener {
            // finishAll runs first and the personal-info screen is still started afterwards, so in
            // registration it opens on its own.
            if (isRegister) {
                finishAll()
            }
            val intent = MyInfoActivity.intentBuilder(activity)
            intent.putExtra("isRegister", isRegister)
            // SINGLE_TOP with CLEAR_TOP reuses a personal-info screen already in the task,
            // clearing what sits above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //当我的个人信息开启中
            startActivity(intent)
        }
        findViewById<TextView>(R.id.otherTv).setOnClickListener { showOtherPop(findViewById<TextView>(R.id.otherTv)) }
    }

    //完善资料的弹框
    private fun showOtherPop(v: View) {
        // Inflated with a null parent because the PopupWindow, not a view group, hosts it.
        val view = LayoutInflater.from(this).inflate(R.layout.pop_add_other_certify_info, null)
        val qualificationTv = view.findViewById(R.id.qualificationTv) as TextView
        val roadPermitTv = view.findViewById(R.id.roadPermitTv) as TextView
        val cancel = view.findViewById(R.id.cancel) as TextView
        val empty = view.findViewById(R.id.empty) as View
        qualificationTv.setOnClickListener {
            if (null != otherPop && otherPop!!.isShowing) {
                otherPop?.dismiss()
            }
            val intent = Intent(this, QualificationAct::class.java)
            intent.putExtra("isRegister", isRegister)
            startActivity(intent)
        }
        roadPermitTv.setOnClickListener {
            if (null != otherPop && otherPop!!.isShowing) {
                otherPop?.dismiss()
            }
            val intent = Intent(this, RoadPermitAct::class.java)
            intent.putExtra("isRegister", isRegister)
            startActivity(intent)
        }
        // The empty area outside the card acts like cancel, closing the pop without navigating.
        empty.setOnClickListener {
            if (null != otherPop && otherPop!!.isShowing) {
                otherPop?.dismiss()
            }
        }
        cancel.setOnClickListener {
            if (null != otherPop && otherPop!!.isShowing) {
                otherPop?.dismiss()
            }
        }
        otherPop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Dimming is applied before showing and undone only in the dismiss listener, so every way
        // of closing the pop restores full alpha.
        backgroundAlpha(0.5f)
        otherPop?.setOnDismissListener { backgroundAlpha(1f) }
        // A fully transparent background, so only the inflated layout and the dimming are visible.
        val colorDrawable = ColorDrawable(0x00000000)
        otherPop?.setBackgroundDrawable(colorDrawable)
        // Focusable lets the pop take key input, so the back key closes it rather than reaching
        // onBackPressed.
        otherPop?.isFocusable = true
        otherPop?.animationStyle = R.style.pop_translate_top_buttom
        otherPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Routes the system back key through back(), so it follows the same isRegister rule as the
     * back icon.
     */
    override fun onBackPressed() {
        back()
    }

    fun back() {
        // In registration finishAll runs before MainActivity starts; otherwise the personal-info
        // screen is brought forward with the same flags as the finish button.
        if (isRegister) {
            finishAll()
            startActivity(MainActivity.intentBuilder(activity))
        } else {
            val intent = MyInfoActivity.intentBuilder(activity)
            intent.putExtra("isRegister", isRegister)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) //当我的个人信息开启中
            startActivity(intent)
        }
    }

}
