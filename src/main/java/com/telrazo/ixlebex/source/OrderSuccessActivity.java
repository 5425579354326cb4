/*
 * Shows the screen after an order is taken: it reads the order number, stock id, vehicle code and
 * task flag from the launching intent, then sends several independent requests whose callbacks
 * fill the views or open dialogs. The QR-code request fills the plate text and QR image through
 * setData and loadImage, and the sample/seal check toggles the tips panel. The certificate request
 * may pop a HomeDialog that routes to upload screens. queryOrderInfo decides, through needUpload
 * and needStop, whether to start location reporting via init or stop a run recorded earlier in
 * LocationSdkBuffer. The fields are filled in afterView before any request is sent; the response
 * handlers and click handlers then read them.
 */
package com.telrazo.ixlebex.source;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.constant.Constants;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.keeplive.KeepLive;
import com.hdgq.locationlib.keeplive.config.ForegroundNotification;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.util.SharedPreferencesUtils;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.bean.OrderQrcodeBean;
import com.telrazo.ixlebex.bean.QuaAndRoadTipsBean;
import com.telrazo.ixlebex.bean.SampleAndSealBean;
import com.telrazo.ixlebex.dialog.HomeDialog;
import com.telrazo.ixlebex.location.LocationService;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.activity.QualificationAct;
import com.telrazo.ixlebex.order.activity.BigQrCodeAct;
import com.telrazo.ixlebex.order.activity.OrderDetailActivity;
import com.telrazo.ixlebex.order.activity.ScanSealAct;
import com.telrazo.ixlebex.order.request.OrderQrcodeRequest;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EActivity(R.layout.activity_order_success)
public class OrderSuccessActivity extends BaseActivity {

    public static int CARMER_PERMISSION = 3;

    /**
     * Each view field is bound to the layout view whose id matches the field name, and stays null
     * until injection finishes, just before afterView runs.
     */
    @ViewById
    RelativeLayout titleLv;
    @ViewById
    TextView carTv, uploadTv;
    @ViewById
    SimpleDraweeView qrcodeIv;
    @ViewById
    ConstraintLayout tipsLv;

    /**
     * Read from the launch intent; when empty, no QR-code or sample/seal request is sent and the
     * order click does nothing.
     */
    String orderNumber;
    /**
     * Set only when the server returns a non-empty QR-code address; qrCode() uses it both as a
     * gate and as the extra it passes on.
     */
    String url;
    /**
     * Pixel size of 200dp, used as the square decode target in loadImage; it must be set before
     * the QR response arrives.
     */
    int imageWidth;
    /**
     * Taken from the "isTask" extra (default false); only when true does afterView call voice() to
     * raise the media volume.
     */
    boolean isTask;
    String stockId;
    String vehicleCode;

    /**
     * Returns an intent for the generated subclass with no extras; callers add orderNumber,
     * isTask, stockId and vehicleCode themselves.
     */
    public static Intent intentBuilder(Context context) {
        return OrderSuccessActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        int statusHeight = DimenTool.getStatusBarHeight(getActivity());
        // The header is 200dp tall plus the status bar height, and the top padding set next equals
        // the status bar height, so 200dp of content always sits below the status bar.
        int height = DimenTool.dip2px(OrderSuccessActivity.this, 200) + statusHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        titleLv.setPadding(0, statusHeight, 0, 0);
        titleLv.setLayoutParams(layoutParams);
        setStatusBarImage();
        imageWidth = DimenTool.dip2px(getActivity(), 200);
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        isTask = getActivity().getIntent().getBooleanExtra("isTask", false);
        stockId = getActivity().getIntent().getStringExtra("stockId");
        vehicleCode = getActivity().getIntent().getStringExtra("vehicleCode");
        // The volume change happens before any request, so it does not wait on network results.
        if (isTask) {
            voice();
        }
        imageWidth = DimenTool.dip2px(getActivity(), 200);
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        // Both order-specific requests need the order number, so they are skipped together when it
        // is missing.
        if (!TextUtils.isEmpty(orderNumber)) {
            qrCodeRequest();
            queryIsUploadSample();
        }

        // HashMap accepts null values, so a missing order number or stock id is still reported, as
        // a null entry.
        Map<String, String> param = new HashMap<>();
        param.put("result", "success");
        param.put("order", orderNumber);
        param.put("stockId", stockId);
        staticsEvent("抢单成功页面", param, "100400026.0", "pv", "plt_user_behavior");
        // The certificate-tips request needs a vehicle id, so it only runs when the vehicleCode
        // extra is present.
        if (!TextUtils.isEmpty(vehicleCode)){
            queryCertifyTips(vehicleCode);
        }
        // Runs on every visit, with or without an order number, because its request carries no
        // order parameters.
        queryOrderInfo();

    }

    /**
     * The scanner is not opened here; the permission result comes back through
     * setPermissionOprate, which opens it only when the camera permission is granted.
     */
    @Click(R.id.uploadTv)
    public void uploadSampleAndSeal() {
        requestPermission(new String[]{Manifest.permission.CAMERA}, "允许司机宝使用本地相机权限，功能才可正常使用");
    }

    /**
     * Opens the scan screen for this order with type -1 and the scan action; CLEAR_TOP removes any
     * activities above an existing ScanSealAct instance.
     */
    public void gotoUploadSampleAndSeal() {
        Intent intent = new Intent(OrderSuccessActivity.this, ScanSealAct.class);
        intent.putExtra("type", -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("orderNumber", orderNumber);
        intent.setAction("com.google.zxing.client.android.SCAN");
        startActivity(intent);
    }

    @Override
    public void setPermissionOprate(String[] permission, boolean canCallBack) {
        super.setPermissionOprate(permission, canCallBack);
        if (permission != null && permission.length > 0) {
            if (permission[0].equalsIgnoreCase(Manifest.permission.CAMERA) && canCallBack) {
                gotoUploadSampleAndSeal();
            } else {
                toastInfo("相机打开失败");
            }
        }
    }


    @Click
    public void finishTv() {
        Intent intent = MainActivity.intentBuilder(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * A null bean leaves the views unchanged; otherwise the plate text and the QR image are each
     * filled or given a placeholder on their own.
     */
    public void setData(OrderQrcodeBean bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.driverCarNum)) {
            carTv.setText(bean.driverCarNum);
            // A plate whose text contains 临 gets its own background drawable; every other plate
            // gets the standard one.
            if (bean.driverCarNum.contains("临"))
                carTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            else
                carTv.setBackgroundResource(R.drawable.car_number_bg);
        } else {
            carTv.setText("--");
        }
        if (!TextUtils.isEmpty(bean.orderQRCode)) {
            url = bean.orderQRCode;
            // url is stored before loading so that a tap on the image can open the large view even
            // while the image is still loading.
            loadImage(Uri.parse(bean.orderQRCode), qrcodeIv);
        } else {
            Uri uri = Uri.parse("res://com.telrazo.ixlebex/2131232385");
            qrcodeIv.setImageURI(uri);
        }


    }


    @Click(R.id.btnLeft)
    void back() {
        finish();
    }

    @Click(R.id.orderLv)
    public void order() {
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        Intent intent = OrderDetailActivity.intentBuilder(getActivity(), orderNumber);
        intent.putExtra("orderNumber", orderNumber);
        startActivityForResult(intent, 113);
        finish();
    }

    /**
     * Decodes the image no larger than imageWidth square; passing the old controller lets Fresco
     * reuse it rather than build a fresh view hierarchy, and the listener added has no overrides.
     */
    public void loadImage(Uri uri, SimpleDraweeView simpleDraweeView) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(imageWidth, imageWidth))
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController());
        BaseControllerListener controllerListener = new BaseControllerListener();
        controller.setControllerListener(controllerListener);
        simpleDraweeView.setController(controller.build());
    }

    /**
     * The loading dialog is non-cancelable and both callbacks dismiss it; if the activity is
     * already destroyed they return early and touch no views.
     */
    public void qrCodeRequest() {
        showLoadingDialog("请稍后", false);
        OrderQrcodeRequest request = new OrderQrcodeRequest(getActivity(), orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(final String result, Request<String> request) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                try {
                    OrderQrcodeBean bean = new Gson().fromJson(result, OrderQrcodeBean.class);
                    // Success fills the views; an expired session is refreshed using the same
                    // request; other errors show a toast only when the bean asks for one.
                    if (bean.isSuccess()) {
                        setData(bean);
                    } else if (bean.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (bean.needToast()) {
                        toastInfo(bean.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and shown as a generic load-failure toast instead
                    // of crashing the callback.
                    e.printStackTrace();
                    toastInfo("加载失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                VolleyErrorHelper.getMessage(error, getActivity());

            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Raises STREAM_MUSIC to its maximum only when no wired headset and no Bluetooth audio or
     * health device is connected and the current volume is below about 30% of the maximum; integer
     * math: with max 15, current 4 gives 40/3 = 13 < 15 and is raised, while current 5 gives 50/3
     * = 16 and is left alone.
     */
    public void voice() {
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr == null) {
            return;
        }
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isHeadSetHave = audioMgr.isWiredHeadsetOn();
        boolean bluetoothON = false;
        // A wired headset is treated the same as a connected Bluetooth device, so the volume is
        // left untouched.
        if (isHeadSetHave) {
            bluetoothON = true;
        } else {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // The adapter is null on devices without Bluetooth, and disabled Bluetooth is treated
            // as not connected.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
                int headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 蓝牙头戴式耳机，支持语音输入输出
                int health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH); // 蓝牙穿戴式设备

                // 查看是否蓝牙是否连接到三种设备的一种，以此来判断是否处于连接状态还是打开并没有连接的状态
                int flag = -1;
                // The profiles are checked in a fixed order and the first connected one wins; any
                // single one is enough to count as connected.
                if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                    flag = a2dp;
                } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                    flag = headset;
                } else if (health == BluetoothProfile.STATE_CONNECTED) {
                    flag = health;
                }

                // 说明连接上了三种设备的一种
                if (flag != -1) {
                    bluetoothON = true;
                }
            }
        }
        if (!bluetoothON) {
            if (currentVolume * 10 / 3 < maxVolume) {
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FX_FOCUS_NAVIGATION_UP);
            }
        }
    }

    /**
     * Sends an empty parameter map to the province upload path; network errors are ignored, and a
     * successful response either starts or stops location reporting.
     */
    public void queryOrderInfo(){
        HashMap<String, String> map = new HashMap<>();
        RequestUtil.Companion.getInstance("https://api.driver-app.example/").request2(map, new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable throwable) {
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String o) {
                try {

                    RopResultNew<LocationSdkOrderInfo> resultNew = new Gson().fromJson(o, new TypeToken<RopResultNew<LocationSdkOrderInfo>>(){}.getType());
                    if (resultNew !=null && resultNew.isSuccess()){
                        // Starting takes priority: stopping is considered only when the info does
                        // not qualify for upload but a previously started run is still buffered.
                        if (resultNew.getData() !=null && needUpload(resultNew.getData())) {
                            init(resultNew.getData());
                        }else if (resultNew.getData() != null && needStop()){
                            // The array always has one slot; it stays null if the buffer is empty
                            // at the moment it is read.
                            ShippingNoteInfo[] infos = new ShippingNoteInfo[1];
                            if (LocationSdkBuffer.Companion.getInfoResult() != null)
                                infos[0] = LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp();
                            if (BaseActivity.getTopActivity() != null ) {
                                // The top activity is used as context; after a successful stop the
                                // buffer is cleared, so needStop returns false on the next visit.
                                LocationOpenApi.stop(BaseActivity.getTopActivity(), infos, new OnResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        LocationSdkBuffer.Companion.setInfoResult(null);
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMsg) {

                                    }
                                });
                            }
                        }
                    }
                }catch (Exception e){
                    // Any parse or library exception is only logged, so a bad response never
                    // reaches the user.
                    e.printStackTrace();
                }
                return null;
            }
        }, "driver-service/data/province/upload");
    }

    /**
     * Requires both flags to be true, the init arguments to be present, and non-empty app security
     * and sender code; a missing field in any of these returns false.
     */
    public boolean needUpload(LocationSdkOrderInfo info){
        if (info.getUploadable() && info.getOrderable() && info.getAndroidUploadInitArgRsp()!= null
            && !TextUtils.isEmpty(info.getAndroidUploadInitArgRsp().getAppSecurity())
            && !TextUtils.isEmpty(info.getAndroidUploadInitArgRsp().getEnterpriseSenderCode())
        ){
            return true;
        }else {
            return false;
        }
    }

    /**
     * True whenever a start succeeded earlier and its info has not yet been cleared by a
     * successful stop.
     */
    public boolean needStop(){
        if (LocationSdkBuffer.Companion.getInfoResult() != null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The keep-alive foreground service starts first, even when the checks below return early; the
     * library is then initialised, and only its success callback starts the upload, so start
     * always follows a successful init.
     */
    public void init(LocationSdkOrderInfo info){
        ForegroundNotification foregroundNotification = new ForegroundNotification("司机宝", "正在获取位置信息", R.drawable.icon,
                (context, intent) -> {
                });
        KeepLive.startWork(this.getApplication(), KeepLive.RunMode.ENERGY, foregroundNotification,
                new LocationService() {
                    @Override
                    public void onWorking() {
                        Log.e("location_sdk", "onWorking");

                    }

                    @Override
                    public void onStop() {

                    }
                });
        // These checks repeat needUpload's and also require the shipping-note arguments that start
        // needs.
        if (BaseActivity.getTopActivity() == null){
            return ;
        }
        if (info.getAndroidUploadInitArgRsp() == null ){
            return ;
        }
        if (info.getUploadOrderArgRsp() == null ){
            return ;
        }
        if (TextUtils.isEmpty(info.getAndroidUploadInitArgRsp().getAppSecurity())){
            return ;
        }
        if (TextUtils.isEmpty(info.getAndroidUploadInitArgRsp().getEnterpriseSenderCode())){
            return ;
        }
        // The environment constant is set before init and matches the environment string passed to
        // init.
        Constants.ENVIRONMENT = "release";
        LocationOpenApi.init(BaseActivity.getTopActivity(), "com.telrazo.ixlebex",
                info.getAndroidUploadInitArgRsp() == null ? "" : info.getAndroidUploadInitArgRsp().getAppSecurity(),
                info.getAndroidUploadInitArgRsp() == null ? "" : info.getAndroidUploadInitArgRsp().getEnterpriseSenderCode(),
                "release", new OnResultListener() {
                    @Override
                    public void onSuccess() {
                        //初始化成功开始上传
                        Log.e("location_sdk", "初始化成功");

                        // The upload runs for exactly one shipping note, the one carried by this
                        // order's info.
                        ShippingNoteInfo[] infos = new ShippingNoteInfo[]{info.getUploadOrderArgRsp()};
                        // 将需要上传位置的运单信息传入
                        if (BaseActivity.getTopActivity() != null && infos[0] !=null) {
                            LocationOpenApi.start(BaseActivity.getTopActivity(), infos, new OnResultListener() {
                                @Override
                                public void onSuccess() {
                                    // The info is buffered only after start succeeds; needStop
                                    // relies on it to find and stop this run later.
                                    LocationSdkBuffer.Companion.setInfoResult(info);
                                    Log.e("location_sdk", "开始上传位置");
                                    // Reads the location JSON stored by the library under its own
                                    // preferences name and key; it is used only for logging.
                                    String mLocationJson = (String) SharedPreferencesUtils.getParam(
                                            getBaseContext(),
                                            "http111.205.202.848081ministry-wlhy-exgsdkPostionsendShippingNoteInfo",
                                            com.hdgq.locationlib.constant.Constants.SHARED_PREFERENCES_LOCATION_INFO_KEY,
                                            "");
                                    Log.e("locationJson", mLocationJson);
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    Log.e("location_sdk2", "fail" + errorCode + "-----" + errorMsg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Log.e("location_sdk", "fail" + errorCode + "-----" + errorMsg);
                    }
                });

    }

    @Click(R.id.qrcodeIv)
    public void qrCode() {
        // Does nothing until setData has stored a QR address, so taps on the placeholder image are
        // ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, BigQrCodeAct.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    //请求信息完整度提示接口
    public void queryCertifyTips(String vehicleId){
        // The router endpoint chooses its handler from the "method" parameter, and commonParams
        // adds the shared request parameters.
        HashMap<String,String> par = new HashMap<>();
        par.put("vehicleId",vehicleId);
        par.put("method","driver.licence.uploadStatus");
        HashMap<String,String> params = RequestUtil.Companion.getInstance().commonParams(par, this);

        RequestUtil.Companion.getInstance().request(params, this, new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable throwable) {
                // A request failure only shows its error message as a toast; no dialog is opened.
                toastInfo(throwable.getErrMsg());
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String o) {
                QuaAndRoadTipsBean quaAndRoadTipsBean = new Gson().fromJson(o,QuaAndRoadTipsBean.class);
                // The dialog appears when either the qualification or the road-licence state is 0;
                // each row stays visible unless its state is 1, and the first row is always
                // hidden. Example: qualification 0 and road 1 shows the dialog with only the
                // qualification row.
                if (quaAndRoadTipsBean.isSuccess()
                        && (quaAndRoadTipsBean.getQualificationUploadState() == 0 || quaAndRoadTipsBean.getRoadLicenceUploadState() == 0)){
                    HomeDialog homeDialog = new HomeDialog(OrderSuccessActivity.this);
                    homeDialog.setTitleText("抢单成功！", Color.parseColor("#02B57B"), Gravity.CENTER);
                    homeDialog.setContentText(quaAndRoadTipsBean.getPopUpPrompt(), Color.parseColor("#649081"),
                            Gravity.LEFT);
                    homeDialog.setTopBg(R.drawable.pic_tc_cg);
                    homeDialog.setVisible(View.GONE, quaAndRoadTipsBean.getQualificationUploadState()==1?View.GONE:View.VISIBLE,quaAndRoadTipsBean.getRoadLicenceUploadState()==1?View.GONE:View.VISIBLE);
                    if (!TextUtils.isEmpty(quaAndRoadTipsBean.getQualificationCertificateStatusDesc()))
                    homeDialog.setCyHintText(quaAndRoadTipsBean.getQualificationCertificateStatusDesc());
                    if (!TextUtils.isEmpty(quaAndRoadTipsBean.getRoadLicenceStatusDesc()))
                    homeDialog.setDlHintText(quaAndRoadTipsBean.getRoadLicenceStatusDesc());
                    // Each upload button is shown according to its canOperate flag from the
                    // response; the third argument is an empty string.
                    homeDialog.setBtnVisible(quaAndRoadTipsBean.getQualificationCanOperate(), quaAndRoadTipsBean.getRoadLicenceCanOperate(), "");
                    homeDialog.setListener(new HomeDialog.OnBtnClickListener() {
                        @Override
                        public void btn1(DialogInterface dialog) {
                            staticsEvent("身份证去上传", "", "100400038.1", "cl", "plt_user_behavior");
                            Intent intent = MyInfoActivity.intentBuilder(getActivity());
                            // Opens the personal-info screen with request code 110; unlike the
                            // other two buttons, this one starts it for a result.
                            startActivityForResult(intent, 110);
                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void btn2(DialogInterface dialog) {
                            staticsEvent("从业资格证去上传", "", "100400038.3", "cl", "plt_user_behavior");
                            Intent intent = new Intent(getActivity(), QualificationAct.class);
                            startActivity(intent);
                            if (dialog != null)
                                dialog.dismiss();
                        }

                        @Override
                        public void btn3(DialogInterface dialog) {
                            staticsEvent("道路许可证去上传", "", "100400038.5", "cl", "plt_user_behavior");
                            Intent intent = CarDetailsActivity.intentBuilder(getActivity());
                            // Passes the plate number from the response so the car screen opens on
                            // the vehicle whose licence is missing.
                            intent.putExtra("carNumber", quaAndRoadTipsBean.getPlateNumber());
                            startActivity(intent);
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    homeDialog.show();
                }else if (quaAndRoadTipsBean.isValidateSession()) {
                    // An expired session sends the user to login; the else branch below is also
                    // reached when the call succeeded but neither state is 0.
                    toLogin();
                } else {
                    toastInfo(quaAndRoadTipsBean.getErrorMsg());
                }

                return null;
            }
        },true,"sjbAll/router",true);
    }

    /**
     * Shows the tips panel when at least one of the sample and seal counts is zero or more but not
     * both are positive; for example sample 2 and seal 0 shows it, 2 and 3 hides it, and -1 and -1
     * hides it. A failed request leaves the panel as it was.
     */
    public void queryIsUploadSample(){
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNumber",orderNumber);
        HashMap<String, String> param = RequestUtil.Companion.getInstance().commonParams(map, this);
        RequestUtil.Companion.getInstance("https://api.driver-app.example/").request2(param, throwable -> {
            return null;
        }, s -> {
            try {
                RopResultNew<SampleAndSealBean> resultNew = new Gson().fromJson(s, new TypeToken<RopResultNew<SampleAndSealBean>>(){}.getType());
                if (resultNew !=null && resultNew.isSuccess() && resultNew.getData() !=null){
                    // Negative counts on both sides are treated as nothing to ask for, so the
                    // panel is hidden.
                    if (resultNew.getData().getSampleNum() >= 0 || resultNew.getData().getSealNum() >= 0){
                        if (resultNew.getData().getSampleNum() > 0 && resultNew.getData().getSealNum() > 0) {
                            tipsLv.setVisibility(View.GONE);
                        }else {
                            tipsLv.setVisibility(View.VISIBLE);
                        }
                    }else {
                        tipsLv.setVisibility(View.GONE);
                    }
                }else {
                    tipsLv.setVisibility(View.GONE);
                }
            }catch (Exception e){
                // A parse error is only logged and leaves the panel's visibility unchanged.
                e.printStackTrace();
            }
            return null;
        }, "driver-service/sealsample/upload/check");
    }

}
