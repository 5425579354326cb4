/*
 * Shows a row of up to 24 remote pictures in a fixed set of drawee views from
 * item_certify_history. Once the layout is bound, afterView gathers the views in id order into
 * imageViewList. setData then fills the first views with one picture each and hides the rest.
 * afterView must have run before setData, since setData reads imageViewList.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.AfterViews;
/**
 * With the EViewGroup annotation the layout is inflated into this view, and the AfterViews method
 * runs once the child views exist.
 */
@EViewGroup(R.layout.item_certify_history)
public class CertifyHistoryItem extends LinearLayout {

    /**
     * Slot fields for iv_info1 to iv_info24; in this class they are read only through
     * imageViewList after afterView fills it.
     */
    SimpleDraweeView imageView1;
    SimpleDraweeView imageView2;
    SimpleDraweeView imageView3;
    SimpleDraweeView imageView4;
    SimpleDraweeView imageView5;
    SimpleDraweeView imageView6;
    SimpleDraweeView imageView7;
    SimpleDraweeView imageView8;
    SimpleDraweeView imageView9;
    SimpleDraweeView imageView10;
    SimpleDraweeView imageView11;
    SimpleDraweeView imageView12;
    SimpleDraweeView imageView13;
    SimpleDraweeView imageView14;
    SimpleDraweeView imageView15;
    SimpleDraweeView imageView16;
    SimpleDraweeView imageView17;
    SimpleDraweeView imageView18;
    SimpleDraweeView imageView19;
    SimpleDraweeView imageView20;
    SimpleDraweeView imageView21;
    SimpleDraweeView imageView22;
    SimpleDraweeView imageView23;
    SimpleDraweeView imageView24;

    /**
     * Holds the 24 slots in display order, so index i of setData's list maps to iv_info(i+1); it
     * stays null until afterView runs.
     */
    List<SimpleDraweeView> imageViewList;

    public CertifyHistoryItem(Context context) {
        super(context);
    }

    /**
     * Use this instead of the constructor so the layout is inflated and afterView runs; the bare
     * constructor only calls super and inflates no child views.
     */
    public static CertifyHistoryItem build(Context context) {
        return CertifyHistoryItem_.build(context);
    }

    @AfterViews
    public void afterView() {
        // Each lookup is cast to SimpleDraweeView, so every iv_info id in the layout must be a
        // drawee view or the cast throws.
        imageView1 = (SimpleDraweeView) findViewById(R.id.iv_info1);
        imageView2 = (SimpleDraweeView) findViewById(R.id.iv_info2);
        imageView3 = (SimpleDraweeView) findViewById(R.id.iv_info3);
        imageView4 = (SimpleDraweeView) findViewById(R.id.iv_info4);
        imageView5 = (SimpleDraweeView) findViewById(R.id.iv_info5);
        imageView6 = (SimpleDraweeView) findViewById(R.id.iv_info6);
        imageView7 = (SimpleDraweeView) findViewById(R.id.iv_info7);
        imageView8 = (SimpleDraweeView) findViewById(R.id.iv_info8);
        imageView9 = (SimpleDraweeView) findViewById(R.id.iv_info9);
        imageView10 = (SimpleDraweeView) findViewById(R.id.iv_info10);
        imageView11 = (SimpleDraweeView) findViewById(R.id.iv_info11);
        imageView12 = (SimpleDraweeView) findViewById(R.id.iv_info12);
        imageView13 = (SimpleDraweeView) findViewById(R.id.iv_info13);
        imageView14 = (SimpleDraweeView) findViewById(R.id.iv_info14);
        imageView15 = (SimpleDraweeView) findViewById(R.id.iv_info15);
        imageView16 = (SimpleDraweeView) findViewById(R.id.iv_info16);
        imageView17 = (SimpleDraweeView) findViewById(R.id.iv_info17);
        imageView18 = (SimpleDraweeView) findViewById(R.id.iv_info18);
        imageView19 = (SimpleDraweeView) findViewById(R.id.iv_info19);
        imageView20 = (SimpleDraweeView) findViewById(R.id.iv_info20);
        imageView21 = (SimpleDraweeView) findViewById(R.id.iv_info21);
        imageView22 = (SimpleDraweeView) findViewById(R.id.iv_info22);
        imageView23 = (SimpleDraweeView) findViewById(R.id.iv_info23);
        imageView24 = (SimpleDraweeView) findViewById(R.id.iv_info24);
        // A new list is built each time, so a repeated afterView call does not duplicate entries.
        imageViewList = new ArrayList<>();
        imageViewList.add(imageView1);
        imageViewList.add(imageView2);
        imageViewList.add(imageView3);
        imageViewList.add(imageView4);
        imageViewList.add(imageView5);
        imageViewList.add(imageView6);
        imageViewList.add(imageView7);
        imageViewList.add(imageView8);
        imageViewList.add(imageView9);
        imageViewList.add(imageView10);
        imageViewList.add(imageView11);
        imageViewList.add(imageView12);
        imageViewList.add(imageView13);
        imageViewList.add(imageView14);
        imageViewList.add(imageView15);
        imageViewList.add(imageView16);
        imageViewList.add(imageView17);
        imageViewList.add(imageView18);
        imageViewList.add(imageView19);
        imageViewList.add(imageView20);
        imageViewList.add(imageView21);
        imageViewList.add(imageView22);
        imageViewList.add(imageView23);
        imageViewList.add(imageView24);
    }

    /**
     * Shows picUrls.size() pictures and hides the rest. With 3 URLs, slots 0 to 2 turn visible and
     * load their pictures, and slots 3 to 23 go GONE. An empty list hides all 24. The list may
     * hold at most 24 entries, since each index goes straight into imageViewList.
     */
    public void setData(List<String> picUrls) {
        if (picUrls != null) {
            for (int i = 0; i < picUrls.size(); i++) {
                // Visibility is reset here because a reused item may have hidden this slot on an
                // earlier call.
                imageViewList.get(i).setVisibility(View.VISIBLE);
                // Each entry is passed through Rop.getUrl with the view's context before parsing,
                // and the resulting Uri is handed to the drawee view to load.
                Uri uri = Uri.parse(Rop.getUrl(getContext(), picUrls.get(i)));
                imageViewList.get(i).setImageURI(uri);
            }
            // Starts where the picture loop stopped, so slots left over from an earlier, longer
            // list are hidden.
            for (int i = picUrls.size(); i < imageViewList.size(); i++) {
                imageViewList.get(i).setVisibility(View.GONE);
            }
        } else {
            // A null list hides every slot rather than leaving old pictures on screen.
            for (int i = 0; i < imageViewList.size(); i++) {
                imageViewList.get(i).setVisibility(View.GONE);
            }
        }
    }
}
