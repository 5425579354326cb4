/*
 * Shows a paged, pull-to-refresh list of CarFriendMessageModel entries for the logged-in user,
 * fetched with the "publishactivity.approve.list" method. afterView wires the RecyclerView and
 * refresh layout, then starts a refresh. The refresh and load-more listeners set
 * isRefreshFromStart and start, then call getMsg, which posts a signed request carrying start and
 * limit. The success listener parses the reply into ApproveResult, replaces or extends
 * messageModelList, and advances start. The adapter reads that same shared list.
 */
package com.telrazo.ixlebex.community;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.community.animation.RecycleAnimation;
import com.telrazo.ixlebex.community.bean.CarFriendMessageModel;
import com.telrazo.ixlebex.community.view.CarFriendNewsItem;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.frg_approve)
public class ApproveFrg extends BaseFragment {
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    @ViewById(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    ClassicsFooter footerView;
    CarFriendNewsAdapter carFriendNewsAdapter;
    private ClassicsHeader mClassicsHeader;
    List<CarFriendMessageModel> messageModelList;
    /**
     * Offset sent as the "start" parameter. It is reset to 0 on pull-down and grows by limit after
     * each successful reply, so pages are requested at 0, 10, 20 and so on.
     */
    int start;
    /**
     * Page size. It is also the threshold in onResponse: a page shorter than this turns load-more
     * off.
     */
    int limit = 10;
    boolean isRefreshFromStart;      //是否是从消息列表的第一个刷新

    public static ApproveFrg build() {
        return new ApproveFrg_();
    }


    @AfterViews
    public void afterView() {
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This call comes after the SimpleDateFormat one, so this is the format the header keeps.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP,15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP,12);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new RecycleAnimation());
        carFriendNewsAdapter = new CarFriendNewsAdapter();
        recyclerView.setAdapter(carFriendNewsAdapter);
        // Load-more starts disabled. Only onResponse turns it on, and only after a full page
        // arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false); //是否启用纯滚动模式
        refreshLayout.setEnableOverScrollDrag(false);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayou) {
                // Without a user code no request is sent. The refresh is finished here so the
                // header does not stay in its refreshing state.
                if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().userCode)) {
                    isRefreshFromStart = true;
                    // Setting isRefreshFromStart makes onResponse replace the list rather than
                    // append to it, and start = 0 asks for the first page.
                    start = 0;
                    getMsg();
                } else {
                    refreshLayou.finishRefresh();
                }
            }
        });

        // 上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().userCode)) {
                    // start is left as the last success set it, so this requests the next page.
                    isRefreshFromStart = false;
                    getMsg();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });


        // Triggers the onRefresh listener above once the views exist, so the first page loads when
        // the fragment opens.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    public void getMsg() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // getParams runs when Volley builds the request body. It therefore reads start and limit
        // as they are at that moment.
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> sysParams = getSysParams("publishactivity.approve.list", "1.0", HttpTool.APP_CODE);
                // getMsg is only reached from listeners that have already checked getUserInfo() is
                // non-null.
                sysParams.put("session", getUserInfo().sessionID);
                sysParams.put("start", start + "");
                sysParams.put("limit", limit + "");
                // Called once every parameter is in the map, so sign sees the full set.
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }
        };
        // Tagging with the fragment lets the queue cancel this fragment's requests by tag.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                finishRefreshAndLoadMore();
                if (isRefreshFromStart) {
                    // A failed refresh has already set start to 0. Restoring it to the list size
                    // keeps load-more going from what is shown: with 20 items displayed, start
                    // becomes 20 rather than 0.
                    start = messageModelList == null ? 0 : messageModelList.size();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull())
                    return;
                // Runs before parsing, so the refresh or load animation closes even if parsing
                // fails.
                finishRefreshAndLoadMore();
                try {
                    // Malformed JSON throws JsonSyntaxException, which is caught below. In that
                    // case the list and start stay unchanged.
                    ApproveResult result = new Gson().fromJson(response, ApproveResult.class);
                    if (result.isSuccess()) {
                        // start advances by limit whatever the page held: a refresh returning 7
                        // items still leaves start at 10.
                        start = start + limit;

                        if (isRefreshFromStart) {     //如果是刷新，那么就要重置列表
                            // A null list becomes an empty one so the adapter shows its
                            // placeholder instead of nothing.
                            messageModelList = result.list;
                            if (messageModelList == null) {
                                messageModelList = new ArrayList<>();
                            }
                        } else {
                            if (result.list != null && result.list.size() > 0) {
                                if (messageModelList == null) {
                                    messageModelList = new ArrayList<>();
                                }
                                messageModelList.addAll(result.list);
                            } else {
                                // An empty page on load-more leaves the list untouched.
                                toastInfo("暂无更多数据");
                            }
                        }
                        carFriendNewsAdapter.notifyDataSetChanged();
                        // For example, 7 items is fewer than 10, so load-more is disabled. Exactly
                        // 10 keeps it enabled, so a final full page is followed by one more
                        // request that comes back empty.
                        if (result.list == null || result.list.size() < limit) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                    } else if (result.needToast()) {
                        // When the server reports failure, a message is shown only if needToast is
                        // true. Otherwise the failure is silent.
                        toastInfo(result.getErrorMsg());
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }


    /**
     * Called first in both response listeners. A delay of 0 closes whichever animation is running
     * at once.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading())//还在加载更多
            refreshLayout.finishLoadMore(0);//结束加载
        if (refreshLayout != null && refreshLayout.isRefreshing()) //刷新未结束
            refreshLayout.finishRefresh(0);//结束刷新
    }

    /**
     * Three states come from messageModelList: null gives no rows at all, an empty list gives one
     * placeholder row of type 0, and a non-empty list gives one message row of type 1 per item.
     * Every position in a given state shares the same view type.
     */
    public class CarFriendNewsAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemViewType(int position) {
            if (messageModelList == null)
                return -1;
            return messageModelList.size() == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 0) {
                // The view is inflated without a parent, so the layout params are set explicitly
                // after. MATCH_PARENT makes the placeholder fill the list.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.arround_empty_view, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                return new EmptyHolder(view);
            } else {
                CarFriendNewsItem item = CarFriendNewsItem.build(getActivity());
                RecyclerView.LayoutParams layoutParams1 = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10dp bottom margin separates consecutive message cards.
                layoutParams1.setMargins(0, 0, 0, DimenTool.dip2px(getActivity(), 10));
                item.setLayoutParams(layoutParams1);
                return new CarFriendNewHolder(item);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CarFriendNewHolder) {
                // position indexes the list directly. This holds because a message holder only
                // exists when the item count equals the list size.
                CarFriendMessageModel messageModel = messageModelList.get(position);
                ((CarFriendNewHolder) holder).item.setData(messageModel, 1);
            }
        }

        @Override
        public int getItemCount() {
            if (messageModelList == null)
                return 0;
            // For example, an empty list counts as 1 (the placeholder) and a list of 12 counts as
            // 12.
            return messageModelList.size() == 0 ? 1 : messageModelList.size();
        }


        public class EmptyHolder extends RecyclerView.ViewHolder {

            public EmptyHolder(View itemView) {
                super(itemView);
            }
        }

        public class CarFriendNewHolder extends RecyclerView.ViewHolder {
            CarFriendNewsItem item;
            TextView replyTv;

            public CarFriendNewHolder(CarFriendNewsItem itemView) {
                super(itemView);
                this.item = itemView;
                replyTv = itemView.findViewById(R.id.tv_reply);
                // The reply label of each card is hidden in this list.
                replyTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Gson fills this from the response body. Only list is read here, while isSuccess, needToast
     * and getErrorMsg come from RopResult.
     */
    public class ApproveResult extends RopResult {
        public List<CarFriendMessageModel> list;
        public int count;
        public long sum;
    }
}
