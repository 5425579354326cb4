/*
 * Shows a single point on a map with its address and last location time, all read from intent
 * extras. The title fragment gets the title text, and AMapFrg.buildTouxiangPoint gets lat, lon,
 * content and url. The address and time labels are each hidden when they have no text.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetra.R;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_amap_draw_touxiang_point)
public class AMapDrawTouxiangPointActivity extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return new AMapDrawTouxiangPointActivity_.IntentBuilder_(context).get();
    }
    @ViewById
    TextView shijianTV;
    @ViewById
    TextView detailAddressTV;
    @AfterViews
    void afterView() {

        // A missing "time" extra gives 0, which is still passed through formatting.
        long time =  getIntent().getLongExtra("time",0);
        String add = getIntent().getStringExtra("address");
        if(!TextUtils.isEmpty(add)) {
            detailAddressTV.setVisibility(View.VISIBLE);
            detailAddressTV.setText(add);
        }else{
            detailAddressTV.setVisibility(View.GONE);
        }
        String locateTime = null;
        // Formatting errors are swallowed and leave locateTime null, which hides the time label.
        try {
            TimeStamp simpleTime = TimeStamp.newInstanceHaomiao(time);
            locateTime = simpleTime.toStringBySimple4();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(locateTime)) {
            shijianTV.setText("最后定位时间： "+locateTime);
            shijianTV.setVisibility(View.VISIBLE);
        }else{
            shijianTV.setVisibility(View.GONE);
        }

        String title = getIntent().getStringExtra("title");
        // An absent or empty title falls back to a fixed map title.
        if (title == null || title.equals("")) {
            title = "地图";
    }
        // These defaults are used only when the lat or lon extra is missing.
        double lat = getIntent().getDoubleExtra("lat", 39.90403);
        double lon = getIntent().getDoubleExtra("lon", 116.407525);
        String content = getIntent().getStringExtra("content");
        String url = getIntent().getStringExtra("url");
        // A non-null content always replaces the title, even an explicit one; title "A" with
        // content "B" shows "B".
        if (content != null) {
            title = content;
        }
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build(title, true)).replace
                (R.id.content, AMapFrg.buildTouxiangPoint(lat, lon, content,url)).commit();
    }

}
