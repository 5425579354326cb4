/*
 * Lists the phone's local images in a grid and lets the user pick one. getPath queries the media
 * store once and keeps existing jpg/png/jpeg files, both in imageList and grouped by bucket name
 * in imageMap. afterView then shows the Camera bucket if present, or else all images, newest
 * first. Tapping an image either sends it to the crop screen with request 111 or returns its path
 * directly, as the isNeedTailor extra decides. Title bus events close the screen or toggle a popup
 * of buckets that swaps the grid's data, and a crop result is relayed back as result 111.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.PhotoGridTitleFrg;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.RecyclerViewFrg;
import com.telrazo.ixlebex.pop.PhotoGridPop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 手机的图片列表
 */
@EActivity(R.layout.activity_base)
public class ImageGridActivity extends BaseActivity{
    /**
     * The list on screen at start; it is the same object as the Camera bucket list or imageList,
     * so sorting either one sorts this too.
     */
    List<ImageBean> imageBeanList;
    PhotoGridTitleFrg titleFrg;
    RecyclerViewFrg recyclerViewFrg;
    /**
     * Maps a bucket display name to its images and is filled by getPath. The popup reads it, and
     * the first screen prefers the "Camera" key.
     */
    Map<String, List<ImageBean>> imageMap;
    /**
     * Holds every kept image across all buckets; getPath clears it before refilling.
     */
    List<ImageBean> imageList = new ArrayList<>() ;
    PopupWindow pop;
    /**
     * These flags are read from the intent only when images exist. isUpload and isFixed are
     * forwarded to the crop screen, and isNeedTailor decides whether a tap crops or returns the
     * image.
     */
    public boolean isUpload;
    List<String> imagePathList;
    boolean isFixed = false;
    boolean isNeedTailor = true;
    int imageType = 0;//图片类型

    public static Intent intentBuilder(Context context){
        return new ImageGridActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        imageBeanList = new ArrayList<>();
        imageMap = new HashMap<>();
        // 加载所有手机图片
        if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }
        }
        // This must run after imageMap is created above, because getPath adds to it directly.
        getPath();
        // 有相机文件夹时优先展示，否则展示全部图片
        if(imageMap.get("Camera")!=null){
            // 按时间降序排序
            Collections.sort(imageMap.get("Camera"),new ComparatorValues());
            // The bucket name is matched exactly here, so a bucket named "camera" falls to the
            // all-images branch, while the popup matches Camera ignoring case.
            imageBeanList = imageMap.get("Camera");
            titleFrg = PhotoGridTitleFrg.build("相册");
        }else{//默认手机最后次更新的图片
            Collections.sort(imageList,new ComparatorValues());
            imageBeanList = imageList;
            titleFrg = PhotoGridTitleFrg.build("全部");
        }

        // With no kept images, only the title is committed and a toast is shown; recyclerViewFrg
        // stays null in that case.
        if(imageBeanList!=null&&imageBeanList.size()>0){
            // Absent extras give isUpload true, isFixed false, isNeedTailor true and imageType 0.
            isUpload = getIntent().getBooleanExtra("isUpload",true);
            isFixed = getIntent().getBooleanExtra("isFixed",false);
            isNeedTailor = getIntent().getBooleanExtra("isNeedTailor",true);
            imageType = getIntent().getIntExtra("imageType",0);
            recyclerViewFrg = RecyclerViewFrg.newbuild(imageBeanList);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.title, titleFrg);
            ft.replace(com.ralmetra.R.id.content, recyclerViewFrg);
            ft.commit();

            // 所有图片的点击事件
            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position, List<ImageBean> stringList) {
                    if(isNeedTailor){//传过来状态，判断是否需要切图
                        Intent intent = UploadProtraitActivity.intentBuilder(getActivity());
                        intent.putExtra("imageBean",stringList.get(position));
                        intent.putExtra("isUpload",isUpload);
                        intent.putExtra("isFixed",isFixed);
                        // Request 111 is answered in onActivityResult, which relays the cropped
                        // url or closes on isBack.
                        startActivityForResult(intent, 111);
                    }else{//不需要切图直接返回
                        Intent intent = new Intent();
                        intent.putExtra("url",stringList.get(position).path);
                        // Returns the chosen path under url with code 111, the same shape
                        // onActivityResult relays from the crop screen, so callers see one format
                        // either way.
                        getActivity().setResult(111,intent);
                        getActivity().finish();
                    }
                }
            });

        }else{
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.title, titleFrg);
            ft.commit();
            toastInfo("相册没有图片");

        }



    }


    @Subscribe
    public void backEvent(PhotoGridTitleFrg.BackEvent event){
        getActivity().finish();
    }
    // 标题点击事件
    @Subscribe
    public void titleEvent(PhotoGridTitleFrg.PhotoGridTitleEvent event){
        // imageMap is null only until afterView has run.
        if(imageMap==null){
            return;
        }
        // The popup is built and shown on the first title tap, and its bucket data is set only
        // then. Later taps toggle it: they dismiss it if it is showing, and otherwise show it
        // again under event.v.
        if(pop==null) {
            final PhotoGridPop popGrid = PhotoGridPop.build(getActivity());
            popGrid.setData(imageMap);
            popGrid.setListener(new PhotoGridPop.ItemClickListener() {
                @Override
                public void setItemClick(int position, List<ImageBean> list, String bucketName) {
                    if(bucketName.equalsIgnoreCase("Camera")){
                        titleFrg.setTitle("相册");
                    }else if(bucketName.equals("com.telrazo.ixlebex")||bucketName.equals("ixlebex")){
                        titleFrg.setTitle("司机宝");
                    }else{
                        titleFrg.setTitle(bucketName);
                    }
                    pop.dismiss();
                    // The grid switches to the chosen bucket's list. That list is not sorted here,
                    // so only Camera (sorted in afterView) comes newest first, and other buckets
                    // keep media store order.
                    recyclerViewFrg.setData(list);
                }
            });
            pop = new PopupWindow(popGrid, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setAnimationStyle(R.style.pop_translate_top_to_buttom);
            // A transparent background together with focusable lets an outside touch or the back
            // key dismiss the popup.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
            pop.showAsDropDown(event.v, 0, 0);

        }else if(pop.isShowing()){
            pop.dismiss();
        }else{
            pop.showAsDropDown(event.v, 0, 0);
        }
    }
    /**
     * comparator比较器
     */
    public static final class ComparatorValues implements Comparator<ImageBean> {

        @Override
        public int compare(ImageBean imageBean1, ImageBean imageBean2){

            //按imageBean的最后更新时间比较
            long time1 = imageBean1.lastModifyTime;
            long time2 = imageBean2.lastModifyTime;
            // Newer times sort first: for times 200 and 100, compare returns -1, so the 200 image
            // comes before the other. Comparing instead of subtracting avoids narrowing a long
            // difference into the int result.
            return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
        }
    }
    /**
     * Runs one query over external images with no selection and no sort order; of the projection,
     * only DATA, DATE_MODIFIED and BUCKET_DISPLAY_NAME are read.
     */
    public void getPath()  {
        String name;
        imagePathList = new ArrayList<>();
        imageList.clear();
        ContentResolver mContentResolver = getContentResolver();

        String[] projection = {MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, null);
        // A null cursor leaves imageList empty and imageMap unchanged, which afterView shows as
        // the no-image case.
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
             int index1 = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int index2 = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

            int index3 = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            do {
                name = cursor.getString(index3);

                String path = cursor.getString(index1);
                // Buckets whose name contains thumbnails are skipped. A null bucket name passes
                // this check and is grouped under a null key in the HashMap.
                if(!TextUtils.isEmpty(name) && name.contains("thumbnails")){
                    continue;
                }
                File mFile = new File(path);
                // Only rows whose file is present on disk are kept.
                if(!mFile.exists()){
                    continue;
                }
                //过滤除jpg等格式以外的文件
                String mpath = mFile.getName() ;
                // This is a substring test on the file name, not an extension match. a.jpg and
                // b.PNG pass and c.gif fails, while jpg_notes.txt passes and d.Jpg fails.
                if(!mpath.contains("jpg") && !mpath.contains("JPG") && !mpath.contains("PNG") && !mpath.contains("png") && !mpath.contains("jpeg") && !mpath.contains("JPEG")){
                    continue;
                }

                long lastModifyTime = cursor.getLong(index2);
                ImageBean pathBean = new ImageBean();
                pathBean.path = path;
                pathBean.isLocal = true;
                pathBean.lastModifyTime= lastModifyTime;
                imageList.add(pathBean);
                // Each kept image goes into imageList and into its bucket's list, so one ImageBean
                // object sits in two lists.
                if (imageMap.get(name) != null) {
                    imageMap.get(name).add(pathBean);
                } else {
                    List<ImageBean> list = new ArrayList<ImageBean>();
                    list.add(pathBean);
                    imageMap.put(name, list);
                }


            } while (cursor.moveToNext());

        }
        cursor.close();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a crop reply with code 111 and data is handled. isBack=true closes the screen
        // without a result; otherwise the url is relayed with 111.
        if(requestCode == 111&&resultCode==111){
            if(data!=null){
               if(data.getBooleanExtra("isBack",false)){
                   getActivity().finish();

               }else {
                   Intent intent = new Intent();
                   intent.putExtra("url",data.getStringExtra("url"));
                   getActivity().setResult(111,intent);
                   getActivity().finish();
               }
            }

        }

    }
}
