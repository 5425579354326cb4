/*
 * Shows a paged list of goods sources found by a QR code string, inside a pull-to-refresh list,
 * and opens a detail screen for a tapped row. afterView reads the code from the arguments, wires
 * the adapter and the pull-down and pull-up listeners, and starts the first search. search posts a
 * signed request, and its listeners either replace the shared data list (first page) or append to
 * it (more), then refresh MyAdapter, the header and the empty view. The same data list feeds the
 * adapter, the click handler, the code lists and onActivityResult.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.ChannelStock;
import com.telrazo.ixlebex.bean.InformaionChannel;
import com.telrazo.ixlebex.bean.QrcodeStockTitleBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.SourceItemNew;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.net.NetStatus;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_information_source_list)
public class InformationSourceListFrg extends BaseFragment {

    public static int PAGE = 10;
    /**
     * start is the row offset and limit the page size sent with every list request; start is
     * changed by the refresh listeners before search runs.
     */
    int start = 0, limit = 20;
    int bizType;
    String content;
    @ViewById
    LinearLayout headLv;
    @ViewById
    LinearLayout errorLv;

    @ViewById
    TextView headTv;
    @ViewById
    TextView fromTv;
    @ViewById
    PullToRefreshListView sourceList;

    /**
     * Null means nothing is loaded. A first-page response replaces it with the parsed list, a
     * load-more response appends to it, and failures on a first page set it back to null.
     */
    private List<ChannelStock> data;
    MyAdapter myAdapter;

    boolean isRefreshing;
    @ViewById
    LinearLayout hintLv;

    /**
     * Stores the channel under "channel", but afterView reads only "content", so a fragment built
     * this way searches with a null code.
     */
    @Deprecated
    public static InformationSourceListFrg build(InformaionChannel channel) {
        InformationSourceListFrg frg = new InformationSourceListFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel", channel);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * The content string is sent as the "qrcode" parameter of each request.
     */
    public static InformationSourceListFrg build(String content) {
        InformationSourceListFrg frg = new InformationSourceListFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        frg.setArguments(bundle);
        return frg;
    }

    LoadingDialog loadingDialog;

    @AfterViews
    public void afterView() {
        // Without a network the first search is skipped, but the adapter and listeners are still attached.
        boolean online = NetStatus.isNetworkAvailable(getActivity());
        if (!online) {
            toastInfo("没有网络连接");
        }
        // Without arguments the method stops here, so no adapter or listeners are attached and no
        // search starts.
        if (getArguments() == null) return;
        content = getArguments().getString("content");
        // bizType is read from the host activity's intent, not from the fragment arguments; 7
        // swaps the list for the error layout, and any other value shows the list.
        bizType = getActivity().getIntent().getIntExtra("bizType", 0);
        //二维码失效
        if (bizType == 7) {
            //显示二维码失效
            errorLv.setVisibility(View.VISIBLE);
            sourceList.setVisibility(View.GONE);
            hintLv.setVisibility(View.GONE);
        } else {
            errorLv.setVisibility(View.GONE);
            sourceList.setVisibility(View.VISIBLE);
        }
        myAdapter = new MyAdapter();
        sourceList.getRefreshableView().setScrollbarFadingEnabled(true);
        sourceList.getRefreshableView().setSelector(R.drawable.kong_selector);
        sourceList.getRefreshableView().setAdapter(myAdapter);
        sourceList.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        // BOTH enables pull-down to reload and pull-up to load more.
        sourceList.setMode(PullToRefreshBase.Mode.BOTH);
        sourceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isDetached())
                    return;
                sourceList.setMode(PullToRefreshBase.Mode.BOTH);
                if (getActivity() != null)
                    if (!NetStatus.isNetworkAvailable(getActivity())) {
                        toastInfo("没有网络连接");
                        sourceList.onRefreshComplete();
                        return;
                    }
                // A pull-down reload runs only while isRefreshing is false; both response
                // listeners reset it to false.
                if (!isRefreshing) {
                    start = 0;
                    search(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset starts after the rows already loaded, so pages start at 0, 20, 40 and
                // so on and a failed page is asked for again. A pull-down resets it to 0.
                start = data == null ? 0 : data.size();
                search(true);
            }

        });
        sourceList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                // Position 0 of the refreshable ListView is taken by the pull-to-refresh header,
                // so subtracting one maps a tap onto data; tapping the first row gives 1, which
                // becomes data.get(0).
                index = index - 1;
                // The code list passed below holds a single stock code, so the detail screen is
                // pointed at its first entry.
                intent.putExtra("index", 0);
                intent.putExtra("isMyGoods", false);//是否是我能拉的货
                intent.putExtra("moduletype", 2);
                intent.putExtra("hasSecret", false);

                // Each extra that reads a row is guarded by data being non-null and non-empty; the
                // channel is only sent when the row has one.
                if (data != null && data.size() > 0 && data.get(index).channel != null)
                    intent.putExtra("channel", data.get(index).channel);
                intent.putExtra("codeList", getCodeList(index));
                intent.putExtra("channelStockCodes", getChannelStockCodeList());
                // A row with a driver leader sends the leader's code and name, and the agent
                // extras are added only when an agent driver is present too.
                if (data != null && data.size() > 0 && data.get(index).driverleader != null) {
                    intent.putExtra("leaderCode", data.get(index).driverleader.userCode);
                    intent.putExtra("leaderName", data.get(index).driverleader.userName);
                    if (data.get(index).agentdriver != null) {
                        intent.putExtra("agentCode", data.get(index).agentdriver.userCode);
                        intent.putExtra("isAgent", true);
                        intent.putExtra("advanceexpenditured", data.get(index).stock.advanceexpenditured);
                        intent.putExtra("orderagentextend", data.get(index).orderagentextend);
                        intent.putExtra("stockagentcode", data.get(index).stockagentcode);
                    }
                } else if (data != null && data.size() > 0 && data.get(index).agentdriver != null) {
                    intent.putExtra("agentCode", data.get(index).agentdriver.userCode);
                    intent.putExtra("leaderName", data.get(index).agentdriver.userName);
                    intent.putExtra("isAgent", true);
                    intent.putExtra("advanceexpenditured", data.get(index).stock.advanceexpenditured);
                    intent.putExtra("orderagentextend", data.get(index).orderagentextend);
                    intent.putExtra("stockagentcode", data.get(index).stockagentcode);
                }
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100);
            }
        });
        if (online)
            search(false);

    }

    /**
     * Acts only for qrCodeType 1 or 2. An empty title hides the header.
     */
    public void setHeadData(QrcodeStockTitleBean bean) {
        if (bean == null) return;
        if (bean.qrCodeType == 1 || bean.qrCodeType == 2) {
            if (TextUtils.isEmpty(bean.stockTitle))
                headLv.setVisibility(View.GONE);
            else {
                headLv.setVisibility(View.VISIBLE);
                headTv.setText(bean.stockTitle);
            }
        }
    }


    /**
     * Returns one stock code per loaded row, in row order, or null when nothing is loaded; it
     * lines up index by index with getChannelStockCodeList.
     */
    public ArrayList<String> getCodeList() {
        if (data == null)
            return null;
        ArrayList<String> list = new ArrayList<String>(data.size());
        for (ChannelStock item : data) {
            list.add(item.stock.stockcode);
        }
        return list;
    }

    /**
     * Returns a one-element list holding only the stock code of the row at index; the capacity is
     * sized to data but only one entry is added.
     */
    public ArrayList<String> getCodeList(int index) {
        if (data == null)
            return null;
        ArrayList<String> list = new ArrayList<String>(data.size());
        list.add(data.get(index).stock.stockcode);
        return list;
    }

    /**
     * Returns each row's channelStockCode in row order, or null when nothing is loaded.
     */
    public ArrayList<String> getChannelStockCodeList() {
        if (data == null)
            return null;
        ArrayList<String> list = new ArrayList<String>(data.size());
        for (ChannelStock item : data) {
            list.add(item.channelStockCode);
        }
        return list;
    }

    /**
     * Gson target for the list response; only list is read in this class, next to the success,
     * session and error checks inherited from RopResult.
     */
    private class GoodsInfoLast extends RopResult {
        public List<ChannelStock> list;
        public int sum, count;
    }

    /**
     * isMore selects between replacing the list (first page or reload) and appending to it
     * (pull-up); the same flag decides whether failures clear the loaded rows.
     */
    private StringRequest.MyListener<String> RequestOkListener(final boolean isMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Responses that arrive after the fragment is detached or has lost its activity
                // are dropped without touching views.
                if (isDetached() || getActivity() == null)
                    return;
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                isRefreshing = false;
                sourceList.onRefreshComplete();
                // This local shadows the field, so the loaded rows are reached through
                // InformationSourceListFrg.this.data throughout this method.
                GoodsInfoLast data = null;
                try {
                    data = new Gson().fromJson(response, GoodsInfoLast.class);
                } catch (JsonSyntaxException e1) {
                    toastInfo("解析失败");
                    // A parse failure on a first page clears the loaded rows; the null result then
                    // falls through to the empty view below.
                    if (!isMore) {
                        InformationSourceListFrg.this.data = null;
                        myAdapter.notifyDataSetChanged();
                    }
                }
                if (data == null)
                    setEmptyView();
                else if (data.isSuccess()) {
                    // A successful but empty page shows the empty view; on a first page the
                    // existing rows are cleared, while a load-more keeps them.
                    if (data == null || data.list == null || data.list.isEmpty()) {
                        setEmptyView();
                        if (!isMore && InformationSourceListFrg.this.data != null)
                            InformationSourceListFrg.this.data.clear();
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // The header is taken from the first row with priority channel, then
                        // driver leader, then agent driver, and the matching name is posted as a
                        // TitleEvent; an agent driver without a user code sets no header.
                        if (data.list.size() > 0) {
                            TitleEvent event = new TitleEvent();
                            if (data.list.get(0).channel != null) {
                                event.chanlName = data.list.get(0).channel.channelname;
                                getBus().post(event);
                                headLv.setVisibility(View.VISIBLE);
                                headTv.setText(data.list.get(0).channel.channelname);
                                fromTv.setText("货源来自信息部：");
                            } else if (data.list.get(0).driverleader != null) {
                                event.leaderName = data.list.get(0).driverleader.userName;
                                getBus().post(event);
                                headLv.setVisibility(View.VISIBLE);
                                headTv.setText(data.list.get(0).driverleader.userName);
                                fromTv.setText("货源来自车队长：");
                            } else if (data.list.get(0).agentdriver != null) {
                                if (!TextUtils.isEmpty(data.list.get(0).agentdriver.userCode)) {
                                    event.agentName = data.list.get(0).agentdriver.userName;
                                    getBus().post(event);
                                    headLv.setVisibility(View.VISIBLE);
                                    headTv.setText(data.list.get(0).agentdriver.userName);
                                    fromTv.setText("货源来自经纪人：");
                                }
                            }
                        }

                        // A first page makes the parsed list itself the data list, so later
                        // load-more pages are added to that same list object.
                        if (!isMore) {
                            InformationSourceListFrg.this.data = new ArrayList<ChannelStock>();
                            InformationSourceListFrg.this.data = data.list;
                            if (myAdapter == null) {
                                myAdapter = new MyAdapter();
                                sourceList.getRefreshableView().setAdapter(myAdapter);
                            }
                        } else {//加载更多
                            // More rows are appended only onto a list that already holds rows; a
                            // null or empty list is left as it is.
                            if (InformationSourceListFrg.this.data != null) {
                                if (InformationSourceListFrg.this.data.isEmpty()) {

                                } else {
                                    InformationSourceListFrg.this.data.addAll(data.list);
                                }
                            }
                        }
                        // The hint layout is shown only while at least one row is loaded.
                        if (InformationSourceListFrg.this.data != null && InformationSourceListFrg.this.data.size() > 0)
                            hintLv.setVisibility(View.VISIBLE);
                        else
                            hintLv.setVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    }
                } else if (data.isValidateSession()) {
                    SessionHelper.init(getActivity()).updateSession(request);
                } else {
                    // Any other failure clears the rows on a first page and shows the server's
                    // message only when needToast allows it.
                    myAdapter.notifyDataSetChanged();
                    if (!isMore) {
                        InformationSourceListFrg.this.data = null;
                        myAdapter.notifyDataSetChanged();
                    }
                    if (data.needToast())
                        toastInfo(data.getErrorMsg());
                }
            }
        };
    }

    /**
     * Rows are read straight from the data field by position; getItem and getItemId are not used
     * by this class, so they return placeholders.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data != null && !data.isEmpty() ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row carries itself as its tag, so the cast below reuses the SourceItemNew
         * built for it.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SourceItemNew template;
            if (view == null) {
                template = SourceItemNew.builder(getActivity());
                template.setTag(template);
            } else {
                template = (SourceItemNew) view.getTag();
            }

            if (data != null) {
                template.update(data.get(position), 2);
            }
            // A row with a driverstockcode hides the money, and a row with an agent driver calls
            // agentShowMoney; when both apply the agent call runs last.
            if (data != null && !TextUtils.isEmpty(data.get(position).driverstockcode)) {
                template.hideMoney();
            }
            if (data != null && data.get(position).agentdriver != null) {
                template.agentShowMoney();
            }
            return template;
        }

    }

    /**
     * Builds a new EmptyView on every call and sets it as the list's empty view; the empty
     * operation text leaves no action label.
     */
    private void setEmptyView() {
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.pic_qs_hy);
        emptyView.setHint("暂无货源");
        emptyView.setOprate("");
        sourceList.setEmptyView(emptyView);

    }

    /**
     * Shares the isMore rule with the success listener: a failed first page clears the rows, while
     * a failed load-more keeps them, and the next pull-up asks for the same offset again.
     */
    private Response.ErrorListener RequestErrorListener(final boolean isMore) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                setEmptyView();
                if (!isMore) {
                    data = null;
                    myAdapter.notifyDataSetChanged();
                }
                isRefreshing = false;
                sourceList.onRefreshComplete();
                // Throwable.toString gives the bare class name only when the error has no message,
                // so only a message-less timeout gets the timeout toast; all other errors get the
                // general network message.
                if (error.toString().equals("com.android.volley.error.TimeoutError"))
                    toastInfo("请求超时,请稍后重试");
                else
                    toastInfo("网络不佳,请稍后重试");
                myAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Each call shows a new loading dialog that the response or error listener dismisses.
     */
    private void search(final boolean isMore) {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("正在获取货源列表");
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        // getParams runs when Volley builds the request body, so start and content are read then,
        // not at the moment search is called.
        StringRequest mReq = new RopStringRequest(Request.Method.POST, HttpTool.WE_CHAT_URL, RequestOkListener(isMore), RequestErrorListener(isMore), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("stock.list.querybyqrcode", "1.0", HttpTool.APP_CODE);
                map.put("qrcode", content);
                map.put("session", updateUserSession());
                map.put("start", start + "");
                map.put("limit", limit + "");
                // Signing comes after every parameter is added so that it is given the complete
                // map.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return InformationSourceListFrg.this.getUserInfo().sessionID;
            }
        };
        // A 5-second timeout with zero retries and backoff multiplier 1, so a slow server produces
        // one timeout error instead of repeated posts.
        mReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        // Tags the request with this fragment so the queue can cancel it by tag.
        mReq.setTag(this);
        mQueue.add(mReq);
    }

    /**
     * Posted on the bus from the list response with exactly one of the three names set, according
     * to the source of the first row.
     */
    public class TitleEvent {
        public String chanlName, leaderName, agentName;

    }

    /**
     * Asks for the title data of the same QR code; its listeners take no action on success or on a
     * session-validation result, and only failures with needToast show a message.
     */
    private void searchPublishInfo() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        StringRequest mReq = new RopStringRequest(Request.Method.POST, HttpTool.WE_CHAT_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("stock.title.querybyqrcode", "1.0", HttpTool.APP_CODE);
                map.put("qrcode", content);
                map.put("session", updateUserSession());
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return InformationSourceListFrg.this.getUserInfo().sessionID;
            }
        };
        mReq.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        mReq.setTag(this);
        mQueue.add(mReq);

    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // Parse errors are caught and ignored, so a malformed title response leaves the
                // screen as it is.
                if (isNull())
                    return;
                QrcodeStockTitleBean bean = null;
                try {
                    bean = new Gson().fromJson(response, QrcodeStockTitleBean.class);
                    if (bean.isSuccess()) {
                    } else if (bean.isValidateSession()) {
                    } else if (bean.needToast()) {
                        toastInfo(bean.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code are 100; it marks the first row
        // whose stock code equals the returned goodsCode as paid and stops there, without
        // refreshing the adapter.
        if (requestCode == 100 && resultCode == 100) {
            String stockCode = data.getStringExtra("goodsCode");
            if(this.data!=null)
                for(int i=0;i<this.data.size();i++) {
                    if (this.data.get(i).stock.stockcode.equals(stockCode)) {
                        this.data.get(i).orderagentextend.paysuccess=true;
                        return;
                    }
                }
        }
    }
    /**
     * Dismisses a still-showing loading dialog before the fragment is destroyed, so no dialog is
     * left attached to the activity window.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

}
