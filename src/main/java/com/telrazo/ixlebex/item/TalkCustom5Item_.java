/*
 * Subclass of TalkCustom5Item that inflates R.layout.item_talk_custom5 into itself, finds the
 * child views by id, assigns them to the parent's fields and wires a tap on the left logo to
 * detail(). The constructor registers the instance as a view-change listener on its own notifier.
 * build then calls onFinishInflate, which inflates once and notifies, so onViewChanged sets the
 * fields before any update call.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkCustom5Item_
        extends TalkCustom5Item
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkCustom5Item_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code does not get onFinishInflate from an inflater, so it is called here
     * directly.
     */
    public static TalkCustom5Item build(Context context) {
        TalkCustom5Item_ instance = new TalkCustom5Item_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation to one pass, so a repeated call does not add the layout's
        // children twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_custom5, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current just long enough to register the listener, then
        // the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftLogo = (RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.leftlogo);
        rightLogo = (RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.rightLogo);
        contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.content);
        titleTV = (TextView) hasViews.internalFindViewById(R.id.title);
        infoTV = (TextView) hasViews.internalFindViewById(R.id.info);
        carImage = (ImageView) hasViews.internalFindViewById(R.id.img);
        // The tap handler is attached only when the layout has a leftlogo view.
        if (leftLogo != null) {
            leftLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TalkCustom5Item_.this.detail();
                }
            });
        }
    }

}
