/*
 * Grid cell that labels a photo album with its picture count and shows a square preview loaded
 * through Glide.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrazo.ixlebex.utl.AsyncImageLoader;
import com.telrazo.ixlebex.utl.DimenTool;

public class PhotoGridItem extends LinearLayout {

    ImageView imageView;

    TextView textView;

    public static PhotoGridItem build(Context context) {
        return PhotoGridItem_.build(context);
    }

    public PhotoGridItem(Context context) {
        super(context);
    }

    public void afterView() {
    }

    public void update(AsyncImageLoader mAsyncImageLoader,String album, String url, int num){
        if(!TextUtils.isEmpty(album)){
            // "Camera" must match exactly, while any name containing "ixlebex" matches. An empty
            // album leaves the old label.
            if (album.equals("Camera")){
                textView.setText("相册"+"("+num+")");
            }else if(album.contains("ixlebex")){
                textView.setText("司机宝"+"("+num+")");
            }else {
                textView.setText(album+"("+num+")");
            }
        }
        // Glide.with throws when it is given a destroyed Activity, so the image load is skipped in
        // that case. The label is still set.
        if ((getContext() instanceof Activity) && ((Activity) getContext()).isDestroyed()) { return; }
        // Each cell is one third of the screen width, so a width of 1080px gives a 360×360
        // centre-cropped image.
        int size = DimenTool.getWidthPx(getContext()) / 3;
        RequestOptions options = RequestOptions.centerCropTransform().override(size, size);
        Glide.with(getContext()).load(url).apply(options).into(imageView);
    }
}
