/*
 * Shows a paged, pull-to-refresh list of certification history records limited to a start and end
 * timestamp. afterView sets up the list and the refresh layout, then starts an automatic refresh.
 * The refresh listener resets the offset before calling queryHistory, and the load-more listener
 * keeps the offset so the next page is appended. A successful response advances the offset by one
 * page and enables load-more only when the page was full. Picking a range in ChoiceTimeActivity
 * replaces both timestamps and reloads through the same refresh path.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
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
import com.telrazo.ixlebex.me.adapter.CarGroupCertifyHitoryAdapter;
import com.telrazo.ixlebex.me.bean.CertifyHistoryBean;
import com.telrazo.ixlebex.me.request.QueryCertifyHistoryRequset;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@EFragment(R.layout.frg_car_group_certify_history)
public class CarGroupCertifyHistoryFrg extends BaseFragment {

    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    ClassicsHeader headView;
    @ViewById
    ClassicsFooter footerView;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView timeTv;
    CarGroupCertifyHitoryAdapter adapter;
    List<CertifyHistoryBean> historyBeanList;
    /**
     * start is the row offset sent with each query; it grows by limit (10) only after a successful
     * page, so a failed or rejected request leaves it unchanged and the next load-more asks for
     * the same page again.
     */
    int start,limit = 10;
    long startTime,endTime;
    /**
     * Set by the refresh or load-more listener just before queryHistory runs; the success handler
     * reads it to decide between replacing and appending.
     */
    boolean isRefresh;
    public static CarGroupCertifyHistoryFrg build(){
        return new CarGroupCertifyHistoryFrg_();
    }

    @AfterViews
    public void afterView(){



        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);

        // Until the user picks a range, queries cover from the timestamp TimeStamp builds for
        // 2019,1,1 up to the end of the current day, while the label shows a prompt rather than
        // these dates.
        startTime = TimeStamp.getTimestamp13(2019,1,1,false);
        endTime = TimeStamp.getEndTimestampOfDay(System.currentTimeMillis());

        timeTv.setText("选择日期");

        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a successful response returns a full page.
        refreshLayout.setEnableLoadMore(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CarGroupCertifyHitoryAdapter(getActivity(), null);
        adapter.setCloseListener(new CarGroupCertifyHitoryAdapter.CloseListener() {
            @Override
            public void close(int position) {
                // When the adapter reports an item closing, the list scrolls to that item's
                // position.
                recyclerView.smoothScrollToPosition(position);
            }
        });
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setAdapter(adapter);

        headView.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        footerView.setFinishDuration(0);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                start = 0;
                queryHistory();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                queryHistory();
            }
        });

        // Starting the refresh from code runs the onRefresh listener above, so the first page
        // loads through the same path as a manual pull.
        refreshLayout.autoRefresh(400,400,1f);
    }

    @Click
    public void time(){
        // The request code 110 is what onActivityResult matches to recognise the picker's answer.
        startActivityForResult(ChoiceTimeActivity.buildIntent(getActivity()),110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 999 from the picker is handled; any other result keeps the current
        // range and list.
        if(requestCode == 110 && resultCode == 999) {
            String time = data.getStringExtra("time");
            long newStartTime = data.getLongExtra("startTime", 0);
            long newEndTime = data.getLongExtra("endTime", 0);
            // The range, the label and the reload change only when both times came back non-zero.
            if(newStartTime != 0 && newEndTime != 0) {
                startTime = newStartTime;
                endTime = newEndTime;
                // The label shows both ends formatted by toStringMD and joined with "- ", and
                // switches from the prompt style to opaque dark gray text.
                String start = TimeStamp.newInstanceHaomiao(startTime).toStringMD();
                String end = TimeStamp.newInstanceHaomiao(endTime).toStringMD();
                timeTv.setText(start + "- " + end);
                timeTv.setTextColor(0xFF333333);
                // Reloading through the refresh listener resets start to 0, so the new range is
                // read from its first page.
                refreshLayout.autoRefresh(400, 400, 1f);
            }
        }
    }

    public void queryHistory(){
        QueryCertifyHistoryRequset historyRequset = new QueryCertifyHistoryRequset(getActivity());
        historyRequset.setParam(start,limit, startTime, endTime);
        historyRequset.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                // Stops when isNull() is true, because the rest of the callback touches the views
                // and the activity.
                if (isNull()) return;
                // The spinner is finished before parsing, so it also stops when the JSON turns out
                // to be malformed.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    ListResponse<CertifyHistoryBean> listResp = new Gson().fromJson(result,new TypeToken<ListResponse<CertifyHistoryBean>>(){}.getType());
                    if (listResp.isSuccess()) {
                        start += limit;
                        if(isRefresh){
                            // A refresh replaces the whole list with this page exactly as
                            // returned, even when that page is null.
                            historyBeanList = listResp.list;
                        }else{
                            if(historyBeanList == null) historyBeanList = new ArrayList<>();
                            if(listResp.list != null) historyBeanList.addAll(listResp.list);
                        }
                        adapter.setData(historyBeanList);
                        // With limit 10, a page of 10 rows enables load-more and a page of 7 or a
                        // null list disables it, so loading stops after the first short page.
                        if(listResp.list != null && listResp.list.size() >= limit){
                            refreshLayout.setEnableLoadMore(true);
                        }else{
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else if (listResp.isValidateSession()) {
                        // On an expired session only the session is renewed for this request; the
                        // list and the offset stay as they were.
                        SessionHelper.init(getActivity()).updateSession(request);// session过期更新session
                    } else if (listResp.needToast()) {
                        ToastUtils.show(listResp.getErrorMsg());
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    // Unparseable JSON leaves the list and the offset unchanged and shows a
                    // failure toast.
                    ToastUtils.show("查询失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (isNull()) return;
                // A network failure also finishes the spinner and shows the message Volley derives
                // from the error.
                finshLoadMoreOrRefresh(refreshLayout);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        historyRequset.fetchDataByNetwork();
    }


}
