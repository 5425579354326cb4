/*
 * An image pager built on PhotoViewActivity that can open a grid of the same images via clickAll.
 * It forwards Otto transpond events to the transpond handler inherited from the parent.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.photoview.PhotoViewPagerFrg;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import java.util.ArrayList;

@EActivity(R.layout.group_main)
public class TalkImagesActivity extends PhotoViewActivity {

    public static Intent intentBuilder(Context context){
        return TalkImagesActivity_.intent(context).get();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Click
    public void clickAll() {
        // Passes the inherited imageBeanList under "imageBeans", which is the key
        // TalkImageGridActivity reads.
        Intent intent = TalkImageGridActivity.intentBuilder(getActivity());
        intent.putParcelableArrayListExtra("imageBeans", (ArrayList<? extends Parcelable>) imageBeanList);
        startActivity(intent);
    }

    /**
     * Receives the bus event and hands it unchanged to the parent's transpond.
     */
    @Subscribe
    public void transpond1(PhotoViewPagerFrg.PhotoTranspondEvent event){
        transpond(event);
    }

}
