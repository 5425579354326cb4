/*
 * Lets a driver fill in and submit a real-name certification: name, ID number, an avatar, a
 * driving licence photo, both sides of an ID card and optional extra images. afterView reads the
 * passed DriverCertifyUser, builds the three document slots and prefills them. Each picked image
 * goes from a slot click through CertifyDialog, the SelectImgPop popup, an Otto popEvent and a
 * permission or photo activity into onActivityResult, which compresses it and hands it to
 * uploadFile. The shared imageType field records which slot started the pick, so it must be set
 * before the picker opens and is read when the result returns. A CustomNumber counter tracks
 * filled items and enables submit at maxCount, and next() sends the server paths of the uploads in
 * a signed request.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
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
import com.telrazo.ixlebex.bean.CertifyRequestCondition;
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
import com.telrazo.ixlebex.me.activity.CertifySubmitSuccessActivity;
import com.telrazo.ixlebex.me.activity.DriverCertifyEditActivity;
import com.telrazo.ixlebex.me.activity.IDCardResultActivity;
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

/**
 * Description:司机身份实名认证编辑页
 */
@EFragment(R.layout.frg_driver_certify_edit)
public class DriverCertifyEditFrg extends BaseFragment {
    @ViewById
    TextView nextText;
    @ViewById
    TextView nameHeadText;
    @ViewById
    TextView idCardHeadText;
    @ViewById
    EditText nameText;
    @ViewById
    EditText idCardText;
    @ViewById
    TextView stateContentText;
    @ViewById
    LinearLayout hintLayout;//状态提示条
    @ViewById
    RoundedImageView touxiangImage;//头像
    @ViewById
    LinearLayout zhengjianLayout;//驾驶证
    @ViewById
    FrameLayout idCardFrontLayout;//身份证正面
    @ViewById
    FrameLayout idCardBackLayout;//身份证背面
    @ViewById FrameLayout buttomLayout;//底部提交布局
    /**
     * Covers the submit area while the counter is below maxCount; numberChange toggles it together
     * with the enabled state of nextText.
     */
    @ViewById View coverView;
    /**
     * Local path of a freshly picked and compressed image, or the server path copied in by
     * setData; each is paired with an uploaded* field below that gets a server path only once an
     * upload succeeds.
     */
    String touxiangPath;
    String jiaShiZhengPath;
    String idCardFrontPath;
    String idCardBackPath;
    String currentOtherImage;
    /**
     * Paths of extra images in pick order; a list index is also the key under which the matching
     * server path is stored in uploadedOtherImageMap.
     */
    List<String> otherImageList;
    String uploadedTouxiangPath;//头像，已上传
    String uploadedJiaShiZhengPath;//驾驶证，已上传
    String uploadedIdCardFrontPath;//身份证正面，已上传
    String uploadedIdCardBackPath;//身份证背面，已上传
    SparseArray<String> uploadedOtherImageMap;//其他图片，已上传
    DriverCertifyUser driverCertifyUser;
    PopupWindow photoPop;
    LoadingDialog dialog;
    /**
     * Which slot the next picked image belongs to: 1 avatar, 2 driving licence, 4 extra image, 5
     * ID front, 6 ID back. Set on each slot click and read in popEvent, setPermissionOprate and
     * onActivityResult.
     */
    int imageType;
    /**
     * Full, unmasked ID number from setData or from ID recognition, while the field itself may
     * show only a masked form.
     */
    String idCard;
    boolean isRegister;
    boolean isEditable = true;//是否可编辑，用于判断返回时的提示
    LoadingDialog loadingDialog;
    /**
     * Six filled items enable submit: name, ID number, avatar and the three document slots, each
     * adding one to number.
     */
    int maxCount = 6;
    /**
     * Counter of filled items; the text watchers, setData, the delete listeners and upload success
     * call add() and minus(), and its listener updates the submit button.
     */
    CustomNumber number;


    public static DriverCertifyEditFrg build(){
        return new DriverCertifyEditFrg_();
    }
    /**
     * Runs once views are injected. Order matters: the document slots must exist before setData
     * reads their first child, and number must exist before setData calls setText and add(), both
     * of which change the counter.
     */
    @AfterViews
    public void afterView(){
        // The existing certification record and whether the screen was opened from registration
        // both come from the hosting activity's intent.
        driverCertifyUser = getActivity().getIntent().getParcelableExtra("driverCertifyUser");
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister",false);
        otherImageList = new ArrayList<>();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("提交中...");
        // Adds one DriveriCertifyDocumentItem as child 0 of each document layout; every later
        // getChildAt(0) cast depends on that.
        addImageItem();
        uploadedOtherImageMap = new SparseArray(4);
        otherImageList = new ArrayList<>();
        // Accepts only digits and x or X in the ID field.
        idCardText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        // Caps the ID at 18 characters and strips newlines via mInputFilter, which is a field
        // initializer and so already assigned when this runs.
        idCardText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18),mInputFilter});
        // Each watched field contributes one to number while it is non-empty; see
        // editTextContentChange.
        editTextContentChange(nameText);
        editTextContentChange(idCardText);
        number = new CustomNumber(0);
        number.setNumberListener(new CustomNumber.NumberListener() {
            @Override
            public void numberChange(int number) {
                // The update label keeps submit enabled regardless of the count; otherwise submit
                // is enabled and the cover hidden only once all six items are filled. Example:
                // name, ID, avatar and licence filled gives 4, so the cover stays until both ID
                // sides upload.
                if (nextText.getText().toString().equals("更新")){
                    nextText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }else if (number >= maxCount){
                    nextText.setEnabled(true);
                    coverView.setVisibility(View.GONE);
                }else {
                    nextText.setEnabled(false);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        // setData prefills the fields and the counter, then setEditable either locks the fields
        // and masks the ID (state 4) or unlocks them and replaces the masked ID with the full
        // number.
        if (driverCertifyUser != null){
            setData(driverCertifyUser);
            setEditable();
            nextText.setText("提交");
            buttomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one to number when the text goes from empty to non-empty and removes one when it
     * returns to empty. Typing a first character: beforeTextChanged sees empty and adds,
     * afterTextChanged sees text and does nothing, net +1; deleting the last character does the
     * reverse; replacing empty with empty adds and then subtracts, net 0.
     */
    public void editTextContentChange(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s)){
                    number.add();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    number.minus();
                }
            }
        });
    }

    /**
     * Builds the submission from the uploaded server paths, not the local files, so a slot whose
     * upload has not succeeded leaves its field null. The name is trimmed and has all spaces
     * removed.
     */
    @Click({R.id.nextText})
    public void next() {
        CertifyRequestCondition condition = new CertifyRequestCondition();
        //参数：头像
        condition.headportrait = uploadedTouxiangPath;
        //真实姓名
        condition.username =  nameText.getText().toString().trim().replace(" ","");
        //身份证背面
        condition.idcardBackPhoto = uploadedIdCardBackPath;
        //身份证正面
        condition.idcardFrontPhoto = uploadedIdCardFrontPath;
        //驾驶证
        condition.drivinglicence = uploadedJiaShiZhengPath;
        //其他证件照片
        StringBuffer sb = new StringBuffer("");
        // Reads keys 0 up to size()-1 by value, matching how setData and the extra-image upload
        // key entries by list index; empty entries are skipped. Example: keys 0→"a" and 1→"b"
        // build "a,b,".
        for (int i = 0; i < uploadedOtherImageMap.size(); i++) {
            if (!TextUtils.isEmpty(uploadedOtherImageMap.get(i))){
                sb.append(uploadedOtherImageMap.get(i) + ",");
            }
        }
        String url = sb.toString();
        // Drops the single trailing comma, so "a,b," becomes "a,b"; an empty result stays empty.
        if (!TextUtils.isEmpty(url) && url.lastIndexOf(",") == url.length()-1){
            url = url.substring(0,url.length() -1);
        }
        condition.otherurl = url;
        // Reports a counted analytics event with value 1 through MobclickAgent before sending.
        MobclickAgent.onEventValue(getActivity(), "06010101", null, 1);
        // Every state except 4 leaves the field editable with the full number. In state 4 the
        // field shows the masked form, so idCard keeps the unmasked value from setData() or from
        // ID recognition.
        if (driverCertifyUser.certifystate != 4){
            idCard = idCardText.getText().toString().trim();
        }
        condition.idcode =  idCard;
        // Carries the loaded record's certifycode back unchanged.
        condition.certifycode = driverCertifyUser.certifycode;
        subimtDriverCertify(condition);
    }

    /**
     * Returns the inserted text with every newline removed, so pasted multi-line text lands as a
     * single line.
     */
    InputFilter mInputFilter = (source, start, end, dest, dstart, dend) -> source.toString().replace("\n","");

    /**
     * Handles the title bar back event posted over Otto. From registration it always goes to
     * MainActivity and closes this screen; otherwise an editable form asks for confirmation before
     * closing and a non-editable one closes at once.
     */
    @Subscribe
    public void driverCertifyBackEvent(DriverCertifyEditActivity.DriverCertifyBackEvent driverCertifyBackEvent){//标题栏返回监听
        if (isRegister){//注册调过来的
            startActivity(MainActivity.intentBuilder(getActivity()));
            getActivity().finish();
            return;
        }
        if (isEditable){//可编辑的
            TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
            twoBtnDialog.setTitle("放弃实名认证");
            twoBtnDialog.setMessage("相关信息将不能保存");
            twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
            // The cancel button runs no code, leaving the form open.
            twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {

                }
            });
            twoBtnDialog.show();
        }else {
            getActivity().finish();
        }
    }

    /**
     * State 4 greys out and disables name and ID and shows the ID masked; any other state enables
     * them and shows the full number so next() reads it from the field. Filled document slots are
     * then switched with setModel(true).
     */
    public void setEditable(){
        if (driverCertifyUser != null){
            if (driverCertifyUser.certifystate == 4){
                nameText.setEnabled(false);
                idCardText.setEnabled(false);
                nameText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardText.setTextColor(Color.parseColor("#aaaaaa"));
                nameHeadText.setTextColor(Color.parseColor("#aaaaaa"));
                idCardHeadText.setTextColor(Color.parseColor("#aaaaaa"));
                if (!TextUtils.isEmpty(idCard)){
                    // Keeps the first and last characters around sixteen asterisks; an
                    // 18-character value such as "A…Z" becomes "A****************Z", keeping its
                    // length.
                    idCardText.setText(idCard.substring(0,1) + "****************" + idCard.substring(idCard.length()-1,idCard.length()));
                }
            }else{
                nameText.setEnabled(true);
                idCardText.setEnabled(true);
                nameText.setTextColor(Color.parseColor("#333333"));
                idCardText.setTextColor(Color.parseColor("#333333"));
                nameHeadText.setTextColor(Color.parseColor("#666666"));
                idCardHeadText.setTextColor(Color.parseColor("#666666"));
                if (!TextUtils.isEmpty(idCard)){
                    idCardText.setText(idCard);
                }
            }
        }
        // Runs whether or not a record is present; these paths are set by setData or by a pick in
        // onActivityResult.
        if (!TextUtils.isEmpty(jiaShiZhengPath)){
            ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).setModel(true);
        }
        if (!TextUtils.isEmpty(idCardFrontPath)){
            ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).setModel(true);
        }
        if (!TextUtils.isEmpty(idCardBackPath)){
            ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).setModel(true);
        }
    }
    /**
     * Shows the review status, fills name and masked ID, copies the server paths into both the
     * local and uploaded fields and adds one to number per filled image, so a complete record
     * reaches the count without new uploads. Name and ID reach number through the text watchers
     * when setText runs.
     */
    public void setData(DriverCertifyUser driverCertifyUser){
        if (driverCertifyUser == null){
            return;
        }
        // Hidden by default; state 3 shows the failure notice, and state 4 shows the bar only when
        // there is a pending update memo.
        hintLayout.setVisibility(View.GONE);
        if (driverCertifyUser.certifystate == 3){
            hintLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(driverCertifyUser.memo)){
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("未通过审核");
                stateContentText.setTextColor(Color.parseColor("#f35856"));
            }else{
                stateContentText.setVisibility(View.VISIBLE);
                stateContentText.setText("");
                String text = "未通过审核，原因：" + driverCertifyUser.memo;
                SpannableString spannableString = new SpannableString(text);
                // Colours only the first five characters, the fixed failure prefix, red; the
                // reason appended after it keeps the default colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f35856")),0,5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                stateContentText.setText(spannableString);
            }
        }else if (driverCertifyUser.certifystate == 4){
            // In state 4 the bar stays hidden when there is no update memo or updatestate is 1;
            // otherwise it shows that memo.
            if (TextUtils.isEmpty(driverCertifyUser.updatestatememo) || driverCertifyUser.updatestate == 1){
                hintLayout.setVisibility(View.GONE);
            }else {
                hintLayout.setVisibility(View.VISIBLE);
                stateContentText.setText(driverCertifyUser.updatestatememo);
            }
        }
        String name = driverCertifyUser.username;
        if (!TextUtils.isEmpty(name)){
            nameText.setText(name);
        }
        // idCard keeps the full value while the field gets the masked form; next() falls back to
        // idCard in state 4.
        idCard = driverCertifyUser.idcode;
        if (!TextUtils.isEmpty(idCard)){
            idCardText.setText(idCard.substring(0,1) + "****************" + idCard.substring(idCard.length()-1,idCard.length()));
        }
        touxiangPath = driverCertifyUser.headportrait;
        jiaShiZhengPath = driverCertifyUser.drivinglicence;
        idCardFrontPath = driverCertifyUser.idcardfrontphoto;
        idCardBackPath = driverCertifyUser.idcardbackphoto;
        String otherurl = driverCertifyUser.otherurl;
        // Splits the stored comma-joined list, skips empty parts and keys each server path by its
        // new list index, so "a,,b" yields 0→"a" and 1→"b".
        if (otherurl != null){
            String[] fileUrls = otherurl.split(",");
            otherImageList.clear();
            for (int i = 0; i < fileUrls.length; i++) {
                if (!TextUtils.isEmpty(fileUrls[i])){
                    otherImageList.add(fileUrls[i]);
                    uploadedOtherImageMap.put(otherImageList.size()-1, fileUrls[i]);
                }
            }
        }
        // These start equal to the local paths, which makes the slot click listeners ignore a
        // click on a prefilled slot and lets the delete listeners subtract one.
        uploadedTouxiangPath = touxiangPath;
        uploadedJiaShiZhengPath = jiaShiZhengPath;
        uploadedIdCardFrontPath = idCardFrontPath;
        uploadedIdCardBackPath = idCardBackPath;
        // Loads the avatar at 200 dp square; each filled image adds one to number to mirror what a
        // successful upload would add.
        if (!TextUtils.isEmpty(touxiangPath)){
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), touxiangPath),
                    ImageLoader.getImageListener(touxiangImage, 0, 0),DimenTool.dip2px(getActivity(),200),DimenTool.dip2px(getActivity(),200));
            number.add();
        }
        if (!TextUtils.isEmpty(jiaShiZhengPath)){
            ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).setDefaultImage(R.drawable.pic_jsz_zb);
            number.add();
        }
        if (!TextUtils.isEmpty(idCardFrontPath)){
            ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).setDefaultImage(R.drawable.pic_idcard_zm);
            number.add();
        }
        if (!TextUtils.isEmpty(idCardBackPath)){
            ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).setDefaultImage(R.drawable.pic_idcard_bm);
            number.add();
        }

    }
    /**
     * Builds the three document slots and wires each the same way: delete clears both paths and
     * subtracts one only if the slot was counted, resend re-uploads the current local file, and a
     * click either previews the uploaded copy or starts a pick with imageType set for that slot.
     */
    public void addImageItem(){
        //驾驶证
        DriveriCertifyDocumentItem zhengjian = DriveriCertifyDocumentItem.build(getActivity());
        zhengjian.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String text) {
                // Only a slot with an uploaded path is subtracted, because a document's
                // number.add() happens on upload success or in setData.
                if (!TextUtils.isEmpty(uploadedJiaShiZhengPath)){
                    number.minus();
                }
                jiaShiZhengPath = null;
                uploadedJiaShiZhengPath = null;
            }
        });
        zhengjian.setSendAgainListener(new DriveriCertifyDocumentItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                // Re-uploads the local file as type 2; uploadFile returns silently if the path is
                // empty or the file no longer exists.
                uploadFile(jiaShiZhengPath,2,0);
            }
        });
        zhengjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A filled slot never opens the picker. A locally picked file differs from its
                // server path, so the uploaded copy opens full-screen, and nothing happens while
                // the upload is pending since lookBigImage ignores an empty path; a prefilled slot
                // has equal paths and the click does nothing.
                if (!TextUtils.isEmpty(jiaShiZhengPath)){
                    if (!jiaShiZhengPath.equals(uploadedJiaShiZhengPath)){
                        lookBigImage(uploadedJiaShiZhengPath);
                    }
                    return;
                }
                if (!isEditable){
                    return;
                }
                imageType = 2;
                // States 1 and 3 pass true as isIdentify through to SelectImgPop; other states
                // pass false.
                if (driverCertifyUser.certifystate == 1 || driverCertifyUser.certifystate == 3){
                    showCertifyDialog(v,true,R.drawable.pic_zjsl_jsz);
                }else {
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_jsz);
                }

            }
        });
        zhengjianLayout.addView(zhengjian);
        //身份证正面
        DriveriCertifyDocumentItem zhengmian = DriveriCertifyDocumentItem.build(getActivity());
        zhengmian.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String text) {
                if (!TextUtils.isEmpty(uploadedIdCardFrontPath)){
                    number.minus();
                }
                idCardFrontPath = null;
                uploadedIdCardFrontPath = null;
            }
        });
        zhengmian.setSendAgainListener(new DriveriCertifyDocumentItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                uploadFile(idCardFrontPath,5, 0);
            }
        });
        zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(idCardFrontPath)){
                    if (!idCardFrontPath.equals(uploadedIdCardFrontPath)){
                        lookBigImage(uploadedIdCardFrontPath);
                    }
                    return;
                }
                if (!isEditable){
                    return;
                }
                imageType = 5;
                if (driverCertifyUser.certifystate == 1 || driverCertifyUser.certifystate == 3){
                    showCertifyDialog(v,true,R.drawable.pic_zjsl_sfzz);
                }else {
                    showCertifyDialog(v,false,R.drawable.pic_zjsl_sfzz);
                }

            }
        });
        idCardFrontLayout.addView(zhengmian);
        //身份证背面
        DriveriCertifyDocumentItem beimian = DriveriCertifyDocumentItem.build(getActivity());
        beimian.setDeleteListener(new DriveriCertifyDocumentItem.DeleteListener() {
            @Override
            public void deleteListener(String text) {
                if (!TextUtils.isEmpty(uploadedIdCardBackPath)){
                    number.minus();
                }
                idCardBackPath = null;
                uploadedIdCardBackPath = null;
            }
        });
        beimian.setSendAgainListener(new DriveriCertifyDocumentItem.SendAgainListener() {
            @Override
            public void sendAgainListener(String url) {
                uploadFile(idCardBackPath,6, 0);
            }
        });
        beimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(idCardBackPath)){
                    if (!idCardBackPath.equals(uploadedIdCardBackPath)){
                        lookBigImage(uploadedIdCardBackPath);
                    }
                    return;
                }
                if (!isEditable){
                    return;
                }
                imageType = 6;
                // The back side always passes false for isIdentify, whatever the state.
                showCertifyDialog(v,false,R.drawable.pic_zjsl_sfzb);

            }
        });
        idCardBackLayout.addView(beimian);
    }

    /**
     * Shows the sample image for the slot; only the dialog's click opens the source popup, passing
     * isIdentify through.
     */
    public void showCertifyDialog(View v,boolean isIdentify,int imageID){
        CertifyDialog dialog = new CertifyDialog(getActivity());
        dialog.setImageID(imageID);
        dialog.setOnClickListener(new CertifyDialog.CertifyDialogClickListener() {
            @Override
            public void clickListener() {
                showPop(v,isIdentify);
            }
        });
        dialog.show();
    }

    /**
     * Opens PhotoViewActivity with a single remote ImageBean; an empty url opens nothing.
     */
    public void lookBigImage(String imageUrl){
        if (!TextUtils.isEmpty(imageUrl)){
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            List<ImageBean> imageBeenList = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.isLocal = false;
            imageBean.url = imageUrl;
            imageBeenList.add(imageBean);
            intent.putParcelableArrayListExtra("imageBean", (ArrayList) imageBeenList);
            startActivity(intent);
        }
    }
    //头像
    @Click({R.id.touxiang})
    public void touxiang(View view){
        // The avatar uses imageType 1 and skips the sample dialog, going straight to the popup
        // with isIdentify false.
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        if (!isEditable){
            return;
        }
        imageType = 1;
        showPop(view,false);
    }



    /**
     * Closes the soft keyboard, dims the window to half alpha while the full-screen popup is up
     * and restores full alpha on dismiss; making it focusable lets the popup take touches and the
     * back key.
     */
    public void showPop(View view,boolean isIdentify){
        if (softKeyIsOpen()) {
            closeSoftKey();
        }
        photoPop = new PopupWindow(SelectImgPop.builder(getActivity(),isIdentify),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundAlpha(0.5f);
        photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        photoPop.setBackgroundDrawable(dw);
        photoPop.setFocusable(true);
        photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
        photoPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Receives the popup's choice over Otto: type 1 opens the in-app camera for request 111, 2
     * asks for storage permission for the album, 4 asks for camera permission for ID recognition,
     * and any other type just closes the popup. Only the avatar asks the camera for cropping.
     */
    @Subscribe
    public void popEvent(SelectImgPop.PopOprateEvent popOprateEvent){
        if (popOprateEvent.type == 1){
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            if (imageType == 1){
                intent.putExtra("isNeedTailor",true);
                intent.putExtra("isUpload",false);
            }
            startActivityForResult(intent,111);
        }else if (popOprateEvent.type == 2){
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    "该功能需要获取储存设备权限才可正常使用");
        }else if(popOprateEvent.type == 4){
            requestPermission(new String[]{Manifest.permission.CAMERA},
                    "该功能需要获取相机权限才可正常使用");
        }else {
            if (photoPop != null && photoPop.isShowing()) {
                photoPop.dismiss();
            }
        }
    }

    /**
     * Called with the permission result. Any CAMERA entry leads to ID recognition on request 120
     * and returns; otherwise the result is treated as storage and opens the album on request 110.
     */
    @Override
    public void setPermissionOprate(String[] permissions, boolean allow) {
        super.setPermissionOprate(permissions, allow);
        for (int i = 0; i < permissions.length; i++) {
            if(permissions[i].equals(Manifest.permission.CAMERA)){
                if (allow) {
                    Intent intent = IDCardResultActivity.intentBuilder(getBaseActivity());
                    // Tells the recognition screen whether the ID front slot started the capture.
                    intent.putExtra("idcard",imageType == 5);
                    startActivityForResult(intent, 120);
                } else {
                    toastInfo("未获取到相机权限，相机打开失败！");
                }
                return;
            }
        }
        if (allow) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            // Album picking starts from zero chosen images with a limit of one.
            intent.putExtra("imageCount",0);
            intent.putExtra("maxCount",1);
            if (imageType == 1){
                intent.putExtra("isNeedTailor",true);
                intent.putExtra("isUpload",false);
            }
            startActivityForResult(intent, 110);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    /**
     * Closes the popup, takes a path from whichever request matched, compresses it into a file,
     * shows it in the slot named by imageType and starts its upload. Results that yield no path
     * change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }

        String path = "";
        // The album returns "url" for the cropped avatar and the first entry of "pathList" for
        // other slots; a null or empty list returns early.
        if (requestCode == 110 && resultCode == 110 && null != data){
            if (imageType == 1){
                path = data.getStringExtra("url");
            }else {
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList == null || pathList.size() == 0){
                    return;
                }
                path = pathList.get(0);
            }
        }
        // The in-app camera result is read without checking resultCode; a missing "url" leaves
        // path empty and the method returns below.
        if (requestCode == 111 && null != data){
            path = data.getStringExtra("url");
        }
        // ID recognition also returns the recognised name and full ID number; setting the fields
        // counts them through the text watchers, and idCard keeps the full number for next().
        if (requestCode == 120 && resultCode == EditTextActivity.ETIT_OK){
            String name = data.getStringExtra("name");
            idCard = data.getStringExtra("idcard");
            path = data.getStringExtra("url");
            if (!TextUtils.isEmpty(name)){
                nameText.setText(name);
            }
            if (!TextUtils.isEmpty(idCard)){
                idCardText.setText(idCard);
            }
        }
        if (TextUtils.isEmpty(path)){
            return;
        }
        // Each branch replaces the slot's local path before uploading, so an earlier upload still
        // in flight no longer matches it and its success is ignored in uploadFile.
        if (imageType == 1){
            touxiangPath = BitmapUtil.getFileByName(getActivity(), path, 80);
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(),touxiangPath, touxiangImage,0,0);
            uploadFile(touxiangPath,imageType, 0);
        }else if (imageType == 2){
            jiaShiZhengPath = BitmapUtil.getFileByName(getActivity(), path, 80);
            ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).setImage(jiaShiZhengPath,true);
            if (isEditable){
                ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).setModel(true);
            }
            uploadFile(jiaShiZhengPath,imageType, 0);
        }else if (imageType == 4){
            // Extra images are appended and uploaded under their new list index, which becomes
            // their key in uploadedOtherImageMap.
            currentOtherImage = BitmapUtil.getFileByName(getActivity(), path, 80);
            otherImageList.add(currentOtherImage);
            uploadFile(currentOtherImage,imageType, otherImageList.size()-1);
        }else if (imageType == 5){
            idCardFrontPath = BitmapUtil.getFileByName(getActivity(), path, 80);
            ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).setImage(idCardFrontPath,true);
            if (isEditable){
                ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).setModel(true);
            }
            uploadFile(idCardFrontPath,imageType, 0);
        }else if (imageType == 6){
            idCardBackPath = BitmapUtil.getFileByName(getActivity(), path, 80);
            ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).setImage(idCardBackPath,true);
            if (isEditable){
                ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).setModel(true);
            }
            uploadFile(idCardBackPath,imageType, 0);
        }
    }

    /**
     * Uploads a local file and routes the callbacks by type; index is used only for type 4. Empty
     * paths and missing files return without any callback, so the slot shows no failure.
     */
    public void uploadFile(String url,final int type,final int index){
        if (TextUtils.isEmpty(url)){
            return;
        }
        File file = new File(url);
        if (!file.exists()){
            return;
        }
        // Captured so the success callback can tell whether the slot still holds this file.
        final String localPath = url;
        new FileUpload(getUserInfo().userCode, "jpg", HttpTool.File_UP_NEW_URL)
                .uploadhttp(getActivity(), file, false, new FileUpload.FileUploadListener2() {
                    @Override
                    public void success(String url) {
                        if (url != null){
                            switch (type){
                                case 1:
                                    // The avatar adds one only the first time it gets an uploaded
                                    // path, so replacing it later does not count twice.
                                    if (TextUtils.isEmpty(uploadedTouxiangPath)){
                                        number.add();
                                    }
                                    uploadedTouxiangPath = url;
                                    break;
                                // Document slots count only while the slot still holds the
                                // uploaded file. A slot can only be refilled after its delete
                                // listener has cleared it.
                                case 2:
                                    if (!localPath.equals(jiaShiZhengPath)){
                                        break;
                                    }
                                    uploadedJiaShiZhengPath = url;
                                    number.add();
                                    ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).uploadFinish();
                                    break;
                                case 4:
                                    // Extra images do not change number; they are keyed by the
                                    // index given in onActivityResult.
                                    uploadedOtherImageMap.put(index,url);
                                    break;
                                case 5:
                                    if (!localPath.equals(idCardFrontPath)){
                                        break;
                                    }
                                    uploadedIdCardFrontPath = url;
                                    number.add();
                                    ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).uploadFinish();
                                    break;
                                case 6:
                                    if (!localPath.equals(idCardBackPath)){
                                        break;
                                    }
                                    uploadedIdCardBackPath = url;
                                    number.add();
                                    ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).uploadFinish();
                                    break;
                            }
                        }else {
                            // A null server path is handled as a failure.
                            fail("上传图片异常！");
                        }

                    }

                    @Override
                    public void fail(String msg) {
                        // Only document slots show a failed state; avatar and extra-image failures
                        // just show the toast.
                        switch (type){
                            case 2:
                                ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).uploadFail();
                                break;
                            case 5:
                                ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).uploadFail();
                                break;
                            case 6:
                                ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).uploadFail();
                                break;
                        }
                        toastInfo(msg);
                    }

                    @Override
                    public void progress(int progress) {
                        // Only document slots display upload progress.
                        switch (type){
                            case 2:
                                ((DriveriCertifyDocumentItem)zhengjianLayout.getChildAt(0)).setProgress(progress);
                                break;
                            case 5:
                                ((DriveriCertifyDocumentItem)idCardFrontLayout.getChildAt(0)).setProgress(progress);
                                break;
                            case 6:
                                ((DriveriCertifyDocumentItem)idCardBackLayout.getChildAt(0)).setProgress(progress);
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the loading dialog and posts the certification through the shared Volley queue.
     */
    public void subimtDriverCertify(final CertifyRequestCondition condition){
        loadingDialog.setMessage("提交中...");
        loadingDialog.show();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                HttpTool.OTHER_URL, DriverCertifyRequestOkListener(),
                DriverCertifyErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the body, so the session is read at send time;
                // sign runs last so the signature covers the system parameters and every condition
                // value.
                condition.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("driver.certify.user", "2.0", HttpTool.APP_CODE);
                params.putAll(condition.getValueMap(condition));
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 4000 ms timeout, zero retries and backoff multiplier 1.0, so a timeout goes straight to
        // the error listener without sending the submission twice.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
        // Tags the request with this fragment so it can be cancelled by tag from the queue.
        request.setTag(this);
        requestQueue.add(request);
    }
    private Response.ErrorListener DriverCertifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Returns early when the base class's isNull() check is true, before touching the
                // dialog or the activity.
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));
            }
        };
    }

    /**
     * Dismisses the loader, then parses the RopResult: success opens the success screen with
     * isRegister and closes this one, an invalid session is passed with the request to
     * SessionHelper, and any other error is toasted only when the result asks for it.
     */
    private StringRequest.MyListener<String> DriverCertifyRequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (isNull()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    if (result.isSuccess()) {
                        Intent intent = CertifySubmitSuccessActivity.intentBuilder(getActivity());
                        intent.putExtra("isRegister",isRegister);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Unparsable JSON is only logged; the dialog is already closed, so the form
                    // stays open.
                    e.printStackTrace();
                }
            }
        };
    }
}
