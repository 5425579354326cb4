/*
 * Hosts the find list fragment under a title bar that has a "报名信息" button. Pressing that button
 * opens the application list screen.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_yard_find)
public class YlyyFindListActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return YlyyFindListActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("找货信息", true, new TitleFragment.TitleButton("报名信息")));
        transaction.replace(R.id.content, YlyyFindListFragment.build());
        transaction.commit();
        setStatusBar();
    }

    /**
     * The title button's click comes as a bus event and is matched by its label, which must equal
     * the label passed to TitleButton in afterView.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton button) {
        if (button.name.equals("报名信息")) {
            startActivity(YlyySignListActivity.intentBuilder(getActivity()));
        }
    }
}
