/*
 * Prepares a group's settings screen with a pin-to-top switch and a message-receiving switch.
 * afterView reads either a Group or a group code from the arguments, along with the current user's
 * code. Only when a group code is present does it set the defaults: not pinned, receiving on.
 */
package com.telrazo.ixlebex.group.frg;

import android.os.Bundle;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(com.telrazo.ixlebex.R.layout.frg_group_detail_set)
public class GroupDetailSetFrg extends BaseFragment {
    Group group;
    String groupCode;
    boolean isStick;
    @ViewById
    SwitchButton messageSwitch;
    MyGroup myGroup;
    String userCode;
    @ViewById
    SwitchButton zhiDingSwitch;
    boolean isRecive = true;

    /**
     * This builder stores no "groupCode", so afterView returns before touching the switches, and
     * they keep their layout state.
     */
    public static GroupDetailSetFrg build(Group group) {
        GroupDetailSetFrg setFrg = new GroupDetailSetFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        setFrg.setArguments(bundle);
        return setFrg;
    }

    public static GroupDetailSetFrg build(String groupCode) {
        GroupDetailSetFrg setFrg = new GroupDetailSetFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("groupCode", groupCode);
        setFrg.setArguments(bundle);
        return setFrg;
    }

    @AfterViews
    public void afterView() {
        // getArguments() must be non-null: both builders set it, but a fragment created another
        // way would throw here.
        this.group = (Group) getArguments().getParcelable("group");
        this.groupCode = getArguments().getString("groupCode");
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            this.userCode = userInfo.userCode;
        }
        // Without a group code the switch defaults below are skipped.
        if (this.groupCode == null) {
            return;
        }
        this.isStick = false;
        this.isRecive = true;
        // The pin switch starts unchecked and the message switch follows isRecive, which is true.
        this.zhiDingSwitch.setChecked(false);
        this.messageSwitch.setChecked(this.isRecive);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
