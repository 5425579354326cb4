/*
 * Builds a SystemMessageItem in code and binds its child views. The constructor registers the
 * instance with its own view-change notifier. build() then forces onFinishInflate, which inflates
 * the layout into this view once and fires that notifier. onViewChanged then looks up the child
 * views, wires the check-image click and calls afterView. Create it through build(): after the
 * constructor alone, the bound fields stay null until onFinishInflate runs.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemMessageItem_ extends SystemMessageItem implements HasViews, OnViewChangedListener {

	/**
	 * Guards the inflation so a second onFinishInflate call does not add the layout's children a
	 * second time.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SystemMessageItem_(Context context) {
		super(context);
		init_();
	}

	public static SystemMessageItem build(Context context) {
		SystemMessageItem_ instance = new SystemMessageItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			View.inflate(getContext(), R.layout.item_system_mesage, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier the current one just long enough for the registration
		// below to land in it, then restores the previous notifier so other views are unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Returns null when the id is absent from the inflated layout. The unchecked cast only
		// fails in the caller, at the point where it assigns a view of another type.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		timeText = (TextView) hasViews.internalFindViewById(R.id.timeText);
		titleText = (TextView) hasViews.internalFindViewById(R.id.title);
		messageText = (TextView) hasViews.internalFindViewById(R.id.message);
		ivCheckImage = (ImageView) hasViews.internalFindViewById(R.id.ivCheck);
		lookTv = (TextView) hasViews.internalFindViewById(R.id.look_tv);
		if (ivCheckImage != null) {
			ivCheckImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkImage();
				}
			});
		}
		afterView();
	}

}
