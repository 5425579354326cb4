/*
 * Searches account records by keyword and lists them in a RecyclerView inside a
 * SmartRefreshLayout. The keyboard search action stores the keyword, enables refresh and starts an
 * automatic refresh. The refresh listener resets paging and calls queryHistory; the load-more
 * listener calls it with the current offset. queryHistory's callbacks end the running animation,
 * advance start after each successful page, and replace or extend accountRecordList. The inner
 * adapter reads that list directly.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.AccountRecord;
import com.telrazo.ixlebex.me.bean.OrderListBean;
import com.telrazo.ixlebex.me.item.ReceiptHistoryItem;
import com.telrazo.ixlebex.me.request.AccountRecordRequest;
import com.telrazo.ixlebex.util.SessionHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_search_receipt)
public class SearchReceiptHistoryActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewById(R.id.et_search)
    EditText searchEt;

    @ViewById(R.id.iv_delete)
    ImageView deleteIv;

    @ViewById(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewById(R.id.smart_refresh_header)
    ClassicsHeader refreshHead;

    @ViewById(R.id.rv)
    RecyclerView recyclerView;

    /**
     * True when the next successful page replaces accountRecordList, false when the page is
     * appended to it.
     */
    boolean isRefresh;

    /**
     * Offset sent with the next request. It is advanced by limit only after a success, so it
     * already points past the last loaded page when load more fires.
     */
    int start;

    int limit = 10;

    /**
     * Shared with the adapter, which reads it directly; it stays null until the first successful
     * response, and that decides whether any row is shown.
     */
    List<AccountRecord> accountRecordList;

    ReceiptHistoryAdapter searchAdapter;

    /**
     * Keyword of the last search action with spaces removed; it is always the query, never the
     * live text of the box.
     */
    String keyWord;

    public static Intent intentBuilder(Context context) {
        return new SearchReceiptHistoryActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);

        setStatusBar();
        // Both gestures start disabled: refresh is enabled by the first search action, and load
        // more by the first full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh with an empty box ends the animation at once and sends no request.
                if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    toastInfo("请输入搜索条件");
                    refreshlayout.finishRefresh(0);
                    return;
                }
                String str = searchEt.getText().toString().trim().replace(" ", "");
                if (!TextUtils.isEmpty(keyWord) && !str.equals(keyWord)) {
                    // If the box was edited after the last search, the searched keyword is
                    // restored so the box matches what is reloaded.
                    searchEt.setText(keyWord);
                }
                start = 0;
                isRefresh = true;
                queryHistory();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                String str = searchEt.getText().toString().trim().replace(" ", "");
                if (!TextUtils.isEmpty(keyWord) && !str.equals(keyWord)) {
                    searchEt.setText(keyWord);
                }
                isRefresh = false;
                // Load more leaves start as it is, because queryHistory's last success already
                // moved it past the loaded records.
                queryHistory();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    deleteIv.setVisibility(View.GONE);
                } else {
                    deleteIv.setVisibility(View.VISIBLE);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        searchAdapter = new ReceiptHistoryAdapter();
        recyclerView.setAdapter(searchAdapter);
        searchEt.setOnEditorActionListener(this);
    }

    @Click(R.id.iv_delete)
    public void clearEt() {
        searchEt.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String str = searchEt.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(str)) {
                toastInfo("请输入搜索条件！");
                return true;
            }
            keyWord = str;
            if (!refreshLayout.isEnableRefresh()) {
                refreshLayout.setEnableRefresh(true);
            }
            // Starts a refresh programmatically, which runs the onRefresh listener above, so a
            // typed search goes through the same path as a pull gesture.
            refreshLayout.autoRefresh(400, 400, 1);
            if (softKeyIsOpen()) {
                closeSoftKey();
            }
        }
        return true;
    }

    @Click(R.id.tv_cancel)
    public void cancel() {
        getActivity().finish();
    }

    public void queryHistory() {
        AccountRecordRequest request = new AccountRecordRequest(getActivity());
        request.setkeyWords(keyWord);
        request.setStartLimit(start, limit);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String data, Request<String> request) {
                if (isDestory) {
                    return;
                }
                // Refresh and load more share these callbacks, so only the animation that is
                // running is ended.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(0);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(0);
                }
                try {
                    Gson gson = new Gson();
                    OrderListBean<AccountRecord> bean = gson.fromJson(data, new TypeToken<OrderListBean<AccountRecord>>() {
                    }.getType());
                    if (bean.isSuccess()) {
                        // The offset advances after each success: a refresh from 0 that returns a
                        // page of 10 leaves start at 10, so the next load more asks for offset 10.
                        start = start + limit;
                        if (isRefresh) {
                            accountRecordList = bean.list;
                            if (accountRecordList == null) {
                                accountRecordList = new ArrayList<>();
                            }
                        } else {
                            if (accountRecordList == null) {
                                accountRecordList = new ArrayList<>();
                            }
                            if (bean.list != null) {
                                accountRecordList.addAll(bean.list);
                            }
                        }
                        // With limit 10, a page of 10 records enables load more, while a shorter
                        // or null page disables it.
                        if (bean.list != null && bean.list.size() >= limit) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // The adapter reads accountRecordList itself, so replacing or extending
                        // the field and then notifying is enough.
                        searchAdapter.notifyDataSetChanged();
                    } else if (bean.isValidateSession()) {
                        // An invalid session hands the request to SessionHelper; the list is not
                        // changed.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (bean.needToast()) {
                        toastInfo(bean.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Parse errors are only printed, and the list keeps its values; start also
                    // keeps its value because the advance above is not reached.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isDestory) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(0);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(0);
                }
                // A failed refresh sets start to the number of records already shown, or 0 if
                // none, so load more continues after them; with 20 records shown, start becomes
                // 20. A failed load more leaves start as it is, since it was never advanced.
                if (isRefresh) {
                    start = accountRecordList == null ? 0 : accountRecordList.size();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    /**
     * Adapter that shows one row per record, or a single placeholder row when a search returned
     * nothing.
     */
    public class ReceiptHistoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // View type 1 is the empty placeholder and type 2 is a record row; the type depends
            // only on whether the list has records.
            if (accountRecordList == null || accountRecordList.size() == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                // The placeholder fills the whole list area, while record rows below only wrap
                // their content.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty, null);
                RecyclerView.LayoutParams linearLayout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(linearLayout);
                return new EmptyViewHolder(view);
            }
            ReceiptHistoryItem testItem =
                    ReceiptHistoryItem.build(getActivity());
            RecyclerView.LayoutParams linearLayout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            testItem.setLayoutParams(linearLayout);
            return new ReceiptViewHolder(testItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
                emptyViewHolder.textView.setText("暂无收款记录");
                emptyViewHolder.imageView.setImageResource(R.drawable.pic_qs_yd);
            } else if (viewHolder instanceof ReceiptViewHolder) {
                ((ReceiptViewHolder) viewHolder).item.update(accountRecordList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            if (accountRecordList == null) {
                return 0;
            }
            // A null list gives 0 rows, so nothing shows before the first result; an empty list
            // gives 1 placeholder row; otherwise there is one row per record.
            return accountRecordList.size() == 0 ? 1 : accountRecordList.size();
        }

        public class ReceiptViewHolder extends RecyclerView.ViewHolder {

            ReceiptHistoryItem item;

            /**
             * The item view is itself a ReceiptHistoryItem, so the holder keeps it cast for update
             * in onBindViewHolder.
             */
            public ReceiptViewHolder(View itemView) {
                super(itemView);
                item = (ReceiptHistoryItem) itemView;
            }
        }
    }
}
