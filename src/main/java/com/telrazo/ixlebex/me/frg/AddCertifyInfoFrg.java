/*
 * Lists drivers returned by RemindRequest in a pull-to-refresh RecyclerView and opens a
 * certification screen for a tapped driver. afterView sets up the adapter and both listeners and
 * then triggers the first refresh. Refresh and load-more both go through query, told apart by the
 * isRefresh flag set just before the call. A reply either replaces or extends driverBeanList,
 * which AddAdapter reads directly, and load-more is enabled only while full pages come back. When
 * the certification screen returns RESULT_OK for request code 100, the list refreshes again.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.activity.CarGroupCertifyActivity;
import com.telrazo.ixlebex.me.activity.CarGroupDriverDetailActivity;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.request.RemindRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
@EFragment(R.layout.frg_add_certify_info)
public class AddCertifyInfoFrg extends BaseFragment {
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SmartRefreshLayout refreshLayout;

    /**
     * Page size; a reply with at least this many rows switches load-more on.
     */
    int limit=10;
    int start;
    /**
     * Written by the refresh and load-more listeners before each query, so the reply handler knows
     * whether to replace or append.
     */
    boolean isRefresh;
    /**
     * Null until the first successful reply; the adapter shows no rows while it is null and one
     * placeholder row while it is empty.
     */
    List<DriverBean> driverBeanList;
    AddAdapter addAdapter;
    public static AddCertifyInfoFrg build(){
        return new AddCertifyInfoFrg_();
    }
    @AfterViews
    public void afterView(){
        // Load-more stays off until a reply shows there may be another page.
        refreshLayout.setEnableLoadMore(false);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        addAdapter=new AddAdapter();
        recyclerView.setAdapter(addAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh=true;
                query();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh=false;
                query();
            }
        });
        // The first load runs through the refresh listener, so isRefresh is true for it.
        refreshLayout.autoRefresh(400,400,1);
    }
    public void query(){
        RemindRequest remindRequest=new RemindRequest(getActivity());
        remindRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String rs, Request<String> request) {
                if(isNull()){
                    return;
                }
                // The refresh or load-more indicator is finished before parsing, so it stops even
                // when the reply is malformed or unsuccessful.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    ListResponse<DriverBean> listResponse = new Gson().fromJson(rs, new TypeToken<ListResponse<DriverBean>>() {
                    }.getType());
                    if (listResponse.isSuccess()) {
                        start+=limit;
                        if(isRefresh){
                            // A refresh takes the server list as it is, possibly null; a load-more
                            // appends to the existing list and creates it on first use.
                            driverBeanList=listResponse.list;
                        }else{
                            if(driverBeanList==null){
                                driverBeanList=new ArrayList<>();
                            }
                            if(listResponse.list!=null){
                                driverBeanList.addAll(listResponse.list);
                            }
                        }
                        addAdapter.notifyDataSetChanged();
                        // With limit 10, a reply of 10 drivers enables load-more, while 7 drivers
                        // or a null list disables it.
                        if(listResponse.list!=null&&listResponse.list.size()>=limit){
                            refreshLayout.setEnableLoadMore(true);
                        }else{
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else if (listResponse.isValidateSession()) {
                        // An expired session goes to SessionHelper with the original request, and
                        // the list is left unchanged.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (listResponse.needToast()) {
                        ToastUtils.show(listResponse.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Parse errors are logged and reported with a generic failure toast; the
                    // current list stays as it was.
                    ToastUtils.show("查询失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull())
                    return;
                finshLoadMoreOrRefresh(refreshLayout);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        remindRequest.fetchDataByNetwork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when a row opens CarGroupCertifyActivity; only a successful
        // result triggers the refresh.
        if(requestCode==100&&resultCode==Activity.RESULT_OK){
            refreshLayout.autoRefresh(400,400,1);
        }
    }

    /**
     * Reads the fragment's driverBeanList field directly, so every change to that field must be
     * followed by notifyDataSetChanged.
     */
    public class AddAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemViewType(int position) {
            // -1 marks the placeholder row and 0 a driver row; the type depends on the whole list,
            // not on the position.
            if(driverBeanList!=null&&driverBeanList.size()!=0){
                return 0;
            }else{
                return -1;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType==-1){
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty,null);
                // Inflating with a null parent drops the layout root's params, so they are set
                // here; the placeholder fills the whole list area.
                RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                return new EmptyViewHolder(view);
            }else{
                View view=LayoutInflater.from(getActivity()).inflate(R.layout.item_add_car_driver,null);
                RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=CarGroupDriverDetailActivity.intentBuilder(getActivity());
                        startActivity(intent);
                    }
                });
                return new ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof EmptyViewHolder){
                EmptyViewHolder emptyViewHolder=(EmptyViewHolder)holder;
                emptyViewHolder.textView.setText("暂无数据");
            }else if(holder instanceof ItemViewHolder){
                // The position is used directly as the list index, since driver rows exist only
                // when the list is non-empty.
                DriverBean driverBean=driverBeanList.get(position);
                // A missing plate hides the badge rather than showing an empty one.
                if(TextUtils.isEmpty(driverBean.getPlateNumber())){
                    ((ItemViewHolder) holder).carNumberTv.setVisibility(View.GONE);
                }else{
                    ((ItemViewHolder) holder).carNumberTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).carNumberTv.setText(driverBean.getPlateNumber());
                    // temporary plates get their own background
                    if(driverBean.getPlateNumber().contains("临")){
                        ((ItemViewHolder) holder).carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                    }else{
                        ((ItemViewHolder) holder).carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
                    }
                }
                // The name and phone fields follow the same hide-when-empty rule.
                if(TextUtils.isEmpty(driverBean.getDriverName())){
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.GONE);
                }else{
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).nameTv.setText(driverBean.getDriverName());
                }
                if(TextUtils.isEmpty(driverBean.getDriverMobile())){
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.GONE);
                }else{
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).phoneTv.setText(driverBean.getDriverMobile());
                }
                ((ItemViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= CarGroupCertifyActivity.intentBuilder(getActivity());
                        // The driver travels as an intent extra, so DriverBean must be
                        // Serializable or Parcelable. Request code 100 ties the result back to
                        // onActivityResult.
                        intent.putExtra("driverBean",driverBean);
                        startActivityForResult(intent,100);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Before any successful reply this gives zero rows. An empty list gives 1 for the
            // placeholder, and a list of 3 gives 3.
            if(driverBeanList==null){
                return 0;
            }else{
                // an empty list still shows one placeholder row
                return driverBeanList.size()==0?1:driverBeanList.size();
            }
        }
        /**
         * Looks up the row's three text views once per holder, so binding needs no further
         * lookups.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder{
            View view;
            TextView carNumberTv,nameTv,phoneTv;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                view=itemView;
                carNumberTv=view.findViewById(R.id.tv_carNumber);
                nameTv=view.findViewById(R.id.tv_name);
                phoneTv=view.findViewById(R.id.tv_phone);
            }
        }
    }
}
