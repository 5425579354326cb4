/*
 * Shows one list of CarLeaderOrder items in a RecyclerView inside a SmartRefreshLayout, taking the
 * initial list and the refresh and load-more switches from fragment arguments. Pull-to-refresh and
 * load-more gestures are only forwarded to a RefreshListener set by the owner. The owner fetches
 * the data and hands it back through setData, finishRefreshAndLoadMore and enableLoadMore. The
 * adapter draws one row per order, a single placeholder row when the list is empty and nothing
 * when it is null. Tapping a row opens WayBillActivity for that order number.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.me.activity.WayBillActivity;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.CarLeaderOrder;
import com.telrazo.ixlebex.me.item.CarLeaderOrderItem;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
/**
 * 车队长在途和已结算的运单列表界面
 * 主要是根据传入的运单列表进行展示，如果列表为空展示空的页面
 */
@EFragment(R.layout.frg_car_leader_order_list)
public class CarLeaderOrderListFrg extends BaseFragment {

    /**
     * Stores the list under orderList and leaves refresh and load more to the defaults read in
     * afterView, refresh on and load more off. The list has to be an ArrayList or null, or the
     * cast fails.
     */
    public static CarLeaderOrderListFrg build(List<CarLeaderOrder> carLeaderOrders) {
        CarLeaderOrderListFrg carLeaderOrderListFrg = new CarLeaderOrderListFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("orderList", (ArrayList<? extends Parcelable>) carLeaderOrders);
        carLeaderOrderListFrg.setArguments(bundle);
        return carLeaderOrderListFrg;
    }

    /**
     * @param carLeaderOrders 订单
     * @param enableRefresh   是否启动刷新
     * @param enableLoadMore  是否启动加载更多
     */
    public static CarLeaderOrderListFrg build(List<CarLeaderOrder> carLeaderOrders, boolean enableRefresh, boolean enableLoadMore) {
        CarLeaderOrderListFrg carLeaderOrderListFrg = new CarLeaderOrderListFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("orderList", (ArrayList<? extends Parcelable>) carLeaderOrders);
        // These flags override the defaults that afterView applies when they are absent.
        bundle.putBoolean("enableRefresh", enableRefresh);
        bundle.putBoolean("enableLoadMore", enableLoadMore);
        carLeaderOrderListFrg.setArguments(bundle);
        return carLeaderOrderListFrg;
    }

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    ClassicsHeader refreshHead;
    List<CarLeaderOrder> orderList;

    CarLeaderOrderAdapter carLeaderOrderAdapter;

    boolean enableRefresh;
    boolean enableLoadMore;

    @AfterViews
    public void afterView() {
        // Arguments are read here, after the views are bound, so the layout switches can be
        // applied at once.
        orderList = getArguments().getParcelableArrayList("orderList");
        enableRefresh = getArguments().getBoolean("enableRefresh", true);
        enableLoadMore = getArguments().getBoolean("enableLoadMore", false);
        // The 7 dp side margin for order rows, converted to pixels once and reused in
        // onCreateViewHolder.
        marginLeft = DimenTool.dip2px(getActivity(), 7);
        carLeaderOrderAdapter = new CarLeaderOrderAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        refreshLayout.setEnableLoadMore(enableLoadMore);
        refreshLayout.setEnableRefresh(enableRefresh);
        refreshLayout.setEnableOverScrollBounce(false);
        // Both gestures only forward to refreshListener and do nothing when no listener is set.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            }
        });
        recyclerView.setAdapter(carLeaderOrderAdapter);
        // Starts the first load: the auto refresh fires the refresh listener above, so the owner's
        // listener has to be set already.
        refresh();
    }

    public void refresh() {
        // Opens the header after a 400 ms delay, animates for 400 ms at full drag rate, then fires
        // onRefresh as a pull would.
        refreshLayout.autoRefresh(400, 400, 1.0f);
    }

    public void setData(List<CarLeaderOrder> datas) {
        // Keeps the given list itself, not a copy, and redraws from it; passing null empties the
        // view.
        this.orderList = datas;
        carLeaderOrderAdapter.notifyDataSetChanged();
    }

    public void finishRefreshAndLoadMore() {
        // Hands refreshLayout to finshLoadMoreOrRefresh in BaseFragment to stop the running
        // indicator.
        finshLoadMoreOrRefresh(refreshLayout);
    }


    int marginLeft;

    public void enableLoadMore(boolean enableLoadMore) {
        // The owner calls this after each page so that load more stays allowed only while full
        // pages arrive.
        refreshLayout.setEnableLoadMore(enableLoadMore);
    }

    public void enableRefresh(boolean enableRefresh) {
        refreshLayout.setEnableRefresh(enableRefresh);
    }

    public boolean isEnableRefresh() {
        return refreshLayout.isEnableRefresh();
    }

    public class CarLeaderOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // View type 1 is the placeholder and type 0 an order row; because getItemCount gives 0
            // for null, type 1 is only drawn for an empty list.
            if (orderList == null || orderList.size() == 0) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {//空运单
                // The placeholder fills the whole list area.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(view);
            } else {//运单
                CarLeaderOrderItem carLeaderOrderItem = CarLeaderOrderItem.build(getActivity());
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Order rows wrap their content height and keep the 7 dp margin on both sides.
                lp.setMargins(marginLeft, 0, marginLeft, 0);
                carLeaderOrderItem.setLayoutParams(lp);
                return new OrderViewHolder(carLeaderOrderItem);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmptyViewHolder) {
                ((EmptyViewHolder) holder).textView.setText("暂无运单");
            } else if (holder instanceof OrderViewHolder) {
                ((OrderViewHolder) holder).carLeaderOrderItem.setData(orderList.get(position));
                //点击事件
                ((OrderViewHolder) holder).carLeaderOrderItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = WayBillActivity.intentBuilder(getActivity());
                        // Reads the position at click time rather than the bound position, so the
                        // order number stays right if rows move after binding.
                        intent.putExtra("orderNumber", orderList.get(holder.getAdapterPosition()).orderNumber);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (orderList == null) {
                return 0;
            }
            // For example, null gives 0 rows, an empty list gives 1 placeholder row, and 3 orders
            // give 3 rows.
            return orderList.size() == 0 ? 1 : orderList.size();//当列表为空时显示空布局
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {

            CarLeaderOrderItem carLeaderOrderItem;

            public OrderViewHolder(View itemView) {
                super(itemView);
                carLeaderOrderItem = (CarLeaderOrderItem) itemView;
            }
        }
    }

    RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    @Override
    public void onDestroy() {
        // Drops the listener so that, after destruction, this fragment no longer holds the owner's
        // callback, which refers back to the owner fragment.
        if (refreshListener != null) {
            refreshListener = null;
        }
        super.onDestroy();
    }
}
