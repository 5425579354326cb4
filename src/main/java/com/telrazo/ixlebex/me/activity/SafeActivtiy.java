/*
 * Shows the safety centre fragment under a titled bar. When opened with the "isWx" extra set, back
 * goes to the main screen instead of the previous one.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.frg.SafeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_safe)
public class SafeActivtiy extends BaseActivity {


    public static Intent intentBuilder(Context context) {
        return new SafeActivtiy_.IntentBuilder_(context).get();
    }

    boolean isWx;

    @AfterViews
    public void afterView() {
        // Read once here; defaults to false, so normal back handling applies unless the caller
        // sets the extra.
        isWx = getIntent().getBooleanExtra("isWx", false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("安全中心", true));
        ft.replace(com.ralmetra.R.id.content, SafeFrg.build());
        ft.commit();
        setStatusBar();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity with index 3 and then finishes this screen, in place of the usual
        // back behaviour.
        if (isWx) {
            Intent intent = MainActivity.intentBuilder(this);
            intent.putExtra("index", 3);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


}
