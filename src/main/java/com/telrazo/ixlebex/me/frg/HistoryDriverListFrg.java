/*
 * Shows the drivers tied to one vehicle member list id, taken from the host activity's intent, in
 * a single-page list that reloads on pull-to-refresh. afterView wires the adapter and the refresh
 * listener, then triggers a refresh whose listener calls queryList. The request's success callback
 * parses the JSON into a ListResponse, replaces driverLists and notifies the adapter, which reads
 * that shared field to bind each row's plate, name and phone. Expired sessions go to
 * SessionHelper, and server messages and network failures are toasted; both callbacks end the
 * refresh animation first.
 */
package com.telrazo.ixlebex.me.frg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.bean.HistoryListDriverBean;
import com.telrazo.ixlebex.me.request.HistoryDriverListRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
@EFragment(R.layout.frg_history_driver_list)
public class HistoryDriverListFrg extends BaseFragment {
    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    RecyclerView recyclerView;
    /**
     * Replaced as a whole on each successful response and null until then; getItemCount treats
     * null as zero rows.
     */
    List<HistoryListDriverBean> driverLists;
    ListAdapter logAdapter;
    /**
     * Read once from the host activity's intent and reused on every refresh; if the extra is
     * absent it stays null and is passed to the request as null.
     */
    String vehicleMemberListId;

    /**
     * Returns the generated subclass, because a plain HistoryDriverListFrg would get no layout and
     * no injected views.
     */
    public static HistoryDriverListFrg build() {
        return new HistoryDriverListFrg_();
    }

    @AfterViews
    public void afterView() {
        vehicleMemberListId = getActivity().getIntent().getStringExtra("vehicleMemberListId");
        // Only pull-to-refresh is wired: queryList takes no page argument and replaces the whole
        // list, so load-more stays off.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        logAdapter = new ListAdapter();
        recyclerView.setAdapter(logAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryList(vehicleMemberListId);
            }
        });

        // Starts a refresh from code, which calls the listener above and so performs the first
        // load without the user pulling.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    /**
     * Each call builds a new request for the given id; the list changes only when a response
     * parses and reports success.
     */
    public void queryList(String vehicleMemberListId) {
        HistoryDriverListRequest loadMyNoticeList = new HistoryDriverListRequest(getActivity(), vehicleMemberListId);

        loadMyNoticeList.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                // The guard comes before any view or activity access, so a response that arrives
                // once isNull() holds touches nothing.
                if (isNull()) return;
                // Ends the refresh before parsing, so the spinner stops even when the JSON turns
                // out to be malformed.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    // The anonymous TypeToken subclass keeps the generic type
                    // ListResponse<HistoryListDriverBean>, which a plain class literal would lose
                    // to erasure.
                    ListResponse<HistoryListDriverBean> resultBean = new Gson().fromJson(response, new TypeToken<ListResponse<HistoryListDriverBean>>() {
                    }.getType());
                    // Success is checked before session expiry, and expiry before the toast; a
                    // failed response matching none of the three changes nothing on screen.
                    if (resultBean.isSuccess()) {
                        // The parsed list is stored as it is; if the response carries no list the
                        // field becomes null and the adapter shows zero rows.
                        driverLists = resultBean.list;
                        logAdapter.notifyDataSetChanged();
                    } else if (resultBean.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (resultBean.needToast()) {
                        ToastUtils.show(resultBean.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged, so the rows from the last good load stay on
                    // screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) return;
                finshLoadMoreOrRefresh(refreshLayout);
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });

        loadMyNoticeList.fetchDataByNetwork();
    }

    /**
     * Uses a single row type; every row inflates item_choice_car.
     */
    public class ListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout params of the XML root, so the
            // following lines set full width, wrap height and a minimum height by hand.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_choice_car, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 52 dp is converted to pixels for the current screen density before it is used as the
            // minimum row height.
            view.setMinimumHeight(DimenTool.dip2px(getActivity(), 52));
            view.setLayoutParams(lp);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                // driverLists cannot be null here, because getItemCount returns 0 while it is null
                // and no rows are bound.
                HistoryListDriverBean bean = driverLists.get(position);

                if (bean == null) {
                    return;
                }

                // Each field sets VISIBLE again in its non-empty branch, because a recycled holder
                // may still carry GONE from an earlier row with an empty value.
                if (!TextUtils.isEmpty(bean.getPlateNumber())) {
                    ((ItemViewHolder) holder).carNumTv.setText(bean.getPlateNumber());
                    ((ItemViewHolder) holder).carNumTv.setVisibility(View.VISIBLE);
                    // Plates containing that character get the lin_car_number_bg background; all
                    // others get car_number_bg.
                    if (bean.getPlateNumber().contains("临")) {
                        ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.lin_car_number_bg);
                    } else {
                        ((ItemViewHolder) holder).carNumTv.setBackgroundResource(R.drawable.car_number_bg);
                    }
                } else {
                    ((ItemViewHolder) holder).carNumTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.getName())) {
                    ((ItemViewHolder) holder).nameTv.setText(bean.getName());
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).nameTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.getUserMobile())) {
                    ((ItemViewHolder) holder).phoneTv.setText(bean.getUserMobile());
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).phoneTv.setVisibility(View.GONE);
                }

                ((ItemViewHolder) holder).deleteImage.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return driverLists == null ? 0 : driverLists.size();
        }

        /**
         * Every row reports id 0; setHasStableIds is not called here, so RecyclerView does not use
         * these ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the four views of item_choice_car so binding does not search the view tree again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv, carNumTv, phoneTv;
            ImageView deleteImage;

            public ItemViewHolder(View v) {
                super(v);
                nameTv = v.findViewById(R.id.tv_name);
                phoneTv = v.findViewById(R.id.tv_phone);
                carNumTv = v.findViewById(R.id.tv_carNumber);
                deleteImage = v.findViewById(R.id.iv_delete);
            }
        }
    }
}
