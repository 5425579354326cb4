/*
 * Lets the user pick photos from the device's image library. On start, getPath scans MediaStore
 * into a flat list and into a map keyed by album (bucket) name; afterView then shows the Camera
 * album newest first if it exists, and otherwise every image. Tapping the title opens a popup for
 * switching albums. Tapping one image returns its path with result code 111, and the choice button
 * returns the selected paths with result code 110.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

@EActivity(R.layout.activity_album)
public class ChoiceCarPhotoFromLocalActivity extends BaseActivity {

    @ViewById
    TextView titleText, rightText;
    @ViewById
    ImageView backImage;

    List<String> imagePathList;
    RecyclerViewFrg recyclerViewFrg;
    /**
     * Maps each album name to its images and is filled by getPath. A null bucket name from
     * MediaStore becomes a null key, which HashMap accepts.
     */
    Map<String, List<ImageBean>> imageMap;
    /**
     * The list handed to RecyclerViewFrg at start: the Camera album if present, otherwise
     * imageList.
     */
    List<ImageBean> imageBeanList;
    /**
     * Every accepted image across all albums, in cursor order until sorted; it is cleared at the
     * start of each getPath scan.
     */
    List<ImageBean> imageList = new ArrayList<>();
    /**
     * Built on the first title tap and reused afterwards, so later taps only toggle it.
     */
    PopupWindow pop;
    int imageCount = 0;

    public static Intent intentBuilder(Context context) {
        return ChoiceCarPhotoFromLocalActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // The map must exist before getPath runs, because getPath adds to it directly.
        imageBeanList = new ArrayList<>();
        imageMap = new HashMap<>();
        getPath();
        rightText.setVisibility(View.GONE);
        imageCount = getIntent().getIntExtra("imageCount", 0);
        if (imageMap.get("Camera") != null) {
            // This sorts the map's own list in place, so the album popup sees the same
            // newest-first order.
            Collections.sort(imageMap.get("Camera"), new ComparatorValues());
            imageBeanList = imageMap.get("Camera");
            titleText.setText("相册");
        } else {
            Collections.sort(imageList, new ComparatorValues());
            imageBeanList = imageList;
            titleText.setText("全部");
        }
        // With no images, no fragment is attached and recyclerViewFrg stays null, which choice
        // guards against.
        if (imageBeanList != null && imageBeanList.size() > 0) {
            recyclerViewFrg = RecyclerViewFrg.newbuild(imageBeanList, false, imageCount);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, recyclerViewFrg);
            transaction.commit();
            recyclerViewFrg.setImageClickListener(new RecyclerViewFrg.ImageClickListener() {

                @Override
                public void imageClickLister(int position, List<ImageBean> imageBeanList) {
                    Intent intent = new Intent();
                    intent.putExtra("url", imageBeanList.get(position).path);
                    getActivity().setResult(111, intent);
                    getActivity().finish();
                }
            });
        } else {
            toastInfo("相册没有图片");
        }
    }

    @Click
    public void titleLayout(View v) {
        if (imageMap == null) {
            return;
        }
        if (pop == null) {
            PhotoGridPop photoGridPop = PhotoGridPop.build(getActivity());
            photoGridPop.setData(imageMap);
            photoGridPop.setListener(new PhotoGridPop.ItemClickListener() {
                @Override
                public void setItemClick(int postion, List<ImageBean> list, String dir) {
                    // Camera is matched ignoring case, and the two app folder names map to a fixed
                    // label; any other album shows its bucket name unchanged.
                    if (dir.equalsIgnoreCase("Camera")) {
                        titleText.setText("相册");
                    } else if (dir.equals("com.telrazo.ixlebex") || dir.equals("ixlebex")) {
                        titleText.setText("司机宝");
                    } else {
                        titleText.setText(dir);
                    }
                    pop.dismiss();
                    // Switching albums replaces the grid's data in place rather than rebuilding
                    // the fragment.
                    recyclerViewFrg.setData(list);
                }
            });
            pop = new PopupWindow(photoGridPop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setAnimationStyle(com.telrazo.ixlebex.R.style.pop_translate_top_to_buttom);
            ColorDrawable dw = new ColorDrawable(00000000);
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
            pop.showAsDropDown(v, 0, 0);
        } else {
            // Later taps toggle the same popup: it is dismissed if showing, otherwise shown again
            // below the tapped title view.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(v, 0, 0);
            }
        }
    }

    @Click
    public void back() {
        getActivity().finish();
    }

    @Click
    public void choice() {
        Intent intent = new Intent();
        // Nothing is returned when no grid was built. The cast requires the fragment to hand back
        // an ArrayList.
        List<String> pathList = recyclerViewFrg == null ? null : recyclerViewFrg.getImagePathList();
        if (pathList != null && pathList.size() > 0) {
            intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
            getActivity().setResult(110, intent);
            getActivity().finish();
        } else {
            toastInfo("您还没有选择图片");
        }
    }


    public void getPath() {
        // Before KitKat, when external storage is mounted, an ACTION_MEDIA_MOUNTED broadcast is
        // sent for its root so the media scanner rescans it before the query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            }
        }

        imagePathList = new ArrayList<>();
        imageList.clear();
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        // No selection or sort order is passed, so every external image row comes back and the
        // ordering is left to ComparatorValues.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // A null cursor leaves imageList and imageMap empty, and afterView then shows the
        // no-images toast.
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int time = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int titleName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                String bucket = cursor.getString(titleName);
                String path = cursor.getString(pathColumn);
                // In a do-while, continue jumps to the moveToNext check, so skipped rows still
                // advance the cursor. Rows without a path, and rows whose bucket name contains
                // thumbnails, are left out.
                if (path == null || (!TextUtils.isEmpty(bucket) && bucket.contains("thumbnails"))) {
                    continue;
                }
                File perParent = new File(path);
                // MediaStore can list files that are gone from disk, so each path is checked
                // before use.
                if (!perParent.exists()) {
                    continue;
                }
                // The extension test is a substring match on the whole file name, in all-lower or
                // all-upper case only. photo.jpg and IMG.JPEG pass and photo.Jpg does not; jpg
                // anywhere in the name, as in a.jpg.txt, also passes.
                final String name = perParent.getName();
                //去除非图片
                if (name.contains("jpg") || name.contains("JPG") || name.contains("PNG") || name.contains("png") || name.contains("jpeg") || name.contains("JPEG")) {
                    long last = cursor.getLong(time);
                    ImageBean imageBean = new ImageBean();
                    imageBean.path = path;
                    imageBean.isLocal = true;
                    imageBean.lastModifyTime = last;
                    // Each image goes both into the flat list and into its album's list, so the
                    // two lists share the same ImageBean object.
                    imageList.add(imageBean);
                    if (imageMap.get(bucket) != null) {
                        imageMap.get(bucket).add(imageBean);
                    } else {
                        List<ImageBean> imageBeanList = new ArrayList<>();
                        imageBeanList.add(imageBean);
                        imageMap.put(bucket, imageBeanList);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Orders images newest first by lastModifyTime; for example, times 200 and 100 give -1, which
     * puts 200 first. Comparing rather than subtracting avoids overflow when a long difference
     * would be turned into an int.
     */
    public static final class ComparatorValues implements Comparator<ImageBean> {
        public int compare(ImageBean file1, ImageBean file2) {
            if (file1.lastModifyTime < file2.lastModifyTime) {
                return 1;
            } else if ((file1.lastModifyTime > file2.lastModifyTime)) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
