/*
 * Drives a driver certification form: it collects a profile photo, five document photos (ID card
 * front and back, driving licence, vehicle licence and its second page), a name, an ID number and
 * a plate number, then posts them as one signed request. Each picked photo is turned into a local
 * file by showImage, uploaded at once by uploadFile, and only its server path is sent on submit. A
 * shared CustomNumber counts filled items; the text watchers, upload callbacks, delete listeners
 * and plate result move it, and its listener enables submit once it reaches maxCount. The field
 * imageType, set before a picker opens, decides in onActivityResult and showImage which slot a
 * returned image fills.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.AuthImageItem;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.EditTextActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.me.activity.CarNumberAct;
import com.telrazo.ixlebex.me.activity.CertifySubmitSuccessActivity;
import com.telrazo.ixlebex.me.activity.IDCardResultActivity;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.util.CustomNumber;
import com.telrazo.ixlebex.util.SessionHelper;
import com.example.flutter_sjbdriver.util.BitmapUtil;
import com.telrazo.ixlebex.utl.CarNumPop;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.IDCard;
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

/**
 * 用户认证 新认证
 */
@EFragment(R.layout.frg_driver_not_certify)
public class DriverCertifyFristFrg extends BaseFragment{

    @ViewById(R.id.touxiangImage)
    RoundedImageView touxiangImage;

    @ViewById(R.id.carNumberEdit)
    TextView carNumberEdit;

    /**
     * Each of these five layouts gets exactly one AuthImageItem from addImageItem, and later code
     * reaches it through getChildAt(0), so addImageItem must run before any image is shown or
     * uploaded.
     */
    @ViewById(R.id.idCardFrontLayout)
    FrameLayout idCardFrontLayout;

    @ViewById(R.id.idCardBackLayout)
    FrameLayout idCardBackLayout;

    @ViewById(R.id.jiashizhengLayout)
    FrameLayout jiashizhengLayout;

    @ViewById(R.id.xingshizhengLayout)
    FrameLayout xingshizhengLayout;

    @ViewById(R.id.secondDrivingLayout)
    FrameLayout secondDrivingLayout;

    @ViewById(R.id.nameEdit)
    EditText nameEdit;

    @ViewById(R.id.idCardEdit)
    EditText idCardEdit;

    @ViewById(R.id.submitTv)
    TextView submitTv;

    /**
     * Stays visible while the counter is below maxCount, hiding or covering the submit area
     * together with the disabled submitTv.
     */
    @ViewById(R.id.coverView)
    View coverView;

    /**
     * Counts completed items: name, ID number, plate number, profile photo and the five document
     * uploads, nine in all, matching maxCount.
     */
    CustomNumber number;

    LoadingDialog loadingDialog;

    CarNumPop carNumPop;
    /**
     * Holds the most recently shown photo-source popup; showPop replaces it each time, and
     * popEvent, setPermissionOprate and onActivityResult dismiss it if it is still showing.
     */
    PopupWindow photoPop;
    //选择照片的type
    int imageType;
    //本地图片路径
    String driverLogoPath,idFrontPath, idBackPath, jiashiPath,xingshiPath,secondDrivingPath;
    //服务器的图片路径
    String uploadDriverLogoPath,uploaddIdFrontPath, uploaddIdBackPath, uploaddJiaShiPath,uploadXingShiPath;

    //身份证识别
    String name,idCard,carNumber;
    //第二行驶证照片
    String uploadSecondDrivingPath;
    //判断是不是认证来源 如果是注册过来 提交成功后 跳转待审核页面
    boolean isRegister;
    //需要填写的信息总数 达到后才可提交
    int maxCount = 9;

    public static DriverCertifyFristFrg build() {

        return new DriverCertifyFristFrg_();
    }
    /**
     * Runs once the views are injected; sets the form to its locked state with a zero count, so
     * the submit button starts disabled whatever data the views hold.
     */
    @AfterViews
    public void afterView(){
        // Read from the host activity's intent, not from fragment arguments; it later picks which
        // page opens after a successful submit.
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        loadingDialog = new LoadingDialog(getActivity());
        submitTv.setEnabled(false);
        coverView.setVisibility(View.VISIBLE);
        number = new CustomNumber(0);
        // With maxCount 9, a count of 8 keeps submit disabled and the cover visible; the ninth
        // item enables submit, and any later decrement back to 8 locks it again.
        number.setNumberListener(new CustomNumber.NumberListener() {
            @Override
            public void numberChange(int currentNumber) {
                //如果当前状态是图片和文字填完 可以点击
                if (currentNumber>=maxCount){
                    submitTv.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }else{
                    submitTv.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both text fields feed the same counter, so each contributes at most one point while
        // non-empty.
        editTextContentChange(nameEdit);
        editTextContentChange(idCardEdit);
        //添加图片上传项
        addImageItem();
    }
    public void editTextContentChange(final EditText editText){
        // Counts the change from empty to non-empty and back. Typing "a" into an empty field:
        // before sees "" and adds 1, after sees "a" and does nothing. Deleting that last char:
        // before sees "a" and does nothing, after sees "" and subtracts 1. Setting "" on an empty
        // field adds then subtracts, leaving the count unchanged.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //输入前为空 计数加一
                if(TextUtils.isEmpty(s)){
                    number.add();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                //输入后为空 计数减一
                if(TextUtils.isEmpty(s)){
                    number.minus();
                }
            }
        });
    }
    /**
     * Builds the five document slots, each with the same three listeners. Type codes used across
     * the class are 1 profile photo, 2 ID front, 3 ID back, 4 driving licence, 5 vehicle licence,
     * 6 vehicle licence second page; the profile photo has no slot here and is shown in
     * touxiangImage.
     */
    public void addImageItem(){
        //身份证正面照
        AuthImageItem idCardFrontItem = AuthImageItem.build(getActivity());
        idCardFrontItem.setHintText("点击上传");
        // Subtracts only when the server path is set, because the counter is only raised in the
        // upload success callback; deleting during or after a failed upload leaves the count
        // alone.
        idCardFrontItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                //如果之前已经上传成功
                if (!TextUtils.isEmpty(uploaddIdFrontPath)){
                    number.minus();
                }
                // Clearing the local path makes the next click open the sample dialog instead of
                // the preview.
                idFrontPath = null;
                uploaddIdFrontPath = null;
            }
        });
        // Retries the upload from the stored local path with the same type code, so success and
        // progress land back on this slot.
        idCardFrontItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                //上传身份证正面照
                uploadFile(idFrontPath,2);
            }
        });
        // With a local path present the slot previews the server image; lookBigImage ignores an
        // empty url, so while an upload is running or after it failed the click does nothing.
        idCardFrontItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(idFrontPath)){
                    lookBigImage(uploaddIdFrontPath);
                }else{
                    imageType = 2;
                    // Only the ID front passes true, which SelectImgPop.builder receives as its
                    // flag when the popup is built.
                    showCertifyDialog(v, true, R.drawable.pic_zjsl_sfzz);
                }

            }
        });
        idCardFrontLayout.addView(idCardFrontItem);

        //身份证背面照
        AuthImageItem idCardBackItem = AuthImageItem.build(getActivity());
        idCardBackItem.setHintText("点击上传");
        idCardBackItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                //如果之前已经上传成功
                if (!TextUtils.isEmpty(uploaddIdBackPath)){
                    number.minus();
                }
                idBackPath = null;
                uploaddIdBackPath = null;
            }
        });
        idCardBackItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                //上传身份证反面照
                uploadFile(idBackPath,3);
            }
        });
        idCardBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(idBackPath)){
                    lookBigImage(uploaddIdBackPath);
                }else{
                    imageType = 3;
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_sfzb);
                }


            }
        });
        idCardBackLayout.addView(idCardBackItem);

        //驾驶证
        AuthImageItem jiaShiZhengItem = AuthImageItem.build(getActivity());
        jiaShiZhengItem.setHintText("点击上传");
        jiaShiZhengItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                //如果之前已经上传成功
                if (!TextUtils.isEmpty(uploaddJiaShiPath)){
                    number.minus();
                }
                jiashiPath = null;
                uploaddJiaShiPath = null;
            }
        });
        jiaShiZhengItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                //上传驾驶证照片
                uploadFile(jiashiPath,4);
            }
        });
        jiaShiZhengItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jiashiPath)){
                    lookBigImage(uploaddJiaShiPath);
                }else{
                    imageType = 4;
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_jsz);
                }
            }
        });
        jiashizhengLayout.addView(jiaShiZhengItem);

        //行驶证
        AuthImageItem XingShiZhengItem = AuthImageItem.build(getActivity());
        XingShiZhengItem.setHintText("点击上传");
        XingShiZhengItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                //如果之前已经上传成功
                if (!TextUtils.isEmpty(uploadXingShiPath)){
                    number.minus();
                }
                xingshiPath = null;
                uploadXingShiPath = null;
            }
        });
        XingShiZhengItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                //上传行驶证照片
                uploadFile(xingshiPath,5);
            }
        });
        XingShiZhengItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(xingshiPath)){
                    lookBigImage(uploadXingShiPath);
                }else{
                    imageType = 5;
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_xsz);
                }


            }
        });
        xingshizhengLayout.addView(XingShiZhengItem);

        //行驶证副本
        AuthImageItem SecondDrivingItem = AuthImageItem.build(getActivity());
        SecondDrivingItem.setHintText("点击上传");
        SecondDrivingItem.setDeleteListener(new AuthImageItem.DeleteListener() {
            @Override
            public void deleteListener(String url) {
                //如果之前已经上传成功
                if (!TextUtils.isEmpty(uploadSecondDrivingPath)){
                    number.minus();
                }
                secondDrivingPath = null;
                uploadSecondDrivingPath = null;
            }
        });
        SecondDrivingItem.setSendAgainListener(new AuthImageItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                //上传行驶证副页照片
                uploadFile(secondDrivingPath,6);
            }
        });
        SecondDrivingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(secondDrivingPath)){
                    lookBigImage(uploadSecondDrivingPath);
                }else{
                    imageType = 6;
                    // Reuses the vehicle licence sample image from slot 5.
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_xsz);
                }


            }
        });
        secondDrivingLayout.addView(SecondDrivingItem);
    }
    /**
     * Shows a sample picture first; the photo-source popup opens only from the dialog's click,
     * anchored to the same view and carrying the flag through.
     */
    public void showCertifyDialog(final View v , final boolean isShiBie, int imageID){
        CertifyDialog certifyDialog = new CertifyDialog(getActivity());
        certifyDialog.setImageID(imageID);
        certifyDialog.setOnClickListener(new CertifyDialog.CertifyDialogClickListener() {
            @Override
            public void clickListener() {
                showPop(v, isShiBie);
            }
        });
        certifyDialog.show();
    }
    /**
     * Wraps the one remote url into a single-item ImageBean list; the cast is valid because the
     * list is created as an ArrayList.
     */
    public void lookBigImage(String url){
        if (!TextUtils.isEmpty(url)) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> list = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.isLocal = false;
            imageBean.url = url;
            list.add(imageBean);
            intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) list);
            startActivity(intent);
        }
    }
    /**
     * Passes the current plate so the editor can start from it; the result comes back under
     * request code 100.
     */
    @Click(R.id.carNumberLayout)
    public void carNumber(View v){
        //弹出上传车牌照pop
        Intent intent = new Intent(getActivity(), CarNumberAct.class);
        if (!TextUtils.isEmpty(carNumberEdit.getText().toString().trim())){
            intent.putExtra("carNumber", carNumberEdit.getText().toString().trim());
        }
        startActivityForResult(intent, 100);
    }
    /**
     * Hides the soft keyboard before the full-screen popup appears, then marks the pick as the
     * profile photo.
     */
    @Click(R.id.touxiangImage)
    public void touxiang(View v){
        //点击头像
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        imageType = 1;
        showPop(v, false);
    }
    /**
     * Sets the same type and flag as the ID front slot's own sample-dialog path, but opens the
     * popup directly.
     */
    @Click(R.id.idCardFrontLayout)
    public void idCardFront(View v){
        //点击身份证正面
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        imageType = 2;
        showPop(v, true);
    }
    @Click(R.id.idCardBackLayout)
    public void idCardBack(View v){
        //点击身份证背面
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        imageType = 3;
        showPop(v, false);
    }
    @Click(R.id.jiashizhengLayout)
    public void jiashizhengLayout(View v){
        //点击驾驶证
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        imageType = 4;
        showPop(v, false);
    }
    @Click(R.id.xingshizhengLayout)
    public void xingshizhengLayout(View v){
        //点击行驶证
        if (softKeyIsOpen()){
            closeSoftKey();
        }
        imageType = 5;
        showPop(v, false);
    }

    //弹出pop
    public void showPop(View v,boolean iscategory) {
        // Builds a full-screen popup from SelectImgPop; its choices return later as a
        // PopOprateEvent handled in popEvent, not through this method.
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(), iscategory), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置pop背景
        backgroundAlpha(0.5f);
        // Restores the window dim set just above, whichever path dismisses the popup.
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //设置pop背景
                backgroundAlpha(1.0f);
            }
        });
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A non-null background plus focusability lets the popup take focus, so touches outside it
        // and the back key dismiss it.
        photoPop.setBackgroundDrawable(dw);
        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    /**
     * Receives the popup's choice through the event bus. Type 1 opens the camera, 2 asks for
     * storage access, 4 asks for camera access for ID recognition, and any other type just closes
     * the popup.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent event) {
        if (event.type == 1) {
            //拍照
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            // Only the profile photo asks the camera screen for cropping and no upload of its own;
            // this fragment uploads it in showImage.
            if (imageType == 1) {
                intent.putExtra("isNeedTailor", true);
                intent.putExtra("isUpload", false);
            }
            // The result is handled under 111 in onActivityResult whatever result code the camera
            // returns, as long as data is present.
            startActivityForResult(intent, 111);

        } else if (event.type == 2) {
            //相册
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            String tip = "该功能需要获取储存设备权限才可正常使用";
            // The album opens only after the grant arrives in setPermissionOprate, which tells
            // this request apart by its first permission.
            requestPermission(permissions, tip);

        } else if (event.type == 4) {
            //身份证识别
            String[] permissions = {
                    Manifest.permission.CAMERA
            };
            String tip = "允许快运通使用本地相机权限，功能才可正常使用";
            requestPermission(permissions, tip);

        } else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }
    /**
     * Continues a choice from popEvent once permissions are answered; the first permission tells
     * which request it was.
     */
    @Override
    public void setPermissionOprate(String[] permissions, boolean isOk) {
        super.setPermissionOprate(permissions, isOk);
        if (isOk) {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            // Camera grant means ID recognition; storage grant means album. Any other first
            // permission is granted without action.
            if (permissions != null && permissions.length > 0
                    && permissions[0].equals("android.permission.CAMERA")) {
                Intent intent = IDCardResultActivity.intentBuilder(getBaseActivity());
                // Tells the recognition screen whether the ID front is being captured; any other
                // slot, ID back included, sends false.
                intent.putExtra("idcard", imageType == 2 ? true : false);
                startActivityForResult(intent, 120);

            } else if (permissions != null && permissions.length > 0
                    && permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Intent intent = AlbumActivity.intentBuilder(getActivity());
                // Asks the album for exactly one image, starting from none already chosen.
                intent.putExtra("imageCount", 0);
                intent.putExtra("maxCount", 1);
                if (imageType == 1) {
                    intent.putExtra("isNeedTailor", true);
                    intent.putExtra("isUpload", false);
                }
                startActivityForResult(intent, 110);
            }
        } else {
            toastInfo("获取相机，存储权限失败！");
        }
    }
    /**
     * Routes every picker result to showImage or the form fields; the popup is closed first, since
     * it may still be showing when the picker returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        // The album must answer with result code 110 as well as request code 110; other result
        // codes are ignored.
        if (requestCode == 110 && resultCode == 110 && data != null) {
            String url;
            if (imageType == 1) {
                //头像  返回单张路径
                url = data.getStringExtra("url");
            } else {
                // Non-profile picks return a list, of which only the first path is used; an empty
                // or missing list ends here with no change.
                List<String> pathes = data.getStringArrayListExtra("pathList");
                if (pathes == null || pathes.size() == 0) {
                    return;
                }
                url = pathes.get(0);
            }
            showImage(url);

        } else if (requestCode == 111 && data != null) {
            String url = data.getStringExtra("url");
            showImage(url);

        } else if (requestCode == 120 && resultCode == EditTextActivity.ETIT_OK) {
            // Filling the fields with setText fires the text watchers, so recognised values update
            // the counter like typed ones.
            name = data.getStringExtra("name");
            idCard = data.getStringExtra("idcard");
            String imgUrl = data.getStringExtra("url");
            if(!TextUtils.isEmpty(name)){
                nameEdit.setText(name);
            }
            if (!TextUtils.isEmpty(idCard)){
                idCardEdit.setText(idCard);
            }
            // The image goes to whichever slot imageType names, normally 2 or 3 from the ID flow.
            showImage(imgUrl);

        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // An empty returned plate ends here and keeps the existing one.
            carNumber = data.getStringExtra("carNumber");
            if (TextUtils.isEmpty(carNumber))return;
            //车牌号没有录入 第一次输入车牌号
            if(TextUtils.isEmpty(carNumberEdit.getText().toString().trim())&&!TextUtils.isEmpty(carNumber)){
                // Only the first plate counts; replacing an existing plate leaves the counter
                // unchanged.
                number.add();
            }
            if(!TextUtils.isEmpty(carNumber)){
                carNumberEdit.setText(carNumber);
            }
        }

    }
    /**
     * Stores the picked image as the slot's local path, shows it and starts its upload; nothing
     * happens for an empty path or an imageType outside 1 to 6.
     */
    public void showImage(String imagePicPath){
        if (TextUtils.isEmpty(imagePicPath))return;
        if(imageType == 1){
            // The file path from BitmapUtil, made with the argument 80, replaces the picked path;
            // this result is what gets shown and uploaded.
            driverLogoPath = BitmapUtil.getFileByName(getActivity(), imagePicPath,80);
            BaseVolley.getSDImageLoader(getActivity())
                    .get(getActivity(), driverLogoPath,
                            touxiangImage, 0, 0);
            //上传头像图片
            uploadFile(driverLogoPath,imageType);
        }else if(imageType == 2){
            // setImage then setModel switch the slot into its has-image state before the upload
            // starts reporting progress.
            idFrontPath = BitmapUtil.getFileByName(getActivity(), imagePicPath,80);
            ((AuthImageItem)idCardFrontLayout.getChildAt(0)).setImage(idFrontPath,true);
            ((AuthImageItem) idCardFrontLayout.getChildAt(0)).setModel(true);
            //上传身份证正面照
            uploadFile(idFrontPath,imageType);
        }else if(imageType == 3){
            idBackPath = BitmapUtil.getFileByName(getActivity(), imagePicPath,80);
            ((AuthImageItem)idCardBackLayout.getChildAt(0)).setImage(idBackPath,true);
            ((AuthImageItem) idCardBackLayout.getChildAt(0)).setModel(true);
            //上传身份证反面照
            uploadFile(idBackPath,imageType);
        }else if(imageType == 4){
            jiashiPath = BitmapUtil.getFileByName(getActivity(), imagePicPath,80);
            ((AuthImageItem)jiashizhengLayout.getChildAt(0)).setImage(jiashiPath,true);
            ((AuthImageItem) jiashizhengLayout.getChildAt(0)).setModel(true);
            //上传驾驶证照片
            uploadFile(jiashiPath,imageType);

        }else if(imageType == 5){
            xingshiPath = BitmapUtil.getFileByName(getActivity(), imagePicPath,80);
            ((AuthImageItem)xingshizhengLayout.getChildAt(0)).setImage(xingshiPath,true);
            ((AuthImageItem) xingshizhengLayout.getChildAt(0)).setModel(true);
            //上传行驶证照片
            uploadFile(xingshiPath,imageType);
        }else if(imageType == 6){
            secondDrivingPath = BitmapUtil.getFileByName(getActivity(), imagePicPath,80);
            ((AuthImageItem)secondDrivingLayout.getChildAt(0)).setImage(secondDrivingPath,true);
            ((AuthImageItem) secondDrivingLayout.getChildAt(0)).setModel(true);
            //上传行驶证副页照片
            uploadFile(secondDrivingPath,imageType);
        }

    }
    /**
     * 上传文件
     * @param filePath 本地图片路径
     * @param type 图片类型
     */
    public void uploadFile(String filePath,final int type){
        // Returns silently for an empty path or a missing file, so no callback fires and the
        // counter does not move.
        if(TextUtils.isEmpty(filePath))return;
        File file = new File(filePath);
        if (!file.exists())return;
        // The upload is keyed by the current user's code and sent as a jpg to the file upload
        // address.
        FileUpload fileUpload = new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL);
        fileUpload.uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {
            // Progress is routed by type to the matching slot; type 1 has no progress display.
            @Override
            public void progress(int percent) {
                //上传进度展示
                if(type == 2){
                    ((AuthImageItem)idCardFrontLayout.getChildAt(0)).setProgress(percent);
                }else if (type == 3){
                    ((AuthImageItem)idCardBackLayout.getChildAt(0)).setProgress(percent);
                }else if (type == 4){
                    ((AuthImageItem)jiashizhengLayout.getChildAt(0)).setProgress(percent);
                }else if (type == 5){
                    ((AuthImageItem)xingshizhengLayout.getChildAt(0)).setProgress(percent);
                }else if (type == 6){
                    ((AuthImageItem)secondDrivingLayout.getChildAt(0)).setProgress(percent);
                }

            }

            // Marks the slot as failed so its send-again listener can retry, and shows the
            // message; type 1 has no slot to mark.
            @Override
            public void fail(String msg) {
                if(type == 2){
                    ((AuthImageItem) idCardFrontLayout.getChildAt(0)).uploadFail();
                }else if(type == 3){
                    ((AuthImageItem) idCardBackLayout.getChildAt(0)).uploadFail();
                }else if(type == 4){
                    ((AuthImageItem) jiashizhengLayout.getChildAt(0)).uploadFail();
                }else if(type == 5){
                    ((AuthImageItem) xingshizhengLayout.getChildAt(0)).uploadFail();
                }else if(type == 6){
                    ((AuthImageItem) secondDrivingLayout.getChildAt(0)).uploadFail();
                }
                toastInfo(msg);
            }

            @Override
            public void success(String data) {
                // A null data counts as a failed upload: fail() marks the item as failed and shows
                // the message.
                if (data != null) {
                    // Each case stores the server path that submit later sends.
                    switch (type){
                        // The profile photo counts only on its first success; a later new photo
                        // replaces the path without adding again.
                        case 1:
                            //如果之前没有上传过头像  第一次上传成功
                            if(TextUtils.isEmpty(uploadDriverLogoPath)){
                                number.add();
                            }
                            uploadDriverLogoPath = data;

                            break;
                        case 2:
                            // Document slots add on every success; the matching delete listener
                            // subtracts one when it clears the path.
                            uploaddIdFrontPath = data;
                            //添加提交信息内容进度
                            number.add();
                            ((AuthImageItem)idCardFrontLayout.getChildAt(0)).uploadFinish();
                            break;
                        case 3:
                            uploaddIdBackPath = data;
                            //添加提交信息内容进度
                            number.add();
                            ((AuthImageItem)idCardBackLayout.getChildAt(0)).uploadFinish();
                            break;
                        case 4:
                            uploaddJiaShiPath = data;
                            //添加提交信息内容进度
                            number.add();
                            ((AuthImageItem)jiashizhengLayout.getChildAt(0)).uploadFinish();
                            break;
                        case 5:
                            uploadXingShiPath = data;
                            //添加提交信息内容进度
                            number.add();
                            ((AuthImageItem)xingshizhengLayout.getChildAt(0)).uploadFinish();
                            break;
                        case 6:
                            uploadSecondDrivingPath = data;
                            //添加提交信息内容进度
                            number.add();
                            ((AuthImageItem)secondDrivingLayout.getChildAt(0)).uploadFinish();
                            break;
                    }
                } else {
                    fail("上传图片异常！");
                }
            }
        });
    }
    /**
     * Checks fields in form order and stops at the first gap with a toast, so only one problem is
     * reported per tap; submitting is possible only while the counter has enabled the button.
     */
    @Click(R.id.submitTv)
    public void submit() {
        //信息完全
        if (TextUtils.isEmpty(uploadDriverLogoPath)){
            toastInfo("请上传您头像！");
            return;
        }
        name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toastInfo("请输入您的姓名！");
            return;
        }
        idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            toastInfo("请输入您的身份证号！");
            return;
        }else {
            IDCard isIdCard = new IDCard();
            try {
                // An upper-case X check digit is lowered before validation, so an ID ending in X
                // is checked and sent ending in x.
                if (idCard.contains("X")) {
                    idCard = idCard.replace("X", "x");//合乎规范的身份证号码尾数校验

                }
                // Any exception from the validator counts as a failed check rather than escaping
                // the click handler.
                if (!isIdCard.IDCardValidate(idCard)) {

                    toastInfo("请输入正确的身份证号");
                    return;
                }
            } catch (Exception e) {
                toastInfo("身份证校验失败");
                return;
            }
        }
        if (TextUtils.isEmpty(uploaddIdFrontPath)){
            toastInfo("请上传您的身份证正面照！");
            return;
        }
        if (TextUtils.isEmpty(uploaddIdBackPath)){
            toastInfo("请上传您的身份证背面照！");
            return;
        }
        if (TextUtils.isEmpty(uploaddJiaShiPath)){
            toastInfo("请上传您的驾驶证照片！");
            return;
        }
        carNumber =carNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(carNumber)) {
            toastInfo("请输入您的车牌号！");
            return;
        }
        if (TextUtils.isEmpty(uploadXingShiPath)){
            toastInfo("请上传您的行驶证照片！");
            return;
        }
        if (TextUtils.isEmpty(uploadSecondDrivingPath)){
            toastInfo("请上传您的行驶证副页！");
            return;
        }
        // Copies the stored server paths, not the local files, into the request body.
        FirstCertifyCondition condition = new FirstCertifyCondition();
        condition.appcode = HttpTool.APP_CODE;
        condition.headportrait = uploadDriverLogoPath;
        condition.session = getUserInfo().sessionID;
        // Spaces inside the name are removed, so "Li Ming" is sent as "LiMing".
        condition.username = name.replace(" ","");
        condition.idcode = idCard;
        condition.idcardFrontPhoto = uploaddIdFrontPath;
        condition.idcardBackPhoto = uploaddIdBackPath;
        condition.drivinglicence = uploaddJiaShiPath;
        condition.plateNumber = carNumber;
        condition.runLincence = uploadXingShiPath;
        condition.runLincenceCounterpart = uploadSecondDrivingPath;

        subimtDriverCertify(condition);
    }
    /**
     * Its public fields are turned into request parameters by getValueMap in subimtDriverCertify.
     */
    private class FirstCertifyCondition extends BaseRequestCondition {
        public String appcode,session,username,idcode;
        //头像  身份证正面  身份证背面  驾驶证照片  行驶证照片  行驶证副页
        public String headportrait,idcardFrontPhoto, idcardBackPhoto,drivinglicence,runLincence,runLincenceCounterpart;
        //车牌号
        public String plateNumber;
    }
    /**
     * Shows a loading dialog and queues one POST; the listeners below close it on either outcome.
     */
    public void subimtDriverCertify(final FirstCertifyCondition condition){
        loadingDialog.setMessage("提交中...");
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,HttpTool.OTHER_URL,DriverCertifyRequestOkListener(),
                DriverCertifyErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The session is read again when Volley builds the body, so a session refreshed
                // after submit was tapped is still used.
                condition.session = DriverCertifyFristFrg.this.getUserInfo().sessionID;
                // Adds the method name "driver.first.fast.certify" and version "1.0" as system
                // parameters, then merges the form fields over them.
                Map<String, String> m  =getSysParams("driver.first.fast.certify", "1.0", HttpTool.APP_CODE);
                Map<String, String> map = condition.getValueMap(condition);
                m.putAll(map);
                // Signing runs after every parameter is added, so the signature covers the full
                // map that is sent.
                sign(m, HttpTool.APP_SECRET);
                return m;
            }
        };
        // A 4000 ms timeout with zero retries: a slow server produces one error callback instead
        // of a repeated submit.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
        // Tagging with the fragment lets the queue cancel this request by tag.
        request.setTag(this);
        queue.add(request);
    }
    /**
     * Closes the loading dialog and shows Volley's error text; returns early without touching the
     * UI when isNull() reports true.
     */
    private Response.ErrorListener DriverCertifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Guards against running after the fragment's activity is gone, since the request
                // can finish late.
                if (isNull())return;
                if (loadingDialog != null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    /**
     * Parses the reply as a RopResult and picks where the user goes next.
     */
    private StringRequest.MyListener<String> DriverCertifyRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull())return;
                if (loadingDialog != null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The loading dialog is already closed before parsing. A JsonSyntaxException is
                // printed and a message is shown, so no dialog stays open.
                try {
                    RopResult result = new Gson().fromJson(response,
                            RopResult.class);
                    // Success from registration opens the submitted page and closes this activity;
                    // success from elsewhere marks the driver certified and returns to the info
                    // page.
                    if (result.isSuccess()) {
                        //如果是注册认证过来的 跳转提交成功页面
                        if (isRegister){
                            // Passes isRegister on so the success page knows the user came from
                            // registration.
                            Intent intent = CertifySubmitSuccessActivity.intentBuilder(getActivity());
                            intent.putExtra("isRegister", isRegister);
                            startActivity(intent);
                            getActivity().finish();
                        }else{
                        //已认证跳转我的信息页
                            MainActivity.isCertify = true;
                            toastInfo("提交成功！");
                            // CLEAR_TOP with SINGLE_TOP brings an existing info page to the front
                            // and removes the screens above it, instead of stacking a new copy.
                            Intent intent = MyInfoActivity.intentBuilder(getActivity());
                            intent.putExtra("isRegister", isRegister);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } else {
                        // An invalid-session reply hands the original request to SessionHelper
                        // instead of showing an error.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            // Other failures show the server's message only when the result asks
                            // for a toast.
                            if (result.needToast()) {
                                toastInfo(result.getErrorMsg());
                            }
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
