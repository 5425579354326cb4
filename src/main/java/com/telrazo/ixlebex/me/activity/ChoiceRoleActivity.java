/*
 * Hosts ChoiceRoleFrg under a title bar. During registration, back goes to MainActivity instead of
 * using the base class's handling.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.frg.ChoiceRoleFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ChoiceRoleActivity extends BaseActivity {

    /**
     * Read from the "isRegister" extra after setStatusBar; it is false when the extra is missing.
     */
    boolean isRegister;

    public static Intent intentBuilder(Context context) {
        // Builds the Intent for the AndroidAnnotations-generated ChoiceRoleActivity_, the class
        // that must be started.
        return new ChoiceRoleActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("选择认证角色", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, ChoiceRoleFrg.build());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this screen finishes, so the user lands on MainActivity
        // rather than on whatever launched this screen.
        if (isRegister) {
            startActivity(MainActivity.intentBuilder(getActivity()));
            getActivity().finish();
        } else {
            super.onBackPressed();
        }
    }

}
