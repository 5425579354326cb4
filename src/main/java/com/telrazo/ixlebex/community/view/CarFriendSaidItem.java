/*
 * Shows one car-friend post as a list item: avatar, name, time, text with a highlighted subject
 * tag, address and distance, share, comment and like counts, and an image grid. The generated
 * subclass inflates the layout and calls afterView, which looks up the child views and computes
 * image sizes. So build must be used, and setData can run only after that. setData binds a
 * CarFriendSay and rewires every click handler, reusing existing grid children where it can.
 * Liking sends a signed Volley request whose response updates the model and, if the item still
 * shows that post, the views. A lazily built popup reports deletion to a DeleteListener with the
 * position given to setData.
 */
package com.telrazo.ixlebex.community.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.CarFriendDetailActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.activity.AMapInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.WindowUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

@EViewGroup(R.layout.item_car_friend_said)
public class CarFriendSaidItem extends LinearLayout implements View.OnClickListener{


	ImageView carDeleteIv;

	RoundedImageView touXiangImage;

	TextView nameTv;
	
	TextView timeTv;
	
	TextView contentTv;
	
	FlowLayout flowLayout;
	
	TextView addressTv;
	
	TextView distanceTv;
	
	TextView shareTv;
	
	TextView commentTv;
	
	TextView zanTv;

	LinearLayout zanLv;

	ImageView zanImage;

	Activity activity;
	
	/**
	 * Edge in pixels of the square used when a post has one image. It is also the decode size
	 * requested for every image, grid cells included.
	 */
	int signleImageWidth;
	
	/**
	 * Edge of each grid cell: screen width less 60dp, split three ways. For example, 1080px at
	 * density 3 gives (1080 - 180) / 3 = 300px.
	 */
	int duplicateImageWidth;
	
	/**
	 * Passed to the detail screen as "currentIndex".
	 */
	int currentIndex;

	/**
	 * While true, image slots get placeholders only and no network load starts.
	 */
	boolean isScrolling;
	
	/**
	 * When true, tapping the item does not open the detail screen.
	 */
	boolean isDetail;

	DeleteListener listener;

	ImageView locationImage;

	PopupWindow popupWindow;

	Fragment frg;

	RelativeLayout addressLv;

	/**
	 * Handed back unchanged to the DeleteListener when delete is chosen.
	 */
	int currentDeletePosition;

	/**
	 * The post most recently bound. A like response for any other post leaves the views alone,
	 * because this recycled view may now show a different post.
	 */
	CarFriendSay boundSay;

	public CarFriendSaidItem(Context context) {
		super(context);
	}

	public static CarFriendSaidItem build(Context context){
		// Returns the generated subclass, which inflates the layout and runs afterView. The plain
		// constructor does neither, so every view field would stay null.
		return CarFriendSaidItem_.build(context);
	}
	
	@AfterViews
	public void afterView(){

		// Padding is 12dp left and right, 20dp top and 15dp bottom.
		setPadding(DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 20)
				,DimenTool.dip2px(getContext(), 12), DimenTool.dip2px(getContext(), 15));
		setBackgroundColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		// Must run before setData or setCarDeleteIvVisible, which both touch the looked-up views.
		findView();
		signleImageWidth = DimenTool.dip2px(getContext(), 215);
		duplicateImageWidth = (DimenTool.getWidthPx(getContext()) - DimenTool.dip2px(getContext(), 60)) / 3;
	}

	/**
	 * With a fragment set, the detail screen is started from it with request code 100, so the
	 * result goes back to that fragment.
	 */
	public void setFrg(Fragment frg, int index){
		this.frg = frg;
		currentIndex = index;
	}

	public void findView(){
		carDeleteIv = (ImageView) findViewById(R.id.iv_delete);
		touXiangImage = (RoundedImageView) findViewById(R.id.touxiang);
		nameTv = (TextView) findViewById(R.id.nameTv);
		timeTv = (TextView) findViewById(com.ixlebex.ewingswebview.R.id.timeTv);
		contentTv = (TextView) findViewById(R.id.content);
		shareTv = (TextView) findViewById(R.id.tv_zf_count);
		commentTv = (TextView) findViewById(R.id.commentCount);
		zanTv = (TextView) findViewById(R.id.zanCount);
		flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
		addressTv = (TextView) findViewById(R.id.addressTv);
		distanceTv = (TextView) findViewById(R.id.distanceTv);
		zanLv = (LinearLayout) findViewById(R.id.lv_zan);
		zanImage = (ImageView) findViewById(R.id.zanImage);
		locationImage = (ImageView)findViewById(R.id.ico_location);
		addressLv = (RelativeLayout) findViewById(R.id.addressLayout);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setCarDeleteIvVisible(int visible){
		carDeleteIv.setVisibility(visible);
	}

	public void setIsDetail(boolean isDe){
		isDetail = isDe;
	}
	
	/**
	 * Only affects images bound by later setData calls.
	 */
	public void setIsScroll(boolean isscroll){
		isScrolling = isscroll;
	}

	/**
	 * Does nothing if either argument is null. Listeners are set again on every bind so their
	 * closures capture the current post.
	 */
	public void setData(final CarFriendSay carFriendSay, Activity activity, int currentDeletePosition){
		if(carFriendSay == null || activity == null)return ;

		this.currentDeletePosition = currentDeletePosition;
		this.boundSay = carFriendSay;

		this.activity = activity;

		carDeleteIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeletePop();
			}
		});
		
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without a fragment, the detail screen starts from the context and no result
				// comes back.
				if(isDetail)return;
				Intent intent = CarFriendDetailActivity.intentBuilder(getContext());
				intent.putExtra("carFriendSay", carFriendSay);
				intent.putExtra("currentIndex", currentIndex);
				if(frg != null)frg.startActivityForResult(intent,100);
				else getContext().startActivity(intent);
			}
			
		});
		
		// The avatar is decoded at 40dp square. An empty logo URL shows the default drawable
		// instead.
		if(!TextUtils.isEmpty(carFriendSay.creatorLogo)){
			BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(activity, carFriendSay.creatorLogo),
					ImageLoader.getImageListener(touXiangImage, R.drawable.driver_logo, R.drawable.driver_logo),
					DimenTool.dip2px(getContext(), 40), DimenTool.dip2px(getContext(), 40));
		}else{
			touXiangImage.setImageResource(R.drawable.driver_logo);
		}
		if(!TextUtils.isEmpty(carFriendSay.creatorName)){
			nameTv.setText(carFriendSay.creatorName);
		}else{
			// A fixed fallback display name is shown when the creator name is empty.
			nameTv.setText("司机宝用户");
		}
		TimeStamp timeStamp  = TimeStamp.newInstanceHaomiao(carFriendSay.createTime);
		timeTv.setText(timeStamp.toStringBySimple6());
		if(!TextUtils.isEmpty(carFriendSay.content)){
			// Only the first occurrence of "#title#" is colored. The end index adds 2 for the two
			// hash marks. For content "hi #Road# ok" and title "Road": start is 3 and end is 3 + 2
			// + 4 = 9, so indices 3 to 8 are colored.
			if(carFriendSay.subject != null && !TextUtils.isEmpty(carFriendSay.subject.title)){
				if(carFriendSay.content.contains("#"+carFriendSay.subject.title+"#")){
					int start = carFriendSay.content.indexOf("#" + carFriendSay.subject.title + "#");
					int end = start + 2 + carFriendSay.subject.title.length();
					String content = carFriendSay.content;
					SpannableString spannableString = new SpannableString(content);
					spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#869dc9")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					contentTv.setText(spannableString);
				}else{
					String content = carFriendSay.content;
					contentTv.setText(content);
				}
			}else{
				contentTv.setText(carFriendSay.content);
			}
		}else{
			// Clearing the movement method and text keeps no state from a previously bound post.
			contentTv.setMovementMethod(null);
			contentTv.setText("");
		}
		// The whole address row is hidden when there is no address.
		if(!TextUtils.isEmpty(carFriendSay.address)){
			addressTv.setText(carFriendSay.address);
			locationImage.setVisibility(VISIBLE);
			addressLv.setVisibility(VISIBLE);
		}else{
			addressTv.setText("");
			locationImage.setVisibility(GONE);
			addressLv.setVisibility(GONE);
		}
		// The handler returns silently when lat or lon is null or not a number. It also returns
		// when either parses to exactly zero, so no map is opened.
		addressTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				double lat;
				double lon;
				try {
					lat = Double.parseDouble(carFriendSay.lat);
					lon = Double.parseDouble(carFriendSay.lon);
				} catch (NumberFormatException | NullPointerException e) {
					return;
				}
				if (lon == 0 || lat == 0) {
					return;
				}
				Intent intent2 = new Intent(getContext(), AMapInfoActivity.class);
				intent2.putExtra("title", "位置信息");
				intent2.putExtra("lat", lat);
				intent2.putExtra("lon", lon);
				long distance = carFriendSay.distance;
				intent2.putExtra("distance", DistanceUtil.distanceGongLi(distance));
				if (!TextUtils.isEmpty(carFriendSay.address)) {
					intent2.putExtra("address", carFriendSay.address);
				}
				getContext().startActivity(intent2);
			}
		});
		long distance = carFriendSay.distance;
		distanceTv.setText("距您"+ DistanceUtil.distanceGongLi(distance));
		
		// Concatenating with an empty string turns each count into text.
		shareTv.setText(""+carFriendSay.shareCn);
		commentTv.setText(""+carFriendSay.commentCn);
		zanTv.setText(""+carFriendSay.approvalCn);

		// The like icon follows isapproval, so a recycled item never keeps the previous post's
		// state.
		if(carFriendSay.isapproval){
			zanImage.setImageResource(R.drawable.ico_zb_dz);
		}else{
			zanImage.setImageResource(R.drawable.ico_zb_dzz);
		}

		zanLv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a post not yet liked sends a request. Otherwise a centered toast, offset
				// 20dp, says the post is already liked.
				if(!carFriendSay.isapproval){
					approve(""+carFriendSay.id, carFriendSay);
				}else{
					ToastUtils.setGravity(Gravity.CENTER, 0, DimenTool.dip2px(getContext(), 20));
					ToastUtils.show("您已点赞，无法重复点赞");
				}

			}
		});
		List<String> imageUrls = carFriendSay.imageUrls;
		flowLayout.setVisibility(VISIBLE);
		flowLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
		flowLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
		// With no images the grid is hidden and setData ends here. Every other field has already
		// been bound by this point.
		if(imageUrls == null || imageUrls.size() == 0){
			flowLayout.setVisibility(GONE);
			return;
		}
		flowLayout.setVisibility(VISIBLE);
		int size = imageUrls.size();
		// Grid children are reused. Surplus children are removed from the end, then the rest are
		// rebound. For example, 5 children and 3 URLs removes 2 views from index 3, then rebinds
		// indices 0 to 2. Type 0, the large single square, is used only when there is exactly one
		// URL.
		if(flowLayout.getChildCount() > size){
			flowLayout.removeViews(size, flowLayout.getChildCount() - size);
			for(int i = 0; i < imageUrls.size() ; i++){
				addImage(size == 1 ? 0 : 1, imageUrls.get(i), carFriendSay, i, (ImageView) flowLayout.getChildAt(i));
			}
		}else{
			if(flowLayout.getChildCount() == size){
				for(int i = 0; i < size ; i++){
					addImage(size == 1 ? 0 : 1, imageUrls.get(i), carFriendSay, i, (ImageView) flowLayout.getChildAt(i));
				}
			}else{
				// Here there are fewer children than URLs. Existing children are rebound first,
				// then new views are inserted for the remaining indices.
				int j = flowLayout.getChildCount();
				for(int i = 0; i < j ; i++){
					// Since j is less than size, any existing child means at least two URLs, so
					// type 1 matches the grid layout.
					addImage(1, imageUrls.get(i), carFriendSay, i, (ImageView) flowLayout.getChildAt(i));
				}
				for(int i = j; i < size ; i++){
					flowLayout.addView(addImage(size == 1 ? 0 : 1, imageUrls.get(i), carFriendSay, i), i);
				}
			}
		}
	}
	
	/**
	 * Creates a fresh ImageView, configures it through the overload below and returns it for
	 * insertion.
	 */
	public ImageView addImage(int type, String imageUrl, CarFriendSay carFriendSay, int i){
		ImageView imageView = new ImageView(getContext());
		addImage(type, imageUrl, carFriendSay, i, imageView);
		return imageView;
	}
	
	/**
	 * Layout params are replaced on every call because a reused view may last have been sized for
	 * the other type.
	 */
	public ImageView addImage(int type, String imageUrl, final CarFriendSay carFriendSay, final int i, ImageView imageView){
		FlowLayout.LayoutParams lp;
		if(type == 0){
			if(!isScrolling){
				BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(),imageUrl), ImageLoader.getImageListener(imageView, 
				R.drawable.pic_zb_loadding2,R.drawable.pic_zb_loadding2), signleImageWidth, signleImageWidth);
			}else{
				imageView.setImageResource(R.drawable.pic_zb_loadding2);
			}
			lp = new FlowLayout.LayoutParams(signleImageWidth, signleImageWidth);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
		}else{
			if(!isScrolling){
				BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(),imageUrl), ImageLoader.getImageListener(imageView, 
				R.drawable.pic_zb_loadding,R.drawable.pic_zb_loadding), signleImageWidth, signleImageWidth);
			}else{
				imageView.setImageResource(R.drawable.pic_zb_loadding);
			}
			imageView.setScaleType(ScaleType.CENTER_CROP);
			// With exactly four images, index 2 starts a new line, giving two rows of two instead
			// of three and one.
			if(carFriendSay != null && carFriendSay.imageUrls != null && carFriendSay.imageUrls.size() == 4 && i == 2){
				lp = new FlowLayout.LayoutParams(duplicateImageWidth, duplicateImageWidth);
				lp.setNewLine(true);
				imageView.setLayoutParams(lp);
			}else{
				lp = new FlowLayout.LayoutParams(duplicateImageWidth, duplicateImageWidth);
				imageView.setLayoutParams(lp);
			}
		}
		// Opens the photo viewer with every URL of the post, marked as remote, starting at this
		// image's index i.
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing when the post has no images.
				if(carFriendSay == null || carFriendSay.imageUrls.size() == 0)return;
				List<ImageBean> imageBeans = new ArrayList<ImageBean>();
				for(int k=0; k < carFriendSay.imageUrls.size(); k++){
					ImageBean imgBean = new ImageBean();
					imgBean.isLocal = false;
					imgBean.url = carFriendSay.imageUrls.get(k);
					imageBeans.add(imgBean);
				}
				Intent intent = PhotoViewActivity.intentBuilder(getContext());
				intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
				intent.putExtra("index", i);
				getContext().startActivity(intent);
			}
		});
		return imageView;
	}

	/**
	 * Posts method "publishactivity.approve" at version 1.0 with the post id, type "1" and the
	 * current user's session. The session is read when Volley asks for the params.
	 */
	public void approve(final String id, final CarFriendSay carFriendSay) {
		RequestQueue queue = BaseVolley.getRequestQueue(activity);
		RopStringRequest ropRequest = null;
		String url = HttpTool.OTHER_URL;
		ropRequest = new RopStringRequest(Request.Method.POST, url,
				ApproveRequestOkListener(carFriendSay), ApproveRequestErrorListener(),ClientInfo.build(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams("publishactivity.approve", "1.0", HttpTool.APP_CODE);
				params.put("id", id);
				params.put("type", "1");
				params.put("session", CarFriendSaidItem.this.getUserInfo().sessionID);
				// Signing happens only after every parameter has been put into the map.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Tagging with this view lets pending requests be matched to the item by tag.
		ropRequest.setTag(this);
		queue.add(ropRequest);
	}

	/**
	 * Shows a toast with the message from VolleyErrorHelper. Nothing happens if no activity has
	 * been bound.
	 */
	private Response.ErrorListener ApproveRequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(activity == null)return ;
				ToastUtils.show(VolleyErrorHelper.getMessage(volleyError,activity));
			}
		};
	}

	/**
	 * Parses the body as a RopResult. On success it increments the like count and sets the flag on
	 * the model. On failure it shows the error message only when needToast is true. Malformed JSON
	 * is printed and otherwise ignored.
	 */
	private StringRequest.MyListener<String> ApproveRequestOkListener(final CarFriendSay carFriendSay) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				if(activity == null)return ;
				try {
					final RopResult result = new Gson().fromJson(response, RopResult.class);
					if(result.isSuccess()){
						carFriendSay.approvalCn ++;
						carFriendSay.isapproval = true;
						// For example, if the user likes post A and the item is rebound to post B
						// before the response arrives, A's model still gets the new count but the
						// views keep showing B.
						if(carFriendSay != boundSay)return;
						zanTv.setText(""+carFriendSay.approvalCn);
						if(carFriendSay.isapproval){
							zanImage.setImageResource(R.drawable.ico_zb_dz);
						}else{
							zanImage.setImageResource(R.drawable.ico_zb_dzz);
						}
					}else if(result.needToast()){
						ToastUtils.show(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Uses the user held in UserInfoDao.userInfo, falling back to a database read when it is null.
	 */
	public UserInfo getUserInfo(){
		UserInfo userInfo = UserInfoDao.userInfo;
		if(userInfo == null){
			userInfo = UserInfoDB.getDaoSession(getContext())
					.getUserInfoDao().getUserInfo();
		}
		return userInfo;
	}

	/**
	 * The popup is built once and reused. A transparent background plus focusable lets touches
	 * outside it dismiss it. Each show dims the window to 0.5, and the dismiss listener restores
	 * 1.0, whatever closed the popup.
	 */
	public void showDeletePop() {
		if(popupWindow == null) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_delete, null);
			view.findViewById(R.id.tv_delete).setOnClickListener(this);
			view.findViewById(R.id.tv_cancel).setOnClickListener(this);
			view.findViewById(R.id.lv_parent).setOnClickListener(this);
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowUtil.backgroundAlpha(activity,1.0f);
				}
			});
		}
		WindowUtil.backgroundAlpha(activity, 0.5f);
		popupWindow.showAtLocation(CarFriendSaidItem.this, Gravity.BOTTOM, 0, 0);
	}

	public void dissmissPop(){
		if (popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	/**
	 * Handles the popup's three clickable views. Each one dismisses the popup; only delete also
	 * notifies the listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel:
				dissmissPop();
				break;
			case R.id.tv_delete:
				dissmissPop();
				// The listener is optional, so without one delete only closes the popup.
				if (listener != null) {
					listener.deleteListener(currentDeletePosition);
				}
				break;
			case R.id.lv_parent:
				dissmissPop();
				break;
		}
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		listener = deleteListener;
	}

	/**
	 * Receives the position given to setData for the item whose delete was confirmed.
	 */
	public interface DeleteListener{
		void deleteListener(int position);
	}
}
