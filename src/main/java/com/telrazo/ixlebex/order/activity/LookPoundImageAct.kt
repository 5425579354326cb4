/*
 * Shows one image for an order, lets the user replace it with a camera shot or an album pick,
 * uploads that file and then tells the server the order's new image URL. onCreate reads the intent
 * extras and works out a pixel box, and setData loads any existing URL into iv scaled to fit that
 * box. Tapping uploadTv opens a SelectImgPop popup. The popup's event asks for permissions, and
 * setPermissionOprate launches the camera or album screen. onActivityResult hands the picked path
 * to showImage, which draws it and calls upload, and a successful upload then calls request.
 */
package com.telrazo.ixlebex.order.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity
import com.telrazo.ixlebex.main.activity.PhotoViewActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.photoview.ImageBean
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.DimenTool
import kotlinx.android.synthetic.main.act_look_pound_image.*
import java.io.File

/**
 * Listens for clicks itself, so both uploadTv and iv route through onClick.
 */
class LookPoundImageAct : BaseActivity(), View.OnClickListener {
    /*标识*/
    private var takePhotoRequestCode = 100
    /**
     * onActivityResult tells camera and album results apart only by these two codes, so they must
     * stay distinct.
     */
    private var albumRequestCode = 101

    //装卸状态
    private var isLoad = false

    //能否上传图片
    private var uploadAble = false

    /**
     * Sent as orderNumber in request(); a missing extra is sent as an empty string.
     */
    private var orderNumber: String?= null
    //图片地址
    private var imageUrl: String?= null
    //上传后的图片地址
    private var uploadedImageUrl: String?= null
    //本地图片地址
    private var localImageIrl: String?= null

    //图片位置宽高
    private var imageBgWidth = 0.0
    /**
     * With imageBgWidth, the pixel box set in onCreate that every loaded bitmap is scaled into.
     */
    private var imageBgHeight = 0.0

    //图片显示宽高
    private var imageWidth = 0.0
    /**
     * Last computed display size, overwritten on every bitmap load.
     */
    private var imageHeight = 0.0

    //pop
    private var photoPop : PopupWindow?= null

    /**
     * Created on first showProgress and reused after that.
     */
    private var objectAnimator: ObjectAnimator?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_look_pound_image)

        supportFragmentManager.beginTransaction().replace(R.id.fl_title, TitleFragment.build("查看磅单", true)).commit()

        orderNumber = intent.getStringExtra("orderNumber")
        // Missing boolean extras default to false, so the upload button stays hidden and request()
        // would send type 2.
        isLoad = intent.getBooleanExtra("isLoad", false)
        uploadAble = intent.getBooleanExtra("uploadAble", false)
        imageUrl = intent.getStringExtra("imageUrl")

        val imageBgPadding = 24f//dp
        val imageHeightDp = 375f//dp
        // Example: a 1080 px wide screen at density 3 gives 1080 - 72 = 1008 px wide and 375 × 3 =
        // 1125 px high.
        imageBgWidth = (DimenTool.getWidthPx(this) - DimenTool.dip2px(this, imageBgPadding)).toDouble()
        imageBgHeight = DimenTool.dip2px(this, imageHeightDp).toDouble()
        // Must run after the box is set, because the load callback reads imageBgWidth and
        // imageBgHeight.
        setData()
    }

    private fun setData() {
        if(!imageUrl.isNullOrEmpty()) {
            // Seeds uploadedImageUrl with the current image before any new upload replaces it.
            uploadedImageUrl = imageUrl
            val url = Rop.getUrl(this, imageUrl)
            loadUrl(url)
        } else {
            iv.setImageResource(R.drawable.pic_zb_loadding)
        }

        // uploadTv is wired up even when hidden, but it can only be tapped when uploadAble is
        // true.
        uploadTv.visibility = if(uploadAble) View.VISIBLE else View.GONE
        uploadTv.setOnClickListener(this)
        iv.setOnClickListener(this)
    }

    private fun loadUrl(url: String?) {
        Glide.with(this).asBitmap().load(url).into(object : BitmapImageViewTarget(iv){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                super.onResourceReady(resource, transition)
                val imageVWidth = resource.width.toDouble() //px
                val imageVHeight = resource.height.toDouble() //px
                // Tall bitmaps fill the box height and wide or square ones fill its width, keeping
                // the aspect ratio. Example with a 1008×1125 box: 600×1200 becomes 562×1125, and
                // 1200×600 becomes 1008×504.
                if(imageVHeight > imageVWidth) {
                    imageHeight = imageBgHeight
                    imageWidth = imageVWidth * imageBgHeight / imageVHeight
                } else {
                    imageWidth = imageBgWidth
                    imageHeight = imageVHeight * imageBgWidth / imageVWidth
                }
                // toInt truncates, so 562.5 becomes 562.
                val layoutParams = FrameLayout.LayoutParams(imageWidth.toInt(), imageHeight.toInt())//px
                layoutParams.gravity = Gravity.CENTER
                iv.layoutParams = layoutParams
            }
        })
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the two view references.
        when(v) {
            uploadTv -> {
                showPop(uploadTv)
            }
            iv -> {
                // Passes a one-item list holding the current remote URL to PhotoViewActivity under
                // the key imageBean.
                val imageBeanList = java.util.ArrayList<ImageBean>()
                val imageBean = ImageBean()
                imageBean.isLocal = false
                imageBean.url = Rop.getUrl(this, imageUrl)
                imageBeanList.add(imageBean)
                startActivity(PhotoViewActivity.intentBuilder(this).putParcelableArrayListExtra("imageBean",
                        imageBeanList))
            }
        }
    }

    private fun showPop(v: View) {
        // The popup is built once and reused on later taps.
        if (photoPop == null) {
            photoPop = PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoPop?.setOnDismissListener {
                // Restores full window alpha whenever the popup closes, undoing the dim below.
                backgroundAlpha(1f)
            }

            val dw = ColorDrawable(0x0000)
            photoPop?.setBackgroundDrawable(dw)
            photoPop?.isFocusable = true
            photoPop?.animationStyle = R.style.pop_translate_top_buttom
        }

        // Dims the window before the popup appears.
        backgroundAlpha(0.5f)
        //设置popWindow弹出窗体的位置
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    @Subscribe
    fun popEvent(popEvent: SelectImgPop.PopOprateEvent) {
        // Type 1 asks for camera plus storage permissions and type 2 asks for storage only. Any
        // other type just closes the popup.
        if (popEvent.type == 1) {
            requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需获取储存设备，通讯录，相机等权限，才可正常使用")
        } else if (popEvent.type == 2) {
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")
        }

        // Closes the popup after either request is started.
        if (photoPop != null && photoPop!!.isShowing) {
            photoPop?.dismiss()
        }
    }

    override fun setPermissionOprate(perssions: Array<out String>?, success: Boolean) {
        super.setPermissionOprate(perssions, success)
        // The first permission in the array picks the branch: CAMERA opens the camera screen,
        // WRITE_EXTERNAL_STORAGE opens the album. A denied camera request does nothing.
        if (null != perssions && perssions.size > 0 && Manifest.permission.CAMERA === perssions[0] && success) {
            if(getActivity() == null){
                return
            }
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), takePhotoRequestCode)
        } else if (null != perssions && perssions.size > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE === perssions[0]) {
            if (success) {
                val albumIntent = AlbumActivity.intentBuilder(getActivity())
                // Only the first returned path is used in onActivityResult, whatever the count.
                albumIntent.putExtra("maxCount", 1)
                startActivityForResult(albumIntent, albumRequestCode)
            } else {
                toastInfo("获取权限失败，无法打开相册")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 111 for the camera and 110 for the album are handled. Other results,
        // including cancels, leave the image unchanged.
        if (requestCode == takePhotoRequestCode && resultCode == 111) {
            localImageIrl = BitmapUtil.getFileByName(this, data?.getStringExtra("url"), 90)
            showImage()
        } else if (requestCode == albumRequestCode && resultCode == 110) {
            if (data != null) {
                val pathList: ArrayList<String>? = data.getStringArrayListExtra("pathList")
                // A missing or empty path list is ignored.
                if (pathList != null && pathList.size != 0) {
                    localImageIrl = BitmapUtil.getFileByName(this, pathList[0], 90)
                    showImage()
                }
            }
        }
    }

    /**
     * Draws the local file with the same box scaling as loadUrl, then starts the upload at once
     * without waiting for Glide.
     */
    private fun showImage() {
        if(!localImageIrl.isNullOrEmpty()) {
            Glide.with(this).asBitmap().load(localImageIrl).into(object : BitmapImageViewTarget(iv){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                    val imageVWidth = resource.width.toDouble() //px
                    val imageVHeight = resource.height.toDouble() //px
                    if(imageVHeight > imageVWidth) {
                        imageHeight = imageBgHeight
                        imageWidth = imageVWidth * imageBgHeight / imageVHeight
                    } else {
                        imageWidth = imageBgWidth
                        imageHeight = imageVHeight * imageBgWidth / imageVWidth
                    }
                    val layoutParams = FrameLayout.LayoutParams(imageWidth.toInt(), imageHeight.toInt())//px
                    layoutParams.gravity = Gravity.CENTER
                    iv.layoutParams = layoutParams
                }
            })
            // Runs only when a local path was produced.
            upload(localImageIrl)
        }
    }

    private fun showProgress() {
        progressIv.visibility = View.VISIBLE
        if (objectAnimator == null) {
            // Spins progressIv one full turn every 1500 ms, repeating at a steady speed until
            // dismissProgress cancels it.
            objectAnimator = ObjectAnimator.ofFloat(progressIv, "rotation", 0f, 360f)
            objectAnimator?.duration = 1500
            objectAnimator?.repeatCount = ObjectAnimator.INFINITE
            objectAnimator?.interpolator = LinearInterpolator()
            objectAnimator?.repeatMode = ObjectAnimator.RESTART
        }
        objectAnimator?.start()
    }

    private fun dismissProgress() {
        objectAnimator?.cancel()
        progressIv?.visibility = View.GONE
    }

    private fun upload(url: String?) {
        val file = File(url ?: "")
        // A path with no file on disk returns without showing progress or a message.
        if(!file.exists()) {
            return
        }

        showProgress()

        // Falls back to an empty user code when there is no user info.
        FileUpload(getUserInfo()?.userCode ?: "", "jpg", HttpTool.File_UP_NEW_URL).uploadhttp(getActivity(), file, false, object : FileUpload.FileUploadListener2{
            override fun success(url: String?) {
                dismissProgress()
                // On success both URL fields take the new address, so a later tap on iv opens the
                // uploaded image, and then the order is updated.
                if(url != null) {
                    uploadedImageUrl = url
                    imageUrl = url
                    request()
                } else {
                    toastInfo("上传图片异常！")
                }
            }

            // Upload progress values are ignored; the spinner runs until success or fail.
            override fun progress(value: Int) {
            }

            override fun fail(message: String) {
                // Stops the spinner and shows the failure message; the order is not updated.
                dismissProgress()
                toastInfo(message)
            }
        })
    }

    private fun request() {
        val params = HashMap<String, String?>()
        params["method"] = "assureorder.signinorder.updateurl"
        params["orderNumber"] = orderNumber ?: ""
        // Type 1 marks loading and type 2 unloading, taken from the isLoad extra.
        if(isLoad) {
            params["type"] = "1"
        } else {
            params["type"] = "2"
        }
        params["url"] = uploadedImageUrl ?: ""
        // The response is parsed as RopStatusResult. Success shows a toast, an invalid session
        // goes to login, and anything else shows the server's error message.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(params, this), this, null, { s ->
            val result = Gson().fromJson(s, RopStatusResult::class.java)
            if(result.isSuccess) {
                toastInfo("上传成功")
            } else if(result.isValidateSession){
                toLogin()
            } else {
                toastInfo(result.errorMsg)
            }
        }, false, "sjbStockOrder/router", false)
    }
}
