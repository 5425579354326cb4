/*
 * Collects a fleet leader's first-step certification (name, ID number, head portrait and both
 * sides of an ID card) and posts it in one signed request. Picking an image runs from a click,
 * through a sample dialog or popup, then a permission request, then a camera, album or ID-scan
 * activity, and ends in onActivityResult, which compresses the file and calls uploadFile. The
 * shared imageType field (1 head, 2 front, 3 back) tells each later step which slot the result
 * belongs to, so it must be set before every pick. A CustomNumber counts finished inputs and gates
 * the submit button. Submission sends the server URLs returned by the uploads, not the local
 * paths.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dialog.CertifyDialog;
import com.telrazo.ixlebex.item.AuthImageItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.EditTextActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.activity.CertifySubmitSuccessActivity;
import com.telrazo.ixlebex.me.activity.IDCardResultActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.CustomNumber;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.frg_car_leader_certify_first)
public class CarLeaderCertifyFirstFrg extends BaseFragment{

	@ViewById RoundedImageView touxiangImage;
	@ViewById EditText nameEdit,idCardEdit;
	@ViewById FrameLayout idCardFrontLayout,idCardBackLayout;
	/**
	 * carNumberEdit is declared here, but no code in this class reads it.
	 */
	@ViewById TextView carNumberEdit,submitTv;
	/**
	 * Shown while the form is incomplete, and hidden together with enabling submitTv once every
	 * input is counted.
	 */
	@ViewById View coverView;
	
	//选择图片pop
    PopupWindow photoPop;
    //保存所要打开相册是,那个图片选择框.1-头像,2-身份证正面,3-身份证反面
    int imageType;
    
    /**
     * Read from the host activity's intent. It picks the screen shown after a successful submit
     * and is passed on to that screen.
     */
    boolean isRegister = false;
	
	/**
	 * Five counted inputs: name text, ID number text, uploaded head portrait, uploaded ID front
	 * and uploaded ID back.
	 */
	int maxCount = 5;
	/**
	 * Count of finished inputs. Text watchers and upload or delete callbacks raise and lower it,
	 * and its listener toggles submit.
	 */
	CustomNumber number;
	
	String name,idCard;
	/**
	 * Local compressed file paths. A non-empty front or back path makes that slot's click open the
	 * viewer instead of a new pick.
	 */
	String idFrontPath,idBackPath,driverLogoPath;
	/**
	 * Server URLs from finished uploads. Each slot adds to the counter only the first time it gets
	 * one, so a re-upload is not counted twice.
	 */
	String uploaddIdFrontPath,uploaddIdBackPath,uploadDriverLogoPath;
	
	public static CarLeaderCertifyFirstFrg build(){
		return new CarLeaderCertifyFirstFrg_();
	}
	
	@AfterViews public void afterView(){
		// Submit starts disabled and covered because the counter starts at zero.
		isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
		submitTv.setEnabled(false);
		coverView.setVisibility(View.VISIBLE);
		number = new CustomNumber(0);
		number.setNumberListener(new CustomNumber.NumberListener() {
			@Override
			public void numberChange(int count) {
				// For example, after name, ID number and three uploads the count reaches 5, so
				// submit is enabled and the cover hidden. Any later delete or cleared field drops
				// the count to 4 and disables submit again.
				if(count >= maxCount){
					submitTv.setEnabled(true);
					coverView.setVisibility(View.GONE);
				}else{
					submitTv.setEnabled(false);
					coverView.setVisibility(View.VISIBLE);
				}
			}
		});
		editTextContentChange(nameEdit);
		editTextContentChange(idCardEdit);
		addImageItem();
	}
	
	/**
	 * Counts a field only when it changes between empty and non-empty. Typing "A" into an empty
	 * field sees "" before the change and adds one. Deleting the last character sees "" after the
	 * change and subtracts one. Edits in between leave the count alone.
	 */
	public void editTextContentChange(EditText editText){
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence content, int start, int count, int after) {
				if(TextUtils.isEmpty(content)){
					number.add();
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
				if(TextUtils.isEmpty(editable)){
					number.minus();
				}
			}
		});
	}
	
	/**
	 * Builds one AuthImageItem each for the ID front and back and adds it as child 0 of its
	 * layout. Later code reaches the item through getChildAt(0), so each layout must hold exactly
	 * this child first.
	 */
	public void addImageItem(){
		AuthImageItem imageItem = AuthImageItem.build(getActivity());
		imageItem.setHintText("点击上传");
		imageItem.setDeleteListener(new AuthImageItem.DeleteListener() {
			@Override public void deleteListener(String urlString) {
				// Decrements only if this slot had been counted by a finished upload. It then
				// clears both paths so the next click starts a new pick.
				if(!TextUtils.isEmpty(uploaddIdFrontPath)){
					number.minus();
				}
				idFrontPath = null;
				uploaddIdFrontPath = null;
			}
		});
		imageItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
			@Override public void sendAgainListener(String urlString) {
				// Re-sends the already compressed local file after a failed upload.
				uploadFile(idFrontPath, 2);
			}
		});
		imageItem.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// An empty slot first shows a sample image of the expected card side. A filled
				// slot shows the uploaded image, and lookBigImage skips it if the upload has not
				// finished.
				if(TextUtils.isEmpty(idFrontPath)){
					imageType = 2;
					showCertifyDialog(v,true,R.drawable.pic_zjsl_sfzz);
				}else{
					lookBigImage(uploaddIdFrontPath);
				}
			}
		});
		idCardFrontLayout.addView(imageItem);
		
		AuthImageItem imageItem2 = AuthImageItem.build(getActivity());
		imageItem2.setHintText("点击上传");
		imageItem2.setDeleteListener(new AuthImageItem.DeleteListener() {
			@Override public void deleteListener(String path) {
				if(!TextUtils.isEmpty(uploaddIdBackPath)){
					number.minus();
				}
				idBackPath = null;
				uploaddIdBackPath = null;
			}
		});
		imageItem2.setSendAgainListener(new AuthImageItem.SendAgainListener() {
			@Override public void sendAgainListener(String urlString) {
				uploadFile(idBackPath, 3);
			}
		});
		imageItem2.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(TextUtils.isEmpty(idBackPath)){
					imageType = 3;
					showCertifyDialog(v,false,R.drawable.pic_zjsl_sfzb);
				}else{
					lookBigImage(uploaddIdBackPath);
				}
			}
		});
		idCardBackLayout.addView(imageItem2);
	}
	
	/**
	 * The popup opens only when the user confirms the dialog. isShiBie is passed on as the popup's
	 * ID-card flag.
	 */
	public void showCertifyDialog(final View view,final boolean isShiBie,int drawableId){
		final CertifyDialog dialog = new CertifyDialog(getActivity());
		dialog.setImageID(drawableId);
		dialog.setOnClickListener(new CertifyDialog.CertifyDialogClickListener() {
			@Override
			public void clickListener() {
				showPop(view, isShiBie);
			}
		});
		dialog.show();
	}
	
	public void lookBigImage(String path){
		if(!TextUtils.isEmpty(path)){
			Intent intent = PhotoViewActivity.intentBuilder(getActivity());
			List<ImageBean> imageBeans = new ArrayList<ImageBean>();
			ImageBean bean = new ImageBean();
			// Marked as remote because the viewer is given the server URL, not the local file.
			bean.isLocal = false;
			bean.url = path;
			imageBeans.add(bean);
			intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imageBeans);
			startActivity(intent);
		}
	}
	
	/**
	 * AndroidAnnotations binds this by method name to the view with the same id. The keyboard is
	 * closed first so it does not cover the popup.
	 */
	@Click public void touxiang(View view){
		if(softKeyIsOpen()){
			closeSoftKey();
		}
		imageType = 1;
		showPop(view,false);
	}
	
	@Click public void idCardFront(View view){
		if(softKeyIsOpen()){
			closeSoftKey();
		}
		imageType = 2;
		showPop(view,true);
	}
	
	@Click public void idCardBack(View view){
		if(softKeyIsOpen()){
			closeSoftKey();
		}
		imageType = 3;
		showPop(view,false);
	}
	
	/**
	 * 显示选择图片的pop
	 * */
	public void showPop(View view, boolean isIDCard){
    	View contentView = SelectImgPop.builder(getActivity(), isIDCard);
    	// Full-screen popup with a transparent background. The window behind is dimmed to half
    	// alpha until dismiss, and focusable lets the popup take touches and back presses.
    	photoPop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	backgroundAlpha(0.5f);
    	photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
    	ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
    	photoPop.setBackgroundDrawable(cd);
    	photoPop.setFocusable(true);
    	photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
    	photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
	
	//接收popwindow传递的消息
	@Subscribe
	public void popEvent(final SelectImgPop.PopOprateEvent event){
		// The popup reports the user's choice as an Otto event. Type 1 opens the in-app camera
		// directly (request 111); types 2 and 4 first ask for storage or camera permission, and
		// the rest of the flow continues in setPermissionOprate. Any other type only closes the
		// popup.
		if(event.type == 1){
			Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
			// Head portraits ask the picker to crop and not to upload by itself, because
			// uploadFile does the upload here.
			if(imageType == 1){
				intent.putExtra("isNeedTailor", true);
				intent.putExtra("isUpload", false);
			}
			startActivityForResult(intent, 111);
		}else if(event.type == 2){
			String str = "该功能需要获取储存设备权限才可正常使用";
			requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, str);
		}else if(event.type == 4){
			String str = "允许司机宝使用本地相机权限，功能才可正常使用";
			requestPermission(new String[]{Manifest.permission.CAMERA}, str);
		}else{
			if(photoPop != null && photoPop.isShowing()){
				photoPop.dismiss();
			}
		}
	}
	
	@Override
	public void setPermissionOprate(String[] permissions, boolean isAllow) {
		super.setPermissionOprate(permissions, isAllow);
		if(isAllow){
			if(photoPop != null && photoPop.isShowing()){
				photoPop.dismiss();
			}
			// The first granted permission selects the next screen. CAMERA opens the ID scanner
			// (request 120), flagged as front only for slot 2. Storage opens the album (request
			// 110) limited to one image.
			if(permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)){
				Intent intent = IDCardResultActivity.intentBuilder(getBaseActivity());
				boolean isIDCard = false;
				if(imageType == 2){
					isIDCard = true;
				}
				intent.putExtra("idcard", isIDCard);
				startActivityForResult(intent, 120);
			}else if(permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				Intent intent = AlbumActivity.intentBuilder(getActivity());
				intent.putExtra("imageCount", 0);
				intent.putExtra("maxCount", 1);
				if(imageType == 1){
					intent.putExtra("isNeedTailor", true);
					intent.putExtra("isUpload", false);
				}
				startActivityForResult(intent, 110);
			}
		}else{
			toastInfo("获取相机，存储权限失败！");
		}
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(photoPop != null && photoPop.isShowing()){
			photoPop.dismiss();
		}
		
		String url = "";
		
		// Each branch only extracts a url. The album returns a single "url" for head portraits but
		// a "pathList" for ID slots, whose first entry is used.
		if(requestCode == 110 && resultCode == 110 && data != null){
			if(imageType == 1){
				//从相册中获取数据
				url = data.getStringExtra("url");
			}else{
				List<String> listUrl = data.getStringArrayListExtra("pathList");
				if(listUrl == null || listUrl.size() == 0){
					return;
				}
				url = listUrl.get(0);
			}
		}else if(requestCode == 111 && data != null){
			url = data.getStringExtra("url");
		}else if(requestCode == 120 && resultCode == EditTextActivity.ETIT_OK){
			name = data.getStringExtra("name");
			idCard = data.getStringExtra("idcard");
			url = data.getStringExtra("url");
			if(!TextUtils.isEmpty(name)){
				nameEdit.setText(name);
			}
			if(!TextUtils.isEmpty(idCard)){
				idCardEdit.setText(idCard);
			}
		}
		if(TextUtils.isEmpty(url)){
			return;
		}
		// The picked file is first converted by BitmapUtil.getFileByName with 80. The returned
		// path is then shown in the slot's view and uploaded under the same imageType.
		if(imageType == 1){
			driverLogoPath = BitmapUtil.getFileByName(getActivity(), url, 80);
			BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), driverLogoPath, touxiangImage, 0, 0);
			uploadFile(driverLogoPath,imageType);
		}else if(imageType == 2){
			idFrontPath = BitmapUtil.getFileByName(getActivity(), url, 80);
			((AuthImageItem)idCardFrontLayout.getChildAt(0)).setImage(idFrontPath,true);
			((AuthImageItem)idCardFrontLayout.getChildAt(0)).setModel(true);
			uploadFile(idFrontPath,imageType);
		}else if(imageType == 3){
			idBackPath = BitmapUtil.getFileByName(getActivity(), url, 80);
			((AuthImageItem)idCardBackLayout.getChildAt(0)).setImage(idBackPath,true);
			((AuthImageItem)idCardBackLayout.getChildAt(0)).setModel(true);
			uploadFile(idBackPath,imageType);
		}
	}
	
	/**
	 * 上传图片文件
	 * @param path 本地图片文件路径
	 * @param type 图片类型 1-头像,2-身份证正面,3-身份证反面
	 * */
	public void uploadFile(String path,final int type) {
		// A missing path or file means nothing is uploaded and the counter is not changed.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg",HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {

			@Override
			public void success(String imgUrl) {
				// A null URL counts as a failed upload. Only the ID slots show failure, so a
				// failed head portrait just stays uncounted.
				if (imgUrl != null) {
					switch (type) {
					case 1:
						if(TextUtils.isEmpty(uploadDriverLogoPath)){
							number.add();
						}
						uploadDriverLogoPath = imgUrl;
						break;
					case 2:
						if(TextUtils.isEmpty(uploaddIdFrontPath)){
							number.add();
						}
						uploaddIdFrontPath = imgUrl;
						((AuthImageItem)idCardFrontLayout.getChildAt(0)).uploadFinish();
						break;
					case 3:
						if(TextUtils.isEmpty(uploaddIdBackPath)){
							number.add();
						}
						uploaddIdBackPath = imgUrl;
						((AuthImageItem)idCardBackLayout.getChildAt(0)).uploadFinish();
						break;
					}
				} else {
					switch (type) {
					case 2:
						((AuthImageItem)idCardFrontLayout.getChildAt(0)).uploadFail();
						break;
					case 3:
						((AuthImageItem)idCardBackLayout.getChildAt(0)).uploadFail();
						break;
					}
				}
			}

			@Override
			public void progress(int progress) {
				// Progress is drawn only on the ID items, and the head portrait shows none.
				switch (type) {
					case 2:
						((AuthImageItem)idCardFrontLayout.getChildAt(0)).setProgress(progress);
						break;
					case 3:
						((AuthImageItem)idCardBackLayout.getChildAt(0)).setProgress(progress);
						break;
				}
			}

			@Override
			public void fail(String desc) {
				// A transport failure marks the ID photo slot failed, so it can be sent again.
				switch (type) {
				case 2:
					((AuthImageItem)idCardFrontLayout.getChildAt(0)).uploadFail();
					break;
				case 3:
					((AuthImageItem)idCardBackLayout.getChildAt(0)).uploadFail();
					break;
				}
				toastInfo(desc);
			}
		});
	}
	
	/**
	 * Reads the text fields again here, since the counter proves only that they are non-empty.
	 * Spaces are removed from the name, and the ID number is only trimmed.
	 */
	@Click(R.id.submitTv) public void submit(){
		FirstCertifyCondition condition = new FirstCertifyCondition();
		condition.appcode = HttpTool.APP_CODE;
		condition.headPortrait = uploadDriverLogoPath;
		name = nameEdit.getText().toString().trim();
		idCard = idCardEdit.getText().toString().trim();
		condition.session = getUserInfo().sessionID;
		condition.userName = name.replace(" ", "");
		condition.idCode = idCard;
		condition.idCardFrontPhoto = uploaddIdFrontPath;
		condition.idCardBackPhoto = uploaddIdBackPath;
		subimtDriverCertify(condition);
	}
	
	public void subimtDriverCertify(final FirstCertifyCondition condition){
		frgShowLoadingDialog("提交中...");
		RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
		RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
				DriverCertifyRequestOkListener(),
				DriverCertifyErrorListener(),
				ClientInfo.build(getActivity())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                 // The session is read again when Volley builds the body, so a session refreshed
                 // while the request sat in the queue is still used.
                 condition.session = getUserInfo().sessionID;
                 // System parameters name the remote method and version. The condition's values
                 // are merged in, and the whole map is signed last so the signature covers every
                 // parameter.
                 Map<String, String> map = getSysParams("driverCaptain.first.fast.certify", "1.0", HttpTool.APP_CODE);
                 Map<String, String> mapi = condition.getValueMap(condition);
                 map.putAll(mapi);
                 sign(map, HttpTool.APP_SECRET);
                 return map;
             }
        };
        // A 4000 ms timeout, zero retries and backoff multiplier 1, so a submit is sent at most
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 1));
        // Tagged with this fragment so pending requests can be cancelled by tag.
        request.setTag(this);
        mQueue.add(request);
	}
	
	 /**
     * 包含了请求的回调
     * @return
     */
    private StringRequest.MyListener<String> DriverCertifyRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,Request<String> request) {
            	// Both callbacks do nothing while isNull() is true, not even dismissing the
            	// loading dialog.
            	if(isNull()){
            		return;
            	}
            	frgDismissLoadingDialog();
                Gson gson = new Gson();
                try {
					RopResult result = gson.fromJson(response, RopResult.class);
					if(result.isSuccess()){
						// A user coming from registration goes to the success screen, and this
						// activity is finished. Otherwise the existing MyInfoActivity is brought
						// back to the top, and the activities above it are cleared.
						if(isRegister){
							Intent intent = CertifySubmitSuccessActivity.intentBuilder(getActivity());
							intent.putExtra("isRegister", isRegister);
							startActivity(intent);
							getActivity().finish();
						}else{
							toastInfo("提交成功！");
		                	Intent intent = MyInfoActivity.intentBuilder(getActivity());
		                	intent.putExtra("isRegister", isRegister);
		                	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		                	startActivity(intent);
						}
					}else{
						if (result.isValidateSession()) {
							// An invalid session hands the failed request to SessionHelper. Other
							// errors are shown only when the result asks for a toast.
							SessionHelper.init(getActivity()).updateSession(request);
						}else if(result.needToast()){
							toastInfo(result.getErrorMsg());
						}
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is only logged, after the loading dialog has already been
					// dismissed.
					e.printStackTrace();
				}
            }
        };
    }
    
    /**
     * 提交认证的错误回调
     * @return
     */
    private Response.ErrorListener DriverCertifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError vollError) {
            	if(isNull()){
            		return;
            	}
            	frgDismissLoadingDialog();
            	toastInfo(VolleyErrorHelper.getMessage(vollError, getActivity()));
            }
        };
    }
	
	/**
	 * Request body for the certify call. Its values reach the parameters through getValueMap in
	 * subimtDriverCertify.
	 */
	private class FirstCertifyCondition extends BaseRequestCondition{

		public String appcode,userName,headPortrait,idCode,session,idCardFrontPhoto,idCardBackPhoto;
		
	}
}
