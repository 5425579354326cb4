/*
 * Shows a paged list of receipt records with a summary header, a slide-down filter panel and a
 * retry flow for failed records. A pull-to-refresh sets start to 0 and isRefresh to true, while a
 * load-more adds limit to start; both call queryHistory, which sends the current filters and
 * either replaces or extends accountRecordList before redrawing the adapter. The account and
 * failed-only filters take effect only when the panel is closed through dismissPop, which copies
 * the panel inputs into the fields and refreshes only if they differ from the values last applied.
 * Tapping retry on a row stores that record's batch and types, loads the account list once if it
 * has none, and opens a popup; the chosen account is sent through one of two retry requests, and a
 * success refreshes the list.
 */
package com.telrazo.ixlebex.me.frg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResultNew;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.ReceiptAccountListBean;
import com.telrazo.ixlebex.main.activity.ChooseDateForMonthActivity;
import com.telrazo.ixlebex.me.activity.ReceiptPatchDetailAct;
import com.telrazo.ixlebex.me.activity.SearchReceiptHistoryActivity;
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2;
import com.telrazo.ixlebex.me.adapter.EmptyViewHolder;
import com.telrazo.ixlebex.me.bean.AccountRecord;
import com.telrazo.ixlebex.me.bean.OrderListBean;
import com.telrazo.ixlebex.me.bean.ReceiptAccount;
import com.telrazo.ixlebex.me.item.ReceiptPatchHistoryItem;
import com.telrazo.ixlebex.me.request.AccountRecordPatchRequest;
import com.telrazo.ixlebex.me.view.ReceiptAgainPop;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReceiptHistoryFrg extends BaseFragment{
    LinearLayout sxLv;
    SmartRefreshLayout refreshLayout;
    ClassicsHeader refreshHead;
    RecyclerView recyclerView;
    TextView orderCountTv,sxTv,timeTv,feeTv,failTv,resetTv,sureTv;
    EditText accountTv;
    View coverView;
    FrameLayout popLv;
    RelativeLayout countLv;
    /**
     * start is the offset of the page being asked for (0 by default) and limit is the page size of
     * 10; load-more raises start by limit and a failed load-more lowers it again.
     */
    int start ,limit = 10;
    /**
     * True when the query in flight should replace the list and false when it should append to it.
     */
    boolean isRefresh;
    String startDate = ""; // 开始日期
    String endDate = ""; // 结束日期
    String receiptAccount = "";// 收款账号
    /**
     * Value of receiptAccount when the panel was last closed through dismissPop; needRefresh
     * compares against it so that reopening and closing the panel unchanged does not reload.
     */
    String lastReceiptAccount = "";
    boolean isTransFail;
    /**
     * Failed-only flag last applied through dismissPop, compared with isTransFail in the same way.
     */
    boolean isLastTransFail;
    /**
     * Null until the first successful response; the adapter shows no rows while it is null and one
     * empty placeholder row while it is empty.
     */
    List<AccountRecord> accountRecordList;
    ReceiptHistoryAdapter receiptHistoryAdapter;

    /**
     * Panel height, measured lazily by the first popInAnim and reused by popOutAnim; it stays 0
     * until the panel has opened once.
     */
    int sxHeight;

    /**
     * Batch number, transfer type and flow type of the record whose retry button was tapped last;
     * the popup's choice listener reads them to build the retry request.
     */
    String currentBatchNo;
    int transferType;
    int flowType;

    PopupWindow popupWindow;//显示重新收款窗口
    List<ReceiptAccount> accountList;//系统银行卡列表
    /**
     * Kept after the account request so that showReceiptAgain can pass its bank whitelist flag to
     * the popup.
     */
    ReceiptAccountListBean receiptAccountListBean;

    public static ReceiptHistoryFrg build() {
        return new ReceiptHistoryFrg_();
    }

    public void afterView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Load-more starts disabled and is switched on by queryHistory only after a full page
        // arrives.
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        // A refresh always restarts from offset 0.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            start = 0;
            queryHistory();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            // The offset is advanced before the request; queryHistory rolls it back if the page
            // fails.
            start = start + limit;
            queryHistory();
        });
        accountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter label stays highlighted while either the account text is non-empty or
                // failTv is selected, so clearing the text removes the highlight only when the
                // failed-only toggle is off.
                if(TextUtils.isEmpty(accountTv.getText().toString().trim())){
                    if(failTv.isSelected()){
                        setSxColor(true);
                    }else{
                        setSxColor(false);
                    }
                }else{
                    setSxColor(true);
                }

            }
        });
        // The adapter is attached before autoRefresh so that the first response has something to
        // notify.
        receiptHistoryAdapter = new ReceiptHistoryAdapter();
        recyclerView.setAdapter(receiptHistoryAdapter);
        // Starts the refresh animation, which fires the refresh listener above and loads the first
        // page.
        refreshLayout.autoRefresh(400,400,1f);
    }

    /**
     * Toggles the failed-only choice and applies the same highlight rule as the text watcher; the
     * choice is not applied to the query until dismissPop runs.
     */
    public void fail(){
        failTv.setSelected(!failTv.isSelected());
        if(failTv.isSelected()){
            sxTv.setTextColor(getResources().getColor(R.color.theme_color));
            setSxColor(true);
        }else{
            if(TextUtils.isEmpty(accountTv.getText().toString().trim())){
                setSxColor(false);
            }else{
                setSxColor(true);
            }
        }

    }

    /**
     * Clears the panel and the current filter fields but leaves the last-applied values, so a
     * following needRefresh sees a difference and reloads; for example, a last account of "6222"
     * against the cleared "" triggers a refresh.
     */
    public void reset() {
        receiptAccount = "";
        isTransFail = false;
        accountTv.setText("");
        failTv.setSelected(false);
        setSxColor(false);
    }

    public void sure(){
        dismissPop();
    }

    /**
     * Toggles the panel; the closing branch does not read the panel inputs, so needRefresh
     * compares receiptAccount and isTransFail as they stand, such as after reset.
     */
    public void sx(View view){
        if(popLv.getVisibility() == View.GONE){
            popLv.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            popInAnim();
        }else{
            coverView.setVisibility(View.GONE);
            popOutAnim();
            needRefresh();
        }

    }

    public void pop(){
        dismissPop();
    }

    /**
     * Acts only while popLv is visible, and popLv stays visible until the slide-out animation
     * ends.
     */
    public void dismissPop(){
        if(popLv.getVisibility() == View.VISIBLE){

            if(softKeyIsOpen()){
                closeSoftKey();
            }
            coverView.setVisibility(View.GONE);
            popOutAnim();
            // The inputs must be copied before needRefresh and the last-applied values updated
            // after it; updating them first would make every comparison equal and no reload would
            // happen. Example: last "" and typed "6222" reloads, and a second close with "6222"
            // does nothing.
            receiptAccount = accountTv.getText().toString().trim();
            isTransFail = failTv.isSelected();
            needRefresh();
            lastReceiptAccount = receiptAccount;

            isLastTransFail = isTransFail;

        }
    }

    //条件筛选是否选中状态
    public void setSxColor(boolean isSelect) {
        // Each branch changes the label only when its selected state actually flips, so repeated
        // calls with the same value do no resource work.
        if (isSelect) {
            if (!sxTv.isSelected()) {
                sxTv.setSelected(true);
                sxTv.setTextColor(getResources().getColor(R.color.theme_color));
                Drawable drawable = getResources().getDrawable(R.drawable.ico_sx_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sxTv.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            if (sxTv.isSelected()) {
                sxTv.setSelected(false);
                sxTv.setTextColor(getResources().getColor(R.color.normal_txt_color));
                Drawable drawable = getResources().getDrawable(R.drawable.ico_sx_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sxTv.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    public void time(){
        // Request code 100 is matched in onActivityResult together with result code 999.
        startActivityForResult(ChooseDateForMonthActivity.buildIntent(getActivity()),100);
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton event) {
        // Closing the panel first applies any pending filters before the search screen opens.
        if (event.name.equals("搜索")) {
            dismissPop();
            startActivity(SearchReceiptHistoryActivity.intentBuilder(getActivity()));
        }
    }

    public void needRefresh(){
        // Reloads only when the account text or the failed-only flag differs from the values last
        // applied.
        if (!receiptAccount.equals(lastReceiptAccount) || isLastTransFail != isTransFail) {
            refreshLayout.autoRefresh(400,400,1f);
        }
    }

    //筛选栏滑入
    public void popInAnim(){
        if(sxHeight == 0){
            // measure(0, 0) passes an unspecified spec of size 0 for both sides, so the panel
            // reports its natural height; the result is cached in sxHeight.
            sxLv.measure(0, 0);
            sxHeight = sxLv.getMeasuredHeight();
        }
        // Slides the panel from fully above its position down to 0 over 300 ms.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(sxLv, "translationY", -sxHeight, 0);
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    //筛选栏滑出
    public void popOutAnim(){
        // Reverse slide; popLv is hidden only in onAnimationEnd so the panel remains visible while
        // it moves.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(sxLv, "translationY", 0, -sxHeight);
        mAnimator.setDuration(300);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (popLv != null)
                    popLv.setVisibility(View.GONE);
            }

        });
        mAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //获取收款账号
    public void accountListRequestNew(final String failDesc) {
        HashMap params = new HashMap<>();
        RequestUtil.Companion.getInstance("http://api.service.example/").request2(params, it -> {
                    toastInfo(it.getErrMsg());
                    finshLoadMoreOrRefresh(refreshLayout);
                    return null;
                }, it -> {
                    finshLoadMoreOrRefresh(refreshLayout);
                    Gson gson = new Gson();
                    RopResultNew<ReceiptAccountListBean> ropResult = gson.fromJson(it, new TypeToken<RopResultNew<ReceiptAccountListBean>>() {}.getType());
                    // A successful result stores both the bean and its account list, so later
                    // retry taps can reuse them without a new request.
                    if (ropResult.isSuccess()) {
                        if (ropResult.getData() != null) {
                            receiptAccountListBean = ropResult.getData();
                            accountList = ropResult.getData().getCollectionAccountRspList();
                            if (accountList == null || accountList.size() == 0) {
                                toastInfo("未查询到银行卡信息");
                                return null;
                            }
                            showReceiptAgain(failDesc);
                        }
                    }else if (ropResult.isValid()){
                        getBaseActivity().toLogin();
                    } else {
                        toastInfo(ropResult.getMessage());
                    }
                    return null;
                }, "driver-service/captain/listCollectionAccount"
        );
    }

    //重新收款弹窗
    public void showReceiptAgain(String failDesc) {
        // The popup is built once and then reused. setData runs on every call, so each record
        // shows the current account list and failDesc, with no account chosen yet.
        if (popupWindow == null) {
            ReceiptAgainPop popView = new ReceiptAgainPop(getActivity());
            popView.setChoiceListener(new ReceiptAgainPop.BackChoiceListener() {
                @Override
                public void choiceListener(ReceiptAccount account) {
                    // The popup is closed before the retry request is sent.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // A record with flow type 17 and transfer type 0 goes through receiptAgain2;
                    // every other combination, such as flow type 17 with transfer type 1, goes
                    // through receiptAgain.
                    if (flowType == 17 && transferType == 0){
                        receiptAgain2(currentBatchNo,account.accountId+"");
                    }else{
                        receiptAgain(currentBatchNo,account.accountId+"");
                    }
                }

                @Override
                public void closeListener() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public void toCcb() {
                    // Opens SjbToCcbAct2 with a title and the scene id from its companion; the
                    // popup stays open.
                    Intent intent = new Intent(getActivity(), SjbToCcbAct2.class);
                    intent.putExtra("title","免密提现");
                    intent.putExtra("sceneId",SjbToCcbAct2.Companion.getAgreement());
                    startActivity(intent);
                }
            });

            // The popup is as wide as its parent, and the height is fixed at 470 dp.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 470f));
            // A background drawable together with focus lets outside touches and the back key
            // dismiss the popup.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);
            // Dismissal restores full window alpha, undoing the 0.5 dimming applied before
            // showing.
            popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(R.style.pop_translate_top_buttom);
        }
        ((ReceiptAgainPop) popupWindow.getContentView()).setData(accountList,failDesc,receiptAccountListBean.getBankWhiteListFlag());
        ((ReceiptAgainPop) popupWindow.getContentView()).setCurrentAccount(null);

        backgroundAlpha(0.5f);
        // Shown at the bottom of the fragment's root view.
        popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    //重新收款
    public void receiptAgain2(String batchNo,String accountId){
        HashMap params = new HashMap<>();
        params.put("batchNo",batchNo);
        params.put("accountId",accountId);
        frgShowLoadingDialog("请稍后...");
        RequestUtil.Companion.getInstance("http://api.service.example/").request2(params, it -> {
            frgDismissLoadingDialog();
            return null;
        }, it -> {
            frgDismissLoadingDialog();
            try {
                Gson gson = new Gson();
                // Parse errors are caught below and only printed, so the user sees no message in
                // that case.
                RopResultNew statusResult = gson.fromJson(it,RopResultNew.class);
                if(statusResult.isSuccess()){
                    toastInfo("提交成功");
                    refreshLayout.autoRefresh(400,400,1f);
                }else{
                    toastInfo(statusResult.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }, "driver-service/captain/transferAgain");
    }

    //重新收款
    public void receiptAgain(String batchNo,String accountId){
        HashMap<String, String> params = new HashMap<>();
        params.put("batchNo",batchNo);
        params.put("accountId",accountId);
        params.put("method","driver.captain.withd.retry");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, getBaseActivity()), getBaseActivity(), new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable throwable) {
                toastInfo(throwable.getErrMsg());
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                try {
                    Gson gson = new Gson();
                    RopStatusResult statusResult = gson.fromJson(s,RopStatusResult.class);
                    // A successful call still needs state to be true; when it is false, the
                    // server's tips text is shown instead of a success message.
                    if(statusResult.isSuccess()){
                        if (statusResult.state){
                            toastInfo("提交成功");
                            refreshLayout.autoRefresh(400,400,1f);
                        }else{
                            toastInfo(statusResult.tips);
                        }
                    }else if(statusResult.isValidateSession()){
                        getBaseActivity().toLogin();
                    }else if(statusResult.needToast()){
                        toastInfo(statusResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("重新收款失败");
                }
                return null;
            }
        }, true, "sjbAll/router", true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 999 from the date chooser is handled; other results leave the range
        // unchanged.
        if (requestCode == 100 &&  resultCode == 999) {
            long startTime = data.getLongExtra("startTime", 0);
            long endTime = data.getLongExtra("endTime", 0);
            // A start time of 0 means nothing was chosen, so the old range and label are kept.
            if (startTime == 0) {
                return;
            }
            TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(startTime);
            String time = timeStamp.toStringBySimple9();
            startDate = timeStamp.toStringByDate1();
            if (endTime != 0) {
                // 有结束时间
                timeStamp = TimeStamp.newInstanceHaomiao(endTime);
                String timeEnd = timeStamp.toStringBySimple9();
                endDate = timeStamp.toStringByDate1();
                timeTv.setText(time + "-" + timeEnd);
            } else {
                // 无结束时间
                endDate = startDate;
                timeTv.setText(time);
            }
            // The label turns dark to show a chosen value, and the list reloads from the first
            // page with the new range.
            timeTv.setTextColor(Color.parseColor("#333333"));
            refreshLayout.autoRefresh(400,400,1f);
        }
    }

    //请求收款记录列表
    public void queryHistory(){
        // Builds the request from the applied filters: status 2 asks for failed records only and 0
        // for all.
        AccountRecordPatchRequest request = new AccountRecordPatchRequest(getBaseActivity());
        request.setAccountNumber(receiptAccount)
                .setTime(startDate, endDate)
                .setStatus(isTransFail ? 2 : 0)
                .setStartLimit(start,limit);
        // Next pages also send the transferDate of the last loaded record; a refresh (start 0)
        // skips it so the list starts fresh.
        if (start!=0 && accountRecordList != null && accountRecordList.size()>0) {
            request.setLastTransTime(accountRecordList.get(accountRecordList.size()-1).transferDate);
        }
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String result, Request<String> request) {
                // The response is ignored if the fragment's views are gone.
                if(isNull()){
                    return;
                }
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    Gson gson = new Gson();
                    OrderListBean orderListBean = gson.fromJson(result, new TypeToken<OrderListBean<AccountRecord>>() {
                    }.getType());
                    if (orderListBean.isSuccess()) {
                        String money = orderListBean.moneyCount;
                        // The header shows the total count and amount from the server, not the
                        // number of loaded rows.
                        setHeadText("" + orderListBean.count, money);

                        // A refresh replaces the list and a load-more appends to it; a null list
                        // from the server becomes an empty list so the adapter shows the
                        // placeholder.
                        if(isRefresh){
                            accountRecordList = orderListBean.list;
                            if (accountRecordList == null) {
                                accountRecordList = new ArrayList<>();
                            }
                        }else{
                            if (accountRecordList == null) {
                                accountRecordList = new ArrayList<>();
                            }
                            if(orderListBean.list!=null){
                                accountRecordList.addAll(orderListBean.list);
                            }
                        }

                        // A full page keeps load-more on; for example, 10 items with limit 10
                        // enables it, while 7 items disables it as the last page.
                        if(orderListBean.list!=null && orderListBean.list.size() >= limit ){
                            refreshLayout.setEnableLoadMore(true);
                        }else{
                            refreshLayout.setEnableLoadMore(false);
                        }
                        receiptHistoryAdapter.notifyDataSetChanged();
                    } else if (orderListBean.isValidateSession()) {
                        // An expired session is passed to SessionHelper together with this
                        // request.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (!isRefresh) {
                            // Rolls back the offset of a failed load-more, so that 20 returns to
                            // 10 and the next load-more asks for 20 again.
                            start = start - limit;
                        }
                        if (orderListBean.needToast()) {
                            toastInfo(orderListBean.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return;
                }
                finshLoadMoreOrRefresh(refreshLayout);
                // Same rollback as for an unsuccessful result, applied when the network call
                // itself fails.
                if (!isRefresh) {
                    start = start - limit;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

    public void setHeadText(String count,String money){
        // A total of "0" is shown as "0.00"; any other value is shown as received.
        if(money.equals("0")){
            money = "0.00";
        }
        orderCountTv.setText("共 "+count+" 单");
        feeTv.setText("合计￥"+money);
    }

    public void sxLv() {
    }


    public class ReceiptHistoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the empty placeholder, used when the list is null or empty; type 2 is a
            // record row.
            if(accountRecordList == null || accountRecordList.size() == 0){
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if(viewType == 1){
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_car_group_empty, null);
                // The inflated view has no parent, so it is given full-size RecyclerView params to
                // fill the list.
                inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(inflate);
            }
            return new ReceiptViewHolder(new ReceiptPatchHistoryItem(getActivity()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof EmptyViewHolder){
                ((EmptyViewHolder)holder).textView.setText("暂无收款记录");
                ((EmptyViewHolder)holder).imageView.setImageResource(R.drawable.pic_qs_yd);

            }else if(holder instanceof ReceiptViewHolder){
                // Safe to index directly because type 2 is only produced when the list has
                // records.
                AccountRecord accountRecord = accountRecordList.get(position);
                ReceiptPatchHistoryItem item = ((ReceiptViewHolder) holder).item;
                item.setData(accountRecord);
                ((ReceiptViewHolder) holder).transAgainTv.setOnClickListener(v -> {
                    currentBatchNo = accountRecord.batchNo;
                    flowType = accountRecord.flowDetailType;
                    transferType = accountRecord.transferType;
                    // The account list is requested only while none is cached; later taps open the
                    // popup directly.
                    if (accountList == null || accountList.size() == 0) {
                        accountListRequestNew(accountRecord.failDesc);
                    }else {
                        showReceiptAgain(accountRecord.failDesc);
                    }
                });

                ((ReceiptViewHolder) holder).detailLv.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ReceiptPatchDetailAct.class);
                    intent.putExtra("batchNo",accountRecord.batchNo);
                    intent.putExtra("transferType",accountRecord.transferType);
                    // 跳转明细
                    startActivity(intent);
                });

            }
        }

        @Override
        public int getItemCount() {
            // Null gives no rows before the first load; an empty list gives one placeholder row.
            if(accountRecordList == null ){
                return 0;
            }
            if(accountRecordList.size() == 0){
                return 1;
            }
            return accountRecordList.size();
        }

        /**
         * The row view is itself the ReceiptPatchHistoryItem; its retry button and detail area are
         * looked up once here.
         */
        private class ReceiptViewHolder extends RecyclerView.ViewHolder {
            ReceiptPatchHistoryItem item;
            TextView transAgainTv;
            RelativeLayout detailLv;
            private ReceiptViewHolder(View itemView) {
                super(itemView);
                item= (ReceiptPatchHistoryItem) itemView;
                transAgainTv = item.findViewById(R.id.transAgainTv);
                detailLv= item.findViewById(R.id.detailLv);
            }
        }
    }

}
