/*
 * Manages an editable grid of up to maxCount square image tiles, with a trailing add-placeholder
 * tile while there is room. Tapping the placeholder opens a shared popup. Its choice comes back as
 * a bus event that starts LiuYanTakePhotoActivity (request 111) or, after storage permission is
 * granted, AlbumActivity (request 110). onActivityResult takes out the placeholder, appends the
 * returned images through showImage and then re-adds the placeholder. urls, the index counter and
 * each tile's view tag must stay aligned, because the viewer and the delete handler treat tag i as
 * position i in urls.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.otto.Subscribe;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.AlbumActivity;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.pop.PublishThemePop;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
@EFragment(R.layout.frg_add_image)
public class AddImageFrg extends BaseFragment {
    @ViewById
    FlowLayout imageFlow;

    @ViewById
    LinearLayout parentLayout;

    @ViewById
    TextView contentText;

    /**
     * Images added through showImage are appended here in tile order, and each delete removes one
     * by its tag.
     */
    List<ImageBean> urls;

    /**
     * Next tag to give a tile: showImage increments it and a delete decrements it, so it tracks
     * urls.size() when urls starts empty.
     */
    int index;

    /**
     * afterView overwrites this from the arguments, which default to 9 when no maxCount was
     * passed, so build(String) yields a limit of 9, not 5.
     */
    public int maxCount = 5;

    /**
     * Side length in pixels of each square tile, set by calculateImageWidthEvent and 0 until then.
     */
    int imageWidth;

    /**
     * Built on the first placeholder click and reused for later clicks.
     */
    PopupWindow photoPop;

    boolean isLongClickEnable = true;

    /**
     * When false, the width event does not append a placeholder.
     */
    boolean isAdd = true;

    /**
     * Gates popOprateEvent: while false, popup events are ignored. Clicking the placeholder sets
     * it back to true.
     */
    boolean isNeed = true;

    String content;

    /**
     * The arguments set here are read in afterView.
     */
    public static AddImageFrg build(String content) {
        AddImageFrg target = new AddImageFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        target.setArguments(bundle);
        return target;
    }

    public static AddImageFrg build(int maxCount) {
        AddImageFrg target = new AddImageFrg_();
        Bundle bundle = new Bundle();
        bundle.putInt("maxCount", maxCount);
        target.setArguments(bundle);
        return target;
    }

    public static AddImageFrg build(String content, int maxCount) {
        AddImageFrg target = new AddImageFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("maxCount", maxCount);
        target.setArguments(bundle);
        return target;
    }

    @AfterViews
    public void afterView() {
        // None of the build methods put "list", so for fragments made through them this is null
        // and is replaced by an empty list below.
        urls = getArguments().getParcelableArrayList("list");
        content = getArguments().getString("content", "");
        maxCount = getArguments().getInt("maxCount", 9);
        // Without content, the caption is hidden and the container is painted white instead.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
            parentLayout.setBackgroundColor(Color.WHITE);
        } else {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        }
        if (urls == null) {
            urls = new ArrayList<>();
        }
    }

    @Subscribe
    public void calculateImageWidthEvent(PublishThemeActivity.CalculateImageWidthEvent event) {
        if (getActivity() != null) {
            // Screens up to 480px wide get three tiles per row, wider ones four. Before layout the
            // flow reports width 0, so the screen width minus 20dp is used. For example, 1080px at
            // 3x density gives (1080 − 60) / 4 = 255.
            if (DimenTool.getWidthPx(getActivity()) <= 480) {
                imageWidth = imageFlow.getWidth() / 3;
                if (imageWidth == 0) {
                    imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 20)) / 3;
                }
            } else {
                if (getActivity() != null) {
                    imageWidth = imageFlow.getWidth() / 4;
                    if (imageWidth == 0) {
                        imageWidth = (DimenTool.getWidthPx(getActivity()) - DimenTool.dip2px(getActivity(), 20)) / 4;
                    }
                }
            }
        }
        // Equal counts mean no placeholder is present yet, so one is appended if isAdd allows.
        if (imageFlow.getChildCount() <= urls.size()) {
            if (isAdd) {
                addEmptyImage();
            }
        }
    }

    public FlowLayout getImageFlow() {
        return imageFlow;
    }

    public void addEmptyImage() {
        // A full grid gets no placeholder: with maxCount 5 and five tiles already in the flow,
        // this returns at once.
        if (imageFlow.getChildCount() >= maxCount) {
            return;
        }
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        final RelativeLayout layout = new RelativeLayout(getActivity());
        // The inner view is 10dp smaller than the tile and centred, which leaves a 5dp margin on
        // each side.
        final RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        final LinearLayout addImageLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.add_image_default, null);
        addImageLayout.setLayoutParams(imgparams);
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softKeyIsOpen()) {
                    closeSoftKey();
                }
                // Claims the popup's next bus event for this fragment, even after
                // setNeedReciveBus(false).
                isNeed = true;
                // The popup is built once. Each show dims the window to 0.5 alpha, and the dismiss
                // listener restores it to 1.0.
                if (photoPop == null) {
                    photoPop = new PopupWindow(PublishThemePop.builder(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    backgroundAlpha(0.5f);
                    photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1.0f);
                        }
                    });
                    ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                    photoPop.setBackgroundDrawable(cd);
                    photoPop.setFocusable(true);
                    photoPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                } else {
                    backgroundAlpha(0.5f);
                    photoPop.showAtLocation(addImageLayout, Gravity.CENTER, 0, 0);
                }
            }
        });
        layout.addView(addImageLayout);
        imageFlow.addView(layout, params);
    }

    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
        if (!isNeed) {
            return;
        }
        // Type 1 is refused once urls already holds maxCount images (size > maxCount − 1).
        // Otherwise it starts LiuYanTakePhotoActivity with request 111.
        if (event.type == 1) {
            if (urls != null) {
                if (urls.size() > maxCount - 1) {
                    toastInfo("您选择的图片已超过上限");
                    return;
                }
            }
            Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);
        } else if (event.type == 2) {
            // Type 2 only requests the storage permissions; the album is opened from
            // setPermissionOprate once they are granted. Any other type just closes the popup.
            requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"}, "该功能需要获取储存设备权限才可正常使用");
        } else {
            if (photoPop != null && photoPop.isShowing())
                photoPop.dismiss();
        }
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean granted) {
        super.setPermissionOprate(permissions, granted);
        if (granted) {
            // Passes the current image count and the limit along with the album request; the
            // result returns as request 110.
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("imageCount", urls.size());
            intent.putExtra("maxCount", maxCount);
            startActivityForResult(intent, 110);
        } else {
            toastInfo("未获取到存储设备权限，相册打开失败！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is closed before any result is handled.
        if (photoPop != null && photoPop.isShowing())
            photoPop.dismiss();
        // Album results also need resultCode 110. The last tile, which is the placeholder while
        // the grid had room, is removed first. New images are then appended ahead of where
        // addEmptyImage re-adds it, and addEmptyImage adds nothing if the grid is now full.
        if (requestCode == 110 && resultCode == 110) {
            if (data != null) {
                List<String> stringArrayList = data.getStringArrayListExtra("pathList");
                if (imageFlow.getChildCount() >= 1)
                    imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
                for (int i = 0; i < stringArrayList.size(); i++) {
                    String url = stringArrayList.get(i);
                    // Null or empty paths are skipped.
                    if (url != null && !url.equals("")) {
                        ImageBean bean = new ImageBean();
                        bean.path = url;
                        bean.isLocal = true;
                        showImage(bean);
                    }
                }
                addEmptyImage();
            }
        }
        // Photo results are accepted with any result code as long as data is present, and the
        // "url" extra becomes one local image.
        if (requestCode == 111) {
            if (data != null) {
                if (imageFlow.getChildCount() > 0) {
                    imageFlow.removeViewAt(imageFlow.getChildCount() - 1);
                }
                ImageBean bean = new ImageBean();
                bean.path = data.getStringExtra("url");
                bean.isLocal = true;
                showImage(bean);
                addEmptyImage();
            }
        }
    }

    public void showImage(final ImageBean imgBean) {
        // Local images load from path through the SD loader. Remote ones load from url resolved by
        // Rop.getUrl, with loading and failure drawables. A remote bean with an empty url shows
        // the failure image.
        String url = imgBean.isLocal ? imgBean.path : imgBean.url;
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(imageWidth, imageWidth);
        final RelativeLayout layout = new RelativeLayout(getActivity());
        final RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        imgparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imgBean.isLocal) {
            BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, imageView, imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        } else if (!TextUtils.isEmpty(url)) {
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), url), ImageLoader.getImageListener(imageView,
                    R.drawable.image_loading, R.drawable.image_fail), imageWidth - DimenTool.dip2px(getActivity(), 10), imageWidth - DimenTool.dip2px(getActivity(), 10));
        } else {
            imageView.setImageResource(R.drawable.image_fail);
        }
        // The tag is this image's position in urls and is read by the viewer click and the delete
        // click.
        layout.setTag(index);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every bean with its position as index, so the viewer can open at this
                // tile's tag; tapping the third tile passes index 2.
                List<ImageBean> imgs = new ArrayList<ImageBean>();
                for (int i = 0; i < urls.size(); i++) {
                    ImageBean b = new ImageBean();
                    b.isLocal = urls.get(i).isLocal;
                    b.path = urls.get(i).path;
                    b.url = urls.get(i).url;
                    b.index = i;
                    imgs.add(b);
                }
                Intent intent = PhotoViewActivity.intentBuilder(getActivity());
                intent.putParcelableArrayListExtra("imageBean", (ArrayList<? extends Parcelable>) imgs);
                intent.putExtra("index", (int) layout.getTag());
                startActivity(intent);
            }
        });

        imageView.setLayoutParams(imgparams);
        layout.setLayoutParams(params);
        layout.addView(imageView);

        // Appended at the end of the flow, which is why callers take out the placeholder first so
        // images stay before it.
        imageFlow.addView(layout);
        index++;
        urls.add(imgBean);

        // The layout holds only the image at this point, so the delete button is always added, as
        // child 1. showDeleteImage and hideDeleteImage toggle that child.
        if (layout.getChildCount() <= 1) {
            final RelativeLayout.LayoutParams deleteparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            deleteparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView deleteimg = new ImageView(getActivity());
            deleteimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so it reflects any shifts made by earlier
                    // deletions.
                    int ind = (int) layout.getTag();
                    // shift the position tags of the images after the removed one
                    if (urls.size() >= maxCount) {
                        // A full grid has no placeholder, so every child after ind is an image and
                        // all of them are shifted. The checks require at least one child after
                        // ind. With maxCount 5, deleting tag 1 turns tags 2, 3 and 4 into 1, 2 and
                        // 3.
                        if (imageFlow.getChildCount() >= ind + 2) {
                            if (ind <= maxCount-1) {
                                for (int i = ind + 1; i < imageFlow.getChildCount(); i++) {
                                    int newIndex = ((int) imageFlow.getChildAt(i).getTag()) - 1;
                                    imageFlow.getChildAt(i).setTag(newIndex);
                                }
                            }
                        }
                    } else {
                        // Only the image tiles after ind are shifted; a placeholder, if any, is
                        // skipped. Deleting the last image shifts nothing.
                        if (imageFlow.getChildCount() >= ind + 2) {
                            if (ind <= maxCount-1) {
                                // The bound urls.size() stops before the placeholder, which sits
                                // at child urls.size(). For example, with tags 0, 1, 2 plus a
                                // placeholder, deleting tag 1 retags child 2 to 1.
                                for (int i = ind + 1; i < urls.size(); i++) {
                                    int newIndex = ((int) imageFlow.getChildAt(i).getTag()) - 1;
                                    imageFlow.getChildAt(i).setTag(newIndex);
                                }
                            }
                        }
                    }
                    // Removing by the old tag after retagging leaves every remaining tag equal to
                    // its position in urls.
                    urls.remove(ind);
                    index--;
                    imageFlow.removeView(layout);
                    // After a delete from a full grid the counts become equal (four children, four
                    // images with maxCount 5), so the placeholder comes back.
                    if (imageFlow.getChildCount() <= urls.size())
                        addEmptyImage();
                }
            });
            deleteimg.setImageResource(R.drawable.btn_delete_pic);
            deleteimg.setLayoutParams(deleteparams);
            layout.addView(deleteimg);
        }
    }

    public void showDeleteImage() {
        // When a placeholder exists it is the last child and is left out of the loop. The
        // child-count check also limits changes to tiles that carry a delete button.
        if (urls.size() < imageFlow.getChildCount()) {
            for (int i = 0; i < imageFlow.getChildCount() - 1; i++) {
                RelativeLayout childAt = (RelativeLayout) imageFlow.getChildAt(i);
                if (childAt.getChildCount() > 1)
                    childAt.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < imageFlow.getChildCount(); i++) {
                RelativeLayout childAt = (RelativeLayout) imageFlow.getChildAt(i);
                if (childAt.getChildCount() > 1)
                    childAt.getChildAt(1).setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideDeleteImage() {
        // Same traversal as showDeleteImage, but the buttons are hidden instead of shown.
        if (urls.size() < imageFlow.getChildCount()) {
            for (int i = 0; i < imageFlow.getChildCount() - 1; i++) {
                RelativeLayout childAt = (RelativeLayout) imageFlow.getChildAt(i);
                if (childAt.getChildCount() > 1)
                    childAt.getChildAt(1).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < imageFlow.getChildCount(); i++) {
                RelativeLayout childAt = (RelativeLayout) imageFlow.getChildAt(i);
                if (childAt.getChildCount() > 1)
                    childAt.getChildAt(1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the fragment's own list, so changes made through it affect the grid's bookkeeping.
     */
    public List<ImageBean> getImagePathList() {
        return urls;
    }

    public void setLongClickEnable(boolean isLongClickEnable) {
        this.isLongClickEnable = isLongClickEnable;
    }

    public void setShowAddImage(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * False makes popOprateEvent ignore popup events until the placeholder is clicked again.
     */
    public void setNeedReciveBus(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public boolean getNeedReciveBus() {
        return this.isNeed;
    }

}
