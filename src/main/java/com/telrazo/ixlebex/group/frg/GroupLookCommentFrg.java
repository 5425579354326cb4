/*
 * Shows a group's comments as a header with a star rating, five progress bars and per-level
 * counts, followed by a paged list that supports pull-to-refresh. afterView reads its inputs from
 * the host activity's intent, builds the header and list, and sends two signed POST requests:
 * "comment.query" for a page of comments and "comment.grade.query" for the rating summary. The
 * fields start, limit, isFromStart and commentList hold the paging state. A pull changes that
 * state before the request is sent, the comment listeners roll it back when the request fails, and
 * MyAdapter reads the merged commentList. An Otto subscriber patches reply text in place when a
 * comment item reports an edit.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.item.GroupCommentItem;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

/**
 * 车队推荐信的通用Fragment,其实就是车队评价的Fragment
 *
 */
@EFragment(R.layout.view_query_look_comment)
public class GroupLookCommentFrg extends BaseFragment {

    /**
     * Holds the TextView with id empty, which afterView styles and installs as the list's empty
     * view.
     */
    @ViewById
    LinearLayout buttomLayout;
    /**
     * Page size sent with each comment query, and also the step by which start moves; the success
     * listener compares the list size against it to decide whether pull-up stays enabled.
     */
    int limit = 8;  // 一次查询个数
    /**
     * Offset sent to the server, starting at 0; each pull-up adds limit before the request (0, 8,
     * 16 …), and a failed append subtracts it again.
     */
    int start;   // 查询的开始位置
    /**
     * Decides whether a successful response replaces commentList or is appended to it, and whether
     * a failure rolls start back.
     */
    boolean isFromStart = true; // 标记是从头开始查还是分页
    @ViewById
    PullToRefreshListView listView;
    CustomizeRatingView ratingView; // 评价等级的控件
    ProgressBar bar5, bar4, bar3, bar2, bar1; // 五个等级的百分比（对比）
    TextView count5, count4, count3, count2, count1;  // 五个等级的评价个数
    TextView commentCountText;   // 所有评价
    String targetcode;   // 车队code
    List<Comment> commentList;
    int commenttype;   // 查询评论的类型
    MyAdapter adapter;
    LoadingDialog dialog; // 查询评论列表的Dialog
    int grade;        // 车队等级评分
    /**
     * Starts true so the first load in afterView shows the loading dialog; both pull callbacks set
     * it false, so the dialog does not appear again after the first pull.
     */
    boolean isShowDialog = true;

    /**
     * Stores the code under "groupCode" in the arguments and instantiates the generated
     * GroupLookCommentFrg_ subclass, which is where AndroidAnnotations performs the view injection
     * and calls afterView.
     */
    public static GroupLookCommentFrg build(String targetcode) {
        GroupLookCommentFrg_ frg = new GroupLookCommentFrg_();
        Bundle args = new Bundle();
        args.putString("groupCode", targetcode);
        frg.setArguments(args);
        return frg;
    }

    public static GroupLookCommentFrg build(MyGroup myGroup) {
        GroupLookCommentFrg_ frg = new GroupLookCommentFrg_();
        Bundle args = new Bundle();
        args.putParcelable("myGroup", myGroup);
        frg.setArguments(args);
        return frg;
    }

    public static GroupLookCommentFrg build() {
        return new GroupLookCommentFrg_();
    }

    /**
     * Passed unchanged to every GroupCommentItem in getView.
     */
    boolean isShowReply = false; // 是否显示回复

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载评价中...");
        // Missing extras fall back to grade 0, commentType 0, isShowReply false and a null
        // targetCode.
        grade = getActivity().getIntent().getIntExtra("grade", 0);
        targetcode = getActivity().getIntent().getStringExtra("targetCode");
        commenttype = getActivity().getIntent().getIntExtra("commentType", 0);
        isShowReply = getActivity().getIntent().getBooleanExtra("isShowReply", false);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_look_comment_head, null);
        findView(headView);
        listView.getRefreshableView().addHeaderView(headView);
        ratingView.setHorizontalDimen(DimenTool.dip2px(getActivity(), 5));
        ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 22),
                DimenTool.dip2px(getActivity(), 22));
        ratingView.setIndex(grade);
        initBar();
        listView.getRefreshableView().setDivider(null);
        // Only pull-down is allowed at first; the comment success listener switches to BOTH once a
        // full page is held.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets the offset to 0 and marks the response to replace the list.
                isFromStart = true;
                start = 0;
                isShowDialog = false;
                queryComment(targetcode, commenttype);
                queryGrade(targetcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFromStart = false;
                // For example, after a first page start becomes 8, and the request asks for rows
                // from offset 8 with limit 8.
                start += limit;
                isShowDialog = false;
                queryComment(targetcode, commenttype);
                // The grade summary is re-queried on both pull directions so that the header
                // counts follow the list.
                queryGrade(targetcode);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView emptyView = (TextView) buttomLayout.findViewById(R.id.empty);
        emptyView.setText("暂无评价");
        emptyView.setBackgroundColor(getResources().getColor(R.color.list_bg_select));
        emptyView.setTextColor(getResources().getColor(R.color.black));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(15);
        emptyView.setLayoutParams(params);
        // The list shows this view whenever the adapter count is 0, which includes the time before
        // the first response and a null list.
        listView.setEmptyView(emptyView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        queryComment(targetcode, commenttype);
        queryGrade(targetcode);
    }

    /**
     * The layout ids map in reverse order: field bar5/count5 comes from id bar1/personCount1 and
     * bar1/count1 from bar5/personCount5, while showCommentGrade fills each fieldN from gradeN.
     */
    public void findView(View headView) {
        ratingView = (CustomizeRatingView) headView.findViewById(R.id.ratingBar);
        bar5 = (ProgressBar) headView.findViewById(R.id.bar1);
        bar4 = (ProgressBar) headView.findViewById(R.id.bar2);
        bar3 = (ProgressBar) headView.findViewById(R.id.bar3);
        bar2 = (ProgressBar) headView.findViewById(R.id.bar4);
        bar1 = (ProgressBar) headView.findViewById(R.id.bar5);
        count5 = (TextView) headView.findViewById(R.id.personCount1);
        count4 = (TextView) headView.findViewById(R.id.personCount2);
        count3 = (TextView) headView.findViewById(R.id.personCount3);
        count2 = (TextView) headView.findViewById(R.id.personCount4);
        count1 = (TextView) headView.findViewById(R.id.personCount5);
        commentCountText = (TextView) headView.findViewById(R.id.commentCount);
    }

    /**
     * A maximum of 100 lets showCommentGrade set each bar directly to a percentage.
     */
    public void initBar() {
        bar1.setMax(100);
        bar1.setProgress(0);
        bar2.setMax(100);
        bar2.setProgress(0);
        bar3.setMax(100);
        bar3.setProgress(0);
        bar4.setMax(100);
        bar4.setProgress(0);
        bar5.setMax(100);
        bar5.setProgress(0);
    }

    /**
     * Otto handler. It ignores a null or empty list and skips comments that have no reply. It
     * updates only the first comment whose reply code matches, then redraws the list.
     */
    @Subscribe
    public void updateItemEvent(GroupCommentItem.UpdateItemEvent item) {
        if (commentList != null && commentList.size() > 0) {
            for (int i = 0; i < commentList.size(); i++) {
                Comment comment = commentList.get(i);
                if (comment.reply != null && comment.reply.commentReplyCode.equals(item.commentReplyCode)) {
                    comment.reply.wordContent = item.replyWordContent;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Each bar gets its share of the total, computed with truncating integer division. For counts
     * 3,1,0,0,0 the total is 4, so bar1 = 75 and bar2 = 25. For 1,1,1,0,0 each of the three gets
     * 33, so the bars can sum to less than 100. The all == 0 branch avoids dividing by zero.
     */
    public void showCommentGrade(Grade grade) {
        if (grade == null) return;
        ratingView.setIndex(grade.grade);
        int c1 = grade.grade1;
        int c2 = grade.grade2;
        int c3 = grade.grade3;
        int c4 = grade.grade4;
        int c5 = grade.grade5;
        count1.setText(c1 + "人");
        count2.setText(c2 + "人");
        count3.setText(c3 + "人");
        count4.setText(c4 + "人");
        count5.setText(c5 + "人");
        int all = c1 + c2 + c3 + c4 + c5;
        if (all == 0) {
            bar1.setProgress(0);
            bar2.setProgress(0);
            bar3.setProgress(0);
            bar4.setProgress(0);
            bar5.setProgress(0);
        } else {
            bar1.setProgress(c1 * 100 / all);
            bar2.setProgress(c2 * 100 / all);
            bar3.setProgress(c3 * 100 / all);
            bar4.setProgress(c4 * 100 / all);
            bar5.setProgress(c5 * 100 / all);
        }
        commentCountText.setText("所有评价(" + grade.discussCount + ")");
    }

    /**
     * getParams runs when Volley sends the request, so the session ID is read at send time. The
     * condition's values are merged into the system parameters and sign is called last, so the
     * signature covers every parameter.
     */
    public void queryGrade(final String holderCode) {
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest mStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener2(), RequestErrorListener2(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                GradeCondition data = new GradeCondition();
                data.holdercode = holderCode;
                data.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("comment.grade.query",
                        "1.0", HttpTool.APP_CODE);
                params.putAll(data.getValueMap(data));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mRequestQueue.add(mStringRequest);
    }

    /**
     * start and limit are read from the fragment inside getParams rather than captured, so the
     * request uses their values at send time, after the pull callback has already adjusted start.
     */
    public void queryComment(final String targetcode, final int commenttype) {
        if (isShowDialog) {
            dialog.show();
        }
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest mStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                CommentCondition data = new CommentCondition();
                data.targetcode = targetcode;
                data.commenttype = commenttype;
                data.start = GroupLookCommentFrg.this.start;
                data.limit = GroupLookCommentFrg.this.limit;
                data.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("comment.query",
                        "1.0", HttpTool.APP_CODE);
                params.putAll(data.getValueMap(data));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mRequestQueue.add(mStringRequest);
    }

    /**
     * On a transport error the dialog is dismissed, the refresh indicator is stopped, and an
     * append's offset is rolled back (e.g. 16 back to 8), so the next pull-up asks for the same
     * page again.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching any views when isNull() is true.
                if (isNull()) return;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (!isFromStart) start -= limit;
                listView.onRefreshComplete();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> loader) {
                if (isNull()) return;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (listView != null) listView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    CommentResult commentResult = gson.fromJson(response, CommentResult.class);
                    // A server-side failure during an append also undoes the earlier start +=
                    // limit.
                    if (!commentResult.isSuccess() && !isFromStart) start -= limit;
                    if (commentResult.isSuccess()) {
                        if (isFromStart) {
                            // A fresh load replaces the whole list with the returned page, even
                            // when that page is null; getCount treats null as 0.
                            commentList = commentResult.list;
                        } else {
                            List<Comment> commentsnew = commentResult.list;
                            if (commentsnew != null && commentsnew.size() > 0) {
                                // Appending starts a new list when no earlier page set commentList.
                                if (commentList == null) {
                                    commentList = commentsnew;
                                } else {
                                    commentList.addAll(commentsnew);
                                }
                            } else {
                                // An empty append page leaves commentList unchanged and turns off
                                // pull-up, returning before the mode check below can re-enable it.
                                toastInfo("没有更多数据了");
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                return;
                            }
                        }
                        // A held list shorter than one page means there is nothing more to fetch:
                        // a first page of 5 keeps PULL_FROM_START, while a page of 8, or any
                        // accumulated list of at least 8, allows BOTH.
                        if (commentList != null && commentList.size() < limit) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (commentResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(loader);
                    } else if (commentResult.needToast()) {
                        toastInfo(commentResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Grade errors only show a toast; they do not touch the dialog, the refresh state or the
     * paging offset.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull()) return;
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    /**
     * Parses the response directly into Grade and fills the header from it on success, or hands a
     * session failure to SessionHelper as the comment listener does.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> loader) {
                try {
                    Gson gson = new Gson();
                    Grade grade = gson.fromJson(response, Grade.class);
                    if (grade.isSuccess()) {
                        commentCountText.setText("所有评价(" + grade.discussCount + ")");
                        showCommentGrade(grade);
                    } else if (grade.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(loader);
                    } else if (grade.needToast()) {
                        toastInfo(grade.getErrorMsg());
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Uses request code 119, which onActivityResult expects to come back as result code 119
     * together with an isRefresh flag.
     */
    public void goToComment() {  // 去写评论
        Intent intent = WriteCommentToGroupActivity.intentBuilder(getActivity());
        intent.putExtra("toCode", targetcode);
        intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
        startActivityForResult(intent, 119);
    }

    boolean isRefresh;

    /**
     * Code 119 with isRefresh true triggers a list refresh through setRefreshing2. Code 110
     * re-sends the comment query using the current start and isFromStart unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119 && resultCode == 119 && data != null) {
            isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                listView.setRefreshing2();
            }
        } else if (requestCode == 110 && resultCode == 110) {
            queryComment(targetcode, commenttype);
        }
    }

    /**
     * The public fields of these condition classes supply the request parameters through
     * getValueMap in getParams.
     */
    public class GradeCondition extends BaseRequestCondition {
        public String holdercode;  // 车队的code
    }

    public class CommentCondition extends BaseRequestCondition {
        public String targetcode; // 目标车队的code
        public int commenttype; // 查询车队评论的type
        public int start; // 查询开始位置
        public int limit; // 该页显示的个数
    }

    /**
     * Filled by Gson as the "grade" member of CommentResult, matched by field name.
     */
    class GradeResult extends RopResult { //车队推荐信评价结果
        String holdercode;
        int grade;
        int grade1;
        int grade2;
        int grade3;
        int grade4;
        int grade5;
        int discusscount; // 车队评价的个数
    }

    /**
     * Gson target for the comment query; only list is read, together with the RopResult status
     * checks.
     */
    public class CommentResult extends RopResult {
        List<Comment> list;
        int count;
        GradeResult grade;
    }

    /**
     * Reads the fragment's commentList directly, so every replace or append must be followed by
     * notifyDataSetChanged; getItem and getItemId are not used and return null and 0.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentList == null ? 0 : commentList.size();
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
            GroupCommentItem item;
            // A new item stores itself as its own tag, so a recycled convertView can be cast back
            // to GroupCommentItem.
            if (convertView == null) {
                item = GroupCommentItem.build(getActivity());
                item.setTag(item);
            } else {
                item = (GroupCommentItem) convertView.getTag();
            }
            // Each item gets the fragment, its comment, the reply flag and the group code to
            // render from.
            item.update(GroupLookCommentFrg.this, commentList.get(position), isShowReply, targetcode);
            return item;
        }
    }
}
