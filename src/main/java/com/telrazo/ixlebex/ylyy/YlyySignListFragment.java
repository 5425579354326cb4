/*
 * Shows the user's sign-up records as a paged list with pull-to-refresh, and opens a detail screen
 * when a row is tapped. afterViews wires the list, its empty view and the pull listeners, then
 * starts the first load. Each pull calls getDataList, which moves the shared page counter and
 * posts a signed POST request. The success listener parses the JSON reply into Rsp and either
 * replaces or extends mData. It also stops the spinner and turns pull-up loading on or off
 * depending on how full the returned page was.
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
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.EmptyNewView;
import com.telrazo.ixlebex.ylyy.bean.YlyyListBean;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

@EFragment(R.layout.fragment_yard_sign_list)
public class YlyySignListFragment extends BaseFragment{

    private YlyyListAdapter mAdapter;

    /**
     * Sent as pageSize; the success handler compares the page length against a literal 10, not
     * against this field.
     */
    private int  limit = 10;
    /**
     * 1-based page number sent as pageNum. A refresh resets it to 1 and each load-more adds 1
     * before the request is sent, and takes it back if the request fails.
     */
    private int start;
    
    @ViewById(R.id.activity_listview)
    PullToRefreshListView listView;
    /**
     * Set by the most recent pull gesture; the error listener reads this field rather than a
     * captured copy.
     */
    boolean isLoadingMore;
    
    /**
     * Null until a refresh succeeds; a refresh replaces it with the parsed list, which may itself
     * be null, and a load-more appends to it.
     */
    private ArrayList<YlyyListBean> mData;
    /**
     * Shown by the inner ListView whenever the adapter has no rows.
     */
    EmptyNewView empty;

    private class YlyyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the null list that exists before the first successful refresh, so the empty
            // view shows instead of crashing.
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
            if (convertView == null) {
                // Rows are recycled: a view is built only when none is offered, and update rebinds
                // it to the current item.
                convertView = YlyyListItem.build(getActivity());
            }
            ((YlyyListItem) convertView).update(mData.get(position));
            return convertView;
        }
    }

    public static YlyySignListFragment build() {
        // Instantiates the AndroidAnnotations-generated subclass, which injects the layout and
        // views and runs afterViews, then attaches an empty argument bundle.
        YlyySignListFragment fragment = new YlyySignListFragment_();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @AfterViews
    public void afterViews() {
        empty = EmptyNewView.build(getActivity());
        empty.setbackground(R.drawable.white_no_stroke_round_rect);
        empty.setImage(R.drawable.qy_default_page);
        empty.setHint("暂无相关报名信息");
        // Passes an empty string for the action label.
        empty.setOprate("");

        mAdapter = new YlyyListAdapter();
        // Only pull-down is allowed at first; pull-up is enabled later, and only after a full page
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setEmptyView(empty);
        // The divider is transparent, so this 10dp height acts only as a gap between rows.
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
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0) {
                    return; //positon=0 is refresh header.
                }
                // Rows are offset by the header, so list position n maps to mData index n-1.
                YlyyListBean item = mData.get(position-1);
                Intent intent   = YlyyDetailActivity.intentBuilder(getActivity(),item.getInfoId());
                startActivity(intent);
            }
        });
        listView.setAdapter(mAdapter);
        // Kicks off the first load through the refresh path, which resets the page to 1.
        listView.setRefreshing2();
    }
    
    public void refresh() {
         listView.setRefreshing2();
    }

    private void getDataList(final boolean isLoadingMore) {
        if(isLoadingMore) {
            start+=1;
        }else {
            start=1;
        }

        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        // The listener gets isLoadingMore as a parameter so that it knows whether to append or
        // replace.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(isLoadingMore), RequestErrorListener(),ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is built when Volley asks for the body, so it picks up the current
                // start; sign is called only after the session and paging entries are in.
                Map<String, String> map = getSysParams( "query.driver.apply.stock.page", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                map.put("pageNum", ""+ start );
                map.put("pageSize", ""+ limit );
                sign(map,HttpTool.APP_SECRET);
                return map;
            }
        };
        // 30 s timeout, zero retries and no backoff, so a timed-out page reaches the error
        // listener after a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0f));
        // Tags the request with this fragment so that it can be looked up or cancelled by owner.
        request.setTag(this);
        mRequestQueue.add(request);
    }

    public static class Rsp extends RopResult{
        /**
         * Only list is read by this fragment; a null list is allowed and is handled by the success
         * listener.
         */
        public ArrayList<YlyyListBean> list;
        public int count;
        public long sum;
    }

    private StringRequest.MyListener<String> RequestOkListener(final boolean isLoadingMore) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,Request<String> request) {
                // Returns before touching any views when isNull() reports true.
                if (isNull()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    Rsp rsp = gson.fromJson(response, Rsp.class);
                    if (rsp.isSuccess()) {
                        if (isLoadingMore) {
                            if (rsp.list != null) {
                                mData.addAll(rsp.list);
                            }
                        } else {
                            // A refresh drops the old rows entirely, so a stale page never stays
                            // on screen.
                            mData = rsp.list;
                        }
                        // Re-applies the default image and hint when nothing is left to show.
                        if (mData == null || mData.size() <= 0 ){
                            empty.setImage(R.drawable.qy_default_page);
                            empty.setHint("暂无相关报名信息");
                        }
                        mAdapter.notifyDataSetChanged();
                        if (listView.isRefreshing())
                            listView.onRefreshComplete();
                        
                        // A short page is taken as the last one: 7 rows disables pull-up, while 10
                        // rows switches to BOTH so the next pull-up asks for page start+1.
                        if (rsp.list ==null ||rsp.list.size()<10) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        return;
                    } else {
                        if (rsp.isValidateSession()){
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (rsp.needToast()){
                            toastInfo(rsp.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Reached on a server error or a JSON parse failure, so the page is taken back and
                // the spinner still stops even though no data was shown.
                if (isLoadingMore) start -= 1;
                if (listView.isRefreshing())
                    listView.onRefreshComplete();
            }
        };
    }

    /**缩放比例是1000*/
    private String formatMeters(double meters){
        // 850.0 becomes "850.0m". At 1000 and above, 1500.0 becomes a scale-0 BigDecimal 1500,
        // then 1.500 after the point moves, so the result is "1.500km".
        if (meters < 1000){
            return meters + "m";
        } else {
            return new BigDecimal(meters).movePointLeft(3).toString().concat("km");
        }
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) {
                    return;
                }
                if (listView.isRefreshing())
                    listView.onRefreshComplete();
                // Undoes the increment made in getDataList, so the next pull-up asks for the same
                // page again.
                if (isLoadingMore) start -= 1;
                // VolleyErrorHelper turns the error into a message for the toast.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }


}
