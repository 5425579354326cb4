/*
 * Shows the collection account of an order's captain and whether transfers exist for that order.
 * afterView reads the captain info and order number from the host activity's intent, fills five
 * text views, and, when an order number exists, asks the server for transfer records. The reply
 * decides whether detailTv is visible. Clicking it opens TransferDetailActivity for the same
 * order.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo;
import com.telrazo.ixlebex.me.bean.TransferDetailBean;
import com.telrazo.ixlebex.me.request.QueryTransferRequest;
import com.telrazo.ixlebex.order.activity.TransferDetailActivity;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_collection_detail)
public class CollectionDetailFrg  extends BaseFragment {


    @ViewById
    TextView nameTv;
    @ViewById
    TextView phoneTv;
    @ViewById
    TextView holderNameTv;
    @ViewById
    TextView bankNameTv;
    @ViewById
    TextView bankNoTv;              //银行账户

    @ViewById
    TextView detailTv;

    @FragmentArg
    OrderCaptainInfo  orderCaptainInfoDto;
    @FragmentArg
    String orderNumber; //订单号


    @AfterViews
    public void afterView(){
        // Intent extras overwrite any fragment arguments. A missing extra leaves the field null.
        orderCaptainInfoDto = getActivity().getIntent().getParcelableExtra("orderCaptainInfoDto");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        setData(orderCaptainInfoDto);
        // Without an order number no query is sent and the detail link stays hidden.
        if(!TextUtils.isEmpty(orderNumber)){
            transforDetail(orderNumber); // 判断是否有转账记录 " 查看详情" 显示或隐藏
        }else{
            detailTv.setVisibility(View.GONE);
        }
    }


    @Click
    public void detail(){
        // The same order number that afterView read is passed on, so the detail screen shows this
        // order's transfers.
        Intent intent = TransferDetailActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber",orderNumber);
        startActivity(intent);
    }

    //设置数据
    public void  setData(OrderCaptainInfo orderCaptainInfo){
        // With null info the text views are left untouched and keep the layout's text.
        if(orderCaptainInfo == null){
            return;
        }
        // A null or empty field clears its view to "". For example, an empty captainName blanks
        // nameTv instead of leaving older text on screen.
        if(!TextUtils.isEmpty(orderCaptainInfo.captainName)){
            nameTv.setText(orderCaptainInfo.captainName);
        }else{
            nameTv.setText("");
        }
        if(!TextUtils.isEmpty(orderCaptainInfo.userMobile)){
            phoneTv.setText(orderCaptainInfo.userMobile);
        }else{
            phoneTv.setText("");
        }
        if(!TextUtils.isEmpty(orderCaptainInfo.accountName)){
            holderNameTv.setText(orderCaptainInfo.accountName);
        }else{
            holderNameTv.setText("");
        }
        if(!TextUtils.isEmpty(orderCaptainInfo.openBankName)){
            bankNameTv.setText(orderCaptainInfo.openBankName);
        }else{
            bankNameTv.setText("");
        }
        if(!TextUtils.isEmpty(orderCaptainInfo.captainAccount)){
            bankNoTv.setText(orderCaptainInfo.captainAccount);
        }else{
            bankNoTv.setText("");
        }
    }

    // 判断是否有转账记录
    public void transforDetail(String orderNumber){
        // The loading dialog is dismissed in both callbacks, except when isNull() makes them
        // return early.
        frgShowLoadingDialog("请稍后...");
        QueryTransferRequest request = new QueryTransferRequest(getActivity());
        request.setParam(orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> volleyRequest) {

                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                try {
                    Gson gson = new Gson();
                    TransferDetailBean info = gson.fromJson(response, TransferDetailBean.class);
                    if (info.isSuccess()) {
                        // A null or empty list hides the link, and one or more records show it.
                        // Visibility changes only on a successful reply.
                        if (info.getList() == null || info.getList().size() == 0) {
                            detailTv.setVisibility(View.GONE);
                        } else {
                            detailTv.setVisibility(View.VISIBLE);
                        }
                    } else if (info.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(volleyRequest);
                    } else if (info.needToast()) {
                        ToastUtils.show(info.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {

                if (isNull()) {
                    return;
                }
                frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * No arguments are set here. afterView reads its values from the activity intent instead.
     */
    public static CollectionDetailFrg build(){
        return new CollectionDetailFrg_();
    }
}
