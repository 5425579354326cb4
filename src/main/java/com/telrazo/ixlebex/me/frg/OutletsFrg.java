/*
 * Lists service sites near the position reported by `LocationService`. `afterView` shows a loading
 * dialog and starts the service. A local broadcast receiver waits for the location, stops the
 * service and calls `getOutlets`, which posts a signed query with the coordinates and paging
 * values. The success listener stores the reply in `list`, which both the inner adapter and the
 * row click handler read. Tapping a row opens a map screen for that site. `onDestroy` stops the
 * service and unregisters the receiver.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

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
import com.telrazo.ixlebex.bean.Outlets;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.OutletsItem;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

/**
 * @描述  网点查询
 */
@EFragment(R.layout.etc_outlets)
public class OutletsFrg extends BaseFragment {
    @ViewById(R.id.etc_listView)
    PullToRefreshListView listView;
    /**
     * Paging offset sent as the `start` parameter. Nothing in this class assigns it, so it keeps
     * its default of 0 and a query asks for the first `limit` (100) sites.
     */
    int start;
    int limit = 100;
    /**
     * Null until the first successful reply, so `getCount` reports 0 before then. Each success
     * replaces it with the parsed list.
     */
    List<Outlets> list;
    OutletsAdpater outletsAdpater;
    LocalBroadcastManager broadcastManager;
    /**
     * Created and registered once in `startLocation`, and unregistered in `onDestroy`.
     */
    private BroadcastReceiver locationReceiver;
    LoadingDialog loadingDialog;


    /**
     * Returns the subclass that AndroidAnnotations generates, which inflates the layout and
     * injects the views. Create the fragment through this method rather than with `new
     * OutletsFrg()`.
     */
    public static OutletsFrg build() {
        return new OutletsFrg_();
    }

    @AfterViews
    public void afterView() {
        // The dialog must exist before `startLocation` runs, because that method immediately sets
        // its message and shows it.
        loadingDialog = new LoadingDialog(getActivity());
        startLocation();
        // With pull gestures disabled, the list is filled only by the location-driven query.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are shifted by one from `list` indices, so tapping the first
                // site (position 1) reads `list.get(0)`.
                Outlets outlets = list.get(position - 1);
                Intent intent = AMapDrawpointActivity.intentBuilder(getBaseActivity());
                intent.putExtra("lon", outlets.longitude);
                intent.putExtra("lat", outlets.latitude);
                intent.putExtra("content", outlets.etcSiteName);
                // The site name is passed as both the marker content and the address.
                intent.putExtra("address", outlets.etcSiteName);
                getBaseActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // `getActivity()` is null once the fragment is detached, so the stop call is skipped in
        // that case.
        if (getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
        // `broadcastManager` is set only together with the receiver, so a non-null value means
        // there is a registration to undo.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        loadingDialog.setMessage("正在定位...");
        loadingDialog.show();
        // The service runs until the first location broadcast, or onDestroy, stops it.
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        // 注册广播，定位成功后开始请求
        if (broadcastManager == null && locationReceiver == null) {
            // The null checks keep a second call from registering another receiver for the same
            // action.
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast can arrive after the fragment has been detached. Without this
                    // check, the service stop and the request below would use a null activity.
                    if (getActivity() == null) return;
                    Gson gson = new Gson();
                    // The fix arrives as a JSON string under the `location` extra. Gson maps it to
                    // `MyAmapLocation`, and its `longitude_d` and `latitude_d` become the query
                    // coordinates.
                    MyAmapLocation amapLocation = gson.fromJson(intent.getStringExtra("location"), MyAmapLocation.class);
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    getOutlets(amapLocation.longitude_d, amapLocation.latitude_d);
                }
            };
            broadcastManager.registerReceiver(locationReceiver, filter);
        }
    }

    public void getOutlets(final double longitude, final double latitude) {
        // The same dialog that showed the locating message stays up with new text. Either listener
        // dismisses it.
        loadingDialog.setMessage("正在获取网点...");
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System fields come first, then the session, coordinates and paging. `sign` runs
                // only after every field is in the map, so add any new parameter above it.
                Map<String, String> params = getSysParams("etc.business.site.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                params.put("longitude", "" + longitude);
                params.put("latitude", "" + latitude);
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // A 30000 ms timeout with 0 retries and a 0 backoff multiplier means a single attempt that
        // errors out after 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
        // Tagging with the fragment lets Volley's `cancelAll(this)` select this fragment's
        // requests.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                try {
                    // A `JsonSyntaxException` is only printed. The dialog has already been
                    // dismissed and the list is left as it was.
                    OutletsResult result = new Gson().fromJson(response, OutletsResult.class);
                    if (result.isSuccess()) {
                        list = result.list;
                        // The adapter is created on the first success and reads `list` directly.
                        // Later successes only need to notify it after swapping `list`.
                        if (outletsAdpater != null) {
                            outletsAdpater.notifyDataSetChanged();
                        } else {
                            outletsAdpater = new OutletsAdpater();
                            listView.setAdapter(outletsAdpater);
                        }
                    } else {
                        // An invalid session is handed to `SessionHelper` along with this request.
                        // Other failures show a toast only when `needToast()` allows it.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Rows come straight from the fragment's `list` field. `getItem` and `getItemId` return
     * placeholders; the click handler indexes `list` itself.
     */
    public class OutletsAdpater extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
            OutletsItem outletsItem;
            // A recycled row stores its own `OutletsItem` as its tag, so the cast recovers the
            // same view. A new row is built and tagged with itself.
            if (convertView != null) {
                outletsItem = (OutletsItem) convertView.getTag();
            } else {
                outletsItem = OutletsItem.builder(getActivity());
                outletsItem.setTag(outletsItem);
            }
            outletsItem.update(list.get(position));
            return outletsItem;
        }
    }

    /**
     * Gson fills `list` from the reply's `list` field, while `RopResult` supplies the success,
     * session and error checks.
     */
    public class OutletsResult extends RopResult {
        List<Outlets> list;
    }


}
