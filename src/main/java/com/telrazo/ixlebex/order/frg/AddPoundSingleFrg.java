/*
 * Lets the user attach one weighing-slip photo to an order, upload it, record its URL against the
 * order's sign-in address, and then finish the host activity with result 111. afterView reads the
 * order number, sign-in kind, address code and isQxd flag from the host intent, sets up the tip
 * text, and asks the server how the capture button should behave. An image reaches the screen
 * through popEvent, setPermissionOprate and onActivityResult, which store its local path in url.
 * signBtn then runs proessImage, sign (the file upload) and addUrlRequest in that order, and
 * queryQxdIsSign decides what result data goes back. The url and imageUrl fields carry state
 * between these steps; an empty imageUrl means the current image still has to be uploaded.
 */
package com.telrazo.ixlebex.order.frg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.hjq.toast.ToastUtils;
import com.makeramen.RoundedImageView;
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
import com.telrazo.ixlebex.bean.StatusResult;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.request.QueryPermissRequest;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.BangDanPopParm;
import com.telrazo.ixlebex.util.BangDanUpLoadParm;
import com.telrazo.ixlebex.util.BaseParm;
import com.telrazo.ixlebex.util.PointLengthFilter;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.StaticRequest;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EFragment(R.layout.frg_addpoundsingle)
public class AddPoundSingleFrg extends BaseFragment {

    @ViewById
    RoundedImageView signImage;
    @ViewById
    TextView coverText;
    @ViewById
    ImageView deleteImage;
    @ViewById
    LinearLayout takePhotoLayout;
    @ViewById
    LinearLayout shiFaLayout;
    @ViewById
    EditText shifaEdit;
    @ViewById
    TextView photoTipsText;
    @ViewById
    TextView photoTipsHeadText;
    @ViewById
    TextView signText;

    /**
     * Popup opened by showPop; popEvent dismisses it before acting on the user's choice.
     */
    PopupWindow photoPop;

    /**
     * Local path of the image currently shown in signImage. It is empty or null when no image is
     * chosen, and signBtn refuses to continue in that case.
     */
    String url;
    /**
     * Server URL returned by the upload. onActivityResult resets it to empty for each new image so
     * the new file is uploaded, and signBtn reuses it when it is already set.
     */
    String imageUrl;
    File signFile;
    /**
     * Read only by the 113 branch of onActivityResult, which shows the file at this path when it
     * exists.
     */
    String pageFilePath;
    /**
     * Set by queryPermission from the server's state flag; it stays false until that reply arrives
     * and after any failure. popEvent uses it to choose between a permission prompt and launching
     * the capture screen directly.
     */
    boolean isImageCapture;

    String orderNumber;
    int signinKind;//说明 1为装货签到 2为卸货签到
    /**
     * Captured from shifaEdit at each signBtn press so both the upload path and the direct path
     * send the current text.
     */
    String shifa;//实发
    String addressCode;

    /**
     * Progress dialog shown by signBtn. Every failure path and the final result path dismiss it,
     * and sign's progress callback rewrites its message.
     */
    LoadingDialog dialog;
    /**
     * Read from the host intent (default false). queryQxdIsSign uses it when deciding whether to
     * return a message to the caller.
     */
    boolean isQxd;

    public static AddPoundSingleFrg build() {
        return new AddPoundSingleFrg_();
    }

    @AfterViews
    public void afterView() {
        staticsEvent("补传磅单页面", "", "100400032.0", "pv", "plt_user_behavior");
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("补图中");

        orderNumber = getActivity().getIntent().getStringExtra("ordernumber");
        signinKind = getActivity().getIntent().getIntExtra("signinKind", 0);
        addressCode = getActivity().getIntent().getStringExtra("addresscode");
        isQxd = getActivity().getIntent().getBooleanExtra("isQxd",false);
        if (signinKind == 1) {
            photoTipsText.setVisibility(View.VISIBLE);
            photoTipsHeadText.setVisibility(View.VISIBLE);
            String tips = "1.请拍摄并上传装货磅单或凭证；\n2.请确保图片清晰可见；\n3.如签到遇到困难，请联系客服：400 1234 567（二十四小时服务）";
            SpannableString spanStr = new SpannableString(tips);
            int color = Color.parseColor("#3399ff");
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
            // Offsets 46 to 58 cover exactly the phone-number text: "1." plus 13 characters, "；"
            // and the newline end at index 16, the second line ends at 29, and "3." through "："
            // fill 30 to 45, leaving the 12 characters of the number at 46–57. The unloading text
            // has the same length, so the same offsets work for it.
            spanStr.setSpan(textColorSpan, 46, 58, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Tapping the number opens the dialer with it filled in. Any exception from
            // startActivity is printed and otherwise ignored.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#3399ff"));    //设置文字颜色
                    ds.setUnderlineText(false);  //去除下划线
                }
            };
            spanStr.setSpan(clickableSpan, 46, 58, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            photoTipsText.setText(spanStr);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            photoTipsText.setMovementMethod(LinkMovementMethod.getInstance());

            // Only the loading sign-in shows the quantity input, so only that kind normally sends
            // a non-empty shifa.
            shiFaLayout.setVisibility(View.VISIBLE);
        } else if (signinKind == 2) {
            photoTipsText.setVisibility(View.VISIBLE);
            photoTipsHeadText.setVisibility(View.VISIBLE);
            String tips = "1.请拍摄并上传卸货磅单或凭证；\n2.请确保图片清晰可见；\n3.如签到遇到困难，请联系客服：400 1234 567（二十四小时服务）";
            SpannableString spanStr = new SpannableString(tips);
            int color = Color.parseColor("#3399ff");
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
            spanStr.setSpan(textColorSpan, 46, 58, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#3399ff"));    //设置文字颜色
                    ds.setUnderlineText(false);  //去除下划线
                }
            };
            spanStr.setSpan(clickableSpan, 46, 58, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            photoTipsText.setText(spanStr);
            photoTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            // The unloading sign-in hides the quantity input.
            shiFaLayout.setVisibility(View.GONE);
        } else {
            photoTipsText.setVisibility(View.GONE);
            photoTipsHeadText.setVisibility(View.GONE);
            shiFaLayout.setVisibility(View.GONE);
        }
        // Plain tip text gets a muted color, and links found by Linkify get the same blue as the
        // spans above.
        photoTipsText.setTextColor(Color.parseColor("#BFB698"));
        photoTipsText.setLinkTextColor(0xFF3399FF);
        //将电话号码显示为超链接
        Linkify.addLinks(photoTipsText, Linkify.PHONE_NUMBERS);
        //去除超链接的下划线
        stripUnderlines(photoTipsText);

        //签名
        signText.setClickable(false);
        // The submit text stays disabled until onActivityResult shows an image, and delete
        // disables it again.
        signText.setEnabled(false);
        // PointLengthFilter is given 4 and limits what can be typed into the quantity field.
        shifaEdit.setFilters(new InputFilter[]{new PointLengthFilter(4)});
        queryPermission();
    }

    /**
     * Copies the view's text into a new SpannableString. Each URLSpan is swapped for a
     * SrcAddressSignFrg.URLSpanNoUnderline built from the same URL over the same start and end.
     * The result is then set back on the view, so spans of other types are carried over unchanged.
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

    @Click
    public void takePhoto(View view) {
        showPop(view, false);
    }

    /**
     * The isImageCapture parameter shadows the field of the same name and is only passed on to
     * SelectImgPop.builder.
     */
    public void showPop(View view, boolean isImageCapture) {
        View popView = SelectImgPop.builder(getActivity(), isImageCapture);

        photoPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The screen is dimmed while the popup is up, and the dismiss listener restores full alpha
        // however the popup closes.
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        photoPop.setBackgroundDrawable(dw);
        // A focusable popup takes key input such as Back while it is shown.
        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }

        if (event.type == 1) {
            StaticRequest request = new StaticRequest(getContext());
            BangDanPopParm parm = new BangDanPopParm(orderNumber, 1);
            request.setParm("拍照弹框", new Gson().toJson(parm), getUserInfo().getUserCode(), AddPoundSingleFrg.class.getName());
            request.fetchDataByNetwork();
            // When the server flag is set, the camera path goes through the permission prompt, and
            // setPermissionOprate then calls imageCapture. Otherwise the capture screen opens at
            // once. Both paths end with request code 111.
            if (isImageCapture) {
                String info = "该功能需要获取相机权限才可正常使用";
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, info);
            } else {
                Intent it = LiuYanTakePhotoActivity.intentBuilder(getActivity());
                it.putExtra("useFront", true);
                startActivityForResult(it, 111);
            }
        } else if (event.type == 2) {
            StaticRequest request = new StaticRequest(getContext());
            BangDanPopParm parm = new BangDanPopParm(orderNumber, 2);
            request.setParm("拍照弹框", new Gson().toJson(parm), getUserInfo().getUserCode(), AddPoundSingleFrg.class.getName());
            request.fetchDataByNetwork();
            String info = "该功能需要获取储存设备权限才可正常使用";
            // The storage permissions are listed first so setPermissionOprate sends this request
            // to the album instead of the camera.
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, info);
        } else if (event.type == 4) {
            String info = "该功能需要获取相机权限才可正常使用";
            requestPermission(new String[]{Manifest.permission.CAMERA}, info);
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isOprate) {
        super.setPermissionOprate(permissions, isOprate);
        if (isOprate && permissions != null && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                //友盟
                MobclickAgent.onEventValue(getActivity(),"sdy_new_capture",null, 1);
                imageCapture();
                return;
            }

            Intent it = AlbumActivity.intentBuilder(getActivity());
            it.putExtra("imageCount", 0);
            it.putExtra("maxCount", 1);
            startActivityForResult(it, 110);
        } else {
            toastInfo("未获取到设备权限，打开失败！");
        }
    }

    /**
     * Uses the same extra and request code as the direct camera launch in popEvent, so
     * onActivityResult handles both the same way.
     */
    public void imageCapture() {
        Intent it = LiuYanTakePhotoActivity.intentBuilder(getActivity());
        it.putExtra("useFront", true);
        startActivityForResult(it, 111);
    }

    @Click
    public void signBtn() {
        shifa = shifaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            if (signinKind == 1) {
                toastInfo("请先上传装货磅单！");
            } else if (signinKind == 2) {
                toastInfo("请先上传卸货磅单！");
            } else {
                toastInfo("请先拍照！");
            }
            return;
        }

        dialog.show();
        if (TextUtils.isEmpty(imageUrl)) {
            signFile = new File(url);
            // A zero-length file is rejected here, before any upload is tried.
            if (signFile.exists() && signFile.length() > 0) {
                proessImage(url);
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo("图片异常请重新拍摄");
            }
        } else {
            addUrlRequest(orderNumber, addressCode, imageUrl, shifa);
        }
    }

    /**
     * Gets a new file path from BitmapUtil.getFileByName3 with the value 80 and uploads that file
     * instead of the original. The upload is posted to the main looper, so when signBtn calls this
     * on the main thread, sign runs on a later pass of the message loop.
     */
    public void proessImage(String url) {
        final String newPath = BitmapUtil.getFileByName3(getActivity(), url, 80);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sign(newPath);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each source has its own request and result code pair. 110 is the album, which also
        // returns 110 with a pathList whose first entry is used. 111 is the capture screen,
        // returning 111 with "url". 112 expects RESULT_OK with "filePath".
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> pathList = data.getStringArrayListExtra("pathList");
            if (pathList == null || pathList.size() == 0) {
                return;
            }

            url = pathList.get(0);
            File file = new File(url);
            // On each successful branch below, the 100dp preview appears, the capture area and
            // cover hide, and submit is enabled. Clearing imageUrl makes signBtn upload the new
            // file instead of reusing an earlier URL.
            if (file.exists()) {
                imageUrl = "";
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                signImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);

                signText.setClickable(true);
                signText.setEnabled(true);
            } else {
                toastInfo("照片已丢失请重新拍照");
            }
        } else if (requestCode == 111 && resultCode == 111 && data != null) {
            url = data.getStringExtra("url");
            File file = new File(url);
            if (file.exists()) {
                imageUrl = "";

                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                signImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);

                signText.setClickable(true);
                signText.setEnabled(true);
            } else {
                toastInfo("照片已丢失请重新拍照");
            }
        } else if (requestCode == 112 && resultCode == Activity.RESULT_OK && data != null) {
            url = data.getStringExtra("filePath");
            File file = new File(url);
            if (file.exists()) {
                imageUrl = "";

                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                signImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);

                signText.setClickable(true);
                signText.setEnabled(true);
            } else {
                toastInfo("照片已丢失请重新拍摄");
            }
        } else if (requestCode == 113) {
            StaticRequest request = new StaticRequest(getContext());
            BaseParm parm = new BaseParm(orderNumber);
            request.setParm("照片确认", new Gson().toJson(parm), getUserInfo().getUserCode(), AddPoundSingleFrg.class.getName());
            request.fetchDataByNetwork();
            File fileg = new File(pageFilePath);
            if (fileg.exists()) {
                imageUrl = "";
                url = pageFilePath;

                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, DimenTool.dip2px(getActivity(), 100), DimenTool.dip2px(getActivity(), 100));
                signImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);

                signText.setClickable(true);
                signText.setEnabled(true);
            }
        }
    }

    @Click
    public void delete() {
        signImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        takePhotoLayout.setVisibility(View.VISIBLE);
        coverText.setVisibility(View.VISIBLE);

        signText.setClickable(false);
        signText.setEnabled(false);

        url = "";
        imageUrl = "";
    }

    /**
     * Uploads the file at the given path, which is the one returned by proessImage, not the url
     * field. On a non-null URL it removes commas from it, sends an analytics record and calls
     * addUrlRequest. That step is skipped if the fragment is no longer attached. A missing file, a
     * null URL or a failed upload each dismiss the dialog and show a toast.
     */
    public void sign(String url) {
        File signFile;
        signFile = new File(url);
        if (!signFile.exists()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            toastInfo("图片异常请重新拍摄");
            return;
        }

        FileUpload fileUpload = new FileUpload("", "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), signFile, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String url) {
                if (url != null) {
                    imageUrl = url;
                    imageUrl = imageUrl.replace(",", "");
                    if (getActivity() != null) {
                        StaticRequest request = new StaticRequest(getActivity());
                        BangDanUpLoadParm parm = new BangDanUpLoadParm(orderNumber, signinKind, imageUrl);
                        request.setParm("磅单上传", new Gson().toJson(parm), getUserInfo().getUserCode(), AddPoundSingleFrg.class.getName());
                        request.fetchDataByNetwork();

                        addUrlRequest(orderNumber, addressCode, imageUrl, shifa);
                    }
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    toastInfo("上传图片异常！");
                }
            }

            @Override
            public void fail(String error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo(error);
            }

            @Override
            public void progress(final int p) {
                // Progress is posted to the main looper before the dialog is touched. The isNull
                // and dialog checks make it return quietly once the screen is gone.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isNull()) {
                            return;
                        }
                        if (dialog == null) {
                            return;
                        }
                        dialog.setMessage("上传" + p + "%");
                    }
                });
            }
        });
    }

    /**
     * Posts the addurl call to HttpTool.STOCK_URL through Volley. getParams starts from the system
     * parameters for "assureorder.signinorder.addurl" version 1.0, adds the AddCondition fields on
     * top, and passes the merged map with the app secret to sign before returning it. originalunit
     * is set only for a non-empty quantity, so an empty input leaves that field null.
     */
    private void addUrlRequest(final String orderNumber, final String addresscode, final String imageUrl, final String originalunit) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                AddCondition condition = new AddCondition();
                condition.session = getUserInfo().sessionID;
                condition.ordernumber = orderNumber;
                condition.addresscode = addresscode;
                condition.url = imageUrl;
                if (!TextUtils.isEmpty(originalunit))
                    condition.originalunit = originalunit;

                String apiName = "assureorder.signinorder.addurl";
                String v = "1.0";
                String format = HttpTool.APP_CODE;
                Map<String, String> stringMap = getSysParams(apiName, v, format);
                Map<String, String> rtMap = condition.getValueMap(condition);
                stringMap.putAll(rtMap);

                String secret = HttpTool.APP_SECRET;
                sign(stringMap, secret);
                return stringMap;
            }
        };
        // Tagging the request with this fragment lets Volley cancel it by tag.
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }

                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(response, RopResult.class);

                    if (ropResult != null && !ropResult.isSuccess()) {
                        if (ropResult.isValidateSession()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            toastInfo(ropResult.getErrorMsg());

                            Map<String, String> maps = new HashMap<>();
                            maps.put("result", "failed");
                            maps.put("order", orderNumber);
                            maps.put("msg", ropResult.getErrorMsg());
                            staticsEvent("补传磅单按钮", maps, "100400032.1", "cl", "plt_user_behavior");
                        }
                    } else {
                        Map<String, String> maps = new HashMap<>();
                        maps.put("result", "success");
                        maps.put("order", orderNumber);
                        staticsEvent("补传磅单按钮", maps, "100400032.1", "cl", "plt_user_behavior");

                        queryQxdIsSign();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
     * Runs after addurl succeeds, so both callbacks end with result 111 and finish. The error
     * callback just toasts success. The success callback returns a msg extra only when the reply
     * succeeds with data whose isKhSuc is false and isQxd is true; in every other case it toasts
     * success and returns no data.
     */
    public void queryQxdIsSign() {
        HashMap<String, String> map = new HashMap<>();
        if (getUserInfo() != null) {
            map.put("userCode", getUserInfo().getUserCode());
        }
        // userCode is added only when getUserInfo returns non-null; the map then gets the common
        // parameters from RequestUtil.
        RequestUtil.Companion.getInstance("http://api.freight.example/").request2(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()), new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable responseThrowable) {
                if (getActivity() == null) {
                    return null;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                toastInfo("补拍成功");
                getActivity().setResult(111);
                getActivity().finish();
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if (getActivity() == null) {
                    return null;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Gson gson = new Gson();
                // The reply is parsed without a try block; resultNew is used directly below.
                RopResultNew<StatusResult> resultNew = gson.fromJson(s, new TypeToken<RopResultNew<StatusResult>>() {
                }.getType());
                Intent data = null;
                if (resultNew.isSuccess() && resultNew.getData() != null) {
                    if (!resultNew.getData().isKhSuc() && isQxd) {
                        data = new Intent();
                        data.putExtra("msg", "签到成功!\n系统检测到您的身份信息错误，请及时重新认证，以免影响运费到账。");
                    } else {
                        toastInfo("补拍成功");
                    }
                } else {
                    toastInfo("补拍成功");
                }
                if (data != null) {
                    getActivity().setResult(111, data);
                } else {
                    getActivity().setResult(111);
                }

                getActivity().finish();
                return null;
            }
        }, "driver-service/driver/signStatus/query");
    }

    /**
     * Body of the addurl request. getValueMap in addUrlRequest turns these fields into request
     * parameters, on top of whatever BaseRequestCondition contributes.
     */
    public class AddCondition extends BaseRequestCondition {
        public String ordernumber;
        public String addresscode;
        public String url;
        public String originalunit;
    }

    /**
     * Asks the server for the "PoundIdentify" state of this order and stores it in isImageCapture.
     * It does nothing without an order number. An unsuccessful result or unparsable JSON sets the
     * flag to false, and a network failure also shows a toast. Until the reply arrives the flag
     * keeps its default of false.
     */
    public void queryPermission() {
        if (orderNumber == null) {
            return;
        }
        QueryPermissRequest request = new QueryPermissRequest(getContext());
        request.setParams("PoundIdentify", orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                try {
                    RopStatusResult ropStatusResult = new Gson().fromJson(result, RopStatusResult.class);
                    if (ropStatusResult.isSuccess()) {
                        isImageCapture = ropStatusResult.state;
                    } else {
                        isImageCapture = false;
                    }
                } catch (JsonSyntaxException je) {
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
}
