/*
 * Shows the user's reserved goods as a paged pull-to-refresh list loaded from the stock service
 * with the "stock.appointed.list.query" method. A pull gesture sets isRefreshFromStart and start,
 * then calls getReserveGoodsList, which queues a signed POST request. The response listener reads
 * isRefreshFromStart to either replace goodsList or append to it, then notifies MyAdapter, which
 * renders goodsList directly. Tapping a row opens SourceDetailActivity2 with that row's fields.
 * Loading is started 300 ms after the views are bound and again whenever a
 * MainActivity.RefreshReserveGoods event is posted to the subscriber.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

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
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.ReserveGoods;
import com.telrazo.ixlebex.item.AgentGoodsItem;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.reserve_goods)
public class ReserveGoodsFrg extends BaseFragment {

    /**
     * Returns the generated AndroidAnnotations subclass, which does the layout inflation and view
     * binding, so callers must create the fragment here rather than with the constructor.
     */
    public static ReserveGoodsFrg build() {
        return new ReserveGoodsFrg_();
    }

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    /**
     * Offset of the next page to request. Pull-down resets it to 0; each pull-up starts after the
     * rows already loaded, so pages go 0, 10, 20 and a failed page is asked for again.
     */
    int start;
    /**
     * Page size sent as "limit". It is also the step between offsets while every page returns this
     * many rows.
     */
    int limit = 10;
    /**
     * Stays null until the first successful response. It is replaced on pull-down and appended to
     * on pull-up, and it is read by the adapter, the click handler and getCodeList.
     */
    List<ReserveGoods> goodsList;

    @AfterViews
    public void afterView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_empty_view, null, false);
        listView.setEmptyView(view);

        // BOTH enables pull-down and pull-up, which map to reloading from offset 0 and to loading
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                isRefreshFromStart = true;
                // Offset 0 together with isRefreshFromStart makes the response replace the whole
                // list instead of adding to it.
                start = 0;
                getReserveGoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                isRefreshFromStart = false;
                // Uses the loaded row count as the next offset, so with 20 rows loaded the request
                // asks for start=20.
                start = goodsList == null ? 0 : goodsList.size();
                getReserveGoodsList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Records an analytics event with value 1 before navigating.
                MobclickAgent.onEventValue(getActivity(), "01030101", null, 1);

                Intent intent = SourceDetailActivity2.intentBuilder(getActivity());
                // The pull-to-refresh list keeps a header row at position 0, so the first goods
                // row arrives as position 1 and maps to goodsList index 0.
                intent.putExtra("agentCode", goodsList.get(position - 1).agentusercode);
                intent.putExtra("leaderName", goodsList.get(position - 1).agentname);
                intent.putExtra("isAgent", true);
                // The code list passed on holds only the tapped row's stock code.
                intent.putExtra("codeList", getCodeList(position - 1));
                intent.putExtra("orderagentextend", goodsList.get(position - 1).orderagentextend);
                intent.putExtra("reserveGoods",goodsList.get(position - 1));
                // Uses request code 191; no onActivityResult handling appears in this class.
                startActivityForResult(intent, 191);

            }
        });

        // The adapter has no data of its own and reads the fragment's goodsList on every call.
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later on the main thread, after the list has been attached and laid
                // out.
                listView.setRefreshing2();
            }
        }, 300);

    }

    MyAdapter myAdapter;


    /**
     * Returns null while nothing has loaded. Otherwise it returns a one-element list holding the
     * selected row's stockcode; the capacity is only a sizing hint.
     */
    public ArrayList<String> getCodeList(int selectPosition) {

        if (goodsList == null) return null;

        ArrayList<String> arrayList = new ArrayList<>(goodsList.size());
        arrayList.add(goodsList.get(selectPosition).stockcode);

        return arrayList;
    }

    /**
     * Counts zero rows while goodsList is null, so the empty view shows before the first load.
     */
    public class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return goodsList == null ? 0 : goodsList.size();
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

            AgentGoodsItem goodsItem;
            // A recycled row carries its AgentGoodsItem as its own tag, so the cast yields the
            // same view object without a new inflation.
            if (view != null) {

                goodsItem = (AgentGoodsItem) view.getTag();

            } else {

                goodsItem = AgentGoodsItem.builder(getActivity());
                // Tags the item with itself so that later getView calls can recover it from the
                // recycled view.
                goodsItem.setTag(goodsItem);

            }

            goodsItem.update(goodsList.get(i));

            return goodsItem;
        }
    }


    /**
     * Written by the pull callbacks before each request and read later by the response listener.
     * Overlapping pulls therefore share a single flag.
     */
    boolean isRefreshFromStart;

    /**
     * Parameters are built inside getParams, so start and limit are read when Volley sends the
     * request, not when it is created.
     */
    public void getReserveGoodsList() {

        RopStringRequest currentLogRequest = new RopStringRequest(com.android.volley.Request.Method.POST, HttpTool.STOCK_URL, listener(), error(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System parameters are obtained for method "stock.appointed.list.query" version
                // 1.0, then the paging and session fields are added, and sign is called last with
                // the app secret so that the signature covers every field.
                Map<String, String> params = getSysParams("stock.appointed.list.query", "1.0", HttpTool.APP_CODE);
                params.put("start", start + "");
                params.put("limit", limit + "");
                // Sends a fixed appointstockstate of "0" with every page.
                params.put("appointstockstate", "0");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };
        // Tags the request with this fragment so the queue can find it by that tag.
        currentLogRequest.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(currentLogRequest);

    }

    private StringRequest.MyListener<String> listener() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String json, com.android.volley.Request<String> request) {
                // Ends the refresh animation first, so it stops whether the body parses, reports
                // failure or throws.
                listView.onRefreshComplete();
                try {
                    ResultData resultData = new Gson().fromJson(json, ResultData.class);
                    if (resultData != null && resultData.isSuccess()) {

                        if (isRefreshFromStart) {

                            // On pull-down the server list replaces the old one, including a null
                            // list.
                            goodsList = resultData.list;

                        } else {

                            // An empty or null page on pull-up leaves goodsList unchanged and
                            // shows a "no more data" toast. Rows are appended only when a list
                            // already exists.
                            if (resultData.list != null && resultData.list.size() > 0) {

                                if (goodsList != null) {
                                    goodsList.addAll(resultData.list);
                                }

                            } else {

                                toastInfo("暂无更多数据");

                            }

                        }
                        // Runs after either branch so that the list view re-reads goodsList.
                        myAdapter.notifyDataSetChanged();

                    } else if (resultData != null) {

                        // When the session is reported as invalid, SessionHelper is handed the
                        // original request; otherwise the server's message is shown only if
                        // needToast allows it.
                        if (resultData.isValidateSession()){

                            SessionHelper.init(getActivity()).updateSession(request);

                        }else if (resultData.needToast()){

                            toastInfo(resultData.getErrorMsg());
                        }

                    }


                } catch (JsonSyntaxException e) {
                    // Malformed JSON ends with a fixed failure toast, and goodsList keeps its
                    // previous contents.
                    toastInfo("预约货源查询失败！");
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Gson fills the RopResult status fields together with the "list" array of ReserveGoods.
     */
    public class ResultData extends RopResult {
        List<ReserveGoods> list;
    }

    private Response.ErrorListener error() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Returns early when isNull() reports true, before any view or activity is
                // touched.
                if (isNull()) return;

                listView.onRefreshComplete();
                // Shows the message that VolleyErrorHelper derives from the error, after the
                // refresh indicator has been stopped.
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }


    /**
     * Otto subscriber: a posted MainActivity.RefreshReserveGoods event starts the same list
     * refresh used at startup.
     */
    @Subscribe
    public void refresh(MainActivity.RefreshReserveGoods refreshGoods){

        listView.setRefreshing2();
    }

}
