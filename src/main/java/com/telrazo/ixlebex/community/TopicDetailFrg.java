/*
 * Shows one topic as a banner row followed by a paged list of posts, which are fetched from the
 * server with signed Volley POST requests. afterView reads the topic from the host activity's
 * intent, sets up the refresh layout and starts a refresh. Both pull-down and load-more call
 * getCarFriend. The success listener then replaces or extends carFriendSays and advances start.
 * The adapter reads carFriendSays directly, so the list, start and isRefreshFromStart are state
 * shared across the listeners, the adapter and onActivityResult.
 */
package com.telrazo.ixlebex.community;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.bean.TopicModel;
import com.telrazo.ixlebex.community.view.CarFriendSaidItem;
import com.telrazo.ixlebex.main.activity.CarFriendDetailActivity;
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

@EFragment(R.layout.frg_topic_detail)
public class TopicDetailFrg extends BaseFragment {

    /**
     * Read from the "topicModel" intent extra; when it is null, refresh and load-more finish at
     * once without a request and the banner has no title.
     */
    TopicModel topicModel;

    @ViewById
    SmartRefreshLayout refreshLayout;


    @ViewById
    RecyclerView recyclerView;

    LinearLayoutManager linearLayoutManager;
    @ViewById
    ClassicsFooter footerView;

    /**
     * Computed in afterView: 215 dp converted to pixels.
     */
    int signleImageWidth;
    /**
     * One third of the screen width after subtracting 60 dp; for example, on a 1080 px screen
     * where 60 dp is 180 px, each is 300 px.
     */
    int duplicateImageWidth;
    /**
     * 10 dp in pixels, used as the bottom margin under each post row.
     */
    int itemDistance;

    private ClassicsHeader mClassicsHeader;

    TopicDetailAdapter topicAdapter;

    /**
     * Offset sent with the next request: reset to 0 by pull-down refresh and raised by limit after
     * each successful response.
     */
    int start;//起始下标 包含
    int limit = 10;//一次获取的数据条数
    /**
     * Set by the refresh and load-more listeners just before a request; the response and error
     * listeners read it to choose between replacing and appending.
     */
    boolean isRefreshFromStart;//刷新数据清除以前的数据
    /**
     * Stays null until the first successful response; the adapter treats null (banner only)
     * differently from empty (banner plus placeholder).
     */
    List<CarFriendSay> carFriendSays;

    /**
     * Returns the generated subclass, not this class, so that views get bound.
     */
    public static TopicDetailFrg build() {
        return new TopicDetailFrg_();
    }

    /**
     * Runs once the layout's views are bound; it ends by triggering the first load.
     */
    @AfterViews
    public void afterView() {
        topicModel = getActivity().getIntent().getParcelableExtra("topicModel");

        signleImageWidth = DimenTool.dip2px(getActivity(), 215);
        duplicateImageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 60)) / 3;
        itemDistance = DimenTool.dip2px(getActivity(), 10);
        //下拉刷新
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        //主标题大小
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        topicAdapter = new TopicDetailAdapter();
        recyclerView.setAdapter(topicAdapter);

        //设置启用上拉加载
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setEnablePureScrollMode(false);//禁用纯滚动模式
        refreshLayout.setEnableOverScrollDrag(false);//禁止越界拖动
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a topic there is no subject id to query, so the header is closed to stop
                // the spinner.
                if (topicModel == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // A pull-down always reloads from the first page and marks the response to replace
                // the current list.
                isRefreshFromStart = true;
                start = 0;
                getCarFriend(topicModel.id + "");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (topicModel == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // start is left as the previous success set it, so this requests the next page.
                isRefreshFromStart = false;
                getCarFriend(topicModel.id + "");
            }
        });
        // Starts a refresh from code, which runs the onRefresh listener above and loads the first
        // page.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    /**
     * start and limit are read inside getParams, which Volley calls when it builds the body, so
     * they hold the values current at send time.
     */
    public void getCarFriend(final String subjectId) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest ropStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // sign runs after every business parameter is added, so it covers the full map.
                Map<String, String> params = getSysParams("publishactivity.topic.list", "1.0", HttpTool.APP_CODE);
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("subjectId", "" + subjectId);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tags the request with this fragment so the queue can match it by tag.
        ropStringRequest.setTag(this);
        requestQueue.add(ropStringRequest);
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                // Responses that arrive when isNull() is true are dropped before any view is
                // touched.
                if (isNull()) {
                    return;
                }
                // Spinners are closed before parsing, so they stop even when the body fails to
                // parse or reports failure.
                finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    CarFriendSayResult result = gson.fromJson(s, CarFriendSayResult.class);
                    if (result.isSuccess()) {
                        // Advances by the page size, not by the rows received: from 0 with limit
                        // 10 the next load-more asks for start=10.
                        start = start + limit;
                        // Refresh replaces the list; a null page becomes an empty list so the
                        // adapter shows the placeholder instead of the banner alone.
                        if (isRefreshFromStart) {
                            carFriendSays = result.list;
                            if (carFriendSays == null) {
                                carFriendSays = new ArrayList<>();
                            }
                        } else {
                            // Load-more appends only a non-empty page; an empty one shows the
                            // no-more-data toast and leaves the list as it is.
                            if (result.list != null && result.list.size() > 0) {
                                if (carFriendSays == null) {
                                    carFriendSays = new ArrayList<>();
                                }
                                carFriendSays.addAll(result.list);
                            } else {
                                toastInfo("暂无更多数据");
                            }

                        }
                        topicAdapter.notifyDataSetChanged();

                        // A full page (at least limit rows) keeps load-more on; a short one, e.g.
                        // 7 of 10, turns it off until a later full page turns it back on.
                        if (result.list != null && result.list.size() >= limit) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        // Failed results show their error message only when needToast allows it.
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A body that isn't valid JSON is only logged, so the list and start stay as
                    // they were.
                    e.printStackTrace();
                }
            }
        };
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isNull()) {
                    return;
                }
                finishRefreshAndLoadMore();
                // A failed refresh had already set start to 0; this puts it back to the number of
                // rows held, e.g. 20, so a later load-more continues after them. Failed load-mores
                // never changed start.
                if (isRefreshFromStart) {
                    start = carFriendSays == null ? 0 : carFriendSays.size();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Closes whichever of the footer and header is active, without delay.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null && refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request and result code 100 and an Intent are applied.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            // currentIndex is an index into carFriendSays (adapter position minus one); -1 means
            // the extra was absent and nothing changes.
            int currentIndex = data.getIntExtra("currentIndex", -1);
            int approvalCn = data.getIntExtra("approvalCn", -1);
            int commentCn = data.getIntExtra("commentCn", -1);
            if (currentIndex != -1) {
                carFriendSays.get(currentIndex).approvalCn = approvalCn;
                carFriendSays.get(currentIndex).commentCn = commentCn;
                topicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row 0 is always the topic banner; the rows after it are posts, or a single placeholder when
     * the list is empty.
     */
    public class TopicDetailAdapter extends RecyclerView.Adapter {

        public class TopicDetailTopHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public TopicDetailTopHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }

        public class TopicDetailHolder extends RecyclerView.ViewHolder {
            CarFriendSaidItem item;

            public TopicDetailHolder(View itemView) {
                super(itemView);
                item = (CarFriendSaidItem) itemView;

            }
        }

        public class EmptyHolder extends RecyclerView.ViewHolder {

            public EmptyHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Types: 0 banner, 1 post, -1 empty placeholder. When the list is null, getItemCount gives
         * one row, so only position 0 is asked.
         */
        @Override
        public int getItemViewType(int position) {
            if (carFriendSays == null) {
                return 0;
            } else {
                if (position == 0) {
                    return 0;
                } else {
                    if (carFriendSays.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The placeholder is sized to fill the rest of the screen: real screen height minus
            // 140 dp, the status bar and the navigation bar.
            if (viewType == -1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.arround_empty_view, null);
                int bodyHeight = DimenTool.getScreenRealHeight(getActivity()) - DimenTool.dip2px(getActivity(), 140) - BaseFragment.getStatusBarHeight(getActivity()) - DimenTool.getNavigationBarHeight(getActivity());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, bodyHeight));
                return new EmptyHolder(view);
            } else if (viewType == 0) {
                // Banner is 90 dp tall, with the title framed by '#' marks; its background
                // resource is replaced by a gradient in onBindViewHolder.
                TextView textView = new TextView(getActivity());
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 90));
                if (topicModel != null) {
                    textView.setText("#" + topicModel.title + "#");
                }
                textView.setLayoutParams(params);
                textView.setTextColor(Color.WHITE);//设置字体颜色
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);//设置字体大小
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.topic_background);
                return new TopicDetailTopHolder(textView);
            } else {
                // Clicking a post opens CarFriendDetailActivity; this listener adds no extras to
                // the intent.
                CarFriendSaidItem carFriendSaidItem = CarFriendSaidItem.build(getActivity());
                carFriendSaidItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CarFriendDetailActivity.intentBuilder(getActivity());
                        startActivity(intent);
                    }
                });
                // The bottom margin of itemDistance spaces consecutive posts.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, itemDistance);
                carFriendSaidItem.setLayoutParams(params);
                return new TopicDetailHolder(carFriendSaidItem);
            }


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position 0 is the banner, so position 3 maps to carFriendSays index 2; the same
            // index is given to the item for later result handling.
            if (holder instanceof TopicDetailHolder) {
                ((TopicDetailHolder) holder).item.setFrg(TopicDetailFrg.this, position - 1);
                ((TopicDetailHolder) holder).item.setData(carFriendSays.get(position - 1), getActivity(), position - 1);
            } else if (holder instanceof TopicDetailTopHolder) {

                // The banner gradient runs left to right using the topic's bgColor, or the default
                // pair when there is no topic.
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getGradientColor(topicModel != null ? topicModel.bgColor : null));
                ((TopicDetailTopHolder) holder).textView.setBackground(drawable);
            }
        }

        @Override
        public int getItemCount() {
            // Counts: null list gives 1 (banner), empty gives 2 (banner plus placeholder), n rows
            // give n + 1.
            if (carFriendSays == null) {
                return 1;
            } else {
                if (carFriendSays.size() == 0) {
                    return 2;
                } else {
                    return carFriendSays.size() + 1;
                }
            }
        }

        /**
         * Expects "start-end", e.g. "#FF0000-#0000FF", split on '-'. An empty string, or one that
         * doesn't split into exactly two parts, falls back to the default blue-to-violet pair.
         */
        public int[] getGradientColor(String colorString) {
            if (TextUtils.isEmpty(colorString)) {
                return new int[]{Color.parseColor("#4078F5"), Color.parseColor("#A59BFE")};
            }
            int[] temp = new int[2];
            String[] split = colorString.split("-");
            if (split.length == 2) {
                temp[0] = Color.parseColor(split[0]);
                temp[1] = Color.parseColor(split[1]);
                return temp;
            }
            temp[0] = Color.parseColor("#4078F5");
            temp[1] = Color.parseColor("#A59BFE");
            return temp;
        }
    }

    /**
     * Gson target for a page response: list holds the page's posts, and the success flag and error
     * message come through RopResult's methods.
     */
    public class CarFriendSayResult extends RopResult {
        public List<CarFriendSay> list;
        public int count;
        public long sum;


    }

}
