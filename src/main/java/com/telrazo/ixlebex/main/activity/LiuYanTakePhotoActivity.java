/*
 * Takes a photo with the system camera and lets the user preview it, turn it in quarter turns,
 * retake it and confirm it, or hands it to UploadProtraitActivity when isNeedTailor is set.
 * Control runs from the permission request in onCreate to setPermissionOprate, which calls
 * openCamera. The camera writes into the shared file field, and onActivityResult with request 110
 * then either shows the preview or starts the upload screen with request 111. The file and rotate
 * fields are shared by rotate, sure and refresh, and the chosen path goes back to the caller under
 * the url extra.
 */
package com.telrazo.ixlebex.main.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.util.FileProviderUtil;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照相带翻转功能的activity
 *
 */
@EActivity(com.telrazo.ixlebex.R.layout.activity_liu_yan_take_photo)
public class LiuYanTakePhotoActivity extends BaseTakePhotoActivity {

    @ViewById
    RelativeLayout buttomLayout;

    @ViewById
    ImageView imageView;


    /**
     * Callers get the start intent from the AndroidAnnotations-generated LiuYanTakePhotoActivity_
     * builder; afterView reads the isNeedTailor, isFixed and isUpload extras from that intent.
     */
    public static Intent intentBuilder(Context context) {
        return new LiuYanTakePhotoActivity_.IntentBuilder_(context).get();
    }

    /**
     * 是否需要裁剪
     */
    @Extra
    public boolean isNeedTailor = false;

    /**
     * 是否需要上传
     */
    @Extra
    public boolean isUpload = false;

    /**
     * Not used for anything here except being passed on unchanged to UploadProtraitActivity.
     */
    @Extra
    boolean isFixed;

    @AfterViews
    public void afterView() {
        // Re-reads the three extras from the intent. isUpload falls back to true when the extra is
        // absent, so a missing extra sends true to the upload screen even though the field starts
        // as false.
        isNeedTailor=getIntent().getBooleanExtra("isNeedTailor",false);
        isFixed=getIntent().getBooleanExtra("isFixed",false);
        isUpload=getIntent().getBooleanExtra("isUpload",true);
        setStatusBar(Color.parseColor("#99000000"), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved path is restored first, so that a photo the camera app wrote can still be
        // found if this activity was recreated while the camera was in front.
        if (savedInstanceState != null && savedInstanceState.getString("ImageFilePath") != null) {
            file = new File(savedInstanceState.getString("ImageFilePath"));
        }
        // Permissions are requested on every creation. The outcome arrives in setPermissionOprate,
        // which opens the camera only when isOk is true and otherwise shows a toast.
        requestPermission(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                },
                "允许司机宝使用本地相机,存储权限，功能才可正常使用");
    }


    @Click
    public  void rotate() {
        Drawable drawable=imageView.getDrawable();
        if (drawable!=null) {
            if (objectAnimator!=null&&objectAnimator.isRunning()) {
                return;
            }
            if(drawable instanceof BitmapDrawable){
                BitmapDrawable bitmapDrawable=(BitmapDrawable)drawable;
                Bitmap b=bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();
                // rotate counts quarter turns in degrees and wraps at 360. After four taps (90,
                // 180, 270, 360) it is back to 0, which sure() treats as the untouched original
                // file.
                rotate+=90;
                if(rotate==360){
                    rotate=0;
                }
                // Always a single 90-degree turn, because the bitmap read from the view already
                // carries the earlier turns.
                matrix.setRotate(90);
                b=Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                // Portrait results fill the view with FIT_XY, and others keep their aspect with
                // FIT_CENTER. For example, a 4000x3000 bitmap becomes 3000x4000 after the turn and
                // so gets FIT_XY.
                if(b.getHeight()>b.getWidth()){
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.setImageBitmap(b);
            }

        }
    }

    @Override
    public void setPermissionOprate(String[] requestPermission, boolean isOk) {
        super.setPermissionOprate(requestPermission, isOk);
        if (isOk) {
            openCamera();
        } else {
            toastInfo("获取权限失败");
        }
    }



    File file;

    /**
     * Each call takes a new path from getPhotoPath and replaces file, so a retake writes to a
     * fresh file. The camera gets a FileProvider URI for it as EXTRA_OUTPUT and answers with
     * request code 110. Any exception while building or starting the intent only shows a toast.
     */
    public void openCamera(){
        file = getPhotoPath();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriForFile(getActivity(), file));
            startActivityForResult(intent, 110);
        } catch (Exception e) {
            toastInfo("打开相机失败");
        }
    }


    int rotate;
    ObjectAnimator objectAnimator;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file!=null)
        outState.putString("ImageFilePath", file.getAbsolutePath());
    }

    @Click
    public void sure() {
        // With no net rotation the camera file is returned as it is; otherwise the rotated bitmap
        // shown in the view is written out first.
        if (rotate==0) {
            if(file==null||!file.exists()){
                toastInfo("图片不存在，请重试!");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("url", file.getAbsolutePath());
            getActivity().setResult(111,intent);
            getActivity().finish();
        } else {
            if(file==null||!file.exists()){
                return;
            }
            boolean failed = false;
            try {
                Drawable drawable=imageView.getDrawable();
                if(drawable==null){
                    return;
                }
                if(drawable instanceof  BitmapDrawable){
                    BitmapDrawable bitmapDrawable=(BitmapDrawable)drawable;
                    Bitmap b=bitmapDrawable.getBitmap();
                    // The old file is deleted and a new path is taken, so the returned url names a
                    // file holding only the rotated JPEG at quality 100.
                    file.delete();
                    file = getPhotoPath();
                    BufferedOutputStream bos;
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // The inner finally closes the stream even if compress or flush throws, and
                    // the IOException then reaches the outer catch.
                    try {
                        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    b.recycle();
                }

            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                // This finally block also runs after the early return for a missing drawable, so
                // in that case the unchanged file path is still returned with result code 111.
                if (failed) {
                    toastInfo("图片保存失败，请重试!");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", file.getAbsolutePath());
                    getActivity().setResult(111,intent);
                    getActivity().finish();
                }
            }
        }
    }

    @Click
    public void refresh(){
        openCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            // A missing or zero-length file counts as a failed capture and closes the screen.
            if (file.exists() && file.length() > 0) {
                if (!isNeedTailor) {
                    imageView.setVisibility(View.VISIBLE);
                    buttomLayout.setVisibility(View.VISIBLE);
                    // Without cropping, the photo is loaded into imageView at the screen's pixel
                    // width and height, and buttomLayout is made visible.
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(),file.getAbsolutePath(),imageView, DimenTool.getWidthPx(getActivity()), DimenTool.getHeightPx(getActivity()));
                    // The scale type is chosen only if the view already holds a BitmapDrawable at
                    // this point, using the same portrait rule as rotate.
                    Drawable drawable=imageView.getDrawable();
                    if(drawable==null){
                        return;
                    }
                    if(drawable instanceof BitmapDrawable){
                        BitmapDrawable bitmapDrawable=(BitmapDrawable)drawable;
                        Bitmap b=bitmapDrawable.getBitmap();
                        if(b!=null&&b.getHeight()>b.getWidth()){
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }else {
                    // With cropping, the photo goes over as a local ImageBean together with
                    // isUpload and isFixed, and the answer comes back under request code 111.
                    Intent intent=UploadProtraitActivity.intentBuilder(getActivity());
                    ImageBean imageBean = new ImageBean();
                    intent.putExtra("isUpload",isUpload);
                    imageBean.isLocal = true;
                    imageBean.path = file.getAbsolutePath();
                    intent.putExtra("isFixed",isFixed);
                    intent.putExtra("imageBean",imageBean);
                    startActivityForResult(intent,111);
                }
            } else {
                toastInfo("拍摄失败，请重新拍摄");
                getActivity().finish();
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }else if(requestCode==111&&resultCode==111&&i!=null){
            if(i.getBooleanExtra("isBack",false)){
                getActivity().finish();
            }else {
                if(i.getStringExtra("url")==null){
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("url",i.getStringExtra("url"));
                getActivity().setResult(-1,intent);
                getActivity().finish();
            }
        }

    }


}
