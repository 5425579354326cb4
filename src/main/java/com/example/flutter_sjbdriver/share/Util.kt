package com.example.flutter_sjbdriver.share

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File

object Util {

    /**
     * PNG bytes of bmp; with needRecycle the bitmap is recycled afterwards.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        return output.toByteArray()
    }

    /**
     * Writes data to a file called name in the app's external cache (internal cache when there is
     * none) and returns its path, or null when it can't be written.
     */
    fun byte2image(data: ByteArray, name: String, context: Context): String? {
        return try {
            val file = File(context.externalCacheDir ?: context.cacheDir, name)
            file.writeBytes(data)
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun deleteFile(path: String) {
        File(path).delete()
    }
}
