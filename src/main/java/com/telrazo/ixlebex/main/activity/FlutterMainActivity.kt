/*
 * Hosts a Flutter screen and answers its method-channel calls with native screens, dialogs and
 * network requests. configureFlutterEngine registers one handler on CHANNEL, and each call stores
 * its reply object in channelResult. Later code replies through whichever call arrived last:
 * activity results, a dialog button and the identity-check listener. A location call keeps its own
 * reply in locationResult and runs a permission check that ends by starting LocationService and a
 * local broadcast receiver, which answers with coordinates. Extras read in onCreate are forwarded
 * when the contract screen opens, and the lookups report errors by toast or send the user back to
 * login.
 */
package com.telrazo.ixlebex.main.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.toast.ToastUtils
import com.ixlebex.amap.LocationService
import com.ixlebex.amap.MyAmapLocation
import com.telrazo.net.RopResultNew
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseFlutterActivity
import com.telrazo.ixlebex.base.BaseFragment
import com.telrazo.ixlebex.bean.AuthState
import com.telrazo.ixlebex.bean.AuthToken
import com.telrazo.ixlebex.bean.KeFuBean
import com.telrazo.ixlebex.db2.NewCity
import com.telrazo.ixlebex.dialog.CenterHintDialog
import com.telrazo.ixlebex.dialog.OneBtnDialog
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.me.activity.LoginNewActivity
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo
import com.telrazo.ixlebex.order.activity.CollectionDetailActivity
import com.telrazo.ixlebex.order.activity.RemoteOrderApplyUnlockAct
import com.telrazo.ixlebex.request.RequestUtil
import com.telrazo.ixlebex.utl.DimenTool
import com.telrazo.ixlebex.wallet.activity.PayContractActivity

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class FlutterMainActivity : BaseFlutterActivity() {
    /**
     * Read from the launching intent in onCreate and forwarded to the contract screen; null when
     * the extra is absent.
     */
    var orderNumber:String?=null
    /**
     * Reply object of the most recent channel call, replaced by every call including unknown ones.
     * City picks, the cancel dialog's confirm button and the identity-check listener all answer
     * through it, so each reply goes to whichever call came last.
     */
    var channelResult: MethodChannel.Result?=null
    var locationResult: MethodChannel.Result?=null
    var mobileNum:String?=null


    /**
     * Both are set together in startLocation. A non-null pair means the location receiver is
     * already registered, so later location calls reuse it and add no second one.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read once here, and later channel calls such as gotoSeeContract use these
        // stored values, not the current intent.
        orderNumber = activity.getIntent().getStringExtra("orderNumber");
        contractNum = activity.getIntent().getStringExtra("contractNum");
        isPre = activity.getIntent().getBooleanExtra("isPre", false);
        isHidden = activity.getIntent().getBooleanExtra("isHidden",false);
    }

    private var methodChannel: MethodChannel? = null
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // The channel name must match the one used on the Dart side, or no call reaches this
        // handler.
        methodChannel = MethodChannel(flutterEngine.dartExecutor, CHANNEL)
        methodChannel?.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            channelResult = result
            when (call.method) {
                "getStartAddress" -> { //数据传递
                    //打开城市选择界面
                    val intent = CityActivity.intentBuilder(activity);
                    // Request code 100 marks the start city, and onActivityResult turns the pick
                    // into startCityCode and startCityName.
                    startActivityForResult(intent, 100);

                }
                "getEndAddress" -> {
                    //打开城市选择界面
                    val intent = CityActivity.intentBuilder(activity);
                    // Request code 110 marks the end city, answered with endCityCode and
                    // endCityName.
                    startActivityForResult(intent, 110);
                }
                "qxdDialog"->{
                    val message = TwoBtnDialog(activity)
                    message.setTitle("温馨提示");
                    message.setMessage("系统检测到您的身份信息错误，请您及时重新认证，以免影响运费到账。");
                    message.setPositiveBtn("重新认证", TwoBtnDialog.OnBtnClickLisenner {

                    });
                    message.setNegativeBtn("暂不处理", TwoBtnDialog.OnBtnClickLisenner {

                    });
                    message.show()
                }
                "applyUnlock"->{
                    // The argument must be a String; any other type makes this cast throw inside
                    // the handler.
                    var appoimentNo = call.arguments as String

                    val message = TwoBtnDialog(activity)
                    message.setTitle("温馨提示");
                    message.setMessage("系统检测到，您目前不在装货地范围。请检查手机是否已开启定位或申请在当前位置解锁。");
                    message.setPositiveBtn("申请解锁", TwoBtnDialog.OnBtnClickLisenner {
                        var intent =  Intent(activity,RemoteOrderApplyUnlockAct::class.java);
                        intent.putExtra("appointmentNo",appoimentNo)
                        startActivityForResult(intent,120)
                    });
                    message.setNegativeBtn("开启定位", TwoBtnDialog.OnBtnClickLisenner {
                        // Opens the system location-source screen by its action string; neither
                        // button of this dialog sends a reply to Flutter.
                        var intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                    });
                    message.show()

                }
                "startAutentication"->{//阿里云认证
                    var bizid = call.arguments as String
                    // The reply for this call comes later, from the listener built in aliCertify.
                    aliCertify(bizid)
                }
                "changeSuccess"->{
                    var account = call.arguments as String //在修改成功后重新登录关闭所有页面
                    val centerHintDialog = CenterHintDialog(this);
                    centerHintDialog.setMessage("修改成功，请重新登录");
                    // Back presses and outside touches are blocked, so the user moves on only when
                    // the dialog is dismissed, which runs the listener below.
                    centerHintDialog.setCancelable(false);
                    centerHintDialog.setCanceledOnTouchOutside(false);
                    centerHintDialog.setOnDismissListener {

                        // An empty account string leaves the stored account untouched; otherwise
                        // it is written to the USERINFO1 preferences before anything is closed.
                        if(account.length>0)
                        {
                            val shared = getSharedPreferences("USERINFO1", MODE_PRIVATE);
                            shared.edit().putString("account", account).apply();
                        }



                        // All tracked activities are closed before login starts. With SINGLE_TOP
                        // and CLEAR_TOP, a login instance already on the stack is reused rather
                        // than stacked again.
                        BaseActivity.finishAll();
                        //在跳转链接
                        val loginIntent = Intent(this@FlutterMainActivity, LoginNewActivity::class.java);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent)
                    }

                    centerHintDialog.show();
                }
                "loginInvalid"->{//登录过期
                    toLogin()
                }
                "askService"->{//客服
                    queryKeFuUrl()
                }
                "ccbAgreement"->{
                    val intent = Intent(activity, SjbToCcbAct2::class.java);
                    intent.putExtra("title", "免密提现");
                    intent.putExtra("sceneId", SjbToCcbAct2.agreement);
                    startActivity(intent)
                }
                "gotoSeeContract"->{//查看合同
                    // isPre is always sent as true here, not the field read in onCreate. The
                    // activity then finishes itself, so this Flutter screen is gone while the
                    // contract screen is shown.
                    val intent = PayContractActivity.intentBuilder(activity);
                    intent.putExtra("contractNum", contractNum);
                    intent.putExtra("isPre", true);
                    intent.putExtra("orderNumber", orderNumber);
                    intent.putExtra("isHidden", isHidden);
                    startActivityForResult(intent, 100);
                    finish()


                }
                "toCmyDetail"->{//跳转车队详情
                   var  cmyNum = call.arguments as String
                    val intent = GroupDetailActivity.intentBuilder(activity);
                    intent.putExtra("companyCode", cmyNum);
                    startActivity(intent);
                }
                "toCaptainDetail"->{//跳转队长详情
                    // Each of the six keys must be present with a String value; a missing or
                    // non-string entry makes its cast throw before the detail screen opens.
                    var  difindCaptain = call.arguments as Map<*, *>
                    var orderCaptainInfo =  OrderCaptainInfo()
                    orderCaptainInfo.userCode=difindCaptain.get("userCode") as String
                    orderCaptainInfo.userMobile=difindCaptain.get("userMobile") as String
                    orderCaptainInfo.captainName=difindCaptain.get("captainName") as String
                    orderCaptainInfo.captainAccount=difindCaptain.get("captainAccount") as String
                    orderCaptainInfo.openBankName=difindCaptain.get("openBankName") as String
                    orderCaptainInfo.accountName=difindCaptain.get("accountName") as String
                    val intent = CollectionDetailActivity.intentBuilder(activity);
                    intent.putExtra("orderCaptainInfoDto", orderCaptainInfo);
                    startActivity(intent);


                }
                "location"->{//获取定位信息
                    // Keeps the waiting "location" call. The broadcast receiver answers it only
                    // while it is set and clears it, so one call gets exactly one reply even if
                    // fixes keep arriving.
                    locationResult = result
                    // Answered asynchronously. The permission flow either starts location updates
                    // or, on refusal, does nothing, and then this call gets no reply.
                    requestLocationPermission();
                }
                "showCaptainDialog"->{
                    val oneBtnDialog = OneBtnDialog(activity)
                    oneBtnDialog.setTitle("由车队长代收运费")
                    oneBtnDialog.setMessage("此货源只允许加入车队的司机接单，并且运费将转账给接单司机的车队长")
                    oneBtnDialog.setPositiveBtn("我知道了"){}
                    oneBtnDialog.show()

                }
                "showCancelDialog"->{//取消确认弹窗
                    val message = TwoBtnDialog(activity)
                    message.setMessage("是否取消该预约单？");
                    // Only the confirm button replies, with success set to true, through
                    // channelResult.
                    message.setPositiveBtn("确定"){
                        val resultMap = HashMap<String, Any>()
                        resultMap["success"] = true
                        channelResult?.success(resultMap);
                    };
                    message.setNegativeBtn("取消", TwoBtnDialog.OnBtnClickLisenner {

                    });
                    message.show()
                }
                else ->  result.notImplemented()
            }
        }
    }
    /**
     * 查询客服链接并打开
     */
    fun queryKeFuUrl() {
        // Without a top BaseActivity there is no context for the common request parameters, so
        // nothing is requested.
        if (BaseActivity.getTopBaseActivity() == null) {
            return
        }
        val params = HashMap<String, Any>()
        params["clientType"] = "1"
        params["roleType"]="1"
        // clientType and roleType are both sent as "1"; method selects the lookup sent to the
        // sjbAll/router path given below.
        params["method"] = "custom.service.url.config.query"
        RequestUtil.getInstance()
            .request(
                RequestUtil.getInstance().commonParams(
                    params, BaseActivity.getTopBaseActivity()
                ), BaseActivity.getTopBaseActivity(), {}, { response ->
                    try {
                        // The raw response is turned back into a string and parsed as KeFuBean.
                        // Any parse or start failure is only printed, so the user sees nothing.
                        val kefuBean =
                            Gson().fromJson(
                                response.toString(),
                                KeFuBean::class.java
                            )
                        if (kefuBean.isSuccess) {
                            val intent: Intent = KeFuActivity.intentBuilder(getContext())
                            // An empty or null url from the server falls back to a fixed chat
                            // page.
                            if ( TextUtils.isEmpty(kefuBean.url)){
                                intent.putExtra("url", "https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID")
                            }else{
                                intent.putExtra("url", kefuBean.url)
                            }
                            startActivity(intent)
                        } else {
                            // An error is toasted only when the bean asks for a toast and carries
                            // a message.
                            if (kefuBean.needToast()) {
                                if (kefuBean.errorMsg != null) {
                                    ToastUtils.show(kefuBean.errorMsg)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                true,
                "sjbAll/router",
                false
            )
    }
    var contractNum:String?=null;
    var isHidden:Boolean=false;

    /**
     * Only result code 110 is accepted for either city request. Any other code, such as a
     * cancelled pick, leaves the call unanswered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择城市
        if (requestCode == 100 && resultCode == 110) {
            val city = data?.getParcelableExtra<NewCity>("city");
            val resultMap = HashMap<String, Any>()
            // If the city extra is missing, city?.regionCode is null and toString() yields the
            // text "null", while the name falls back to an empty string. For example, no extra
            // gives startCityCode "null" and startCityName "".
            resultMap["startCityCode"] = city?.regionCode.toString();
            resultMap["startCityName"] = city?.regionName?:"" ;

            channelResult?.success(resultMap);

        }else if (requestCode == 110 && resultCode == 110) {
            val city = data?.getParcelableExtra<NewCity>("city");
            val resultMap = HashMap<String, Any>()
            resultMap["endCityCode"] = city?.regionCode.toString();
            resultMap["endCityName"] = city?.regionName?:"" ;
            channelResult?.success(resultMap);

        }


    }
    companion object{
         /**
          * Shared by configureFlutterEngine as the channel name; being a var, changing it affects
          * only engines configured afterwards.
          */
         var CHANNEL: String = "gotoTransportationRunningOnline";
    }
    var isPre: Boolean = false;
    fun requestLocationPermission() {
        // Below API 23 there are no runtime permissions, so the service and the receiver start at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermission(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                "允许行运通使用位置信息权限，功能才可正常使用"
            )
        else {
            val intent = Intent(activity, LocationService::class.java)
            activity.startService(intent)
            startLocation()
        }
    }

    /**
     * Shared end point of every permission outcome. Only a granted, non-empty request starts
     * LocationService and registers the receiver; false does nothing.
     */
    fun setPermissionOprate(permission: Array<String>, isSuccess: Boolean) {

            if (isSuccess && permission.isNotEmpty())
            {
                val intent = Intent(activity, LocationService::class.java)
                activity.startService(intent)
                startLocation()

            }

    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for BaseFragment.REQUEST_PERMISSION_CODE are handled. An empty
        // grantResults, which Android delivers when a request is interrupted, counts as refused,
        // and every entry must be granted for success.
        if (requestCode == BaseFragment.REQUEST_PERMISSION_CODE) {
            setPermissionOprate(
                permissions,
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            )
        }
    }
    fun requestPermission(permission: Array<String>, hintText: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is already granted, the explanatory dialog is skipped and the
            // success path runs at once.
            if (!needRequestPermission(permission))
                setPermissionOprate(permission, true)
            else {
                val message = TwoBtnDialog(activity)
                message.setTitle("提示");
                message.setMessage(hintText);
                message.setPositiveBtn("允许", TwoBtnDialog.OnBtnClickLisenner {
                    // The system prompt answers in onRequestPermissionsResult, which passes the
                    // outcome on to setPermissionOprate.
                    requestPermissions(
                        permission,
                        BaseFragment.REQUEST_PERMISSION_CODE
                    )
                });
                message.setNegativeBtn("拒绝", TwoBtnDialog.OnBtnClickLisenner {
                    setPermissionOprate(permission, false)
                });
                message.show()

            }
        } else
            setPermissionOprate(permission, true)
    }
    /**
     * Returns true at the first permission not granted, and false only once the last index is
     * checked and found granted. For example, a granted ACCESS_FINE_LOCATION alone gives i = 0 =
     * size - 1, so false. An empty array skips the loop and returns true.
     */
    private fun needRequestPermission(permission: Array<String>): Boolean {
        for (i in permission.indices) {
            //未授权
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) return true
            else if (i == permission.size - 1)
                return false
        }
        return true

    }

    var location: MyAmapLocation? = null

    private fun startLocation() {
        // Registers at most one receiver. Repeated location calls reach this again after each
        // grant, find both fields set and rely on the receiver already running.
        if (localBroadcastManager == null && broadcastReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this)

            // Listens only for this action on the app-local broadcast bus, so broadcasts from
            // other apps never reach it.
            val intentFilter = IntentFilter("com.ixlebex.location.MyLocation")
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The fix arrives as JSON in the location extra and is parsed with Gson into
                    // MyAmapLocation.
                    val myAmapLocation = Gson().fromJson(
                        intent.getStringExtra("location"),
                        MyAmapLocation::class.java
                    ) as MyAmapLocation
                    // A fix with both coordinates at 0 counts as failed. No reply is sent and the
                    // call stays set, so a later valid broadcast can still answer it.
                    if (myAmapLocation.latitude == 0L && myAmapLocation.longitude == 0L) {
                        val message = OneBtnDialog(activity)
                        message.setTitle("无法获取位置信息");
                        message.setMessage("请到手机系统的设置-应用-行运通-权限中开启位置信息权限，以正常使用定位服务。");
                        message.setPositiveBtn("确定"){
                            val intent = Intent(Settings.ACTION_SETTINGS)
                            startActivity(intent)
                        };
                        message.show()

                        // The toast adds the error code when it is non-zero, so code 12 is shown
                        // after the failure text; code 0 shows the plain failure message.
                        if (myAmapLocation.errorCode != 0)
                            ToastUtils.show("定位失败，错误码：" + myAmapLocation.errorCode)
                        else
                            ToastUtils.show("定位失败")

                        return
                    }
                    // Kept as the last good fix. The reply uses latitude_d and longitude_d, and
                    // when no call is waiting the success call is skipped.
                    location = myAmapLocation
                    val resultMap = HashMap<String, Any?>()
                    resultMap["lat"] = location?.latitude_d;
                    resultMap["lon"] = location?.longitude_d;
                    locationResult?.success(resultMap);
                    locationResult = null
                }

            }

            localBroadcastManager?.registerReceiver(broadcastReceiver!!, intentFilter)
        }

    }
    override fun onDestroy() {

        // Runs only when startLocation registered a receiver. The manager is cleared after
        // unregistering, and both steps come before super.onDestroy.
        localBroadcastManager?.let {
            it.unregisterReceiver(broadcastReceiver!!)
        localBroadcastManager = null
        }

        super.onDestroy()
    }

    fun query() {
        // Fetches an identity-check token with request2. On a success result the token is read
        // from data when present. On failure, isValid() decides between closing all activities and
        // reopening login, or toasting the message, with an empty string when the message is null.
        RequestUtil.getInstance("https://api.freight-app.example/").request2(
            success = { response ->
                var ropResultNew: RopResultNew<AuthToken> = Gson().fromJson(
                    response.toString(),
                    object : TypeToken<RopResultNew<AuthToken>>() {}.type
                )

                if (ropResultNew.isSuccess) {

                    if (ropResultNew.data != null) {
                        var token = ropResultNew.data?.authenticationToken
                    }

                } else {
                    if (ropResultNew.isValid()) {
                        BaseActivity.finishAll();
                        val intent = Intent(this@FlutterMainActivity, LoginNewActivity::class.java);

                        startActivity(intent)
                    } else {
                        try {
                            var message: String = if (ropResultNew.message != null) ropResultNew.message else ""
                            toastInfo(message)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            },
            url = "driver-service/faceRecognition/query/authenticationToken"
        )
    }

    /**
     * Starts the RPVerify flow with the token from Flutter and maps its outcome. A pass replies
     * success "success" and a fail replies success "fail". AUDIT_NOT toasts a retry notice and
     * finishes the activity one second later. Any other outcome, null included, does nothing.
     */
    fun aliCertify(token:String) {
        //认证结果回调
        val eventListener: RPEventListener = object : RPEventListener() {
            override fun onFinish(
                auditResult: RPResult?,
                code: String?,
                msg: String?
            ) {
                when (auditResult) {
                    RPResult.AUDIT_PASS -> {
                        val resultMap = HashMap<String, Any>()
                        resultMap["success"] = "success";
                        channelResult?.success(resultMap);
                    }
                    RPResult.AUDIT_FAIL -> {
                        val resultMap = HashMap<String, Any>()
                        resultMap["success"] = "fail";
                        channelResult?.success(resultMap);
                    }
                    RPResult.AUDIT_NOT -> {
                        toastInfo("请30分钟后再尝试")
                        // Handler() binds to the looper of the thread running onFinish, and finish
                        // runs after the 1000 ms delay.
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {

                                finish()
                            }
                        }, 1000)

                    }
                    else -> {
                    }
                }
            }

            override fun onBiometricsStart() {
            }

            override fun onBiometricsFinish(code: Int) {
            }
        }

        RPVerify.start(this,token, eventListener)

    }



    /**
     * Asks for the check status of bizId, sending an empty mobileNum when null; this parameter
     * shadows the property of the same name. A success with authenticationStatus true returns
     * silently, while a success without it shows a failure toast. A failed result returns to login
     * when isValid() holds, or else shows the server message 20 dp above the bottom.
     */
    fun queryAuthState( mobileNum:String?,bizId: String) {
        var map2: HashMap<String, Any> = HashMap<String, Any>();


        map2.put("mobileNum",mobileNum?:"")
        map2.put("bizId",bizId)
        RequestUtil.getInstance("https://api.freight-app.example/").request2(
            RequestUtil.getInstance().commonParams(map2), success = { response ->

                var authState: RopResultNew<AuthState> = Gson().fromJson(
                    response.toString(),
                    object : TypeToken<RopResultNew<AuthState>>() {}.type
                )

                if (authState.isSuccess) {
                    if(authState.data!=null&&authState.data?.authenticationStatus == true) {
                        return@request2

                    }
                    toastInfo("认证失败")
                } else {
                    if (authState.isValid()) {
                        BaseActivity.finishAll();
                        val intent = Intent(this@FlutterMainActivity, LoginNewActivity::class.java);

                        startActivity(intent)
                    } else {
                        try {
                            ToastUtils.setGravity(
                                Gravity.BOTTOM,
                                0,
                                DimenTool.dip2px(activity, 20f)
                            )
                            ToastUtils.show(authState.message)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            },
            url = "/driver-service/faceRecognition/query/authenticationStatus"
        )
    }



}
