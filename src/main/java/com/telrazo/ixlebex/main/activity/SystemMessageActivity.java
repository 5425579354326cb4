/*
 * Shows SystemMessageFrg below a title bar whose buttons switch between normal and selection
 * modes, and keeps a running count of checked items. titleBtn handles title button events by
 * replacing the title fragment. selectEvent adjusts count from item check events and rebuilds the
 * title against frg.getDataCount(). afterView must run before either handler, because both use frg
 * and titleFragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.item.SystemMessageItem;
import com.telrazo.ixlebex.me.frg.SystemMessageFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SystemMessageActivity extends BaseActivity {

  public static Intent intentBuilder(Context context) {
    return new SystemMessageActivity_.IntentBuilder_(context).get();
  }

  @AfterViews
  public void afterView() {
    rightBtn = new TitleFragment.TitleButton("管理");
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    titleFragment = TitleFragment.build("运单助手", true, rightBtn);
    frg = SystemMessageFrg.build();
    transaction.replace(R.id.title, titleFragment);
    transaction.replace(com.ralmetra.R.id.content, frg);
    transaction.commit();
    setStatusBar();
  }

  TitleFragment.TitleButton rightBtn;
  TitleFragment titleFragment;
  SystemMessageFrg frg;
  /**
   * Number of checked items: reset to 0 by the cancel and invert buttons, set to the total by
   * select-all, and kept from going below 0.
   */
  public int count;

  /**
   * Dispatches on the button name. Manage enters selection mode, cancel restores the normal title
   * and clears count, select-all selects every item, and invert returns to an empty selection.
   */
  @Subscribe public void titleBtn(TitleFragment.TitleButton event) {

    if (event.name.equals("管理")) {
      titleFragment =
          TitleFragment.build("请选择", new TitleFragment.TitleButton("取消"), new TitleFragment.TitleButton("全选"));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, titleFragment);
      transaction.commit();
    } else if (event.name.equals("取消")) {
      titleFragment = TitleFragment.build("运单助手", true, new TitleFragment.TitleButton("管理"));
      count = 0;
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, titleFragment);
      transaction.commit();
    } else if (event.name.equals("全选")) {
      // Takes the total from the fragment; for example, 12 items give the title "已选择12项" with an
      // invert button.
      int dataCount = frg.getDataCount();
      count = dataCount;
      titleFragment = TitleFragment.build("已选择" + dataCount + "项",
          new TitleFragment.TitleButton("取消"), new TitleFragment.TitleButton("反选"));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, titleFragment);
      transaction.commit();
    } else if (event.name.equals("反选")) {
      count = 0;
      titleFragment =
          TitleFragment.build("请选择", new TitleFragment.TitleButton("取消"), new TitleFragment.TitleButton("全选"));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, titleFragment);
      transaction.commit();
    }
  }

  @Subscribe public void selectEvent(SystemMessageItem.CheckEvent event) {
    if (event.isSelect) {
      count++;
    } else {
      count--;
      // Clamped so extra uncheck events cannot push the count negative.
      if (count < 0) {
        count = 0;
      }
    }

    // All checked offers the invert button, some checked shows the count with select-all, and none
    // only changes the existing title's text. Example: with 5 items and count 3, the title becomes
    // "已选择3项".
    if (count == frg.getDataCount()) {
      titleFragment =
          TitleFragment.build("请选择", new TitleFragment.TitleButton("取消"), new TitleFragment.TitleButton("反选"));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, titleFragment);
      transaction.commit();
    } else if (count > 0 && count < frg.getDataCount()) {
      titleFragment = TitleFragment.build("已选择" + count + "项", new TitleFragment.TitleButton("取消"),
          new TitleFragment.TitleButton("全选"));
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, titleFragment);
      transaction.commit();
    } else if (count == 0) {
      titleFragment.setTitleContent("请选择");
    }
  }
}
