/*
 * Lets the user pick dates under one of two tabs, transTv or completeTv, and returns them to the
 * caller as the activity result. Each tab has its own ChoiceTimeFrg in its own container, lv_time
 * or lv_time2. Switching tabs shows that container, hides the other one and puts a fresh fragment
 * in. The title's confirm button reaches sure() over the Otto bus. sure() asks the selected tab's
 * fragment for an Intent and adds timeQueryType before finishing.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.pub.frg.ChoiceTimeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_car_leader_choice_time)
public class CarLeaderChoiceTimeActivity extends BaseActivity {

    /**
     * frg belongs to the transTv tab and lives in lv_time. frg1 belongs to the completeTv tab and
     * lives in lv_time2. Each is replaced by a new instance when its tab is entered again.
     */
    ChoiceTimeFrg frg;
    ChoiceTimeFrg frg1;

    @ViewById
    TextView transTv;
    @ViewById
    TextView completeTv;
    @ViewById
    View lv_time;
    @ViewById
    View lv_time2;

    public static Intent intentBuilder(Context context) {
        return new CarLeaderChoiceTimeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The screen starts on the transTv tab, so sure() reads frg until the user switches tabs.
        transTv.setSelected(true);
        completeTv.setSelected(false);
        setStatusBar();
        frg = ChoiceTimeFrg.build();
        frg1 = ChoiceTimeFrg.build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("选择日期", true, new TitleFragment.TitleButton("确定")));
        fragmentTransaction.replace(R.id.lv_time, frg);
        fragmentTransaction.replace(R.id.lv_time2, frg1);
        fragmentTransaction.commit();
    }

    @Subscribe
    public void sure(TitleFragment.TitleButton event) {
        // Only the button built in afterView, which has the same name, is handled. Other
        // TitleButton events are ignored.
        if (event.name.equals("确定")) {
            Intent intent = transTv.isSelected() ? frg.complete() : frg1.complete();
            // If complete() returns null, the screen stays open and no result is set.
            if (intent != null) {
                // For example, with completeTv selected this is 2. It is 0 only when neither tab
                // is selected.
                int timeQueryType = transTv.isSelected() ? 1 : completeTv.isSelected() ? 2 : 0;
                intent.putExtra("timeQueryType", timeQueryType);
                getActivity().setResult(RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Click
    public void trans() {
        // Coming from the other tab builds a new fragment, so any dates picked earlier under this
        // tab are dropped.
        if (completeTv.isSelected()) {
            lv_time.setVisibility(View.VISIBLE);
            lv_time2.setVisibility(View.GONE);
            frg = ChoiceTimeFrg.build();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.lv_time, frg);
            fragmentTransaction.commit();
            transTv.setSelected(true);
            completeTv.setSelected(false);
        } else if (!transTv.isSelected()) {
            transTv.setSelected(true);
        }
    }

    @Click
    public void complete() {
        if (transTv.isSelected()) {
            lv_time2.setVisibility(View.VISIBLE);
            lv_time.setVisibility(View.GONE);

            frg1 = ChoiceTimeFrg.build();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.lv_time2, frg1);
            fragmentTransaction.commit();
            completeTv.setSelected(true);
            transTv.setSelected(false);
        } else if (!completeTv.isSelected()) {
            completeTv.setSelected(true);
        }
    }

}
