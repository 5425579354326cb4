/*
 * Shows the write-review screen, with a title fragment above a WriteCommentToGroupFrg. afterView
 * reads the group and a state flag from the intent; state 2 adds a right title button labelled 修改,
 * and any other value leaves it out. The fragment later posts TitleEvent to switch the title
 * between an edit heading with no button and the original heading with the button.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.group.frg.WriteCommentToGroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class WriteCommentToGroupActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new WriteCommentToGroupActivity_.IntentBuilder_(context).get();
    }


    TitleFragment.TitleButton rightBtn;

    int state;

    MyGroup myGroup;


    @AfterViews
    public void afterView() {

        FragmentManager fm;
        FragmentTransaction ft;

        // myGroup and state come from the intent; state defaults to 0 when absent.
        myGroup = getIntent().getParcelableExtra("myGroup");
        state = getIntent().getIntExtra("state", 0);

        frg = WriteCommentToGroupFrg.build();

        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        if (state == 2) {
            ft.replace(R.id.title, TitleFragment.build("写评价", true, new TitleFragment.TitleButton("修改")));
        } else {
            ft.replace(R.id.title, TitleFragment.build("写评价", true));
        }

        // The content container id comes from the com.ralmetra R class, not from this package's R.
        ft.replace(com.ralmetra.R.id.content, frg);

        ft.commit();

    }

    WriteCommentToGroupFrg frg;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, and asks subscribers
        // through the bus to recompute image widths.
        getBus().post(new PublishThemeActivity.CalculateImageWidthEvent());
    }

    @Subscribe
    public void titleEvent(WriteCommentToGroupFrg.TitleEvent event) {

        FragmentManager fm;
        FragmentTransaction ft;

        // While editing, the title drops the button; leaving edit mode restores the same title
        // that afterView builds for state 2.
        if (event.isEdit) {
            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();

            ft.replace(R.id.title, TitleFragment.build("修改评价", true));

            ft.commit();
        } else {

            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();

            ft.replace(R.id.title, TitleFragment.build("写评价", true, new TitleFragment.TitleButton("修改")));

            ft.commit();

        }
    }

}
