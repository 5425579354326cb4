/*
 * Fragment base that turns off automatic bus registration. Subclasses call openBus to register,
 * and onDestroyView unregisters only if that happened.
 */
package com.telrazo.ixlebex.ylyy;

import com.telrazo.ixlebex.base.BaseFragment;

public class BaseFragWithBus extends BaseFragment {
    protected boolean mIsBusOpen;
    @Override
    public void onDestroyView() {
        if (mIsBusOpen) {
            getBus().unregister(this);
        }
        super.onDestroyView();
    }

    protected void openBus() {
        mIsBusOpen = true;
        getBus().register(this);
    }

    @Override
    protected boolean isRegisterBus() {
        return false;
    }
}
