/*
 * Shows a pull-to-refresh list of fuel stations near the device, fetched one page at a time. Every
 * pull, down or up, first starts LocationService and waits for its local broadcast carrying a JSON
 * location. The receiver stops the service, stores lat/lng, and then either shows a
 * location-failed empty state or sends a signed "oilgas.store.list.query" request. The response
 * either replaces the list on pull-down or appends to it on pull-up. isLoadingMore, start and
 * mData carry that choice across the asynchronous callbacks. Goods code and sort order come from a
 * parent OilStationTabFrg when there is one. The receiver is registered on the first pull after a
 * resume and unregistered in onPause.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.OilStationListBean;
import com.telrazo.ixlebex.item.OilStationListItem;
import com.telrazo.ixlebex.me.activity.QueryOilStationDetailAct;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyNewView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
@EFragment(R.layout.frg_oil_station_list)
public class OilStationListFrg
        extends BaseFragment {

    /**
     * Key used by build to store the type; afterViews reads it back from the same arguments
     * bundle.
     */
    private static final String ARG_TYPE = "type";

    @ViewById
    PullToRefreshListView lv;
    private OilStationListAdapter mAdapter;
    private ArrayList<OilStationListBean> mData;
    Drawable divider;//分割线
    EmptyNewView empty;

    /**
     * Page size sent as "limit". The response handler compares page length against the literal 10,
     * not this field.
     */
    private int limit = 10;// 每页显示的条数
    private int start;//开始条数
    private double lat;
    private double lng;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    private int type;
    /**
     * Set by the pull direction before the location is requested, and read when the location
     * arrives to choose between appending and replacing.
     */
    boolean isLoadingMore;

    public static OilStationListFrg build(int type) {
        // The OilStationListFrg_ subclass is the one instantiated, and the type goes into the
        // arguments, which survive fragment re-creation.
        OilStationListFrg fragment = new OilStationListFrg_();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private double getLat() {
        return lat;
    }

    private double getLng() {
        return lng;
    }

    /**
     * An empty string is sent as goodscode when this fragment is not nested in an
     * OilStationTabFrg.
     */
    private String getCode() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof OilStationTabFrg) {
            return ((OilStationTabFrg) fragment).getCurrOilCode();
        }
        return "";
    }

    /**
     * Falls back to sort type 0 outside an OilStationTabFrg.
     */
    private int getType() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof OilStationTabFrg) {
            return ((OilStationTabFrg) fragment).getSortType();
        }
        return 0;
    }

    @AfterViews
    public void afterViews() {
        // The ListView shows this view whenever the adapter count is 0. Its image and hint are
        // switched between "no stations" and "location unavailable" by the callbacks below.
        empty = EmptyNewView.build(getActivity());
        empty.setbackground(R.drawable.white_no_stroke_round_rect);
        empty.setImage(R.drawable.qy_default_page);
        empty.setHint("暂无相关站点信息");
        empty.setOprate("");
        type = getArguments().getInt(ARG_TYPE);
        mAdapter = new OilStationListAdapter();
        // Only pull-down is allowed at first; the response handler enables pull-up after a full
        // page.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));//设置分割线
        lv.getRefreshableView().setEmptyView(empty);
        lv.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));//分割线的高度
        // Both directions go through a fresh location lookup, so every page request uses the
        // current position.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = false;
                startLocation();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = true;
                startLocation();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the inner ListView count header rows too. For example, with one
                // header, position 1 maps to mData index 0.
                OilStationListBean item = mData.get(position - lv.getRefreshableView().getHeaderViewsCount());
                Intent it = QueryOilStationDetailAct.build(getActivity(), item.storeid);
                it.putExtra("distance", OilStationListItem.formatMeters(item.distance));
                startActivity(it);
            }
        });
        lv.setAdapter(mAdapter);
        lv.setRefreshing2();
    }

    public void refresh() {
        lv.setRefreshing2();
    }

    private void startLocation() {
        if (getActivity() == null) {
            return;
        }
        // The service is started on every pull and stopped by the receiver once a location
        // broadcast arrives.
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
        // Registers only when no receiver exists, so repeated pulls do not stack receivers.
        // onPause nulls both fields, so the next pull after resuming registers again.
        if (localBroadcastManager == null && locationReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isNull()) return;
                    Gson gson = new Gson();
                    MyAmapLocation location = gson.fromJson(intent.getStringExtra("location"), MyAmapLocation.class);
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    lat = location.latitude_d;
                    lng = location.longitude_d;
                    // Latitude and longitude both exactly 0 is treated as no fix: the failure
                    // empty state is shown and the spinner ends without a request.
                    if (lat == 0 && lng == 0) {
                        empty.setImage(R.drawable.pic_wufadingwei);
                        empty.setHint("无法获取定位信息，请在设置中打开定位功能");
                        toastInfo("定位失败！");
                        lv.onRefreshComplete();
                    } else
                        queryOilType(isLoadingMore);
                }
            };
            localBroadcastManager.registerReceiver(locationReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (localBroadcastManager != null && locationReceiver != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
            localBroadcastManager = null;
            locationReceiver = null;
        }
    }

    /**
     * 查询加油站列表
     */
    private void queryOilType(final boolean isLoadingMore) {
        // Load-more starts after the stations already loaded, 0 to 10 to 20, so a failed page is
        // asked for again. A pull-down resets it to 0.
        if (isLoadingMore) {
            start = mData == null ? 0 : mData.size();
        } else {
            start = 0;
        }
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest sr = new RopStringRequest(Request.Method.POST, url, RequestOilTypeOkListener(isLoadingMore),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the request body, so lng, lat, start, code and
                // sort type are read at send time rather than when the request object is made.
                Map<String, String> params = getSysParams("oilgas.store.list.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("lon", "" + getLng());//经度
                params.put("lan", "" + getLat());//纬度
                params.put("goodscode", getCode());//商品编号
                params.put("sorttype", "" + getType());//排序方式
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                // Signing comes after every parameter is put, so the signature covers the whole
                // set; anything added later would fall outside it.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 30-second timeout with zero retries, so a page request is never sent twice.
        sr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0));
        // Tagging with this fragment lets pending requests be cancelled through Volley's
        // cancelAll(tag).
        sr.setTag(this);
        queue.add(sr);
    }

    private StringRequest.MyListener<String> RequestOilTypeOkListener(final boolean isLoadingMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, com.android.volley.Request<String> request) {
                if (isNull()) return;
                try {
                    Gson gson = new Gson();
                    Rsp data = gson.fromJson(response, Rsp.class);
                    if (data.isSuccess()) {
                        if (isLoadingMore)
                            mData.addAll(data.list);
                        else
                            mData = data.list;
                        // Restores the default image and hint, which a location failure may have
                        // replaced, whenever the list ends up empty.
                        if (mData == null || mData.size() <= 0) {
                            empty.setImage(R.drawable.qy_default_page);
                            empty.setHint("暂无相关站点信息");
                        }
                        mAdapter.notifyDataSetChanged();
                        if (lv.isRefreshing())
                            lv.onRefreshComplete();
                        // Pull-up is enabled only when this page had at least 10 entries. For
                        // example, 10 results allow loading more, but 7 results fall back to
                        // pull-down only.
                        if (data.list != null && data.list.size() >= 10) {
                            lv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Returns early because the spinner was already stopped above; the shared
                        // completion below is for the failure branches.
                        return;
                    } else if (data.isValidateSession()) {
                        // An invalid session is handed to SessionHelper together with the failed
                        // request.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Reached for non-success replies and for malformed JSON, so the refresh spinner
                // never stays stuck.
                if (lv.isRefreshing())
                    lv.onRefreshComplete();
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                if (lv.isRefreshing())
                    lv.onRefreshComplete();
                // Shows the error text that VolleyErrorHelper derives for this error.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private class OilStationListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports 0 rows until the first successful response sets mData, which lets the empty
            // view show.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new OilStationListItem is built only when none is passed
            // in.
            if (convertView == null) {
                convertView = OilStationListItem.build(getActivity());
            }
            ((OilStationListItem) convertView).update(mData.get(position));
            return convertView;
        }
    }

    /**
     * Gson fills these fields by name from the response JSON, on top of the status fields
     * RopResult checks in isSuccess and the other branches.
     */
    public static class Rsp extends RopResult {
        public ArrayList<OilStationListBean> list;
        public long sum;
        public int count;
    }
}
