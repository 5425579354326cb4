/*
 * Shows a swipeable pager of goods-detail pages built from whichever list the launching intent
 * carries, and tracks the code of the visible page in curcode. aferView reads the extras, builds
 * MyAdapter and installs a page listener that keeps curcode current; transpondEvent and
 * updateGoodsInfoDetail both depend on that value. A swipe hint appears when there is more than
 * one page, and a tap or the first page change dismisses it for good through the "tip" flag in the
 * "soure_detail" preferences. Refreshed details replace the current zhongList entry and are stored
 * in the intent as "resultzhong", which shareEvent later reads.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SourcePop;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.source.frg.GoodsDetailV4Frg;
import com.telrazo.ixlebex.utl.ActivityFinish;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_source_detail2)
public class SourceDetailActivity2 extends BaseActivity {

  /**
   * Single code used when no list is passed; MyAdapter counts exactly one page for it whenever
   * zhongList is null.
   */
  private String stockcode;

  private List<String> codeList;

  private List<String> channelStockCodes;

  /**
   * Paired with codeList by position in MyAdapter.getItem.
   */
  List<MyGoods> myGoodsList;

  int index;

  public boolean isTuijian;
  @ViewById ViewPager viewPager;
  public List<GoodsInfoResultZhong> zhongList;

  private MyAdapter adapter;

  /**
   * Mirrors the stored "tip" flag: true until the hint is dismissed by a tap or a page change.
   */
  private boolean first;
  /**
   * Code of the page on screen, set in aferView and onPageSelected; read by transpondEvent and
   * updateGoodsInfoDetail.
   */
  String curcode;

  @ViewById ImageView tipImg;

  private ActivityFinish activityFinish;

  public static Intent intentBuilder(Context context) {
    return new SourceDetailActivity2_.IntentBuilder_(context).get();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    activityFinish = new ActivityFinish(this);
    // The registration made here is undone in onDestroy.
    activityFinish.registBroad(ActivityFinish.FINISH_ACTIVITY);

    isTuijian = getIntent().getBooleanExtra("isTuijian", false);

  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      // getIntent() keeps returning the original launch intent, so the new intent's "type" is
      // copied into it under "payType" for code that reads the current intent.
      getActivity().getIntent().putExtra("payType", intent.getStringExtra("type"));
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    activityFinish.unregistBroad();
  }

  @AfterViews
  void aferView() {
    // The right title button is tagged "message".
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.title, TitleFragment.build("查看详情", true,
            new TitleFragment.TitleButton(R.drawable.nav_more, "message")))
        .commit();
    setStatusBar();

    zhongList = getActivity().getIntent().getParcelableArrayListExtra("zhongList");

    stockcode = getActivity().getIntent().getStringExtra("stockcode");

    codeList = getActivity().getIntent().getStringArrayListExtra("codeList");
    channelStockCodes = getActivity().getIntent().getStringArrayListExtra("channelStockCodes");
    myGoodsList = getActivity().getIntent().getParcelableArrayListExtra("myGoodsList");
    // Starting page, defaulting to 0 when the extra is absent.
    int index = getActivity().getIntent().getIntExtra("index", 0);
    adapter = new MyAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(index, true);

    final UserInfo userInfo = getUserInfo();
    // Captured once, so the page listener below keeps using this value even if the lists change
    // later.
    final int count = adapter.getCount();
    SharedPreferences sharedPreferences =
        getSharedPreferences("soure_detail", Context.MODE_PRIVATE);
    first = sharedPreferences.getBoolean("tip", true);
    if (count > 1 && first) {
      tipImg.setVisibility(View.VISIBLE);
      tipImg.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          tipImg.setVisibility(View.GONE);

          SharedPreferences sharedPreferences =
              getSharedPreferences("soure_detail", Context.MODE_PRIVATE);
          // commit() writes synchronously; the page listener writes the same key with apply().
          sharedPreferences.edit().putBoolean("tip", false).commit();
          first = false;
        }
      });
    }
    // Precedence is codeList, then zhongList, then stockcode. Example: codeList ["A","B"] and
    // index 1 give curcode "B".
    if (codeList != null && codeList.size() > 0) {
      curcode = codeList.get(index);
    } else {
      if (zhongList != null && zhongList.size() > 0) {
        curcode = zhongList.get(index).goodsInfo.stockcode;
      } else {
        curcode = stockcode;
      }
    }
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {

        // A swipe dismisses the hint the same way a tap on it does.
        if (count > 1 && first) {
          tipImg.setVisibility(View.GONE);

          SharedPreferences sharedPreferences =
              getSharedPreferences("soure_detail", Context.MODE_PRIVATE);
          sharedPreferences.edit().putBoolean("tip", false).apply();
          first = false;
        }

        // Edge toasts appear only with three or more pages. For example, with count 3, position 0
        // gives the first-page toast and position 2 the last-page toast; with count 2 neither is
        // shown.
        if (position == 0 && count > 2) {
          toastInfo("已是第一页");
        } else if (position == count - 1 && count > 2) {
          toastInfo("已是最后一页");
        }

        // Marks the shown goods as read for this user in the recommended-goods store; this path
        // reads codeList by the same position.
        if (isTuijian) {
          TuijianGoodsDBHelper.getDaoSession(getActivity())
              .getTuijianGoodsDao()
              .read(userInfo.userCode, codeList.get(position));
        }
        // Same precedence as the initial choice, except that the zhongList branch here does not
        // check for an empty list.
        if (codeList != null && codeList.size() > 0) {
          curcode = codeList.get(position);
        } else if (zhongList != null) {
          curcode = zhongList.get(position).goodsInfo.stockcode;
        } else {
          curcode = stockcode;
        }
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private class MyAdapter extends FragmentPagerAdapter {

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Precedence is zhongList size, then 1 for a lone stockcode, then codeList size, else 0. If
     * both stockcode and codeList are passed without zhongList, only one page is counted.
     */
    @Override public int getCount() {
      if (zhongList != null) {
        return zhongList.size();
      } else if (stockcode != null) {
        return 1;
      } else if(codeList!=null){
        return codeList.size();
      }else{
        return 0;
      }
    }

    @Override public Fragment getItem(int position) {
      // Read again each time a page fragment is built.
      boolean isFromTalkItem = getIntent().getBooleanExtra("isFromTalkItem", false);
      // Order is zhongList, then myGoodsList, then channelStockCodes, each paired with codeList by
      // the same position, else codeList alone, or the lone stockcode without codeList. Paired
      // lists must be at least as long as the page count.
      if (zhongList != null) {
        return GoodsDetailV4Frg.build(zhongList.get(position).goodsInfo.stockcode, isFromTalkItem);
      }
      if(myGoodsList != null){
        return GoodsDetailV4Frg.build(codeList.get(position) , myGoodsList.get(position));
      }
      if (channelStockCodes != null) {
        return GoodsDetailV4Frg.build(codeList.get(position), channelStockCodes.get(position));
      }
      if (codeList == null) {
        return GoodsDetailV4Frg.build(stockcode, isFromTalkItem);
      }
      return GoodsDetailV4Frg.build(codeList.get(position), isFromTalkItem);
    }

    @Override public int getItemPosition(Object object) {
      // Keeps the default, so existing page fragments are not rebuilt when the adapter is notified
      // of a change.
      return super.getItemPosition(object);
    }
  }

  @Override public void backgroundAlpha(float bgAlpha) {
    // Dims or restores the whole window through its alpha: 0.5 while the share popup shows, 1 once
    // it is dismissed.
    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
    lp.alpha = bgAlpha; // 0.0-1.0
    getActivity().getWindow().setAttributes(lp);
  }

  PopupWindow sharePop;
  GoodsInfo goodsInfo;

  @Subscribe public void shareEvent(SourcePop.ShareEvent event) {
    // Sharing needs a "resultzhong" extra; without one the event is ignored.
    shareZhong = getIntent().getParcelableExtra("resultzhong");
    if (shareZhong == null) {
      return;
    }
    goodsInfo = shareZhong.goodsInfo;
    if (sharePop == null) {

      // The popup is built once and then reused; each later event only dims the window again and
      // reshows it at the bottom.
      sharePop = new PopupWindow(SharePop.build(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      //背景颜色
      ColorDrawable dw = new ColorDrawable(0x00000000);
      sharePop.setBackgroundDrawable(dw);
      sharePop.setFocusable(true);
      backgroundAlpha(0.5f);
      sharePop.setFocusable(true);

      sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
          // Every dismissal restores full window brightness.
          backgroundAlpha(1f);
        }
      });
      sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
      sharePop.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);
    } else {
      backgroundAlpha(0.5f); //0.0-1.0
      sharePop.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * 转发
   */
  @Subscribe
  public void transpondEvent(SourcePop.TranspondEvent event) {
    // Wraps curcode in a GoodsInfo serialized to JSON as a type 8194 Message, then hands it to
    // SelectGroupActivity.
    GoodsInfo data = new GoodsInfo();
    data.stockcode = curcode;
    Intent intent = SelectGroupActivity.intentBuilder(getActivity());
    Message msg = new Message();
    msg.type = 8194;
    msg.content = new Gson().toJson(data);
    intent.putExtra("message",msg);
    startActivity(intent);
  }

  GoodsInfoResultZhong shareZhong;

  @Subscribe public void hideShareEvent(SharePop.ShareHideEvent event) {
    // Dismisses the popup only while it is showing, so repeated hide events do nothing.
    if (sharePop != null && sharePop.isShowing()) {
      sharePop.dismiss();
    }
  }

  String mStockcode;
@Subscribe
  public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event){
    GoodsInfoResultZhong goodsInfoDetail = event.goodsInfoDetail;//货源资料
    String stockcode = event.stockcode;//货源的编号
  // The event is ignored unless the refresh succeeded, carries a code and matches curcode.
  if(!event.isSuccess){return;}
  if(stockcode == null){return;}
  if(curcode != null && stockcode.equals(curcode)){
    // Only the zhongList mode is updated. The entry at the current pager position is replaced,
    // result code 615 is set, and the intent's "resultzhong" is overwritten so the next share uses
    // the fresh details.
    if(zhongList != null){
      zhongList.set(viewPager.getCurrentItem(),goodsInfoDetail);
      getActivity().setResult(615);
      getActivity().getIntent().putExtra("resultzhong", goodsInfoDetail);
    }
  }
}
}
