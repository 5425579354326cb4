/*
 * A list item for an uploading message with images. Once its child views are bound, it fills the
 * image grid with empty, center-cropped square image views. Instances come from builder, which
 * returns the inflated and bound subclass. Binding ends by calling afterView, and update only
 * defers to the parent item.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

public class UploadingLiuYanOneImageItem extends PublicUploadingLiuYanItem {

    String url;
    String uploadUrl;

    public UploadingLiuYanOneImageItem(Context context) {
        super(context);
    }

    /**
     * Use this instead of the constructor; a plain instance has no inflated layout, so every view
     * field stays null.
     */
    public static UploadingLiuYanOneImageItem builder(Context context){
        return UploadingLiuYanOneImageItem_.build(context);
    }

    /**
     * Runs after imageLayout is bound and resets urls to an empty list; calling it twice adds a
     * second set of image views, and an oneImageCount of zero or less adds none.
     */
    public void afterView() {

        urls = new ArrayList<String>();
        imageLayout.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
        imageLayout.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
        // One params object is shared by every added view, giving each a square of imageWidth dp
        // converted to pixels on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenTool.dip2px(getContext(), imageWidth), DimenTool.dip2px(getContext(), imageWidth));
        imageLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < oneImageCount; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLayout.addView(image, params);
        }

    }

    @Override
    public void update(LiuYanInfo liuYanInfo, Activity activity, String pid) {
        super.update(liuYanInfo,activity,pid);

    }

}
