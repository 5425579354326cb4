/*
 * Shows the user's withdrawal records as a pull-to-refresh list that loads pages of COUNT rows
 * from the finance endpoint. Pulling down resets start to page 1 and clears isLoadAll. Pulling up
 * asks for the page held in start. Each successful response either replaces or extends
 * withdrawLogs and advances start. It sets isLoadAll once a page comes back short or empty, after
 * which pull-up only shows a toast. The adapter reads withdrawLogs directly, and a tapped row
 * opens the detail screen with that record.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.EmptyView;
import com.telrazo.ixlebex.wallet.activity.TixianDetailActivity;
import com.telrazo.ixlebex.wallet.bean.Withdraw;
import com.telrazo.ixlebex.wallet.item.WithdrawLogItem;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提现列表frg
 */

@EFragment(R.layout.listview)
public class TixianListFrg extends BaseFragment {

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    WalletLogAdapter adapter;
    /**
     * Next page number to request, 1-based. It grows only after a successful non-empty page, so a
     * failed request leaves it in place and the next pull asks for the same page again.
     */
    public int start = 1;
    /**
     * Sent as pageSize and also used to spot the last page: a page with fewer rows than this ends
     * paging.
     */
    public static int COUNT = 20;
    /**
     * Rows the adapter draws. On a first page the field is pointed at the parsed list object
     * instead of being filled in place.
     */
    List<Withdraw> withdrawLogs;
    private LoadingDialog loadingDialog = null;
    /**
     * Set once the server returns a short or empty page; only a pull-down clears it again.
     */
    private boolean isLoadAll = false;


    @AfterViews
    public void afterView() {
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setImage(R.drawable.tixian_list_empty);
        emptyView.setHint("亲，暂无提现记录");
        emptyView.setOprate("");
        listView.setEmptyView(emptyView);
        withdrawLogs = new ArrayList<>();
        adapter = new WalletLogAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = TixianDetailActivity.intentBuilder(getActivity());
                // The pull-to-refresh list counts its header row as position 0, so positions run
                // one ahead of withdrawLogs: position 1 opens withdrawLogs.get(0).
                intent.putExtra("withdraw", withdrawLogs.get(position - 1));
                startActivity(intent);
            }
        });
        // Both pull directions are enabled after the refresh state is entered. getWithdrawList is
        // not called directly from this method, only from the refresh listener below.
        listView.setRefreshing();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging from page 1 with isLoadAll cleared, so the response
                // handler treats the result as a fresh first page.
                start = 1;
                isLoadAll = false;
                getWithdrawList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWithdrawList();
            }
        });

        showLoadingDialog();
    }


    public void getWithdrawList() {

        // Once everything is loaded no request is sent. onRefreshComplete is posted to the list
        // instead of called inline, so it runs after this refresh callback has returned.
        if (isLoadAll) {
            toastInfo("已加载全部");
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });

            return;
        }

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest r = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // The service name and version come from getSysParams, then the page number, page
                // size and session id are added as strings. sign runs last, so it receives the map
                // with every parameter already in it.
                Map<String, String> params = getSysParams("trade.withdrea.query.list", "1.0", HttpTool.APP_CODE);
                params.put("pageNo", start + "");
                params.put("pageSize", COUNT + "");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets Volley's cancelAll(tag) match this request.
        r.setTag(this);
        queue.add(r);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override

            public void onResponse(String response, Request request) {
                // Stops here when isNull() is true, before any dialog or view is touched.
                if (isNull()) return;
                dismissLoadingDialog();
                listView.onRefreshComplete();
                Data data = new Gson().fromJson(response, Data.class);
                if (data.isSuccess()) {
                    // First page: the fetched list replaces the shown one. An empty or null list
                    // sets isLoadAll; on the first page it also clears the rows shown.
                    if (null != data.list && data.list.size() > 0 && start == 1) {
                        withdrawLogs.clear();
                        withdrawLogs = data.list;
                        if (data.list.size() < COUNT) isLoadAll = true;
                        adapter.notifyDataSetChanged();
                        start++;

                    } else if (null != data.list && data.list.size() > 0 && start > 1) {
                        withdrawLogs.addAll(data.list);
                        // Worked example with 45 records: pages 1 and 2 return 20 rows each and
                        // move start to 3. Page 3 returns 5, which is under COUNT, so isLoadAll is
                        // set and start becomes 4.
                        if (data.list.size() < COUNT) isLoadAll = true;
                        adapter.notifyDataSetChanged();
                        start++;
                    } else {
                        // Reached when the list is null or empty. With exactly 40 records, page 3
                        // returns nothing; start is 3, so the rows already shown stay and only
                        // isLoadAll is set.
                        if (start == 1) {
                            withdrawLogs.clear();
                            adapter.notifyDataSetChanged();
                        }
                        isLoadAll = true;
                    }

                } else {
                    // On failure, start and the list are left untouched. The toast check runs
                    // before the session check, so a result flagged for a toast never triggers a
                    // session update.
                    if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    }
                }
            }
        };
    }


    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                dismissLoadingDialog();
                listView.onRefreshComplete();
                // For a network or HTTP failure the dialog and refresh indicator are cleared and
                // start is unchanged, so the next pull repeats the same page.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }


    /**
     * Gson target for the response. RopResult supplies isSuccess, needToast, getErrorMsg and
     * isValidateSession used above, and list holds the page rows.
     */
    public class Data extends RopResult {
        public List<Withdraw> list;
    }

    public class WalletLogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check covers layout passes that come before afterView creates the list.
            return null == withdrawLogs ? 0 : withdrawLogs.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; the click handler reads withdrawLogs
            // itself instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WithdrawLogItem view = null;
            // A new row stores itself as its tag, and a recycled convertView is read back from
            // that tag. Either way the row is refilled with the record at this position.
            if (null == convertView) {
                view = WithdrawLogItem.builder(getActivity());
                view.setTag(view);
            } else {
                view = (WithdrawLogItem) convertView.getTag();
            }

            view.update(withdrawLogs.get(position));
            return view;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if it is still showing when the fragment goes away.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // Created once and reused for later shows.
        if (null == loadingDialog) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static TixianListFrg build() {
        // Returns the AndroidAnnotations-generated subclass, which performs the view injection and
        // the @AfterViews call.
        return new TixianListFrg_();
    }
}
