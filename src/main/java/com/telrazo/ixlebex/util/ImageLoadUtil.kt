package com.telrazo.ixlebex.util

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImageLoadUtil {

    companion object {

        fun loadImage(uri: Uri, iv:SimpleDraweeView, imageWidth:Int = 0, imageHeight:Int = 0) {
            val request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions(imageWidth, imageHeight))
                .build()
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(iv.controller)
                .setControllerListener(BaseControllerListener())
                .build()
            iv.controller = controller
        }

    }

}
