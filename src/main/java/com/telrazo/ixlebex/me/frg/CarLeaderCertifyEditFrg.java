/*
 * Collects a fleet leader's identity certification: a portrait, a name, an ID number and front and
 * back ID-card photos, then posts them as one signed request. Photos arrive through a
 * camera-or-album popup, permission callbacks and onActivityResult, where the shared imageType
 * field routes each result to its slot before uploadFile sends it and stores the returned server
 * path. A CustomNumber counter rises and falls as the two text fields and three image slots fill
 * or empty, and its listener enables the submit button only when the count reaches maxCount. When
 * an existing certification record comes in through the intent, setData fills the form and
 * setEditable then locks or unlocks the fields by certifystate.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.FileUpload;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverCertifyUser;
import com.telrazo.ixlebex.dialog.CertifyDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.DriveriCertifyDocumentItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.EditTextActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.activity.CarLeaderCertifyEditActivity;
import com.telrazo.ixlebex.me.activity.CertifySubmitSuccessActivity;
import com.telrazo.ixlebex.me.activity.IDCardResultActivity;
import com.telrazo.ixlebex.me.bean.CarLeaderCertifyBean;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.CustomNumber;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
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

@EFragment(R.layout.frg_carleadercertifyedit)
public class CarLeaderCertifyEditFrg extends BaseFragment{

    @ViewById(R.id.touxiangImage)
    RoundedImageView touxiangImage;
    @ViewById(R.id.nameText)
    EditText nameText;
    @ViewById(R.id.idCardText)
    EditText idCardText;
    @ViewById(R.id.idCardFrontLayout)
    FrameLayout idCardFrontLayout;
    @ViewById(R.id.idCardBackLayout)
    FrameLayout idCardBackLayout;

    /**
     * The current camera-or-album popup; it is replaced on each showPop call and dismissed from
     * popEvent or onActivityResult.
     */
    PopupWindow photoPop;
    /**
     * Local file paths of the picked images, or server paths when loaded by setData; the ID-card
     * click handlers compare these with the uploaded paths below.
     */
    String touxiangPath;
    String idCardFrontPath;
    String idCardBackPath;

    /**
     * Server paths returned by uploadFile (or copied from the record in setData); these, not the
     * local paths, go into the submitted bean, and null means that slot is not uploaded.
     */
    String uploadedTouxiangPath;
    String uploadedIdCardFrontPath;
    String uploadedIdCardBackPath;
    /**
     * Which slot the next picked image belongs to: 1 for the portrait, 5 for the ID-card front, 6
     * for the back. Set on click and read later in the permission and activity-result callbacks.
     */
    int imageType;
    DriverCertifyUser driverCertifyUser;
    @ViewById(R.id.hintLayout)
    LinearLayout hintLayout;
    @ViewById(R.id.nextText)
    TextView nextText;
    @ViewById(R.id.stateContentText)
    TextView stateContentText;
    @ViewById(R.id.buttomLayout)
    FrameLayout buttomLayout;
    @ViewById(R.id.coverView)
    View coverView;
    @ViewById(R.id.nameHeadText)
    TextView nameHeadText;
    @ViewById(R.id.idCardHeadText)
    TextView idCardHeadText;
    /**
     * Read from the intent; when true, backing out goes to the main screen instead of asking to
     * confirm.
     */
    boolean isRegister;

    boolean isEditable = true;
    /**
     * Counts filled inputs: one each for the non-empty name and ID fields and one for each
     * uploaded image, so all five filled gives maxCount.
     */
    CustomNumber number;
    int maxCount = 5;

    /**
     * The unmasked ID number; the field itself may only show a masked copy, so next() falls back
     * to this value.
     */
    String idCard;
    LoadingDialog dialog;
    /**
     * Shown while the submit request runs and dismissed by either response listener.
     */
    LoadingDialog loadingDialog;


    public static CarLeaderCertifyEditFrg build(){
        return new CarLeaderCertifyEditFrg_();
    }

    @AfterViews
    public void afterView(){

        // Runs only after the @ViewById fields are bound. A missing "driverCertifyUser" extra
        // leaves the form empty.
        driverCertifyUser= getActivity().getIntent().getParcelableExtra("driverCertifyUser");
        // Missing extra defaults to false, so the back handler shows the confirmation dialog path.
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister",false);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("提交中...");

        // Adds one DriveriCertifyDocumentItem to each ID-card layout; later code reaches these
        // items through getChildAt(0), so this must run before setData or any upload callback.
        addImageItem();

        // Only digits and x or X can be typed, and at most 18 characters are kept.
        idCardText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        idCardText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Drops a trailing newline. The setText call fires this watcher again, but the new
                // text has no trailing newline, so it stops after one round; it also fires the
                // counter watchers, whose net effect on a non-empty field is zero.
                if(value.endsWith("\n")){
                    String temp = value.substring(0,value.length() -1);
                    nameText.setText(temp);
                    nameText.setSelection(temp.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These watchers call number, which is created a few lines below; that is fine only
        // because no text changes before it exists, so setData must stay after the counter is
        // created.
        editTextContentChange(nameText);
        editTextContentChange(idCardText);

        // The counter must exist before setData, which calls number.add for each stored image.
        number = new CustomNumber(0);

        number.setNumberListener(new CustomNumber.NumberListener() {
            @Override
            public void numberChange(int number) {
                // A button labelled with the literal 更新 stays enabled whatever the count;
                // otherwise it enables only at five or more, for example name, ID number and three
                // images gives 5 and enables it, while removing the back photo drops it to 4 and
                // shows the cover view again.
                if (nextText.getText().toString().equals("更新")) {
                    nextText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }else if (number >= maxCount) {
                    nextText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }else{
                    nextText.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });

        // setData runs before setEditable because setEditable reads the idCard and image paths
        // that setData stores.
        if(driverCertifyUser != null) {
            setData(driverCertifyUser);

            setEditable();

            nextText.setText("提交");

            buttomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the counter in step with one field: beforeTextChanged sees the old text, so going from
     * empty to non-empty adds one; afterTextChanged sees the new text, so ending empty subtracts
     * one. Typing the first character gives +1, clearing the field gives -1, and setting empty
     * text on an empty field gives +1 then -1, net zero.
     */
    public void editTextContentChange(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(TextUtils.isEmpty(s)){
                    number.add();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    number.minus();
                }

            }
        });
    }

    @Click(R.id.nextText)
    public void next(){
        // Image fields take the uploaded server paths, so a slot whose upload has not finished is
        // sent as null.
        CarLeaderCertifyBean condition= new CarLeaderCertifyBean();
        condition.headPortrait = uploadedTouxiangPath;
        // Besides trimming, every ordinary space inside the name is removed.
        condition.userName = nameText.getText().toString().trim().replace(" ","");
        condition.idCardBackPhoto = uploadedIdCardBackPath;
        condition.idCardFrontPhoto = uploadedIdCardFrontPath;

        MobclickAgent.onEventValue(getActivity(), "06010101", null, 1);

        // Without a user object, and in every state except 4, the ID number is read from the field.
        // State 4 shows the masked text, so the unmasked idCard stored by setData or the camera
        // result is sent instead.
        if (driverCertifyUser == null || driverCertifyUser.certifystate != 4) {
            idCard = idCardText.getText().toString().trim();
        }

        condition.idCode = idCard;
        // Without an existing record no certification code is sent.
        condition.certifyCode = driverCertifyUser == null ? null : driverCertifyUser.certifycode;

        // The request is sent straight away; this method does not re-check that all fields are
        // filled, relying on the button being disabled until the counter reaches maxCount.
        subimtDriverCertify(condition);

    }

    /**
     * Otto delivers the activity's back event here. Registering the flow goes straight to the main
     * screen; otherwise an editable form asks for confirmation and only the positive button
     * finishes the activity.
     */
    @Subscribe
    public void driverCertifyBackEvent(CarLeaderCertifyEditActivity.DriverCertifyBackEvent event){
        if(isRegister) {
            startActivity(MainActivity.intentBuilder(getActivity()));
            getActivity().finish();
            return;
        }

        if(isEditable) {
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("放弃实名认证");
            dialog.setMessage("相关信息将不能保存");
            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            dialog.show();
        }else{
            getActivity().finish();
        }
    }

    /**
     * With state 4 both text fields are disabled and greyed and the ID field shows the masked
     * form; any other state re-enables them and writes the full idCard back, replacing the masked
     * text setData put there so that next() reads the real number. Without a record only the image
     * items are touched.
     */
    public void setEditable(){
        if (driverCertifyUser != null) {
            if (driverCertifyUser.certifystate == 4) {

                nameText.setEnabled(false);
                idCardText.setEnabled(false);

                nameText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardText.setTextColor(Color.parseColor("#aaaaaa"));
                nameHeadText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardHeadText.setTextColor(Color.parseColor("#aaaaaa"));

                if (!TextUtils.isEmpty(idCard)) {
                    // Keeps the first and last characters with 16 stars between, so an
                    // 18-character number such as 123456789012345678 shows as 1****************8.
                    idCardText.setText(idCard.substring(0, 1) + "****************" + idCard.substring(idCard.length() - 1, idCard.length()));
                }
            } else {
                nameText.setEnabled(true);
                idCardText.setEnabled(true);

                nameText.setTextColor(Color.parseColor("#333333"));
                idCardText.setTextColor(Color.parseColor("#333333"));
                nameHeadText.setTextColor(Color.parseColor("#666666"));
                idCardHeadText.setTextColor(Color.parseColor("#666666"));

                if (!TextUtils.isEmpty(idCard)) {
                    idCardText.setText(idCard);
                }
            }
        }

        // Puts each ID-card item that already has an image into the mode set by setModel(true).
        if(!TextUtils.isEmpty(idCardFrontPath)) {
            ((DriveriCertifyDocumentItem) (idCardFrontLayout.getChildAt(0))).setModel(true);
        }

        if(!TextUtils.isEmpty(idCardBackPath)){
            ((DriveriCertifyDocumentItem) (idCardBackLayout.getChildAt(0))).setModel(true);
        }
    }

    /**
     * Fills the form from a stored record and marks its images as already uploaded. The hint is
     * hidden first, then shown for state 3 with the memo, or for state 4 when updatestatememo is
     * present and updatestate is not 1.
     */
    public void setData(DriverCertifyUser user){

        if(user == null){
            return;
        }

        hintLayout.setVisibility(View.GONE);
        if (user.certifystate == 3) {
            hintLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(user.memo)) {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("未通过审核");
                stateContentText.setTextColor(Color.parseColor("#f35856"));
            } else {
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("");
                String state = "未通过审核，原因：" + user.memo;
                SpannableString span = new SpannableString(state);
                // Colours only the first five characters of the message, the fixed prefix before
                // the memo text.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                stateContentText.setText(span);
            }
        }else if (user.certifystate == 4) {
            if (TextUtils.isEmpty(user.updatestatememo) || user.updatestate == 1) {
                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(user.updatestatememo);
            }
        }

        String name = user.username;
        if(!TextUtils.isEmpty(name)){
            nameText.setText(name);
        }

        // The raw number is kept here while the field gets the masked form, which breaks if idcode
        // is shorter than one character only when empty, which the check below excludes.
        idCard = user.idcode;

        if(!TextUtils.isEmpty(idCard)){
            idCardText.setText(idCard.substring(0,1) + "****************" + idCard.substring(idCard.length() -1,idCard.length()));
        }

        // Local and uploaded paths are set to the same server path; the ID-card click handlers
        // treat equal paths as a stored image and do nothing on tap.
        touxiangPath = user.headportrait;
        idCardFrontPath = user.idcardfrontphoto;
        idCardBackPath = user.idcardbackphoto;

        uploadedTouxiangPath = touxiangPath;
        uploadedIdCardFrontPath = idCardFrontPath;
        uploadedIdCardBackPath = idCardBackPath;

        if (!TextUtils.isEmpty(uploadedTouxiangPath)) {
            // The portrait is fetched through the server URL built by Rop.getUrl, sized to at most
            // 200dp square.
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), touxiangPath), ImageLoader.getImageListener(touxiangImage, 0, 0), DimenTool.dip2px(getActivity(), 200), DimenTool.dip2px(getActivity(), 200));
            // Each stored image counts toward maxCount just as a fresh upload would.
            number.add();
        }

        if (!TextUtils.isEmpty(idCardFrontPath)) {
            ((DriveriCertifyDocumentItem) (idCardFrontLayout.getChildAt(0))).setDefaultImage(R.drawable.pic_idcard_zm);
            number.add();
        }

        if (!TextUtils.isEmpty(idCardBackPath)) {
            ((DriveriCertifyDocumentItem) (idCardBackLayout.getChildAt(0))).setDefaultImage(R.drawable.pic_idcard_bm);
            number.add();
        }

    }

    /**
     * 添加图片条目
     */
    public void addImageItem(){

        // Each item has three handlers: delete clears both paths and takes back its count,
        // send-again re-uploads the local file, and a tap either views the uploaded image or
        // starts picking a new one.
        DriveriCertifyDocumentItem idCardFrontItem = DriveriCertifyDocumentItem.build(getActivity());
        idCardFrontItem.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String path) {
                // Only a finished upload was counted, so only then is one subtracted; a delete
                // during upload leaves the count alone.
                if (!TextUtils.isEmpty(uploadedIdCardFrontPath)) {
                    number.minus();
                }

                idCardFrontPath = null;
                uploadedIdCardFrontPath = null;
            }
        });
        idCardFrontItem.setSendAgainListener(new DriveriCertifyDocumentItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String path) {
                // Retries the same local file as a front photo (type 5).
                uploadFile(idCardFrontPath,5,0);
            }
        });
        idCardFrontItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an image present, a tap opens the uploaded copy only when the local path
                // differs from it, that is after a fresh upload; an image from setData has equal
                // paths and the tap does nothing. While the upload runs the uploaded path is null
                // and lookBigImage ignores it.
                if(!TextUtils.isEmpty(idCardFrontPath)){
                    if(!idCardFrontPath.equals(uploadedIdCardFrontPath)){
                        lookBigImage(uploadedIdCardFrontPath);
                    }
                }else{
                    if(!isEditable){
                        return;
                    }
                    imageType = 5;
                    // States 1 and 3 pass true as the popup's isFace flag for the front photo; the
                    // back photo always passes false.
                    if (driverCertifyUser != null && (driverCertifyUser.certifystate == 1 || driverCertifyUser.certifystate == 3)) {
                        showCertifyDialog(v,true,R.drawable.pic_zjsl_sfzz);

                    } else {
                        showCertifyDialog(v,false,R.drawable.pic_zjsl_sfzz);
                    }
                }
            }
        });
        idCardFrontLayout.addView(idCardFrontItem);


        DriveriCertifyDocumentItem idCardBackItem = DriveriCertifyDocumentItem.build(getActivity());
        idCardBackItem.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String path) {
                if (!TextUtils.isEmpty(uploadedIdCardBackPath)) {
                    number.minus();
                }

                idCardBackPath = null;
                uploadedIdCardBackPath = null;
            }
        });
        idCardBackItem.setSendAgainListener(new DriveriCertifyDocumentItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String path) {
                uploadFile(idCardBackPath,6,0);
            }
        });
        idCardBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(idCardBackPath)){
                    if(!idCardBackPath.equals(uploadedIdCardBackPath)){
                        lookBigImage(uploadedIdCardBackPath);
                    }
                }else{
                    if(!isEditable){
                        return;
                    }
                    imageType = 6;
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_sfzb);
                }
            }
        });
        idCardBackLayout.addView(idCardBackItem);

    }

    /**
     * Shows an example picture first and opens the camera-or-album popup only when the dialog's
     * click listener fires.
     */
    public void showCertifyDialog( View v,boolean isShibie,int imageId){
        CertifyDialog dialog = new CertifyDialog(getActivity());
        dialog.setImageID(imageId);
        dialog.setOnClickListener(new CertifyDialog.CertifyDialogClickListener() {
            @Override
            public void clickListener() {
                showPop(v, isShibie);
            }
        });
        dialog.show();
    }

    /**
     * Opens the full-screen viewer with one remote image; an empty url does nothing.
     */
    public void lookBigImage(String url){
        if(!TextUtils.isEmpty(url)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> images = new ArrayList<>();
            ImageBean image = new ImageBean();
            image.isLocal = false;
            image.url = url;
            images.add(image);
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) images);
            startActivity(intent);
        }
    }

    @Click(R.id.touxiangLayout)
    public void touxiang(View view){
        if (softKeyIsOpen()) {
            closeSoftKey();
        }

        if(!isEditable){
            return;
        }

        // Marks the portrait slot so the permission and activity-result callbacks crop it and
        // route the file to the portrait view.
        imageType =1;
        showPop(view,false);
    }



    /***
     * 拍照或相册选择
     */
    public void showPop(View view,boolean isFace){

        //关闭软件盘
        if (softKeyIsOpen()) {
            closeSoftKey();
        }

        // 此pop是选择相机或者相册的弹窗
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(),isFace), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 修改背景透明度
        backgroundAlpha(0.5f);
        // Restores full background opacity however the popup closes.
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 还原背景透明度
                backgroundAlpha(1f);
            }
        });
        // 设置点击弹窗外部，弹窗消失（配合setFocusable使用）
        photoPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 添加弹窗焦点，那么点击back键的时候，弹窗消失
        photoPop.setFocusable(true);
        // 添加位移动画
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        // 弹出弹窗
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Otto event from the popup: type 1 opens the in-app photo screen (request 111), type 2 asks
     * for storage permission and type 4 for camera permission, whose answers arrive in
     * setPermissionOprate; any other type just closes the popup.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event){
        if (event.type == 1){
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            // For the portrait the photo screen is asked to crop and not upload, since uploadFile
            // does the upload here.
            if(imageType == 1){
                intent.putExtra("isNeedTailor",true);
                intent.putExtra("isUpload",false);
            }
            startActivityForResult(intent,111);

        }else if(event.type == 2){
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},"该功能需要获取储存设备权限才可正常使用");
        }else if(event.type == 4){
            requestPermission(new String[]{Manifest.permission.CAMERA},"该功能需要获取相机权限才可正常使用");

        }else if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean isAllow) {
        super.setPermissionOprate(permissions, isAllow);

        // If CAMERA is anywhere in the answered list, the camera path runs and the method returns;
        // any other answer, such as the storage pair, falls through to the album.
        for (int i = 0; i < permissions.length; i++) {

            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if (isAllow) {
                    Intent intent = IDCardResultActivity.intentBuilder(getBaseActivity());
                    // Tells the ID scan screen whether this is the front side, the only side for
                    // which it is set true.
                    intent.putExtra("idcard", imageType ==5);
                    startActivityForResult(intent, 120);


                } else {
                    toastInfo("未获取到相机权限，相机打开失败！");
                }

                return;
            }
        }

        if(isAllow) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            // The album starts with no images picked and allows one.
            intent.putExtra("imageCount", 0);
            intent.putExtra("maxCount", 1);

            if(imageType ==1){
                intent.putExtra("isNeedTailor",true);
                intent.putExtra("isUpload",false);
            }
            startActivityForResult(intent, 110);

        }else{
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes a popup still open after a type 1 photo event, which does not dismiss it itself.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }

        String filePath = "";
        // Album results need result code 110 as well; a portrait returns one cropped file under
        // url, other slots take the first entry of pathList, and an empty list stops here.
        if(requestCode == 110 && resultCode == 110 && data != null){
            if(imageType == 1) {
                filePath = data.getStringExtra("url");
            }else {
                List<String> models = data.getStringArrayListExtra("pathList");
                if(models == null || models.size() == 0){
                    return;
                }

                filePath = models.get(0);
            }

        }else if(requestCode == 111 && data != null){
            filePath = data.getStringExtra("url");

        }else if(requestCode == 120 && resultCode == EditTextActivity.ETIT_OK){
            String name = data.getStringExtra("name");
            idCard = data.getStringExtra("idcard");
            filePath = data.getStringExtra("url");

            if(!TextUtils.isEmpty(name)){
                nameText.setText(name);
            }

            if(!TextUtils.isEmpty(idCard)){
                idCardText.setText(idCard);
            }

        }

        // A cancelled pick or unmatched request code leaves filePath empty and nothing changes.
        if(TextUtils.isEmpty(filePath)){
            return;
        }

        if(imageType ==1){
            // Each slot stores the file path BitmapUtil.getFileByName returns for the picked file
            // with 80, previews it and starts the upload with the same type.
            touxiangPath = BitmapUtil.getFileByName(getActivity(),filePath,80);
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), touxiangPath, touxiangImage, 0, 0);
            uploadFile(touxiangPath,imageType,0);

        }else if(imageType == 5){
            idCardFrontPath =BitmapUtil.getFileByName(getActivity(),filePath,80);
            ((DriveriCertifyDocumentItem)(idCardFrontLayout.getChildAt(0))).setImage(idCardFrontPath,true);
            if(isEditable) {
                ((DriveriCertifyDocumentItem) (idCardFrontLayout.getChildAt(0))).setModel(true);
            }
            uploadFile(idCardFrontPath,imageType,0);
        }else if(imageType ==6){
            idCardBackPath  =BitmapUtil.getFileByName(getActivity(),filePath,80);
            ((DriveriCertifyDocumentItem)(idCardBackLayout.getChildAt(0))).setImage(idCardBackPath,true);
            if(isEditable) {
                ((DriveriCertifyDocumentItem) (idCardBackLayout.getChildAt(0))).setModel(true);
            }
            uploadFile(idCardBackPath,imageType,0);
        }
    }


    /**
     * Uploads one local file; an empty path or a missing file returns silently with no callback.
     * On success the returned server path is stored for the slot given by type and counted;
     * heightRatioFlag is not read.
     */
    public void uploadFile(String path,int type,int heightRatioFlag){
        if(TextUtils.isEmpty(path)){
            return;
        }

        File file = new File(path);
        if(!file.exists()){
            return;
        }

        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);

        fileUpload.uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {
            @Override
            public void success(String filePath) {
                if (filePath != null) {
                    switch (type){
                        case 1:
                            // The portrait is counted only the first time, so replacing it keeps
                            // the count steady.
                            if (TextUtils.isEmpty(uploadedTouxiangPath)) {
                                number.add();
                            }
                            uploadedTouxiangPath = filePath;
                            break;
                        case 5:
                            uploadedIdCardFrontPath = filePath;
                            // Front and back add one on every success; the delete listener's minus
                            // keeps this balanced when a photo is removed before being replaced.
                            number.add();
                            ((DriveriCertifyDocumentItem) (idCardFrontLayout.getChildAt(0))).uploadFinish();
                            break;
                        case 6:
                            uploadedIdCardBackPath = filePath;
                            number.add();
                            ((DriveriCertifyDocumentItem) (idCardBackLayout.getChildAt(0))).uploadFinish();
                            break;
                    }
                } else {
                    // A null server path is handled as a failure, marking the ID item as failed
                    // and showing the message.
                    fail("上传图片异常！");
                }
            }

            @Override
            public void fail(String error) {
                if(type ==5){
                    ((DriveriCertifyDocumentItem) (idCardFrontLayout.getChildAt(0))).uploadFail();
                }else if(type ==6){
                    ((DriveriCertifyDocumentItem) (idCardBackLayout.getChildAt(0))).uploadFail();
                }
                toastInfo(error);
            }

            @Override
            public void progress(int progress) {

                // Progress is shown only for the ID-card items; portrait uploads report nothing
                // visible.
                switch (type){
                    case 5:
                        ((DriveriCertifyDocumentItem) (idCardFrontLayout.getChildAt(0))).setProgress(progress);
                        break;
                    case 6:
                        ((DriveriCertifyDocumentItem) (idCardBackLayout.getChildAt(0))).setProgress(progress);

                        break;
                }
            }
        });
    }

    /**
     * 提交资质认证信息
     */
    public void subimtDriverCertify(CarLeaderCertifyBean condition) {

        // The dialog is shown before queueing and closed only by one of the two listeners below.
        loadingDialog.setMessage("提交中...");
        loadingDialog.show();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, DriverCertifyRequestOkListener(), DriverCertifyErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Params are built when Volley sends the request, so the session is read then;
                // signing comes after putAll so the signature covers the bean's values as well as
                // the system params.
                condition.session = getUserInfo().sessionID;
                Map<String, String> param = getSysParams("driverCaptain.update.certify", "1.0", HttpTool.APP_CODE);
                param.putAll(condition.getValueMap(condition));
                sign(param, HttpTool.APP_SECRET);
                return param;
            }
        };
        // 4000 ms timeout with zero retries, so a slow response surfaces as an error and the user
        // must submit again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                4000, 0, 1f));
        // Tagging with this fragment lets queued requests be found by fragment.
        stringRequest.setTag(this);

        queue.add(stringRequest);
    }

    private Response.ErrorListener DriverCertifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching the dialog or activity when isNull() reports true.
                if (isNull()) {
                    return;
                }

                if(loadingDialog !=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }

        };
    }

    private StringRequest.MyListener<String> DriverCertifyRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }

                if(loadingDialog !=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    // On success the submit-success screen opens, carrying isRegister, and this
                    // activity finishes; on failure an invalid session is refreshed for this
                    // request, otherwise the error is shown only if the result asks for a toast.
                    RopResult result = gson.fromJson(response, RopResult.class);

                    if (result.isSuccess()) {
                        Intent intent  = CertifySubmitSuccessActivity.intentBuilder(getActivity());
                        intent.putExtra("isRegister",isRegister);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        if(result.isValidateSession()){
                            SessionHelper.init(getActivity()).updateSession(request);
                        }else if(result.needToast()){
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("提交失败！");
                }
            }
        };
    }
}
