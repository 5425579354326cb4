/*
 * Extends the driver message item with a count label, the poster's name, a round avatar and a
 * verification badge. Instances come from build, which goes through PublicLiuYanItem_. That
 * subclass binds these fields and sends avatar clicks to searchDriverTheme. update first runs the
 * parent update and then fills the extra views. searchDriverTheme posts a TouXiangEvent on the
 * shared bus.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

/**司机话题
 */
public class PublicLiuYanItem extends PublicDriverLiuYanItem {
	/**
	 * These fields are assigned in PublicLiuYanItem_.onViewChanged from R.id.sum, R.id.touxiang
	 * and R.id.auth, and stay null until the item is inflated.
	 */
	TextView sumText;
	/**
	 * Declared again here, so this class and PublicLiuYanItem_ read and write this field, not the
	 * parent's field of the same name.
	 */
	TextView nameText;
	RoundedImageView touXiangImage;
	ImageView authImage;
	int totalUpCount;

	public PublicLiuYanItem(Context context) {
		super(context);
	}

	/**
	 * Delegates to PublicLiuYanItem_ so the returned view is already inflated and bound.
	 */
	public static PublicLiuYanItem build(Context context) {
		return PublicLiuYanItem_.build(context);
	}

	public void update(Activity activity, LiuYanInfo liuYanInfo,UserInfo selfInfo, boolean isRecommend) {
		// Runs the parent update first; the rest only touches views this class adds.
		super.update(activity, liuYanInfo,selfInfo);
		if(isRecommend){
			sumText.setVisibility(View.VISIBLE);
			// The count appears only when isRecommend is set; a totalUpCount of 12 shows as "12".
			totalUpCount = liuYanInfo.totalUpCount;
			sumText.setText(totalUpCount + "");
		}else{
			sumText.setVisibility(View.GONE);
		}
		LiuYanInfo.User user = liuYanInfo.user;
		String userCode;
		if (user != null) {
			userCode = user.userNick;
			// A null or empty nick falls back to the fixed anonymous label.
			if (null != userCode && !userCode.equals(""))
				nameText.setText(userCode);
			else
				nameText.setText("匿名用户");
			if(user.idCardIsPass){
				authImage.setVisibility(View.VISIBLE);
			}else{
				authImage.setVisibility(View.GONE);
			}
		}
		// The same local is reused for the logo path; a null user or an empty logo shows the
		// default driver avatar.
		userCode = user != null ? user.userLogo : null;
		if (null != userCode && !userCode.equals("")) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					touXiangImage, R.drawable.driver_logo,
					R.drawable.image_fail);
			// Rop.getUrl resolves the logo path, and the request asks for a 40dp square converted
			// to pixels. driver_logo is shown while loading and image_fail on error.
			BaseVolley.getImageLoader(this.activity).get(Rop.getUrl(getContext(), userCode), listener,
					DimenTool.dip2px(this.activity, 40.0F),
					DimenTool.dip2px(this.activity, 40.0F));
		} else {
			touXiangImage.setImageResource(R.drawable.driver_logo);
		}
		dealImage();
	}
	
	/**
	 * Overridden as empty, so the dealImage call at the end of update does nothing for this item.
	 */
	@Override
	public void dealImage(){}
	
	@Override
	public void afterView(){
	}

	/**
	 * Fired by an avatar click; the event carries the poster's code and display nick. With a null
	 * user both fields stay null.
	 */
	public void searchDriverTheme() {
		TouXiangEvent event = new TouXiangEvent();
		event.userCode = info.user != null ? info.user.userCode : null;
		String userCode;
		LiuYanInfo.User user = info.user;
		if (user != null) {
			userCode = user.userNick;
			if (null != userCode && !userCode.equals(""))
				event.userNick = userCode;
			else
				event.userNick = "匿名用户";
		}
		BusProvider.getInstance().post(event);
	}

	/**
	 * Plain bus payload whose two fields are filled only by searchDriverTheme.
	 */
	public static class TouXiangEvent {
		public String userCode;
		public String userNick;
	}
	
}
