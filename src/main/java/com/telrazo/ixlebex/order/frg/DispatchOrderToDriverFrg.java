/*
 * Lets the user pick one of their drivers and assign the current order to that driver, or assign
 * it with no driver, then optionally share the result. A paged, pull-to-refresh list of drivers is
 * loaded from the driver.fleet.query API, and a single selection is kept through each item's
 * isSelect flag. Confirming either assigns at once or opens a share popup, whose event may first
 * run a contract-signing check before the assign call. Signing results arrive as bus events from
 * SignService or as activity results (request codes 100 and 110). The assign API's success
 * response can be shared as a web page message through the WXAPI, and then closes the activity.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.DispatchDriver;
import com.telrazo.ixlebex.bean.DriverGroupItem;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.DispatchOrderItem;
import com.telrazo.ixlebex.main.activity.AddMyDriverActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.DispatchDriverPop;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.sevice.SignService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.activity.PayContractActivity;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 指派运单给其指定的车队长车队队员
 */
@EFragment(R.layout.dispatch_order_to_driver_frg)
public class DispatchOrderToDriverFrg extends BaseFragment {

    /**
     * Pull-to-refresh list; its inner ListView counts the refresh header as position 0, which is
     * why item clicks subtract one.
     */
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    MyAdapter myAdapter;
    /**
     * Rows shown by MyAdapter; null until the first successful load, and replaced (possibly by
     * null) on every pull-down.
     */
    List<DriverGroupItem> dataList;
    /**
     * Page size sent as "limit"; also the step by which start grows on each pull-up.
     */
    int limit = 10;
    /**
     * Offset sent as "start": 0 after pull-down, then 10, 20 and so on with each pull-up when
     * limit is 10.
     */
    int start;
    /**
     * Tells the response handler whether to replace dataList (pull-down) or append to it
     * (pull-up).
     */
    boolean isRefreshFromStart;
    LoadingDialog loadingDialog;
    PopupWindow pop;
    String orderNumber;// 订单号
    GoodsInfo goodsInfo;// 货物信息
    String electronicContractNo; //签约的合同编号
    /**
     * Sent to the assign API as isAssigned, 1 when true and 0 otherwise; read from the intent,
     * defaulting to false.
     */
    boolean isDispatched;
    /**
     * Index of the selected row, set by sure() and reused by every later dispatch call in the
     * signing flow; it keeps its old value, 0 at first, if no row is selected.
     */
    int currentIndex = 0;
    IWXAPI api;
    /**
     * Set from the share event type and read only after a successful assign, to decide whether to
     * send the share message.
     */
    boolean isWxShare;

    /**
     * Returns the generated subclass, which performs the view binding and the AfterViews call.
     */
    public static DispatchOrderToDriverFrg build() {
        return new DispatchOrderToDriverFrg_();
    }

    /**
     * Runs once the views are bound: registers the share API, reads the order data from the
     * activity's intent, wires the list listeners and adapter, and starts the first load.
     */
    @AfterViews
    public void afterView() {
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);

        // All four values come from the hosting activity's intent; goodsInfo is read later when
        // building the share text, and electronicContractNo decides whether a signing check runs
        // before assigning.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        isDispatched = getActivity().getIntent().getBooleanExtra("isDispatched", false);
        electronicContractNo = getActivity().getIntent().getStringExtra("electronicContractNo");
        goodsInfo = getActivity().getIntent().getParcelableExtra("goodsInfo");

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("指派运单中...");

        // BOTH enables pull-down (reload from offset 0) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setDividerHeight(1);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to the first page; the response handler will then replace the whole list.
                start = 0;
                isRefreshFromStart = true;
                queryDriverGroup();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance by one page; the response is appended to the existing rows.
                start += limit;
                isRefreshFromStart = false;
                queryDriverGroup();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before the first successful load are ignored.
                if (null == dataList) {
                    return;
                }

                // Marks exactly one row as selected. Position is shifted by one for the header, so
                // tapping list position 3 selects dataList index 2; a position with no matching
                // index clears every row.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position - 1) {
                        dataList.get(i).isSelect = true;
                    } else {
                        dataList.get(i).isSelect = false;
                    }
                }
                myAdapter.notifyDataSetChanged();
            }
        });

        myAdapter = new MyAdapter(getBaseActivity());
        listView.setAdapter(myAdapter);
        // Calls setRefreshing2 on the list 500 ms after setup; the same call is used below to
        // reload after a driver is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing2();
            }
        }, 500);
    }

    /**
     * A title-bar button event opens the add-driver screen with request code 110.
     */
    @Subscribe
    public void titleTtnEvent(TitleFragment.TitleButton event) {
        startActivityForResult(AddMyDriverActivity.intentBuilder(getBaseActivity()), 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 110 means the add-driver screen returned and the list is reloaded; code 100 comes
        // from PayContractActivity, and the order is then assigned to the row at currentIndex.
        if (110 == requestCode && 110 == resultCode) {
            listView.setRefreshing2();
        } else if (100 == requestCode && 100 == resultCode) {
            // 调用指派运单接口
            dispatch(orderNumber, dataList.get(currentIndex).userleaderdrivercode);
        }
    }

    /**
     * Posts a signed driver.fleet.query request with the current limit, start and session; the
     * response goes to RequestOkListener or RequestErrorListener.
     */
    private void queryDriverGroup() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest ropStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("driver.fleet.query", "1.0", HttpTool.APP_CODE);
                map.put("limit", "" + limit);
                map.put("start", "" + start);
                map.put("session", getUserInfo().sessionID);
                // Signing runs after every parameter is added, so any new parameter must be put
                // into the map before this call.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with the fragment lets all its requests be found together by tag in the queue.
        ropStringRequest.setTag(this);
        mQueue.add(ropStringRequest);
    }

    /**
     * Parses the page into DriverGroup, merges it into dataList and refreshes the adapter; on
     * failure it either toasts the error or renews the session.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String src, Request<String> request) {
                listView.onRefreshComplete();
                DriverGroup r = new Gson().fromJson(src, DriverGroup.class);
                if (r.isSuccess()) {
                    // On pull-down the server list replaces dataList outright, including its
                    // selection flags.
                    if (isRefreshFromStart) {
                        dataList = r.list;
                    } else {
                        // On pull-up a missing list is created first, and a null page adds
                        // nothing.
                        if (null == dataList) {
                            dataList = new ArrayList<>();
                        }
                        if (null != r.list) {
                            dataList.addAll(r.list);
                        }
                    }

                    // Guarantees a synthetic "no dispatch" row at index 0, preselected, whenever
                    // the list is non-empty; a pull-up keeps the earlier one because index 0
                    // already has isNoDispatch set. An empty result gets no such row.
                    if (null != dataList && dataList.size() > 0 && !dataList.get(0).isNoDispatch) {
                        DriverGroupItem item = new DriverGroupItem();
                        item.isNoDispatch = true;
                        item.isSelect = true;
                        dataList.add(0, item);
                    }

                    myAdapter.notifyDataSetChanged();

                } else if (r.needToast()) {
                    // needToast is checked before isValidateSession, so a response meeting both
                    // only shows the toast.
                    toastInfo(r.getErrorMsg());
                } else if (r.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips all work when isNull() is true, so the list and toast are not touched.
                if (isNull()) {
                    return;
                }
                listView.onRefreshComplete();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Confirms the choice: finds the first selected row, then assigns directly when that row has
     * no driver code, or shows the share popup otherwise.
     */
    @Click(R.id.sure)
    public void sure(View view) {
        if (null == dataList || dataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect) {
                currentIndex = i;
                break;
            }
        }
        // An empty code, as on the synthetic "no dispatch" row, skips the popup and the signing
        // check and assigns with an empty driver code.
        if (TextUtils.isEmpty(dataList.get(currentIndex).userleaderdrivercode)) {
            loadingDialog.show();
            dispatch(orderNumber, dataList.get(currentIndex).userleaderdrivercode);
        } else {
            // The popup is created once and reused; each showing dims the window to 0.5 and its
            // dismiss listener restores full opacity.
            if (pop == null) {
                pop = new PopupWindow(DispatchDriverPop.build(getActivity()), LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ColorDrawable cd = new ColorDrawable(0x0000);
                pop.setBackgroundDrawable(cd);
                pop.setFocusable(true);
                backgroundAlpha(0.5f);
                pop.setFocusable(true);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                pop.setAnimationStyle(R.style.pop_translate_top_buttom);
                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                backgroundAlpha(0.5f);
                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Bus event from the popup asking to close it.
     */
    @Subscribe
    public void hidePopEvent(DispatchDriverPop.ShareHideEvent event) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Bus event fired by a share choice in the popup; it closes the popup, records whether to
     * share, then either checks the contract or assigns straight away.
     */
    @Subscribe
    public void shareEvent(DispatchDriverPop.ShareEventEvent event) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        // 对微信分享的事件做标记
        if (0 == event.type) {
            // Type 0 turns sharing on; any other type turns it off.
            isWxShare = true;
        } else {
            isWxShare = false;
        }

        // 签约操作
        if (!TextUtils.isEmpty(electronicContractNo)) {
            // With a contract number the assign call waits for the signing check; without one it
            // runs at once.
            isSignContractRequest(electronicContractNo);
        } else {
            loadingDialog.show();
            dispatch(orderNumber, dataList.get(currentIndex).userleaderdrivercode);
        }
    }

    /**
     * 查询合同签约状态：已签约或免代签时直接指派，否则启动签约服务查询合同状态。
     */
    public void isSignContractRequest(final String constractNum) {
        // The loading dialog stays up across the whole signing flow and is dismissed by the
        // listeners when it ends or moves to a screen.
        loadingDialog.show();

        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest ropStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
                ContractRequestOkListener(), ContractRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The condition's fields are turned into request parameters by getValueMap and
                // merged over the system parameters before signing.
                ContractRequestCondition condition = new ContractRequestCondition();
                condition.session = getUserInfo().sessionID;
                condition.contractNum = constractNum;

                Map<String, String> map = getSysParams("contract.isSign", "1.0", HttpTool.APP_CODE);
                Map<String, String> map2 = condition.getValueMap(condition);
                map.putAll(map2);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        ropStringRequest.setTag(this);
        mQueue.add(ropStringRequest);
    }

    /**
     * Routes the contract.isSign response: assign, start a state query in SignService, renew the
     * session, or show the error.
     */
    private StringRequest.MyListener<String> ContractRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String src, Request<String> request) {
                try {
                    ContractRequestResult r = new Gson().fromJson(src, ContractRequestResult.class);
                    if (r.isSuccess()) {
                        // Only contract types 4 and 3 lead straight to the assign call; every
                        // other type asks SignService for the state, whose answer arrives as
                        // AutoSignStateEvent.
                        if (4 == r.contracttype || 3 == r.contracttype) {
                            // 调用指派订单或重新指派订单
                            dispatch(orderNumber, dataList.get(currentIndex).userleaderdrivercode);
                        } else {
                            // 询问合同的状态
                            Intent intent = new Intent(getActivity(), SignService.class);
                            intent.putExtra("queryState", true);
                            getActivity().startService(intent);
                        }
                    } else if (r.isValidateSession()) {
                        if (null != loadingDialog && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (null != loadingDialog && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        toastInfo(r.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response body is only logged, so no further step of the flow
                    // runs.
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener ContractRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Response of contract.isSign; contracttype picks the next step in ContractRequestOkListener.
     */
    public class ContractRequestResult extends RopResult {
        int contracttype;
    }

    public class ContractRequestCondition extends BaseRequestCondition {
        public String contractNum;  // 合同编号
    }

    /**
     * Answer from SignService to the state query. Auto-sign starts SignService again with the
     * contract and order numbers, whose outcome comes back as SignEvent; otherwise the signing
     * screen opens with request code 100.
     */
    @Subscribe
    public void autoSignStateEvent(SignService.AutoSignStateEvent event) {
        if (event.isSuccess) {
            if (event.isAutoSign) {
                Intent intent = new Intent(getActivity(), SignService.class);
                intent.putExtra("contractNum", electronicContractNo);
                intent.putExtra("orderNumber", orderNumber);
                getActivity().startService(intent);
            } else {
                // 非免签，进入签约界面
                if (null != loadingDialog && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Intent intent = PayContractActivity.intentBuilder(getActivity());
                intent.putExtra("contractNum", electronicContractNo);
                intent.putExtra("orderNumber", orderNumber);
                startActivityForResult(intent, 100);
            }
        } else {
            // A failed state query also falls back to the signing screen, so onActivityResult can
            // still assign on result code 100.
            if (null != loadingDialog && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // 进入签约界面
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            intent.putExtra("contractNum", electronicContractNo);
            intent.putExtra("orderNumber", orderNumber);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Outcome of automatic signing: success assigns the order with the row at currentIndex,
     * failure reopens the signing screen with request code 100.
     */
    @Subscribe
    public void signEvent(SignService.SignEvent event) {
        // 签约成功
        if (event.isSuccess) {
            dispatch(orderNumber, dataList.get(currentIndex).userleaderdrivercode);
        } else {
            // 签约失败
            if (null != loadingDialog && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // 重新进入签约界面
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            intent.putExtra("contractNum", electronicContractNo);
            intent.putExtra("orderNumber", orderNumber);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 调用指派订单或重新指派订单的接口
     */
    public void dispatch(final String orderNumber, final String driverCode) {
        // Posts a signed assureorder.assign.driver request; the parameters are built when the
        // request is sent, so isDispatched is read at that moment.
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest ropStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("assureorder.assign.driver", "1.0", HttpTool.APP_CODE);
                map.put("orderNumber", "" + orderNumber);
                map.put("isAssigned", "" + (isDispatched ? 1 : 0));
                // A null or empty driver code is still sent, as an empty userLeaderDriverCode
                // value.
                if (!TextUtils.isEmpty(driverCode)) {
                    map.put("userLeaderDriverCode", "" + driverCode);
                } else {
                    map.put("userLeaderDriverCode", "");
                }
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        ropStringRequest.setTag(this);
        mQueue.add(ropStringRequest);
    }

    /**
     * Handles the assign response: dismisses the dialog, optionally sends the share message, and
     * finishes the activity on success.
     */
    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String src, Request<String> request) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                DispatchDriver r = new Gson().fromJson(src, DispatchDriver.class);
                if (r.isSuccess()) {
                    // The share message is built from the assign response and the goodsInfo read
                    // from the intent, so goodsInfo must be present when sharing is on.
                    if (isWxShare) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        // The shared page is the smsUrl returned by the assign call.
                        webpageObject.webpageUrl = r.smsUrl;
                        WXMediaMessage message = new WXMediaMessage(webpageObject);
                        message.title = "【司机宝】签到请求";

                        StringBuilder sb = new StringBuilder();
                        // Description lines: route as source—target, the assigning user's name
                        // (empty when null), and the assign time formatted by TimeStamp.
                        sb.append(goodsInfo.sourcename).append("——").append(goodsInfo.targetname);   //货物路线
                        // This is integer division of a long. For example, 1500000000999 becomes
                        // 1500000000.
                        TimeStamp time = new TimeStamp(r.createDate / 1000);

                        sb.append(";    \n指派人:").append(getUserInfo().userName == null ? "" : getUserInfo().userName)
                                .append(";    \n指派时间:").append(time.toStringByChineseNoNian());

                        message.description = sb.toString();
                        // The thumbnail is the bundled share_logo drawable converted to bytes by
                        // SharePop.
                        message.thumbData = SharePop.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.share_logo));

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds gives each request a distinct
                        // transaction string.
                        req.transaction = "" + System.currentTimeMillis();
                        req.message = message;
                        // WXSceneSession sends the message to a chat rather than to the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }

                    // 然后finish界面
                    getActivity().finish();
                } else if (r.needToast()) {
                    // As in the list handler, a toast takes priority over session renewal.
                    toastInfo(r.getErrorMsg());
                } else if (r.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (null != loadingDialog && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Page of drivers returned by driver.fleet.query; only list is read here.
     */
    public class DriverGroup extends RopResult {
        public int count;
        public List<DriverGroupItem> list;      // 司机列表
    }

    /**
     * Adapter over dataList; it always reads the field, so notifyDataSetChanged shows whatever
     * list the handlers last assigned.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; clicks use the position and dataList
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DispatchOrderItem item;
            View result;
            // A new DispatchOrderItem stores itself as its tag, so a recycled view can be cast
            // back without another lookup.
            if (null == convertView) {
                item = DispatchOrderItem.build(getActivity());
                item.setTag(item);
                result = item;
            } else {
                item = (DispatchOrderItem) convertView.getTag();
                result = convertView;
            }
            // Every row, including the synthetic "no dispatch" one, is drawn by
            // DispatchOrderItem.update from its DriverGroupItem.
            item.update(dataList.get(position));
            return result;
        }
    }
}
