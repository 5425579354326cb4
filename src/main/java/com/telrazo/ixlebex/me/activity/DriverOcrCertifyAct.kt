/*
 * Shows the signed-in driver's certification record read-only, fetched once through RequestUtil
 * when the screen opens. onCreate installs a title fragment whose right button starts hidden, puts
 * one OcrCertifyImageItem into each image frame, disables the text fields and then calls query. A
 * successful response is stored in driverCertify and rendered by setData, which also decides
 * whether the right button shows and how it is labelled from the certification state. Either
 * tapping that button (delivered to revise as an Otto TitleButton event) or tapping the link
 * inside the state memo text opens an editing screen chosen by certifystate and finishes this one.
 */
package com.telrazo.ixlebex.me.activity

import android.content.Intent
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

class DriverOcrCertifyAct : BaseActivity() {
    private var titleFrg: TitleFragment? = null
    private var driverCertify: DriverCertifyUser? = null
    /**
     * Handle of the pending certification request, cancelled in onDestroy so the request does not
     * outlive the activity.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_ocr_certify_people)
        titleFrg = TitleFragment.build(
            "实名认证", true,
            TitleFragment.TitleButton("修改", R.color.theme_color)
        )
        // Stays hidden until setData has a record and decides from its state whether editing is
        // offered.
        titleFrg?.hideRightBtn()
        supportFragmentManager.beginTransaction()
            .replace(R.id.titleLv, titleFrg!!)
            .commit()
        // Must run before setData, which casts child 0 of each image frame to OcrCertifyImageItem.
        addImageView()
        findViewById<EditText>(R.id.nameTv).isEnabled = false
        findViewById<EditText>(R.id.idCardTv).isEnabled = false
        findViewById<TextView>(R.id.endTimeTv).isEnabled = false
        findViewById<TextView>(R.id.startTimeTv).isEnabled = false

        findViewById<EditText>(R.id.carTypeTv).isEnabled = false
        // Hints are cleared so fields left empty by the record show nothing instead of an input
        // prompt.
        findViewById<EditText>(R.id.carTypeTv).hint = ""
        findViewById<TextView>(R.id.jsTimeTv).hint = ""

        query();
    }

    fun query() {
        // Only a successful response reveals contentLv and fills it. An invalid session shows a
        // toast and goes to login, and other failures toast errorMsg only when needToast allows. A
        // null response changes nothing.
        job = RequestUtil.getInstance().queryDriverCertifyInfo(this, success = {
            if (it != null && it!!.isSuccess) {
                findViewById<ScrollView>(R.id.contentLv).visibility = View.VISIBLE
                driverCertify = it
                setData();
            } else if (it != null && it!!.isValidateSession) {
                toastInfo("账号异常，请重新登录");
                toLogin();
            } else if (it != null && it!!.needToast()) {
                toastInfo(it!!.errorMsg)
            }
        });
    }

    override fun onDestroy() {
        job?.cancel()
        super.onDestroy()
    }

    @Subscribe
    fun revise(titleEvent: TitleFragment.TitleButton) {
        if ("修改" == titleEvent.name || "更新" == titleEvent.name) {
            if (driverCertify != null && driverCertify!!.certifystate == 4) {
                val intent = Intent(this, DriverOcrEditCertifyAct::class.java)
                intent.putExtra("certify", driverCertify)
                startActivity(intent)
                finish()
            } else {
                val intent = ChoiceRoleActivity.intentBuilder(activity)
                intent.putExtra("driverCertifyUser", driverCertify)
                startActivityForResult(intent, 120)
                finish()
            }
        }
    }


    fun setData() {
//认证状态
        when (driverCertify?.certifystate) {
            DriverCertifyUser.CERTIFY_CANCEL -> {
                titleFrg?.showRightBtn()
                titleFrg?.setRightContent("修改")
            }
            DriverCertifyUser.CERTIFY_STATE_UNPASS -> {
                titleFrg?.showRightBtn()
                titleFrg?.setRightContent("修改")
            }
            DriverCertifyUser.CERTIFY_STATE_WAIT -> {
                titleFrg?.hideRightBtn()
            }
            DriverCertifyUser.CERTIFY_STATE_YSE -> {
                if (driverCertify != null && driverCertify!!.updatestate == 5) {
                    titleFrg?.hideRightBtn()
                } else {
                    if (driverCertify?.updatestate == 2 || driverCertify?.updatestate == 3) {
                        titleFrg?.setRightContent("更新")
                    } else {
                        titleFrg?.setRightContent("修改")
                    }
                    titleFrg?.showRightBtn()
                }
            }
            else -> {
                titleFrg?.showRightBtn()
                titleFrg?.setRightContent("修改")
            }
        }
        findViewById<Group>(R.id.stateGroup).visibility = View.VISIBLE

        if (driverCertify != null) {
            var intValue = driverCertify!!.stateImage
            findViewById<ImageView>(R.id.stateIv).setImageResource(intValue)
        }
        if (driverCertify != null) {
            var key = driverCertify!!.stateText
            if (key != null) {
                findViewById<TextView>(R.id.stateTv).text = key
            }
        }
        // The memo comes from DriverCertifyUser with this span attached, and its click repeats the
        // routing in revise. LinkMovementMethod is set below because a ClickableSpan receives no
        // clicks without it.
        findViewById<TextView>(R.id.stateContentTv).text =
            driverCertify?.getStateMemoText(this, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (driverCertify != null && driverCertify!!.certifystate == 4) {
                        val intent = Intent(this@DriverOcrCertifyAct, DriverOcrEditCertifyAct::class.java)
                        intent.putExtra("certify", driverCertify)
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = ChoiceRoleActivity.intentBuilder(activity)
                        intent.putExtra("driverCertifyUser", driverCertify)
                        startActivityForResult(intent, 120)
                        finish()
                    }

                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false //下划线
                }

            })
        findViewById<TextView>(R.id.stateContentTv).movementMethod = LinkMovementMethod.getInstance()

//姓名
        val name = driverCertify?.username
        if (!TextUtils.isEmpty(name)) {
            findViewById<EditText>(R.id.nameTv).setText(name)
        }
//身份证号
        val code = driverCertify?.idcode ?: ""
        if (!TextUtils.isEmpty(code)) {
            findViewById<EditText>(R.id.idCardTv).setText(code.substring(0, 1) + "****************" + code.substring(code.length - 1, code.length))
        }
//有效期
        var time = if (driverCertify != null && driverCertify!!.longTermFlag) {
            Long.MAX_VALUE.toString()
        } else {
            driverCertify?.idcardexpiretime
        }
        if (time != null && time != "0") {
            if (time == Long.MAX_VALUE.toString()) {
                findViewById<TextView>(R.id.endTimeTv).text = "长期有效";
            } else {
                val ct = TimeStamp.newInstanceHaomiao(time.toLong())
                findViewById<TextView>(R.id.endTimeTv).text = ct.toStringByDate1()
            }

        } else {
            findViewById<TextView>(R.id.endTimeTv).text = "- -"
        }
//领证日期
        time = driverCertify?.idcardbegintime
        if (time != null && time != "0") {
            val ct = TimeStamp.newInstanceHaomiao(time.toLong())
            findViewById<TextView>(R.id.startTimeTv).text = ct.toStringByDate1()
        } else {
            findViewById<TextView>(R.id.startTimeTv).text = "- -"
        }

        // The driving-licence section appears only when the record carries a drivinglicence value.
        if (!TextUtils.isEmpty(driverCertify?.drivinglicence)) {
            findViewById<ConstraintLayout>(R.id.jsGroup).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.jsGroup).visibility = View.GONE
        }

        findViewById<TextView>(R.id.carTypeHeadIv).visibility = View.GONE
        findViewById<EditText>(R.id.carTypeTv).setText(driverCertify?.driverType)
        // Uses the same Long.MAX_VALUE check as the ID expiry, but a missing or "0" value leaves
        // the field blank rather than "- -".
        time = driverCertify?.driverlicenceexpiretime
        if (time != null && time != "0") {
            if (time == Long.MAX_VALUE.toString()) {
                findViewById<TextView>(R.id.jsTimeTv).text = "长期有效";
            } else {
                val ct = TimeStamp.newInstanceHaomiao(time.toLong())
                findViewById<TextView>(R.id.jsTimeTv).text = ct.toStringByDate1()
            }

        } else {
            findViewById<TextView>(R.id.jsTimeTv).text = ""
        }

        (findViewById<FrameLayout>(R.id.idCardFrontLayout).getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_idcard_zm, false)
        (findViewById<FrameLayout>(R.id.idCardBackLayout).getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_idcard_bm, false)
        (findViewById<FrameLayout>(R.id.driverLicenseLv).getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_jsz_zb, false)

    }

    /**
     * Each frame is emptied before adding, so it always holds exactly one OcrCertifyImageItem at
     * index 0 for setData to cast.
     */
    private fun addImageView() {
        val idcardaddImageView = OcrCertifyImageItem(this)
        findViewById<FrameLayout>(R.id.idCardFrontLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.idCardFrontLayout).addView(idcardaddImageView)


        val idcardbackImageView = OcrCertifyImageItem(this)
        findViewById<FrameLayout>(R.id.idCardBackLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.idCardBackLayout).addView(idcardbackImageView)

        val drivingaddImageView = OcrCertifyImageItem(this)
        findViewById<FrameLayout>(R.id.driverLicenseLv).removeAllViews()
        findViewById<FrameLayout>(R.id.driverLicenseLv).addView(drivingaddImageView)
    }

}
