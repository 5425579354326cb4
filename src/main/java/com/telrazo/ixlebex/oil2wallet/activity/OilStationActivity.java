/*
 * Shows OilStationTabFrg with no title bar and, on API 21 and above, paints the status bar in a
 * solid color behind content laid out under it. Because of the ralmetra import, the layout ID also
 * comes from that resource class.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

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
import com.telrazo.ixlebex.me.frg.OilStationTabFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Imports com.ralmetra.R, so R.id.title and R.id.content here resolve to the ralmetra IDs.
 */
@EActivity(R.layout.base_activity)
public class OilStationActivity extends BaseActivity {

    /**
     * Returns an intent for the generated OilStationActivity_ with no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new OilStationActivity_.IntentBuilder_(context).get();
    }

    /**
     * Bound so afterView can hide the whole title container, since no title fragment is placed
     * here.
     */
    @ViewById(R.id.title)
    FrameLayout titleFrameLayout;

    @AfterViews
    public void afterView() {
        // GONE rather than INVISIBLE, so the container takes no space and content fills the
        // height.
        titleFrameLayout.setVisibility(View.GONE);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.content, OilStationTabFrg.build()).commit();
        // The window calls below exist only from Lollipop, so older devices keep the theme's
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            //取消透明状态栏和导航栏，改为自绘状态栏背景
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar while
            // keeping insets steady.
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
            // setStatusBarColor only takes effect with this flag set and translucent status
            // cleared, which is why the two calls above come first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#01D28E"));
        }
    }

}
