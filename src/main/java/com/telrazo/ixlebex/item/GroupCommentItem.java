/*
 * Renders one review list item: star rating, time, text and thumbnail strip of a comment, plus the
 * text and thumbnails of its first reply. Subclass view binding fills the widget fields and then
 * calls afterView, so update must come after that. Tapping a thumbnail opens PhotoViewActivity on
 * the whole image list at that position. The reply and revise actions open ReplyCommentActivity
 * from the stored fragment with request code 110, and writeReply shows the text returned from it.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GroupComment;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.ReplyCommentActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupCommentItem extends LinearLayout {


    /**
     * 星级评分 1~5分
     */
    CustomizeRatingView ratingView;

    TextView timeText;

    TextView contentText;


    TextView replyText;
    TextView reviseText;


    LinearLayout myReplyLayout;
    TextView replyContentText;

    LinearLayout commentImageLayout;

    LinearLayout replyImageLayout;

    LinearLayout replayOprateLayout;

    /**
     * Read by the click listeners at tap time, not copied, so after a later update, older
     * listeners show the new list.
     */
    List<String> commentImageList = null;//评论的图片

    List<String> replyImageList = null;//回复的图片

    Fragment frg;
    /**
     * The first entry of the comment's reply map, set only by the four-argument update when
     * replies exist.
     */
    Comment.Reply reply;

    LoadingDialog loadDialog;

    Comment comment;

    /**
     * Also decides whether the edit link shows once a reply exists.
     */
    boolean isShowReply;//是否显示回复按钮，true显示，false不显示

    String targetCode;//目标code

    public GroupCommentItem(Context context) {
        super(context);
    }

    public static GroupCommentItem build(Context context) {
        return GroupCommentItem_.build(context);
    }

    /**
     * Runs after the widgets are bound: five non-clickable stars, 15dp square, spaced 5dp.
     */
    public void afterView() {
        loadDialog = new LoadingDialog(getContext());
        ratingView.setHorizontalDimen(DimenTool.dip2px(getContext(), 5));
        ratingView.setClick(false);
        ratingView.setCount(5);
        ratingView.setDefalutHeight(DimenTool.dip2px(getContext(), 15));
        ratingView.setDefalutWidth(DimenTool.dip2px(getContext(), 15));
    }

    /**
     * Short form for a GroupComment: only rating, time and text are set, so thumbnails and reply
     * views keep whatever a previous bind left.
     */
    public void update(GroupComment bean) {

        ratingView.setIndex(bean.grade);

        // Time is in milliseconds and TimeStamp takes seconds, e.g. 1500000 becomes 1500; a zero
        // time shows the fixed placeholder instead.
        if (bean.time != 0) {
            TimeStamp timeStamp = new TimeStamp(bean.time / 1000);
            timeText.setText(timeStamp.toStringBySimple());
        } else {
            timeText.setText("00:00:00");
        }

        // Null and empty text both end up as an empty string.
        if (bean.wordDiscuss != null && !(bean.wordDiscuss).equals("")) {
            contentText.setText(bean.wordDiscuss);
        } else {
            contentText.setText("");
        }
    }

    /**
     * Full bind for a Comment. It stores the fragment, comment and flags needed later by reply and
     * revise, so it must run before either is triggered.
     */
    public void update(Fragment frg, Comment bean, boolean isShowReply, String targetCode) {

        this.frg = frg;
        comment = bean;
        this.targetCode = targetCode;

        this.isShowReply = isShowReply;

        ratingView.setIndex(bean.grade);

        if (bean.commentTime != 0) {
            TimeStamp timeStamp = new TimeStamp(bean.commentTime / 1000);
            timeText.setText(timeStamp.toStringBySimple());
        } else {
            timeText.setText("00:00:00");
        }

        if (bean.wordContent != null && !(bean.wordContent).equals("")) {
            contentText.setText(bean.wordContent);
        } else {
            contentText.setText("");
        }

        commentImageList = bean.images;
        if (commentImageList != null && commentImageList.size() > 0) {
            // Removes thumbnails from an earlier bind before adding new ones.
            commentImageLayout.removeAllViews();
            commentImageLayout.setVisibility(View.VISIBLE);
            // Screen width less 30dp, split five ways: on a 1080px screen at density 3, (1080 -
            // 90) / 5 = 198px per square thumbnail, each with a 5dp right margin.
            int imageWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 30)) / 5;
            for (int i = 0; i < commentImageList.size(); i++) {
                final ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                lParams.setMargins(0, 0, DimenTool.dip2px(getContext(), 5), 0);
                // An empty URL gets the failure image at once and makes no request.
                if (!TextUtils.isEmpty(commentImageList.get(i))) {
                    // Volley shows image_loading until the bitmap arrives or image_fail on error;
                    // max width and height of 0 ask for no downscaling.
                    BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), commentImageList.get(i)), ImageLoader.getImageListener(imageView,
                            R.drawable.image_loading, R.drawable.image_fail), 0, 0);
                } else {
                    imageView.setImageResource(R.drawable.image_fail);
                }
                imageView.setLayoutParams(lParams);
                // The position tag tells the click handler which image to open first.
                imageView.setTag(i);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ImageBean> imageBeans = new ArrayList<ImageBean>();
                        for (int j = 0; j < commentImageList.size(); j++) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.isLocal = false;
                            imageBean.url = commentImageList.get(j);
                            imageBean.index = j;
                            imageBeans.add(imageBean);
                        }

                        Intent intent = PhotoViewActivity.intentBuilder(getContext());
                        // The cast holds because the list was created as an ArrayList just above.
                        intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
                        intent.putExtra("index", (Integer) imageView.getTag());
                        getContext().startActivity(intent);
                    }
                });
                commentImageLayout.addView(imageView);
            }
        } else {
            // Hidden only; children from an earlier bind stay attached but are not shown.
            commentImageLayout.setVisibility(View.GONE);
        }

        Map<String, Comment.Reply> replys = bean.replys;
        // With no reply, only the reply button area may show, and reply images are cleared.
        if (replys == null || replys.isEmpty()) {//没有回复

            if (isShowReply) {
                replayOprateLayout.setVisibility(View.VISIBLE);
            } else {
                replayOprateLayout.setVisibility(View.GONE);
            }

            myReplyLayout.setVisibility(View.GONE);

            if (replyImageLayout.getChildCount() > 0) {
                replyImageLayout.removeAllViews();
            }
            replyImageLayout.setVisibility(View.GONE);
        } else {

            // With a reply, the reply text shows and the reply button area hides; the edit link
            // follows isShowReply.
            myReplyLayout.setVisibility(View.VISIBLE);
            replayOprateLayout.setVisibility(View.GONE);

            if (isShowReply) {
                reviseText.setVisibility(View.VISIBLE);
            } else {
                reviseText.setVisibility(View.GONE);
            }

            // Only the first key in the map's iteration order is used, so which reply shows
            // depends on the map's ordering.
            Iterator iter = replys.keySet().iterator();
            while (iter.hasNext()) {
                reply = replys.get(iter.next());
                break;
            }

            // Empty reply text still shows the label prefix alone.
            if (!TextUtils.isEmpty(reply.wordContent)) {
                replyContentText.setText("回复：" + reply.wordContent);
            } else {
                replyContentText.setText("回复：");
            }

            replyImageList = reply.replyImages;

            if (replyImageList != null && replyImageList.size() > 0) {
                replyImageLayout.removeAllViews();
                replyImageLayout.setVisibility(View.VISIBLE);
                // Same sizing as the comment strip, but with 60dp taken off: on 1080px at density
                // 3, (1080 - 180) / 5 = 180px.
                int imageWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 60)) / 5;
                for (int i = 0; i < replyImageList.size(); i++) {
                    final ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    lParams.setMargins(0, 0, DimenTool.dip2px(getContext(), 5), 0);
                    if (!TextUtils.isEmpty(replyImageList.get(i))) {
                        BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), replyImageList.get(i)), ImageLoader.getImageListener(imageView,
                                R.drawable.image_loading, R.drawable.image_fail), 0, 0);
                    } else {
                        imageView.setImageResource(R.drawable.image_fail);
                    }
                    imageView.setLayoutParams(lParams);
                    imageView.setTag(i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<ImageBean> imageBeans = new ArrayList<ImageBean>();
                            for (int j = 0; j < replyImageList.size(); j++) {
                                ImageBean imageBean = new ImageBean();
                                imageBean.isLocal = false;
                                imageBean.url = replyImageList.get(j);
                                imageBean.index = j;
                                imageBeans.add(imageBean);
                            }

                            Intent intent = PhotoViewActivity.intentBuilder(getContext());
                            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
                            intent.putExtra("index", (Integer) imageView.getTag());
                            getContext().startActivity(intent);
                        }
                    });
                    replyImageLayout.addView(imageView);
                }
            } else {
                replyImageLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the reply text after the reply screen returns, and hides the reply link. It does not
     * touch the thumbnails, the stored comment or the edit link.
     */
    public void writeReply(Comment.Reply reply) {

        if (myReplyLayout.getVisibility() != View.VISIBLE) {
            myReplyLayout.setVisibility(View.VISIBLE);
        }

        replyText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(reply.wordContent)) {
            replyContentText.setText("回复：" + reply.wordContent);
        } else {
            replyContentText.setText("回复：");
        }
    }

    /**
     * Both actions send the stored comment, and the isReply flag tells them apart: true means a
     * new reply. Results come back to the fragment's onActivityResult under request code 110.
     */
    public void reply() {

        Intent intent = ReplyCommentActivity.intentBuilder(getContext());
        intent.putExtra("isReply", true);
        intent.putExtra("comment", comment);
        frg.startActivityForResult(intent, 110);

    }

    public void revise() {
        Intent intent = ReplyCommentActivity.intentBuilder(getContext());
        intent.putExtra("isReply", false);
        intent.putExtra("comment", comment);
        frg.startActivityForResult(intent, 110);

    }


    /**
     * An inner class, so an instance needs an enclosing GroupCommentItem; it carries a reply's
     * text and its code.
     */
    public class UpdateItemEvent {
        public String replyWordContent;
        public String commentReplyCode;

        public UpdateItemEvent(String replyWordContent, String commentReplyCode) {
            this.replyWordContent = replyWordContent;
            this.commentReplyCode = commentReplyCode;
        }
    }
}
