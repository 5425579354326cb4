/*
 * Turns PublicDriverLiuYanItem into a usable view by inflating R.layout.item_driver_liu_yan_ban
 * into itself and binding its child views and click areas. The constructor registers this view
 * with its own notifier. build() then calls onFinishInflate, which inflates the layout once and
 * fires the notifier. That calls onViewChanged, which fills the inherited view fields, routes
 * clicks to toMap, zan, cai and comment, and ends with afterView. The inherited view fields are
 * therefore usable only after onFinishInflate has run.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class PublicDriverLiuYanItem_
		extends
		com.telrazo.ixlebex.item.PublicDriverLiuYanItem
		implements HasViews, OnViewChangedListener {

	/**
	 * Ensures the layout is inflated once; any later onFinishInflate call only forwards to super.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * Owned by this instance; init_ registers this view on it, so notifyViewChanged reaches this
	 * view's onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PublicDriverLiuYanItem_(Context context) {
		super(context);
		// Registration has to come before onFinishInflate, or the notifier would have no listener
		// and every view field would stay null.
		init_();
	}

	/**
	 * Callers should use this rather than the constructor alone, because the constructor does not
	 * inflate anything.
	 */
	public static com.telrazo.ixlebex.item.PublicDriverLiuYanItem build(
			Context context) {
		PublicDriverLiuYanItem_ instance = new PublicDriverLiuYanItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Uses this view as the root, so the inflated children are added to it and
			// findViewById on this view finds them.
			inflate(getContext(), R.layout.item_driver_liu_yan_ban, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The notifier is swapped in only for the register call, so the listener lands on
		// onViewChangedNotifier_; the previous notifier is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Any id that is absent from the inflated layout leaves its field null.
		imageLayout = (FlowLayout) hasViews.internalFindViewById(R.id.imageLayout);
		zanCountText = (TextView) hasViews
				.internalFindViewById(R.id.zanCount);
		caiCountText = (TextView) hasViews
				.internalFindViewById(R.id.caiCount);
		commentCountText = (TextView) hasViews
				.internalFindViewById(R.id.commentCount);
		zanImageText = (ImageView) hasViews.internalFindViewById(R.id.zanImage);
		caiImageText = (ImageView) hasViews.internalFindViewById(R.id.caiImage);
		commentImageText = (ImageView) hasViews
				.internalFindViewById(R.id.commentImage);
		poiImage = (TextView) hasViews.internalFindViewById(R.id.locationImage);
		dayTime = (TextView) hasViews.internalFindViewById(R.id.dayTime);
		nameText = (TextView) hasViews.internalFindViewById(R.id.name);
		addressText = (TextView) hasViews.internalFindViewById(R.id.address);
		contentText = (TextView) hasViews.internalFindViewById(R.id.content);
		timeText = (TextView) hasViews.internalFindViewById(R.id.publishTime);
		distanceText = (TextView) hasViews.internalFindViewById(R.id.distance);
		locationLayout = (RelativeLayout) hasViews
				.internalFindViewById(R.id.location);
		// These click areas are not stored in fields; each one gets a listener only if the layout
		// contains it.
		View view_map = hasViews.internalFindViewById(R.id.map);
		View view_zan = hasViews.internalFindViewById(R.id.zanLayout);
		View view_cai = hasViews.internalFindViewById(R.id.caiLayout);
		View view_comment = hasViews.internalFindViewById(R.id.commentLayout);
		if (view_map != null) {
			view_map.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					toMap();
				}
			});
		}
		if (view_zan != null) {
			view_zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					zan();
				}
			});
		}
		if (view_cai != null) {
			view_cai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					cai();
				}
			});
		}
		if (view_comment != null) {
			view_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					comment();
				}
			});
		}
		// Runs last, so afterView can rely on every field and click listener above having been
		// set.
		afterView();
	}

}
