package com.telrazo.ixlebex.order.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.ResultPointCallback
import com.google.zxing.common.HybridBinarizer
import com.telrazo.ixlebex.R

import java.io.ByteArrayOutputStream
import java.util.EnumMap
import java.util.concurrent.CountDownLatch

/**
 * The thread that decodes the preview frames of ScanSealAct. Each R.id.decode message carries one
 * frame; the result goes back to the activity's handler as decode_succeeded (with a thumbnail of
 * the frame) or decode_failed. R.id.quit ends the thread.
 */
class DecodeThread(
    private val activity: ScanSealAct,
    decodeFormats: MutableCollection<BarcodeFormat>?,
    baseHints: Map<DecodeHintType, *>?,
    characterSet: String?,
    resultPointCallback: ResultPointCallback
) : Thread() {

    companion object {
        const val BARCODE_BITMAP = "barcode_bitmap"
        const val BARCODE_SCALED_FACTOR = "barcode_scaled_factor"
    }

    private val hints: MutableMap<DecodeHintType, Any> = EnumMap(DecodeHintType::class.java)
    private val handlerInitLatch = CountDownLatch(1)
    private var decodeHandler: Handler? = null

    init {
        baseHints?.let { for ((key, value) in it) if (value != null) hints[key] = value }
        // Without formats the reader tries every format it knows.
        if (!decodeFormats.isNullOrEmpty()) hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        characterSet?.let { hints[DecodeHintType.CHARACTER_SET] = it }
        hints[DecodeHintType.NEED_RESULT_POINT_CALLBACK] = resultPointCallback
    }

    /** Waits until run() has made the handler. */
    val handler: Handler
        get() {
            try {
                handlerInitLatch.await()
            } catch (ie: InterruptedException) {
                // continue
            }
            return decodeHandler!!
        }

    override fun run() {
        Looper.prepare()
        val reader = MultiFormatReader()
        reader.setHints(hints)
        decodeHandler = object : Handler(Looper.myLooper()!!) {
            private var running = true
            override fun handleMessage(message: Message) {
                if (!running) return
                when (message.what) {
                    R.id.decode -> decode(reader, message.obj as ByteArray, message.arg1, message.arg2)
                    R.id.quit -> {
                        running = false
                        Looper.myLooper()?.quit()
                    }
                }
            }
        }
        handlerInitLatch.countDown()
        Looper.loop()
    }

    private fun decode(reader: MultiFormatReader, data: ByteArray, width: Int, height: Int) {
        val handler = activity.handler ?: return
        val source = activity.cameraManager?.buildLuminanceSource(data, width, height) ?: return
        val rawResult = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (re: ReaderException) {
            null
        } finally {
            reader.reset()
        }
        if (rawResult == null) {
            Message.obtain(handler, R.id.decode_failed).sendToTarget()
            return
        }
        val message = Message.obtain(handler, R.id.decode_succeeded, rawResult)
        val bundle = Bundle()
        val pixels = source.renderThumbnail()
        val thumbnail = Bitmap.createBitmap(pixels, 0, source.thumbnailWidth, source.thumbnailWidth,
                source.thumbnailHeight, Bitmap.Config.ARGB_8888)
        val out = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, out)
        bundle.putByteArray(BARCODE_BITMAP, out.toByteArray())
        bundle.putFloat(BARCODE_SCALED_FACTOR, source.thumbnailWidth.toFloat() / source.width)
        message.data = bundle
        message.sendToTarget()
    }
}
