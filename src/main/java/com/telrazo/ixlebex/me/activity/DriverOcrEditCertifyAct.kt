/*
 * Runs a real-name certification form for an ID card (front and back), a driver's license and, in
 * some cases, a qualification certificate, with name, ID number, validity dates and vehicle type
 * fields. Tapping an image slot sets imageType and opens a sample dialog, then a source picker
 * whose Otto event requests permissions. setPermissionOprate then launches the camera or album
 * screen, and onActivityResult compresses, shows and uploads the picture. A successful upload
 * stores the server path and runs OCR, whose results fill the fields, and every watched text
 * change re-runs isNext to enable the submit button. reviseCertify validates the form and posts a
 * signed request. imageType is shared by every step from pick to upload reply, so each callback
 * applies to whichever slot it names at that moment.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.CertifySwitchBean
import com.telrazo.ixlebex.bean.DriverCertifyUser
import com.telrazo.ixlebex.bean.DriverLicenseBean
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop2
import com.telrazo.ixlebex.pop.EffectiveTimePop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.view.QuaInfoView
import kotlinx.android.synthetic.main.act_ocr_certify_people.*

import java.io.File

/**
 * Open so a subclass can override captain. Implementing TextWatcher lets the five watched fields
 * re-run isNext through afterTextChanged on every edit.
 */
open class DriverOcrEditCertifyAct : BaseActivity(), TextWatcher {

    /** True in CarLeaderFirstOcrCertifyAct: the ID card only, sent as the captain's certification. */
    protected open val captain = false

    /**
     * Read from the "certify" extra and stays null when none is passed. Its certifystate of 4
     * locks the name and ID fields and skips front-side OCR; it also decides isDriver and which
     * captain method reviseCertify sends.
     */
    var driverCertify: DriverCertifyUser? = null
    /**
     * Request code for the camera screen. onActivityResult has a parameter of the same name, so it
     * compares against this.requestCode.
     */
    private var requestCode = 100 //图片
    /**
     * Request code for the album screen. onActivityResult also requires the album's result code to
     * be 110 before it reads the returned paths.
     */
    private var albumRequestCode = 110 //相册
    /**
     * Slot the current pick and upload apply to: 1 is the ID front, 2 the ID back, 3 the driver's
     * license and 4 the qualification certificate. The camera, activity-result, upload and
     * uploadFail code all read it, so a value changed while an upload is pending sends the reply
     * to the other slot.
     */
    var imageType = 0
    /**
     * Rebuilt on every showPop call.
     */
    private var photoPop: PopupWindow? = null
    private var titleFrg: TitleFragment? = null
    /**
     * Rebuilt on every showTimePop call; timePopEvent also dismisses it.
     */
    private var timePop: PopupWindow? = null
    /**
     * Built on first use and reused afterwards, so its listener reads timeType at confirm time,
     * not at build time.
     */
    private var timeDetailPop: PopupWindow? = null
    /**
     * Selects the date field the detail picker writes on confirm: 1 is the ID start date, 2 the ID
     * end date and 3 the license expiry.
     */
    private var timeType = 0
    /**
     * True only when the passed record already holds a driving-licence photo. When true, the
     * qualification section is not built and the switch query is skipped.
     */
    private var isDriver = false // 是否是司机端
    /**
     * Set from the server switch in queryCertifySwitch. It only affects isNext when quaInfoView
     * exists and isDriver is false.
     */
    private var qualificationCertifyIsMust = false // 资质是否必传

    /**
     * Holds the camera target path before capture. After the result arrives it holds the
     * compressed file's path instead.
     */
    private var idCardFrontPath: String? = null // 临时身份证文件路径
    private var idCardBackPath: String? = null
    private var driverPath: String? = null
    protected var idCard: String? = null
    /**
     * Server paths of the uploaded pictures, seeded from driverCertify and replaced on each
     * successful upload. isNext checks these and reviseCertify sends them, so an existing
     * certification can be resubmitted without new photos.
     */
    private var uploadedIdCardFrontPath: String? = null // 上传后的身份证文件路径
    private var uploadedIdCardBackPath: String? = null
    private var uploadedDriverPath: String? = null

    /**
     * Numeric timestamps kept as decimal strings. Null or "0" means unset, and an endTime equal to
     * Long.MAX_VALUE's string means long-term validity.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Uses the same convention as startTime and endTime, including Long.MAX_VALUE for long-term.
     */
    private var driverLicenseTime: String? = null
    protected var driverName: String? = null // 姓名
    private var carType: String? = null // 准驾车型
    /**
     * Set only from an ID OCR reply. setData declares a local of the same name, so this field
     * stays false until OCR returns.
     */
    private var longTermFlag = false
    /**
     * Copied from driverCertify and sent back unchanged in reviseCertify.
     */
    private var certifycode: String? = null

    /**
     * Server URL of the uploaded qualification picture; uploadFail resets it to "".
     */
    private var qualificationCertificateUrl: String? = null // 资质网络图片地址
    private var quaLocalCertificateUrl: String? = null // 资质本地图片地址
    private var quaInfoView: QuaInfoView? = null // 从业资格证view

    // 驾驶证ocrid
    private var driverLicenceOcrId: String? = null

    /**
     * The order matters. The content view must exist before any view access, and driverCertify
     * must be read before isDriver, addImageView and setData use it. Watchers are attached before
     * setData, so its setText calls re-run afterTextChanged once quaInfoView already exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_ocr_certify_people)

        driverCertify = intent.getParcelableExtra("certify")

        // A null record or an empty licence path leaves isDriver false.
        isDriver = driverCertify?.drivinglicence?.isNotEmpty() == true

        titleFrg = TitleFragment.build("实名认证", true)
        titleFrg?.hideRightBtn()
        supportFragmentManager.beginTransaction().replace(R.id.titleLayout, titleFrg!!).commit()
        addImageView()

        carTypeTv.hint = "请输入准驾车型"
        jsTimeTv.hint = "请选择"
        carTypeHeadIv.visibility = View.VISIBLE
        carTypeHeadTv.setPadding(0, 0, 0, 0)
        nameHeadIv.visibility = View.VISIBLE
        nameHeadTv.setPadding(0, 0, 0, 0)
        idCardHeadIv.visibility = View.VISIBLE
        idCardHeadTv.setPadding(0, 0, 0, 0)
        startTimeHeadIv.visibility = View.VISIBLE
        startTimeHeadTv.setPadding(0, 0, 0, 0)
        endTimeHeadIv.visibility = View.VISIBLE
        endTimeHeadTv.setPadding(0, 0, 0, 0)
        // One drawable instance with bounds set once serves as the right-hand arrow on all three
        // date fields.
        val drawable = resources.getDrawable(R.drawable.ico_goto)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        jsTimeTv.setCompoundDrawables(null, null, drawable, null)
        jsTimeTv.compoundDrawablePadding = DimenTool.dip2px(this, 8f)
        startTimeTv.setCompoundDrawables(null, null, drawable, null)
        startTimeTv.compoundDrawablePadding = DimenTool.dip2px(this, 8f)
        endTimeTv.setCompoundDrawables(null, null, drawable, null)
        endTimeTv.compoundDrawablePadding = DimenTool.dip2px(this, 8f)

        warningTv.visibility = View.VISIBLE

        bottomGroup.visibility = View.VISIBLE

        // The submit click is handled by a separate listener object that holds this activity.
        submitTv.setOnClickListener(DriverOcrEditCertifyConfirmListener(this))
        // The ID start date opens the reusable detail picker with timeType 1. The end date instead
        // opens the separate popup below, and the license date opens the detail picker with
        // timeType 3.
        startTimeTv.setOnClickListener {
            timeType = 1
            showTimeDetailPop(startTimeTv)
        }

        endTimeTv.setOnClickListener {
            timeType = 2
            showTimePop(endTimeTv)
        }

        jsTimeTv.setOnClickListener {
            timeType = 3
            showTimeDetailPop(jsTimeTv)
        }
        // jsTimeTv is neither watched nor checked by isNext, so changing the license date alone
        // does not change the submit state.
        carTypeTv.addTextChangedListener(this)
        nameTv.addTextChangedListener(this)
        idCardTv.addTextChangedListener(this)
        startTimeTv.addTextChangedListener(this)
        endTimeTv.addTextChangedListener(this)

        // Drivers skip the switch query, so qualificationCertifyIsMust stays false for them.
        if (!isDriver) {
            queryCertifySwitch()
        }

        // 设置数据
        setData()
    }

    /**
     * Caches carType, pushes the ID number into the qualification view, then re-checks the submit
     * state. In state 4 the field shows a masked number, so the stored idcode is pushed instead
     * whenever it is non-empty.
     */
    override fun afterTextChanged(s: Editable?) {
        carType = carTypeTv.text.toString()

        if (driverCertify?.certifystate == 4){
            if (!TextUtils.isEmpty(driverCertify?.idcode)){
                quaInfoView?.setIdCard(driverCertify?.idcode ?: "")
                isNext()
                return
            }
        }
        quaInfoView?.setIdCard(idCardTv.text.toString())
        isNext()
    }

    /**
     * Fills every field and image slot from driverCertify, choosing placeholder or re-upload
     * states per photo, and ends with isNext. With a null record every field comes out empty and
     * all three slots show placeholders.
     */
    fun setData() {
        val jsSpan = SpannableString("请核对识别信息，如不正确请及时修正；*号为必填项")
        // Index 18 of the hint text is the "*" character, so the span range 18..19 colors only the
        // asterisk red.
        jsSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#f35856")),
            18,
            19,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        warningTv.text = jsSpan
        warningTv2.text = jsSpan

        // 驾驶人姓名
        driverName = driverCertify?.username
        if (!TextUtils.isEmpty(driverName)) {
            nameTv.setText(driverName)
        }

        // 身份证
        idCard = driverCertify?.idcode ?: ""
        idCardTipsTv.visibility = View.VISIBLE
        // State 4 greys out and disables the name and ID fields and shows the stricter warning
        // text.
        if (driverCertify?.certifystate == 4) {
            nameTv.isEnabled = false
            idCardTv.isEnabled = false
            idCardTipsTv.text = "请使用本人身份信息进行认证，若正使用他人身份信息，请停用该账号，并立即联系司机宝客服处理"
            nameTv.setTextColor(Color.parseColor("#aaaaaa"))
            idCardTv.setTextColor(Color.parseColor("#aaaaaa"))
            if (!TextUtils.isEmpty(idCard)) {
                // Keeps the first and last characters with 16 asterisks between them. An
                // 18-character ID therefore displays as 18 characters, and a 15-character one also
                // displays as 18.
                idCardTv.setText("${idCard?.substring(0, 1)}****************${idCard?.substring(
                    idCard!!.length - 1,
                    idCard!!.length
                )}")
            }
        } else {
            nameTv.isEnabled = true
            idCardTv.isEnabled = true
            idCardTipsTv.text = "请使用本人身份信息进行认证，若使用他人身份认证并接单，将造成运费无法提现"
            nameTv.setTextColor(Color.parseColor("#333333"))
            idCardTv.setTextColor(Color.parseColor("#333333"))
            if (!TextUtils.isEmpty(idCard)) {
                idCardTv.setText(idCard)
            }
        }


        // 有效期
        val longTermFlag = driverCertify?.longTermFlag ?: false
        endTime = if (longTermFlag) Long.MAX_VALUE.toString() else driverCertify?.idcardexpiretime
        if (endTime != null && endTime != "0") {
            if (endTime == Long.MAX_VALUE.toString()) {
                endTimeTv.text = "长期有效"
            } else {
                // An endTime that fails to parse as a Long throws here.
                val tsTomorrow = TimeStamp.newInstanceHaomiao(endTime?.toLong() ?: 0)
                endTimeTv.text = tsTomorrow.toStringByDate1()
            }
        } else endTimeTv.text = ""

        startTime = driverCertify?.idcardbegintime
        if (startTime != null && startTime != "0") {
            val tsTomorrow = TimeStamp.newInstanceHaomiao(startTime?.toLong() ?: 0)
            startTimeTv.text = tsTomorrow.toStringByDate1()
        } else startTimeTv.text = ""

        // 准驾车型
        carType = driverCertify?.driverType
        // setText fires the watcher, so isNext runs again with the new vehicle type.
        carTypeTv.setText(driverCertify?.driverType)

        // 驾驶证有效时间
        driverLicenseTime = driverCertify?.driverlicenceexpiretime
        if (driverLicenseTime != null && driverLicenseTime != "0") {
            if (driverLicenseTime == Long.MAX_VALUE.toString()) {
                jsTimeTv.text = "长期有效"
            } else {
                val tsTomorrow = TimeStamp.newInstanceHaomiao(driverLicenseTime?.toLong() ?: 0)
                jsTimeTv.text = tsTomorrow.toStringByDate1()
            }
        } else jsTimeTv.text = ""

        certifycode = driverCertify?.certifycode

        // 证件照片
        uploadedIdCardFrontPath = driverCertify?.idcardfrontphoto
        uploadedIdCardBackPath = driverCertify?.idcardbackphoto
        uploadedDriverPath = driverCertify?.drivinglicence

        uploadAgainTv1.visibility = View.VISIBLE
        uploadAgainTv2.visibility = View.VISIBLE
        uploadAgainTv3.visibility = View.VISIBLE

        if (!uploadedIdCardFrontPath.isNullOrEmpty()) {
            uploadAgainTv1.text = "重新上传"
            val icfl_ = idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem
            icfl_.setLocalRes(R.drawable.pic_idcard_zm, false)
        } else {
            uploadAgainTv1.text = "上传身份证正面"
            val icfl_ = idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem
            icfl_.setLocalRes(R.drawable.pic_ocr_sfz_qz)
        }

        if (!uploadedIdCardBackPath.isNullOrEmpty()) {
            uploadAgainTv2.text = "重新上传"
            val icbl_ = idCardBackLayout.getChildAt(0) as OcrCertifyImageItem
            icbl_.setLocalRes(R.drawable.pic_idcard_bm, false)
        } else {
            uploadAgainTv2.text = "上传身份证反面"
            val icbl_ = idCardBackLayout.getChildAt(0) as OcrCertifyImageItem
            icbl_.setLocalRes(R.drawable.pic_ocr_sfz_qf)
        }

        if (!uploadedDriverPath.isNullOrEmpty()) {
            uploadAgainTv3.text = "重新上传"
            // The license detail group and its warning are shown only when a license photo exists.
            // showDriverLicense makes the group visible later after license OCR.
            jsGroup.visibility = View.VISIBLE
            warningTv2.visibility = View.VISIBLE
            val dll_ = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
            dll_.setLocalRes(R.drawable.pic_jsz_zb, false)
        } else {
            jsGroup.visibility = View.GONE
            warningTv2.visibility = View.GONE
            uploadAgainTv3.text = "上传驾驶证正页"
            val dll_ = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
            dll_.setLocalRes(R.drawable.pic_ocr_jsz_q)
        }
        isNext()
    }

    /**
     * Puts exactly one OcrCertifyImageItem into each slot layout. Later code reaches it with
     * getChildAt(0) and a cast, so each layout must keep that item as its first child. Each click
     * sets imageType before the dialog opens, which is what routes the eventual upload.
     */
    private fun addImageView() {
        val front = OcrCertifyImageItem(this)
        front.setOnClickListener {
            imageType = 1
            showHintDialog(R.drawable.pic_zjsl_sfzz, it)
        }
        idCardFrontLayout.removeAllViews()
        idCardFrontLayout.addView(front)

        val back = OcrCertifyImageItem(this)
        back.setOnClickListener {
            imageType = 2
            showHintDialog(R.drawable.pic_zjsl_sfzb, it)
        }
        idCardBackLayout.removeAllViews()
        idCardBackLayout.addView(back)

        val driver = OcrCertifyImageItem(this)
        driver.setOnClickListener {
            imageType = 3
            showHintDialog(R.drawable.pic_zjsl_jsz, it)
        }

        driverLicenseLv.removeAllViews()
        driverLicenseLv.addView(driver)

        // 从业资格证
        if (!isDriver && !captain && driverCertify?.qualificationCertificate.isNullOrEmpty()) {
            centerLine.visibility = View.VISIBLE
            // 从业资格证
            quaLv.visibility = View.VISIBLE
            quaInfoView = QuaInfoView(this)
            quaInfoView?.setListener(DriverOcrEditCertifyImageListener(this))
            quaLv.removeAllViews()
            quaLv.addView(quaInfoView)
        } else {
            centerLine.visibility = View.VISIBLE
            quaLv.visibility = View.GONE
        }
    }

    /**
     * Shows a sample picture for the chosen slot. Confirming it opens the source picker anchored
     * to the same item view.
     */
    private fun showHintDialog(imageID: Int, v: View) {
        val dialog = CertifyDialog(getActivity())
        dialog.setImageID(imageID)
        dialog.setOnClickListener { showPop(v) }
        dialog.show()
    }

    /**
     * The picker's choice comes back as an Otto event in popEvent, not through a callback.
     * Dismissing the popup restores full window alpha.
     */
    fun showPop(v: View) {
        if (softKeyIsOpen()) closeSoftKey()
        photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        backgroundAlpha(0.5f)
        photoPop!!.setOnDismissListener { backgroundAlpha(1f) }
        val dw = ColorDrawable(0x00000000)
        photoPop!!.setBackgroundDrawable(dw)
        photoPop!!.isFocusable = true
        photoPop!!.animationStyle = R.style.pop_translate_top_buttom
        photoPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * 日历控件
     */
    private fun showTimePop(v: View) {
        if (softKeyIsOpen()) closeSoftKey()
        val mEffectiveTimePop = EffectiveTimeDetailPop2(this)
        mEffectiveTimePop.setTimeListener(object : EffectiveTimeDetailPop2.TimeListener {
            override fun cancel() {
                if (timePop?.isShowing == true) timePop?.dismiss()
            }

            override fun sure(lastTime: Long) {
                if (timePop?.isShowing == true) timePop?.dismiss()
                endTime = lastTime.toString()
                if (endTime != null && endTime == Long.MAX_VALUE.toString()) {
                    endTimeTv.text = "长期有效"
                } else {
                    val tsTomorrow = TimeStamp.newInstanceHaomiao(lastTime)
                    endTimeTv.text = tsTomorrow.toStringByDate1()
                }

            }
        })
        timePop = PopupWindow(mEffectiveTimePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        backgroundAlpha(0.5f)
        timePop!!.setOnDismissListener { backgroundAlpha(1f) }
        val dw = ColorDrawable(0x00000000)
        timePop!!.setBackgroundDrawable(dw)
        timePop!!.isFocusable = true
        timePop!!.animationStyle = R.style.pop_translate_top_buttom
        timePop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * 日历控件
     */
    private fun showTimeDetailPop(v: View) {
        if (softKeyIsOpen()) closeSoftKey()
        if (timeDetailPop == null) {
            val mEffectiveTimeDetailPop = EffectiveTimeDetailPop(this)
            mEffectiveTimeDetailPop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener {
                override fun cancel() {
                    if (timeDetailPop?.isShowing == true) timeDetailPop?.dismiss()
                }

                override fun sure(lastTime: Long) {
                    if (timeDetailPop?.isShowing == true) timeDetailPop?.dismiss()
                    if (timeType == 1) { // 身份证开始日期
                        if (lastTime != 0L) {
                            startTime = lastTime.toString()
                            val tsTomorrow = TimeStamp.newInstanceHaomiao(lastTime)
                            startTimeTv.text = tsTomorrow.toStringByDate1()
                        }
                    } else if (timeType == 2) { // 身份证结束日期
                        if (lastTime != 0L) {
                            endTime = lastTime.toString()
                            val tsTomorrow = TimeStamp.newInstanceHaomiao(lastTime)
                            endTimeTv.text = tsTomorrow.toStringByDate1()
                        }
                    } else if (timeType == 3) { // 结束日期
                        if (lastTime != 0L) {
                            driverLicenseTime = lastTime.toString()
                            val tsTomorrow = TimeStamp.newInstanceHaomiao(lastTime)
                            jsTimeTv.text = tsTomorrow.toStringByDate1()
                        }
                    }
                }
            })
            timeDetailPop = PopupWindow(mEffectiveTimeDetailPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeDetailPop!!.setOnDismissListener { backgroundAlpha(1f) }
            val dw = ColorDrawable(0x00000000)
            timeDetailPop!!.setBackgroundDrawable(dw)
            timeDetailPop!!.isFocusable = true
            // 设置弹出窗体动画效果
            timeDetailPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        timeDetailPop?.showAtLocation(v, Gravity.CENTER, 0, 0)

    }

    /**
     * Handles picks from EffectiveTimePop. Type 1 opens the detail picker on endTimeTv while
     * timeType is still 2 from the end-date click, so the pick lands in endTime. Type 2 sets
     * long-term validity.
     */
    @Subscribe
    fun timePopEvent(event: EffectiveTimePop.EffectiveTimePopEvent) {
        if (timePop?.isShowing == true) timePop!!.dismiss()
        if (event.type == 1) {
            showTimeDetailPop(endTimeTv)
        } else if (event.type == 2) {
            endTime = Long.MAX_VALUE.toString()
            endTimeTv.text = "长期有效"
        }
    }

    /**
     * Type 1 leads to the camera and type 2 to the album. Both only request permissions, and the
     * work continues in setPermissionOprate once the result arrives.
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (photoPop?.isShowing == true) photoPop!!.dismiss()
        if (event.type == 1) {
            //相机
            gotoCamera()

        } else if (event.type == 2) {
            //相册
            if (photoPop?.isShowing == true) photoPop!!.dismiss()
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")

        }

    }

    private fun gotoCamera() {
        requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
    }

    /**
     * Branches on the first permission in the array: the camera request starts with CAMERA and the
     * album request with WRITE_EXTERNAL_STORAGE. For the camera, it names a new file in a
     * package-named folder on external storage from the current time. It stores that path in the
     * current slot's field before launching, because onActivityResult reads it back from there.
     */
    override fun setPermissionOprate(permission: Array<String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.CAMERA) { //相机
            if (isSuccess) { //有相机权限
                val intent = Intent(this, OcrCameraAct::class.java)
                // 创建File对象，用于存储拍照后的图片
                val file = File(Environment.getExternalStorageDirectory().absolutePath + "/" + activity.packageName)
                if (!file.exists()) file.mkdirs()
                val photoPath = file.absolutePath + "/" + System.currentTimeMillis() + ".png"
                when (imageType) {
                    1 -> {
                        idCardFrontPath = photoPath
                    }
                    2 -> idCardBackPath = photoPath
                    3 -> driverPath = photoPath
                    4 -> quaLocalCertificateUrl = photoPath
                }
                intent.putExtra("photoPath", photoPath)
                // The qualification slot (4) is passed to the camera screen as 0, while slots 1–3
                // pass their own number.
                if (imageType == 4) {
                    intent.putExtra("imageType", 0)
                } else {
                    intent.putExtra("imageType", imageType)
                }
                startActivityForResult(intent, requestCode)

            } else {
                toastInfo("获取权限失败，无法打开相机")
            }

        } else if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (isSuccess) {
                val intent = AlbumActivity.intentBuilder(getActivity())
                // Asks the album for a single picture with none preselected.
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    /**
     * Camera results are rotated and compressed into a new file whose path replaces the slot's
     * path, then shown and uploaded. Album results take only the first returned path, converted
     * through getFileByName. Slot 4 shows its picture through quaInfoView rather than showImage. A
     * cancelled camera result leaves the slot's target path set but does nothing else.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 通过相机，获取到了图片的文件
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A missing intent or extra gives a rotation of 0.
            val roDegrees: Int = data?.getIntExtra("rotationDegrees", 0) ?: 0
            var photoPath: String? = null
            when (imageType) {
                1 -> {
                    photoPath = idCardFrontPath
                    idCardFrontPath = BitmapUtil.compressImage(this, photoPath, 90, roDegrees) // 压缩照片
                    photoPath = idCardFrontPath
                    showImage(photoPath, idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem) // 展示照片
                    upload(photoPath)
                }
                2 -> {
                    photoPath = idCardBackPath
                    idCardBackPath = BitmapUtil.compressImage(this, photoPath, 90, roDegrees)
                    photoPath = idCardBackPath
                    showImage(photoPath, idCardBackLayout.getChildAt(0) as OcrCertifyImageItem)
                    upload(photoPath)
                }
                3 -> {
                    photoPath = driverPath
                    driverPath = BitmapUtil.compressImage(this, photoPath, 90, roDegrees)
                    photoPath = driverPath
                    showImage(photoPath, driverLicenseLv.getChildAt(0) as OcrCertifyImageItem)
                    upload(photoPath)
                }
                4 -> {
                    photoPath = quaLocalCertificateUrl
                    quaLocalCertificateUrl = BitmapUtil.compressImage(this, photoPath, 90, roDegrees)
                    photoPath = quaLocalCertificateUrl
                    quaInfoView?.setLocalImage(photoPath)
                    upload(photoPath)
                }
            }

        } else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {
            // 通过相册，获取到了图片文件
            val files = data.getStringArrayListExtra("pathList") ?: return
            if (files.size == 0) return
            var photoPath: String? = files[0]
            when (imageType) {
                1 -> {
                    idCardFrontPath = BitmapUtil.getFileByName(this, photoPath, 90)
                    photoPath = idCardFrontPath
                    showImage(photoPath, idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem) // 展示
                    upload(photoPath)
                }
                2 -> {
                    idCardBackPath = BitmapUtil.getFileByName(this, photoPath, 90)
                    photoPath = idCardBackPath
                    showImage(photoPath, idCardBackLayout.getChildAt(0) as OcrCertifyImageItem)
                    upload(photoPath)
                }
                3 -> {
                    driverPath = BitmapUtil.getFileByName(this, photoPath, 90)
                    photoPath = driverPath
                    showImage(photoPath, driverLicenseLv.getChildAt(0) as OcrCertifyImageItem)
                    upload(photoPath)
                }
                4 -> {
                    quaLocalCertificateUrl = BitmapUtil.getFileByName(this, photoPath, 90)
                    photoPath = quaLocalCertificateUrl
                    quaInfoView?.setLocalImage(photoPath)
                    upload(photoPath)
                }
            }


        }
    }

    /**
     * 上传照片
     */
    fun upload(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) return
        val file = File(filePath ?: "")
        if (!file.exists()) return
        showLoadingDialog("上传中")
        val ui = userInfo
        FileUpload(ui?.userCode, "jpg", HttpTool.File_UP_NEW_URL).uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2 {
            override fun progress(percent: Int) {}
            override fun success(filePath: String?) {
                dismissLoadingDialog()
                if (filePath.isNullOrEmpty()) {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                } else {
                    when (imageType) {
                        1 -> {
                            // 第一张照
                            uploadAgainTv1.text = "重新上传"
                            uploadedIdCardFrontPath = filePath
                            // 显示上传完成并正在识别状态
                            val image = idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem
                            image.uploadFinish()
                            // In state 4 a new front photo is only stored. No OCR runs, so the
                            // locked name and ID keep their loaded values.
                            if (driverCertify != null && driverCertify?.certifystate == 4) {

                            } else {
                                ocr(1, filePath)
                            }
                        }
                        2 -> {
                            // 第二张照
                            uploadAgainTv2.text = "重新上传"
                            uploadedIdCardBackPath = filePath
                            val image = idCardBackLayout.getChildAt(0) as OcrCertifyImageItem
                            image.uploadFinish()
                            ocr(2, filePath)
                        }
                        3 -> {
                            // 第三张照片
                            uploadAgainTv3.text = "重新上传"
                            val image = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
                            image.uploadFinish()
                            // 保存上传完成的地址
                            uploadedDriverPath = filePath
                            // License OCR may overwrite carType and driverLicenseTime and records
                            // driverLicenceOcrId.
                            ocrDriverPath(filePath)
                        }

                        4 -> {
                            // The qualification picture gets no OCR, so isNext is called here
                            // directly instead of through a text change.
                            qualificationCertificateUrl = filePath
                            quaInfoView?.setNetImage(qualificationCertificateUrl)
                            // 是否可以提交
                            isNext()
                        }
                    }
                }
            }

            override fun fail(message: String?) {
                dismissLoadingDialog()
                toastInfo("上传图片失败")
                uploadFail()
            }

        })
    }

    /**
     * For slots 1–3 only the item's look and label change; the previously uploaded path is kept,
     * so isNext may still accept the old photo. Slot 4 clears its URL.
     */
    fun uploadFail() {
        when (imageType) {
            1 -> {
                uploadAgainTv1.text = "重新上传"
                val image = idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem
                image.uploadFail()
            }
            2 -> {
                uploadAgainTv2.text = "重新上传"
                val image = idCardBackLayout.getChildAt(0) as OcrCertifyImageItem
                image.uploadFail()
            }
            3 -> {
                uploadAgainTv3.text = "重新上传"
                val image = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
                image.uploadFail()
            }
            4 -> {
                qualificationCertificateUrl = ""
                quaInfoView?.setNetImage(qualificationCertificateUrl)
            }
        }
    }

    /**
     * ocr识别身份证
     * cardSide 上传身份证的哪一面 1:正面,2:反面
     */
    fun ocr(cardSide: Int, url: String?) {
        val datas = hashMapOf<String, String>()
        datas["cardSide"] = cardSide.toString()
        datas["url"] = url ?: ""
        RequestUtil.getInstance().ocrCertify(datas, this, {
            showIdCardLayout()
            toastInfo(it.errMsg)
        }, {
            if (it != null && it.isSuccess) {
                //司机端重新对idcard识别，不需要再重复识别idcard
                if (driverCertify != null && driverCertify?.certifystate == 4) {

                } else {
                    // Empty OCR fields never overwrite existing values, and state 4 keeps the
                    // loaded name and ID entirely.
                    if (!it.name.isNullOrEmpty()) driverName = it.name
                    if (!it.idCard.isNullOrEmpty()) idCard = it.idCard
                }
                if (!it.timeBegin.isNullOrEmpty()) startTime = it.timeBegin
                if (!it.timeEnd.isNullOrEmpty()) endTime = it.timeEnd
                // A missing flag in the reply resets longTermFlag to false, even if an earlier
                // reply set it.
                longTermFlag = it.longTermFlag ?: false
                showIdCardLayout()
            } else if (it != null && it.isValidateSession) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else {
                if (it != null && it.needToast()) toastInfo(it.errorMsg)
                showIdCardLayout()
            }
        })

    }

    // ocr识别驾驶证
    fun ocrDriverPath(url: String?) {
        val datas = hashMapOf<String, String>()
        datas["url"] = url ?: ""
        datas["method"] = "driverlicense.ocr"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(datas, this), this, {
            isNext()
            toastInfo(it.errMsg)
        }, {
            val carBean = Gson().fromJson(it, DriverLicenseBean::class.java)
            if (carBean.isSuccess) {
                if (!TextUtils.isEmpty(carBean.type)) {
                    carType = carBean.type
                }
                if (!carBean?.endDate.isNullOrEmpty()) {
                    driverLicenseTime = carBean.endDate
                }
                // Stored only on success, so a failed OCR leaves the previous ID in place.
                driverLicenceOcrId = carBean.executeId
                showDriverLicense()
            } else if (carBean.isValidateSession) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else {
                if (carBean.needToast()) toastInfo(carBean.errorMsg)
                showDriverLicense()
            }
            isNext()
        }, false, "sjbAll/router")

    }

    /**
     * 司机端展示驾驶证信息
     */
    private fun showDriverLicense() {
        // 显示驾驶证
        jsGroup.visibility = View.VISIBLE
        if (!carType.isNullOrEmpty()) {
            carTypeTv.setText(carType)
        }
        if (driverLicenseTime.isNullOrEmpty() || driverLicenseTime == "0") {
            jsTimeTv.text = ""
        } else if (driverLicenseTime == Long.MAX_VALUE.toString()) {
            jsTimeTv.text = "长期有效"
        } else {
            val tsTomorrow = TimeStamp.newInstanceHaomiao(driverLicenseTime!!.toLong())
            jsTimeTv.text = tsTomorrow.toStringByDate1()
        }
    }

    /**
     * Name and ID only overwrite the fields when non-empty. The end-date checks run in order, so
     * an endTime of "0" shows empty even with longTermFlag true. Any other non-empty endTime with
     * the flag set shows "长期有效".
     */
    private fun showIdCardLayout() {
        if (!driverName.isNullOrEmpty()) {
            nameTv.setText(driverName)
        }
        if (!idCard.isNullOrEmpty()) {
            idCardTv.setText(idCard)
        }
        if (endTime.isNullOrEmpty() || endTime == "0") {
            endTimeTv.text = ""
        } else if (endTime == Long.MAX_VALUE.toString() || longTermFlag) {
            endTimeTv.text = "长期有效"
        } else {
            val tsTomorrow = TimeStamp.newInstanceHaomiao(endTime!!.toLong())
            endTimeTv.text = tsTomorrow.toStringByDate1()
        }

        if (startTime.isNullOrEmpty() || startTime == "0") {
            startTimeTv.text = ""
        } else {
            val tsTomorrow = TimeStamp.newInstanceHaomiao(startTime!!.toLong())
            startTimeTv.text = tsTomorrow.toStringByDate1()
        }
    }

    /**
     * 是否提交
     */
    fun isNext() {
        // True when there is no qualification view, when it is optional, or when the user is a
        // driver. Otherwise it requires both a picture URL and a certificate number.
        val notNeedUpload = quaInfoView?.run {
            if (qualificationCertifyIsMust && !isDriver) {
                !getQuaImageUrl().isNullOrEmpty() && !getQuaNo().isNullOrEmpty()
            } else {
                true
            }
        } ?: true
        submitTv.isEnabled = (!uploadedIdCardFrontPath.isNullOrEmpty()
                && !uploadedIdCardBackPath.isNullOrEmpty()
                && nameTv.text.isNotEmpty()
                && idCardTv.text.isNotEmpty()
                && (captain || !uploadedDriverPath.isNullOrEmpty())
                && (captain || carTypeTv.text.isNotEmpty())
                && startTimeTv.text.isNotEmpty()
                && endTimeTv.text.isNotEmpty()
                && notNeedUpload)
    }

    /**
     * 加载图片
     */
    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(url ?: "")
        imageView.uploading()
    }


    /**
     * Strips tabs and spaces from the ID, then requires exactly 15 or 18 characters; a
     * 17-character value stops with a toast. Dates are then compared, the parameters are signed
     * and the request is posted.
     */
    fun reviseCertify() {
        if (driverCertify?.certifystate != 4) {
            // In every certify state except 4 the name and ID fields are read back from the screen.
            // In state 4 both fields are disabled and the ID field shows a masked value, so idCard
            // keeps the value loaded from driverCertify instead of the asterisks.
            idCard = idCardTv.text.toString().trim()
            driverName = nameTv.text.toString()
        }
        idCard = idCard?.replace("\t".toRegex(), "")
        idCard = idCard?.replace(" ".toRegex(), "")
        if ((idCard == null || idCard?.length != 15) && (idCard == null || idCard?.length != 18)) {
            toastInfo("身份证号位数不正确")
            return
        }
        try {
            // Missing dates count as 0, so two missing dates give 0 >= 0 and are rejected. A
            // long-term endTime of Long.MAX_VALUE passes unless the start equals it. A non-numeric
            // value throws and hits the same toast below.
            if ((startTime?.toLong()
                    ?: 0) >= (endTime?.toLong() ?: 0)
            ) {
                toastInfo("身份证有效期错误")
                return
            }
        } catch (e: Exception) {
            toastInfo("身份证有效期错误")
            return
        }
        val datas = hashMapOf<String, String>()
        datas["certifycode"] = certifycode ?: ""
        // In state 4 this field still holds the loaded, unmasked name, so reading it here matches
        // driverName.
        datas["username"] = nameTv.text.toString()
        datas["idcode"] = idCard ?: ""
        datas["idcardFrontPhoto"] = uploadedIdCardFrontPath ?: ""
        datas["idcardBackPhoto"] = uploadedIdCardBackPath ?: ""
        datas["drivinglicence"] = uploadedDriverPath ?: ""
        datas["driverType"] = carTypeTv.text.toString()
        // Empty dates are sent as "0", the same value the form treats as unset.
        if (TextUtils.isEmpty(driverLicenseTime)) {
            datas.put("driverLicenceExpireTime", "0")
        } else {
            datas.put("driverLicenceExpireTime", driverLicenseTime ?: "")
        }
        if (TextUtils.isEmpty(endTime)) {
            datas.put("idCardExpireTime", "0")
        } else {
            datas.put("idCardExpireTime", endTime ?: "")
        }

        // quaInfoView is null when the section was not built, which sends these three keys as
        // empty strings.
        if (!isDriver && !captain) {
            datas["qualificationCertificateUrl"] = quaInfoView?.getQuaImageUrl() ?: ""
            datas["qualifyRegionCode"] = quaInfoView?.getQuaLocCode() ?: ""
            datas["qualificationCertificate"] = quaInfoView?.getQuaNo() ?: ""
        }

        if (TextUtils.isEmpty(startTime)) {
            datas["idCardBeginTime"] = "0"
        } else {
            datas["idCardBeginTime"] = startTime ?: ""
        }

        // Non-captains use the driver method. A captain uses the first-time method when no record
        // was passed and the update method otherwise.
        datas["method"] = if (!captain) "driver.certify.user" else if (driverCertify == null) "driverCaptain.first.fast.certify" else "driverCaptain.update.certify"
        datas["v"] = "3.0"
        datas["format"] = "json"
        datas["appcode"] = "100002"
        datas["driverLicenceOcrId"] = driverLicenceOcrId ?: ""

        // The session is added before signing so the signature covers it. No parameter is added
        // after the sign, so every sent value is covered.
        var sessionID = userInfo?.sessionID ?: ""
        if (!TextUtils.isEmpty(sessionID)) {
            datas["session"] = sessionID
        }
        try {
            // If signing throws, the trace is printed and the request goes out without a "sign"
            // key.
            val sign = Rop.getSign(datas, HttpTool.APP_SECRET)
            datas["sign"] = sign
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // datas already carries method, version, format, app code, session and sign, so it is sent
        // as is rather than through commonParams. No error callback is passed.
        RequestUtil.getInstance().request(datas, this, null, {
            try {
                val riBean = Gson().fromJson(it, RopStatusResult::class.java)
                if (riBean != null && riBean.isSuccess) {
                    // Only a successful reply with state true logs success, opens the success
                    // screen with the original isRegister flag and closes this one. State false
                    // logs the reply's tips and shows them.
                    if (riBean.state) {
                        val updateInfo_map = hashMapOf<String, String>()
                        updateInfo_map["result"] = "success"
                        staticsEvent("修改认证", Gson().toJson(updateInfo_map), "100400038.2", "cl", "plt_user_behavior")

                        val intent = Intent(this, CarLeaderCertifySuccessAct::class.java)
                        intent.putExtra("isRegister", getIntent().getBooleanExtra("isRegister", false))
                        startActivity(intent)
                        finish()
                    } else {
                        val updateInfo_map = hashMapOf<String, String>()
                        updateInfo_map["result"] = "fail"
                        updateInfo_map["msg"] = riBean.tips ?: ""
                        staticsEvent("修改认证", Gson().toJson(updateInfo_map), "100400038.2", "cl", "plt_user_behavior")

                        if (riBean.tips != null) toastInfo(riBean.tips)
                    }
                } else if (riBean != null && riBean.isValidateSession) {
                    toastInfo("账号异常，请重新登录")
                    toLogin()
                } else {
                    val updateInfo_map = hashMapOf<String, String>()
                    updateInfo_map["result"] = "fail"
                    updateInfo_map["msg"] = riBean?.errorMsg ?: ""
                    staticsEvent("修改认证", Gson().toJson(updateInfo_map), "100400038.2", "cl", "plt_user_behavior")

                    if (riBean?.needToast() == true) toastInfo(riBean.errorMsg)
                }
            } catch (e: JsonParseException) {
                toastInfo("修改认证失败")
            }
        })
    }

    // 查询实名认证开关
    private fun queryCertifySwitch() {
        val datas = hashMapOf<String, String>()
        datas["method"] = "driver.licence.intercept.query"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(datas, this), this, {
            toastInfo(it.errMsg)
        }, {
            val certBean = Gson().fromJson(it, CertifySwitchBean::class.java)
            if (certBean.isSuccess) {
                this@DriverOcrEditCertifyAct.qualificationCertifyIsMust =
                    certBean.qualificationCertifySwitch == 1
                quaInfoView?.setIsMust(this@DriverOcrEditCertifyAct.qualificationCertifyIsMust)
                isNext()
            } else if (certBean.isValidateSession) {
                toLogin()
            }
        }, false, "sjbAll/router", false)
    }

    /**
     * Unused; only afterTextChanged reacts to edits.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
