/*
 * Shows AddPoundSingleFrg under a title picked by the signinKind intent extra. It then sends a
 * record of the action, containing the order number and that kind, through StaticRequest.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.AddPoundSingleFrg;
import com.telrazo.ixlebex.util.BangDanParm;
import com.telrazo.ixlebex.util.StaticRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_add_pound_single)
public class AddPoundSingleActivity extends BaseActivity {

    @AfterViews
    public void afterView(){
        // Defaults to 0 when the extra is absent. Only 1 and 2 put a title fragment in place, so
        // any other value leaves the title container empty.
        int signInKind = getActivity().getIntent().getIntExtra("signinKind",0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (signInKind == 1){
            transaction.replace(R.id.title, TitleFragment.build("补拍装货磅单",true));
        }else if (signInKind == 2){
            transaction.replace(R.id.title, TitleFragment.build("补拍卸货磅单",true));
        }
        transaction.replace(R.id.content, AddPoundSingleFrg.build());
        transaction.commit();
        setStatusBar();
        //补拍类型数据上传
        String orderNum = getIntent().getStringExtra("ordernumber");
        StaticRequest staticRequest = new StaticRequest(getBaseContext());
        // The record is sent for every kind, including 0. The order number is null if the
        // ordernumber extra was not supplied.
        BangDanParm parm = new BangDanParm(orderNum,signInKind);
        staticRequest.setParm("补拍磅单",new Gson().toJson(parm),getUserInfo().getUserCode(),AddPoundSingleActivity.class.getName());
        staticRequest.fetchDataByNetwork();

    }

    public static Intent intentBuilder(Context context) {
        return new AddPoundSingleActivity_.IntentBuilder_(context).get();
    }

}
