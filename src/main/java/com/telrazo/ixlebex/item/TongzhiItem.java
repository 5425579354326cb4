/*
 * Shows one notification message as a card with a title, shortened text, an optional image and an
 * unread badge. update(Message) parses the message's JSON content into a Custom5 and passes it on.
 * The second update fills the card from the first detail and installs two handlers: a long press
 * posts an operate-dialog event on the bus, and a click opens the link in WebActivity. The click
 * also marks the message read locally and reports the read to the server through read.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.GsonRequest2;

import java.util.Map;

public class TongzhiItem extends LinearLayout {
	LinearLayout contentLayout;
	
	TextView titleTV;
	TextView infoTV;
	ImageView carImage;
	ImageView new_tipImage;
	
	public TongzhiItem(Context context) {
		super(context);
	}
	
	public static TongzhiItem builder(Context context) {
		return TongzhiItem_.build(context);
	}

	void afterView(){
		
	}
	
	/**
	 * Selection and the unread badge are applied even when content is empty; the early return then
	 * leaves the title, text, image and listeners as they were.
	 */
	public void update(Message message){
		
		contentLayout.setSelected(message.select);
		if(message.read){
			new_tipImage.setVisibility(View.GONE);
		} else {
			new_tipImage.setVisibility(View.VISIBLE);
		}
		
		if(message.content == null || message.content.equals("")){
			return;
		} else {
			Gson gson = new Gson();
			Custom5 custom5 = gson.fromJson(message.content, Custom5.class);
			update(custom5 , message);
		}
		
	}
	
	public void update(final Custom5 custom5 , final Message message){
		// Only the first detail is shown; with no details, a fixed error title is set and nothing
		// else changes.
		if (custom5.details == null || custom5.details.isEmpty()) {
			titleTV.setText("消息体错误");
			return;
		}
		final Custom5.Detail detail = custom5.details.get(0);
		if(detail == null){
			return;
		}
		titleTV.setText(detail.title);
		String str;
		// Content over 30 characters is cut to its first 30 plus "...", so 45 characters become
		// 33.
		if(detail.content != null && detail.content.length() > 30){
			str = detail.content.substring(0, 30) + "...";
		} else {
			str = detail.content;
		}
		infoTV.setText(str);
		String url = Rop.getUrl(getContext(), detail.imageurl);
		if(!TextUtils.isEmpty(url)){
			carImage.setVisibility(View.VISIBLE);
			ImageLoader.ImageListener oListener = ImageLoader.getImageListener(carImage, R.drawable.image_loading_big, R.drawable.image_fail_big);
			// The image is requested at screen width and 120dp high, with loading and failure
			// placeholders.
			BaseVolley.getImageLoader(getContext()).get(url, oListener, DimenTool.getWidthPx(getContext()), DimenTool.dip2px(getContext(), 120));
		} else {
			carImage.setVisibility(View.GONE);
		}
		contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(message != null){
					TalkImageItem.OprateDialogEvent dialogEvent = new TalkImageItem.OprateDialogEvent(message);
					BusProvider.getInstance().post(dialogEvent);
				}
				// Returning true consumes the long press, so the click handler does not also fire.
				return true;
			}
		});
		contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfo user = UserInfoDao.userInfo;
				// Nothing opens unless a user is logged in through UserInfoDao.userInfo.
				if(user != null){
					if(TextUtils.isEmpty(detail.linkurl)){
						Toast.makeText(getContext(), "无效的消息链接", Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = WebActivity.intentBuilder(getContext());
					intent.putExtra("title", "查看详情");
					// Only server URLs get the session appended, joined with & if a query already
					// exists: page?id=1 becomes page?id=1&xcsession=<session>, and page becomes
					// page?xcsession=<session>.
					if(!HttpTool.isServerUrl(detail.linkurl)){
						intent.putExtra("url", detail.linkurl);
					} else if(detail.linkurl.contains("?")){
						intent.putExtra("url", detail.linkurl + "&xcsession=" + user.sessionID);
					} else {
						intent.putExtra("url", detail.linkurl + "?xcsession=" + user.sessionID);
					}
					intent.putExtra("cache", false);
					getContext().startActivity(intent);
					// The local read flag and database row are updated only once, but the server
					// is told on every click.
					if(!message.read){
						message.read = true;
						MessageDBHelper.getDaoSession(getContext()).getMessageDao().readMessage(message);
					}
					read(message.seq, user.sessionID , message.fromCode);
				} else {
					ToastUtl.showToast("请先登录", getContext(), R.drawable.toast_background);
				}
			}
		});
	}
	
	private void read(final String code , final String session , final String origincode){
		// Posts to the platform URL with the method name, version and app code, plus the session,
		// the message seq as msgcode, and the origin code. sign is called last so it receives the
		// complete map, and errors go to MyErrorListner.
		GsonRequest2<RopResult> myReq = new GsonRequest2<RopResult>(RopResult.class , HttpTool.PLATFROM_URL,
				listener2(), new MyErrorListner(getContext())){
			
			@Override
			 protected Map<String, String> getParams() throws AuthFailureError {
				 Map<String, String> params = getSysParams("cloadpush.cardmsg.readcardmsg", "1.0", HttpTool.APP_CODE);
				 params.put("session", session);
				 params.put("msgcode" , code);
				 params.put("origincode", origincode);
				 sign(params, HttpTool.APP_SECRET);
				 return params;
			 }
		};
		BaseVolley.getRequestQueue(getContext()).add(myReq);
	}
	
	private Response.Listener<RopResult> listener2(){
    	return new Response.Listener<RopResult>() {
    		@Override
			public void onResponse(RopResult result) {
    			result.isSuccess();
			}
    	};
	}
}
