/*
 * Bottom navigation bar with four tabs that switches which content fragment is visible. A tab
 * click, or an AdEvent from the bus, goes through select: grayOther first updates the tab
 * highlight and icon animations, then one fragment is shown and the rest hidden in a single
 * transaction, and the index is kept in pos. The content fragments are not created here; afterView
 * looks them up by tag, so they must already be added under those tags. Logged in, the four TAGS
 * fragments are used; logged out, only SoruceFrg and LoginFrg.
 */
package com.telrazo.ixlebex.base.frg;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.community.CommunityFrg;
import com.telrazo.ixlebex.event.AdEvent;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.List;

public class NavBarFrg extends BaseFragment {

    /**
     * Tags of the logged-in content fragments; the index in this array is the tab index that
     * select takes.
     */
    public static String[] TAGS = {"SoruceFrg", "OrderFrg", "GroupFrg", "MeFrg"};

    public BaseFragment[] fragment;
    public BaseFragment[] unLoginFrg;
    public boolean isLogin = false;
    public View[] items;
    BadgeView[] badgeViews;

    /**
     * Stores the starting tab as "pos" and the login state as "isLogin"; onViewCreated reads pos
     * back and afterView reads isLogin.
     */
    public static NavBarFrg builder(int pos, boolean isLogin) {
        NavBarFrg_ fragment = new NavBarFrg_();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putBoolean("isLogin", isLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getCurrentPos() {
        return pos;
    }

    /**
     * 当前页面索引,默认为0
     */
    private int pos = 0;

    /**
     * ids, items and animationDrawables are filled in the same order (tab1 with iv1, orderLayout
     * with iv2, tab2 with iv3, tab4 with iv4), so one index names the same tab in all three, which
     * grayOther relies on. Each icon background is cast to AnimationDrawable, so the layout must
     * give iv1 to iv4 animation backgrounds.
     */
    void afterView() {


        isLogin = getArguments().getBoolean("isLogin");
        if (isLogin) {
            // Every tag in TAGS must already be in the fragment manager, because select calls
            // getTag on each entry.
            fragment = new BaseFragment[4];
            for (int i = 0; i < TAGS.length; i++) {
                fragment[i] = (BaseFragment) getFragmentManager().findFragmentByTag(TAGS[i]);
            }
        } else {
            unLoginFrg = new BaseFragment[2];
            unLoginFrg[0] = (BaseFragment) getFragmentManager().findFragmentByTag("SoruceFrg");
            unLoginFrg[1] = (BaseFragment) getFragmentManager().findFragmentByTag("LoginFrg");
        }
        ids = new int[]{R.id.tab1, R.id.orderLayout, R.id.tab2, R.id.tab4};
        items = new View[4];
        items[0] = tab1;
        items[1] = orderView;
        items[2] = tab2;
        items[3] = tab4;

        AnimationDrawable animationDrawable1 = (AnimationDrawable) iv1.getBackground();

        AnimationDrawable animationDrawable2 = (AnimationDrawable) iv2.getBackground();

        AnimationDrawable animationDrawable3 = (AnimationDrawable) iv3.getBackground();
        AnimationDrawable animationDrawable4 = (AnimationDrawable) iv4.getBackground();
        animationDrawables = new ArrayList<>();
        animationDrawables.add(animationDrawable1);
        animationDrawables.add(animationDrawable2);
        animationDrawables.add(animationDrawable3);
        animationDrawables.add(animationDrawable4);
        select(pos);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    View tab1, tab2, tab4, orderView;
    ImageView iv1, iv2, iv3, iv4;

    private int[] ids;

    List<AnimationDrawable> animationDrawables;

    /**
     * For index 2, id is R.id.tab2, so items[2] is selected and its animation starts while
     * animations 0, 1 and 3 go back to frame 0 and stop. A tab that is already selected is left
     * alone, so tapping it again does not restart its animation.
     */
    private void grayOther(int index) {

        int id = ids[index];

        for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
            View item = items[i];
            if (item.getId() == id) {
                if (!items[i].isSelected()) {
                    items[i].setSelected(true);
                    animationDrawables.get(i).setVisible(true, false);
                    animationDrawables.get(i).start();
                }
            } else {
                animationDrawables.get(i).selectDrawable(0);
                animationDrawables.get(i).setVisible(true, true);
                animationDrawables.get(i).stop();
                items[i].setSelected(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // pos is read here, before afterView runs from the subclass's view callback, so
        // select(pos) there uses the argument value; without arguments it stays 0.
        Bundle bun = getArguments();
        if (bun != null)
            pos = bun.getInt("pos");

        // One badge per tab on the root view; only the last is given a fixed 3dp by 3dp size.
        badgeViews = new BadgeView[4];
        for (int i = 0; i < badgeViews.length; i++) {
            badgeViews[i] = new BadgeView(getActivity(), view);

            if (i == (badgeViews.length - 1)) {
                badgeViews[i].setBackgroundResource(R.drawable.pic_newsbj);
                badgeViews[i].setHeight(DimenTool.dip2px(getActivity(), 3));
                badgeViews[i].setWidth(DimenTool.dip2px(getActivity(), 3));
            } else {
                badgeViews[i].setBackgroundResource(R.drawable.pic_newsbj);
            }
            badgeViews[i].setTextSize(10);
        }
    }

    /**
     * Switches to the event's tab and posts a SelectArroundEvent; unlike a click it does not call
     * tabClickListener.
     */
    @Subscribe
    public void adEvent(AdEvent adEvent) {
        select(adEvent.index);
        getBus().post(new CommunityFrg.SelectArroundEvent(true));
    }

    /**
     * Carries a count for a tab index; this class neither posts nor handles it.
     */
    public static class CountUpdateEvent {

        public int count = 0;
        public int index = 0;

        public CountUpdateEvent(int index, int count) {
            this.index = index;
            this.count = count;
        }
    }

    /**
     * Each tab handler switches the tab, passes its index to the listener when one is set, and
     * logs an analytics event with a fixed id.
     */
    void tab1() {
        select(0);
        if (tabClickListener != null) {
            tabClickListener.tabClickListener(0);
        }
        MobclickAgent.onEventValue(getActivity(), "01", null, 1);
    }

    void orderLayout() {
        MobclickAgent.onEventValue(getActivity(), "03", null, 1);
        select(1);
        if (tabClickListener != null) {
            tabClickListener.tabClickListener(1);
        }
    }

    void tab2() {
        select(2);
        if (tabClickListener != null) {
            tabClickListener.tabClickListener(2);
        }
        MobclickAgent.onEventValue(getActivity(), "04", null, 1);
    }

    void tab4() {
        MobclickAgent.onEventValue(getActivity(), "06", null, 1);
        staticsEvent("我的", "", "100400001.0", "pv", "plt_user_behavior");
        select(3);
        if (tabClickListener != null) {
            tabClickListener.tabClickListener(3);
        }
    }


    TabClickListener tabClickListener;

    public void setTabListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface TabClickListener {
        void tabClickListener(int pos);
    }

    /**
     * Logged in, the fragment whose tag equals TAGS[pos] is shown and the other three are hidden.
     * Logged out, pos 0 shows SoruceFrg and any other pos shows LoginFrg. commitAllowingStateLoss
     * lets this run after the activity has saved its state, though such a change may not be
     * restored.
     */
    public void select(int pos) {
        grayOther(pos);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (isLogin) {
            for (int i = 0; i < fragment.length; i++) {
                if (fragment[i].getTag().equals(TAGS[pos])) {
                    fragmentTransaction.show(fragment[i]);
                } else {
                    fragmentTransaction.hide(fragment[i]);
                }
            }
        } else {
            if (pos == 0) {
                fragmentTransaction.show(unLoginFrg[0]);
                fragmentTransaction.hide(unLoginFrg[1]);
            } else {
                fragmentTransaction.show(unLoginFrg[1]);
                fragmentTransaction.hide(unLoginFrg[0]);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        // Stored only after the commit; getCurrentPos returns this value.
        NavBarFrg.this.pos = pos;
    }

    public static class GoToTopEvent {

    }
}
