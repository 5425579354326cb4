/*
 * Subclass that inflates view_car_friend_news_title into itself, binds the parent class's view
 * fields and attaches their click handlers. build creates the instance and calls onFinishInflate
 * itself. That inflation fires the notifier, which calls onViewChanged, which binds the fields,
 * sets the listeners and finally runs afterView. The constructor's init_ must register this object
 * on its own notifier before inflation, or onViewChanged would never run.
 */
package com.telrazo.ixlebex.community.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarFriendNewsTitleView_
        extends CarFriendNewsTitleView
        implements HasViews, OnViewChangedListener {
    /**
     * Lets onFinishInflate inflate and notify only once, however many times it is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarFriendNewsTitleView_(Context context) {
        super(context);
        init_();
    }

    public static CarFriendNewsTitleView build(Context context) {
        CarFriendNewsTitleView_ instance_ = new CarFriendNewsTitleView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_car_friend_news_title, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration goes through the static current notifier, so that notifier is swapped for this
     * instance's one during the call and the previous one is put back afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Each listener is attached only if its view exists in the layout, and a tap on v_empty
     * reports dismiss with code 0. afterView runs last so that setSelect finds every field bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        lv_toutiao_comment = (RelativeLayout) hasViews.internalFindViewById(R.id.lv_toutiao_comment);
        lv_my_comment = (RelativeLayout) hasViews.internalFindViewById(R.id.lv_my_comment);
        lv_comment_to_me = (RelativeLayout) hasViews.internalFindViewById(R.id.lv_comment_to_me);
        iv_toutiao = (ImageView) hasViews.internalFindViewById(R.id.iv_toutiao);
        iv_my_comment = (ImageView) hasViews.internalFindViewById(R.id.iv_my_comment);
        iv_comment_to_me = (ImageView) hasViews.internalFindViewById(R.id.iv_comment_to_me);
        View view_v_empty = hasViews.internalFindViewById(R.id.v_empty);
        if (lv_toutiao_comment != null) {
            lv_toutiao_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarFriendNewsTitleView_.this.toutiaoComment();
                }
            });
        }
        if (lv_my_comment != null) {
            lv_my_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarFriendNewsTitleView_.this.myComment();
                }
            });
        }
        if (lv_comment_to_me != null) {
            lv_comment_to_me.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarFriendNewsTitleView_.this.commentToMe();
                }
            });
        }
        if (view_v_empty != null) {
            view_v_empty.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarFriendNewsTitleView_.this.dismiss();
                }
            });
        }
        afterView();
    }
}
