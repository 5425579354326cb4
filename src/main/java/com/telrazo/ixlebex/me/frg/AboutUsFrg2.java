/*
 * Shows an about screen with three clickable entries, each opening AgreementActivity on a
 * different agreement page. The page address and the title to display go along as intent extras.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.AgreementActivity;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

@EFragment(R.layout.frg_about_us2)
public class AboutUsFrg2 extends BaseFragment {
    /**
     * Returns the AndroidAnnotations subclass rather than the plain class, so the layout and click
     * bindings declared by the annotations take effect.
     */
    public static AboutUsFrg2 build(){
        return new AboutUsFrg2_();
    }
    @AfterViews
    public void afterView() {
    }

    @Click
    public void agreement1() {
        // AgreementActivity reads the extras keyed "url" and "title". All three handlers build the
        // intent the same way and differ only in the page and title they pass.
        Intent intent= AgreementActivity.intentBuilder(getActivity());
        intent.putExtra("url","http://service.example/server2/app/resources/html/serve.html");
        intent.putExtra("title","运途服务协议");
        startActivity(intent);
    }
    @Click
    public void agreement2(){
        Intent intent= AgreementActivity.intentBuilder(getActivity());
        intent.putExtra("url","http://service.example/server2/app/resources/html/walletServe.html");
        intent.putExtra("title","电子钱包服务协议");
        startActivity(intent);
    }
    @Click
    public void agreement3(){
        Intent intent= AgreementActivity.intentBuilder(getActivity());
        intent.putExtra("url","https://static.example/privacy.html");
        intent.putExtra("title","运途隐私权政策");
        startActivity(intent);
    }
}
