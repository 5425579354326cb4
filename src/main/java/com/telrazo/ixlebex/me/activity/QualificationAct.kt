/*
 * Shows a driver's qualification certificate (number, region and photo) and, in edit mode, lets
 * the user change and submit it. onCreate reads the intent extras, then either renders a passed
 * QualificationBean through setData or fetches one with query, which calls setData on success. A
 * new photo goes from SelectImgPop through a permission request and the camera or album screen to
 * onActivityResult, is compressed and uploaded, and the returned server path is stored in
 * uploadedImagePath. btnIsEnable enables submit only when the number, uploadedImagePath and
 * regionCode are all non-empty, and submitInfo sends those three values. Read-only screens open a
 * second, editable instance of this activity with reviseCode, and finish themselves with RESULT_OK
 * when that instance returns RESULT_OK.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.InputFilter
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.db2.NewCity
import com.telrazo.ixlebex.db2.NewCityDBHelper
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.me.bean.QualificationBean
import com.telrazo.ixlebex.me.view.CityPop
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.util.InputFilterUtil
import com.example.flutter_sjbdriver.util.BitmapUtil

import java.io.File

import kotlinx.android.synthetic.main.act_qualification.*
import kotlinx.coroutines.Job

//从业资格证
class QualificationAct : BaseActivity() {

    /**
     * Request code for OcrCameraAct; onActivityResult compares against this.requestCode because
     * its own parameter has the same name.
     */
    var requestCode: Int = 100
    /**
     * Request code for AlbumActivity; its result is matched together with result code 110, not
     * RESULT_OK.
     */
    private val albumRequestCode: Int = 110
    /**
     * Request code for the editable copy of this activity started from the memo link or the title
     * button; its RESULT_OK makes this instance finish with RESULT_OK as well.
     */
    private var reviseCode: Int =  120
    /**
     * Decides whether the number field, city picker and photo tile accept input; setData forces it
     * to true for states 0 and 1.
     */
    var isEdit: Boolean = false

    /**
     * When true, both the back key and a successful submit clear the stack and open MyInfoActivity
     * instead of just finishing.
     */
    var isRegister = false;
    /**
     * Server path of the certificate photo: seeded from the bean in addImageView and replaced only
     * by a successful upload, so a failed upload keeps the previous path; submitted as
     * qualificationCertificateUrl.
     */
    var uploadedImagePath: String? = null
    /**
     * File path of the photo taken or picked before upload; for the camera it is chosen before
     * launch and then replaced by the compressed file's path.
     */
    var localImagePath: String? = null
    /**
     * Built on the first showCityPop call and reused afterwards, so the regionCode passed to
     * CityPop is the value at that first call.
     */
    var cityPop: PopupWindow? = null
    /**
     * Text length before each edit, written by beforeTextChanged.
     */
    private var lastCount: Int = 0
    /**
     * Selected region code as a string; setData sets it to "" when the bean has no code or the
     * code is not numeric.
     */
    var regionCode: String? = null
    var photoPop: PopupWindow? = null

    /**
     * Current certificate data, from the intent extra or from query; passed on unchanged to the
     * editable copy.
     */
    private var driverCertify: QualificationBean? = null

    /**
     * Handle of the query request, cancelled in onDestroy.
     */
    private var job: Job? = null //网络请求

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_qualification)
        // Placeholder title; setData may replace it with a version that has a right-hand button.
        supportFragmentManager.beginTransaction().replace(R.id.titleLv, TitleFragment.build("从业资格证", true)).commit()

        isRegister = intent.getBooleanExtra("isRegister", false)
        isEdit = intent.getBooleanExtra("isEdit", false)
        // A bean passed here skips the network query below.
        driverCertify = intent.getParcelableExtra("driverCertify")

        // Caps the certificate number at 32 characters.
        InputFilterUtil.setEditTextInputFilter(noTv, InputFilter.LengthFilter(32))
        noTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Re-evaluates the submit button on every edit, before the suggestion logic can
                // return early.
                btnIsEnable()

                val no = noTv.text.toString()
                // Shows the user's ID-card number as a one-tap suggestion when at least 3 typed
                // characters are a prefix of it in edit mode; e.g. ID card "110101199001011234":
                // typing "110" shows it, "120" hides it.
                if (no.length >= 3 && !TextUtils.isEmpty(no)) {
                    val userInfo = userInfo
                    if (userInfo != null && userInfo.idCard?.startsWith(no) == true && isEdit) {
                        idCardTv.visibility = View.VISIBLE
                        return
                    }
                }
                idCardTv.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastCount = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        if (isEdit) {
            stateGroup.visibility = View.GONE
        }
        // Losing focus always hides the suggestion; gaining focus re-applies the same prefix rule
        // as the text watcher.
        noTv.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                idCardTv.visibility = View.GONE
            } else {
                val no = noTv.text.toString()
                if (no.length >= 3 && !TextUtils.isEmpty(no)) {
                    val userInfo = userInfo
                    if (userInfo != null && userInfo.idCard?.startsWith(no) == true && isEdit) {
                        idCardTv.visibility = View.VISIBLE
                        return@OnFocusChangeListener
                    }
                }
                idCardTv.visibility = View.GONE
            }
        }
        // Filled once here; tapping it copies the whole ID-card number into noTv, which fires the
        // watcher and btnIsEnable.
        idCardTv.text = userInfo?.idCard ?: ""
        idCardTv.setOnClickListener {
            noTv.setText(idCardTv.text)
            idCardTv.visibility = View.GONE
        }
        // Consumes Enter key events; editor actions without a key event return false and keep
        // their default handling.
        noTv.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            return@OnEditorActionListener event?.keyCode == KeyEvent.KEYCODE_ENTER
        })

        submitTv.setOnClickListener {
            submitInfo()
        }

        // The region can be changed only in edit mode.
        cityTv.setOnClickListener {
            if (isEdit) {
                showCityPop(cityTv)
            }
        }


        if (driverCertify != null) {
            setData()
        } else {
            query()
        }

        // Records a page view with the analytics helper.
        staticsEvent("从业资格证页面", "", "100400035.0", "pv", "plt_user_behavior")
    }

    private fun showCityPop(v: View) {

        // Closes the keyboard first so it does not cover the full-screen popup.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }

        if (cityPop == null) {
            val cityPop = CityPop(this, regionCode ?: "")
            cityPop.setTimeListener(object : CityPop.CityListener {
                override fun cancel() {
                    if (this@QualificationAct.cityPop != null && this@QualificationAct.cityPop?.isShowing == true) {
                        this@QualificationAct.cityPop?.dismiss()
                    }
                }

                override fun sure(newCity: NewCity?) {
                    if (this@QualificationAct.cityPop != null && this@QualificationAct.cityPop?.isShowing == true) {
                        this@QualificationAct.cityPop?.dismiss()
                    }
                    // A confirmed city updates both the label and regionCode, then re-checks
                    // whether submit may be enabled.
                    cityTv.text = newCity?.regionName ?: ""
                    regionCode = newCity?.regionCode.toString()
                    btnIsEnable()
                }
            })

            // Wraps the CityPop view in a full-screen popup; the dismiss listener undoes the 0.5
            // dimming applied just before showing.
            this.cityPop = PopupWindow(cityPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.cityPop?.setOnDismissListener(PopupWindow.OnDismissListener { backgroundAlpha(1f) })
            // A transparent background drawable together with focusable lets the popup receive
            // touches and be dismissed outside its content.
            val dw = ColorDrawable(0x00000000)
            this.cityPop?.setBackgroundDrawable(dw)
            this.cityPop?.isFocusable = true
            this.cityPop?.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        cityPop?.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    // 更新数据（初始和提交修改）
    fun setData() {

        // Without a bean only the status area is hidden; fields stay as laid out.
        if (driverCertify == null) {
            stateGroup.visibility = View.GONE
            return
        }

        stateContentTv.visibility = View.GONE

        // In read-only mode, states other than 0 and 1 show a status icon, text and a memo whose
        // clickable span opens the editable copy.
        if (!isEdit) {
            // 状态 0 和 1 不显示状态和备注信息
            if (driverCertify?.qualifyCertifyState != 0 && driverCertify?.qualifyCertifyState != 1) {

                stateGroup.visibility = View.VISIBLE

                driverCertify?.let {
                    val drawable = it.getStateImage()
                    stateIv.setImageResource(drawable)
                }

                driverCertify?.getStateText()?.let {
                    stateTv.text = it
                }

                stateContentTv.text = driverCertify?.getStateMemoText(this, object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        // Removes the default underline from the clickable part of the memo.
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        val intent = Intent(activity, QualificationAct::class.java)
                        intent.putExtra("driverCertify", driverCertify)
                        intent.putExtra("isEdit", true)
                        startActivityForResult(intent, reviseCode)
                    }
                })
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                stateContentTv.movementMethod = LinkMovementMethod.getInstance()

            }
        }

        // States 0 and 1 switch the screen into edit mode before the field setup below reads
        // isEdit; states 3 and 4 show the "修改" title button only when not editing; other states
        // keep the current title.
        when (driverCertify?.qualifyCertifyState) {
            0, 1 -> {
                isEdit = true
                supportFragmentManager.beginTransaction().replace(R.id.titleLv, TitleFragment.build("从业资格证", true)).commit()
            }
            3 -> {
                replaceTitle(!isEdit)
            }
            4 -> {
                replaceTitle(!isEdit)
            }
        }



        // Resolves the stored region code to a name through the local city database; a code that
        // is not a number is caught and leaves both label and regionCode empty.
        if (!TextUtils.isEmpty(driverCertify?.qualifyRegionCode)) {
            try {
                val daoSession = NewCityDBHelper.getDaoSession(this)
                val newCity = daoSession.cityDao.getCity(driverCertify?.qualifyRegionCode?.toLong())
                cityTv.text = newCity.regionName
                regionCode = newCity.regionCode.toString()
            } catch (e: NumberFormatException) {
                cityTv.text = ""
                regionCode = ""
            }

        } else {
            cityTv.text = ""
            regionCode = ""
        }

        // The number field is editable only in edit mode.
        noTv.isEnabled = isEdit
        noTv.setText(driverCertify?.qualificationCertificate ?: "")

        if (isEdit) {
            submitTv.visibility = View.VISIBLE
            cityTv.hint = "请选择"
            val drawable = resources.getDrawable(R.drawable.ico_goto, null)
            // setCompoundDrawables uses the drawable's own bounds, so they must be set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            cityTv.setCompoundDrawables(null, null, drawable, null)
        } else {
            submitTv.visibility = View.GONE
            cityTv.hint = ""
            cityTv.setCompoundDrawables(null, null, null, null)
        }
        // Rebuilds the photo tile, which may set uploadedImagePath, before btnIsEnable reads it.
        addImageView()
        btnIsEnable()

    }

    private fun replaceTitle(showRigthBtn: Boolean) {

        if (showRigthBtn) {
            // The "修改" button posts a TitleButton event, handled by titleEvent.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.titleLv, TitleFragment.build("从业资格证", true, TitleFragment.TitleButton("修改"))).commit()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.titleLv, TitleFragment.build("从业资格证", true)).commit()
        }

    }


    /**
     * Otto subscriber for the title button: opens an editable copy of this screen with the current
     * bean and waits on reviseCode.
     */
    @Subscribe
    fun titleEvent(event: TitleFragment.TitleButton) {
        val intent = Intent(this, QualificationAct::class.java)
        intent.putExtra("driverCertify", driverCertify)
        intent.putExtra("isEdit", true)
        startActivityForResult(intent, reviseCode)
    }

    //查询从业资格证信息
    fun query() {
        // Only the method name is set here; commonParams adds the shared request parameters.
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["method"] = "driver.query.certify.qualification"
        job = RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(hashMap, this), this, success = { t ->
            try {
                val bean = Gson().fromJson<QualificationBean>(t, QualificationBean::class.java)
                // A successful response becomes the current bean and is rendered; an invalid
                // session forces login; other errors toast only when the bean asks for it; a
                // response that fails to parse leaves the screen unchanged.
                if (bean != null && bean.isSuccess) {
                    this@QualificationAct.driverCertify = bean
                    setData()
                } else if (bean != null && bean.isValidateSession) {
                    toastInfo("账号异常，请重新登录")
                    toLogin()
                } else if (bean != null && bean.needToast()) {
                    toastInfo(bean.errorMsg)
                }
            } catch (e: JsonParseException) {
            }
        })
    }

    override fun onDestroy() {
        // Cancels the pending query when the screen is destroyed.
        job?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // In the registration flow the back key closes every activity and reopens MyInfoActivity
        // with SINGLE_TOP and CLEAR_TOP, matching a successful submit.
        if (isRegister) {
            finishAll()
            val info = MyInfoActivity.intentBuilder(activity)
            info.putExtra("isRegister", isRegister)
            info.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            info.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(info)
        } else {
            super.onBackPressed()
        }
    }


    private fun addImageView() {
        val imageItem = OcrCertifyImageItem(this)
        // An existing server path is kept as uploadedImagePath so submit can be enabled without
        // re-uploading, and is turned into a full URL by Rop.getUrl for display.
        var imageUrl = driverCertify?.qualificationCertificateUrl
        if (!imageUrl.isNullOrEmpty()) {
            uploadedImagePath = imageUrl
            imageUrl = Rop.getUrl(this, imageUrl)
            imageItem.setNetRes(imageUrl)
        } else {
            imageItem.setLocalRes(R.drawable.img_cyzgz_bg)
        }
        // Taps open the photo source popup only in edit mode.
        imageItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEdit) {
                    showPop(imageItem)
                }
            }
        })
        // After this, the container holds just this tile, which onActivityResult and the upload
        // callbacks fetch as child 0.
        qualificationLv.removeAllViews()
        qualificationLv.addView(imageItem)
    }


    //显示popupwindow
    fun showPop(v: View) {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        // Unlike the city popup, a new photo popup is built on every call.
        photoPop = PopupWindow(SelectImgPop.builder(activity, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        backgroundAlpha(0.5f)
        photoPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                backgroundAlpha(1f)
            }
        })

        val dw = ColorDrawable(0x00000000)
        photoPop?.setBackgroundDrawable(dw)
        photoPop?.isFocusable = true
        photoPop?.animationStyle = R.style.pop_translate_top_buttom
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    //选择拍照，从相册选择
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        // Type 1 starts the camera flow and type 2 the album flow; in both cases the popup is
        // dismissed.
        if (event.type == 1) {//拍照

            gotoCamera()

        } else if (event.type == 2) {//从相册选择

            if (photoPop != null && photoPop!!.isShowing) {
                photoPop?.dismiss()
            }

            requestPermission(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    "该功能需要获取储存设备权限才可正常使用"
            )

        }

        if (photoPop != null && photoPop!!.isShowing) {
            photoPop?.dismiss()
        }
    }

    //申请相机权限
    private fun gotoCamera() {
        // CAMERA is placed first because setPermissionOprate tells the camera flow from the album
        // flow by permission[0].
        requestPermission(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                "该功能需获取储存设备，通讯录，相机等权限，才可正常使用"
        )
    }

    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        // permission[0] == CAMERA means the camera flow; permission[0] == WRITE_EXTERNAL_STORAGE
        // means the album flow.
        if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.CAMERA) {
            if (isSuccess) {
                val intent = Intent(this, OcrCameraAct::class.java)
                // Photos go into a directory named after the package on external storage, created
                // when missing.
                val file = File(Environment.getExternalStorageDirectory().absolutePath + "/" + activity.packageName)
                if (!file.exists()) {
                    file.mkdirs()
                }
                // Timestamp file name, so each capture gets a new file; OcrCameraAct receives this
                // path as photoPath.
                localImagePath  = file.absolutePath + "/" + System.currentTimeMillis() + ".png"
                intent.putExtra("photoPath", localImagePath)

                startActivityForResult(intent, requestCode)
            } else {
                toastInfo("获取权限失败，无法打开相机")
            }
        } else if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (isSuccess) {

                val intent = AlbumActivity.intentBuilder(activity)
                intent.putExtra("imageCount", 0)
                // Album picker starts with no selection and allows one image.
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, albumRequestCode)

            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Camera result: the photo at localImagePath is compressed at quality 90 with the reported
        // rotation, which defaults to 0, and the compressed path replaces localImagePath before
        // display and upload.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val rotationDegrees = data?.getIntExtra("rotationDegrees", 0) ?: 0
            if (localImagePath != null && !localImagePath!!.isEmpty()) {
                localImagePath = BitmapUtil.compressImage(this, localImagePath!!, 90, rotationDegrees)
                val imageItem = qualificationLv?.getChildAt(0) as OcrCertifyImageItem
                showImage(localImagePath, imageItem)
                upload(localImagePath)
            } else {
                toastInfo("未获取到图片")
            }
        } else if (requestCode == albumRequestCode && resultCode == 110 && data != null) {

            val array = data.getStringArrayListExtra("pathList")
            if (array == null || array.size == 0) {
                return
            }

            val imagePath = array[0]
            if (imagePath != null && !imagePath.isEmpty()) {
                localImagePath = BitmapUtil.getFileByName(this, imagePath, 90)

                val imageItem = qualificationLv?.getChildAt(0) as OcrCertifyImageItem
                showImage(localImagePath, imageItem)

                upload(localImagePath)
            } else {
                toastInfo("未获取到图片")
            }
        } else if (requestCode == reviseCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        // Shows the local file path through setNetRes and switches the tile to its uploading state
        // until upload reports back.
        imageView.setNetRes(url ?: "")
        imageView.uploading()
    }


    //上传图片
    fun upload(filePath: String?) {
        // A missing or empty path, or a file that no longer exists, starts no upload.
        if (TextUtils.isEmpty(filePath)) return
        val file = File(filePath)
        if (!file.exists()) return

        showLoadingDialog("上传中")
        val userCode = userInfo?.userCode ?: ""
        // Uploads as "png" under the user's code, or "" when no user info exists; progress reports
        // are ignored.
        FileUpload(userCode, "png", HttpTool.File_UP_NEW_URL).uploadhttp(activity, file, false, object : FileUpload.FileUploadListener2 {
            override fun progress(current: Int) {

            }

            override fun success(url: String?) {
                dismissLoadingDialog()
                // A null or empty URL counts as a failed upload.
                if (url.isNullOrEmpty()) {
                    toastInfo("未获取到图片地址")
                    val imageItem = qualificationLv?.getChildAt(0) as OcrCertifyImageItem
                    imageItem.uploadFail()
                } else {
                    // Only a non-empty returned URL replaces uploadedImagePath and can enable
                    // submit.
                    uploadedImagePath = url ?: ""
                    val imageItem = qualificationLv?.getChildAt(0) as OcrCertifyImageItem
                    imageItem.uploadFinish()
                    btnIsEnable()
                }
            }

            // On failure the server message is toasted and the tile shows failed;
            // uploadedImagePath keeps its previous value.
            override fun fail(response: String?) {
                dismissLoadingDialog()
                toastInfo(response)
                val imageItem = qualificationLv?.getChildAt(0) as OcrCertifyImageItem
                imageItem.uploadFail()
            }
        })
    }

    fun btnIsEnable() {
        // All three must be non-empty; e.g. number "A123" with an uploaded path but regionCode ""
        // leaves submit disabled.
        submitTv.isEnabled = noTv.text.length > 0 && !uploadedImagePath.isNullOrEmpty() && !regionCode.isNullOrEmpty()
    }


    //提交资料
    private fun submitInfo() {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["method"] = "driver.certify.qualification"
        // Null photo path or region code are sent as empty strings.
        hashMap["qualificationCertificate"] = noTv.text.toString()
        hashMap["qualificationCertificateUrl"] = uploadedImagePath ?: ""
        hashMap["qualifyRegionCode"] = regionCode ?: ""
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(hashMap, this), this, success = { t ->
            try {
                val bean = Gson().fromJson<RopStatusResult>(t, RopStatusResult::class.java)
                // isSuccess reports whether the call went through and state whether the
                // certificate was accepted; a rejected certificate logs a "fail" event with tips
                // and toasts them.
                if (bean.isSuccess()) {
                    if (bean.state) {

                        val map2 = HashMap<String, String>()
                        map2["result"] = "success"
                        staticsEvent("从业资格证提交", Gson().toJson(map2), "100400035.1", "cl", "plt_user_behavior")

                        toastInfo("提交成功")
                        // In the registration flow, success returns to MyInfoActivity; otherwise
                        // RESULT_OK also lets a read-only instance waiting on reviseCode close
                        // itself.
                        if (isRegister) {
                            finishAll()
                            val info = MyInfoActivity.intentBuilder(activity)
                            info.putExtra("isRegister", isRegister)
                            info.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            info.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(info)
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        val map2 = HashMap<String, String>()
                        map2["result"] = "fail"
                        map2["msg"] = bean.tips ?: ""
                        staticsEvent("从业资格证提交", Gson().toJson(map2), "100400035.1", "cl", "plt_user_behavior")

                        toastInfo(bean.tips)
                    }
                } else if (bean.isValidateSession()) {
                    // An invalid session goes straight to login without a toast or analytics
                    // event.
                    toLogin()

                } else {

                    // Other call failures are logged as "fail" with errorMsg; the toast appears
                    // only when needToast allows it.
                    val map2 = HashMap<String, String>()
                    map2["result"] = "fail"
                    map2["msg"] = bean.errorMsg ?: ""
                    staticsEvent("从业资格证提交", Gson().toJson(map2), "100400035.1", "cl", "plt_user_behavior")

                    if (bean.needToast()) {
                        toastInfo(bean.errorMsg)
                    }
                }
            } catch (e: JsonParseException) {
                // An unparseable response is reported to the user as a failed submission.
                toastInfo("提交信息失败")
                e.printStackTrace()
            }


        })
    }

}
