/*
 * Lets a driver view, pick, upload and submit a vehicle's front and rear photos for review, with
 * the screen driven by the vehicle's photo state. afterView reads the vehicle from the host
 * activity's intent, puts one VehicleImageItem into each frame and lets setDate choose the button
 * label, bottom bar and hint text. Picking a photo runs through showPop, a bus event, the camera
 * or album activity and onActivityResult, which converts the image and starts uploadFile. Uploads
 * store the returned URLs in the uploaded fields. submit checks both the local and the uploaded
 * paths before updateVehicleImage posts them, and the success listener moves the vehicle's state
 * forward in memory and locks the items.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.item.VehicleImageItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.CarPhotosNewActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The generated subclass CarPhotosNewFrg_ injects the annotated views and calls afterView, so
 * instances should come from build() rather than from the constructor.
 */
@EFragment(R.layout.me_frg_carphoto)
public class CarPhotosNewFrg extends BaseFragment {

    @ViewById(R.id.photoFront)
    FrameLayout photoFront;
    @ViewById(R.id.photoEnd)
    FrameLayout photoEnd;
    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;
    @ViewById(R.id.submitBtn)
    TextView submitBtn;
    @ViewById(R.id.hintLayout)
    LinearLayout hintLayout;
    @ViewById(R.id.stateContentText)
    TextView stateContentText;

    /**
     * Server URLs returned by a finished upload. submit requires both to be non-empty, so each
     * stays empty until its upload succeeds. The delete listeners clear them.
     */
    String uploadedCarPhotoFrontPath;
    String uploadedCarPhotoEndPath;
    /**
     * Local paths of the chosen images, or the stored server paths copied in setDate. A non-empty
     * value stops a click from opening the picker until the item is deleted.
     */
    String carPhotoFrontPath;
    String carPhotoEndPath;
    private LoadingDialog loadDialog;

    PopupWindow photoPop;
    /**
     * The slot the next picked image belongs to: 1 for front, 2 for rear. It is set before showPop
     * and read in onActivityResult, because the activity result does not carry it.
     */
    private int imageType;
    /**
     * When true, onActivityResult switches a freshly chosen image's item into edit mode.
     */
    boolean isEditable;

    VehicleInformation vehicle;

    public static CarPhotosNewFrg build() {
        return new CarPhotosNewFrg_();
    }

    @AfterViews
    public void afterView() {
        // If the intent lacks this extra, vehicle stays null. setDate then does nothing, and
        // clicks on empty items never open the picker.
        vehicle = getActivity().getIntent().getParcelableExtra("vehicle");
        // The items must exist before setDate, which casts each frame's first child to
        // VehicleImageItem.
        addImageItem();
        setDate();
    }

    /**
     * Maps vehiclephotostate, and photoupdatestate once the vehicle is reviewed, onto the button
     * label and the visibility of the bar and hint. States 0 and 1 start an editable new
     * submission with no images loaded. Other states load the stored images and mark them as
     * already uploaded. For example, state 4 with photoupdatestate 2 shows both the bar and the
     * hint, the update memo and the modify label.
     */
    public void setDate() {
        if (vehicle == null) return;
        if (vehicle.vehiclephotostate == 0 || vehicle.vehiclephotostate == 1) {
            submitBtn.setText("提交审核");
            isEditable = true;
            buttomLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
        } else {
            carPhotoFrontPath = vehicle.vehicleimage1;
            carPhotoEndPath = vehicle.vehicleimage2;
            // Copying the stored paths into the uploaded fields lets submit pass its uploaded
            // checks without a new upload.
            uploadedCarPhotoFrontPath = carPhotoFrontPath;
            uploadedCarPhotoEndPath = carPhotoEndPath;
            ((VehicleImageItem) photoFront.getChildAt(0)).setImage(carPhotoFrontPath);
            ((VehicleImageItem) photoEnd.getChildAt(0)).setImage(carPhotoEndPath);
            if (vehicle.vehiclephotostate == 2) {//审核中,修改,删除按钮不可以操作,底部有提示文字
                buttomLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(vehicle.photocertifymemo);
            } else if (vehicle.vehiclephotostate == 3) {//审核失败,修改和删除按钮可以操作,底部有提示文字
                buttomLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(vehicle.photocertifymemo);
                submitBtn.setText("修改");
            } else if (vehicle.vehiclephotostate == 4) {//已审核
                if (vehicle.photoupdatestate == 1) {//审核中,修改,删除按钮不可以操作,底部有提示文字
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.photoupdatememo);
                } else if (vehicle.photoupdatestate == 2) {//已审核，修改不过，修改和删除按钮可以操作，底部有提示文字
                    buttomLayout.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.photoupdatememo);
                    submitBtn.setText("修改");
                } else if (vehicle.photoupdatestate == 3 || vehicle.photoupdatestate == 0) {//更新按钮可以操作
                    buttomLayout.setVisibility(View.VISIBLE);
                    submitBtn.setText("更新");
                    hintLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only items that already hold an image are switched. An empty slot keeps its current mode.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            if (!TextUtils.isEmpty(carPhotoFrontPath)) {
                VehicleImageItem imageItem = (VehicleImageItem) photoFront.getChildAt(0);
                imageItem.setModel(true);
            }
            if (!TextUtils.isEmpty(carPhotoEndPath)) {
                VehicleImageItem imageItem = (VehicleImageItem) photoEnd.getChildAt(0);
                imageItem.setModel(true);
            }
        } else {
            if (!TextUtils.isEmpty(carPhotoFrontPath)) {
                VehicleImageItem imageItem = (VehicleImageItem) photoFront.getChildAt(0);
                imageItem.setModel(false);
            }
            if (!TextUtils.isEmpty(carPhotoEndPath)) {
                VehicleImageItem imageItem = (VehicleImageItem) photoEnd.getChildAt(0);
                imageItem.setModel(false);
            }
        }
    }

    /**
     * The button label works as the mode switch. The submit label validates and sends, while the
     * update or modify label only unlocks editing and turns the label into submit, so a second
     * click is needed to send. Checks run front before rear and local before uploaded, so the
     * first missing step is the one reported.
     */
    @Click({R.id.submitBtn})
    void submit() {
        if (submitBtn.getText().equals("提交审核")) {
            if (TextUtils.isEmpty(carPhotoFrontPath)) {
                toastInfo("请上传车头照片");
                return;
            }
            if (TextUtils.isEmpty(uploadedCarPhotoFrontPath)) {
                toastInfo("车头照片正在上传或者上传失败");
                return;
            }
            if (TextUtils.isEmpty(carPhotoEndPath)) {
                toastInfo("请上传车尾照片");
                return;
            }
            if (TextUtils.isEmpty(uploadedCarPhotoEndPath)) {
                toastInfo("车尾照片正在上传或者上传失败");
                return;
            }
            updateVehicleImage(vehicle.id, uploadedCarPhotoFrontPath, uploadedCarPhotoEndPath);
        } else if (submitBtn.getText().equals("更新") || submitBtn.getText().equals("修改")) {
            // The event carries the label that was clicked, read before the label is overwritten
            // below, so subscribers see update or modify.
            BusProvider.getInstance().post(new ClickBtnEvent(submitBtn.getText().toString()));
            setEditable(true);
            submitBtn.setText("提交审核");
            isEditable = true;
            buttomLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加图片item
     */
    public void addImageItem() {
        // The listeners read the fragment fields, not their path argument, so a retry uploads
        // whatever local path is current for that slot.
        VehicleImageItem carPhotoFrontItem = VehicleImageItem.build(getActivity());
        carPhotoFrontItem.setSendAgainListener(new VehicleImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String path) {
                uploadFile(carPhotoFrontPath, 1);
            }
        });
        carPhotoFrontItem.setDeleteListener(new VehicleImageItem.DeleteListener() {
            @Override
            public void deleteListener(String path) {
                // Clearing both paths lets the next click open the picker and makes submit ask for
                // this photo again.
                carPhotoFrontPath = null;
                uploadedCarPhotoFrontPath = null;
            }
        });
        carPhotoFrontItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An uploaded image opens the full-size viewer. Otherwise, unless the vehicle is
                // under review (state 2), an empty slot opens the picker. A local image that is
                // still uploading, or whose upload failed, ignores the click.
                if (!TextUtils.isEmpty(uploadedCarPhotoFrontPath)) {
                    lookBigImage(uploadedCarPhotoFrontPath);
                } else {
                    if (vehicle != null && vehicle.vehiclephotostate != 2) {//不是审核状态
                        if (!TextUtils.isEmpty(carPhotoFrontPath)) return;
                        // This must be set here because onActivityResult reads it to decide which
                        // slot receives the picked image.
                        imageType = 1;
                        showPop(v);
                    }
                }
            }
        });
        photoFront.addView(carPhotoFrontItem);

        final VehicleImageItem carPhotoEndItem = VehicleImageItem.build(getActivity());
        carPhotoEndItem.setSendAgainListener(new VehicleImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String path) {
                uploadFile(carPhotoEndPath, 2);
            }
        });
        carPhotoEndItem.setDeleteListener(new VehicleImageItem.DeleteListener() {
            @Override
            public void deleteListener(String path) {
                carPhotoEndPath = null;
                uploadedCarPhotoEndPath = null;
            }
        });
        carPhotoEndItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same click rules as the front item, using type 2 and the rear
                // fields.
                if (!TextUtils.isEmpty(uploadedCarPhotoEndPath)) {
                    lookBigImage(uploadedCarPhotoEndPath);
                } else {
                    if (vehicle != null && vehicle.vehiclephotostate != 2) {//不是审核状态
                        if (!TextUtils.isEmpty(carPhotoEndPath)) return;
                        imageType = 2;
                        showPop(v);
                    }
                }
            }
        });
        photoEnd.addView(carPhotoEndItem);
    }

    /**
     * 查看大图
     */
    public void lookBigImage(String imagePath) {
        // Wraps the single URL in a one-element list marked non-local, passed to the viewer under
        // the imageBean extra.
        if (!TextUtils.isEmpty(imagePath)) {
            Intent photoViewIntent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> imageBeanList = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.isLocal = false;
            imageBean.url = imagePath;
            imageBeanList.add(imageBean);
            photoViewIntent.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>) imageBeanList);
            startActivity(photoViewIntent);
        }
    }

    public void showPop(View v) {
        // The popup is built once and reused. Both branches dim the window to half alpha before
        // showing it, and the dismiss listener restores full alpha.
        if (photoPop == null) {
            View contentView = SelectImgPop.builder(getActivity(), false);
            photoPop = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundAlpha(0.5f);
            photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {//恢复原来的背景透明度
                    backgroundAlpha(1f);
                }
            });
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            photoPop.setBackgroundDrawable(dw);
            // Focusable so that the popup takes input while it is shown over the dimmed window.
            photoPop.setFocusable(true);
            // 设置弹出窗体动画效果
            photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            // 居中显示
            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) {
        // Handles choices posted from SelectImgPop. Type 1 opens the camera with request code 111
        // and leaves the popup open until onActivityResult dismisses it. Type 2 dismisses it and
        // asks for storage permission, continuing in setPermissionOprate. Any other type only
        // dismisses it.
        if (event.type == 1) {//拍照
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), 111);
        } else if (event.type == 2) {//调相册
            if (photoPop != null && photoPop.isShowing()) photoPop.dismiss();
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, "该功能需要获取储存设备权限才可正常使用");
        } else {
            if (photoPop != null && photoPop.isShowing()) photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isGrant) {
        super.setPermissionOprate(permissions, isGrant);
        // Opens the album with imageCount 0 and maxCount 1 under request code 110, which
        // onActivityResult matches.
        if (isGrant) {
            Intent albumIntent = AlbumActivity.intentBuilder(getActivity());
            albumIntent.putExtra("imageCount", 0);
            albumIntent.putExtra("maxCount", 1);
            startActivityForResult(albumIntent, 110);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismissed first so that the popup closes on any result, including a cancelled one.
        if (photoPop != null && photoPop.isShowing()) photoPop.dismiss();
        String imagePath = "";
        // Album results need both request code and result code 110 and take the first entry of
        // pathList. Camera results (111) read the url extra whatever the result code is. Any other
        // result leaves imagePath empty and returns.
        if (requestCode == 110 && resultCode == 110) {//相册
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList == null || pathList.size() == 0) return;
                imagePath = pathList.get(0);
            }
        } else if (requestCode == 111) {
            if (data != null) {
                imagePath = data.getStringExtra("url");
            }
        }
        if (TextUtils.isEmpty(imagePath)) return;
        if (imageType == 1) {
            // The picked image goes through BitmapUtil.getFileByName with 80. The returned path,
            // not the picked one, is stored, shown and uploaded.
            carPhotoFrontPath = BitmapUtil.getFileByName(getActivity(), imagePath, 80);
            ((VehicleImageItem) photoFront.getChildAt(0)).setImage(carPhotoFrontPath, true);
            if (isEditable) {
                ((VehicleImageItem) photoFront.getChildAt(0)).setModel(true);
            }
            // The uploaded path for this slot keeps its old value until this upload succeeds.
            uploadFile(carPhotoFrontPath, imageType);
        } else if (imageType == 2) {
            carPhotoEndPath = BitmapUtil.getFileByName(getActivity(), imagePath, 80);
            ((VehicleImageItem) photoEnd.getChildAt(0)).setImage(carPhotoEndPath, true);
            if (isEditable) {
                ((VehicleImageItem) photoEnd.getChildAt(0)).setModel(true);
            }
            uploadFile(carPhotoEndPath, imageType);
        }
    }

    /**
     * 上传图片
     */
    public void uploadFile(final String filePath, final int type) {
        // Returns without any message for an empty path or a missing file, so a retry after the
        // file is gone changes nothing visible.
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (!file.exists()) return;
        // Uploads as jpg under the user's code. Each callback uses type to reach the matching
        // item's progress, finished or failed state.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String url) {
                // A null URL is handled as a failure, so the item shows the failed state and the
                // message is toasted.
                if (url != null) {
                    switch (type) {
                        case 1:
                            // Only from this point does submit accept the front photo.
                            uploadedCarPhotoFrontPath = url;
                            ((VehicleImageItem) photoFront.getChildAt(0)).uploadFinish();
                            break;
                        case 2:
                            uploadedCarPhotoEndPath = url;
                            ((VehicleImageItem) photoEnd.getChildAt(0)).uploadFinish();
                            break;
                    }
                } else {
                    fail("上传图片异常");
                }
            }

            @Override
            public void fail(String msg) {
                // Marks the item failed and shows the message; the uploaded value is not cleared.
                switch (type) {
                    case 1:
                        ((VehicleImageItem) photoFront.getChildAt(0)).uploadFail();
                        break;
                    case 2:
                        ((VehicleImageItem) photoEnd.getChildAt(0)).uploadFail();
                        break;
                }
                toastInfo(msg);
            }

            @Override
            public void progress(int progress) {
                switch (type) {
                    case 1:
                        ((VehicleImageItem) photoFront.getChildAt(0)).setProgress(progress);
                        break;
                    case 2:
                        ((VehicleImageItem) photoEnd.getChildAt(0)).setProgress(progress);
                        break;
                }
            }
        });
    }

    //网络请求
    private void updateVehicleImage(final String id, final String vp1, final String vp2) {
        // Posts the driver.image.update method with the vehicle id, both URLs and the session. The
        // params are signed with the app secret only after all of them are added, so the signature
        // covers every field.
        showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest myReq = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL,
                RequestOkListener(id, vp1, vp2),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.image.update", "1.0", HttpTool.APP_CODE);
                params.put("id", id);
                params.put("vp1", vp1);
                params.put("vp2", vp2);
                params.put("session", CarPhotosNewFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        myReq.setTag(this);
        // 45-second timeout with zero retries, so a slow call is not posted twice, and the loading
        // dialog stays up until the response or error listener dismisses it.
        myReq.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
        mQueue.add(myReq);
    }

    /**
     * On success, updates the in-memory vehicle so the result returned on exit reflects the new
     * images and the pending review. A first submission (state 0 or 1) and a failed review (state
     * 3) move to state 2, and a reviewed vehicle (state 4) gets photoupdatestate 1. The screen
     * then hides the button bar, shows the pending hint and locks the items. On failure it either
     * toasts the server message or hands the request to SessionHelper when the session needs
     * updating.
     */
    public StringRequest.MyListener<String> RequestOkListener(final String id, final String vp1, final String vp2) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                // Both the result's success check and its state flag must be true.
                if (result.isSuccess() && result.state) {
                    if (vehicle.vehiclephotostate == 1 || vehicle.vehiclephotostate == 0) {
                        vehicle.vehicleimage1 = vp1;
                        vehicle.vehicleimage2 = vp2;
                        vehicle.vehiclephotostate = 2;
                        toastInfo("添加车辆照片成功");
                        vehicle.photocertifymemo = "更新审核中，预计处理时间：5分钟内完成";
                    } else {
                        toastInfo("修改车辆照片成功");
                        vehicle.vehicleimage1 = vp1;
                        vehicle.vehicleimage2 = vp2;
                        if (vehicle.vehiclephotostate == 3) {
                            vehicle.vehiclephotostate = 2;
                            vehicle.photocertifymemo = "更新审核中，预计处理时间：5分钟内完成";
                        } else if (vehicle.vehiclephotostate == 4)
                            vehicle.photoupdatestate = 1;
                        vehicle.photoupdatememo = "更新审核中，预计处理时间：5分钟内完成";
                    }
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText("更新审核中，预计处理时间：5分钟内完成");
                    setEditable(false);
                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() is true it returns at once, skipping the dialog dismissal and the
                // toast.
                if (isNull()) return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private void showLoadingDialog() {
        // Created on first use and reused for later submissions.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Posted on the bus with the clicked label when editing is unlocked.
     */
    public class ClickBtnEvent {
        public String name;

        public ClickBtnEvent(String name) {
            this.name = name;
        }
    }

    @Subscribe
    public void deleteBackEvent(CarPhotosNewActivity.DeleteBackEvent event) {
        Intent in = new Intent();
        in.putExtra("vehicle", vehicle);
        getActivity().setResult(110, in);
        getActivity().finish();
    }

}
