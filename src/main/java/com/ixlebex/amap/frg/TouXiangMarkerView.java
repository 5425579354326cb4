package com.ixlebex.amap.frg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.R;
import com.telrazo.net.Rop;
import com.telrazo.volley.BaseVolley;

public class TouXiangMarkerView extends LinearLayout {

    private RoundedImageView img;
    private String urll;

    /**
     * Private so every instance is built with an avatar URL.
     */
    private TouXiangMarkerView(Context context) {
        super(context);
    }

    public TouXiangMarkerView(Context context, String avatarUrl) {
        super(context);
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.amap_view_touxiang_info_window, this);
        img = (RoundedImageView) inflate.findViewById(R.id.touxiang);
        // Loading is asynchronous, so the logo shows until the avatar arrives.
        ImageLoader imageLoader = BaseVolley.getImageLoader(getContext());
        // Requests the small variant, not the original URL.
        String smallUrl = Rop.getSmallUrl(getContext(), avatarUrl);
        // The same logo serves as both placeholder and error image.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(img, R.drawable.amap_dispatch_logo, R.drawable.amap_dispatch_logo);
        imageLoader.get(smallUrl,imageListener);
    }
}
