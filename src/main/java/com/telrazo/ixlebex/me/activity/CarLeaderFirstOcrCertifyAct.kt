package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.flutter_sjbdriver.util.BitmapUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.RopResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.DriverCertifyUser
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop2
import com.telrazo.ixlebex.pop.EffectiveTimePop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.TimeStamp

import java.io.File

/**
 * Captain (车队长) certification by ID card: both sides are photographed or picked, uploaded and
 * read by OCR, then name, ID number and validity are sent. Opened from ChoiceRoleFrg with
 * "isRegister" for a first certification, or with the current record as "certify" to revise it.
 * Same steps as DriverOcrEditCertifyAct, without the driving licence and qualification.
 */
class CarLeaderFirstOcrCertifyAct : BaseActivity() {

    var driverCertify: DriverCertifyUser? = null
    private var isRegister = false

    private val requestCode = 100 //图片
    private val albumRequestCode = 110 //相册

    /**
     * 1 = ID front, 2 = ID back.
     */
    var imageType = 0
    private var photoPop: PopupWindow? = null
    private var timePop: PopupWindow? = null
    private var timeDetailPop: PopupWindow? = null

    /**
     * 1 = ID start date, 2 = ID end date.
     */
    private var timeType = 0

    private var idCardFrontPath: String? = null // 临时身份证文件路径
    private var idCardBackPath: String? = null
    private var uploadedIdCardFrontPath: String? = null // 上传后的身份证文件路径
    private var uploadedIdCardBackPath: String? = null

    private var driverName: String? = null
    private var idCard: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var longTermFlag = false

    private lateinit var nameTv: EditText
    private lateinit var idCardTv: EditText
    private lateinit var startTimeTv: TextView
    private lateinit var endTimeTv: TextView
    private lateinit var submitTv: TextView
    private lateinit var idCardFrontLayout: FrameLayout
    private lateinit var idCardBackLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_leader_ocr_certify)
        driverCertify = intent.getParcelableExtra("certify")
        isRegister = intent.getBooleanExtra("isRegister", false)
        supportFragmentManager.beginTransaction().replace(R.id.titleRl, TitleFragment.build("实名认证", true)).commit()

        nameTv = findViewById(R.id.nameTv)
        idCardTv = findViewById(R.id.idCardTv)
        startTimeTv = findViewById(R.id.startTimeTv)
        endTimeTv = findViewById(R.id.endTimeTv)
        submitTv = findViewById(R.id.submitTv)
        idCardFrontLayout = findViewById(R.id.idCardFrontLayout)
        idCardBackLayout = findViewById(R.id.idCardBackLayout)
        findViewById<ScrollView>(R.id.contentLv).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.peopleInfoLv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.uploadAgainTv1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.uploadAgainTv2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.warningTv).visibility = View.VISIBLE
        submitTv.visibility = View.VISIBLE

        addImageView()
        submitTv.setOnClickListener(OcrCertifyClickListener(this))
        startTimeTv.setOnClickListener {
            timeType = 1
            showTimeDetailPop(startTimeTv)
        }
        endTimeTv.setOnClickListener {
            timeType = 2
            showTimePop(endTimeTv)
        }
        setData()
    }

    private fun addImageView() {
        val front = OcrCertifyImageItem(this)
        front.setOnClickListener {
            imageType = 1
            showHintDialog(R.drawable.pic_zjsl_sfzz, it)
        }
        // Each image layout holds exactly one item; other code reads it via getChildAt(0).
        idCardFrontLayout.removeAllViews()
        idCardFrontLayout.addView(front)

        val back = OcrCertifyImageItem(this)
        back.setOnClickListener {
            imageType = 2
            showHintDialog(R.drawable.pic_zjsl_sfzb, it)
        }
        idCardBackLayout.removeAllViews()
        idCardBackLayout.addView(back)
    }

    /**
     * Fills the form from the record being revised; a first certification starts empty.
     */
    private fun setData() {
        driverName = driverCertify?.username
        if (!TextUtils.isEmpty(driverName)) nameTv.setText(driverName)
        idCard = driverCertify?.idcode
        if (!TextUtils.isEmpty(idCard)) idCardTv.setText(idCard)

        endTime = if (driverCertify?.longTermFlag == true) Long.MAX_VALUE.toString() else driverCertify?.idcardexpiretime
        startTime = driverCertify?.idcardbegintime
        showIdCardLayout()

        uploadedIdCardFrontPath = driverCertify?.idcardfrontphoto
        uploadedIdCardBackPath = driverCertify?.idcardbackphoto
        val uploadAgainTv1 = findViewById<TextView>(R.id.uploadAgainTv1)
        val uploadAgainTv2 = findViewById<TextView>(R.id.uploadAgainTv2)
        if (!uploadedIdCardFrontPath.isNullOrEmpty()) {
            uploadAgainTv1.text = "重新上传"
            (idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_idcard_zm, false)
        } else {
            uploadAgainTv1.text = "上传身份证正面"
            (idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_ocr_sfz_qz)
        }
        if (!uploadedIdCardBackPath.isNullOrEmpty()) {
            uploadAgainTv2.text = "重新上传"
            (idCardBackLayout.getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_idcard_bm, false)
        } else {
            uploadAgainTv2.text = "上传身份证反面"
            (idCardBackLayout.getChildAt(0) as OcrCertifyImageItem).setLocalRes(R.drawable.pic_ocr_sfz_qf)
        }
    }

    private fun showHintDialog(imageID: Int, v: View) {
        val dialog = CertifyDialog(getActivity())
        dialog.setImageID(imageID)
        dialog.setOnClickListener { showPop(v) }
        dialog.show()
    }

    private fun showPop(v: View) {
        if (softKeyIsOpen()) closeSoftKey()
        photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), -1, -1)
        backgroundAlpha(0.5f)
        photoPop!!.setOnDismissListener { backgroundAlpha(1f) }
        photoPop!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        photoPop!!.isFocusable = true
        photoPop!!.animationStyle = R.style.pop_translate_top_buttom
        photoPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * End date: a choice between a date and long-term validity (EffectiveTimePopEvent).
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
                showIdCardLayout()
            }
        })
        timePop = PopupWindow(mEffectiveTimePop, -1, -1)
        backgroundAlpha(0.5f)
        timePop!!.setOnDismissListener { backgroundAlpha(1f) }
        timePop!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        timePop!!.isFocusable = true
        timePop!!.animationStyle = R.style.pop_translate_top_buttom
        timePop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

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
                    // A 0 result leaves the field unchanged.
                    if (lastTime == 0L) return
                    if (timeType == 1) startTime = lastTime.toString() else endTime = lastTime.toString()
                    showIdCardLayout()
                }
            })
            timeDetailPop = PopupWindow(mEffectiveTimeDetailPop, -1, -1)
            timeDetailPop!!.setOnDismissListener { backgroundAlpha(1f) }
            timeDetailPop!!.setBackgroundDrawable(ColorDrawable(0x00000000))
            timeDetailPop!!.isFocusable = true
            timeDetailPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        timeDetailPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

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

    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (photoPop?.isShowing == true) photoPop!!.dismiss()
        if (event.type == 1) { //相机
            // CAMERA first: setPermissionOprate tells the two requests apart by permission[0].
            requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
        } else if (event.type == 2) { //相册
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")
        }
    }

    override fun setPermissionOprate(permission: Array<String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission == null || permission.isEmpty()) return
        if (permission[0] == Manifest.permission.CAMERA) {
            if (!isSuccess) {
                toastInfo("获取权限失败，无法打开相机")
                return
            }
            val file = File(Environment.getExternalStorageDirectory().absolutePath + "/" + activity.packageName)
            if (!file.exists()) file.mkdirs()
            val photoPath = file.absolutePath + "/" + System.currentTimeMillis() + ".png"
            if (imageType == 1) idCardFrontPath = photoPath else idCardBackPath = photoPath
            val intent = Intent(this, OcrCameraAct::class.java)
            intent.putExtra("photoPath", photoPath)
            intent.putExtra("imageType", imageType)
            startActivityForResult(intent, requestCode)
        } else if (permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (!isSuccess) {
                toastInfo("获取权限失败，无法打开相册")
                return
            }
            val intent = AlbumActivity.intentBuilder(getActivity())
            intent.putExtra("imageCount", 0)
            intent.putExtra("maxCount", 1)
            startActivityForResult(intent, albumRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var photoPath: String? = null
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val roDegrees: Int = data?.getIntExtra("rotationDegrees", 0) ?: 0
            photoPath = BitmapUtil.compressImage(this, if (imageType == 1) idCardFrontPath else idCardBackPath, 90, roDegrees) // 压缩照片
        } else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {
            val files = data.getStringArrayListExtra("pathList") ?: return
            if (files.size == 0) return
            photoPath = BitmapUtil.getFileByName(this, files[0], 90)
        } else {
            return
        }
        if (imageType == 1) idCardFrontPath = photoPath else idCardBackPath = photoPath
        val layout = if (imageType == 1) idCardFrontLayout else idCardBackLayout
        val image = layout.getChildAt(0) as OcrCertifyImageItem
        image.setNetRes(photoPath ?: "")
        image.uploading()
        upload(photoPath)
    }

    /**
     * 上传照片, then the ID card OCR of that side.
     */
    private fun upload(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) return
        val file = File(filePath ?: "")
        if (!file.exists()) return
        showLoadingDialog("上传中")
        FileUpload(userInfo?.userCode, "jpg", HttpTool.File_UP_NEW_URL).uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2 {
            override fun progress(percent: Int) {}

            override fun success(url: String?) {
                dismissLoadingDialog()
                if (url.isNullOrEmpty()) {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                    return
                }
                if (imageType == 1) {
                    findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
                    uploadedIdCardFrontPath = url
                    (idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                    ocr(1, url)
                } else {
                    findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
                    uploadedIdCardBackPath = url
                    (idCardBackLayout.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                    ocr(2, url)
                }
            }

            override fun fail(message: String?) {
                dismissLoadingDialog()
                toastInfo("上传图片失败")
                uploadFail()
            }
        })
    }

    private fun uploadFail() {
        if (imageType == 1) {
            findViewById<TextView>(R.id.uploadAgainTv1).text = "重新上传"
            (idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem).uploadFail()
        } else {
            findViewById<TextView>(R.id.uploadAgainTv2).text = "重新上传"
            (idCardBackLayout.getChildAt(0) as OcrCertifyImageItem).uploadFail()
        }
    }

    /**
     * ocr识别身份证; cardSide 1 = 正面, 2 = 反面.
     */
    private fun ocr(cardSide: Int, url: String?) {
        val datas = hashMapOf<String, String>()
        datas["cardSide"] = cardSide.toString()
        datas["url"] = url ?: ""
        RequestUtil.getInstance().ocrCertify(datas, this, {
            toastInfo(it.errMsg)
        }, {
            if (it != null && it.isSuccess) {
                if (!it.name.isNullOrEmpty()) driverName = it.name
                if (!it.idCard.isNullOrEmpty()) idCard = it.idCard
                if (!it.timeBegin.isNullOrEmpty()) startTime = it.timeBegin
                if (!it.timeEnd.isNullOrEmpty()) endTime = it.timeEnd
                longTermFlag = it.longTermFlag ?: false
                if (!driverName.isNullOrEmpty()) nameTv.setText(driverName)
                if (!idCard.isNullOrEmpty()) idCardTv.setText(idCard)
                showIdCardLayout()
            } else if (it != null && it.isValidateSession) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if (it != null && it.needToast()) {
                toastInfo(it.errorMsg)
            }
        })
    }

    private fun showIdCardLayout() {
        if (endTime.isNullOrEmpty() || endTime == "0") {
            endTimeTv.text = ""
        } else if (endTime == Long.MAX_VALUE.toString() || longTermFlag) {
            endTimeTv.text = "长期有效"
        } else {
            endTimeTv.text = TimeStamp.newInstanceHaomiao(endTime!!.toLong()).toStringByDate1()
        }
        if (startTime.isNullOrEmpty() || startTime == "0") {
            startTimeTv.text = ""
        } else {
            startTimeTv.text = TimeStamp.newInstanceHaomiao(startTime!!.toLong()).toStringByDate1()
        }
    }

    /**
     * The form's values, checked as DriverOcrEditCertifyAct checks them; null when one is wrong.
     */
    private fun formParams(): HashMap<String, String>? {
        idCard = idCardTv.text.toString().replace("\t", "").replace(" ", "")
        if (uploadedIdCardFrontPath.isNullOrEmpty() || uploadedIdCardBackPath.isNullOrEmpty()) {
            toastInfo("请上传身份证正反面照片")
            return null
        }
        if (nameTv.text.toString().trim().isEmpty()) {
            toastInfo("请输入姓名")
            return null
        }
        if (idCard?.length != 15 && idCard?.length != 18) {
            toastInfo("身份证号位数不正确")
            return null
        }
        try {
            if ((startTime?.toLong() ?: 0) >= (endTime?.toLong() ?: 0)) {
                toastInfo("身份证有效期错误")
                return null
            }
        } catch (e: Exception) {
            toastInfo("身份证有效期错误")
            return null
        }
        val datas = hashMapOf<String, String>()
        datas["userName"] = nameTv.text.toString().trim().replace(" ", "")
        datas["idCode"] = idCard ?: ""
        datas["idCardFrontPhoto"] = uploadedIdCardFrontPath ?: ""
        datas["idCardBackPhoto"] = uploadedIdCardBackPath ?: ""
        datas["idCardBeginTime"] = if (startTime.isNullOrEmpty()) "0" else startTime!!
        datas["idCardExpireTime"] = if (endTime.isNullOrEmpty()) "0" else endTime!!
        return datas
    }

    /**
     * First certification as captain (driverCaptain.first.fast.certify).
     */
    fun submitCertify() {
        val datas = formParams() ?: return
        datas["method"] = "driverCaptain.first.fast.certify"
        send(datas)
    }

    /**
     * Revision of the current record (driverCaptain.update.certify).
     */
    fun reviseCertify() {
        val datas = formParams() ?: return
        datas["certifyCode"] = driverCertify?.certifycode ?: ""
        datas["method"] = "driverCaptain.update.certify"
        send(datas)
    }

    private fun send(datas: HashMap<String, String>) {
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(datas, this), this, {
            toastInfo(it.errMsg)
        }, {
            try {
                val result = Gson().fromJson(it, RopResult::class.java)
                if (result.isSuccess) {
                    val intent = Intent(this, CarLeaderCertifySuccessAct::class.java)
                    intent.putExtra("isRegister", isRegister)
                    startActivity(intent)
                    finish()
                } else if (result.isValidateSession) {
                    toastInfo("账号异常，请重新登录")
                    toLogin()
                } else if (result.needToast()) {
                    toastInfo(result.errorMsg)
                }
            } catch (e: JsonParseException) {
                toastInfo("提交认证失败")
            }
        }, true, "sjbAll/router", false)
    }
}
