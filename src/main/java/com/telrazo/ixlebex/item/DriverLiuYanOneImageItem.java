/*
 * Shows a post with a single square image cell of fixed size, a variant of the multi-image item.
 * afterView builds one empty cell after the inherited fields are bound. dealImage fills it from
 * info.themeImage, hiding the grid when there are no images. A post with status 4 gets a fixed
 * placeholder with no action. Otherwise the small URL is loaded, and a tap opens the photo viewer
 * on the collected full URLs.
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

public class DriverLiuYanOneImageItem extends PublicDriverLiuYanItem {
	/**
	 * A size in dp: afterView passes it through dip2px for both width and height, so the cell is
	 * square.
	 */
	public int imageWidth = 141;
	public int countPer = 1;
	public DriverLiuYanOneImageItem(Context context) {
		super(context);
	}
	public static DriverLiuYanOneImageItem build(Context context){
		return DriverLiuYanOneImageItem_.build(context);
	}
	@Override
	public void afterView(){
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_alpha);
		urls = new ArrayList<String>();
		imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
		imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(DimenTool.dip2px(getContext(), imageWidth), DimenTool.dip2px(getContext(), imageWidth));
		// Clearing first keeps the grid at one cell even when afterView runs more than once.
		imageLayout.removeAllViews();
		imageLayout.setVisibility(View.VISIBLE);
		for(int i=0;i<1;i++){
			NetworkImageView  imageView = new NetworkImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setDefaultImageResId(R.drawable.image_loading_big);
			imageView.setErrorImageResId(R.drawable.image_fail_big);
			imageLayout.addView(imageView, params);
		}
	}
	@Override
	public void dealImage(){
		int size = info.themeImage == null ? 0 : info.themeImage.size();
		if(info.themeImage != null && size > 0){
			imageLayout.setVisibility(View.VISIBLE);
			// count is the image count capped at 9, e.g. 1 image gives one pass.
			int count = 9;
			if(size <= 9){
				count = info.themeImage.size();
			}
			for(int i=0;i<count;i++){
				// Status 4 uses the big placeholder as both default and error image and sets an
				// empty listener that replaces any earlier one; continue keeps the URL out of
				// urls.
				if(info.status == 4){
					NetworkImageView imageView = (NetworkImageView) imageLayout.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);
					imageView.setDefaultImageResId(R.drawable.check_fail_image_big);
					imageView.setErrorImageResId(R.drawable.check_fail_image_big);
					imageView.setImageUrl("", BaseVolley.getImageLoader(getContext()));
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
				// A cell hidden or reused from earlier data is made visible again here.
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
				// urls holds raw URLs for the viewer, while the cell itself loads the small
				// version.
				urls.add(url);
				imageView.setImageUrl(Rop.getSmallUrl(getContext(), url), BaseVolley.getImageLoader(getContext()));
			}
		}
		else{
			imageLayout.setVisibility(View.GONE);
		}
	}
}
