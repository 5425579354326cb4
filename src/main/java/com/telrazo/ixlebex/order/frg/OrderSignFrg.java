/*
 * Drives one order's loading or unloading sign-in screen. It gets a position from the location
 * service's local broadcast, reverse-geocodes it when no address comes with it, and enables the
 * sign button once an address is known. The driver may take or pick one photo. Signing compresses
 * and uploads that photo, then posts the position, the returned image id and any typed tonnage in
 * a sign request. Server sub-errors route to a contract screen, an unlock request or a re-sign
 * dialog. A success may stop the location SDK's upload, then queries sign status and finishes the
 * host activity with result 111. State shared across these steps lives in fields: url (local photo
 * path), imageUrl (uploaded id), lon/lat/address, agreeContract and isImageCapture.
 */
package com.telrazo.ixlebex.order.frg;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hjq.toast.ToastUtils;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.bean.StatusResult;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.ApplySignAct;
import com.telrazo.ixlebex.order.activity.UnloadContractActivity;
import com.telrazo.ixlebex.order.request.QueryPermissRequest;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.PointLengthFilter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_order_sign)
public class OrderSignFrg extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener {

    public static OrderSignFrg build() {
        return new OrderSignFrg_();
    }

    @ViewById
    RoundedImageView signImage;

    @ViewById
    ImageView deleteImage;

    /**
     * signText is the sign button. Its caption also matters: when it reads "补签", signNew sends
     * signWay = 1.
     */
    @ViewById
    TextView signText;

    Animation animation;

    /**
     * Shared loading dialog, made non-cancelable in afterView. The upload and response paths
     * dismiss it when they end.
     */
    LoadingDialog dialog;

    @ViewById
    TextView addressText,locationHintText;
    /**
     * Tonnage inputs, shown only for unloading (signinKind 2).
     */
    @ViewById
    LinearLayout tonLv;
    @ViewById
    EditText sendEt, receiveEt, numEt;
    @ViewById
    ConstraintLayout numLv;

    @ViewById
    TextView locationAgain, sendHeadTv,photoTipsHeadText;
    @ViewById
    TextView photoTipsText;

    @ViewById
    LinearLayout takePhotoLayout;

    @ViewById
    ScrollView scrollView;

    @ViewById
    ConstraintLayout parentLv;

    /**
     * Overlay shown while no address is known and hidden when the sign button is enabled.
     */
    @ViewById
    TextView coverText;

    /**
     * Runs after views are bound. It reads the launch extras, starts locating, shapes the screen
     * for the sign kind, installs the keyboard-scroll listener and asks the server whether camera
     * capture needs the permission flow.
     */
    @AfterViews
    public void afterView() {
        // Records a page-view analytics event for this screen.
        staticsEvent("卸货签到页面", "", "100400033.0", "pv", "plt_user_behavior");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("签到中");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Extras come from the host activity's intent. A missing signinKind defaults to 0, which
        // takes the branch that hides the photo tips.
        orderNumber = getBaseActivity().getIntent().getStringExtra("orderNumber");
        signinKind = getBaseActivity().getIntent().getIntExtra("signinKind", 0);
        addressCode = getBaseActivity().getIntent().getStringExtra("addressCode");
        latLng = getBaseActivity().getIntent().getParcelableExtra("latLng");
        isQxd = getBaseActivity().getIntent().getBooleanExtra("isQxd", false);

        // The service produces the fixes, and startLocation registers the receiver that consumes
        // them, so both are needed.
        getBaseActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();

        // Kind 1 is loading: the tips mention the loading weigh slip, and the tonnage and
        // customer-number inputs are hidden.
        if (signinKind == 1) {
            photoTipsText.setVisibility(View.VISIBLE);
            photoTipsHeadText.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(
                    "1.请拍摄并上传装货磅单和凭证；\n2.请确保图片清晰可见；\n3.如签到遇到困难，请联系客服：400 000 0000");
            // Characters 46 to 58 of the tip get both a blue color and a click handler, so that
            // range looks and acts like a link.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), 46, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                // Opens the dialer prefilled with the support number. ACTION_DIAL does not place
                // the call itself. The catch keeps a device with no dialer from crashing the
                // screen.
                @Override
                public void onClick(View widget) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Overrides the default link look: blue text with no underline.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#3399ff"));
                    ds.setUnderlineText(false);
                }
            }, 46, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            photoTipsText.setText(spannableString);
            photoTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            numLv.setVisibility(View.GONE);
            tonLv.setVisibility(View.GONE);
            signText.setText("装货签到");
        } else if (signinKind == 2) {
            photoTipsText.setVisibility(View.VISIBLE);
            photoTipsHeadText.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(
                    "1.请拍摄并上传卸货磅单和凭证；\n2.请确保图片清晰可见；\n3.如签到遇到困难，请联系客服：400 000 0000");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), 46, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#3399ff"));
                    ds.setUnderlineText(false);
                }
            }, 46, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            photoTipsText.setText(spannableString);
            photoTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            numLv.setVisibility(View.VISIBLE);
            tonLv.setVisibility(View.VISIBLE);
            sendEt.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL |
                    EditorInfo.TYPE_CLASS_NUMBER);
            // setFilters replaces any existing filters with a single PointLengthFilter(4).
            sendEt.setFilters(new InputFilter[]{new PointLengthFilter(4)});
            receiveEt.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL |
                    EditorInfo.TYPE_CLASS_NUMBER);
            receiveEt.setFilters(new InputFilter[]{new PointLengthFilter(4)});
            signText.setText("卸货签到");
        } else {
            photoTipsText.setVisibility(View.GONE);
            photoTipsHeadText.setVisibility(View.GONE);
        }

        // Applies to every kind, including one whose tips are hidden.
        photoTipsText.setTextColor(Color.parseColor("#BFB698"));
        photoTipsText.setLinkTextColor(0xFF3399FF);
        // Linkify adds phone-number URLSpans, and stripUnderlines then swaps those for
        // underline-free spans.
        Linkify.addLinks(photoTipsText, Linkify.PHONE_NUMBERS);
        stripUnderlines(photoTipsText);

        // Keeps the tonnage inputs visible when the visible window area shrinks. The first layout
        // records the visible bottom. On a later layout whose bottom differs, for example 2340 at
        // first and 1400 once the soft keyboard opens, it scrolls to tonLv's top. When the bottom
        // returns to 2340, nothing happens.
        parentLv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener can fire after the views have been released, so it returns quietly
                // then.
                if (tonLv == null || parentLv == null || scrollView == null) {
                    return;
                }
                Rect r = new Rect();
                //获取当前界面可视部分
                if (parentLv != null) {
                    parentLv.getWindowVisibleDisplayFrame(r);
                }
                // The first pass only records the baseline and never scrolls.
                if (isFirst) {
                    bottom1 = r.bottom;
                    isFirst = false;
                } else if (bottom1 != 0 && bottom1 != r.bottom) {
                    bottom2 = r.bottom;
                    // The target is read now, and the scroll is posted so that it runs after the
                    // current layout pass.
                    final int top = tonLv.getTop();
                    scrollView.post(() -> {
                        if (scrollView != null) {
                            scrollView.scrollTo(0, top);
                        }
                    });
                }
            }
        });

        // Sets isImageCapture, which popEvent reads when the camera option is picked.
        queryPermission();
    }

    /**
     * Copies the text into a new SpannableString. Each URLSpan is replaced by a
     * SrcAddressSignFrg.URLSpanNoUnderline with the same URL over the same start and end, and the
     * copy is set back on the view.
     */
    protected void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new SrcAddressSignFrg.URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Order to sign, taken from the launch intent and sent with every sign and permission request.
     */
    String orderNumber;
    String pwd;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;
    /**
     * Address sent with the sign, set from the broadcast fix or from a reverse-geocode result.
     */
    String address;

    /**
     * Coordinates in degrees after scaling. The value 0 means no fix yet: takePhoto blocks until
     * either one is nonzero.
     */
    double lon;
    double lat;
    String addressCode;
    LatLng latLng;
    boolean isQxd;

    /**
     * Puts the UI in the locating state with signing disabled. The receiver is registered only on
     * the first call, while both fields are null. Later calls from locationAgain only reset the UI
     * and reuse that receiver until onDestroy unregisters it.
     */
    private void startLocation() {
        addressText.setText("正在获取位置信息...");
        addressText.setTextColor(getResources().getColor(R.color.yunfei_danbao_color));
        signText.setClickable(false);
        signText.setEnabled(false);
        coverText.setVisibility(View.VISIBLE);
        // Listens for the broadcast action the location service sends.
        if (localBroadcastManager == null && receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() == null && intent != null)
                        return;
                    Gson gson = new Gson();
                    // The fix arrives as a JSON string in the "location" extra and is parsed with
                    // Gson.
                    MyAmapLocation amapLocation = gson.fromJson(intent.getStringExtra("location"),
                            MyAmapLocation.class);
                    // Both coordinates at exactly 0 counts as a failed fix. A dialog offers the
                    // system settings, signing stays disabled and the underlined hint link
                    // appears.
                    if (amapLocation.latitude == 0 && amapLocation.longitude == 0) {
                        OneBtnDialog oneBtnDialog=new OneBtnDialog(getActivity());
                        oneBtnDialog.setTitle("无法获取位置信息");
                        oneBtnDialog.setMessage("请到手机系统的设置-应用-货运助手-权限中开启位置信息权限，以正常使用定位服务。");
                        oneBtnDialog.setPositiveBtn("确定", new OneBtnDialog.OnOneBtnClickLisenner() {
                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                Intent mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                startActivity(mIntent);
                            }
                        });
                        oneBtnDialog.show();
                        signText.setClickable(false);
                        signText.setEnabled(false);
                        coverText.setVisibility(View.VISIBLE);
                        addressText.setText("获取定位失败");
                        locationHintText.setVisibility(View.VISIBLE);
                        locationHintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        addressText.setTextColor(getResources().getColor(R.color.normal_txt_color));
                        return;
                    }
                    // Coordinates arrive as integers scaled by one million, so 39916527 becomes
                    // 39.916527 degrees.
                    lon = amapLocation.longitude * 1e-06;
                    lat = amapLocation.latitude * 1e-06;
                    address = amapLocation.address;
                    locationHintText.setVisibility(View.GONE);
                    // When the fix has coordinates but no address, the position is
                    // reverse-geocoded. In that case only onRegeocodeSearched enables signing.
                    if (lon != 0 && lat != 0 && TextUtils.isEmpty(amapLocation.address)) {
                        geocoderSearch = new GeocodeSearch(getActivity());
                        geocoderSearch.setOnGeocodeSearchListener(OrderSignFrg.this);
                        LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
                        // Looks up within a 200 radius, passing GeocodeSearch.AMAP as the
                        // coordinate type.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                        // The service is stopped after the first usable fix. A new fix needs
                        // locationAgain to start it again.
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    } else {
                        // With an address the button is enabled at once. With none, where one
                        // coordinate is exactly 0, the UI stays in the locating state.
                        if (!TextUtils.isEmpty(amapLocation.address)) {
                            signText.setClickable(true);
                            signText.setEnabled(true);
                            coverText.setVisibility(View.GONE);
                            addressText.setText(amapLocation.address);
                            addressText.setTextColor(getResources().getColor(R.color.yunfei_danbao_color));
                        }
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    }
                }
            };
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    /**
     * Starts the service again and resets the UI. The receiver registered earlier receives the new
     * fix.
     */
    @Click(R.id.locationAgain)
    public void loacationAgain() {
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();
    }

    /**
     * Opens the system settings screen from the location-failure hint.
     */
    @Click
    public void locationSet() {
        Intent mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(mIntent);
    }

    /**
     * Unregisters the receiver and stops the service before the fragment is torn down, so no
     * broadcast reaches released views.
     */
    @Override
    public void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        if (getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        super.onDestroy();
    }


    /**
     * Popup for choosing the photo source. popEvent dismisses it once a choice arrives.
     */
    PopupWindow photoPop;

    /**
     * Refuses to open the photo chooser until a fix has arrived.
     */
    @Click
    public void takePhoto(View v) {
        if (lon == 0 && lat == 0) {
            toastInfo("正在定位，请稍后");
            return;
        }
        showPop(v, false);
    }

    /**
     * Shows SelectImgPop full-screen and centered, dimming the activity to 0.5 alpha until the
     * popup is dismissed. The transparent background drawable and focusable flag let back and
     * outside touches dismiss it.
     */
    public void showPop(View view, boolean useFront) {
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), useFront), ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(() -> backgroundAlpha(1f));
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoPop.setBackgroundDrawable(dw);
        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Receives the popup's choice through the event bus. Type 1 is the camera, type 2 the album
     * and type 4 the camera with only the camera permission. Other types only close the popup.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        if (event.type == 1) {
            // When the server set isImageCapture, the camera opens only after permissions are
            // granted, through setPermissionOprate. Otherwise the capture screen opens at once
            // with request code 111.
            if (isImageCapture) {
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "该功能需要获取相机权限才可正常使用");
            } else {
                Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
                intent.putExtra("useFront", true);
                startActivityForResult(intent, 111);
            }
        } else if (event.type == 2) {
            // Storage permissions come first in this array, so setPermissionOprate opens the album
            // for this choice.
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, "该功能需要获取储存设备权限才可正常使用");
        } else if (event.type == 4) {
            requestPermission(new String[]{Manifest.permission.CAMERA}, "该功能需要获取相机权限才可正常使用");
        }
    }

    /**
     * Routes on the first requested permission. CAMERA first means capture, which covers types 1
     * and 4. Anything else opens the album limited to one image with request code 110. A denial
     * only shows a toast.
     */
    @Override
    public void setPermissionOprate(String[] permission, boolean hasPremission) {
        super.setPermissionOprate(permission, hasPremission);
        if (hasPremission && permission != null && permission.length > 0) {
            if (permission[0].equals(Manifest.permission.CAMERA)) {
                MobclickAgent.onEventValue(getActivity(), "sdy_new_capture", null, 1);
                imageCapture();
            } else {
                Intent intent = AlbumActivity.intentBuilder(getActivity());
                intent.putExtra("imageCount", 0);
                intent.putExtra("maxCount", 1);
                startActivityForResult(intent, 110);
            }
        } else {
            toastInfo("未获取设备权限，打开失败！");
        }
    }

    /**
     * Opens the in-app capture screen with the front-camera flag. Its result comes back as request
     * and result code 111.
     */
    public void imageCapture() {
        Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
        intent.putExtra("useFront", true);
        startActivityForResult(intent, 111);
    }

    /**
     * Starts a sign. With no local photo it signs at once with an empty image id. With a photo it
     * logs a kind-specific analytics event. It uploads the photo only when no uploaded id exists
     * yet, and otherwise reuses the id, for example on a retry after a server error.
     */
    @Click
    public void signBtn() {
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        // url is empty before any photo is chosen and after delete.
        if (TextUtils.isEmpty(url)) {
            dialog.show();
            signNew(lon, lat, orderNumber, addressCode, pwd, address, "", signinKind, agreeContract);
            return;
        }

        if (signinKind == 1) {
            MobclickAgent.onEventValue(getActivity(), "03010101", null, 1);
        } else {
            MobclickAgent.onEventValue(getActivity(), "03010201", null, 1);
        }

        dialog.show();

        // imageUrl is cleared whenever a new photo is chosen, so a fresh photo always gets
        // uploaded again.
        if (TextUtils.isEmpty(imageUrl)) {
            signFile = new File(url);
            if (!signFile.exists() || signFile.length() <= 0) {
                dialog.dismiss();
                toastInfo("图片异常请重新拍摄");
                return;
            }
            proessImage(url, pwd);
        } else {
            signNew(lon, lat, orderNumber, addressCode, pwd, address, imageUrl, signinKind, agreeContract);
        }
    }

    /**
     * Handles the result of a pay-password check posted on the bus. On success it uploads the
     * photo the same way signBtn does. On failure it closes the dialog and asks for a retry.
     */
    @Subscribe
    public void checkPwdEvent(CheckPayPwdService.CheckEvent event) {
        if (event.isSuccess) {
            signFile = new File(url);
            if (!signFile.exists() || signFile.length() <= 0) {
                toastInfo("图片异常请重新拍摄");
                return;
            }
            proessImage(url, pwd);
        } else {
            dialog.dismiss();
            toastInfo("密码错误请重试");
        }
    }

    /**
     * BitmapUtil.getFileByName3 writes a processed copy of the photo and returns its path. The
     * upload then starts from a task posted to the main looper.
     */
    public void proessImage(final String url, String pwd) {
        final String newpath = BitmapUtil.getFileByName3(getActivity(), url, 80);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sign(newpath);
            }
        });
    }


    /**
     * Each photo source returns a path in url, clears imageUrl and shows a 100dp thumbnail. Result
     * 100 from a contract screen resends the sign with agreeContract = 1, and result OK from the
     * unlock screen (114) finishes the host activity. A request code paired with a different
     * result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == 110) {
            if (data != null) {
                // The album returns a list, and only its first path is used.
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList != null && pathList.size() != 0) {
                    url = pathList.get(0);
                    if (new File(url).exists()) {
                        imageUrl = "";
                        BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                        signImage.setVisibility(View.VISIBLE);
                        deleteImage.setVisibility(View.VISIBLE);
                        takePhotoLayout.setVisibility(View.GONE);
                    } else {
                        toastInfo("照片已丢失请重新选择");
                        return;
                    }
                } else {
                    return;
                }
            }
        } else if (requestCode == 111 && resultCode == 111) {
            if (data != null) {
                url = data.getStringExtra("url");
                if (new File(url).exists()) {
                    imageUrl = "";
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                    signImage.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.VISIBLE);
                    takePhotoLayout.setVisibility(View.GONE);
                } else {
                    toastInfo("照片已丢失请重新拍照");
                    return;
                }
            }
        }
        else if (requestCode == 100 && resultCode == 100) {
            // A contract screen launched by dealError returned 100, so the same sign is posted
            // again with the loading dialog shown.
            if (dialog != null) {
                dialog.setMessage("签到中");
                dialog.show();
            }
            // Stored so that a later retry through signBtn or the upload path also sends 1.
            agreeContract = 1;
            signNew(lon, lat, orderNumber, addressCode, pwd, address, imageUrl, signinKind, 1);
        } else if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Request 112 reports its path in the "filePath" extra and needs RESULT_OK.
                url = data.getStringExtra("filePath");
                if (new File(url).exists()) {
                    imageUrl = "";
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                    signImage.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.VISIBLE);
                    takePhotoLayout.setVisibility(View.GONE);
                } else {
                    toastInfo("照片已丢失请重新拍摄");
                    return;
                }
            }
        } else if (requestCode == 113) {
            // Request 113 does not check the result code. It takes the photo from pageFilePath and
            // does nothing if that file is absent.
            File imgFile = new File(pageFilePath);
            if (!imgFile.exists()) {
                return;
            }
            imageUrl = "";
            url = pageFilePath;
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
            signImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.VISIBLE);
            takePhotoLayout.setVisibility(View.GONE);
        } else if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
            // The unlock request was accepted, so the screen closes with the same result code as a
            // successful sign.
            getActivity().setResult(111);
            getActivity().finish();
        }
    }

    /**
     * Drops both the local path and the uploaded id, so the next sign sends no image.
     */
    @Click
    public void delete() {
        deleteImage.setVisibility(View.GONE);
        signImage.setVisibility(View.GONE);
        takePhotoLayout.setVisibility(View.VISIBLE);
        url = "";
        imageUrl = "";
    }

    /**
     * Handle used by signBtn and checkPwdEvent to check that the local photo exists and is not
     * empty.
     */
    File signFile;
    /**
     * Local path of the chosen photo. It is empty after delete.
     */
    String url;
    /**
     * Server id of the uploaded photo. It is empty until an upload succeeds and cleared by each
     * new photo.
     */
    String imageUrl;
    String pageFilePath;
    /**
     * 1 means loading. Any other value takes the unloading request method in signNew.
     */
    int signinKind;
    /**
     * Server flag from queryPermission. It is false on any failure.
     */
    boolean isImageCapture;

    /**
     * 0 until a contract screen returns 100, and 1 afterwards.
     */
    int agreeContract;

    /**
     * Uploads the processed photo at url, which shadows the field. On success it sends the sign
     * request with the returned id. Every other outcome closes the dialog with a message.
     */
    public void sign(String url) {
        File signFile = new File(url);
        if (!signFile.exists()) {
            toastInfo("图片异常请重新拍摄");
            return;
        }
        // Without a logged-in user there is no user code for the upload or session for the sign
        // request.
        if (getUserInfo() == null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            toastInfo("登录失效，请退出重新登录后再次签到");
            return;
        }
        final FileUpload upload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        // Uploads with the user's code and the "jpg" type to the new upload URL.
        upload.uploadhttp(getActivity(), signFile, false, new FileUpload.FileUploadListener2() {

            @Override
            public void success(String resid) {

                if (resid != null) {
                    imageUrl = resid;
                    // Commas are stripped from the returned id, so "abc," is sent as "abc".
                    imageUrl = imageUrl.replace(",", "");
                    signNew(lon, lat, orderNumber, addressCode, pwd, address, imageUrl, signinKind, agreeContract);
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void fail(String errorMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(errorMsg);
            }

            // Progress may be reported off the main thread, so each update is posted to the main
            // looper before it touches the dialog, for example showing "上传45%".
            @Override
            public void progress(final int value) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update once the fragment is no longer usable.
                        if (isNull()) {
                            return;
                        }

                        if (dialog == null) {
                            return;
                        }

                        dialog.setMessage("上传" + value + "%");
                    }
                });
            }
        });
    }


    /**
     * Holds the reverse-geocode search while its asynchronous query runs.
     */
    GeocodeSearch geocoderSearch;

    /**
     * Uses the result only when it has a non-empty formatted address. It then stores the address
     * and enables signing. Otherwise the UI stays in the locating state. The result code is not
     * consulted.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
            address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            signText.setClickable(true);
            signText.setEnabled(true);
            coverText.setVisibility(View.GONE);
            addressText.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            addressText.setTextColor(getResources().getColor(R.color.yunfei_danbao_color));
        }
    }

    /**
     * Required by the listener interface. Only reverse lookups are issued here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }


    /**
     * State for the layout listener in afterView: bottom1 is the first visible bottom, and isFirst
     * marks that it has not been recorded yet.
     */
    int bottom1 = 0;
    int bottom2 = 0;
    boolean isFirst = true;


    /**
     * Posts the sign request. Its parameters are built in getParams, which Volley calls when it
     * builds the body, so the tonnage and number fields are read at send time, not when this
     * method is called. The other values come in as arguments captured when it is called.
     */
    private void signNew(final double lon, final double lat, final String orderNumber, final String addressCode, final String pwd,
                         final String address, final String imageUrl, final int signinKind, final int agreeContract) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            // Builds the parameters from the session, position, image id, order and contract flag.
            // Empty tonnage fields are left out, and the customer number is sent only for
            // unloading.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SignNewCondition condiiton = new SignNewCondition();
                condiiton.session = getUserInfo().sessionID;
                condiiton.latitude = lat;
                condiiton.address = address;
                // geoType is always 2 for signs sent from here.
                condiiton.geoType = 2;
                condiiton.imageUrl = imageUrl;
                condiiton.longitude = lon;
                condiiton.payPassword = pwd;
                condiiton.signinKind = signinKind;
                condiiton.addressCode = addressCode;
                condiiton.orderNumber = orderNumber;
                condiiton.agreeContract = agreeContract;
                if (!TextUtils.isEmpty(sendEt.getText().toString().trim())) {
                    condiiton.actualSend = sendEt.getText().toString().trim();
                }
                if (!TextUtils.isEmpty(receiveEt.getText().toString().trim())) {
                    condiiton.actualReceive = receiveEt.getText().toString().trim();
                }
                if (signinKind == 2) {
                    condiiton.customernos = numEt.getText().toString().trim();
                }

                // The ILLEGAL_SIGN dialog renames the button to "补签". Only that caption makes this
                // a re-sign.
                if (signText.getText().toString().equals("补签")) {
                    condiiton.signWay = 1;
                }

                // Kind 1 calls the loading sign method, and every other kind calls the unloading
                // one.
                Map<String, String> map;
                if (signinKind == 1) {
                    map = getSysParams("assureorder.signin.create.loading", "1.0", HttpTool.APP_CODE);
                } else {
                    map = getSysParams("assureorder.signin.create.uploading", "1.0", HttpTool.APP_CODE);
                }

                // System parameters come first, and the condition's fields are merged over them.
                map.putAll(condiiton.getValueMap(condiiton));
                // This is the inherited sign(Map, String), not sign(String). It runs after every
                // parameter is in the map, so every parameter is covered by the signature.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets the queue cancel its requests by this tag.
        request.setTag(this);
        requestQueue.add(request);
    }


    /**
     * Fields of one sign request. getValueMap turns them into the string parameters merged into
     * the request.
     */
    public class SignNewCondition extends BaseRequestCondition {
        public String orderNumber;
        public int signinKind;
        public String addressCode;
        public String imageUrl;
        public String address;
        public double latitude;
        public double longitude;
        public int geoType;
        public String payPassword;
        public int signWay;
        public String actualSend;
        public String actualReceive;
        public String customernos;
        public int agreeContract;
    }

    /**
     * Handles the sign response. A failure with an invalid session hands the request to
     * SessionHelper. A failure with a sub-error code goes to dealError. Any other failure shows
     * its message and logs a failed analytics event. A success, including a null parse of an empty
     * body, logs a success event and hands off to the status query.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(response, RopResult.class);
                    // The dialog stays open on success and is closed later in queryQxdIsSign.
                    if (result != null && !result.isSuccess()) {
                        // On this branch the closed dialog and the request go to SessionHelper,
                        // and no retry happens in this fragment.
                        if (result.isValidateSession()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (!TextUtils.isEmpty(result.getSubErrorCode())) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // dealError decides between a follow-up screen, a dialog or a toast.
                            dealError(result.getSubErrorCode(), result);
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Failure without a sub-code: the server's message is shown and a
                            // failed analytics event is logged with the order number.
                            toastInfo(result.getErrorMsg());
                            Map<String, String> map = new HashMap<>();
                            map.put("result", "failed");
                            map.put("order", orderNumber);
                            map.put("msg", result.getErrorMsg());
                            staticsEvent("卸货签到按钮", map, "100400033.1", "cl", "plt_user_behavior");
                        }
                    } else {
                        // Success path: a success event is logged first, then the follow-up
                        // queries run.
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "success");
                        map.put("order", orderNumber);
                        staticsEvent("卸货签到按钮", map, "100400033.1", "cl", "plt_user_behavior");
                        // Only an unloading sign checks whether the location SDK's upload should
                        // stop.
                        if (signinKind == 2) {
                            queryOrderInfo();
                        }
                        // Closes the screen once the status query returns or fails.
                        queryQxdIsSign();
                    }

                } catch (JsonSyntaxException e) {
                    // A malformed body only closes the dialog and gives no message.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network failures close the dialog and show Volley's message, unless the fragment is no
     * longer usable.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips all UI work once the fragment is no longer usable.
                if (isNull()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Maps server sub-error codes to follow-ups. Both contract screens use request code 100, so
     * their return resends the sign with agreeContract = 1.
     */
    public void dealError(String errorCode, RopResult errorResult) {
        if (errorCode == null) {
            return;
        }
        // The loading sign needs the pay contract accepted first.
        if (errorCode.equals("isv.assureorder-signin-create-loading-service-error:NOT_AUTO_CONTRACT_ERROR")) {
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", orderNumber);
            startActivityForResult(intent, 100);
        } else if (errorCode.equals("isv.oildriversign-service-error:SIGN_FARAWAY")) {
            // A sign too far away offers an unlock request.
            showApplyDialog();
        } else if (errorCode.equals("isv.oildriversign-service-error:ILLEGAL_SIGN")) {
            // An illegal sign opens the re-sign dialog.
            showDialog(errorCode);
        } else if (errorCode.equals("isv.assureorder-signin-create-uploading-service-error:SIGN_All_TOO_OFTEN")) {
            // Signing too often gets the same unlock offer as signing too far away.
            showApplyDialog();
        } else if (errorCode.equals("isv.oildriversign-service-error:SIGN_CONTRACT_FIRST")) {
            // The unloading contract screen receives the order under the "orderNum" key.
            Intent intent = UnloadContractActivity.intentBuilder(getActivity());
            intent.putExtra("orderNum", orderNumber);
            intent.putExtra("addressCode", addressCode);
            startActivityForResult(intent, 100);
        } else if (errorResult.needToast()) {
            // Other codes show the server message only when the result asks for a toast.
            toastInfo(errorResult.getErrorMsg());
        }
    }

    /**
     * Offers an unlock request for the current position. It passes ApplySignAct the uploaded image
     * id, which may be empty, along with the typed tonnage, number, order, address code and isQxd.
     * A RESULT_OK return under code 114 finishes the screen.
     */
    public void showApplyDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("温馨提醒");
        dialog.setMessage("经系统检测，您当前签到地址与指定签到地址相距甚远，请核实当前设备定位是否正常开启或申请当前位置签到解锁");
        dialog.setPositiveBtn("申请解锁", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent mIntent = new Intent(getActivity(), ApplySignAct.class);
                mIntent.putExtra("image", imageUrl);
                mIntent.putExtra("sendTon", sendEt.getText().toString());
                mIntent.putExtra("receiveTon", receiveEt.getText().toString());
                mIntent.putExtra("no", numEt.getText().toString());
                mIntent.putExtra("orderNumber", orderNumber);
                mIntent.putExtra("addressCode", addressCode);
                mIntent.putExtra("isQxd", isQxd);
                startActivityForResult(mIntent, 114);
            }
        });
        dialog.setNegativeBtn("我知道了", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Builds a dialog for the given code. ILLEGAL_SIGN offers re-signing and posts SignEvent as
     * soon as the dialog is built, before the user chooses. SIGN_FARAWAY offers to dial support.
     * The dialog is shown in every case.
     */
    public void showDialog(String errorCode) {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        // This branch dials support directly instead of opening the unlock request.
        if (errorCode.equals("isv.oildriversign-service-error:SIGN_FARAWAY")) {
            dialog.setTitle("超出签到范围");
            dialog.setMessage("您已超出签到范围，请联系客服继续签到!4000000000");
            dialog.setPositiveBtn("拨打电话", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
        } else if (errorCode.equals("isv.oildriversign-service-error:ILLEGAL_SIGN")) {
            dialog.setTitle("补签提醒");
            dialog.setMessage("您已超出签到范围，根据客服处理结果，已为您开放补签功能");
            // Only changes the button caption. The driver must press sign again, and that request
            // then carries signWay = 1.
            dialog.setPositiveBtn("补签", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    signText.setText("补签");
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            // Posted on the shared bus to announce the re-sign offer.
            getBus().post(new SignEvent());
        }
        dialog.show();
    }

    /**
     * Empty marker event posted on the bus by showDialog.
     */
    public class SignEvent {
    }

    /**
     * Asks the server, using the "PoundIdentify" parameter, whether this order's camera capture
     * goes through the permission flow. The answer lands in isImageCapture. Parse errors and
     * failures leave it false, and network failures also show a toast.
     */
    public void queryPermission() {
        // No order means no query, so isImageCapture keeps its default false.
        if (orderNumber == null) {
            return;
        }

        QueryPermissRequest request = new QueryPermissRequest(getContext());
        request.setParams("PoundIdentify", orderNumber);

        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String data, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(data, RopStatusResult.class);
                    // Only a successful result supplies the flag.
                    if (result.isSuccess()) {
                        isImageCapture = result.state;
                    } else {
                        isImageCapture = false;
                    }
                } catch (JsonSyntaxException ex) {
                    isImageCapture = false;
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull()) {
                    return;
                }
                isImageCapture = false;
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * After an unloading sign, queries order info. When the reply is a success with data and
     * needStop agrees, the buffered ShippingNoteInfo's upload is stopped. Errors and parse
     * failures are ignored.
     */
    public void queryOrderInfo() {
        HashMap<String, String> map = new HashMap<>();
        RequestUtil.Companion.getInstance("http://api.example/")
                .request(map, getBaseActivity(), error -> {
                    return null;
                }, result -> {
                    try {
                        RopResultNew<LocationSdkOrderInfo> rrn = new Gson().fromJson(result, new TypeToken<RopResultNew<LocationSdkOrderInfo>>() {
                        }.getType());
                        if (rrn != null && rrn.isSuccess() && rrn.getData() != null && needStop(rrn.getData())) {
                            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }, false, "driver-service/data/province/upload", false);
    }

    /**
     * The decision rests only on whether LocationSdkBuffer currently holds an info result.
     */
    public boolean needStop(LocationSdkOrderInfo info) {
        return LocationSdkBuffer.Companion.getInfoResult() != null;
    }

    /**
     * Stops the location SDK's upload for one shipping note. Clearing the buffer on success makes
     * later needStop checks false. A failure leaves the buffer unchanged.
     */
    public void stopUpload(ShippingNoteInfo shippingNoteInfo) {
        ShippingNoteInfo[] infos=new ShippingNoteInfo[]{shippingNoteInfo};
        LocationOpenApi.stop(getActivity(), infos, new OnResultListener() {
            @Override
            public void onSuccess() {
                LocationSdkBuffer.Companion.setInfoResult(null);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
    }

    /**
     * Runs after a successful sign. Both the failure and the response paths close the dialog and
     * finish the host activity with result 111, because the sign itself already went through.
     */
    public void queryQxdIsSign() {
        HashMap<String, String> map = new HashMap<>();
        // The user code is added only when a user is logged in.
        if (getUserInfo() != null) {
            map.put("userCode", getUserInfo().getUserCode());
        }
        RequestUtil.Companion.getInstance("http://api.example/")
                .request2(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()), throwable -> {
                    // The activity may already be gone when the reply arrives.
                    if (getActivity() == null) {
                        return null;
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // A failed status query still reports the sign as successful.
                    toastInfo("签到成功");
                    getActivity().setResult(111);
                    getActivity().finish();
                    return null;
                }, result -> {
                    if (getActivity() == null) {
                        return null;
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Intent intent = null;

                    // This parse has no catch, unlike queryOrderInfo.
                    RopResultNew<StatusResult> rrn = new Gson().fromJson(result, new TypeToken<RopResultNew<StatusResult>>() {
                    }.getType());

                    if (rrn.isSuccess() && rrn.getData() != null) {
                        // When the status says isKhSuc is false on an isQxd order, no toast is
                        // shown. The notice is returned to the caller in the "msg" extra of result
                        // 111.
                        if(!rrn.getData().isKhSuc() && isQxd) {
                            intent = new Intent();
                            intent.putExtra("msg", "签到成功!\n系统检测到您的身份信息错误，请及时重新认证，以免影响运费到账。");
                        }
                        else {
                            toastInfo("签到成功");
                        }
                    } else {
                        toastInfo("签到成功");
                    }
                    if (intent != null) {
                        getActivity().setResult(111, intent);
                    }
                    else {
                        getActivity().setResult(111);
                    }
                    // The screen finishes on every path that reaches here.
                    getActivity().finish();
                    return null;
                }, "driver-service/driver/signStatus/query");
    }

}
