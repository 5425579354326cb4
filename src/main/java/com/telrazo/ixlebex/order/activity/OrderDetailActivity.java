/*
 * Hosts a Flutter order-detail page and answers its method-channel calls by opening native screens
 * for the same order. configureFlutterEngine installs a handler that stores the call's method,
 * argument map and result in fields. execute then picks a navigation method by name, and each of
 * those reads its extras from the stored map and from the order number taken from the launch
 * intent. Location calls go through a permission step, start LocationService and wait for a local
 * broadcast; the receiver then either replies to the saved Flutter result with coordinates or
 * opens the captain screen, and the tag flag limits each request to one fix. Camera calls follow a
 * similar permission path to the seal scanner.
 */
package com.telrazo.ixlebex.order.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.base.BaseFlutterActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.KeFuBean;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.KeFuActivity;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseFlutterActivity {
    /**
     * Read from the "orderNumber" intent extra in onCreate; execute ignores every channel call
     * while it is null or empty.
     */
    String orderNumber;
    MethodChannel methodChannel;
    String method;
    /**
     * True from a location request until the first usable fix is handled; onDestroy also uses it
     * to decide whether LocationService still needs stopping.
     */
    boolean tag;
    /**
     * Latest argument map from Flutter; it stays null until a call with Map arguments arrives, and
     * most navigation methods return early while it is null.
     */
    Map<?,?> params;
    MethodChannel.Result channelResult;
    /**
     * Copy of the result that asked for location, kept apart from channelResult so a later channel
     * call cannot take over the coordinates reply.
     */
    MethodChannel.Result locationResult;
    /**
     * The Flutter route packs four parts joined by "?": page name, session id, network environment
     * number and order number. Session "abc", environment 2 and order "X1" give
     * "orderDetail?abc?2?X1". The cached user is preferred over a database read, and with no user
     * the session part is empty, giving "orderDetail??2?X1".
     */
    public static Intent intentBuilder(Context context, String orderNumber) {
        String sessionId = "";
        UserInfo userInfo;
        if (UserInfoDao.userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        } else {
            userInfo = UserInfoDao.userInfo;
        }

        if (userInfo != null) {
            sessionId = userInfo.sessionID;
        }
        int num = MyAppLike.Companion.getNetworkEnvironment();
        String networkUrl = num+"";
        String router = "orderDetail"+"?"+sessionId+"?"+networkUrl+"?"+orderNumber;
        // These two extras are read by Flutter's FlutterActivity: the page draws on an opaque
        // background, and the engine is torn down together with this activity.
        Intent intent =new Intent(context, com.telrazo.ixlebex.order.activity.OrderDetailActivity.class)
                .putExtra("route", router)
                .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                .putExtra("destroy_engine_with_activity", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen opened below takes its order number from this extra only.
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // The channel name is the one FlutterMainActivity exposes, so the Dart side talks to both
        // hosts under one name.
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), FlutterMainActivity.Companion.getCHANNEL());
        // Each call overwrites result, method and params in fields. The location receiver reads
        // method and params later, so a newer call replaces what an earlier one asked for. When the arguments
        // are not a Map, the previous params stay.
        methodChannel.setMethodCallHandler((call, result) -> {
            channelResult = result;
            method = call.method;
            if(call.arguments instanceof Map){
                params = (Map<?, ?>) call.arguments;
            }
            execute(method);
        });
    }

    /**
     * Nothing runs, not even notImplemented, while orderNumber is empty. Any exception a handler
     * throws, such as a ClassCastException from an argument of an unexpected type, is printed and
     * swallowed here, so no screen opens for that call.
     */
    private void execute(String method){

        try {
            if(TextUtils.isEmpty(orderNumber)){
                return;
            }
            switch (method){
                case "orderNumberQrcode"://二维码
                    goToQrCodeAct();
                    break;
                case "orderConsult"://协商运费调整
                    goToConsult();
                    break;
                case "orderProgress"://订单历史进展
                    gotoProgress();
                    break;
                case "orderLoadPound"://装货磅单
                    lookPound(true);
                    break;
                case "orderUnloadPound"://卸货磅单
                    lookPound(false);
                    break;
                case "orderCarLeader"://车队长
                    goToCarLeader();
                    break;
                case "orderFare"://运费详情
                    goToFreight();
                    break;
                case "orderTonInfo"://货单信息&收货确认
                    goToGoodsInfo();
                    break;
                case "taskOrder"://查看任务单
                    goToTaskOrder();
                    break;
                case "orderComment"://评论
                    goToComment();
                    break;
                case "loadSign"://装货签到
                    goToSign(true);
                    break;
                case "unloadSign"://卸货签到
                    goToSign(false);
                    break;
                case "addLoadPound"://添加装货磅单
                    goToAddPound(true);
                    break;
                case "addUnloadPound"://添加卸货磅单
                    goToAddPound(false);
                    break;
                case "cancelDetail"://取消详情
                    goToCancelDetail();
                    break;
                case "orderAgreement"://协议详情
                    goToAgreement();
                    break;
                // "mybSureOrder" shares the location path; the broadcast receiver later checks
                // method and opens the captain screen instead of replying with coordinates.
                case "mybSureOrder":
                   case "location"://定位
                    requestLocationPermission();
                    break;
                case "loginInvalid"://登录失效
                    toLogin();
                    break;
                case "showLoadingDialog"://开始加载
                    showLoadingDialog();
                    break;
                case "dissmissLoadingDialog"://结束加载
                    dismissLoadingDialog();
                    break;
                case "callKf"://联系客服
                    callKf(orderNumber);
                    break;
                // Both upload calls go through the same camera permission check, which ends in the
                // scanner screen.
                case "uploadSample"://上传样品
                case "uploadSeal"://上传签封
                    requestCameraPermission(new String[]{Manifest.permission.CAMERA});
                    break;
                case "lookSample"://查看样品
                    lookSampleAndSeal(0);
                    break;
                case "lookSeal"://查看签封
                    lookSampleAndSeal(1);
                    break;
                // Method names not listed above are reported to Dart as not implemented.
                default:
                    channelResult.notImplemented();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描签封
     */
    public void scanSampleAndSeal(){
        // Opens ScanSealAct with type -1 and the SCAN action; CLEAR_TOP removes any activities
        // above an existing ScanSealAct in the task rather than stacking them.
        Intent intent = new Intent(this, ScanSealAct.class);
        intent.putExtra("type", -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }

    /**
     * 查看签封,取样照片
     * @param finalI 0 样品，1 签封
     */
    public void lookSampleAndSeal(int finalI){
        // The type passed on is the value chosen in execute: 0 for "lookSample" and 1 for
        // "lookSeal".
        Intent intent = new Intent(this,LookSealAct.class);
        intent.putExtra("type", finalI);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }

    /*
    查看二维码
     */
    public void goToQrCodeAct() {
        Intent intent = OrderQrcodeActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }

    /*
    查看协商
     */
    public void goToConsult() {
        Intent intent = FreightConsultActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }

    /*
    查看进展
     */
    public void gotoProgress() {
        // Returns silently when no argument map has arrived yet. Because longValue truncates, a
        // freightRates of 12.9 from Dart is passed on as 12.
        if(params == null){
            return;
        }
        // Any Number is read as a long. Any other type leaves the rate at 0.
        long freightRates = 0;
        Object freightRatesObj = params.get("freightRates");
        if(freightRatesObj instanceof Number){
            freightRates = ((Number) freightRatesObj).longValue();
        }
        Intent intent = OrderHistoryActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("freightRates", freightRates);
        startActivity(intent);
    }

    /*
    查看磅单
     */
    public void lookPound(boolean tag) {
        if(params == null){
            return;
        }
        // The URL key depends on tag: "loadPoundUrl" for load and "unloadPoundUrl" for unload. A
        // missing key gives null, and a non-String value throws, which execute swallows.
        // uploadAble stays false unless the value is a Boolean.
        String urlD = "";
        if (tag) {
            urlD = (String) params.get("loadPoundUrl");
        } else {
            urlD = (String) params.get("unloadPoundUrl");
        }
        Object uploadAbleObj = params.get("uploadAble");
        boolean uploadAble = false;
        if(uploadAbleObj instanceof Boolean){
            uploadAble = (boolean) uploadAbleObj;
        }
        Intent intent = new Intent(getContext(), LookPoundImageAct.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("isLoad", tag);
        intent.putExtra("imageUrl", urlD);
        intent.putExtra("uploadAble", uploadAble);
        startActivity(intent);
    }

    /*
    查看车队长详情
     */
    public void goToCarLeader() {
        if(params == null){
            return;
        }
        // Only a nested Map under "orderCaptainInfoRsp" opens CollectionDetailActivity; when it is
        // absent or of another type, nothing happens. Each field is cast to String, so a
        // non-String value ends in execute's catch.
        Object leaderObj = params.get("orderCaptainInfoRsp");
        if (leaderObj instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) leaderObj;
            OrderCaptainInfo captainInfo = new OrderCaptainInfo();
            captainInfo.accountName = (String)map.get("accountName");
            captainInfo.userCode = (String)map.get("userCode");
            captainInfo.captainName = (String)map.get("captainName");
            captainInfo.captainAccount = (String)map.get("captainAccount");
            captainInfo.openBankName = (String)map.get("openBankName");
            captainInfo.userMobile = (String)map.get("userMobile");
            Intent intent = CollectionDetailActivity.intentBuilder(getActivity());
            intent.putExtra("orderCaptainInfoDto", captainInfo);
            intent.putExtra("orderNumber", orderNumber);
            startActivity(intent);
        }


    }

    /*
    查看运费详情
     */
    public void goToFreight() {
        Intent intent = FreightDetailActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
    }

    /*
    查看货单
     */
    public void goToGoodsInfo() {
        // The order number is handed to the target's own builder rather than added as an extra
        // here.
        startActivity(ReceivingOrderProofActivity.intentBuilder(getActivity(), orderNumber));
    }

    /*
    查看任务单
     */
    public void goToTaskOrder() {
        if(params == null){
            return;
        }
        // logisticsCompany counts only when it arrives as an Integer, and createDate only as a
        // Long; any other type keeps 0. Flutter's standard codec sends a Dart int as Integer when
        // it fits in 32 bits and as Long otherwise, so a small createDate stays 0.
        String workOrderCode = (String) params.get("workOrderCode");
        int logisticsCompany = 0;
        Object logisticsCompanyObj = params.get("logisticsCompany");
        if(logisticsCompanyObj instanceof Integer){
            logisticsCompany = (int)logisticsCompanyObj;
        }
        String companyCode = "";
        Object companyObj = params.get("companyRsp");
        if(companyObj instanceof Map<?,?>){
            companyCode = (String) ((Map<?, ?>) companyObj).get("companyCode");
        }
        long createDate = 0;
        Object createDateObj = params.get("createDate");
        if(createDateObj instanceof Long){
            createDate = (long)createDateObj;
        }
        // A logisticsCompany of 1 opens the task detail with the work order code and createDate.
        // Any other value, including the default 0, opens the task list with the company code from
        // "companyRsp"; SINGLE_TOP with CLEAR_TOP reuses an existing TaskOrderListAct and drops
        // the screens above it.
        if(logisticsCompany == 1) {
            Intent intent = TaskOrderDetailActivity.intentBuilder(getActivity());
            intent.putExtra("taskOrderNumber", workOrderCode);
            intent.putExtra("createTime", createDate);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TaskOrderListAct.class);
            intent.putExtra("orderScheduleCode", workOrderCode);
            intent.putExtra("companyCode", companyCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    /*
    装货签到 （true ： 装货；false ：卸货）
     */
    public void goToSign(boolean tag) {
        if(params == null){
            return;
        }
        // signinKind is 1 for loading and 2 for unloading, and the address code comes from
        // "loadCode" or "unloadCode" to match. isQxd is true only when payWay arrives as an
        // Integer equal to 5: payWay 5 gives true, while 3 or a missing key gives false.
        String loadUnloadCode;
        if (tag) {
            loadUnloadCode = (String)params.get("loadCode");
        } else {
            loadUnloadCode = (String)params.get("unloadCode");
        }

        Integer payWay = 0;
        Object payWayObj = params.get("payWay");
        if(payWayObj instanceof Integer){
            payWay = (int)payWayObj;
        }
        Intent intent = SrcAddressSignActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("signinKind", tag ? 1 : 2);//signin kind
        intent.putExtra("addressCode", loadUnloadCode);// source and dest address code.
        intent.putExtra("isQxd", payWay == 5);
        startActivity(intent);
    }

    /*
    添加磅单 （true ： 添加装货磅单；false ：添加卸货磅单）
     */
    public void goToAddPound(boolean tag) {
        if(params == null){
            return;
        }
        // Takes the same inputs as goToSign, but the order number and address code go out under
        // lower-case extra names, "ordernumber" and "addresscode".
        String loadUnloadCode;
        if (tag) {
            loadUnloadCode = (String)params.get("loadCode");
        } else {
            loadUnloadCode = (String)params.get("unloadCode");
        }
        Integer payWay = 0;
        Object payWayObj = params.get("payWay");
        if(payWayObj instanceof Integer){
            payWay = (int)payWayObj;
        }
        Intent intent = AddPoundSingleActivity.intentBuilder(getActivity());
        intent.putExtra("ordernumber", orderNumber);
        intent.putExtra("addresscode", loadUnloadCode);
        intent.putExtra("signinKind", tag ? 1 : 2);
        intent.putExtra("isQxd", payWay == 5);
        startActivity(intent);
    }

    /*
    查看取消详情
     */
    public void goToCancelDetail() {
        if(params == null){
            return;
        }
        // hisOrder stays 0 unless an Integer is sent.
        Object hisOrderObj = params.get("hisOrder");
        int hisOrder = 0;
        if(hisOrderObj instanceof Integer){
            hisOrder = (int)hisOrderObj;
        }
        Intent intent = OrderCancelNewActivity.intentBuilder(getActivity());
        // The result comes back under request code 119.
        intent.putExtra("hisOrder", hisOrder);
        intent.putExtra("orderNumber", orderNumber);
        startActivityForResult(intent, 119);
    }
    /*
    评价
     */
    public void goToComment() {
        // params is read without a null check, so when no map has arrived the NullPointerException
        // is caught in execute and nothing opens. commentTag becomes the "state" extra, and
        // groupCode is empty unless "companyRsp" holds a map.
        Object commentTagObj = params.get("commentTag");
        int commentTag = 0;
        if(commentTagObj instanceof Integer){
            commentTag = (int)commentTagObj;
        }

        String groupCode = "";
        Object companyObj = params.get("companyRsp");
        if(companyObj instanceof Map<?,?>){
            groupCode = (String)((Map<?, ?>) companyObj).get("groupCode");
        }
        Intent intent = WriteCommentToGroupActivity.intentBuilder(getActivity());
        intent.putExtra("toCode", groupCode);
        intent.putExtra("commentType", Comment.DRIVER_TO_GROUP);
        intent.putExtra("isSkind", 1);
        intent.putExtra("commentitscode", orderNumber);
        intent.putExtra("state", commentTag);
        startActivity(intent);
    }
    /*
    查看协议详情
     */
    public void goToAgreement() {
        // Opens a separate FlutterMainActivity on a route built like intentBuilder's,
        // "checkPhoneCode?<sessionID>?<env>?<mobile>". userInfo and params are used directly, so a
        // missing user or map throws, and execute swallows the exception.
        int num = MyAppLike.Companion.getNetworkEnvironment();
        String networkUrl = num + "";
        UserInfo userInfo;
        if (UserInfoDao.userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
        } else {
            userInfo = UserInfoDao.userInfo;
        }

        String router = "checkPhoneCode"+"?"+userInfo.sessionID+"?"+networkUrl+"?"+userInfo.getUserMobile();
        String contractNo = (String) params.get("electronicContractNo");
        Object captainRsp = params.get("orderCaptainInfoRsp");
        Object agentObj = params.get("agentCode");
        // isHidden is true when either "orderCaptainInfoRsp" or "agentCode" has a non-null value.
        // A present key whose value is null counts as absent. For example, a captain map with no
        // agent code gives true.
        boolean isHidden = captainRsp != null || agentObj != null;
        Intent intent =new Intent(getActivity(), FlutterMainActivity.class)
                .putExtra("route", router)
                .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                .putExtra("destroy_engine_with_activity", true);
        intent.putExtra("contractNum", contractNo);
        intent.putExtra("isPre", true);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("isHidden", isHidden);
        startActivity(intent);

    }
    /**
     * Sets tag and saves the current result before any asynchronous step, so the receiver replies
     * to this call even if more channel calls arrive while it waits. Below Android 6.0 there are
     * no runtime permissions, so the service starts at once.
     */
    private void requestLocationPermission(){
        tag = true;
        locationResult = channelResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        } else {
            startLocationService();
        }
    }

    /**
     * The service starts before the receiver is registered. startLocation registers only once, so
     * repeated requests reuse the same receiver.
     */
    void startLocationService(){
        startService(new Intent(this, LocationService.class));
        startLocation();
    }

    /**
     * 申请相机权限
     */
    void requestCameraPermission(String[] permissions) {
        // Goes straight to the scanner when the camera is already granted. Otherwise a dialog
        // explains the need first, and only its positive button asks the system, whose answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!needRequestPermission(permissions)) {
                scanSampleAndSeal();
            } else {
                TwoBtnDialog dialog = new TwoBtnDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("允许司机宝使用本地相机权限，功能才可正常使用");
                // Request code 100 is handled in onRequestPermissionsResult.
                dialog.setPositiveBtn("允许", dialog1 -> requestPermissions(permissions, 100));
                dialog.setNegativeBtn("拒绝", dialog12 -> toastInfo("打开相机失败"));
                dialog.show();
            }
        } else {
            scanSampleAndSeal();
        }
    }

    /**
     * Follows the camera flow for fine location, except that declining in the dialog still starts
     * the location service.
     */
    void requestPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!needRequestPermission(permissions)) {
                startLocationService();
            } else {
                TwoBtnDialog dialog = new TwoBtnDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("允许司机宝使用位置信息权限，功能才可正常使用");
                // This request code is not matched by this class's own switch. Its result goes
                // to super and then starts location.
                dialog.setPositiveBtn("允许", dialog1 -> requestPermissions(permissions, BaseFragment.REQUEST_PERMISSION_CODE));
                dialog.setNegativeBtn("拒绝", dialog12 -> startLocationService());
                dialog.show();
            }
        } else {
            startLocationService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 100: {
                // An empty grantResults, which the system can deliver when a request is
                // interrupted, counts as refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 允许权限
                    //权限通过
                    scanSampleAndSeal();
                } else { // 拒绝权限
                    toastInfo("打开相机失败");
                }
                break;
            }
        }
        // For the location request code, the service starts whatever the user chose.
        if (requestCode == BaseFragment.REQUEST_PERMISSION_CODE) {
            startLocationService();
        }
    }

    /**
     * Returns false only when every permission in a non-empty array is granted; the check at the
     * last index ends the loop after all earlier ones passed. With two granted permissions, index
     * 0 passes and index 1 passes and is last, giving false. A null or empty array gives true.
     */
    private boolean needRequestPermission(String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            if (i == (permissions.length - 1)) {
                return false;
            }
        }
        return true;
    }
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    /**
     * Sets up the receiver for the local "com.ixlebex.location.MyLocation" action; the null checks
     * keep a second request from registering a duplicate.
     */
    private void startLocation(){
        if(localBroadcastManager == null && locationReceiver == null){
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            //创建广播接收器
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MyAmapLocation myLocation = new Gson().fromJson(intent !=null ? intent.getStringExtra("location") : "", MyAmapLocation.class);
                    // A 0,0 fix is treated as failure. The receiver returns, the service keeps
                    // running and tag stays set, so a later broadcast can still complete the
                    // request.
                    if (myLocation.latitude == 0 && myLocation.longitude == 0) {
                        //定位失败
                        return;
                    }
                    // The service is stopped once a usable fix arrives, before either branch uses
                    // it.
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));

                    if(method != null && method.equals("mybSureOrder")){
                        if(tag){
                               Object captainRspObj = params.get("orderCaptainInfoRsp");
                                if(captainRspObj instanceof Map<?,?>){
                                    Map<?,?> captainRsp = (Map<?, ?>) captainRspObj;
                                    OrderCaptainInfo captain = new OrderCaptainInfo();
                                    captain.accountName = (String)captainRsp.get("accountName");
                                    captain.userCode = (String)captainRsp.get("userCode");
                                    captain.captainName = (String)captainRsp.get("captainName");
                                    captain.captainAccount = (String)captainRsp.get("captainAccount");
                                    captain.openBankName = (String)captainRsp.get("openBankName");
                                    captain.userMobile = (String)captainRsp.get("userMobile");
                                    Intent car = new Intent(getActivity(), MybCarLeaderDetailAct.class);
                                    car.putExtra("captain", captain);
                                    car.putExtra("orderNumber", orderNumber);
                                    // The _d fields supply the coordinates passed on, while the
                                    // zero check above uses latitude and longitude.
                                    car.putExtra("lat", myLocation.latitude_d);
                                    car.putExtra("lon", myLocation.longitude_d);
                                    startActivity(car);
                                }
                                // tag is cleared even when no captain map was present, so the fix
                                // is spent either way.
                                tag = false;
                            }
                    }else{
                        if(tag){
                            // Replies to the saved locationResult with "lat" and "lon" as doubles.
                            // Clearing tag keeps a later broadcast from replying twice to the same
                            // result.
                            Map<String,Double> paramas = new HashMap<>();
                            paramas.put("lat", myLocation.latitude_d);
                            paramas.put("lon", myLocation.longitude_d);
                            locationResult.success(paramas);
                            tag = false;
                        }
                    }
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver,intentFilter);
        }

    }
    /*
    联系客服
     */
    public void callKf(String orderNumber) {
        // Queries the customer-service URL for this order, with fixed client and role types,
        // through RequestUtil; the error callback ignores failures.
        HashMap<String, String> param = new HashMap<>();
        param.put("orderNumber", orderNumber);
        param.put("clientType", "1");
        param.put("roleType", "1");
        param.put("method", "custom.service.url.config.query");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(param, this), this, (ResponseThrowable throwable) -> {
            return null;
        }, (String s) -> {
            try{
                KeFuBean keFuBean = new Gson().fromJson(s, KeFuBean.class);
                // On success, KeFuActivity opens with the returned URL, or with a fixed web chat
                // address when the response has none.
                if (keFuBean.isSuccess()) {

                    Intent intent = KeFuActivity.intentBuilder(getActivity());
                    String url = keFuBean.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = "https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID";
                        intent.putExtra("url", url);
                    } else {
                        intent.putExtra("url", url);
                    }
                    startActivity(intent);
                } else {
                    // A failed response shows a toast only when the bean asks for one and has a
                    // message. A parse error is printed and nothing opens.
                    if (keFuBean.needToast() && null != keFuBean.getErrorMsg())
                        ToastUtils.show(keFuBean.getErrorMsg());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }, true, "sjbAll/router", false);
    }

    @Override
    public void onDestroy() {
        // tag still true means a location request never got a usable fix, so the service is
        // stopped here rather than by the receiver. Unregistering the receiver keeps later
        // broadcasts from reaching this activity after it is destroyed.
        if (tag) {
            stopService(new Intent(this, LocationService.class));
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager = null;
        }
        super.onDestroy();
    }
}
