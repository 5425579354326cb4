/*
 * Loads DriverBean records page by page through RepairCarListRequest and shows them in a
 * pull-to-refresh RecyclerView, where each row has an upload action that opens
 * CarGroupCertifyActivity. afterView sets up the list and two listeners: refresh resets start,
 * load-more advances it, and both then call queryList. The response callback either replaces or
 * appends to the shared list field, then notifies RepairAdapter, which reads that same field
 * directly. Load-more is switched on only when a full page arrives, and a RESULT_OK return from
 * the certify screen triggers a fresh refresh.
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.activity.CarGroupCertifyActivity;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.request.RepairCarListRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
@EFragment(R.layout.frg_repair_car_list)
public class RepairCarListFrg extends BaseFragment{

    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ClassicsHeader headView;
    @ViewById
    ClassicsFooter footerView;

    /**
     * Stays null until the first successful response; after a successful refresh it is always a
     * list, possibly empty.
     */
    List<DriverBean> list;

    /**
     * Row offset of the page being requested: 0 on refresh, raised by limit on load-more, and
     * lowered again when a load-more fails so a retry asks for the same page.
     */
    int start;
    /**
     * Page size sent to the server; a page of at least this many rows is what enables load-more.
     */
    int limit = 10;
    RepairAdapter repairAdapter;
    /**
     * Set by whichever listener started the request, so the shared response handler knows whether
     * to replace or append and whether to roll start back.
     */
    boolean isRefresh;

    /**
     * Returns the generated subclass; a plain new RepairCarListFrg() would get no view injection
     * and afterView would never run.
     */
    public static RepairCarListFrg build(){
        return new RepairCarListFrg_();
    }

    @AfterViews
    public void afterView(){
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until queryList sees a full page, so an empty or short first page
        // cannot trigger a paging request.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        repairAdapter = new RepairAdapter();
        recyclerView.setAdapter(repairAdapter);

        // Zero finish duration closes the header and footer as soon as a request ends.
        headView.setFinishDuration(0);
        footerView.setFinishDuration(0);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                start = 0;
                queryList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                start += limit;
                queryList();
            }
        });
        // Starts a refresh from code, which runs the onRefresh listener above and so loads the
        // first page with start 0.
        refreshLayout.autoRefresh(400,400,1);
    }

    public class RepairAdapter extends RecyclerView.Adapter{

        /**
         * -1 selects the placeholder row; it only occurs for an empty list, since a null list
         * yields zero items.
         */
        @Override public int getItemViewType(int position) {
            if(list == null || list.size() == 0){
                return -1;
            }
            return 1;
        }

        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == -1){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty,null);
                // The placeholder fills the list, while item rows wrap their content.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(view);
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_repair_car,null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof EmptyViewHolder){
                ((EmptyViewHolder) holder).textView.setText("暂无数据");
                return;
            }
            if(holder instanceof ItemViewHolder){
                // Position maps straight to the list index because the placeholder row is never
                // shown while the list has entries.
                DriverBean driverBean = list.get(position);
                if(!TextUtils.isEmpty(driverBean.getPlateNumber())){
                    ((ItemViewHolder) holder).carNumTv.setText(driverBean.getPlateNumber());
                    ((ItemViewHolder) holder).carNumTv.setVisibility(View.VISIBLE);
                    // Plate numbers containing the character 临 get a different background drawable
                    // than all others.
                    if (driverBean.getPlateNumber().contains("临")) {
                        ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                    } else {
                        ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.car_number_bg);
                    }
                }else{
                    ((ItemViewHolder) holder).carNumTv.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(driverBean.getDriverName())){
                    ((ItemViewHolder) holder).nameTv.setText(driverBean.getDriverName());
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
                }else{
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.GONE);
                }

                // The memo line stays visible either way, falling back to a fixed text when the
                // memo is empty.
                if(!TextUtils.isEmpty(driverBean.getCertifyMemo())){
                    ((ItemViewHolder) holder).memoTv.setText(driverBean.getCertifyMemo());
                    ((ItemViewHolder) holder).memoTv.setVisibility(View.VISIBLE);
                }else{
                    ((ItemViewHolder) holder).memoTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).memoTv.setText("备注：暂无");
                }

                if(!TextUtils.isEmpty(driverBean.getDriverMobile())){
                    ((ItemViewHolder) holder).phoneTv.setText(driverBean.getDriverMobile());
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.VISIBLE);
                }else{
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.GONE);
                }

                ((ItemViewHolder) holder).uploadTv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Request code 100 is the value onActivityResult checks before reloading
                        // the list.
                        Intent intent = CarGroupCertifyActivity.intentBuilder(getActivity());
                        intent.putExtra("driverBean",driverBean);
                        intent.putExtra("captainVehicleId",driverBean.getCaptainVehicleId());
                        intent.putExtra("isBuChuan",true);
                        startActivityForResult(intent,100);
                    }
                });
            }
        }

        /**
         * Null gives 0 rows, so nothing shows before the first load; empty gives 1 row for the
         * placeholder; otherwise one row per driver, e.g. 7 drivers give 7 rows.
         */
        @Override public int getItemCount() {
            if(list == null){
                return 0;
            }
            return list.size() == 0 ? 1 : list.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder{
            View view;
            TextView carNumTv;
            TextView nameTv;
            TextView phoneTv;
            TextView uploadTv;
            TextView memoTv;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                carNumTv = itemView.findViewById(R.id.tv_carNumber);
                nameTv = itemView.findViewById(R.id.tv_name);
                phoneTv = itemView.findViewById(R.id.tv_phone);
                uploadTv = itemView.findViewById(R.id.tv_upload);
                memoTv = itemView.findViewById(R.id.tv_memo);
            }
        }
    }

    /**
     * When the certify screen started from a row returns RESULT_OK, the list is reloaded from the
     * first page.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            refreshLayout.autoRefresh(400,400,1);
        }
    }

    /**
     * Sends one request using the current start and limit. Both callbacks end the refresh or
     * load-more animation before doing anything else.
     */
    public void queryList(){
        RepairCarListRequest request = new RepairCarListRequest(getActivity(),start,limit);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override public void onSuccess(String response, Request<String> request) {
                // Skips all handling when isNull() is true, so views are not touched.
                if(isNull()){
                    return;
                }
                finshLoadMoreOrRefresh(refreshLayout);
                try{
                    Gson gson = new Gson();
                    // The raw ListResponse is parsed with a TypeToken so that its list field holds
                    // DriverBean items.
                    ListResponse listResponse = gson.fromJson(response,new TypeToken<ListResponse<DriverBean>>(){}.getType());
                    if(listResponse.isSuccess()){
                        // A refresh replaces the list, while a load-more appends to it; in both
                        // cases a null page is treated as no rows.
                        if(isRefresh){
                            list = listResponse.list;
                            if(list == null){
                                list = new ArrayList<>();
                            }
                        }else{
                            if(list == null){
                                list = new ArrayList<>();
                            }
                            if(listResponse.list != null){
                                list.addAll(listResponse.list);
                            }
                        }
                        repairAdapter.notifyDataSetChanged();
                        // With limit 10, a 10-row page enables load-more, while a 6-row or null
                        // page disables it.
                        if(listResponse.list != null && listResponse.list.size() >= limit){
                            refreshLayout.setEnableLoadMore(true);
                        }else{
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }else if(listResponse.isValidateSession()){
                        // On an invalid session the request is passed to SessionHelper; start is
                        // left as it is.
                        SessionHelper.init(getActivity()).updateSession(request);
                    }else{
                        // Undoes the load-more step: start went from 10 to 20 for the request and
                        // returns to 10 here.
                        if(!isRefresh){
                            start -= limit;
                        }
                        if(listResponse.needToast()){
                            ToastUtils.show(listResponse.getErrorMsg());
                        }
                    }
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                    ToastUtils.show("查询失败！");
                }
            }

            @Override public void onFail(VolleyError error) {
                if(isNull()){
                    return;
                }
                finshLoadMoreOrRefresh(refreshLayout);
                // Same rollback as the server-error branch, so the next load-more asks for the
                // failed page again.
                if(!isRefresh){
                    start -= limit;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error,getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

}
