/*
 * Closes the personal certification flow with two choices. One opens car details in registration
 * mode and the other returns to the main screen; both finish the host activity so it is left
 * behind.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.register_personal_certify_success_frg)
public class PersonalCertifyFinishFrg extends BaseFragment {

    public static PersonalCertifyFinishFrg build() {
        return new PersonalCertifyFinishFrg_();
    }

    @AfterViews
    public void afterView() {

    }

    @Click({R.id.rea_goTo})
    public void goToCarCertfiy() {
        Intent intent = CarDetailsActivity.intentBuilder(getActivity());
        // The `isRegister` flag tells `CarDetailsActivity` that it was reached from registration
        // rather than opened normally.
        intent.putExtra("isRegister", true);
        startActivity(intent);
        getActivity().finish();
    }

    @Click({R.id.rea_finish})
    public void back() {
        startActivity(MainActivity.intentBuilder(getActivity()));
        getActivity().finish();
    }
}
