/*
 * Shows the signed-in user's own car-friend topic posts in a paged list with pull-to-refresh and
 * load-more, and lets the user delete a post or open the publish screen. A refresh first asks
 * LocationUtil for a position, and its callback calls getCarFriend; load-more calls getCarFriend
 * directly. Both paths share the start offset and the isRefreshFromStart flag, which the success
 * and error listeners read to either replace sayList or append to it. The adapter reads sayList
 * directly and shows a single placeholder row when the list is empty. Activity results with codes
 * 100 and 110 update one post's counts or trigger a fresh refresh.
 */
package com.telrazo.ixlebex.community;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.hjq.toast.ToastUtils;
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
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.view.CarFriendSaidItem;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.main.activity.PublishCarFriendSaidActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.LocationUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.frg_my_car_friend)
public class MyCarFriendFrg extends BaseFragment {

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;
    @ViewById(R.id.smartly)
    SmartRefreshLayout refreshLayout;
    /**
     * Created in afterView and only safe to use after views are injected, since the network
     * listeners call notify methods on it.
     */
    MyCarFriendAdapter myCarFriendAdapter;
    ClassicsFooter footerView;
    LinearLayoutManager linearLayoutManager;

    /**
     * null means nothing has loaded yet, so the adapter shows no rows; an empty list means the
     * server returned nothing, so the adapter shows one placeholder row.
     */
    List<CarFriendSay> sayList;

    /**
     * Offset sent as "start" for the next page; reset to 0 on refresh and advanced by limit after
     * each successful response.
     */
    int start;
    int limit = 10;
    LocationUtil locationUtil;
    /**
     * Stays 0.0 until a location fix succeeds, and keeps the last good fix when a later attempt
     * fails.
     */
    double lat;
    double lon;

    /**
     * True while a pull-to-refresh is in flight, so the response replaces sayList instead of
     * appending to it.
     */
    boolean isRefreshFromStart;

    private ClassicsHeader mClassicsHeader;

    /**
     * Returns the generated subclass, because only that subclass performs the view injection this
     * class depends on.
     */
    public static MyCarFriendFrg build() {
        return new MyCarFriendFrg_();
    }

    @AfterViews
    public void afterView(){
        // The cast assumes the layout's refresh header is a ClassicsHeader.
        mClassicsHeader = (ClassicsHeader)refreshLayout.getRefreshHeader();
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        /**系统下拉刷新时间display*/
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mClassicsHeader.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 15);
        mClassicsHeader.setTextSizeTime(TypedValue.COMPLEX_UNIT_DIP, 12);
        linearLayoutManager =  new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        myCarFriendAdapter = new MyCarFriendAdapter();
        RecycleAnimation recycleAnimation = new RecycleAnimation();
        recycleAnimation.setAddDuration(500);
        recyclerView.setItemAnimator(recycleAnimation);
        recyclerView.setAdapter(myCarFriendAdapter);

        // While the list is moving, items are bound with isScrolling true; once it goes idle, the
        // whole list is rebound so every visible item sees the idle state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    //改变scrolling的状态
                    myCarFriendAdapter.setScrolling(false);
                    //更新数据
                    myCarFriendAdapter.notifyDataSetChanged();
                } else {
                    //改变scrolling的状态
                    myCarFriendAdapter.setScrolling(true);
                }
            }
        });

        // Load-more starts off and is turned on only by a response that returns a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a signed-in user code there is nothing to request, so the spinner is
                // stopped at once; otherwise it would stay visible.
                if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().userCode)) {
                    refreshLayout.finishRefresh();
                    return;
                }
                start = 0;
                isRefreshFromStart = true;
                // The first refresh creates the location helper; later refreshes reuse it and only
                // restart it.
                if (locationUtil == null) {
                    startLocation();
                } else {
                    locationUtil.startLocation();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().userCode)) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                isRefreshFromStart = false;
                getCarFriend();
            }
        });

        // Starts a refresh once the views are ready, which runs the onRefresh listener above and
        // so loads the first page.
        refreshLayout.autoRefresh(400, 400, 1);
    }

    public void startLocation(){
        locationUtil = new LocationUtil(getActivity());
        locationUtil.setLocationListener(new LocationUtil.LocationListener() {
            @Override
            public void location(boolean isSuccess, double lat, double lon, String address) {
                if (isSuccess) {
                    MyCarFriendFrg.this.lat = lat;
                    MyCarFriendFrg.this.lon = lon;
                }
                getCarFriend();
            }
        });
        locationUtil.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper only exists once a refresh has run, so it is released only when it was
        // created.
        if (locationUtil != null) {
            locationUtil.onDestoy();
        }
    }

    public class MyCarFriendAdapter extends RecyclerView.Adapter{
        boolean isScrolling;
        public void setScrolling(boolean scrolling) {
            isScrolling = scrolling;
        }
        /**
         * Returns -1 before any load, 0 for the empty placeholder, and 1 for real posts; every row
         * in the list shares the same type.
         */
        public int getItemViewType(int position) {
            return sayList == null ? -1 : sayList.size() == 0 ? 0 : 1;
        }

        @NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                // Inflated with a null parent, so no parent layout params apply and the
                // match-parent size has to be set by hand on the next line.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_my_car_friend_empty, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder = new EmptyHolder(view);
            } else {
                CarFriendSaidItem carFriendSaidItem = CarFriendSaidItem.build(getActivity());
                // The delete icon is shown because every post here belongs to the current user.
                carFriendSaidItem.setCarDeleteIvVisible(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10dp bottom margin separates consecutive posts.
                layoutParams.setMargins(0, 0, 0, DimenTool.dip2px(getActivity(), 10));
                carFriendSaidItem.setLayoutParams(layoutParams);
                holder = new MyCarFriendHolder(carFriendSaidItem);
            }
            return holder;
        }

        public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmptyHolder) {
                ((EmptyHolder) holder).publishTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = PublishCarFriendSaidActivity.intentBuilder(getActivity());
                        startActivityForResult(intent, 110);
                    }
                });
            } else if (holder instanceof MyCarFriendHolder) {
                MyCarFriendHolder myCarFriendHolder = (MyCarFriendHolder)holder;
                //将scrolling的状态通知给CarFriendSaidItem
                myCarFriendHolder.item.setIsScroll(isScrolling);
                myCarFriendHolder.item.setData(sayList.get(position), getActivity(), position);
                myCarFriendHolder.item.setFrg(MyCarFriendFrg.this, position);
                myCarFriendHolder.item.setDeleteListener(new CarFriendSaidItem.DeleteListener() {
                    @Override
                    public void deleteListener(int currentPosition) {
                        // The topic id comes from the position the item reports, while the removal
                        // index is the holder's current adapter position, taken at click time.
                        delete("" + sayList.get(currentPosition).id, holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example: a null list gives 0 rows, an empty list gives 1 placeholder row, and 7
            // posts give 7 rows.
            return sayList == null ? 0 : sayList.size() == 0 ? 1 : sayList.size();
        }

        public class EmptyHolder extends RecyclerView.ViewHolder{
            TextView publishTv;
            public EmptyHolder(View view) {
                super(view);
                publishTv = view.findViewById(R.id.iv_publish);
            }
        }

        public class MyCarFriendHolder extends RecyclerView.ViewHolder{
            CarFriendSaidItem item;
            public MyCarFriendHolder(View view) {
                super(view);
                // Only used with views built from CarFriendSaidItem in onCreateViewHolder, so the
                // cast holds.
                item = (CarFriendSaidItem)view;
            }
        }
    }


    //车友朋友圈--获取车友话题列表
    public void getCarFriend(){
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // Both callbacks are created per request but read shared fields such as isRefreshFromStart
        // only when the response arrives.
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request, so start, limit, lat and lon
                // are read at send time, not when the request is built.
                Map<String, String> params = getSysParams("publishactivity.topic.list",
                        "1.0", HttpTool.APP_CODE);
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                // The coordinates are sent as text; before any fix they go out as "0.0".
                params.put("lon", "" + lon);
                params.put("lat", "" + lat);
                params.put("creatorCode", getUserInfo().userCode);
                params.put("session", getUserInfo().sessionID);
                // Signing is the last step, after every request parameter is already in the map.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets the queue find this fragment's requests by that tag.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when isNull() reports true, so no views or fields are touched.
                if (isNull())
                    return;
                finishRefreshAndLoadMore();
                if (isRefreshFromStart) {
                    // A failed refresh sets start back to the number of loaded posts so the next
                    // load-more continues after them; for example, with 20 posts loaded, start
                    // goes from 0 back to 20.
                    start = sayList == null ? 0 : sayList.size();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (isNull())
                    return;
                // Spinners are stopped before parsing, so they also stop when the body fails to
                // parse.
                finishRefreshAndLoadMore();
                try {
                    Gson gson = new Gson();
                    CarFriendSayResult carFriendSayResult = gson.fromJson(s, CarFriendSayResult.class);
                    if (carFriendSayResult.isSuccess()) {
                        // The offset grows by limit, not by the number of rows received; for
                        // example, pages of 10 and then 4 move start from 0 to 10 and then to 20.
                        start += limit;
                        if (isRefreshFromStart){
                            sayList = carFriendSayResult.list;
                            // A success with no list becomes an empty list, so the placeholder row
                            // appears instead of nothing.
                            if (sayList == null)
                                sayList = new ArrayList<>();
                        } else {
                            // An empty load-more page leaves sayList unchanged and only shows the
                            // no-more-data toast.
                            if (carFriendSayResult.list != null && carFriendSayResult.list.size() > 0) {
                                if (sayList == null){
                                    sayList = new ArrayList<>();
                                }
                                sayList.addAll(carFriendSayResult.list);
                            } else {
                                toastInfo("暂无更多数据");
                            }
                        }
                        myCarFriendAdapter.notifyDataSetChanged();
                        // A short page, such as 4 rows with a limit of 10, turns load-more off; a
                        // full page of 10 turns it on again.
                        if (carFriendSayResult.list == null || carFriendSayResult.list.size() < limit) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    } else {
                        // On failure, a toast is shown only when the result says it needs one; the
                        // list and offset stay unchanged.
                        if (carFriendSayResult.needToast()){
                            toastInfo(carFriendSayResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Gson fills this from the list response; only list is read here, while count and sum are
     * parsed but unused in this class.
     */
    public class CarFriendSayResult extends RopResult{
        public int count;
        public long sum;
        public List<CarFriendSay> list;
    }

    /**
     * Each spinner is finished with no delay, and only if it is currently active.
     */
    public void finishRefreshAndLoadMore() {
        if (refreshLayout != null) {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore(0);
            }
        }

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(0);
            }
        }
    }

    //卡友朋友圈--删除车友话题
    public void delete(String topicId, int position){
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // The position is captured by the success listener so the same row is removed when the
        // reply arrives.
        RopStringRequest deleteStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, DeleteRequestOkListener(position), DeleteRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.topic.delete",
                        "1.0", HttpTool.APP_CODE);
                // Only the topic id and session are sent; the server identifies the post by its id
                // alone.
                params.put("topicId", topicId);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        deleteStringRequest.setTag(this);
        requestQueue.add(deleteStringRequest);
    }

    private Response.ErrorListener DeleteRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                // Delete errors are shown with ToastUtils directly rather than toastInfo.
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> DeleteRequestOkListener(final int position){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                if (isNull())
                    return;
                try {
                    Gson gson = new Gson();
                    RopResult ropResult = gson.fromJson(s, RopResult.class);
                    if (ropResult.isSuccess()){
                        showDeleteSuccessDialog();
                        // The post is removed only after the server reports success, so a failed
                        // delete leaves the list as it was.
                        sayList.remove(position);
                        myCarFriendAdapter.notifyItemRemoved(position);
                        // The range change rebinds the rows after the removed one, so each item
                        // receives its new position through setData and setFrg.
                        myCarFriendAdapter.notifyItemRangeChanged(position, myCarFriendAdapter.getItemCount());
                    } else {
                        if (ropResult.needToast()) {
                            ToastUtils.show(ropResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 100 carries the index of one post and its new approval and comment
        // counts, all defaulting to -1 when absent.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null){
                int currentPosition = data.getIntExtra("currentIndex", -1);
                int approvalCn = data.getIntExtra("approvalCn", -1);
                int commentCn = data.getIntExtra("commentCn", -1);
                // A missing index (-1) means no post is changed; the counts are stored as
                // received, which may be -1.
                if (currentPosition != -1) {
                    sayList.get(currentPosition).approvalCn = approvalCn;
                    sayList.get(currentPosition).commentCn = commentCn;
                    myCarFriendAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 110 && resultCode == 110) {
            //刷新页面
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Builds a new dialog for each successful delete.
     */
    public void showDeleteSuccessDialog() {
        CenterHintDialog centerHintDialog = new CenterHintDialog(getActivity());
        centerHintDialog.show();
    }
}
