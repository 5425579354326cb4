/*
 * Shows, edits and submits a vehicle's road permit: a permit number, a business licence code, a
 * required front-page photo and an optional annual-check photo. onCreate reads the `isRegister`,
 * `vehicle` and `isEdit` extras, and setData then lays the screen out in edit or detail mode. If
 * no vehicle was passed, queryCar fetches one. A photo goes through these steps: tap a slot, see
 * the hint dialog, pick in the popup, get the Otto `popEvent`, request a permission, reach
 * setPermissionOprate, then onActivityResult, then upload. The field `imageType` carries the
 * chosen slot through every step. Submitting calls addOrReviseRoadLicense, which either returns
 * RESULT_OK or, in the register flow, restarts CarDetailsActivity.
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
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopResult
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.VehicleInformation
import com.telrazo.ixlebex.dialog.CertifyDialog
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.main.activity.CarDetailsActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.util.InputFilterUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.DimenTool

import kotlinx.android.synthetic.main.act_road_permit.*

import java.io.File

/**
 * All screen state lives in the fields below, and the two photo slots share every code path, told
 * apart only by `imageType`.
 */
class RoadPermitAct : BaseActivity() {

    /**
     * These three codes let onActivityResult tell apart results from the camera, the album and a
     * re-opened edit copy of this screen.
     */
    private var requestCode: Int = 100
    private var albumRequestCode: Int = 110
    private var reviseCode: Int = 120
    /**
     * Local file paths for slot 1 (front page) and slot 2 (annual page). In the camera flow the
     * path is chosen before the camera starts, so onActivityResult knows which file to compress.
     */
    private var localImagePath1: String? =null
    private var localImagePath2: String? = null
    /**
     * 1 means the front-page slot in `roadLv1` and 2 means the annual slot in `roadLv2`. It is set
     * when a slot is tapped and read by the permission, result and upload callbacks. The initial 0
     * matches none of their branches.
     */
    var imageType =0
    private var photoPop: PopupWindow? = null
    /**
     * Server paths, either returned by upload or preloaded from the vehicle in addImageView. Path
     * 1 must be non-empty before submit is enabled, and path 2 is sent as "" when null.
     */
    private var uploadedImagePath1: String? = null
    private var uploadedImagePath2: String? = null
    private var rightBtn: TitleFragment.TitleButton? = null
    var vehicle: VehicleInformation? = null
    /**
     * The default of true is overwritten in onCreate by the extra, whose own default is false.
     */
    var isEdit = true
    var isRegister = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_road_permit)
        // The title button starts hidden, and setData decides from the vehicle's states whether to
        // show it.
        rightBtn = TitleFragment.TitleButton("修改", R.color.theme_color)
        rightBtn?.isVisible = false
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.contentLv,
                TitleFragment.build("道路许可证", true, rightBtn)
            )
            .commit()
        // These extras are read before setData, which depends on all three.
        isRegister = intent.getBooleanExtra("isRegister", false)
        vehicle = intent.getParcelableExtra("vehicle")
        isEdit = intent.getBooleanExtra("isEdit", false)
        // Both inputs are capped at 32 characters.
        InputFilterUtil.setEditTextInputFilter(noTv, InputFilter.LengthFilter(32))
        InputFilterUtil.setEditTextInputFilter(roadPermitTv, InputFilter.LengthFilter(32))

        // Each edit in either field re-evaluates whether submit is allowed.
        noTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnIsEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        roadPermitTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnIsEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // If `vehicle` is still null because the first query has not returned or returned an empty
        // list, the list is queried again with isFirst=false, so the submit proceeds once a
        // vehicle arrives.
        submitTv.setOnClickListener {
            //道路许可证
            if (vehicle == null) {
                queryCar(false)
            } else {
                addOrReviseRoadLicense()
            }
        }
        // setData runs with whatever vehicle the intent carried. queryCar only stores the fetched
        // vehicle and does not call setData again.
        setData()
        if (vehicle == null) queryCar(true)
    }

    /**
     * Requests the vehicle list and keeps only the first entry. With isFirst=true it just stores
     * it, and with false it then submits. On an empty or null list `vehicle` stays null and
     * nothing happens. An invalid session sends the user to login, and other errors toast only
     * when needToast() says so.
     */
    private fun queryCar(isFirst: Boolean) {
        val tempMap = HashMap<String, String>()
        tempMap["method"] = "driver.query.vehiclelist"
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(tempMap, this),
            this,
            success = {
                val data = Gson().fromJson(it, Data::class.java)
                if (data.isSuccess) {
                    if (data.list != null && data.list!!.size > 0) {
                        vehicle = data.list!![0]
                        if (!isFirst) {
                            addOrReviseRoadLicense()
                        }
                    }
                } else {
                    if (data.isValidateSession) {
                        toLogin()
                    } else if (data.needToast()) {
                        toastInfo(data.errorMsg)
                    }
                }
            }
        )
    }

    /**
     * Sets title-button visibility from `roadlicencestate` and `roadupdatestate`. It then fills
     * the inputs and switches every view between edit and detail mode. For example,
     * roadlicencestate=4, roadupdatestate=2 and isEdit=false make the button visible. A state
     * value not listed leaves the button as it was.
     */
    private fun setData() {
        if (vehicle != null) {
            when (vehicle!!.roadlicencestate) {
                0 -> {
                    rightBtn?.isVisible = false
                }
                1 -> {
                    rightBtn?.isVisible = false
                }
                2 -> {
                    rightBtn?.isVisible = false
                }
                3 -> {
                    rightBtn?.isVisible = !isEdit
                }
                4 -> {
                    if (vehicle?.roadupdatestate == 0 || vehicle?.roadupdatestate == 3) {
                        rightBtn?.isVisible = !isEdit
                    } else if (vehicle?.roadupdatestate == 1) {
                        rightBtn?.isVisible = false
                    } else if (vehicle?.roadupdatestate == 2) {
                        rightBtn?.isVisible = !isEdit
                    } else if (vehicle?.roadupdatestate == 4) {
                        rightBtn?.isVisible = !isEdit
                    }
                }
            }
            // Spaces are removed from the stored permit number before it is shown, matching how it
            // is sent.
            noTv.setText(vehicle?.roadlicence?.replace(" ", "") ?: "")
            roadPermitTv.setText(vehicle?.businesslicencecode ?: "")
        } else {
            rightBtn?.isVisible = false
        }
        if (isEdit) {//编辑状态
            val warnStr = "请输入以下信息，*号为必填项"
            val spanStr = SpannableString(warnStr)
            val span = ForegroundColorSpan(Color.parseColor("#f35856"))
            // Indexes 8 to 9 cover the "*" in `warnStr`, so only the asterisk turns red.
            spanStr.setSpan(span, 8, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            warningTv.text = spanStr
            tipsLv.visibility = View.VISIBLE
            warningTv.visibility = View.VISIBLE
            roadNoHeadIv.visibility = View.VISIBLE
            permitHeadIv.visibility = View.VISIBLE
            noHeadTv.setPadding(0, 0, 0, 0)
            permitHeadTv.setPadding(0, 0, 0, 0)
            stateGroup.visibility = View.GONE
            submitTv.visibility = View.VISIBLE
            noTv.isEnabled = true
            noTv.hint = "请输入"
            roadPermitTv.hint = "请输入"
            roadPermitTv.isEnabled = true
            roadTv1.text = "上传道路许可证正页"
            roadTv2.text = "上传年审页(可选)"
        } else {//详情状态
            tipsLv.visibility = View.GONE
            warningTv.visibility = View.GONE
            roadNoHeadIv.visibility = View.GONE
            permitHeadIv.visibility = View.GONE
            // In detail mode the star icons are hidden, so the headers get a 12dp left padding
            // instead.
            val padding = DimenTool.dip2px(this, 12f)
            noHeadTv.setPadding(padding, 0, 0, 0)
            permitHeadTv.setPadding(padding, 0, 0, 0)
            stateGroup.visibility = View.VISIBLE
            submitTv.visibility = View.GONE
            noTv.isEnabled = false
            noTv.hint = ""
            roadPermitTv.hint = ""
            roadPermitTv.isEnabled = false
            roadTv1.text = "道路许可证正页"
            roadTv2.text = "年审页"
            vehicle?.let { stateIv.setImageResource(it.roadStateImage) }
            stateTv.text = vehicle?.roadStateText
            // Tapping the link in the state memo does the same as titleEvent: it opens an
            // edit-mode copy of this screen for the same vehicle and finishes this one.
            stateContentTv.text = vehicle?.getRoadStateMemoText(this, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@RoadPermitAct, RoadPermitAct::class.java)
                    intent.putExtra("vehicle", vehicle)
                    intent.putExtra("isEdit", true)
                    startActivityForResult(intent, reviseCode)
                    getActivity().finish()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            })
            stateContentTv.movementMethod = LinkMovementMethod.getInstance()
        }
        // The images are built after the mode is set, because their placeholders and click
        // handling depend on `isEdit`.
        addImageView()
        btnIsEnable()
    }

    /**
     * Called through the Otto bus when the title button event arrives. It opens an edit-mode copy
     * of this screen with the current vehicle and finishes this instance.
     */
    @Subscribe
    fun titleEvent(event: TitleFragment.TitleButton) {
        val intent = Intent(this, RoadPermitAct::class.java)
        intent.putExtra("vehicle", vehicle)
        intent.putExtra("isEdit", true)
        startActivityForResult(intent, reviseCode)
        getActivity().finish()
    }

    //加载图片
    private fun addImageView() {
        val licenseView = OcrCertifyImageItem(this)
        if (vehicle != null && !TextUtils.isEmpty(vehicle?.roadlicenceurl)) {
            uploadedImagePath1 = vehicle?.roadlicenceurl
            licenseView.setNetRes(Rop.getUrl(this@RoadPermitAct, vehicle?.roadlicenceurl))
        } else if (isEdit) {
            licenseView.setLocalRes(R.drawable.pic_clxx_dlxkz_nor)
        } else {
            licenseView.setLocalRes(R.drawable.img_nopic, false)
        }
        // Taps do nothing in detail mode. In edit mode the tap records the slot before any dialog
        // opens, since every later callback reads `imageType`.
        licenseView.setOnClickListener {
            if (!isEdit) return@setOnClickListener
            imageType = 1
            showHintDialog(licenseView)
        }
        roadLv1.removeAllViews()
        roadLv1.addView(licenseView)
        val annualView = OcrCertifyImageItem(this)
        if (vehicle != null && !TextUtils.isEmpty(vehicle?.roadannualcheckurl)) {
            uploadedImagePath2 = vehicle?.roadannualcheckurl
            annualView.setNetRes(Rop.getUrl(this@RoadPermitAct, vehicle?.roadannualcheckurl))
        } else if (isEdit) {
            annualView.setLocalRes(R.drawable.pic_clxx_dlxkznsy_nor)
        } else {
            annualView.setLocalRes(R.drawable.img_nopic, false)
        }
        annualView.setOnClickListener {
            if (!isEdit) return@setOnClickListener
            imageType = 2
            showHintDialog(annualView)
        }
        roadLv2.removeAllViews()
        roadLv2.addView(annualView)
    }

    //拍摄/选中提示Dialog
    private fun showHintDialog(view: View) {
        // Shows a sample image for the current slot, and confirming it opens the camera/album
        // popup anchored on the tapped item.
        val hintDialog = CertifyDialog(getActivity())
        hintDialog.setImageID(if (imageType == 1) R.drawable.pic_dlysxkz else R.drawable.pic_nsy)
        hintDialog.setOnClickListener(object : CertifyDialog.CertifyDialogClickListener {
            override fun clickListener() {
                showPop(view)
            }
        })
        hintDialog.show()
    }

    //打开拍照,相册pop
    fun showPop(v: View) {
        // The popup is built once and reused. A popup that is already showing is dismissed before
        // it is shown again. The background is dimmed to 0.5 and restored to 1 by the dismiss
        // listener.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        if (photoPop == null) {
            photoPop = PopupWindow(
                SelectImgPop.builder(getActivity(), false),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            photoPop?.setOnDismissListener { backgroundAlpha(1f) }
            photoPop?.setBackgroundDrawable(ColorDrawable(0x00000000))
            photoPop?.isFocusable = true
            photoPop?.animationStyle = R.style.pop_translate_top_buttom
        } else {
            if (photoPop!!.isShowing) {
                photoPop?.dismiss()
            }
        }
        backgroundAlpha(0.5f)
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Handles the popup's choice: type 1 starts the camera permission flow and type 2 the album
     * permission flow. The popup is dismissed after every event type.
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (event.type == 1) {
            // 拍照
            gotoCamera()
        } else if (event.type == 2) {
            // 打开相册
            if (photoPop != null) {
                if (photoPop != null && photoPop!!.isShowing) {
                    photoPop!!.dismiss()
                }
            }
            // WRITE_EXTERNAL_STORAGE must stay first here, because setPermissionOprate picks the
            // album branch by `permission[0]`.
            requestPermission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), "该功能需要获取储存设备权限才可正常使用"
            )
        }
        if (photoPop != null) {
            if (photoPop != null && photoPop!!.isShowing) {
                photoPop!!.dismiss()
            }
        }
    }

    //拍照
    private fun gotoCamera() {
        // CAMERA must stay first, because setPermissionOprate picks the camera branch by
        // `permission[0]`.
        val permission = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        requestPermission(permission, "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
    }

    /**
     * Dispatches on the first requested permission: CAMERA opens OcrCameraAct and
     * WRITE_EXTERNAL_STORAGE opens AlbumActivity. A denied request toasts, and any other array is
     * ignored.
     */
    override fun setPermissionOprate(permission: Array<String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.CAMERA) {
            if (isSuccess) {
                val i = Intent(this, OcrCameraAct::class.java)
                // The photo goes into a folder named after the package on external storage,
                // created if missing. The file name is the current millisecond time, for example
                // "<package>/<millis>.png".
                val path = Environment.getExternalStorageDirectory().absolutePath
                val photoPath = "$path/${getActivity().packageName}"
                val fp = File(photoPath)
                if (!fp.exists()) {
                    fp.mkdirs()
                }
                val filePath = "${fp.absolutePath}/${System.currentTimeMillis()}.png"
                // The target path is stored in the current slot before the camera starts, so the
                // result handler can compress that exact file.
                when (imageType) {
                    1 -> {
                        localImagePath1 = filePath
                    }
                    2 -> {
                        localImagePath2 = filePath
                    }
                }
                i.putExtra("photoPath", filePath)
                startActivityForResult(i, requestCode)
            } else {
                toastInfo("获取权限失败，无法打开相机")
            }
        } else if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (isSuccess) {
                val intent = AlbumActivity.intentBuilder(getActivity())
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                // Asks for one image and reports none as already chosen.
                startActivityForResult(intent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    /**
     * Camera result: reads the rotation from the result (0 if absent), compresses the slot's file
     * with BitmapUtil, shows it, then uploads it. The album branch does the same for the first
     * picked path. Each branch writes into the slot chosen by `imageType`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            //拍照
            var rotationDegrees = 0
            if (data != null) {
                rotationDegrees = data.getIntExtra("rotationDegrees", 0)
            }
            when (imageType) {
                1 -> {
                    localImagePath1 = BitmapUtil.compressImage(
                        this,
                        localImagePath1,
                        90,
                        rotationDegrees
                    )//压缩图片
                    showImage(
                        localImagePath1,
                        roadLv1.getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(localImagePath1)
                }
                2 -> {
                    localImagePath2 = BitmapUtil.compressImage(
                        this,
                        localImagePath2,
                        90,
                        rotationDegrees
                    )//压缩图片
                    showImage(
                        localImagePath2,
                        roadLv2.getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(localImagePath2)
                }
            }
        } else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {
            val pathList =
                data.getStringArrayListExtra("pathList")
            if (pathList == null || pathList.size == 0) {
                return
            }
            val realPath = pathList[0]
            when (imageType) {
                1 -> {
                    localImagePath1 = BitmapUtil.getFileByName(this, realPath, 90)//压缩图片
                    showImage(
                        localImagePath1,
                        roadLv1.getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(localImagePath1)
                }
                2 -> {
                    localImagePath2 = BitmapUtil.getFileByName(this, realPath, 90)//压缩图片
                    showImage(
                        localImagePath2,
                        roadLv2.getChildAt(0) as OcrCertifyImageItem
                    )
                    upload(localImagePath2)
                }
            }
        } else if (requestCode == this.reviseCode && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * In the register flow, back finishes all activities and reopens CarDetailsActivity with the
     * vehicle, using SINGLE_TOP and CLEAR_TOP flags. Otherwise it just closes.
     */
    override fun onBackPressed() {
        if (isRegister) {
            finishAll()
            val intent = CarDetailsActivity.intentBuilder(getActivity())
            intent.putExtra("isRegister", isRegister)
            intent.putExtra("vehicle", vehicle)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else {
            finish()
        }
    }

    /**
     * Shows the local file on the item and puts the item in its uploading state until upload calls
     * uploadFinish or uploadFail.
     */
    fun showImage(filePath: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(filePath ?: "")
        imageView.uploading()
    }

    /**
     * Returns without a request when the path is empty or the file is missing. Otherwise it
     * uploads as "png" under the user's code, using "" when there is no user, and shows a loading
     * dialog until a callback arrives.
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
        val user = getUserInfo()
        val code = user?.userCode ?: ""
        val upUrl = HttpTool.File_UP_NEW_URL
        val fileUpload =
            FileUpload(code, "png", upUrl)
        fileUpload.uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2 {
            override fun success(path: String?) {
                dismissLoadingDialog()
                // A null or empty path takes the failure branch below.
                if (!path.isNullOrEmpty()) {
                    // The slot is chosen from `imageType` when the callback runs, not when the
                    // upload started.
                    when (imageType) {
                        1 -> {
                            uploadedImagePath1 = path ?: ""
                            (roadLv1.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        }
                        2 -> {
                            uploadedImagePath2 = path ?: ""
                            (roadLv2.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                        }
                    }
                    // Re-checks submit, because a new front-page path can enable it.
                    btnIsEnable()
                } else {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                }

            }

            override fun fail(msg: String?) {
                dismissLoadingDialog()
                toastInfo(msg)
                uploadFail()
            }

            override fun progress(progress: Int) {
            }
        })
    }

    /**
     * Clears the current slot's local path and marks its item as failed. The slot's
     * `uploadedImagePath` is left unchanged.
     */
    fun uploadFail() {
        when (imageType) {
            1 -> {
                localImagePath1 = ""
                (roadLv1.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
            2 -> {
                localImagePath2 = ""
                (roadLv2.getChildAt(0) as OcrCertifyImageItem).uploadFail()
            }
        }
    }

    /**
     * Submit needs three things: the permit number with spaces removed is non-empty, a front-page
     * server path exists, and the business licence code is non-empty. The annual page is optional.
     * For example, a number of "  " becomes "" and disables submit.
     */
    fun btnIsEnable() {
        val noStr = noTv.text.toString().replace(" ", "")
        val enable =
            noStr.isNotEmpty() && uploadedImagePath1 != null && uploadedImagePath1?.isNotEmpty() == true && roadPermitTv?.text?.isNotEmpty() == true
        submitTv.isEnabled = enable
    }

    /**
     * Sends the form to `driver.licence.update`. `id` is added only when a vehicle exists. Success
     * with `state` true logs a statistics event, toasts, and navigates as onBackPressed does in
     * the register flow, or otherwise returns RESULT_OK. `state` false logs a fail event with
     * `tips`. A failed call goes to login on an invalid session, and otherwise logs a fail event
     * with `errorMsg`.
     */
    private fun addOrReviseRoadLicense() {
        val paramMap = HashMap<String, String>()
        if (vehicle != null) {
            paramMap["id"] = vehicle?.id ?: ""
        }
        paramMap["method"] = "driver.licence.update"
        // The permit number is sent with spaces removed, while the business licence code is sent
        // as typed.
        paramMap["roadLicenceCode"] = noTv.text.toString().replace(" ", "")
        paramMap["roadLicenceUrl"] = uploadedImagePath1 ?: ""
        paramMap["roadLicenceAnnualCheckUrl"] = uploadedImagePath2 ?: ""
        paramMap["businessLicenceCode"] = roadPermitTv?.text.toString()
        RequestUtil.getInstance().request(
            RequestUtil.getInstance().commonParams(paramMap, this),
            this,
            success = {
                val obj = Gson().fromJson(it, RopStatusResult::class.java)
                if (obj.isSuccess) {
                    if (obj.state) {
                        val map = HashMap<String, String>()
                        map["result"] = "success"
                        staticsEvent("道路许可证提交", map, "100400040.1", "cl", "plt_user_behavior")
                        toastInfo("提交成功")
                        if (isRegister) {
                            finishAll()
                            val intent = CarDetailsActivity.intentBuilder(getActivity())
                            intent.putExtra("isRegister", isRegister)
                            intent.putExtra("vehicle", vehicle)
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        val map = HashMap<String, String>()
                        map["result"] = "fail"
                        map["msg"] = obj.tips ?: ""
                        staticsEvent("道路许可证提交", map, "100400040.1", "cl", "plt_user_behavior")
                        toastInfo(obj.tips)
                    }
                } else {
                    if (obj.isValidateSession) {
                        toLogin()
                    } else {
                        val map = HashMap<String, String>()
                        map["result"] = "fail"
                        map["msg"] = obj.errorMsg ?: ""
                        staticsEvent("道路许可证提交", map, "100400040.1", "cl", "plt_user_behavior")
                        if (obj.needToast()) {
                            toastInfo(obj.errorMsg)
                        }
                    }
                }
            }
        )
    }

    /**
     * Gson target for the vehicle-list response: the shared RopResult status fields plus the
     * `list` that queryCar reads.
     */
    class Data : RopResult() {
        var list: List<VehicleInformation>? = null
    }

}
