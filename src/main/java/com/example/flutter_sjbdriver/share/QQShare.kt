/*
 * Shares images or web pages to QQ from Flutter method-channel calls. doShareToQQ checks that QQ
 * is installed, reads the "params" map, and dispatches by QQShareType to shareImage or shareWeb.
 * Those write the image bytes to a file through Util.byte2image and pass the file path in a Bundle
 * to tencent.shareToQQ. The last written path is kept in imagePath so that clearImage can delete
 * it later; tencent must be assigned before sharing.
 */
package com.example.flutter_sjbdriver.share

import android.app.Activity
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/// QQ分享工具类
object QQShare {

    /**
     * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var tencent: Tencent

    private var imagePath: String? = null

    fun doShareToQQ(listener: IUiListener,activity:Activity,call: MethodCall, result: MethodChannel.Result, type: QQShareType,unInstallBlock :(()->Unit)? = null) {
        // When QQ is absent, only the optional callback runs and nothing is sent.
        if (!tencent.isQQInstalled(activity)) {
            unInstallBlock?.invoke()
            return
        }
        // A missing "params" map ends the call silently, as does any required field below being
        // absent.
        val params = call.argument<Map<String, Any>>("params") ?: return
        when (type) {
            QQShareType.IMAGE -> {
                // Image bytes are nested: params["source"] is itself a map whose "source" key
                // holds the ByteArray.
                val source = params["source"] as Map<String, Any>? ?: return
                val imageData = source["source"] as ByteArray? ?: return
                shareImage(imageData,listener,activity)
            }
            QQShareType.WEBPAGE -> {
                // The thumbnail is optional; only title, description and webPage are required to
                // send.
                val thumbNail = params["thumbnail"] as Map<String, Any>?
                val imageData = thumbNail?.get("source") as ByteArray?
                val title = params["title"] as String? ?: return
                val description = params["description"] as String? ?: return
                val webPage = params["webPage"] as String? ?: return
                shareWeb(imageData, title, description, webPage,listener,activity)
            }
        }

    }

    /// 分享图片
    private fun shareImage(image: ByteArray?,listener: IUiListener,activity:Activity) {
        val params = Bundle().apply {
            // 纯图片分享
            putInt("req_type", 5)
            if (image != null) {
                // The millisecond timestamp in the file name keeps successive shares from reusing
                // one name.
                val filePath = Util.byte2image(image, "share"+System.currentTimeMillis()+".png",activity)
                if (filePath != null && filePath.isNotEmpty()) {
                    putString("imageLocalUrl", filePath)
                    // Only the most recent path is kept; each successful write replaces the
                    // previous value.
                    imagePath = filePath
                }
            }
        }
        tencent.shareToQQ(activity, params, listener)
    }

    private fun shareWeb(image: ByteArray?,
                         title: String,
                         description: String,
                         url: String,
                         listener: IUiListener,
                         activity: Activity) {
        val params = Bundle().apply {
            // 图文分享
            putInt("req_type", 1)
            putString("targetUrl", url)
            putString("title", title)
            putString("summary", description)
            // Without usable image bytes, the web share is still sent, just with no imageUrl
            // entry.
            if (image != null) {
                val filePath = Util.byte2image(image, "share"+System.currentTimeMillis()+".png",activity)
                if (filePath != null && filePath.isNotEmpty()) {
                    putString("imageUrl", filePath)
                    imagePath = filePath
                }
            }
        }
        tencent.shareToQQ(activity, params, listener)
    }

    fun clearImage() {
        // Deletes the last saved share image, if any, and resets the path so that a repeat call
        // does nothing.
        if (imagePath != null && imagePath!!.isNotEmpty()) {
            Util.deleteFile(imagePath!!)
            imagePath = null
        }
    }
}
