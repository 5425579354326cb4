/*
 * Lists history orders in MyOrderListFrg under a title whose right button toggles between manage
 * and done. It also starts BusinessTipsService and listens on the event bus for three things:
 * title-button taps, selection changes counted in count, and tip texts shown in tipsText. A result
 * with code 119 refreshes the list.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.MyOrderListFrg;
import com.telrazo.ixlebex.sevice.BusinessTipsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_history)
public class HistoryOrderActivity extends BaseActivity
{
    MyOrderListFrg frg;
    TitleFragment titleFragment;
    TitleFragment.TitleButton rightBtn;
    /**
     * Number of currently selected orders as reported by SelectEvent; it never goes below zero.
     */
    public int count;

    @ViewById(R.id.tips_text)
    TextView tipsText;

    @AfterViews
    public void afterView()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        rightBtn = new TitleFragment.TitleButton("编辑");
        setStatusBar();
        frg = MyOrderListFrg.build(1);
        titleFragment = TitleFragment.build("历史运单", true, new TitleFragment.TitleButton("管理"));
        transaction.replace(R.id.title, titleFragment);
        transaction.replace(R.id.content, frg);
        transaction.commit();
        // Starting the tips service is what eventually produces the TipsResult events handled in
        // tipEvent.
        startService(new Intent(getActivity(), BusinessTipsService.class));
    }

    @Subscribe
    public void titleBtn(final TitleFragment.TitleButton btn)
    {
        // The mode is encoded only in the button label. Tapping "管理" swaps in a title with "完成",
        // and tapping "完成" swaps it back; any other label is ignored.
        if (btn.name.equals("管理"))
        {
            // Records an analytics event each time manage mode is entered.
            MobclickAgent.onEventValue(getActivity(), "030501", null, 1);
            titleFragment = TitleFragment.build("历史运单", true, new TitleFragment.TitleButton("完成"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();
        } else if (btn.name.equals("完成"))
        {
            titleFragment = TitleFragment.build("历史运单", true, new TitleFragment.TitleButton("管理"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.title, titleFragment);
            transaction.commit();
        }
    }

    @Subscribe
    public void selectEvent(MyOrderListFrg.SelectEvent event)
    {
        // Increments on add and decrements on remove, clamped at zero. For example, two adds then
        // three removes gives 2, 1, 0, and the third remove stays at 0.
        if (event.isAdd)
            count++;
        else
        {
            count--;
            if (count < 0)
                count = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when both the request and result codes are 119 and the list
        // fragment exists.
        if (requestCode == 119 && resultCode == 119 && frg != null)
        {
            frg.refreshList();
        }
    }

    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult result)
    {
        // A null result or an empty text hides the banner rather than showing a blank one.
        if(result!=null&& !TextUtils.isEmpty(result.result)){
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(result.result);
        }else{
            tipsText.setVisibility(View.GONE);
        }
    }

    public static Intent intentBuilder(Context context) {
        return new HistoryOrderActivity_.IntentBuilder_(context).get();
    }

}
