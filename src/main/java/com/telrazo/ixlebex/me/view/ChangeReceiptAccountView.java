/*
 * Shows a pull-to-refresh list of the user's receipt accounts and lets them pick one, with an
 * extra row for adding an account. refreshLayout and recyclerView are filled in by the subclass
 * ChangeReceiptAccountView_ before afterView runs; afterView wires the list and starts a refresh,
 * which calls accountListRequest. The response replaces or extends accountList, and the adapter
 * then redraws from that list. currentReceiptAccount is the selection shared by the adapter's bind
 * and click code; sure, close and the add row report to the registered ClickListener.
 */
package com.telrazo.ixlebex.me.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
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
import com.telrazo.ixlebex.base.ListResponse;
import com.telrazo.ixlebex.me.bean.ReceiptAccount;
import com.telrazo.ixlebex.me.request.ReceiptAccountListRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

public class ChangeReceiptAccountView extends LinearLayout {


    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    ClickListener clickListener;

    List<ReceiptAccount> accountList;
    ReceiptAccountAdapter accountAdapter;

    /**
     * Null until the user taps an account or a bind finds an account with isDefault == 1. sure
     * refuses to proceed while it is null.
     */
    ReceiptAccount currentReceiptAccount;

    //是否是下拉刷新
    boolean isRefresh;

    /**
     * Set in afterView from 50dp, so it is 0 for any holder created before afterView runs.
     */
    int itemMinHeight;

    public ChangeReceiptAccountView(Context context) {
        super(context);
    }

    /**
     * Returns the subclass so the layout is inflated and views are bound before the caller uses
     * the instance.
     */
    public static ChangeReceiptAccountView build(Context context) {
        return ChangeReceiptAccountView_.build(context);
    }

    /**
     * Relies on refreshLayout and recyclerView already being set; it is called from the subclass's
     * onViewChanged for this reason.
     */
    public void afterView() {
        itemMinHeight = DimenTool.dip2px(getContext(), 50f);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Load-more is turned off, so pulling down to refresh is the only gesture that sets
        // isRefresh and requests the list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                accountListRequest();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                accountListRequest();
            }
        });
        accountAdapter = new ReceiptAccountAdapter();
        recyclerView.setAdapter(accountAdapter);
        // Starts a refresh at once, so the list loads when the view is first shown.
        refresh();
    }

    public void refresh() {
        // The first two arguments are delays in milliseconds and 1f is the drag rate passed to
        // SmartRefreshLayout's autoRefresh.
        refreshLayout.autoRefresh(400, 400, 1f);
    }

    /**
     * Reports the chosen account to the listener, or shows a toast when nothing is selected yet.
     */
    public void sure() {
        if (currentReceiptAccount == null) {
            ToastUtils.show("请选择收款账号");
            return;
        }
        if (clickListener != null) {
            clickListener.sure(currentReceiptAccount);
        }
    }

    public void close() {
        if (clickListener != null) {
            clickListener.close();
        }
    }


    /**
     * Builds a fresh request on each call and handles the reply on the listener, using isRefresh
     * to decide whether the result replaces or extends accountList.
     */
    public void accountListRequest() {
        ReceiptAccountListRequest receiptAccountListRequest = new ReceiptAccountListRequest(getContext());
        receiptAccountListRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> req) {
                // The refresh spinner is stopped first so that it ends even when parsing fails or
                // the server reports an error.
                if (refreshLayout != null) {
                    finshLoadMoreOrRefresh(refreshLayout);
                }
                try {
                    Gson gson = new Gson();
                    ListResponse<ReceiptAccount> response = gson.fromJson(result, new TypeToken<ListResponse<ReceiptAccount>>() {
                    }.getType());
                    if (response.isSuccess()) {
                        // A refresh assigns response.list as is, so a null list empties the
                        // adapter and leaves no add row at all.
                        if (isRefresh) {
                            accountList = response.list;
                        } else {
                            // An append creates the list on first use and skips a null page. With
                            // 3 accounts already held and 2 returned, accountList grows to 5.
                            if (accountList == null) {
                                accountList = new ArrayList<>();
                            }
                            if (response.list != null) {
                                accountList.addAll(response.list);
                            }
                        }
                        // The whole list is redrawn even when only new items were appended.
                        accountAdapter.notifyDataSetChanged();
                    } else {
                        // On failure, a session-validation error is passed to SessionHelper
                        // together with the original request. Any other error is shown only when
                        // the response asks for a toast.
                        if (response.isValidateSession()) {
                            SessionHelper.init(getContext()).updateSession(req);
                        } else {
                            if (response.needToast()) {
                                ToastUtils.show(response.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.show("获取银行卡列表失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (refreshLayout != null) {
                    finshLoadMoreOrRefresh(refreshLayout);
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getContext()));
            }
        });
        receiptAccountListRequest.fetchDataByNetwork();
    }

    /**
     * Ends whichever animation is running, load-more, refresh or both, with no delay. A null
     * layout is ignored.
     */
    public void finshLoadMoreOrRefresh(SmartRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * add is raised by the trailing add row, while sure and close come from the buttons wired in
     * the subclass.
     */
    public interface ClickListener {

        void close();

        void sure(ReceiptAccount receiptAccount);

        void add();
    }

    /**
     * Shows one row per account plus a trailing add row, and keeps the isSelect flags in step with
     * currentReceiptAccount.
     */
    public class ReceiptAccountAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // Type 0 is returned only when the list is null. getItemCount is 0 then, so no row
            // asks for it.
            if (accountList == null) {
                return 0;
            }
            // The position just past the last account is the add row, and an empty list shows the
            // add row alone. With 3 accounts, positions 0 to 2 are type 2 and position 3 is type
            // 1. With 0 accounts, position 0 is type 1.
            if (position == accountList.size() || accountList.size() == 0) { //末尾加款

                return 1;
            } else {
                return 2;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Types 0 and 1 both use the add-row layout. Layout params are set by hand because the
            // view is inflated with a null parent.
            if (viewType == 0 || viewType == 1) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_change_receipt_account2, null);
                view.setMinimumHeight(itemMinHeight);
                view.setLayoutParams(layoutParams);
                return new AddViewHolder(view);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_change_receipt_account, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                view.setMinimumHeight(itemMinHeight);
                return new BankViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The add row has no data of its own and only forwards taps to the listener's add.
            if (holder instanceof ChangeReceiptAccountView.ReceiptAccountAdapter.AddViewHolder) {
                ((ChangeReceiptAccountView.ReceiptAccountAdapter.AddViewHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.add();
                        }

                    }
                });
            }
            if (holder instanceof BankViewHolder) {
                // Safe to index here because bank rows exist only at positions below
                // accountList.size().
                final ReceiptAccount receiptAccount = accountList.get(position);
                if (!TextUtils.isEmpty(receiptAccount.icon)) {
                    BaseVolley.getImageLoader(getContext()).get(receiptAccount.icon, ImageLoader.getImageListener(((BankViewHolder) holder).icoImage, R.drawable.default_bank_ico, R.drawable.default_bank_ico), DimenTool.dip2px(getContext(), 23), DimenTool.dip2px(getContext(), 23));
                }else{
                    ((BankViewHolder) holder).icoImage.setImageResource(R.drawable.default_bank_ico);
                }
                if (!TextUtils.isEmpty(receiptAccount.bank)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(receiptAccount.bank);
                    if (!TextUtils.isEmpty(receiptAccount.accountNumber)) {
                        // Shows the bank name followed by the last four characters of the account
                        // number in brackets, for example a number ending "6789" gives
                        // "Bank(6789)".
                        stringBuffer.append("(" + receiptAccount.accountNumber.substring(receiptAccount.accountNumber.length() - 4) + ")");
                    }
                    ((BankViewHolder) holder).bankNameTv.setText(stringBuffer.toString());
                }else{
                    ((BankViewHolder) holder).bankNameTv.setText("");
                }
                // Only isDefault == 0 hides the default tag. Any other value shows it.
                if (receiptAccount.isDefault == 0) {
                    ((BankViewHolder) holder).isDefaultTv.setVisibility(View.GONE);
                } else {
                    ((BankViewHolder) holder).isDefaultTv.setVisibility(View.VISIBLE);
                }
                //不能重复赋值isSelect,初始时默认加款为选中状态
                if(currentReceiptAccount == null && receiptAccount.isDefault == 1){
                    // While nothing is selected, the first default account to be bound becomes the
                    // selection. Later binds then match it by accountId instead of choosing again.
                    receiptAccount.isSelect = true;
                    currentReceiptAccount = receiptAccount;
                }else if(currentReceiptAccount != null && currentReceiptAccount.accountId == receiptAccount.accountId){
                    // Matches by accountId rather than by reference, so the same account in a
                    // reloaded list is still marked as chosen.
                    receiptAccount.isSelect = true;
                }else{
                    receiptAccount.isSelect = false;
                }
                if (receiptAccount.isSelect) {
                    ((BankViewHolder) holder).selectIv.setVisibility(View.VISIBLE);
                } else {
                    ((BankViewHolder) holder).selectIv.setVisibility(View.GONE);
                }
                ((BankViewHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the account that is already selected does nothing and skips a
                        // redraw.
                        if (receiptAccount.isSelect) { //如果已经选中
                            return;
                        }
                        // Clears isSelect on every other account and sets it on the tapped one, so
                        // at most one item is flagged before the full redraw.
                        for (int i = 0; i < accountList.size(); i++) {
                            if (accountList.get(i).accountId == receiptAccount.accountId) {
                                accountList.get(i).isSelect = true;
                                currentReceiptAccount = receiptAccount;
                            } else {
                                accountList.get(i).isSelect = false;
                            }
                        }
                        notifyDataSetChanged();

                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            if (accountList == null) {
                return 0;
            }
            // Adds one slot for the trailing add row. Null gives 0 rows, an empty list gives 1
            // (the add row alone), and 3 accounts give 4.
            return accountList.size()==0?1:accountList.size()+1;
        }

        /**
         * Looks up the four row widgets once per holder so binding does not search the view tree
         * again.
         */
        public class BankViewHolder extends RecyclerView.ViewHolder {

            ImageView icoImage;
            TextView bankNameTv;
            TextView isDefaultTv;
            ImageView selectIv;

            public BankViewHolder(@NonNull View itemView) {
                super(itemView);
                icoImage = (ImageView)itemView.findViewById(R.id.iv_bank_ico);
                bankNameTv = (TextView)itemView.findViewById(R.id.tv_bank_name);
                isDefaultTv = (TextView)itemView.findViewById(R.id.tv_default);
                selectIv = (ImageView)itemView.findViewById(R.id.iv_select);
            }
        }

        public class AddViewHolder extends RecyclerView.ViewHolder {

            public AddViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
