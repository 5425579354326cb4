/*
 * Fetches the signed-in user's stored QR code from the stock endpoint and shows either that code
 * or a placeholder, with one button whose action depends on which was shown. Control runs onCreate
 * → queryQrcode → requestOkListener → setData, and setData writes the button label that onClick
 * later reads as its mode flag. Choosing "继续添加" opens ReviseAccountActivity with request code 100.
 * A RESULT_OK for that code re-runs queryQrcode, so a newly added account can replace the
 * placeholder with a real code. The dialog field is shared between onClick and onDestroy.
 */
package com.telrazo.ixlebex.me.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.android.volley.toolbox.StringRequest
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.dialog.CenterHintDialog
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.me.bean.CarLeaderQrcodeBean
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.util.ScreenShotUtil
import com.telrazo.ixlebex.util.SessionHelper
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley
import com.telrazo.volley.RopStringRequest

import kotlinx.android.synthetic.main.activity_car_leader_qrcode.*

class CarLeaderQrcodeAct : BaseActivity(), View.OnClickListener {

    // Holds the latest save-confirmation dialog so onDestroy can dismiss it. Each save replaces it
    // with a new instance.
    var dialog: CenterHintDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_leader_qrcode)

        // The status bar image is drawn beneath the top controls, so the back icon and title are
        // each pushed down by the status bar height.
        setStatusBarImage2()
        run {
            val params = backIv.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = DimenTool.getStatusBarHeight(getActivity())
            backIv.layoutParams = params
        }

        titleTv.run {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = DimenTool.getStatusBarHeight(getActivity())
            layoutParams = params
        }

        // The button has no fixed action; onClick picks one by comparing its current label.
        btn.run { setOnClickListener(this@CarLeaderQrcodeAct) }

        backIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        queryQrcode()
    }

    // A null bean, null DTO or empty URL all fall to the placeholder branch. The two labels set
    // here must match the strings onClick compares exactly, or a tap does nothing.
    private fun setData(data: CarLeaderQrcodeBean?) {
        qrcodeView.run {
            val qrcodeUrl: String? = data?.stockQrApiDTO?.qrCodeWechatUrl
            if (!TextUtils.isEmpty(qrcodeUrl)) {
                val uri = Uri.parse(qrcodeUrl)
                loadImage(uri, this)

                btn.run {
                    text = "保存到相册"
                }
            } else {
                val uri = Uri.parse("res://com.telrazo.ixlebex/2131232279")
                setImageURI(uri)

                btn.run {
                    text = "添加收款账户"
                }
            }
        }
        nameTv.run {
            text = "车队长：" + getUserInfo()?.userName
        }
    }

    // Only btn is dispatched here; the back icon has its own listener.
    override fun onClick(v: View?) {
        when (v) {
            btn -> {
                when {
                    btn.text == "保存到相册" -> {
                        // Captures the whole centerLv container as a bitmap, so the saved image
                        // holds the code together with the name text laid out around it.
                        val bitmap: Bitmap = ScreenShotUtil.getViewBp(centerLv)
                        BitmapUtil.saveImageToGallery(getActivity(), bitmap)

                        dialog = CenterHintDialog(getActivity())
                        dialog?.run {
                            setMessage("已保存到系统相册")
                            show()
                        }
                    }
                    btn.text == "添加收款账户" -> {
                        TwoBtnDialog(this)
                                .run {
                                    setTitle("关闭转账功能提示")
                                    setMessage("开启车队业务将关闭钱包余额转账功能，如您不是车队长，请勿添加车队收款账号")
                                    setPositiveBtn("继续添加", object : TwoBtnDialog.OnBtnClickLisenner{
                                        override fun OnBtnClick(di: DialogInterface) {
                                            // Request code 100 is the one onActivityResult checks
                                            // for.
                                            startActivityForResult(ReviseAccountActivity.intentBuilder(this@CarLeaderQrcodeAct), 100)
                                        }
                                    })
                                    setNegativeBtn("暂不添加", object : TwoBtnDialog.OnBtnClickLisenner{
                                        override fun OnBtnClick(di: DialogInterface) {

                                        }
                                    })
                                    show()
                                }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed account edit leaves the screen unchanged; only a successful one
        // triggers a fresh query.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            queryQrcode()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // The loading dialog shown here is dismissed in both the success and error listeners, but only
    // while the activity is still alive.
    private fun queryQrcode() {
        showLoadingDialog("请稍后", false)
        val url: String = HttpTool.STOCK_URL
        val request = object : RopStringRequest(Request.Method.POST, url, requestOkListener(), requestErrorListener(), ClientInfo.build(getActivity())) {
            // Volley calls getParams when it sends the request, so the session is read at send
            // time rather than when the request object is built.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = getSysParams("stockQr.driver.captain.query", "1.0", HttpTool.APP_CODE)

                // With no user info, an empty session is sent and the server decides the outcome.
                val sessionId = getUserInfo()?.sessionID ?: ""
                params["session"] = sessionId

                // Signing runs after every parameter is in the map, so any new parameter must be
                // added above this call.
                sign(params, HttpTool.APP_SECRET)

                return params
            }
        }

        // Tagging with the activity ties the request to this screen in the shared queue.
        request.tag = this
        BaseVolley.getRequestQueue(getActivity()).add(request)
    }

    fun requestOkListener(): Response.Listener<String> {
        return object : StringRequest.MyListener<String>() {
            override fun onResponse(response: String, request: Request<String>) {
                // A response can arrive after the activity is destroyed; returning here avoids
                // touching views that are gone.
                if (isDestory) {
                    return
                }

                // The button appears on any HTTP success, even if the body then fails to parse. In
                // that case it keeps whatever label it had.
                btn.visibility = View.VISIBLE

                dismissLoadingDialog()

                try {
                    val bean: CarLeaderQrcodeBean = Gson().fromJson(response, CarLeaderQrcodeBean::class.java)
                    if (bean.isSuccess) {
                        setData(bean)
                    } else if (bean.isValidateSession) {
                        SessionHelper.init(getActivity()).updateSession(request)
                    } else if (bean.needToast()) {
                        toastInfo(bean.getErrorMsg())
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    toastInfo(e.toString())
                }
            }
        }
    }

    fun requestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(e: VolleyError) {
                if (isDestory) {
                    return
                }

                // On a network error the button stays hidden or unchanged, and only a message is
                // shown.
                dismissLoadingDialog()
                toastInfo(VolleyErrorHelper.getMessage(e, getActivity()))
            }
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps a still-open confirmation dialog from outliving its window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    private fun loadImage(uri: Uri, simpleDraweeView: SimpleDraweeView) {
        // Decodes the remote image at 200dp square, for example 600×600 px at 3x density, to bound
        // memory.
        val size: Int = DimenTool.dip2px(getActivity(), 200f)
        val request: ImageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(ResizeOptions(size, size)).build()
        // Passing the old controller lets Fresco reuse it when the view is loaded again after a
        // re-query.
        val controller: DraweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(simpleDraweeView.controller).setControllerListener(object : BaseControllerListener<ImageInfo?>() {}).build()
        simpleDraweeView.controller = controller
    }
}
