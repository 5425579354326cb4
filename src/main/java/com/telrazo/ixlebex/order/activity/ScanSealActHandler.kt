/*
 * Runs the main-thread side of a scan loop: construction starts a DecodeThread and the camera
 * preview, then asks for one preview frame to be decoded. Messages from the decoding side drive
 * the loop: a failure requests the next frame at once, and a success hands the decoded Result, an
 * optional barcode bitmap and its scale factor to ScanSealAct. The state field gates
 * restartPreviewAndDecode, so restart_preview asks for a new frame only after a success.
 * quitSynchronously stops the preview, ends the decode thread and drops result messages still
 * queued.
 */
package com.telrazo.ixlebex.order.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import com.google.zxing.client.android.ViewfinderResultPointCallback
import com.google.zxing.client.android.camera.CameraManager
import com.telrazo.ixlebex.R

/**
 * Handles status messages and performs the scanning actions.
 */
class ScanSealActHandler(private val activity: ScanSealAct,
                                          decodeFormats: Collection<BarcodeFormat>?,
                                          baseHints: Map<DecodeHintType, *>?,
                                          characterSet: String?,
                                          private var cameraManager: CameraManager?) : Handler() {

    private val TAG = ScanSealActHandler::class.java.simpleName

    private var decodeThread: DecodeThread? = null
    /**
     * PREVIEW while a frame is out for decoding, SUCCESS once a result has arrived, and DONE after
     * quitSynchronously.
     */
    private var state: State

    private enum class State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    init {
        // The result point callback lets the decode thread draw candidate points on the activity's
        // viewfinder while it works.
        decodeThread = DecodeThread(activity, decodeFormats as MutableCollection<BarcodeFormat>?,
                baseHints, characterSet, ViewfinderResultPointCallback(activity.viewfinderView))
        decodeThread?.start()
        // Starting in SUCCESS lets the check in restartPreviewAndDecode pass, so the call below
        // requests the first frame.
        state = State.SUCCESS
        cameraManager?.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            R.id.restart_preview -> restartPreviewAndDecode()
            R.id.decode_succeeded -> {
                state = State.SUCCESS
                val bundle = message.data
                var barcode: Bitmap? = null
                var scaleFactor = 1.0f
                bundle?.let {
                    // The bitmap travels as compressed bytes and is decoded, then copied into a
                    // mutable ARGB_8888 bitmap; without the key, barcode stays null.
                    val compressedBitmap = it.getByteArray(DecodeThread.BARCODE_BITMAP)
                    compressedBitmap?.let { bmp ->
                        barcode = BitmapFactory.decodeByteArray(bmp, 0, bmp.size, null).copy(Bitmap.Config.ARGB_8888, true)
                    }
                    // Bundle.getFloat returns 0.0f when the key is absent, so a bundle without it
                    // overrides the 1.0f default with 0.
                    scaleFactor = it.getFloat(DecodeThread.BARCODE_SCALED_FACTOR)
                }
                activity.handleDecode(message.obj as Result, barcode, scaleFactor)
            }
            R.id.decode_failed -> {
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW
                // A failure requests the next frame directly and skips restartPreviewAndDecode's
                // state check, so decoding continues until a success.
                cameraManager!!.requestPreviewFrame(decodeThread!!.handler, R.id.decode)
            }
            R.id.return_scan_result -> activity.handlerResult(message.obj as Intent)
            R.id.launch_product_query -> {
                val url = message.obj as String
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                intent.data = Uri.parse(url)
                // The default handler for the URL is looked up first, so its package name can
                // decide whether the intent gets pinned below.
                val resolveInfo = activity.packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                var browserPackageName: String? = null
                if (resolveInfo?.activityInfo != null) {
                    browserPackageName = resolveInfo.activityInfo.packageName
                    Log.d(TAG, "Using browser in package $browserPackageName")
                }

                // Only when the default handler is one of these two packages is the intent pinned
                // to that package, given a new task and tagged with its application id extra.
                if ("com.android.browser" == browserPackageName || "com.android.chrome" == browserPackageName) {
                    intent.`package` = browserPackageName
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("com.android.browser.application_id", browserPackageName)
                }
                try {
                    activity.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    // A missing handler is only logged, so the scan screen stays open.
                    Log.w(TAG, "Can't find anything to handle VIEW of URI $url")
                }

            }
            else -> {
            }
        }

    }

    fun quitSynchronously() {
        // DONE is set first, so a later restart_preview finds the state is not SUCCESS and
        // requests no further frames.
        state = State.DONE
        cameraManager?.stopPreview()
        // The quit message goes to the decode thread's own handler; the join then waits up to 500
        // ms, and an interrupt is ignored so shutdown still finishes.
        val quit = Message.obtain(decodeThread?.handler, R.id.quit)
        quit.sendToTarget()
        try {
            // Wait at most half a second
            decodeThread?.join(500L)
        } catch (e: InterruptedException) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded)
        // The decode thread may have posted results before it quit; removing them keeps
        // handleMessage from delivering them after shutdown.
        removeMessages(R.id.decode_failed)
    }

    /**
     * Requests a frame and redraws the viewfinder only when in SUCCESS; in PREVIEW a frame is
     * already pending, and in DONE the loop has stopped.
     */
    private fun restartPreviewAndDecode() {
        if (state === State.SUCCESS) {
            state = State.PREVIEW
            cameraManager?.requestPreviewFrame(decodeThread!!.handler, R.id.decode)
            activity.drawViewfinder()
        }
    }
}
