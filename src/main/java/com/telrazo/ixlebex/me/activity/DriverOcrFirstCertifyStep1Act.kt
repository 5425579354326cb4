/*
 * Runs the first step of driver real-name certification. The user photographs or picks images of
 * an ID card front and back, a driver's licence and a qualification certificate. Each image is
 * compressed and uploaded, and the card and licence URLs are then sent to OCR, whose results fill
 * the form fields. The shared imageType is set when a slot is tapped and read again when the
 * camera, album, upload and OCR callbacks return, so every callback acts on the slot tapped last.
 * On start, query and setData load saved server data, and a server switch decides whether the
 * qualification image is mandatory; isNext recomputes the next button after each change. Collected
 * values go to the save endpoint on back press, or to DriverOcrFirstCertifyStep2Act after an ID
 * check, and its vehicle data comes back through onActivityResult.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.DialogInterface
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
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.CertifySwitchBean
import com.telrazo.ixlebex.bean.DriverOcrResult
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.me.bean.OcrCertifySaveInfo
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop2
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.view.QuaInfoView

import java.io.File

import kotlinx.android.synthetic.main.act_driver_first_ocr_certify.*
import kotlinx.coroutines.Job

/**
 * Implements TextWatcher itself, so all five form fields registered in onCreate feed into the same
 * afterTextChanged.
 */
class DriverOcrFirstCertifyStep1Act : BaseActivity(),TextWatcher {
    /**
     * Request code for the camera screen, 100; the album code (110) and the step-two code (120)
     * are offsets from it, so changing this value moves all three.
     */
    private var requestCode = 100
    private var albumRequestCode = requestCode + 10
    private var nextRequestCode = requestCode+20
    var imageType = 0// 1 身份证正面 2 身份证反面 3 驾驶证 4 从业资格证
    /**
     * ID card expiry as a decimal timestamp string. The string form of Long.MAX_VALUE marks
     * long-term validity, and "0" or empty is displayed as a blank field.
     */
    private var endTime : String? = null
    private var startTime :String? = null
    private var driverTime :String? = null
    /**
     * Built on first use in showTimeDetailPop and reused afterwards.
     */
    private var timeDetailPop : PopupWindow? = null // 驾驶证和身份证有效期时间选择器
    /**
     * Replaced with a new window on every showTimePop call.
     */
    private var timePop : PopupWindow? = null // 身份证有效期时间选择器
    private var uploadedIdCardFrontPath : String? = null// 上传的身份证正面地址
    private var uploadedIdCardBackPath : String? = null// 上传的身份证反面地址
    private var idCardFrontOcrId : String? = null// 身份证正面ocr返回的id
    private var idCardBackOcrId : String? = null// 身份证反面ocr返回的id
    private var uploadedDriverPath : String? = null// 上传的驾驶证地址
    private var driverLicenceOcrId :String? = null// 驾驶证ocr返回的id
    /**
     * Overwritten with the compressed or copied file path once the camera or album returns.
     */
    private var idCardFrontPath : String? = null// 拍照保存的路径
    private var idCardBackPath : String? = null// 拍照保存的路径
    private var driverPath : String? = null// 拍照保存的路径
    private var driverName : String? = null
    private var idCard : String? = null
    private var driverType : String? = null// 准驾车型
    /**
     * The vehicle fields here, the temp fields and the road fields below are only filled by
     * setData or by the step-two result; this screen passes them unchanged to saveCertifyInfo and
     * toNext.
     */
    private var vehicleLicence: String? = null
    private var vehicleLicenceAttached: String? = null
    private var vehicleLicenceFrontOcrId: String? = null
    private var vehicleLicenceBackOcrId: String? = null
    private var plateNumber: String? = null
    private var vehicleLicenceExpireTime: String? = null
    private var carTypeDesc: String? = null
    private var carType: String? = null

    private var tempPlateNumber: String? = null                         // 临时运营车牌
    private var tempVehicleLicenceExpireTime: String? = null             // 临时运营车牌有效期
    private var tempVehicleLicenceFront: String? = null                  // 临时运营车牌行驶证正面
    private var tempVehicleLicenceBack: String? = null                  // 临时运营车牌行驶证反面

    private var quaInfoView : QuaInfoView? = null // 从业资格证
    private var longTermFlag : Boolean = false// 身份证长期有效标识

    private var quaLocalImageUrl : String? = null // 从业资格证本地地址
    /**
     * Set on a successful qualification upload and reset to an empty string by uploadFail, and
     * pushed to quaInfoView in both cases.
     */
    private var quaImageUrl : String? = null // 从业资格证网络地址
    private var quaNo : String? = null // 从业资格证编号
    private var quaLocCode: String? = null

    private var roadUrl : String? = null // 道路运输证
    private var yearUrl : String? = null // 年检证明
    private var roadNo : String? = null // 道路运输证号
    private var roadPermit : String? = null // 许可证号


    private var ocrCertifySaveInfo : OcrCertifySaveInfo? = null
    /**
     * Created lazily by showPop and reused for every image slot.
     */
    private var photoPop :  PopupWindow? = null
    /**
     * Read from the launching intent and only forwarded to step two.
     */
    private var isRegister : Boolean = false

    private var qualificationCertifyIsMust = true//从业资格证是否判断 true 必须  false 非必须
    /**
     * Not checked on this screen; toNext forwards it to step two.
     */
    private var roadLicenceCertifyIsMust = true//道路运输证是否必传

    /**
     * Holds only the most recent ID card OCR request, which onDestroy cancels.
     */
    private var job : Job? = null

    /**
     * addImageView must run before query, because setData later casts child 0 of each image layout
     * to OcrCertifyImageItem. query and queryCertifySwitch are both asynchronous and may finish in
     * either order; each path ends in isNext.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_driver_first_ocr_certify)
       supportFragmentManager.beginTransaction().replace(R.id.headLay, TitleFragment.build("实名认证",true)).commit()
        addImageView()
        isRegister = intent.getBooleanExtra("isRegister",false)
        nextTv.setOnClickListener(DriverOcrFirstCertifyConfirmListener(this))
        // timeType is set before the picker opens, because the picker's sure callback reads it to
        // decide which field receives the chosen time.
        endTimeTv.setOnClickListener {
            timeType = 0
            showTimePop(endTimeTv)
        }
        startTimeTv.setOnClickListener {
            timeType = 2
            showTimeDetailPop(startTimeTv)
        }
        driverTimeTv.setOnClickListener {
            timeType = 1
            showTimeDetailPop(driverTimeTv)
        }
        // driverTimeTv is not watched here, and isNext does not require it either.
        carTypeTv.addTextChangedListener(this)
        nameTv.addTextChangedListener(this)
        idCardTv.addTextChangedListener(this)
        startTimeTv.addTextChangedListener(this)
        endTimeTv.addTextChangedListener(this)
        val spannalbeString =  SpannableString("请核对识别信息，如不正确请及时修正；*号为必填项")
        // Index 18 is the asterisk in the warning text, so the span from 18 to 19 colours only
        // that character.
        spannalbeString.setSpan(ForegroundColorSpan(Color.parseColor("#f35856")),18,19,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        warningTv.setText(spannalbeString)
        warningTv2.setText(spannalbeString)
        query()

        queryCertifySwitch()
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Fires for any of the watched fields. It refreshes the ID number held by quaInfoView and then
     * re-evaluates the next button.
     */
    override fun afterTextChanged(s: Editable?) {
        quaInfoView?.setIdCard(idCardTv.text.toString())
        isNext()
    }

    /**
     * Fetches previously saved certification data. On success setData fills the screen; an invalid
     * session sends the user to login; other failures toast only when the response asks for it.
     */
    fun query() {
        RequestUtil.getInstance().querySaveCertifyInfo(this, null, { t->
           if(t!= null && t.isSuccess()){
               ocrCertifySaveInfo=t
               setData()
           } else if(t!= null && t.isValidateSession()){
               toastInfo("账号异常，请重新登录")
               toLogin()
           } else if(t!= null && t.needToast()){
               toastInfo(t.errorMsg)
           }

        })
    }


    /**
     * Builds one OcrCertifyImageItem per ID and licence slot. Each click records imageType before
     * showing the sample dialog. Other methods reach these items through getChildAt(0) with a
     * cast, so each layout must hold exactly this one child.
     */
    private fun addImageView() {
        var imageView  = OcrCertifyImageItem(this)
        // Only the front-side item sets layout params here.
        imageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.setLocalRes(R.drawable.pic_ocr_sfz_qz)
        imageView.setOnClickListener {
            imageType = 1
            showHintDialog(R.drawable.pic_zjsl_sfzz,it)
        }
        idCardFrontLayout.removeAllViews()
        idCardFrontLayout.addView(imageView)

        var imageView2  = OcrCertifyImageItem(this)
        imageView2.setLocalRes(R.drawable.pic_ocr_sfz_qf)
        imageView2.setOnClickListener {
            imageType = 2
            showHintDialog(R.drawable.pic_zjsl_sfzb,it)
        }
        idCardBackLayout.removeAllViews()
        idCardBackLayout.addView(imageView2)

        var imageView3  = OcrCertifyImageItem(this)
        imageView3.setLocalRes(R.drawable.pic_ocr_jsz_q)
        imageView3.setOnClickListener {
            imageType = 3
            showHintDialog(R.drawable.pic_zjsl_jsz,it)
        }
        driverLicenseLv.removeAllViews()
        driverLicenseLv.addView(imageView3)

        quaInfoView = QuaInfoView(this)
        // Clicks inside the qualification view are handled by DriverOcrFirstCertifyImageListener
        // rather than by the handlers above.
        quaInfoView?.setListener(DriverOcrFirstCertifyImageListener(this))
        quaLv.removeAllViews()
        quaLv.addView(quaInfoView)

    }

    /**
     * Shows a sample image for the chosen document first; only confirming the dialog opens the
     * camera or album picker anchored to the tapped view.
     */
    private fun showHintDialog(imageId:Int,v : View) {
        val dialog = CertifyDialog(getActivity())
        dialog?.setImageID(imageId)
        dialog?.setOnClickListener(object :CertifyDialog.CertifyDialogClickListener{
            override fun clickListener() {
                showPop(v)
            }

        })
        dialog?.show()
    }

    /**
     * The keyboard is closed first so it does not cover the full-screen picker. The same
     * PopupWindow is reused across slots.
     */
    fun showPop(v : View) {
        if(softKeyIsOpen())closeSoftKey()
        if(photoPop== null){
            photoPop= PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoPop!!.setOnDismissListener { backgroundAlpha(1f) }
            photoPop!!.setBackgroundDrawable(ColorDrawable(0x00000000))
            photoPop!!.isFocusable = true
            photoPop!!.setAnimationStyle(R.style.pop_translate_top_buttom)
        } else if (photoPop?.isShowing!!) {
            photoPop?.dismiss()
        }
        // Dims the activity while the popup is open; the dismiss listener restores full opacity.
        backgroundAlpha(0.5f)
        photoPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)

    }

    /**
     * Picker for the ID card expiry only. Unlike showTimeDetailPop it builds a fresh window on
     * each call, so it has no cached state.
     */
    private fun showTimePop(v : View) {
        if(softKeyIsOpen())closeSoftKey()
        val effectivePop = EffectiveTimeDetailPop2(this)
        effectivePop.setTimeListener(object :EffectiveTimeDetailPop2.TimeListener{
            override fun cancel() {
                if (timePop != null && timePop!!.isShowing) timePop!!.dismiss()
            }

            override fun sure(time : Long) {
                if (timePop != null && timePop!!.isShowing) timePop!!.dismiss()
                endTime = time.toString()
                // The picker reports long-term validity as Long.MAX_VALUE, which is displayed as
                // text instead of a date.
                if(endTime != null && endTime == Long.MAX_VALUE.toString()){
                    endTimeTv.setText("长期有效")
                } else {
                    val timeStamp = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(time)
                    endTimeTv.text = timeStamp.toStringByDate1()
                }
            }
        })
        timePop = PopupWindow(effectivePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        backgroundAlpha(0.5f)
        timePop!!.setOnDismissListener { backgroundAlpha(1f) }
        timePop!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        timePop!!.isFocusable = true
        timePop!!.setAnimationStyle(R.style.pop_translate_top_buttom)
        timePop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /** 0 身份证有效期  1 驾驶证  2 身份证起始日期*/
    private var timeType = 0

    /**
     * The window and its listener are built once. Because sure reads timeType when it fires, the
     * single listener still routes the value to whichever field opened the picker.
     */
    private fun showTimeDetailPop(v: View) {
        if(softKeyIsOpen())closeSoftKey()
        if (timeDetailPop == null) {
            val effectiveTimeDetailPop =  EffectiveTimeDetailPop(this)
            effectiveTimeDetailPop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener {
                override fun cancel() {
                    if (timeDetailPop != null && timeDetailPop!!.isShowing) timeDetailPop!!.dismiss()
                }

                override fun sure(time: Long) {

                    if (timeDetailPop != null && timeDetailPop!!.isShowing) timeDetailPop!!.dismiss()
                    // A time of 0 is ignored, which leaves both the field and its stored value
                    // unchanged.
                    if (time != 0L) {
                        if (timeType == 1) {
                            driverTime = time.toString()
                            val timeStamp = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(time)
                            driverTimeTv.text = timeStamp.toStringByDate1()
                        } else {
                            startTime = time.toString()
                            val timeStamp = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(time)
                            startTimeTv.text = timeStamp.toStringByDate1()
                        }
                    }
                }
            })
            timeDetailPop = PopupWindow(effectiveTimeDetailPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeDetailPop!!.setOnDismissListener { backgroundAlpha(1f) }
            timeDetailPop!!.setBackgroundDrawable(ColorDrawable(0x00000000))
            timeDetailPop!!.isFocusable = true
            timeDetailPop!!.setAnimationStyle(R.style.pop_translate_top_buttom)
        }
        backgroundAlpha(0.5f)
        timeDetailPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }


    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (photoPop?.isShowing == true) photoPop?.dismiss()
        if (event.type == 1) {
            // 拍照
            gotoCamera()
        } else if (event.type == 2) {
            if (photoPop?.isShowing == true) {
                photoPop?.dismiss()
            }
            // WRITE_EXTERNAL_STORAGE must stay first in this array, because setPermissionOprate
            // recognises the album request by its first element.
            requestPermission(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE),"该功能需要获取储存设备权限才可正常使用")
        }
    }

    private fun gotoCamera() {
        // CAMERA must stay first in this array, because setPermissionOprate recognises the camera
        // request by its first element.
        requestPermission(arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE),"该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
    }

    /**
     * Handles both permission flows by looking only at the first requested permission: CAMERA
     * leads to the camera screen and WRITE_EXTERNAL_STORAGE leads to the album. Any other first
     * element is passed to the base class only.
     */
    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission != null && permission.size !=0 && permission!!.get(0) == android.Manifest.permission.CAMERA) {
            // 跳转拍照页面
            if(isSuccess) {
                val intent = Intent(this,OcrCameraAct::class.java)
                val fileName: String
                var fileDir: File
                fileDir = Environment.getExternalStorageDirectory()
                val fileDirPath = fileDir.absolutePath
                // The photo goes in a folder named after the package under external storage, for
                // example <storage>/<package>/<current millis>.png. The folder is created on
                // demand.
                fileDir = File(fileDirPath + "/" + getActivity().getPackageName())
                if (!fileDir.exists()) fileDir.mkdirs()
                fileName = fileDir.absolutePath + "/" + System.currentTimeMillis() + ".png"
                Log.e("拍照", fileName +"-----"+imageType )
                // The target path is stored in the slot's field first, so onActivityResult knows
                // which file to compress when the camera returns.
                when(imageType) {
                    1-> idCardFrontPath = fileName
                    2-> idCardBackPath = fileName
                    3-> driverPath = fileName
                    4 -> quaLocalImageUrl =fileName
                }

                intent.putExtra("photoPath", fileName)
                // The qualification slot (4) is sent to the camera screen as type 0; the ID and
                // licence slots pass their own type.
                if(imageType == 4){
                    intent.putExtra("imageType", 0)
                }else{
                    intent.putExtra("imageType", imageType)
                }
                startActivityForResult(intent, requestCode)
            } else {
                toastInfo("获取权限失败，无法打开相机")
            }

        } else if (permission != null && permission.size !=0 &&permission!!.get(0) == android.Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if(isSuccess){
                // Opens the album for a single image: none preselected and at most one allowed.
                var intent = AlbumActivity.intentBuilder(getActivity())
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent,albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }



    /**
     * Handles three returns: the camera (RESULT_OK), the album (result code 110) and step two
     * (RESULT_OK). Each image path refreshes its slot and then uploads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // Rotation reported by the camera screen, defaulting to 0 when absent, so
            // compressImage can straighten the photo.
            val rotationDegrees = data?.getIntExtra("rotationDegrees",0) ?: 0
            when(imageType) {
                1-> {
                    // compressImage at quality 90 returns a new path, which replaces the field so
                    // the upload sends the compressed file.
                    idCardFrontPath = BitmapUtil.compressImage(this, idCardFrontPath, 90,rotationDegrees)
                    showImage(idCardFrontPath,idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem)
                    upload(idCardFrontPath)
                }
                2-> {
                    idCardBackPath =BitmapUtil.compressImage(this, idCardBackPath, 90,rotationDegrees)
                    showImage(idCardBackPath,idCardBackLayout.getChildAt(0) as OcrCertifyImageItem)
                    upload(idCardBackPath)
                }
                3-> {
                    driverPath = BitmapUtil.compressImage(this, driverPath, 90,rotationDegrees)
                    showImage(driverPath,driverLicenseLv.getChildAt(0) as OcrCertifyImageItem)
                    upload(driverPath)
                }
                4 -> {
                    Log.e("拍照2", quaLocalImageUrl +"-----"+imageType )
                    quaLocalImageUrl = BitmapUtil.compressImage(this, quaLocalImageUrl, 90,rotationDegrees)
                    quaInfoView?.setLocalImage(quaLocalImageUrl)
                    upload(quaLocalImageUrl)
                }
            }


        } else if (requestCode== albumRequestCode && resultCode == 110) {
            if (data != null) {
                // A missing or empty path list ends the handling silently; only the first path is
                // used.
                var pathlist = data.getStringArrayListExtra("pathList") ?: return
                if (pathlist.size == 0) return
                when(imageType) {
                    1-> {
                        idCardFrontPath = BitmapUtil.getFileByName(this,pathlist[0],90)
                        showImage(idCardFrontPath,idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem)
                        upload(idCardFrontPath)
                    }
                    2-> {
                        idCardBackPath =BitmapUtil.getFileByName(this,pathlist[0],90)
                        showImage(idCardBackPath,idCardBackLayout.getChildAt(0) as OcrCertifyImageItem)
                        upload(idCardBackPath)
                    }
                    3-> {
                        driverPath = BitmapUtil.getFileByName(this,pathlist[0],90)
                        showImage(driverPath,driverLicenseLv.getChildAt(0) as OcrCertifyImageItem)
                        upload(driverPath)
                    }
                    4 -> {
                        quaLocalImageUrl = BitmapUtil.getFileByName(this,pathlist[0],90)
                        quaInfoView?.setLocalImage(quaLocalImageUrl)
                        upload(quaLocalImageUrl)
                    }
                }
            }
        } else if(requestCode == nextRequestCode && resultCode== Activity.RESULT_OK){

            tempPlateNumber = data?.getStringExtra("tempPlateNumber")
            tempVehicleLicenceExpireTime = data?.getStringExtra("tempVehicleLicenceExpireTime")
            tempVehicleLicenceFront = data?.getStringExtra("tempVehicleLicenceFront")
            tempVehicleLicenceBack = data?.getStringExtra("tempVehicleLicenceBack")

            plateNumber = data?.getStringExtra("plateNumber")
            vehicleLicenceExpireTime = data?.getStringExtra("vehicleLicenceExpireTime")
            vehicleLicence = data?.getStringExtra("vehicleLicence")
            vehicleLicenceAttached = data?.getStringExtra("vehicleLicenceAttached")
            vehicleLicenceFrontOcrId = data?.getStringExtra("vehicleLicenceFrontOcrId")
            vehicleLicenceBackOcrId = data?.getStringExtra("vehicleLicenceBackOcrId")
            carTypeDesc = data?.getStringExtra("carTypeDesc")
            carType = data?.getStringExtra("carType")
            roadUrl = data?.getStringExtra("roadUrl")
            yearUrl = data?.getStringExtra("yearUrl")
            roadNo = data?.getStringExtra("roadNo")
            roadPermit = data?.getStringExtra("roadPermit")

        }
    }


    /**
     * Shows the local file in the slot and puts the item into its uploading state until upload
     * calls uploadFinish or uploadFail.
     */
    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(url ?:"")
        imageView.uploading()
    }


    /**
     * Returns without feedback when the path is empty or the file does not exist. Otherwise it
     * shows a loading dialog, which both the success and fail callbacks dismiss.
     */
    fun upload(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        val file = File(filePath ?: "")
        if (!file.exists()) {
            return
        }
        showLoadingDialog("上传中")
        // Requires a logged-in user; getUserInfo() is dereferenced with !!.
        val userCode = getUserInfo()!!.userCode
        val imgFormat = "png"
        val url = HttpTool.File_UP_NEW_URL
        FileUpload(userCode, imgFormat, url).uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2 {
            override fun success(url : String?) {
                dismissLoadingDialog()
                // A null or empty address is treated as a failure here.
                if(url.isNullOrEmpty()){
                    toastInfo("未获取到图片地址")
                    uploadFail()
                    return
                }
                // imageType is read when the upload finishes, not when it started, so the result
                // goes to the slot tapped most recently.
                when(imageType) {
                    1-> {
                        uploadAgainTv1.setText("重新上传")
                        uploadedIdCardFrontPath = url
                        (idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        // ID card sides go to ocr with side 1 for the front and 2 for the back;
                        // the licence uses the separate driverOcr request.
                        ocr( 1,uploadedIdCardFrontPath)
                    }
                    2-> {
                        uploadAgainTv2.setText("重新上传")
                        uploadedIdCardBackPath = url
                        (idCardBackLayout.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        ocr( 2, url)
                    }
                    3-> {
                        uploadAgainTv3.setText("重新上传")
                        uploadedDriverPath = url
                        (driverLicenseLv.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        driverOcr(uploadedDriverPath)
                    }
                    4 -> {
                        quaImageUrl = url
                        quaInfoView?.setNetImage(quaImageUrl)
                        // The qualification image is not sent to OCR; the view only receives its
                        // URL, and the next button is re-evaluated.
                        isNext()
                    }
                }

            }

            override fun fail(msg: String?) {
                dismissLoadingDialog()
                toastInfo("上传图片失败" + msg)
                uploadFail()
            }

            override fun progress(progress: Int) {
            }

        })
    }


    /**
     * Puts the current slot's item into the failed state. For the qualification slot it instead
     * clears the URL held by the view.
     */
    fun uploadFail(){
        when(imageType) {
            1-> {
                uploadAgainTv1.setText("重新上传")
                (idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            2-> {
                uploadAgainTv2.setText("重新上传")
                (idCardBackLayout.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            3-> {
                uploadAgainTv3.setText("重新上传")
                (driverLicenseLv.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            4 -> {
                quaImageUrl = ""
                quaInfoView?.setNetImage(quaImageUrl)
            }
        }
    }


    /**
     * Sends the uploaded licence URL to the driverlicense.ocr method. The licence info group is
     * made visible whether the request fails or succeeds.
     */
    fun driverOcr(url : String?) {
        val map =  HashMap<String,String>()
        map["url"] = url?:""
        map["method"] = "driverlicense.ocr"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map,this),this,{
            toastInfo(it.errMsg)
            driverInfoGroup.visibility = View.VISIBLE
        },{ t->
            driverInfoGroup.visibility = View.VISIBLE
            var gson = Gson()
            val driverOcrResult = gson.fromJson(t, DriverOcrResult::class.java)
            if(driverOcrResult.isSuccess){
                driverLicenceOcrId = driverOcrResult.executeId
                // Only non-empty OCR values overwrite the licence type and expiry, so an empty
                // result keeps what the user already has.
                if(!driverOcrResult.type.isNullOrEmpty()){
                    driverType = driverOcrResult.type?:""
                    carTypeTv.setText(driverType)
                }
                if(!driverOcrResult.endDate.isNullOrEmpty()){
                    driverTime = driverOcrResult.endDate?:""
                    // Uses the same display rules as the ID expiry: empty or "0" becomes blank,
                    // Long.MAX_VALUE becomes long-term, and anything else is parsed and formatted
                    // as a date.
                    if(driverTime ==null || driverTime!!.isEmpty() ||driverTime?:"" =="0"){
                        driverTimeTv.setText("")
                    }
                    else if( driverTime == Long.MAX_VALUE.toString()){
                        driverTimeTv.setText("长期有效")
                    } else {
                        val timeStamp = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(driverTime?.toLong() ?: 0L)
                        driverTimeTv.text = timeStamp.toStringByDate1()
                    }
                }


            } else if(driverOcrResult.isValidateSession()){
                toLogin()
            } else {
                toastInfo(driverOcrResult.errorMsg)
            }

        })

    }


    /**
     * Calls the ID card OCR request for one card side and keeps its Job so onDestroy can cancel
     * it. Within this class only sides 1 and 2 are passed.
     */
    fun ocr( cardSide:Int,  url : String?) {
        var map =  HashMap<String,String>()
        map["cardSide"] = cardSide.toString()
        map["url"] = url?:""
        job = RequestUtil.getInstance().ocrCertify(map,this,{
            showIdCardLayout()
            toastInfo(it.errMsg)
        },{
            if(it!= null && it.isSuccess()){
                // The OCR id is filed under the card side that this request was made for.
                when(cardSide){
                    1->{
                        idCardFrontOcrId = it?.executeId
                    }
                    2->{
                        idCardBackOcrId = it?.executeId
                    }
                    3->{
                        driverLicenceOcrId = it?.executeId
                    }
                }
                // Only non-empty values replace stored ones. For example, if the back-side result
                // has no name, the name read from the front side is kept.
                if(it.name!= null && it.name?.isNotEmpty()?:false){
                    driverName = it.name
                }
                if(it.idCard!= null && it.idCard?.isNotEmpty()?:false){idCard = it.idCard}
                if(it.timeEnd!= null && it.timeEnd ?.isNotEmpty()?:false){endTime = it.timeEnd}
                if(it.timeBegin!= null && it.timeBegin ?.isNotEmpty()?:false){startTime = it.timeBegin}
                // Overwritten on every successful response, with null becoming false, so the last
                // OCR result decides the long-term flag.
                longTermFlag = it.longTermFlag?: false
                showIdCardLayout()
            } else if(it!= null && it.isValidateSession()){
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else {
                if(it!= null && it.needToast()){
                    toastInfo(it.errorMsg)
                }
                showIdCardLayout()
            }

        })
    }

    /**
     * Reveals and fills the personal info block only after both ID card sides have an uploaded
     * URL. Name and ID number are written only when non-empty. isNext runs in every case.
     */
    private fun showIdCardLayout() {
        if(uploadedIdCardFrontPath!= null && uploadedIdCardFrontPath?.isNotEmpty()?:false
                && uploadedIdCardBackPath!= null && uploadedIdCardBackPath?.isNotEmpty()?:false){
            peopleInfoLv.visibility = View.VISIBLE
            if(driverName != null && driverName?.isNotEmpty()?:false){
                nameTv.setText(driverName)
            }
            if(idCard != null && idCard?.isNotEmpty()?:false){
                idCardTv.setText(idCard)
            }
            // Example: endTime "0" shows blank. The string form of Long.MAX_VALUE, or longTermFlag
            // being true, shows long-term. Any other value is parsed to a Long and formatted as a
            // date.
            if(endTime ==null || endTime!!.isEmpty() || endTime?:"" =="0"){
                endTimeTv.setText("")
            } else if(endTime?:"" == Long.MAX_VALUE.toString() || longTermFlag){
                endTimeTv.setText("长期有效")
            } else {
                val timeStamp = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(endTime?.toLong() ?: 0L)
                endTimeTv.text = timeStamp.toStringByDate1()
            }

            // The start date has no long-term case: empty or "0" shows blank, and anything else is
            // formatted.
            if(startTime == null || startTime!!.isEmpty() || startTime?:"" == "0"){
                startTimeTv.setText("")
            } else {
                val timeStamp2 = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(startTime?.toLong() ?: 0L)
                startTimeTv.text = timeStamp2.toStringByDate1()
            }

        }

        isNext()

    }

    /**
     * Enables the next button only when every required field is filled. The qualification part
     * depends on the server switch read by queryCertifySwitch.
     */
    fun isNext() {

        val isQualificationNextAble:Boolean
        // Before the qualification view exists, or when the switch makes it optional, the
        // qualification requirement counts as met.
        if(quaInfoView==null){
            isQualificationNextAble=true
            Log.e("首次认证","11111111" )
        } else if(qualificationCertifyIsMust) {
            Log.e("首次认证","22222222"+
                    quaInfoView?.getQuaImageUrl()?.isNotEmpty()+"-----"+
                    quaInfoView?.getQuaLocCode()?.isNotEmpty())
            // When mandatory, the view must hold both a non-empty image URL and a non-empty
            // certificate number. The region code is only logged here.
            isQualificationNextAble=(quaInfoView?.getQuaImageUrl()!=null && !quaInfoView?.getQuaImageUrl().isNullOrEmpty() &&
                    quaInfoView?.getQuaNo()!=null && !quaInfoView?.getQuaNo().isNullOrEmpty())
        }else {
            Log.e("首次认证","333333333")
            isQualificationNextAble=true
        }

        // Requires uploaded URLs for both ID sides and the licence, plus non-empty name, ID
        // number, licence type, ID start date and ID expiry, plus the qualification result above.
        nextTv.isEnabled = (uploadedIdCardFrontPath!= null && uploadedIdCardFrontPath?.isNotEmpty()?:false 
                && uploadedIdCardBackPath!= null && uploadedIdCardBackPath?.isNotEmpty()?:false
                && nameTv.text.toString().isNotEmpty()
                && idCardTv?.text.toString().isNotEmpty() 
                && uploadedDriverPath!= null && uploadedDriverPath?.isNotEmpty()?:false
                && carTypeTv.text.isNotEmpty() 
                && startTimeTv?.text.toString().isNotEmpty() 
                && endTimeTv?.text.toString().isNotEmpty()
                &&isQualificationNextAble
                )

    }


    override fun onDestroy() {
        // Cancels the pending OCR request so its callback does not update views after the activity
        // is gone.
        job?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back never leaves directly; it always asks whether to save the current edits.
        showSaveDialog()
    }

    private fun showSaveDialog() {
        val dialog = TwoBtnDialog(this)
        dialog.setTitle("温馨提示")
        dialog.setMessage("您当前的信息尚未提交，是否保存已编辑信息")
        dialog.setPositiveBtn("确定", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface) {
                di.dismiss()
                // The activity finishes only if saving succeeds; on a failed save it stays open.
                saveCertifyInfo()
            }
        })
        dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface) {
                di.dismiss()
                // Cancel discards the edits and leaves without saving.
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Posts every collected value to the save endpoint, using an empty string for each null.
     * captain is always sent as "false".
     */
    private fun saveCertifyInfo() {
        val map= HashMap<String, String>()
        map["captain"] = "false"
        map["userName"] = nameTv.text.toString()
        // Tabs and spaces are removed from the ID number, so "12 34\t56" is sent as "123456".
        map["idCard"] = idCardTv.text.toString().split("\t".toRegex()).toTypedArray().joinToString(separator = "").split(" ".toRegex()).toTypedArray().joinToString(separator = "")
        map["idCardFrontUrl"] = uploadedIdCardFrontPath?:""
        map["idCardBackUrl"] = uploadedIdCardBackPath?:""
        map["expireTime"] = endTime ?: ""
        map["idCardBeginTime"] = startTime ?: ""
        map["idCardFrontOcrId"] = idCardFrontOcrId ?: ""
        map["idCardBackOcrId"] = idCardBackOcrId ?: ""
        map["driverType"] = carTypeTv.text.toString()
        // A missing licence expiry is sent as "0", the same value that setData and driverOcr
        // display as blank.
        if(TextUtils.isEmpty(driverTime)){
            map["driverLicenceExpireTime"] = "0"
        } else {
            map["driverLicenceExpireTime"] = driverTime?:""
        }
        map["driverLicenceUrl"] = uploadedDriverPath?:""
        map["driverLicenceOcrId"] = driverLicenceOcrId?:""
        map["vehicleLicence"] = vehicleLicence ?: ""
        map["vehicleLicenceAttached"] = vehicleLicenceAttached ?: ""
        map["vehicleLicenceFrontOcrId"] = vehicleLicenceFrontOcrId ?: ""
        map["vehicleLicenceBackOcrId"] = vehicleLicenceBackOcrId ?: ""
        map["plateNumber"] = plateNumber ?: ""
        map["vehicleLicenceExpireTime"] = vehicleLicenceExpireTime ?: ""
        map["carType"] = carType ?: ""
        map["carTypeDesc"] = carTypeDesc ?: ""
        map["tempPlateNumber"] = tempPlateNumber ?: ""
        map["tempVehicleLicenceExpireTime"] = tempVehicleLicenceExpireTime ?: ""
        map["tempVehicleLicenceFront"] = tempVehicleLicenceFront ?: ""
        map["tempVehicleLicenceBack"] = tempVehicleLicenceBack ?: ""

        // Qualification values are read from quaInfoView, not from the quaNo and quaLocCode
        // fields.
        map["qualificationCertificateUrl"] = quaInfoView?.getQuaImageUrl() ?: ""
        map["qualificationCertificate"] = quaInfoView?.getQuaNo() ?:""
        map["qualifyRegionCode"] = quaInfoView?.getQuaLocCode()?:""

        map["roadLicenceUrl"] = roadUrl ?: ""
        map["roadLicenceAnnualCheckUrl"] = yearUrl ?: ""
        map["roadLicenceCode"] = roadNo ?: ""
        map["businessLicenceCode"] = roadPermit ?: ""

        RequestUtil.getInstance().saveCertifyInfo(map, this, null, { t->
             if(t!= null && t.isSuccess()) { // 保存信息成功
                 toastInfo("保存成功")
                 finish()
             } else if(t!= null && t.isValidateSession()){
                    toastInfo("账号异常，请重新登录")
                    toLogin()
             } else if(t!= null && t.needToast()) {
                 toastInfo(t.errorMsg)
             }
        })

    }

    /**
     * Copies the saved server record into the fields, then redraws the images through Rop.getUrl
     * and the licence fields. It ends with showIdCardLayout, which fills the ID block and
     * re-evaluates the next button.
     */
    fun setData() {
        if(ocrCertifySaveInfo ==null) return
        uploadedIdCardFrontPath = ocrCertifySaveInfo!!.idCardFrontUrl
        driverName = ocrCertifySaveInfo!!.userName
        idCard = ocrCertifySaveInfo!!.idCard
        uploadedIdCardBackPath  = ocrCertifySaveInfo!!.idCardBackUrl
        endTime  = ocrCertifySaveInfo!!.expireTime
        startTime = ocrCertifySaveInfo!!.idCardBeginTime
        uploadedDriverPath = ocrCertifySaveInfo!!.driverLicenceUrl
        idCardFrontOcrId = ocrCertifySaveInfo!!.idCardFrontOcrId
        idCardBackOcrId = ocrCertifySaveInfo!!.idCardBackOcrId
        driverLicenceOcrId = ocrCertifySaveInfo!!.driverLicenceOcrId
        vehicleLicence = ocrCertifySaveInfo!!.vehicleLicence
        vehicleLicenceAttached = ocrCertifySaveInfo!!.vehicleLicenceAttached
        vehicleLicenceFrontOcrId = ocrCertifySaveInfo!!.vehicleLicenceFrontOcrId
        vehicleLicenceBackOcrId = ocrCertifySaveInfo!!.vehicleLicenceBackOcrId
        plateNumber = ocrCertifySaveInfo!!.plateNumber
        vehicleLicenceExpireTime = ocrCertifySaveInfo!!.vehicleLicenceExpireTime
        driverTime = ocrCertifySaveInfo!!.driverLicenceExpireTime
        driverType = ocrCertifySaveInfo!!.driverType
        carType = ocrCertifySaveInfo!!.carType
        carTypeDesc = ocrCertifySaveInfo!!.carTypeDesc

        tempPlateNumber = ocrCertifySaveInfo!!.tempPlateNumber
        tempVehicleLicenceBack = ocrCertifySaveInfo!!.tempVehicleLicenceBack
        tempVehicleLicenceExpireTime = ocrCertifySaveInfo!!.tempVehicleLicenceExpireTime
        tempVehicleLicenceFront = ocrCertifySaveInfo!!.tempVehicleLicenceFront

        quaImageUrl = ocrCertifySaveInfo!!.qualificationCertificateUrl
        quaNo =ocrCertifySaveInfo!!.qualificationCertificate
        quaLocCode = ocrCertifySaveInfo!!.qualifyRegionCode

        roadUrl= ocrCertifySaveInfo!!.roadLicenceUrl
        yearUrl= ocrCertifySaveInfo!!.roadLicenceAnnualCheckUrl
        roadNo= ocrCertifySaveInfo!!.roadLicenceCode
        roadPermit= ocrCertifySaveInfo!!.businessLicenceCode

        // The qualification view gets its own copy of the saved URL, number and region code, and
        // isNext later reads them back from it.
        quaInfoView?.setData(ocrCertifySaveInfo!!.qualificationCertificateUrl, ocrCertifySaveInfo!!.qualificationCertificate, ocrCertifySaveInfo!!.qualifyRegionCode)
        // Each slot's label switches to the re-upload text when a saved URL exists, and otherwise
        // shows that slot's initial upload prompt.
        if(uploadedIdCardFrontPath!= null && uploadedIdCardFrontPath?.isNotEmpty()?:false){
            findViewById<TextView>(R.id.uploadAgainTv1).setText("重新上传")
            val item = idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem
            val url = Rop.getUrl(this,uploadedIdCardFrontPath)
            item.setNetRes(url)
        } else{
            findViewById<TextView>(R.id.uploadAgainTv1).setText("上传身份证正面")
        }

        if(uploadedIdCardBackPath!= null && uploadedIdCardBackPath?.isNotEmpty()?:false){
            findViewById<TextView>(R.id.uploadAgainTv2).setText("重新上传")
            val item = idCardBackLayout.getChildAt(0) as OcrCertifyImageItem
            val url = Rop.getUrl(this,uploadedIdCardBackPath)
            item.setNetRes(url)
        }else{
            findViewById<TextView>(R.id.uploadAgainTv2).setText("上传身份证反面")
        }

        // The licence warning and info group are shown only when a saved licence URL exists.
        if(uploadedDriverPath!= null && uploadedDriverPath?.isNotEmpty()?:false){
            findViewById<TextView>(R.id.uploadAgainTv3).setText("重新上传")
            findViewById<TextView>(R.id.warningTv2).visibility = View.VISIBLE
            findViewById<Group>(R.id.driverInfoGroup).visibility = View.VISIBLE
            val item = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
            val url = Rop.getUrl(this,uploadedDriverPath)
            item.setNetRes(url)
        } else {
            findViewById<TextView>(R.id.warningTv2).visibility = View.GONE
            findViewById<Group>(R.id.driverInfoGroup).visibility = View.GONE
            findViewById<TextView>(R.id.uploadAgainTv3).setText("上传驾驶证正页")
        }
        if(driverType!= null && driverType?.isNotEmpty()?: false) {
            findViewById<EditText>(R.id.carTypeTv).setText(driverType)
        }
        if(driverTime != null && driverTime?.isNotEmpty()?:false) {
            // Uses the same display rules as driverOcr: "0" is blank, Long.MAX_VALUE is long-term,
            // and anything else is a formatted date.
            if(driverTime =="0"){
                findViewById<TextView>(R.id.driverTimeTv).setText("")
            } else if(driverTime?:"" == Long.MAX_VALUE.toString()){
                findViewById<TextView>(R.id.driverTimeTv).setText("长期有效")
            } else{
                val driverTimeStamp = com.telrazo.ixlebex.utl.TimeStamp.newInstanceHaomiao(driverTime?.toLong() ?: 0L)
                findViewById<TextView>(R.id.driverTimeTv).text = driverTimeStamp.toStringByDate1()
            }
        } else {
            findViewById<TextView>(R.id.driverTimeTv).setText("")
        }
        showIdCardLayout()
    }

    /**
     * Checks the ID dates and number length locally, then asks the server whether the name and
     * number match before moving on to step two.
     */
    fun checkIdCardEffective() {
        try {
            // A null start or end counts as 0, so with both missing 0 >= 0 fails. A non-numeric
            // value throws inside the try and is reported as the same error. A long-term expiry
            // (Long.MAX_VALUE) always passes.
            if(startTime?.toLong()?:0L >= endTime?.toLong()?:0L) {
                toastInfo("身份证有效期错误")
                return
            }
        }catch (e:Exception){
            toastInfo("身份证有效期错误")
            return
        }
        val idCardText = idCardTv.text.toString()
        val split1 = idCardText.split("\t".toRegex()).toTypedArray().joinToString(separator = "")
        val idCardStr =  split1.split(" ".toRegex()).toTypedArray().joinToString(separator = "")
        // Only 15 or 18 characters are accepted once spaces and tabs are removed.
        if(idCardStr.length !=15 && idCardStr.length !=18) {
            toastInfo("身份证号位数不正确")
            return
        }
        val map =  HashMap<String, String>()
        map["userName"] =  nameTv.text.toString()
        map["idCard"] =  idCardStr

        // Proceeds only when the server reports state true. A false state shows the server's tips
        // text when one is given.
        RequestUtil.getInstance().checkIDCardIsEffective(map, this, null, { t->
            if(t!= null && t.isSuccess()) {
                if(t.state) { // 身份证有效
                    toNext()
                } else if(t.tips!= null){
                    toastInfo(t.tips)
                }
            } else if(t!= null && t.isValidateSession()){
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if(t!= null && t.needToast()) {
                toastInfo(t.errorMsg)
            }
        })
    }

    /**
     * Repeats the length check because it rebuilds the cleaned ID number itself. It then starts
     * step two with nextRequestCode, so the vehicle data it returns lands in onActivityResult.
     */
    private fun toNext() {
        val idCardText = idCardTv.text.toString()
        val split1 = idCardText.split("\t".toRegex()).toTypedArray().joinToString(separator = "")
        val idCardStr =  split1.split(" ".toRegex()).toTypedArray().joinToString(separator = "")
        if(idCardStr.length !=15 && idCardStr.length !=18) {
            toastInfo("身份证号位数不正确")
            return
        }
        val intent =Intent(this, DriverOcrFirstCertifyStep2Act::class.java)
        intent.putExtra("isRegister",isRegister)
        intent.putExtra("driverName",nameTv.text.toString())
        intent.putExtra("idCard",idCardStr)
        // The ID expiry travels under the key "time".
        intent.putExtra("time",endTime)
        intent.putExtra("idCardStartTime",startTime)
        intent.putExtra("uploadedIdCardFrontPath",uploadedIdCardFrontPath)
        intent.putExtra("uploadedIdCardBackPath",uploadedIdCardBackPath)
        intent.putExtra("idCardFrontOcrId",idCardFrontOcrId)
        intent.putExtra("idCardBackOcrId",idCardBackOcrId)
        intent.putExtra("uploadedDriverPath",uploadedDriverPath)
        intent.putExtra("vehicleLicence",vehicleLicence)
        intent.putExtra("vehicleLicenceAttached",vehicleLicenceAttached)
        intent.putExtra("vehicleLicenceFrontOcrId",vehicleLicenceFrontOcrId)
        intent.putExtra("vehicleLicenceBackOcrId",vehicleLicenceBackOcrId)
        intent.putExtra("plateNumber",plateNumber)
        intent.putExtra("vehicleLicenceExpireTime",vehicleLicenceExpireTime)
        intent.putExtra("driverLicenceExpireTime",driverTime)

        // The licence type is taken from the editable field, so manual corrections override the
        // OCR value.
        intent.putExtra("driverType",carTypeTv.text.toString())

        intent.putExtra("driverLicenceOcrId",driverLicenceOcrId)
        intent.putExtra("carType",carType)
        intent.putExtra("carTypeDesc",carTypeDesc)

        intent.putExtra("tempPlateNumber",tempPlateNumber)
        intent.putExtra("tempVehicleLicenceBack",tempVehicleLicenceBack)
        intent.putExtra("tempVehicleLicenceExpireTime",tempVehicleLicenceExpireTime)
        intent.putExtra("tempVehicleLicenceFront",tempVehicleLicenceFront)

        // Step two receives the road licence requirement flag, which this screen does not check
        // itself.
        intent.putExtra("roadLicenceCertifyIsMust",roadLicenceCertifyIsMust)
        intent.putExtra("qualificationCertificateUrl",quaInfoView?.getQuaImageUrl() ?: "")
        intent.putExtra("qualificationCertificate",quaInfoView?.getQuaNo() ?: "")
        intent.putExtra("qualifyRegionCode",quaInfoView?.getQuaLocCode()?:"")

        intent.putExtra("roadLicenceUrl",roadUrl ?: "")
        intent.putExtra("roadLicenceAnnualCheckUrl",yearUrl ?: "")
        intent.putExtra("roadLicenceCode",roadNo ?: "")
        intent.putExtra("businessLicenceCode",roadPermit ?: "")
        startActivityForResult(intent,nextRequestCode)
    }

    /**
     * 查询服务端判断道路运输证/从业资格证开关
     */
    private fun queryCertifySwitch() {
        // Reads the server switches. A switch value of 1 makes the corresponding document
        // mandatory, and any other value makes it optional. Request failures only toast, leaving
        // both flags at their default of true.
        val map =  HashMap<String, String>()
        map["method"] = "driver.licence.intercept.query"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map,this),this,{
            toastInfo(it.errMsg)
        },{ t->
            val bean = Gson().fromJson(t, CertifySwitchBean::class.java)
            if(bean.isSuccess){
                qualificationCertifyIsMust = bean.qualificationCertifySwitch ==1
                roadLicenceCertifyIsMust = bean.roadLicenceCertifySwitch ==1
                // Tells the qualification view its required state and re-evaluates the next button
                // with the new rule.
                quaInfoView?.setIsMust(qualificationCertifyIsMust)
                isNext()
            } else if(bean.isValidateSession){
                toLogin()
            }
        },false, "sjbAll/router",false)
    }
}
