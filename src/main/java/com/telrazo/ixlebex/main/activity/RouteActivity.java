/*
 * Shows a map route between two zones passed in the intent and covers the load with a progress
 * dialog. The dialog is shown before the map fragment is added. It closes when the map fragment
 * posts a DisMissLoadingDiaEvent whose isToShow is false, or when the activity is destroyed.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class RouteActivity extends BaseActivity {

    LoadingDialog dialog;

    public static Intent intentBuilder(Context context) {
        return new RouteActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
         dialog = new LoadingDialog(getActivity());
         dialog.setMessage("加载数据...");
         dialog.show();
        // Both zones are read as parcelables, and their lat and lon go to the route fragment in
        // start-then-end order.
        DDZoneBean startZone = (DDZoneBean) getIntent().getParcelableExtra("startZone");
        DDZoneBean endZone = (DDZoneBean) getIntent().getParcelableExtra("endZone");
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("路线",true))
                .replace(R.id.content, AMapFrg.buildRoute( startZone.lat, startZone.lon,endZone.lat,endZone.lon))
                .commit();
    }


    @Subscribe
    public void dismiss(AMapFrg.DisMissLoadingDiaEvent isToShowLoadingDia){
       if (!isToShowLoadingDia.isToShow){
           if (dialog!=null)
               dialog.dismiss();
       }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window if the map never reports that
        // loading finished.
        if (dialog!=null)
            dialog.dismiss();
        super.onDestroy();
    }
}
