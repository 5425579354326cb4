/*
 * Shows an ETC FAQ page in an EwingWebViewFragment, which is placed in the content container once
 * views are injected. Both the layout and the container id come from com.ralmetra.R, imported here
 * as R.
 */
package com.telrazo.ixlebex.etc.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_etc_help)
public class ETCHelpActivity extends BaseActivity {

    EwingWebViewFragment webViewFragment;

    @AfterViews
    void afterView() {
        webViewFragment = EwingWebViewFragment.newInstance("http://app.example/faq/etcfaq.html");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, webViewFragment).commit();
    }

    public static Intent intentBuilder(Context context) {
        return new ETCHelpActivity_.IntentBuilder_(context).get();
    }

    /**
     * With no id given, AndroidAnnotations binds this method to the view whose id matches its
     * name, back.
     */
    @Click
    public void back() {
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the fragment's fanhui() without calling super, so the system back key
        // alone does not finish this activity. webViewFragment is only set in afterView.
        webViewFragment.fanhui();
    }
}
