/*
 * Lays out up to nine images of a post in a flow grid whose square cells are sized from the screen
 * width. afterView builds the empty grid once the inherited view fields are bound. dealImage later
 * fills it from info.themeImage. Images of a post whose status is 4 show a fixed placeholder with
 * no action. Other images load a small URL and, when tapped, open the photo viewer on the
 * collected full URLs at that position.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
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

public class DriverLiuYanBanItem extends PublicDriverLiuYanItem {
	
	public DriverLiuYanBanItem(Context context) {
		super(context);
	}
	public static DriverLiuYanBanItem build(Context context){
		return DriverLiuYanBanItem_.build(context);
	}
	@Override
	public void afterView(){
		// Screen width minus the dip2px of the gaps ((countPer - 1) * 5, matching the spacing
		// below) plus a fixed 92, split into countPer cells; with countPer 3 the value passed to
		// dip2px is 102.
		imageWidth = (getContext().getResources().getDisplayMetrics().widthPixels - DimenTool.dip2px(getContext(), (countPer - 1) * 5 + 89 + 3)) / countPer;
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_alpha);
		urls = new ArrayList<String>();
		imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
		imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		// Clearing first keeps the grid at nine cells even when afterView runs more than once.
		imageLayout.removeAllViews();
		imageLayout.setVisibility(View.VISIBLE);
		for(int i=0;i<9;i++){
			NetworkImageView  imageView = new NetworkImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setDefaultImageResId(R.drawable.image_loading);
			imageView.setErrorImageResId(R.drawable.image_fail);
			imageLayout.addView(imageView, params);
		}
	}
	@Override
	public void dealImage(){
		int size = info.themeImage == null ? 0 : info.themeImage.size();
		if(info.themeImage != null && size > 0){
			imageLayout.setVisibility(View.VISIBLE);
			int count = 0;
			if(size <= 9){
				count = info.themeImage.size();
			}
			else{
				count = 9;
			}
			for(int i=0;i<count;i++){
				// Status 4 shows the placeholder as both default and error image and sets an empty
				// listener, which replaces any listener left from earlier data; continue also
				// keeps the URL out of urls.
				if(info.status == 4){
					NetworkImageView imageView = (NetworkImageView) imageLayout.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);
					imageView.setDefaultImageResId(R.drawable.check_fail_image_small);
					imageView.setErrorImageResId(R.drawable.check_fail_image_small);
					imageView.setImageUrl(null, BaseVolley.getImageLoader(getContext()));
					imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						});
					continue;
				}
				String url = info.themeImage.get(i).url;
				NetworkImageView imageView = (NetworkImageView) imageLayout.getChildAt(i);
				imageView.setDefaultImageResId(R.drawable.image_loading_big);
				imageView.setErrorImageResId(R.drawable.image_fail_big);
				// Cells hidden by earlier data with fewer images are shown again here.
				imageView.setVisibility(View.VISIBLE);
				final int index = i;
				imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							List<ImageBean> list = new ArrayList<ImageBean>();
							for (int j = 0; j < urls.size(); j++) {
								ImageBean imageBean = new ImageBean();
								imageBean.isLocal = false;
								imageBean.url = urls.get(j);
								list.add(imageBean);
							}
							Intent intent = PhotoViewActivity.intentBuilder(getContext());
							intent.putParcelableArrayListExtra("imageBean", (ArrayList<ImageBean>) list);
							intent.putExtra("index", index);
							activity.startActivity(intent);
						}
					});
				urls.add(url);
				// The cell loads the small version, while urls keeps the raw URL for the viewer.
				imageView.setImageUrl(Rop.getSmallUrl(getContext(), url), BaseVolley.getImageLoader(getContext()));
			}
			// Hides the unused cells, e.g. with 4 images cells 4 to 8; with 9 or more the loop
			// does not run.
			for(int i=info.themeImage.size();i<9;i++){
				imageLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
		else{
			imageLayout.setVisibility(View.GONE);
		}
	}
}
