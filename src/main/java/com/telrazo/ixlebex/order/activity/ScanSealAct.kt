package com.telrazo.ixlebex.order.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.ImageView

import com.google.gson.Gson
import com.google.zxing.Result
import com.google.zxing.client.android.ViewfinderView
import com.google.zxing.client.android.camera.CameraManager
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.wallet.bean.SampleAndSealResultBean

import java.io.IOException

/**
 * Scans the code of a sample bag (sealSampleType 0) or of the seals (1) for one order. The code's
 * text is the part's detail as JSON; it is kept as sampleContent or sealContent for the save
 * request. Started with type -1 (order detail, order placed screen) it opens SealAct with the scan;
 * started by SealAct (type 0 or 1, for a result) it returns the scan, together with the details
 * SealAct passed in, and the scanned part as "type".
 */
class ScanSealAct : BaseActivity(), SurfaceHolder.Callback {

    var handler: ScanSealActHandler? = null
    var cameraManager: CameraManager? = null
    var viewfinderView: ViewfinderView? = null
    private var hasSurface = false

    private var type = -1
    private var orderNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_scan_seal)
        type = intent.getIntExtra("type", -1)
        orderNumber = intent.getStringExtra("orderNumber")
        viewfinderView = findViewById(R.id.viewfinder_view)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        cameraManager = CameraManager()
        val surfaceHolder = findViewById<SurfaceView>(R.id.preview_view).holder
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
        }
    }

    override fun onPause() {
        handler?.quitSynchronously()
        handler = null
        cameraManager?.closeDriver()
        if (!hasSurface) {
            findViewById<SurfaceView>(R.id.preview_view).holder.removeCallback(this)
        }
        super.onPause()
    }

    private fun initCamera(surfaceHolder: SurfaceHolder) {
        if (cameraManager?.isOpen == true) {
            return
        }
        try {
            cameraManager?.openDriver(surfaceHolder)
            if (handler == null) {
                handler = ScanSealActHandler(this, null, null, null, cameraManager)
            }
        } catch (e: IOException) {
            toastInfo("相机打开失败")
            finish()
        } catch (e: RuntimeException) {
            toastInfo("相机打开失败")
            finish()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    fun drawViewfinder() {
        viewfinderView?.drawViewfinder()
    }

    /**
     * A code that is not a sample or seal detail is refused with a toast, and scanning goes on.
     */
    fun handleDecode(rawResult: Result, barcode: Bitmap?, scaleFactor: Float) {
        val content = rawResult.text
        val detail = try {
            Gson().fromJson(content, SampleAndSealResultBean::class.java)
        } catch (e: Exception) {
            null
        }
        if (detail == null || (detail.sealSampleType != 0 && detail.sealSampleType != 1)) {
            toastInfo("请扫描取样袋或封签二维码")
            handler?.sendEmptyMessageDelayed(R.id.restart_preview, 1500L)
            return
        }
        val data = Intent()
        data.putExtra("type", detail.sealSampleType)
        data.putExtra("orderNumber", orderNumber)
        data.putExtra("sampleDetail", intent.getParcelableExtra<SampleAndSealResultBean>("sampleDetail"))
        data.putExtra("sealDetail", intent.getParcelableExtra<SampleAndSealResultBean>("sealDetail"))
        if (detail.sealSampleType == 0) {
            data.putExtra("sampleDetail", detail)
            data.putExtra("sampleContent", content)
        } else {
            data.putExtra("sealDetail", detail)
            data.putExtra("sealContent", content)
        }
        if (type == -1) {
            data.setClass(this, SealAct::class.java)
            startActivity(data)
            finish()
        } else {
            Message.obtain(handler, R.id.return_scan_result, data).sendToTarget()
        }
    }

    fun handlerResult(data: Intent) {
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
