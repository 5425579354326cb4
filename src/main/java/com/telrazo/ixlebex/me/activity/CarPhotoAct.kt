/*
 * Shows a vehicle's front and rear photos and, in edit mode, lets the user take or pick a new one
 * for each slot, upload it, and submit both server paths. imageType holds the slot the user tapped
 * (1 front, 2 rear). The permission callback, the camera or album result, the upload callback and
 * uploadFail all read it again, so it has to stay the same from the tap until the upload answers.
 * Control goes from an image tap to showPop, then to popEvent on the Otto bus, requestPermission,
 * setPermissionOprate, onActivityResult, showImage and upload, and ends at the submit button. In
 * view mode a status area is shown, and the title button or a link in the status text reopens this
 * screen in edit mode.
 */
package com.telrazo.ixlebex.me.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.VehicleInformation
import com.telrazo.ixlebex.item.OcrCertifyImageItem
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.act_car_photo.*

class CarPhotoAct : BaseActivity() {
    // 拍照
    private var requestCode: Int = 100
    // 相册
    private var albumRequestCode: Int = 110
    // Request code used when this screen restarts itself in edit mode; onActivityResult passes an
    // OK result for it on to this screen's own caller.
    private var reviseCode: Int = 120
    // onCreate overwrites this from the intent with a default of false, so a caller that omits
    // "isEdit" gets view mode.
    var isEdit: Boolean = true
    var vehicle: VehicleInformation? = null
    // 1 车头  2 车尾
    var imageType: Int = 0
    // Local paths hold the file on the device for each slot; uploaded paths hold the server path
    // returned by upload or taken from the vehicle, and only the uploaded ones are submitted.
    private var localImagePath1: String? = null
    private var uploadedImagePath1: String? = null
    private var localImagePath2: String? = null
    private var uploadedImagePath2: String? = null

    var isRegister: Boolean = false

    // Kept so that popEvent can dismiss the popup after a choice.
    private var photoPop: PopupWindow? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_car_photo)
        // The button starts hidden; setData decides its visibility once vehicle and isEdit have
        // been read from the intent.
        rightBtn = TitleFragment.TitleButton("修改", R.color.theme_color)
        rightBtn?.isVisible = false
        supportFragmentManager.beginTransaction().replace(R.id.titleLv, TitleFragment.build("车辆照片", true, rightBtn)).commit()
        vehicle = intent.getParcelableExtra("vehicle")
        isEdit = intent.getBooleanExtra("isEdit", false)
        submitTv.isEnabled = true
        submitTv.setOnClickListener {
            // Submitting needs at least one uploaded path; a missing slot is sent as an empty
            // string, so uploading only the front photo sends vp2 as "".
            if (uploadedImagePath1.isNullOrEmpty() && uploadedImagePath2.isNullOrEmpty()) {
                toastInfo("请选择图片")
                return@setOnClickListener
            }
            addOrReviseCarPhotoLicense(uploadedImagePath1 ?: "", uploadedImagePath2 ?: "")
        }
        // Must run after the extras are read, because both the layout and the button visibility
        // depend on vehicle and isEdit.
        setData()
    }
    // Passed to TitleFragment in onCreate; its taps come back as TitleButton events to titleEvent.
    private var rightBtn: TitleFragment.TitleButton? = null

    private fun setData() {
        // 根据照片状态及修改状态控制修改按钮显示
        if (vehicle == null) {
            rightBtn?.isVisible = false
        } else {
            // Visibility table: states 0, 1 and 2 hide the button, and state 3 shows it only
            // outside edit mode. State 4 hides it when photoupdatestate is 1 and shows it outside
            // edit mode for 0, 2, 3 or 4. Any other value keeps the hidden state set in onCreate.
            when (vehicle?.vehiclephotostate) {
                0, 1, 2 -> {
                    rightBtn?.isVisible = false
                }
                3 -> {
                    rightBtn?.isVisible = !isEdit
                }
                4 -> {
                    if (vehicle?.photoupdatestate == 0 || vehicle?.photoupdatestate == 3) {
                        rightBtn?.isVisible = !isEdit
                    } else if (vehicle?.photoupdatestate == 1) {
                        rightBtn?.isVisible = false
                    } else if (vehicle?.photoupdatestate == 2) {
                        rightBtn?.isVisible = !isEdit
                    } else if (vehicle?.photoupdatestate == 4) {
                        rightBtn?.isVisible = !isEdit
                    }
                }
            }
        }

        // Edit mode hides the status area and shows submit with upload prompts; view mode does the
        // reverse and fills in the status.
        if (isEdit) {
            // 状态布局隐藏
            stateGroup.visibility = View.GONE
            // 提交按钮显示
            submitTv.visibility = View.VISIBLE
            // 显示信息
            carPhotoTv1.text = "上传车头照片"
            carPhotoTv2.text = "上传车尾照片"
        } else {
            // 状态布局显示
            stateGroup.visibility = View.VISIBLE
            // 提交按钮隐藏
            submitTv.visibility = View.GONE
            // 显示信息
            carPhotoTv1.text = "车头照片"
            carPhotoTv2.text = "车尾照片"
            // 车辆照片状态
            vehicle?.let { stateIv.setImageResource(it.getVpStateImage()) }
            stateTv.text = vehicle?.getVpStateText()
            // The clickable part of the status text does the same as titleEvent: it opens this
            // screen in edit mode for the same vehicle and closes this one.
            stateContentTv.text = vehicle?.getVpStateMemoText(this, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@CarPhotoAct, CarPhotoAct::class.java)
                    intent.putExtra("vehicle", vehicle)
                    intent.putExtra("isEdit", true)
                    startActivityForResult(intent, reviseCode)
                    getActivity().finish()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the default underline, so the link keeps the text's normal look.
                    ds.isUnderlineText = false
                }
            })
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            stateContentTv.movementMethod = LinkMovementMethod.getInstance()
        }
        addImageView()
    }

    // Called through Otto's @Subscribe when the title's right button is pressed.
    @Subscribe
    fun titleEvent(event: TitleFragment.TitleButton) {
        var intent = Intent(this, CarPhotoAct::class.java)
        intent.putExtra("vehicle", vehicle)
        intent.putExtra("isEdit", true)
        startActivityForResult(intent, reviseCode)
        getActivity().finish()
    }

    // Builds a fresh image item for each slot. When the vehicle already has a server image, that
    // path goes into uploadedImagePath, so submitting without changes keeps it; otherwise edit
    // mode shows an upload hint image and view mode a no-picture image.
    private fun addImageView() {
        // 车头照片
        val imageItem1 = OcrCertifyImageItem(this)
        if (vehicle != null && !TextUtils.isEmpty(vehicle?.vehicleimage1)) {
            uploadedImagePath1 = vehicle?.vehicleimage1
            val imgUrl = Rop.getUrl(this, vehicle?.vehicleimage1)
            imageItem1.setNetRes(imgUrl)
        } else {
            if (isEdit) {
                imageItem1.setLocalRes(R.drawable.pic_clxx_clzp_ct)
            } else {
                imageItem1.setLocalRes(R.drawable.img_nopic, false)
            }
        }
        imageItem1.setOnClickListener {
            // Taps do nothing in view mode, so no picker opens.
            if (!isEdit) return@setOnClickListener
            imageType = 1
            showPop(imageItem1)
        }
        // Clearing the container first leaves the new item as child 0, which onActivityResult,
        // upload and uploadFail fetch with getChildAt(0) and cast.
        carPhotoLv1.removeAllViews()
        carPhotoLv1.addView(imageItem1)


        // 车尾照片
        val imageItem2 = OcrCertifyImageItem(this)
        if (vehicle != null && !TextUtils.isEmpty(vehicle?.vehicleimage2)) {
            uploadedImagePath2 = vehicle?.vehicleimage2
            val imgUrl = Rop.getUrl(this, vehicle?.vehicleimage2)
            imageItem2.setNetRes(imgUrl)
        } else {
            if (isEdit) {
                imageItem2.setLocalRes(R.drawable.pic_clxx_clzp_cw)
            } else {
                imageItem2.setLocalRes(R.drawable.img_nopic, false)
            }
        }
        imageItem2.setOnClickListener {
            if (!isEdit) return@setOnClickListener
            imageType = 2
            showPop(imageItem2)
        }
        carPhotoLv2.removeAllViews()
        carPhotoLv2.addView(imageItem2)
    }

    /**
     * 选择照片弹窗
     */
    fun showPop(v: View) {
        // The keyboard is closed first so it does not cover the popup.
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        // The popup fills the screen; its content comes from SelectImgPop, whose choices arrive
        // later as a PopOprateEvent.
        photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // Dims the window while the popup is open; the dismiss listener restores full opacity
        // however the popup closes.
        backgroundAlpha(0.5f)
        photoPop?.setOnDismissListener {
            backgroundAlpha(1f)
        }
        //新建一个ColorDrawable对象，将背景颜色设置为透明
        val colorDrawable = ColorDrawable(0)
        //将ColorDrawable对象设置为弹出窗口的背景
        photoPop?.setBackgroundDrawable(colorDrawable)
        // A focusable PopupWindow with a background drawable can be closed with the back key.
        photoPop?.isFocusable = true
        photoPop?.animationStyle = R.style.pop_translate_top_buttom
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        // Type 1 means camera and type 2 means album; both only request permissions here, and the
        // actual screen opens in setPermissionOprate once the result arrives.
        if (event.type == 1) {
            gotoCamera()
        } else if (event.type == 2) {
            if (photoPop?.isShowing == true) {
                photoPop?.dismiss()
            }
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")
        }
        // Closes the popup for either choice, and for any other type too.
        if (photoPop?.isShowing == true) {
            photoPop?.dismiss()
        }
    }


    private fun gotoCamera() {
        requestPermission(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用"
        )
    }


    override fun setPermissionOprate(permission: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permission, isSuccess)
        // The request is identified by the first permission in the array: CAMERA marks the camera
        // request and WRITE_EXTERNAL_STORAGE the album request, so the order of the arrays in
        // gotoCamera and popEvent matters.
        if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.CAMERA) {
            if (isSuccess) {
                val intent = Intent(this, OcrCameraAct::class.java)
                val file = File(Environment.getExternalStorageDirectory().absolutePath + "/${getActivity().packageName}")
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The file name is the current time in milliseconds plus ".png", inside a folder
                // named after the package. It is stored in the slot's local path before the camera
                // starts, so onActivityResult knows which file to read.
                val imagePath = file.absolutePath + "/" + System.currentTimeMillis() + ".png"
                if (imageType == 1) {
                    localImagePath1 = imagePath
                } else if (imageType == 2) {
                    localImagePath2 = imagePath
                }

                intent.putExtra("photoPath", imagePath)
                startActivityForResult(intent, requestCode)
            } else {
                toastInfo("获取权限失败，无法打开相机")
            }
        } else if (permission != null && permission.isNotEmpty() && permission[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (isSuccess) {
                val albumIntent = AlbumActivity.intentBuilder(getActivity())
                // The album allows picking exactly one image.
                albumIntent.putExtra("imageCount", 0)
                albumIntent.putExtra("maxCount", 1)
                startActivityForResult(albumIntent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera result may carry a rotation, defaulting to 0. The photo is compressed at
        // quality 90 and the local path is replaced with the path compressImage returns, before it
        // is shown and uploaded.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            val rotationDegrees = data?.getIntExtra("rotationDegrees", 0) ?: 0
            if (imageType == 1) {
                localImagePath1 = BitmapUtil.compressImage(this, localImagePath1, 90, rotationDegrees)
                showImage(localImagePath1, carPhotoLv1.getChildAt(0) as OcrCertifyImageItem)
                upload(localImagePath1)
            } else if (imageType == 2) {
                localImagePath2 = BitmapUtil.compressImage(this, localImagePath2, 90, rotationDegrees)
                showImage(localImagePath2, carPhotoLv2.getChildAt(0) as OcrCertifyImageItem)
                upload(localImagePath2)
            }
        } else if (requestCode == albumRequestCode && resultCode == 110) {
            if (data != null) {
                val paths = data.getStringArrayListExtra("pathList") ?: return
                if (paths.size == 0) return
                val uri = paths[0]
                if (imageType == 1) {
                    localImagePath1 = BitmapUtil.getFileByName(this, uri, 90)
                    showImage(localImagePath1, carPhotoLv1.getChildAt(0) as OcrCertifyImageItem)
                    upload(localImagePath1)
                } else if (imageType == 2) {
                    localImagePath2 = BitmapUtil.getFileByName(this, uri, 90)
                    showImage(localImagePath2, carPhotoLv2.getChildAt(0) as OcrCertifyImageItem)
                    upload(localImagePath2)
                }
            }
        } else if (requestCode == reviseCode && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    // The local file path is shown through setNetRes, and the item switches to its uploading look
    // until uploadFinish or uploadFail.
    fun showImage(url: String?, imageView: OcrCertifyImageItem) {
        imageView.setNetRes(url ?: "")
        imageView.uploading()
    }

    fun upload(filePath: String?) {
        // An empty path or a missing file returns before the loading dialog or any upload starts.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        val file = File(filePath ?: "")
        if (!file.exists()) {
            return
        }
        showLoadingDialog("上传中")
        // Uploads with the user's code, or "" if there is none, and the "png" type; the callbacks
        // run the success or failure handling below.
        FileUpload(getUserInfo()?.userCode ?: "", "png", HttpTool.File_UP_NEW_URL).uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2 {
            override fun success(url: String?) {
                dismissLoadingDialog()
                // A null or empty url counts as a failed upload.
                if (url.isNullOrEmpty()) {
                    toastInfo("未获取到图片地址")
                    uploadFail()
                } else {
                    // The slot is chosen from imageType at the moment the callback runs, not when
                    // the upload started.
                    if (imageType == 1) {
                        uploadedImagePath1 = url ?: ""
                        (carPhotoLv1.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                    } else if (imageType == 2) {
                        uploadedImagePath2 = url ?: ""
                        (carPhotoLv2.getChildAt(0) as OcrCertifyImageItem).uploadFinish()
                    }
                }
            }

            override fun fail(message: String?) {
                dismissLoadingDialog()
                toastInfo(message)
                uploadFail()
            }

            // Progress updates are ignored; the loading dialog stays until success or fail.
            override fun progress(value: Int) {
            }
        })
    }

    /**
     * 上传失败
     */
    fun uploadFail() {
        // Only the local path is cleared. The slot's earlier uploadedImagePath stays, so a failed
        // replacement still submits the previous server image.
        if (imageType == 1) {
            localImagePath1 = ""
            (carPhotoLv1.getChildAt(0) as OcrCertifyImageItem).uploadFail()
        } else if (imageType == 2) {
            localImagePath2 = ""
            (carPhotoLv2.getChildAt(0) as OcrCertifyImageItem).uploadFail()
        }
    }

    /**
     * 提交车辆照片接口
     */
    private fun addOrReviseCarPhotoLicense(vp1: String, vp2: String) {
        // "id" is sent only when a vehicle was passed in; the same "driver.image.update" method
        // serves both adding and revising.
        val map = HashMap<String, String>()
        if (vehicle != null) {
            map["id"] = vehicle?.id ?: ""
        }
        map["method"] = "driver.image.update"
        map["vp2"] = vp2
        map["vp1"] = vp1
        // The screen closes with RESULT_OK only when both isSuccess and state are true; if state
        // is false, tips are shown. Otherwise an invalid session leads to login, and any other
        // error is shown only when needToast allows it.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, this@CarPhotoAct), this@CarPhotoAct, null, { result ->
            var json = Gson().fromJson(result, RopStatusResult::class.java)
            if (json.isSuccess()) {
                if (json.state) {
                    this@CarPhotoAct.toastInfo("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    this@CarPhotoAct.toastInfo(json.tips)
                }
            } else {
                if (json.isValidateSession()) {
                    this@CarPhotoAct.toLogin()
                } else {
                    if (json.needToast()) this@CarPhotoAct.toastInfo(json.getErrorMsg())
                }
            }
        })
    }
}
