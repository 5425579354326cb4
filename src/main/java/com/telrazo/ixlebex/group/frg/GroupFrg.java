/*
 * Hosts the group chat list as a child fragment, with entry points to the user's group list and
 * back. afterView hides the status and search views and puts a new GroupChatFrg into R.id.content.
 * When the fragment is shown or hidden, it posts a HideEvent on the bus so other components can
 * react. Results from the group list screen decide whether result code 321 is passed on to the
 * hosting activity.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.MyGroupListActivity;
import com.telrazo.ixlebex.pub.frg.GroupChatFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_group)
public class GroupFrg extends BaseFragment {
    public static String tag = "GroupFrg";
    GroupChatFrg frg;
    @ViewById
    LinearLayout parentLayout;
    TitleFragment.TitleButton rightBtn;
    @ViewById
    RelativeLayout searchLayout;
    @ViewById
    View statusView;

    public static GroupFrg build() {
        return new GroupFrg_();
    }

    @AfterViews
    public void afterView() {
        this.statusView.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.GONE);
        // The title button is created with its label and kept in rightBtn. Nothing in this class
        // adds or posts it.
        this.rightBtn = new TitleFragment.TitleButton("物流圈");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        this.frg = GroupChatFrg.build();
        // replace swaps out whatever is in the container, so each afterView run installs a fresh
        // GroupChatFrg.
        transaction.replace(R.id.content, this.frg);
        transaction.commit();
    }

    @Click
    public void wuliuquan() {
        // Logs an analytics event with value 1 before opening the group list with request code
        // 119.
        MobclickAgent.onEventValue(getActivity(), "0405", null, 1);
        startActivityForResult(MyGroupListActivity.intentBuilder(getActivity()), 119);
    }

    @Click
    public void back() {
        getActivity().finish();
    }

    public class HideEvent {
        public boolean hidden;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The event is posted before super runs, carrying true when the fragment becomes hidden
        // and false when it is shown.
        HideEvent event = new HideEvent();
        event.hidden = hidden;
        getBus().post(event);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 119 request that returns 119 ends here. Any other pair with result 321 is passed up:
        // for example, request 119 with result 321 calls setResult(321).
        if (requestCode == 119 && resultCode == 119) {
            return;
        }
        if (resultCode == 321) {
            getActivity().setResult(321);
        }
    }
}
