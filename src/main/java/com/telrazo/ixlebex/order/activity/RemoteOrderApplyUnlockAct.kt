/*
 * Lets a driver ask the server to unlock the appointment passed in by the "appointmentNo" extra,
 * by sending the current position, its address, a voucher photo and a remark. Location arrives as
 * a local broadcast from LocationService; a missing address is filled in by an async AMap reverse
 * geocode. A photo from the front camera or the album is uploaded right away, and the returned URL
 * is kept. Every path that changes the position, address or photo URL ends in isSubmitable, which
 * enables the submit view only when all four are present. applySign then posts them and finishes
 * with RESULT_OK on success.
 */
package com.telrazo.ixlebex.order.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.google.gson.Gson
import com.ixlebex.amap.LocationService
import com.ixlebex.amap.MyAmapLocation
import com.squareup.otto.Subscribe
import com.telrazo.net.FileUpload
import com.telrazo.net.RopResultNew
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.dialog.OneBtnDialog
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.order.frg.SrcAddressSignFrg
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley

import kotlinx.android.synthetic.main.act_remote_order_apply_unlock.*

import java.io.File

class RemoteOrderApplyUnlockAct: BaseActivity(), GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Created and registered once, on the first startLocation call, and unregistered in onDestroy.
     */
    private var locationReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Longitude in degrees. 0.0 together with lat 0.0 means no position fix yet, which blocks
     * taking a photo and submitting.
     */
    var lon: Double = 0.0
    var lat: Double = 0.0
    /**
     * Readable address, from the location broadcast or from reverse geocoding. It is sent with the
     * request and must be non-empty to submit.
     */
    var address:String? = null
    /**
     * Local file of the chosen photo, after BitmapUtil.getFileByName3 has processed it.
     */
    var poundLocalPath: String? = null
    /**
     * Server URL returned by the upload. It is emptied while a new upload runs or after a delete,
     * which keeps it from pointing at an old photo.
     */
    var uploadedPoundPath: String? = null
    var appointmentNo: String? = null
    /**
     * Built lazily on the first showPop and reused afterwards.
     */
    var photoPop: PopupWindow? = null
    var geocoderSearch: GeocodeSearch? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_remote_order_apply_unlock)
        supportFragmentManager.beginTransaction()
                .replace(R.id.title_layout, TitleFragment.build("申请解锁", true)).commit()
        // Null when the caller did not set the extra. applySign then sends an empty string.
        appointmentNo = intent.getStringExtra("appointmentNo")

        val string = SpannableString("1.请上传凭证（例如：装货磅单）；\n2.请确保图片清晰可见；\n3.如遇到困难，请联系客服：400 000 0000")
        // Offsets 45 to 57 (end exclusive) cover exactly the 12 characters of the phone number at
        // the end of the text. If the text changes, both span calls must be moved with it.
        string.setSpan(ForegroundColorSpan(Color.parseColor("#3399ff")), 45, 57, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Tapping the number opens the dialer with the digits filled in. A failure, such as no app
        // handling ACTION_DIAL, is only printed.
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"))
                    //系统会根据协议的匹配结果，打开指定Activity。为了避免多个应用都可以处理同一协议，最好通过Intent.addFlags(Flag)的方式设置处理的Activity的类型，区分系统中可用来打开同一协议的Activity。
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)

                } catch (e:Exception) {
                    e.printStackTrace()
                }

            }

            // Keeps the link colour the same as the foreground span and drops the default link
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#3399ff")
                ds.isUnderlineText = false
            }
        }, 45, 57, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        photoTips.text = string
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.
        photoTips.movementMethod = LinkMovementMethod.getInstance()
        // Starts locating before the listeners are attached. The submit view stays disabled until
        // a fix, an address and an uploaded photo all exist.
        start()
        click()
    }

    /**
     * Swaps each URLSpan for SrcAddressSignFrg.URLSpanNoUnderline over the same start and end,
     * keeping the URL.
     */
    private fun stripUnderlines(textView: TextView) {
        val spannable = SpannableString(textView.text)
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in spans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            val span2 = SrcAddressSignFrg.URLSpanNoUnderline(span.url)
            spannable.setSpan(span2, start, end, 0)
        }
        textView.text = spannable
    }

    fun click() {
        locationAgain.setOnClickListener {
            start()
        }

        locationHintText.setOnClickListener {
            val intent = Intent(Settings.ACTION_SETTINGS)
            startActivity(intent)
        }

        takePhoto.setOnClickListener {
            // (0.0, 0.0) is the "not located yet" marker, so the user cannot pick a photo before a
            // fix arrives.
            if (lon == 0.0 && lat == 0.0) {
                toastInfo("正在定位，请稍后")
            } else {
                showPop(takePhoto)
            }
        }

        // Resets the photo state to empty and shows the pick area again. The isSubmitable call
        // then disables submitting.
        deleteImage.setOnClickListener {
            deleteImage.visibility = View.GONE
            signImage.visibility = View.GONE
            takePhotoLayout.visibility = View.VISIBLE
            poundLocalPath = ""
            uploadedPoundPath = ""
            isSubmitable()
        }

        signTv.setOnClickListener {
            applySign(
                    appointmentNo = appointmentNo,
                    longitude = lon,
                    latitude = lat,
                    imageUrl = uploadedPoundPath,
                    remark = memoEt.text.toString()
            )
        }
    }

    fun showPop(v: View) {
        if (photoPop == null) {
            // The popup fills the screen. Its dismiss listener restores the window alpha that
            // showPop dims to 0.5.
            photoPop = PopupWindow(SelectImgPop.builder(activity, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoPop!!.setOnDismissListener { backgroundAlpha(1.0f) }
            val colorDrawable = ColorDrawable(0x00000000)
            photoPop!!.setBackgroundDrawable(colorDrawable)
            photoPop!!.isFocusable = true
            //弹出时的样式
            photoPop!!.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Handles the choice from the image popup sent on the Otto bus. Type 1 opens the front-camera
     * activity with request code 111. Type 2 first asks for storage permissions, and the album is
     * opened from setPermissionOprate. Any other type only closes the popup.
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (photoPop != null) {
            if (photoPop!!.isShowing) {
                photoPop!!.dismiss()
            }
        }

        //前置摄像
        if (event.type == 1) {
            val intent = LiuYanTakePhotoActivity.intentBuilder(activity)
            intent.putExtra("useFront", true)
            startActivityForResult(intent, 111)
        } else if (event.type == 2) {
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "该功能需要获取储存设备权限才可正常使用")
        }

    }

    /**
     * Opens the album with request code 110 for at most one image, but only when the grant
     * succeeded and the first permission is WRITE_EXTERNAL_STORAGE. A failed grant, or a null or
     * empty permission list, shows the failure toast.
     */
    override fun setPermissionOprate(permissions: Array<String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permissions, isSuccess)
        if (isSuccess && permissions != null && permissions.isNotEmpty()) {
            //打开相册
            if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                val intent = AlbumActivity.intentBuilder(activity)
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, 110)
            }
        } else {
            toastInfo("未获取设备权限，打开失败！")
        }
    }

    /**
     * Can be called again through locationAgain. Each call restarts LocationService and resets the
     * address text, while the receiver is registered only once.
     */
    fun start() {
        val serviceIntent = Intent(activity, LocationService::class.java)
        startService(serviceIntent)
        startLocation()
    }


    override fun onDestroy() {
        if (localBroadcastManager != null && locationReceiver != null) {
            localBroadcastManager!!.unregisterReceiver(locationReceiver!!)
        }
        stopService(Intent(activity, LocationService::class.java))
        super.onDestroy()
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        // Submitting is turned off while a new fix is pending, so an old position cannot be sent.
        addressTv.text = "正在获取位置信息..."
        addressTv.setTextColor(resources.getColor(R.color.yunfei_danbao_color))
        signTv.isEnabled = false
        // Both are null only on the first call. Later calls reuse the receiver that is already
        // registered.
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
            //Our intent filter
            val broadcastFilter = IntentFilter("com.ixlebex.location.MyLocation")
            //Our Broadcast receiver

            locationReceiver = object : BroadcastReceiver() {
                // Handles the JSON MyAmapLocation broadcast by the service under the action
                // "com.ixlebex.location.MyLocation".
                override fun onReceive(context: Context, intent: Intent?) {
                    //wait for the activity to be there!
                    if (activity == null && intent != null) return
                    //Extract stuff from intent
                    val gson = Gson()
                    val myAmapLocation = gson.fromJson(intent!!.getStringExtra("location"), MyAmapLocation::class.java)
                    // Both coordinates being 0 means no fix. The dialog points the user to system
                    // settings, and the hint text is shown underlined and left visible so it can
                    // be tapped again.
                    if (myAmapLocation.latitude == 0L && myAmapLocation.longitude == 0L) {
                        val dialog = OneBtnDialog(activity)
                        dialog.setTitle("无法获取位置信息")
                        dialog.setMessage("请到手机系统的设置-应用-运达通-权限中开启位置信息权限，以正常使用定位服务。")
                        dialog.setPositiveBtn("确定"
                        ) { _ ->
                            val intent = Intent(Settings.ACTION_SETTINGS)
                            startActivity(intent)
                        }

                        dialog.show()
                        //位置信息
                        locationHintText.visibility = View.VISIBLE
                        val paint = locationHintText.paint
                        paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        addressTv.setTextColor(resources.getColor(R.color.normal_txt_color))
                        return
                    }
                    // The broadcast carries whole millionths of a degree as Long. For example,
                    // 116397000 becomes 116.397.
                    lon = myAmapLocation.longitude * 0.000001
                    lat = myAmapLocation.latitude * 0.000001
                    locationHintText.visibility = View.GONE

                    // no address in the location: resolve it by reverse geocoding
                    if (lon != 0.0 && lat != 0.0 && TextUtils.isEmpty(myAmapLocation.address)) {
                        // The activity is the listener, so the result arrives in
                        // onRegeocodeSearched. The service is stopped now because the fix is
                        // enough, and isSubmitable runs only once the address comes back.
                        geocoderSearch = GeocodeSearch(activity)
                        geocoderSearch?.setOnGeocodeSearchListener(this@RemoteOrderApplyUnlockAct)
                        val latLonPoint = LatLonPoint(lat, lon)
                        // Searches within 200 metres of the point, with the coordinates treated as
                        // AMap's own system.
                        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
                        geocoderSearch?.getFromLocationAsyn(query)
                        val serviceIntent = Intent(activity, LocationService::class.java)
                        stopService(serviceIntent)
                        return
                    }

                    // If the address is empty and one of the coordinates is exactly 0, no address
                    // is set, so isSubmitable stays false.
                    if (!TextUtils.isEmpty(myAmapLocation.address)) {
                        address = myAmapLocation.address
                        addressTv.text = myAmapLocation.address
                        addressTv.setTextColor(resources.getColor(R.color.yunfei_danbao_color))
                    }


                    //可以签收
                    isSubmitable()

                    // One usable fix is enough. Locating again needs start().
                    val serviceIntent = Intent(activity, LocationService::class.java)
                    stopService(serviceIntent)
                }
            }
            localBroadcastManager!!.registerReceiver(locationReceiver!!, broadcastFilter)
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}


    /**
     * A null result or an empty formatted address leaves the "getting location" text in place, and
     * submitting stays disabled.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        //结果集
        val addressCompont = result?.regeocodeAddress
        if (addressCompont != null && !TextUtils.isEmpty(addressCompont.formatAddress)) {
            address = addressCompont.formatAddress
            addressTv.text = address
            addressTv.setTextColor(resources.getColor(R.color.yunfei_danbao_color))

            //可以签收
            isSubmitable()
        }
    }

    /**
     * Example: a fix of (31.2, 121.5) with an address but no uploaded URL yet gives false, so the
     * submit view stays disabled.
     */
    internal fun isSubmitable() {
        val isSubmitable = !uploadedPoundPath.isNullOrEmpty() && lat != 0.0 && lon != 0.0 && !address.isNullOrEmpty()
        signTv.isEnabled = isSubmitable
    }

    /**
     * Request and result codes 110 come from the album and 111 from the camera. Each branch
     * previews the photo at 100dp square, hides the pick area and starts the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //回单返回值
        if (requestCode == 110 && resultCode == 110 && data != null) {
            // The album returns a list, but maxCount 1 means only the first entry is used.
            val paths = data.getStringArrayListExtra("pathList")
            if (paths == null || paths.size == 0) {
                return
            }
            poundLocalPath = paths[0]
            // From here on, the path returned by getFileByName3 is the one checked, previewed and
            // uploaded.
            poundLocalPath = BitmapUtil.getFileByName3(this, poundLocalPath, 80)
            if (!File(poundLocalPath).exists()) {
                toastInfo("照片已丢失请重新选择")
                return
            }
            // Clears the earlier URL so that a failed upload does not leave the previous photo
            // attached.
            uploadedPoundPath = ""
            BaseVolley.getSDImageLoader(activity).get(activity, poundLocalPath,
                    signImage, DimenTool.dip2px(activity, 100f), DimenTool.dip2px(activity!!, 100f))
            signImage.visibility = View.VISIBLE
            deleteImage.visibility = View.VISIBLE
            takePhotoLayout.visibility = View.GONE
            upload(poundLocalPath)
        } else if (requestCode == 111 && resultCode == 111 && data != null) {
            //获取路径
            var path = data.getStringExtra("url")
            poundLocalPath = path
            poundLocalPath = BitmapUtil.getFileByName3(this, poundLocalPath, 80)

            if (!File(poundLocalPath).exists()) {
                toastInfo("照片已丢失请重新拍照")
                return
            }
            uploadedPoundPath = ""
            BaseVolley.getSDImageLoader(activity).get(activity, poundLocalPath,
                    signImage, DimenTool.dip2px(activity!!, 100f), DimenTool.dip2px(activity!!, 100f))
            signImage.visibility = View.VISIBLE
            deleteImage.visibility = View.VISIBLE
            takePhotoLayout.visibility = View.GONE

            upload(poundLocalPath)
        }
    }

    /**
     * Uploads the file as png for the current userCode and shows a loading dialog until success or
     * fail is called. The progress callback is ignored.
     */
    fun upload(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }

        val file = File(filePath)
        if (!file.exists()) {
            return
        }
        showLoadingDialog("上传中")
        FileUpload(userInfo?.userCode, "png", HttpTool.File_UP_NEW_URL).uploadhttp(activity, file, false, object : FileUpload.FileUploadListener2 {
            override fun success(url: String?) {
                dismissLoadingDialog()
                // An empty URL is reported and stored nowhere. A null URL is stored as an empty
                // string, so isSubmitable keeps submitting off either way.
                if (url != null && url.isEmpty()) {
                    toastInfo("未获取到图片地址")
                    return
                } else {
                    uploadedPoundPath = url ?: ""
                    //可以签收
                    isSubmitable()
                }
            }

            override fun fail(errorString: String?) {
                dismissLoadingDialog()
                toastInfo(errorString)
            }

            override fun progress(progress: Int) {

            }
        })
    }


    /**
     * Sends every value as a string. A null number or text becomes "", and doubles use toString,
     * so 116.397 becomes "116.397". The address comes from the field, not from a parameter.
     */
    private fun applySign(appointmentNo: String? = null, longitude: Double? = 0.0, latitude: Double? = 0.0, imageUrl: String? = null, remark: String? = null) {
        if (softKeyIsOpen()) closeSoftKey()
        showLoadingDialog("请稍后")
        val builder = HashMap<String, String>().apply {
            this["appointmentNo"] = appointmentNo ?: ""
            this["longitude"] = longitude.toString()
            this["latitude"] = latitude.toString()
            this["imageUrl"] = imageUrl ?: ""
            this["remark"] = remark ?: ""
            this["address"] = address ?: ""
        }
        // commonParams adds the shared request parameters to the map before it is posted to the
        // unlock path.
        RequestUtil.getInstance(
                requestUrl = "http://api.service.example/"
        ).request2(
                params = RequestUtil.getInstance().commonParams(builder, this),
                error = {
                    dismissLoadingDialog()
                    toastInfo(it.errMsg)
                },
                success = {
                    dismissLoadingDialog()
                    val ropResultNew = Gson().fromJson(it, RopResultNew::class.java)
                    if (ropResultNew.isSuccess) {
                        toastInfo("提交成功")
                        // RESULT_OK tells the caller that the unlock request was accepted. On a
                        // server-side failure the screen stays open and shows the returned
                        // message.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        toastInfo(ropResultNew.message)
                    }
                },
                url = "driver-service/order/appointment/apply/unlock"
        )
    }
}
