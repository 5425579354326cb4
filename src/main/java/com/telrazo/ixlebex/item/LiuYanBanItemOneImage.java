/*
 * Variant of the message-board entry that shows a single larger image. afterView creates
 * oneImageCount cells of 141dp square with big loading and failure drawables, and resets urls.
 * dealImage follows the grid variant: for info.status 4 it shows the big check-fail drawable with
 * an inert tap. Otherwise it loads the URL through Rop.getUrl and BaseVolley, and a tap opens
 * PhotoViewActivity at that index. A null or empty image list hides imageLayout.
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

public class LiuYanBanItemOneImage extends PublicLiuYanItem {

    /**
     * The number of cells afterView adds to imageLayout, and so the number dealImage can reach
     * through getChildAt.
     */
    int oneImageCount = 1;

	public LiuYanBanItemOneImage(Context context) {
		super(context);
	}

	public static LiuYanBanItemOneImage build(Context context) {
		return LiuYanBanItemOneImage_.build(context);
	}

	@Override
	public void afterView() {
		// This width is in dp and is turned into pixels with dip2px for the cell's layout params
		// below.
		imageWidth = 141;
		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.image_alpha);

		urls = new ArrayList<String>();

		imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
		imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DimenTool.dip2px(getContext(), imageWidth),
                DimenTool.dip2px(getContext(), imageWidth));

		// Clearing first keeps the cell count at oneImageCount when afterView runs more than once.
		imageLayout.removeAllViews();
		imageLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < oneImageCount; i++) {
			NetworkImageView networkImageView = new NetworkImageView(
					getContext());
			networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			networkImageView.setDefaultImageResId(R.drawable.image_loading_big);
			networkImageView.setErrorImageResId(R.drawable.image_fail_big);
			networkImageView.setMaxImageSize(imageWidth, imageWidth);
			imageLayout.addView(networkImageView, layoutParams);
		}
	}

	@Override
	public void dealImage() {
        // A null list counts as zero images.
        int imageSize = info.themeImage != null ? info.themeImage.size() : 0;
		if (info.themeImage != null && imageSize > 0) {
			// 图片布局
			imageLayout.setVisibility(View.VISIBLE);
            // Caps the loop at 9. For example, 12 images give 9.
            int size = imageSize <= 9 ? info.themeImage.size() : 9;
			for (int i = 0; i < size; i++) {
				// Status 4 uses the big check-fail drawable for both the default and the error
				// image, and an empty URL.
				if (info.status == 4)
				{
					NetworkImageView networkImageView = (NetworkImageView) imageLayout
							.getChildAt(i);
					networkImageView.setVisibility(View.VISIBLE);
					networkImageView
							.setDefaultImageResId(R.drawable.check_fail_image_big);
					networkImageView
							.setErrorImageResId(R.drawable.check_fail_image_big);
					networkImageView.setImageUrl("",
							BaseVolley.getImageLoader(getContext()));
					// Replaces any earlier tap listener on the reused cell, so a tap does nothing.
					networkImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
						}
					});
				} else {
					String url = info.themeImage.get(i).url;
					final int index = i;
					NetworkImageView networkImageView = (NetworkImageView) imageLayout
							.getChildAt(i);
					networkImageView.setVisibility(View.VISIBLE);
					networkImageView.setDefaultImageResId(R.drawable.image_loading);
					networkImageView.setErrorImageResId(R.drawable.image_fail);
					// The tap sends every URL gathered in urls together with this cell's index to
					// the preview.
					networkImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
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

					// The append order keeps each URL's position equal to the index its cell
					// captured.
					urls.add(url);

					networkImageView.setImageUrl(Rop.getUrl(getContext(),
							url), BaseVolley.getImageLoader(getContext()));
				}
			}
		} else {
			// No images means the whole image area is removed from the layout.
			imageLayout.setVisibility(View.GONE);
		}
	}
}
