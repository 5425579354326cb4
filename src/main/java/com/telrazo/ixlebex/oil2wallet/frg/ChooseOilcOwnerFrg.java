/*
 * Lists the user's driver fleet in a pull-to-refresh list and returns the tapped driver's name to
 * the calling activity. afterView wires the adapter, the pull handlers and item clicks, then
 * queryDriverGroup posts a signed driver.fleet.query request with start and limit. The success
 * listener replaces the shared group list that GroupAdapter reads. Both listeners close the
 * loading dialog and stop the refresh indicator. A tap finishes the host activity with result code
 * 100 and the driver name in the oilcOwner extra.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverGroupItem;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.me.frg.MyDriverGroupFrg;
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

@EFragment(R.layout.frg_oil_log)
public class ChooseOilcOwnerFrg extends BaseFragment {

    @ViewById
    PullToRefreshListView lvContent;

    /**
     * Offset of the first record requested; pull-down resets it to 0 and each pull-up adds COUNT,
     * so the third page starts at 40.
     */
    public int start = 0;
    /**
     * Page size sent as limit with every query.
     */
    public static int COUNT = 20;

    /**
     * Latest list from the server; it is null until the first successful response, and
     * GroupAdapter treats null as zero rows.
     */
    private List<DriverGroupItem> group;
    private GroupAdapter adapter;


    private boolean isLoadAll = false;

    public static ChooseOilcOwnerFrg build() {
        return new ChooseOilcOwnerFrg_();
    }

    @Override
    public void onResume() {
        // Queries again every time the fragment resumes, using whatever start the pull handlers
        // last set, in addition to the query made in afterView.
        super.onResume();
        queryDriverGroup(start, COUNT);
    }

    @AfterViews
    public void afterView() {
        // Only the pull-down gesture is enabled in this mode.
        lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new GroupAdapter(getBaseActivity());
        lvContent.setAdapter(adapter);
        lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from offset 0 and clears the load-all flag.
                start = 0;
                isLoadAll = false;
                queryDriverGroup(start, COUNT);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page; with COUNT 20, start 20 becomes 40.
                start = start + COUNT;
                queryDriverGroup(start, COUNT);

            }
        });
        queryDriverGroup(start, COUNT);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                String oilcOwnerId = group.get(position - 1).drivername;
                Intent data = new Intent();
                // The returned extra holds the row's drivername under the oilcOwner key.
                data.putExtra("oilcOwner", oilcOwnerId);
                // The caller must check for result code 100; finish hands the data back.
                getActivity().setResult(100, data);
                getActivity().finish();

            }
        });

    }


    /**
     * Shows the loading dialog, then queues a POST to OTHER_URL; Volley delivers the reply to the
     * listeners from RequestOkListener and RequestErrorListener on the main thread.
     */
    private void queryDriverGroup(final int start, final int count) {
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getSysParams supplies the system fields for driver.fleet.query version 1.0;
                // paging and session are added before sign so the signature covers them.
                Map<String, String> params = getSysParams("driver.fleet.query", "1.0", HttpTool.APP_CODE);
                params.put("limit", count + "");
                params.put("start", start + "");
                params.put("session", getUserInfo().sessionID);

                // sign must run after every parameter is in the map.
                sign(params, HttpTool.APP_SECRET);

                return params;
            }

        };
        // Tagging with the fragment lets its requests be cancelled by tag on the shared queue.
        request.setTag(this);

        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, com.android.volley.Request request) {
                dismissLoadingDialog();
                lvContent.onRefreshComplete();
                MyDriverGroupFrg.DriverGroup result = new Gson().fromJson(response, MyDriverGroupFrg.DriverGroup.class);
                // Outcomes are checked in order: success replaces group with result.list, then a
                // server message is shown, then a session problem is passed to SessionHelper with
                // the original request; any other failure only clears the dialog and indicator.
                if (result.isSuccess()) {
                    group = result.list;
                    adapter.notifyDataSetChanged();

                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {

                    SessionHelper.init(getBaseActivity()).updateSession(request);
                }
            }
        };
    }

    public com.android.volley.Response.ErrorListener RequestErrorListener() {
        return new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching any views when isNull() reports true.
                if (isNull()) {
                    return;
                }
                dismissLoadingDialog();
                lvContent.onRefreshComplete();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private LoadingDialog loadDialog;

    private void showLoadingDialog() {

        // The dialog is created once on first use and reused for later queries.
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }

        loadDialog.show();

    }

    private void dismissLoadingDialog() {
        // The guard makes dismiss a no-op when the dialog was never created or is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Reads the outer group field, so swapping group and calling notifyDataSetChanged is enough to
     * redraw.
     */
    public class GroupAdapter extends BaseAdapter {

        private Context context;

        class ViewHolder {
            TextView tvName;
            TextView tvCarNo;
            TextView tvPhone;
        }

        public GroupAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return group == null ? 0 : group.size();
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
            ViewHolder holder = null;
            // New rows inflate item_drivergroup and cache their three TextViews in the tag;
            // recycled rows read them back instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_drivergroup, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(group.get(position).drivername);
            // The phone field is always hidden here; only the name and vehicle number are shown.
            holder.tvPhone.setVisibility(View.GONE);
            holder.tvCarNo.setText(group.get(position).vehicletrucknum);
            return convertView;
        }
    }

}
