/*
 * Shows a paged, pull-to-refresh list of idle vehicles, each with its plate and a row per assigned
 * member. afterView sets up the refresh layout and RecyclerView, then starts an automatic refresh.
 * The refresh and load-more listeners set isRefresh and call queryCar. On success, queryCar
 * replaces or appends to carList, advances start, turns load-more on or off by page size, and
 * notifies the adapter. The adapter reads carList directly: a null list gives no rows, and an
 * empty list gives one placeholder row.
 */
package com.telrazo.ixlebex.me.frg;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.IdleCar;
import com.telrazo.ixlebex.me.request.IdleCarRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.com_sjb_frg_idle_car)
public class IdleCarFrg extends BaseFragment {

    @ViewById(R.id.SmartRefresh)
    SmartRefreshLayout refreshLayout;

    @ViewById(R.id.classicsHeader)
    ClassicsHeader refreshHead;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created once in afterView; queryCar calls notifyDataSetChanged on it after every successful
     * parse.
     */
    IdleCarAdapter carAdapter;

    /**
     * Left and right margin in pixels of each car card (7dp), set in afterView before any row is
     * created.
     */
    int itemMargin;

    /**
     * Fixed height in pixels (40dp) of each member row added inside a car card.
     */
    int itemHeight;

    //车辆集合
    List<IdleCar> carList;

    /**
     * Offset of the next page to request. A refresh requests offset 0, and each successful response
     * sets it to the loaded page's offset plus limit.
     */
    int start;

    /**
     * Page size sent with each request, and the threshold below which a returned page counts as
     * the last one.
     */
    int limit = 10;

    /**
     * Written by the listener just before queryCar. It is read both when the request is built and
     * again in the success callback, which uses the value current at response time to choose
     * replace or append.
     */
    boolean isRefresh;

    @AfterViews
    public void afterView() {
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts disabled and is enabled only after a response returns a full page.
        refreshLayout.setEnableLoadMore(false);
        itemHeight = DimenTool.dip2px(getActivity(), 40);
        itemMargin = DimenTool.dip2px(getActivity(), 7);
        refreshLayout.setBackgroundColor(Color.parseColor("#F0F3F9"));

        // These params give the RecyclerView a 10dp top margin once they are applied below.
        SmartRefreshLayout.LayoutParams NoData_Lp = new SmartRefreshLayout.LayoutParams(SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                SmartRefreshLayout.LayoutParams.WRAP_CONTENT);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                queryCar();
            }

        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                queryCar();
            }
        });

        NoData_Lp.setMargins(0, DimenTool.dip2px(getActivity(), 10), 0, 0);
        recyclerView.setLayoutParams(NoData_Lp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        carAdapter = new IdleCarAdapter();
        recyclerView.setAdapter(carAdapter);

        // Fires onRefresh programmatically after a short delay, so the first page loads through
        // the same path as a pull-down.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    /**
     * Uses view type 1 for the single placeholder row and type 2 for car rows.
     */
    public class IdleCarAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            if (carList == null || carList.size() == 0) {
                return 1;
            } else {
                return 2;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == 1) {
                // Inflating with a null parent drops the XML root's layout params, so full-size
                // params are set explicitly here and for car rows below.
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty, null);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                itemView.setLayoutParams(layoutParams);
                return new EmptyViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_idle_car, null);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
                itemView.setLayoutParams(layoutParams);
                return new IdleCarViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.textView.setText("暂无空闲车辆");
            } else {
                if (holder instanceof IdleCarViewHolder) {
                    // Indexing carList by position is valid because type 2 is only used for a
                    // non-empty list, where the item count equals the list size.
                    IdleCar idleCar = carList.get(position);
                    IdleCarViewHolder idleCarViewHolder = (IdleCarViewHolder) holder;
                    // Holders are recycled, so member rows left from a previously bound car are
                    // removed before this car's rows are added.
                    idleCarViewHolder.driverLv.removeAllViews();
                    if (!TextUtils.isEmpty(idleCar.vehicleNumber)) {
                        idleCarViewHolder.carNumberTv.setVisibility(View.VISIBLE);
                        idleCarViewHolder.carNumberTv.setText(idleCar.vehicleNumber);
                        // A plate containing the character 临 gets lin_car_number_bg; every other
                        // non-empty plate gets car_number_bg.
                        if(idleCar.vehicleNumber.contains("临")){
                            idleCarViewHolder.carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                        }else{
                            idleCarViewHolder.carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
                        }
                    } else {
                        idleCarViewHolder.carNumberTv.setVisibility(View.GONE);
                    }
                    // A null userList hides the member area, while an empty list shows it with no
                    // rows.
                    if (idleCar.userList != null) {
                        idleCarViewHolder.driverLv.setVisibility(View.VISIBLE);
                        for (int i = 0; i < idleCar.userList.size(); i++) {
                            IdleCar.CarMember user = idleCar.userList.get(i);
                            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_idle_car_driver, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                            TextView nameTv = itemView.findViewById(R.id.tv_name);
                            TextView phoneTv = itemView.findViewById(R.id.tv_phone);
                            // Null or empty names and phone numbers show as blank text.
                            if (!TextUtils.isEmpty(user.userName)) {
                                nameTv.setText(user.userName);
                            } else {
                                nameTv.setText("");
                            }

                            if (!TextUtils.isEmpty(user.userMobile)) {
                                phoneTv.setText(user.userMobile);
                            } else {
                                phoneTv.setText("");
                            }
                            itemView.setLayoutParams(layoutParams);
                            idleCarViewHolder.driverLv.addView(itemView);
                        }
                    } else {
                        idleCarViewHolder.driverLv.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Before the first successful response the list is null, so no placeholder appears.
            // Afterwards, a size of 0 gives 1 placeholder row, and a size of 3 gives 3 car rows.
            if(carList == null){
                return 0;
            }

            if (carList.size() == 0) {
                return 1;
            }
            return carList.size();
        }

        public class IdleCarViewHolder extends RecyclerView.ViewHolder {

            TextView carNumberTv;

            LinearLayout driverLv;

            public IdleCarViewHolder(View view) {
                super(view);
                driverLv = view.findViewById(R.id.lv_driver);
                carNumberTv = view.findViewById(R.id.tv_carNumber);
            }
        }

    }

    /**
     * Returns the generated subclass; a plain IdleCarFrg would have no injected views.
     */
    public static IdleCarFrg build() {
        return new IdleCarFrg_();
    }


    public void queryCar() {
        // A refresh always requests offset 0 whatever start holds; a load-more continues from
        // start.
        IdleCarRequest idleCarRequest = new IdleCarRequest(getActivity(), isRefresh ? 0 : start, limit);
        idleCarRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String reqJson, Request<String> req) {
                // Returns before touching any view when isNull() is true.
                if (isNull()) return;
                // Stops the refresh or load-more animation before parsing, so it ends even when
                // the JSON is malformed.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    Gson gson = new Gson();
                    ListResponse<IdleCar> queryResponse = gson.fromJson(reqJson, new TypeToken<ListResponse<IdleCar>>() {
                    }.getType());
                    if (queryResponse.isSuccess()) {
                        // Trace: a refresh sets start to 0 + 10 = 10, the next load-more requests
                        // offset 10, and on success start becomes 20. Start advances by limit even
                        // for a short page, but load-more is then disabled.
                        start = (isRefresh ? 0 : start) + limit;
                        if (isRefresh) {
                            // On refresh the server list replaces the current one; a null list
                            // becomes empty, so the placeholder row shows.
                            carList = queryResponse.list;
                            if (carList == null) {
                                carList = new ArrayList<>();
                            }
                        } else {
                            if (carList == null) {
                                carList = new ArrayList<>();
                            }
                            if (queryResponse.list != null) {
                                carList.addAll(queryResponse.list);
                            }
                        }

                        // A page of 7 items with limit 10 disables load-more; a page of exactly 10
                        // keeps it enabled.
                        if (queryResponse.list == null || queryResponse.list.size() < limit) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        carAdapter.notifyDataSetChanged();

                    } else {
                        // On an invalid session, SessionHelper renews it using this request; the
                        // list, start and load-more state are left unchanged.
                        if (queryResponse.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(req);
                        } else {
                            if (queryResponse.needToast()) {
                                toastInfo(queryResponse.getErrorMsg());
                            }
                        }
                    }

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, and carList and start keep their previous
                    // values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull()) return;
                // On a network failure the animation is stopped and the Volley error message is
                // shown; no list state changes.
                finshLoadMoreOrRefresh(refreshLayout);
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        idleCarRequest.fetchDataByNetwork();
    }

}
