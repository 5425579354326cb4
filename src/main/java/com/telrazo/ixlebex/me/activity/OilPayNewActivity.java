/*
 * Opens the payment submit step in base_activity with the title frame hidden. It picks between two
 * fragments using the StoreInfo parcelable passed as the "storeInfo" extra. Then it styles the
 * status bar with setStatusBarImage2.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.me.frg.OilPaySubmitInfoFrg;
import com.telrazo.ixlebex.me.frg.OilPaySubmitNumberFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class OilPayNewActivity extends BaseActivity {

    @ViewById(com.telrazo.ixlebex.R.id.title)
    FrameLayout titleLayout;

    /**
     * Kept for the activity's lifetime; in this class it is only used to pick the fragment.
     */
    StoreInfo storeInfo;

    public static Intent intentBuilder(Context context) {
        return new OilPayNewActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // Null when the caller passed no "storeInfo" extra.
        storeInfo = getActivity().getIntent().getParcelableExtra("storeInfo");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.GONE);
        // Only payPageFlag 1 selects OilPaySubmitNumberFrg. A flag of 0 or 2, or a missing extra,
        // falls through to OilPaySubmitInfoFrg.
        if (storeInfo != null && storeInfo.payPageFlag == 1) {
            transaction.replace(R.id.content, OilPaySubmitNumberFrg.build());
        } else {
            transaction.replace(R.id.content, OilPaySubmitInfoFrg.build());
        }
        transaction.commit();
        setStatusBarImage2();
    }
}
