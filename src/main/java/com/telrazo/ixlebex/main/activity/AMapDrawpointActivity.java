/*
 * Shows a map centred on a lat and lon from intent extras, with a title fragment on top. The
 * extras choose which AMapFrg builder is used and what the title reads.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AMapDrawpointActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new AMapDrawpointActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        String title = getIntent().getStringExtra("title");
        if (title == null || title.equals("")) {
            title = "地图";
        }
        // Missing coordinates default to 0.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        boolean needIcon = getIntent().getBooleanExtra("needIcon", false);
        String content = getIntent().getStringExtra("content");
        String[] content_array = getIntent().getStringArrayExtra("contentArray");
        // Content becomes the title only when no title extra was given; title absent and content
        // "X" gives "X", while title "T" stays "T".
        if (content != null && (getIntent().getStringExtra("title") == null || getIntent().getStringExtra("title").equals(""))) {
            title = content;
        }

        AMapFrg frg;
        // needIcon with contentArray uses the multi-content builder, and needIcon without it uses
        // content alone; without needIcon, contentArray is ignored and buildNAV is used.
        if (needIcon) {
            if (content_array != null) {
                frg = AMapFrg.buildNAVMoreContentCarOrDriver(content_array, lat, lon);
            } else {
                frg = AMapFrg.buildNAVCarOrDriver(content, lat, lon);
            }
        } else {
            frg = AMapFrg.buildNAV(content, lat, lon);
        }
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build(title, true)).replace
                (R.id.content, frg).commit();

    }

}
