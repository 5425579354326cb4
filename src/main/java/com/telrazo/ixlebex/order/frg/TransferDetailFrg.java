/*
 * Lists wallet log entries for the order number found in the host activity's intent, using a
 * RecyclerView inside a SmartRefreshLayout. Refresh marks the load as a reload and resets start,
 * load-more marks it as an append and advances start, and both call transforDetail. transforDetail
 * fires a QueryTransferRequest and, on success, replaces or appends walletLogList before notifying
 * the adapter. Load-more is switched off at setup, so loads come from the automatic and pull-down
 * refreshes. Tapping a row opens the wallet log detail screen with its trade id, its month as
 * yyyyMM and the isOrderDetailTo flag.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.me.bean.TransferDetailBean;
import com.telrazo.ixlebex.me.request.QueryTransferRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.wallet.activity.WalletLogDetailActivity;
import com.telrazo.ixlebex.wallet.bean.WalletLog;
import com.telrazo.ixlebex.wallet.item.WalletLogItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@EFragment(R.layout.frg_transfer_detail)
public class TransferDetailFrg extends BaseFragment{

    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    RecyclerView recyclerView;
    LogAdapter logAdapter;
    List<WalletLog> walletLogList;
    /**
     * True for a reload that replaces walletLogList, false for a load-more that appends to it.
     */
    boolean isRefresh;
    int start;
    int limit =10;
    String orderNumber;
    boolean isOrderDetailTo;
    public static TransferDetailFrg build(){
        return new TransferDetailFrg_();
    }

    @AfterViews
    public void afterView(){
        // Both values come from the host activity's intent; when the extras are absent they
        // default to false and null.
        isOrderDetailTo = getActivity().getIntent().getBooleanExtra("isOrderDetailTo",false);
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        // Load-more is disabled, so onLoadMore below is not reached unless it is enabled again.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        logAdapter = new LogAdapter();
        recyclerView.setAdapter(logAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                start = 0;
                transforDetail(orderNumber);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                start +=limit;
                transforDetail(orderNumber);
            }
        });
        // Starts a refresh automatically, which calls onRefresh and so triggers the first load
        // with start 0.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    /** Formats the given time as year followed by a two-digit month, e.g. 202401. */
    public String getTradeTime(long time) {
        // Calendar.getInstance uses the default time zone, so the month shown depends on the
        // device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months run from 0, so the 1 is added; a time in March gives 2 + 1 = 3, written
        // as "03", which yields "202403" for that year.
        int month = calendar.get(Calendar.MONTH)+1;
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month<10){
            sb.append("0"+month);
        }else {
            sb.append(month);
        }
        return sb.toString();
    }

    public void transforDetail(String orderNumber){
        // A new request is created for each load, and its listener is set before
        // fetchDataByNetwork starts it.
        QueryTransferRequest request = new QueryTransferRequest(getActivity());
        request.setParam(orderNumber);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {

                // Both callbacks stop at isNull() before touching any views.
                if (isNull()) {
                    return;
                }
                // The refresh or load-more indicator is finished before parsing, so it also ends
                // when the JSON is malformed.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    TransferDetailBean transferDetailBean = new Gson().fromJson(result, TransferDetailBean.class);
                    if (transferDetailBean.isSuccess()) {
                        if (isRefresh){
                             walletLogList = transferDetailBean.getList();
                             // A null server list is swapped for an empty list, so getItemCount
                             // and the click handler index a real list.
                             if (walletLogList==null){
                                 walletLogList = new ArrayList<WalletLog>();
                             }

                        }else {

                            if (walletLogList == null){
                                walletLogList = new ArrayList<WalletLog>();
                            }
                            walletLogList.addAll(transferDetailBean.getList());
                        }
                     // The adapter is notified on both the replace and append paths.
                     logAdapter.notifyDataSetChanged();

                    } else {
                        if (transferDetailBean.isValidateSession()) {
                            // An invalid session is passed with the failed request to
                            // SessionHelper; other errors are toasted only when needToast says so.
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (transferDetailBean.needToast()) {
                            ToastUtils.show(transferDetailBean.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response is only logged; the current list stays as it was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(VolleyError error) {

                if (isNull()) {
                    return;
                }

                finshLoadMoreOrRefresh(refreshLayout);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        });
        request.fetchDataByNetwork();
    }

    public class LogAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every holder wraps a fresh WalletLogItem, which is what the cast in ItemViewHolder
            // requires.
            return new ItemViewHolder(WalletLogItem.builder(getActivity()));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.item.update(walletLogList.get(position));
                // The listener is replaced on each bind and reads getAdapterPosition when clicked,
                // so it uses the row's position at click time rather than a captured one.
                viewHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = WalletLogDetailActivity.intentBuilder(getActivity());
                        intent.putExtra("tradeid",walletLogList.get(holder.getAdapterPosition()).tradeid);
                        // bizTime is passed through getTradeTime, so the detail screen receives
                        // the month as a yyyyMM string.
                        intent.putExtra("tradetime",getTradeTime(walletLogList.get(holder.getAdapterPosition()).bizTime));
                        intent.putExtra("isOrderDetailTo",isOrderDetailTo);
                        startActivity(intent);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty until the first successful response.
            return (walletLogList == null) ? 0 : walletLogList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            WalletLogItem item;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The cast fails with ClassCastException if any view other than a WalletLogItem is
                // passed in.
                item = (WalletLogItem) itemView;
            }
        }
    }
}
