/*
 * Title bar for a photo grid. The initial title is read from the fragment arguments set in
 * `build`. Taps on the title or the back control are posted as events on the shared bus for other
 * code to handle.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.photo_grid_title)
public class PhotoGridTitleFrg extends BaseFragment {
    @ViewById(R.id.pgt_titleText)
    TextView titleText;
    @ViewById(R.id.pgt_parentLayout)
    RelativeLayout parentLayout;
    String title;

    public static PhotoGridTitleFrg build(String title) {
        PhotoGridTitleFrg titleFrg = new PhotoGridTitleFrg_();
        Bundle args = new Bundle();
        args.putString("title", title);
        titleFrg.setArguments(args);
        return titleFrg;
    }

    @AfterViews
    public void afterView() {
        // A missing argument falls back to an empty string. An empty title leaves whatever text
        // the layout already shows.
        title = getArguments().getString("title", "");
        if (!title.equals("")) titleText.setText(title);
    }

    @Click({R.id.pgt_titleLayout, R.id.pgt_title})
    public void title(View v) {
        // The event carries `parentLayout`, so a subscriber receives the bar's whole layout view
        // rather than the tapped view.
        getBus().post(new PhotoGridTitleEvent(parentLayout));
    }

    @Click({R.id.pgt_back})
    public void back() {
        getBus().post(new BackEvent());
    }


    public void setTitle(String title) {
        // The match ignores case, so "camera" or "CAMERA" also shows 相册.
        if(title.equalsIgnoreCase("Camera")){
            titleText.setText("相册");
        }else{
            titleText.setText(title);
        }
    }

    public class PhotoGridTitleEvent {
        public View v;

        public PhotoGridTitleEvent(View v) {
            this.v = v;
        }
    }

    public class BackEvent {

    }
}
