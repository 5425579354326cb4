/*
 * Completes SystemMsgItem. build() constructs the row and runs onFinishInflate, which inflates the
 * item layout into it once and fires the instance's notifier. onViewChanged then assigns the
 * image, text, layout and selection fields and routes parentLayout clicks to parentLayout().
 * update dereferences these fields, so it must not run before this binding.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemMsgItem_ extends SystemMsgItem implements HasViews, OnViewChangedListener {

	/**
	 * Guards the inflation so a later onFinishInflate call does not inflate the layout into the
	 * row again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SystemMsgItem_(Context context) {
		super(context);
		init_();
	}

	public static SystemMsgItem build(Context context) {
		SystemMsgItem_ instance = new SystemMsgItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			View.inflate(getContext(), R.layout.item_system_msg_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Installs this instance's notifier as the current one only while registering, so the
		// listener goes to it, then restores the previous notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleTV = (TextView) hasViews.internalFindViewById(R.id.title);
		infoTV = (TextView) hasViews.internalFindViewById(R.id.info);
		carImage = (RoundedImageView) hasViews.internalFindViewById(R.id.img);
		timeText = (TextView) hasViews.internalFindViewById(R.id.time);
		parentLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.parentLayout);
		leftLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.leftLayout);
		selectImage = (ImageView) hasViews.internalFindViewById(R.id.selectImage);
		// If the layout has no parentLayout view, the row gets no click handling, so it posts
		// neither selection nor detail events.
		if (parentLayout != null) {
			parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					parentLayout();
				}
			});
		}
	}

}
