/*
 * Shows order statistics for a date range and an optional company, in one of two modes chosen by
 * the "type" argument: 1 counts waybills by order date, anything else by receipt date. afterView
 * sets the labels for the mode, makes today the default range and starts a pull-to-refresh. The
 * refresh listener calls queryRequest, which stores a successful response in orderStatistics and
 * copies it into the views through setData. The date and company pickers report back through
 * onActivityResult, which rewrites beginDate, endDate or companyCode and refreshes again. export
 * asks for an email address and sends exportRequest, which remembers that address per user. The
 * view fields are assigned, the click handlers wired and afterView called by the subclass
 * OrderDataFrg_.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.main.activity.ChooseDateForMonthActivity;
import com.telrazo.ixlebex.me.activity.OrderSumActivity;
import com.telrazo.ixlebex.me.activity.SearchCmyActivity;
import com.telrazo.ixlebex.me.bean.OrderStatistics;
import com.telrazo.ixlebex.me.request.ExportStatisticsRequest;
import com.telrazo.ixlebex.me.request.OrderStatisticsRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.TimeStamp;

/**
 * 数据统计页面
 */
public class OrderDataFrg extends BaseFragment {

    //选择时间、选择公司的请求码
    public int choiceTimeRequestCode = 100;
    /**
     * Request code for the company picker. The summary screen uses the literal 102 instead, and
     * any return from it triggers a refresh.
     */
    public int choiceCmyRequestCode = 101;

    /**
     * The view references below are assigned in OrderDataFrg_.onViewChanged and set back to null
     * in onDestroyView, so they can only be used while the view exists.
     */
    SmartRefreshLayout refreshLayout;

    ClassicsHeader refreshHead;

    TextView timeTv;

    TextView timeTv2;

    TextView cmyTv;

    TextView cmyTv2;

    LinearLayout cmyLv;

    TextView allOrderCountTv;

    TextView finishOrderCountTv;

    TextView yishouFeeTv;

    TextView daishouFeeTv;

    TextView shifaCountTv;

    TextView shishouCountTv;

    LinearLayout orderSumLv;

    LinearLayout finishLv;

    TextView detailTv;

    View lineView;

    NestedScrollView parentLv;

    TextView hintTv1;

    TextView hintTv2;

    ImageView clearCmyTv;

    TextView exportTv;

    TextView yinshouTv;

    TextView dzzTv;

    EditDialog editDialog;

    OneBtnDialog oneBtnDialog;

    /**
     * 开始时间
     */
    String beginDate;

    /**
     * 结束时间
     */
    String endDate;

    /**
     * 公司编码
     */
    String companyCode;

    /**
     * Holds the last successful response only; a failed or unparsable refresh leaves the previous
     * figures on screen.
     */
    OrderStatistics orderStatistics;

    int type;//1-下单统计，其他-完结统计

    /**
     * Instantiates the subclass OrderDataFrg_ rather than this class, because the subclass
     * inflates the layout, binds the fields and calls afterView. The type stored here is read back
     * in afterView.
     */
    public static OrderDataFrg build(int type) {
        OrderDataFrg_ frg = new OrderDataFrg_();
        Bundle data = new Bundle();
        data.putInt("type", type);
        frg.setArguments(data);
        return frg;
    }

    /**
     * Runs once all view fields are bound. If the argument is missing, type defaults to 1 (order
     * statistics). Everything that differs between the two modes is switched here: the summary
     * row, the divider, the detail link, the count colour, the hints and the export label.
     */
    public void afterView() {
        type = getArguments().getInt("type", 1);

        if (type == 1) {
            orderSumLv.setVisibility(View.VISIBLE);
            finishLv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            lineView.setVisibility(View.VISIBLE);
            detailTv.setVisibility(View.GONE);
            finishOrderCountTv.setTextColor(Color.parseColor("#333333"));

            hintTv1.setText("下单统计：");
            hintTv2.setText("以运单下单日期为条件，统计该时段内下单的运单各项数据。");
            exportTv.setText("导出下单统计数据");
        } else {
            orderSumLv.setVisibility(View.GONE);
            finishLv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            lineView.setVisibility(View.GONE);
            detailTv.setVisibility(View.VISIBLE);
            finishOrderCountTv.setTextColor(Color.parseColor("#01D28E"));

            hintTv1.setText("完结统计：");
            hintTv2.setText("以运单的收单日期为条件，统计该时段内收单的运单各项数据。");
            exportTv.setText("导出完结统计数据");
        }

        // Only pull-to-refresh is used, because the page shows a single summary and has nothing to
        // page through.
        refreshHead.setFinishDuration(100);
        refreshLayout.setReboundDuration(1000);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        // The default range is today: beginDate and endDate hold the same toStringByDate1 value,
        // while the label uses the shorter month-and-day format.
        long timestamp = System.currentTimeMillis();
        TimeStamp stamp = TimeStamp.newInstanceHaomiao(timestamp);
        String timeStr = stamp.toStringByDateMonthAndDay();
        timeTv.setText(timeStr);

        beginDate = stamp.toStringByDate1();
        endDate = stamp.toStringByDate1();

        // The listener passes the fields as they are at refresh time, so setting beginDate,
        // endDate or companyCode and then calling autoRefresh is enough to query with the new
        // filter.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryRequest(type, beginDate, endDate, companyCode);
            }
        });

        // Plays the refresh header, which fires onRefresh above and so performs the first load.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass those fields in. A null
     * or empty companyCode is passed on unchanged to OrderStatisticsRequest.
     */
    public void queryRequest(int type, String beginDate, String endDate, String companyCode) {
        final OrderStatisticsRequest request = new OrderStatisticsRequest(getActivity(), type, beginDate, endDate, companyCode);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String json, Request<String> requestThis) {
                if (isNull()) return;
                // Stops the refresh animation before parsing, so the header closes even when
                // parsing throws.
                finshLoadMoreOrRefresh(refreshLayout);
                try {
                    Gson gson = new Gson();
                    OrderStatistics orderStatisticsTmp = gson.fromJson(json, OrderStatistics.class);
                    if (orderStatisticsTmp.isSuccess()) {
                        // The content area is shown on the first successful response and then
                        // stays visible.
                        if (parentLv.getVisibility() == View.GONE) {
                            parentLv.setVisibility(View.VISIBLE);
                        }

                        orderStatistics = orderStatisticsTmp;

                        setData();
                    } else {
                        // On an invalid session, the request is handed to SessionHelper; otherwise
                        // the server message is toasted only if the response asks for it. In both
                        // cases orderStatistics keeps its earlier value.
                        if (orderStatisticsTmp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(requestThis);
                        } else if (orderStatisticsTmp.needToast()) {
                            toastInfo(orderStatisticsTmp.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    toastInfo("刷新失败！");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) return;
                finshLoadMoreOrRefresh(refreshLayout);
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });

        request.fetchDataByNetwork();
    }

    /**
     * The two counts are turned into text with + "", and the two amounts are set as they arrive.
     * The remaining fields are written only when present (original and actual counts when
     * non-null, receivable and pending amounts when non-empty), so a missing value leaves the
     * earlier text in place.
     */
    public void setData() {
        if (orderStatistics == null) return;

        allOrderCountTv.setText(orderStatistics.orderCount + "");

        finishOrderCountTv.setText(orderStatistics.finishOrderCount + "");

        yishouFeeTv.setText(orderStatistics.receivedAmount);

        daishouFeeTv.setText(orderStatistics.laterPayAmount);

        if (orderStatistics.originalCount != null) {
            shifaCountTv.setText(orderStatistics.originalCount);
        }

        if (!TextUtils.isEmpty(orderStatistics.receivableAmountCount)) {
            yinshouTv.setText(orderStatistics.receivableAmountCount);
        }

        if (!TextUtils.isEmpty(orderStatistics.waitRecTotalAmount)) {
            dzzTv.setText(orderStatistics.waitRecTotalAmount);
        }

        if (orderStatistics.actualCount != null) {
            shishouCountTv.setText(orderStatistics.actualCount);
        }
    }

    /**
     * Opens the summary screen with the current mode, range and company. Request code 102 makes
     * onActivityResult refresh on return, whatever the result code.
     */
    public void orderSum() {
        Intent intent = OrderSumActivity.intentBuilder(getActivity());
        intent.putExtra("type", type);
        intent.putExtra("beginDate", beginDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("cmyCode", companyCode);
        startActivityForResult(intent, 102);
    }

    /**
     * Builds exactly the same intent as orderSum; it is reached from the detail link, which is
     * visible only in finished mode.
     */
    public void detail() {
        Intent intent = OrderSumActivity.intentBuilder(getActivity());
        intent.putExtra("type", type);
        intent.putExtra("beginDate", beginDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("cmyCode", companyCode);
        startActivityForResult(intent, 102);
    }

    /**
     * time and time2 open the same month date picker with the same request code, so
     * onActivityResult handles both the same way.
     */
    public void time() {
        Intent intent = ChooseDateForMonthActivity.buildIntent(getActivity());
        startActivityForResult(intent, choiceTimeRequestCode);
    }

    public void time2() {
        Intent intent = ChooseDateForMonthActivity.buildIntent(getActivity());
        startActivityForResult(intent, choiceTimeRequestCode);
    }

    public void cmy() {
        Intent intent = SearchCmyActivity.intentBuilder(getActivity());
        startActivityForResult(intent, choiceCmyRequestCode);
    }

    public void cmy2() {
    }

    /**
     * Clears the filter by setting companyCode to an empty string rather than null, shows the
     * placeholder label again, hides the selected-company row and refreshes.
     */
    public void clearCmy() {
        companyCode = "";
        cmyTv.setVisibility(View.VISIBLE);
        cmyLv.setVisibility(View.GONE);
        refreshLayout.autoRefresh(200, 400, 1);
    }

    /**
     * A new EditDialog is built on every call. It is pre-filled with the "email1" value from the
     * SharedPreferences file named after the user's userCode, but only when a user with a
     * non-empty code is available.
     */
    public void export() {

        editDialog = new EditDialog(getActivity());

        editDialog.setTitle("导出到邮箱");

        UserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userCode)) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(userInfo.userCode, Context.MODE_PRIVATE);
            editDialog.setMessage(sharedPreferences.getString("email1", ""));
        }

        editDialog.setHint("导出到邮箱");
        editDialog.setIsLimit(false);
        editDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {

                String email = editDialog.getText();
                // An empty address only triggers a toast; no request is sent.
                if (TextUtils.isEmpty(email)) {
                    toastInfo("请输入邮箱");
                    return;
                }

                // Reads beginDate, endDate, type and companyCode when the button is clicked, not
                // when the dialog was opened.
                exportRequest(email, beginDate, endDate, type, companyCode);
            }
        });

        editDialog.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {

            }
        });

        editDialog.show();
    }

    public void finishOrder() {

        // The explanation dialog is created on first use and reused afterwards. The span colours
        // characters 0 to 7 of the message, which is its first line.
        if (oneBtnDialog == null) {
            oneBtnDialog = new OneBtnDialog(getActivity());

            oneBtnDialog.setTitle("完结运单");

            SpannableString ss = new SpannableString("即已收单的运单\n\n如运单需要收单复核，则将在通过复核后计算到完结运单中");
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, 7
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            oneBtnDialog.setMessage(ss);

            oneBtnDialog.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
        }
        oneBtnDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date picker signals success with result code 999 and returns start and end times in
        // milliseconds, where 0 means none was given. With only a start, endDate equals beginDate
        // and the label shows one date; with both, the label reads "start-end". With no start,
        // nothing changes and no refresh happens.
        if (requestCode == choiceTimeRequestCode && resultCode == 999) {
            long startTime = data.getLongExtra("startTime", 0);
            long endTime = data.getLongExtra("endTime", 0);
            if (startTime != 0) {
                timeTv.setVisibility(View.GONE);
                timeTv2.setVisibility(View.VISIBLE);

                TimeStamp stamp = TimeStamp.newInstanceHaomiao(startTime);
                String startS = stamp.toStringBySimple7();
                beginDate = stamp.toStringByDate1();
                if (endTime != 0) {
                    stamp = TimeStamp.newInstanceHaomiao(endTime);
                    String endS = stamp.toStringBySimple7();
                    endDate = stamp.toStringByDate1();
                    timeTv2.setText(startS + "-" + endS);
                } else {
                    endDate = beginDate;
                    timeTv2.setText(startS);
                }

                refreshLayout.autoRefresh(400, 400, 1);
            }
        } else if (requestCode == choiceCmyRequestCode && resultCode == Activity.RESULT_OK) {
            // companyCode is taken from the result even if the name is empty, but the label, the
            // row visibility and the refresh change only when both values are non-empty.
            String name = data.getStringExtra("cmyName");
            companyCode = data.getStringExtra("cmyCode");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(companyCode)) {
                cmyTv2.setText(name);
                cmyTv.setVisibility(View.GONE);
                cmyLv.setVisibility(View.VISIBLE);
                refreshLayout.autoRefresh(400, 400, 1);
            }
        } else if (requestCode == 102) {
            refreshLayout.autoRefresh(400, 400, 1);
        }
    }

    /**
     * Shows a loading dialog until one of the callbacks below dismisses it. The company code is
     * set on the request separately from the other arguments.
     */
    public void exportRequest(final String email, String beginDate, String endDate, int type, String cmyCode) {
        frgShowLoadingDialog("导出中", false);
        ExportStatisticsRequest statisticsRequest = new ExportStatisticsRequest(getActivity(), email, type, beginDate, endDate);
        statisticsRequest.setCmyCode(cmyCode);

        statisticsRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String json, Request<String> requestThis) {
                if (isNull()) return;
                frgDismissLoadingDialog();

                try {
                    Gson gson = new Gson();
                    RopStatusResult statisticsResult = gson.fromJson(json, RopStatusResult.class);

                    // The address is saved whenever the response parses, before success is
                    // checked, so the next export dialog is pre-filled with it even if the export
                    // itself was rejected. If parsing throws, nothing is saved.
                    UserInfo userInfo = getUserInfo();
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.userCode)) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(userInfo.userCode, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString("email1", email).apply();
                    }

                    // Failure handling follows queryRequest: an invalid session goes to
                    // SessionHelper, and any other error is toasted only when needToast allows it.
                    if (statisticsResult.isSuccess()) {
                        toastInfo("导出成功");
                    } else {
                        if (statisticsResult.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(requestThis);
                        } else if (statisticsResult.needToast()) {
                            toastInfo(statisticsResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("导出失败！");
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) return;
                frgDismissLoadingDialog();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });

        statisticsRequest.fetchDataByNetwork();
    }
}
