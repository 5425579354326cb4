/*
 * Shows one image in a row, loaded either from local storage or from the server.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

public class OrderCancelItem extends LinearLayout {

    public OrderCancelItem(Context context) {
        super(context);
    }

    public static OrderCancelItem build(Context context){
        return OrderCancelItem_.build(context);
    }

    ImageView imageView;

    /**
     * Holds the last local path passed to setImage. Remote loads leave it unchanged.
     */
    String url;

    public void afterView() {

    }

    /**
     * When local is true, the path goes to the SD image loader. When it is false, it is turned
     * into a server URL and loaded through Volley with no placeholder drawables, limited to the
     * screen's pixel size.
     */
    public void setImage(boolean local, String url) {
        if(local){
            BaseVolley.getSDImageLoader(getContext()).get(getContext(), url, imageView, 0, 0);
            this.url = url;
        }else{
            BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), url), ImageLoader.getImageListener(imageView, 0, 0), DimenTool.getWidthPx(getContext()), DimenTool.getHeightPx(getContext()));
        }

    }

}
