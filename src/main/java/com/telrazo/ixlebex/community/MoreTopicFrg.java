/*
 * Shows a ranked list of topics fetched with one signed POST request. Tapping a topic either
 * returns it to the calling activity or opens its detail screen. afterView reads the isAdd extra,
 * sets up the pull-to-refresh header and the RecyclerView, then starts an automatic refresh. The
 * refresh listener calls getTopic, whose success or error listener ends the refresh and then
 * either fills topicModelList or shows a toast. TopicAdapter reads topicModelList directly, so
 * that shared field decides whether the list shows nothing, a single empty placeholder or one row
 * per topic.
 */
package com.telrazo.ixlebex.community;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.community.bean.TopicModel;
import com.telrazo.ixlebex.main.activity.TopicDetailActivity;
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

@EFragment(R.layout.frg_more_topic)
public class MoreTopicFrg extends BaseFragment {

    public static MoreTopicFrg build() {
        return new MoreTopicFrg_();
    }

    @ViewById
    TextView hintTv;

    /**
     * Copied from the host activity's isAdd intent extra. When true, the hint is shown and a tap
     * hands the topic back as an activity result instead of opening its detail page.
     */
    boolean isAdd;

    @ViewById
    ClassicsFooter footerView;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SmartRefreshLayout refreshLayout;

    LinearLayoutManager linearLayoutManager;
    TopicAdapter topicAdapter;

    /**
     * Null until the first successful response, which makes the adapter show zero rows. After that
     * it is not null, because a missing list is replaced with an empty one.
     */
    List<TopicModel> topicModelList;

    private ClassicsHeader mClassicsHeader;

    @AfterViews
    public void afterView() {
        isAdd = getActivity().getIntent().getBooleanExtra("isAdd", false);
        if (isAdd) {
            hintTv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.GONE);
        }
        // The cast assumes the layout's refresh header is a ClassicsHeader; any other header type
        // throws ClassCastException here.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        topicAdapter = new TopicAdapter();
        recyclerView.setAdapter(topicAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getTopic();
            }
        });
        // Only pull-down refresh is turned on and load-more stays off, so finishRefreshAndLoadMore
        // normally has just a refresh to end.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);
        // Starts a refresh without user input, which fires onRefresh and so makes the first
        // getTopic call.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    /**
     * Queues one POST to HttpTool.OTHER_URL, with the response handled by RequestOkListener or
     * RequestErrorListener. The request is tagged with this fragment so it can be cancelled from
     * the queue by that tag.
     */
    public void getTopic() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for the parameters only when it sends the request. They start as
                // system params for publishactivity.subject.list version 1.0, then count and
                // session are added, and sign is called only after every other entry is in the
                // map.
                Map<String, String> map = getSysParams("publishactivity.subject.list", "1.0", HttpTool.APP_CODE);
                map.put("count", "0");
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Returns early when isNull() reports true, skipping both the refresh reset and
                // the toast.
                if (isNull()) {
                    return;
                }
                // Ends the refresh on failure as well, so the header does not stay in its
                // refreshing state.
                finishRefreshAndLoadMore();
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }


    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String query, Request<String> request) {
                if (isNull()) {
                    return;
                }
                finishRefreshAndLoadMore();
                try {
                    MoreTopicResult result = new Gson().fromJson(query, MoreTopicResult.class);
                    if (result.isSuccess()) {
                        // Replaces the list instead of appending to it. A null list from the
                        // server becomes empty, so the adapter then shows its single empty
                        // placeholder.
                        topicModelList = result.list;
                        if (topicModelList == null) {
                            topicModelList = new ArrayList<>();
                        }
                        topicAdapter.notifyDataSetChanged();
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Wraps the parse exception in a VolleyError so the toast text comes from the
                    // same message helper used for network errors.
                    toastInfo(VolleyErrorHelper.getMessage(new VolleyError(e), getActivity()));
                }
            }
        };
    }

    /**
     * Each active state is finished with zero delay. The null checks cover calls made while
     * refreshLayout is not set.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    /**
     * Gson target for the response body. Only list is read in this fragment, while the success
     * check and error text come from RopResult.
     */
    public class MoreTopicResult extends RopResult {
        public int count;
        public long sum;
        public List<TopicModel> list;

    }


    public class TopicAdapter extends RecyclerView.Adapter {

        /**
         * The view type encodes list state: -2 means no data yet, -1 means the list loaded but is
         * empty, and 0 means a topic row. With a null list getItemCount is 0, so -2 is not
         * expected to reach view creation.
         */
        @Override
        public int getItemViewType(int position) {
            if (topicModelList == null) {
                return -2;
            }
            if (topicModelList.size() == 0) {
                return -1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type -1 inflates the full-size empty view. Every other type gets a topic row 52dp
            // high, converted to pixels by DimenTool.dip2px.
            if (viewType == -1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.arround_empty_view, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new EmptyHolder(view);
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 52)));
            return new TopicHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // EmptyHolder is left unbound, so only topic rows get text, rank styling and a click
            // listener.
            if (holder instanceof TopicHolder) {
                TopicHolder holder2 = (TopicHolder) holder;
                // The rank shown starts at one, so position 0 displays 1.
                holder2.indexTv.setText((position + 1) + "");
                holder2.topicTv.setText(topicModelList.get(position).title);
                holder2.parentLv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdd) {
                            Intent intent = new Intent();
                            // Reads holder.getAdapterPosition() when the tap happens rather than
                            // using the captured position, so the listener follows the row if
                            // items shift after binding.
                            intent.putExtra("ht", topicModelList.get(holder.getAdapterPosition()).title);
                            intent.putExtra("htID", topicModelList.get(holder.getAdapterPosition()).id);
                            // Hands back result code 100 with the extras ht (the title) and htID
                            // (the id), then closes the activity.
                            getActivity().setResult(100, intent);
                            getActivity().finish();
                        } else {
                            Intent intent = TopicDetailActivity.intentBuilder(getActivity());
                            intent.putExtra("topicModel", topicModelList.get(holder.getAdapterPosition()));
                            startActivity(intent);
                        }
                    }
                });
                // Positions 0 to 2 get a bold 21sp index in one color, and all other rows get a
                // regular 18sp index in another. Setting both branches each time also resets the
                // styling on recycled holders.
                if (position <= 2) {
                    holder2.indexTv.setTextColor(0xFFF35856);
                    holder2.indexTv.setTypeface(Typeface.DEFAULT_BOLD);
                    holder2.indexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                } else {
                    holder2.indexTv.setTextColor(0xFF01D28E);
                    holder2.indexTv.setTypeface(Typeface.DEFAULT);
                    holder2.indexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Null means no response yet and shows nothing. An empty list counts as one item so
            // the placeholder appears. Otherwise there is one row per topic, so 5 topics give 5
            // rows.
            if (topicModelList == null) {
                return 0;
            }
            if (topicModelList.size() == 0) {
                return 1;
            }
            return topicModelList.size();
        }

        /**
         * Looks up the rank, container and title views once per holder, so binding does not search
         * the row again.
         */
        public class TopicHolder extends RecyclerView.ViewHolder {
            TextView indexTv;
            LinearLayout parentLv;
            TextView topicTv;

            public TopicHolder(View itemView) {
                super(itemView);
                indexTv = itemView.findViewById(R.id.tv_index);
                parentLv = itemView.findViewById(R.id.lv_parent);
                topicTv = itemView.findViewById(R.id.tv_topic);
            }
        }

        public class EmptyHolder extends RecyclerView.ViewHolder {

            public EmptyHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
