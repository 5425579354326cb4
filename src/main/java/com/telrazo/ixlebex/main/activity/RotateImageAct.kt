/*
 * Shows the photo named by the "filePath" extra across the screen and lets the user turn it 90
 * degrees per tap. Confirming writes the displayed bitmap as a JPEG to a fresh path from
 * getPhotoPath and returns that path with RESULT_OK. Each rotation replaces the ImageView's bitmap
 * in memory only; nothing is written until confirm, and refreshTv closes the screen without
 * setting a result.
 */
package com.telrazo.ixlebex.main.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Description:调整图片方向
 * 
 */
class RotateImageAct : BaseTakePhotoActivity(), View.OnClickListener {
    private var filePath: String? = null
    private var newFilePath: String? = null
    private var rotate = 0//旋转角度

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_rotate_image)
        // On API 21–22 the status bar is translucent and transparent. On API 23 and up, content is
        // laid out under a semi-transparent dark status bar, with the light-status-bar flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            getWindow().statusBarColor = Color.parseColor("#99000000")
            getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<TextView>(R.id.refreshTv).setOnClickListener(this)
        findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
        findViewById<TextView>(R.id.rotateTv).setOnClickListener(this)

        // When this is null or empty, showImage shows nothing and confirm does nothing.
        filePath = intent.getStringExtra("filePath")
        showImage()
    }


    private fun showImage() {
        if (filePath.isNullOrEmpty()) {
            return
        }
        // The loader is given the screen's width and height in pixels as size limits.
        BaseVolley.getSDImageLoader(getActivity()).get(
                getActivity(), filePath,
                findViewById(R.id.imageView), DimenTool.getWidthPx(getActivity()), DimenTool.getHeightPx(getActivity())
        )

        // Scaling is chosen only if a bitmap is already in the view. A portrait bitmap such as
        // 3000x4000 gets FIT_XY; a landscape or square one gets FIT_CENTER.
        val imageView = findViewById<ImageView>(R.id.imageView)
        val drawable = imageView.drawable
        drawable?.let {
            if (it is BitmapDrawable) {
                val bitmap = it.bitmap
                if (bitmap.height > bitmap.width) {
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                } else {
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.refreshTv)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.sureTv)) {
            if (filePath.isNullOrEmpty()) {
                return
            }
            try {
                val imageView = findViewById<ImageView>(R.id.imageView)
                val drawable = imageView.drawable ?: return
                if (drawable is BitmapDrawable) {
                    val bitmap = drawable.bitmap
                    // Each confirm writes to a new path, so the file at filePath is never
                    // overwritten.
                    val newFile = getPhotoPath()
                    newFilePath = newFile.absolutePath

                    // JPEG at quality 100. use closes the stream even when compress or flush
                    // throws, and an IOException returns without setting a result.
                    BufferedOutputStream(FileOutputStream(newFilePath)).use { bos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                        bos.flush()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            // Also reached after a non-bitmap drawable. newFilePath is then
            // whatever it held before, null on the first confirm.
            val data = Intent()
            data.putExtra("filePath", newFilePath)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else if (v == findViewById<TextView>(R.id.rotateTv)) {
            val imageView = findViewById<ImageView>(R.id.imageView)
            val drawable = imageView.drawable
            if (drawable != null && drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                val matrix = Matrix()
                rotate += 90
                if (rotate == 360) {
                    rotate = 0
                }
                // The angle is always 90 because the bitmap being turned already carries every
                // earlier turn. A 4000x3000 image becomes 3000x4000 and switches to FIT_XY.
                matrix.setRotate(90f)
                // Filtering smooths the rotated pixels, and each tap makes a new bitmap from the
                // current one.
                val newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (newbitmap.height > newbitmap.width) {
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                } else {
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }

                imageView.setImageBitmap(newbitmap)
            }
        }

    }


}
