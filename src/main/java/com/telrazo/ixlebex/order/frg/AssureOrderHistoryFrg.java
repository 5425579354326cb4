/*
 * Loads the tracking records of one guaranteed order and lists them. afterView takes the order
 * number from the host activity's intent and posts a signed "assureorder.orderschedule" request. A
 * successful JSON reply replaces orderSchedules and installs a fresh two-type adapter. Event-bus
 * messages that name the same order repeat the request. freightRates, taken from the arguments, is
 * passed to each card-style row.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.OrderSchedule;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.event.UpdateOrderHistoryEvent;
import com.telrazo.ixlebex.item.AssureHistoryCardItem;
import com.telrazo.ixlebex.item.AssureHistoryItem;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

/**
 * 担保订单物流跟踪 页面
 */
@EFragment(R.layout.frg_assure_order_history)
public class AssureOrderHistoryFrg extends BaseFragment {

    @ViewById
    ListView listView;

    /**
     * The dialog is created in afterView and getListReq shows it, so getListReq must not run
     * before afterView.
     */
    LoadingDialog loadingDialog;

    // 运费
    @FragmentArg
    long  freightRates;

    /**
     * This list is null until the first successful reply, and the adapter reports zero rows while
     * it is null. Each later success replaces it.
     */
    public List<OrderSchedule> orderSchedules;

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());

        // The order number comes from the activity's intent, not from the arguments. If the extra
        // is absent, no request is sent and the list stays empty.
        orderNumber  = getActivity().getIntent().getStringExtra("orderNumber");
        if (getArguments() != null) {
            // A missing key yields 0. If there are no arguments at all, the field keeps its
            // current value.
            freightRates = getArguments().getLong("freightRates", 0);
        }

        if (orderNumber != null) {
            this.getListReq(orderNumber);
        }

    }

    String orderNumber;

    @Subscribe
    public void receiveMessage(UpdateOrderHistoryEvent msg) {
        // The list is refreshed only when the event names the order on screen. Before afterView
        // orderNumber is null, so events that arrive early are ignored.
        if (orderNumber != null && orderNumber.equals(msg.orderNumber)) {
            this.getListReq(orderNumber);
        }
    }

    @Subscribe
    public void reciveMessageEvent2(OrderTipProgressor.OrderMessageEvent eventMessage) {
        // Null and empty order numbers in the event are filtered out before the comparison, so
        // only a match with the shown order triggers a reload.
        if(eventMessage != null && eventMessage.orderMessage != null && !TextUtils.isEmpty( eventMessage.orderMessage.orderNumber) && eventMessage.orderMessage.orderNumber.equals(orderNumber)){
            getListReq(eventMessage.orderMessage.orderNumber);
        }
    }


    /**
     * Each call sends a new request. The parameters are built in getParams when Volley sends it,
     * not when the call is made.
     */
    public void getListReq(String orderNumber) {

        loadingDialog.show();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = getSysParams("assureorder.orderschedule", "1.0", HttpTool.APP_CODE);

                param.put("orderNumber", orderNumber);

                // The session is added only when user info exists. sign is called after every
                // entry has been put, so the session and the order number are already in the map
                // when it runs.
                if (AssureOrderHistoryFrg.this.getUserInfo() != null) {
                    param.put("session", AssureOrderHistoryFrg.this.getUserInfo().sessionID);
                }

                sign(param, HttpTool.APP_SECRET);
                return param;
            }
        };
        // Tagging with this fragment lets the queue pick out this fragment's requests by tag.
        request.setTag(this);
        queue.add(request);

    }

    /**
     * Gson fills assureOrderScheduleDtos only when the reply uses exactly that key.
     */
    public class Data extends RopResult {
        public List<OrderSchedule> assureOrderScheduleDtos;
    }

    private class ReqCondition extends BaseRequestCondition {
        String orderNumber;
    }

    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request volleyRequest) {

                if (isNull()) {
                    return;
                }

                // The dialog is dismissed before parsing, so it also closes when the JSON turns
                // out to be malformed.
                loadingDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(response, Data.class);
                    if (data.isSuccess()) {
                        orderSchedules = data.assureOrderScheduleDtos;
                        // Each success installs a new adapter instead of notifying the old one,
                        // which rebuilds every row.
                        listView.setAdapter(new HistoryAdapter());
                    } else if (data.isValidateSession()) {
                        // On a session problem the request is handed to SessionHelper and the
                        // shown list is left unchanged.
                        SessionHelper.init(getActivity()).updateSession(volleyRequest);
                    } else {
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Malformed JSON is wrapped in a VolleyError, so the user sees the same kind
                    // of message as for a network failure.
                    toastInfo(VolleyErrorHelper.getMessage(new VolleyError(e), getActivity()));
                }
            }

        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (isNull()) { return; }

                loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }


    public static AssureOrderHistoryFrg build() {
        return new AssureOrderHistoryFrg_();
    }

    /**
     * The value is stored under the same key that afterView reads back.
     */
    public static AssureOrderHistoryFrg build(long freightRates) {
        AssureOrderHistoryFrg assureOrderHistoryFrg = new AssureOrderHistoryFrg_();

        Bundle bundle = new Bundle();
        bundle.putLong("freightRates", freightRates);

        assureOrderHistoryFrg.setArguments(bundle);
        return assureOrderHistoryFrg;
    }


    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderSchedules == null ? 0 : orderSchedules.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Row type 1 is the card row. It covers recordType 5, 6, 7, 8, 17, 18, 21, 23, 24, 28
            // and 30, plus 25 when damageReport is present; every other row is type 0. For
            // example, 25 with a null damageReport gives 0. The results must stay within 0 to 1 to
            // match getViewTypeCount.
            if (orderSchedules.get(position).recordType == 6 || orderSchedules.get(position).recordType == 5
                    ||orderSchedules.get(position).recordType == 7 || orderSchedules.get(position).recordType == 8
                    || orderSchedules.get(position).recordType == 17 ||orderSchedules.get(position).recordType == 18
                    || orderSchedules.get(position).recordType == 21
                    || orderSchedules.get(position).recordType == 23
                    || orderSchedules.get(position).recordType == 24
                    || (orderSchedules.get(position).recordType == 25 && orderSchedules.get(position).damageReport != null)  //报损
                    || orderSchedules.get(position).recordType == 28 || orderSchedules.get(position).recordType == 30
                    ) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Despite its name, the flag is true only for the last row. With three records, only i
            // == 2 gets true.
            boolean hasMoreNode = false;
            if (i == orderSchedules.size() -1)   { hasMoreNode = true;  }

            if (getItemViewType(i) == 1) {
                AssureHistoryCardItem _item;

                // A recycled view is reused only if it is already a card. Otherwise a new card
                // replaces it.
                if (view != null && view instanceof  AssureHistoryCardItem) {
                    _item = (AssureHistoryCardItem)view;
                } else {
                    _item = AssureHistoryCardItem.builder(getActivity());
                    view = _item;
                }

                _item.update(orderNumber);

                // The second argument is true for row 0, and for row 1 only when row 0 has
                // recordType 37. Every other row gets false.
                if (i == 0) {
                    _item.update(orderSchedules.get(i) , true, hasMoreNode, freightRates);
                } else {
                    if (i == 1) {
                        if (orderSchedules.get(0).recordType == 37 ) {
                            _item.update(orderSchedules.get(i) , true, hasMoreNode, freightRates);
                        } else {
                            _item.update(orderSchedules.get(i) , false, hasMoreNode, freightRates);
                        }
                    } else { // i != 0 && i != 1
                        _item.update(orderSchedules.get(i) , false, hasMoreNode, freightRates);
                    }
                }


            } else {
                AssureHistoryItem _item;
                if (view != null && view instanceof  AssureHistoryItem) {
                    _item = (AssureHistoryItem)view;
                } else {
                    _item = AssureHistoryItem.builder(getActivity());
                    view = _item;
                }

                // For plain rows the number counts from the first non-37 record. Types [37, x, y]
                // give 0, 1, 2 and types [3, x, y] give 1, 2, 2. Rows after the second always get
                // 2.
                if (i == 0) {
                    if (orderSchedules.get(i).recordType == 37 ) {
                        _item.update(orderSchedules.get(i) , 0, hasMoreNode);
                    } else {
                        _item.update(orderSchedules.get(i) , 1, hasMoreNode);
                    }
                } else {
                    if (i == 1) {
                        if (orderSchedules.get(0).recordType == 37 ) {
                           _item.update(orderSchedules.get(i) ,  1, hasMoreNode);
                        } else {
                            _item.update(orderSchedules.get(i) ,  2, hasMoreNode);
                        }
                    } else { // i != 0 && i != 1
                        _item.update(orderSchedules.get(i) ,  2, hasMoreNode);
                    }
                }
            }

            return view;
        }
    }


}
