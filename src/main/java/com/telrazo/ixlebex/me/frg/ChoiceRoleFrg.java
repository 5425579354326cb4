/*
 * Lets the user pick between the driver and car leader certification paths and opens the matching
 * activity. afterView reads three extras from the host activity's intent. The two click handlers,
 * bound by AndroidAnnotations to the views whose ids match their method names, then choose a
 * target from isRegister and isFirstCertify and forward either isRegister or the existing
 * certification data.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.DriverCertifyUser;
import com.telrazo.ixlebex.me.activity.CarLeaderFirstOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.DriverOcrEditCertifyAct;
import com.telrazo.ixlebex.me.activity.DriverOcrFirstCertifyStep1Act;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_choice_role)
public class ChoiceRoleFrg extends BaseFragment {

    boolean isRegister;
    boolean isFirstCertify;
    DriverCertifyUser driverCertifyUser;

    public static ChoiceRoleFrg build() {
        return new ChoiceRoleFrg_();
    }

    @AfterViews
    public void afterView() {
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        isFirstCertify = getActivity().getIntent().getBooleanExtra("isFirstCertify", false);
        // May be null when the caller passed no certification; the edit paths then start without
        // the certify extra.
        driverCertifyUser = (DriverCertifyUser) getActivity().getIntent().getParcelableExtra("driverCertifyUser");
    }

    @Click
    public void driver() {
        if (isRegister) {//注册身份认证
            Intent intent = new Intent(getActivity(), DriverOcrFirstCertifyStep1Act.class);
            intent.putExtra("isRegister", isRegister);
            startActivity(intent);
        } else {
            // Reached only when isRegister is false, so the extra forwarded here is false as well.
            if (isFirstCertify) {//初次认证
                Intent intent = new Intent(getActivity(), DriverOcrFirstCertifyStep1Act.class);
                intent.putExtra("isRegister", isRegister);
                startActivity(intent);
            } else {
                // Editing an existing certification opens the edit activity instead of the first
                // step.
                Intent intent = new Intent(getActivity(), DriverOcrEditCertifyAct.class);
                if(driverCertifyUser!=null) {
                    intent.putExtra("certify", driverCertifyUser);
                }
                startActivity(intent);
            }
        }
    }

    @Click
    public void leader() {
        // Both branches open the same activity and differ only in the extra passed: isRegister for
        // a new certification, or certify for an edit.
        if (isFirstCertify || isRegister) {//注册身份认证或者初次认证
            Intent intent = new Intent(getActivity(), CarLeaderFirstOcrCertifyAct.class);
            intent.putExtra("isRegister", isRegister);
            startActivity(intent);
        } else {//修改资料认证
            Intent intent = new Intent(getActivity(), CarLeaderFirstOcrCertifyAct.class);
            if(driverCertifyUser!=null) {
                intent.putExtra("certify", driverCertifyUser);
            }
            startActivity(intent);
        }
    }
}
