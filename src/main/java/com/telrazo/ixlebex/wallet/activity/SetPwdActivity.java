/*
 * Picks a title from the "mode" and "step" Intent extras and shows SetPwdFrg beneath it. The same
 * screen and content fragment serve every mode, and only the title text changes.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.SetPwdFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

//初设置密码
//修改密码
@EActivity(R.layout.base_activity)
public class SetPwdActivity extends BaseActivity{
    public static Intent intentBuilder(Context context){
        return new SetPwdActivity_.IntentBuilder_(context).get();
    }

    /**
     * Both values default to -1 when the extra is missing, which matches none of the mode
     * constants.
     */
    int mode;
    int step;
    /**
     * These are the values compared against mode. Only SET_MODE affects the choice here.
     */
    public static  int INIT_MODE=1;
    public static  int SET_MODE=2;
    public static  int FIND_MODE= 3;

    @AfterViews
    public void afterView(){
        setStatusBar();
        mode=getActivity().getIntent().getIntExtra("mode",-1);
        step=getActivity().getIntent().getIntExtra("step",-1);
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // For example, mode 2 with step 1 gives "修改支付密码". Mode 2 with any other step, mode 1, mode
        // 3 or no extras all give "密码设置".
        if(mode==SET_MODE){
            if(step==1){
                transaction.replace(R.id.title, TitleFragment.build("修改支付密码", true));

            }else {
                transaction.replace(R.id.title, TitleFragment.build("密码设置", true));
            }
        }else {
            transaction.replace(R.id.title, TitleFragment.build("密码设置", true));
        }

        transaction.replace(com.ralmetra.R.id.content, SetPwdFrg.build());
        transaction.commit();
    }




}
