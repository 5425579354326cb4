/*
 * Runs the first step of driver certification. It loads the saved certify record, shows the ID
 * card data read-only, lets the user photograph or pick a driver licence, uploads it and runs
 * licence OCR to fill the vehicle type and expiry. A licence tap opens CertifyDialog, then the
 * photo popup, then the Otto event popEvent, a permission request, setPermissionOprate, camera or
 * album, onActivityResult, upload and driverOcr. The shared imageType field routes the photo and
 * upload results (3 licence, 4 qualification). In two-step mode toNext hands everything to
 * GoodsCertifyStep2Act and stores what comes back; otherwise reviseCertify submits directly, and
 * success leads through GoodsCertifyStep3Act back to MyInfoActivity.
 */
package com.telrazo.ixlebex.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.fragment.app.Fragment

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
import com.telrazo.ixlebex.bean.DriverOcrResult
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.me.activity.GoodsCertifyStep3Act
import com.telrazo.ixlebex.me.activity.MyInfoActivity
import com.telrazo.ixlebex.me.activity.OcrCameraAct
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.request.ResponseThrowable
import com.telrazo.ixlebex.util.AlignedTextUtils
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.utl.TimeStamp
import com.telrazo.ixlebex.view.QuaInfoView

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.act_goods_certify_step1.*
import kotlinx.coroutines.Job

class GoodsCertifyStep1Act : BaseActivity() {

    /**
     * Built lazily by showPop on first use, then reused for every later photo request.
     */
    private var photoPop: PopupWindow? = null

    /**
     * Local file for the licence photo: the camera target path set before launch, then replaced by
     * the compressed or album-copied file returned by BitmapUtil.
     */
    private var driverPath: String? = null

    //身份证正面回传url
    private var uploadedIdCardFrontPath: String? = null

    //身份证反面回传url
    private var uploadedIdCardBackPath: String? = null

    //驾驶证回传地址
    private var uploadedDriverPath: String? = null

    //姓名
    private var driverName: String? = null

    //身份证号码
    private var idCard: String? = null

    //结束时间
    private var endTime: String? = null

    //起始时间
    private var startTime: String? = null

    //图片选择类型
    internal var imageType: Int = 0

    //是否是注册认证
    private var isRegister: Boolean = false

    //是否存在二步操作
    private var isHasTwoStep: Boolean = false

    private var job: Job? = null//协程job

    //行驶证信息，给第二步
    private var vehicleLicence: String? = null

    //行驶证信息，附页
    private var vehicleLicenceAttached: String? = null

    //行驶证信息，正面ocrId
    private var vehicleLicenceFrontOcrId: String? = null

    //行驶证信息，背面ocrId
    private var vehicleLicenceBackOcrId: String? = null

    //行驶证信息，车牌
    private var plateNumber: String? = null

    //行驶证信息，时间
    private var vehicleLicenceExpireTime: String? = null

    //行驶证信息，临时车牌
    private var tempPlateNumber: String? = null

    //行驶证信息，临时时间
    private var tempVehicleLicenceExpireTime: String? = null

    //行驶证信息，临时正面
    private var tempVehicleLicenceFront: String? = null

    //行驶证信息，临时反面
    private var tempVehicleLicenceBack: String? = null

    //车辆车型描述
    private var carTypeDesc: String? = null

    //车型
    private var carType: String? = null

    // 道路运输证url
    private var roadUrl: String? = null

    // 道路运输证 年审页url
    private var yearUrl: String? = null

    // 道路运输证 编号
    private var roadNo: String? = null

    // 经营许可证编号
    private var roadPermit: String? = null

    //是否强制认证道路运输证
    private var roadLicenceCertifyIsMust: Boolean = false

    //是否强制认证资格证
    private var qualificationCertifyIsMust: Boolean = false

    //从相机跳转
    private var requestCode = 100

    //从相册跳转
    private var albumRequestCode = 110

    //跳转第二步认证
    private var nextRequestCode = 120

    /**
     * Licence vehicle type from OCR or the saved record; requests send carTypeTv's text instead,
     * so manual edits count.
     */
    private var driverType: String? = null//驾驶证车型

    /**
     * Milliseconds timestamp as a string; Long.MAX_VALUE as a string means long-term and "0" or
     * empty means unknown. reviseCertify sends "0" when it is empty.
     */
    private var driverTime: String? = null//驾驶证时间

    /**
     * executeId from the last successful licence OCR; sent to step 2 and in reviseCertify, as an
     * empty string if OCR never succeeded.
     */
    private var driverLicenceOcrId: String? = null//驾驶证ocrId，第二步操作需要

    /**
     * Record loaded by query; setData fills the screen from it, and reviseCertify resends its ID
     * card fields unchanged.
     */
    private var certifyInfo: DriverCertifyUser? = null

    /**
     * Created only in setData when the record has no qualification certificate. Every use is
     * null-safe, so while it is null isNext treats the qualification as done and requests send
     * empty strings.
     */
    private var quaInfoView: QuaInfoView? = null//道运证资格证

    //道运证本地图
    private var quaLocalImageUrl: String? = null

    //道运证 网络图片
    private var quaImageUrl: String? = null


    /**
     * addImageView must run before query, because setData casts driverLicenseLv.getChildAt(0) to
     * OcrCertifyImageItem and needs that item already in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_goods_certify_step1)
        // Hosts the title bar fragment in frg_title with the page title and its boolean flag.
        supportFragmentManager.beginTransaction().replace(R.id.frg_title, TitleFragment.build("实名认证", true) as Fragment).commit()
        addImageView()
        isRegister = intent.getBooleanExtra("isRegister", false)
        isHasTwoStep = intent.getBooleanExtra("isHasTwoStep", false)
        //是否存在二步操作
        if (isHasTwoStep) {
            // The header row and the "下一步" label appear only in two-step mode; otherwise the
            // button reads "确定" and submits directly.
            headLv.visibility = View.VISIBLE
            nextTv.text = "下一步"
        } else {
            headLv.visibility = View.GONE
            nextTv.text = "确定"
        }
        // The same button either opens step 2 or submits the revision, chosen by the isHasTwoStep
        // extra.
        nextTv.setOnClickListener {
            if (isHasTwoStep) {
                toNext()
            } else {
                reviseCertify()
            }
        }
        // isNext needs a non-empty vehicle type, so each edit, including OCR setting the text,
        // re-evaluates the button.
        carTypeTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                isNext()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        idCardTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Passes the unmasked idCard field from the record, not the masked text shown in
                // idCardTv.
                quaInfoView?.setIdCard(idCard ?: "")
                isNext()
            }
        })
        nameHeadTv.text = AlignedTextUtils.formatText("姓名")
        // query and queryCertifySwitch run at the same time. If the switch answer comes first,
        // setData later applies the stored flag to the new QuaInfoView; if it comes second,
        // queryCertifySwitch updates the existing view.
        query()
        /**
         *道运证qualificationCertifyIsMust true 表示强制认证
         */
        queryCertifySwitch()
    }

    //获得认证信息
    fun query() {
        // A successful record is stored and rendered. An invalid session shows a toast and goes to
        // login, other failures toast only when needToast says so, and a null bean is ignored.
        RequestUtil.getInstance().queryDriverCertifyInfo(this, null, { bean ->
            if (bean != null && bean.isSuccess) {
                certifyInfo = bean
                setData()
            } else if (bean != null && bean.isValidateSession) {
                toastInfo("账号异常，请重新登录")
                toLogin()
            } else if (bean != null && bean.needToast()) {
                toastInfo(bean.errorMsg)
            }
        }, false, false)
    }

    //相机布局自定义
    private fun addImageView() {
        // Puts one OcrCertifyImageItem into each container. Only the licence item is clickable;
        // the ID card items just show sample images. Later code reads each item back with
        // getChildAt(0).
        val idCardFrontImg = OcrCertifyImageItem(this)
        // Only the front ID card item gets explicit MATCH_PARENT layout params.
        var idCardFrontLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        idCardFrontImg.layoutParams = idCardFrontLayoutParams
        idCardFrontImg.setLocalRes(R.drawable.pic_idcard_zm, false)
        idCardFrontLayout.removeAllViews()
        idCardFrontLayout.addView(idCardFrontImg)


        val idCardBackImg = OcrCertifyImageItem(this)
        idCardBackImg.setLocalRes(R.drawable.pic_idcard_bm, false)
        idCardBackLayout.removeAllViews()
        idCardBackLayout.addView(idCardBackImg)

        val licenseImg = OcrCertifyImageItem(this)
        licenseImg.setLocalRes(R.drawable.pic_ocr_jsz_q)
        licenseImg.setOnClickListener {
            // imageType must be set before the dialog opens, because every later photo and upload
            // callback branches on it.
            imageType = 3
            showHintDialog(it)
        }
        driverLicenseLv.removeAllViews()
        driverLicenseLv.addView(licenseImg)
    }

    /**
     * Shows a sample-licence dialog; confirming it opens the photo popup anchored to the tapped
     * view.
     */
    private fun showHintDialog(it: View) {
        val dialog = CertifyDialog(activity)
        dialog.setImageID(R.drawable.pic_zjsl_jsz)
        dialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener {
            override fun clickListener() {
                showPop(it)
            }
        })
        dialog.show()
    }


    //显示拍照PopupWindow
    fun showPop(v: View) {
        // Hides the soft keyboard first so it does not stay over the full-screen popup.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (photoPop == null) {
            photoPop = PopupWindow(SelectImgPop.builder(activity, false), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            photoPop!!.setOnDismissListener { backgroundAlpha(1f) }
            // 0x000000 is an ARGB int with zero alpha, so the background is fully transparent;
            // together with isFocusable the popup takes focus and touches.
            photoPop!!.setBackgroundDrawable(ColorDrawable(0x000000))
            photoPop!!.isFocusable = true
            photoPop!!.animationStyle = R.style.pop_translate_top_buttom
        } else {
            // A reused popup that is still showing is dismissed before it is shown again.
            if (photoPop!!.isShowing) photoPop!!.dismiss()
        }
        // Dims the activity while the popup is open; the dismiss listener restores alpha to 1.
        backgroundAlpha(0.5f)
        photoPop!!.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Receives the popup's choice over the Otto bus: type 1 is camera, type 2 is album, and any
     * other type only closes the popup.
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (photoPop != null && photoPop!!.isShowing) photoPop!!.dismiss()
        if (event.type == 1) {//相机
            gotoCamera()
        } else if (event.type == 2) {//相册
            if (photoPop != null && photoPop!!.isShowing) photoPop!!.dismiss()
            // WRITE_EXTERNAL_STORAGE must stay first here, because setPermissionOprate tells album
            // requests from camera requests by the first array element.
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")
        }
    }

    //拍照
    private fun gotoCamera() {
        requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
    }


    /**
     * Dispatches on permission[0] only: CAMERA opens the camera and WRITE_EXTERNAL_STORAGE opens
     * the album; a null or empty array does nothing.
     */
    override fun setPermissionOprate(permission: Array<String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission == null || permission.isEmpty()) return
        if (permission[0] == Manifest.permission.CAMERA) {
            if (isSuccess) {//拍照权限
                val intent = Intent(this, OcrCameraAct::class.java)
                // Photos go into a folder named after the package under the external storage root,
                // created if missing.
                val f = File(Environment.getExternalStorageDirectory().absolutePath + "/" + activity.packageName)
                if (!f.exists()) {
                    f.mkdirs()
                }
                // The file name is the current time in milliseconds, for example
                // 1700000000000.png, so each capture gets a new file.
                val path = f.absolutePath + "/" + System.currentTimeMillis() + ".png"
                when (imageType) {
                    // The target path is kept in the field for the current imageType so
                    // onActivityResult can compress that same file; other types keep no path.
                    3 -> driverPath = path
                    4 -> quaLocalImageUrl = path
                }
                intent.putExtra("photoPath", path)
                // Qualification photos launch the camera with imageType 0; the licence passes its
                // own value 3.
                if (imageType == 4) {
                    intent.putExtra("imageType", 0)
                } else {
                    intent.putExtra("imageType", imageType)
                }
                startActivityForResult(intent, requestCode)
            } else {
                toastInfo("获取权限失败，无法打开相机")
            }
        } else if (permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {//相册权限
            if (isSuccess) {
                val intent = AlbumActivity.intentBuilder(activity)
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    /**
     * Routes results by request code: 100 camera, 110 album (which reports result code 110 rather
     * than RESULT_OK), 120 step 2, and 130 the result screen.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // Rotation defaults to 0 when the camera returns no data.
            var rotation = 0
            if (data != null) {
                rotation = data.getIntExtra("rotationDegrees", 0)
            }
            when (imageType) {
                3 -> {
                    // Compresses at quality 90 with the reported rotation. A null result is stored
                    // as is, so upload returns without doing anything, and the preview gets an
                    // empty string.
                    var path = BitmapUtil.compressImage(this, driverPath, 90, rotation)
                    driverPath = path
                    if (path == null) {
                        path = ""
                    }

                    showImage(path, driverLicenseLv.getChildAt(0) as OcrCertifyImageItem)
                    upload(driverPath)
                }
                4 -> {//道运证
                    quaLocalImageUrl = BitmapUtil.compressImage(this, quaLocalImageUrl, 90, rotation)
                    // Shows the local image in the qualification view before the upload finishes.
                    if (quaInfoView != null) quaInfoView?.setLocalImage(quaLocalImageUrl)
                    upload(quaLocalImageUrl)
                }
            }
        } else if (requestCode == this.albumRequestCode && resultCode == 110) {
            // Only the first selected path is used, matching the maxCount of 1 sent to the album.
            if (data == null) return
            val listexter = data.getStringArrayListExtra("pathList")
            if (listexter == null || listexter.isEmpty()) return
            val path = listexter[0]
            when (imageType) {
                3 -> {
                    // The album file goes through BitmapUtil.getFileByName at quality 90 instead
                    // of the camera's compress-and-rotate path.
                    driverPath = BitmapUtil.getFileByName(this, path, 90)
                    val driverLicenseImg = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
                    showImage(driverPath, driverLicenseImg)
                    upload(driverPath)
                }
                4 -> {//道运证
                    quaLocalImageUrl = BitmapUtil.getFileByName(this, path, 90)
                    if (quaInfoView != null) quaInfoView?.setLocalImage(quaLocalImageUrl)
                    upload(quaLocalImageUrl)
                }
            }
        } else if (requestCode == this.nextRequestCode && resultCode == Activity.RESULT_OK) {
            //第二步行驶证、道运证信息回传
            vehicleLicence = data?.getStringExtra("vehicleLicence")
            // Step 2 returns its vehicle and road licence data; keeping it lets toNext send it
            // back so step 2 opens pre-filled next time.
            vehicleLicenceAttached = data?.getStringExtra("vehicleLicenceAttached")
            vehicleLicenceFrontOcrId = data?.getStringExtra("vehicleLicenceFrontOcrId")
            vehicleLicenceBackOcrId = data?.getStringExtra("vehicleLicenceBackOcrId")
            plateNumber = data?.getStringExtra("plateNumber")
            vehicleLicenceExpireTime = data?.getStringExtra("vehicleLicenceExpireTime")
            tempPlateNumber = data?.getStringExtra("tempPlateNumber")
            tempVehicleLicenceExpireTime = data?.getStringExtra("tempVehicleLicenceExpireTime")
            tempVehicleLicenceFront = data?.getStringExtra("tempVehicleLicenceFront")
            tempVehicleLicenceBack = data?.getStringExtra("tempVehicleLicenceBack")
            carTypeDesc = data?.getStringExtra("carTypeDesc")
            carType = data?.getStringExtra("carType")
            roadUrl = data?.getStringExtra("roadUrl")
            yearUrl = data?.getStringExtra("yearUrl")
            roadNo = data?.getStringExtra("roadNo")
            roadPermit = data?.getStringExtra("roadPermit")
        } else if (requestCode == this.nextRequestCode && resultCode == 120) {
            // Result code 120 from step 2 returns to MyInfoActivity. CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance and removes the screens above it, then this step
            // finishes.
            val intent = MyInfoActivity.intentBuilder(activity)
            intent.putExtra("isRegister", false)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        } else if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            // 修改认证成功
            val intent = MyInfoActivity.intentBuilder(activity)
            // Same return path as result code 120, after GoodsCertifyStep3Act confirms a
            // successful revision.
            intent.putExtra("isRegister", false)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        }
    }

    //拍照回传刷新
    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        // Loads the local path into the item and switches it into the uploading state; upload's
        // callbacks later mark it finished or failed.
        imageView.setNetRes(url ?: "")
        imageView.uploading()
    }

    //上传
    fun upload(filePath: String?) {
        // An empty path or a missing file returns silently, without a loading dialog or a failure
        // state.
        if (TextUtils.isEmpty(filePath)) return
        val userInfo = getUserInfo()
        val file = File(filePath!!)
        if (!file.exists()) return
        showLoadingDialog("上传中")
        // Uploads the file as png to File_UP_NEW_URL under the current user's code.
        val fileUpload = FileUpload(userInfo!!.userCode, "png", HttpTool.File_UP_NEW_URL)
        fileUpload.uploadhttp(activity, file, false, object : FileUpload.FileUploadListener2 {
            override fun success(url: String?) {
                dismissLoadingDialog()
                // A null or empty URL counts as a failed upload.
                if (url.isNullOrEmpty()) {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                    return
                }
                // imageType is read when the callback runs, not when the upload started.
                when (imageType) {
                    3//驾驶证

                    -> {
                        // Stores the server URL that isNext and the requests need, ends the
                        // uploading state, then starts OCR on that URL.
                        uploadAgainTv3.text = "重新上传"
                        uploadedDriverPath = url
                        val height = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
                        height.uploadFinish()
                        driverOcr(url)
                    }
                    4 -> {

                        // The qualification view switches from the local preview to the uploaded
                        // URL, which isNext and the requests read through getQuaImageUrl.
                        quaImageUrl = url
                        if (quaInfoView != null) quaInfoView?.setNetImage(quaImageUrl)
                    }
                }
                isNext()
            }

            override fun progress(current: Int) {

            }

            override fun fail(msg: String) {
                dismissLoadingDialog()
                toastInfo(msg)
                uploadFail()
            }
        })
    }

    /**
     * 驾驶证解析
     */
    fun driverOcr(url: String?) {
        // Sends the uploaded URL with method driverlicense.ocr; commonParams adds the shared
        // request parameters.
        val map = HashMap<String, String>()
        map["url"] = url ?: ""
        map["method"] = "driverlicense.ocr"
        val map2 = RequestUtil.getInstance().commonParams(map, this)
        val ropSuccess: (String?) -> Unit = { result ->
            driverInfoGroup.visibility = View.VISIBLE
            val driverOcrResult = Gson().fromJson(result, DriverOcrResult::class.java)
            if (driverOcrResult.isSuccess) {
                driverLicenceOcrId = driverOcrResult.executeId
                if (!TextUtils.isEmpty(driverOcrResult.type)) {
                    driverType = driverOcrResult.type ?: ""
                    carTypeTv.setText(driverType)
                }
                if (!TextUtils.isEmpty(driverOcrResult.endDate)) {
                    driverTime = driverOcrResult.endDate
                    // endDate "0" or empty gives a blank label, and Long.MAX_VALUE as a string
                    // gives "长期有效". Any other value is read as milliseconds, e.g. "1893456000000"
                    // is formatted by toStringByDate1.
                    driverTime?.let { if (it.isNotEmpty() && driverTime != "0") {
                        if (driverTime != null && driverTime == Long.MAX_VALUE.toString()) {
                            driverTimeTv.text = "长期有效"
                        } else {
                            var endTime = TimeStamp.newInstanceHaomiao(driverTime?.toLong() ?: 0L)
                            driverTimeTv.text = endTime.toStringByDate1()
                        }
                    } else {
                        driverTimeTv.text = ""
                    } }
                }
            } else if (driverOcrResult.isValidateSession) {
                // An invalid session goes to login with no toast, unlike query.
                toLogin()
            } else {
                toastInfo(driverOcrResult.errorMsg)
            }
            isNext()
        }
        // On a network failure the info group is still shown, so its fields can be filled by hand.
        val ropFailed: (ResponseThrowable) -> Unit = { responseThrowable ->
            toastInfo(responseThrowable.errMsg)
            driverInfoGroup.visibility = View.VISIBLE
        }
        RequestUtil.getInstance().request(map2, this, ropFailed, ropSuccess)

    }

    //上传失败
    fun uploadFail() {
        // Resets the item for the current imageType to its failed state; for the qualification it
        // also clears the stored URL so isNext sees no image.
        when (imageType) {
            1//身份证正面
            -> {
                val item = idCardFrontLayout.getChildAt(0) as OcrCertifyImageItem
                item.uploadFail()
            }
            2//身份证反面
            -> {
                val item1 = idCardBackLayout.getChildAt(0) as OcrCertifyImageItem
                item1.uploadFail()
            }
            3//驾驶证
            -> {
                val item2 = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
                item2.uploadFail()
            }
            4 -> {
                quaImageUrl = ""
                if (quaInfoView != null) quaInfoView?.setNetImage(quaImageUrl)
            }
        }
    }

    /**
     * Enables the button only when the licence URL exists and carTypeTv has text. When the view
     * exists and the switch makes the qualification mandatory, it also needs both an image URL and
     * a certificate number; e.g. an image with no number leaves the button off.
     */
    internal fun isNext() {
        val quaImage: Boolean
        if (quaInfoView != null && qualificationCertifyIsMust) {
            //判断道运证
            quaImage = quaInfoView?.getQuaImageUrl()?.isNotEmpty() == true && quaInfoView?.getQuaNo()?.isNotEmpty() == true
        } else {
            quaImage = true
        }
        nextTv.setEnabled(uploadedDriverPath?.isNotEmpty() == true && carTypeTv?.getText().toString().isNotEmpty() && quaImage)
    }


    override fun onDestroy() {
        // Cancels the coroutine job, if one is set, before the activity is torn down.
        if (job != null) job!!.cancel()
        super.onDestroy()
    }

    /**
     * Copies the record into fields and views. It does nothing until query has stored a record,
     * and it must run after addImageView.
     */
    fun setData() {
        if (certifyInfo == null) {
            return
        }
        uploadedIdCardFrontPath = certifyInfo?.idcardfrontphoto
        driverName = certifyInfo?.username
        idCard = certifyInfo?.idcode
        uploadedIdCardBackPath = certifyInfo?.idcardbackphoto
        endTime = certifyInfo?.idcardexpiretime
        startTime = certifyInfo?.idcardbegintime
        uploadedDriverPath = certifyInfo?.drivinglicence
        driverTime = certifyInfo?.driverlicenceexpiretime
        driverType = certifyInfo?.driverType
        nameTv.setText(driverName ?: "")
        // Masks the number as first character, 16 asterisks, last character, e.g. an 18-digit
        // number becomes "1****************X". The shown text is always 18 characters long.
        if (idCard?.isNullOrBlank() == false && idCard?.length ?: 0 > 0) {
            idCardTv?.setText("${idCard?.substring(0, 1)}****************${idCard?.substring(idCard?.length!! - 1, idCard?.length ?: 0)}")
        }
        // longTermFlag overrides the stored expiry with Long.MAX_VALUE, which is shown as "长期有效".
        var time = if (certifyInfo?.longTermFlag == true) {
            Long.MAX_VALUE.toString()
        } else {
            certifyInfo?.idcardexpiretime
        }
        // null, "0" and non-numeric values all give a blank label; other values are millisecond
        // timestamps.
        if (time != null && time == "0" == false) {
            if (time == Long.MAX_VALUE.toString()) {
                endTimeTv.text = "长期有效"
            } else {
                try {
                    if (time?.toLong() != 0L) {
                        val endTime = TimeStamp.newInstanceHaomiao(time?.toLong() ?: 0L)
                        endTimeTv.text = endTime.toStringByDate1()
                    } else {
                        endTimeTv.text = ""
                    }
                } catch (e: NumberFormatException) {
                    endTimeTv.text = ""
                }

            }
        } else {
            endTimeTv.text = ""
        }
        // The start date follows the same rules, without the long-term case.
        if (startTime != null && startTime != "0") {
            try {
                if (startTime?.toLong() != 0L) {
                    val endTime = TimeStamp.newInstanceHaomiao(startTime?.toLong() ?: 0L)
                    startTimeTv.text = endTime.toStringByDate1()
                } else {
                    startTimeTv.text = ""
                }
            } catch (e: NumberFormatException) {
                startTimeTv.text = ""
            }

        } else {
            startTimeTv.text = ""
        }


        if (driverType != null && driverType?.length ?: 0 > 0) {
            carTypeTv.setText(driverType)


        }
        // An already uploaded licence is shown through Rop.getUrl and counts as uploadedDriverPath
        // for isNext without a new upload.
        if (uploadedDriverPath != null && uploadedDriverPath?.length ?: 0 > 0) {
            val item2 = driverLicenseLv.getChildAt(0) as OcrCertifyImageItem
            item2.setNetRes(Rop.getUrl(this, uploadedDriverPath))
        }
        //道运证，资格证
        if (TextUtils.isEmpty(certifyInfo?.qualificationCertificate)) {
            quaInfoView = QuaInfoView(this)
            quaInfoView?.setListener(object : QuaInfoView.ItemClickListener {
                // This callback and takePhoto only set imageType to 4, so the next camera or album
                // result goes to the qualification branch.
                override fun album() {//相册
                    imageType = 4

                }

                override fun takePhoto() {//相机
                    imageType = 4

                }

                // Each change in the view's completeness re-checks the button.
                override fun isEnable(isEnable: Boolean) {//道运证资格证是否输入完整
                    isNext()
                }

                // After 500 ms, scrolls the content up 60dp so the number field being edited stays
                // visible.
                override fun showNo() {//获得焦点，个人证件编号时，上拉
                    contentLv.postDelayed({ contentLv.scrollBy(0, DimenTool.dip2px(baseContext, 60f)) }, 500)
                }
            })
            // Applies the mandatory flag already received; queryCertifySwitch updates it if its
            // answer comes later.
            quaInfoView?.setIsMust(qualificationCertifyIsMust)

            quaLv.removeAllViews()
            quaLv.addView(quaInfoView)
            isNext()
        }
    }

    /**
     * 去下一步认证行驶证，道运证
     */
    private fun toNext() {
        // After tabs and spaces are removed the number must be 15 or 18 characters. idCardTv holds
        // the masked text from setData, which is 18 characters whenever the record has an ID
        // number.
        if (idCardTv.getText().toString().replace("\t".toRegex(), "").replace(" ".toRegex(), "").length != 15 && idCardTv.getText().toString().replace("\t".toRegex(), "").replace(" ".toRegex(), "").length != 18) {
            toastInfo("身份证号位数不正确")
            return
        }
        val intent = Intent(this, GoodsCertifyStep2Act::class.java)
        // The name comes from the displayed text; the ID expiry is sent raw from the record as
        // "time".
        intent.putExtra("driverName", nameTv.getText().toString())
        intent.putExtra("idCard", idCardTv.getText().toString().replace("\t".toRegex(), "").replace(" ".toRegex(), ""))
        intent.putExtra("time", endTime)
        intent.putExtra("uploadedIdCardFrontPath", uploadedIdCardFrontPath)
        intent.putExtra("uploadedIdCardBackPath", uploadedIdCardBackPath)
        intent.putExtra("uploadedDriverPath", uploadedDriverPath)
        //认证行驶证，传给第二步
        intent.putExtra("vehicleLicence", vehicleLicence)
        intent.putExtra("vehicleLicenceAttached", vehicleLicenceAttached)
        intent.putExtra("vehicleLicenceFrontOcrId", vehicleLicenceFrontOcrId)
        intent.putExtra("vehicleLicenceBackOcrId", vehicleLicenceBackOcrId)
        intent.putExtra("plateNumber", plateNumber)
        intent.putExtra("vehicleLicenceExpireTime", vehicleLicenceExpireTime)
        intent.putExtra("driverLicenceExpireTime", driverTime)

        // Sends the displayed vehicle type so manual edits after OCR are kept.
        intent.putExtra("driverType", carTypeTv.getText().toString())
        intent.putExtra("driverLicenceOcrId", driverLicenceOcrId)

        intent.putExtra("carType", carType)
        intent.putExtra("carTypeDesc", carTypeDesc)
        intent.putExtra("tempPlateNumber", tempPlateNumber)
        intent.putExtra("tempVehicleLicenceBack", tempVehicleLicenceBack)
        intent.putExtra("tempVehicleLicenceExpireTime", tempVehicleLicenceExpireTime)
        intent.putExtra("tempVehicleLicenceFront", tempVehicleLicenceFront)
        intent.putExtra("roadLicenceCertifyIsMust", roadLicenceCertifyIsMust)
        //道路运输证和经营许可证
        intent.putExtra("qualificationCertificateUrl", quaInfoView?.getQuaImageUrl() ?: "")
        intent.putExtra("qualificationCertificate", quaInfoView?.getQuaNo() ?: "")
        intent.putExtra("qualifyRegionCode", quaInfoView?.getQuaLocCode() ?: "")
        intent.putExtra("roadLicenceUrl", roadUrl ?: "")
        intent.putExtra("roadLicenceAnnualCheckUrl", yearUrl ?: "")
        intent.putExtra("roadLicenceCode", roadNo ?: "")
        intent.putExtra("businessLicenceCode", roadPermit ?: "")

        // Step 2 answers through request code 120, either with its data (RESULT_OK) or with result
        // code 120 to leave certification.
        startActivityForResult(intent, nextRequestCode)
    }

    /**
     * 提交修改认证
     */
    private fun reviseCertify() {
        // Builds a signed request by hand: the ID card fields are resent unchanged from the
        // record, and the licence and qualification fields come from the current screen.
        val map = HashMap<String, String>()
        map["certifycode"] = certifyInfo?.certifycode ?: ""
        map["username"] = certifyInfo?.username ?: ""
        map["idcode"] = certifyInfo?.idcode ?: ""
        map["idcardFrontPhoto"] = certifyInfo?.idcardfrontphoto ?: ""
        map["idcardBackPhoto"] = certifyInfo?.idcardbackphoto ?: ""
        map["drivinglicence"] = uploadedDriverPath ?: ""
        map["driverType"] = carTypeTv.getText().toString()
        // Empty times are sent as "0", the same value the display code treats as unknown.
        if (TextUtils.isEmpty(driverTime)) {
            map["driverLicenceExpireTime"] = "0"
        } else {
            map["driverLicenceExpireTime"] = driverTime ?: ""
        }
        if (TextUtils.isEmpty(certifyInfo?.idcardexpiretime)) {
            map["idCardExpireTime"] = "0"
        } else {
            map["idCardExpireTime"] = certifyInfo?.idcardexpiretime ?: ""
        }

        if (TextUtils.isEmpty(certifyInfo?.idcardbegintime)) {
            map["idCardBeginTime"] = "0"
        } else {
            map["idCardBeginTime"] = certifyInfo?.idcardbegintime ?: ""
        }

        map["driverLicenceOcrId"] = driverLicenceOcrId ?: ""
        map["qualificationCertificateUrl"] = quaInfoView?.getQuaImageUrl() ?: ""
        map["qualifyRegionCode"] = quaInfoView?.getQuaLocCode() ?: ""
        map["qualificationCertificate"] = quaInfoView?.getQuaNo() ?: ""

        // Fixed call parameters; the session is added only when a session ID exists.
        map["method"] = "driver.certify.user"
        map["v"] = "3.0"
        map["format"] = "json"
        map["appcode"] = "100002"
        val session = getUserInfo()
        val sessionID = if (session != null && session.sessionID != null) session.sessionID else ""
        if (!TextUtils.isEmpty(sessionID)) {
            map["session"] = sessionID
        }
        try {
            // The sign covers every parameter added so far, so it must be computed last. If
            // signing throws, the request is still sent without a sign.
            val sign = Rop.getSign(map, HttpTool.APP_SECRET)
            map["sign"] = sign
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // No failure handler is passed, so network errors show nothing here.
        RequestUtil.getInstance().request(map, this, null, { result: String? ->
            try {
                // isSuccess only means the call went through; state true opens
                // GoodsCertifyStep3Act with request code 130, and state false shows the server's
                // tips.
                val signFailure = Gson().fromJson(result, RopStatusResult::class.java)
                if (signFailure != null && signFailure.isSuccess()) {
                    if (signFailure.state) {
                        val intent = Intent(this@GoodsCertifyStep1Act, GoodsCertifyStep3Act::class.java)
                        startActivityForResult(intent, 130)
                    } else {
                        if (signFailure != null && signFailure.tips != null) {
                            toastInfo(signFailure.tips)
                        }
                    }
                } else if (signFailure != null && signFailure.isValidateSession()) {
                    toastInfo("账号异常，请重新登录")
                    toLogin()
                } else if (signFailure != null && signFailure.needToast()) {
                    toastInfo(signFailure.errorMsg)
                }
            } catch (e: JsonParseException) {
                // Unparseable responses show a generic failure toast.
                toastInfo("修改认证失败")
            }
        })

    }

    /**
     * 查询证件认证开关，=1表示强制认证
     * qualificationCertifySwitch; // 道路运输证资格证认证开关
     * roadLicenceCertifySwitch; // 道路运输证认证开关
     */
    private fun queryCertifySwitch() {
        // Asks which documents are mandatory; the request goes through commonParams and the
        // "sjbAll/router" path with two false flags.
        val requestParam = HashMap<String, String>()
        requestParam["method"] = "driver.licence.intercept.query"
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(requestParam, this), this, { responseThrowable ->
            toastInfo(responseThrowable.errMsg)
        }, { response ->
            val switchBean = Gson().fromJson(response, CertifySwitchBean::class.java)
            if (switchBean.isSuccess) {
                // Only a value of exactly 1 makes a document mandatory; the flags then update the
                // view and the button.
                qualificationCertifyIsMust = switchBean.qualificationCertifySwitch == 1
                roadLicenceCertifyIsMust = switchBean.roadLicenceCertifySwitch == 1
                quaInfoView?.setIsMust(qualificationCertifyIsMust)
                isNext()
            } else if (switchBean.isValidateSession) {
                toLogin()
            }
        }, false, "sjbAll/router", false)

    }

}
