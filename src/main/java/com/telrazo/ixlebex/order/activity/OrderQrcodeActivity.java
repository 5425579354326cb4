/*
 * Shows an order's QR code and summary fields for the order number carried in the launching
 * intent's "orderNumber" extra. afterView converts 200 dp to pixels and reads the number. If the
 * number is non-empty, it calls qrCodeRequest, which opens a loading dialog and fetches the order
 * over the network. The success callback parses the JSON into OrderQrcodeBean and passes it to
 * setData, which fills the text views and loads the QR image through loadImage. Tapping the image
 * opens BigQrCodeAct, but only after setData has stored a QR address in url.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.bean.OrderQrcodeBean;
import com.telrazo.ixlebex.order.request.OrderQrcodeRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_qrcode)
public class OrderQrcodeActivity extends BaseActivity {
    @ViewById
    TextView goodsTypeTv;
    @ViewById
    TextView goodsCountTv;
    @ViewById
    TextView carTv;
    @ViewById
    TextView loadAddressTv;
    @ViewById
    TextView uploadAddressTv;
    @ViewById
    TextView timeTv;
    @ViewById
    SimpleDraweeView qrcodeIv;
    String orderNumber;
    /**
     * Pixel size used for both width and height of the decode resize in loadImage; it is set in
     * afterView before the request starts, so it is ready when setData runs.
     */
    int imageWidth;

    /**
     * Returns an intent with no extras; callers must add "orderNumber" themselves, or no request
     * is made and the screen keeps its layout defaults.
     */
    public static Intent intentBuilder(Context context) {
        return new OrderQrcodeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        imageWidth = DimenTool.dip2px(getActivity(), 200);
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        // With no order number nothing is fetched and url stays null, so taps on the image do
        // nothing.
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }

        qrCodeRequest();
    }

    @Click(R.id.btnLeft)
    public void back() {
        getActivity().finish();
    }

    /**
     * Each text field shows its bean value, or "--" when that value is null or empty; a null bean
     * leaves every view untouched.
     */
    public void setData(OrderQrcodeBean data) {
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.stockKindName)) {
            goodsTypeTv.setText(data.stockKindName);
        } else {
            goodsTypeTv.setText("--");
        }

        if (!TextUtils.isEmpty(data.stockUnitNum)) {
            goodsCountTv.setText(data.stockUnitNum);
        } else {
            goodsCountTv.setText("--");
        }

        if (!TextUtils.isEmpty(data.driverCarNum)) {
            carTv.setText(data.driverCarNum);
        } else {
            carTv.setText("--");
        }

        if (!TextUtils.isEmpty(data.loadName)) {
            loadAddressTv.setText(data.loadName);
        } else {
            loadAddressTv.setText("--");
        }

        if (!TextUtils.isEmpty(data.unloadName)) {
            uploadAddressTv.setText(data.unloadName);
        } else {
            uploadAddressTv.setText("--");
        }
        // The creation time is converted through TimeStamp and written without an emptiness check.
        TimeStamp t = TimeStamp.newInstanceHaomiao(data.createTime);
        timeTv.setText(t.toString_());
        // The address is kept in url before loading so bigQrCode can pass the same address on;
        // without one, url keeps whatever value it already had.
        if (!TextUtils.isEmpty(data.orderQRCode)) {
            url = data.orderQRCode;
            loadImage(Uri.parse(data.orderQRCode), qrcodeIv);

        } else {
            Uri uri = Uri.parse("res://com.telrazo.ixlebex/2131232385");
            qrcodeIv.setImageURI(uri);
            
        }
    }

    /**
     * Address of the last QR image loaded; it stays null until setData gets a non-empty
     * orderQRCode.
     */
    String url;

    /**
     * The request asks Fresco to decode the image down to about imageWidth by imageWidth pixels.
     * Passing the view's current controller as the old one lets Fresco reuse its resources when
     * the image is swapped. The listener is the plain base listener, so it reacts to no load
     * events.
     */
    public void loadImage(Uri uri, SimpleDraweeView frescoImageView) {
        ImageRequest imageRequest = null;
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(imageWidth, imageWidth))
                    .build();

        // 构造DraweeController，download/fetch
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(frescoImageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();

        // 展示图片
        frescoImageView.setController(draweeController);
    }

    @Click(R.id.qrcodeIv)
    public void bigQrCode() {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, BigQrCodeAct.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * The dialog is opened with "请稍后" ("please wait"), and both callbacks close it unless the
     * activity is already gone.
     */
    public void qrCodeRequest() {
        showLoadingDialog("请稍后", false);
        OrderQrcodeRequest request = new OrderQrcodeRequest(getActivity(), orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                // A response that arrives after the screen is destroyed is dropped before any view
                // or dialog is touched.
                if (OrderQrcodeActivity.this.isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, and that case is reported with the same
                    // "加载失败" ("loading failed") toast as malformed JSON.
                    OrderQrcodeBean data = gson.fromJson(result, OrderQrcodeBean.class);
                    if (data == null) {
                        toastInfo("加载失败");
                        return;
                    }
                    // Only the first matching branch runs. When isValidateSession() holds, the
                    // original request is handed to SessionHelper.updateSession. A failure that
                    // matches none of the checks shows nothing.
                    if (data.isSuccess()) {
                        setData(data);
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("加载失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (OrderQrcodeActivity.this.isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                // VolleyErrorHelper turns the network error into a message text for the toast.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        });
        request.fetchDataByNetwork();
    }
}
