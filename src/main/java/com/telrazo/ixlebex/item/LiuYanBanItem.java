/*
 * Shows up to nine network images of a message-board entry in a grid. afterView derives a square
 * cell size from the screen width, fills imageLayout with nine NetworkImageView cells and starts
 * an empty urls list. dealImage later reuses those cells by index for info.themeImage. When
 * info.status is 4, each used cell gets a fixed placeholder and an inert tap. Otherwise a cell
 * loads its URL through Rop.getUrl and the BaseVolley loader, and a tap opens PhotoViewActivity at
 * that image. Unused cells are hidden, and the whole grid is hidden when there are no images.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

public class LiuYanBanItem extends PublicLiuYanItem {

	public LiuYanBanItem(Context context) {
		super(context);
	}

	public static LiuYanBanItem build(Context context) {
		return LiuYanBanItem_.build(context);
	}

	@Override
	public void afterView() {
		// Subtracts countPer - 1 gaps of 5dp, the same spacing set below, plus a fixed 106dp, then
		// divides by countPer with integer truncation. For example, with countPer 3 on a 1080px
		// screen where dip2px(116) gives 348, the result is (1080 - 348) / 3 = 244px.
		imageWidth = (getContext().getResources().getDisplayMetrics().widthPixels - DimenTool
				.dip2px(getContext(), (countPer - 1) * 5 + 103 + 3)) / countPer;

		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.image_alpha);

		urls = new ArrayList<String>();

		imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
		imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				imageWidth, imageWidth);

		// Clearing first means a repeated afterView still leaves exactly nine cells instead of
		// stacking new ones.
		imageLayout.removeAllViews();
		imageLayout.setVisibility(View.VISIBLE);
		// dealImage relies on cells 0 to 8 existing, because it reaches them with getChildAt(i).
		for (int i = 0; i < 9; i++) {
			NetworkImageView networkImageView = new NetworkImageView(
					getContext());
			networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			networkImageView.setDefaultImageResId(R.drawable.image_loading);
			networkImageView.setErrorImageResId(R.drawable.image_fail);
			networkImageView.setMaxImageSize(imageWidth, imageWidth);
			imageLayout.addView(networkImageView, layoutParams);
		}
	}

	@Override
	public void dealImage() {
		if (info.themeImage != null && info.themeImage.size() > 0) {
			// 图片布局
			imageLayout.setVisibility(View.VISIBLE);
			// Caps the count at the nine cells available. For example, 12 images give a size of 9.
			int size = info.themeImage.size() <= 9 ? info.themeImage.size() : 9;
			for (int i = 0; i < size; i++) {
				// The cells are reused, so this branch resets both drawables and replaces the tap
				// listener with a no-op. Otherwise a tap on the cell would still open the preview
				// set earlier.
				if (info.status == 4)

				{
					NetworkImageView networkImageView = (NetworkImageView) imageLayout
							.getChildAt(i);
					networkImageView.setVisibility(View.VISIBLE);
					networkImageView
							.setDefaultImageResId(R.drawable.check_fail_image_small);
					networkImageView
							.setErrorImageResId(R.drawable.check_fail_image_small);
					networkImageView.setImageUrl("",
							BaseVolley.getImageLoader(getContext()));
					networkImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
						}
					});
				} else {
					String url = info.themeImage.get(i).url;
					// The index is captured as final for the listener, so the preview opens at
					// this image's position in urls.
					final int index = i;
					NetworkImageView networkImageView = (NetworkImageView) imageLayout
							.getChildAt(i);
					networkImageView.setVisibility(View.VISIBLE);
					networkImageView.setDefaultImageResId(R.drawable.image_loading);
					networkImageView.setErrorImageResId(R.drawable.image_fail);
					networkImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// The preview list is built from urls at tap time, so it holds every
							// URL added so far.
							List<ImageBean> list = new ArrayList<ImageBean>();
							for (int i = 0; i < urls.size(); i++) {
								ImageBean bean = new ImageBean();
								bean.isLocal = false;
								bean.url = urls.get(i);
								list.add(bean);
							}
							Intent intent = PhotoViewActivity
									.intentBuilder(getContext());
							intent.putParcelableArrayListExtra("imageBean",
									(ArrayList<? extends Parcelable>) list);
							intent.putExtra("index", index);
							activity.startActivity(intent);
						}
					});

					// URLs are appended in loop order, so entry i in urls matches the index
					// captured for cell i.
					urls.add(url);

					networkImageView.setImageUrl(Rop.getUrl(getContext(),
							url), BaseVolley.getImageLoader(getContext()));
				}
			}

			// Hides cells from the image count up to cell 8. For example, 4 images hide cells 4 to
			// 8, and 9 or more images hide none.
			for (int i = info.themeImage.size(); i < 9; i++) {
				imageLayout.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			imageLayout.setVisibility(View.GONE);
		}
	}
}
