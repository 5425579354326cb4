/*
 * Shows three selectable rows, lv_comment_to_me, lv_toutiao_comment and lv_my_comment, plus an
 * empty area, and reports the user's choice through DismissListener. setSelect(which) highlights
 * one row by background and shows only its indicator image, with 0, 1 and 2 matching those rows in
 * that order. Each click method passes a code one higher than the row it selects (1, 2, 3), and
 * dismiss passes 0 when no row was chosen. The CarFriendNewsTitleView_ subclass assigns the views
 * and wires the click methods, then calls afterView to select row 0.
 */
package com.telrazo.ixlebex.community.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CarFriendNewsTitleView extends LinearLayout {
    public CarFriendNewsTitleView(Context context) {
        super(context);
    }

    public static CarFriendNewsTitleView build(Context context) {
        return CarFriendNewsTitleView_.build(context);

    }

    RelativeLayout lv_toutiao_comment;

    RelativeLayout lv_my_comment;

    RelativeLayout lv_comment_to_me;

    ImageView iv_toutiao;

    ImageView iv_my_comment;

    ImageView iv_comment_to_me;

    /**
     * Must run only after the views are bound, since setSelect touches all six of them.
     */
    public void afterView() {
        setSelect(0);
    }

    public void toutiaoComment() {
        if (dismissListener != null) {
            dismissListener.dismiss(2);
        }
        setSelect(1);
    }

    public void myComment() {
        if (dismissListener != null) {
            dismissListener.dismiss(3);
        }
        setSelect(2);
    }

    public void commentToMe() {
        if (dismissListener != null) {
            dismissListener.dismiss(1);
        }
        setSelect(0);
    }

    public void setSelect(int which) {
        lv_comment_to_me.setBackgroundColor(which == 0 ? 0xffFAFCFF : 0xffFFFFFF);
        lv_toutiao_comment.setBackgroundColor(which == 1 ? 0xffFAFCFF : 0xffFFFFFF);
        lv_my_comment.setBackgroundColor(which == 2 ? 0xffFAFCFF : 0xffffffff);

        iv_comment_to_me.setVisibility(which == 0 ? VISIBLE : GONE);
        iv_toutiao.setVisibility(which == 1 ? VISIBLE : GONE);
        iv_my_comment.setVisibility(which == 2 ? VISIBLE : GONE);
    }

    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.dismiss(0);
        }
    }

    DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        public void dismiss(int which);
    }
}
