/*
 * Shows a driver's order list in one of two modes chosen by the "position" argument: 0 lists
 * current orders, optionally filtered by a date range and topped by an appointment card, and 1
 * lists history orders for one chosen month. refresh(), refreshList() and the pull listeners reset
 * or advance the paging offset and call request(), which posts a signed Volley form request;
 * RequestOkListener() parses the reply into dataList and reservationOrder, and MyOrderAdapter
 * renders straight from those two fields. Title-bar button events posted on the bus switch an edit
 * mode in which taps select orders for a batch delete. Tapping the appointment card's confirm
 * button asks for location permission, starts the location service, waits for a location
 * broadcast, and only then calls arrivalReservation().
 */
package com.telrazo.ixlebex.order.frg;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.AssureOrders;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.OrderAppointmentBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.MyOrderNewItem;
import com.telrazo.ixlebex.main.activity.ChooseDateForMonthActivity;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.AddPoundSingleActivity;
import com.telrazo.ixlebex.order.activity.OrderDetailActivity;
import com.telrazo.ixlebex.order.activity.RemoteOrderApplyUnlockAct;
import com.telrazo.ixlebex.order.activity.SrcAddressSignActivity;
import com.telrazo.ixlebex.order.view.ReservationItem;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.ChoiceTimeActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.androidannotations.annotations.EFragment;

/**
 * 我的运单页面，包括未完成订单和历史订单的列表，根据position来区分
 */
@EFragment(R.layout.frg_my_order_list)
public class MyOrderListFrg extends BaseFragment {

    /**
     * Views are injected by AndroidAnnotations after inflation, so they can be used only from
     * afterView() onward, not from field initialisers or onCreate.
     */
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @ViewById(R.id.header_view)
    ClassicsHeader headerView;
    @ViewById(R.id.footer_view)
    ClassicsFooter footerView;
    /**
     * Select-all toggle; its selected state also serves as the "all selected" flag, which item
     * taps set when count reaches dataList.size() and clear otherwise.
     */
    @ViewById(R.id.allCb)
    ImageView allIv;
    @ViewById(R.id.deleteTv)
    TextView deleteBtn;
    @ViewById(R.id.countTv)
    TextView countTv;
    @ViewById(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @ViewById(R.id.lineView)
    View lineView;
    @ViewById(R.id.emptyView)
    LinearLayout emptyView;
    @ViewById(R.id.orderCountTv)
    TextView orderCountTv;
    @ViewById(R.id.timeTV)
    TextView timeText;
    @ViewById(R.id.time_layout)
    LinearLayout timeLayout;
    @ViewById(R.id.orderTimeLayout)
    LinearLayout orderTimeLayout;
    @ViewById(R.id.orderTimeTV)
    TextView orderTimeTv;
    /**
     * Last usable fix from the location broadcast; it is stored only when latitude and longitude
     * are not both zero.
     */
    MyAmapLocation location;
    /**
     * Appointment returned with every list response, including load-more pages. When it has a
     * non-empty appointment number and the list is not history, the adapter puts a header row at
     * position 0 and shifts every order down by one.
     */
    OrderAppointmentBean reservationOrder;

    MyOrderAdapter myAdapter;
    /**
     * 0 for current orders, 1 for history, read from the arguments in afterView(); it stays 0 when
     * no arguments were set.
     */
    int position;

    /**
     * Page size sent to the server, added to start on each load-more, and the row count a reply
     * must reach before load-more is enabled again.
     */
    int limit = 10;

    /**
     * Tells the success listener whether to replace dataList (true) or append the new page to it
     * (false).
     */
    boolean isRefreshFromStart = true;

    /**
     * Number of selected orders shown in countTv; item taps clamp it to the range 0 to
     * dataList.size().
     */
    int count = 0;

    /**
     * Edit mode: when true, item taps toggle selection instead of opening details, and every item
     * is bound with this flag.
     */
    boolean isEditable;

    LoadingDialog loadingDialog;

    /**
     * Comma-joined order numbers of the selected rows, built in delete() and read again when the
     * dialog is confirmed.
     */
    String deleteOrderNumber;
    /**
     * Lets the first onResume() skip a reload, because afterView() has already started one.
     */
    boolean isFirst = true;

    boolean isHistoryOrder;//是否是历史订单
    /**
     * Month filter for the history query as year followed by a two-digit month, for example a
     * four-digit year then "03" for March; set in afterView() and from the month picker result.
     */
    public String mouth;

    /**
     * Rows backing the adapter; null until the first successful reply, then replaced on fresh
     * loads and appended to on load-more.
     */
    List<AssureOrders> dataList;
    /**
     * Server-side total from the last reply; shown in orderCountTv for current orders and passed
     * to the header item.
     */
    int allCount = 0;
    /**
     * Paging offset: 0 on refresh, plus limit on each load-more, so pages start at 0, 10, 20.
     */
    int start;
    /**
     * Date-range bounds in milliseconds for the current-order query; 0 means "not chosen". Set
     * from the request-code-110 picker result.
     */
    long endTime;
    long startTime;
    /**
     * Created together in startLocation() and cleared together in unRegister(); a null pair means
     * no receiver is registered.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    /**
     * Most recently created header view, set each time the adapter creates a view of type 0.
     */
    ReservationItem headItem;
    boolean isSure = false;// 是否已点击确认到达按钮

    /**
     * Instantiates the AndroidAnnotations-generated subclass, since view injection and click
     * bindings live there. The position goes into the arguments so it survives recreation of the
     * fragment.
     */
    public static MyOrderListFrg build(int position) {
        MyOrderListFrg_ frg = new MyOrderListFrg_();
        Bundle args = new Bundle();
        args.putInt("position",position);
        frg.setArguments(args);
        return frg;
    }

    @AfterViews
    public void afterView() {
        if (getArguments()!= null){
            position = getArguments().getInt("position");
        }
        // History mode shows the month picker in place of the date-range picker, and defaults both
        // the label and mouth to the current month.
        if (position == 1){
            isHistoryOrder = true;
            timeLayout.setVisibility(View.VISIBLE);
            orderTimeLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            long time =  System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(time));
            String year = String.valueOf(c.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so 1 is added for display and for getTradeTime (index
            // 2 becomes month 3, padded to "03").
            String month = String.valueOf(c.get(Calendar.MONTH) + 1);
            String str = year + "年" + month + "月";
            timeText.setText(str);
            mouth = getTradeTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        }else{
            // Records a page-view analytics event; only the current-order list sends it.
            staticsEvent("运单列表页面", "", "100400028.0", "pv", "plt_user_behavior");
            isHistoryOrder = false;
            orderTimeLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            // With both bounds 0, getMyOrderListRequest sends begindate "0" and enddate "0".
            startTime = 0;
            endTime   = 0;
        }
        // This dialog is shown only while a delete request runs and is dismissed by either delete
        // listener.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("删除中...");

        myAdapter = new MyOrderAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);

        // Pull-to-refresh always reloads from the first page and makes the reply replace the list.
        smartRefresh.setOnRefreshListener(refreshLayout -> {
            isRefreshFromStart = true;
            start = 0;
            request();
        });

        // Load-more advances by one page and makes the reply append instead of replace.
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            start += limit;
            isRefreshFromStart = false;
            request();
        });

        headerView.setFinishDuration(100);
        smartRefresh.setReboundDuration(1000);
        // Load-more stays off until a reply returns a full page; see the success listener.
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableOverScrollBounce(false);
        footerView.setFinishDuration(0);

        // Starts the first load through the refresh header, so the user sees the pull animation
        // while the first page loads.
        refresh();
    }

    /**
     * Resets the offset and runs an animated automatic pull; the refresh listener then sets
     * isRefreshFromStart and calls request().
     */
    public void refresh() {
        start = 0;
        smartRefresh.autoRefresh(400, 400, 1f);
    }

    /**
     * Opens the date-range picker; its result comes back in onActivityResult under request code
     * 110.
     */
    @Click(R.id.orderTimeLayout)
    public void orderTime() {
        startActivityForResult(ChooseDateForMonthActivity.buildIntent(getActivity()), 110);
    }

    /**
     * Ends any pending refresh or load-more animation, so the header does not stay spinning while
     * the page is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        finshLoadMoreOrRefresh(smartRefresh);
    }

    /**
     * Sends the query that matches the mode: current orders for position 0, the month-filtered
     * history query for any other value.
     */
    public void request() {
        if (position == 0) {
            getMyOrderListRequest(start,limit);
        } else {//历史订单
            getHistoryOrder(start,limit,  mouth);
        }
    }

    /**
     * Reloads on every return to the page except the first, so changes made on detail or sign-in
     * screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            refreshList();
        }
        isFirst = false;
    }

    /**
     * Reloads the first page without the pull animation that refresh() plays.
     */
    public void refreshList() {
        start = 0;
        isRefreshFromStart = true;
        request();
    }

    /**
     * Opens the month picker under request code 100, the same code the sign-in screens use;
     * onActivityResult tells them apart by result code 999.
     */
    @Click(R.id.timeLayout)
    public void time(){
        startActivityForResult(ChoiceTimeActivity.buildIntent(getActivity()),100);
    }

    /**
     * Joins the selected order numbers, each followed by a comma (selecting A and B gives "A,B,"),
     * and asks for confirmation before deleting. Nothing is sent when no row is selected.
     */
    @Click(value = {R.id.deleteTv})
    public void delete() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelected) {
                sb.append(dataList.get(i).assureOrderDTO.orderNumber);
                sb.append(",");
            }
        }
        deleteOrderNumber = sb.toString();
        if (TextUtils.isEmpty(deleteOrderNumber)) {
            toastInfo("请选择需要删除的运单");
            return;
        }

        // Analytics event for the delete action, sent before the confirmation dialog appears.
        MobclickAgent.onEventValue(getActivity(), "030504", null, 1);
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("删除运单");
        dialog.setMessage("是否删除已选中的运单？");
        dialog.setPositiveBtn("删除", dialog1 -> {
            if (!TextUtils.isEmpty(deleteOrderNumber)) {
                // Removes only a single trailing comma, so "A,B," becomes "A,B" before the request
                // is sent.
                int index = deleteOrderNumber.lastIndexOf(",");
                if (index == deleteOrderNumber.length() - 1) {
                    deleteOrderNumber = deleteOrderNumber.substring(0, deleteOrderNumber.length() - 1);
                }
                deleteMyOrderListRequest(deleteOrderNumber);
            }
        });
        dialog.setNegativeBtn("取消", dialog12 -> {

        });
        dialog.show();
    }

    /**
     * Flips between all selected and none selected, using allIv's own selected state to decide the
     * direction, and sets count to match. Does nothing on a null or empty list.
     */
    @Click(value = {R.id.allCb})
    public void selectAll() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (allIv.isSelected()) {//已选中
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected) {
                    dataList.get(i).isSelected = false;
                }
            }
            count = 0;
            allIv.setSelected(false);
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                if (!dataList.get(i).isSelected) {
                    dataList.get(i).isSelected = true;
                }
            }
            count = dataList.size();
            allIv.setSelected(true);
        }
        countTv.setText(count + "");
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives title-bar button events from the bus and maps the button's label to a state code,
     * which the second switch then applies. Labels with no matching case (state 4 or -1) only
     * trigger the rebind at the end.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton btn){
        String name = btn.name;
        int state = 0;
        switch (name){
            case "管理":
                state = 0;
                break;
            case "取消":
                state = 2;
                break;
            case "全选":
                state = 3;
                break;
            case "清空":
                state = 4;
                break;
            case "完成":
                state = 1;
                break;
            case "反选":
                state = 5;
                break;
            default:
                state = -1;
                break;
        }

        switch (state){
            // Entering management mode shows the bottom delete bar; existing selections are kept.
            case 0:
                isEditable = true;
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
            // Leaving edit mode hides the bar and clears every selection, so a later entry into
            // edit mode starts with nothing selected.
            case 2:
                isEditable = false;
                bottomLayout.setVisibility(View.GONE);
                if (dataList != null){
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isSelected = false;
                    }
                }
                count = 0;
                break;
            // Marks every row as selected and sets count to the list size; allIv and countTv are
            // left as they were.
            case 3:
                if (dataList!=null){
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isSelected = true;
                    }
                    count = dataList.size();
                }
                break;
            case 5:
                if (dataList!=null){
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).isSelected = false;
                    }
                }
                count = 0;
                break;
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * History query: querytype "2" with begindate "0" and enddate Long.MAX_VALUE, so only the
     * month parameter narrows the result. getParams() runs when Volley builds the body, so the
     * user info is read at send time. It shares its success and error listeners with the
     * current-order query.
     */
    public void getHistoryOrder(final int start, final int limit, final String mouth) {
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = getSysParams("assureorder.driverquery.list", "2.0", HttpTool.APP_CODE);
                params.put("querytype", "2");
                params.put("holderCode", MyOrderListFrg.this.getUserInfo().userCode);
                params.put("session", MyOrderListFrg.this.getUserInfo().sessionID);
                params.put("begindate", "0");
                params.put("enddate", "9223372036854775807");
                params.put("start", start + "");
                params.put("limit", limit + "");
                params.put("month", mouth);
                // Signing must come last, after every parameter has been put into the map.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tags the request with the fragment, so requests can be matched to this page in the
        // shared queue.
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Current-order query: querytype follows position, and the paging values are captured from the
     * arguments. begindate falls back to "0" when no start was chosen, while enddate is always
     * sent as endTime, even when it is 0.
     */
    public void getMyOrderListRequest(final int start, final int limit) {
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = getSysParams("assureorder.driverquery.list", "2.0", HttpTool.APP_CODE);
                if (MyOrderListFrg.this.position == 0) {
                    params.put("querytype", "1");
                } else if (MyOrderListFrg.this.position == 1) {
                    params.put("querytype", "2");
                }
                params.put("holderCode", MyOrderListFrg.this.getUserInfo().userCode);
                params.put("session", MyOrderListFrg.this.getUserInfo().sessionID);
                if (MyOrderListFrg.this.startTime != 0) {
                    params.put("begindate", MyOrderListFrg.this.startTime + "");
                } else {
                    params.put("begindate", "0");
                }
                params.put("enddate", MyOrderListFrg.this.endTime + "");
                params.put("start", start + "");
                params.put("limit", limit + "");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Deletes the comma-joined orders in one request; an empty string sends nothing. The loading
     * dialog is shown before queueing and closed by RequestOkListener2 or RequestErrorListener2.
     */
    public void deleteMyOrderListRequest(final String orderNumber) {
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        loadingDialog.show();
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // Session and order numbers are turned into request parameters by getValueMap and
                // merged with the system parameters before signing.
                DeleteCondition condition = new DeleteCondition();
                condition.session = MyOrderListFrg.this.getUserInfo().sessionID;
                condition.orderNumber = orderNumber;
                Map<String, String> params = getSysParams("assureorder.delete", "1.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Renders three view types: 0 for the appointment header, 1 for the empty placeholder and 2
     * for an order row. It reads the fragment's dataList, reservationOrder and isHistoryOrder
     * directly, so callers must call notifyDataSetChanged after changing them.
     */
    class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Here the parameter position shadows the fragment's field. History: an empty list gives
         * the placeholder, otherwise an order row. Current with an appointment: position 0 is the
         * header and every other position is an order row, so no placeholder appears even when the
         * list is empty.
         */
        @Override
        public int getItemViewType(int position) {
            if (isHistoryOrder){//历史订单没有预约
                if (dataList.size() == 0) {
                    return 1;
                }
                return 2;

            }else{
                if (reservationOrder != null&&!TextUtils.isEmpty(reservationOrder.getAppointmentNo())){
                    if (position == 0){
                        return 0;
                    }else{
                        return 2;
                    }
                }else{
                    if (dataList.size() == 0){
                        return 1;
                    }else{
                        return 2;
                    }
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The new header view is also kept in headItem.
            if (viewType == 0){
                headItem = new ReservationItem(getBaseActivity());
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headItem.setLayoutParams(params);
                return new HeadViewHolder(headItem);
            }else if (viewType == 1){
                EmptyView empty = EmptyView.build(getActivity());
                empty.setHint("暂无运单");
                empty.setbackground(R.drawable.white_no_stroke_round_rect);
                empty.setOprate("");
                empty.setImage(R.drawable.pic_qs_yd);
                empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(empty);
            }else {
                MyOrderNewItem orderItem = MyOrderNewItem.build(getActivity());
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Bottom spacing of 10dp; onBindViewHolder sets the margins again, because
                // recycled rows can change position.
                params.setMargins(0,0,0, DimenTool.dip2px(getBaseActivity(), 10));
                orderItem.setLayoutParams(params);
                return new ItemViewHolder(orderItem);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds the appointment with the total order count. The card click opens the Flutter
            // detail page with a route that joins the page name, session, network environment and
            // appointment number using '?' separators.
            if (holder instanceof HeadViewHolder) {
                ((ReservationItem)holder.itemView).setData(reservationOrder,allCount+"");
                ((HeadViewHolder)holder).parentLv.setOnClickListener(v -> {
                    staticsEvent("预约单明细页面", "", "100400031.0", "pv", "plt_user_behavior");
                    String env = MyAppLike.Companion.getNetworkEnvironment()+"";
                    String route = "remoteOrderDetailPage"+"?"+getUserInfo().sessionID+"?"+env+"?"+reservationOrder.getAppointmentNo();
                    Intent intent = new Intent(getActivity(), FlutterMainActivity.class)
                            .putExtra("route", route)
                            .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.opaque.name())
                            .putExtra("destroy_engine_with_activity", true);
                    startActivity(intent);
                });
                // The confirm button sets isSure and shows a loading dialog; the location receiver
                // later reads isSure and calls arrivalReservation().
                if (((ReservationItem)holder.itemView).getSureTv() != null){
                    ((ReservationItem)holder.itemView).getSureTv().setOnClickListener(v -> {
                        isSure = true;
                        frgShowLoadingDialog("请稍后");
                        requestLocationPermission();
                    });
                }

            } else if (holder instanceof ItemViewHolder) {
                // Offset between adapter position and list index: 1 when the header row is
                // present, else 0. With a header and three orders, positions 1 to 3 map to indices
                // 0 to 2.
                int i = 0;
                if (reservationOrder != null&&!TextUtils.isEmpty(reservationOrder.getAppointmentNo())&&!isHistoryOrder){
                    i=1;
                }


                // In history the first row gets a 10dp top margin as well as the bottom one; in
                // the current list that extra top margin goes to the first order below the header.
                // Every other row gets only the 10dp bottom margin.
                if (isHistoryOrder){
                    if (position ==0){
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int margin = DimenTool.dip2px(getBaseActivity(), 10);
                        params.setMargins(0,margin,0,margin);
                        holder.itemView.setLayoutParams(params);
                    }else{
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,0,0, DimenTool.dip2px(getBaseActivity(), 10));
                        holder.itemView.setLayoutParams(params);
                    }
                }else{
                    if(position==1&&i==1){
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int margin = DimenTool.dip2px(getBaseActivity(), 10);
                        params.setMargins(0,margin,0,margin);
                        holder.itemView.setLayoutParams(params);
                    }else if (position ==0){
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,0,0, DimenTool.dip2px(getBaseActivity(), 10));
                        holder.itemView.setLayoutParams(params);
                    }else{
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,0,0, DimenTool.dip2px(getBaseActivity(), 10));
                        holder.itemView.setLayoutParams(params);
                    }
                }

                // Uses the offset computed above, so the header row never consumes a list entry.
                AssureOrders order = dataList.get(position-i);
                ((MyOrderNewItem) holder.itemView).update(isHistoryOrder,order, getBaseActivity(), isEditable);
                AssureOrder assureOrderDTO = order.assureOrderDTO;
                // Rows whose order has a lead driver code also show the team-goods mark.
                if (assureOrderDTO != null&&!TextUtils.isEmpty(assureOrderDTO.leaderdrivercode)){
                    ((MyOrderNewItem) holder.itemView).showTeamGoods();
                }


                // Copied into an effectively final local so the click lambda can use it.
                int finalI = i;
                holder.itemView.setOnClickListener(view -> {

                    if (!isEditable) {//非编辑状态
                        if (!isHistoryOrder){
                            if (finalI == 1 && position == 0) {//有预约单时第一个item是预约单
                                return;
                            }
                        }

                        if (dataList == null)
                            return;
                        // Outside edit mode, opens the order detail and passes the order number,
                        // simple state, clearing cycle and transit time.
                        String orderNumber = order.assureOrderDTO.orderNumber;
                        Intent intent = OrderDetailActivity.intentBuilder(getActivity(),orderNumber);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("state", order.assureOrderDTO.ordersimplestate);
                        intent.putExtra("clearingCycle", order.stockRspDTO.clearingCycle);
                        intent.putExtra("transitTime", order.stockRspDTO.transitTime);
                        startActivity(intent);
                    } else {
                        // In edit mode a tap toggles the row. count moves by one and is clamped,
                        // allIv turns on only when count equals the list size, and a SelectEvent
                        // reporting whether the row was added is posted on the bus.
                        if (!order.isSelected) {
                            count++;
                            if (count > dataList.size()) {
                                count = dataList.size();
                            }
                            order.isSelected = true;
                            if (count == dataList.size()) {
                                allIv.setSelected(true);
                            } else {
                                allIv.setSelected(false);
                            }
                            countTv.setText(count + "");

                            getBus().post(new SelectEvent(true));
                        } else {
                            count--;
                            if (count < 0) {
                                count = 0;
                            }
                            if (count == dataList.size()) {
                                allIv.setSelected(true);
                            } else {
                                allIv.setSelected(false);
                            }
                            order.isSelected = false;
                            countTv.setText(count + "");

                            getBus().post(new SelectEvent(false));
                        }
                        // Full rebind so each row redraws its selection mark.
                        myAdapter.notifyDataSetChanged();
                    }
                });

            }
        }

        /**
         * Here position is the fragment's field, because this method has no parameter of that
         * name. History: null gives 0 rows, empty gives 1 (the placeholder) and n gives n. Current
         * with an appointment: null or empty gives 1 (the header only) and n gives n+1. Current
         * without one follows the history rules.
         */
        @Override
        public int getItemCount() {
            if (position == 1){
                if (dataList == null) {
                    return 0;
                }
                if (dataList.size()==0){
                    return 1;
                }
                return dataList.size();
            }else{
                if (reservationOrder != null&&!TextUtils.isEmpty(reservationOrder.getAppointmentNo())){
                    if (dataList == null) {
                        return 1;
                    }
                    if (dataList.size()==0){
                        return 1;
                    }
                    return dataList.size()+1;
                }else{
                    if (dataList == null) {
                        return 0;
                    }
                    if (dataList.size()==0){
                        return 1;
                    }
                    return dataList.size();
                }

            }

        }

        /**
         * Holds the header's clickable container, which opens the appointment detail.
         */
        class HeadViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentLv;
            public HeadViewHolder(View itemView) {
                super(itemView);
                parentLv = itemView.findViewById(R.id.parentLv);
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {
            public EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);

            }

        }
    }

    /**
     * Shared success listener for both list queries. It exits if the fragment has lost its
     * activity or views, and stops the refresh or load-more animation before parsing, so the
     * animation stops even when the reply cannot be parsed.
     */
    public Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if (getActivity() == null || isDetached() || smartRefresh == null)
                    return;
                finshLoadMoreOrRefresh(smartRefresh);
                try {
                    Gson gson = new Gson();
                    MyOrderResult result = gson.fromJson(response, MyOrderResult.class);
                    if (result.isSuccess()) {
                        // The appointment and total are replaced on every successful reply,
                        // load-more pages included.
                        reservationOrder = result.orderAppointmentRsp;
                      allCount = result.count;
                        // A fresh load clears the old list and then adopts the reply's list
                        // object. Load-more appends only when both lists exist, so a page arriving
                        // before any list exists is dropped.
                        if (isRefreshFromStart) {
                            if ((dataList != null)) {
                                dataList.clear();
                            }
                            dataList = result.assureOrders;
                        }else{
                            if ((dataList != null)&&(result.assureOrders!=null)) {
                                dataList.addAll(result.assureOrders);
                            }
                        }
                        if (isHistoryOrder){
                            orderCountTv.setVisibility(View.GONE);
                        }else{
                            orderCountTv.setVisibility(View.VISIBLE);
                            orderCountTv.setText("共"+allCount+"单");
                        }
                        // A missing list in the reply becomes an empty list, so the adapter shows
                        // the placeholder rather than nothing.
                        if (dataList == null)
                            dataList = new ArrayList<>();


                        // A full page (10 rows with limit 10) enables load-more; a shorter or
                        // missing page (for example 7 rows) disables it.
                        if (result.assureOrders != null && result.assureOrders.size() >= limit)
                            smartRefresh.setEnableLoadMore(true);
                        else
                            smartRefresh.setEnableLoadMore(false);

                        if (myAdapter == null) {
                            myAdapter = new MyOrderAdapter();
                            recyclerView.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    } else if (result.isValidateSession()) {
                        // On an invalid session, SessionHelper is handed the original request to
                        // renew the session.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is only logged; the list keeps its previous contents.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network failures for the list queries stop the animation and show Volley's readable error
     * text.
     */
    public Response.ErrorListener RequestErrorListener() {
        return error -> {
            if (getActivity() == null || isDetached())
                return;
            finshLoadMoreOrRefresh(smartRefresh);
            toastInfo(VolleyErrorHelper.getMessage(error, getContext()));
        };
    }


    /**
     * Delete success posts a cancel title button on the bus, which leaves edit mode in titleBtn
     * and in any other subscriber. It then reloads through refresh() and also resets the edit
     * state and selections locally.
     */
    public Response.Listener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if (getActivity() == null) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        getBus().post(new TitleFragment.TitleButton("取消"));
                        refresh();
                        isEditable = false;
                        bottomLayout.setVisibility(View.GONE);
                        if (dataList != null) {
                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).isSelected = false;
                            }
                        }
                        count = 0;
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Closes the delete loading dialog and shows the network error text.
     */
    public Response.ErrorListener RequestErrorListener2() {
        return error -> {
            if (getActivity() == null) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
        };
    }

    /**
     * Only the fragment visible to the user acts, because every list page subscribed to the bus
     * receives the same event. Kind 3 opens the order detail; otherwise isAdd chooses between the
     * pound-slip upload screen and the unloading sign-in screen, both started with request code
     * 100.
     */
    @Subscribe
    public void signinEvent(MyOrderNewItem.SigninEvent event) {
        if (event == null || !getUserVisibleHint()) {
            return;
        }
        if (event.signinKind == 3) {
            Intent intent = OrderDetailActivity.intentBuilder(getActivity(),event.orderNumber);
            intent.putExtra("orderNumber", event.orderNumber);
            startActivity(intent);
        } else {
            if (event.isAdd) {//补传磅单
                staticsEvent("补传磅单", "", "100400028.2", "cl", "plt_user_behavior");
                Intent intent = AddPoundSingleActivity.intentBuilder(getActivity());
                intent.putExtra("ordernumber", event.orderNumber);
                intent.putExtra("addresscode", event.addressCode);
                intent.putExtra("signinKind", event.signinKind);
                intent.putExtra("isQxd", event.isQxd);
                startActivityForResult(intent, 100);
            } else {//卸货签到

                staticsEvent("卸货签到", "", "100400028.3", "cl", "plt_user_behavior");

                Intent intent = SrcAddressSignActivity.intentBuilder(getActivity());
                intent.putExtra("orderNumber", event.orderNumber);
                intent.putExtra("signinKind", event.signinKind);
                intent.putExtra("addressCode", event.addressCode);
                intent.putExtra("isQxd", event.isQxd);
                AssureOrder order = new AssureOrder();
                order.orderNumber = event.orderNumber;
                order.electronicContractNo = event.electronicContractNo;
                intent.putExtra("assureOrder", order);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Dispatches on request and result code: 100/111 shows a message from the sign-in screens,
     * 100/999 applies a month, 110/999 applies a date range, and 120/RESULT_OK reloads after an
     * unlock application.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 111 && data != null) {
            String msg = data.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                toastInfo(msg);
            }
        }
        if (requestCode == 100 && resultCode == 999) {//月份选择

            String values = data.getStringExtra("time");
            long startTime = data.getLongExtra("startTime", 0);

           // The picker's startTime in milliseconds becomes the year plus two-digit month that the
           // history query sends.
           mouth = getTradeTime(startTime);
            if (!TextUtils.isEmpty(values)){
                timeText.setText(values);
                timeText.setTextColor(0xFF333333);
            }

            refresh();
        }else if (requestCode == 110 && resultCode == 999) {// 订单时间选择
            // A start date alone becomes a one-day-style range: the end is derived from the start
            // by TimeStamp.getEndTimestamp and only the start is shown. With no start date the
            // list is not reloaded.
            startTime = data.getLongExtra("startTime",0);
            endTime = data.getLongExtra("endTime",0);

            if (startTime != 0) {
                String startTimeStr = String.valueOf(TimeStamp.newInstanceHaomiao(startTime).toStringMD());
                if (endTime != 0) {
                    String endTimeStr = String.valueOf(TimeStamp.newInstanceHaomiao(endTime).toStringMD());
                    orderTimeTv.setText(startTimeStr + "-" + endTimeStr);
                } else {
                    endTime = TimeStamp.getEndTimestamp(startTime);
                    orderTimeTv.setText(startTimeStr);
                }
                orderTimeTv.setTextColor(0xFF333333);
                refresh();
            }
        }else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {// 申请解锁返回
            refresh();
        }
    }

    /**
     * Joins the year with a zero-padded month: (Y, 7) gives Y followed by "07", and (Y, 11) gives
     * Y followed by "11".
     */
    public String getTradeTime(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month<10){
            sb.append("0");
            sb.append(month);
        }else{
            sb.append(month);
        }
        return sb.toString();
    }

    /**
     * Same format as above, but taken from epoch milliseconds in the default time zone; the month
     * is incremented because Calendar months start at 0.
     */
    public String getTradeTime(long time){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        month++;
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month<10){
            sb.append("0");
            sb.append(month);
        }else{
            sb.append(month);
        }
        return sb.toString();
    }

    /**
     * 接收刷新消息，刷新订单列表
     */
    @Subscribe
    public void refreshMsgEvent(RefreshProgressor.RefreshMsgEvent eventObj) {
        // Reloads the first page without the pull animation, whatever posted the event.
        refreshList();
    }

    /**
     * 确定司机到达
     */
    public void arrivalReservation(String appointmentNo, double longitude, double latitude) {
        // Sends the appointment number and coordinates as strings to the confirm endpoint. Both
        // callbacks close the loading dialog opened by the confirm button. Success records
        // analytics and reloads. Result code 10000010 opens a dialog offering an unlock
        // application (request code 120) or the location settings. Any other failure shows the
        // server message and records a failed event.
        Map<String, String> map = new HashMap<>();
        map.put("appointmentNo", appointmentNo);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        RequestUtil.Companion.getInstance("https://api.driver-app.example/")
                .request2(RequestUtil.Companion.getInstance().commonParams(map, getBaseActivity()),
                        (ResponseThrowable throwable) -> {
                            frgDismissLoadingDialog();
                            toastInfo(throwable.getErrMsg());
                            return null;
                        }, response -> {
                            frgDismissLoadingDialog();
                            RopResultNew rrn = new Gson().fromJson(response, RopResultNew.class);
                            if (rrn.isSuccess()) {
                                Map<String, Object> event = new HashMap<>();
                                event.put("result", "success");
                                event.put("aptNo", appointmentNo);
                                staticsEvent("预约单确认到达", event, "100400028.1", "cl", "plt_user_behavior");
                                toastInfo("确认到达成功");
                                refreshList();
                            } else if (rrn.getCode()==10000010){
                                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                                dialog.setTitle("温馨提示");
                                dialog.setMessage("系统检测到，您目前不在装货地范围。请检查手机是否已开启定位或申请在当前位置解锁。");
                                dialog.setPositiveBtn("申请解锁", dialog1 -> {
                                    Intent intent = new Intent(getActivity(), RemoteOrderApplyUnlockAct.class);
                                    intent.putExtra("appointmentNo",appointmentNo);
                                    startActivityForResult(intent,120);
                                });
                                dialog.setNegativeBtn("开启定位", dialog12 -> startActivity(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                                dialog.show();
                            } else {
                                toastInfo(rrn.getMessage());
                                Map<String, Object> event = new HashMap<>();
                                event.put("result", "failed");
                                event.put("aptNo", appointmentNo);
                                event.put("msg", rrn.getMessage());
                                staticsEvent("预约单确认到达", event, "100400028.1", "cl", "plt_user_behavior");
                            }
                            return null;
                        }, "driver-service/order/appointment/confirm");
    }

    /**
     * 请求定位权限
     */
    public void requestLocationPermission() {
        // On API 23 and above the result arrives later in setPermissionOprate; older versions
        // start the location service and the listener directly.
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "允许司机宝使用位置信息权限，功能才可正常使用");
        } else {
            Intent locationIntent = new Intent(getActivity(), LocationService.class);
            getActivity().startService(locationIntent);
            startLocation();
        }
    }

    /**
     * On grant, starts the location service and registers the listener. On denial, closes the
     * loading dialog opened by the confirm button and shows a toast.
     */
    @Override
    public void setPermissionOprate(String[] permissions, boolean ok) {
        super.setPermissionOprate(permissions, ok);
        if (getActivity() == null) {
            return;
        }
        if (ok && permissions.length > 0) {
            Intent locationIntent = new Intent(getActivity(), LocationService.class);
            getActivity().startService(locationIntent);
            startLocation();
        } else {
            frgDismissLoadingDialog();
            toastInfo("获取位置信息失败");
        }
    }

    /**
     * Registers the location receiver only once; later calls do nothing while it is registered. It
     * stays registered until unRegister() runs in onDestroy().
     */
    private void startLocation() {
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() == null && intent != null) {
                        return;
                    }
                    // Ignores fixes while the page is paused or hidden, so only the visible list
                    // reacts to the shared broadcast.
                    if (!isResumed()) {
                        return;
                    }
                    // 判断该页面是否对用户可见
                    if (!getUserVisibleHint()) {
                        return;
                    }
                    MyAmapLocation myAmapLocation = new Gson().fromJson(intent.getStringExtra("location"), MyAmapLocation.class);
                    // A fix at (0, 0) is treated as no fix: a dialog points to the system settings
                    // and the toast includes the error code when it is non-zero. isSure stays set,
                    // so a later valid fix can still confirm the arrival.
                    if (myAmapLocation.latitude == 0 && myAmapLocation.longitude == 0) {
                        OneBtnDialog dialog = new OneBtnDialog(getActivity());
                        dialog.setTitle("无法获取位置信息");
                        dialog.setMessage("请到手机系统的设置-应用-司机宝-权限中开启位置信息权限，以正常使用定位服务。");
                        dialog.setPositiveBtn("确定", dialog1 -> {
                            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(settingsIntent);

                        });
                        dialog.show();
                        if (myAmapLocation.errorCode != 0) {
                            toastInfo("定位失败，错误码：" + myAmapLocation.errorCode);
                        } else {
                            toastInfo("定位失败");
                        }
                        return;
                    }

                    location = myAmapLocation;
                    // Clearing isSure before the call makes each confirm tap send at most one
                    // request, even though fixes keep arriving.
                    if (isSure) {//点击了预约到达按钮
                        isSure = false;
                        arrivalReservation(reservationOrder.getAppointmentNo(), location.longitude_d, location.latitude_d);

                    }
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    /**
     * Nulls both fields so that startLocation() can register a new receiver afterwards.
     */
    public void unRegister() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager = null;
            locationReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        unRegister();
        super.onDestroy();
    }

    /**
     * Empty marker event type.
     */
    public static class RefreshCountEvent {

    }

    /**
     * List reply parsed by Gson: the rows, the optional appointment and the server total.
     */
    public static class MyOrderResult extends RopResult {
        List<AssureOrders> assureOrders;
        OrderAppointmentBean orderAppointmentRsp;
        public int count;
    }

    /**
     * Delete parameters; getValueMap turns these fields, together with the inherited session, into
     * request parameters.
     */
    public static class DeleteCondition extends BaseRequestCondition {
        public String orderNumber;
        public int count;
    }


    /**
     * Posted when edit mode changes a row's selection; isAdd is true on select and false on
     * deselect.
     */
    public static class SelectEvent {
        public boolean isAdd;

        public SelectEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }
}
