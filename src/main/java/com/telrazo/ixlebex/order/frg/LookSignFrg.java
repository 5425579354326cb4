/*
 * Shows one order's sign-in record: its address, time and original photo, plus either a read-only
 * view of supplementary photos or a slot where a supplementary photo can be added. The
 * isFromHistoryList flag picks the mode: history mode shows the driver's supplementary photo and
 * the collector's abnormal photo, while edit mode lets the user pick, delete and upload one photo.
 * Loading runs afterView → getSignInfo → RequestOkListener, which parses an AddressSign into sign
 * and redraws through setData. Adding a photo runs photo → showPop → popEvent (camera, or a
 * permission check then the album) → onActivityResult → uploadFile → submitSignInfo. The shared
 * fields sign, replenishmentImage, sdyaddurl, photoPop and loadingDialog carry state between these
 * steps.
 */
package com.telrazo.ixlebex.order.frg;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.AddressSign;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.AMapDrawpointActivity;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookSignFrg extends BaseFragment{
	TextView addressText;
	TextView timeText;
	LinearLayout imageLayout;
	LinearLayout hintLayout;
	TextView signHintText;
	RelativeLayout photoLayout;
	/**
	 * Current record; setData draws from it, and submitSignInfo reads its signinOrderCode, so it
	 * must be loaded before a submit.
	 */
	AddressSign sign;
	String signinOrderCode;
	/**
	 * Supplementary photo; holds the local path right after picking and the server URL once the
	 * upload succeeds. Empty means none, so photo() opens the picker in edit mode.
	 */
	String replenishmentImage;
	ImageView deleteImage;
	TextView driverInfoText;
	TextView reciverInfoText;
	/**
	 * The supplementary photo's view, separate from the local ImageView that setData builds for
	 * the original photo.
	 */
	ImageView imageView;
	RelativeLayout abnormalPhotoLayout;
	ImageView abnormalImage;
	/**
	 * URL of the collector's abnormal photo, kept so abnormalPhotoLayout() can open it full
	 * screen.
	 */
	String sdyaddurl;
	/**
	 * Created on the first showPop call and reused afterwards.
	 */
	PopupWindow photoPop;
	/**
	 * Read from the intent in afterView; true selects the read-only history layout, false the
	 * editable one.
	 */
	boolean isFromHistoryList;
    public LookSignFrg() {
        // Required empty public constructor
    }

    public static LookSignFrg build() {
        return new LookSignFrg_();
    }

    LoadingDialog loadingDialog;
	/**
	 * loadingDialog is created here, so getSignInfo and submitSignInfo must not run before this
	 * method. A preset sign is drawn at once and then refreshed from the server by its own code.
	 * Otherwise a load needs a non-empty signinOrderCode extra; without one nothing is shown.
	 */
	public void afterView() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("加载中");
		signinOrderCode = getActivity().getIntent().getStringExtra("signinOrderCode");
		isFromHistoryList = getActivity().getIntent().getBooleanExtra("isFromHistoryList",false);
		if(sign != null){
			setData(sign);
			getSignInfo(sign.signinOrderCode);
		}else{
			if(!TextUtils.isEmpty(signinOrderCode)){
				getSignInfo(signinOrderCode);

			}
		}
	}


	/**
	 * Runs once from afterView when sign is preset and again on each successful query, so every
	 * branch sets visibility both ways rather than assuming a fresh layout.
	 */
	public void setData(final AddressSign sign){
		if(!TextUtils.isEmpty(sign.address)){
			addressText.setText(sign.address);
		}else{
			addressText.setText("");
		}
		if(sign.signDate != 0){
			// Times arrive in milliseconds and TimeStamp takes seconds; for example, 90000 ms
			// becomes 90.
			TimeStamp st = new TimeStamp(sign.signDate / 1000);
			timeText.setText(st.toString());
		}
		final String imageUrl = sign.url;
		if(!TextUtils.isEmpty(imageUrl)){
			imageLayout.setVisibility(View.VISIBLE);
			// A new ImageView is built on each call, and removeAllViews below keeps repeated
			// setData calls from stacking copies.
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DimenTool.dip2px(getActivity(), 225));
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader loader = BaseVolley.getImageLoader(getActivity());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.image_loading, R.drawable.image_fail);
			// A max width and height of 0 tell Volley's ImageLoader not to downscale the original
			// photo.
			loader.get(Rop.getUrl(getActivity(), imageUrl), listener, 0, 0);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<ImageBean> imageBeans = new ArrayList<>();
					ImageBean imageBean = new ImageBean();
					imageBean.isLocal = false;
					imageBean.url = imageUrl;
					imageBeans.add(imageBean);
					Intent intent = PhotoViewActivity.intentBuilder(getActivity());
					// Tapping passes a one-item remote list to the full-screen viewer.
					intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends ImageBean>) imageBeans);
					startActivity(intent);
				}
			});
			imageLayout.removeAllViews();
			imageLayout.addView(imageView);
		}else{
			imageLayout.setVisibility(View.GONE);
		}
		if(isFromHistoryList){// 在历史签收记录中打开，显示补签收的信息
			if(!TextUtils.isEmpty(sign.addUrl)){//已补签收
				ImageLoader loader = BaseVolley.getImageLoader(getActivity());
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
				// Unlike the original photo, this decode is bounded to the screen width by 225 dp.
				loader.get(Rop.getUrl(getActivity(),sign.addUrl),listener,DimenTool.getWidthPx(getActivity()), DimenTool.dip2px(getActivity(), 225));
				// The delete button stays hidden in history mode, so the photo cannot be removed
				// there.
				deleteImage.setVisibility(View.GONE);
				replenishmentImage = sign.addUrl;
				hintLayout.setVisibility(View.GONE);
				signHintText.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				// Builds "司机：name" and a newline, then the time; if neither part exists, the text
				// stays empty and the view is hidden.
				StringBuffer stringBuffer = new StringBuffer();
				if(!TextUtils.isEmpty(sign.drivername)){
					stringBuffer.append("司机：" + sign.drivername + "\n");
				}
				if(sign.driveraddtime != 0 ){
					TimeStamp stamp = new TimeStamp(sign.driveraddtime / 1000);
					stringBuffer.append(stamp.toString());
				}
				if(!TextUtils.isEmpty(stringBuffer.toString())){
					driverInfoText.setVisibility(View.VISIBLE);
					driverInfoText.setText(stringBuffer);
				}else{
					driverInfoText.setVisibility(View.GONE);
				}
			}else{
				//未补签收
				signHintText.setVisibility(View.GONE);
				photoLayout.setVisibility(View.GONE);
				driverInfoText.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(sign.sdyaddurl)){// 收单员异常签收
				ImageLoader loader = BaseVolley.getImageLoader(getActivity());
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(abnormalImage,0,0);
				// Same bounded decode as the driver photo, but into abnormalImage.
				loader.get(Rop.getUrl(getActivity(),sign.sdyaddurl),listener,DimenTool.getWidthPx(getActivity()),DimenTool.dip2px(getActivity(),225));
				sdyaddurl = sign.sdyaddurl;
				abnormalPhotoLayout.setVisibility(View.VISIBLE);
				StringBuffer stringBuffer = new StringBuffer();
				if(!TextUtils.isEmpty(sign.sdyname)){
					stringBuffer.append("收单员：" + sign.sdyname + "\n");
				}
				if(sign.sdyaddtime != 0 ){
					TimeStamp stamp = new TimeStamp(sign.sdyaddtime / 1000);
					stringBuffer.append(stamp.toString());
				}
				if(!TextUtils.isEmpty(stringBuffer.toString())){
					reciverInfoText.setVisibility(View.VISIBLE);
					reciverInfoText.setText(stringBuffer);
				}else{
					reciverInfoText.setVisibility(View.GONE);
				}
			}else{//收单员未上传异常补签收图片
				abnormalPhotoLayout.setVisibility(View.GONE);
				reciverInfoText.setVisibility(View.GONE);
			}
		}else{//页面为签收补录显示
			Log.e("url","-----------滴滴滴");
			signHintText.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.VISIBLE);
			// An existing supplementary photo can be deleted here, unlike in history mode.
			if(!TextUtils.isEmpty(sign.addUrl)){
				ImageLoader loader = BaseVolley.getImageLoader(getActivity());
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
				loader.get(Rop.getUrl(getActivity(),sign.addUrl),listener,DimenTool.getWidthPx(getActivity()), DimenTool.dip2px(getActivity(), 225));
				deleteImage.setVisibility(View.VISIBLE);
				replenishmentImage = sign.addUrl;
				hintLayout.setVisibility(View.GONE);
				StringBuffer stringBuffer = new StringBuffer();
				if(!TextUtils.isEmpty(sign.drivername)){
					stringBuffer.append("司机：" + sign.drivername + "\n");
				}
				if(sign.driveraddtime != 0 ){
					TimeStamp stamp = new TimeStamp(sign.driveraddtime / 1000);
					stringBuffer.append(stamp.toString());
				}
				if(!TextUtils.isEmpty(stringBuffer.toString())){
					driverInfoText.setVisibility(View.VISIBLE);
					driverInfoText.setText(stringBuffer);
				}else{
					driverInfoText.setVisibility(View.GONE);
				}
			}else{
				// With no photo, the hint invites the user to add one, and there is nothing to
				// delete.
				hintLayout.setVisibility(View.VISIBLE);
				deleteImage.setVisibility(View.GONE);
				driverInfoText.setVisibility(View.GONE);
			}
			// The collector's abnormal photo is never shown in edit mode.
			abnormalPhotoLayout.setVisibility(View.GONE);
			reciverInfoText.setVisibility(View.GONE);
		}
	}
	public void address(){
		if(sign != null){
			// A zero latitude or longitude counts as no location, and the map is not opened.
			if(sign.latitude != 0 && sign.longitude != 0){
				Intent intent = AMapDrawpointActivity.intentBuilder(getActivity());
				intent.putExtra("lon", sign.longitude);
				intent.putExtra("lat", sign.latitude);
				intent.putExtra("content", sign.address);
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the abnormal photo only in history mode and only after setData has stored its URL.
	 */
	public void abnormalPhotoLayout(){
		if(isFromHistoryList){
			if(!TextUtils.isEmpty(sdyaddurl)){
				List<ImageBean> imageBeans = new ArrayList<>();
				ImageBean imageBean = new ImageBean();
				imageBean.isLocal = false;
				imageBean.url = sdyaddurl;
				imageBeans.add(imageBean);
				Intent intent = PhotoViewActivity.intentBuilder(getActivity());
				intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends ImageBean>) imageBeans);
				startActivity(intent);
			}
		}
	}

	/**
	 * History mode only views an existing photo. Edit mode opens the camera/album popup when no
	 * photo exists and otherwise views it.
	 */
	public void photo(View view){
		if(isFromHistoryList){
			if(!TextUtils.isEmpty(replenishmentImage)){
				List<ImageBean> imageBeans = new ArrayList<>();
				ImageBean imageBean = new ImageBean();
				imageBean.isLocal = false;
				imageBean.url = replenishmentImage;
				imageBeans.add(imageBean);
				Intent intent = PhotoViewActivity.intentBuilder(getActivity());
				intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends ImageBean>) imageBeans);
				startActivity(intent);
			}
		}else{
			if(TextUtils.isEmpty(replenishmentImage)){
				showPop(view);
			}else{
				List<ImageBean> imageBeans = new ArrayList<>();
				ImageBean imageBean = new ImageBean();
				imageBean.isLocal = false;
				imageBean.url = replenishmentImage;
				imageBeans.add(imageBean);
				Intent intent = PhotoViewActivity.intentBuilder(getActivity());
				intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends ImageBean>) imageBeans);
				startActivity(intent);
			}
		}
	}

	/**
	 * Only clears the local view and state; no request is sent. The empty replenishmentImage makes
	 * the next photo() tap open the picker.
	 */
	public void deleteImage(){
		imageView.setImageDrawable(null);
		replenishmentImage = "";
		hintLayout.setVisibility(View.VISIBLE);
		deleteImage.setVisibility(View.GONE);
	}

	public void showPop(View view){
		// The first call builds and configures the window. Later calls only dim the page and show
		// it again; the dismiss listener set here keeps restoring full brightness.
		if(photoPop==null){
			photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			backgroundAlpha(0.5f);
			photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			// A fully transparent background, so the popup's own content provides all the visible
			// dimming and layout.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			photoPop.setBackgroundDrawable(dw);
			photoPop.setFocusable(true);
			photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
			photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}else{
			backgroundAlpha(0.5f);
			photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	@Subscribe
	public void popEvent(PublishThemePop.PopOprateEvent event){
		if(event.type == 1){// 相机
			startActivityForResult(LiuYanTakePhotoActivity.intentBuilder(getActivity()),111);
		} else if(event.type == 2){//相册
			String[] permissions = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE};
			requestPermission(permissions, "该功能需要获取储存设备权限才可正常使用");
		} else {//取消
			if(photoPop != null && photoPop.isShowing()){
				photoPop.dismiss();
			}
		}
	}

	@Override
	public void setPermissionOprate(String[] permission, boolean allOk) {
		super.setPermissionOprate(permission, allOk);
		if(allOk) {
			Intent intent = AlbumActivity.intentBuilder(getActivity());
			intent.putExtra("imageCount", 0);
			intent.putExtra("maxCount", 1);
			startActivityForResult(intent, 110);
		} else {
			toastInfo("未获取到存储设备权限，相册打开失败！");
		}
	}

	/**
	 * 根据订单号查询签收详情
	 * @param signinOrderCode 签收订单号
	 */
	public void getSignInfo(final String signinOrderCode) {
		// The parameters are built in getParams when Volley sends the request, so signinOrderCode
		// is captured as final. The order code goes under the key "somethingcode", and sign(p,
		// ...) runs after all other entries are in p.
		loadingDialog.setMessage("查询中");
		loadingDialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest sr = new RopStringRequest(
				Request.Method.POST, HttpTool.STOCK_URL,
				RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> p = getSysParams(
						"assureorder.signin.query",
						"1.0",
						HttpTool.APP_CODE);
				p.put("session", LookSignFrg.this.getUserInfo().sessionID);
				p.put("somethingcode", signinOrderCode);
				sign(p, HttpTool.APP_SECRET);
				return p;
			}
		};

		// 30-second timeout with zero retries, so the POST is never resent automatically.
		sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0f));
		// Tagging with the fragment lets the queue cancel its requests by this tag.
		sr.setTag(this);
		queue.add(sr);
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Returns before touching the dialog or toast whenever isNull() reports true.
				if(isNull()){
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				if(isNull()){
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// If parsing fails, the method returns with the dialog already dismissed and no
				// toast shown.
				AddressSign addressSign = null;
				try {
					addressSign = (new Gson()).fromJson(response, AddressSign.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}

				// On success the parsed record replaces sign and the page is redrawn. A session
				// failure hands the request to SessionHelper, and other errors are toasted only if
				// needToast() is true.
				if (addressSign.isSuccess()) {
					sign = addressSign;
					if(sign != null){
						setData(sign);
					}
				} else if (addressSign.isValidateSession()) {
					SessionHelper.init(getActivity()).updateSession(request);
				} else if (addressSign.needToast()) {
					toastInfo(addressSign.getErrorMsg());
				}
			}
		};
	}

	/**
	 * 补充签收信息
	 * @param imageUrl 签收图片地址
	 */
	public void submitSignInfo(final String imageUrl) {
		// The same isNull() guard as the listeners, checked before the dialog is shown.
		if (isNull()) {
			return;
		}
		loadingDialog.setMessage("提交中");
		loadingDialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest sr = new RopStringRequest(
				Request.Method.POST, HttpTool.STOCK_URL,
				RequestOkListener2(), RequestErrorListener2(),
				ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> p = getSysParams(
						"assureorder.signin.addimage",
						"1.0",
						HttpTool.APP_CODE);
				p.put("session", LookSignFrg.this.getUserInfo().sessionID);
				p.put("imageUrl", imageUrl);
				// Reads sign when the request is sent, which requires the earlier query to have
				// set it.
				p.put("signinOrderCode", LookSignFrg.this.sign.signinOrderCode);
				sign(p, HttpTool.APP_SECRET);
				return p;
			}
		};

		sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0f));
		sr.setTag(this);
		queue.add(sr);
	}

	private Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Same handling as RequestErrorListener, but kept separate for the submit request.
				if(isNull()){
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener2() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				if(isNull()){
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				RopResult result = null;
				try {
					result = (new Gson()).fromJson(response, RopResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return;
				}

				// A successful submit only shows a toast; the page is not reloaded.
				if (result.isSuccess()) {
					toastInfo("补签成功");
				} else if (result.isValidateSession()) {
					SessionHelper.init(getActivity()).updateSession(request);
				} else if (result.needToast()) {
					toastInfo(result.getErrorMsg());
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning picker closes the popup first, even if no image came back.
		if(photoPop != null && photoPop.isShowing()){
			photoPop.dismiss();
		}
		String path = "";
		// The album result needs both request and result code 110 and takes only the first path.
		// The camera result checks only code 111 and non-null data, reading the "url" extra.
		if(requestCode == 110  && resultCode == 110){
			if (data == null) {
				return;
			}
			List<String> imgPath = data.getStringArrayListExtra("pathList");
			if(imgPath == null || imgPath.size()==0){
				return;
			}
			path = imgPath.get(0);
		}else if(requestCode==111 && data != null){
			path = data.getStringExtra("url");
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		deleteImage.setVisibility(View.VISIBLE);
		// The local path is stored first; the upload's success callback replaces it with the
		// server URL.
		replenishmentImage = path;
		hintLayout.setVisibility(View.GONE);
		// The path goes through BitmapUtil with 80 before display and upload, and the returned
		// file name is used for both.
		String mFileName = BitmapUtil.getFileByName(getActivity(), path, 80);
		BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), mFileName, imageView, 0, 0);
		uploadFile(mFileName);
	}

	/**
	 * 上传图片给服务器
	 * @param path 本地图片路径
	 */
	public void uploadFile(String path) {
		// Returns silently on an empty path or a missing file, so the preview may show while
		// nothing is uploaded.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		FileUpload fu = new FileUpload(getUserInfo().userCode, "jpg",
				HttpTool.File_UP_NEW_URL);
		fu.uploadhttp(getActivity(), file, false,
				new FileUpload.FileUploadListener2() {

					@Override
					public void success(String url) {
						// 补录签收
						if (url != null) {
							replenishmentImage = url;
							submitSignInfo(url);
						} else {
							toastInfo("上传图片异常！");
						}

					}

					@Override
					public void progress(int i) {

					}

					@Override
					public void fail(String error) {
						toastInfo(error);
					}
				});
	}
}
