/*
 * Hosts the oil station search fragment full screen, colours the status bar and passes back
 * presses to that fragment. The fragment is kept in a field so onBackPressed can reach it, and the
 * window changes apply only on API 21 and later.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.SearchOilStationFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.activity_search_oil_station)
public class SearchOilStationActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new SearchOilStationActivity_.IntentBuilder_(context).get();
    }

    @ViewById
    FrameLayout titleLayout;
    SearchOilStationFrg frg;

    @AfterViews
    public void afterView() {
        titleLayout.setVisibility(View.GONE);
        // Kept as a field because onBackPressed calls backPress on this same instance.
        frg = SearchOilStationFrg.build();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, frg);
        ft.commit();

        // Removes translucent bars and lays content out under the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#01D28E"));
        }
    }


    @Override
    public void onBackPressed() {
        // Does not call super, so leaving this screen on back is up to the fragment's backPress.
        frg.backPress();
    }
}
