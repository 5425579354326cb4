/*
 * Shows a paged list of stock postings fetched by signed POST requests. Pulling down reloads from
 * page 1, and pulling up fetches the next page. afterViews wires the filter bar, the empty view,
 * the list and the adapter, then asks for the first load. Each pull goes through getDataList,
 * whose success and error listeners replace or extend mData, undo the page step on failure and
 * stop the refresh spinner. The filter codes and sort type are shared fields read when the request
 * builds its parameters, so a filter change followed by refresh() queries with the new values.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyNewView;
import com.telrazo.ixlebex.ylyy.bean.SignSuccessEvent;
import com.telrazo.ixlebex.ylyy.bean.YlyyListBean;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 找货
 */
@EFragment(R.layout.fragment_yard_find_list)
public class YlyyFindListFragment extends BaseFragWithBus {
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    LinearLayout layout_filter;

    /**
     * Rows shown by the adapter. A page-1 load replaces this list and a later page is appended to
     * it. It can be null after a reload whose response has no list, which getCount treats as zero
     * rows.
     */
    private ArrayList<YlyyListBean> mData;

    private YlyyListAdapter mAdapter;
    EmptyNewView empty;

    /**
     * One-based page number sent as pageNum; limit is the page size sent as pageSize.
     */
    private int start = 1;
    private int limit = 10;
    /**
     * Direction of the latest pull: true for the next page, false for a reload. The error listener
     * reads this field, while the success listener uses the value captured when its request was
     * made.
     */
    boolean isLoadingMore;

    YlyyFilterHandler filterHandler;
    /**
     * A negative value means no filter, so the matching parameter is left out of the request. The
     * filter callback overwrites all three before refreshing.
     */
    long mStartCode = -1;
    long mEndCode = -1;
    int mSortType = -1;

    public static YlyyFindListFragment build() {
        YlyyFindListFragment fragment = new YlyyFindListFragment_();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @AfterViews
    public void afterViews() {
        // The bus is opened here so the SignSuccessEvent subscriber at the end of the class can
        // receive events.
        openBus();
        filterHandler = new YlyyFilterHandler(this, layout_filter);
        filterHandler.setFilterCb(new YlyyFilterHandler.CallBack() {
            @Override
            public void onFliter(long startCode, long endCode, int sort) {
                mStartCode = startCode;
                mEndCode = endCode;
                mSortType = sort;
                refresh();
            }
        });

        empty = EmptyNewView.build(getActivity());
        empty.setbackground(R.drawable.white_no_stroke_round_rect);
        empty.setImage(R.drawable.qy_default_page);
        empty.setHint("暂无相关找货信息");
        empty.setOprate("");


        mAdapter = new YlyyListAdapter();
        // Pull-up starts disabled and is switched on only after a full page arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setEmptyView(empty);
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(), 10));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = false;
                getDataList(isLoadingMore);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = true;
                getDataList(isLoadingMore);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is never treated as a data row, and row n maps to mData index n - 1. For
                // example, position 3 opens mData.get(2).
                if (position <= 0) {
                    return;
                }

                String infoId = mData.get(position - 1).getInfoId();
                Intent intent = YlyyDetailActivity.intentBuilder(getActivity(), infoId);
                startActivity(intent);
            }
        });
        listView.setAdapter(mAdapter);

        // The first load is requested the same way refresh() requests later ones.
        listView.setRefreshing2();

    }

    public void refresh() {
        listView.setRefreshing2();
    }

    /**
     * Moves the page counter before sending: a reload resets it to 1, and a next-page pull adds
     * one, e.g. from 2 to 3. Both listeners take the increment back on failure, so a failed
     * pull-up asks for the same page next time.
     */
    private void getDataList(boolean isLoadingMore) {
        if (isLoadingMore) {
            start++;
        } else {
            start = 1;
        }

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());

        String url = HttpTool.STOCK_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestStokeListOkListener(isLoadingMore), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built when the request is sent, so they read the filter fields
                // and start as they are at that moment. Filters with negative values are skipped,
                // and sign runs once every parameter is in the map.
                Map<String, String> params = getSysParams("query.driver.find.stock.page", "1.0",
                        HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                if (mStartCode >= 0) {
                    params.put("loadRegionCode", "" + mStartCode);
                }
                if (mEndCode >= 0) {
                    params.put("unloadRegionCode", "" + mEndCode);
                }
                if (mSortType >= 0) {
                    params.put("sortType", "" + mSortType);
                }
                params.put("pageNum", start + "");
                params.put("pageSize", limit + "");
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 30 second timeout with no retries, so a failure reaches the error listener once.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0));
        // Tagging with the fragment lets the queue's cancelAll(tag) select this fragment's
        // requests.
        request.setTag(this);
        requestQueue.add(request);
    }


    private StringRequest.MyListener<String> RequestStokeListOkListener(final boolean isLoadingMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }

                try {
                    Rsp rsp = new Gson().fromJson(response, Rsp.class);
                    // On success a next page is appended, and a null list adds nothing. A reload
                    // replaces mData outright.
                    if (rsp.isSuccess()) {
                        if (isLoadingMore) {
                            if (rsp.list != null) {
                                mData.addAll(rsp.list);
                            }
                        } else {
                            mData = rsp.list;
                        }
                        // An empty result changes the empty view's hint; the list shows that view
                        // when the adapter has no rows.
                        if (mData == null || mData.size() <= 0) {
                            empty.setImage(R.drawable.qy_default_page);
                            empty.setHint("暂无相关站点信息");
                        }
                        mAdapter.notifyDataSetChanged();
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        // A page of at least 10 items, the requested page size, may have more
                        // after it, so pull-up is enabled. A shorter page, e.g. 7 items, turns it
                        // back off.
                        if (rsp.list != null && rsp.list.size() >= 10) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Returning here skips the shared failure steps below.
                        return;
                    } else {
                        // A session failure hands the request to SessionHelper. Other errors are
                        // toasted only when the response asks for it.
                        if (rsp.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (rsp.needToast()) {
                            toastInfo(rsp.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Reached after a server error or unparsable JSON, so the page is taken back and
                // the refresh spinner still stops.
                if (isLoadingMore) start--;
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                // Undoes the increment from getDataList so the same page is requested on the next
                // pull-up.
                if (isLoadingMore) start--;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    /**
     * Response shape parsed by Gson. list carries the page of rows, and success and error state
     * come from RopResult.
     */
    public static class Rsp extends RopResult {
        public long sum;
        public int count;
        public ArrayList<YlyyListBean> list;
    }


    private class YlyyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts rows from mData as it is at call time, since mData may be reassigned to a new
            // list.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new YlyyListItem is built only when there is none to reuse.
            // Every row, new or reused, is refilled by update.
            if (convertView == null) {
                convertView = YlyyListItem.build(getActivity());
            }

            ((YlyyListItem) convertView).update(mData.get(position));

            return convertView;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // City picker results are forwarded to the filter handler, which owns the pickers.
        filterHandler.onCityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The filter handler is torn down before the base class runs its own teardown.
        filterHandler.destory();
        super.onDestroy();
    }

    /**
     * A sign-up success posted on the bus reloads the list the same way a filter change does.
     */
    @Subscribe
    public void calculateImageWidthEvent(SignSuccessEvent event) {
        refresh();
    }
}
