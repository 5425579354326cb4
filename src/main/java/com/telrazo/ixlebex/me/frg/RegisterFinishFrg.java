/*
 * Screen shown after registration that offers two exits: skip to MainActivity, or go to
 * ChoiceRoleActivity with "isRegister" set to true. Both finish the host activity afterwards.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.activity.ChoiceRoleActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_register_finish)
public class RegisterFinishFrg extends BaseFragment {


    public static RegisterFinishFrg build() {
        // Returns the subclass instance that carries the layout and click wiring.
        return new RegisterFinishFrg_();
    }

    public void afterView() {

    }

    /*点击跳过*/
    @Click
    public void skip() {
        startActivity(MainActivity.intentBuilder(getActivity()));
        getActivity().finish();
    }

    /*点击实名认证*/
    @Click
    public void auth() {
        Intent intent = ChoiceRoleActivity.intentBuilder(getActivity());
        // This flag tells the role screen that it was opened from registration.
        intent.putExtra("isRegister", true);
        startActivity(intent);
        getActivity().finish();
    }
}
