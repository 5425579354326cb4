/*
 * Shows one driver's orders as a paged list with a total count, optionally narrowed to a chosen
 * date range. afterView reads the driver code and plate number from the host activity's intent and
 * embeds a child list fragment. That fragment's refresh and load-more callbacks reset or advance
 * the paging offset and call queryList. Choosing a range on the date screen stores startDate and
 * endDate and asks the child to refresh. queryList sends these fields with start and limit,
 * replaces or extends orderList depending on isRefresh, hands the list to the child and updates
 * the count label.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.ChooseDateForMonthActivity;
import com.telrazo.ixlebex.me.bean.CarLeaderOrder;
import com.telrazo.ixlebex.me.bean.OrderListBean;
import com.telrazo.ixlebex.me.request.DriverOrderRequest;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.frg_car_leader_driver_order)
public class CarLeaderDriverOrderFrg extends BaseFragment {

    @ViewById
    TextView orderCountTv;
    @ViewById
    TextView timeTv;
    /**
     * Child list that owns pull-to-refresh and load-more. Each response is pushed into it through
     * setData, and finishRefreshAndLoadMore runs on both success and failure so its indicators
     * stop.
     */
    CarLeaderOrderListFrg frg;
    String startDate;
    String endDate;
    /**
     * Rows gathered across pages: replaced on refresh, appended to on load more.
     */
    List<CarLeaderOrder> orderList;
    String driverCode;
    String plateNumber;
    /**
     * Offset of the requested page. With limit 10, a refresh sends 0, the first load more sends 10
     * and the next sends 20.
     */
    int start;
    int limit = 10;
    /**
     * Tells the shared callbacks in queryList whether a response replaces the list or extends it,
     * and whether a failure clears the list or rolls start back.
     */
    boolean isRefresh;
    public static CarLeaderDriverOrderFrg build(){
        return new CarLeaderDriverOrderFrg_();
    }

    @AfterViews
    public void afterView() {
        driverCode = getActivity().getIntent().getStringExtra("driverCode");
        plateNumber = getActivity().getIntent().getStringExtra("plateNumber");

        frg = CarLeaderOrderListFrg.build(null);

        frg.setRefreshListener(new CarLeaderOrderListFrg.RefreshListener() {
            @Override
            public void onRefresh() {
                start = 0;
                isRefresh = true;
                queryList();
            }
            @Override
            public void onLoadMore() {
                start = start + limit;
                isRefresh = false;
                queryList();
            }
        });

        // The list lives inside this fragment's own layout at lv_list, so the child fragment
        // manager is used.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.lv_list,frg);
        transaction.commit();
    }


    @Click
    public void time(){
        startActivityForResult(ChooseDateForMonthActivity.buildIntent(getActivity()),100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 answered with result code 999 carries a range. Both time extras default
        // to 0 when absent, and nothing changes without a start time.
        if(requestCode == 100 && resultCode == 999){
            long startTime = data.getLongExtra("startTime",0);
            long endTime = data.getLongExtra("endTime",0);
            if(startTime!=0){
                TimeStamp startStamp = TimeStamp.newInstanceHaomiao(startTime);
                String startText = startStamp.toStringBySimple9();
                startDate = startStamp.toStringByDate1();
                // With no end time a single day is meant: endDate repeats startDate and the label
                // shows only the start.
                if(endTime!=0){
                    TimeStamp endStamp = TimeStamp.newInstanceHaomiao(endTime);
                    String endText = endStamp.toStringBySimple9();
                    endDate = endStamp.toStringByDate1();
                    timeTv.setText(startText+"-"+endText);
                }else {
                    endDate = startDate;
                    timeTv.setText(startText);
                }
                // The label switches to a dark color once a range is set, and the child list is
                // then asked to refresh for the new range.
                timeTv.setTextColor(Color.parseColor("#333333"));
                frg.refresh();
            }
        }
    }


    public void queryList(){
        DriverOrderRequest request = new DriverOrderRequest(getActivity(),start,limit,driverCode,plateNumber);
        request.setTime(startDate,endDate);
        request.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String content, Request<String> request) {
                // Returns early when isNull reports true, so a late response touches no views.
                if(isNull()){
                    return;
                }

                frg.finishRefreshAndLoadMore();

                try {
                    Type type = new TypeToken<OrderListBean<CarLeaderOrder>>(){}.getType();
                    OrderListBean<CarLeaderOrder> bean = new Gson().fromJson(content,type);

                    if(bean.isSuccess()){

                        // On refresh a null page becomes an empty list, so later load-more pages
                        // have something to append to.
                        if(isRefresh){
                            orderList = bean.list;
                            if(orderList == null){
                                orderList = new ArrayList<>();
                            }
                        }else {
                            if(orderList == null){
                                orderList = new ArrayList<>();
                            }
                            if(bean.list!=null){
                                orderList.addAll(bean.list);
                            }
                        }

                        frg.setData(orderList);

                        // Load more stays on only when a full page came back. With limit 10, ten
                        // rows enable it, while nine rows or none disable it.
                        if(bean.list!=null && bean.list.size()>=limit){
                            frg.enableLoadMore(true);
                        }else {
                            frg.enableLoadMore(false);
                        }

                        // The span [1, length-1) colors only the number. A count of 25 gives a
                        // four-character string, and span 1..3 covers "25".
                        String str = "共"+bean.count+"单";
                        SpannableString spannableString = new SpannableString(str);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f35856"));
                        spannableString.setSpan(span,1,str.length()-1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        orderCountTv.setText(spannableString);
                    }else {
                        // An expired session is renewed with this same request. Otherwise the
                        // server message is shown only when the bean asks for it.
                        if(bean.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        }else if (bean.needToast()) {
                            toastInfo(bean.getErrorMsg());
                        }
                    }
                }catch (JsonSyntaxException e){
                    toastInfo("刷新失败！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if(isNull()){
                    return;
                }
                frg.finishRefreshAndLoadMore();
                // A failed refresh empties the list. A failed load more moves start back by limit
                // (20 to 10), so the next load more asks for the same page again.
                if(isRefresh){
                    frg.setData(null);
                }else {
                    start = start - limit;
                }
                toastInfo(VolleyErrorHelper.getMessage(error,getActivity()));
            }
        });
        request.fetchDataByNetwork();
    }

}
