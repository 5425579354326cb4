/*
 * Feeds a RecyclerView for the detail page of one car-friend post. Position 0 shows the post in a
 * CarFriendSaidItem and position 1 shows a fixed middle layout. Later positions show either one
 * empty-state label or one row per comment, each with up to three inline replies. The post and the
 * comment list sit in fields that the constructors and setData replace, and the click handlers,
 * network callbacks and binding all share them. Tapping a comment row opens
 * CarFriendCommentActivity for a result. The current user's own comments get a bottom delete
 * popup, and a like icon sends a like request. Successful responses edit the shared comment list
 * in place and notify the adapter, and comment indexes are taken as adapter position minus 2
 * throughout.
 */
package com.telrazo.ixlebex.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.hjq.toast.ToastUtils;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.bean.CommentModel;
import com.telrazo.ixlebex.community.view.CarFriendSaidItem;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.CarFriendCommentActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.WindowUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

public class CarFriendDetailAdapter extends RecyclerView.Adapter {
    /**
     * Must be an Activity because showPop calls startActivityForResult and
     * overridePendingTransition on it. It is also used for inflation, dp conversion and toasts,
     * and the network callbacks null-check it; the three-argument setData can swap it.
     */
    Activity context;
    //车友圈说说
    CarFriendSay carFriendSay;
    int signleImageWidth;
    int duplicateImageWidth;

    //评论
    List<CommentModel> commentModel;
    //0代表第一个view：车友圈说说
    //1代表第二个view，其后为评论或空界面

    public CarFriendDetailAdapter(Activity context) {
        this.context = context;
        initImageWidth();
    }

    /**
     * Unlike setData, this constructor also computes the image widths from the given context.
     */
    public CarFriendDetailAdapter(Activity context, CarFriendSay carFriendSay,
                                  List<CommentModel> commentModel) {
        this.context = context;
        this.carFriendSay = carFriendSay;
        this.commentModel = commentModel;
        initImageWidth();
    }

    void initImageWidth() {
        signleImageWidth = DimenTool.dip2px(context, 215);
        // The single width is 215dp in pixels, and the other is a third of the screen width after
        // removing 60dp. Example: a 1080px screen at density 3 gives 60dp = 180px, so (1080 - 180)
        // / 3 = 300px.
        duplicateImageWidth = (DimenTool.getWidthPx(context) - DimenTool.dip2px(context, 60)) / 3;
    }

    /**
     * Only replaces the fields; it neither recomputes image widths nor notifies, so the caller
     * must trigger a refresh afterwards.
     */
    public void setData(Activity context, CarFriendSay carFriendSay,
                        List<CommentModel> commentModel) {
        this.context = context;
        this.carFriendSay = carFriendSay;
        this.commentModel = commentModel;
    }

    /**
     * Swaps only the comment list, keeping the current post; the caller is responsible for
     * notifying the adapter.
     */
    public void setData(List<CommentModel> commentModel) {
        this.commentModel = commentModel;
    }

    /**
     * Swaps only the post; getItemCount stays 0 while this is null.
     */
    public void setData(CarFriendSay carFriendSay) {
        this.carFriendSay = carFriendSay;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for the post, 1 for the middle layout, 2 for the empty label and 3 for a
        // comment row. With no comments, getItemCount is 3, so position 2 is the only row of type
        // 2.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            if (commentModel == null || commentModel.size() == 0) {
                return 2;
            } else {
                return 3;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The view built here is the CarFriendSaidItem itself; it is flagged as detail mode
            // before any binding happens.
            View view = CarFriendSaidItem.build(context);
            CarFriendSaidItem carFriendSaidItem = (CarFriendSaidItem) view;
            carFriendSaidItem.setIsDetail(true);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new CarFriendDetailTopHolder(view);
        } else if (viewType == 1) {
            // Inflated with a null parent, so the XML root's layout params are not applied; the
            // explicit match-parent/wrap-content params below supply them.
            View view = LayoutInflater.from(context).inflate(R.layout.item_arround_detail_middle, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CarFriendDetailMiddleHolder(view);
        } else if (viewType == 2) {
            // The empty state is a TextView built in code ("no comments yet"), 30sp, centered,
            // with 60dp padding above and below on a white background.
            View view = new TextView(context);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            ((TextView) view).setText("暂无评论");
            ((TextView) view).setTextColor(0xfff0f3f9);
            view.setPadding(0, DimenTool.dip2px(context, 60), 0, DimenTool.dip2px(context, 60));
            view.setBackgroundColor(0xffffffff);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            return new MyEmptyHolder(view);
        } else {
            // Comment row layout; its child views are looked up once in CarFriendDetailListHolder.
            View view = LayoutInflater.from(context).inflate(R.layout.item_car_friend_comment, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new CarFriendDetailListHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only the post row and comment rows are bound; the middle and empty holders keep what
        // onCreateViewHolder gave them.
        if (viewHolder instanceof CarFriendDetailTopHolder) {
            ((CarFriendDetailTopHolder) viewHolder).item.setData(carFriendSay, context, position);

        } else if (viewHolder instanceof CarFriendDetailListHolder) {
            final CarFriendDetailListHolder holder = (CarFriendDetailListHolder) viewHolder;
            // Reply TextViews are added in code, so a recycled holder still carries the previous
            // comment's replies; clearing first stops them piling up.
            holder.commentLv.removeAllViews();
            // The comment index is the adapter position minus the two header rows. For example,
            // adapter position 2 maps to comment 0 and position 5 to comment 3.
            final CommentModel comment = commentModel.get(viewHolder.getAdapterPosition() - 2);
            if (comment != null) {
                holder.contentTv.setVisibility(View.VISIBLE);
                //评论内容
                holder.contentTv.setText(comment.getCommentContent());
                //评论头像
                if (!TextUtils.isEmpty(comment.getUserLogo())) {
                    // Loads the avatar through Volley's ImageLoader, with driver_logo shown both
                    // while loading and on error; max width and height of 0 mean no downscaling.
                    BaseVolley.getImageLoader(context).get(Rop.getUrl(context, comment.getUserLogo()),
                            ImageLoader.getImageListener(holder.touxiangImage,
                                    R.drawable.driver_logo, R.drawable.driver_logo), 0, 0);
                } else {
                    holder.touxiangImage.setImageResource(R.drawable.driver_logo);
                }
                //评论用户名
                if (!TextUtils.isEmpty(comment.getUserName())) {
                    holder.userNickTv.setVisibility(View.VISIBLE);
                    holder.userNickTv.setText(comment.getUserName());
                } else {
                    holder.userNickTv.setVisibility(View.GONE);
                }
                //创建时间
                holder.timeTv.setVisibility(View.VISIBLE);
                // getCreateTime is turned into display text through TimeStamp.newInstanceHaomiao
                // and its toStringBySimple6 format.
                holder.timeTv.setText(TimeStamp.newInstanceHaomiao(comment.getCreateTime()).toStringBySimple6());
                //内容下方回复和删除
                if (comment.getUserCode() != null && comment.getUserCode().equals(getUserInfo().userCode)) {
                    holder.replyTv.setText("删除");
                    holder.replyTv.setBackground(context.getDrawable(R.drawable.delete_press_selector));
                    holder.replyTv.setTextColor(Color.parseColor("#f35856"));
                } else {
                    holder.replyTv.setText("回复");
                    holder.replyTv.setTextColor(Color.parseColor("#3399ff"));
                    holder.replyTv.setBackground(context.getDrawable(R.drawable.reply_press_selector));
                }
                holder.replyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ownership check is repeated at click time. The delete path stores
                        // the adapter position in currentDeletePosition before opening the popup,
                        // because the delete success callback later reads that field to know which
                        // row to remove.
                        if (comment.getUserCode() != null && comment.getUserCode().equals(getUserInfo().userCode)) {
                            currentDeletePosition = viewHolder.getAdapterPosition();
                            showDeletePop(v, comment.getCommentId() + "");
                        } else {
                            //到回复页面
                            showPop(commentModel.get(viewHolder.getAdapterPosition() - 2), true, viewHolder.getAdapterPosition());
                        }
                    }
                });
                //评论上点赞
                if (comment.isapproval) {
                    // The icon reflects the local isapproval flag, which ApproveRequestOkListener
                    // sets to true after a successful like.
                    holder.dzImage.setImageResource(R.drawable.ico_zb_dz);
                } else {
                    holder.dzImage.setImageResource(R.drawable.ico_zb_dzz);
                }
                holder.dzImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an unliked comment sends a like request, passing the comment index
                        // (adapter position minus 2). A repeat tap shows a centered toast, raised
                        // 20dp, instead.
                        if (!comment.isapproval) {
                            approve(comment.getCommentId() + "", viewHolder.getAdapterPosition() - 2);
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, DimenTool.dip2px(context, 20));
                            ToastUtils.show("您已点赞，无法重复点赞");
                        }
                    }
                });
                //点赞数
                holder.dzCountTv.setText(comment.getApprovalCount() + "");

            } else {
                holder.contentTv.setVisibility(View.GONE);
                holder.touxiangImage.setImageResource(R.drawable.driver_logo);
                holder.timeTv.setVisibility(View.GONE);
            }


            // The reply list for the same comment index; null and empty both mean no inline
            // replies.
            List<CommentModel> commentModels = commentModel.get(viewHolder.getAdapterPosition() - 2).getReplys();
            //回复数，最多显示3条

            final int replyCount;
            if (commentModels == null || commentModels.size() == 0) {
                replyCount = 0;
            } else {
                // Shows at most three replies. For example, 5 replies give 3 rows and 2 replies
                // give 2.
                replyCount = commentModels.size() < 3 ? commentModels.size() : 3;
            }
            //到页面详情
            holder.parentLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the comment activity in view mode (isReply false) with
                    // this comment and its adapter position.
                    showPop(commentModel.get(viewHolder.getAdapterPosition() - 2), false, viewHolder.getAdapterPosition());

                }
            });
            //回复和查看更多回复
            if (replyCount == 0) {
                // With no replies the container is hidden, so no "more" footer is added either.
                holder.commentLv.setVisibility(View.GONE);
            } else {
                holder.commentLv.setVisibility(View.VISIBLE);
                //设置回复
                for (int count = 0; count < replyCount; count++) {
                    // One TextView per shown reply, in list order.
                    TextView textView = new TextView(context);
                    textView.setTextColor(0xff333333);
                    // Null or empty names and content become "", so the span lengths computed
                    // below are always valid.
                    String commenterName = TextUtils.isEmpty(commentModels.get(count).getUserName()) ? "" :
                            commentModels.get(count).getUserName();
                    String commentContent = TextUtils.isEmpty(commentModels.get(count).getCommentContent()) ? "" :
                            commentModels.get(count).getCommentContent();
                    String replyName = TextUtils.isEmpty(commentModels.get(count).getReplierName()) ? "" :
                            commentModels.get(count).getReplierName();
                    // If the reply's replier code matches the comment author's code, the reply is
                    // shown as "name:content". Otherwise it is shown as "name回复replyName:content",
                    // naming the person replied to.
                    if (commentModels.get(count).getReplierCode().equals(commentModel.get(viewHolder.getAdapterPosition() - 2).getUserCode())) {

                        String s = commenterName + ":" + commentContent;
                        SpannableString ss = new SpannableString(s);
                        // Only the commenter name, from 0 to its length, gets the highlight color.
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#869dc9")), 0, commenterName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(ss);

                    } else {

                        String s = commenterName + "回复" + replyName + ":" + commentContent;
                        SpannableString ss = new SpannableString(s);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#869dc9")), 0, commenterName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // The second span skips the commenter name and the two characters of "回复".
                        // Example: commenterName "Ann" (3) and replyName "Bo" (2) color indexes 5
                        // to 7, which is exactly "Bo".
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#869dc9")), commenterName.length() + 2, commenterName.length() + 2 + replyName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(ss);

                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    holder.commentLv.addView(textView);
                    // The first reply keeps default params; each later reply gets a 7dp top margin
                    // to space the lines.
                    if (count != 0) {
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.setMargins(0, DimenTool.dip2px(context, 7), 0, 0);
                        textView.setLayoutParams(linearLayoutParams);
                    }
                }
                //设置查看更多回复
                TextView more = new TextView(context);
                more.setTextColor(0xff3399ff);
                more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // The footer shows the comment's total reply count from getReplyCount, not the
                // capped number shown. For example, it reads "查看5条回复" while three replies are
                // listed, and tapping it opens the full view.
                more.setText("查看" + comment.getReplyCount() + "条回复");
                more.setBackground(context.getDrawable(R.drawable.look_reply_press_selector));
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //到页面详情
                        showPop(commentModel.get(viewHolder.getAdapterPosition() - 2), false, viewHolder.getAdapterPosition());
                    }
                });
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic minimum size first.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_more_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                more.setCompoundDrawables(null, null, drawable, null);
                more.setCompoundDrawablePadding(10);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, DimenTool.dip2px(context, 7), 0, 0);
                more.setLayoutParams(layoutParams);

                // The footer is appended after the reply lines, and only when at least one reply
                // is shown.
                holder.commentLv.addView(more);
            }
            //最后一个加上底部间距
            if (viewHolder.getAdapterPosition() == getItemCount() - 1) {
                // The last row gets a 10dp bottom margin, so the list ends with spacing below its
                // final comment.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DimenTool.dip2px(context, 10));
                holder.view.setLayoutParams(params);
            } else {
                // Other rows get an explicit zero margin, clearing the bottom margin that a
                // recycled holder may have kept from being last.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DimenTool.dip2px(context, 0));
                holder.view.setLayoutParams(params);
            }

        }

    }

    /**
     * Prefers the static UserInfoDao.userInfo and falls back to reading the user from the database
     * session when it is null. The fallback result is not stored here, so each null case reads
     * again.
     */
    public UserInfo getUserInfo() {
        if (UserInfoDao.userInfo == null) {
            return UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
        }
        return UserInfoDao.userInfo;
    }

    /**
     * One popup is shared by every comment row; it is built lazily on the first delete tap and
     * reused afterwards.
     */
    PopupWindow popupWindow;
    /**
     * The delete button's listener is created only once, so it reads the id from this field
     * instead of capturing the id of the first comment that opened the popup.
     */
    String currentDeleteCommentId;

    //显示删除评论弹窗
    public void showDeletePop(View v, final String commentId) {
        currentDeleteCommentId = commentId;
        // Views, listeners and the dismiss callback are set up only on first use; later calls just
        // update the id and show the popup again.
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_delete, null);
            TextView delete = (TextView) view.findViewById(R.id.tv_delete);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.lv_parent);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the popup, which restores the window alpha, before sending the delete
                    // request for the stored id.
                    dissmissPop();
                    delete(currentDeleteCommentId);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dissmissPop();
                }
            });
            // The outer layout also dismisses, so tapping outside the buttons within the popup
            // cancels.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissPop();
                }
            });

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable plus focusable lets outside touches and the back
            // key dismiss the popup.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Every dismissal path ends here and undoes the 0.5 dimming applied before
                    // showing.
                    WindowUtil.backgroundAlpha(context, 1f);
                }
            });
        }

        // Dims the activity window before showing the popup at the bottom of the screen.
        WindowUtil.backgroundAlpha(context, 0.5f);
        popupWindow.showAtLocation(v, Gravity.BOTTOM,
                0, 0);
    }

    /**
     * Safe to call whether or not the popup was ever created or is currently showing.
     */
    public void dissmissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    public int getItemCount() {
        // Nothing is shown until a post is set, not even the header rows.
        if (carFriendSay == null) {
            return 0;
        }
        if (commentModel == null || commentModel.size() == 0) {
            // Three rows: the post, the middle layout and one empty-state row.
            return 3;
        }
        // Two header rows plus one per comment; for example, 4 comments give 6 items.
        return commentModel.size() + 2;
    }

    /**
     * Holds the post view; the item view itself is the CarFriendSaidItem.
     */
    public class CarFriendDetailTopHolder extends RecyclerView.ViewHolder {
        CarFriendSaidItem item;

        public CarFriendDetailTopHolder(View itemView) {
            super(itemView);
            item = (CarFriendSaidItem) itemView;
        }
    }

    /**
     * Holds no references; onBindViewHolder never updates this row.
     */
    public class CarFriendDetailMiddleHolder extends RecyclerView.ViewHolder {
        public CarFriendDetailMiddleHolder(View itemView) {
            super(itemView);
        }
    }

    //显示评论item的holder
    public class CarFriendDetailListHolder extends RecyclerView.ViewHolder {
        ImageView touxiangImage;
        TextView contentTv;
        TextView timeTv;
        TextView userNickTv;
        LinearLayout commentLv;
        TextView replyTv;
        ImageView dzImage;
        TextView dzCountTv;
        View view;
        LinearLayout parentLv;

        /**
         * Looks up the row's child views once so binding can reuse them on every recycle.
         */
        public CarFriendDetailListHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            commentLv = (LinearLayout) itemView.findViewById(R.id.lv_comment);
            parentLv = (LinearLayout) itemView.findViewById(R.id.lv_parent);
            touxiangImage = (ImageView) view.findViewById(R.id.iv_tx);
            contentTv = (TextView) view.findViewById(R.id.tv_content);
            // The time view id comes from another module's R class rather than this app's R.
            timeTv = (TextView) view.findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
            userNickTv = (TextView) view.findViewById(R.id.tv_userNick);
            replyTv = (TextView) view.findViewById(R.id.tv_reply);
            dzImage = (ImageView) view.findViewById(R.id.dz_image);
            dzCountTv = (TextView) view.findViewById(R.id.dz_count_tv);
        }
    }

    //显示空界面的holder
    public class MyEmptyHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the empty-state view; nothing rebinds it.
         */
        View emptyView;

        public MyEmptyHolder(View view) {
            super(view);
            emptyView = view;
        }
    }

    /**
     * Starts CarFriendCommentActivity for result with request code 100. It passes the comment, the
     * reply or view flag, the adapter position and the post id, and carFriendSay must be set. The
     * enter animation slides up and there is no exit animation.
     */
    public void showPop(CommentModel model, boolean isReply, int position) {
        Intent intent = new Intent(context, CarFriendCommentActivity.class);
        intent.putExtra("commentModel", model);
        intent.putExtra("isReply", isReply);//true回复，false查看评论
        intent.putExtra("position", position);
        intent.putExtra("carFriendId", carFriendSay.id);
        context.startActivityForResult(intent, 100);
        context.overridePendingTransition(R.anim.pop_buttom_to_top_in, 0);
    }

    /**
     * Sends a POST to HttpTool.OTHER_URL with method "publishactivity.comment.delete" version
     * "1.0", the comment id and the user's session. Parameters are signed with the app secret
     * after all values are added, so any new parameter must be put before sign.
     */
    public void delete(final String commentId) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(context);
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, DeleteRequestOkListener(),
                DeleteRequestErrorListener(), ClientInfo.build(context)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.comment.delete", "1.0", HttpTool.APP_CODE);
                params.put("commentId", commentId);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the adapter lets the caller cancel all of this adapter's pending requests
        // through RequestQueue.cancelAll(this).
        request.setTag(this);
        mQueue.add(request);
    }

    private Response.ErrorListener DeleteRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The context is null-checked before showing a toast; otherwise the error text
                // comes from VolleyErrorHelper.
                if (context == null) {
                    return;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, context));
            }
        };
    }

    DeleteListener deleteListener;
    /**
     * Written when a delete is tapped and read when the response arrives. A second delete tap
     * before the first response overwrites it.
     */
    int currentDeletePosition;

    /**
     * Lets the hosting screen react to a successful delete, receiving the deleted row's adapter
     * position.
     */
    public interface DeleteListener {
        public void deleteListener(final int position);
    }

    private StringRequest.MyListener<String> DeleteRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String t, Request<String> request) {
                if (context == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(t, RopResult.class);
                    // Anything other than success only shows the server message, and only when
                    // needToast allows it.
                    if (result.isSuccess()) {
                        // The listener is told about the deletion before the local list changes,
                        // using the adapter position, not the comment index.
                        if (deleteListener != null) {
                            deleteListener.deleteListener(currentDeletePosition);

                        }
                        ToastUtils.show("删除成功！");
                        // The post's comment count is decremented locally and clamped at zero, so
                        // repeated deletes cannot drive it negative.
                        carFriendSay.commentCn--;
                        if (carFriendSay.commentCn < 0) {
                            carFriendSay.commentCn = 0;
                        }
                        // Converts the adapter position back to a comment index; for example,
                        // deleting adapter position 4 removes comment 2.
                        commentModel.remove(currentDeletePosition - 2);
                        notifyItemRemoved(currentDeletePosition);
                        // A full range change rebinds every row, which refreshes the post header's
                        // comment count and moves the bottom margin to the new last row.
                        notifyItemRangeChanged(0, getItemCount());
                    } else {
                        if (result.needToast()) {
                            ToastUtils.show(result.getErrorMsg());
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Sends a like as method "publishactivity.approve" version "1.0" with the comment id, type "0"
     * and the session. The request is signed the same way as delete and tagged with this adapter.
     */
    public void approve(String id, int position) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(context);
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                ApproveRequestOkListener(position), ApproveRequestErrorListener(), ClientInfo.build(context)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("publishactivity.approve", "1.0", HttpTool.APP_CODE);
                params.put("id", id);
                //操作类型
                params.put("type", "0");
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        request.setTag(this);
        mQueue.add(request);
    }

    private Response.ErrorListener ApproveRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (context == null) {
                    return;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, context));
            }
        };
    }

    /**
     * position is a comment index already reduced by 2 at click time, not an adapter position.
     */
    private StringRequest.MyListener<String> ApproveRequestOkListener(final int position) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String t, Request<String> request) {
                if (context == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RopResult result = gson.fromJson(t, RopResult.class);
                    if (result.isSuccess()) {
                        // After success, the comment is marked liked and its count incremented
                        // locally, then every row rebinds so the icon and count update.
                        commentModel.get(position).isapproval = true;
                        commentModel.get(position).setApprovalCount(commentModel.get(position).getApprovalCount() + 1);
                        notifyDataSetChanged();
                    } else {
                        if (result.needToast()) {
                            ToastUtils.show(result.getErrorMsg());
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Registers the single listener called after a successful delete; a later call replaces it.
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
