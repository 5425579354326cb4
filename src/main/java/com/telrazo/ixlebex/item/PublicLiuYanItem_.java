/*
 * Inflates R.layout.item_liu_yan_ban into a PublicLiuYanItem and binds both the inherited driver
 * item views and the count, avatar and badge views that PublicLiuYanItem declares. The flow runs
 * constructor, then init_ to register with this instance's notifier, then build calling
 * onFinishInflate. That inflates once and fires the notifier, which calls onViewChanged.
 * onViewChanged assigns the fields and attaches click listeners. The map, like, dislike and
 * comment areas go to the inherited handlers, and the avatar goes to searchDriverTheme.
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
import org.apmem.tools.layouts.FlowLayout;

public final class PublicLiuYanItem_ extends
		com.telrazo.ixlebex.item.PublicLiuYanItem implements HasViews,
		OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated a second time when onFinishInflate is reached more than
	 * once; later calls only reach super.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * This instance's own notifier; only this view is registered on it, in init_.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PublicLiuYanItem_(Context context) {
		super(context);
		// Must run before build calls onFinishInflate, or onViewChanged would never be triggered.
		init_();
	}

	/**
	 * The plain constructor leaves every view field null, so callers should obtain instances here.
	 */
	public static com.telrazo.ixlebex.item.PublicLiuYanItem build(Context context) {
		PublicLiuYanItem_ instance = new PublicLiuYanItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Inflating with this view as root adds the children to it, so findViewById on this
			// view can find them.
			inflate(getContext(), R.layout.item_liu_yan_ban, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The static current notifier is replaced only for the registration call, so this listener
		// attaches to onViewChangedNotifier_; the old notifier is then put back.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The unchecked cast moves any type mismatch to the caller's assignment, as a
		// ClassCastException.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The fields are looked up in the freshly inflated layout; an id the layout lacks leaves
		// its field null.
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
		// This assigns the nameText declared in PublicLiuYanItem, which update later fills with
		// the poster's nick.
		nameText = (TextView) hasViews.internalFindViewById(R.id.name);
		addressText = (TextView) hasViews.internalFindViewById(R.id.address);
		contentText = (TextView) hasViews.internalFindViewById(R.id.content);
		timeText = (TextView) hasViews.internalFindViewById(R.id.publishTime);
		distanceText = (TextView) hasViews.internalFindViewById(R.id.distance);
		locationLayout = (RelativeLayout) hasViews
				.internalFindViewById(R.id.location);
		// These three views exist only on this item and are the ones PublicLiuYanItem.update
		// fills.
		sumText = (TextView) hasViews.internalFindViewById(R.id.sum);
		touXiangImage = (RoundedImageView) hasViews
				.internalFindViewById(R.id.touxiang);
		authImage = (ImageView) hasViews.internalFindViewById(R.id.auth);
		// Clickable areas are not kept in fields; each one gets a listener only if the layout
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
		// An avatar tap posts the poster's code and nick through searchDriverTheme.
		if (touXiangImage != null) {
			touXiangImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					searchDriverTheme();
				}
			});
		}
		// PublicLiuYanItem overrides afterView as empty, so these calls leave the bound views
		// unchanged.
		afterView();
		afterView();
	}

}
