/*
 * Screen for editing the user's drivers. It hides the layout's title container and places
 * EditMyDriverFrg in the content container in a single transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.EditMyDriverFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.edit_my_driver_layout)
public class EditMyDriverActivity extends BaseActivity {
    public static Intent intentBuilder(Context c) {
        return EditMyDriverActivity_.intent(c).get();
    }

    @ViewById(R.id.title)
    FrameLayout title;

    @AfterViews
    public void afterView() {
        // GONE rather than INVISIBLE, so the hidden title container takes no layout space.
        title.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, EditMyDriverFrg.build());
        ft.commit();
    }
}
