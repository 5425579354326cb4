/*
 * Shows a pull-to-refresh list of groups fetched from a signed Volley POST, either to open a
 * group's details or, when the host activity's intent carries a message, to forward that message
 * to the chosen group. The refresh and load-more listeners set the paging offset and the
 * isRefreshFromStart flag before calling getGroup. The success and error listeners read these to
 * decide whether to replace or append the rows and whether to roll the offset back. The adapter
 * reads the shared list field directly, so every change to it is followed by notifyDataSetChanged.
 * Screens opened with request code 119 trigger a delayed refresh when they return result 119.
 */
package com.telrazo.ixlebex.pub.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.CompanyModel;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dialog.EditContentDialog;
import com.telrazo.ixlebex.group.frg.GroupFrg;
import com.telrazo.ixlebex.group.frg.MessageSendHelper;
import com.telrazo.ixlebex.item.GroupListItem;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.main.activity.InviteSendMsgActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.CreateTalkService;
import com.telrazo.ixlebex.util.DynamicTimeFormat;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.frg_group_list)
public class GroupListFrg extends BaseFragment {

    public long lastUpdateTime;

    @ViewById
    RecyclerView recyclerView;
    /**
     * Created in afterView and never replaced, unlike adapter, which the success listener rebuilds
     * if it is null.
     */
    LinearLayoutManager linearLayoutManager;
    MyAdapter adapter;
    @ViewById
    SmartRefreshLayout refreshLayout;
    /**
     * Shared between the network callbacks, setAdapter and the adapter; it is replaced on a
     * refresh from start and appended to on load-more.
     */
    List<CompanyModel> list;
    boolean isFirstLoad;
    /**
     * True for a refresh from offset 0, false for load-more; a load-more that fails undoes its
     * offset step, while a failed full refresh leaves start at 0.
     */
    public boolean isRefreshFromStart = false;

    private ClassicsHeader mClassicsHeader;

    public class RefreshSearchEvent {

    }

    /**
     * start is the paging offset sent to the server and limit is the page size; load-more steps
     * start forward by limit.
     */
    int start, limit = 5000;

    String type, userCode;

    /**
     * Read from the host activity's intent; when non-null, tapping a row forwards it instead of
     * opening group details.
     */
    private Message message;

    public static GroupListFrg build(String type) {
        GroupListFrg frg = new GroupListFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterView() {

        list = new ArrayList<>();

        type = getArguments().getString("type");
        if (getUserInfo() != null) {
            userCode = getUserInfo().userCode;
        }
        switch (type) {
        }

        this.message = getActivity().getIntent().getParcelableExtra("message");
        // Zero means no refresh has been stored yet, so the header falls back to the current time.
        long time = getActivity().getSharedPreferences("lastUpdateTimeGroup", Context.MODE_PRIVATE).getLong("lastUpdateTime", 0);

        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(time == 0 ? System.currentTimeMillis() : time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);


        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a successful page comes back with at least limit rows.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The time is saved before the request is sent, so the next header shows when a
                // refresh was started, whether or not it succeeded.
                getActivity().getSharedPreferences("lastUpdateTimeGroup", Context.MODE_PRIVATE).edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
                start = 0;
                isRefreshFromStart = true;
                getGroup();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, from start 0 the next page requests offset 5000; the listeners
                // subtract limit again if this request fails.
                start += limit;
                isRefreshFromStart = false;
                getGroup();
            }
        });
        // Triggers onRefresh, so the first load goes through the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Replaces the rows from outside the network path and closes any running refresh or load-more
     * animation, so the header does not keep spinning.
     */
    public void setAdapter(List<CompanyModel> list) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }

        this.list = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 119 is the request code used by every startActivityForResult call here; only a matching
        // result code reloads the list.
        if (requestCode == 119 && resultCode == 119) {
            // The 300 ms delay gives the fragment time to resume before autoRefresh runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 300);
        }
    }

    public void getGroup() {
        String url = HttpTool.OTHER_URL;
        // The request uses the success and error listeners below; both run only after the request
        // queue delivers a response.
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("group.joiner.query", "1.0", HttpTool.APP_CODE);//添加参数
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                // A null getUserInfo() here would throw inside getParams; afterView only checks it
                // for userCode.
                params.put("session", getUserInfo().sessionID);
                // sign runs after every parameter is put, so all of them are in the map when the
                // signature is computed.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * 错误回掉
     *
     * @return
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Returns early when isNull() reports true, so nothing touches views after the
                // fragment is gone.
                if (isNull()) {
                    return;
                }

                stopRefreshOrLoadMore();
                // Undoes the load-more step, e.g. a failed load from start 5000 sets it back to 0,
                // so the next load-more asks for the same page.
                if (!isRefreshFromStart) start -= limit;

                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));

            }
        };
    }

    /**
     * 获取成功的回掉
     *
     * @return
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, final Request<String> request) {
                if (isNull()) {
                    return;
                }

                // The animation is stopped before parsing, so it also stops when parsing throws.
                stopRefreshOrLoadMore();

                try {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(response, Data.class);
                    // Same rollback as the error listener for a load-more that the server rejects.
                    if (!data.isSuccess() && !isRefreshFromStart) start -= limit;
                    // A successful result with a null list is not treated as success and falls
                    // through to the session check and error toast.
                    if (data.isSuccess() && data.list != null) {

                        if (isRefreshFromStart) {
                            list = data.list;
                        } else {
                            // When list is null on a load-more, the new page is dropped.
                            if (list != null) {
                                list.addAll(data.list);
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyAdapter();
                            recyclerView.setAdapter(adapter);
                        }

                        // A short page means the end was reached, e.g. 4999 rows disables
                        // load-more, while exactly 5000 keeps it enabled.
                        if (data.list.size() < limit) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    } else if (data.isValidateSession()) {
                        // An invalid session is passed to SessionHelper along with this request,
                        // and no toast is shown.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        // Skips the toast once the fragment has no activity or is detached.
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        toastInfo(data.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Malformed JSON is reported through the same Volley error message helper and
                    // rolls back a load-more like other failures.
                    if (!isRefreshFromStart) start -= limit;
                    toastInfo(VolleyErrorHelper.getMessage(new VolleyError(e), getActivity()));
                }

            }
        };
    }

    @Subscribe
    public void inviteEvent(GroupListItem.InviteEvent event) {
        if (event != null) {
            Intent intent = InviteSendMsgActivity.intentBuilder(getContext());
            intent.putExtra("type", 1);
            // Opens the invite screen in apply mode for the tapped group; a result of 119 triggers
            // the delayed refresh in onActivityResult.
            intent.putExtra("oprateType", Constant.Companion.getAPPLY());
            intent.putExtra("groupCode", list.get(event.position).groupCode);
            startActivityForResult(intent, 119);
        }

    }

    public void stopRefreshOrLoadMore() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                // The zero delay closes the header at once instead of after the library's default
                // delay.
                refreshLayout.finishRefresh(0);
            }
        }

        if (refreshLayout != null) {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore(0);
            }
        }

    }

    /**
     * Gson fills the inherited result fields and the group rows in list from the response JSON.
     */
    public class Data extends RopResult {
        public List<CompanyModel> list;
    }

    public class MyAdapter extends RecyclerView.Adapter {

        /**
         * Type -1 marks the single empty placeholder row used when there is no data; 0 marks a
         * normal group row.
         */
        @Override
        public int getItemViewType(int position) {
            if (list == null || list.size() == 0) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.arround_empty_view, null);
                // MATCH_PARENT height lets the empty view fill the whole list area.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new GroupEmptyViewHolder(view);
            } else {
                return new GroupViewHolder(GroupListItem.build(getActivity()));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The empty holder needs no binding, so only group rows are bound.
            if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                groupHolder.item.update(list.get(position), position);
                groupHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals(GroupFrg.tag)) {
                            Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                            // getAdapterPosition is read at click time rather than the bound
                            // position, so the row is looked up at its current index.
                            intent.putExtra("holderCode", list.get(holder.getAdapterPosition()).holderCode);
                            startActivityForResult(intent, 119);

                        } else {
                            // A message in the host intent means the screen was opened to forward
                            // it, so a confirm dialog is shown instead of the detail screen.
                            if (message != null) {
                                final CompanyModel companyModel = list.get(holder.getAdapterPosition());

                                final EditContentDialog dialog = new EditContentDialog(getActivity());
                                dialog.setTitle("确定发送给");
                                dialog.setDescripte(companyModel.groupName);
                                dialog.setHint("说点什么");
                                dialog.setPositiveBtn("确定", new EditContentDialog.OnBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface dialog1) {
                                        // Overwrites the forwarded message's description and
                                        // routing codes with the chosen group and current user
                                        // before sending.
                                        message.description = "[货源]";
                                        message.toCode = companyModel.holderCode;
                                        message.fromCode = getUserInfo().userCode;

                                        new MessageSendHelper(getActivity(), getUserInfo()).sendMessageTranspond(message, companyModel.holderCode, companyModel.groupCode, 0, true);
                                        String text = dialog.getText();

                                        // The optional text from the dialog goes out as a second
                                        // message with type 4096, and 2000 is passed where the
                                        // first send passed 0.
                                        if (text.length() > 0) {
                                            Message message = new Message();
                                            message.type = 4096;
                                            message.content = text;
                                            new MessageSendHelper(getActivity(), getUserInfo()).sendMessageTranspond(message, companyModel.holderCode, companyModel.groupCode, 2000, true);
                                        }

                                        Intent intent = new Intent(getActivity(), CreateTalkService.class);
                                        // The Message declared in the if block above is out of
                                        // scope here, so this passes the forwarded message field
                                        // to CreateTalkService.
                                        intent.putExtra("message", message);
                                        getActivity().startService(intent);

                                        // Closes the host activity after the forward; cancelling
                                        // the dialog closes it too.
                                        getActivity().finish();

                                    }
                                });
                                dialog.setNegativeBtn("取消", new EditContentDialog.OnBtnClickLisenner() {
                                    @Override
                                    public void OnBtnClick(DialogInterface dialog) {
                                        getActivity().finish();
                                    }
                                });
                                dialog.show();

                            } else {

                                CompanyModel model = list.get(holder.getAdapterPosition());

                                Intent intent = GroupDetailActivity.intentBuilder(getActivity());
                                // This branch sends holderCode under the "userCode" key, while the
                                // GroupFrg.tag branch sends it under "holderCode".
                                intent.putExtra("userCode", model.holderCode);
                                startActivityForResult(intent, 119);
                            }

                        }

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reports one row when the list is null or empty so the placeholder appears;
            // getItemViewType must use the same test.
            return list != null && list.size() != 0 ? list.size() : 1;
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            GroupListItem item;

            public GroupViewHolder(View itemView) {
                super(itemView);
                // The cast holds because onCreateViewHolder builds this holder only from
                // GroupListItem.build.
                item = (GroupListItem) itemView;
            }
        }

        public class GroupEmptyViewHolder extends RecyclerView.ViewHolder {

            public GroupEmptyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
