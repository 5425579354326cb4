/*
 * Sends text, image or web page messages to WeChat through IWXAPI in response to Flutter
 * method-channel calls. register must run first to create and register api; share then checks that
 * WeChat is installed, reads the "params" map, and dispatches by ShareType to a private builder.
 * Each builder wraps its content in a WXMediaMessage, adds a square thumbnail for images and web
 * pages, and sends a SendMessageToWX.Req with a timestamped transaction id and the chosen scene.
 */
package com.example.flutter_sjbdriver.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXImageObject
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.modelmsg.WXTextObject
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.telrazo.ixlebex.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/// 分享
object ShareUtil {

    lateinit var api: IWXAPI

    /**
     * Thumbnail width and height in pixels; images are scaled to this square without keeping their
     * aspect ratio.
     */
    private const val THUMB_SIZE = 150

    /**
     * Builds the type prefix followed by the current milliseconds, so "img" at 12345 ms gives
     * "img12345"; a null type yields just the digits.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Must be called before share, since api is lateinit and is first assigned here.
     */
    fun register(context: Context, appId: String) {
        api = WXAPIFactory.createWXAPI(context, appId, false)
        api.registerApp(appId)
    }

    /**
     * 分享文字内容
     * @param text 需要分享的文字内容
     * @param scene SendMessageToWX.Req.WXSceneSession  聊天界面，0
    SendMessageToWX.Req.WXSceneTimeline 朋友圈，1
    SendMessageToWX.Req.WXSceneFavorite 收藏，2
     */
    private fun shareText(text: String, scene: Int = 0) {
        val textObj = WXTextObject().apply {
            this.text = text
        }
        val message = WXMediaMessage().apply {
            this.mediaObject = textObj
            this.description = text
            this.mediaTagName = "mediaTagName_text"
        }
        val req = SendMessageToWX.Req().apply {
            this.transaction = buildTransaction("text")
            this.message = message
            this.scene = scene

        }
        api.sendReq(req)
    }

    /**
     * 图片分享
     * @param data 要分享的图片数据
     * @param scene SendMessageToWX.Req.WXSceneSession  聊天界面，0
    SendMessageToWX.Req.WXSceneTimeline 朋友圈，1
    SendMessageToWX.Req.WXSceneFavorite 收藏，2
     */
    private fun shareImage(data: ByteArray, scene: Int = 0) {
        // Precondition: data must decode to a bitmap, because bmp is used below without a null
        // check.
        val bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
        val imgObj = WXImageObject(bmp)
        val message = WXMediaMessage().apply {
            this.mediaObject = imgObj
        }

        val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
        // createScaledBitmap can return the same object; the source is recycled only when a
        // separate thumbnail was made, so the bitmap being encoded stays valid.
        if (thumbBmp !== bmp) bmp.recycle()
        message.thumbData = Util.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req().apply {
            this.transaction = buildTransaction("img")
            this.message = message
            this.scene = scene
        }
        api.sendReq(req)
    }

    /**
     * 分享网页
     * @param url 分享的目标网址url
     * @param title 分享的标题
     * @param subtitle 分享的副标题
     * @param thumbImage 缩略图的data
     * @param scene SendMessageToWX.Req.WXSceneSession  聊天界面，0
    SendMessageToWX.Req.WXSceneTimeline 朋友圈，1
    SendMessageToWX.Req.WXSceneFavorite 收藏，2
     */
    private fun shareWeb(url: String,
                         title: String,
                         subtitle: String,
                         thumbImage: ByteArray?,
                         activity: Activity,
                         scene: Int = 0) {
        val webPage = WXWebpageObject().apply {
            this.webpageUrl = url
        }
        val message = WXMediaMessage(webPage).apply {
            this.title = title
            this.description = subtitle
        }
        // Thumbnail source order: the supplied bytes if they decode, otherwise a bundled mipmap,
        // with R.mipmap.icon for the chat scene and R.mipmap.sjb_icon_square for any other scene.
        var thumbBmp = if (thumbImage != null) BitmapFactory.decodeByteArray(thumbImage, 0, thumbImage.size) else null
        if (thumbBmp == null) {
            thumbBmp = BitmapFactory.decodeResource(activity.resources,if (scene == SendMessageToWX.Req.WXSceneSession) R.mipmap.icon else  R.mipmap.sjb_icon_square)
        }
        // If the resource also fails to decode, the message is sent without thumbData.
        if (thumbBmp != null) {
            val bmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true)
            // As in shareImage, the decoded bitmap is recycled only when scaling produced a new
            // object.
            if (bmp !== thumbBmp) thumbBmp.recycle()
            message.thumbData = Util.bmpToByteArray(bmp, true)
        }
        val req = SendMessageToWX.Req().apply {
            this.transaction = buildTransaction("webpage")
            this.message = message
            this.scene = scene
        }
        api.sendReq(req)
    }

    /**
     * 分享
     */
    fun share(call: MethodCall, result: MethodChannel.Result, type: ShareType, activity: Activity, unInstallBlock :(()->Unit)? = null) {
        // When WeChat is not installed, only the optional callback runs and no request is sent.
        if (!api.isWXAppInstalled) {
            unInstallBlock?.invoke()
            return
        }
        val params = call.argument<Map<String, Any>>("params") ?: return
        // The scene defaults to 0 (chat) when absent; a value that is not an Int makes this cast
        // throw.
        val scene = params["scene"] as Int?
        when (type) {
            ShareType.TEXT -> {
                // A text share needs params["source"] as a String; if it is absent, the call
                // returns without sending.
                val source = params["source"] as String? ?: return
                shareText(source, scene ?: 0)
            }
            ShareType.IMAGE -> {
                // Image bytes are nested: params["source"] is a map whose own "source" key holds
                // the ByteArray.
                val source = params["source"] as Map<String, Any>? ?: return
                val imageData = source["source"] as ByteArray? ?: return
                Log.e("image length", imageData.size.toString())
                shareImage(imageData, scene ?: 0)
            }
            ShareType.WEBPAGE -> {
                // The thumbnail is optional; a missing title, description or webPage ends the call
                // without sending.
                val thumbNail = params["thumbnail"] as Map<String, Any>?
                val imageData = thumbNail?.get("source") as ByteArray?
                val title = params["title"] as String? ?: return
                val description = params["description"] as String? ?: return
                val webPage = params["webPage"] as String? ?: return
                shareWeb(webPage, title, description, imageData, activity, scene ?: 0)
            }
        }
    }

}
