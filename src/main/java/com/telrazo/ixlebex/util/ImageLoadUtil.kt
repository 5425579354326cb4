package com.telrazo.ixlebex.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ImageLoadUtil {

    companion object {

        fun loadImage(uri: Uri, iv:SimpleDraweeView, imageWidth:Int = 0, imageHeight:Int = 0) {
            val request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(if (imageWidth > 0 && imageHeight > 0) ResizeOptions(imageWidth, imageHeight) else null)
                .build()
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(iv.controller)
                .setControllerListener(BaseControllerListener())
                .build()
            iv.controller = controller
        }

        /**
         * Downloads and decodes a picture on the calling thread, so never on the main one. Null when
         * the URL is malformed, the download fails or the data is no picture; the stream is closed
         * and the connection released on every path.
         */
        @JvmStatic
        fun downloadBitmap(url: String?): Bitmap? {
            var conn: HttpURLConnection? = null
            return try {
                conn = URL(url).openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                conn.inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } finally {
                conn?.disconnect()
            }
        }

    }

}
