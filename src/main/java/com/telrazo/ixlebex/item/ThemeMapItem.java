/*
 * Binds one message to an avatar and a single line of text. The avatar is loaded through the
 * shared Volley image loader, and the text is the author's nickname, a colon, then the message or
 * an image marker.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

public class ThemeMapItem extends LinearLayout {
	ImageView touXiangView;
	TextView contentText;
	
	public ThemeMapItem(Context context) {
		super(context);
	}

	public static ThemeMapItem build(Context context) {
		return ThemeMapItem_.build(context);
	}
	
	public void afterView(){
		
	}
	
	public void update(LiuYanInfo info){
		String logoUrl = info.user.userLogo;
		// driver_logo shows while the image loads and image_fail shows on error; the small-size
		// URL is requested at 50dp square. info.user must be non-null.
		if(!TextUtils.isEmpty(logoUrl)){
			ImageLoader.ImageListener oListener = ImageLoader.getImageListener(
					touXiangView, R.drawable.driver_logo,
					R.drawable.image_fail);
			BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), logoUrl),
					oListener, DimenTool.dip2px(getContext(), 50),
					DimenTool.dip2px(getContext(), 50));
		} else {
			touXiangView.setImageResource(R.drawable.driver_logo);
		}
		String userName = info.user.userNick;
		StringBuffer buffer = new StringBuffer();
		if(!TextUtils.isEmpty(userName)){
			buffer.append(userName + ":");
		} else {
			buffer.append("匿名用户:");
		}
		String content = info.wordContent;
		// The text falls back to the image marker only when the message has images; with neither
		// text nor images, the line is just the nickname or anonymous label and the colon.
		if(!TextUtils.isEmpty(content)){
			buffer.append(content);
		} else if(info.themeImage != null && info.themeImage.size() > 0){
			buffer.append("[图片]");
		}
		if(buffer.toString() != null){
			contentText.setText(buffer.toString());
		} else {
			contentText.setText("数据跑火星去了");
		}
	}
}
