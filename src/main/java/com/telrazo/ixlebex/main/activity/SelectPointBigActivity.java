/*
 * Lets the user pick a point on a map and edit its address text, then returns result code 135 with
 * content, lat, lon and the caller's tag. The map fragment reports the chosen point as a
 * PoiListEvent. That event updates the stored coordinates and, if the text box is empty, fills the
 * box with the first POI's title. The confirm button and the title-bar button event both finish
 * the same way, taking the address from the text box.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_point_big)
public class SelectPointBigActivity extends BaseActivity {
    private boolean isNew;
    private String tag;
    @ViewById
    TextView sureBTN;
    @ViewById
    EditText addressET;

    public static Intent intentBuilder(Context context) {
        return new SelectPointBigActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        tag = getIntent().getStringExtra("tag");

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        addressET.setText(content + "");

        double lat = intent.getDoubleExtra("lat", 0.0);
        double lon = intent.getDoubleExtra("lon", 0.0);
        AMapFrg frg;
        // A new entry centers the map at 0.0, 0.0 and ignores any passed coordinates, while an
        // existing entry reopens at its saved lat and lon.
        if (isNew) {
            frg = AMapFrg.buildSelectPoint("", R.drawable.map_lable, 0.0, 0.0);
        } else {
            frg = AMapFrg.buildSelectPoint("", R.drawable.map_lable, lat, lon);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build(
                        title, true))
                .replace(com.ralmetra.R.id.content, frg).commit();
    }

    @Click(R.id.sureBTN)
    void sure() {
        // The text box takes priority over the POI title held in myContent, so the user's edits
        // are what gets returned.
        myContent = addressET.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("content", myContent);
        intent.putExtra("lat", myLat);
        intent.putExtra("lon", myLon);
        intent.putExtra("tag", tag);
        setResult(135, intent);
        finish();
    }

    private String myContent;
    /**
     * These stay 0.0 until the first PoiListEvent arrives.
     */
    private double myLat;
    private double myLon;

    @Subscribe
    public void choiceAddressEvent(AMapFrg.PoiListEvent event) {
        List<PoiItem> poiList = event.poiList;
        if (poiList != null) {
            PoiItem item = poiList.get(0);
            myLat = event.lat;
            myLon = event.lon;
            myContent = item.getTitle();
            String content1 = addressET.getText().toString();
            // Fills only an empty box, so text the user typed or the caller passed in is kept.
            if (content1.equals("")) {
                addressET.setText(item.getTitle());
            }
        } else {
            // With no POIs the coordinates still move, and the old address text stays as it was.
            myLat = event.lat;
            myLon = event.lon;
        }
    }

    @Subscribe
    public void baocun(TitleFragment.TitleButton event) {
        myContent = addressET.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("content", myContent);
        intent.putExtra("lat", myLat);
        intent.putExtra("lon", myLon);
        intent.putExtra("tag", tag);
        setResult(135, intent);
        finish();

    }
}
