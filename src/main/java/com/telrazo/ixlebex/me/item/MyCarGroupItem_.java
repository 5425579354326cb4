/*
 * Subclass that builds a MyCarGroupItem from R.layout.item_my_car_group. build inflates the layout
 * through onFinishInflate, and onViewChanged binds the eight view fields, connects the delete icon
 * to delete and then calls afterView. The notifier swap in init_ registers this instance with its
 * own notifier and restores the previously current one afterwards.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCarGroupItem_
    extends MyCarGroupItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyCarGroupItem_(Context context) {
        super(context);
        init_();
    }

    public static MyCarGroupItem build(Context context) {
        MyCarGroupItem_ instance = new MyCarGroupItem_(context);
        // Called directly because a view made in code does not receive onFinishInflate from the
        // framework.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating and binding again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_car_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        carNumberTv = ((TextView) hasViews.internalFindViewById(R.id.tv_carNumber));
        nameTv = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        phoneTv = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        remindTv = ((TextView) hasViews.internalFindViewById(R.id.tv_remind));
        memoTv = ((TextView) hasViews.internalFindViewById(R.id.tv_memo));
        statusTv = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        deleteIv = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        infoLv = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_info));
        // Only the delete icon takes taps; the other views are display only.
        if (deleteIv != null) {
            deleteIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCarGroupItem_ .this.delete();
                }
            }
            );
        }
        // Runs after binding so the edit-mode offset is ready before any setData call.
        afterView();
    }

}
