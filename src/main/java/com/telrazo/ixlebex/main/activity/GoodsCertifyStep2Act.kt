/*
 * Runs the second step of a certification flow. It receives the first step's values as intent
 * extras and lets the user choose between a regular plate (carSelectIv) and a temporary plate
 * (linCarSelectIv, tracked by isLin). In each mode the user attaches two photos, a plate number
 * and an expiry time. Every photo follows one path: tap a slot, which sets imageType; see a sample
 * dialog; pick camera or album; get the permission result; receive the activity result; compress;
 * upload; then run ocr for slots 1 and 2. imageType is shared state that is read again at each of
 * these stages, so the last tapped slot decides where a result lands. isNext runs after every
 * change and is the only code that enables submitTv.
 */
package com.telrazo.ixlebex.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.me.activity.CarTypeAct
import com.telrazo.ixlebex.me.activity.GoodsCertifyStep3Act
import com.telrazo.ixlebex.me.activity.OcrCameraAct
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.view.PlateDialog
import com.telrazo.ixlebex.view.RoadPermitView

import kotlinx.android.synthetic.main.act_goods_certify_step2.*

import java.io.File
import java.util.HashMap

/**
 * Returns the collected values to the caller with onBackPressed, and finishes itself when the next
 * step (opened with request code 120) finishes with RESULT_OK.
 */
class GoodsCertifyStep2Act : BaseActivity() {

    /**
     * Popup for picking a regular-plate time, built once on the first tap and then reused.
     */
    private var timeDetailPop:PopupWindow?=null
    /**
     * Temporary-plate counterpart of timeDetailPop; it is also built once and reused.
     */
    private var timeLinDetailPop:PopupWindow?=null

    /**
     * The uploaded* fields hold the address returned by a successful upload, or the value passed
     * in by the previous step; these, not the local paths, are what isNext checks and submit
     * sends.
     */
    private var uploadedIdCardFrontPath:String?=null//上传图片成功后得到的地址

    private var uploadedIdCardBackPath:String?=null//上传图片成功后得到的地址

    private var uploadedDriverPath:String?=null//上传图片成功后得到的地址

    /**
     * Set in upload's success for slot 1 and sent as runLincence in regular mode; selectNor and
     * showCarInfoLayout show carInfoLv only when both this and uploadedXszBackPath are non-empty.
     */
    private var uploadedXszFrontPath:String?=null//上传图片成功后得到的地址

    private var uploadedXszBackPath:String?=null//上传图片成功后得到的地址

    private var idCardFrontOcrId:String?=null//身份证正面ocr统一编号

    private var idCardBackOcrId:String?=null//身份证反面ocr统一编号

    /**
     * Filled by ocr for cardSide 1 from the OCR result's executeId, and sent as-is in both modes.
     */
    private var vehicleLicenceFrontOcrId:String?=null//行驶证正面OCR统一编号

    private var vehicleLicenceBackOcrId:String?=null//行驶证反面OCR统一编号

    /**
     * Not changed on this screen; it is only passed through to submit.
     */
    private var driverLicenceOcrId:String?=null//驾驶证OCR统一编号

    /**
     * Photo slot selected by the last tap: 1 and 2 are the ivLv1/ivLv2 images, 3 and 4 the
     * ivLv3/ivLv4 images, and 5 and 6 come from roadPermitView; 0 means no slot has been tapped
     * yet.
     */
    private var imageType = 0
    /**
     * Camera request code; onActivityResult's own parameter has the same name, so that code
     * compares against this.requestCode.
     */
    private var requestCode = 100
    private var photoPop: PopupWindow? = null

    /**
     * Album request code; the album result is also matched by resultCode 110 rather than
     * RESULT_OK.
     */
    private var albumRequestCode = 110

    /**
     * Passed in from the previous step; this class does not read it again.
     */
    private var driverName:String?=null
    private var idCard:String?=null
    /**
     * Local file paths for photos being captured or picked; they are set before the camera starts
     * so the result handler knows which file to compress, and are replaced by the path the
     * compressor returns.
     */
    private var xszFrontPath:String?=null
    private var xszBackPath:String?=null
    private var lsfyImageUrl:String?=null
    private var lszyImageUrl:String?=null
    private var plateDialog:PlateDialog?=null

    /**
     * Mode flag that picks which set of fields the shared views (carNoTv, timeTv,
     * uploadAgainTv1/2) show and which set isNext and submit read.
     */
    private var isLin = false

    /**
     * Regular-mode plate, which comes from the intent, the plate dialog, or a non-empty OCR
     * result.
     */
    private var carNumber:String?=null

    /**
     * Regular-mode expiry as a millisecond string: null or "0" means unset, and the string of
     * Long.MAX_VALUE is shown as long-term by showCarInfoLayout.
     */
    private var xszTime:String?=null

    /**
     * carType is the value sent to the server and carTypeDesc the text shown in carTypeTv; both
     * come back from CarTypeAct.
     */
    private var carType:String? = null
    private var carTypeDesc:String? = null
    private var carTypeRequestCode = 102
    private var driverType:String? = null
    private var driverTime:String?=null

    /**
     * The temp* fields are the temporary-mode counterparts; the front and back fields hold upload
     * addresses, and the expiry is a millisecond string like xszTime.
     */
    private var tempPlateNumber:String?=null
    private var tempVehicleLicenceFront:String?=null
    private var tempVehicleLicenceBack:String?=null
    private var tempVehicleLicenceExpireTime:String?=null

    private var time:String?=null

    /**
     * 是否必传道路运输证信息
     */
    private var roadLicenceCertifyIsMust:Boolean=false
    /**
     * 货运从业资格证照片
     */
    private var qualificationCertificateUrl:String?=""
    /**
     * 从业资格证号
     */
    private var qualificationCertificate:String?=""
    /**
     * 从业资格证初次发证地
     */
    private var qualifyRegionCode:String?=""
    /**
     * 本地道路运输证照片
     */
    private var roadLocalLicenceUrl:String?=null
    /**
     * 本地道路运输证年检
     */
    private var roadLocalLicenceAnnualCheckUrl:String?=null
    /**
     * 道路运输证照片
     */
    private var roadLicenceUrl:String?=""
    /**
     * 年检照片
     */
    private var roadLicenceAnnualCheckUrl:String?=""
    /**
     * 道路运输证号
     */
    private var roadLicenceCode:String?=""
    /**
     * 营业执照号
     */
    private var businessLicenceCode:String?=""

    /**
     * Created in addImageView; isNext, submit and onBackPressed read its roadUrl, yearUrl, getNo1
     * and getNo2, so those values come from this view rather than from the roadLicence* fields.
     */
    private var roadPermitView:RoadPermitView?=null
    /**
     * Extras have to be read before addImageView, because that method chooses between network
     * images and placeholders from them. addImageView also has to run before selectLin or
     * selectNor, since both end in isNext, which reads roadPermitView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_goods_certify_step2)
        // Puts the title bar into topLay; the boolean is passed to TitleFragment.build as given.
        supportFragmentManager.beginTransaction()
                .replace(R.id.topLay, TitleFragment.build("实名认证", true))
                .commit()
        time = intent.getStringExtra("time")
        driverName = intent.getStringExtra("driverName")
        idCard = intent.getStringExtra("idCard")
        uploadedIdCardFrontPath = intent.getStringExtra("uploadedIdCardFrontPath")
        uploadedIdCardBackPath = intent.getStringExtra("uploadedIdCardBackPath")
        idCardFrontOcrId = intent.getStringExtra("idCardFrontOcrId")
        idCardBackOcrId = intent.getStringExtra("idCardBackOcrId")

        uploadedDriverPath = intent.getStringExtra("uploadedDriverPath")
        uploadedXszFrontPath = intent?.getStringExtra("vehicleLicence")
        uploadedXszBackPath = intent?.getStringExtra("vehicleLicenceAttached")
        vehicleLicenceFrontOcrId = intent?.getStringExtra("vehicleLicenceFrontOcrId")
        vehicleLicenceBackOcrId = intent?.getStringExtra("vehicleLicenceBackOcrId")
        carNumber = intent?.getStringExtra("plateNumber")
       xszTime = intent?.getStringExtra("vehicleLicenceExpireTime")
        driverType = intent.getStringExtra("driverType")
        driverLicenceOcrId = intent.getStringExtra("driverLicenceOcrId")
        driverTime = intent.getStringExtra("driverLicenceExpireTime")
        carType = intent.getStringExtra("carType")
        tempPlateNumber = intent.getStringExtra("tempPlateNumber")
        tempVehicleLicenceBack= intent.getStringExtra("tempVehicleLicenceBack")
        tempVehicleLicenceExpireTime= intent.getStringExtra("tempVehicleLicenceExpireTime")
        tempVehicleLicenceFront= intent.getStringExtra("tempVehicleLicenceFront")
        carTypeDesc= intent.getStringExtra("carTypeDesc")
        // Defaults to false, so when the extra is missing the road permit fields are optional in
        // isNext.
        roadLicenceCertifyIsMust = intent.getBooleanExtra("roadLicenceCertifyIsMust",false)
        qualificationCertificate  = intent.getStringExtra("qualificationCertificate")
        qualificationCertificateUrl  = intent.getStringExtra("qualificationCertificateUrl")
        qualifyRegionCode= intent.getStringExtra("qualifyRegionCode")
        roadLicenceCode= intent.getStringExtra("roadLicenceCode")
        roadLicenceUrl= intent.getStringExtra("roadLicenceUrl")
        roadLicenceAnnualCheckUrl = intent.getStringExtra("roadLicenceAnnualCheckUrl")
        businessLicenceCode = intent.getStringExtra("businessLicenceCode")

        // An empty or missing tempPlateNumber starts the screen in regular mode; any value starts
        // it in temporary mode.
        isLin = !TextUtils.isEmpty(tempPlateNumber)

        addImageView()

        // Neither selector is selected yet, so the chosen method passes its guard and fills every
        // view for that mode.
        if (isLin){
            selectLin()
        }else{
            selectNor()
        }

        submitTv.setOnClickListener { submit() }
        carNoTv.setOnClickListener { showPlatDialog() }
        // Tapping the mode that is already active does nothing, because of the isSelected guard in
        // selectNor and selectLin.
        carSelectIv.setOnClickListener { selectNor() }
        linCarSelectIv.setOnClickListener { selectLin() }

        carTypeTv.setOnClickListener {
            // The result arrives in onActivityResult under carTypeRequestCode and replaces carType
            // and carTypeDesc.
            var intent = Intent(this, CarTypeAct::class.java)
            startActivityForResult(intent, carTypeRequestCode)
        }

        timeTv.setOnClickListener {
            // The popup is chosen by the mode at tap time, so each mode keeps its own picker
            // instance.
            if (isLin) {
                showLinTimeDetailPop(timeTv)
            } else {
                showTimeDetailPop(timeTv)
            }
        }



    }

    /**
     * Switches the shared views to regular-plate content and runs only when carSelectIv is not
     * already selected. It shows xszLv, the car type row, the warning and the road permit section,
     * and hides the temporary images.
     */
    private fun selectNor(){
        if (!carSelectIv.isSelected){
            linCarSelectIv.isSelected= false
            carSelectIv.isSelected= true

            isLin = false
            timeHeadIv.visibility = View.GONE
            xszLv.visibility = View.VISIBLE
            lsLv.visibility = View.GONE
            carTypeGroup.visibility = View.VISIBLE
            warningTv.visibility = View.VISIBLE
            // The info block appears only when both regular images have upload addresses; for
            // example, with a front but no back it stays hidden.
            if (uploadedXszFrontPath.isNullOrEmpty() || uploadedXszBackPath.isNullOrEmpty()){
                carInfoLv.visibility = View.GONE
            }else{
                carInfoLv.visibility = View.VISIBLE
            }
            // A null carTypeDesc shows an empty text.
            carTypeTv.text = carTypeDesc
            carNoHeadTv.text = "车牌号"
            infoHeadTv.text = "行驶证信息"
            timeHeadTv.text = "检验有效期至"

            if (!TextUtils.isEmpty(uploadedXszFrontPath)){
                uploadAgainTv1.text = "重新上传"
            }else{
                uploadAgainTv1.text = "上传行驶证正页"
            }
            if (!TextUtils.isEmpty(uploadedXszBackPath)){
                uploadAgainTv2.text = "重新上传"
            }else{
                uploadAgainTv2.text = "上传行驶证副页"
            }

            carNoTv.text = carNumber
            // A non-null xszTime must parse as a Long at this point, or toLong throws; "0" gives
            // an empty time, which leaves the regular-mode time blank.
            if (xszTime == null || xszTime?.toLong() == 0L) {
                timeTv.text = ""
            } else {
                val stamp = TimeStamp.newInstanceHaomiao(xszTime!!.toLong())
                timeTv.text = stamp.toStringByDateYYYYMM()
            }
            // The road permit section (roadLv) and its divider appear only in regular mode.
            centerLine.visibility = View.VISIBLE
            roadLv.visibility = View.VISIBLE
            // The shared views now hold regular-mode text, so the submit state is worked out again
            // from it.
            isNext()
        }

    }
    /**
     * Mirror of selectNor for temporary plates: it shows lsLv, hides the car type row, the warning
     * and the road section, and fills the shared views from the temp* fields.
     */
    private fun selectLin(){
        if (!linCarSelectIv.isSelected){
            linCarSelectIv.isSelected= true
            carSelectIv.isSelected= false

            isLin = true
            timeHeadIv.visibility = View.VISIBLE
            xszLv.visibility = View.GONE
            lsLv.visibility = View.VISIBLE
            carTypeGroup.visibility = View.GONE
            warningTv.visibility = View.GONE

            if (tempVehicleLicenceFront.isNullOrEmpty() || tempVehicleLicenceBack.isNullOrEmpty()){
                carInfoLv.visibility = View.GONE
            }else{
                carInfoLv.visibility = View.VISIBLE
            }
            carNoHeadTv.text = "临牌号"
            infoHeadTv.text = "临牌信息"
            timeHeadTv.text = "临牌有效期至"

            if (!TextUtils.isEmpty(tempVehicleLicenceFront)){
                uploadAgainTv1.text = "重新上传"
            }else{
                uploadAgainTv1.text = "上传临时车牌正面"
            }
            if (!TextUtils.isEmpty(tempVehicleLicenceBack)){
                uploadAgainTv2.text = "重新上传"
            }else{
                uploadAgainTv2.text = "上传临时车牌反面"
            }

            carNoTv.text = tempPlateNumber
            if (tempVehicleLicenceExpireTime == null || tempVehicleLicenceExpireTime?.toLong() == 0L) {
                timeTv.text = ""
            } else {
                val stamp = TimeStamp.newInstanceHaomiao(tempVehicleLicenceExpireTime!!.toLong())
                // Temporary plates are formatted with toStringByDate1, while regular mode uses
                // toStringByDateYYYYMM; the sure callbacks and showCarInfoLayout keep the same
                // split.
                timeTv.text = stamp.toStringByDate1()
            }
            centerLine.visibility = View.GONE
            roadLv.visibility = View.GONE
            isNext()
        }

    }

    /**
     * Builds the four slot images. Each one shows the server image through Rop.getUrl when an
     * address exists, and otherwise a placeholder. Each container is cleared first so it holds
     * exactly one child, because later code reads getChildAt(0) and casts it to
     * OcrCertifyImageItem.
     */
    private fun addImageView(){
        var item = OcrCertifyImageItem(this)
        if (!uploadedXszFrontPath.isNullOrEmpty()){
            item.setNetRes(Rop.getUrl(this, uploadedXszFrontPath))
        }else{
            item.setLocalRes(R.drawable.pic_ocr_xsz_qz)
        }
        // The slot number is recorded at tap time, before the dialog opens, and stays in force
        // until another slot is tapped.
        item.setOnClickListener {
                imageType = 1
                showHintDialog(R.drawable.pic_zjsl_xszz,it)
        }
        ivLv1.removeAllViews()
        ivLv1.addView(item)


        item = OcrCertifyImageItem(this)
        if (!uploadedXszBackPath.isNullOrEmpty()){
            item.setNetRes(Rop.getUrl(this, uploadedXszBackPath))
        }else{
            item.setLocalRes(R.drawable.pic_ocr_xsz_qf)
        }
        item.setOnClickListener {
            imageType = 2
            showHintDialog(R.drawable.pic_zjsl_xsf,it)
        }
        ivLv2.removeAllViews()
        ivLv2.addView(item)


        item = OcrCertifyImageItem(this)
        if (!tempVehicleLicenceFront.isNullOrEmpty()){
            item.setNetRes(Rop.getUrl(this, tempVehicleLicenceFront))
        }else{
            item.setLocalRes(R.drawable.pic_smrz_lpzm)
        }
        item.setOnClickListener {
            imageType = 3
            showHintDialog(R.drawable.pic_zjscsl_lpzm,it)
        }
        ivLv3.removeAllViews()
        ivLv3.addView(item)


        item = OcrCertifyImageItem(this)
        if (!tempVehicleLicenceBack.isNullOrEmpty()){
            item.setNetRes(Rop.getUrl(this, tempVehicleLicenceBack))
        }else{
            item.setLocalRes(R.drawable.pic_smrz_lpfm)
        }
        item.setOnClickListener {
            imageType = 4
            showHintDialog(R.drawable.pic_zjscsl_lpfm,it)
        }
        ivLv4.removeAllViews()
        ivLv4.addView(item)

         // The road permit view gets the must flag and its existing values from the intent.
         roadPermitView = RoadPermitView(this)
        roadPermitView?.setIsMust(roadLicenceCertifyIsMust)
        roadPermitView?.setData(roadLicenceUrl,roadLicenceAnnualCheckUrl,roadLicenceCode,businessLicenceCode)
        roadPermitView?.setListener(object : RoadPermitView.ItemClickListener{
            // Maps the view's type 1 to slot 5 and any other type to slot 6; album and takePhoto
            // only record the slot here.
            override fun album(type: Int) {
                imageType = if (type == 1){
                    5
                }else{
                    6
                }
            }

            override fun takePhoto(type: Int) {
                imageType = if (type == 1){
                    5
                }else{
                    6
                }
            }

            // Called when the view's own inputs change, so the submit button tracks them.
            override fun isEnable(isEnable: Boolean) {
                isNext()
            }
        })
        roadLv.removeAllViews()
        roadLv.addView(roadPermitView)

        // When both images of the current mode already came from the intent, this shows the info
        // block and sets the submit state.
        showCarInfoLayout()

    }
    /**
     * The dialog is built once. Its listener writes to tempPlateNumber or carNumber by the mode at
     * the moment of the result. An empty result leaves both fields and carNoTv as they were, but
     * still re-checks isNext and dismisses the dialog.
     */
    private fun showPlatDialog(){
        if (plateDialog == null){
            plateDialog = PlateDialog(getActivity())
            plateDialog?.setResultListener(object : PlateDialog.resultListener {
                override fun result(plateNumber: String?) {

                    if (!TextUtils.isEmpty(plateNumber)){
                        carNoTv.text = plateNumber
                        if (isLin){
                            tempPlateNumber = plateNumber
                        }else{
                            carNumber = plateNumber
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
     * Shows a sample image for the tapped slot; confirming opens the camera-or-album popup
     * anchored on the tapped view.
     */
    private fun showHintDialog(imageId:Int, v: View) {
        val dialog = CertifyDialog(getActivity())
        dialog.setImageID(imageId)
        dialog.setOnClickListener {
            showPop(v)
        }
        dialog.show()
    }

    /**
     * 显示自定义popwindow
     */
    fun showPop(v: View) {
        // Closes the soft keyboard so it does not stay over the full-screen popup.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        // The popup is built lazily. If it is already showing it is dismissed and then shown
        // again, so only one instance is ever on screen.
        if (photoPop == null) {
            photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoPop?.setOnDismissListener { backgroundAlpha(1f) }
            // A fully transparent background drawable for the popup.
            val dw = ColorDrawable(0x00000000)
            photoPop?.setBackgroundDrawable(dw)
            photoPop?.setFocusable(true)
            //设置显示隐藏动画
            photoPop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        } else if (photoPop!!.isShowing) {
            photoPop?.dismiss()
        }
        // Dims the window to 0.5; the dismiss listener sets it back to 1.
        backgroundAlpha(0.5f)
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)

    }
    /**
     * Regular-mode time picker (EffectiveTimeDetailPop with true), built on first use and kept in
     * timeDetailPop.
     */
    private fun showTimeDetailPop(v: View) {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (timeDetailPop == null){
            var stepThreePop = EffectiveTimeDetailPop(this,true)
            stepThreePop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener{
                override fun cancel() {

                    if (timeDetailPop != null && timeDetailPop?.isShowing == true){

                        timeDetailPop?.dismiss()
                    }
                }

                override fun sure(time: Long) {
                    if (timeDetailPop != null && timeDetailPop?.isShowing == true){
                        timeDetailPop?.dismiss()
                    }
                    // A time of 0 means nothing was chosen and leaves the stored time and the text
                    // unchanged; otherwise the value is stored as a millisecond string for the
                    // current mode.
                    if (time != 0L){
                        if (isLin){
                            tempVehicleLicenceExpireTime = time.toString()
                            var stamp = TimeStamp.newInstanceHaomiao(time)
                            timeTv.text = stamp.toStringByDate1()
                        }else{
                            xszTime = time.toString()
                            var stamp = TimeStamp.newInstanceHaomiao(time)
                            timeTv.text = stamp.toStringByDateYYYYMM()
                        }

                    }


                }

            })
            timeDetailPop = PopupWindow(stepThreePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeDetailPop?.setOnDismissListener { backgroundAlpha(1f) }
            val dw = ColorDrawable(0x00000000)
            timeDetailPop?.setBackgroundDrawable(dw)
            timeDetailPop?.setFocusable(true)
            //设置显示隐藏动画
            timeDetailPop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        }
        backgroundAlpha(0.5f)
        timeDetailPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Temporary-mode time picker (EffectiveTimeDetailPop with false). Unlike the regular picker,
     * its sure callback also runs isNext, because in temporary mode the time text is one of the
     * submit conditions.
     */
    private fun showLinTimeDetailPop(v: View) {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (timeLinDetailPop == null){
            var stepThreePop = EffectiveTimeDetailPop(this,false)
            stepThreePop.setTimeListener(object : EffectiveTimeDetailPop.TimeListener{
                override fun cancel() {

                    if (timeLinDetailPop != null && timeLinDetailPop?.isShowing == true){

                        timeLinDetailPop?.dismiss()
                    }
                }

                override fun sure(time: Long) {
                    if (timeLinDetailPop != null && timeLinDetailPop?.isShowing == true){
                        timeLinDetailPop?.dismiss()
                    }
                    if (time !=0L){
                        var stamp = TimeStamp.newInstanceHaomiao(time)
                        if (isLin){
                            tempVehicleLicenceExpireTime = time.toString()
                            timeTv.text = stamp.toStringByDate1()
                        }else{
                            xszTime = time.toString()
                            timeTv.text = stamp.toStringByDateYYYYMM()

                        }
                        isNext()
                    }



                }

            })
            timeLinDetailPop = PopupWindow(stepThreePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            timeLinDetailPop?.setOnDismissListener { backgroundAlpha(1f) }
            val dw = ColorDrawable(0x00000000)
            timeLinDetailPop?.setBackgroundDrawable(dw)
            timeLinDetailPop?.setFocusable(true)
            //设置显示隐藏动画
            timeLinDetailPop?.setAnimationStyle(R.style.pop_translate_top_buttom)
        }
        backgroundAlpha(0.5f)
        timeLinDetailPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }
    /**
     * Otto subscriber for the photo source popup: type 1 goes to the camera, type 2 asks for
     * storage permission for the album, and the popup is dismissed afterwards in every case.
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (event.type == 1) {//拍照上传
            gotoCamera()
        } else if (event.type == 2) {//相册上传
            if (photoPop != null && photoPop!!.isShowing) {
                photoPop!!.dismiss()
            }
            // WRITE_EXTERNAL_STORAGE comes first in this array, which is how setPermissionOprate
            // routes the result to the album branch.
            requestPermission(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")

        }
        if (photoPop != null && photoPop!!.isShowing) {
            photoPop!!.dismiss()
        }
    }
    /**
     * 拍照上传
     */
    private fun gotoCamera() {
        // CAMERA comes first here, so setPermissionOprate routes the result to the camera branch.
        requestPermission(arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")

    }
    /**
     * Picks the action by the first permission in the request array, not by what was asked for; a
     * null or empty array does nothing beyond the base call.
     */
    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.CAMERA) {
            if (isSuccess) {
                val intent = Intent(this, OcrCameraAct::class.java)


                // The photo is written to a folder named after the package under external storage,
                // with a name of the form <currentTimeMillis>.png; the folder is created when
                // missing.
                val sdCardDir = Environment.getExternalStorageDirectory().absolutePath
                val file = File("$sdCardDir/${getActivity().packageName}")
                if (!file.exists()) {
                    file.mkdirs()
                }
                var tempPath = "${file.absolutePath}/${System.currentTimeMillis()}.png"
                // Stores the target path in the current slot's field; onActivityResult reads it
                // back from there, so imageType must not change while the camera is open.
                when(imageType) {
                    1 -> xszFrontPath = tempPath
                    2 -> xszBackPath = tempPath
                    3 -> lszyImageUrl = tempPath
                    4 -> lsfyImageUrl = tempPath
                    5 -> roadLocalLicenceUrl = tempPath
                    6 -> roadLocalLicenceAnnualCheckUrl = tempPath
                }
                intent.putExtra("photoPath", tempPath)

                // Only slots 1 and 2 pass an imageType extra (4 or 5) to OcrCameraAct; the other
                // slots start the camera without one.
                if (imageType == 1){//行驶证正页
                    intent.putExtra("imageType", 4)
                }else if (imageType == 2){//行驶证副页
                    intent.putExtra("imageType", 5)
                }

                startActivityForResult(intent, requestCode)
            } else {
                toastInfo("获取权限失败，无法打开相机")
            }
        }else if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (isSuccess) {
                // Opens the album with one selectable image; the selection comes back as pathList.
                val intent = AlbumActivity.intentBuilder(getActivity())
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }

    }
    /**
     * Handles four kinds of result: a camera photo, an album pick, the next step finishing (code
     * 120), and a car type pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode && resultCode == RESULT_OK){
            // The rotation reported by the camera, or 0 when missing; it is passed to
            // compressImage along with 90.
            var degrees = data?.getIntExtra("rotationDegrees", 0) ?: 0

            when(imageType){
                1 -> {

                    // The compressed file replaces the path. It is shown right away in uploading
                    // state and then uploaded, and the success or failure callback changes that
                    // state later.
                    xszFrontPath = BitmapUtil.compressImage(this, xszFrontPath, 90, degrees)
                    var imageView = (ivLv1.getChildAt(0) as OcrCertifyImageItem)
                    showImage(xszFrontPath, imageView)

                    upload(xszFrontPath)
                }
                2 -> {

                    xszBackPath = BitmapUtil.compressImage(this, xszBackPath, 90, degrees)
                    var imageView = (ivLv2.getChildAt(0) as OcrCertifyImageItem)
                    showImage(xszBackPath, imageView)

                    upload(xszBackPath)
                }
                3 -> {

                    lszyImageUrl = BitmapUtil.compressImage(this, lszyImageUrl, 90, degrees)
                    var imageView = (ivLv3.getChildAt(0) as OcrCertifyImageItem)
                    showImage(lszyImageUrl, imageView)

                    upload(lszyImageUrl)
                }
                4 -> {

                    lsfyImageUrl = BitmapUtil.compressImage(this, lsfyImageUrl, 90, degrees)
                    var imageView = (ivLv4.getChildAt(0) as OcrCertifyImageItem)
                    showImage(lsfyImageUrl, imageView)

                    upload(lsfyImageUrl)
                }
                5->{
                    // Road permit photos go to roadPermitView as local images instead of an
                    // OcrCertifyImageItem.
                    roadLocalLicenceUrl = BitmapUtil.compressImage(this, roadLocalLicenceUrl, 90, degrees)
                    roadPermitView?.setLocalImage(roadLocalLicenceUrl)
                    upload(roadLocalLicenceUrl)
                }
                6->{

                    roadLocalLicenceAnnualCheckUrl = BitmapUtil.compressImage(this, roadLocalLicenceAnnualCheckUrl, 90, degrees)
                    roadPermitView?.setLocalImage(roadLocalLicenceAnnualCheckUrl)
                    upload(roadLocalLicenceAnnualCheckUrl)
                }
            }
        }else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {
            var pathList =data.getStringArrayListExtra("pathList")
            if (pathList == null || pathList.size == 0) {
                return;
            }
            var selectedPath = pathList.get(0)

            when(imageType){
                1 -> {
                    // The album file is passed through getFileByName with 90, and the returned
                    // path is what gets shown and uploaded.
                    xszFrontPath = BitmapUtil.getFileByName(this,selectedPath,90)
                    var imageView = (ivLv1.getChildAt(0) as OcrCertifyImageItem)
                    showImage(xszFrontPath, imageView)

                    upload(xszFrontPath)
                }
                2 -> {
                    xszBackPath = BitmapUtil.getFileByName(this,selectedPath,90)
                    var imageView = (ivLv2.getChildAt(0) as OcrCertifyImageItem)
                    showImage(xszBackPath, imageView)

                    upload(xszBackPath)
                }
                3 -> {
                    lsfyImageUrl = BitmapUtil.getFileByName(this,selectedPath,90)
                    var imageView = (ivLv3.getChildAt(0) as OcrCertifyImageItem)
                    showImage(lsfyImageUrl, imageView)

                    upload(lsfyImageUrl)
                }
                4 -> {
                    lszyImageUrl = BitmapUtil.getFileByName(this,selectedPath,90)
                    var imageView = (ivLv4.getChildAt(0) as OcrCertifyImageItem)
                    showImage(lszyImageUrl, imageView)

                    upload(lszyImageUrl)
                }
                5->{
                    roadLocalLicenceUrl = BitmapUtil.getFileByName(this,selectedPath,90)
                    roadPermitView?.setLocalImage(roadLocalLicenceUrl)
                    upload(roadLocalLicenceUrl)
                }
                6->{
                    roadLicenceAnnualCheckUrl = BitmapUtil.getFileByName(this,selectedPath,90)
                    roadPermitView?.setLocalImage(roadLicenceAnnualCheckUrl)
                    upload(roadLicenceAnnualCheckUrl)
                }
            }
        }else if (requestCode == 120 && resultCode == RESULT_OK) {
            setResult(120)
            finish()
        }else if (requestCode == carTypeRequestCode && resultCode == RESULT_OK){
            // A missing carTypeDesc shows as empty text; carType may become null and is then sent
            // as "".
            carType = data?.getStringExtra("carType")
            carTypeDesc = data?.getStringExtra("carTypeDesc")
            carTypeTv.text = carTypeDesc ?: ""
        }
    }

    /**
     * A local file path is handed to setNetRes; null becomes "". uploading() puts the item in its
     * in-progress state until uploadFinish or uploadFail.
     */
    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(url ?: "")
        imageView.uploading()
    }

    /**
     * Returns without a loading dialog or callback when the path is empty or the file does not
     * exist. getUserInfo() must be non-null here, or the !! throws. The upload is sent as type
     * "png".
     */
    fun upload(filePath: String?) {//上传证件照片
        if (TextUtils.isEmpty(filePath)){
            return
        }
        var path = filePath ?: ""

        val palPath = File(path)
        if (!palPath.exists()) {
            return;
        }
        showLoadingDialog("上传中")
        val fileUpload = FileUpload(getUserInfo()!!.userCode, "png", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), palPath, false, object : FileUpload.FileUploadListener2 {
            // The slot is taken from imageType at completion time. A null or empty url goes to
            // uploadFail. Slots 1 and 2 go on to OCR, slots 3 and 4 only refresh the info block,
            // and slots 5 and 6 update the road permit view and the submit button.
            override fun success(url: String?) {
                // Closes the loading dialog before branching, so both the empty-url case and the
                // normal case leave no spinner.
                dismissLoadingDialog()
                if (url.isNullOrEmpty()) {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                }else{
                    when(imageType){
                        1 -> {
                            uploadAgainTv1.text = "重新上传"
                            uploadedXszFrontPath = url
                            // The cast relies on addImageView having put exactly one
                            // OcrCertifyImageItem into the container.
                            var imageView = (ivLv1?.getChildAt(0) as OcrCertifyImageItem)
                            imageView.uploadFinish()
                            // OCR runs only after the address is stored; its callback refreshes
                            // the info block and the submit state.
                            ocr(1, url)
                        }
                        2 -> {
                            uploadAgainTv2.text = "重新上传"
                            uploadedXszBackPath = url
                            var imageView = (ivLv2?.getChildAt(0) as OcrCertifyImageItem)
                            imageView.uploadFinish()
                            ocr(2,url)
                        }
                        3 -> {
                            uploadAgainTv1.text = "重新上传"
                            tempVehicleLicenceFront = url
                            var imageView = (ivLv3?.getChildAt(0) as OcrCertifyImageItem)
                            imageView.uploadFinish()
                            // Temporary-plate images get no OCR; once both addresses exist,
                            // showCarInfoLayout shows the info block.
                            showCarInfoLayout()
                        }
                        4 -> {
                            uploadAgainTv2.text = "重新上传"
                            tempVehicleLicenceBack = url
                            var imageView = (ivLv4?.getChildAt(0) as OcrCertifyImageItem)
                            imageView.uploadFinish()
                            showCarInfoLayout()
                        }
                        5->{
                            // Stores the returned address and shows it in roadPermitView; isNext
                            // reads roadPermitView.roadUrl, not this field.
                            roadLicenceUrl = url
                            roadPermitView?.setNetImage(roadLicenceUrl)
                            isNext()
                        }
                        6->{
                            roadLicenceAnnualCheckUrl = url
                            roadPermitView?.setNetImage(roadLicenceAnnualCheckUrl)
                            isNext()
                        }
                    }
                }

            }

            // The server message is shown as given, and uploadFail resets the slot that imageType
            // names at that moment.
            override fun fail(message: String?) {
                dismissLoadingDialog()
                toastInfo(message)
                uploadFail()
            }

            override fun progress(progress: Int) {
            }

        })
    }
    /**
     * For slots 1 to 4 this clears only the local path and marks the image as failed; the
     * uploaded* and temp* address fields keep any earlier value, so an earlier good upload still
     * counts in isNext. Slots 5 and 6 clear the stored address and the view's image.
     */
    fun uploadFail(){
        when(imageType){
            1 -> {
                xszFrontPath = ""
                uploadAgainTv1.text = "重新上传"
                var imageView = (ivLv1?.getChildAt(0) as OcrCertifyImageItem)
                imageView.uploadFail()
            }
            2 -> {
                xszBackPath = ""
                uploadAgainTv2.text = "重新上传"
                var imageView = (ivLv2?.getChildAt(0) as OcrCertifyImageItem)
                imageView.uploadFail()
            }
            3 -> {
                lszyImageUrl = ""
                uploadAgainTv1.text = "重新上传"
                var imageView = (ivLv3?.getChildAt(0) as OcrCertifyImageItem)
                imageView.uploadFail()
            }
            4 -> {
                lsfyImageUrl = ""
                uploadAgainTv2.text = "重新上传"
                var imageView = (ivLv4?.getChildAt(0) as OcrCertifyImageItem)
                imageView.uploadFail()
            }
            5->{
                roadLicenceUrl = ""
                roadPermitView?.setNetImage("")
            }
            6->{
                roadLicenceAnnualCheckUrl = ""
                roadPermitView?.setNetImage("")
            }
        }
    }

    /**
     * cardSide is the xsz slot number, 1 for front and 2 for back. The returned executeId is
     * stored under that cardSide.
     */
    fun ocr(cardSide:Int,url:String?){
        // The request carries the side number and the uploaded address; a null url is sent as "".
        val map = HashMap<String, String>()
        map["cardSide"] = cardSide.toString()
        map["url"] = url ?: ""

        // Both lambdas end in showCarInfoLayout, so the info block and the submit state refresh on
        // every outcome.
        RequestUtil.getInstance().ocrXszCertify(map,this,{showCarInfoLayout()},{

            if (it != null && it.isSuccess){
                when(cardSide){
                    1 -> vehicleLicenceFrontOcrId = it.executeId
                    2 -> vehicleLicenceBackOcrId = it.executeId
                }
                // OCR values only replace the stored plate or time when present; an empty result
                // keeps what the user entered.
                if (!it.carNumber.isNullOrEmpty()){
                    carNumber = it.carNumber
                }

               // The presence of effectiveTime decides the update, but the stored value is
               // effectiveTimestamp, which is then parsed as a millisecond Long by
               // showCarInfoLayout.
               if (!it.effectiveTime.isNullOrEmpty()){
                   xszTime = it.effectiveTimestamp
               }
                showCarInfoLayout()
            }else if (it != null && it.isValidateSession()){
                toastInfo("账号异常，请重新登录")
                toLogin()
            }else run {
                if (it != null && it.needToast()){
                    toastInfo(it.errorMsg)
                }
                showCarInfoLayout()
            }
        })
    }

    /**
     * Shows carInfoLv once both images of the current mode have upload addresses, and never hides
     * it. It refreshes the plate and time text from the fields. For example, an xszTime equal to
     * the string of Long.MAX_VALUE shows "长期有效", "0" shows nothing, and any other value is
     * formatted as a date.
     */
    private fun showCarInfoLayout(){
        if (!isLin) {
            if (uploadedXszFrontPath.isNullOrEmpty() || uploadedXszBackPath.isNullOrEmpty()){

            }else{
                carInfoLv.visibility = View.VISIBLE
                if (!carNumber.isNullOrEmpty()){
                    carNoTv.text = carNumber
                }else{
                    carNoTv.text
                }
                if (!xszTime.isNullOrEmpty()){
                    if (xszTime == null || xszTime == "0") {
                        timeTv.text = ""
                    } else if (xszTime != null && xszTime == Long.MAX_VALUE.toString()) {
                        timeTv.text = "长期有效"
                    } else {
                        val stamp = TimeStamp.newInstanceHaomiao(xszTime!!.toLong())
                        timeTv.text = stamp.toStringByDateYYYYMM()
                    }
                } else {
                    timeTv.text = ""
                }
            }
        }else{
            if (tempVehicleLicenceFront.isNullOrEmpty() || tempVehicleLicenceBack.isNullOrEmpty()){

            }else{
                carInfoLv.visibility = View.VISIBLE
                // In temporary mode an empty plate clears carNoTv, which then keeps submit
                // disabled in isNext.
                if (!tempPlateNumber.isNullOrEmpty()){
                    carNoTv.text = tempPlateNumber
                }else{
                    carNoTv.text = ""
                }
                if (!tempVehicleLicenceExpireTime.isNullOrEmpty()){
                    if (tempVehicleLicenceExpireTime == null || tempVehicleLicenceExpireTime == "0") {
                        timeTv.text = ""
                    } else if (tempVehicleLicenceExpireTime != null && tempVehicleLicenceExpireTime == Long.MAX_VALUE.toString()) {
                        timeTv.text = "长期有效"
                    } else {
                        val stamp = TimeStamp.newInstanceHaomiao(tempVehicleLicenceExpireTime!!.toLong())
                        timeTv.text = stamp.toStringByDate1()
                    }
                } else {
                    timeTv.text = ""
                }
            }
        }
        // Always ends by re-checking the submit state.
        isNext()
    }

    /**
     * 是否可以跳转下一步
     */
    private fun isNext(){
        if (isLin){
            if (!tempVehicleLicenceFront.isNullOrEmpty() && !tempVehicleLicenceBack.isNullOrEmpty() && carNoTv?.text.toString().isNotEmpty() && timeTv?.text.toString().isNotEmpty()){
                submitTv.isEnabled = true
            }else{
                submitTv.isEnabled = false
            }

        }else{
            /**
             * 是否必传道路运输证信息
             */
            var flag = if(roadLicenceCertifyIsMust){
                // yearUrl is not part of this check.
                if (!roadPermitView?.getNo1().isNullOrEmpty() && !roadPermitView?.getNo2().isNullOrEmpty() && !roadPermitView?.roadUrl.isNullOrEmpty()){
                    true
                }else{
                    false
                }
            }else{
                  true
            }
            if (!uploadedXszFrontPath.isNullOrEmpty() && !uploadedXszBackPath.isNullOrEmpty() && carNoTv?.text.toString().isNotEmpty() && flag){
                submitTv.isEnabled = true
            }else{
                submitTv.isEnabled = false
            }
        }


    }

    /**
     * Builds one request for the current mode. Images, plate and expiry come from the temp* or
     * regular fields. An empty expiry is sent as "0". The qualification and road permit keys are
     * added only in regular mode, and road values are read from roadPermitView. Every value is
     * non-null.
     */
    fun submit(){
        val map = HashMap<String, String>()

        map["drivinglicence"] = uploadedDriverPath ?: ""

        map["vehicleLicenceFrontOcrId"] = vehicleLicenceFrontOcrId ?: ""
        map["vehicleLicenceBackOcrId"] = vehicleLicenceBackOcrId ?: ""
        if (isLin){
            map["runLincence"] = tempVehicleLicenceFront ?: ""
            map["runLincenceCounterpart"] = tempVehicleLicenceBack ?: ""
            map["plateNumber"] = tempPlateNumber ?: ""

            if (TextUtils.isEmpty(tempVehicleLicenceExpireTime)) {
                map["vehicleLicenceExpireTime"] = "0"
            } else {
                map["vehicleLicenceExpireTime"] = tempVehicleLicenceExpireTime ?: ""
            }
        }else{
            map["runLincence"] = uploadedXszFrontPath ?: ""
            map["runLincenceCounterpart"] = uploadedXszBackPath ?: ""
            map["plateNumber"] = carNumber ?: ""
            if (TextUtils.isEmpty(xszTime)) {
                map["vehicleLicenceExpireTime"] = "0"
            } else {
                map["vehicleLicenceExpireTime"] = xszTime ?: ""
            }
            map["qualificationCertificateUrl"] = qualificationCertificateUrl ?: ""
            map["qualificationCertificate"] = qualificationCertificate ?: ""
            map["qualifyRegionCode"] = qualifyRegionCode ?: ""

            map["roadLicenceUrl"] = roadPermitView?.roadUrl ?: ""
            map["roadLicenceAnnualCheckUrl"] = roadPermitView?.yearUrl ?: ""
            map["roadLicenceCode"] = roadPermitView?.getNo1() ?: ""
            map["businessLicenceCode"] = roadPermitView?.getNo2() ?: ""
        }
         // Sent as the text "true" or "false".
         map["temporaryVehicleFlag"] = isLin.toString()
        map["driverLicenceOcrId"] = driverLicenceOcrId ?: ""
        map["carType"] = carType ?: ""
        map["driverType"] = driverType ?: ""
        map["endDate"] = driverTime ?: ""

        map["v"] = "2.0"
        map["method"] = "driver.vehicle.license.certify"
        // The parameters go through commonParams before sending; the raw response is parsed as
        // RopStatusResult.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, this),this , null, {
            val isSuccess = Gson().fromJson<RopStatusResult>(it, RopStatusResult::class.java)
            // On success the next step opens with request code 120, which onActivityResult uses to
            // close this screen after it.
            if (isSuccess != null && isSuccess.isSuccess()){
                val intent = Intent(this, GoodsCertifyStep3Act::class.java)

                startActivityForResult(intent,120)
            }else if (isSuccess != null && isSuccess.isValidateSession()){
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else {
                // Errors are shown only when the result asks for a toast; otherwise a failed
                // submit is silent.
                if (isSuccess != null && isSuccess.needToast())
                    toastInfo(isSuccess.errorMsg)

            }
        })
    }

    /**
     * Returns RESULT_OK with the collected values instead of calling the default back handling, so
     * the previous step can restore them. Most keys match the extras read in onCreate.
     */
    override fun onBackPressed() {

        val intent = Intent()
        intent.putExtra("vehicleLicence", uploadedXszFrontPath)
        intent.putExtra("vehicleLicenceAttached", uploadedXszBackPath)
        intent.putExtra("vehicleLicenceFrontOcrId", vehicleLicenceFrontOcrId)
        intent.putExtra("vehicleLicenceBackOcrId", vehicleLicenceBackOcrId)
        // The plate is read from carNoTv, so it is whichever plate the current mode shows.
        intent.putExtra("plateNumber", carNoTv.text.toString())
        intent.putExtra("vehicleLicenceExpireTime", xszTime)

        intent.putExtra("carType", carType)
        intent.putExtra("carTypeDesc", carTypeDesc)

        intent.putExtra("tempPlateNumber", tempPlateNumber)
        intent.putExtra("tempVehicleLicenceFront", tempVehicleLicenceFront)
        intent.putExtra("tempVehicleLicenceBack", tempVehicleLicenceBack)
        intent.putExtra("tempVehicleLicenceExpireTime", tempVehicleLicenceExpireTime)
        // Road permit values come from roadPermitView under these four key names.
        intent.putExtra("roadUrl", roadPermitView?.roadUrl)// 道路运输证
        intent.putExtra("yearUrl", roadPermitView?.yearUrl)// 年检
        intent.putExtra("roadNo", roadPermitView?.getNo1())// 编号
        intent.putExtra("roadPermit", roadPermitView?.getNo2())// 营业执照


        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
