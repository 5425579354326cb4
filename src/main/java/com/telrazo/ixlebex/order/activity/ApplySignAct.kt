/*
 * Runs the unloading sign-in form for an order. It fills the fields from the launching Intent,
 * gets a location fix from a LocationService broadcast and reverse-geocodes it when no address
 * came with it. It then lets the user capture or pick one pound photo, uploads it and posts the
 * sign-in request. The submit button is turned on only through isSubmitable, which needs an
 * uploaded photo path, non-zero coordinates and a non-empty address; startLocation forces it off.
 * After a successful sign-in, a status query decides which extras go to ApplySignSuccessAct, and
 * that screen's result (request code 114) finishes this one with RESULT_OK.
 */
package com.telrazo.ixlebex.order.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.android.volley.error.VolleyErrorHelper
import com.android.volley.toolbox.ImageLoader
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hjq.toast.ToastUtils
import com.ixlebex.amap.LocationService
import com.ixlebex.amap.MyAmapLocation
import com.squareup.otto.Subscribe
import com.umeng.analytics.MobclickAgent
import com.telrazo.net.FileUpload
import com.telrazo.net.Rop
import com.telrazo.net.RopResultNew
import com.telrazo.net.RopStatusResult
import com.telrazo.ixlebex.R
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.frg.TitleFragment
import com.telrazo.ixlebex.bean.StatusResult
import com.telrazo.ixlebex.dialog.OneBtnDialog
import com.telrazo.ixlebex.main.activity.AlbumActivity
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.order.request.QueryPermissRequest
import com.telrazo.ixlebex.pop.SelectImgPop
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.util.PointLengthFilter
import com.example.flutter_sjbdriver.util.BitmapUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.volley.BaseVolley

import kotlinx.android.synthetic.main.act_sign_apply.*

import java.io.File
import java.util.HashMap

class ApplySignAct : BaseActivity(), GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Both stay null until the first startLocation call; that null check is what keeps the
     * location receiver from being built and registered twice.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * On the first global layout, isFirst makes the visible-frame bottom the baseline bottom1;
     * later layouts compare against it, and bottom2 keeps the latest differing value.
     */
    private var isFirst = true
    private var bottom1 = 0
    private var bottom2 = 0
    /**
     * poundLocalPath is the compressed local photo file, while uploadedPoundPath is the server
     * path (from the upload or the "image" extra); only the server path counts for isSubmitable
     * and is sent as certifyUrl.
     */
    var poundLocalPath: String? = null
    var uploadedPoundPath: String? = null
    var photoPop: PopupWindow? = null
    /**
     * Coordinates are in degrees after scaling; 0.0 means no fix yet, and both takePhoto and
     * isSubmitable treat zero as missing.
     */
    var lon = 0.000000 //经度
    var lat = 0.000000 //纬度
    var address: String? = null
    var no: String? = null
    var orderNumber: String? = null
    var geocoderSearch: GeocodeSearch? = null
    var sendTon: String? = null
    var receiveTon: String? = null
    /**
     * Set from the server reply in queryPermission; it stays false until that reply arrives, so an
     * early camera tap skips the permission request and opens the camera activity directly.
     */
    var isImageCapture = false
    var addressCode: String? = null
    /**
     * Read from the launching Intent; only queryQxdIsSign uses it, to decide whether the success
     * screen gets the toastQxd extra.
     */
    var isQxd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.act_sign_apply)
        supportFragmentManager.beginTransaction().replace(R.id.titleLayout, TitleFragment.build("卸货签到解锁", true)).commit()
        uploadedPoundPath = intent.getStringExtra("image")
        sendTon = intent.getStringExtra("sendTon")
        receiveTon = intent.getStringExtra("receiveTon")
        no = intent.getStringExtra("no")
        orderNumber = intent.getStringExtra("orderNumber")
        addressCode = intent.getStringExtra("addressCode")
        isQxd = intent.getBooleanExtra("isQxd", false)
        sendEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        sendEt.filters = arrayOf<InputFilter>(PointLengthFilter(4))
        receiveEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        receiveEt.filters = arrayOf<InputFilter>(PointLengthFilter(4))
        //监听键盘是否弹出
        parentLv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // A change in the window's visible bottom against the baseline means the soft keyboard
            // resized the window, so the view scrolls to tonLv to keep the tonnage fields in view;
            // this repeats on every layout whose bottom differs, including while the keyboard
            // stays open.
            override fun onGlobalLayout() {
                val r = Rect()
                if (parentLv != null) {
                    parentLv.getWindowVisibleDisplayFrame(r)
                }
                // Only a non-zero baseline is compared, so a first layout that reported an empty
                // frame never triggers scrolling.
                if (isFirst) {
                    bottom1 = r.bottom
                    isFirst = false
                } else if (bottom1 != 0 && bottom1 != r.bottom) {
                    bottom2 = r.bottom
                    //键盘状态发生变化
                    scrollView.smoothScrollTo(0, tonLv.top)
                }
            }
        })
        // start begins locating, click wires the listeners, setData fills the fields and evaluates
        // the button, and queryPermission fetches isImageCapture asynchronously.
        start()
        click()
        setData()
        queryPermission()
    }

    /**
     * Prefills the tonnage, number and photo from the extras; an already uploaded image is shown
     * from its server URL at 100dp square, and no upload is needed because uploadedPoundPath is
     * already set.
     */
    fun setData() {

        if (!sendTon.isNullOrEmpty()) {
            sendEt.setText(sendTon)
        }
        if (!receiveTon.isNullOrEmpty()) {
            receiveEt.setText(receiveTon)
        }
        if (!no.isNullOrEmpty()) {
            numEt.setText(no)
        }
        if (!uploadedPoundPath.isNullOrEmpty()) {
            BaseVolley.getImageLoader(this).get(
                Rop.getUrl(
                    this,
                    uploadedPoundPath
                ), ImageLoader.getImageListener(signImage, 0, 0),
                DimenTool.dip2px(this, 100f), DimenTool.dip2px(this, 100f)
            )
            signImage.visibility = View.VISIBLE
            deleteImage.visibility = View.VISIBLE
            takePhotoLayout.visibility = View.GONE
        }
        // Evaluated here because a prefilled photo path can make the form submittable as soon as
        // the location and address arrive.
        isSubmitable()
    }

    /**
     * Restarting location, opening system settings, taking a photo, deleting the photo and
     * submitting are all wired here.
     */
    fun click() {
        locationAgain.setOnClickListener {
            start()
        }
        locationHintText.setOnClickListener {
            val intent = Intent(Settings.ACTION_SETTINGS)
            startActivity(intent)
        }
        takePhoto.setOnClickListener {
            // Before the first location broadcast, lon and lat are both 0.0, so the tap only
            // toasts; the photo flow opens once a fix exists.
            if (lon == 0.000000 && lat == 0.000000) {
                toastInfo("正在定位，请稍后")
                return@setOnClickListener
            }
            showPop(it)
        }
        deleteImage.setOnClickListener {
            deleteImage.visibility = View.GONE
            signImage.visibility = View.GONE
            takePhotoLayout.visibility = View.VISIBLE
            // Clearing both paths and calling isSubmitable disables submit until a new photo is
            // uploaded.
            poundLocalPath = ""
            uploadedPoundPath = ""
            isSubmitable()
        }
        signTv.setOnClickListener {
            applySign()
        }
    }

    /**
     * The popup is built once and reused; showing it dims the window to 0.5 alpha, and the dismiss
     * listener restores 1.
     */
    fun showPop(v: View) {
        if (photoPop == null) {
            photoPop = PopupWindow(
                SelectImgPop.builder(
                    getActivity(),
                    false
                ), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            photoPop?.setOnDismissListener {
                backgroundAlpha(1f)
            }
            val dw = ColorDrawable(0x00000000)
            photoPop?.setBackgroundDrawable(dw)
            photoPop?.isFocusable = true
            photoPop?.animationStyle = R.style.pop_translate_top_buttom
        }
        backgroundAlpha(0.5f)
        photoPop?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     *拍照或上传
     */
    @Subscribe
    fun popEvent(event: SelectImgPop.PopOprateEvent) {
        if (photoPop != null && photoPop!!.isShowing) {
            photoPop!!.dismiss()
        }
        if (event.type == 1) {//拍照
            // When the server allows it, CAMERA and storage are requested first, and
            // setPermissionOprate then calls imageCapture; otherwise the camera activity starts at
            // once with request code 111.
            if (isImageCapture) {
                requestPermission(
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    "该功能需要获取相机权限才可正常使用"
                )
            } else {
                val intent = LiuYanTakePhotoActivity.intentBuilder(getActivity())
                intent.putExtra("useFront", true)
                startActivityForResult(intent, 111)
            }
        } else if (event.type == 2) {//从相册选择，先申请存储权限
            requestPermission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), "该功能需要获取储存设备权限才可正常使用"
            )
        } else if (event.type == 4) {
            requestPermission(arrayOf(Manifest.permission.CAMERA), "该功能需要获取相机权限才可正常使用")
        }
    }

    /**
     * Dispatches on the first permission name: CAMERA leads to capture, anything else to the
     * album. Types 1 and 4 both list CAMERA first, so only type 2 reaches the album, which is
     * opened with request code 110 and maxCount 1.
     */
    override fun setPermissionOprate(permissions: Array<out String>?, isSuccess: Boolean) {
        super.setPermissionOprate(permissions, isSuccess)
        if (isSuccess && permissions != null && permissions.isNotEmpty()) {
            if (permissions[0] == Manifest.permission.CAMERA) {//打开相机拍照
                MobclickAgent.onEventValue(getActivity(), "sdy_new_capture", null, 1)
                imageCapture()
            } else {//打开相册
                val intent = AlbumActivity.intentBuilder(getActivity())
                intent.putExtra("imageCount", 0)
                intent.putExtra("maxCount", 1)
                startActivityForResult(intent, 110)
            }
        } else {
            toastInfo("未获取设备权限，打开失败！")
        }
    }

    /**
     * 拍照
     */
    private fun imageCapture() {
        val filePath = Environment.getExternalStorageDirectory().absolutePath + "/" + getActivity()!!.packageName
        File(filePath)
        val intent = LiuYanTakePhotoActivity.intentBuilder(getActivity())
        intent.putExtra("useFront", true)
        startActivityForResult(intent, 111)
    }

    /**
     * Starting the service asks for a new fix; startLocation resets the UI and makes sure a
     * receiver is listening for the broadcast.
     */
    fun start() {
        startService(Intent(getActivity(), LocationService::class.java))
        startLocation()
    }

    override fun onDestroy() {
        // The receiver is unregistered only if it was ever created; stopping the service is
        // harmless if the receiver already stopped it after a fix.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager!!.unregisterReceiver(receiver!!)
        }
        stopService(Intent(this, LocationService::class.java))
        super.onDestroy()
    }

    /**
     * Each call clears the address display and disables submit, while the receiver is created only
     * on the first call; later calls rely on the restarted service broadcasting again.
     */
    private fun startLocation() {
        addressTv.text = "正在获取位置信息..."
        addressTv.setTextColor(resources.getColor(R.color.yunfei_danbao_color))
        signTv.isEnabled = false
        if (localBroadcastManager == null && receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity()!!)
            val intentFilter = IntentFilter("com.ixlebex.location.MyLocation")
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    if (getActivity() == null && intent != null) return
                    val gson = Gson()
                    // The broadcast carries the location as JSON in the "location" extra; latitude
                    // and longitude are whole numbers that are scaled below, e.g. 116397128 *
                    // 0.000001 gives 116.397128.
                    val location = gson.fromJson(intent!!.getStringExtra("location"), MyAmapLocation::class.java)
                    // Both values at zero are taken as a failed fix: a dialog leads to system
                    // settings, and an underlined hint that also opens settings is shown.
                    if (location.latitude == 0L && location.longitude == 0L) {
                        val dialog = OneBtnDialog(getActivity())
                        dialog.setTitle("无法获取位置信息")
                        dialog.setMessage("请到手机系统的设置-应用-示例应用-权限中开启位置信息权限，以正常使用定位服务。")
                        dialog.setPositiveBtn("确定", object : OneBtnDialog.OnOneBtnClickLisenner {
                            override fun OnBtnClick(di: DialogInterface?) {
                                val intent = Intent(Settings.ACTION_SETTINGS)
                                startActivity(intent)
                            }
                        })
                        dialog.show()

                        locationHintText.visibility = View.VISIBLE
                        locationHintText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        addressTv.setTextColor(resources.getColor(R.color.normal_txt_color))
                    } else {
                        // A good fix hides the settings hint.
                        lon = location.longitude * 0.000001
                        lat = location.latitude * 0.000001
                        locationHintText.visibility = View.GONE
                        //当获取到经纬度不为0，地址位空时 开始搜索逆地理编码
                        if (lon != 0.000000 && lat != 0.000000 && TextUtils.isEmpty(location.address)) {
                            //构造 GeocodeSearch 对象，并设置监听
                            geocoderSearch = GeocodeSearch(getActivity())
                            geocoderSearch?.setOnGeocodeSearchListener(this@ApplySignAct)
                            val point = LatLonPoint(lat, lon) ////这里是写入搜索的经纬度值
                            val newType = GeocodeSearch.AMAP //坐标类型，高德坐标系
                            val query = RegeocodeQuery(point, 200f, newType)//第一个参数是经纬度，第二个参数是范围，第三个参数是坐标类型
                            geocoderSearch?.getFromLocationAsyn(query)//异步获取
                            stopService(Intent(getActivity(), LocationService::class.java))
                            return
                        } else if (!TextUtils.isEmpty(location.address)) {
                            // An address delivered with the fix is used directly, so no geocoding
                            // request is made.
                            address = location.address
                            addressTv.text = location.address
                            addressTv.setTextColor(resources.getColor(R.color.yunfei_danbao_color))
                        }
                        isSubmitable()
                        // The service is stopped once a fix is handled, so a new fix needs start()
                        // again, for example via locationAgain.
                        stopService(Intent(getActivity(), LocationService::class.java))
                    }
                }

            }
            localBroadcastManager?.registerReceiver(receiver!!, intentFilter)
        }
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

    }

    /**
     * Judged only by a non-empty formatAddress, whatever rCode is; if it is empty, address stays
     * unset and submit stays disabled.
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        if (regeocodeResult?.regeocodeAddress != null && !TextUtils.isEmpty(regeocodeResult.regeocodeAddress.formatAddress)) {
            address = regeocodeResult.regeocodeAddress.formatAddress
            addressTv.text = address
            addressTv.setTextColor(resources.getColor(R.color.yunfei_danbao_color))
            isSubmitable()
        }
    }

    /**
     * For example, with a photo uploaded and coordinates set but reverse geocoding returning
     * nothing, address is null and the button stays disabled.
     */
    fun isSubmitable() {
        signTv.setEnabled(!uploadedPoundPath.isNullOrEmpty() && lat != 0.0 && lon != 0.0 && !address.isNullOrEmpty())
    }

    /**
     * Request codes: 110 is the album (result code 110, first entry of pathList), 111 the camera
     * (result code 111, "url") and 112 a RESULT_OK photo ("filePath"). 113 reloads the current
     * poundLocalPath, and 114 comes back from the success screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110 && resultCode == 110 && data != null) {//从相册
            val pathList: List<String?>? = data.getStringArrayListExtra("pathList")
            if (pathList == null || pathList.isEmpty()) return
            poundLocalPath = pathList[0]
            //压缩包磅单照片
            poundLocalPath = BitmapUtil.getFileByName3(this, poundLocalPath, 80)
            val photoFile = File(poundLocalPath)
            if (photoFile.exists()) {
                // The old server path is cleared so that only the new upload's result is stored in
                // uploadedPoundPath.
                uploadedPoundPath = ""
                // Loads the local file into signImage at 100dp by 100dp through the SD image
                // loader's indexing operator.
                BaseVolley.getSDImageLoader(getActivity())[getActivity(), poundLocalPath, signImage, DimenTool.dip2px(
                    getActivity(),
                    100f
                ), DimenTool.dip2px(getActivity()!!, 100f)]
                signImage.visibility = View.VISIBLE
                deleteImage.visibility = View.VISIBLE
                takePhotoLayout.visibility = View.GONE
                upload(poundLocalPath)
            } else {
                toastInfo("照片已丢失请重新选择")
            }
        } else if (requestCode == 111 && resultCode == 111 && data != null) {//拍照
            poundLocalPath = data.getStringExtra("url")
            //压缩包磅单照片
            poundLocalPath = BitmapUtil.getFileByName3(this, poundLocalPath, 80)
            val photoFile = File(poundLocalPath)
            if (photoFile.exists()) {
                uploadedPoundPath = ""
                BaseVolley.getSDImageLoader(getActivity())[getActivity(), poundLocalPath, signImage, DimenTool.dip2px(
                    getActivity()!!,
                    100f
                ), DimenTool.dip2px(getActivity()!!, 100f)]
                signImage.visibility = View.VISIBLE
                deleteImage.visibility = View.VISIBLE
                takePhotoLayout.visibility = View.GONE
                upload(poundLocalPath)
            } else {
                toastInfo("照片已丢失请重新拍照")
            }
        }else if (requestCode == 112 && resultCode == Activity.RESULT_OK && data != null) {//拍照
                poundLocalPath = data.getStringExtra("filePath")
                //压缩包磅单照片
                poundLocalPath = BitmapUtil.getFileByName3(this, poundLocalPath, 80)
                val photoFile = File(poundLocalPath)
                if (photoFile.exists()) {
                    uploadedPoundPath = ""
                    BaseVolley.getSDImageLoader(getActivity())[getActivity(), poundLocalPath, signImage, DimenTool.dip2px(
                        getActivity()!!,
                        100f
                    ), DimenTool.dip2px(getActivity()!!, 100f)]
                    signImage.visibility = View.VISIBLE
                    deleteImage.visibility = View.VISIBLE
                    takePhotoLayout.visibility = View.GONE
                    upload(poundLocalPath)
                } else {
                    toastInfo("照片已丢失请重新拍摄")
                }
            } else if (requestCode == 113) {
            val file = File(poundLocalPath)
            if (file.exists()) {
                uploadedPoundPath = ""
                BaseVolley.getSDImageLoader(this)[getActivity(), poundLocalPath, signImage, DimenTool.dip2px(
                    this,
                    100f
                ), DimenTool.dip2px(getActivity()!!, 100f)]
                signImage.visibility = View.VISIBLE
                deleteImage.visibility = View.VISIBLE
                takePhotoLayout.visibility = View.GONE
                upload(poundLocalPath)
            }
        } else if (requestCode == 114) {
            // The success screen returning means the sign-in is finished, so RESULT_OK is passed
            // on to this screen's caller.
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Returns without feedback for an empty path or a missing file; otherwise it shows a loading
     * dialog that both callbacks dismiss.
     */
    fun upload(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) return
        val file = File(filePath)
        if (!file.exists()) return
        showLoadingDialog("上传中")

        FileUpload(getUserInfo()?.userCode, "png", HttpTool.File_UP_NEW_URL)
            .uploadhttp(
                getActivity(),
                file,
                false,
                object : FileUpload.FileUploadListener2 {
                    override fun progress(progress: Int) {
                    }

                    override fun success(filePath: String?) {
                        dismissLoadingDialog()
                        // An empty returned path only shows a toast and leaves uploadedPoundPath
                        // as it was; a null path is stored as an empty string.
                        if (filePath != null && filePath.isEmpty()) {
                            toastInfo("未获取到图片地址")
                        } else {
                            uploadedPoundPath = filePath ?: ""
                            isSubmitable()
                        }
                    }

                    override fun fail(errString: String?) {
                        dismissLoadingDialog()
                        toastInfo(errString)
                    }

                })
    }

    /**
     * Sends the order number as PoundIdentify; isImageCapture becomes the reply's state only on
     * success and is false after a failed request, an unsuccessful result or malformed JSON.
     */
    private fun queryPermission() {
        if (orderNumber != null && orderNumber!!.isEmpty()) return
        val request = QueryPermissRequest(this)
        request.setParams("PoundIdentify", orderNumber)
        request.setListener(object : BaseEngine.OnNetworkReqFinish {
            override fun onFail(error: VolleyError) {
                if (isDestory) return
                isImageCapture = false
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()))
            }

            override fun onSuccess(strResult: String, request: Request<String>) {
                try {
                    val result = Gson().fromJson(strResult, RopStatusResult::class.java)
                    if (result.isSuccess) {
                        isImageCapture = result.state
                    } else {
                        isImageCapture = false
                    }
                } catch (e: JsonSyntaxException) {
                    isImageCapture = false
                }
            }
        })
        request.fetchDataByNetwork()
    }

    /**
     * Builds the sign-in parameters; all text fields except the memo are trimmed, and the
     * coordinates go out as Double strings such as "31.230416".
     */
    private fun applySign() {
        if (softKeyIsOpen()) {
            closeSoftKey()
        }
        val map = HashMap<String, String>()
        map["method"] = "assureorder.sign.unloading.apply"
        map["orderNumber"] = orderNumber ?: ""
        map["certifyUrl"] = uploadedPoundPath ?: ""
        map["address"] = address ?: ""
        map["addressCode"] = addressCode ?: ""
        map["customernos"] = numEt.text.toString().trim()
        map["actualSend"] = sendEt.text.toString().trim()
        map["actualReceive"] = receiveEt.text.toString().trim()
        map["longitude"] = lon.toString()
        map["latitude"] = lat.toString()
        map["driverMemo"] = memoEt.text.toString()
        // A successful reply with state true moves on to queryQxdIsSign; state false shows tips,
        // an invalid session leads to login, and other errors toast only when needToast allows.
        // The Gson parse here has no catch.
        RequestUtil.getInstance().request(RequestUtil.getInstance().commonParams(map, this@ApplySignAct), this@ApplySignAct, null, { it: String ->
            val result = Gson().fromJson(it, RopStatusResult::class.java)
            if (result.isSuccess) {
                if (result.state) {
                    queryQxdIsSign()
                } else {
                    toastInfo(result.tips)
                }
            } else if (result.isValidateSession) {
                toLogin()
            } else if (result.needToast()) {
                toastInfo(result.errorMsg)
            }
        }, false, "sjbStockOrder/router", false)
    }

    /**
     * Whatever this query returns, the success screen opens with request code 114; the reply only
     * decides whether toastQxd is added. Without user info, the map is sent without userCode.
     */
    private fun queryQxdIsSign() {
        showLoadingDialog()
        val map = HashMap<String, String>()
        if (getUserInfo() != null) {
            map["userCode"] = getUserInfo().getUserCode()
        }
        RequestUtil.getInstance().request2(
            RequestUtil.getInstance("http://api.service.example/").commonParams(map, this@ApplySignAct), {
                // If the status request fails, the success screen still opens, without the
                // toastQxd extra.
                if (getActivity() == null) return@request2
                dismissLoadingDialog()
                val intent = Intent(this@ApplySignAct, ApplySignSuccessAct::class.java)
                intent.putExtra("orderNumber", orderNumber)
                startActivityForResult(intent, 114)
            }, { it: String ->
                if (getActivity() == null) return@request2
                dismissLoadingDialog()
                val rrn = Gson().fromJson<RopResultNew<StatusResult>>(
                    it,
                    object : TypeToken<RopResultNew<StatusResult?>?>() {}.type
                )
                if (rrn.isSuccess && rrn.data != null) {
                    // For example, isQxd true with isKhSuc false adds toastQxd; isQxd false, or
                    // isKhSuc true, opens the plain success screen.
                    if (rrn.data?.isKhSuc == true || !isQxd) {//已开户或不是isQxd订单，直接跳转
                        val intent = Intent(this@ApplySignAct, ApplySignSuccessAct::class.java)
                        intent.putExtra("orderNumber", orderNumber)
                        startActivityForResult(intent, 114)
                    } else if (isQxd) {//isQxd订单且未开户，跳转后提示
                        val intent = Intent(this@ApplySignAct, ApplySignSuccessAct::class.java)
                        intent.putExtra("orderNumber", orderNumber)
                        intent.putExtra("toastQxd", true)
                        startActivityForResult(intent, 114)
                    }
                } else {
                    // A reply that is not successful or has no data falls back to the plain
                    // success screen.
                    val intent = Intent(this@ApplySignAct, ApplySignSuccessAct::class.java)
                    intent.putExtra("orderNumber", orderNumber)
                    startActivityForResult(intent, 114)
                }

            }, "driver-service/driver/signStatus/query"
        )
    }
}
