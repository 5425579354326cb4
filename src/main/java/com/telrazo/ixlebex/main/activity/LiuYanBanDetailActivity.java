/*
 * Shows one message-board entry with a 分享 title button and a detail fragment chosen by theme ID.
 * On back, it copies discussion and vote counts from the fragment's item into its info, returns
 * that info with result 911, and finishes with a slide animation. Down touches that
 * isShouldHideInput accepts hide the keyboard.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.LiuYanBanDetailNewFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.LiuYanInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class LiuYanBanDetailActivity extends BaseActivity {
    int themeID;
    LiuYanBanDetailNewFrg  frg;


    public static Intent intentBuilder(Context context){
        return new LiuYanBanDetailActivity_.IntentBuilder_(context).get();
    }
    @AfterViews
    public void afterView(){
        LiuYanInfo liuYanDetail = getIntent().getParcelableExtra("liuYanDetail");
        // A LiuYanInfo extra overrides the themeID extra. If its themeID text fails to parse, as
        // "abc" or null does, themeID becomes 0 rather than keeping the int extra.
        themeID = getIntent().getIntExtra("themeID",0);
        if (liuYanDetail != null) {
            try{
                themeID=Integer.parseInt(liuYanDetail.themeID);
            }catch (Exception e){
                themeID=0;
            }
        }
        TitleFragment.TitleButton rightBtn = new TitleFragment.TitleButton("分享");
        frg =LiuYanBanDetailNewFrg.build(themeID);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title,  TitleFragment.build("详情",true,rightBtn));
        ft.replace(com.ralmetra.R.id.content,frg);
        ft.commit();

    }
    @Override
    public void onBackPressed() {
        // Result 911 is set only when both frg.info and frg.item.info exist; otherwise the screen
        // closes without setting a result.
        if (frg != null&&frg.info!=null) {
            if(frg.item.info!=null) {
                frg.info.discussCount = frg.item.info.discussCount;
                frg.info.upOrDown = frg.item.info.upOrDown;
                frg.info.upCount = frg.item.info.upCount;
                frg.info.downCount = frg.item.info.downCount;
                Intent intent = new Intent();
                intent.putExtra("LiuYanInfo", frg.info);
                getActivity().setResult(911, intent);
            }
        }
        // overridePendingTransition comes right after finish, which is where it applies to the
        // closing transition.
        getActivity().finish();
        //加上动画效果
        getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
    //解决: 当输入法显示时,去处理事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                // Unlike the group chat screen, no bus event is posted after hiding here.
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService("input_method");
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
