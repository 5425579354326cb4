/*
 * Shows several points on a map: the "pointList" and "title" intent extras go to an AMapFrg
 * multi-point fragment and a TitleFragment.
 */
package com.telrazo.ixlebex.main.activity;

import com.ralmetra.R;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.ArrayList;

/**
 * The layout and title container come from com.telrazo.ixlebex.R, while the content id comes from
 * the imported com.ralmetra.R.
 */
@EActivity(com.telrazo.ixlebex.R.layout.one_frgmt_layout)
public class DrawPointsActivity extends BaseActivity {

    @AfterViews
    void afterView() {

        // A raw list, passed on unchecked; a missing extra yields null.
        ArrayList points = getIntent().getParcelableArrayListExtra("pointList");
        String title = getIntent().getStringExtra("title");

        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build(title, true))
                .replace(R.id.content, AMapFrg.buildMultiPoint(points))
                .commit();
    }

}
