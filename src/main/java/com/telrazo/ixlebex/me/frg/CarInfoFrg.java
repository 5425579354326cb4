/*
 * Shows and edits one vehicle's certification data: the plate number, the front and counterpart
 * pages of the driving licence, and the common-vehicle switch. afterView reads the vehicle and the
 * mode flags from the activity intent, builds the two image slots, and lays out the screen from
 * certifystate and updatestate. Picked photos go through showImage into uploadFile. certifyVehicle
 * sends only the server URLs that come back, and it creates or updates the record depending on
 * whether an id is present. Title buttons and popup choices arrive as Otto events through the
 * @Subscribe methods, and plate, camera and album results come back through onActivityResult.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.CertifyDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.AuthImageItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.CarInfoActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.activity.CarNumberAct;
import com.telrazo.ixlebex.me.activity.CarSubmitSuccessActivity;
import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.me.request.QueryCarLeaderListRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.ChoiceConfigSinglePop;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.CarNumPop;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_car_info)
public class CarInfoFrg extends BaseFragment {

    /**
     * hintLayout shows the review memo for vehicles under review. secondDrivingLv is shown only in
     * read-only mode when no counterpart image exists.
     */
    @ViewById
    LinearLayout hintLayout, secondDrivingLv;
    @ViewById
    RelativeLayout buttomLayout, carNumberLayout;
    @ViewById
    TextView carNumberText, stateContentText;
    @ViewById
    TextView submitBtn;
    /**
     * Each container holds one AuthImageItem at child index 0, added by addImageItem. Every later
     * cast of getChildAt(0) depends on that.
     */
    @ViewById
    FrameLayout zhengjianLayout, secondLv;
    @ViewById
    SwitchButton commonSwitch;
    @ViewById
    ImageView stateImage, tvCommon;
    /**
     * Stays visible over the submit area while the form is incomplete, and is hidden together with
     * enabling submitBtn.
     */
    @ViewById
    View coverText;
    @ViewById
    RelativeLayout rlCbHeader;

    /**
     * Set from the stored vehicle or from the plate-entry result. isSubmit reads it, but submit
     * reads the plate from carNumberText instead.
     */
    String carNumber;
    /**
     * These are only copied from an existing vehicle. For a new vehicle they stay at the int
     * default 0 and are sent that way.
     */
    int lengthId;
    int constructId;
    /**
     * Local file path, or stored path for an existing vehicle, of the front licence page. An empty
     * value means the slot is empty and a tap opens the picker.
     */
    String xingShiZhengPath;
    /**
     * Same role as xingShiZhengPath, for the counterpart page in the secondLv slot.
     */
    String runLincenceCounterpart;
    VehicleInformation vehicle;
    /**
     * Gates picking a new image in an empty slot. While false, a tap on an empty slot does
     * nothing.
     */
    boolean isEditable;
    /**
     * When true, a successful submit finishes the activity without opening the success screen.
     */
    boolean isSelect;
    /**
     * True when this screen was opened to revise an existing vehicle. The title handler then edits
     * in place instead of starting a new activity.
     */
    boolean isRevise;
    /**
     * Server URL returned by the upload, or the stored path for an existing vehicle. Only
     * non-empty uploaded values satisfy submit and isSubmit.
     */
    String uploadedXingShiZhengPath;
    String uploadedRunLincenceCounterpart;

    CarNumPop carNumPop;

    public static CarInfoFrg build() {
        return new CarInfoFrg_();
    }

    @AfterViews
    public void afterView() {
        // A missing "vehicle" extra leaves vehicle null, and setDate then treats the screen as a
        // new-vehicle form.
        vehicle = getActivity().getIntent().getParcelableExtra("vehicle");
        isRevise = getActivity().getIntent().getBooleanExtra("isRevise", false);
        isSelect = getActivity().getIntent().getBooleanExtra("isSelect", false);
        // Must run before setDate, because setDate casts the first child of zhengjianLayout and
        // secondLv to AuthImageItem. Without it those calls would fail on an empty container.
        addImageItem();
        setDate();
        if (isRevise) {
            // In revise mode, simulates a press of the "修改" title button, so the screen opens
            // straight into editing through the same path as a manual press.
            titleBtn(new TitleFragment.TitleButton("修改"));
        }
    }

    /**
     * Two branches. With no vehicle, the form is editable and empty with the common switch on.
     * With a vehicle, its plate, type ids, switch and image paths are copied and the form starts
     * read-only. Visibility then depends on certifystate, and updatestate is consulted when
     * certifystate is 4. Any other certifystate leaves the layouts as inflated.
     */
    public void setDate() {
        if (vehicle == null) {
            setEditable(true);
            submitBtn.setText("提交审核");
            isEditable = true;
            tvCommon.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            commonSwitch.setChecked(true);
            rlCbHeader.setVisibility(View.GONE);
        } else {
            carNumberText.setText(vehicle.platenumber);
            carNumber = vehicle.platenumber;
            constructId = vehicle.construct;
            lengthId = vehicle.length;
            commonSwitch.setChecked(vehicle.common);
            xingShiZhengPath = vehicle.runlicence;
            runLincenceCounterpart = vehicle.runLicenceCounterpart;
            // Stored images count as already uploaded, so an unchanged vehicle can pass the submit
            // checks without uploading again.
            uploadedXingShiZhengPath = xingShiZhengPath;
            uploadedRunLincenceCounterpart = runLincenceCounterpart;
            setEditable(false);
            ((AuthImageItem) zhengjianLayout.getChildAt(0)).setImage(
                    xingShiZhengPath);
            ((AuthImageItem) secondLv.getChildAt(0)).setImage(
                    runLincenceCounterpart);

            // State 1 reopens the form for editing with the memo shown. Submit stays disabled
            // behind coverText until an edit, an upload or a plate result re-enables it.
            if (vehicle.certifystate == 1) {
                isEditable = true;
                buttomLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                stateContentText.setText(vehicle.memo);
                rlCbHeader.setVisibility(View.GONE);
                setEditable(true);
                submitBtn.setText("提交审核");
                coverText.setVisibility(View.VISIBLE);
                submitBtn.setEnabled(false);
            } else if (vehicle.certifystate == 2) {
                buttomLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(vehicle.memo);
                rlCbHeader.setVisibility(View.GONE);
            } else if (vehicle.certifystate == 3) {
                buttomLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(vehicle.memo);
                rlCbHeader.setVisibility(View.GONE);
            } else if (vehicle.certifystate == 4) {
                // For certifystate 4 the memo comes from updatestatememo. updatestate 0 or 3 hides
                // both the hint and the bottom bar, and any other updatestate leaves them
                // unchanged.
                if (vehicle.updatestate == 1) {
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.updatestatememo);
                    rlCbHeader.setVisibility(View.GONE);
                } else if (vehicle.updatestate == 2) {
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.updatestatememo);
                    rlCbHeader.setVisibility(View.GONE);
                } else if (vehicle.updatestate == 3 || vehicle.updatestate == 0) {
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.GONE);
                    rlCbHeader.setVisibility(View.GONE);
                } else if (vehicle.updatestate == 4) {
                    buttomLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    stateContentText.setText(vehicle.updatestatememo);
                    rlCbHeader.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Switches the plate row and both image items between editing and viewing. An item's model is
     * set only when its slot has a path. In read-only mode secondDrivingLv appears only when the
     * counterpart image is missing.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            secondDrivingLv.setVisibility(View.GONE);
            carNumberLayout.setEnabled(true);
            if (!TextUtils.isEmpty(xingShiZhengPath))
                ((AuthImageItem) zhengjianLayout.getChildAt(0))
                        .setModel(true);
            if (!TextUtils.isEmpty(runLincenceCounterpart))
                ((AuthImageItem) secondLv.getChildAt(0))
                        .setModel(true);
        } else {
            carNumberLayout.setEnabled(false);
            if (!TextUtils.isEmpty(xingShiZhengPath))
                ((AuthImageItem) zhengjianLayout.getChildAt(0))
                        .setModel(false);
            if (!TextUtils.isEmpty(runLincenceCounterpart)) {
                ((AuthImageItem) secondLv.getChildAt(0)).setModel(false);
                secondDrivingLv.setVisibility(View.GONE);
            } else {
                secondDrivingLv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives every title-button event posted on the bus and dispatches on the button's display
     * name. "删除" deletes after confirmation, "撤销" withdraws the application, and "修改" enters edit
     * mode or relaunches in revise mode.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton button) {
        if (button.name.equals("删除")) {

            final TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
            twoBtnDialog.setMessage("删除车辆" + vehicle.platenumber);
            twoBtnDialog.setPositiveBtn("确定",
                    new TwoBtnDialog.OnBtnClickLisenner() {

                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // A common vehicle is refused with a one-button dialog. Otherwise
                            // fleet membership is checked first, and queryCarLeader decides
                            // whether a second confirmation is needed before deleteVehicle.
                            if (vehicle.common) {
                                MyCustomDialog dialog1 = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "提示",
                                        "常用车辆不允许删除",
                                        "确定");
                                twoBtnDialog.dismiss();
                                dialog1.show();
                            } else {
                                queryCarLeader(vehicle.platenumber);
                            }
                        }
                    });
            twoBtnDialog.show();

        } else if (button.name.equals("撤销")) {
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("撤销申请？");
            dialog.setMessage("车辆相关信息将不能保存");
            dialog.setPositiveBtn("确定",
                    new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // Withdrawal skips the fleet check and deletes straight away by id.
                            deleteVehicle(vehicle.id);
                        }
                    });
            dialog.show();
        } else if (button.name.equals("修改")) {
            if (isRevise) {
                // Posts the submit label as it stands before it is overwritten below, so
                // subscribers see the previous label.
                BusProvider.getInstance().post(
                        new ClickBtnEvent(submitBtn.getText().toString()));
                setEditable(true);
                if (vehicle.certifystate == 4) { // 牌照号码不允许修改
                    carNumberLayout.setEnabled(false);
                }
                submitBtn.setText("提交审核");
                isEditable = true;
                tvCommon.setVisibility(View.GONE);
                buttomLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                // Enabling here checks the local image paths, not the uploaded URLs. A later
                // upload callback recomputes the state through isSubmit.
                if (!TextUtils.isEmpty(carNumber) && !TextUtils.isEmpty(xingShiZhengPath) && !TextUtils.isEmpty(runLincenceCounterpart)) {
                    coverText.setVisibility(View.GONE);
                    submitBtn.setEnabled(true);
                } else {
                    coverText.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                }
            } else {
                // Outside revise mode, the activity is relaunched with isRevise set, and this one
                // finishes, so editing always happens in a fresh revise-mode screen.
                Intent intent = CarInfoActivity.intentBuilder(getActivity());
                intent.putExtra("vehicle", vehicle);
                intent.putExtra("isRevise", true);
                startActivityForResult(intent, 100);
                getActivity().finish();
            }

        }
    }

    /**
     * Bus payload that carries the submit button's label at the time of posting.
     */
    public class ClickBtnEvent {

        public String name;

        public ClickBtnEvent(String name) {
            this.name = name;
        }

    }

    /**
     * Works only while the button reads "提交审核". The checks run in order: plate, then both local
     * images, then both uploaded URLs, and the first failure shows a toast and stops. An existing
     * vehicle is sent only if isModify reports a change. A new one is sent with an empty id, which
     * selects the create method in certifyVehicle.
     */
    @Click
    void submit() {
        if (submitBtn.getText().equals("提交审核")) {
            String plateNumber = carNumberText.getText().toString().trim();
            // 如果牌照为空
            if (TextUtils.isEmpty(plateNumber)) {
                toastInfo("请输入车牌号");
                return;
            }

            // 行驶证正本图片为空
            if (TextUtils.isEmpty(xingShiZhengPath)) {
                toastInfo("请上传行驶证正页");
                return;
            }

            // 行驶证副本图片为空
            if (TextUtils.isEmpty(runLincenceCounterpart)) {
                toastInfo("请上传行驶证副页");
                return;
            }

            // 行驶证正本图片没有上传成功
            if (TextUtils.isEmpty(uploadedXingShiZhengPath)) {
                toastInfo("行驶证正页正在上传或者上传失败");
                return;
            }

            // 行驶证副本图片没有上传成功
            if (TextUtils.isEmpty(uploadedRunLincenceCounterpart)) {
                toastInfo("行驶证副页正在上传或者上传失败");
                return;
            }

            if (vehicle != null && !TextUtils.isEmpty(vehicle.id)) {
                if (vehicle.isModify(vehicle.id, plateNumber, lengthId,
                        constructId, uploadedXingShiZhengPath,
                        uploadedRunLincenceCounterpart)) {
                    certifyVehicle(vehicle.id, plateNumber, lengthId,
                            constructId, uploadedXingShiZhengPath,
                            uploadedRunLincenceCounterpart);
                    // Only the update path posts this event. The create path does not.
                    BusProvider.getInstance().post(
                            new ClickBtnEvent(submitBtn.getText().toString()));
                } else
                    toastInfo("请先修改资料");
            } else {
                certifyVehicle("", plateNumber, lengthId, constructId,
                        uploadedXingShiZhengPath, uploadedRunLincenceCounterpart);
            }
        }
    }

    /**
     * Opens plate entry and pre-fills the current plate if one exists. The reply comes back as
     * request code 100 in onActivityResult.
     */
    @Click
    void carNum(View v) {
        Intent intent = new Intent(getActivity(), CarNumberAct.class);
        if (!TextUtils.isEmpty(carNumberText.getText().toString().trim())) {
            intent.putExtra("carNumber", carNumberText.getText().toString()
                    .trim());
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Builds the two image slots with the same wiring. Delete clears both the local and uploaded
     * paths and disables submit. Retry uploads the current local path again. A tap on a filled,
     * uploaded slot opens the remote image in PhotoViewActivity. A tap on a filled slot that is
     * not uploaded yet does nothing. A tap on an empty slot opens the picker only when editable.
     */
    public void addImageItem() {
        AuthImageItem zhengjianItem = AuthImageItem.build(getActivity());
        zhengjianItem.setDeleteListener(new AuthImageItem.DeleteListener() {

            @Override
            public void deleteListener(String path) {
                xingShiZhengPath = null;
                uploadedXingShiZhengPath = null;
                coverText.setVisibility(View.VISIBLE);
                submitBtn.setEnabled(false);
            }

        });
        zhengjianItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {

            @Override
            public void sendAgainListener(String path) {
                // Type 0 routes the upload result to the front-page fields.
                uploadFile(xingShiZhengPath, 0);
            }
        });
        zhengjianItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(xingShiZhengPath)) {
                    if (!TextUtils.isEmpty(uploadedXingShiZhengPath)) {
                        Intent intent = PhotoViewActivity
                                .intentBuilder(getActivity());
                        List<ImageBean> results = new ArrayList<>();
                        ImageBean imageBean = new ImageBean();
                        imageBean.isLocal = false;
                        imageBean.url = uploadedXingShiZhengPath;
                        results.add(imageBean);
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) results);
                        startActivity(intent);
                    }
                } else {
                    if (!isEditable) {
                        return;
                    }
                    // Recorded before the picker opens, because the photo comes back
                    // asynchronously and showImage reads imageType to choose the slot.
                    imageType = 0;
                    showCertifyDialog(v, R.drawable.pic_zjsl_xsz);
                }
            }
        });
        zhengjianLayout.addView(zhengjianItem);
        AuthImageItem secondDrivingItem = AuthImageItem.build(getActivity());
        secondDrivingItem.setDeleteListener(new AuthImageItem.DeleteListener() {

            @Override
            public void deleteListener(String path) {
                runLincenceCounterpart = null;
                uploadedRunLincenceCounterpart = null;
                coverText.setVisibility(View.VISIBLE);
                submitBtn.setEnabled(false);

            }
        });
        secondDrivingItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {

            @Override
            public void sendAgainListener(String path) {
                uploadFile(runLincenceCounterpart, 1);
            }
        });
        secondDrivingItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(runLincenceCounterpart)) {
                    if (!TextUtils.isEmpty(uploadedRunLincenceCounterpart)) {
                        Intent intent = PhotoViewActivity
                                .intentBuilder(getActivity());
                        List<ImageBean> results = new ArrayList<>();
                        ImageBean imageBean = new ImageBean();
                        imageBean.isLocal = false;
                        imageBean.url = uploadedRunLincenceCounterpart;
                        results.add(imageBean);
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) results);
                        startActivity(intent);
                    }
                } else {
                    if (!isEditable) {
                        return;
                    }
                    // Type 1 marks the counterpart slot. The same sample drawable is shown for
                    // both pages.
                    imageType = 1;
                    showCertifyDialog(v, R.drawable.pic_zjsl_xsz);
                }
            }
        });
        // Inserted at index 0 so that getChildAt(0) finds this item whatever else secondLv
        // contains.
        secondLv.addView(secondDrivingItem, 0);
    }

    /**
     * Shows a sample-image dialog first. Its click handler opens the camera/album popup anchored
     * to the tapped view.
     */
    public void showCertifyDialog(final View view, int id) {
        CertifyDialog dialog = new CertifyDialog(getActivity());
        dialog.setImageID(id);
        dialog.setOnClickListener(new CertifyDialog.CertifyDialogClickListener() {

            @Override
            public void clickListener() {
                showPop(view);
            }

        });
        dialog.show();
    }

    PopupWindow photoPop;

    /**
     * The popup is built on first use and reused afterwards. Each show dims the window to 0.5
     * alpha, and the dismiss listener restores it to 1. The choice comes back as a PopOprateEvent
     * in popEvent.
     */
    public void showPop(View view) {
        if (photoPop == null) {
            photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), false),
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            backgroundAlpha(0.5f);
            photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            Drawable mBackgroundDrawable = new ColorDrawable(
                    Color.TRANSPARENT);
            photoPop.setBackgroundDrawable(mBackgroundDrawable);
            photoPop.setFocusable(true);
            photoPop.setAnimationStyle(com.telrazo.ixlebex.R.style.pop_translate_top_buttom);
            photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 0 selects the front page. showImage treats every other value as the counterpart page.
     */
    private int imageType;

    /**
     * Camera (type 1) leaves the popup open, and onActivityResult dismisses it. Album (type 2)
     * closes it and asks for storage permissions, with the answer arriving in setPermissionOprate.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) { //type:1为拍照，2为相册，其他为取消
        if (event.type == 1) {
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);
        } else if (event.type == 2) {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermission(permissions, "该功能需要获取储存设备权限才可正常使用");
        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isAllGranted) {
        super.setPermissionOprate(permissions, isAllGranted);
        if (isAllGranted) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismissed on every result, which also closes the popup left open by the camera path.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // The album must reply with result code 110 and at least one path, and only the first path
        // is used. The camera (111) needs only non-null data carrying "url".
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> pathList = data.getStringArrayListExtra("pathList");
            if (pathList == null || pathList.size() == 0) {
                return;
            }
            showImage(pathList.get(0));
        } else if (requestCode == 111 && data != null) {
            showImage(data.getStringExtra("url"));
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            carNumber = data.getStringExtra("carNumber");
            if (!TextUtils.isEmpty(carNumber)) {
                carNumberText.setText(carNumber);
                if (!TextUtils.isEmpty(xingShiZhengPath) && !TextUtils.isEmpty(runLincenceCounterpart)) {
                    coverText.setVisibility(View.GONE);
                    submitBtn.setEnabled(true);
                } else {
                    coverText.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Empty paths are ignored. Otherwise the picked file is passed through
     * BitmapUtil.getFileByName, and the returned path becomes the slot's local path. It is shown
     * with the upload flag set, its item gets edit mode if the form is editable, and the upload
     * starts right away.
     */
    public void showImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (imageType == 0) { // 上正面行驶证
            xingShiZhengPath = BitmapUtil.getFileByName(
                    getActivity(), path, 80);
            ((AuthImageItem) zhengjianLayout.getChildAt(0))
                    .setImage(xingShiZhengPath, true);
            if (isEditable)
                ((AuthImageItem) zhengjianLayout.getChildAt(0))
                        .setModel(true);
            uploadFile(xingShiZhengPath, imageType);
        } else {
            runLincenceCounterpart = BitmapUtil
                    .getFileByName(getActivity(), path, 80);
            ((AuthImageItem) secondLv.getChildAt(0))
                    .setImage(runLincenceCounterpart, true);
            if (isEditable)
                ((AuthImageItem) secondLv.getChildAt(0))
                        .setModel(true);
            uploadFile(runLincenceCounterpart, imageType);
        }

    }

    /**
     * A missing path or file returns silently, leaving the slot without an uploaded URL. Each
     * callback first returns if isNull() reports true. The type argument picks which field and
     * item receive the result.
     */
    public void uploadFile(String filePath, final int type) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        FileUpload upload = new FileUpload(getUserInfo().userCode, "jpg",
                HttpTool.File_UP_NEW_URL);
        upload.uploadhttp(getActivity(), file, false,
                new FileUpload.FileUploadListener2() {

                    @Override
                    public void success(String url) {
                        if (isNull())
                            return;
                        // A null URL is routed into fail, so the item shows the upload failure and
                        // the toast, the same as a transport error.
                        if (url != null) {
                            switch (type) {
                                case 0:
                                    uploadedXingShiZhengPath = url;
                                    if (zhengjianLayout != null)
                                        ((AuthImageItem) zhengjianLayout
                                                .getChildAt(0)).uploadFinish();
                                    break;
                                case 1:
                                    uploadedRunLincenceCounterpart = url;
                                    if (secondLv != null) {
                                        ((AuthImageItem) secondLv
                                                .getChildAt(0)).uploadFinish();
                                    }
                                    break;
                            }
                            // The submit state is recomputed after every successful upload. With a
                            // plate and only one URL, for example, it stays disabled.
                            if (isSubmit()) {
                                coverText.setVisibility(View.GONE);
                                submitBtn.setEnabled(true);
                            } else {
                                coverText.setVisibility(View.VISIBLE);
                                submitBtn.setEnabled(false);
                            }
                        } else {
                            fail("上传图片异常");
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        if (isNull())
                            return;
                        if (type == 0) {
                            ((AuthImageItem) zhengjianLayout.getChildAt(0)).uploadFail();
                        } else if (type == 1) {
                            ((AuthImageItem) secondLv.getChildAt(0)).uploadFail();
                        }
                        toastInfo(msg);
                    }

                    @Override
                    public void progress(int progress) {
                        if (isNull())
                            return;
                        // Only the front-page item receives progress updates.
                        if (type == 0) {
                            ((AuthImageItem) zhengjianLayout.getChildAt(0))
                                    .setProgress(progress);
                        }
                    }
                });

    }

    /**
     * True only when the plate and both server URLs are non-empty. This is stricter than the
     * local-path checks used after the title and plate-entry actions.
     */
    public boolean isSubmit() {
        return !TextUtils.isEmpty(carNumber)
                && !TextUtils.isEmpty(uploadedXingShiZhengPath)
                && !TextUtils.isEmpty(uploadedRunLincenceCounterpart);
    }

    /**
     * If the given window is already showing, it is returned unchanged and nothing else runs.
     * Otherwise a new single-choice window is built from the map, shown at the bottom of the
     * fragment's view with dimming, and returned so the caller can pass it back next time.
     */
    public PopupWindow showPop(PopupWindow targetView, LinkedHashMap<String, String> map, String selectTxt, String title) {
        if (targetView != null && targetView.isShowing()) {
            return targetView;
        }
        ChoiceConfigSinglePop choiceConfigPop = ChoiceConfigSinglePop.build(getActivity());
        choiceConfigPop.setData(map, selectTxt, title, false);
        PopupWindow infoPop = new PopupWindow(choiceConfigPop,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Drawable mBackgroundDrawable = new ColorDrawable(
                Color.TRANSPARENT);
        infoPop.setBackgroundDrawable(mBackgroundDrawable);
        infoPop.setFocusable(true);
        infoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        infoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        infoPop.showAtLocation(getView(), Gravity.BOTTOM, 0,
                0);
        return infoPop;
    }

    /**
     * A non-empty id selects the update method and adds the id. An empty id selects the create
     * method. The lengths and type ids are sent as decimal strings.
     */
    private void certifyVehicle(final String id, final String plateNumber,
                                final int length, final int construct,
                                final String runLincence,
                                final String runLincenceCounterpart) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(id, plateNumber, length, construct, runLincence),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params;
                if (!TextUtils.isEmpty(id)) {
                    params = getSysParams(
                            "driver.update.certify.vehicle", "1.0",
                            HttpTool.APP_CODE);
                    params.put("id", id);
                } else {
                    params = getSysParams(
                            "driver.certify.vehicle", "1.0",
                            HttpTool.APP_CODE);
                }
                params.put("plateNumber", plateNumber);
                params.put("length", "" + length);
                params.put("construct", "" + construct);
                params.put("runLincence", runLincence);
                params.put("runLincenceCounterpart",
                        runLincenceCounterpart);
                // Sign is applied only after the session and every business parameter have been
                // added to the map.
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets Volley cancel this request by tag through the queue.
        request.setTag(this);
        // 15 * 3000 gives a 45000 ms socket timeout, with 0 retries and a backoff multiplier of 1,
        // so the submit is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 3000, 0, 1));
        queue.add(request);
    }

    /**
     * On success, the local vehicle is updated. An update marks updatestate 1. A create builds a
     * new VehicleInformation with the returned id and certifystate 2. Plate, front licence, length
     * and type are copied before the screen finishes. Errors are handled in order: failure with a
     * message shows a toast, and a session error refreshes the session. Any exception, including a
     * null result from Gson on an empty body, ends in a generic toast.
     */
    public StringRequest.MyListener<String> RequestOkListener(final String id, final String plateNumber,
                                                final int length, final int construct, final String runLincence) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request req) {
                dismissLoadingDialog();
                try {
                    Data status = new Gson().fromJson(
                            response, Data.class);
                    if (status.isSuccess() && status.state) {
                        if (!TextUtils.isEmpty(id)) {
                            vehicle.updatestate = 1;
                            vehicle.updatestatememo = "等待审核";
                            toastInfo("修改车辆信息成功");
                        } else {
                            vehicle = new VehicleInformation();
                            vehicle.id = status.id;
                            vehicle.certifystate = 2;
                            vehicle.memo = "等待审核";
                            toastInfo("添加车辆成功");
                        }

                        vehicle.platenumber = plateNumber;
                        vehicle.runlicence = runLincence;
                        vehicle.length = length;
                        vehicle.construct = construct;
                        // The success screen is skipped when the screen was opened for selection.
                        // The activity finishes either way.
                        if (!isSelect) {
                            Intent intent = CarSubmitSuccessActivity
                                    .intentBuilder(getActivity());
                            startActivity(intent);
                        }
                        getActivity().finish();
                    } else if (status.needToast()) { // 失败
                        toastInfo(status.getErrorMsg());
                    } else if (status.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastInfo("提交结果异常，请稍后查看车辆状态");
                }
            }
        };
    }

    /**
     * Extends the status result with the id the server returns when a vehicle is created.
     */
    public class Data extends RopStatusResult {
        public String id;
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching the dialog or showing a toast when isNull() reports
                // true.
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper
                        .getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Sends the delete method with the vehicle id and session, using the same signing and the same
     * single-attempt 45000 ms policy as certifyVehicle.
     */
    private void deleteVehicle(final String id) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, HttpTool.OTHER_URL,
                RequestDelOkListener(),
                RequestDelErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params;
                params = getSysParams(
                        "driver.delete.vehicle", "1.0",
                        HttpTool.APP_CODE);
                params.put("id", id);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 3000, 0, 1));
        queue.add(request);
    }

    /**
     * Closes the screen on success. A failure shows the server message, or refreshes the session
     * when it has expired. Unlike the submit listener, this one does not catch parse errors.
     */
    public StringRequest.MyListener<String> RequestDelOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request req) {
                dismissLoadingDialog();
                RopStatusResult status = new Gson().fromJson(
                        response, RopStatusResult.class);
                if (status.isSuccess() && status.state) {
                    toastInfo("删除车辆信息成功");
                    getActivity().finish();
                } else if (status.needToast()) { // 失败
                    toastInfo(status.getErrorMsg());
                } else if (status.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(req);
                }
            }
        };
    }

    public Response.ErrorListener RequestDelErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper
                        .getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Created once on first use and reused by both the submit and the delete requests.
     */
    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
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
     * Hands the current vehicle, possibly updated by a submit, back to the caller under result
     * code 110 and closes the screen.
     */
    @Subscribe
    public void deleteBackEvent(CarInfoActivity.DeleteBackEvent event) {
        Intent intent = new Intent();
        intent.putExtra("vehicle", vehicle);
        getActivity().setResult(110, intent);
        getActivity().finish();
    }

    /**
     * Looks up the fleets that contain this plate. A non-empty list asks for a second confirmation
     * before deleting, and an empty or null list deletes at once. A malformed response shows a
     * toast and deletes nothing.
     */
    public void queryCarLeader(String plateNumber) {
        frgShowLoadingDialog("请稍后...");
        QueryCarLeaderListRequest request = new QueryCarLeaderListRequest(getActivity());
        request.setParam(plateNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String responseInfo, Request<String> request) {

                if (isNull())
                    return;
                frgDismissLoadingDialog();
                try {
                    Type listType = new TypeToken<ListResponse<DriverCaptainBean>>() {}.getType();
                    ListResponse<DriverCaptainBean> response = new Gson().fromJson(responseInfo, listType);
                    if (response.isSuccess()) {
                        if (response.list != null && response.list.size() > 0) {
                            final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setMessage("该车辆已加入车队，是否确定删除");
                            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    deleteVehicle(vehicle.id);
                                }
                            });
                            dialog.show();

                        } else {
                            deleteVehicle(vehicle.id);
                        }
                    } else if (response.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (response.needToast()) {
                        toastInfo(response.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("查询车队信息失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // The loading dialog is dismissed before the isNull check, unlike in onSuccess, so
                // it closes even when the toast is skipped.
                frgDismissLoadingDialog();
                if (isNull())
                    return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }
}
