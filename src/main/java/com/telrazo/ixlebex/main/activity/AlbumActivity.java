/*
 * Lets the user pick images from the device's MediaStore. getPath scans external images into
 * imageList, holding every image, and imageMap, grouped by folder name; afterView then shows the
 * "Camera" folder if there is one, otherwise all images, newest first, in a RecyclerViewFrg, and
 * the title popup switches folders. In the normal mode the right button counts selections, and
 * choice() returns several paths with result code 110 or routes a single path through
 * RotateImageAct (request 112) first. In isNeedTailor mode tapping one image opens
 * UploadProtraitActivity (request 111), and a returned "url" is passed back with RESULT_OK.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.photoview.RecyclerViewFrg;
import com.telrazo.ixlebex.pop.PhotoGridPop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("Registered")
@EActivity(R.layout.activity_album)
public class AlbumActivity extends BaseActivity{
    @ViewById
    TextView titleText;

    @ViewById
    ImageView backImage;

    @ViewById
    TextView rightText;
    /**
     * Stays null when the scan finds no images, which choice() checks before use.
     */
    RecyclerViewFrg recyclerViewFrg;
    /**
     * Images shown when the screen opens: the sorted "Camera" folder list or the sorted full list.
     */
    List<ImageBean> imageBeanList;
    /**
     * Every image accepted by getPath; initialised here because getPath clears and refills it.
     */
    List<ImageBean> imageList = new ArrayList<>();
    List<String>imagePathList;
    /**
     * Folder display name to the images in it; rows with a null folder name are grouped under a
     * null key, which HashMap accepts.
     */
    Map<String,List<ImageBean>>imageMap;

    PopupWindow pop;

    /**
     * Number of images currently selected, raised and lowered by the fragment's choice callback.
     */
    int initIndex = 0;

    /**
     * Images already chosen before this screen; subtracted from maxCount to get the free slots,
     * e.g. maxCount 9 and imageCount 3 give "选择(0/6)".
     */
    int imageCount = 0;

    int maxCount;

    /**
     * The "title" extra; when non-empty the button uses "发送" wording instead of "选择"/"确定".
     */
    String btnContent;

    public static Intent intentBuilder(Context context) {
        return AlbumActivity_.intent(context).get();
    }

    /**
     * Single-image mode: hides the selection button and sends a tapped image on to
     * UploadProtraitActivity instead of a preview.
     */
    public boolean isNeedTailor = false;

    /**
     * Only forwarded to UploadProtraitActivity as its "isUpload" extra.
     */
    public boolean isUpload = false;

    @AfterViews
    public void afterView(){
        isNeedTailor = getIntent().getBooleanExtra("isNeedTailor",false);
        isUpload = getIntent().getBooleanExtra("isUpload",false);
        if(isNeedTailor){
            rightText.setVisibility(View.GONE);
        }else{
            rightText.setVisibility(View.VISIBLE);
        }

        imageBeanList =new ArrayList<>();
        imageMap = new HashMap<>();

        // Must run after imageMap is created just above, since the scan adds every accepted image
        // to it.
        getPath();
        btnContent = getIntent().getStringExtra("title");
        imageCount = getIntent().getIntExtra("imageCount", 0);
        maxCount = getIntent().getIntExtra("maxCount", 9);
        if(btnContent!=null&&!btnContent.equals("")){
            rightText.setText("发送("+0+"/"+(maxCount-imageCount)+")");
        }else{
            rightText.setText("选择("+0+"/"+(maxCount-imageCount)+")");
        }
        // Looks up the key "Camera" with exact case, while the popup compares folder names
        // ignoring case.
        if (imageMap.get("Camera") != null) {
            // Sorts the list in place, so the map and imageBeanList share the same newest-first
            // order.
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleText.setText("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleText.setText("全部");
        }
        // With no images no fragment is added and the content area stays empty.
        if(imageBeanList!=null&&imageBeanList.size()>0){
            recyclerViewFrg = RecyclerViewFrg.newbuild();
            // Multi-select mode passes the selection flag and the counts; tailor mode passes only
            // the list.
            if(!isNeedTailor)
                recyclerViewFrg.setData(imageBeanList,true,imageCount,maxCount);
            else
                recyclerViewFrg.setData(imageBeanList);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, recyclerViewFrg);
            transaction.commit();
            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {
                @Override
                public void imageClickLister(int position,List<ImageBean>data) {
                    // Normal mode previews just the tapped image in PhotoViewActivity as a
                    // one-element list; tailor mode starts UploadProtraitActivity with request
                    // code 111 and waits for its result.
                    if(!isNeedTailor){
                        Intent intent=PhotoViewActivity.intentBuilder(getActivity());
                        List<ImageBean> beanList=new ArrayList<>();
                        beanList.add(data.get(position));
                        intent.putParcelableArrayListExtra("imageBean",(ArrayList<? extends Parcelable>)beanList);
                        startActivity(intent);
                    }else{
                        Intent intent = UploadProtraitActivity.intentBuilder(getActivity());
                        intent.putExtra("isUpload", isUpload);
                        intent.putExtra("imageBean", data.get(position));
                        startActivityForResult(intent, 111);
                    }
                }
            });
            recyclerViewFrg.setChoiceImageClickListener(new RecyclerViewFrg.ChoiceImageClickListener() {
                @Override
                public void choiceImageClickListener(boolean isClick) {
                    // Tracks selection toggles one by one; the label switches to the theme colour
                    // once at least one image is selected and back to white at zero.
                    if(isClick){
                        initIndex++;
                    }else{
                        initIndex--;
                    }
                    if(btnContent!=null&&!btnContent.equals("")){
                        rightText.setText("发送(" + initIndex + "/" + (maxCount-imageCount) + ")");
                        if (initIndex > 0) {
                            rightText.setTextColor(getResources().getColor(com.telrazo.ixlebex.R.color.theme_color));
                        } else {
                            rightText.setTextColor(getResources().getColor(com.telrazo.ixlebex.R.color.white));
                        }
                    }else{
                        if (initIndex > 0) {
                            rightText.setText("确定(" + initIndex + "/" + (maxCount-imageCount) + ")");
                            rightText.setTextColor(getResources().getColor(com.telrazo.ixlebex.R.color.theme_color));
                        } else {
                            rightText.setText("选择(" + initIndex + "/" + (maxCount-imageCount) + ")");
                            rightText.setTextColor(getResources().getColor(com.telrazo.ixlebex.R.color.white));
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is handled only when the result code is also 111: an isBack flag finishes
        // without a result, otherwise a returned url is handed to the caller with RESULT_OK.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            if (data.getBooleanExtra("isBack", false)) {
                getActivity().finish();
            } else {
                if (data != null && data.getStringExtra("url") != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", data.getStringExtra("url"));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        } else if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            // The single rotated image comes back as a one-element pathList under result code 110,
            // the same shape choice() returns for several images.
            String filePath = data.getStringExtra("filePath");
            ArrayList<String> chioceList=new ArrayList<>();
            chioceList.add(filePath);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("pathList",chioceList);
            setResult(110,intent);
            finish();
        }
    }

    /**
     * Builds the folder popup on the first click and only toggles its visibility on later clicks,
     * so the folder list is the one from the first click.
     */
    @Click
    public void titleLayout(View v) {
        // Only null before afterView has run.
        if (imageMap == null) return;
        if (pop == null) {
            PhotoGridPop photoPop = PhotoGridPop.build(getActivity());
            photoPop.setData(imageMap);
            photoPop.setListener(new PhotoGridPop.ItemClickListener() {
                @Override
                public void setItemClick(int position, List<ImageBean> data, String titleName) {
                    // A null folder name becomes "" so the comparisons below cannot throw.
                    if (titleName == null) {
                        titleName = "";
                    }
                    if (titleName.equalsIgnoreCase("Camera")) {
                        titleText.setText("相册");
                    } else if (titleName.equals("com.telrazo.ixlebex") || titleName.equals("ixlebex")) {
                        titleText.setText("司机宝");
                    } else {
                        titleText.setText(titleName);
                    }
                    pop.dismiss();
                    recyclerViewFrg.setData(data);
                }
            });
            // Full-screen popup; a background drawable together with setFocusable lets it close on
            // an outside touch or the back key.
            pop = new PopupWindow(photoPop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pop.setAnimationStyle(com.telrazo.ixlebex.R.style.pop_translate_top_to_buttom);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
            pop.showAsDropDown(v, 0, 0);
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(v, 0, 0);
            }
        }
    }

    /**
     * Orders images by lastModifyTime, newest first; e.g. beans with times 200 and 100 sort as
     * 200, 100, and equal times compare as 0.
     */
    @SuppressWarnings("rawtypes")
    public static final class ComparatorValues implements Comparator<ImageBean> {

        @Override
        public int compare(ImageBean obj1, ImageBean obj2) {
            Long time1 = obj1.lastModifyTime;
            Long time2 = obj2.lastModifyTime;
            if (time1 < time2) {
                return 1;
            } else if (time1 > time2) {
                return -1;
            }
            return 0;
        }

    }
    @Click
    public void back(){
        getActivity().finish();
    }
    /**
     * Several selected paths are returned at once as pathList with result 110; exactly one is sent
     * to RotateImageAct (request 112) before returning; none shows a prompt.
     */
    @Click
    public void choice(){
        if (recyclerViewFrg == null) return;
        List<String> chioceList = recyclerViewFrg.getImagePathList();
        if (chioceList != null && chioceList.size() > 1) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("pathList",(ArrayList<String>)chioceList);
            setResult(110,intent);
            finish();
        } else if (chioceList != null && chioceList.size() == 1) {
            Intent intent = new Intent(this, RotateImageAct.class);
            intent.putExtra("filePath", chioceList.get(0));
            startActivityForResult(intent, 112);
        } else {
            toastInfo("请选择图片");
        }
    }
    /**
     * Queries every external image with no selection or sort order and keeps rows that have a
     * path, an existing file, a folder name without "thumbnails" and a jpg/png/jpeg name, adding
     * each to imageList and to its folder in imageMap.
     */
    public void getPath() {
        final String[] projection = new String[] {BaseColumns._ID,
                MediaColumns.BUCKET_ID,
                MediaColumns.DATE_MODIFIED,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, };
        imagePathList = new ArrayList<>();
        imageList.clear();
        Cursor cur =  getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);

        // A null cursor leaves both collections empty, so afterView shows nothing.
        if (cur == null) return;
        try {
        if (cur.moveToFirst()) {
            String path;
            String filename;
            Long lastModifyTime;
            ImageBean bean;
            // Get the column indices we want to use
            final int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Looked up without the throwing variant, so a missing column gives -1.
            int lastModifyTimeColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            final int folderIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                filename = cur.getString(folderIndex);// 文件夹名
                path = cur.getString(pathColumn); // 原图片路径
                // Skips folders whose name contains "thumbnails", rows without a path and rows
                // whose file no longer exists on disk.
                if (!TextUtils.isEmpty(filename)) {
                    if (filename.contains("thumbnails")) {
                        continue;
                    }
                }
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                String name = file.getName();
                // A substring check on the name in the listed cases only, so "photo.Jpg" is
                // skipped while "photo.jpg" and "photo.PNG" are kept.
                if (!(name.contains("jpg") || name.contains("JPG") || name.contains("PNG") || name.contains("png") || name.contains("jpeg") || name.contains("JPEG"))) {
                    continue;
                }
                // MediaStore stores DATE_MODIFIED in seconds; only the relative order matters for
                // ComparatorValues.
                lastModifyTime = cur.getLong(lastModifyTimeColumn);
                bean = new ImageBean();
                bean.path = path;
                bean.isLocal = true;
                bean.lastModifyTime = lastModifyTime;
                imageList.add(bean);
                // Adds to the folder's existing list, or starts a new one-element list for a
                // folder seen for the first time.
                if (imageMap.get(filename) != null) {
                    imageMap.get(filename).add(bean);
                } else {
                    List<ImageBean> beans = new ArrayList<>();
                    beans.add(bean);
                    imageMap.put(filename, beans);
                }
            } while (cur.moveToNext());
        }
        } finally {
            // The cursor is closed even if a column lookup or row read throws.
            cur.close();
        }
    }
}
