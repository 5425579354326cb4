/*
 * A compound layout for one certification photo slot. It shows either a bundled drawable, with an
 * optional take-photo icon, or a remote image loaded through Glide, and it can lay a spinning
 * progress icon over either one. setLocalRes remembers its resource so that uploadFail can put
 * that image back. uploading creates the rotation animator the first time and reuses it after
 * that. uploadFinish and uploadFail both cancel it and hide the spinner, so callers pair each
 * uploading call with one of them.
 */
package com.telrazo.ixlebex.item

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.makeramen.RoundedImageView
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool

class OcrCertifyImageItem : LinearLayout {

    private var view: View? = null
    private var imageView: RoundedImageView? = null
    private var takePhotoIv: ImageView? = null
    private var progressIv: ImageView? = null
    private var objectAnimator: ObjectAnimator? = null
    private var localImageRes:Int? = null

    constructor(context: Context) : super(context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_ocr_image, this)
        imageView = view?.findViewById(R.id.image)
        takePhotoIv = view?.findViewById(R.id.takPhotoIv)
        progressIv = view?.findViewById(R.id.progressIv)
        imageView?.setCornerRadius(DimenTool.dip2px(context, 5f).toFloat())
    }

    /**
     * Kotlin picks this exact one-argument overload over the defaulted one, so setLocalRes(res)
     * shows the take-photo icon, while the default in the two-argument form would hide it.
     */
    fun setLocalRes(res:Int){
        setLocalRes(res, true)
    }

    /**
     * Only an explicit true shows the icon; both null and false hide it.
     */
    fun setLocalRes(res:Int, showTakePhoto:Boolean? = false){
        // Kept for uploadFail. setNetRes does not clear it, so a failed upload after a remote
        // image still restores the last local resource.
        this.localImageRes = res
        findViewById<TextView>(R.id.failTv).visibility = View.GONE
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        imageView?.setImageResource(res)
        if(showTakePhoto == true){
            takePhotoIv?.visibility = View.VISIBLE
        }else{
            takePhotoIv?.visibility = View.GONE
        }
    }

    fun setNetRes(url: String) {
        findViewById<TextView>(R.id.failTv).visibility = View.GONE
        takePhotoIv?.visibility = View.GONE

        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        val cornerTransform = RoundedCorners(DimenTool.dip2px(context, 5f))
        // The target is half the screen width less a 42dp margin. For example, if dip2px(42f)
        // returns 126 on a 1080px-wide screen, the width is (1080 - 126) / 2 = 477.
        val width = (DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 42f)) / 2
        val height = DimenTool.dip2px(context, 105f)

        // Glide decodes the image at the overridden size and then rounds it by 5dp. It shows
        // img_loading while loading and ico_fail_small if the load fails.
        val options = RequestOptions.bitmapTransform(cornerTransform)
                .override(width, height)
                .error(R.drawable.ico_fail_small)
                .placeholder(R.drawable.img_loading)

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView as ImageView)
    }

    fun uploading() {
        progressIv?.visibility = View.VISIBLE
        // Created only once, so repeated uploading calls share one animator instead of stacking
        // several on progressIv.
        if (objectAnimator == null) {
            // Turns the icon through a full circle every 1500 ms, repeating forever. The linear
            // interpolator keeps the speed even across each turn.
            objectAnimator = ObjectAnimator.ofFloat(progressIv, "rotation", 0f, 360f)
            objectAnimator!!.duration = 1500
            objectAnimator!!.repeatCount = ValueAnimator.INFINITE
            objectAnimator!!.interpolator = LinearInterpolator()
            //  设置循环类型：ObjectAnimator.RESTART 连续重新启动；ObjectAnimator.REVERSE 从最后一次的属性值继续变化
            objectAnimator!!.repeatMode = ValueAnimator.RESTART
        }
        // Calling start on an animator that is already running restarts it from 0 degrees.
        objectAnimator!!.start()
    }

    fun uploadFinish() {
        objectAnimator?.cancel()
        progressIv?.visibility = View.GONE
    }

    fun uploadFail() {
        objectAnimator?.cancel()
        progressIv?.visibility = View.GONE
        // A resource id of 0 means there is nothing to restore. Otherwise the local image, its
        // FIT_XY scaling and the take-photo icon come back so the user can retake the photo.
        localImageRes?.let {
            if(it!=0){
                imageView?.setImageResource(it)
                imageView?.scaleType = ImageView.ScaleType.FIT_XY
                takePhotoIv?.visibility = View.VISIBLE
            }
        }
    }

}
