/*
 * Hosts the receipt account list. afterView fills the title and content containers with a title
 * bar and ReceiptAccountListFrg, and the title's back button arrives as a bus event routed to
 * onBackPressed. When the screen is opened with isWx true, going back opens MainActivity at index
 * 3 instead of returning to the previous screen.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.frg.ReceiptAccountListFrg;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.AfterViews;
/**
 * 收款账号
 */
@EActivity(R.layout.base_activity)
public class ReceiptAccountActivity extends BaseActivity {

    /**
     * Read from the intent in afterView; it stays false until then.
     */
    boolean isWx;

    public static Intent intentBuilder(Context c){
        return new ReceiptAccountActivity_.IntentBuilder_(c).get();
    }

    @AfterViews
    public void afterView(){
        TitleFragment titleFragment = TitleFragment.build("收款账号", new TitleFragment.TitleButton(R.drawable.black_back, "返回"));
        titleFragment.setTitleTextColor(Color.BLACK);
        titleFragment.setBackgroundColor(Color.WHITE);

        isWx = getIntent().getBooleanExtra("isWx", false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, titleFragment);
        transaction.replace(R.id.content, ReceiptAccountListFrg.build());
        transaction.commit();

        setStatusBar(Color.WHITE, true);
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton){
        // Matches the button by its label, so this string must equal the name given to the
        // TitleButton in afterView.
        if (titleButton.name.equals("返回")) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity receives index 3 as its index extra, and this screen then finishes instead
        // of doing a normal back.
        if (isWx) {
            Intent intent = MainActivity.intentBuilder(this);
            intent.putExtra("index",3);
            ReceiptAccountActivity.this.startActivity(intent);
            ReceiptAccountActivity.this.finish();
        } else {
            super.onBackPressed();
        }
    }
}
