/*
 * Completes TalkAddressItem. build() constructs the row and calls onFinishInflate, which inflates
 * the address layout into it a single time and fires the instance's notifier. onViewChanged then
 * assigns the two avatars, the bubble and the text fields, wires left-avatar clicks to detail(),
 * and finally calls afterView. update dereferences these fields, so it should only run after
 * build().
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkAddressItem_ extends TalkAddressItem implements HasViews, OnViewChangedListener {

	/**
	 * Guards the inflation so a repeated onFinishInflate call does not add the address layout to
	 * the row twice.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TalkAddressItem_(Context context) {
		super(context);
		init_();
	}

	public static TalkAddressItem build(Context context) {
		TalkAddressItem_ instance = new TalkAddressItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			View.inflate(getContext(), R.layout.item_talk_address, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Briefly installs this instance's notifier as the current one so the registration lands
		// in it, then restores the previous notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Yields null for an id missing from the layout; the cast is unchecked and is checked only
		// at the caller's assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		leftLogo = (RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.leftlogo);
		rightLogo = (RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.rightLogo);
		contentLayout = hasViews.internalFindViewById(R.id.contentLayout);
		relationLayout = (LinearLayout) hasViews.internalFindViewById(R.id.relationLayout);
		addressTV = (TextView) hasViews.internalFindViewById(R.id.addressTV);
		nameTV = (TextView) hasViews.internalFindViewById(R.id.nameTV);
		memoTv = (TextView) hasViews.internalFindViewById(R.id.memoTv);
		// The contact name and phone fields are bound to the relationName and relationPhone ids,
		// whose names differ from the field names.
		nameText = (TextView) hasViews.internalFindViewById(R.id.relationName);
		phoneText = (TextView) hasViews.internalFindViewById(R.id.relationPhone);
		if (leftLogo != null) {
			leftLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					detail();
				}
			});
		}
		// Runs last, after every field is assigned, so the hook can rely on the bound views.
		afterView();
	}

}
