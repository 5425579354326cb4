/*
 * Hosts a receipt-history list in a generic fragment container: once the views are bound, it fills
 * the title slot with a TitleFragment that carries a search button, and the content slot with
 * ReceiptHistoryFrg.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ReceiptHistoryFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.common_frg_vessel)
public class ReceiptHistoryActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        // The builder of the annotation-generated subclass is used, so the intent targets the
        // generated activity that binds the layout.
        return new ReceiptHistoryActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        TitleFragment titleFrg = TitleFragment.build("收款记录", true,
                new TitleFragment.TitleButton(R.drawable.nav_search, "搜索"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Both replacements share one transaction, so the title and the content appear together on
        // commit.
        transaction.replace(R.id.title, titleFrg);
        transaction.replace(R.id.content, ReceiptHistoryFrg.build());
        transaction.commit();
        setStatusBar();
    }

}
