/*
 * Lets a driver pick the fleet captain who collects freight for a vehicle, and returns that choice
 * to the calling activity. afterView reads the vehicle, stock and captain inputs from the activity
 * intent, wires the adapter's selection callbacks, sets a highlighted notice and loads the captain
 * list. Confirming goes straight to the contract query when exactly one captain was loaded, and
 * otherwise through a confirmation popup first. The contract query either opens an update screen
 * under request 100, whose OK result ends the same way, or puts inVehicle and leaderCode into the
 * activity result and finishes it.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.me.activity.CarLeaderAgreementUpdateAct;
import com.telrazo.ixlebex.me.adapter.CarLeaderAdpater;
import com.telrazo.ixlebex.me.bean.CarLeaderAgreementBean;
import com.telrazo.ixlebex.me.bean.DriverCaptainBean;
import com.telrazo.ixlebex.me.request.QueryCarLeaderListV2Request;
import com.telrazo.ixlebex.pop.ChoiceCarLeaderPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

@EFragment(R.layout.frg_car_leader_list)
public class CarLeaderListFrg extends BaseFragment {

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView hintTv;
    @ViewById
    LinearLayout leaderLv;
    @ViewById
    LinearLayout emptyLv;

    /**
     * Captains from the last successful query. Its size decides whether confirming skips the
     * popup.
     */
    List<DriverCaptainBean> list;

    VehicleInformation inVehicle;//入参
    String stockAgentCode;
    boolean isCarLeaderGoods;//判断选择的是否是收车队长货源 传入
    String leaderCode;//选择的车队长编码  传出
    String captainCode;//车队长编码 入参

    /**
     * The adapter reports taps on a row through select and the confirm button through sure.
     */
    CarLeaderAdpater carLeaderAdpater;

    String stockId;//入参



    public static CarLeaderListFrg build(){
        return new CarLeaderListFrg_();
    }

    @AfterViews
    public void afterView() {
        isCarLeaderGoods = getActivity().getIntent().getBooleanExtra("isCarLeaderGoods",false);
        inVehicle = getActivity().getIntent().getParcelableExtra("inVehicle");
        stockAgentCode = getActivity().getIntent().getStringExtra("stockAgentCode");
        stockId = getActivity().getIntent().getStringExtra("stockId");
        captainCode = getActivity().getIntent().getStringExtra("captainCode");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


        carLeaderAdpater = new CarLeaderAdpater(getActivity());
        carLeaderAdpater.setSelectListener(new CarLeaderAdpater.SelectListener() {
            @Override
            public void select(DriverCaptainBean driverCaptainBean) {
                // A null selection is ignored, so an earlier choice stays in place.
                if(driverCaptainBean!=null){
                    selectDriverCaptainBean = driverCaptainBean;
                    leaderCode = selectDriverCaptainBean.userCode;
                }
            }

            @Override
            public void sure() {
                // With nothing chosen, either by a tap or by the single-entry auto-selection,
                // confirming does nothing.
                if(TextUtils.isEmpty(leaderCode)){
                    return;
                }
                // A lone captain was already preselected by queryCarLeader, so the popup
                // confirmation is skipped.
                if(list!=null && list.size() ==1){
                    queryAgreement(leaderCode);
                }else {
                    showCarLeaderPop(selectDriverCaptainBean);
                }

            }
        });
        recyclerView.setAdapter(carLeaderAdpater);

        // The spans color fixed character ranges, and their end index is exclusive: 25..39 colors
        // 14 characters, and 23..37 does the same for the other text. Editing either text means
        // recounting these indexes.
        if(isCarLeaderGoods){
            String str = "注意！此货源由车队长代收运费，本次抢单所得全部运费将自动转账给您选择的车队长！您的收入将由车队长支付给您。";
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f35856"));
            spannableString.setSpan(span,25,39,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            hintTv.setText(spannableString);
        }else {
            String str = "您已选择由车队长代收运费，本次抢单所得全部运费将自动转账给您选择的车队长！";
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f35856"));
            spannableString.setSpan(span,23,37,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            hintTv.setText(spannableString);
        }

        // Loading the list needs the "inVehicle" extra. Its plate number is sent together with
        // stockId, captainCode and stockAgentCode.
        queryCarLeader(inVehicle.platenumber,inVehicle);
    }

    /**
     * 查询合同
     */
    public void queryAgreement(String leaderCode){
        // The request carries the vehicle id, the chosen captain code and the router method name,
        // and it passes through commonParams before it is sent.
        HashMap map = new HashMap<>();
        map.put("vehicleIds", inVehicle.id);
        map.put("captainCode", leaderCode);
        map.put("method","driver.captaincontractno.update.query");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(map,getBaseActivity()),
                getBaseActivity(), (ResponseThrowable e) -> {
                    if(e!=null){
                        toastInfo(e.getErrMsg());
                    }
                    return null;
                }, (String data) -> {
                    try {
                        CarLeaderAgreementBean bean = new Gson().fromJson(data,CarLeaderAgreementBean.class);
                        if(bean.isSuccess()){
                            // A needUpdate of 1 opens the contract update screen with the relation
                            // id and the contract code and URL, and its answer arrives in
                            // onActivityResult under request 100. Any other value, including null,
                            // returns the result right away.
                            if(bean.getNeedUpdate()!=null && bean.getNeedUpdate() == 1){
                                Intent intent = new Intent(getActivity(), CarLeaderAgreementUpdateAct.class);
                                intent.putExtra("relationId",bean.getRelationId());
                                intent.putExtra("pactAgencyFundCode",bean.getPactAgencyFundCode());
                                intent.putExtra("pactAgencyFundUrl",bean.getPactAgencyFundUrl());
                                startActivityForResult(intent,100);
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("inVehicle",inVehicle);
                                // Inside the lambda, this still means the fragment, so
                                // this.leaderCode is the field and not the parameter of the same
                                // name. Both callers pass the field, so the two match.
                                intent.putExtra("leaderCode",this.leaderCode);
                                getActivity().setResult(Activity.RESULT_OK,intent);
                                getActivity().finish();
                            }
                        }else if(bean.isValidateSession()){
                            getBaseActivity().toLogin();
                        }else if(bean.needToast()){
                            toastInfo(bean.getErrorMsg());
                        }
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        toastInfo("查询合同失败");
                    }
                    return null;
                },true,"sjbAll/router",true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK answer from the contract update screen completes the selection with the same
        // result as the no-update path.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra("inVehicle",inVehicle);
            intent.putExtra("leaderCode",leaderCode);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    }


    /**
     * Held in a field so the popup's click listener can dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Captain from the last tap or from the single-entry auto-selection. It is shown in the
     * confirmation popup.
     */
    DriverCaptainBean selectDriverCaptainBean;
    public void showCarLeaderPop(DriverCaptainBean bean){
        if(bean==null){
            return;
        }
        ChoiceCarLeaderPop view = ChoiceCarLeaderPop.builder(getActivity());
        view.setData(bean,getActivity());
        view.setPopClickListener(new ChoiceCarLeaderPop.PopClickListener() {
            @Override
            public void clickListener(boolean isSure) {

                // The popup is dismissed first, which triggers the dismiss listener. Only a
                // confirm then continues to the contract query with the current leaderCode.
                if(popupWindow!=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                if(isSure){
                    queryAgreement(leaderCode);
                }
            }
        });
        popupWindow = new PopupWindow(view);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // The screen is dimmed to half while the popup shows. onDismiss restores full alpha and
        // cancels the view's timer, so every way of closing it undoes both.
        backgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                view.cancelTimer();
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
        // Anchored to this fragment's root view, at the bottom edge, with no offset.
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0,0);
    }



    /**
     * 查询车队长信息
     */
    public void queryCarLeader(String plateNumber, final VehicleInformation vehicleInfo){
        // The loading dialog is dismissed on failure, and on success only after the isNull check
        // passes.
        frgShowLoadingDialog("请稍后...");
        QueryCarLeaderListV2Request request = new QueryCarLeaderListV2Request(getActivity());
        request.setParam(plateNumber,stockId,captainCode,stockAgentCode);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String content, Request<String> request) {
                if(isNull()){
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    Type type = new TypeToken<ListResponse<DriverCaptainBean>>(){}.getType();
                    ListResponse<DriverCaptainBean> response = new Gson().fromJson(content,type);
                    if(response.isSuccess()){
                        // A missing or empty list shows the empty layout in place of the captain
                        // layout.
                        if(response.list == null || response.list.size() ==0){
                            leaderLv.setVisibility(View.GONE);
                            emptyLv.setVisibility(View.VISIBLE);
                        }else {
                            leaderLv.setVisibility(View.VISIBLE);
                            emptyLv.setVisibility(View.GONE);
                        }
                        list = response.list;

                        // A single captain is auto-selected: it is flagged for the adapter, and
                        // leaderCode and selectDriverCaptainBean are set, so sure() can proceed
                        // without a tap.
                        if(list!=null && list.size() == 1){
                            list.get(0).isSelected = true;
                            leaderCode = list.get(0).userCode;
                            selectDriverCaptainBean = list.get(0);
                        }

                        carLeaderAdpater.setData(list);

                    }else {
                        // An expired session is renewed with this request. Otherwise the server
                        // message is shown only when the response asks for it.
                        if(response.isValidateSession()){
                            SessionHelper.init(getActivity()).updateSession(request);
                        }else if(response.needToast()){
                            toastInfo(response.getErrorMsg());
                        }
                    }
                }catch (JsonSyntaxException e){
                    toastInfo("查询账户信息失败");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                frgDismissLoadingDialog();
                if(isNull()){
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

}
