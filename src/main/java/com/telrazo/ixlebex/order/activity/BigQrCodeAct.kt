/*
 * Shows a QR code enlarged to a square almost as wide as the screen, and sets this window to full
 * brightness while the page is in front. onCreate sizes the view, then loads either the url extra
 * through Fresco at that size or a bundled default picture. onResume saves the current system
 * brightness and overrides it for this window only. onPause writes the saved value back.
 */
package com.telrazo.ixlebex.order.activity

import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.utl.DimenTool

/**
 * 放大二维码的页面
 */
class BigQrCodeAct : BaseActivity() {

    var url:String? = null
    var imageWidth = 0
    var currentScreenBrightness = 125

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_big_qrcode)
        setStatusBar()

        url = intent.getStringExtra("url")

        // Screen width minus a 24dp margin in pixels, used for both sides; e.g. 1080px wide with
        // 24dp equal to 72px gives 1008px.
        imageWidth = DimenTool.getWidthPx(this) - DimenTool.dip2px(this,24f)
        val params = ConstraintLayout.LayoutParams(imageWidth,imageWidth)// 确定UI的宽高

        params.apply {
            leftToLeft = 0
            topToTop = 0
            rightToRight = 0
        }
        findViewById<SimpleDraweeView>(R.id.iv).layoutParams = params// 设置二维码图片的显示尺寸，宽高相等

        if(!TextUtils.isEmpty(url)){
            val uri = Uri.parse(url)
            loadImage(uri,findViewById<SimpleDraweeView>(R.id.iv))
        }else{
            val uri = Uri.parse("res://com.telrazo.ixlebex/${R.drawable.pic_order_def}")
            findViewById<SimpleDraweeView>(R.id.iv).setImageURI(uri,null)
        }
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
    }

    /**
     * 按照固定的尺寸去加载不同的图片
     */
    fun loadImage(uri: Uri?, simpleDraweeView: SimpleDraweeView) {
        // Decoding at imageWidth by imageWidth keeps the bitmap no larger than the view shows, and
        // setOldController lets Fresco reuse the view's existing controller.
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions(imageWidth, imageWidth))        //修改图片尺寸
                .build()
        val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.controller)
                .setControllerListener(BaseControllerListener<ImageInfo>())
                .build()
        simpleDraweeView.controller = controller
    }

    override fun onResume() {
        super.onResume()
        // The system value is read before overriding it, so onPause can put it back; 125 is used
        // if the setting cannot be read.
        currentScreenBrightness = getScreenBrightness()
        setAppScreenBrightness(255) // 设置为最大亮度
    }

    override fun onPause() {
        super.onPause()
        setAppScreenBrightness(currentScreenBrightness) // 恢复原来的屏幕亮度
    }

    /**
     * 获取当前屏幕的亮度值 0~255
     */
    private fun getScreenBrightness(): Int {
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)
    }

    /**
     * 动态设置APP的亮度，不影响系统亮度
     */
    private fun setAppScreenBrightness(value: Int) {
        val layoutParams = window.attributes
        // Window brightness takes a fraction from 0 to 1, so 255 becomes 1.0 and 125 becomes about
        // 0.49.
        layoutParams.screenBrightness = value / 255.0f
        window.attributes = layoutParams
    }
}
