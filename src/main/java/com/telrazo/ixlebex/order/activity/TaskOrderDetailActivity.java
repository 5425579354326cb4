/*
 * Hosts TaskOrderDetailFrg under a title built from the "taskOrderNumber" intent extra. When that
 * extra is missing or empty, the generic title "任务详情" (task details) is used instead.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.TaskOrderDetailFrg;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class TaskOrderDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new TaskOrderDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        String taskOrderNumber = getActivity().getIntent().getStringExtra("taskOrderNumber");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (TextUtils.isEmpty(taskOrderNumber)) {
            ft.replace(R.id.title, TitleFragment.build("任务详情", true));
        } else {
            // For example, the number T01 gives the title "任务编号:T01", meaning task number T01.
            String stitle = "任务编号:" + taskOrderNumber;
            ft.replace(R.id.title, TitleFragment.build(stitle, true));
        }

        // The content fragment goes into the same transaction as the title, so both attach on a
        // single commit, before the status bar is set.
        ft.replace(R.id.content, TaskOrderDetailFrg.build());
        ft.commit();
        setStatusBar();
    }
}
