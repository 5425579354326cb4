/*
 * Final step of adding cars to a group: it shows the drivers passed in the activity intent
 * together with a receipt account, and lets the user confirm and submit. afterView builds
 * LastStepAdapter from the intent's driverList, then queries the account and the server's car
 * list. Each network callback stores its result in the shared fields receiptAccount or
 * driverBeanList and pushes it into the adapter. nextEnable enables saveTv only once an account
 * with a number is known. save opens a bottom confirmation popup whose confirm button calls
 * create, which opens SaveCarSuccessActivity on success, and onActivityResult reruns a query
 * chosen by request code.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.activity.SaveCarSuccessActivity;
import com.telrazo.ixlebex.me.adapter.LastStepAdapter;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.bean.ReceiptAccountBean;
import com.telrazo.ixlebex.me.request.CreateCaptainRequest;
import com.telrazo.ixlebex.me.request.QueryCarListCacheRequest;
import com.telrazo.ixlebex.me.request.ReceiptAccountRequest;
import com.telrazo.ixlebex.me.request.SetDefaultReceiptRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
/**
 * 功能描述: 设置收款账户
 */
@EFragment(R.layout.frg_car_group_add_last_step)
public class CarGroupAddLastStepFrg extends BaseFragment implements View.OnClickListener{

    LastStepAdapter lastAdapter;
    /**
     * These codes are matched in onActivityResult: REQUEST_CODE reloads the account, REQUEST_CODE2
     * reloads the car list, and REQUEST_CODE3 asks the adapter to refresh its account.
     */
    public static int REQUEST_CODE = 100;
    public static int REQUEST_CODE2 = 110;
    public static int REQUEST_CODE3 = 101;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView saveTv;

    /**
     * Set by queryAccount or by the adapter's sure callback, and read by nextEnable and
     * setDefaultAccount.
     */
    ReceiptAccountBean receiptAccount;

    /**
     * Starts as the intent's list and is replaced wholesale by queryCarList's result; save reads
     * whichever came last.
     */
    List<DriverBean> driverBeanList;

    public static CarGroupAddLastStepFrg build(){
        // Returns a CarGroupAddLastStepFrg_ instance rather than this class, since
        // AndroidAnnotations handles the @EFragment layout, the @ViewById fields and the @Click
        // bindings through that subclass.
        return new CarGroupAddLastStepFrg_();
    }

    @AfterViews
    public void afterView(){
        Intent intent = getActivity().getIntent();
        // getParcelableArrayListExtra returns null when the extra is absent, so in that case the
        // adapter receives null until queryCarList supplies a list.
        driverBeanList = intent.getParcelableArrayListExtra("driverList");
        lastAdapter = new LastStepAdapter(this, (ArrayList<DriverBean>) driverBeanList);
        lastAdapter.setSureListener(new LastStepAdapter.SureListener() {
            @Override
            public void sure(ReceiptAccountBean bean) {
                receiptAccount = bean;
                nextEnable();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(lastAdapter);
        // receiptAccount is still null at this point, so this call leaves saveTv disabled until an
        // account arrives.
        nextEnable();
        //查询账户信息
        queryAccount();
        //查询车列表
        queryCarList();
    }

    @Click
    public void back(){
        getActivity().finish();
    }

    @Click(R.id.saveTv)
    public void save(){
        // Without a list there is nothing to submit, so no popup is shown.
        if(driverBeanList==null){
            return;
        }
        boolean hasGua = false;
        // hasGua becomes true at the first driver whose first certify file is non-empty. For
        // example, drivers with files [] and ["a.jpg"] give true, and the popup then hides its
        // certify hint.
        for(int i=0; i<driverBeanList.size(); i++){
            if(driverBeanList.get(i).getCertifyFiles()!=null&&driverBeanList.get(i).getCertifyFiles().size()>0&&!TextUtils.isEmpty(driverBeanList.get(i).getCertifyFiles().get(0))){
                hasGua = true;
                break;
            }
        }
        showSurePop(hasGua);
    }

    PopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        // Handles the popup's close and confirm buttons, which showSurePop registers with this
        // fragment as listener. Confirm dismisses the popup first and then submits through create.
        switch (v.getId()){
            case R.id.iv_close:
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_save_sure:
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                create();
                break;
        }
    }

    public void showSurePop(boolean hasGua) {
        // A fresh view and PopupWindow are built on each call, and the popupWindow field is
        // pointed at the newest one.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_save_sure_info, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tv_sure= contentView.findViewById(R.id.tv_save_sure);
        tv_sure.setOnClickListener(this);
        TextView tv_certify_hint = contentView.findViewById(R.id.tv_certify_hint);
        if(hasGua){
            tv_certify_hint.setVisibility(View.GONE);
        }else{
            tv_certify_hint.setVisibility(View.VISIBLE);
        }
        ImageView iv_checkBox = contentView.findViewById(R.id.iv_checkBox);
        View cover_view = contentView.findViewById(R.id.cover_view);
        // Confirm starts disabled and covered. Each tap on the checkbox flips its selection, hides
        // the cover and enables confirm only while it is selected, so create cannot be reached
        // with the box unchecked.
        cover_view.setVisibility(View.VISIBLE);
        tv_sure.setEnabled(false);
        iv_checkBox.setOnClickListener(v -> {
            iv_checkBox.setSelected(!iv_checkBox.isSelected());
            cover_view.setVisibility(iv_checkBox.isSelected()?View.GONE:View.VISIBLE);
            tv_sure.setEnabled(iv_checkBox.isSelected());
        });
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // backgroundAlpha(0.5f) is paired with backgroundAlpha(1f) in the dismiss listener, so the
        // value set here is undone however the popup closes.
        backgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
        // Anchored to the fragment's root view and pinned to the bottom edge with zero offset.
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh; any other result code leaves the current data as it
        // is.
        if(requestCode == REQUEST_CODE&&resultCode == Activity.RESULT_OK){
            queryAccount();
        }else if(requestCode == REQUEST_CODE2&&resultCode == Activity.RESULT_OK){
            queryCarList();
        }else if(requestCode==REQUEST_CODE3&&resultCode==Activity.RESULT_OK){
            lastAdapter.refreshAccount();
        }
    }

    //查询账户
    public void queryAccount(){
        frgShowLoadingDialog("请稍后...");
        ReceiptAccountRequest request = new ReceiptAccountRequest(getActivity());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                // When isNull() reports true, the callback returns before touching the loading
                // dialog, the adapter or the fields.
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    ReceiptAccountBean bean = gson.fromJson(response, ReceiptAccountBean.class);
                    // Outcomes are tried in order. Success stores the account and re-evaluates
                    // saveTv, an invalid session makes SessionHelper update it using this request,
                    // and otherwise an error message appears only if the bean asks for one.
                    if(bean.isSuccess()){
                        receiptAccount = bean;
                        lastAdapter.setAccount(receiptAccount);
                        nextEnable();
                    }else if(bean.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(bean.needToast()){
                        toastInfo(bean.getErrorMsg());
                    }
                }catch (JsonSyntaxException e){
                    // Malformed JSON shows the same failure text as a network error.
                    toastInfo("查询账户信息失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                toastInfo("查询账户信息失败");
            }
        });
        request.fetchDataByNetwork();
    }

    //查询新建签约列表
    public void queryCarList(){
        frgShowLoadingDialog("请稍后...");
        QueryCarListCacheRequest queryCarListRequest = new QueryCarListCacheRequest(getActivity());
        queryCarListRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ListResponse<DriverBean>>() {
                    }.getType();
                    ListResponse<DriverBean> result = gson.fromJson(response, objectType);
                    if(result.isSuccess()){
                        // The server list replaces the intent's list, and the adapter is switched
                        // to it, so later save checks judge certify files from this list.
                        driverBeanList = result.dtoList;
                        lastAdapter.setList(driverBeanList);
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(result.needToast()){
                        toastInfo(result.getErrorMsg());
                    }
                }catch (JsonSyntaxException e){

                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
            }
        });
        queryCarListRequest.fetchDataByNetwork();
    }

    //创建车主签约
    public void create(){
        frgShowLoadingDialog("请稍后...", false);
        CreateCaptainRequest createRequest = new CreateCaptainRequest(getActivity());
        createRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    if(result.isSuccess()){
                        // Success only starts SaveCarSuccessActivity; this fragment's activity is
                        // not finished here.
                        Intent intent = SaveCarSuccessActivity.intentBuilder(getActivity());
                        startActivity(intent);
                    }else if(result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else if(result.needToast()){
                        toastInfo(result.getErrorMsg());
                    }
                }catch (JsonSyntaxException e){

                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
            }
        });
        createRequest.fetchDataByNetwork();
    }

    public void nextEnable(){
        // Saving needs both an account and a non-empty account number, so an account with an empty
        // number still disables the button.
        if(receiptAccount==null||TextUtils.isEmpty(receiptAccount.getAccountNumber())){
            saveTv.setEnabled(false);
            // #99333333 is the enabled gray with alpha 0x99, which is 153 out of 255 or about 60%
            // opacity, marking the button as disabled.
            saveTv.setTextColor(Color.parseColor("#99333333"));
        }else{
            saveTv.setEnabled(true);
            saveTv.setTextColor(Color.parseColor("#333333"));
        }
    }

    //设置默认账户
    public void setDefaultAccount(){
        // Does nothing until an account is known. The numeric accountId is turned into a string by
        // concatenation before it is sent.
        if(receiptAccount==null){
            return;
        }
        frgShowLoadingDialog("请稍后", false);
        SetDefaultReceiptRequest setDefaultReceiptRequest = new SetDefaultReceiptRequest(getActivity(), receiptAccount.accountId+"");
        setDefaultReceiptRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                if(isNull()) {return;}
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response,RopStatusResult.class);
                    // Only an invalid session is acted on here, and other server failures are
                    // silent. Network errors instead toast the message from VolleyErrorHelper.
                    if(!result.isSuccess()&&result.isValidateSession()){
                        SessionHelper.init(getActivity()).updateSession(request);
                    }
                }catch (JsonSyntaxException e){

                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()) {return;}
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        setDefaultReceiptRequest.fetchDataByNetwork();
    }


}
