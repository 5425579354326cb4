/*
 * Runs the sign-in screen for an order: it reads the order details from the host activity's
 * intent, follows location broadcasts from LocationService, lets the driver take a photo, uploads
 * it and posts a sign-in request with the position, address and image URL. A fix arrives through a
 * local broadcast receiver that startLocation registers only once; a valid fix enables the sign
 * button and a zero fix disables it. signBtn either goes straight to compress, upload and signNew,
 * or first asks for a six-character pay password, whose check result comes back as an Otto event
 * in checkPwdEvent. Server sub-error codes either open contract screens, which return with request
 * code 100 and trigger a resend with agreeContract set to 1, or open dialogs. On success the photo
 * is deleted, result 111 is set and the activity finishes.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.UnloadContractActivity;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.wallet.activity.PayContractActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.Map;

/**
 * AndroidAnnotations generates the subclass SrcAddressSignFrg_ from this class and does the view
 * binding and click wiring in it.
 */
@EFragment(R.layout.frg_src_address_sign)
public class SrcAddressSignFrg extends BaseFragment{
    public static final float MAX_DISTANCE = 20000;


    public static SrcAddressSignFrg build() {
       return new SrcAddressSignFrg_();
    }

    @ViewById
    RoundedImageView signImage;
    @ViewById
    TextView addressText;
    @ViewById
    TextView signText;
    @ViewById
    TextView photoTipsText;
    @ViewById
    ImageView locationAgain;
    @ViewById
    TextView photoTipsHeadText;

    /**
     * Target point taken from the intent, used as the second point of the distance calculation.
     */
    LatLng latLng;
    /**
     * File of the local photo, set just before compressing and uploading, and deleted after a
     * successful sign-in.
     */
    File signFile;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;

    /**
     * Loading dialog shared by the whole sign path; upload progress rewrites its message, and the
     * response listeners dismiss it.
     */
    LoadingDialog dialog;
    /**
     * Degrees after scaling the broadcast value; both stay 0 until the first valid fix, and
     * takePhoto reads 0,0 as "not located yet".
     */
    double lon;
    double lat;
    String address;
    /**
     * Local path of the photo returned by the camera screen; while it is empty, signBtn refuses to
     * sign.
     */
    String url;
    /**
     * Server URL of the uploaded photo; it is reset to "" for every new photo so that the next
     * sign uploads again, while a non-empty value lets a repeated sign skip the upload.
     */
    String imageUrl;
    /**
     * Metres between the latest fix and latLng; it keeps its previous value if the calculation
     * throws.
     */
    float distance;//距离


    Animation animation;
    TwoBtnDialog twoBtnDialog;
    PayPwdPop pop;
    /**
     * Password read from PayPwdPop; it stays null unless the password path ran, and is sent as
     * payPassword either way.
     */
    String pwd;
    /**
     * Stays 0 until a contract screen returns with code 100; it is then set to 1 and kept for
     * later sends.
     */
    int agreeContract;
    @ViewById
    ImageView imageView;
    String orderNumber;
    String addressCode;

    /**
     * Reads the intent extras before building the tips because the tips depend on signinKind; the
     * location service is started and the receiver registered here.
     */
    @AfterViews
    public void afterView() {

        dialog=new LoadingDialog(getActivity());
        dialog.setMessage("签到中...");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        signinKind = getActivity().getIntent().getIntExtra("signinKind", 0);
        assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");
        addressCode = getActivity().getIntent().getStringExtra("addressCode");
        latLng = getActivity().getIntent().getParcelableExtra("latLng");
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();

        // Kind 1 shows the vehicle-photo tips with a sample image as background, kind 2 shows the
        // receipt tips and clears the background (resource 0 means none), and any other kind hides
        // both tip views.
        if (signinKind == 1) {
            photoTipsText.setVisibility(View.VISIBLE);
            photoTipsHeadText.setVisibility(View.VISIBLE);
            photoTipsText.setText("1.请在车头正前方拍摄您与车辆的合影；\n" +
                    "2.能够清楚的辨别车牌号；\n" +
                    "3.如签到遇到困难，请联系客服：400 1234 567");
            signImage.setBackgroundResource(R.drawable.pic_yangtu);
        } else if (signinKind == 2) {
            photoTipsText.setVisibility(View.VISIBLE);
            photoTipsHeadText.setVisibility(View.VISIBLE);
            signImage.setBackgroundResource(0);
            photoTipsText.setText("1.请拍摄收货方出具的验收单/磅单等单据；\n" +
                    "2.确保单据上的时间、车牌号等文字清晰；\n" +
                    "3.如签到遇到困难，请联系客服：400 1234 567");
        } else {
            photoTipsText.setVisibility(View.GONE);
            photoTipsHeadText.setVisibility(View.GONE);
        }

        // Linkify runs after setText because it adds spans to the text already set;
        // stripUnderlines must come after it because it replaces the URLSpans that Linkify
        // created.
        photoTipsText.setTextColor(getResources().getColor(R.color.pulltorefresh_text));
        photoTipsText.setLinkTextColor(0xFF3399FF);
        Linkify.addLinks(photoTipsText, Linkify.PHONE_NUMBERS);
        //去掉a标签的下划线
        stripUnderlines(photoTipsText);

    }

    /**
     * Keeps URLSpan's link colour and click handling but turns off the underline that the
     * superclass enables.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // This must come after super.updateDrawState, which would otherwise turn the underline
            // back on.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Copies the text into a SpannableString and swaps each URLSpan for a no-underline span over
     * the same range; if there are no links, the text is set back unchanged.
     */
    protected void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The new span is built from the removed span's URL, so tapping it still opens the
            // same target.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Registration is guarded on both fields being null, so at most one receiver is ever
     * registered; later calls from loacationAgain reuse it.
     */
    private void startLocation(){
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Returns early only when the activity is gone and the intent is present.
                    if (getActivity() == null && intent != null) {
                        return;
                    }
                    // Stops the spinning retry icon that loacationAgain started.
                    locationAgain.clearAnimation();
                    Gson gson = new Gson();
                    MyAmapLocation location = gson.fromJson(intent.getStringExtra("location"), MyAmapLocation.class);
                    // A fix at exactly 0,0 is treated as a failure: the sign button is disabled,
                    // an error is shown, the retry icon appears, and the service is left running.
                    if (location.latitude == 0 && location.longitude == 0) {
                        signText.setClickable(false);
                        signText.setEnabled(false);
                        signText.setBackgroundResource(R.drawable.dd_login_button_enable);
                        signText.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                        addressText.setText("定位失败，请检查GPS设置");
                        addressText.setTextColor(0xFFEB6E3D);
                        locationAgain.setVisibility(View.VISIBLE);

                        Drawable dw = getResources().getDrawable(R.drawable.sign_location_fail);
                        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                        addressText.setCompoundDrawables(dw, null, null, null);
                        return;
                    }
                    // The broadcast carries millionths of a degree; for example, latitude 31230416
                    // becomes 31.230416.
                    lon = location.longitude * 1.0e-6d;
                    lat= location.latitude * 1.0e-6d;
                    address = location.address;
                    locationAgain.setVisibility(View.GONE);
                    try {
                        LatLng driverLl = new LatLng(lat,
                                lon);
                        // calculateLineDistance returns the straight-line distance in metres
                        // between the two points.
                        distance = AMapUtils.calculateLineDistance(driverLl, latLng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The button is enabled only when an address came with the fix; a fix without
                    // an address still updates lon and lat but leaves the button as it was.
                    if (!TextUtils.isEmpty(location.address)) {
                        signText.setClickable(true);
                        signText.setEnabled(true);
                        signText.setBackgroundResource(R.drawable.dd_login_btn_selector);
                        signText.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                        addressText.setText(location.address);

                        addressText.setTextColor(getResources().getColor(R.color.theme_color));
                        Drawable dw = getResources().getDrawable(R.drawable.sign_location);
                        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                        addressText.setCompoundDrawables(dw, null, null, null);
                    }
                    // The service is stopped after each non-zero fix, so every start yields one
                    // fix; a retry starts it again.
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));

                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);

        }

    }

    /**
     * Restarts the service and the spinning icon; startLocation does nothing after the first
     * registration, and the existing receiver gets the new fix.
     */
    @Click(R.id.locationAgain)
    public void loacationAgain(){
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.liu_yan_location);
        locationAgain.startAnimation(animation);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();

    }

    /**
     * Unregisters the receiver and stops the service in case no valid fix ever arrived to stop it.
     */
    @Override
    public void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
        }
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        super.onDestroy();
    }

    @Click
    public void takePhoto() {
        // Both coordinates at 0 mean no valid fix has been received yet.
        if (lon == 0 && lat == 0) {
            toastInfo("正在定位，请稍后拍照...");
        } else {
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            intent.putExtra("useFront",true);
            // onActivityResult accepts this request only when the result code is also 111.
            startActivityForResult(intent, 111);
        }
    }

    @Click
    public void signBtn() {
        if (TextUtils.isEmpty(url)) {
            toastInfo("请先拍照");
            return;
        }
        // The password path applies only when informationfees > 0 and ordersimplestate == 4; every
        // other order signs directly.
        if (assureOrder.informationfees>0&&assureOrder.ordersimplestate==4) {
            twoBtnDialog = new TwoBtnDialog(getActivity());
            twoBtnDialog.setTitle("已经装货？");
            twoBtnDialog.setMessage("请装货之后再签到，一旦签到，信息费将支付给物流公司");
            twoBtnDialog.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    twoBtnDialog.dismiss();
                    pop = new PayPwdPop(getActivity());
                    //弹窗显示时背景变为半透明
                    backgroundAlpha(0.5f);
                    //实例化ColorDrawable
                    ColorDrawable dw = new ColorDrawable(0x00000000);
                    pop.setBackgroundDrawable(dw);
                    pop.setFocusable(true);
                    // Any dismissal of the pop lands here, so the password is read here; only a
                    // six-character value goes on to the check, and anything shorter just closes
                    // the pop.
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //弹出窗体消失时恢复背景透明度
                            backgroundAlpha(1f);
                            pwd = pop.getPwd();
                            if (pwd.length() == 6) {
                                pop.dismiss();
                                // The qualified this is needed because the enclosing OnBtnClick
                                // parameter, also named dialog, hides the LoadingDialog field.
                                SrcAddressSignFrg.this.dialog.show();
                                Intent intent = new Intent(getActivity(), CheckPayPwdService.class);
                                intent.putExtra("payPassword", pwd);
                                // The service's verdict comes back as a CheckEvent handled by
                                // checkPwdEvent, which continues the sign-in.
                                getActivity().startService(intent);
                            }
                        }
                    });
                    pop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    //pop弹出时show的窗体
                    pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                }
            });
            twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    twoBtnDialog.dismiss();
                }
            });
            twoBtnDialog.show();
        }else{
            dialog.show();
            // An empty imageUrl means the current photo is not uploaded yet; otherwise the earlier
            // upload is reused and only the request is resent.
            if (TextUtils.isEmpty(imageUrl)) {
                signFile = new File(url);
                if (signFile != null && signFile.exists() && signFile.length() > 0) {
                    proessImage(url, pwd);
                } else {
                    dialog.dismiss();
                    toastInfo("图片异常请重新拍摄");
                }
            } else {
                signNew(lon, lat, orderNumber, addressCode, pwd, address, imageUrl,signinKind,agreeContract);
            }
        }
    }


    /**
     * On success it follows the same file check, compression and upload as the direct path; on
     * failure it closes the loading dialog and asks for a retry.
     */
    @Subscribe
    public void checkPwdEvent(CheckPayPwdService.CheckEvent event) {
        boolean checkPayPwd = event.isSuccess;
        if (checkPayPwd) {
            signFile = new File(url);
            if (signFile != null && signFile.exists() && signFile.length() > 0) {
                proessImage(url, pwd);
            } else {
                dialog.dismiss();
                toastInfo("图片异常请重新拍摄");
            }
        } else {
            dialog.dismiss();
            toastInfo("密码错误请重试");
        }
    }

    /**
     * Compresses the photo into a new file on the calling thread, passing 80 to BitmapUtil, and
     * then posts the upload of that new file to the main looper.
     */
    public void proessImage(final String path, final String password) {
        final String newpath = BitmapUtil.getFileByName2(getActivity(), path, 80);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sign(newpath);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: request code 111, result code 111, and non-null data
        // carrying the "url" path.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            url = data.getStringExtra("url");
            File f = new File(url);
            if (f.exists()) {
                imageView.setVisibility(View.GONE);
                // Clears the previous upload so that the next sign uploads this new photo.
                imageUrl = "";
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.getWidthPx(getActivity()), DimenTool.getHeightPx(getActivity()));
            } else {
                toastInfo("照片已丢失请重新拍照");
            }
        } else if(requestCode == 100 && resultCode == 100){
            if(dialog!=null){
                dialog.setMessage("签到中...");
                dialog.show();
            }
            agreeContract=1;
            signNew(lon, lat, orderNumber, addressCode, pwd, address, imageUrl,signinKind,1);
        }
    }

    AssureOrder assureOrder;
    int signinKind;

    /**
     * Uploads the file under the user's code with type "jpg"; on success it chains into signNew,
     * and every failure branch closes the loading dialog and shows a toast.
     */
    public void sign(final String path) {
        final File f = new File(path);
        if (f == null || !f.exists()) {
            toastInfo("图片异常请重新拍摄");
            return;
        }
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);

        fileUpload.uploadhttp(getActivity(), f, false, new FileUpload.FileUploadListener2() {

            @Override
            public void success(final String mImageUrl) {
                if (mImageUrl != null) {
                    imageUrl=mImageUrl;
                    // Commas are removed from the returned URL before it is stored and sent.
                    imageUrl = imageUrl.replace(",", "");
                    signNew(lon, lat, orderNumber, addressCode, pwd, address, imageUrl,signinKind,agreeContract);
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void fail(final String error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(error);
            }

            @Override
            public void progress(final int progress) {
                // Progress updates are posted to the main looper, so the dialog text is changed
                // there; they are skipped when isNull() holds or there is no dialog.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isNull()) return;
                        if (dialog == null) {
                            return;
                        }
                        dialog.setMessage("上传" + progress + "%");
                    }
                });
            }
        });
    }

    /**
     * getValueMap turns these public fields into request parameters that are merged into the
     * signed parameter map.
     */
    public class SignNewCondition extends BaseRequestCondition {
        public double latitude;
        public double longitude;
        public String orderNumber;
        public String address;
        public String addressCode;
        public String imageUrl;
        public String payPassword;
        public int signinKind;
        public int agreeContract;
        public int geoType;
        public int signWay;//补签标志（0正常签到，1补签）
    }

    /**
     * Queues a POST whose parameters are assembled only inside getParams, so values such as the
     * sign button's label are read when Volley builds the body.
     */
    private void signNew(final double lon, final double lat, final String orderNumber, final String addressCode, final String password, final String address, final String imageUrl, final int signKind,final int agreeContract) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest req = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SignNewCondition condition = new SignNewCondition();
                condition.session = getUserInfo().sessionID;
                condition.latitude = lat;
                condition.address = address;
                // geoType is always sent as 2.
                condition.geoType = 2;
                condition.imageUrl = imageUrl;
                condition.longitude = lon;
                condition.payPassword = password;
                condition.signinKind = signKind;
                condition.addressCode = addressCode;
                condition.orderNumber = orderNumber;
                condition.agreeContract = agreeContract;
                // The "补签" label is set by the ILLEGAL_SIGN dialog; with it, this send is marked
                // as a make-up sign with signWay 1.
                if (signText.getText().toString().equals("补签")) {//补签接口
                    condition.signWay = 1;
                }
                Map<String, String> params = null;
                // The API method is chosen by kind: kind 1 gets the loading method, and every
                // other kind gets the uploading method.
                if (signKind == 1) {
                    params = getSysParams("assureorder.signin.create.loading", "1.0", HttpTool.APP_CODE);
                } else {
                    params = getSysParams("assureorder.signin.create.uploading", "1.0", HttpTool.APP_CODE);
                }
                params.putAll(condition.getValueMap(condition));
                // This two-argument sign is not the upload method above; it runs after putAll, so
                // it sees the complete parameter map.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // The request is tagged with this fragment, so it can be found in the queue by that tag.
        req.setTag(SrcAddressSignFrg.this);
        requestQueue.add(req);
    }

    /**
     * Closes the loading dialog first for every outcome, then branches on the parsed RopResult.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(response, RopResult.class);
                    if (result != null && !result.isSuccess()) {
                        // A session failure is passed to SessionHelper together with the original
                        // request, and no toast is shown.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (!TextUtils.isEmpty(result.getSubErrorCode())) {
                                dealError(result.getSubErrorCode(), result);
                            } else {
                                toastInfo(result.getErrorMsg());
                            }
                        }
                    } else {
                        // On success the local photo is deleted, the host gets result 111, and the
                        // screen closes.
                        if (signFile != null && signFile.exists()) {
                            signFile.delete();
                        }
                        toastInfo("签到成功");
                        getActivity().setResult(111);
                        getActivity().finish();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is touched when isNull() holds; otherwise the dialog is closed and a
                // message derived from the Volley error is shown.
                if (isNull()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String err = VolleyErrorHelper.getMessage(error, getActivity());
                toastInfo(err);
            }
        };
    }

    /**
     * Matches the sub-error code as an exact string; a null code returns at once, and any
     * unmatched code shows a toast only if the result asks for one.
     */
    public void dealError(String error, final RopResult result) {
        if (error == null) return;
        if (error.equals("isv.assureorder-signin-create-loading-service-error:NOT_AUTO_CONTRACT_ERROR")) {
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            // The order number is taken from assureOrder, not from the orderNumber extra; both
            // contract screens use request code 100, which onActivityResult answers by resending.
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivityForResult(intent,100);
        } else if (error.equals("isv.oildriversign-service-error:SIGN_FARAWAY")) {
            showDialog(error);
        } else if (error.equals("isv.oildriversign-service-error:ILLEGAL_SIGN")) {
            showDialog(error);
        } else if (error.equals("isv.oildriversign-service-error:SIGN_CONTRACT_FIRST")) {
            Intent intent;
            intent = UnloadContractActivity.intentBuilder(getActivity());
            intent.putExtra("orderNum", assureOrder.orderNumber);
            intent.putExtra("addressCode", addressCode);
            startActivityForResult(intent,100);
        } else if (result.needToast()) {
            toastInfo(result.getErrorMsg());
        }
    }

    /**
     * dealError calls this only with the SIGN_FARAWAY or ILLEGAL_SIGN code; each code sets its own
     * title, message and buttons.
     */
    public void showDialog(String error) {
        final TwoBtnDialog dialog=new TwoBtnDialog(getActivity());
        if(error.equals("isv.oildriversign-service-error:SIGN_FARAWAY")){
            dialog.setTitle("超出签到范围");
            dialog.setMessage("您已超出签到范围，请联系客服继续签到!4001234567");
            dialog.setPositiveBtn("拨打电话", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // ACTION_DIAL opens the dialer with the number already filled in rather than
                    // placing the call.
                    Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:4001234567"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
        }else if(error.equals("isv.oildriversign-service-error:ILLEGAL_SIGN")){
            dialog.setTitle("补签提醒");
            dialog.setMessage("您已超出签到范围，根据客服处理结果，已为您开放补签功能");
            dialog.setPositiveBtn("补签", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                   // Changing the label switches the next signNew to signWay 1; the driver must
                   // then press sign again.
                   signText.setText("补签");
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            // SignEvent is posted as soon as the ILLEGAL_SIGN dialog is built, before any button
            // is pressed.
            getBus().post(new SignEvent());
        }
        dialog.show();

    }
    /**
     * Empty event class; only its type carries meaning on the bus.
     */
    public class SignEvent {
    }

}
