/*
 * Shows a web page under a 油卡使用说明 title and hands back presses to the web view fragment.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class OilcUseHelpActivity extends BaseActivity {

    /**
     * Created in afterView, so it is null until view injection finishes.
     */
    EwingWebViewFragment webViewFragment;

    @AfterViews
    void afterView() {
        // Requires the launch intent to carry extras with a "url" string. intentBuilder adds none,
        // and getExtras returns null without them.
        webViewFragment = EwingWebViewFragment.newInstance(getIntent().getExtras().getString("url"));
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("油卡使用说明", true))
                .replace(R.id.content, webViewFragment)
                .commit();
    }

    public static Intent intentBuilder(Context context) {
        return new OilcUseHelpActivity_.IntentBuilder_(context).get();
    }

    public void back() {
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // Back is delegated entirely to fanhui. super is not called, so this method never finishes
        // the activity itself.
        webViewFragment.fanhui();
    }

}
