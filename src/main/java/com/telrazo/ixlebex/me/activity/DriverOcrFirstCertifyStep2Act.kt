/*
 * Drives the second step of a driver's certification. It takes the identity and licence data
 * gathered earlier from intent extras and lets the user pick either a regular vehicle licence or a
 * temporary plate. It then collects the matching photos, plate number, expiry and, in regular
 * mode, road transport permit data. A tap on an image slot sets imageType, and then a hint dialog,
 * the photo pop, an Otto event, a permission check and the camera or album screen follow;
 * onActivityResult compresses the file, upload sends it, and success stores the server URL for
 * that slot, runs OCR for licence pages and refreshes the layout. isNext recomputes the submit
 * button after each change, submit posts everything in one form, and the back key hands the
 * current vehicle values to the calling screen.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.view.PlateDialog
import com.telrazo.ixlebex.view.RoadPermitView

import kotlinx.android.synthetic.main.act_driver_ocr_first_certify_step2.*

import java.io.File

/**
 * Fields fall into groups: values read once from the intent and passed straight into submit, local
 * file paths of freshly captured images, server URLs returned by upload, and OCR ids and expiry
 * strings that OCR or the pickers can overwrite.
 */
class DriverOcrFirstCertifyStep2Act:BaseActivity() {
    /**
     * Read from the intent and only forwarded to the success screen after submit.
     */
    private var isRegister: Boolean = false
    /**
     * Built on first use in showPop and reused afterwards; popEvent dismisses it once the user
     * picks camera or album.
     */
    var photoPop: PopupWindow? = null
    /**
     * Picker for regular licence mode, built with the flag true and kept for reuse.
     */
    private var timeDetailPop: PopupWindow? = null
    /**
     * Picker for temporary plate mode, built with the flag false; which of the two opens is
     * decided by isLin at the moment timeTv is tapped.
     */
    private var timeLinDetailPop: PopupWindow? = null

    /**
     * Created on the first plate tap and reused, so its listener picks the target field from isLin
     * when the result arrives, not when the dialog was built.
     */
    private var plateDialog: PlateDialog? = null
    /**
     * Request code for the camera screen; onActivityResult compares against this.requestCode
     * because its own parameter shadows this name.
     */
    private var requestCode: Int = 100
    /**
     * Request code for the album screen.
     */
    private var albumRequestCode: Int = 110
    /**
     * Request code for the car type picker.
     */
    private var carTypeRequestCode: Int = 102

    /**
     * Identity data from the first step, never changed here and sent only in submit.
     */
    private var driverName: String? = null
    private var idCard: String? = null
    private var uploadedIdCardFrontPath: String? = null
    private var uploadedIdCardBackPath: String? = null

    /**
     * These four hold local file paths: set when the camera path is built, replaced by the
     * compressed or album copy, and set to "" by uploadFail; imageType decides which one a step
     * touches.
     */
    private var xszFrontPath: String? = null//行驶证正页路径
    private var xszBackPath: String? = null//行驶证副页路径
    private var lszyImageUrl: String? = null//临时车牌正页图片路径
    private var lsfyImageUrl: String? = null//临时车牌副页图片路径

    /**
     * Values: 1 and 2 licence front and back, 3 and 4 temporary plate front and back, 5 road
     * transport permit, 6 its annual check page. Set by the slot click listeners and the road
     * permit callbacks, then read by setPermissionOprate, onActivityResult, upload and uploadFail,
     * so a tap on another slot before an upload returns changes where its result lands.
     */
    var imageType = 0//上传图片类型

    /**
     * Server URLs. uploadedDriverPath only passes through to submit; the two licence URLs gate
     * carInfoLv and the submit button in regular mode.
     */
    private var uploadedDriverPath: String? = null
    private var uploadedXszFrontPath: String? = null
    private var uploadedXszBackPath: String? = null
    /**
     * Plate in regular mode, filled from the intent, from OCR when the response carries a plate,
     * or from the plate dialog.
     */
    private var carNumber: String? = null
    /**
     * Read from the "time" extra and sent as expireTime, with "0" when empty.
     */
    private var endTime: String? = null

    private var idCardStartTime: String? = null//身份证开始日期
    private var idCardFrontOcrId: String? = null
    private var idCardBackOcrId: String? = null
    private var driverType: String? = null
    /**
     * Sent unchanged as endDate.
     */
    private var driverTime: String? = null//驾驶证有效日期
    private var driverLicenceOcrId: String? = null

    private var vehicleLicenceFrontOcrId: String? = null//行驶证正页ocrid
    private var vehicleLicenceBackOcrId: String? = null//行驶证副页ocrid
    /**
     * Held as a millisecond timestamp string, where "0" or empty means none and the string of
     * Long.MAX_VALUE means long-term.
     */
    private var xszTime: String? = null//行驶证截止日期

    /**
     * True for temporary plate mode; starts true only when a temporary plate number came in the
     * intent, after which selectLin and selectNor switch it.
     */
    private var isLin: Boolean = false
    /**
     * carType is the code sent to the server; carTypeDesc is only displayed and echoed back to the
     * caller.
     */
    private var carType: String? = null
    private var carTypeDesc: String? = null
    private var tempPlateNumber: String? = null
    private var tempVehicleLicenceFront: String? = null//临时车牌正页图片地址
    private var tempVehicleLicenceBack: String? = null//临时车牌副页图片地址
    /**
     * Same encoding as xszTime, but formatted with toStringByDate1 wherever it is shown.
     */
    private var tempVehicleLicenceExpireTime: String? =
        null//临时车牌截止日期（时间戳形式）
    // 道路运输
    private var roadLicenceCertifyIsMust: Boolean = false //道路运输证认证是否必须
    /**
     * Qualification values only pass through from the intent to submit, and only in regular mode.
     */
    private var qualificationCertificate:String? = null // 从业资格证号
    private var qualificationCertificateUrl:String? = null //从业资格证电子版
    private var qualifyRegionCode: String? = null//从业资格证区域
    /**
     * Local capture paths for slots 5 and 6, set before the camera opens and replaced by the
     * compressed copy.
     */
    private var roadLocalLicenceUrl:String? = null //道路运输本地电子版
    private var roadLocalLicenceAnnualCheckUrl:String? = null //道路运输年审本地电子版
    /**
     * These values from the intent prefill roadPermitView in addImageView; submit and
     * onBackPressed read the permit data back from the view instead of from these fields.
     */
    private var roadLicenceCode:String? = null //道路运输证号
    private var roadLicenceUrl:String? = null //道路运输证电子版
    private var roadLicenceAnnualCheckUrl:String? = null //道路运输年审电子版
    private var businessLicenceCode:String? = null //营业执照号
    /**
     * Built in addImageView; isNext, submit and onBackPressed all read from it.
     */
    private var roadPermitView:RoadPermitView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_driver_ocr_first_certify_step2)
        // Puts the title bar fragment into barFl, replacing anything already there.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.barFl,
                TitleFragment.build("实名认证", true)
            )
            .commit()

        // The extra keys must match those the first step puts in; a missing extra leaves the field
        // null, which later shows blank or is sent as "".
        isRegister = intent.getBooleanExtra("isRegister",false)

        driverName = intent.getStringExtra("driverName")
        idCard = intent.getStringExtra("idCard")

        endTime = intent.getStringExtra("time")
        //身份证开始日期
        idCardStartTime = intent.getStringExtra("idCardStartTime")
        uploadedIdCardFrontPath = intent.getStringExtra("uploadedIdCardFrontPath")
        uploadedIdCardBackPath = intent.getStringExtra("uploadedIdCardBackPath")
        idCardFrontOcrId = intent.getStringExtra("idCardFrontOcrId")
        idCardBackOcrId = intent.getStringExtra("idCardBackOcrId")
        driverType = intent.getStringExtra("driverType")
        driverLicenceOcrId = intent.getStringExtra("driverLicenceOcrId")

        driverTime = intent.getStringExtra("driverLicenceExpireTime")
        carType = intent.getStringExtra("carType")
        tempPlateNumber = intent.getStringExtra("tempPlateNumber")
        tempVehicleLicenceBack = intent.getStringExtra("tempVehicleLicenceBack")
        tempVehicleLicenceExpireTime = intent.getStringExtra("tempVehicleLicenceExpireTime")
        tempVehicleLicenceFront = intent.getStringExtra("tempVehicleLicenceFront")

        carTypeDesc = intent.getStringExtra("carTypeDesc")

        uploadedDriverPath = intent.getStringExtra("uploadedDriverPath")

        uploadedXszFrontPath = intent?.getStringExtra("vehicleLicence")
        uploadedXszBackPath = intent?.getStringExtra("vehicleLicenceAttached")
        vehicleLicenceFrontOcrId = intent?.getStringExtra("vehicleLicenceFrontOcrId")
        vehicleLicenceBackOcrId = intent?.getStringExtra("vehicleLicenceBackOcrId")
        carNumber = intent?.getStringExtra("plateNumber")
        xszTime = intent?.getStringExtra("vehicleLicenceExpireTime") //行驶证有效期

        roadLicenceCertifyIsMust =
            intent?.getBooleanExtra("roadLicenceCertifyIsMust",false) ?: false //道路运输证认证是否必须

        qualificationCertificate = intent?.getStringExtra("qualificationCertificate") //从业资格号
        qualificationCertificateUrl = intent?.getStringExtra("qualificationCertificateUrl") //从业资格证 照片
        qualifyRegionCode = intent?.getStringExtra("qualifyRegionCode")//发证地区

        // 道路运输证照号
        roadLicenceCode = intent?.getStringExtra("roadLicenceCode") //道路运输证编号
        roadLicenceUrl = intent?.getStringExtra("roadLicenceUrl") //道路许可证电子版地址
        roadLicenceAnnualCheckUrl = intent?.getStringExtra("roadLicenceAnnualCheckUrl") //道路运输证年检电子版地址
        businessLicenceCode = intent?.getStringExtra("businessLicenceCode") //营业执照号

        // Mode follows the incoming temporary plate: any non-empty tempPlateNumber starts
        // temporary plate mode, while null or "" starts regular mode.
        isLin = !tempPlateNumber.isNullOrEmpty()

        // Slot views and roadPermitView are built first because isNext, called by the select
        // methods, reads the permit view.
        addImageView()

        // Each select method works only when its own icon is not yet selected, so a tap on the
        // active mode changes nothing.
        if(isLin){
            selectLin()
        }else{
            selectNor()
        }

        submitTv.setOnClickListener { submit() }
        carNoTv.setOnClickListener { showPlatDialog() }
        // The picker is chosen from isLin at tap time, so switching mode switches the picker too.
        timeTv.setOnClickListener {
            if(isLin){
                showLinTimeDetailPop(timeTv)
            }else {
                showTimeDetailPop(timeTv)
            }
        }

        carSelectIv.setOnClickListener { selectNor() }
        linCarSelectIv.setOnClickListener { selectLin() }

        // The chosen car type comes back in onActivityResult under carTypeRequestCode.
        carTypeTv.setOnClickListener {
            var intent: Intent = Intent(this, CarTypeAct::class.java)
            startActivityForResult(intent, carTypeRequestCode)
        }
        // setData runs after the mode is chosen, so in temporary plate mode it writes plate and
        // expiry again and hides the warning.
        setData()
    }

    /**
     * In regular mode only the car type text is set here; plate and expiry were already written by
     * selectNor.
     */
    private fun setData(){
        val sp = SpannableString("请核对识别信息，如不正确请及时修正；*号为必填项")
        // The asterisk sits at index 18 of the notice, so the span from 18 to 19 colours that
        // single character.
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#f35856")),
            18,19,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        warningTv.text = sp
        if (!isLin){
            carTypeTv.text = carTypeDesc
        }else{
            warningTv.visibility = View.GONE
            carNoTv.text = tempPlateNumber
            // Empty, "0" and the Long.MAX_VALUE string are handled first; any other value must
            // parse as a Long, since toLong throws otherwise, and is read as milliseconds.
            if(tempVehicleLicenceExpireTime.isNullOrEmpty())
                timeTv.text = ""
            else {
                if(tempVehicleLicenceExpireTime == "0"){
                    timeTv.text = ""
                    // These returns only skip the formatting below; nothing else follows in this
                    // method.
                    return
                }
                if(tempVehicleLicenceExpireTime == Long.MAX_VALUE.toString()){
                    timeTv.text = "长期有效"
                    return
                }
                var mTime =
                    TimeStamp.newInstanceHaomiao(tempVehicleLicenceExpireTime?.toLong() ?: 0L)
                timeTv.text = mTime.toStringByDate1()
            }
        }
    }

    /**
     * Switches to regular licence mode; the isSelected guard means a tap on the active mode
     * neither resets texts nor calls isNext.
     */
    private fun selectNor(){
        if (!carSelectIv.isSelected){
            linCarSelectIv.isSelected = false
            carSelectIv.isSelected = true

            isLin = false

            timeHeadIv.visibility = View.GONE
            xszLv.visibility = View.VISIBLE
            lsLv.visibility = View.GONE
            carTypeGroup.visibility = View.VISIBLE
            warningTv.visibility = View.VISIBLE

            // carInfoLv shows only after both licence pages have a server URL; if either is
            // missing it is hidden.
            val path1 = uploadedXszFrontPath
            val path2 = uploadedXszBackPath
            if(!path1.isNullOrEmpty() && !path2.isNullOrEmpty() ){
                carInfoLv.visibility = View.VISIBLE
            }else{
                carInfoLv.visibility = View.GONE
            }
            carTypeTv.text = carTypeDesc
            carNoHeadTv.text = "车牌号"
            infoHeadTv.text = "行驶证信息"
            timeHeadTv.text = "检验有效期至"

            // The button text tells whether a page already has an upload, judged by the server URL
            // rather than the local path.
            if(!TextUtils.isEmpty(uploadedXszFrontPath))//行驶证正面
                uploadAgainTv1.text = "重新上传"
            else
                uploadAgainTv1.text = "上传行驶证正页"

            if(!TextUtils.isEmpty(uploadedXszBackPath))//行驶证副面
                uploadAgainTv2.text = "重新上传"
            else
                uploadAgainTv2.text = "上传行驶证副页"

            // carNumber may be null, which leaves the plate text empty.
            carNoTv.text = carNumber
            // Null, empty or "0" shows blank. The licence expiry is shown as year and month, while the
            // temporary plate expiry uses toStringByDate1.
            if(!xszTime.isNullOrEmpty()) {
                if ((xszTime?.toLong() ?: 0L) == 0L) {
                    timeTv.text = ""
                } else if (xszTime == Long.MAX_VALUE.toString()) {
                    timeTv.text = "长期有效"
                } else {
                    var mTime = TimeStamp.newInstanceHaomiao(xszTime?.toLong() ?: 0L)
                    timeTv.text =  mTime.toStringByDateYYYYMM()
                }
            }else{
                timeTv.text = ""
            }
            // The road permit block belongs to regular mode only; selectLin hides it again.
            centerLine.visibility = View.VISIBLE
            roadLv.visibility = View.VISIBLE
            isNext()
        }
    }

    /**
     * Switches to temporary plate mode, mirroring selectNor with the temporary plate fields and
     * texts.
     */
    private fun selectLin(){
        if (!linCarSelectIv.isSelected){
            linCarSelectIv.isSelected = true
            carSelectIv.isSelected = false

            isLin = true

            timeHeadIv.visibility = View.VISIBLE
            xszLv.visibility = View.GONE
            lsLv.visibility = View.VISIBLE

            // Car type and the warning are hidden, and isNext in this mode looks at neither car
            // type nor the road permit.
            carTypeGroup.visibility = View.GONE
            warningTv.visibility = View.GONE

            val path1 = tempVehicleLicenceFront
            val path2 = tempVehicleLicenceBack
            if(!path1.isNullOrEmpty() && !path2.isNullOrEmpty() ){
                carInfoLv.visibility = View.VISIBLE
            }else{
                carInfoLv.visibility = View.GONE
            }

            carNoHeadTv.text = "临牌号"
            infoHeadTv.text = "临牌信息"
            timeHeadTv.text = "临牌有效期至"

            if(!TextUtils.isEmpty(tempVehicleLicenceFront))//临牌正面
                uploadAgainTv1.text = "重新上传"
            else
                uploadAgainTv1.text = "上传临时车牌正面"
            if(!TextUtils.isEmpty(tempVehicleLicenceBack))//临牌反面
                uploadAgainTv2.text = "重新上传"
            else
                uploadAgainTv2.text = "上传临时车牌反面"
            carNoTv.text = tempPlateNumber
            // Empty and "0" leave timeTv blank, which keeps submit disabled in this mode because
            // isNext requires expiry text.
            if(!tempVehicleLicenceExpireTime.isNullOrEmpty()) {
                if (tempVehicleLicenceExpireTime?.toLong() == 0L) {
                    timeTv.text = ""
                } else {
                    var mTime = TimeStamp.newInstanceHaomiao(tempVehicleLicenceExpireTime?.toLong() ?: 0L)
                    timeTv.text =  mTime.toStringByDate1()
                }
            }else{
                timeTv.text = ""
            }
            centerLine.visibility = View.GONE
            roadLv.visibility = View.GONE
            isNext()
        }
    }

    //图片上传控件设置
    private fun addImageView(){
        //行驶证正页
        var ocrCertifyImage = OcrCertifyImageItem(this)
        // Each slot shows its stored server URL through Rop.getUrl when one exists, otherwise a
        // placeholder drawable; after a capture, showImage switches it to the local file.
        var xszPath1 = uploadedXszFrontPath
        if(xszPath1 != null && !xszPath1.isNullOrEmpty()) {
            var url = Rop.getUrl(this, xszPath1)
            ocrCertifyImage.setNetRes(url)
        }else{
            ocrCertifyImage.setLocalRes(R.drawable.pic_ocr_xsz_qz)
        }
        // Tapping a slot only records imageType and shows a hint dialog with a sample image; the
        // capture flow continues from that dialog.
        ocrCertifyImage.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                imageType = 1
                showHintDialog(R.drawable.pic_zjsl_xszz,v!!)
            }
        })
        // Each container is cleared and given exactly one child, because onActivityResult, upload
        // and uploadFail cast the child at index 0 to OcrCertifyImageItem.
        ivLv1.removeAllViews()
        ivLv1.addView(ocrCertifyImage)

        //行驶证副页
        var ocrCertifyImage1 = OcrCertifyImageItem(this)
        var xszPath2 = uploadedXszBackPath
        if(xszPath2 != null && !xszPath2.isNullOrEmpty()) {
            var url = Rop.getUrl(this, xszPath2)
            ocrCertifyImage1.setNetRes(url)
        }else{
            ocrCertifyImage1.setLocalRes(R.drawable.pic_ocr_xsz_qf)
        }
        ocrCertifyImage1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                imageType = 2
                showHintDialog(R.drawable.pic_zjsl_xsf,v!!)
            }
        })
        ivLv2.removeAllViews()
        ivLv2.addView(ocrCertifyImage1)

        //临牌正面
        var ocrCertifyImage2 = OcrCertifyImageItem(this)
        var path1 = tempVehicleLicenceFront
        if(path1 != null && !path1.isNullOrEmpty()) {
            var url = Rop.getUrl(this, path1)
            ocrCertifyImage2.setNetRes(url)
        }else{
            ocrCertifyImage2.setLocalRes(R.drawable.pic_smrz_lpzm)
        }
        ocrCertifyImage2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                imageType = 3
                showHintDialog(R.drawable.pic_zjscsl_lpzm,v!!)
            }
        })
        ivLv3.removeAllViews()
        ivLv3.addView(ocrCertifyImage2)

        //临牌副页
        var ocrCertifyImage3 = OcrCertifyImageItem(this)
        var path2= tempVehicleLicenceBack
        if(path2 != null &&  !path2.isNullOrEmpty()) {
            var url = Rop.getUrl(this, path2)
            ocrCertifyImage3.setNetRes(url)
        }else{
            ocrCertifyImage3.setLocalRes(R.drawable.pic_smrz_lpfm)
        }
        ocrCertifyImage3.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                imageType = 4
                showHintDialog(R.drawable.pic_zjscsl_lpfm,v!!)
            }
        })
        ivLv4.removeAllViews()
        ivLv4.addView(ocrCertifyImage3)

        // 道路运输证
        roadPermitView = RoadPermitView(this)
        // The view is told whether the permit is required and prefilled with the permit values
        // from the intent.
        roadPermitView?.setIsMust(roadLicenceCertifyIsMust)
        roadPermitView?.setData(
            roadLicenceUrl,
            roadLicenceAnnualCheckUrl,
            roadLicenceCode,
            businessLicenceCode
        )
        // album and takePhoto only map the view's type to a slot: type 1 gives imageType 5 and any
        // other value gives 6.
        roadPermitView?.setListener(object :RoadPermitView.ItemClickListener{
            override fun album(type: Int) {
                if(type == 1){
                    imageType = 5
                }else{
                    imageType = 6
                }
            }

            override fun takePhoto(type: Int) {
                if(type == 1){
                    imageType = 5
                }else{
                    imageType = 6
                }
            }

            // isNext re-reads the numbers and image URL from the view to decide the submit button.
            override fun isEnable(isEnable: Boolean) {
                isNext()
            }
        })
        roadLv.removeAllViews()
        roadLv.addView(roadPermitView)
        // Runs once at the end so the info rows and submit button reflect the values from the
        // intent.
        showCarInfoLayout()
    }

    //车牌dialog
    private fun showPlatDialog(){
        // The dialog is built once; later taps reuse the same instance and listener.
        if(plateDialog == null){
            plateDialog = PlateDialog(getActivity())
            plateDialog?.setResultListener(object :PlateDialog.resultListener{
                override fun result(result: String?) {
                    // An empty result leaves the text and fields unchanged, but isNext runs and
                    // the dialog closes in every case.
                    if(!TextUtils.isEmpty(result)) {
                        carNoTv.text = result
                        // isLin is read when the result arrives, so the plate goes to the field of
                        // the mode active at that moment.
                        if(isLin) {
                            tempPlateNumber = result
                        }else{
                            carNumber = result
                        }
                    }
                    isNext()
                    plateDialog?.dismiss()
                }
            })
        }

        plateDialog?.show()
    }

    /**
     * A new hint dialog is made on each tap; its button opens the photo pop anchored at the tapped
     * slot view.
     */
    private fun showHintDialog(resoucesID: Int,v: View){
        var mCertifyDialog = CertifyDialog(getActivity())
        mCertifyDialog.setImageID(resoucesID)
        mCertifyDialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener{
            override fun clickListener() {
                showPop(v)
            }
        })
        mCertifyDialog.show()
    }

    /**
     * Hides the soft keyboard, then shows the full-screen image source pop over a window dimmed to
     * half alpha; the dismiss listener restores alpha 1.
     */
    fun showPop(v: View) {
        if (softKeyIsOpen()){
            closeSoftKey()
        }
        if (photoPop == null){
            photoPop = PopupWindow(SelectImgPop.builder(getActivity(),false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoPop!!.setOnDismissListener(PopupWindow.OnDismissListener { backgroundAlpha(1f) })
            val dw = ColorDrawable(0x00000000)
            photoPop!!.setBackgroundDrawable(dw)
            photoPop!!.isFocusable = true
            photoPop!!.animationStyle = R.style.pop_translate_top_buttom
        }else{
            if (photoPop!!.isShowing){
                photoPop!!.dismiss()
            }
        }
        backgroundAlpha(0.5f)
        photoPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /** 时间选择**/
    private fun showTimeDetailPop(popParent: View){
        // Regular mode picker, built once. sure stores a non-zero millisecond time as a string in
        // the field of the current mode and formats it; the pop closes either way.
        if (softKeyIsOpen()){
            closeSoftKey()
        }
        if (timeDetailPop == null){
            val cityAdd = EffectiveTimeDetailPop(this,true)
            cityAdd.setTimeListener(object :EffectiveTimeDetailPop.TimeListener{

                override fun sure(time: Long) {
                    if (timeDetailPop != null && timeDetailPop!!.isShowing){
                        timeDetailPop!!.dismiss()
                    }
                    // A returned 0 leaves both field and text unchanged.
                    if(time != 0L) {
                        if(isLin){
                            tempVehicleLicenceExpireTime = time.toString()
                            var mTime = TimeStamp.newInstanceHaomiao(time)
                            timeTv.text = mTime.toStringByDate1()
                        }else{
                            xszTime = time.toString()
                            var mTime = TimeStamp.newInstanceHaomiao(time)
                            timeTv.text =  mTime.toStringByDateYYYYMM()
                        }
                    }
                }

                override fun cancel() {
                    if (timeDetailPop != null && timeDetailPop!!.isShowing){
                        timeDetailPop!!.dismiss()
                    }
                }

            })
            timeDetailPop = PopupWindow(cityAdd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeDetailPop!!.setOnDismissListener(PopupWindow.OnDismissListener { backgroundAlpha(1f) })
            val dw = ColorDrawable(0x00000000)
            timeDetailPop!!.setBackgroundDrawable(dw)
            timeDetailPop!!.isFocusable = true
            timeDetailPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        timeDetailPop!!.showAtLocation(popParent, Gravity.CENTER, 0, 0)
    }

    /** 时间选择**/
    private fun showLinTimeDetailPop(popParent: View){
        // Temporary plate picker, built with the flag false. It stores times the same way as the
        // regular picker, and after a non-zero time it calls isNext, since in this mode the expiry
        // text is required for submit.
        if (softKeyIsOpen()){
            closeSoftKey()
        }
        if (timeLinDetailPop == null){
            val cityAdd = EffectiveTimeDetailPop(this,false)
            cityAdd.setTimeListener(object :EffectiveTimeDetailPop.TimeListener{

                override fun sure(time: Long) {
                    if (timeLinDetailPop != null && timeLinDetailPop!!.isShowing){
                        timeLinDetailPop!!.dismiss()
                    }
                    if(time != 0L) {
                        var mTime = TimeStamp.newInstanceHaomiao(time)
                        if(isLin){
                            tempVehicleLicenceExpireTime = time.toString()
                            timeTv.text = mTime.toStringByDate1()
                        }else{
                            xszTime = time.toString()
                            timeTv.text =  mTime.toStringByDateYYYYMM()
                        }
                        isNext()
                    }
                }

                override fun cancel() {
                    if (timeLinDetailPop != null && timeLinDetailPop!!.isShowing){
                        timeLinDetailPop!!.dismiss()
                    }
                }

            })
            timeLinDetailPop = PopupWindow(cityAdd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeLinDetailPop!!.setOnDismissListener(PopupWindow.OnDismissListener { backgroundAlpha(1f) })
            val dw = ColorDrawable(0x00000000)
            timeLinDetailPop!!.setBackgroundDrawable(dw)
            timeLinDetailPop!!.isFocusable = true
            timeLinDetailPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        timeLinDetailPop!!.showAtLocation(popParent, Gravity.CENTER, 0, 0)
    }

    /** 选择照片pop结果处理 **/
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        // Arrives through the Otto bus from the image source pop: type 1 asks for camera
        // permissions and type 2 for storage permissions, while other types only close the pop.
        if (event.type == 1) { //相机
            gotoCamera()
        } else if (event.type == 2) { //从相册选择
            if (photoPop != null && photoPop!!.isShowing){
                photoPop!!.dismiss()
            }
            // WRITE_EXTERNAL_STORAGE must come first, because setPermissionOprate routes on the
            // first entry of the array.
            var array = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
            requestPermission(array,"该功能需要获取储存设备权限才可正常使用")
        }
        // Closes the pop in every case, including after the camera request.
        if (photoPop != null && photoPop!!.isShowing){
            photoPop!!.dismiss()
        }
    }

    private fun gotoCamera (){
        // CAMERA comes first so setPermissionOprate takes the camera branch.
        var array = arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
        requestPermission(array,"该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
    }

    /**
     * Routes on permission[0]: CAMERA opens the camera screen and WRITE_EXTERNAL_STORAGE opens the
     * album; a null or empty array does nothing beyond the base call.
     */
    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if(permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.CAMERA) { //相机
            if (isSuccess){
                var intent = Intent(this, OcrCameraAct::class.java)

                var photoPath: String
                // The photo goes into a folder named after the package under external storage and
                // is named with the current millisecond time, as in
                // "<storage>/<package>/<millis>.png"; the folder is created if missing.
                var storageDir: File = Environment.getExternalStorageDirectory()
                val pkg =  this.getActivity().packageName
                storageDir  = File(storageDir.absolutePath + "/" + pkg)
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }
                photoPath= storageDir.absolutePath +"/"+System.currentTimeMillis()+".png"

                // The path is stored in the slot's field before the camera opens, because
                // onActivityResult compresses the file named by that field; an imageType outside 1
                // to 6 stores nothing.
                when(imageType) {
                    1-> {//行驶证正页
                        xszFrontPath = photoPath
                    }
                    2-> {//行驶证副页
                        xszBackPath = photoPath
                    }
                    3-> {//临牌证正页
                        lszyImageUrl = photoPath
                    }
                    4-> {//临牌副页
                        lsfyImageUrl = photoPath
                    }
                    5-> {//道路运输证电子版
                        roadLocalLicenceUrl = photoPath
                    }
                    6-> {//道路运输证年检电子版
                        roadLocalLicenceAnnualCheckUrl = photoPath
                    }

                }
                intent.putExtra("photoPath",photoPath)
                // Only slots 1 and 2 send an imageType extra, with the values 4 and 5; the other
                // slots send none.
                if(imageType == 1)
                    intent.putExtra("imageType",4)
                else if(imageType == 2)
                    intent.putExtra("imageType",5)
                startActivityForResult(intent,requestCode)
            }else{
                toastInfo("获取权限失败，无法打开相机")
            }
        }else if(permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE){ //相册
            if(isSuccess){
                var intent: Intent = AlbumActivity.intentBuilder(getActivity())
                // imageCount 0 and maxCount 1 ask the album for a single picture.
                intent.putExtra("imageCount",0)
                intent.putExtra("maxCount",1)
                startActivityForResult(intent,albumRequestCode)
            }else{
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    /** 选择照片回调 **/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A missing rotation reads as 0.
            var rotationDegrees:Int = data?.getIntExtra("rotationDegrees",0) ?: 0
            if(imageType == 1) {//行驶证正页
                // The compressed copy's path replaces the field, the slot shows it as uploading,
                // and upload sends it; slots 5 and 6 show it through roadPermitView instead of a
                // slot item.
                xszFrontPath = BitmapUtil.compressImage(this,xszFrontPath,90,rotationDegrees)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv1.getChildAt(0) as OcrCertifyImageItem
                showImage(xszFrontPath, mOcrCertifyImageItem)
                upload(xszFrontPath)
            }else if(imageType == 2) {//行驶证副页
                xszBackPath = BitmapUtil.compressImage(this,xszBackPath,90,rotationDegrees)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv2.getChildAt(0) as OcrCertifyImageItem
                showImage(xszBackPath, mOcrCertifyImageItem)
                upload(xszBackPath)
            }else if(imageType == 3){//临牌正页
                lszyImageUrl = BitmapUtil.compressImage(this,lszyImageUrl,90,rotationDegrees)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv3.getChildAt(0) as OcrCertifyImageItem
                showImage(lszyImageUrl, mOcrCertifyImageItem)
                upload(lszyImageUrl)
            }else if(imageType == 4){//临牌副页
                lsfyImageUrl = BitmapUtil.compressImage(this,lsfyImageUrl,90,rotationDegrees)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv4.getChildAt(0) as OcrCertifyImageItem
                showImage(lsfyImageUrl, mOcrCertifyImageItem)
                upload(lsfyImageUrl)
            }else if(imageType == 5){//道路运输复印证
                roadLocalLicenceUrl = BitmapUtil.compressImage(this,roadLocalLicenceUrl,90,rotationDegrees)
                roadPermitView?.setLocalImage(roadLocalLicenceUrl)
                upload(roadLocalLicenceUrl)
            }else if(imageType == 6){//道路运输复印证年检
                roadLocalLicenceAnnualCheckUrl = BitmapUtil.compressImage(this,roadLocalLicenceAnnualCheckUrl,90,rotationDegrees)
                roadPermitView?.setLocalImage(roadLocalLicenceAnnualCheckUrl)
                upload(roadLocalLicenceAnnualCheckUrl)
            }
        }else if(requestCode == albumRequestCode && resultCode == 110 && data != null){
            var pathList =
                data.getStringArrayListExtra("pathList") as ArrayList<String>?
            if(pathList==null || pathList?.size ==0) return
            var path : String = pathList.get(0)
            if(imageType == 1) {//行驶证正页
                // getFileByName produces the local file that is then shown and uploaded, as in the
                // camera branch.
                xszFrontPath = BitmapUtil.getFileByName(this,path,90)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv1.getChildAt(0) as OcrCertifyImageItem
                showImage(xszFrontPath, mOcrCertifyImageItem)
                upload(xszFrontPath)
            }else if(imageType == 2) {//行驶证副页
                xszBackPath = BitmapUtil.getFileByName(this,path,90)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv2.getChildAt(0) as OcrCertifyImageItem
                showImage(xszBackPath, mOcrCertifyImageItem)
                upload(xszBackPath)
            }else if(imageType == 3){//临牌正页
                lszyImageUrl = BitmapUtil.getFileByName(this,path,90)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv3.getChildAt(0) as OcrCertifyImageItem
                showImage(lszyImageUrl, mOcrCertifyImageItem)
                upload(lszyImageUrl)
            }else if(imageType == 4){//临牌副页
                lsfyImageUrl = BitmapUtil.getFileByName(this,path,90)
                var mOcrCertifyImageItem: OcrCertifyImageItem = ivLv4.getChildAt(0) as OcrCertifyImageItem
                showImage(lsfyImageUrl, mOcrCertifyImageItem)
                upload(lsfyImageUrl)
            }else if(imageType == 5){//道路运输复印证
                roadLocalLicenceUrl = BitmapUtil.getFileByName(this,path,90)
                roadPermitView?.setLocalImage(roadLocalLicenceUrl)
                upload(roadLocalLicenceUrl)
            }else if(imageType == 6){//道路运输复印证年检
                roadLicenceAnnualCheckUrl = BitmapUtil.getFileByName(this,path,90)
                roadPermitView?.setLocalImage(roadLicenceAnnualCheckUrl)
                upload(roadLicenceAnnualCheckUrl)
            }
        }else if(requestCode == carTypeRequestCode && resultCode == Activity.RESULT_OK){
            // A null description shows as empty text; a null carType is later sent as "".
            carType = data?.getStringExtra("carType")
            carTypeDesc = data?.getStringExtra("carTypeDesc")
            carTypeTv.text = carTypeDesc ?: ""
        }
    }

    /**
     * The local path goes to setNetRes, with "" for null, and the item enters its uploading state
     * until upload marks it finished or failed.
     */
    fun showImage(url: String?, imageView:OcrCertifyImageItem) {
        imageView.setNetRes(url?:"")
        imageView.uploading()
    }

    /**
     * A null or empty path, or one naming no existing file, returns at once with no dialog and no
     * state change, since File("") never exists.
     */
    fun upload(filePath: String?) {
        var mFile: File = File(filePath ?: "")
        if(!mFile.exists()){
            return
        }
        showLoadingDialog("上传中")
        // Uploads as png under the current user's code to the new upload URL.
        var fileUpload: FileUpload = FileUpload(getUserInfo()?.userCode, "png", HttpTool.File_UP_NEW_URL)
        fileUpload.uploadhttp(getActivity(), mFile, false, object : FileUpload.FileUploadListener2 {
            // imageType is read when the response arrives, so the URL goes to the slot selected at
            // that moment.
            override fun success(url: String?) {
                dismissLoadingDialog()
                // A null or empty URL is handled like a failed upload.
                if (url.isNullOrEmpty()){
                    toastInfo("未获取到图片地址")
                    uploadFail()
                    return
                }
                when(imageType){
                    1-> {//行驶证正页
                        uploadedXszFrontPath = url
                        uploadAgainTv1.text = "重新上传"
                        var childView = ivLv1.getChildAt(0)
                        (childView as OcrCertifyImageItem).uploadFinish()
                        // Licence pages go straight to OCR with side 1 or 2; the info layout is
                        // refreshed by OCR's callbacks, not here.
                        ocr(1,url)
                    }
                    2->{//行驶证副页
                        uploadedXszBackPath = url
                        uploadAgainTv2.text = "重新上传"
                        var childView = ivLv2.getChildAt(0)
                        (childView as OcrCertifyImageItem).uploadFinish()
                        ocr(2,url)
                    }
                    3->{//临牌正页
                        tempVehicleLicenceFront = url
                        uploadAgainTv1.text = "重新上传"
                        var childView = ivLv3.getChildAt(0)
                        (childView as OcrCertifyImageItem).uploadFinish()
                        // Temporary plate pages have no OCR; layout and submit button refresh
                        // right away, and carInfoLv appears once both pages have URLs.
                        showCarInfoLayout()
                    }
                    4->{// 临牌副页
                        tempVehicleLicenceBack = url
                        uploadAgainTv2.text = "重新上传"
                        var childView = ivLv4.getChildAt(0)
                        (childView as OcrCertifyImageItem).uploadFinish()
                        showCarInfoLayout()
                    }
                    5->{// 道路运输证
                        roadLicenceUrl = url
                        roadPermitView?.setNetImage(roadLicenceUrl)
                        // The permit URL is shown through the view and isNext re-checks, since it
                        // reads roadUrl from the view when the permit is required.
                        isNext()
                    }
                    6->{// 道路运输证年检
                        roadLicenceAnnualCheckUrl = url
                        roadPermitView?.setNetImage(roadLicenceAnnualCheckUrl)
                        isNext()
                    }
                }
            }

            override fun fail(err: String?) {
                dismissLoadingDialog()
                toastInfo(err)
                uploadFail()
            }

            // Progress updates are not used.
            override fun progress(progress: Int) {
            }
        })
    }

    /**
     * For slots 1 to 4 only the local path becomes "" and the item shows its failed state; that
     * slot's stored server URL stays, so a page uploaded earlier still counts in isNext. For slots
     * 5 and 6 the server URL itself becomes "" and the view is given an empty image.
     */
    fun uploadFail(){
        when(imageType){
            1-> {//行驶证正页
                xszFrontPath = ""
                uploadAgainTv1.text = "重新上传"
                var childView = ivLv1.getChildAt(0)
                (childView as OcrCertifyImageItem).uploadFail()
            }
            2->{//行驶证副页
                xszBackPath = ""
                uploadAgainTv2.text = "重新上传"
                var childView = ivLv2.getChildAt(0)
                (childView as OcrCertifyImageItem).uploadFail()
            }
            3->{//临牌正页
                lszyImageUrl = ""
                uploadAgainTv1.text = "重新上传"
                var childView = ivLv3.getChildAt(0)
                (childView as OcrCertifyImageItem).uploadFail()
            }
            4->{//临牌副页
                lsfyImageUrl = ""
                uploadAgainTv2.text = "重新上传"
                var childView = ivLv4.getChildAt(0)
                (childView as OcrCertifyImageItem).uploadFail()
            }
            5->{// 道路运输证
                roadLicenceUrl = ""
                roadPermitView?.setNetImage(roadLicenceUrl ?: "")
            }
            6->{// 道路运输证年检
                roadLicenceAnnualCheckUrl = ""
                roadPermitView?.setNetImage(roadLicenceAnnualCheckUrl ?: "")
            }
        }
    }

    /** ocr识别 **/
    fun ocr(cardSide: Int, url: String?) {
        var map: MutableMap<String,String> = mutableMapOf<String,String>()
        map["cardSide"] = cardSide.toString()
        map["url"] = url ?: ""

        // The first callback only refreshes the layout; the second handles the parsed response.
        RequestUtil.getInstance().ocrXszCertify(map,this, { it ->
            run {
                showCarInfoLayout()
            }
        }, { it ->
            run {
                // The OCR id is stored under the licence page this request was made for. Plate
                // number and expiry overwrite the current values only when the
                // response holds them, so a partial result keeps what the user entered.
                if (it != null && it.isSuccess) {
                    when(cardSide){
                        1-> {//行驶证正页
                            vehicleLicenceFrontOcrId = it.executeId
                        }
                        2->{//行驶证副页
                            vehicleLicenceBackOcrId = it.executeId
                        }
                    }
                    if(!it.carNumber.isNullOrEmpty()) {
                        carNumber = it.carNumber
                    }
                    if(!it.effectiveTime.isNullOrEmpty()){
                        xszTime = it.effectiveTimestamp
                    }
                    showCarInfoLayout()
                } else if (it != null && it.isValidateSession) {
                    toastInfo("账号异常，请重新登录")
                    toLogin()
                } else {
                    if (it != null && it.needToast()) {
                        toastInfo(it.errorMsg)
                    }
                    showCarInfoLayout()
                }
            }
        })
    }

    /**
     * Fills plate and expiry once the current mode has both page URLs, then always calls isNext;
     * it only ever makes carInfoLv visible and leaves hiding to the select methods.
     */
    private fun showCarInfoLayout(){
        if(!isLin) {
            val path1 = uploadedXszFrontPath
            val path2 = uploadedXszBackPath
            if (!path1.isNullOrEmpty() && !path2.isNullOrEmpty()) {
                carInfoLv.visibility = View.VISIBLE
                // In regular mode an empty carNumber keeps whatever carNoTv already shows; in
                // temporary mode an empty plate clears the text.
                if (!carNumber.isNullOrEmpty()) {
                    carNoTv.text = carNumber
                }else{
                    carNoTv.text
                }
                if (!xszTime.isNullOrEmpty()) {
                    // Same expiry encoding as xszTime: "0" stays blank, the Long.MAX_VALUE string
                    // shows the long-term label, and anything else must parse as milliseconds.
                    if(xszTime == "0"){
                        timeTv.text = ""
                    }else if(xszTime == Long.MAX_VALUE.toString()){
                        timeTv.text = "长期有效"
                    }else {
                        var mTime = TimeStamp.newInstanceHaomiao(xszTime?.toLong() ?: 0L)
                        timeTv.text = mTime.toStringByDateYYYYMM()
                    }
                }else{
                    timeTv.text = ""
                }
            }
        }else{
            val path1 = tempVehicleLicenceFront
            val path2 = tempVehicleLicenceBack
            if (!path1.isNullOrEmpty() && !path2.isNullOrEmpty()) {
                carInfoLv.visibility = View.VISIBLE
                if (!tempPlateNumber.isNullOrEmpty()) {
                    carNoTv.text = tempPlateNumber
                }else{
                    carNoTv.text =""
                }
                if (!tempVehicleLicenceExpireTime.isNullOrEmpty()) {
                    if(tempVehicleLicenceExpireTime == "0"){
                        timeTv.text = ""
                    }else if(tempVehicleLicenceExpireTime == Long.MAX_VALUE.toString()){
                        timeTv.text = "长期有效"
                    }else {
                        var mTime =
                            TimeStamp.newInstanceHaomiao(tempVehicleLicenceExpireTime?.toLong() ?: 0L)
                        timeTv.text = mTime.toStringByDate1()
                    }
                }else{
                    timeTv.text = ""
                }
            }
        }
        isNext()
    }

    /**
     * Recomputes submitTv.isEnabled from the displayed plate and expiry texts rather than the
     * fields, so any path that changes those texts must call it afterwards.
     */
    private fun isNext(){
        if(isLin){
            var enable: Boolean = false
            // Temporary mode needs both page URLs, a plate text and an expiry text; for example,
            // both URLs and a plate with timeTv blank because the expiry was "0" leave submit
            // disabled.
            if (tempVehicleLicenceFront != null && tempVehicleLicenceFront?.isNotEmpty() == true
                && tempVehicleLicenceBack != null && tempVehicleLicenceBack?.isNotEmpty() == true
                && carNoTv != null && carNoTv?.text.toString().isNotEmpty() == true
                && timeTv != null && timeTv?.text.toString().isNotEmpty() == true
            ){
                enable = true
            }
            submitTv.isEnabled = enable
        }else {
            // Regular mode ignores the expiry text. The permit only counts when
            // roadLicenceCertifyIsMust is true: both numbers and the permit image URL from the
            // view must then be non-empty, and a null view fails the check.
            var roadPermitEnable = true
            if(roadLicenceCertifyIsMust){
                roadPermitEnable =  roadPermitView != null &&
                        !roadPermitView?.getNo1().isNullOrEmpty() &&
                        !roadPermitView?.getNo2().isNullOrEmpty() &&
                        !roadPermitView?.roadUrl.isNullOrEmpty()
            }
            var enable: Boolean = false
            // For example, both licence URLs and a plate with roadLicenceCertifyIsMust false
            // enable submit even without any permit images.
            if (uploadedXszFrontPath != null && uploadedXszFrontPath?.isNotEmpty() == true
                && uploadedXszBackPath != null && uploadedXszBackPath?.isNotEmpty() == true
                && carNoTv != null && carNoTv?.text.toString().isNotEmpty() == true
                && roadPermitEnable
            ) {
                enable = true
            }
            submitTv.isEnabled = enable
        }
    }

    /**
     * Builds one form map in which every null value is sent as "", while the expiry and ID start
     * fields are sent as "0" when empty.
     */
    fun submit(){
        var map: MutableMap<String,String> = mutableMapOf()
        map.put("username",driverName?:"")
        map.put("idcode", idCard?:"")
        map.put("idcardFrontPhoto", uploadedIdCardFrontPath?:"")
        map.put("idcardBackPhoto", uploadedIdCardBackPath?:"")
        map.put("idCardFrontOcrId",idCardFrontOcrId?:"")
        map.put("idCardBackOcrId",idCardBackOcrId?:"")
        map.put("drivinglicence", uploadedDriverPath?:"")
        // The mode decides which images and plate are sent; the keys are the same in both modes.
        if(isLin) {
            map.put("runLincence", tempVehicleLicenceFront?:"")
            map.put("runLincenceCounterpart", tempVehicleLicenceBack?:"")
            map.put("plateNumber", tempPlateNumber?:"")
        }else{
            map.put("runLincence", uploadedXszFrontPath ?: "")
            map.put("runLincenceCounterpart", uploadedXszBackPath ?: "")
            map.put("plateNumber", carNumber ?: "")
        }
        map.put("vehicleLicenceFrontOcrId",vehicleLicenceFrontOcrId?:"")//行驶证正页ocrid
        map.put("vehicleLicenceBackOcrId",vehicleLicenceBackOcrId?:"")//行驶证副页ocrid
        map.put("driverLicenceOcrId",driverLicenceOcrId?:"")//驾驶证ocrid
        // The mode is sent as "true" or "false".
        map.put("temporaryVehicleFlag",isLin.toString())//是否临牌
        map.put("carType",carType?:"")
        map.put("driverType",driverType?:"")//驾驶证类型
        map.put("endDate",driverTime?:"")//驾驶证有效期
        if(TextUtils.isEmpty(endTime))
            map.put("expireTime",  "0")
        else
            map.put("expireTime",  endTime?:"")
        if(TextUtils.isEmpty(idCardStartTime))
            map.put("idCardBeginTime",  "0")
        else
            map.put("idCardBeginTime",  idCardStartTime?:"")//身份证开始日期
        // Permit and qualification keys are added only in regular mode, and the permit values come
        // from roadPermitView, not from the fields filled by upload.
        if(isLin) {
            if(TextUtils.isEmpty(tempVehicleLicenceExpireTime))
                map.put("vehicleLicenceExpireTime",  "0")
            else
                map.put("vehicleLicenceExpireTime", tempVehicleLicenceExpireTime?:"")
        }else{
            if(TextUtils.isEmpty(xszTime))
                map.put("vehicleLicenceExpireTime",  "0")
            else
                map.put("vehicleLicenceExpireTime", xszTime?:"")
            map.put("qualificationCertificateUrl",qualificationCertificateUrl?:"")
            map.put("qualificationCertificate",qualificationCertificate?:"")
            map.put("qualifyRegionCode",qualifyRegionCode?:"")
            map.put("roadLicenceUrl",roadPermitView?.roadUrl?:"")
            map.put("roadLicenceAnnualCheckUrl",roadPermitView?.yearUrl?:"")
            map.put("roadLicenceCode",roadPermitView?.getNo1()?:"")
            map.put("businessLicenceCode",roadPermitView?.getNo2()?:"")
        }

        // On success the success screen opens with isRegister, and this activity stays on the
        // stack. A failure with an invalid session goes to login, other failures toast only when
        // the result asks for it, and a null result does nothing.
        RequestUtil.getInstance().firstCertify(map,this, null, { it -> run {
            if(it?.isSuccess?:false){
                var intent:Intent = Intent(this,DriverOcrCertifySuccessAct::class.java)
                intent.putExtra("isRegister",isRegister)
                startActivity(intent)
            }else {
                it?.let {
                    run {
                        if (it.isValidateSession) {
                            toastInfo("账号异常，请重新登录")
                            toLogin()
                        } else if (it.needToast()) {
                            toastInfo(it.errorMsg)
                        }
                    }
                }
            }
        }})
    }

    /**
     * Instead of calling super, hands the current vehicle values back with RESULT_OK and finishes,
     * so the first step can restore them. Most keys match those read in onCreate; the permit
     * values go under roadUrl, yearUrl, roadNo and roadPermit.
     */
    override fun onBackPressed() {//传回去
        var intent:Intent = Intent()

        intent.putExtra("vehicleLicenceFrontOcrId",vehicleLicenceFrontOcrId)
        intent.putExtra("vehicleLicenceBackOcrId",vehicleLicenceBackOcrId)
        intent.putExtra("plateNumber",carNumber)
        intent.putExtra("tempPlateNumber",tempPlateNumber)
        intent.putExtra("tempVehicleLicenceFront",tempVehicleLicenceFront)
        intent.putExtra("tempVehicleLicenceBack",tempVehicleLicenceBack)
        intent.putExtra("tempVehicleLicenceExpireTime",tempVehicleLicenceExpireTime)
        intent.putExtra("vehicleLicence",uploadedXszFrontPath)
        intent.putExtra("vehicleLicenceAttached",uploadedXszBackPath)
        intent.putExtra("vehicleLicenceExpireTime",xszTime)
        intent.putExtra("carType",carType)
        intent.putExtra("carTypeDesc",carTypeDesc)
        // Tells the caller which mode was active when the user left.
        intent.putExtra("isLin",isLin)
        intent.putExtra("roadUrl",roadPermitView?.roadUrl)
        intent.putExtra("yearUrl",roadPermitView?.yearUrl)
        intent.putExtra("roadNo",roadPermitView?.getNo1())
        intent.putExtra("roadPermit",roadPermitView?.getNo2())
        setResult(Activity.RESULT_OK,intent)
        finish()
    }
}
