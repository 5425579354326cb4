/*
 * Builds a ContactListItem row from R.layout.item_contact_list holding a head image, name and
 * phone labels, a checkbox and a surrounding RelativeLayout. The constructor registers the view
 * with a private notifier. After build calls onFinishInflate, the layout is inflated once and
 * onViewChanged assigns the five fields before calling afterView. Until then every field is null.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactListItem_
    extends ContactListItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactListItem_(Context context) {
        super(context);
        init_();
    }

    public static ContactListItem build(Context context) {
        ContactListItem_ instance = new ContactListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards the one-time inflation, so repeated onFinishInflate calls don't add the layout's
        // children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_contact_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through a temporary swap of the static current notifier, which is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "EqualsBetweenInconvertibleTypes",
        "UnnecessaryLocalVariable",
        "UnusedDeclaration",
        "RedundantArrayCreation",
        "SuspiciousMethodCalls"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared in the layout, or a ClassCastException is
        // thrown here.
        touXiangImageView = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.headImage));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.phone));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkb));
        imageRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl));
        // Runs only after all five fields are assigned, so afterView can use any of them.
        afterView();
    }

}
