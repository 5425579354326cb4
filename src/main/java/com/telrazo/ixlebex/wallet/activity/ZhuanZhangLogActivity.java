/*
 * Shows the recent payees list (最近收款人) and drives its multi-select mode from the title bar.
 * afterView installs the title and a ZhuanzhangLogFrg. Two Otto subscribers then share the count
 * field and rebuild the title: titleBtn handles the buttons 编辑 (edit), 取消 (cancel), 全选 (select
 * all) and 反选 (invert), while selectEvent handles single rows being ticked or unticked. Both call
 * frg.getDataCount(), so they rely on afterView having run first.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.ZhuanzhangLogFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ZhuanZhangLogActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new ZhuanZhangLogActivity_.IntentBuilder_(context).get();
    }

    /**
     * Kept so that selectEvent can change the title text in place when the count falls to zero.
     */
    TitleFragment titleFragment;
    ZhuanzhangLogFrg frg;

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        frg = ZhuanzhangLogFrg.build();
        titleFragment = TitleFragment.build("最近收款人", true,
                new TitleFragment.TitleButton("编辑"));
        transaction.replace(R.id.title, titleFragment);
        transaction.replace(R.id.content, frg);
        transaction.commit();
    }

    @Subscribe
    public void titleBtn(TitleFragment.TitleButton btn) {
        // Entering edit mode swaps in a 请选择 (please choose) title with cancel and select-all
        // buttons; count is not changed here.
        if (btn.name.equals("编辑")) {
            titleFragment = TitleFragment.build("请选择",
                    new TitleFragment.TitleButton("取消"),
                    new TitleFragment.TitleButton("全选"));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();
        } else if (btn.name.equals("取消")) {
            // Cancel clears the counter and restores the normal title with its edit button; no
            // call is made on frg.
            count = 0;
            titleFragment = TitleFragment.build("最近收款人", true,
                    new TitleFragment.TitleButton("编辑"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();

        } else if (btn.name.equals("全选")) {
            // Select-all takes the whole row count as the selection size. With an empty list it
            // returns before touching the title.
            count = frg.getDataCount();
            if (count == 0)
                return;
            titleFragment = TitleFragment.build("已选择" + count + "项",
                    new TitleFragment.TitleButton("取消"),
                    new TitleFragment.TitleButton("反选"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();
        } else if (btn.name.equals("反选")) {
            // Invert here only resets the counter and puts back the 请选择 title with select-all.
            count = 0;
            titleFragment = TitleFragment.build("请选择",
                    new TitleFragment.TitleButton("取消"),
                    new TitleFragment.TitleButton("全选"));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();
        }
    }

    /**
     * Number of selected rows. selectEvent moves it by one, and titleBtn sets it to zero or to the
     * full row count; it never goes below zero.
     */
    public int count = 0;

    @Subscribe
    public void selectEvent(ZhuanzhangLogFrg.SelectEvent event) {
        // A removal at zero is clamped, so repeated untick events cannot make the count negative.
        if (event.isAdd) {
            count++;
        } else {
            count--;
            if (count < 0) {
                count = 0;
            }
        }
        // Example with 3 rows: ticking two gives count 2, which takes the middle branch and shows
        // 已选择2项 (2 selected) with select-all. Ticking the third makes count equal 3, so invert
        // replaces select-all. With an empty list and count 0, this first branch also matches.
        if (count == frg.getDataCount()) {

            titleFragment = TitleFragment.build("已选择" + count + "项",
                    new TitleFragment.TitleButton("取消"),
                    new TitleFragment.TitleButton("反选"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();

        } else if (count > 0 && count < frg.getDataCount()) {
            titleFragment = TitleFragment.build("已选择" + count + "项",
                    new TitleFragment.TitleButton("取消"),
                    new TitleFragment.TitleButton("全选"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();
        } else if (count == 0) {
            // At zero only the text of the current title changes; its buttons stay as they were.
            titleFragment.setTitleContent("请选择");
        }

    }


}
