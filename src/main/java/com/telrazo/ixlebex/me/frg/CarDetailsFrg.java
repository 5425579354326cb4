/*
 * Fragment that shows the review status of a vehicle's information, photos and road licence, opens
 * an editing screen for each, and sends a request to remove the vehicle. The vehicle arrives as
 * the Parcelable "vehicle" argument, written by build and read in afterView. setDate maps its
 * numeric state fields to a label, text color and icon for each of the three rows. Each editing
 * screen is started for a result with request code 100, 101 or 102, and a result code of 110
 * brings back a replacement vehicle that is redrawn. Title-bar buttons arrive as Otto events in
 * titleBtn, which confirms through a dialog and then posts the request through Volley, with a
 * loading dialog shown until a response.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.CarInfoActivity;
import com.telrazo.ixlebex.main.activity.CarPhotosNewActivity;
import com.telrazo.ixlebex.main.activity.CarRoadLicenseActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆
 */
public class CarDetailsFrg extends BaseFragment {

    /**
     * Vehicle being shown; when no argument was given it stays null and setDate changes nothing.
     */
    VehicleInformation vehicle;

    /**
     * Returns a CarDetailsFrg_ instance with the vehicle under the key "vehicle", the same key
     * afterView reads.
     */
    public static CarDetailsFrg build(VehicleInformation vehicle) {
        CarDetailsFrg_ carDetailsFrg=new  CarDetailsFrg_();
        Bundle bundle=new Bundle();
        bundle.putParcelable("vehicle", vehicle);
        carDetailsFrg.setArguments(bundle);
        return carDetailsFrg;
    }

    TextView tvCarInfoDes;
    TextView tvCarPhotoDes;
    TextView tvRoadLicenceDes;

    /**
     * Status icons: setDate shows them with one of two drawables, or hides them for the approved
     * and not-added cases.
     */
    ImageView ivCarInfoState, ivCarPhotoState, ivRoadLicenceState;
    SwitchButton commonSwitch;

    /**
     * Created on the first showLoadingDialog and reused for later requests.
     */
    private LoadingDialog loadDialog;

    /**
     * Runs once the views are bound; with no arguments vehicle keeps its current value before the
     * rows are filled.
     */
    public void afterView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            vehicle = bundle.getParcelable("vehicle");
        }
        setDate();
    }

    /**
     * The three rows are set independently. Colors are ARGB ints: 0xffff9900 pairs with
     * ico_qiyeshenhe_shenhe, 0xfff35856 with ico_qiyerenzheng_weitongguo, 0xff666666 with the icon
     * hidden, 0xffaaaaaa for not added. Example: certifystate 4 with updatestate 1 gives "更新中" in
     * 0xffff9900 with ico_qiyeshenhe_shenhe shown. Unmatched values leave a row as the layout or
     * an earlier call left it.
     */
    public void setDate() {
        if (null != vehicle) {
            // State 1 sets label and icon but no color, so the text keeps whatever color it
            // already has.
            if (vehicle.certifystate == 1) {
                tvCarInfoDes.setText("未认证");
                ivCarInfoState.setVisibility(View.VISIBLE);
                ivCarInfoState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
            } else if (vehicle.certifystate == 2) {
                tvCarInfoDes.setText("审核中");
                tvCarInfoDes.setTextColor(0xffff9900);
                ivCarInfoState.setVisibility(View.VISIBLE);
                ivCarInfoState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
            } else if (vehicle.certifystate == 3) {
                tvCarInfoDes.setText("审核未通过");
                tvCarInfoDes.setTextColor(0xfff35856);
                ivCarInfoState.setVisibility(View.VISIBLE);
                ivCarInfoState.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
            } else if (vehicle.certifystate == 4) {
                // updatestate 0 and 3 give the same row with the icon hidden; a value outside 0 to
                // 4 changes nothing.
                if (vehicle.updatestate == 0 || vehicle.updatestate == 3) {
                    tvCarInfoDes.setText("审核通过");
                    tvCarInfoDes.setTextColor(0xff666666);
                    ivCarInfoState.setVisibility(View.GONE);
                } else if (vehicle.updatestate == 1) {
                    tvCarInfoDes.setText("更新中");
                    tvCarInfoDes.setTextColor(0xffff9900);
                    ivCarInfoState.setVisibility(View.VISIBLE);
                    ivCarInfoState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                } else if (vehicle.updatestate == 2) {
                    tvCarInfoDes.setText("更新未通过");
                    tvCarInfoDes.setTextColor(0xfff35856);
                    ivCarInfoState.setVisibility(View.VISIBLE);
                    ivCarInfoState.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
                } else if (vehicle.updatestate == 4){
                    tvCarInfoDes.setText("证件需更新");
                    tvCarInfoDes.setTextColor(0xffff9900);
                    ivCarInfoState.setVisibility(View.VISIBLE);
                    ivCarInfoState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                }
            }

            // Photos have no branch for state 1; any value other than 2, 3 or 4 goes to the else
            // branch.
            if (vehicle.vehiclephotostate == 2) {
                tvCarPhotoDes.setText("审核中");
                tvCarPhotoDes.setTextColor(0xffff9900);
                ivCarPhotoState.setVisibility(View.VISIBLE);
                ivCarPhotoState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
            } else if (vehicle.vehiclephotostate == 3) {
                tvCarPhotoDes.setText("审核未通过");
                tvCarPhotoDes.setTextColor(0xfff35856);
                ivCarPhotoState.setVisibility(View.VISIBLE);
                ivCarPhotoState.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
            } else if (vehicle.vehiclephotostate == 4) {
                if (vehicle.photoupdatestate == 0 || vehicle.photoupdatestate == 3) {
                    tvCarPhotoDes.setText("审核通过");
                    tvCarPhotoDes.setTextColor(0xff666666);
                    ivCarPhotoState.setVisibility(View.GONE);
                } else if (vehicle.photoupdatestate == 1) {
                    tvCarPhotoDes.setText("更新中");
                    tvCarPhotoDes.setTextColor(0xffff9900);
                    ivCarPhotoState.setVisibility(View.VISIBLE);
                    ivCarPhotoState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                } else if (vehicle.photoupdatestate == 2) {
                    tvCarPhotoDes.setText("更新失败");
                    tvCarPhotoDes.setTextColor(0xfff35856);
                    ivCarPhotoState.setVisibility(View.VISIBLE);
                    ivCarPhotoState.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
                }
            }else{
                // The row is marked "未添加" only when both image URLs are null or empty; if either
                // is set, the row keeps its current text.
                if (TextUtils.isEmpty(vehicle.vehicleimage1) && TextUtils.isEmpty(vehicle.vehicleimage2)) {
                    ivCarPhotoState.setVisibility(View.GONE);
                    tvCarPhotoDes.setText("未添加");
                    tvCarPhotoDes.setTextColor(0xffaaaaaa);
                }
            }

            if (vehicle.roadlicencestate == 2) {
                tvRoadLicenceDes.setText("审核中");
                tvRoadLicenceDes.setTextColor(0xffff9900);
                ivRoadLicenceState.setVisibility(View.VISIBLE);
                ivRoadLicenceState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
            } else if (vehicle.roadlicencestate == 3) {
                tvRoadLicenceDes.setText("审核未通过");
                tvRoadLicenceDes.setTextColor(0xfff35856);
                ivRoadLicenceState.setVisibility(View.VISIBLE);
                ivRoadLicenceState.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
            } else if (vehicle.roadlicencestate == 4) {
                // Same pattern as the information row, except that the approved label is "已认证".
                if (vehicle.roadupdatestate == 0 || vehicle.roadupdatestate == 3) {
                    tvRoadLicenceDes.setText("已认证");
                    tvRoadLicenceDes.setTextColor(0xff666666);
                    ivRoadLicenceState.setVisibility(View.GONE);
                } else if (vehicle.roadupdatestate == 1) {
                    tvRoadLicenceDes.setText("更新中");
                    tvRoadLicenceDes.setTextColor(0xffff9900);
                    ivRoadLicenceState.setVisibility(View.VISIBLE);
                    ivRoadLicenceState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                } else if (vehicle.roadupdatestate == 2) {
                    tvRoadLicenceDes.setText("更新失败");
                    tvRoadLicenceDes.setTextColor(0xfff35856);
                    ivRoadLicenceState.setVisibility(View.VISIBLE);
                    ivRoadLicenceState.setImageResource(R.drawable.ico_qiyerenzheng_weitongguo);
                } else if (vehicle.roadupdatestate == 4) {
                    tvRoadLicenceDes.setText("证件需更新");
                    tvRoadLicenceDes.setTextColor(0xffff9900);
                    ivRoadLicenceState.setVisibility(View.VISIBLE);
                    ivRoadLicenceState.setImageResource(R.drawable.ico_qiyeshenhe_shenhe);
                }
            }else{
                // A null and an empty URL are treated alike by TextUtils.isEmpty.
                if (TextUtils.isEmpty(vehicle.roadlicenceurl)) {
                    tvRoadLicenceDes.setText("未添加");
                    tvRoadLicenceDes.setTextColor(0xffaaaaaa);
                    ivRoadLicenceState.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * No vehicle check here: the information screen opens even when vehicle is null, and the
     * result comes back under request code 100.
     */
    void carInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("", 0);
        Intent intent = CarInfoActivity.intentBuilder(getActivity());
        intent.putExtra("vehicle", vehicle);
        // The host activity's isRegister flag is forwarded only when true; getActivity() must be
        // non-null here.
        if (getActivity().getIntent().getBooleanExtra("isRegister",false)){
            intent.putExtra("isRegister",true);
        }
        startActivityForResult(intent,100);
    }

    void carPhoto() {
        // Photos and licence need a vehicle with a non-empty id; otherwise a toast is shown and no
        // screen is started.
        if (null == vehicle || TextUtils.isEmpty(vehicle.id)) {
            toastInfo("请先添加车辆信息");
            return;
        }
        Intent intent = CarPhotosNewActivity.intentBuilder(getActivity());
        intent.putExtra("vehicle", vehicle);
        startActivityForResult(intent,101);
    }

    void roadLicence() {
        if (null == vehicle || TextUtils.isEmpty(vehicle.id)) {
            toastInfo("请先添加车辆信息");
            return;
        }
        Intent intent = CarRoadLicenseActivity.intentBuilder(getActivity());
        intent.putExtra("vehicle", vehicle);
        startActivityForResult(intent,102);
    }

    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        // Each request code accepts only result code 110; the returned vehicle replaces the
        // current one and all rows are redrawn. Any other code leaves the display unchanged.
        if (requestCode==100&&resultCode==110){
            vehicle= data.getParcelableExtra("vehicle");
            setDate();
        }else if (requestCode==101&&resultCode==110){
            vehicle= data.getParcelableExtra("vehicle");
            setDate();
        }else if (requestCode==102&&resultCode==110){
            vehicle= data.getParcelableExtra("vehicle");
            setDate();
        }
    }

    //右上角标题
    @Subscribe
    public void titleBtn(final TitleFragment.TitleButton button) {
        // Only the names "删除" and "撤销" act; any other title button is ignored.
        if (button.name.equals("删除")) {
            final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setMessage("删除车辆" + vehicle.platenumber);
            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialogInterface) {
                    //常用车辆不允许删除
                    if (vehicle.common && vehicle.certifystate == 4) {
                        // The refusal applies only when certifystate is 4; a common vehicle in any
                        // other state goes on to deleteVehicle. The confirm dialog is dismissed
                        // before the notice is shown.
                        MyCustomDialog dialog1 = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "提示", "常用车辆不允许删除", "确定");
                        dialog.dismiss();
                        dialog1.show();
                        return;
                    }
                    // type 1 selects the delete message in RequestDelOkListener.
                    deleteVehicle(vehicle.id, 1);
                }
            });
            dialog.show();
        } else if (button.name.equals("撤销")) {
            final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("撤销申请？");
            dialog.setMessage("车辆相关信息将不能保存");
            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialogInterface) {
                    // Same request as the delete path; type 2 changes only the success toast.
                    deleteVehicle(vehicle.id, 2);
                }
            });
            dialog.show();
        }
    }

    /**
     * Posts the method "driver.delete.vehicle" with the vehicle id and session to
     * HttpTool.OTHER_URL; type reaches only the success listener.
     */
    private void deleteVehicle(final String ids, final int type) {
        showLoadingDialog();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest mReq = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL
                , RequestDelOkListener(type), RequestDelErrorListener(), ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built when Volley sends the request; sign is called only after id
                // and session are put, so they are in the map it receives.
                Map<String, String> params=getSysParams("driver.delete.vehicle","1.0",HttpTool.APP_CODE);
                params.put("id",ids);
                params.put("session", getUserInfo().sessionID);
                sign(params,HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagged with this fragment so its requests can be found by tag in the queue.
        mReq.setTag(this);
        // 45000 ms timeout, 0 retries, backoff multiplier 1.0: the request is sent once and fails
        // after 45 s with no reply.
        mReq.setRetryPolicy(new DefaultRetryPolicy(
                45000, 0, 1.0f));
        mQueue.add(mReq);
    }

    /**
     * Success needs both isSuccess() and state, after which the host activity is finished.
     * Otherwise a toast from needToast wins over a session refresh through SessionHelper.
     */
    public StringRequest.MyListener<String> RequestDelOkListener(final int type) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // Dismissed first so the loading dialog closes on every outcome.
                dismissLoadingDialog();
                RopStatusResult result=new Gson().fromJson(response, RopStatusResult.class);
                if(result.isSuccess()&& result.state){
                    if (type == 1) {
                        toastInfo("删除车辆成功");
                    } else {
                        toastInfo("撤销车辆成功");
                    }
                    // Closes the whole host activity, not only this fragment.
                    getActivity().finish();
                }else if(result.needToast()){
                    toastInfo(result.getErrorMsg());
                }else if(result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestDelErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true it returns before touching the dialog; otherwise it
                // dismisses the dialog and toasts a message built from the error.
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }

        };
    }


    /**
     * 数据加载dialog
     */
    private void showLoadingDialog() {
        // One dialog instance serves every request.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
