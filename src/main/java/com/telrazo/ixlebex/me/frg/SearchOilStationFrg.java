/*
 * Runs a keyword search for oil stations near the device and keeps a short list of past keywords.
 * A search reads the trimmed keyword, starts LocationService and waits for its local location
 * broadcast, then posts a store.mobile.list request with the coordinates and a start offset. The
 * response either replaces or extends mData, which the adapter shows. Pull-down reloads from
 * offset 0, and pull-up asks for the next page but is only enabled after a full page. Keywords
 * confirmed from the keyboard go into a comma-separated cache entry shown in the history panel,
 * and a tapped history entry starts a new search through an event handler.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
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
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilStationListBean;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.OilStationListItem;
import com.telrazo.ixlebex.me.activity.QueryOilStationDetailAct;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.ACache;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.SearchOilHistoryView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 油站搜索 Fragment
 */
public class SearchOilStationFrg extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * View fields are assigned by the subclass when its view is created and set back to null when
     * the view is destroyed, so they are only usable between those two points.
     */
    EditText stationEdit;
    PullToRefreshListView listView;
    RelativeLayout headLayout;
    FrameLayout historyLayout;
    ImageView deleteImage;
    LinearLayout emptyLayout;
    View statusView;

    SearchOilHistoryView searchOilHistoryView;

    MyRecycleAdapter myRecycleAdapter;

    /**
     * Coordinates from the last location broadcast.
     */
    private double lat;
    private double lng;

    /**
     * Trimmed text of the current search. The location receiver reads it when the fix arrives, so
     * it must be set before startLocation runs.
     */
    String keyword;

    /**
     * Null until the first successful response. A fresh search replaces it and load-more appends
     * to it.
     */
    private ArrayList<OilStationListBean> mData;
    /**
     * Keeps the last split of the cache. It is not reset when the cache entry is empty, so the
     * previous entries stay shown.
     */
    String[] historyArray = {};
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;
    LoadingDialog loadingDialog;
    /**
     * Stored history is cut back once its entry count reaches this value; see addSearchCondition.
     */
    public static int MAX_HISTORY = 5;
    /**
     * Offset sent as the start parameter. It is recomputed in searchOilStation before every
     * request.
     */
    int start;
    int limit = 10;
    /**
     * Set by the pull listeners and read by searchOilStation to choose between appending and
     * replacing.
     */
    boolean isLoadingMore;


    /**
     * Runs once the views are bound. It sizes the status-bar spacer, hooks the search box and sets
     * up the list. It then adds the history view to historyLayout before showHistoryLayout reads
     * it back as child 0.
     */
    public void afterView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.getStatusBarHeight(getActivity()));
        statusView.setLayoutParams(layoutParams);

        stationEdit.setOnEditorActionListener(this);
        stationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text brings the history back, and any text shows the clear button.
                // The button is not hidden again here.
                if (TextUtils.isEmpty(s)) {
                    showHistoryLayout();
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }
        });
        stationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showHistoryLayout();
                }
            }
        });

        myRecycleAdapter = new MyRecycleAdapter();
        listView.setAdapter(myRecycleAdapter);
        listView.getRefreshableView().setEmptyView(emptyLayout);
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
        // The list starts with pull-down only. The success listener switches to both directions
        // once a page comes back full.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops the paging state so the response replaces mData.
                isLoadingMore = false;
                start = 0;
                search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // searchOilStation starts after the loaded stations when loading more
                isLoadingMore = true;
                search();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("哈哈哈哈", "我点击了3");
                // List positions run one ahead of mData, so position 1 maps to the first station.
                OilStationListBean stationBean = mData.get(position - 1);
                Intent intent = QueryOilStationDetailAct.build(getActivity(), stationBean.storeid);
                intent.putExtra("distance", OilStationListItem.formatMeters(stationBean.distance));
                intent.putExtra("isSearch", "isSearch");
                // Request code 110 is checked in onActivityResult.
                startActivityForResult(intent, 110);
            }
        });

        searchOilHistoryView = SearchOilHistoryView.build(getActivity());
        historyLayout.addView(searchOilHistoryView);

        showHistoryLayout();
    }

    public void cancel() {
        getActivity().finish();
    }

    public void delete() {
        stationEdit.setText("");
    }

    public void historyLayout() {
    }


    /**
     * Every search path goes through here. An empty keyword ends any running pull gesture and
     * stops. Otherwise the dialog is shown only for searches not started by a pull, since the list
     * shows its own indicator then. The request itself is sent later, from the location receiver.
     */
    public void search() {
        keyword = stationEdit.getText().toString().trim();

        if (TextUtils.isEmpty(keyword)) {
            toastInfo("请输入关键字");
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            return;
        }

        if (listView.isRefreshing() == false) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setMessage("请稍后...");
            }
            loadingDialog.show();

        }
        startLocation();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * The service is started on each search, but the receiver is created and registered only once.
     * Later broadcasts reach the same receiver, which reads the current keyword field.
     */
    private void startLocation() {
        Intent intent = new Intent(getActivity(), LocationService.class);
        getActivity().startService(intent);
        if (localBroadcastManager == null && receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isNull())
                        return;

                    String locationJson = intent.getStringExtra("location");
                    MyAmapLocation locInfo = new Gson().fromJson(locationJson, MyAmapLocation.class);
                    // The service is stopped after each fix, so every new search has to start it
                    // again.
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    lat = locInfo.latitude_d;
                    lng = locInfo.longitude_d;
                    // A fix at exactly 0,0 is treated as a failed location and ends the search
                    // with the dialog closed.
                    if (lat == 0 && lng == 0) {
                        toastInfo("定位失败！");
                        dismissLoading();
                        return;
                    }
                    searchOilStation(keyword, lng, lat);

                }
            };
            localBroadcastManager.registerReceiver(receiver, intentFilter);

        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if startLocation has run at least once.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Reads the comma-separated history and removes repeats while keeping first-seen order, then
     * hands the result to the history view. For a cache of "a,b,a" the view gets {"a","b"}. It
     * relies on afterView having added the history view as the first child.
     */
    public void showHistoryLayout() {
        ACache cache = ACache.get(getActivity(), "oilHistoryACache");
        String result = cache.getAsString("oilHistory");
        if (TextUtils.isEmpty(result) == false) {
            historyArray = result.split(",");
        }
        List<String> list = new LinkedList<String>();
        for (int i = 0; i < historyArray.length; i++) {
            if (list.contains(historyArray[i]) == false) {
                list.add(historyArray[i]);
            }
        }

        SearchOilHistoryView oilHistoryView = (SearchOilHistoryView) historyLayout.getChildAt(0);
        oilHistoryView.setData(list.toArray(new String[list.size()]));

        historyLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Handles a tapped history entry: it clears the current results, fills the box with the entry,
     * puts the cursor at its end and searches. Unlike onEditorAction, it does not add the entry to
     * the history again.
     */
    @Subscribe
    public void historyEvent(SearchOilHistoryView.HistoryEvent historyEvent) {
        Log.e("哈哈哈哈", "我点击了2");
        start = 0;
        if(mData!=null){
            mData.clear();
            myRecycleAdapter.notifyDataSetChanged();
        }
        historyLayout.setVisibility(View.GONE);
        stationEdit.setText(historyEvent.history);
        stationEdit.setSelection(historyEvent.history.length());
        search();
    }

    /**
     * Only the search action key is handled, but true is returned for every action, so the editor
     * treats all of them as consumed. Text made only of spaces passes this check and is then
     * rejected by search.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(v.getText().toString())) {
                toastInfo("请输入搜索条件");
            } else {
                start = 0;
                keyword = v.getText().toString().trim();
                addSearchCondition(keyword);
                historyLayout.setVisibility(View.GONE);
                closeSoftKey();
                search();
            }
        }
        return true;
    }

    /**
     * Prepends the keyword, so the newest entry comes first. With MAX_HISTORY 5 and "a,b,c,d,e"
     * stored, adding "f" cuts after the last comma to "a,b,c,d" and stores "f,a,b,c,d". A keyword
     * equal to the whole stored string is skipped; other repeats are kept and filtered out by
     * showHistoryLayout.
     */
    public void addSearchCondition(String searchCondition) {
        ACache oilHistoryACache = ACache.get(getActivity(), "oilHistoryACache");
        String str = oilHistoryACache.getAsString("oilHistory");
        // Commas separate stored entries, so a comma inside a keyword is kept as a full-width one.
        searchCondition = searchCondition.replace(",", "，");
        if (TextUtils.isEmpty(str)) {
            oilHistoryACache.put("oilHistory", searchCondition);
        } else {
            if (str.equals(searchCondition) == false) {
                String[] wayArray = str.split(",");
                if (wayArray.length >= MAX_HISTORY) {
                    str = str.substring(0, str.lastIndexOf(","));
                }
                str = searchCondition + "," + str;
                oilHistoryACache.put("oilHistory", str);
            }
        }
    }

    /**
     * Sends one page request for the keyword near the given point. The caller passes longitude as
     * lon and latitude as lan, and they are sent under those keys.
     */
    private void searchOilStation(final String storeName, final double lon, final double lan) {
        // With limit 10, the pages start at 0, 10, 20 and so on: a next page starts after the
        // stations already loaded, so a failed page is asked for again.
        if (isLoadingMore) {
            start = mData == null ? 0 : mData.size();
        } else {
            start = 0;
        }

        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        // The success listener gets the isLoadingMore value as an argument, so the mode in effect
        // when the request is built decides append or replace.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOilTypeOkListener(isLoadingMore), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams reads the start field when Volley asks for the body, not when the
                // request object is created.
                Map<String, String> params = getSysParams("store.mobile.list", "2.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("lon", lon + "");
                params.put("lan", lan + "");
                params.put("storeName", storeName);
                params.put("start", start + "");
                params.put("limit", limit + "");

                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // 30 second timeout with no retries, so a failed page is reported once, through the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                0.0f));
        // Tagging with the fragment lets the queue cancel these requests with cancelAll(this).
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Reads mData directly. A null or empty list gives zero rows, which makes the list show
     * emptyLayout.
     */
    public class MyRecycleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when the list passes one; only new rows are built.
            if (view == null) {
                view = OilStationListItem.build(getActivity());
            }
            OilStationListBean bean = mData.get(i);
            ((OilStationListItem) view).update(bean);
            return view;
        }
    }

    /**
     * On success, a load-more response is appended and a fresh one replaces mData. A page of 10 or
     * more stations enables pull-up, and a shorter one turns it off because no further page is
     * expected. A session failure goes to SessionHelper with the request; other errors are shown
     * only when the response asks for it.
     */
    private StringRequest.MyListener<String> RequestOilTypeOkListener(final boolean isLoadingMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response , Request<String> request) {
                if (isNull())
                    return;
                dismissLoading();
                try {
                    OilStationListFrg.Rsp rsp = new Gson().fromJson(response, OilStationListFrg.Rsp.class);
                    if (rsp.isSuccess()) {
                        if (isLoadingMore) {
                            // Appending needs mData to exist. That holds because pull-up is only
                            // enabled after a successful fresh load has assigned a non-empty list.
                            mData.addAll(rsp.list);
                        } else {
                            mData = rsp.list;
                        }
                        myRecycleAdapter.notifyDataSetChanged();
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        if (rsp.list != null && rsp.list.size() >= 10) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        if (rsp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (rsp.needToast()) {
                                toastInfo(rsp.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // The pull indicator is closed here too, so a parse failure does not leave it
                // spinning.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        };
    }

    /**
     * A network failure closes the dialog and any pull gesture and shows a message. mData is left
     * as it was.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                dismissLoading();
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 100 from the detail screen is passed on to the host activity, which then closes.
        if (requestCode == 110 && resultCode == 100) {
            getActivity().setResult(100);
            getActivity().finish();
        }
    }

    public void backPress() {
        // Back first hides the history panel when there are results under it; otherwise it closes
        // the screen.
        if (historyLayout.getVisibility() == View.VISIBLE && mData != null && mData.size() > 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Returns the subclass, which binds the views and calls afterView. Creating the base class
     * directly would leave the view fields null.
     */
    public static SearchOilStationFrg build() {
        return new SearchOilStationFrg_();
    }
}
