package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.bean.CaptainBean;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.request.QuitCarGroupRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Detail of a fleet the driver belongs to or is invited to, from the hosting activity's
 * "captainBean" extra (CaptainBean, as JoinedAapter passes it): the vehicle, the captain and his
 * phone. A joined fleet can be left (driverCaptain.signout); the list is then reloaded through
 * RESULT_OK.
 */
@EFragment(R.layout.frg_car_leader_detail)
public class CarLeaderDetailFrg extends BaseFragment {

    @ViewById
    TextView carNumTv;
    @ViewById
    TextView nameTv;
    @ViewById
    TextView phoneTv;
    @ViewById
    TextView quitTv;

    CaptainBean captainBean;

    public static CarLeaderDetailFrg build() {
        return new CarLeaderDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        captainBean = getActivity().getIntent().getParcelableExtra("captainBean");
        if (captainBean == null) {
            return;
        }
        carNumTv.setText(captainBean.getPlateNumber() == null ? "" : captainBean.getPlateNumber());
        nameTv.setText(captainBean.getCaptainName() == null ? "" : captainBean.getCaptainName());
        phoneTv.setText(captainBean.getCaptainMobile() == null ? "" : captainBean.getCaptainMobile());
        // Only a fleet already joined can be left; an invitation is answered in the list.
        quitTv.setVisibility(captainBean.getState() == DriverBean.HAS_JOINED ? View.VISIBLE : View.GONE);
    }

    @Click
    void phoneTv() {
        if (captainBean == null || TextUtils.isEmpty(captainBean.getCaptainMobile())) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + captainBean.getCaptainMobile())));
    }

    @Click
    void quitTv() {
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setMessage("确定退出该车队？");
        dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface di) {
                quit();
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface di) {
            }
        });
        dialog.show();
    }

    void quit() {
        frgShowLoadingDialog("请稍后", false);
        QuitCarGroupRequest request = new QuitCarGroupRequest(getActivity());
        request.setParam(captainBean.getId(), captainBean.getState());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String responseString, Request<String> request) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    RopStatusResult result = new Gson().fromJson(responseString, RopStatusResult.class);
                    if (result.isSuccess()) {
                        CenterHintDialog hintDialog = new CenterHintDialog(getActivity());
                        hintDialog.setMessage("已退出车队");
                        hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                        hintDialog.show();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("退出失败");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }
}
