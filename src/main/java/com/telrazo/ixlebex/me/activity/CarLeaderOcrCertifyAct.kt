/*
 * Shows a driver's stored real-name certification as a read-only screen. onCreate builds the title
 * bar with its edit button hidden, puts one image item into each ID-card frame, then requests the
 * record. On success the record is kept in driverCertify and setData fills in the state, name,
 * masked ID number, dates and card images, and decides whether the edit button shows. The edit
 * button and the link in the state memo both open ChoiceRoleActivity with the record and finish
 * this screen.
 */
package com.telrazo.ixlebex.me.activity

import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.squareup.otto.Subscribe
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.DriverCertifyUser
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.TimeStamp

import kotlinx.coroutines.Job

class CarLeaderOcrCertifyAct : BaseActivity() {
    private var titleFrg: TitleFragment? = null
    private var job: Job? = null
    private var driverCertify: DriverCertifyUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_leader_ocr_certify)
        // The button name must equal the string compared in titleEvent; the button stays hidden
        // until setData has checked the certification state.
        titleFrg = TitleFragment.build("实名认证", true, TitleFragment.TitleButton("修改", R.color.theme_color))
        titleFrg?.hideRightBtn()
        supportFragmentManager.beginTransaction().replace(R.id.titleRl, titleFrg!!).commit()
        val peopleInfoLv = findViewById<ConstraintLayout>(R.id.peopleInfoLv)
        peopleInfoLv.visibility = View.VISIBLE
        addImageView()
        query()
    }

    /**
     * Each frame is cleared before the add, so it holds exactly one OcrCertifyImageItem, which
     * setData later reads back as child 0 and casts.
     */
    private fun addImageView() {
        val idCardFront = OcrCertifyImageItem(this)
        findViewById<FrameLayout>(R.id.idCardFrontLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.idCardFrontLayout).addView(idCardFront)
        val idCardBack = OcrCertifyImageItem(this)
        findViewById<FrameLayout>(R.id.idCardBackLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.idCardBackLayout).addView(idCardBack)
    }

    /**
     * Only a successful result stores the record and reveals the content. An invalid session shows
     * a toast and goes to login, other errors show a toast only when needToast allows it, and a
     * null result leaves the screen unchanged.
     */
    fun query() {
        job = RequestUtil.getInstance().queryDriverCertifyInfo(this, success = {
            if (it != null && it.isSuccess) {
                val contentLv = findViewById<ScrollView>(R.id.contentLv)
                contentLv.visibility = View.VISIBLE
                this@CarLeaderOcrCertifyAct.driverCertify = it
                setData()
            } else if (it != null && it.isValidateSession) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if (it != null && it.needToast()) {
                toastInfo(it.errorMsg)
            }
        })
    }

    /**
     * Title button events arrive through the Otto subscription; they are ignored until a record
     * has loaded, so the next screen always gets one.
     */
    @Subscribe
    fun titleEvent(titleButton: TitleFragment.TitleButton) {
        if (driverCertify == null) {
            return
        }
        if (titleButton.name == "修改") {
            val intent = ChoiceRoleActivity.intentBuilder(getActivity())
            intent.putExtra("driverCertifyUser", driverCertify)
            startActivityForResult(intent, 120)
            getActivity().finish()
        }
    }

    /**
     * Edit button rule: waiting hides it; passed hides it only when updatestate is 5; cancelled,
     * rejected, passed with any other updatestate, or any other state shows it.
     */
    fun setData() {
        val state = driverCertify?.certifystate
        if (state == DriverCertifyUser.CERTIFY_CANCEL) {
            titleFrg?.showRightBtn()
        } else if (state == DriverCertifyUser.CERTIFY_STATE_UNPASS) {
            titleFrg?.showRightBtn()
        } else if (state == DriverCertifyUser.CERTIFY_STATE_WAIT) {
            titleFrg?.hideRightBtn()
        } else if (state == DriverCertifyUser.CERTIFY_STATE_YSE) {
            if (driverCertify != null && driverCertify!!.updatestate == 5) {
                titleFrg?.hideRightBtn()
            } else {
                titleFrg?.showRightBtn()
            }
        } else {
            titleFrg?.showRightBtn()
        }

        val stateGroup = findViewById<Group>(R.id.stateGroup)
        stateGroup.visibility = View.VISIBLE
        // The state image and text come from the record itself; a null text ID leaves stateTv
        // unchanged.
        if (driverCertify != null) {
            val stateImage = driverCertify!!.getStateImage()
            findViewById<ImageView>(R.id.stateIv).setImageResource(stateImage)
        }

        if (driverCertify != null) {
            val textID = driverCertify!!.getStateText()
            if (textID != null) {
                findViewById<TextView>(R.id.stateTv).setText(textID)
            }
        }

        // The memo's clickable span does the same as the edit button, with the underline turned
        // off; it only reacts to taps because of the movement method set on the next line.
        findViewById<TextView>(R.id.stateContentTv).setText(driverCertify?.getStateMemoText(this,object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = ChoiceRoleActivity.intentBuilder(getActivity())
                intent.putExtra("driverCertifyUser", driverCertify)
                startActivityForResult(intent, 120)
                getActivity().finish()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }))
        findViewById<TextView>(R.id.stateContentTv).setMovementMethod(LinkMovementMethod.getInstance())
        val userName = driverCertify?.username
        if (!TextUtils.isEmpty(userName)) {
            findViewById<EditText>(R.id.nameTv).setText(userName)
        }
        val idcode = driverCertify?.idcode ?: ""
        // The star count is fixed, so "A1234B" shows as "A", sixteen stars and "B" whatever the
        // real length.
        if (!TextUtils.isEmpty(idcode)) {
            // Mask the ID number, showing only its first and last character
            findViewById<EditText>(R.id.idCardTv).setText(idcode.substring(0, 1) + "****************" + idcode.substring(idcode.length - 1, idcode.length))
        }

        val startTime1 = driverCertify?.idcardbegintime
        // Empty, null or "0" shows "- -"; any other value is parsed as a Long timestamp and
        // formatted as a date.
        if (startTime1 != null && startTime1.length > 0 && startTime1 != "0") {
            val startTime = TimeStamp.newInstanceHaomiao(startTime1.toLong())
            findViewById<TextView>(R.id.startTimeTv).text = startTime.toStringByDate1()
        } else {
            findViewById<TextView>(R.id.startTimeTv).text = "- -"
        }

        // Long.MAX_VALUE marks an ID card that never expires
        var idcardexpiretime: String? = null
        // longTermFlag takes priority over the stored expiry, so the check below shows "长期有效" even
        // if an expiry value is also present.
        if (driverCertify != null && driverCertify!!.longTermFlag) {
            idcardexpiretime = Long.MAX_VALUE.toString()
        } else if (driverCertify != null) {
            idcardexpiretime = driverCertify!!.idcardexpiretime
        }
        // Null, empty or "0" shows "- -", the same as the start time.
        if (idcardexpiretime == null || idcardexpiretime.length <= 0 || idcardexpiretime == "0") {
            findViewById<TextView>(R.id.endTimeTv).text = "- -"
        } else {
            if (idcardexpiretime == Long.MAX_VALUE.toString()) {
                findViewById<TextView>(R.id.endTimeTv).text = "长期有效"
            } else {
                val endTime = TimeStamp.newInstanceHaomiao(idcardexpiretime.toLong())
                findViewById<TextView>(R.id.endTimeTv).text = endTime.toStringByDate1()
            }
        }

        // Both frames show fixed local card images, not images from the record; the casts depend
        // on addImageView having run in onCreate.
        findViewById<FrameLayout>(R.id.idCardFrontLayout).getChildAt(0).let { (it as OcrCertifyImageItem).setLocalRes(R.drawable.pic_idcard_zm,false) }
        findViewById<FrameLayout>(R.id.idCardBackLayout).getChildAt(0).let { (it as OcrCertifyImageItem).setLocalRes(R.drawable.pic_idcard_bm,false) }
    }
}
