/*
 * Shows a full-screen camera preview under an overlay frame picked by the caller's "imageType"
 * extra, takes one photo when the capture button is tapped, saves it to the caller's "photoPath"
 * extra and returns RESULT_OK with the photo's rotation. initData reads the extras, sets up the
 * mask and builds the Fotoapparat instance. onCreate calls it, so the camera exists before onStart
 * starts it; onStop stops it. The back button asks for confirmation before closing.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.utl.DimenTool

import io.fotoapparat.Fotoapparat
import io.fotoapparat.log.logcat

import kotlinx.android.synthetic.main.act_ocr_camera.*

import java.io.File

class OcrCameraAct : BaseActivity(),View.OnClickListener {

    /**
     * Nullable because it is only built in initData, so the lifecycle methods use safe calls on
     * it.
     */
    private var fotoapparat: Fotoapparat? = null
    private var activeCamera: Camera = Camera.Back
    /**
     * Set only in the capture callback from the photo's rotation, falling back to 0 when the photo
     * is null, and returned as the "rotationDegrees" extra.
     */
    private var rotationDegrees = 0 //旋转角度
    private var photoPath: String? = null
    private var imageType: Int = 0 //1、2 身份证 3 驾驶证 4、5 行驶证 其他 默认边框

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarImage()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val mView = LayoutInflater.from(this).inflate(R.layout.act_ocr_camera, null)
        setContentView(mView)
        initData()
    }

    /**
     * Must run after setContentView, because the synthetic view references used here come from the
     * inflated act_ocr_camera layout.
     */
    fun initData(){
        captureIv.setOnClickListener(this)
        backIv.setOnClickListener(this)

        photoPath = intent.getStringExtra("photoPath")
        // A missing extra gives 0, which falls into the else branch with the generic frame.
        imageType = intent.getIntExtra("imageType",0)

        //中央遮罩的边框大小
        val width = DimenTool.dip2px(this, 410.0f) + 0
        val height = DimenTool.dip2px(this, 260.0f) + 0
        // The 410dp value is used as right and the 260dp value as bottom, so the frame is wider
        // than it is tall.
        val mRectF = Rect(0, 0, width, height)

        // Every branch makes the mask visible and passes the same rect, so only the drawable and
        // hint differ; types 3 and 4 also share the same hint.
        when(imageType) {
        //扫描身份证人像面
            1 -> {
                maskView.visibility= View.VISIBLE
                maskView.setImageRes(R.drawable.pic_ocr_sfz_z,mRectF)
                hintTv.setText("请将人像面对齐边框，避免反光模糊")
            }
        //扫描身份证国徽面
            2 -> {
            maskView.visibility= View.VISIBLE
            maskView.setImageRes(R.drawable.pic_ocr_cfz_f,mRectF)
            hintTv.setText("请将国徽面对齐边框，避免反光模糊")
        }
        //扫描驾驶证正本
            3 -> {
                maskView.visibility= View.VISIBLE
                maskView.setImageRes(R.drawable.pic_ocr_jsz,mRectF)
                hintTv.setText("请将印章信息对齐边框，避免反光模糊")
            }
        //扫描行驶证正本
            4 -> {
                maskView.visibility= View.VISIBLE
                maskView.setImageRes(R.drawable.pic_ocr_xsz_z,mRectF)
                hintTv.setText("请将印章信息对齐边框，避免反光模糊")
            }
        //扫描行驶证副本
            5 -> {
                maskView.visibility= View.VISIBLE
                maskView.setImageRes(R.drawable.pic_ocr_xsz_f,mRectF)
                hintTv.setText("请将条形码信息对齐边框，避免反光模糊")
            }
            else->{
                maskView.visibility= View.VISIBLE
                maskView.setImageRes(R.drawable.pic_ocr_4ngles,mRectF)
                hintTv.setText("请将图片对齐边框，避免反光模糊")
            }
        }

        // Camera errors are only logged, so a failure neither closes the activity nor sets a
        // result.
        fotoapparat = Fotoapparat(this,cameraView, focusView = focusView,
                lensPosition = activeCamera.lensPosition,
                cameraConfiguration = activeCamera.configuration,
                cameraErrorCallback = {
                    Log.e("ocr_camera","Camera error: ", it)
                },
                logger = logcat()
        )
        cameraView.visibility=View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Paired with stop in onStop, so the camera runs only while the activity is visible.
        fotoapparat?.start()
    }

    override fun onStop() {
        super.onStop()
        fotoapparat?.stop()
    }

    override fun onDestroy() {
        maskView?.recycler()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v) {
            captureIv ->{
                capture()
            }
            backIv ->{ //退出确认弹窗
                showDialog()
            }
        }
    }

    private fun showDialog() {
        val dialog = TwoBtnDialog(this)
        dialog.setDialogWidth(DimenTool.dip2px(this, 320.0f))
        dialog.setTitle("温馨提示")
        dialog.setMessage("很快就要完成认证了，确认退出吗？")
        dialog.setPositiveBtn("确定")
        { dialogInterface: DialogInterface ->
            dialogInterface.dismiss()
            // Finishes without setResult, so the caller receives Activity.RESULT_CANCELED.
            finish()
        }
        dialog.setNegativeBtn("取消") { dialogInterface ->
            dialogInterface.dismiss()
        }
        dialog.show()
    }

    /**
     * If fotoapparat is null, nothing is saved and the activity stays open.
     */
    private fun capture(){
        val photoResult = fotoapparat
                ?.autoFocus()
                ?.takePicture()
        photoResult?.saveToFile(File(photoPath))
        // The saved file and the result callback run separately; the returned intent carries only
        // the rotation, so the caller reads the image from the photoPath it supplied.
        photoResult?.toPendingResult()?.whenAvailable { photo ->
            rotationDegrees = photo?.rotationDegrees?:0
            var intent= Intent()
            intent.putExtra("rotationDegrees",rotationDegrees)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
}
