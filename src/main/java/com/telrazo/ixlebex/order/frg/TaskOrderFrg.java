/*
 * Shows the driver's task orders in a pull-to-refresh list that pages through the server with
 * start/limit offsets. A pull-down resets to the first page and replaces the data, while a pull-up
 * advances start by limit and appends. Each request is a signed POST whose response callbacks
 * parse a TaskOrderResult, update dataList and the adapter, and post the total count as a
 * CountEvent. A failed page request undoes the start advance so the same page can be requested
 * again. Tapping a row opens the order detail screen.
 */
package com.telrazo.ixlebex.order.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.TaskOrder;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.TaskOrderItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.TaskOrderDetailActivity;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_task_order)
public class TaskOrderFrg extends BaseFragment {

    /**
     * Offset of the page being requested; it is reset to 0 for a full reload, moved forward by
     * limit for the next page, and moved back when that page fails.
     */
    int start = 0;
    int limit = 10;
    int count = 0;
    @ViewById
    PullToRefreshListView listView;
    MyAdapter myAdapter;
    List<TaskOrder> dataList;
    LoadingDialog loadingDialog;
    @ViewById
    TextView coverText;
    @ViewById
    TextView deleteBtn;
    int position;
    @ViewById
    RelativeLayout buttomLayout;
    /**
     * Chooses between replacing and appending in the response handler, and whether a failure rolls
     * start back.
     */
    boolean isRefreshFromStart;
    public static TaskOrderFrg build() {
        return new TaskOrderFrg_();
    }

    @AfterViews
    public void afterView (){

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("删除中...");
        myAdapter = new MyAdapter();

        // Converts the 10 dp divider height to pixels for the current screen density.
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
        listView.getRefreshableView().setSelector(R.drawable.kong_selector);
        listView.setAdapter(myAdapter);
        // BOTH enables pull-down (reload from the first page) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshFromStart= true;
                start = 0;
                getMyOrderListRequest();

                getBus().post(new MyOrderListFrg.RefreshCountEvent());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

               isRefreshFromStart= false;
                // With limit 10, a first pull-up moves start from 0 to 10 and requests the second
                // page; if that request fails, start goes back to 0.
                start += limit;
                getMyOrderListRequest();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position1, long l) {
                // The list has a header row, so positions are offset by one
                Intent intent = TaskOrderDetailActivity.intentBuilder(getActivity());
                intent.putExtra("taskOrderNumber", dataList.get(position1 - 1).orderschedulecole);
                intent.putExtra("state", dataList.get(position1 - 1).isend);
                startActivity(intent);
            }
        });

        Handler handler = new Handler();
        // The first load is not requested here directly; it is started 600 ms later through the
        // list's setRefreshing2.
        handler.postDelayed(new Runnable() {
            public void run() {
                listView.setRefreshing2();
            }
        }, 600);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The annotation runs this on the UI thread 200 ms after the call; it shows the loading dialog
     * and reloads from offset 0, replacing the list.
     */
    @UiThread(delay = 200)
    public void refreshList(){
        showLoadingDialog();
        start = 0;
        isRefreshFromStart = true;
        getMyOrderListRequest();
    }

    private LoadingDialog mDialog;
    private Handler handler;
    /**
     * Creates the dialog and its Handler together on first use, so handler is non-null whenever
     * mDialog is, which dismissLoadingDialog relies on.
     */
    private void showLoadingDialog() {
        if (mDialog == null) {
            handler = new Handler();
            mDialog = new LoadingDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("加载中...");
        }
        mDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // Dismissal waits 200 ms and is scheduled only while the dialog is showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 200);

        }
    }
    public void getMyOrderListRequest() {

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            // getParams is called when Volley builds the request body, so start and limit are read
            // at that moment, not when the request object is created.
            @Override protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> sysParams = getSysParams("assureorder.query.orderschedule.driver", "1.0", HttpTool.APP_CODE);
                sysParams.put("start", start + "");
                sysParams.put("limit", limit + "");
                sysParams.put("session", getUserInfo().sessionID);
                // Signing comes after every parameter is put, so the signature is computed over
                // the complete map.
                sign(sysParams, HttpTool.APP_SECRET);

                return sysParams;
            }
        };
        // Tagging with the fragment lets its pending requests be cancelled together by tag through
        // the request queue.
        stringRequest.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(stringRequest);
    }

    public Response.Listener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override public void onResponse(String response, Request request) {
                // A response that arrives after the fragment is detached is ignored, because the
                // views and the activity are no longer available.
                if (getActivity() == null) {
                    return;
                }
                // The refresh indicator is stopped before parsing, so it also stops when the
                // response is malformed.
                listView.onRefreshComplete();
                try {
                    TaskOrderResult result = new Gson().fromJson(response, TaskOrderResult.class);
                    if (result.isSuccess()) {

                        if (isRefreshFromStart) {
                            if (dataList != null) {
                                dataList.clear();
                            }

                            // The list is replaced by the server's list; if that is null, dataList
                            // becomes null and getCount reports 0 rows.
                            dataList = result.list;

                            myAdapter.notifyDataSetChanged();
                        } else {
                            // If either the current list or the new page is null, nothing is
                            // appended.
                            if (dataList != null && result.list != null) {
                                dataList.addAll(result.list);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        // The server-side total count is posted on the event bus after every
                        // successful page.
                        getBus().post(new CountEvent(result.count));
                    } else {
                        if (!isRefreshFromStart) {
                            // Undoes the advance from the pull-up, so the next pull-up asks for
                            // the same offset again.
                            start -= limit;
                        }
                        if (result.isValidateSession()) {
                            // An invalid session is handed to SessionHelper together with the
                            // request that failed; other errors are toasted only when needToast
                            // says so.
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed response is only logged; dataList and start keep their current
                    // values.
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // A network failure on a next-page request rolls start back in the same way as a
                // server-side failure.
                if (!isRefreshFromStart) start -= limit;
                listView.onRefreshComplete();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                dismissLoadingDialog();
            }
        };
    }

    public class MyAdapter extends BaseAdapter {

        @Override public int getCount() {
            // A null list is treated as empty, so the adapter works before the first response
            // arrives.
            return (dataList == null) ? 0 : dataList.size();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            TaskOrderItem item;
            // A new row stores itself as its own tag, so a recycled convertView hands back the
            // same TaskOrderItem without another lookup.
            if (convertView == null) {

                item = TaskOrderItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (TaskOrderItem) convertView.getTag();
            }

            item.update(dataList.get(position));

            return item;
        }
    }

    /**
     * Gson fills list and count from response fields of the same names; success, session and error
     * state come from RopResult.
     */
    public class TaskOrderResult extends RopResult {
        List<TaskOrder> list;
        int count;
    }

    public static class SelectEvent {
        public boolean isAdd;
        public SelectEvent(boolean isAdd) {
            this.isAdd = isAdd;
        }
    }

    /**
     * Inner class posted by the response handler with the server's total count.
     */
    public class CountEvent {
        public int count;

        public CountEvent(int count) {
            this.count = count;
        }
    }
}
