/*
 * Hosts a two-page pager of waybill lists, page 0 for in-transit orders and page 1 for finished
 * orders, each a CarLeaderOrderListFrg whose pull-to-refresh and load-more gestures call back into
 * this fragment. Those callbacks adjust a per-page offset and refresh flag, then send
 * OnRoadOrderRequest or OrderRequest. Both replies go through setResult, which replaces or appends
 * the page's list and updates the header counts. Page changes, by swipe or by tapping a header
 * label, pass through setSelect, which restyles the headers and shows the count or the
 * time-and-fee views of the chosen page. The finished-order query is bounded by the month range
 * computed once in setFinishOrderTime.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.activity.WayBillFilterActivity;
import com.telrazo.ixlebex.me.bean.CarLeaderOrder;
import com.telrazo.ixlebex.me.bean.OrderListBean;
import com.telrazo.ixlebex.me.request.OnRoadOrderRequest;
import com.telrazo.ixlebex.me.request.OrderRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
@EFragment(R.layout.frg_car_leader_order_detail)
public class CarLeaderOrderDetailFrg extends BaseFragment {

    public static CarLeaderOrderDetailFrg build() {
        return new CarLeaderOrderDetailFrg_();
    }

    @ViewById
    ViewPager viewPager;
    @ViewById
    RelativeLayout timeAndFeeLv;
    @ViewById
    TextView transTv;
    @ViewById
    TextView finishedTv;
    @ViewById
    TextView orderCountTv;
    @ViewById
    TextView orderCountTv2;
    @ViewById
    TextView timeTv;
    @ViewById
    TextView feeTv;

    /**
     * Holds the two list pages. Index 0 is in-transit and index 1 is finished, and setResult, the
     * failure handlers and the pager adapter all rely on these same indexes.
     */
    List<CarLeaderOrderListFrg> frgList;

    MyViewPagerAdapter myViewPagerAdapter;

    int currentTabIndex = -1;//当前选中的首部列表的index

    @AfterViews
    public void afterView() {
        frgList = new ArrayList<>();
        setFinishOrderTime();
        // Each child list triggers its own first load: its afterView calls refresh(), whose auto
        // refresh fires onRefresh below, so the listener has to be attached here before the
        // child's views are created.
        for (int i = 0; i < 2; i++) {
            CarLeaderOrderListFrg frg = CarLeaderOrderListFrg.build(null);
            final int index = i;
            frg.setRefreshListener(new CarLeaderOrderListFrg.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (index == 0) {
                        // A pull-to-refresh restarts at offset 0 and marks the reply as a
                        // replacement of the whole list.
                        onRoadStart = 0;
                        onRoadIsRefresh = true;
                        queryOnRoadOrder();
                    } else {
                        finishStart = 0;
                        finishIsRefresh = true;
                        queryFinishOrder();
                    }
                }

                @Override
                public void onLoadMore() {
                    if (index == 0) {
                        // Load more advances the offset by one page before requesting, for example
                        // from 10 to 20; onFail steps it back if that request fails.
                        onRoadStart += limit;
                        onRoadIsRefresh = false;
                        queryOnRoadOrder();
                    } else {
                        finishStart += limit;
                        finishIsRefresh = false;
                        queryFinishOrder();
                    }
                }
            });
            frgList.add(frg);
        }
        //设置viewpager滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                //判断是第几个页卡被选中
                setSelect(position);
                // setSelect compares against the previous index, so it has to run before this
                // field is updated.
                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        // Styles the header for page 0 at start; currentTabIndex is still -1 here, so the call is
        // not skipped.
        setSelect(0);
    }

    /**
     * Lower and upper bounds of the finished-order query, formatted by TimeStamp.toStringByDate1
     * and set once in setFinishOrderTime.
     */
    String finishStartDate, finishEndDate;

    /**
     * 设置时间
     */
    public void setFinishOrderTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Moves the calendar to midnight on the first day of the current month. With the upper
        // bound taken as the current time, the range covers the month so far; on the first day it
        // covers only today up to now.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Date d = c.getTime();
        TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(d.getTime());
        finishStartDate = timeStamp.toStringByDate1();
        String firstDayDate = timeStamp.toStringByDateMonthAndDay();
        //获取系统当前时间
        TimeStamp endTimeStamp = TimeStamp.newInstanceHaomiao(System.currentTimeMillis());
        finishEndDate = endTimeStamp.toStringByDate1();
        String currentDayDate = endTimeStamp.toStringByDateMonthAndDay();
        String timeStr = firstDayDate + "-" + currentDayDate;//第一天到当前
        timeTv.setText(timeStr);
    }


    @Click(R.id.transTv)
    public void trans() {
        // Smooth-scrolls the pager; the header restyling then comes from onPageSelected rather
        // than from this handler.
        viewPager.setCurrentItem(0, true);
    }

    @Click(R.id.finishedTv)
    public void finished() {
        viewPager.setCurrentItem(1, true);
    }

    public void setSelect(int position) {
        // Ignores a repeat selection of the page already styled, so restyling happens once per
        // change.
        if (position == currentTabIndex) return;
        if (position == 0) {
            // Page 0 shows only the in-transit count; the month range and freight row belong to
            // page 1.
            orderCountTv.setVisibility(View.VISIBLE);
            orderCountTv2.setVisibility(View.GONE);
            timeAndFeeLv.setVisibility(View.GONE);
            transTv.setTextColor(Color.parseColor("#333333"));
            finishedTv.setTextColor(Color.parseColor("#aaaaaa"));

            SpannableString msp = new SpannableString("在途运单");
            //设置字体样式加粗
            msp.setSpan(new StyleSpan(Typeface.BOLD), 0, "在途运单".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            transTv.setText(msp);

            SpannableString msp1 = new SpannableString("已完结运单");
            //设置字体样式正常，默认
            msp1.setSpan(new StyleSpan(Typeface.NORMAL), 0, "已完结运单".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            finishedTv.setText(msp1);

            // The selected label grows to 17 and the other shrinks to 15, in scaled pixels, the
            // unit setTextSize(float) uses.
            textSizeAnimation(15, 17, transTv);
            textSizeAnimation(17, 15, finishedTv);
        } else {
            orderCountTv.setVisibility(View.GONE);
            orderCountTv2.setVisibility(View.VISIBLE);
            timeAndFeeLv.setVisibility(View.VISIBLE);
            finishedTv.setTextColor(Color.parseColor("#333333"));
            transTv.setTextColor(Color.parseColor("#aaaaaa"));

            SpannableString msp = new SpannableString("已完结运单");
            //设置字体样式加粗
            msp.setSpan(new StyleSpan(Typeface.BOLD), 0, "已完结运单".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            finishedTv.setText(msp);

            SpannableString msp1 = new SpannableString("在途运单");
            //设置字体样式正常，默认
            msp1.setSpan(new StyleSpan(Typeface.NORMAL), 0, "在途运单".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            transTv.setText(msp1);

            textSizeAnimation(15, 17, finishedTv);
            textSizeAnimation(17, 15, transTv);
        }
    }

    public void textSizeAnimation(float from, float to, final TextView view) {
        // Applies the target size at once, in scaled pixels.
        view.setTextSize(to);
    }

    /**
     * Otto delivers title-bar button events here. Only the button named 筛选 opens the waybill
     * filter screen, and the activity check avoids starting it when the fragment has no activity.
     */
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton button) {
        if (button.name.equals("筛选")) {
            if (getActivity() != null) {
                Intent intent = WayBillFilterActivity.intentBuilder(getActivity());
                getActivity().startActivity(intent);
                // Slides the filter screen in with a custom enter animation and no exit animation
                // for this screen.
                getActivity().overridePendingTransition(R.anim.pop_translate_in, 0);
            }
        }
    }

    /**
     * Serves the pre-built pages from frgList instead of creating fragments, so getCount has to
     * stay in step with the two pages built in afterView.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return frgList.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Offsets for the next page request of each list. Both move in steps of limit, which is also
     * the page size sent to the server and the threshold for enabling load more.
     */
    int onRoadStart;
    int finishStart;
    int limit = 10;

    /**
     * True when the pending reply should replace the list, false when it should be appended;
     * setResult and onFail read these flags.
     */
    boolean finishIsRefresh, onRoadIsRefresh;
    List<CarLeaderOrder> onRoadCarLeaderOrders, finishCarLeaderOrders;

    public void queryOnRoadOrder() {
        OnRoadOrderRequest onRoadOrderRequest = new OnRoadOrderRequest(getActivity(), onRoadStart, limit);
        onRoadOrderRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String json, Request<String> request) {
                // Replies are dropped when isNull() is true; otherwise page 0's result goes to
                // setResult.
                if (isNull()) {
                    return;
                }
                setResult(json, request, 0);
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                // A failed load more undoes its offset step, for example 20 back to 10, so the
                // next load more asks for the same page again; a failed refresh leaves the offset
                // at 0.
                if (!onRoadIsRefresh) {
                    onRoadStart -= limit;
                }
                if (frgList != null && frgList.size() > 1) {
                    frgList.get(0).finishRefreshAndLoadMore();
                    // Stops the indicator and clears the list; a null list makes the adapter show
                    // zero rows, not the empty placeholder.
                    frgList.get(0).setData(null);
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        onRoadOrderRequest.fetchDataByNetwork();
    }

    public void queryFinishOrder() {
        //已完结订单请求
        OrderRequest orderRequest = new OrderRequest(getActivity(), 2, finishStartDate, finishEndDate, "", finishStart, limit);
        orderRequest.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String json, Request<String> request) {
                if (isNull()) {
                    return;
                }
                setResult(json, request, 1);
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                // Same offset rollback as the in-transit failure path, applied to finishStart.
                if (!finishIsRefresh) {
                    finishStart -= limit;
                }
                if (frgList != null && frgList.size() > 1) {
                    frgList.get(1).finishRefreshAndLoadMore();
                    frgList.get(1).setData(null);
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        });
        orderRequest.fetchDataByNetwork();
    }

    public void setResult(String json, Request request, int index) {
        // Ends the indicator before parsing, so it stops even when the reply is rejected or cannot
        // be parsed.
        frgList.get(index).finishRefreshAndLoadMore();
        try {
            // The TypeToken keeps the generic element type, so list holds CarLeaderOrder objects
            // instead of untyped maps.
            OrderListBean<CarLeaderOrder> orderListBean = new Gson().fromJson(json, new TypeToken<OrderListBean<CarLeaderOrder>>() {
            }.getType());
            if (orderListBean.isSuccess()) {
                if (index == 0) {
                    String count = "共" + orderListBean.count + "单";
                    SpannableString spannableString = new SpannableString(count);
                    // Colors only the number. For a count of 12 the text is 共12单, and the span
                    // from 1 to length minus 1, that is 1 to 4 exclusive, covers 12.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 1, count.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    orderCountTv.setText(spannableString);
                    //设置列表信息
                    if (onRoadIsRefresh) {
                        // Refresh replaces the list with the reply, substituting an empty list
                        // when the reply has none so that the placeholder row appears.
                        onRoadCarLeaderOrders = orderListBean.list == null ? new ArrayList<CarLeaderOrder>() : orderListBean.list;
                    } else {
                        // Load more appends the reply to the existing list, creating the list if
                        // no earlier page arrived.
                        if (onRoadCarLeaderOrders == null) {
                            onRoadCarLeaderOrders = new ArrayList<>();
                        }
                        if (orderListBean.list != null) {
                            onRoadCarLeaderOrders.addAll(orderListBean.list);
                        }
                    }
                    // A full page means more rows may follow. With limit 10, a reply of 10 keeps
                    // load more on, while 7 or none turns it off.
                    if (orderListBean.list != null && orderListBean.list.size() >= limit) {
                        frgList.get(0).enableLoadMore(true);
                    } else {
                        frgList.get(0).enableLoadMore(false);
                    }
                    frgList.get(0).setData(onRoadCarLeaderOrders);
                } else {
                    String finishCount = "共完结" + orderListBean.count + "单";
                    SpannableString spannableString = new SpannableString(finishCount);
                    // Starts at 3 to skip the three-character prefix 共完结; for a count of 5 the
                    // text 共完结5单 gets the span from 3 to 4, covering 5.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 3, finishCount.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    orderCountTv2.setText(spannableString);

                    String moneyCount = orderListBean.moneyCount;
                    SpannableString feeSpan = new SpannableString("运费" + moneyCount );
                    // The span runs from 2 to 2 plus the amount's length, covering exactly the
                    // amount appended after the two-character prefix 运费.
                    feeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")),2,moneyCount.length()+2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    feeTv.setText(feeSpan);
                    //设置列表信息
                    if (finishIsRefresh) {
                        finishCarLeaderOrders = orderListBean.list == null ? new ArrayList<CarLeaderOrder>() : orderListBean.list;
                    } else {
                        if (finishCarLeaderOrders == null) {
                            finishCarLeaderOrders = new ArrayList<>();
                        }
                        if (orderListBean.list != null) {
                            finishCarLeaderOrders.addAll(orderListBean.list);
                        }
                    }
                    if (orderListBean.list != null && orderListBean.list.size() >= limit) {
                        frgList.get(1).enableLoadMore(true);
                    } else {
                        frgList.get(1).enableLoadMore(false);
                    }
                    frgList.get(1).setData(finishCarLeaderOrders);
                }
            } else if (orderListBean.isValidateSession()) {
                SessionHelper.init(getActivity()).updateSession(request);
            } else if (orderListBean.needToast()) {
                toastInfo(orderListBean.getErrorMsg());
            }

        } catch (JsonSyntaxException e) {
            // Malformed JSON only shows a toast; the lists and counts stay as they were.
            toastInfo("刷新失败！");
        }
    }
}
