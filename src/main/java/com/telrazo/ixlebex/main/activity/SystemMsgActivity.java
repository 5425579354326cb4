/*
 * Shows either system messages or activity broadcasts, chosen by the int extra "type", in a
 * content fragment under a title bar that also serves as a selection toolbar. Title-button presses
 * and row-selection changes arrive as Otto bus events. titleBtn and selectEvent swap the title
 * fragment between browse mode ("编辑"), selection mode ("取消" plus "全选" or "反选") and a count label,
 * keeping count in step. Both handlers read the row total from frg.getDataCount, so they depend on
 * frg having been built in afterView.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.group.frg.SystemMsgFrg;
import com.telrazo.ixlebex.item.SystemMsgItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(com.telrazo.ixlebex.R.layout.group_main)
public class SystemMsgActivity extends BaseActivity {

    @AfterViews
    void afterView(){
        // Without a "type" extra the value is 0. Only Talk.SYSTEM_MSG_TYPE and Talk.ACTIVITY_MSG
        // install fragments, so any other value leaves the title and content areas empty.
        msgType = getActivity().getIntent().getIntExtra("type",0);
        frg = SystemMsgFrg.build();
        if(msgType == Talk.SYSTEM_MSG_TYPE){
            titleFragment = TitleFragment.build("系统消息",true,new TitleFragment.TitleButton("编辑"));
            getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, titleFragment).replace(com.ralmetra.R.id.content, frg).commit();

        }else if(msgType == Talk.ACTIVITY_MSG){
            titleFragment = TitleFragment.build("活动广播",true,new TitleFragment.TitleButton("编辑"));
            getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, titleFragment).replace(com.ralmetra.R.id.content, frg).commit();
        }
        setStatusBar();
    }

    /**
     * Returns an intent with no extras, so callers must add "type" themselves to get either page.
     */
    public static Intent intentBuilder(Context context){
        return SystemMsgActivity_.intent(context).get();
    }
    int msgType;
    SystemMsgFrg frg;
    TitleFragment.TitleButton rightBtn;
    TitleFragment titleFragment;
    /**
     * Buttons are told apart only by their label text, so a label changed in any
     * TitleFragment.build call here must also be changed in the matching equals check.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton tag){
        if(tag.name.equals("编辑")){
            titleFragment = TitleFragment.build("请选择",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("全选"));
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.replace(com.telrazo.ixlebex.R.id.title, titleFragment);
            fragmentManager.commit();
        }else if(tag.name.equals("取消")){
            // Leaving selection mode resets count to 0 and restores the browse title for whichever
            // message type is shown.
            count = 0;
            if(msgType==Talk.SYSTEM_MSG_TYPE){
                titleFragment = TitleFragment.build("系统消息",true,new TitleFragment.TitleButton("编辑"));
            }else{
                titleFragment = TitleFragment.build("活动广播",true,new TitleFragment.TitleButton("编辑"));
            }

            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.replace(com.telrazo.ixlebex.R.id.title, titleFragment);
            fragmentManager.commit();
        }else if(tag.name.equals("全选")){
            // Select-all takes count straight from the fragment's row total. With 7 rows the label
            // becomes "已选择7项", with a "反选" button that clears the selection again.
            count = frg.getDataCount();
            titleFragment = TitleFragment.build("已选择"+count+"项",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("反选"));
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.replace(com.telrazo.ixlebex.R.id.title, titleFragment);
            fragmentManager.commit();
        }else if(tag.name.equals("反选")){
            count = 0;
            titleFragment = TitleFragment.build("请选择",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("全选"));
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.replace(com.telrazo.ixlebex.R.id.title, titleFragment);
            fragmentManager.commit();
        }
    }

    int count;
    /**
     * count is the number of selected rows; it only changes through these events and the 取消, 全选
     * and 反选 buttons.
     */
    @Subscribe
    public void selectEvent(SystemMsgItem.SelectEvent event){
        // Events flagged isToDetail are for opening a row, not toggling it, so they leave count
        // unchanged.
        if(!event.isToDetail){
            if(event.isAdd){
                count++;
            }else{
                count--;
                // Clamps at zero, so a deselect that arrives after 取消 or 反选 has already reset
                // count cannot push it negative.
                if(count<0)count=0;
            }
            // With 5 rows, count 4 plus an add gives 5, which matches the total and shows "反选". A
            // later remove gives 4 and shows "已选择4项" with "全选". With 0 rows, a count of 0 also
            // equals the total, so this branch is taken before the count == 0 one.
            if(count == frg.getDataCount()){
                titleFragment = TitleFragment.build("请选择",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("反选"));
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.replace(com.telrazo.ixlebex.R.id.title, titleFragment);
                fragmentManager.commit();
            }else
            if(count >0 && count<frg.getDataCount()){
                titleFragment = TitleFragment.build("已选择"+count+"项",new TitleFragment.TitleButton("取消"),new TitleFragment.TitleButton("全选"));
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.replace(com.telrazo.ixlebex.R.id.title, titleFragment);
                fragmentManager.commit();
            }else if(count == 0){
                // At zero only the title text changes in place; the buttons of the current title
                // fragment stay as they were.
                titleFragment.setTitleContent("请选择");
            }
        }
    }

}
