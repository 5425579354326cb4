/*
 * Shows the comment list for one news item and lets the user post a new comment. Both actions are
 * signed POST requests to HttpTool.OTHER_URL, queued through BaseVolley and tagged with the
 * fragment. The fields start, limit, isRefreshFromStart and commentList are shared between the
 * paging listeners and the adapter. Each response listener updates the list, the refresh layout
 * and the loading dialog. A successful post clears the input and reloads from offset 0, and that
 * reload's listener closes the dialog opened for the post.
 */
package com.telrazo.ixlebex.community;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.community.bean.CarNewsDetailComment;
import com.telrazo.ixlebex.community.request.CommentProtocolRequest;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.CommunityAgreementActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.fg_car_news_comment)
public class CarNewsCommentFrg extends BaseFragment {

    @ViewById
    TextView titleTv;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    EditText commentEt;
    @ViewById
    TextView commentTv;
    @ViewById
    View coverView;

    /**
     * limit is the page size sent to the server; start is the offset of the page being requested
     * and moves in steps of limit.
     */
    int limit = 10;
    int start;
    String newsTitle;
    String newsID;

    /**
     * Null until the first successful load; the adapter treats null and empty the same way.
     */
    List<CarNewsDetailComment> commentList;
    LoadingDialog loadingDialog;
    MyAdapter myAdapter;
    private ClassicsHeader mClassicsHeader;

    /**
     * Returns the generated subclass, because only that class wires up the annotated views and
     * click handlers.
     */
    public static CarNewsCommentFrg build() {
        return new CarNewsCommentFrg_();
    }

    /**
     * Chooses between replacing the list (true) and appending a page (false) in RequestOkListener,
     * and blocks the offset rollback on failure when true.
     */
    boolean isRefreshFromStart;

    @AfterViews
    public void afterView() {

        // Both values come from the hosting activity's intent, so every fragment in that activity
        // shows the same news item.
        newsTitle = getActivity().getIntent().getStringExtra("newsTitle");
        newsID = getActivity().getIntent().getStringExtra("newsID");
        if (!TextUtils.isEmpty(newsTitle)) {
            titleTv.setText(newsTitle);
        }
        SharedPreferences sp = getActivity().getSharedPreferences("goods_update_time",
                Activity.MODE_PRIVATE);
        // Zero means no refresh time has been stored yet, so the header shows the current time
        // instead.
        long time = sp.getLong("goodsUpateTime", 0);
        if (time == 0) {
            time = System.currentTimeMillis();
        }

        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);
        //布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // Load-more stays off until a page comes back full in RequestOkListener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        // The send button starts disabled and covered, and stays that way until the input holds
        // non-blank text.
        commentTv.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimming means whitespace-only input keeps the button disabled.
                if (!TextUtils.isEmpty(commentEt.getText().toString().trim())) {

                    commentTv.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                } else {
                    commentTv.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新时间保存到本地
                SharedPreferences sp = getActivity().getSharedPreferences("goods_update_time", Activity.MODE_PRIVATE);
                // Stores the refresh time that afterView reads back into the header the next time
                // this screen opens.
                sp.edit().putLong("goodsUpateTime", System.currentTimeMillis()).apply();
                isRefreshFromStart = true;
                start = 0;
                getCarNewsComment();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefreshFromStart = false;
                // Moves to the next page before the request is built; for example, start 0 becomes
                // 10, so comments 10 to 19 are asked for. The error paths undo this step.
                start += limit;
                getCarNewsComment();
            }
        });
        // Initial load: start is 0 and isRefreshFromStart is false, so the result goes through the
        // append branch, which creates commentList from null.
        getCarNewsComment();

    }

    @Click(R.id.commentTv)
    public void comment() {
        // Without a news ID there is nothing to attach the comment to, so the click is ignored
        // silently.
        if (TextUtils.isEmpty(newsID)) {
            return;
        }

        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        final String content = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastInfo("请输入评论内容！");
            return;
        }
        // The stored "protocol" value decides the flow. "yes" posts at once and "no" opens the
        // agreement page. An empty value asks the server through CommentProtocolRequest. Any other
        // value does nothing.
        SharedPreferences sp = getActivity().getSharedPreferences("protocol", Activity.MODE_PRIVATE);
        String loginData = sp.getString("protocol", "");
        if (TextUtils.isEmpty(loginData)) {
            CommentProtocolRequest mCodeRequest = new CommentProtocolRequest(getActivity());
            mCodeRequest.setQueryListener(new CommentProtocolRequest.QueryListener() {
                @Override
                public void queryListener(boolean isAgree) {
                    if (isAgree) {
                        comment(content, newsID);
                    } else {
                        Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                        intent.putExtra("url", "https://static.driverapp.example/docs/communityComment.html");
                        intent.putExtra("title", "社区评论服务协议及管理条例");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
                    }
                }
            });
            mCodeRequest.query();
        } else {
            if (loginData.equals("yes")) {
                comment(content, newsID);
            } else if (loginData.equals("no")) {
                Intent intent = CommunityAgreementActivity.intentBuilder(getActivity());
                intent.putExtra("url", "https://static.driverapp.example/docs/communityComment.html");
                intent.putExtra("title", "社区评论服务协议及管理条例");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
            }
        }

    }

    /**
     * Posts one comment. The loading dialog is created once and reused; it stays open after a
     * successful post until the follow-up list reload's listener dismisses it.
     */
    public void comment(final String comment, final String carNewsID) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("请稍后...");
        }
        loadingDialog.show();
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST, url, CommentRequestOkListener(),
                CommentRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getSysParams supplies the method name, version and app code; sign must run after
                // every business field is added, so the signature covers them all.
                Map<String, String> map = getSysParams("publishactivity.headline.comment.publish", "1.0", HttpTool.APP_CODE);
                map.put("newsid", carNewsID);
                map.put("commentcontent", comment);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        // 5 second timeout and zero retries, so Volley never sends the same comment twice after a
        // slow response.
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(5000, 0, 1f);
        // Tagging with the fragment lets all of its requests be cancelled together through the
        // queue's cancelAll(tag).
        mRequest.setTag(this);
        mRequest.setRetryPolicy(mPolicy);
        mRequestQueue.add(mRequest);

    }

    private Response.ErrorListener CommentRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When isNull() is true the listener returns before touching views or the dialog.
                if (isNull()) return;
                dismissDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

            }
        };
    }

    private StringRequest.MyListener<String> CommentRequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String data, Request<String> request) {
                if (isNull()) return;
                try {
                    RopStatusResult state = new Gson().fromJson(data, RopStatusResult.class);
                    // A post counts as done only when the envelope reports success and the state
                    // flag is true. Clearing the input disables the button again through the
                    // TextWatcher, and the reload starts again from offset 0.
                    if (state.isSuccess() && state.state) {


                        commentEt.setText("");
                        isRefreshFromStart = true;
                        start = 0;
                        getCarNewsComment();

                        toastInfo("评论成功");

                    } else if (state.isValidateSession()) {
                        // An expired session is handed to SessionHelper together with the failed
                        // request; the dialog is not dismissed on this branch.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (state.needToast()) {
                        dismissDialog();
                        toastInfo(state.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    dismissDialog();
                    e.printStackTrace();

                }
            }
        };
    }

    /**
     * Loads one page of comments. start, limit and newsID are read inside getParams, so they take
     * the values current when the request body is built, not when this method is called.
     */
    public void getCarNewsComment() {

        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = getSysParams("publishactivity.headline.comment.query", "1.0", HttpTool.APP_CODE);
                map.put("start", start + "");
                map.put("limit", limit + "");
                map.put("newsid", newsID);
                // querytype is sent as the fixed value "1".
                map.put("querytype", "1");
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        mRequest.setTag(this);

        mRequestQueue.add(mRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                // Both indicators are checked, because the failed request may have come from a
                // pull-refresh or a load-more.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(0);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(0);
                }
                dismissDialog();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
                // Undoes the offset step of a failed load-more; for example, start 20 goes back to
                // 10, so the next load-more asks for the same page again. The start >= limit guard
                // keeps start from going below 0.
                if (!isRefreshFromStart && start >= limit) {
                    start -= limit;
                }
                // The adapter is attached even on failure; with a null or empty list it reports
                // zero items.
                if (myAdapter == null) {
                    myAdapter = new MyAdapter();
                    recyclerView.setAdapter(myAdapter);
                }

                myAdapter.notifyDataSetChanged();
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String data, Request<String> request) {
                if (isNull()) return;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(0);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(0);
                }
                dismissDialog();

                try {
                    CarNewsCommentResult result = new Gson().fromJson(data, CarNewsCommentResult.class);
                    // Same rollback as the error listener, for a response that parsed but reports
                    // failure.
                    if (!result.isSuccess() && !isRefreshFromStart && start >= limit) {
                        start -= limit;
                    }
                    if (result.isSuccess()) {

                        // A refresh replaces the list outright, even with null. A load-more
                        // appends only a non-empty page, so an empty page leaves the existing rows
                        // alone.
                        if (isRefreshFromStart) {
                            commentList = result.list;
                        } else if (result.list != null && result.list.size() > 0) {
                            if (commentList == null) {
                                commentList = new ArrayList<>();
                            }
                            commentList.addAll(result.list);
                        }
                        // A short page means no more data; for example, 7 of 10 turns load-more
                        // off. Exactly 10 keeps it on, even if the next page turns out empty.
                        if (result.list == null || result.list.size() < limit) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter();
                            recyclerView.setAdapter(myAdapter);
                        }

                        myAdapter.notifyDataSetChanged();

                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }

            }
        };
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every listener can call
     * it without checking.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Renders one header row at position 0 followed by one row per comment.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        private static final int notEmptyType = 1;
        private static final int emptyType = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root layout params from XML, so full-width
            // params are set by hand.
            if (viewType == emptyType) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_arround_detail_middle, null);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return new MyEmptyHolder(view);
            }
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_car_news_comment, null);

            // The like icon and like count are hidden on every comment row.
            ImageView dzImage = (ImageView) view.findViewById(R.id.dz_image);
            TextView dzCountTv = (TextView) view.findViewById(R.id.dz_count_tv);
            dzImage.setVisibility(View.GONE);
            dzCountTv.setVisibility(View.GONE);

            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // position 0 is the header row, so comments are shifted by one
            if (holder instanceof MyHolder) {


                // Position 0 is the header, so adapter position 1 maps to commentList index 0.
                if (!TextUtils.isEmpty(commentList.get(position - 1).driverNick)) {
                    ((MyHolder) holder).userNickTv.setText(commentList.get(position - 1).driverNick);
                } else {
                    ((MyHolder) holder).userNickTv.setText("");
                }
                if (!TextUtils.isEmpty(commentList.get(position - 1).commentContent)) {
                    ((MyHolder) holder).contentTv.setText(commentList.get(position - 1).commentContent);
                } else {
                    ((MyHolder) holder).contentTv.setText("");
                }
                // commentTime is passed to TimeStamp.newInstanceHaomiao and shown in the
                // toStringByDate2 format.
                final TimeStamp timeStamp = TimeStamp.newInstanceHaomiao(commentList.
                        get(position - 1).commentTime);
                ((MyHolder) holder).timeTv.setText(timeStamp.toStringByDate2());

                // The avatar is fetched at 40dp square, with driver_logo as placeholder and error
                // image. An empty logo sets the default directly, so a recycled row never keeps
                // the previous user's picture.
                if (!TextUtils.isEmpty(commentList.get(position - 1).driverLogo)) {
                    BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(),
                            commentList.get(position - 1).driverLogo),
                            ImageLoader.getImageListener(((MyHolder) holder).touxiangImage,
                                    R.drawable.driver_logo, R.drawable.driver_logo),
                            DimenTool.dip2px(getActivity(), 40),
                            DimenTool.dip2px(getActivity(), 40));
                } else {
                    ((MyHolder) holder).touxiangImage.setImageResource(R.drawable.driver_logo);
                }


            }

        }

        @Override
        public int getItemCount() {
            // The header is counted only when there are comments; for example, 3 comments give 4
            // items, and none gives 0, so no header is shown.
            return commentList == null || commentList.size() == 0 ? 0 : commentList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            // Only the first position uses the header layout; every other position is a comment
            // row.
            if (position == 0) {
                return emptyType;
            }
            return notEmptyType;
        }

        /**
         * Looks up the views of a comment row once, when the holder is created.
         */
        public class MyHolder extends RecyclerView.ViewHolder {

            ImageView touxiangImage;
            View view;
            TextView contentTv;
            TextView timeTv;
            TextView userNickTv;

            public MyHolder(View itemView) {
                super(itemView);
                view = itemView;
                touxiangImage = (ImageView) view.findViewById(R.id.iv_tx);
                contentTv = (TextView) this.view.findViewById(R.id.contentTv);
                timeTv = (TextView) this.view.findViewById(R.id.timeTv);
                // The time field is hidden for every row, so the text set in onBindViewHolder is
                // not displayed.
                timeTv.setVisibility(View.GONE);
                userNickTv = (TextView) this.view.findViewById(R.id.tv_userNick);
            }
        }

        /**
         * Configures the header row once: the empty-state view is hidden, the title is fixed, and
         * the row gets 12dp left and 8dp top padding.
         */
        public class MyEmptyHolder extends RecyclerView.ViewHolder {
            View view;
            LinearLayout parentLv;
            View emptyView;
            TextView headTv;

            public MyEmptyHolder(View itemView) {
                super(itemView);
                view = itemView;
                emptyView = view.findViewById(R.id.v_empty);
                emptyView.setVisibility(View.GONE);
                headTv = (TextView) view.findViewById(R.id.tv_head);
                headTv.setText("我的留言");
                parentLv = (LinearLayout) view.findViewById(R.id.lv_parent);
                parentLv.setPadding(DimenTool.dip2px(getActivity(), 12), DimenTool.dip2px(getActivity(), 8), 0, 0);

            }
        }
    }

    /**
     * Gson fills these fields from the query response; only list is read in this fragment.
     */
    public class CarNewsCommentResult extends RopResult {
        public List<CarNewsDetailComment> list;
        public int count;
        public long sum;

    }
}
