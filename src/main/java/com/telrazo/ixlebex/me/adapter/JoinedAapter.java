/*
 * Drives a RecyclerView list of CaptainBean car-group entries for a fragment. When the list is
 * empty it shows one full-height placeholder row instead. Each filled row opens a detail screen
 * when tapped, and its agree and refuse buttons send network requests. Every request shows the
 * fragment's loading dialog, parses the JSON reply with Gson, and sends expired sessions to
 * SessionHelper. A refusal removes the entry and redraws the list; an agreement opens the
 * agreement screen. The data list, the captured Activity and the owning fragment are shared by all
 * of these paths.
 */
package com.telrazo.ixlebex.me.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.CarLeaderDetailActivity;
import com.telrazo.ixlebex.me.activity.CargroupAgreementActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.bean.CaptainBean;
import com.telrazo.ixlebex.me.bean.CarAgreementBean;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.item.CarGroupInviteItem;
import com.telrazo.ixlebex.me.request.AgreeContractNoRequest;
import com.telrazo.ixlebex.me.request.OprateCarGroupRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

/**
 * Uses two view types, -1 for the empty placeholder and 1 for a real entry, chosen together by
 * getItemViewType and getItemCount.
 */
public class JoinedAapter extends RecyclerView.Adapter {

    /**
     * After a successful refusal, items are removed from this same list object, so a list passed
     * in by the caller changes too.
     */
    List<CaptainBean> data;
    /**
     * Captured once in the constructor. The later null checks test this stored value, not the
     * fragment's current activity.
     */
    Activity context;
    BaseFragment frg;

    /**
     * Screen height minus 94dp, so the placeholder fills the space left below the top UI. It stays
     * 0 if the fragment had no activity at construction.
     */
    int emptyViewHeight;

    public JoinedAapter(List<CaptainBean> data, BaseFragment frg, int type) {
        this.data = data;
        this.frg = frg;
        this.context = frg.getActivity();
        if (frg.getActivity() != null){
            emptyViewHeight = DimenTool.getHeightPx(frg.getActivity()) - DimenTool.dip2px(frg.getActivity(), 94.0F);
        }
    }

    /**
     * Swaps the list reference and redraws every row; a null list gives zero rows, while an empty
     * list gives the placeholder.
     */
    public void setData(List<CaptainBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // An empty list returns -1 for its single position, which onCreateViewHolder maps to the
        // empty layout.
        if (data == null || data.size() == 0) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            //空视图
            View view = LayoutInflater.from(context).inflate(R.layout.view_car_group_empty, null);
            // The view was inflated without a parent, so RecyclerView layout params are set here,
            // using the precomputed placeholder height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight));
            return new EmptyViewHolder(view);
        } else {
            //正常视图
            CarGroupInviteItem item = CarGroupInviteItem.build(context);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).textView.setText("暂无我加入的车队");

        } else if (holder instanceof ItemViewHolder) {
            // Only real-entry holders reach this point, so position is a valid index into data.
            CaptainBean captainBean = data.get(position);

            // The cover appears only on a joined entry that directly follows an entry whose
            // agreement is still pending. For states [DRIVER_UNAGREE, HAS_JOINED], row 1 is
            // covered and row 0 is not. Position 0 can never be covered. The GONE branch resets
            // rows that are recycled.
            if (position >= 1 && data.get(position - 1).getState() == DriverBean.DRIVER_UNAGREE &&
                    captainBean.getState() == DriverBean.HAS_JOINED) {
                //当前item 是 “我加入的车队”；上一条item 是“邀请我的车队”，未同意协议

                ((ItemViewHolder) holder).item.setCoverVisible(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).item.setCoverVisible(View.GONE);
            }


            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.item.setData(captainBean, position);

            // Starts the detail screen through the fragment with request code 100, so the
            // fragment's result handler receives the outcome.
            viewHolder.item.setOnClickListener(v->{
                Intent intent = CarLeaderDetailActivity.intentBuilder(context);
                intent.putExtra("captainBean", captainBean);
                frg.startActivityForResult(intent, 100);
            });

            // getVehicleId is passed in agreeContract's vehicleNo slot.
            viewHolder.agreeTv.setOnClickListener(v->{
                if (captainBean != null){
                    //请求同意协议
                    agreeContract(captainBean.getVehicleId(), captainBean.getCaptainCode(), captainBean.getId(), captainBean.getState());
                }
            });

            viewHolder.refuseTv.setOnClickListener(v->{
                //请求拒绝车队
                if (captainBean != null){
                    request(OprateCarGroupRequest.REFUSE, captainBean);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all; an empty list yields one row, the placeholder.
        if (data == null) {
            return 0;
        } else {
            return data.size() == 0 ? 1 : data.size();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        CarGroupInviteItem item;
        TextView refuseTv;
        TextView agreeTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // The cast holds because onCreateViewHolder builds real-entry holders only from a
            // CarGroupInviteItem.
            item = (CarGroupInviteItem) itemView;
            refuseTv = item.findViewById(R.id.tv_refuse);
            agreeTv = item.findViewById(R.id.tv_agree);

        }
    }


    /**
     * Shows the loading dialog, sends the operation with the entry's id and state, and handles the
     * reply in the listener below. This adapter calls it only with REFUSE, and its success message
     * is the refusal text.
     */
    public void request(int operation, CaptainBean captainBean) {
        if (context == null) {
            return;
        }
        frg.frgShowLoadingDialog("请稍后", false);
        OprateCarGroupRequest request = new OprateCarGroupRequest(context, operation);
        request.setParam(captainBean.getId(), captainBean.getState());
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String result, Request<String> request){
                if (context == null){
                    return;
                }
                // The dialog is dismissed before parsing, so it closes in the success, session and
                // error branches alike.
                frg.frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    RopStatusResult bean = gson.fromJson(result, RopStatusResult.class);
                    if (bean.isSuccess()) {

                        CenterHintDialog mCenterHintDialog = new  CenterHintDialog(context);
                        mCenterHintDialog.setMessage("已拒绝加入车队");
                        mCenterHintDialog.show();
                        // Removal uses the bean's equals. If this was the last entry, getItemCount
                        // falls back to the placeholder row.
                        data.remove(captainBean);
                        notifyDataSetChanged();
                    } else if (bean.isValidateSession()){
                        //session失效，更新session
                        SessionHelper sessionHelper = SessionHelper.init(context);
                        // The failed request object is handed to SessionHelper along with the
                        // session update.
                        sessionHelper.updateSession(request);
                    } else {
                        if (bean.needToast()){
                            ToastUtils.show(bean.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show("拒绝失败");
                }
            }

            @Override
            public void onFail(VolleyError err) {
                if (context == null){
                    return;
                }
                frg.frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(err, context));
            }
        });
        // The listener must be attached before the fetch so the callbacks are delivered.
        request.fetchDataByNetwork();
    }



    /**
     *  同意协议
     */
    public void agreeContract(String vehicleNo, String captainCode, String captainId, int state) {
        // Agreement needs a passed driver check before any request is sent. After a good reply,
        // the contract bean goes to CargroupAgreementActivity along with the entry's state and id.
        if (context == null) {

            return;
        }

        UserInfo userInfo = getUserInfo();
        // A missing UserInfo does not block the request; only a record that exists with
        // driverIsPass false shows the certification dialog.
        if(userInfo != null && !userInfo.driverIsPass){
            //认证未通过
            showCertifyDialog();
            return;
        }


        frg.frgShowLoadingDialog("请稍后", false);
        // The request takes state as a string, so 2 is sent as "2".
        AgreeContractNoRequest request = new AgreeContractNoRequest(context, vehicleNo, captainCode, captainId, state + "");
        request.setListener(new BaseEngine.OnNetworkReqFinish() {

            @Override
            public void onSuccess(String result, Request<String> request){
                if (context == null){
                    return;
                }

                frg.frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    CarAgreementBean bean = gson.fromJson(result, CarAgreementBean.class);
                    if (bean.isSuccess()) {

                        Intent intent = CargroupAgreementActivity.intentBuilder(context);
                        intent.putExtra("contract", bean);
                        intent.putExtra("title", "自动转账委托协议");
                        intent.putExtra("state" , state);
                        intent.putExtra("id" , captainId);
                        // The agreement screen is skipped when frg.isNull() reports true, even
                        // though the reply succeeded.
                        if (!frg.isNull()) {
                            frg.startActivityForResult(intent, 100);
                        }

                    } else if (bean.isValidateSession()){
                        //session失效，更新session
                        SessionHelper sessionHelper = SessionHelper.init(context);
                        sessionHelper.updateSession(request);
                    } else {
                        if (bean.needToast()){
                            ToastUtils.show(bean.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show("同意失败");
                }
            }

            @Override
            public void onFail(VolleyError err) {
                if (context == null){
                    return;
                }
                frg.frgDismissLoadingDialog();
                ToastUtils.show(VolleyErrorHelper.getMessage(err, context));
            }
        });
        request.fetchDataByNetwork();
    }


    /**
     * Prefers the static UserInfoDao.userInfo and reads the database only when it is null.
     */
    public UserInfo getUserInfo() {
        if(UserInfoDao.userInfo == null){
            return UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }else{
            return UserInfoDao.userInfo;
        }
    }


    /**
     * Offers a choice to open MyInfoActivity for identity certification; the cancel button's
     * handler is empty.
     */
    public void showCertifyDialog() {
        TwoBtnDialog dialog = new TwoBtnDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("您的身份认证未通过，请去设置身份认证");
        dialog.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                Intent intent = MyInfoActivity.intentBuilder(context);
                context.startActivity(intent);
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });
        dialog.show();
    }



}
