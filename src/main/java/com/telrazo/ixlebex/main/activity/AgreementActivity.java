/*
 * Shows the page named by the "url" extra in an EwingWebViewFragment, using the optional "title"
 * extra as the heading text. The header's back click finishes the activity, while the system back
 * key is handed to the fragment's fanhui.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralmetra.R;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {
    /**
     * Created in afterView; onBackPressed depends on it being set by then.
     */
    EwingWebViewFragment webViewFragment;
    @ViewById
    TextView titleText;

    String url;
    String title;

    public static Intent intentBuilder(Context context) {
        return AgreementActivity_.intent(context).get();
    }

    @AfterViews
    void afterView() {
        setStatusBar();
        url = getActivity().getIntent().getStringExtra("url");
        title = getActivity().getIntent().getStringExtra("title");
        webViewFragment = EwingWebViewFragment.newInstance(url);

        // A missing or empty title leaves the text the layout already gives titleText.
        if(!TextUtils.isEmpty(title))
            titleText.setText(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, webViewFragment).commit();
    }


    @Click
    public void back() {
        getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key alone does not finish the activity; what happens is
        // left to fanhui, and back() remains the direct way out.
        webViewFragment.fanhui();
    }
}
