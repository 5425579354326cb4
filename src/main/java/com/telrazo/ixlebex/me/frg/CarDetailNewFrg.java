/*
 * Shows one vehicle's certification details (plate, permit numbers, document and photo images with
 * their review states) and lets the driver open the edit screens or delete the vehicle. The
 * vehicle arrives as the "vehicle" parcelable argument set by build and is read in afterView.
 * Every refresh of the screen goes through setData(), including after an edit screen hands back an
 * updated vehicle through onActivityResult. Scrolling the content drives setTitleColor through the
 * shared currentScrollPosition and titleHeight fields. Deletion is a chain: titleBtn, then
 * queryCarLeader, then deleteVehicle. Each step starts the next only on the expected answer, and
 * the chain ends by finishing the host activity.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.CarPhotoAct;
import com.telrazo.ixlebex.me.activity.RoadPermitAct;
import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.me.request.QueryCarLeaderListRequest;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.ColorUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.ScrollListenerView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.math.BigDecimal;
import java.util.Map;

public class CarDetailNewFrg extends BaseFragment {

    /**
     * Each document image view has a matching placeholder layout: carFront, carBack, xukezheng,
     * niansheng, xingshi, and the secondDriving pair. setData makes exactly one of each pair
     * visible, depending on whether the vehicle holds a URL for that document.
     */
    LinearLayout carFrontLayout, carBackLayout, xukezhengLayout, nianshengLayout, xingShiLayout;
    ImageView carFrontImage, carBackImage, xingshiImage, xukezhengImage, nianshengImage, cyImage;
    TextView carNumberTv, permitNoTv, roadLicenceNoTv, tvCarInfoDes, tvCarPhotoDes, tvRoadLicenceDes;
    ScrollListenerView parentLv;
    LinearLayout secondDrivingLv;
    ImageView secondDrivingIv;
    /**
     * These four title-bar views are public and are recolored on every scroll step by
     * setTitleColor.
     */
    public TextView deleteTv, carNumTv;
    View titleBg;
    public ImageView backIv;

    /**
     * The vehicle currently displayed; it is replaced by setData(VehicleInformation) and by
     * results from the edit screens. It stays null when the fragment was created without
     * arguments, and setData() then leaves the views untouched.
     */
    VehicleInformation vehicle;

    /**
     * Instantiates CarDetailNewFrg_ rather than this class and stores the vehicle under the
     * "vehicle" key. afterView reads the vehicle back from that same key.
     */
    public static CarDetailNewFrg build(VehicleInformation vehicle) {
        CarDetailNewFrg frg = new CarDetailNewFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicle", vehicle);
        frg.setArguments(bundle);
        return frg;
    }

    public void afterView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            vehicle = bundle.getParcelable("vehicle");
        }
        // The 44 dp title bar height in pixels is the scroll distance over which the title fully
        // changes color.
        titleHeight = DimenTool.dip2px(getBaseActivity(), 44);
        parentLv.setOnScrollChanged((x, y, oldx, oldy) -> {
            // Clamps the scroll offset to the range 0 to titleHeight so the color rate stays
            // between 0 and 1. With titleHeight 132, y = 300 gives 132 and y = -20 gives 0.
            if (y > titleHeight) {
                currentScrollPosition = titleHeight;
            } else {
                currentScrollPosition = Math.max(y, 0);
            }
            setTitleColor();
        });

        // First fill of the views from the argument vehicle; any later refresh calls setData()
        // again.
        setData();
    }

    /**
     * A null vehicle is ignored, so the previously shown vehicle and its views stay as they are.
     */
    public void setData(VehicleInformation vehicle) {
        if (vehicle != null) {
            this.vehicle = vehicle;
            setData();
        }
    }

    /**
     * Both values are in pixels and are written only by afterView and its scroll listener;
     * setTitleColor divides one by the other.
     */
    int titleHeight;
    int currentScrollPosition;

    // Fades the title bar from green to white as the content scrolls under it
    public void setTitleColor() {
        // BigDecimal.valueOf(double) yields scale 1 for these small pixel values (for example 50
        // becomes 50.0), and divide keeps that scale, rounding up. With titleHeight 132 and
        // position 50, 50.0 / 132.0 = 0.378... becomes 0.4. Position 60 gives 0.4545..., which
        // rounds up to 0.5.
        BigDecimal b1 = BigDecimal.valueOf(Double.valueOf(currentScrollPosition));
        BigDecimal b2 = BigDecimal.valueOf(Double.valueOf(titleHeight));
        float rate = b1.divide(b2, BigDecimal.ROUND_UP).floatValue();

        carNumTv.setTextColor(ColorUtil.Companion.calculateColor("#FFFFFFFF", "#FF333333", rate));
        deleteTv.setTextColor(ColorUtil.Companion.calculateColor("#FFFFFFFF", "#FF333333", rate));
        titleBg.setBackgroundColor(ColorUtil.Companion.calculateColor("#ff01D28E", "#FFFFFFFF", rate));

        // Once the rate reaches 0.5, the back icon switches to its black drawable. The same
        // threshold picks the status bar's light or dark mode below.
        if (rate >= 0.5) {
            backIv.setImageResource(R.drawable.nav_back_black);
        } else {
            backIv.setImageResource(R.drawable.nav_back);
        }
        // The status bar receives the same interpolated color as titleBg so the two stay in step
        // while scrolling.
        getBaseActivity().setStatusBar(ColorUtil.Companion.calculateColor("#ff01D28E", "#FFFFFFFF", rate), rate >= 0.5 ? true : false);
    }

    public void setData() {
        // setData can be called through the public setData(VehicleInformation) while the fragment
        // is detached; every later step needs the activity for sizes and image loading.
        if (getActivity() == null) return;
        if (vehicle != null) {
            if (!TextUtils.isEmpty(vehicle.businesslicencecode)) {
                permitNoTv.setText(vehicle.businesslicencecode);
            } else {
                permitNoTv.setText("--");
            }
            // The cyImage badge is shown only for vehicles flagged common; titleBtn uses the same
            // flag to refuse deletion.
            if (vehicle.common) {
                cyImage.setVisibility(View.VISIBLE);
            } else {
                cyImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(vehicle.platenumber)) {
                carNumberTv.setVisibility(View.VISIBLE);
                carNumberTv.setText(vehicle.platenumber);
            } else {
                carNumberTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(vehicle.roadlicence)) {
                roadLicenceNoTv.setText(vehicle.roadlicence);
            } else {
                roadLicenceNoTv.setText("--");
            }

            RoundedCorners corners = new RoundedCorners(DimenTool.dip2px(getActivity(), 5));
            // Two images sit side by side with 42 dp of margins taken out. On a 1080 px screen
            // where 42 dp is 126 px, each image is (1080 - 126) / 2 = 477 px wide and 105 dp high,
            // with 5 dp rounded corners.
            int imgW = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 42)) / 2;
            int imgH = DimenTool.dip2px(getActivity(), 105);
            RequestOptions options = RequestOptions.bitmapTransform(corners).override(imgW, imgH)
                    .error(R.drawable.ico_fail_small).placeholder(R.drawable.img_loading);
            if (TextUtils.isEmpty(vehicle.runlicence)) { // 行驶证
                xingshiImage.setVisibility(View.GONE);
                xingShiLayout.setVisibility(View.VISIBLE);
            } else {
                xingshiImage.setVisibility(View.VISIBLE);
                xingShiLayout.setVisibility(View.GONE);
                // Both run licence sides load through Glide with the shared options above; the
                // other four images use the Volley ImageLoader instead.
                Glide.with(getActivity())
                        .load(Rop.getUrl(getActivity(), vehicle.runlicence))
                        .apply(options)
                        .into(xingshiImage);
            }

            if (TextUtils.isEmpty(vehicle.runLicenceCounterpart)) { // 行驶证副本
                secondDrivingIv.setVisibility(View.GONE);
                secondDrivingLv.setVisibility(View.VISIBLE);
            } else {
                secondDrivingIv.setVisibility(View.VISIBLE);
                secondDrivingLv.setVisibility(View.GONE);
                Glide.with(getActivity())
                        .load(Rop.getUrl(getActivity(), vehicle.runLicenceCounterpart))
                        .apply(options)
                        .into(secondDrivingIv);
            }

            if (TextUtils.isEmpty(vehicle.vehicleimage1)) {
                carFrontImage.setVisibility(View.GONE);
                carFrontLayout.setVisibility(View.VISIBLE);
            } else {
                carFrontImage.setVisibility(View.VISIBLE);
                carFrontLayout.setVisibility(View.GONE);
                // The Volley loader fetches the image at most half the screen width by 100 dp and
                // shows ico_fail_small both while loading and on error.
                BaseVolley.getImageLoader(getActivity())
                        .get(Rop.getUrl(getActivity(), vehicle.vehicleimage1),
                                ImageLoader.getImageListener(carFrontImage, R.drawable.ico_fail_small, R.drawable.ico_fail_small),
                                DimenTool.getWidthPx(getActivity()) / 2, DimenTool.dip2px(getActivity(), 100));
            }

            if (TextUtils.isEmpty(vehicle.vehicleimage2)) {
                carBackImage.setVisibility(View.GONE);
                carBackLayout.setVisibility(View.VISIBLE);
            } else {
                carBackImage.setVisibility(View.VISIBLE);
                carBackLayout.setVisibility(View.GONE);
                BaseVolley.getImageLoader(getActivity())
                        .get(Rop.getUrl(getActivity(), vehicle.vehicleimage2),
                                ImageLoader.getImageListener(carBackImage, R.drawable.ico_fail_small, R.drawable.ico_fail_small),
                                DimenTool.getWidthPx(getActivity()) / 2, DimenTool.dip2px(getActivity(), 100));
            }

            if (TextUtils.isEmpty(vehicle.roadlicenceurl)) {
                xukezhengImage.setVisibility(View.GONE);
                xukezhengLayout.setVisibility(View.VISIBLE);
            } else {
                xukezhengImage.setVisibility(View.VISIBLE);
                xukezhengLayout.setVisibility(View.GONE);
                BaseVolley.getImageLoader(getActivity())
                        .get(Rop.getUrl(getActivity(), vehicle.roadlicenceurl),
                                ImageLoader.getImageListener(xukezhengImage, R.drawable.ico_fail_small, R.drawable.ico_fail_small),
                                DimenTool.getWidthPx(getActivity()) / 2, DimenTool.dip2px(getActivity(), 100));
            }

            if (TextUtils.isEmpty(vehicle.roadannualcheckurl)) {
                nianshengImage.setVisibility(View.GONE);
                nianshengLayout.setVisibility(View.VISIBLE);
            } else {
                nianshengImage.setVisibility(View.VISIBLE);
                nianshengLayout.setVisibility(View.GONE);
                BaseVolley.getImageLoader(getActivity())
                        .get(Rop.getUrl(getActivity(), vehicle.roadannualcheckurl),
                                ImageLoader.getImageListener(nianshengImage, R.drawable.ico_fail_small, R.drawable.ico_fail_small),
                                DimenTool.getWidthPx(getActivity()) / 2, DimenTool.dip2px(getActivity(), 100));
            }

            // The certification label comes from certifystate 1 to 4. Only state 4 looks further
            // at updatestate, where 0 and 3 both mean certified. An unlisted state or updatestate
            // leaves the label text unchanged.
            if (vehicle.certifystate == 1) {
                tvCarInfoDes.setText("未认证");
            } else if (vehicle.certifystate == 2) {
                tvCarInfoDes.setText("审核中");
            } else if (vehicle.certifystate == 3) {
                tvCarInfoDes.setText("审核未通过");
            } else if (vehicle.certifystate == 4) {
                if (vehicle.updatestate == 0 || vehicle.updatestate == 3) {
                    tvCarInfoDes.setText("已认证");
                } else if (vehicle.updatestate == 1) {
                    tvCarInfoDes.setText("更新中");
                } else if (vehicle.updatestate == 2) {
                    tvCarInfoDes.setText("更新未通过");
                } else if (vehicle.updatestate == 4) {
                    tvCarInfoDes.setText("证件需更新");
                }
            }
            // Runs after the state mapping, so an invalidated vehicle always shows this label,
            // whatever its states.
            if (vehicle != null && vehicle.invalidflag) {
                tvCarInfoDes.setText("已失效");
            }
            // Photo states 2 to 4 pick a label. For any other state, the label is set only when
            // both photos are missing; with one photo present, it keeps its earlier text.
            if (vehicle.vehiclephotostate == 2) {
                tvCarPhotoDes.setText("审核中");
            } else if (vehicle.vehiclephotostate == 3) {
                tvCarPhotoDes.setText("审核未通过");
            } else if (vehicle.vehiclephotostate == 4) {
                if (vehicle.photoupdatestate == 0 || vehicle.photoupdatestate == 3) {
                    tvCarPhotoDes.setText("已认证");
                } else if (vehicle.photoupdatestate == 1) {
                    tvCarPhotoDes.setText("更新中");
                } else if (vehicle.photoupdatestate == 2) {
                    tvCarPhotoDes.setText("更新失败");
                } else if (vehicle.photoupdatestate == 4) {
                    tvCarPhotoDes.setText("证件需更新");
                }
            } else {
                if (TextUtils.isEmpty(vehicle.vehicleimage1) && TextUtils.isEmpty(vehicle.vehicleimage2)) {
                    tvCarPhotoDes.setText("未添加");
                }
            }

            // Follows the same pattern as the photo label, using roadlicencestate and
            // roadupdatestate. The fallback applies only when the road licence image URL is empty.
            if (vehicle.roadlicencestate == 2) {
                tvRoadLicenceDes.setText("审核中");
            } else if (vehicle.roadlicencestate == 3) {
                tvRoadLicenceDes.setText("审核未通过");
            } else if (vehicle.roadlicencestate == 4) {
                if (vehicle.roadupdatestate == 0 || vehicle.roadupdatestate == 3) {
                    tvRoadLicenceDes.setText("已认证");
                } else if (vehicle.roadupdatestate == 1) {
                    tvRoadLicenceDes.setText("更新中");
                } else if (vehicle.roadupdatestate == 2) {
                    tvRoadLicenceDes.setText("更新失败");
                } else if (vehicle.roadupdatestate == 4) {
                    tvRoadLicenceDes.setText("证件需更新");
                }
            } else {
                if (TextUtils.isEmpty(vehicle.roadlicenceurl)) {
                    tvRoadLicenceDes.setText("未添加");
                }
            }

            // The title shows the plate number, or a generic detail title when the plate is empty.
            String carNo = vehicle.platenumber;
            int state = vehicle.certifystate;
            if (TextUtils.isEmpty(carNo)) {
                carNumTv.setText("车辆详情");
            } else {
                carNumTv.setText(carNo);
            }
            // Delete is offered for state 3, and for state 4 when updatestate is 0, 2 or 3. It is
            // hidden in every other case, including an update in progress (updatestate 1).
            if (state == 1) {
                deleteTv.setVisibility(View.GONE);
            } else if (state == 2) {
                deleteTv.setVisibility(View.GONE);
            } else if (state == 3) {
                deleteTv.setVisibility(View.VISIBLE);
            } else if (state == 4) {
                if (vehicle.updatestate == 1) {
                    deleteTv.setVisibility(View.GONE);
                } else if (vehicle.updatestate == 2 || vehicle.updatestate == 3
                        || vehicle.updatestate == 0) {
                    deleteTv.setVisibility(View.VISIBLE);
                } else {
                    deleteTv.setVisibility(View.GONE);
                }
            } else {
                deleteTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Request codes 100, 101 and 102 tell the three edit screens apart in onActivityResult.
     */
    void carInfo() {
        Intent intent = new Intent(getActivity(), CarOcrCertifyAct.class);
        intent.putExtra("vehicle", vehicle);
        startActivityForResult(intent, 100);
    }

    void carPhoto() {
        Intent intent;
        intent = new Intent(getActivity(), CarPhotoAct.class);

        // isEdit is added only for photo states 0 and 1. For other states no extra is sent, so the
        // receiving screen falls back to its own default.
        if (vehicle.vehiclephotostate == 0 || vehicle.vehiclephotostate == 1) {
            intent.putExtra("isEdit", true);
        }
        intent.putExtra("vehicle", vehicle);
        startActivityForResult(intent, 101);
    }

    void roadLicence() {
        Intent intent;
        intent = new Intent(getActivity(), RoadPermitAct.class);

        // Unlike carPhoto, this always sends isEdit, and it treats a missing vehicle as editable.
        if (vehicle == null || vehicle.roadlicencestate == 0 || vehicle.roadlicencestate == 1) {
            intent.putExtra("isEdit", true);
        } else {
            intent.putExtra("isEdit", false);
        }
        intent.putExtra("vehicle", vehicle);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three edit screens return result code 110 with the updated vehicle under "vehicle".
        // Any other result code leaves the shown vehicle as it is.
        if (requestCode == 100 && resultCode == 110) {
            vehicle = data.getParcelableExtra("vehicle");
            setData();
        } else if (requestCode == 101 && resultCode == 110) {
            vehicle = data.getParcelableExtra("vehicle");
            setData();
        } else if (requestCode == 102 && resultCode == 110) {
            vehicle = data.getParcelableExtra("vehicle");
            setData();
        }
    }

    /**
     * Opens a red-styled confirmation dialog naming the plate number. Confirming either blocks the
     * deletion or starts the fleet check.
     */
    public void titleBtn() {
        TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
        twoBtnDialog.setMessage("删除车辆" + vehicle.platenumber);
        twoBtnDialog.setTextGravity(Gravity.CENTER);
        twoBtnDialog.setStyleColor(getResources().getColor(R.color.sjb_red),
                R.drawable.red_stroke_bg, R.drawable.red_solid_red);
        twoBtnDialog.setPositiveBtn("确定",
                dialogInterface -> {
                    // A common vehicle is never deleted; a one-button notice is shown instead, and
                    // only if the fragment still has an activity.
                    if (vehicle.common) {
                        if (getActivity() != null)
                            MyCustomDialogFactory.createDialogWithOneBtn(getActivity(),
                                    "提示", "常用车辆不允许删除", "确定").show();
                        twoBtnDialog.dismiss();
                    } else {
                        // Before deleting, checks whether the plate belongs to a fleet;
                        // queryCarLeader then decides whether extra confirmation is needed.
                        queryCarLeader(vehicle.platenumber);
                    }
                });
        twoBtnDialog.show();

    }

    public void backIv() {
        getBaseActivity().finish();
    }

    /**
     * Created lazily by showLoadingDialog and reused for every later delete request.
     */
    private LoadingDialog loadDialog;

    private void deleteVehicle(String vehicleid) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest postRequest = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL,
                RequestDelOkListener(1), RequestDelErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // The system parameters name the remote method and version. sign runs after id and
                // session are added, so the signature covers them; putting any parameter after
                // sign would leave it unsigned.
                Map<String, String> params = getSysParams("driver.delete.vehicle", "1.0", HttpTool.APP_CODE);
                params.put("id", vehicleid);
                params.put("session", CarDetailNewFrg.this.getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };
        // Tagging the request with this fragment lets the queue match or cancel it by that tag.
        postRequest.setTag(this);
        // Sets a 45 second timeout with no retries, so a slow delete is reported as an error
        // instead of being sent twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000 * 9, 0, 1.0f));
        queue.add(postRequest);
    }

    /**
     * type selects the success toast: 1 for deletion, anything else for revocation. This fragment
     * only passes 1.
     */
    public StringRequest.MyListener<String> RequestDelOkListener(int type) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();

                // Success needs both the envelope's success flag and the state field. On success
                // the host activity is closed, since the vehicle no longer exists.
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    if (type == 1) {
                        toastInfo("删除车辆成功");
                    } else {
                        toastInfo("撤销车辆成功");
                    }
                    getActivity().finish();
                } else {
                    // A message to show takes priority here; the session refresh runs only when no
                    // toast is needed. queryCarLeader checks these two cases in the opposite
                    // order.
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };

    }

    /**
     * Returns without touching the UI when isNull() reports the fragment is gone; otherwise it
     * hides the dialog and shows Volley's readable error text.
     */
    public Response.ErrorListener RequestDelErrorListener() {
        return error -> {
            if (isNull()) {
                return;
            }
            dismissLoadingDialog();
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    /**
     * Does nothing without an attached base activity, so a detached fragment never creates or
     * shows the dialog.
     */
    private void showLoadingDialog() {
        if (getBaseActivity() == null) {
            return;
        }
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Uses the base class's frg loading dialog, separate from loadDialog. That dialog is dismissed
     * on both success and failure before deleteVehicle shows its own.
     */
    public void queryCarLeader(String searchValue) {
        frgShowLoadingDialog("请稍后...");
        QueryCarLeaderListRequest request = new QueryCarLeaderListRequest(getActivity());
        request.setParam(searchValue);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String result, Request<String> httpRequest) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    // The answer is a list of DriverCaptainBean. A non-empty list leads to the
                    // fleet confirmation, and an empty or missing list deletes at once.
                    ListResponse<DriverCaptainBean> response = new Gson().fromJson(
                            result, new TypeToken<ListResponse<DriverCaptainBean>>() {
                            }.getType());
                    if (response.isSuccess()) {
                        // A vehicle that belongs to a fleet needs an extra confirmation before deletion
                        if (response.list != null && response.list.size() > 0) {
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setMessage("该车辆已加入车队，是否确定删除");
                            // Deletes by vehicle.id, while the fleet query above was made with the
                            // plate number.
                            dialog.setPositiveBtn("确定", onclick -> deleteVehicle(vehicle.id));
                            dialog.show();
                        } else {
                            deleteVehicle(vehicle.id);
                        }
                    } else {
                        // An invalid session is refreshed through SessionHelper with the original
                        // request. Otherwise the server message is shown only when it asks to be
                        // shown.
                        if (response.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(httpRequest);
                        } else {
                            if (response.needToast()) {
                                toastInfo(response.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("删除车辆失败，请重试");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // The loading dialog is dismissed before the fragment check, so the toast is
                // skipped when the fragment is gone.
                frgDismissLoadingDialog();
                if (isNull()) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

}
