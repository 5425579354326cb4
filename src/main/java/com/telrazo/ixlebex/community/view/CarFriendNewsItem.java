/*
 * Renders one entry of a car-friend message list: the other user's avatar, name and time, their
 * comment or a like notice, an optional quoted reply, and a tappable block showing the parent
 * post. After the layout is inflated, afterView runs initView, which looks up the child views and
 * sets the parent-block click handler. setData must then be called with a model and a mode (0 for
 * comments, any other value for likes); it fills every part and calls setComment. The model is
 * kept in a field that both click handlers and setComment read, so setComment in like mode depends
 * on setData having run first. Taps on the parent block open one of two detail screens or show a
 * one-button dialog, and taps on the reply button go to an ItemReplyListener.
 */
package com.telrazo.ixlebex.community.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.community.bean.CarFriendMessageModel;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.CarFriendDetailActivity;
import com.telrazo.ixlebex.main.activity.CarNewsDetailActivity;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_car_friend_news)
public class CarFriendNewsItem extends LinearLayout {
    /**
     * These child views are looked up by id in initView rather than injected, so they stay null
     * until afterView has run.
     */
    RoundedImageView touxiang;//头像
    LinearLayout lv_comment;
    TextView tv_reply;//回复
    TextView tv_name;//回复的人或被点赞
    TextView timeTv;
    TextView tv_msg;//回复

    ImageView iv_parent_tx;//父贴头像

    TextView tv_parent_content;//自己的评论或父贴内容

    LinearLayout lv_tz;//跳转区

    LinearLayout lv_parent;

    public CarFriendNewsItem(Context context) {
        super(context);
    }

    public static CarFriendNewsItem build(Context context) {
        return CarFriendNewsItem_.build(context);

    }


    /**
     * The last model passed to setData, read by both click handlers and by setComment in like
     * mode; it stays null until setData gets a non-null model.
     */
    CarFriendMessageModel carFriendMessageModel;

    @AfterViews
    public void afterView() {
        initView();
    }

    /**
     * Pixel values computed once in initView from 7dp and 15dp, then reused by setData each time
     * it resizes lv_tz.
     */
    int paddingTop;
    int marginTop;

    /**
     * Must run after inflation, because every findViewById here returns null before the layout
     * exists; afterView provides that order.
     */
    public void initView() {
        paddingTop = DimenTool.dip2px(getContext(), 7);
        marginTop = DimenTool.dip2px(getContext(), 15);

        touxiang = (RoundedImageView) findViewById(R.id.touxiang);
        lv_comment = (LinearLayout) findViewById(R.id.lv_comment);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // This id is resolved from the com.ixlebex.ewingswebview R class, not this app's R.
        timeTv = (TextView) findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        iv_parent_tx = (ImageView) findViewById(R.id.iv_parent_tx);
        tv_parent_content = (TextView) findViewById(R.id.tv_parent_content);
        lv_tz = (LinearLayout) findViewById(R.id.lv_tz);
        lv_parent = (LinearLayout) findViewById(R.id.lv_parent);

        // The handler reads the model field at click time, so it follows whatever setData stored
        // last; with no model or no info it does nothing.
        lv_parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carFriendMessageModel == null || carFriendMessageModel.getInfo() == null) {
                    return;
                }
                String name;
                // bizType 1 selects the 卡友说 label and CarFriendDetailActivity; every other value
                // selects 车头条 and CarNewsDetailActivity.
                if (carFriendMessageModel.getInfo().getBizType() == 1) {
                    name = "卡友说";
                } else {
                    name = "车头条";
                }
                // Deletion is checked before disabling, so a post flagged both ways reports
                // deletion; either flag stops navigation and only shows a dialog saying the post
                // was deleted or disabled.
                if (carFriendMessageModel.getInfo().getIsDelete() == 1) {
                    showDialog("该" + name + "已被删除");
                    return;
                }
                if (carFriendMessageModel.getInfo().getIsClose() == 1) {
                    showDialog("该" + name + "已被禁用");
                    return;
                }
                if (carFriendMessageModel.getInfo().getBizType() == 1) {
                    // Both detail screens receive the post id under the same extra key "tzId".
                    Intent intent = CarFriendDetailActivity.intentBuilder(getContext());
                    intent.putExtra("tzId", carFriendMessageModel.getInfo().getId());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = CarNewsDetailActivity.intentBuilder(getContext());
                    intent.putExtra("tzId", carFriendMessageModel.getInfo().getId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Does nothing for a null model, which leaves the previous content on screen. The type
     * argument picks the mode: 0 shows the comment text and can show the reply button, any other
     * value shows the approver with a like message and no reply button.
     */
    public void setData(final CarFriendMessageModel carFriendMessageModel, int type) {
        if (carFriendMessageModel == null) {
            return;
        }
        this.carFriendMessageModel = carFriendMessageModel;
        // Cleared on every call because the item can be bound again to another model; without this
        // the quoted-reply views would pile up.
        lv_comment.removeAllViews();
        // The quoted reply is built only when it exists and has non-empty text, as a name label
        // ending in a full-width colon followed by the text; otherwise the whole row is hidden.
        if (carFriendMessageModel.getReply() != null && !TextUtils.isEmpty(carFriendMessageModel.getReply().getCommentContent())) {
            lv_comment.setVisibility(VISIBLE);
            String userName = carFriendMessageModel.getReply().getUserName() + "：";
            String content = carFriendMessageModel.getReply().getCommentContent();
            TextView tv_name = new TextView(getContext());
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_name.setTextColor(0xff869dc9);
            tv_name.setText(userName);
            TextView tv_content = new TextView(getContext());
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_content.setTextColor(0xff333333);
            tv_content.setText(content);
            // A deleted or disabled reply keeps its text but gets a tinted background instead of
            // white.
            if (carFriendMessageModel.getReply().getIsDelete() == 1
                    || carFriendMessageModel.getReply().getIsClose() == 1) {
                //禁用或被删除
                tv_content.setBackgroundColor(0xfff0f3f9);
            } else {
                tv_content.setBackgroundColor(0xffffffff);
            }
            tv_content.setPadding(3, 0, 3, 0);
            lv_comment.addView(tv_name);
            lv_comment.addView(tv_content);
        } else {
            lv_comment.setVisibility(GONE);
        }
        // Mode 0 fills the header from the comment author and other modes from the approver;
        // setComment leaves the header unchanged if that object is null.
        if (type == 0) {
            setComment(carFriendMessageModel.getComment(), type);
        } else {
            setComment(carFriendMessageModel.getApprover(), type);
        }

        // Applies the same label, delete and disable checks and bizType routing as the lv_parent
        // handler, reading the model captured by this setData call.
        lv_tz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name;
                if (carFriendMessageModel.getInfo().getBizType() == 1) {
                    name = "卡友说";
                } else {
                    name = "车头条";
                }
                if (carFriendMessageModel.getInfo().getIsDelete() == 1) {
                    showDialog("该" + name + "已被删除");
                    return;
                }
                if (carFriendMessageModel.getInfo().getIsClose() == 1) {
                    showDialog("该" + name + "已被禁用");
                    return;
                }
                if (carFriendMessageModel.getInfo().getBizType() == 1) {
                    Intent intent = CarFriendDetailActivity.intentBuilder(getContext());
                    intent.putExtra("tzId", carFriendMessageModel.getInfo().getId());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = CarNewsDetailActivity.intentBuilder(getContext());
                    intent.putExtra("tzId", carFriendMessageModel.getInfo().getId());
                    getContext().startActivity(intent);
                }
            }
        });
        // The parent block gets a fixed 70dp height with no padding when it shows an image (the
        // delete icon or the creator logo), and wraps its content with 7dp top and bottom padding
        // when the creator has no logo; the top margin is 15dp in every case.
        if (carFriendMessageModel.getInfo().getIsDelete() == 1) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 70));
            layoutParams1.setMargins(0, marginTop, 0, 0);
            lv_tz.setPadding(0, 0, 0, 0);
            lv_tz.setLayoutParams(layoutParams1);
            iv_parent_tx.setVisibility(VISIBLE);
            iv_parent_tx.setImageResource(R.drawable.ico_navlist_delete);
        } else {
            if (TextUtils.isEmpty(carFriendMessageModel.getInfo().getCreatorLogo())) {
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, marginTop, 0, 0);
                lv_tz.setPadding(0, paddingTop, 0, paddingTop);
                lv_tz.setLayoutParams(layoutParams1);
                iv_parent_tx.setVisibility(GONE);
            } else {
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 70));
                layoutParams1.setMargins(0, marginTop, 0, 0);
                lv_tz.setPadding(0, 0, 0, 0);
                lv_tz.setLayoutParams(layoutParams1);
                iv_parent_tx.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(carFriendMessageModel.getInfo().getCreatorLogo())) {
                    // The logo URL is resolved through Rop.getUrl and requested at 70x70dp, with
                    // the loading drawable shown both while loading and on error.
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(),
                            carFriendMessageModel.getInfo().getCreatorLogo()), ImageLoader
                            .getImageListener(iv_parent_tx, R.drawable.pic_zb_loadding, R
                                    .drawable.pic_zb_loadding), DimenTool.dip2px(getContext(),
                            70), DimenTool.dip2px(getContext(), 70));
                } else {
                    iv_parent_tx.setImageResource(R.drawable.pic_zb_loadding);
                }
            }
        }

        // Builds "name:content"; for example creator "abc" and content "hi #trip# go" give "abc:hi
        // #trip# go". The name part is dropped when the creator name is empty or the post is
        // deleted or disabled.
        StringBuffer sb = new StringBuffer();
        String creatorName = TextUtils.isEmpty(carFriendMessageModel.getInfo()
                .getCreatorName()) ? ""
                : carFriendMessageModel.getInfo()
                .getCreatorName() + ":";//作者
        if (carFriendMessageModel.getInfo().getIsDelete() == 1
                || carFriendMessageModel.getInfo().getIsClose() == 1) {
            creatorName = "";
        }
        String content = TextUtils.isEmpty(carFriendMessageModel.getInfo().getContent()) ? ""
                : carFriendMessageModel.getInfo().getContent();
        sb.append(creatorName);
        sb.append(content);
        int tag_color_index = -1;
        String tag_name = carFriendMessageModel.getInfo().getSubjectContent();

        //如果不为空
        if (!TextUtils.isEmpty(tag_name)) {
            // Only the first "#tag#" occurrence is found; for "abc:hi #trip# go" and tag "trip"
            // the index is 7, and the span below covers 7 to 7+4+2=13, including both hash signs.
            String contentStr = sb.toString();
            tag_color_index = contentStr.indexOf("#" + tag_name + "#");
        }
        SpannableString spanString = new SpannableString(sb.toString());
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#01D28E"));
        // Colours the leading creator name; when creatorName is empty this span has zero length.
        spanString.setSpan(span1, 0, creatorName.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        if (tag_color_index != -1) {
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#869dc9"));
            spanString.setSpan(span2, tag_color_index, tag_color_index + tag_name
                    .length
                    () + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Deleted or disabled posts use 16sp text in a different colour, and all other posts use
        // 14sp.
        if (carFriendMessageModel.getInfo().getIsDelete() == 1
                || carFriendMessageModel.getInfo().getIsClose() == 1) {
            tv_parent_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_parent_content.setTextColor(Color.parseColor("#3C4F5E"));
        } else {
            tv_parent_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_parent_content.setTextColor(Color.parseColor("#333333"));
        }
        tv_parent_content.setText(spanString);
        if (carFriendMessageModel.getMsgType() == CarFriendMessageModel.MSG_HEADLINE
                || carFriendMessageModel.getMsgType() == CarFriendMessageModel.MSG_MY_COMMENT) {
            //头条和我的评论不显示回复
            tv_reply.setVisibility(GONE);
        } else {
            // For the remaining message types the reply button is shown only when the post is
            // neither deleted nor disabled and the mode is 0.
            if (carFriendMessageModel.getInfo() != null && (carFriendMessageModel.getInfo()
                    .getIsDelete() == 1
                    || carFriendMessageModel.getInfo().getIsClose() == 1)) {
                tv_reply.setVisibility(GONE);
            } else {
                if (type == 0) {
                    //回复
                    tv_reply.setVisibility(VISIBLE);
                } else {
                    //点赞
                    tv_reply.setVisibility(GONE);
                }
            }

        }


        // The listener is set again on every bind. The callback carries no arguments, so whoever
        // sets it must already know which item it belongs to.
        tv_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemReplyListener != null) {
                    itemReplyListener.itemReplyListener();
                }
            }
        });
    }

    /**
     * The dialog has an empty title and a single button labelled 确定.
     */
    public void showDialog(String content) {
        MyCustomDialogFactory.createDialogWithOneBtn(getContext(), "", content, "确定").show();
    }

    ItemReplyListener itemReplyListener;

    public void setItemReplyListener(ItemReplyListener itemReplyListener) {
        this.itemReplyListener = itemReplyListener;
    }

    /**
     * Implemented by the list owner to learn when the reply button of an item is tapped.
     */
    public interface ItemReplyListener {
        void itemReplyListener();
    }

    /**
     * Fills avatar, name, time and message line from comment; a null comment leaves those views
     * unchanged. Like mode reads approvalType from the stored model, so setData must have set
     * carFriendMessageModel first.
     */
    public void setComment(final CarFriendMessageModel.Comment comment, int type) {
        if (comment == null) {
            return;
        }
        // The avatar is requested at 40x40dp with driver_logo as both placeholder and error image,
        // and driver_logo is also set directly when there is no logo.
        if (!TextUtils.isEmpty(comment.getUserLogo())) {
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(),
                    comment.getUserLogo()), ImageLoader.getImageListener(touxiang, R.drawable
                    .driver_logo, R.drawable.driver_logo), DimenTool.dip2px(getContext(), 40),
                    DimenTool.dip2px(getContext(), 40));
        } else {
            touxiang.setImageResource(R.drawable.driver_logo);
        }

        if (!TextUtils.isEmpty(comment.getUserName())) {
            tv_name.setText(comment.getUserName());
        } else {
            tv_name.setText("");
        }

        // createTime is divided by 1000 before formatting, e.g. 1500000 becomes 1500, and integer
        // division drops any remainder.
        timeTv.setText(new TimeStamp(comment.getCreateTime() / 1000L).toStringBySimpleCarFriend());

        // Mode 0 shows the comment text, tinted when the comment is deleted or disabled, and
        // clears the text when there is none.
        if (type == 0) {
            if (!TextUtils.isEmpty(comment.getCommentContent())) {
                tv_msg.setText(comment.getCommentContent());
                if (comment.getIsDelete() == 1 || comment.getIsClose() == 1) {
                    tv_msg.setBackgroundColor(Color.parseColor("#f0f3f9"));
                } else {
                    tv_msg.setBackgroundColor(0xffffffff);
                }
            } else {
                tv_msg.setText("");
            }
        } else {
            // The like message depends on approvalType: one value says the user's 留言 was liked,
            // another says their 评论 was liked, and any other value says their post was liked.
            if (carFriendMessageModel.getApprovalType() == CarFriendMessageModel
                    .GOOD_HEAD_COMMENT) {
                tv_msg.setText("点赞了你的留言");
            } else if (carFriendMessageModel.getApprovalType() == CarFriendMessageModel
                    .GOOD_POST_COMMENT) {
                tv_msg.setText("点赞了你的评论");
            } else {
                tv_msg.setText("点赞了你的贴子");
            }

            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height before it is placed left of the text with 10dp padding.
            Drawable nav_up = getContext().getResources().getDrawable(R.drawable.ico_zb_dz);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up
                    .getMinimumHeight());
            tv_msg.setCompoundDrawables(nav_up, null, null, null);
            tv_msg.setCompoundDrawablePadding(DimenTool.dip2px(getContext(), 10));
        }
    }
}
