/*
 * Hosts CarFriendDetailFrg under a "详情" (details) title. It closes the soft keyboard when a tap
 * lands outside the fragment's edit area. It also applies comment edits or deletions returned by a
 * child activity to the fragment's list.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.CarFriendDetailFrg;
import com.telrazo.ixlebex.community.bean.CarFriendSay;
import com.telrazo.ixlebex.community.bean.CommentModel;
import com.telrazo.ixlebex.util.KeyBoardUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class CarFriendDetailActivity extends BaseActivity {

    /**
     * Assigned in afterView; dispatchTouchEvent and onActivityResult both call into it.
     */
    CarFriendDetailFrg frg;
    CarFriendSay carFriendSay;

    public static Intent intentBuilder(Context context){
        return new CarFriendDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        // The post passed in the "carFriendSay" extra.
        carFriendSay = getActivity().getIntent().getParcelableExtra("carFriendSay");
        frg = CarFriendDetailFrg.build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("详情",true));
        transaction.replace(R.id.content,frg);
        transaction.commit();
        setStatusBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Acts only when some view holds focus; raw screen coordinates are used so they can be
            // compared with the fragment's edit area.
            if (getCurrentFocus() != null) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                if (frg.getKeyBoardIsShow()) {
                    if (!frg.isClickEdit(x, y)) {
                        KeyBoardUtil.closeSoftKey(getActivity());
                    }
                }
            }
        }
        // The touch is always passed on, so the tap still reaches the view under it after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100, and the data must carry
        // isRefresh=true.
        if(requestCode==100&&resultCode==100){
            if(data!=null&&data.getBooleanExtra("isRefresh",false)){
                int position = data.getIntExtra("position",-1);
                CommentModel commentModel = data.getParcelableExtra("commentModel");
                boolean isDelete = data.getBooleanExtra("isDelete",false);
                // A returned commentModel replaces the item at position; otherwise isDelete
                // removes it. A missing position arrives as -1.
                if(commentModel!=null)
                    frg.updateItem(position,commentModel);
                else if(isDelete)
                    frg.deleteItem(position);
            }
        }
    }
}
