/*
 * Capture screen: it shows a guide overlay chosen by the "type" extra and runs the rear camera
 * through Fotoapparat. Tapping capture saves a PNG under the app files directory, compresses it
 * with the photo's rotation and returns the resulting path as the "path" result extra. The back
 * button asks for confirmation before finishing. The camera starts in initData and in onStart and
 * stops in onStop.
 */
package com.example.flutter_sjbdriver.camera

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import com.example.flutter_sjbdriver.base.BaseActivity
import com.example.flutter_sjbdriver.dialog.TwoBtnDialog
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.example.flutter_sjbdriver.util.DimenTool
import com.telrazo.ixlebex.R
import io.fotoapparat.Fotoapparat
import io.fotoapparat.log.logcat
import kotlinx.android.synthetic.main.act_camera.*
import java.io.File

class CameraAct : BaseActivity(), View.OnClickListener {
    private var photoPath: String? = null
    private var fotoapparat: Fotoapparat? = null
    /**
     * Only Camera.Back exists, so the preview always uses the rear lens.
     */
    private var activeCamera: Camera = Camera.Back
    /**
     * Taken from the captured photo and passed to compressImage.
     */
    private var rotationDegrees: Int = 0
    /**
     * Values 1 to 5 pick specific overlays; any other value, including a missing extra (0), uses
     * the generic frame.
     */
    private var imageType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout draws under a transparent status bar.
        setStatusBarImage()
        setContentView(R.layout.act_camera)
        imageType = intent.getIntExtra("type", 0)
        initData()
    }

    private fun initData() {
        captureIv.setOnClickListener(this)
        backIv.setOnClickListener(this)

        // photoPath first holds the directory, then the file path named by the current
        // milliseconds. Every capture in one launch therefore writes to the same file.
        photoPath = "${filesDir.absolutePath}/image"
        val dir = File(photoPath!!)
        if (!dir.exists()) dir.mkdirs()
        photoPath = "$photoPath/${System.currentTimeMillis()}.png"

        val oriLeft = 0
        val oriTop = 0
        val oriRight = DimenTool.dip2px(this, 410f)
        val oriBottom = DimenTool.dip2px(this, 260f)

        // The same frame rectangle, anchored at the top-left, is passed to every overlay case.
        val matched = Rect(oriLeft, oriTop, oriRight, oriBottom)

        when (imageType) {
            1 -> {
                maskView.visibility = View.VISIBLE
                maskView.setImageRes(R.mipmap.pic_ocr_sfz_z, matched)
                hintTv.text = "请将人像面对齐边框，避免反光模糊"
            }

            2 -> {
                maskView.visibility = View.VISIBLE
                maskView.setImageRes(R.mipmap.pic_ocr_cfz_f, matched)
                hintTv.text = "请将国徽面对齐边框，避免反光模糊"
            }

            3 -> {
                maskView.visibility = View.VISIBLE
                maskView.setImageRes(R.mipmap.pic_ocr_jsz, matched)
                hintTv.text = "请将印章信息对齐边框，避免反光模糊"
            }

            4 -> {
                maskView.visibility = View.VISIBLE
                maskView.setImageRes(R.mipmap.pic_ocr_xsz_z, matched)
                hintTv.text = "请将印章信息对齐边框，避免反光模糊"
            }

            5 -> {
                maskView.visibility = View.VISIBLE
                maskView.setImageRes(R.mipmap.pic_ocr_xsz_f, matched)
                hintTv.text = "请将条形码信息对齐边框，避免反光模糊"
            }
            else -> {
                maskView.visibility = View.VISIBLE
                maskView.setImageRes(R.mipmap.pic_ocr_4ngles, matched)
                hintTv.text = "请将图片对齐边框，避免反光模糊"
            }
        }

        // Camera errors are only logged; the user is not notified.
        fotoapparat = Fotoapparat(
                context = this,
                view = cameraView,
                focusView = focusView,
                logger = logcat(),
                lensPosition = activeCamera.lensPosition,
                cameraConfiguration = activeCamera.configuration,
                cameraErrorCallback = { error ->
                    Log.e("ocr_camera", "Camera error: ", error)
                }
        )
        fotoapparat?.start()
        cameraView.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Starts the camera again after onStop has stopped it.
        fotoapparat?.start()
    }

    override fun onStop() {
        super.onStop()
        fotoapparat?.stop()
    }

    override fun onDestroy() {
        // Releases the overlay's resources before the activity is torn down.
        maskView?.recycler()
        super.onDestroy()

    }

    override fun onClick(v: View?) {
        when (v) {
            // Matches by view identity against the synthetic view references.
            captureIv -> capture()
            backIv -> showDialog()
        }
    }

    private fun showDialog() {
        val dialog = TwoBtnDialog(this)
        dialog.setDialogWidth(DimenTool.dip2px(this, 320f))
        dialog.setTitle("温馨提示")
        dialog.setMessage("很快就要完成认证了，确认退出吗？")
        // Finishing here sets no result, so the caller gets the default canceled result.
        dialog.setPositiveBtn("确定"
        ) { di -> di.dismiss();finish() }
        dialog.setNegativeBtn("取消"
        ) { di -> di.dismiss() }
        dialog.show()
    }

    private fun capture() {
        // If fotoapparat is null, the whole chain is skipped and nothing happens.
        val result = fotoapparat?.autoFocus()?.takePicture()
        result?.saveToFile(File(
                photoPath.orEmpty()
        ))?.whenAvailable {
        // Runs only after the file is written, then waits for the photo itself to read its
        // rotation.
        result?.toPendingResult()
                ?.whenAvailable { photo ->
                    rotationDegrees = photo?.rotationDegrees ?: 0
                    val path =
                            BitmapUtil.compressImage(this@CameraAct, photoPath, 90, rotationDegrees)
                    val intent = Intent()
                    intent.putExtra("path", path)
                    setResult(RESULT_OK, intent)
                    finish()
                }
        }
    }
}
