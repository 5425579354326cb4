/*
 * Lets a driver view, pick, upload and submit two vehicle photos: a road licence photo, which is
 * required, and an annual check photo, which is optional. The vehicle from the host activity's
 * intent sets, through roadlicencestate and roadupdatestate, whether the screen starts editable,
 * shows a review memo, or offers an edit/update button. Tapping an empty slot opens a picker
 * popup, whose bus event leads to the camera or, after storage permission, the album.
 * onActivityResult uploads the chosen file and keeps the returned server path. Submitting posts
 * both server paths in a signed request, and on success the in-memory vehicle moves into a review
 * state.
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
import com.telrazo.ixlebex.main.activity.CarRoadLicenseActivity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

@EFragment(R.layout.frg_car_road_license)
public class CarRoadLicenseFrg extends BaseFragment {

    /**
     * addImageItem adds a VehicleImageItem to this frame and to yearTrialLayout, and later code
     * reaches it through getChildAt(0), which assumes it is the first child.
     */
    @ViewById
    FrameLayout flRoadLicence;

    @ViewById
    FrameLayout yearTrialLayout;

    @ViewById
    LinearLayout hintLayout;

    @ViewById
    RelativeLayout buttomLayout;

    @ViewById
    TextView stateContentText;

    /**
     * The button's text doubles as the screen mode: submit() compares it with 提交审核, 更新 and 修改 to
     * decide whether to send or to switch into editing, so changing any of these labels needs the
     * same change in submit().
     */
    @ViewById
    TextView submitBtn;

    //图片类型： 1-道路许可证；2-年度审车照片
    int imageType;

    /*车辆对象*/
    VehicleInformation vehicle;

    /**
     * 是否可编辑
     */
    boolean isEditable;

    /**
     * 弹出框
     */
    PopupWindow photoPop;

    /*--------------图片地址-----------------*/
    //道路许可证
    String roadLicencePath;

    //年度审车照片
    String yearTrialPath;

    //已经上传的道路许可证
    String uploadedRoadLicencePath;

    //已经上传的年度审车照片
    String uploadedYearTrialPath;

    public static CarRoadLicenseFrg build() {
        // Returns the generated subclass, since only that subclass performs the view injection and
        // the @AfterViews call.
        return new CarRoadLicenseFrg_();
    }


    @AfterViews
    public void afterView() {
        vehicle = getActivity().getIntent().getParcelableExtra("vehicle");
        // addImageItem must run before setDate, because setDate casts getChildAt(0) of both frames
        // to VehicleImageItem and would get null without the added items.
        addImageItem();
        setDate();
    }

    //设置数据
    public void setDate() {
        // States 0 and 1 start an empty editable form with no stored URLs loaded, so both paths
        // stay null until photos are picked. Every other state fills the local and uploaded paths
        // from the vehicle's URLs, so a tap on a slot previews the server image instead of opening
        // the picker.
        if (vehicle.roadlicencestate == 0 || vehicle.roadlicencestate == 1) {
            submitBtn.setText("提交审核");
            isEditable = true;
            buttomLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
        } else {
            roadLicencePath = vehicle.roadlicenceurl;
            uploadedRoadLicencePath = vehicle.roadlicenceurl;
            yearTrialPath = vehicle.roadannualcheckurl;
            uploadedYearTrialPath = vehicle.roadannualcheckurl;
            ((VehicleImageItem) flRoadLicence.getChildAt(0)).setImage(roadLicencePath);
            ((VehicleImageItem) yearTrialLayout.getChildAt(0)).setImage(yearTrialPath);

            // isEditable is false in every branch below, so editing can start only through the 修改
            // or 更新 button. State 4 with a roadupdatestate outside 0 to 4 leaves the visibility
            // and button text as the layout defines them.
            if (vehicle.roadlicencestate == 2) {//审核中
                buttomLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(vehicle.roadcertifymemo);
                isEditable = false;
            } else if (vehicle.roadlicencestate == 3) {
                buttomLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(vehicle.roadcertifymemo);
                submitBtn.setText("修改");
                isEditable = false;
            } else if (vehicle.roadlicencestate == 4) {
                // In state 4 the hint text comes from roadupdatememo instead of roadcertifymemo,
                // and update states 0 and 3 show no hint at all.
                if (vehicle.roadupdatestate == 1) {//更新审核中
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.roadupdatememo);
                    isEditable = false;
                } else if (vehicle.roadupdatestate == 2) {
                    buttomLayout.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.roadupdatememo);
                    submitBtn.setText("修改");
                    isEditable = false;
                } else if (vehicle.roadupdatestate == 3 || vehicle.roadupdatestate == 0) {
                    buttomLayout.setVisibility(View.VISIBLE);
                    submitBtn.setText("更新");
                    hintLayout.setVisibility(View.GONE);
                    isEditable = false;
                } else if (vehicle.roadupdatestate == 4) {
                    buttomLayout.setVisibility(View.VISIBLE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.roadupdatememo);
                    submitBtn.setText("更新");
                    isEditable = false;
                }
            }
        }
    }

    //设置编辑模式
    public void setEditable(boolean isEditable) {
        // Each item's mode is switched only when its slot has a local path, so an empty slot is
        // left untouched. The parameter shadows the field of the same name: this method changes
        // only the items, and callers set the field themselves.
        if (isEditable) {
            if (!TextUtils.isEmpty(roadLicencePath)) {
                ((VehicleImageItem) flRoadLicence.getChildAt(0)).setModel(true);
            }
            if (!TextUtils.isEmpty(yearTrialPath)) {
                ((VehicleImageItem) yearTrialLayout.getChildAt(0)).setModel(true);
            }
        } else {
            if (!TextUtils.isEmpty(roadLicencePath)) {
                ((VehicleImageItem) flRoadLicence.getChildAt(0)).setModel(false);
            }
            if (!TextUtils.isEmpty(yearTrialPath)) {
                ((VehicleImageItem) yearTrialLayout.getChildAt(0)).setModel(false);
            }
        }
    }


    @Click(R.id.submitBtn)
    void submit(){
        // Example: a vehicle in state 0 shows 提交审核. Picking a licence photo sets roadLicencePath
        // at once, but uploadedRoadLicencePath is set only when the upload's success callback
        // returns a path, so pressing submit in between is refused with the uploading-or-failed
        // message.
        if (submitBtn.getText().equals("提交审核")) {//提交审核
            if (TextUtils.isEmpty(roadLicencePath)) {
                toastInfo("请上传道路许可证照片");
                return;
            }
            if (TextUtils.isEmpty(uploadedRoadLicencePath)) {
                toastInfo("道路许可证正在上传或者上传失败");
                return;
            }
            // With no local annual check photo, submission goes ahead and uploadedYearTrialPath is
            // passed on unchanged; on a fresh form it is null.
            if (!TextUtils.isEmpty(yearTrialPath)) {
                if (TextUtils.isEmpty(uploadedYearTrialPath)) {
                    toastInfo("年审照片正在上传或者上传失败");
                    return;
                }
            }
            //更新
            updateLicenseImage(vehicle.id,uploadedRoadLicencePath,uploadedYearTrialPath);

        } else if ((submitBtn.getText().equals("更新") || submitBtn.getText().equals("修改"))) {//修改、更新
            // The current label is posted on the bus before it is replaced, so subscribers receive
            // 更新 or 修改. Uploaded paths are kept, so resubmitting without new photos sends the same
            // URLs.
            BusProvider.getInstance().post(new ClickBtnEvent(submitBtn.getText().toString()));
            setEditable(true);
            submitBtn.setText("提交审核");
            isEditable = true;
            buttomLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
        }
    }

    //添加图片控件
    public void addImageItem() {
        //道路运输许可证
        VehicleImageItem roadLicenceItem = VehicleImageItem.build(getActivity());
        roadLicenceItem.setIsShuiyin(true);
        roadLicenceItem.setSendAgainListener(new VehicleImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String uri) {
                // Retries with the current roadLicencePath, ignoring the uri argument, and passes
                // type 1 so the callbacks update this slot.
                uploadFile(roadLicencePath, 1);
            }
        });

        roadLicenceItem.setDeleteListener(new VehicleImageItem.DeleteListener() {
            @Override
            public void deleteListener(String path) {
                // Clearing both paths makes the slot empty again: submit() then asks for a licence
                // photo, and a tap opens the picker if editing is on.
                roadLicencePath = null;
                uploadedRoadLicencePath = null;
            }
        });

        roadLicenceItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An uploaded image is previewed before anything else, even while editing, so
                // replacing a photo means deleting it through the item's delete listener first.
                // With nothing uploaded, a tap does nothing outside edit mode or while a local
                // file is still present, whose upload is retried through sendAgain.
                if (!TextUtils.isEmpty(uploadedRoadLicencePath)) {
                    lookBigImage(uploadedRoadLicencePath);
                    return;
                }

                if (!isEditable) {
                    return;
                }

                //选择图片
                if (TextUtils.isEmpty(roadLicencePath)) {
                    // imageType must be set before the popup opens, because onActivityResult reads
                    // it later to decide which slot receives the picked file.
                    imageType = 1;
                    showPop(v);
                }
            }
        });
        flRoadLicence.addView(roadLicenceItem);

        //年审照片
        VehicleImageItem yearTrialItem = VehicleImageItem.build(getActivity());
        yearTrialItem.setIsShuiyin(true);
        yearTrialItem.setSendAgainListener(new VehicleImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String uri) {
                // Mirrors the licence slot with type 2, so the upload and its callbacks target
                // yearTrialLayout and the annual check fields.
                uploadFile(yearTrialPath, 2);
            }
        });

        yearTrialItem.setDeleteListener(new VehicleImageItem.DeleteListener() {
            @Override
            public void deleteListener(String path) {
                yearTrialPath = null;
                uploadedYearTrialPath = null;
            }
        });

        yearTrialItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(uploadedYearTrialPath)) {
                    lookBigImage(uploadedYearTrialPath);
                    return;
                }

                if (!isEditable) {
                    return;
                }

                //选择图片
                if (TextUtils.isEmpty(yearTrialPath)) {
                    imageType = 2;
                    showPop(v);
                }
            }
        });
        yearTrialLayout.addView(yearTrialItem);
    }

    //查看大图
    public void lookBigImage(String url) {
        // Builds a one-element list marked as not local so PhotoViewActivity opens the server URL;
        // an empty url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> list = new ArrayList<>();
            ImageBean bean = new ImageBean();
            bean.isLocal = false;
            bean.url = url;
            list.add(bean);
            intent.putParcelableArrayListExtra("imageBean", (ArrayList) list);
            startActivity(intent);
        }
    }

    /**
     * 显示选择图片的弹出框
     *
     * @param v
     */
    public void showPop(View v) {
        // The popup is built once and reused. The screen is dimmed to 0.5 alpha on each show, and
        // the dismiss listener restores full alpha, so every way of closing the popup undoes the
        // dimming.
        if (photoPop == null) {
            photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundAlpha(0.5f);//0.0-1.0
            photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            photoPop.setBackgroundDrawable(cd);
            photoPop.setFocusable(true);
            photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha(0.5f);//0.0-1.0
            photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) {
        // Type 1 starts the camera with request code 111 and leaves the popup open;
        // onActivityResult closes it when the result arrives. Type 2 does not open the album
        // directly: it asks for storage permissions, and the album starts from
        // setPermissionOprate. Any other type just closes the popup.
        if (event.type == 1) {
            //相机
            startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()), 111);
        } else if (event.type == 2) {
            //本地
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }

            String[] permission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestPermission(permission, "该功能需要获取储存设备权限才可正常使用");
        } else {
            //取消
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    //添加权限的返回
    @Override
    public void setPermissionOprate(String[] permissions, boolean isGranted) {
        super.setPermissionOprate(permissions, isGranted);
        // The album is opened with request code 110, reporting zero images already chosen and a
        // maximum of one new image.
        if (isGranted) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            //已选中的照片数量
            intent.putExtra("imageCount", 0);
            //可新增的图片数量
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);

        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed first for every result, including cancelled ones.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        String url = "";

        // The album result needs both request and result code 110 and takes only the first path,
        // returning on an empty list. The camera result is accepted for any result code as long as
        // data is present. If the album returns null data, url stays empty and the method returns
        // below.
        if (requestCode == 110 && resultCode == 110) {//相册
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList != null && pathList.size() != 0) {
                    url = pathList.get(0);
                } else {
                    return;
                }
            }
        } else if (requestCode == 111 && data != null) {//相机
            url = data.getStringExtra("url");
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The path returned by BitmapUtil.getFileByName, not the picked one, becomes the local
        // path that is shown and uploaded. An imageType other than 1 or 2, such as 0 when no slot
        // has been tapped since creation, discards the result.
        if (imageType == 1) {
            roadLicencePath = BitmapUtil.getFileByName(getActivity(), url, 80);
            ((VehicleImageItem) flRoadLicence.getChildAt(0)).setImage(roadLicencePath, true);
            if (isEditable) {
                ((VehicleImageItem) flRoadLicence.getChildAt(0)).setModel(true);
            }
            //上传图片
            uploadFile(roadLicencePath, imageType);
        } else if (imageType == 2) {
            yearTrialPath = BitmapUtil.getFileByName(getActivity(), url, 80);
            ((VehicleImageItem) yearTrialLayout.getChildAt(0)).setImage(yearTrialPath, true);
            if (isEditable) {
                ((VehicleImageItem) yearTrialLayout.getChildAt(0)).setModel(true);
            }
            //上传图片
            uploadFile(yearTrialPath, imageType);
        }
    }

    /**
     * 上传图片
     *
     * @param url
     */
    public void uploadFile(String url, final int imageType) {
        // Returns without any callback when the path is empty or the file is missing, so the item
        // is not marked failed in that case.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        File file = new File(url);
        if (!file.exists()) {
            return;
        }

        // The upload is keyed to the current user's code with a jpg extension.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String path) {
                // The imageType parameter is captured here, not the field, so a later tap on the
                // other slot cannot redirect this upload's callbacks. A null path counts as a
                // failure and goes through fail() so the item shows its failed state.
                if (imageType == 1) {
                    if (path != null) {
                        uploadedRoadLicencePath = path;
                        ((VehicleImageItem) flRoadLicence.getChildAt(0)).uploadFinish();
                    } else {
                        fail("上传图片异常");
                    }
                } else if (imageType == 2) {
                    if (path != null) {
                        uploadedYearTrialPath = path;
                        ((VehicleImageItem) yearTrialLayout.getChildAt(0)).uploadFinish();
                    } else {
                        fail("上传图片异常");
                    }
                }
            }

            @Override
            public void fail(String res) {
                if (imageType == 1) {
                    ((VehicleImageItem) flRoadLicence.getChildAt(0)).uploadFail();
                } else if (imageType == 2) {
                    ((VehicleImageItem) yearTrialLayout.getChildAt(0)).uploadFail();
                }
                // Toasts whatever message fail receives, including the local 上传图片异常 text.
                toastInfo(res);
            }

            @Override
            public void progress(int progress) {
                if (imageType == 1) {
                    ((VehicleImageItem) flRoadLicence.getChildAt(0)).setProgress(progress);
                } else if (imageType == 2) {
                    ((VehicleImageItem) yearTrialLayout.getChildAt(0)).setProgress(progress);
                }
            }
        });
    }


    /**
     * roadLicenceUrl 道路许可证照片
     * yearTrialPath 年审图片
     */
    private void updateLicenseImage(final String id, final String roadLicenceUrl, final String yearTrialPath) {
        // The loading dialog stays up until one of the two listeners dismisses it.
        showLoadingDialog();
        final RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        final RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(roadLicenceUrl,yearTrialPath), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body. The system params name the
                // method driver.licence.update at version 1.0, and sign is called after every
                // field, session included, has been put, so it sees the complete map.
                Map<String, String> params = getSysParams("driver.licence.update", "1.0", HttpTool.APP_CODE);
                params.put("id", id);
                params.put("roadLicenceUrl", roadLicenceUrl);
                params.put("roadLicenceAnnualCheckUrl", yearTrialPath);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // Tagging with this fragment lets the queue cancel the request by that tag.
        request.setTag(this);
        // Timeout of 45000 ms, zero retries and a backoff multiplier of 1, so a slow server yields
        // one error callback rather than a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1));// 设置请求超时时间
        requestQueue.add(request);
    }



    public StringRequest.MyListener<String> RequestOkListener(final String roadLicenceUrl,final String yearTrialPath) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                RopStatusResult ropStatusResult = new Gson().fromJson(response, RopStatusResult.class);
                // Success needs both isSuccess() and state, and only then is the local vehicle
                // copy rewritten, so the screen shows review without reloading. Example: a vehicle
                // in state 4 with update state 2 keeps roadlicencestate 4 and gets roadupdatestate
                // 1 with the new memo, matching what setDate shows for update under review.
                if (ropStatusResult.isSuccess() && ropStatusResult.state) {
                    if (vehicle.roadlicencestate == 1||vehicle.roadlicencestate == 0) {
                        toastInfo("添加成功");
                        vehicle.roadlicenceurl = roadLicenceUrl;
                        vehicle.roadannualcheckurl = yearTrialPath;
                        vehicle.roadlicencestate = 2;
                        vehicle.roadcertifymemo = "更新审核中，预计处理时间：5分钟内完成";
                    } else {
                        toastInfo("修改成功");
                        vehicle.roadlicenceurl  = roadLicenceUrl;
                        vehicle.roadannualcheckurl = yearTrialPath;
                        if (vehicle.roadlicencestate == 3) {
                            vehicle.roadlicencestate = 2;
                        } else if (vehicle.roadlicencestate == 4) {
                            vehicle.roadupdatestate = 1;
                        }
                        vehicle.roadupdatememo = "更新审核中，预计处理时间：5分钟内完成";
                    }
                    // In every success branch the view switches to the review layout, and
                    // setEditable(false) turns off the items' edit mode.
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText("更新审核中，预计处理时间：5分钟内完成");
                    setEditable(false);
                } else if (ropStatusResult.needToast()) {
                    toastInfo(ropStatusResult.getErrorMsg());
                } else if (ropStatusResult.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Returns when isNull() is true, before the dialog or a toast is touched;
                // otherwise the Volley error is turned into a message for the user.
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));

            }
        };
    }


    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        // The dialog is created on first use and then reused; dismiss acts only while it is
        // showing, so a second call does nothing.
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

    @Subscribe
    public void deleteBackEvent(CarRoadLicenseActivity.DeleteBackEvent event) {
        // Sends the in-memory vehicle back to the host activity with result code 110, including
        // any state changed by a successful submit, then finishes the activity.
        Intent data = new Intent();
        data.putExtra("vehicle",vehicle);
        getActivity().setResult(110, data);
        getActivity().finish();
    }

    /*-------------------------------一个EVENT----------------------------------*/
    public class ClickBtnEvent {
        /**
         * Holds the button label posted from submit(), 更新 or 修改.
         */
        public String name = "";

        public ClickBtnEvent(String name) {
            this.name = name;
        }
    }

}
