package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ETCEmptyView extends LinearLayout {

    ImageView imageView;


    public ETCEmptyView(Context context) {
        super(context);
    }

    /**
     * The constructor leaves imageView unset; obtain instances through build(), which delegates to
     * ETCEmptyView_.
     */
    public static ETCEmptyView build(Context context) {
        return ETCEmptyView_.build(context);
    }


    public void setImage(int id) {
        imageView.setImageResource(id);
    }
}
