/*
 * Message item that lays out a fixed grid of nine square image slots, and after each update hides
 * the slots beyond the message's image count.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

public class UploadingLiuYanItem extends PublicUploadingLiuYanItem {
	
	/**单张图片的宽度**/
	public int imageWidth = 0;
	
	/**单行显示图片个数**/
	public int countPer = 3;
	
	String uploadUrl;
	
	public UploadingLiuYanItem(Context context) {
		super(context);
	}

	public static UploadingLiuYanItem builder(Context context) {
		return UploadingLiuYanItem_.build(context);
	}

	public void afterView() {
		// Width per slot is the screen width minus 103dp, 5dp per gap and 3dp, split countPer
		// ways; if that 116dp total is 348px on a 1080px screen, each slot is (1080 - 348) / 3 =
		// 244px.
		imageWidth = (getContext().getResources().getDisplayMetrics().widthPixels - DimenTool.dip2px(getContext(), 
			    103 + (countPer - 1) * 5 + 3))/ countPer;
		urls = new ArrayList<String>();
		imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
		imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		imageLayout.setVisibility(View.VISIBLE);
		for(int i = 0; i < 9; i++){
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLayout.addView(image,params);
		}
	}
	
	@Override
	public void update(LiuYanInfo info, Activity ctx ,String code) {
		super.update(info, ctx, code);
		if(this.info.themeImage != null && this.info.themeImage.size() > 0){
			// Slots from the image count up to index 8 are hidden; with no images, or with nine or
			// more, none are hidden here.
			for(int i = this.info.themeImage.size(); i< 9; i++){
				imageLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
	
	}
}
